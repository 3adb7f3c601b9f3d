/*
 * Posts an AccessTokenData body to the Facebook login endpoint as a RoboSpice request and returns
 * the parsed SuccessResponse. The spice service calls loadDataFromNetwork away from the main
 * thread and uses the request's RestTemplate for conversion.
 */
package com.landerio.tineol.invite.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.api.SuccessResponse;
import com.landerio.tineol.invite.model.AccessTokenData;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.web.client.RestTemplate;

public class FacebookKeyRequest extends SpringAndroidSpiceRequest<SuccessResponse> {

    private AccessTokenData data;

    public FacebookKeyRequest(AccessTokenData data) {
        super(SuccessResponse.class);

        this.data = data;
    }

    @Override
    public SuccessResponse loadDataFromNetwork() throws Exception {
        RestTemplate template = getRestTemplate();

        return template.postForObject(Endpoint.getFacebookLogin(), data, SuccessResponse.class);
    }

}
