/*
 * A RoboSpice request that fetches the full program guide from Endpoint.getAllPrograms with a GET
 * through the spice's RestTemplate and maps the body to a TVGuideResponse.
 */
package com.landerio.tineol.quiz.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class CurrentProgramsRequest extends SpringAndroidSpiceRequest<TVGuideResponse> {

    @Override
    public TVGuideResponse loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getAllPrograms(), TVGuideResponse.class);
    }

    public CurrentProgramsRequest() {
        super(TVGuideResponse.class);
    }

}
