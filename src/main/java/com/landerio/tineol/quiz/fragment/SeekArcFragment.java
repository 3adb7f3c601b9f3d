/*
 * Presents a timed question whose answer is picked by dragging a circular seek arc across a range
 * of values. On activity creation the fragment reads the question, derives a millisecond range
 * from its first alternative, and then does one of two things: it restores a prior answer as a
 * fixed arc position, or it starts the countdown on the square progress bar. Each arc change
 * rebuilds the pending answer from the arc position. When the countdown finishes, the page locks,
 * the pending answer is sent through the parent QuizPage, and the wait screen is shown. Results
 * for this question arrive on the event bus and are written onto the progress bar.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.InstanceState;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.fragment.CommonFragment;
import com.landerio.tineol.quiz.QuizPage;
import com.landerio.tineol.quiz.model.Answer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.QuestionAlternative;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider;
import com.landerio.tineol.utils.SimpleSeekArcChangeListener;
import com.squareup.otto.Subscribe;
import com.triggertrap.seekarc.SeekArc;

@EFragment(resName = "seek_arc_page")
public class SeekArcFragment extends CommonFragment implements IQuizFragment, ITimerFragment, IAnswerFragment {

	private static final int EMPTY_BG = 0;
	private static final String EMPTY_STRING = "";
	/**
	 * Cleared by disablePage and never set back to true in this class; read through isEnabled.
	 */
	private boolean enabled = true;
	@ViewById
	protected TextView seekArcProgress;
	@Bean
	protected BusProvider bus;
	@ViewById
	protected TextView answerView;
	@ViewById
	protected SeekArc seekArc;
	@ViewById
	protected TextView pageTitle;
	@ViewById
	protected TextView subPageTitle;
	/**
	 * Supplied as a fragment argument and kept across recreation; it may still be null until
	 * reloadQuestion or argument injection fills it.
	 */
	@FragmentArg
	@InstanceState
	protected Question question;
	/**
	 * The pending answer that is sent when the timer ends; every arc change replaces it.
	 */
	@InstanceState
	protected QuestionAnswer answer;
	@ViewById
    protected SquareProgressBar squareProgressBar;

	/**
	 * Bounds of the arc in milliseconds: min is the first alternative's converted value, and max
	 * adds rangeMax seconds to it.
	 */
	private int max;
	private int min;
	/**
	 * Passed to every value/millisecond conversion so that both directions use the same
	 * alternative.
	 */
	private QuestionAlternative currentAlternative;

	@AfterInject
	public void postInjection() {
		// Registered once injection is done and paired with the unregister in onDestroy, so the
		// handler stops receiving events after the fragment is destroyed.
		bus.getInstance().register(answerAvailableEventHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		bus.getInstance().unregister(answerAvailableEventHandler);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		reloadQuestion();
		// Without a first alternative there is no range, so the page is only locked.
		if (question.getFirstAlternative() == null) {
			disablePage();
		} else {
			// The default answer of "0" stands until the arc reports a change.
			answer = new QuestionAnswer(question, question.getFirstAlternative(), "0");
			if (questionExists()) {
				currentAlternative = question.getFirstAlternative();
				String value = question.getFirstAlternative().getValue();
				min = QuestionAlternative.convertValueToMillis(currentAlternative, value);
				// Example: a value converting to 60000 ms with rangeMax 60 gives min 60000 and max
				// 120000.
				max = min + (int) (question.getFirstAlternative().getRangeMax() * 1000);
				pageTitle.setText(getPageTitle());
				if (subPageTitle != null) {
					subPageTitle.setText(question.getText());
				}

				// The restore formula below divides by max - min, so a zero-width range locks the
				// arc instead.
				if (max == min) {
					disablePage();
				} else {
					squareProgressBar.setOnFinishListener(new OnTimerFinishListener());
					seekArc.setOnSeekArcChangeListener(new SeekArcChangeListener());
					seekArc.setProgress(0);
					QuestionAnswer questionAnswer = question.getQuestionAnswer();
					boolean questionWasAnswered = questionAnswer != null;
					if (questionWasAnswered) {
						long diff = QuestionAlternative.convertValueToMillis(currentAlternative, questionAnswer.getAnswer());
						// Maps the stored answer back to a 0–100 position. With min 60000, max
						// 120000 and an answer of 90000 ms, progress is 100*30000/60000 = 50;
						// integer division truncates values that fall between steps.
						int progress = (int) (100L * (diff - min) / (max - min));
						seekArc.setProgress(progress);
						seekArcProgress.setText(questionAnswer.getAnswer());
						// A previously answered question is shown read-only, and its timer is not
						// started.
						disablePage();
						finalizeUI();
					} else {
						startTimerIfNeed();
					}
				}
			}
		}
	}

	private String getPageTitle() {
		// On tablets this shows the title, leaving the text for subPageTitle; otherwise it shows
		// the text. subPageTitle is null-checked by the caller because it may be absent.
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

		// The answer is shown only when the quiz page also reports a final question; otherwise the
		// bar is hidden.
		if (question.hasAnswer() && getQuizPage().hasFinalQuestion()) {
			squareProgressBar.setAnswer(question.getAnswer());
		} else {
			squareProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void startCountdownTimer() {
		long time = question.getTimerDurationInMillis();
		squareProgressBar.startCountDownTimer(time);
	}

	@Override
	public boolean questionExists() {
		return question != null;
	}

	@Override
	public void onResume() {
		super.onResume();
		squareProgressBar.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		squareProgressBar.onPause();
	}

	@Override
	public String getTitle() {
		// Fills the question from the arguments first, so the title works even while the field is
		// still null; it returns an empty string when there is no question.
		reloadQuestion();
		return question == null ? EMPTY_STRING :  question.getTitle();
	}

	private void reloadQuestion() {
		if (question == null && getArguments() != null) {
			question = getArguments().getParcelable("question");
		}
	}

	@Override
	public int getBackgroundRes() {
		// Assumes the parent fragment is a QuizPage; any other parent makes the cast throw
		// ClassCastException.
		QuizPage page = (QuizPage) getParentFragment();
		return Question.getScreenRes(page.getCurrentQuiz().getSportType());
	}

	@Override
	public long getUniqueId() {
		reloadQuestion();
		// Has no null fallback, so a question must be present in the field or in the arguments.
		return this.question.getId();
	}

	@Override
	public QuestionAnswer getQuestionAnswer() {
		return answer;
	}

	@Override
	public void disablePage() {
		enabled = false;
		seekArc.setEnabled(false);
		// A zero-duration animation sets alpha to half at once, dimming the disabled arc.
		ObjectAnimator.ofFloat(seekArc, "alpha", 1f, .5f).setDuration(0).start();
	}

	private Object answerAvailableEventHandler = new Object() {
		@Subscribe
		public void answerAvailable(Answer answer) {
			// Answers for other questions arriving on the bus are ignored.
			if (answer.getQuestionId() == question.getId()) {
				question.setAnswer(answer);
				squareProgressBar.setAnswer(answer.getMessage());
				squareProgressBar.setVisibility(View.VISIBLE);
			}
		}
	};

	private class SeekArcChangeListener extends SimpleSeekArcChangeListener {
		@Override
		public void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser) {
			// Inverse of the restore mapping: progress 50 on min 60000 and max 120000 gives 60000
			// + 60000*50/100 = 90000 ms. The long cast keeps (max - min) * progress from
			// overflowing int on wide ranges.
			int diff = min + (int) ((long) (max - min) * progress / 100);
			String time = QuestionAlternative.convertMillisToValue(currentAlternative, diff);
			// Every change, whether from the user or not, replaces the pending answer with the
			// converted value.
			answer = new QuestionAnswer(question, question.getFirstAlternative(), time);
			seekArcProgress.setText(time);
		}
	}

	@Click
	final void squareProgressBar() {
		// Tapping the bar stops the countdown early.
		squareProgressBar.stopCountDownTimer();
	}

	private QuizPage getQuizPage() {
		return (QuizPage) getParentFragment();
	}

	public class OnTimerFinishListener implements SquareProgressBar.OnFinishListener {
		@Override
		public void onFinish() {
			// Skips locking, sending and all UI work if the fragment is no longer added.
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

	public SeekArc getSeekArc() {
		return seekArc;
	}

	public boolean isEnabled() {
		return this.enabled;
	}
}
