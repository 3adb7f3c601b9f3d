/*
 * Declares GCM registration state kept in one app-wide file: registration id, app version, server
 * expiration time and an API flag defaulting false.
 */
package com.landerio.tineol.pref;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(SharedPref.Scope.UNIQUE)
public interface GCMPreferences {

    String registrationId();

    int appVersion();

    long serverExpirationTime();

    @DefaultBoolean(false)
    boolean isRegisteredOnAPI();
}
