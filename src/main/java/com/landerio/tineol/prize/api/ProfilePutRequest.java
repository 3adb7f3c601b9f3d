/*
 * A RoboSpice request that sends a changed Profile as a JSON body to that profile's own endpoint
 * URL and reports success as an empty string.
 */
package com.landerio.tineol.prize.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.prize.model.Profile;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class ProfilePutRequest extends SpringAndroidSpiceRequest<String> {

    private Profile profile;

    public ProfilePutRequest(Profile newProfile) {
        super(String.class);
        profile = newProfile;
    }

    @Override
    public String loadDataFromNetwork() throws Exception {
        HttpHeaders requestHeaders = new HttpHeaders();
        requestHeaders.setContentType(MediaType.APPLICATION_JSON);
        // The body goes out with POST, and this header asks the server to handle the call as PATCH
        // instead.
        requestHeaders.add("X-HTTP-Method-Override", "PATCH");

        HttpEntity<Profile> requestEntity = new HttpEntity<Profile>(profile, requestHeaders);

        this.getRestTemplate().postForObject(Endpoint.getProfile(profile), requestEntity, String.class);
        // The response body is discarded, so success always yields an empty string, while error
        // statuses surface as exceptions from postForObject.
        return "";
    }
}
