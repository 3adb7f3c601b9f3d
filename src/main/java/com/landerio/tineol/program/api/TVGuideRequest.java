/*
 * Fetches the TV guide for one day as a RoboSpice request: the day given at construction selects
 * the endpoint URL, and the Spring RestTemplate performs the GET and maps the reply into a
 * TVGuideResponse.
 */
package com.landerio.tineol.program.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.program.model.Day;
import com.landerio.tineol.program.model.TVGuideResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class TVGuideRequest extends SpringAndroidSpiceRequest<TVGuideResponse> {

    private final Day day;

    public TVGuideRequest(Day day) {
        super(TVGuideResponse.class);
        this.day = day;
    }

    @Override
    public TVGuideResponse loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getCurrentPrograms(day), TVGuideResponse.class);
    }
}
