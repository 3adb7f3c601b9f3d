/*
 * A RoboSpice request that fetches the user's prizes with one GET to Endpoint.getMyPrizes() and
 * has the inherited RestTemplate convert the body into a MyPrizesResponse.
 */
package com.landerio.tineol.prize.api;

import com.landerio.tineol.api.Endpoint;
import com.landerio.tineol.prize.model.MyPrizesResponse;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class MyPrizesRequest extends SpringAndroidSpiceRequest<MyPrizesResponse> {

    public MyPrizesRequest() {
        super(MyPrizesResponse.class);
    }

    @Override
    public MyPrizesResponse loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getMyPrizes(),
                MyPrizesResponse.class);
    }

}
