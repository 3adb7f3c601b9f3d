/*
 * Shows the message of a fail prize. On the nextQuiz click it clears the program's active flag,
 * saves the program through HelperFactory, then swaps the content area to a QuizTimerFragment.
 * Both prize and program arrive as fragment arguments and must be non-null.
 */
package com.landerio.tineol.prize;

import android.support.v4.app.FragmentTransaction;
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
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.QuizTimerFragment;
import com.landerio.tineol.quiz.QuizTimerFragment_;
import com.landerio.tineol.quiz.model.Prize;

/**
 * Represents a fail prize acquired by user during quiz session.
 *
 */
@EFragment(resName = "fail_prize")
public class FailPrizeFragment extends CommonFragment {

    public static final String TAG = FailPrizeFragment.class.getSimpleName();

    @ViewById
    protected TextView message;

    @FragmentArg
    protected Prize prize;

    @FragmentArg
    protected Program program;

    @AfterViews
    final void init() {
        // Runs after view injection, so message is bound by this point.
        message.setText(prize.getMessage());
    }

    @Click
    final void nextQuiz() {
        // The program is saved before navigation starts, so the cleared flag is stored even though
        // this fragment is replaced right after.
        program.setUserWasActive(false);
        HelperFactory.updateProgram(program);
        openTimerFragment();
    }

    @UiThread
    protected void openTimerFragment() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // Nothing is added to the back stack, so Back does not return to this fragment.
        transaction.replace(android.R.id.content, QuizTimerFragment_.builder().build(), QuizTimerFragment.TAG).commit();
    }

}
