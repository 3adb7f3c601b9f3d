/*
 * Runs a live quiz. When the views are ready, it builds a Pubnub client and a Gson instance that
 * uses PrizeDeserializer, sets up a ViewPager with an indicator, and fetches the quiz.
 * QuizRequestListener stores the quiz on the program and then takes one of two paths. If the final
 * question is already done, it jumps to the result page. Otherwise it subscribes to the quiz's
 * channel and fills the pager with question and wait pages. Incoming channel messages become new
 * question pages or answers, which are reposted on the event bus. Posted answers are cached
 * locally only after the server replies OK or CREATED.
 */
package com.landerio.tineol.quiz;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Background;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.SystemService;
import com.googlecode.androidannotations.annotations.UiThread;
import com.googlecode.androidannotations.annotations.ViewById;
import com.googlecode.androidannotations.annotations.res.IntegerRes;
import com.googlecode.androidannotations.annotations.res.StringRes;
import com.j256.ormlite.dao.Dao;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.landerio.android.airbrake.AirbrakeNotifier;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.db.HelperFactory;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.program.model.Program;
import com.landerio.tineol.quiz.adapter.QuizAdapter;
import com.landerio.tineol.quiz.api.PostAnswerRequest;
import com.landerio.tineol.quiz.api.QuizRequest;
import com.landerio.tineol.quiz.deserialzier.PrizeDeserializer;
import com.landerio.tineol.quiz.fragment.DefaultWaitPage;
import com.landerio.tineol.quiz.fragment.DefaultWaitPage_;
import com.landerio.tineol.quiz.model.Answer;
import com.landerio.tineol.quiz.model.Prize;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.Quiz;
import com.landerio.tineol.quiz.widget.CirclePageIndicator;
import com.landerio.tineol.utils.BitmapLoader;
import com.landerio.tineol.utils.BusProvider;
import com.landerio.tineol.utils.ScreenConfig;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubException;
import com.squareup.otto.Subscribe;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

@EFragment(resName = "quiz_page")
public class QuizPage extends CommonFragment {

    /**
     * Sets the offscreen page limit to NUM_ITEMS - 1 = 4, so up to four pages on each side of the
     * current one keep their views while swiping.
     */
    private static final int NUM_ITEMS = 5;
    public static final String TAG = QuizPage.class.getSimpleName();

    /**
     * Stays null until the quiz request succeeds. The subscribe and unsubscribe helpers return
     * early on null, while exposeWaitScreen, addQuizSubPage and linkAnswer assume it is set.
     */
    @InstanceState
    protected Quiz mQuiz;
    @Bean
    protected BusProvider bus;
    @SystemService
    protected WindowManager windowManager;
    @SystemService
    protected Vibrator vibrator;
    @IntegerRes(android.R.integer.config_longAnimTime)
    protected int longDuration;
    @IntegerRes(android.R.integer.config_mediumAnimTime)
    protected int mediumDuration;
    @StringRes(R.string.failed_get_answer_from_cache)
    protected String failedGetAnswerMessage;
    @ViewById
    protected ViewGroup pageContent;
    @ViewById
    protected ViewPager viewPager;
    @ViewById
    protected CirclePageIndicator indicator;
    @ViewById
    protected HorizontalScrollView indicatorContainer;
    /**
     * Index of the page whose background is currently shown. transitBackground fades from this
     * page's background and then updates the index.
     */
    @InstanceState
    protected int previousPosition = 0;
    @FragmentArg
    protected Program program;
    @StringRes(R.string.publish_key)
    protected String publishKey;
    @StringRes(R.string.subscribe_key)
    protected String subscribeKey;
    @StringRes(R.string.secret_key)
    protected String secretKey;
    private Pubnub pubnub;
    private QuizAdapter mAdapter;
    private Answer answer;
    private Gson gson;
    private int width;
    private int height;
    /**
     * The most recent question accepted by addQuizSubPage. It is used to drop repeated messages
     * for the same question id.
     */
    private Question lastQuestion;


