/*
 * A RoboSpice request that GETs a quiz from the endpoint Endpoint builds from the given quiz URI
 * and maps the response body onto a Quiz.
 */
package com.landerio.tineol.quiz.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.quiz.model.Quiz;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class QuizRequest extends SpringAndroidSpiceRequest<Quiz> {

    private final String quizUri;

    public QuizRequest(String quizUri) {
        super(Quiz.class);
        this.quizUri = quizUri;
    }

    @Override
    public Quiz loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getQuiz(quizUri), Quiz.class);
    }
}
