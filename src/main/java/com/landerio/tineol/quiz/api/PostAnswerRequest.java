/*
 * A RoboSpice request that POSTs one QuestionAnswer as the request body to the answer endpoint. It
 * returns the whole ResponseEntity, with the response body read as a String, so callers can
 * inspect the status as well as the body.
 */
package com.landerio.tineol.quiz.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.db.model.QuestionAnswer;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.ResponseEntity;

public class PostAnswerRequest extends SpringAndroidSpiceRequest<ResponseEntity> {

    private final QuestionAnswer data;

    public PostAnswerRequest(QuestionAnswer answerData) {
        super(ResponseEntity.class);
        this.data = answerData;
    }

    @Override
    public ResponseEntity loadDataFromNetwork() throws Exception {
        return getRestTemplate().postForEntity(Endpoint.getAnswer(), data, String.class);
    }
}
