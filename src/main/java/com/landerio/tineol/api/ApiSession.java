/*
 * Keeps the signed-in user's id, username and token in preferences behind static methods on one
 * shared instance. instantiate must run before open, close, getCurrentUser or isOpened, since
 * these otherwise hit a null instance.
 */
package com.landerio.tineol.api;

import android.content.Context;

import com.landerio.tineol.db.model.User;
import com.landerio.tineol.pref.UserPreferences_;

public class ApiSession {

	private static ApiSession session;
	private UserPreferences_ userPref;

	private ApiSession(Context context) {
		userPref = new UserPreferences_(context);
	}

	public static void instantiate(Context context) {
		session = new ApiSession(context);
	}

	public static void open(User user) {
		session.setUser(user);
	}

	public static void close() {
		session.removeUser();
	}

	public static User getCurrentUser() {
		return session.getUser();
	}

	public static boolean isOpened() {
		// The signed-in test is left to User.isInitiated on a user rebuilt from preferences.
		return session.getUser().isInitiated();
	}

	private User getUser() {
		// Missing fields fall back to -1 and empty strings, so a User is always returned, even
		// after close.
		return new User(userPref.userId().getOr(-1L), userPref.username().getOr(new String()), userPref.token().getOr(new String()));
	}

	private void setUser(User user) {
		userPref
			.edit()
			.userId()
			.put(user.getId())
			.username()
			.put(user.getUsername())
			.token()
			.put(user.getToken())
			.apply();
	}

	private void removeUser() {
		userPref.clear();
	}

}
