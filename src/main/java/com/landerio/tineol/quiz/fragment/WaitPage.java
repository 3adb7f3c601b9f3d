/*
 * Shows a wait screen described by a WaitScreen argument, with its title, subtitle and image; the
 * screen's type decides where the image sits. The page reports a fixed title, background and id.
 */
package com.landerio.tineol.quiz.fragment;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.quiz.model.WaitScreen;

@EFragment(resName = "wait_page")
public class WaitPage extends CommonFragment implements IQuizFragment {

	@ViewById
	public TextView title;
	@ViewById
	public TextView subtitle;
	@FragmentArg
	protected WaitScreen waitScreen;
	@ViewById
	public ImageView waitImage;

	/**
	 * Runs once the views are bound; waitScreen must be set by then, since it is read without a
	 * null check.
	 */
	@AfterViews
	final void init() {
			title.setText(waitScreen.getTitle());
			subtitle.setText(waitScreen.getSubtitle());
			final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) waitImage.getLayoutParams();
			// IMAGE_EMPTY centers the image, any other type pins it to the bottom
			if (waitScreen.getType() == WaitScreen.IMAGE_EMPTY) {
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			} else {
				layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			}
			// The edited params are set back on the image so the added rules take effect.
			waitImage.setLayoutParams(layoutParams);
			waitImage.setImageResource(waitScreen.getScreenRes());
	}

	@Override
	public String getTitle() {
		return "Kommer";
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.annonse_bg;
	}

	@Override
	public long getUniqueId() {
		// Every WaitPage reports this same id.
		return 100;
	}
}
