/*
 * Intro screen before a quiz. A square progress bar loops between 0 and 100 until the view is
 * destroyed. A start button swaps the whole content area for a new QuizTimerFragment, fading
 * between the two. The animator field is created in init and cancelled in onDestroyView, so both
 * depend on the views having been bound.
 */
package com.landerio.tineol.quiz;

import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.quiz.widget.SquareProgressView;
import com.landerio.tineol.utils.SimpleAnimatorListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

@EFragment(resName = "intro_quiz")
@SuppressWarnings("unused")
public class IntroQuizPage extends CommonFragment {

    public static final String TAG = IntroQuizPage.class.getSimpleName();
    @ViewById
    protected SquareProgressView bar;
    @ViewById
    public View startQuiz;

    private ObjectAnimator progressAnimator;

    /**
     * Starts a progress loop that runs for as long as the view lives; onDestroyView cancels it.
     */
    @AfterViews
    final void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);

        // The animator drives the view's "progress" property by name, so SquareProgressView needs
        // a setProgress(float) for this to work.
        progressAnimator = ObjectAnimator.ofFloat(bar, "progress", 0, 100);
        progressAnimator.addListener(new AnimatorListener());
        // With REVERSE and INFINITE the value runs 0→100, then 100→0, and so on without end. Each
        // leg takes 1500 ms, so a full round trip takes 3 seconds.
        progressAnimator.setRepeatMode(ValueAnimator.REVERSE);
        progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.setDuration(1500);
        progressAnimator.start();
    }

    @Override
    public void onDestroyView() {
        // Cancelling here stops the endless animator from updating the bar after its view is gone.
        progressAnimator.cancel();
        super.onDestroyView();
    }

    @Click
    final void startQuiz() {
        // Uses replace on android.R.id.content, so whatever fills the activity's content area is
        // swapped out, not just this fragment's own views.
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        final QuizTimerFragment quizTimerFragment = QuizTimerFragment_.builder().build();
        transaction
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(android.R.id.content, quizTimerFragment, QuizTimerFragment.TAG)
                .commit();
    }


    /**
     * Listens for each repeat, which happens at every turn of the REVERSE cycle.
     */
    private class AnimatorListener extends SimpleAnimatorListener {
        @Override
        public void onAnimationRepeat(Animator animation) {
            // Called at each 0/100 turning point so the bar can flip its fill direction to match
            // the reversed run.
            bar.switchDirection();
        }
    }

}
