/*
 * Spice request that GETs one question from a server path, resolved against the bare domain
 * through Endpoint.getQuizResult, and maps the body to a Question.
 */
package com.landerio.tineol.api;

import com.landerio.tineol.quiz.model.Question;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class QuestionRequest extends SpringAndroidSpiceRequest<Question> {

	private final String questionUri;

	public QuestionRequest(String questionUri) {
		super(Question.class);
		this.questionUri = questionUri;
	}

	@Override
	public Question loadDataFromNetwork() throws Exception {
		return getRestTemplate().getForObject(Endpoint.getQuizResult( questionUri), Question.class);
	}

}
