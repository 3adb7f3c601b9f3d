/*
 * Spice request that GETs the versions document from the bare domain, outside /api/v1, and maps it
 * to VersionCode.
 */
package com.landerio.tineol.api;

import com.landerio.tineol.api.model.VersionCode;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class VersionsDeviceRequest extends SpringAndroidSpiceRequest<VersionCode> {

    public VersionsDeviceRequest() {
        super(VersionCode.class);
    }

    @Override
    public VersionCode loadDataFromNetwork() throws Exception {
        return getRestTemplate().getForObject(Endpoint.getVersions(),
                VersionCode.class);
    }

}
