/*
 * Shows one quiz question as a selectable list of alternatives with a square countdown bar.
 * Selection moves by tapping a row or by the next and previous arrows, and each move rebuilds the
 * pending QuestionAnswer through setAnswer. When the timer finishes, the page is locked, that
 * answer is posted through the parent QuizPage, and the wait screen follows. An Answer event on
 * the bus with the same question id shows the result on the bar. Several methods cast
 * getParentFragment to QuizPage, so the fragment must live inside one.
 */
package com.landerio.tineol.quiz.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.nineoldandroids.animation.ObjectAnimator;
import com.googlecode.androidannotations.annotations.AfterInject;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.Click;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.FragmentArg;
import com.googlecode.androidannotations.annotations.ViewById;
import com.landerio.tineol.R;
import com.landerio.tineol.TineolApp;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.landerio.tineol.fragment.CommonListFragment;
import com.landerio.tineol.quiz.QuizPage;
import com.landerio.tineol.quiz.model.Answer;
import com.landerio.tineol.quiz.model.Question;
import com.landerio.tineol.quiz.model.QuestionAlternative;
import com.landerio.tineol.quiz.widget.SquareProgressBar;
import com.landerio.tineol.utils.BusProvider;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

@EFragment
public class QuizListFragment extends CommonListFragment implements IQuizFragment, ITimerFragment, IAnswerFragment {

	private static final int EMPTY_BG = 0;
	private static final String EMPTY_STRING = "";
	
	private static final int DEFAULT_POSITION_VALUE = 0;
	private static final String DEFAULT_POSITION_LABEL = "DEFAULT_POSITION_LABEL";
	private static final String QUESTION_LABEL = "QUESTION_LABEL";
	
	@ViewById
	protected TextView pageTitle;
	@ViewById
	protected TextView subPageTitle;
	@ViewById
	protected TextView answerView;
	
	@ViewById
	protected SquareProgressBar squareProgressBar;
	
	@ViewById
	protected ImageView nextSelect;
	@ViewById
	protected ImageView previousSelect;
	
	@FragmentArg
	protected Question question;
	
	@Bean
	protected BusProvider bus;
	
	private ArrayAdapter<QuestionAlternative> adapter;
	
	private QuestionAnswer answer;
	
	private boolean enabled = true;
	
	/**
	 * Selected row index; -1 means nothing is selected yet, which lets restoreListState pick a
	 * row.
	 */
	private int currentPosition = -1;
	/**
	 * Last tapped row, compared on each tap to decide whether the adapter needs refreshing.
	 */
	private int cachedPosition = -1;
	
	public class OnTimerFinishListener implements SquareProgressBar.OnFinishListener {
		
		@Override
		public void onFinish() {
			// Acts only while attached. It posts whatever answer setAnswer built last, stores the
			// returned answer on the question and then switches to the wait screen.
			if (isAdded()) {
				disablePage();
				finalizeUI();
				getQuizPage().sendAnswer(answer, new QuizPage.OnAnswerPostCompleted() {
					
					@Override
					public void onComplete(QuestionAnswer answer) {
						question.setQuestionAnswer(answer);
						
						getQuizPage().exposeWaitScreen();
					}
				});
			}
						
		}

	}
	
	@AfterInject
	public void postInjection() {
		// Registered after injection so that bus is set; onDestroy unregisters the same object.
		bus.getInstance().register(answerAvailableEventHandler);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		bus.getInstance().unregister(answerAvailableEventHandler);
	}
	
