/*
 * Contract for quiz pages that build an answer, lock their input and show the result.
 */
package com.landerio.tineol.quiz.fragment;

import com.landerio.tineol.db.model.QuestionAnswer;

public interface IAnswerFragment {

	QuestionAnswer getQuestionAnswer();
	
	void disablePage();
	
	void finalizeUI();
	
	void startTimerIfNeed();
	
	boolean questionExists();
	
}
