/*
 * A RoboSpice request that reads the profile with one GET to Endpoint.getProfile() and has the
 * inherited RestTemplate convert the body into a ProfileResponse.
 */
package com.landerio.tineol.prize.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.prize.model.ProfileResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class ProfileGetRequest extends SpringAndroidSpiceRequest<ProfileResponse> {

    public ProfileGetRequest() {
        super(ProfileResponse.class);
    }

    @Override
    public ProfileResponse loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getProfile(),
                ProfileResponse.class);
    }
}