	private Object answerAvailableEventHandler = new Object() {

		@Subscribe
		public void answerAvailable(Answer answer) {
			// Answers for other questions are ignored.
			if (answer.getQuestionId() == question.getId()) {
				
				question.setAnswer(answer);
				
				squareProgressBar.setAnswer(answer.getMessage());
				
				squareProgressBar.setVisibility(View.VISIBLE);
			}
		}
		
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.quiz_list_page, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if (questionExists()) {
			
			// A null list from the question locks the page without building the adapter or timer
			// listener.
			if (getData() == null)
				disablePage();
			else {
				pageTitle.setText(getPageTitle());
				
				if (subPageTitle != null)
					subPageTitle.setText(question.getText());
				
				squareProgressBar.setOnFinishListener(new OnTimerFinishListener());
				
				List<QuestionAlternative> data = getData();
				
				adapter = new ArrayAdapter<QuestionAlternative>(getActivity(), R.layout.quiz_list_item, data);
				
				setListAdapter(adapter);
				
				QuestionAnswer questionAnswer = question.getQuestionAnswer();
				boolean questionWasAnswered = questionAnswer != null;
				
				if (questionWasAnswered) {
					// indexOf compares the answer with each alternative's equals; a result of -1
					// lets restoreListState choose the row instead.
					currentPosition = data.indexOf(questionAnswer);
					
					disablePage();
					finalizeUI();
				} else {
					startTimerIfNeed();
				}
				
				// Restoring addresses rows by position, so it needs at least one row.
				if (!adapter.isEmpty()) {
					restoreListState(savedInstanceState);
				}
				
			}
			
		}
		
	}
	
	private String getPageTitle() {
		// Tablets show the question title here, phones its text.
		return isTablet() ? question.getTitle() : question.getText();
	}
	
	/**
	 * Text alternatives are used as given, a numeric one is expanded into a list, and any other type
	 * gives an empty list.
	 */
	private List<QuestionAlternative> getData() {
		List<QuestionAlternative> data = new ArrayList<QuestionAlternative>();
		
		switch (question.getAlternativeType()) {
		case QuestionAlternative.TYPE_TEXT:
			data = question.getAlternatives();
			break;
			
		case QuestionAlternative.TYPE_NUMERIC:
			QuestionAlternative alternative = question.getFirstAlternative();
			
			data = alternative.generateList();
			break;
		}
		
		return data;
	}
	
