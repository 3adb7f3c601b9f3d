/*
 * Spice request that creates a user by POSTing an empty body to the create-user endpoint and maps
 * the reply to a User.
 */
package com.landerio.tineol.api;

import com.landerio.tineol.db.model.User;
import com.octo.android.robospice.request.springandroid.SpringAndroidSpiceRequest;

public class UserRequest extends SpringAndroidSpiceRequest<User> {

	/**
	 * Not read in this class; the cache key is the simple class name.
	 */
	public static final long DURATION = 0;
	public static final String CACHE_KEY = UserRequest.class.getSimpleName();

	public UserRequest() {
		super(User.class);
	}

	@Override
	public User loadDataFromNetwork() throws Exception {
		return getRestTemplate().postForObject(Endpoint.createUser(), null,
				User.class);
	}


}