    @AfterInject
    public void postInjection() {
        // Registered after injection and unregistered in onDestroy rather than with the views, so
        // the handler outlives any view recreation.
        bus.getInstance().register(questionAvailableEventHandler);
    }

    @Override
    public void onDestroy() {
        // Leaves the quiz channel first. This does nothing if the quiz never loaded.
        unSubscribeFromPubnub();
        bus.getInstance().unregister(questionAvailableEventHandler);
        super.onDestroy();
    }

    @AfterViews
    public void init() {
        changeTouchMode(SlidingMenu.TOUCHMODE_NONE);

        pubnub = new Pubnub(publishKey, subscribeKey, secretKey, false);
        pubnub.setResumeOnReconnect(true);
        final GsonBuilder builder = new GsonBuilder();
        // Any Prize inside a parsed Question or Answer message is built by PrizeDeserializer.
        builder.registerTypeAdapter(Prize.class, new PrizeDeserializer());
        gson = builder.create();

        // Screen width and height are the target sizes for the bitmaps decoded in
        // transitBackground.
        final int[] screenSizes = ScreenConfig.getDisplaySize(windowManager);
        width = screenSizes[0];
        height = screenSizes[1];

        mAdapter = new QuizAdapter(getChildFragmentManager());
        viewPager.setOffscreenPageLimit(NUM_ITEMS - 1);
        viewPager.setAdapter(mAdapter);
        // The page-change listener is attached to the indicator, which then receives the pager's
        // page changes through setViewPager.
        indicator.setOnPageChangeListener(new PageChangeListener());
        indicator.setViewPager(viewPager);
        indicator.setHorizontalScrollView(indicatorContainer);
        // Runs last so that the adapter and indicator exist before the request listener adds
        // pages.
        fetchQuizData();
    }

    private void fetchQuizData() {
        showProgress(true);
        final QuizRequest request = new QuizRequest(program.getQuizUri());
        final QuizRequestListener requestListener = new QuizRequestListener();
        getSpiceManager().execute(request, requestListener);
    }

    /**
     * Runs on a background thread and is synchronized, so overlapping page changes update
     * previousPosition one at a time. Example: moving from page 0 to 1 with different background
     * resources builds a two-layer fade between their bitmaps. Moving between pages with the same
     * resource only sets a drawable if none is set yet. If an OutOfMemoryError occurs,
     * previousPosition is left unchanged, so the next fade still starts from the old page.
     */
    @Background
    public synchronized void transitBackground(final int position) {
        try {
            final int startRes = getViewPagerBackground(previousPosition);
            final int endRes = getViewPagerBackground(position);
            Drawable transitionDrawable = null;

            if (startRes != endRes) {
                transitionDrawable = new TransitionDrawable(new Drawable[]{
                        new BitmapDrawable(getResources(), BitmapLoader.loadBitmap(getResources(), startRes, width, height)),
                        new BitmapDrawable(getResources(), BitmapLoader.loadBitmap(getResources(), endRes, width, height))
                });
            } else if (pageContent.getBackground() == null) {
                transitionDrawable = getResources().getDrawable(startRes);
            }

            if (transitionDrawable != null) {
                setDrawable(transitionDrawable);
            }
            previousPosition = position;
        } catch (OutOfMemoryError e) {
            Log.e(TineolApp.TAG, "OutOfMemoryError failed to transitBackground " + getClassName());
        }

    }


    @UiThread
    protected void setDrawable(Drawable drawable) {
        // setBackground exists only from Jelly Bean onward, so older devices use the deprecated
        // call.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            pageContent.setBackgroundDrawable(drawable);
        } else {
            pageContent.setBackground(drawable);
        }

