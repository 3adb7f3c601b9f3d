/*
 * Spice request that POSTs a device's platform code and token to the add-token endpoint and reads
 * the server's reply back as a SuccessResponse.
 */
package com.landerio.tineol.api;

import com.landerio.tineol.api.model.DeviceData;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class RegisterDeviceRequest extends
		SpringAndroidSpiceRequest<SuccessResponse> {

	private final DeviceData mData;

	public RegisterDeviceRequest(DeviceData data) {
		super(SuccessResponse.class);
		mData = data;
	}

	@Override
	public SuccessResponse loadDataFromNetwork() throws Exception {
		return getRestTemplate().postForObject(Endpoint.registerDevice(),
				mData, SuccessResponse.class);
	}

}
