/*
 * A RoboSpice request that GETs a quiz result from the endpoint Endpoint builds from a resource
 * URI and maps it onto a Prize. ResultWaitPage sends one whenever a result URI becomes known.
 */
package com.landerio.tineol.quiz.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.quiz.model.Prize;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class ResultRequest extends SpringAndroidSpiceRequest<Prize> {

    private final String resourceUri;

    public ResultRequest(String resourceUri) {
        super(Prize.class);
        this.resourceUri = resourceUri;
    }

    @Override
    public Prize loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getQuizResult(resourceUri), Prize.class);
    }
}
