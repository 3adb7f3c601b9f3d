/*
 * Response body carrying one success flag, false unless filled from the response.
 */
package com.landerio.tineol.api;

public class SuccessResponse {
	
	private boolean success;

	public boolean isSuccess() {
		return success;
	}
	
	

}
