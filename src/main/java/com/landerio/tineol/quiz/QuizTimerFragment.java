/*
 * Countdown screen shown before a program's quiz. Each onResume shows progress and fetches current
 * TV programs; the listener stores them and picks a program: the active one, else an opened quiz
 * with no result, else the closest program by date, else the campaign-completed page. That choice
 * is written to programWithQuiz, which the timer, background and duration code then read. A start
 * more than three days away opens the Olympic timer page; otherwise the countdown runs and, if the
 * program has a quiz URI, its end replaces this page with QuizPage. init must run first, because
 * transitBackground decodes bitmaps at the width and height it records.
 */
package com.landerio.tineol.quiz;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.menu.MenuFragment;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.landerio.tineol.quiz.api.CurrentProgramsRequest;
import com.landerio.tineol.quiz.fragment.ITimerFragment;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.widget.TimerLayout;
import com.landerio.tineol.utils.BitmapLoader;
import com.landerio.tineol.utils.ScreenConfig;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.sql.SQLException;
import java.util.Date;

import org.joda.time.DateTime;

@EFragment(resName = "quiz_timer_page")
public class QuizTimerFragment extends CommonFragment implements ITimerFragment {

    public static final String TAG = QuizTimerFragment.class.getSimpleName();

    /**
     * 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms, which still fits in int arithmetic before widening
     * to long.
     */
    private static final long THREE_DAYS = 3 * 24 * 60 * 60 * 1000;

    /**
     * Carries the openPage retries; onDestroy clears them.
     */
    private Handler handler = new Handler();

    /**
     * Starts as the fragment argument and is replaced by each program the request listener picks.
     */
    @FragmentArg
    protected Program programWithQuiz;

    /**
     * Screen height set in init; it is the target size for decoded background bitmaps.
     */
    private int height;

    private int width;

    @ViewById
    protected Button inviteFriends;

    @ViewById
    protected View pageContent;

    @ViewById
    protected TextView showName;

    @ViewById
    protected TimerLayout timer;

    @ViewById
    protected TextView infoText;

    @ViewById
    protected ProgressBar progressBar;

    @SystemService
    protected WindowManager windowManager;

    @IntegerRes(android.R.integer.config_mediumAnimTime)
    protected int mediumDuration;

