/*
 * Contract giving a quiz page's title, background drawable resource and identifying id.
 */
package com.landerio.tineol.quiz.fragment;

public interface IQuizFragment {
	
	String getTitle();
	
	int getBackgroundRes();
	
	long getUniqueId();
	
}
