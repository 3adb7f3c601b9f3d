/*
 * Contract for pages that run a countdown timer.
 */
package com.landerio.tineol.quiz.fragment;

public interface ITimerFragment {

	void startCountdownTimer();
	
}
