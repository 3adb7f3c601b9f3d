/*
 * Placeholder quiz page shown while the user waits. Its state argument picks which pair of string
 * resources fills the title and message views once they are bound. Any other state leaves the
 * layout's own text in place. As an IQuizFragment it reports a fixed title, background and id.
 */
package com.landerio.tineol.quiz.fragment;

import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;

@EFragment(resName="default_wait_page")
public class DefaultWaitPage extends CommonFragment implements IQuizFragment {
	
	public static final int INFO_STATE = 1;
	public static final int PREPARE_STATE = 2;
	public static final int UNDEFINED_STATE = -1;
	
	public static final String DEFAULT_TITLE = "Kommer";
	
	@FragmentArg
	protected int state = UNDEFINED_STATE;
	
	@ViewById
	protected TextView title;
	@ViewById
	protected TextView message;
	
	@AfterViews
	final void init() {
		switch (state) {
		case INFO_STATE:
			title.setText(R.string.waiting_for_questions);
			message.setText(R.string.next_question_starts);
			break;
			
		case PREPARE_STATE:
			title.setText(R.string.this_is_livequiz);
			message.setText(R.string.prepare_for_next_quiz);
			break;

		default:
			break;
		}
	}
	
	@Override
	public String getTitle() {
		return DEFAULT_TITLE;
	}

	@Override
	public int getBackgroundRes() {
		return R.drawable.mountains_bg;
	}

	@Override
	public long getUniqueId() {
		// The same fixed id is returned by every instance of this page, so all wait pages report
		// one identity.
		return 101;
	}

}