	@Override
	public void finalizeUI() {
		// The result is shown on the bar only when the question has an answer and the parent
		// reports a final question; otherwise the bar is hidden.
		if (question.hasAnswer() && getQuizPage().hasFinalQuestion()) {
			squareProgressBar.setAnswer(question.getAnswer());
		} else {
			squareProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void startTimerIfNeed() {
		if (question.hasTimerExpired()) {
			disablePage();
			
			finalizeUI();
			
		} else startCountdownTimer();
	}
	
	void restoreListState(Bundle savedInstanceState) {
		// With no row reserved, the row comes from saved state (default 0), the question is read
		// back from it too, and the answer is rebuilt for that row. For example, on first open
		// savedInstanceState is null, so row 0 is selected and answered.
		boolean noReservedPosition = currentPosition == -1;
		
		if (noReservedPosition) {
			if (savedInstanceState == null) {
				currentPosition = DEFAULT_POSITION_VALUE;
			} else {
				currentPosition = savedInstanceState.getInt(DEFAULT_POSITION_LABEL, DEFAULT_POSITION_VALUE);
				question = (Question) savedInstanceState.getParcelable(QUESTION_LABEL);
			}

			setAnswer(currentPosition);
		}
		
		if (getView() == null || getView().getViewTreeObserver() == null) return;
		
		final View view = getView();
				
		// Checking waits for the next layout pass, when list rows exist; the listener removes
		// itself so it fires once.
		getView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				ViewTreeObserver observer = view.getViewTreeObserver();
				if (observer != null) {
					// Below API 16 only the older removal method exists.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
						observer.removeGlobalOnLayoutListener(this);
					} else {
						observer.removeOnGlobalLayoutListener(this);
					}
				
					checkItem(currentPosition);
				}
			}
			
		});
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Read back by restoreListState under the same keys.
		outState.putInt(DEFAULT_POSITION_LABEL, currentPosition);
		outState.putParcelable(QUESTION_LABEL, question);
		
		super.onSaveInstanceState(outState);
	}
	
	public int getCurrentPosition() {
		return currentPosition;
	}
	
	@Override
	public boolean questionExists() {
		return question != null;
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
		super.onPause();

		squareProgressBar.onPause();
	}
	
	@Override
	public void onListItemClick(ListView listView, View v, int position, long id) {
		// The adapter is refreshed only when a different row is tapped.
		if (cachedPosition != position) adapter.notifyDataSetChanged();
		
		cachedPosition = position;
			
		currentPosition = position;
		
		setAnswer(currentPosition);
		
		listView.smoothScrollToPosition(currentPosition);
		
		updateControls();
	}
	
	private void setAnswer(int position) {
		// Items that are not a QuestionAlternative leave the previous answer in place; the
		// alternative's toString becomes the answer text.
		Object item =  getListView().getItemAtPosition(position);
		
		if (item instanceof QuestionAlternative) {
			QuestionAlternative questionAlternative = (QuestionAlternative) item;
			
			// Reading the question from saved state can leave it null, so the fragment arguments
			// are tried again.
			if (question == null) reloadQuestion();
			
			answer = new QuestionAnswer(question, questionAlternative, questionAlternative.toString());
		}
	}
	
	@Click
	final void nextSelect() {
		// The arrows move one row and never past either end; updateControls then hides the arrow
		// at an end.
		if (!hasReachedBottom()) {
			currentPosition++;
			
			scrollToNewPosition();
		}
		
		updateControls();
	}
	
	@Click
	final void previousSelect() {
		if (!hasReachedTop()) {
			currentPosition--;
			
			scrollToNewPosition();
		}
		
		updateControls();
	}
	
	private void updateControls() {
		nextSelect.setVisibility(hasReachedBottom() ? View.INVISIBLE : View.VISIBLE);
		previousSelect.setVisibility(hasReachedTop() ? View.INVISIBLE : View.VISIBLE);
	}
	
	private void scrollToNewPosition() {
		// performItemClick in checkItem goes through onListItemClick, so the answer and arrows
		// follow the new row.
		getListView().post(new Runnable() {
			  @Override
			  public void run() {
			    checkItem(currentPosition);
			    getListView().requestFocusFromTouch();
			    getListView().smoothScrollToPosition(currentPosition);
			    getListView().requestFocus();
			  }
			});
	}
	
	private void checkItem(int position) {
		// An IllegalStateException, which ListFragment throws when its content view is not ready,
		// is only logged.
		try {
			getListView().setItemChecked(position, true);
			getListView().performItemClick(getListView(), position, getListView().getItemIdAtPosition(position));
		} catch (IllegalStateException ex) {
			Log.e(TineolApp.TAG, "checkItem", ex);
		}
	}
	
	private boolean hasReachedBottom() {
		// For example, with 5 rows the bottom is reached at position 4.
		return (currentPosition + 1) == getListView().getAdapter().getCount();
	}
	
	private boolean hasReachedTop() {
		return currentPosition == 0;
	}

	@Override
	public String getTitle() {
		reloadQuestion();
		
		return question == null ? EMPTY_STRING : question.getTitle();
	}

	@Override
	public int getBackgroundRes() {
		QuizPage quizPage = (QuizPage) getParentFragment();
		
		return Question.getScreenRes(quizPage.getCurrentQuiz().getSportType());
	}

	@Override
	public long getUniqueId() {
		reloadQuestion();
		
		// Throws when the question is found neither in the field nor in the arguments.
		return question.getId();
	}
	
	public ArrayAdapter<QuestionAlternative> getAdapter() {
		return adapter;
	}

	@Override
	public QuestionAnswer getQuestionAnswer() {
		return answer;
	}

	@Override
	public void disablePage() {
		enabled = false;
		
		nextSelect.setEnabled(false);
		previousSelect.setEnabled(false);
		
		// Only ACTION_MOVE is consumed, which blocks scrolling; other touches pass through to the
		// disabled list.
		getListView().setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
		getListView().setEnabled(false);
		
		//Dim the list; the animator also works on pre-HoneyComb devices.
		ObjectAnimator.ofFloat(getListView(), "alpha", 1f, 0.5F).setDuration(0).start();
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	@Click
	final void squareProgressBar() {
		squareProgressBar.stopCountDownTimer();
	}
	
	private void reloadQuestion() {
		// Fills only a missing question, from the "question" argument.
		if (question == null && getArguments() != null) {
			question = (Question) getArguments().getParcelable("question");
		}
	}
	
	private QuizPage getQuizPage() {
		return ((QuizPage) getParentFragment());
	}
	
}
