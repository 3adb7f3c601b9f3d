/*
 * Request body pairing a push token with a platform code fixed at 2 for Android.
 */
package com.landerio.tineol.api.model;

public class DeviceData {
	
	private static final int PLATFORM_ANDROID = 2;
	public int platform = PLATFORM_ANDROID;
	public String token;
	
	public DeviceData(String token) {
		this.token = token;
	}

}