        // Only a two-layer drawable is animated, fading over the system's long animation time.
        if (drawable instanceof TransitionDrawable) {
            ((TransitionDrawable) drawable).startTransition(longDuration);
        }
    }

    private int getViewPagerBackground(int position) {
        return mAdapter.getBackgroundResPosition(position);
    }


    public QuizAdapter getAdapter() {
        return mAdapter;
    }

    public Quiz getCurrentQuiz() {
        return mQuiz;
    }


    /**
     * Receives Question events from the bus. If no question has been accepted yet, or the posted
     * id differs from the last one, the Pubnub connection is dropped and resubscribed.
     */
    private final Object questionAvailableEventHandler = new Object() {
        @SuppressWarnings("unused")
        @Subscribe
        public void questionAvailable(Question question) {
            if (lastQuestion == null || lastQuestion.getId() != question.getId()) pubnub.disconnectAndResubscribe();
        }
    };

    /**
     * Messages are classified by text. One containing "correct_value" but not "alternatives" is an
     * answer. Anything else, including a message with both keys, is parsed as a Question.
     */
    private final Callback pubnubCallback = new Callback() {
        @Override
        public void successCallback(String channel, Object response) {
            final String message = response.toString();
            final boolean isAnswer = message.contains("correct_value");
            final boolean isQuestion = message.contains("alternatives");

            if (isAnswer && !isQuestion) {
                linkAnswer(message);
            } else {
                final Question question = gson.fromJson(message, Question.class);
                addQuizSubPage(question);
            }
        }

    };

    @UiThread
    protected void addQuizSubPage(Question question) {
        // Unpublished questions, and messages repeating the last accepted id, are ignored.
        if (!question.isPublished() || (lastQuestion != null && lastQuestion.getId() == question.getId())) return;

        try {
            // lastQuestion is set before the cache lookup, so if that lookup throws, later repeats
            // of this question are still dropped even though it was never added.
            lastQuestion = question;
            question = syncQuestionWithAppCache(question);
            mQuiz.addQuestion(question);
            // Order matters here. Any existing wait page is removed, then the question page is
            // appended, then a wait page goes after it only if needed, so a wait page is always
            // last.
            removeWaitPageIfExists();
            addQuestionPage(question);
            addWaitPageIfNeed(question);
            notifyAdapterAndSetBackgroundIfNeed();
            focusOnLastPage();
            playCowBell();
            vibrateDevice();

        } catch (SQLException e) {
            handleSyncFailException(e);
        }
    }

    /**
     * Logs the failure, reports it to Airbrake and shows the same message to the user.
     */
    private void handleSyncFailException(SQLException e) {
        Log.e(TineolApp.TAG, failedGetAnswerMessage, e);
        AirbrakeNotifier.notify(e);
        notifyUI(failedGetAnswerMessage);
    }


    @UiThread
    protected void linkAnswer(final String message) {
        // Keeps the parsed answer in a field, attaches it to the quiz, and posts it on the bus for
        // pages that listen for answers.
        answer = gson.fromJson(message, Answer.class);
        mQuiz.linkAnswer(answer);
        bus.getInstance().post(answer);
    }

    private void vibrateDevice() {
        // Vibrates for the system's medium animation time, in milliseconds.
        vibrator.vibrate(mediumDuration);
    }

    private void playCowBell() {
        // Each call creates a new player, which releases itself when playback finishes.
        MediaPlayer mPlayer = MediaPlayer.create(getActivity(), R.raw.cowbell_mix);
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        mPlayer.start();
    }


    public void addQuestionPage(Question question) {
        mAdapter.addFragment(QuizAdapter.getFragmentForQuestion(question));
    }

    private void addWaitPageIfNeed(Question question) {
        // A wait page follows the question when its timer has run out or the user has already
        // answered.
        if (question.hasTimerExpired() || question.hasQuestionAnswer()) addWaitPage(question);
    }

    private void addWaitPage(Question question) {
        mAdapter.addFragment(QuizAdapter.getWaitScreen(question));
    }

    private void removeWaitPageIfExists() {
        mAdapter.removeWaitPage();
    }

    public void focusOnLastPage() {
        final int count = mAdapter.getCount();
        // Moves to the last page. For example, a count of 3 selects item 2, while a count of 0 or
        // 1 selects item 0.
        viewPager.setCurrentItem(count > 1 ? count - 1 : 0);
    }


    public boolean hasFinalQuestion() {
        return mQuiz.hasFinalQuestion();
    }

    private void subscribeOnPubnub() {
        if (mQuiz == null) return;
        try {
            // Both Pubnub errors and NullPointerException are only logged, so a failed subscribe
            // leaves the page without live updates.
            pubnub.subscribe(mQuiz.getChannel(), pubnubCallback);
        } catch (PubnubException | NullPointerException e) {
            Log.e(TineolApp.TAG, "pubnub subscribe failed", e);
        }
    }

    private void unSubscribeFromPubnub() {
        if (mQuiz == null) return;

        try {
            pubnub.unsubscribe(mQuiz.getChannel());
        } catch (NullPointerException e) {
            Log.e(TAG, "failed unsubscribe from pubnub", e);
        }
    }


    /**
     * Sends the answer to the server. On success the listener stores it locally and then calls the
     * hook.
     */
    public void sendAnswer(QuestionAnswer data, OnAnswerPostCompleted hook) {
        final PostAnswerRequest request = new PostAnswerRequest(data);
        final PostAnswerRequestListener listener = new PostAnswerRequestListener(data, hook);
        getSpiceManager().execute(request, listener);
    }


    public void exposeWaitScreen() {
        // Requires at least one question in the quiz; otherwise get(size - 1) throws.
        final List<Question> questions = mQuiz.getQuestions();
        final Question lastQuestion = questions.get(questions.size() - 1);
        // After the final question the whole screen switches to the result page. Otherwise a fresh
        // wait page replaces any old one at the end of the pager.
        if (lastQuestion.isFinal()) {
            showResultPage();
        } else {
            removeWaitPageIfExists();
            addWaitPage(lastQuestion);
            notifyAdapterAndSetBackgroundIfNeed();
            focusOnLastPage();
        }
    }

    /**
     * Returns false when it has handled back by moving one page left. It returns true on page 0,
     * or before the views exist, so the caller handles back itself.
     */
    public boolean onBackPressed() {
        boolean result = true;

        if (viewPager != null) {
            int position = viewPager.getCurrentItem();

            if (position != 0) {
                viewPager.setCurrentItem(--position, true);
                result = false;
            }
        }

        return result;
    }

    /**
     * Attaches any locally stored answer to each question. A database error on one question is
     * reported and the loop moves on to the next.
     */
    private void syncQuizWithApp() {
        final List<Question> questions = mQuiz.getQuestions();
        final int length = questions.size();

        for (int i = 0; i < length; i++) {
            final Question question;
            try {
                question = questions.get(i);
                final QuestionAnswer answer = HelperFactory.lookForAnswer(question);
                if (answer != null) questions.get(i).setQuestionAnswer(answer);
            } catch (SQLException e) {
                handleSyncFailException(e);
            }
        }
    }

    private void showResultPage() {
        final FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.anim.fade_in, R.anim.fade_out);
        // The result page receives the program and replaces the whole content area, including this
        // fragment.
        final Fragment fragment = ResultWaitPage_.builder().program(program).build();
        transaction.replace(android.R.id.content, fragment, ResultWaitPage.TAG);
        transaction.commit();
    }

    private void addWaitScreen() {
        // A wait page in the prepare state, used when the quiz has no published question yet.
        final DefaultWaitPage waitScreen = DefaultWaitPage_.builder().state(DefaultWaitPage.PREPARE_STATE).build();
        mAdapter.addFragment(waitScreen);
    }

    private void addQuestions() {
        for (Question question : mQuiz.getQuestions()) {
            addQuestionPage(question);
        }
    }

    private Question syncQuestionWithAppCache(Question question) throws SQLException {
        final QuestionAnswer possibleQuestionAnswerInAppCache = HelperFactory.lookForAnswer(question);
        if (possibleQuestionAnswerInAppCache != null) question.setQuestionAnswer(possibleQuestionAnswerInAppCache);
        return question;
    }

    /**
     * The background is set directly only when the adapter holds exactly one page: mountains for a
     * wait screen, otherwise the sport's screen. Later pages get their background from
     * transitBackground on page change. The adapter is notified in every case.
     */
    private void notifyAdapterAndSetBackgroundIfNeed() {
        if (mAdapter.getCount() == 1) {
            if (mAdapter.firstPageIsWaitScreen()) {
                pageContent.setBackgroundResource(R.drawable.mountains_bg);
            } else {
                pageContent.setBackgroundResource(Question.getScreenRes(mQuiz.getSportType()));
            }
        }
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Called after the posted answer has been written to the local database.
     */
    public interface OnAnswerPostCompleted {
        void onComplete(QuestionAnswer answer);
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int i) {
            // Skips the background change when the fragment is not attached, since the transition
            // reads resources.
            if (isAdded()) transitBackground(i);
        }
    }

    private class QuizRequestListener implements RequestListener<Quiz> {
        @Override
        public void onRequestFailure(final SpiceException e) {
            showProgress(false);
            handleRequestFailure(e);
        }

        @Override
        public void onRequestSuccess(final Quiz quiz) {
            // The fetched quiz is stored on the program and the program is saved before the pages
            // are built.
            mQuiz = quiz;
            program.setQuiz(mQuiz);
            HelperFactory.updateProgram(program);

            if (mQuiz.hasQuestions() && mQuiz.hasAtLeastOnePublishedQuestion()) {
                syncQuizWithApp();

                final Question lastQuestion = mQuiz.getLastQuestion();

                // && binds tighter than ||, so both clauses require the last question to be final.
                // The quiz counts as finished when that final question has an expired timer or an
                // answer.
                if (lastQuestion.isFinal() && lastQuestion.hasTimerExpired() ||
                        lastQuestion.isFinal() && lastQuestion.hasAnswer()) {
                    // quiz was finished - no run timers
                    showResultPage();
                } else {
                    // Questions already published are rebuilt from the fetched quiz. New ones then
                    // arrive over the channel.
                    subscribeOnPubnub();
                    addQuestions();
                    addWaitPageIfNeed(lastQuestion);
                    notifyAdapterAndSetBackgroundIfNeed();
                    focusOnLastPage();
                }
            } else {
                // No published questions yet, so the page shows a prepare-state wait screen while
                // it listens on the channel.
                subscribeOnPubnub();
                addWaitScreen();
                notifyAdapterAndSetBackgroundIfNeed();
            }

            indicator.invalidate();
            showProgress(false);
        }
    }


    private class PostAnswerRequestListener implements RequestListener<ResponseEntity> {
        private final QuestionAnswer data;
        private final OnAnswerPostCompleted hook;

        private PostAnswerRequestListener(QuestionAnswer data, OnAnswerPostCompleted hook) {
            this.data = data;
            this.hook = hook;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            showProgress(false);
            handleRequestFailure(spiceException);
        }

        @Override
        public void onRequestSuccess(ResponseEntity response) {
            final HttpStatus responseStatus = response.getStatusCode();

            // Only OK and CREATED count as success. Any other status shows the failure message and
            // does not store the answer.
            if (responseStatus == HttpStatus.CREATED || responseStatus == HttpStatus.OK) {
                notifyUI(R.string.success_answer_post);
                // Marks the program as one the user took part in, saving it only on the first
                // successful answer.
                if (!program.isUserWasActive()) {
                    program.setUserWasActive(true);
                    HelperFactory.updateProgram(program);
                }
                try {
                    final Dao<QuestionAnswer, Long> dao = HelperFactory.getQuestionAnswerDao();
                    // The hook runs only if the database write succeeds. A failed write is logged
                    // and reported with the answer's text as metadata.
                    dao.create(data);
                    if (hook != null) hook.onComplete(data);
                } catch (SQLException e) {
                    Log.e(TineolApp.TAG, "Failed to cache " + data.toString(), e);
                    HashMap<String, String> metaData = new HashMap<String, String>();
                    metaData.put("new_object", data.toString());
                    AirbrakeNotifier.notify(e, metaData);
                }
            } else {
                notifyUI(R.string.fail_answer_post);
            }
            showProgress(false);
        }
    }
}
