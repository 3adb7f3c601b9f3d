/*
 * A RoboSpice request that fetches the prize list with one GET to Endpoint.getAllPrizes() and has
 * the inherited Spring RestTemplate convert the response body into an AllPrizesResponse.
 */
package com.landerio.tineol.prize.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.prize.model.AllPrizesResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class AllPrizesRequest extends SpringAndroidSpiceRequest<AllPrizesResponse> {

    public AllPrizesRequest() {
        super(AllPrizesResponse.class);
    }

    @Override
    public AllPrizesResponse loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getAllPrizes(),
                AllPrizesResponse.class);
    }

}