    /**
     * Records screen size for later bitmap decoding and limits sliding-menu touches to the margin.
     */
    @AfterViews
    final void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_MARGIN);
        int[] screenSizes = ScreenConfig.getDisplaySize(windowManager);
        width = screenSizes[0];
        height = screenSizes[1];
    }

    /**
     * Callbacks from getSpiceManager().execute; on success it chooses which screen replaces or
     * fills this page.
     */
    private class CurrentProgramsRequestListener implements RequestListener<TVGuideResponse> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            handleRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(TVGuideResponse tvGuide) {
            // A storage failure is logged but not rethrown, so the screen is still chosen from the
            // response and the database.
            try {
                HelperFactory.updateOrCreatePrograms(tvGuide.getObjects());
            } catch (Exception e) {
                Log.e(TineolApp.TAG, "Error happened while updating programs", e);
            }

            Program activeProgramWithQuiz = tvGuide.getActiveProgram();
            if (activeProgramWithQuiz == null) {
                // so here we have to find an unfinished quiz
                try {
                    Program unfinishedProgram = HelperFactory.lookForPreviousOpenedQuiz();
                    // Only a quiz that exists and has no result counts as unfinished; anything
                    // else falls through to the closest program.
                    if (unfinishedProgram != null
                            && unfinishedProgram.getQuiz() != null
                            && unfinishedProgram.getQuiz().getResult() == null) {
                        // found a previously opened quiz that has no result yet
                        displayCountdownTimerScreen(unfinishedProgram);
                    } else {
                        unfinishedProgram = HelperFactory.findClosestProgramByDate();
                        if (unfinishedProgram == null) {
                            displayCampaignCompletedScreen();
                        } else {
                            displayCountdownTimerScreen(unfinishedProgram);
                        }
                    }
                } catch (SQLException e) {
                    Log.e(TineolApp.TAG, "failed to get closest program", e);
                }
            } else {
                displayCountdownTimerScreen(activeProgramWithQuiz);
            }
            // Runs after each branch that returns normally, including the SQLException catch.
            showProgress(false);
        }

        /**
         * Uses the field, which displayCountdownTimerScreen has just set to the chosen program.
         */
        private void displayOlympicTimerScreen() {
            Fragment fragment = OlympicTimerPage_.builder().programWithQuiz(programWithQuiz).build();
            openPage(fragment, OlympicTimerPage.TAG);
        }

        private void displayCampaignCompletedScreen() {
            Fragment fragment = CampaignCompletedPage_.builder().build();
            openPage(fragment, CampaignCompletedPage.TAG);
        }

        /**
         * The field is assigned first so that both branches use the new program. Example: a start
         * 4 days ahead gives about 345,600,000 ms > 259,200,000, so the Olympic page opens; 2 days
         * ahead starts the countdown, but only while the fragment is still added.
         */
        private void displayCountdownTimerScreen(Program programWithQuiz) {
            QuizTimerFragment.this.programWithQuiz = programWithQuiz;
            if (calculateTimerDuration() > THREE_DAYS) {
                displayOlympicTimerScreen();
            } else {
                if (!QuizTimerFragment.this.isAdded()) {
                    return;
                }

                startCountdownTimer();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        timer.onPause();
    }

    @Override
    public void onDestroy() {
        // A destroyed page is never attached again, so its countdown and openPage retries end.
        timer.stopCountDownTimer();
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Every resume fetches again, so the program choice is rerun each time the page returns.
     */
    @Override
    public void onResume() {
        super.onResume();
        timer.onResume();
        showProgress(true);
        fetchTvEvents();
    }

    private void fetchTvEvents() {
        CurrentProgramsRequest request = new CurrentProgramsRequest();
        CurrentProgramsRequestListener requestListener = new CurrentProgramsRequestListener();
        getSpiceManager().execute(request, requestListener);
    }

    /**
     * The finish listener is set only when a quiz URI exists; without one the timer counts down
     * and opens nothing. The duration is computed at the moment of the call.
     */
    @Override
    public void startCountdownTimer() {
        transitBackground();
        showName.setText(programWithQuiz.getTitle());
        inviteFriends.setEnabled(true);
        infoText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        timer.setVisibility(View.VISIBLE);
        if (programWithQuiz.getQuizUri() != null) {
            timer.setOnFinishListener(new TimerOnFinishListener());
        }
        timer.startCountDownTimer(calculateTimerDuration());
    }

    /**
     * Runs off the UI thread; decodes the mountain image and the sport-specific image at screen
     * size. An OutOfMemoryError is logged and the background stays unchanged.
     */
    @Background
    protected void transitBackground() {
        int sportType = programWithQuiz.getSportType();
        try {
            setBackground(new TransitionDrawable(new Drawable[]{
                    new BitmapDrawable(getResources(), BitmapLoader.loadBitmap(getResources(), R.drawable.mountains_bg, width, height)),
                    new BitmapDrawable(getResources(), BitmapLoader.loadBitmap(getResources(), Question.getScreenRes(sportType), width, height))
            }));
        } catch (OutOfMemoryError e) {
            Log.e(TineolApp.TAG, "OutOfMemoryError failed to transitBackground " + getClassName());
        }
    }

    /**
     * setBackground(Drawable) exists only from API 16 (Jelly Bean), so older devices use the
     * deprecated setter.
     */
    @UiThread
    protected void setBackground(TransitionDrawable transitionDrawable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            pageContent.setBackgroundDrawable(transitionDrawable);
        } else {
            pageContent.setBackground(transitionDrawable);
        }
        // Cross-fades from the first layer to the second over mediumDuration ms.
        transitionDrawable.startTransition(mediumDuration);
    }

    /**
     * Start minus now in ms; for example, a start 2 hours ahead gives 7,200,000. The result is
     * negative once the program has started, and it needs a non-null programWithQuiz and start
     * date.
     */
    public long calculateTimerDuration() {
        Date startDate = programWithQuiz.getStartDate();
        return startDate.getTime() - new DateTime().toDate().getTime();
    }

    /**
     * Passes the click to the menu item at index 4; does nothing if no menu fragment is found by
     * its tag.
     */
    @Click
    final void inviteFriends() {
        MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag(MenuFragment.TAG);
        if (menuFragment != null) {
            menuFragment.performMenuClick(4);
        }
    }

    /**
     * The quiz fragment is retained, so it is kept across activity recreation.
     */
    private void displayQuizContent(Program program) {
        Fragment fragment = QuizPage_.builder().program(program).build();
        fragment.setRetainInstance(true);
        openPage(fragment, QuizPage.TAG);
    }

    private void openPage(final Fragment fragment, final String tag) {
        // While detached, retries every mediumDuration / 4 ms (e.g. 400 → 100) until the fragment
        // is attached or destroyed.
        if (getActivity() == null || !isAdded()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openPage(fragment, tag);
                }
            }, mediumDuration / 4);
            return;
        }

        // While the activity is paused the transaction is skipped, and unlike the detached case it
        // is not retried.
        if (!activityWasPaused()) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
            // Replaces the whole activity content with the new page, using fade animations.
            transaction.replace(android.R.id.content, fragment, tag).commit();
        }
    }

    /**
     * Reads programWithQuiz when the timer ends, not when the listener was created.
     */
    private class TimerOnFinishListener implements TimerLayout.OnFinishListener {

        @Override
        public void onFinish() {
            displayQuizContent(programWithQuiz);
        }
    }
}
