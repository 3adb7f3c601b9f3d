/*
 * Declares username, token and user id settings kept in one app-wide file.
 */
package com.landerio.tineol.pref;

import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface UserPreferences {

    String username();

    String token();

    long userId();

}
