/*
 * Final prize screen. Once the views are bound, it fills the title, the message and an image
 * loaded through the shared ImageLoader, and the progress indicator shows only while the image
 * loads. One button opens the address form over the content with a back-stack entry. The other
 * clears the program's user-active flag, saves the program and replaces the content with the quiz
 * timer screen.
 */
package com.landerio.tineol.quiz.fragment;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.prize.RegisterAddressPage;
import com.landerio.tineol.prize.RegisterAddressPage_;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.QuizTimerFragment;
import com.landerio.tineol.quiz.QuizTimerFragment_;
import com.landerio.tineol.quiz.model.Prize;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

@EFragment(resName="quiz_prize")
public class QuizPrizeFragment extends CommonFragment {
	
	@ViewById
	protected TextView title;
	@ViewById
	protected ImageView image;
	@ViewById
	protected TextView message;
	
	@FragmentArg
	protected Prize prize;
	
	@FragmentArg
	protected Program program;
	
	@AfterViews
	final void init() {
		
		// prize is read without a null check, so it must be passed as a fragment argument.
		title.setText(prize.getTitle());
		
		message.setText(prize.getFinalMessage());
		
		imageLoader.displayImage(prize.getImageAsset(), image, new ImageLoadingListener() {
			
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				showProgress(true);
			}
			
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				showProgress(false);
			}
			
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				showProgress(false);		
			}
			
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				showProgress(false);		
			}
		});
		
	}
	
	@Click
	final void registerAddress() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		
		RegisterAddressPage fragment = RegisterAddressPage_.builder().build();
		transaction.replace(android.R.id.content, fragment, RegisterAddressPage.TAG); 
		// The back-stack entry lets Back return to this prize screen.
		transaction.addToBackStack(null).commit();
	}
	
	@Click
	final void nextQuiz() {
		program.setUserWasActive(false);
		HelperFactory.updateProgram(program);
		
		openTimerFragment();
	}
	
	/**
	 * Field initialisers run at construction, so the loader is ready before init uses it even
	 * though it is declared below.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	
	@UiThread
	protected void openTimerFragment() {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
		transaction.replace(android.R.id.content, QuizTimerFragment_.builder().build(), QuizTimerFragment.TAG).commit();
	}

}
