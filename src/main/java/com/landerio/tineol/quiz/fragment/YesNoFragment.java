/*
 * Presents a timed yes/no question as a radio group. After the views are bound, a default answer
 * of "-1" is created. On activity creation the page either restores and locks a prior answer or
 * starts the countdown, and each radio change replaces the pending answer with a boolean one. When
 * the countdown finishes, the page is locked, the pending answer is sent through the parent
 * QuizPage, and the wait screen is shown. Results for this question arrive over the event bus.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.quiz.QuizPage;
import com.landerio.tineol.quiz.model.Answer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider;
import com.landerio.tineol.utils.TypeFaceLoader;
import com.squareup.otto.Subscribe;

import java.util.Arrays;

@EFragment(resName = "yes_no_page")
public class YesNoFragment extends CommonFragment implements IQuizFragment, ITimerFragment, IAnswerFragment {

	private static final int EMPTY_BG = 0;
	private static final String EMPTY_STRING = "";
	@ViewById
	protected RadioGroup yesNoWidget;
	@ViewById
	protected RadioButton yesButton;
	@ViewById
	protected RadioButton noButton;
	@ViewById
	protected ImageView yesNoSeparator;
	@Bean
	protected BusProvider bus;
	@ViewById
	protected TextView pageTitle;
	@ViewById
	protected TextView subPageTitle;
	@FragmentArg
	@InstanceState
	protected Question question;
	/**
	 * The pending answer sent when the timer ends; it starts as "-1", meaning nothing chosen.
	 */
	@InstanceState
	protected QuestionAnswer answer;
	@ViewById
	protected SquareProgressBar squareProgressBar;

	@AfterViews
	final void init() {
		reloadQuestion();
		// Needs a question at this point; "-1" is the value updateYesNoWidget treats as no
		// selection.
		answer = new QuestionAnswer(question, question.getFirstAlternative(), "-1");
		TypeFaceLoader.load(getActivity(), yesButton, TypeFaceLoader.BLACK);
		TypeFaceLoader.load(getActivity(), noButton, TypeFaceLoader.BLACK);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (questionExists()) {
			// No first alternative means there is nothing to answer, so the page is only locked
			// and no listener or timer is set up.
			if (question.getFirstAlternative() == null) {
				disablePage();
			} else {
				pageTitle.setText(getPageTitle());
				if (subPageTitle != null) {
					subPageTitle.setText(question.getText());
				}
				squareProgressBar.setOnFinishListener(new OnTimerFinishListener());
				yesNoWidget.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Hides the separator once a choice is made, as updateYesNoWidget also
						// does when restoring.
						yesNoSeparator.setVisibility(View.INVISIBLE);
						boolean isYes = checkedId == R.id.yesButton;
						// The checked id decides the boolean; any id other than yesButton counts
						// as no.
						answer = new QuestionAnswer(question, question.getFirstAlternative(), isYes);
					}
				});
				QuestionAnswer questionAnswer = question.getQuestionAnswer();
				boolean questionWasAnswered = questionAnswer != null;
				// A previously answered question is shown with its choice, locked, and with its
				// result displayed; its timer is not started.
				if (questionWasAnswered) {
					updateYesNoWidget(questionAnswer);
					disablePage();
					finalizeUI();
				} else {
					startTimerIfNeed();
				}
			}
		}
	}

	private String getPageTitle() {
		return isTablet() ? question.getTitle() : question.getText();
	}

	@Override
	public void startTimerIfNeed() {
		if (question.hasTimerExpired()) {
			disablePage();
			finalizeUI();
		} else {
			startCountdownTimer();
		}
	}

	@Override
	public void finalizeUI() {
		// Unlike the seek arc page, the result is shown whenever the question has one, without a
		// final-question check.
		if (question.hasAnswer()) {
			squareProgressBar.setAnswer(question.getAnswer());
		} else {
			squareProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean questionExists() {
		return question != null;
	}

	private void updateYesNoWidget(QuestionAnswer questionAnswer) {
		// Comparison is case-insensitive. Example: "Ja" lowers to "ja", which is in the list, so
		// yes is checked; "nei" is not in the list, so no is checked; "-1" leaves both unchecked
		// and the separator visible.
		if (!questionAnswer.getAnswer().toLowerCase().equals("-1")) {
			final String[] yesList = {"true", "yes", "ja", "riktig", "1"};
			final boolean answerWasPositive = Arrays.asList(yesList).contains(questionAnswer.getAnswer().toLowerCase());
			yesNoSeparator.setVisibility(View.INVISIBLE);
			yesNoWidget.check(answerWasPositive ? R.id.yesButton : R.id.noButton);
		}
	}

	@Override
	public void disablePage() {
		setWidgetEnabled(false);
		// Clearing the bar's click listener removes its tap handling once the page is locked.
		squareProgressBar.setOnClickListener(null);
		// A zero-duration animation dims the radio group to half alpha immediately.
		ObjectAnimator.ofFloat(yesNoWidget, "alpha", 1f, .5f).setDuration(0).start();
	}

	@Override
	public void startCountdownTimer() {
		long time = question.getTimerDurationInMillis();
		squareProgressBar.startCountDownTimer(time);
	}


	@Override
	public void onResume() {
		super.onResume();
		squareProgressBar.onResume();
	}

	@Override
	public void onPause() {
		squareProgressBar.onPause();
		super.onPause();
	}

	@AfterInject
	public void postInjection() {
		// Registered after injection and unregistered in onDestroy, so the bus stops delivering to
		// this page once it is destroyed.
		bus.getInstance().register(answerAvailableEventHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.getInstance().unregister(answerAvailableEventHandler);
	}

	@Override
	public String getTitle() {
		// Fills the question from the arguments while the field is still null; it returns an empty
		// string if there is none.
		reloadQuestion();
		return question == null ? EMPTY_STRING :  question.getTitle();
	}

	@Override
	public int getBackgroundRes() {
		// Requires a QuizPage parent; the cast throws ClassCastException otherwise.
		QuizPage page = (QuizPage) getParentFragment();
		return Question.getScreenRes(page.getCurrentQuiz().getSportType());
	}

	@Override
	public long getUniqueId() {
		reloadQuestion();
		// Has no null fallback, so a question must be present in the field or in the arguments.
		return this.question.getId();
	}

	private void reloadQuestion() {
		if (question == null && getArguments() != null) {
			question = getArguments().getParcelable("question");
		}
	}

	private Object answerAvailableEventHandler = new Object() {
		@Subscribe
		public void answerAvailable(Answer answer) {
			// Results for other questions are ignored.
			if (answer.getQuestionId() == question.getId()) {
				question.setAnswer(answer);
				squareProgressBar.setAnswer(answer.getMessage());
				squareProgressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	private QuizPage getQuizPage() {
		return (QuizPage) getParentFragment();
	}

	@Override
	public QuestionAnswer getQuestionAnswer() {
		return answer;
	}

	@Click
	final void squareProgressBar() {
		// Tapping the bar stops the countdown early.
		squareProgressBar.stopCountDownTimer();
	}

	public class OnTimerFinishListener implements SquareProgressBar.OnFinishListener {
		@Override
		public void onFinish() {
			// Skips locking and sending if the fragment is no longer added.
			if (isAdded()) {
				disablePage();
				finalizeUI();
				getQuizPage().sendAnswer(answer, new QuizPage.OnAnswerPostCompleted() {
					@Override
					public void onComplete(QuestionAnswer questionAnswer) {
						// The returned answer is stored on the question; onActivityCreated checks
						// it to restore the page as answered.
						question.setQuestionAnswer(questionAnswer);
						getQuizPage().exposeWaitScreen();
					}
				});
			}
		}
	}

	public void setWidgetEnabled(boolean widgetEnabled) {
		// Enables or disables each child of the radio group rather than the group itself, skipping
		// null children.
		for (int i = 0; i < yesNoWidget.getChildCount(); i++) {
			final View child = yesNoWidget.getChildAt(i);
	    if (child != null) {
		    child.setEnabled(widgetEnabled);
	    }
		}
	}
}
