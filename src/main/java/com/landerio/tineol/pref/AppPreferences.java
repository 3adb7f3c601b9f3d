/*
 * Declares three app settings: a first-launch flag defaulting false, an internet-dialog flag
 * defaulting true, and an active quiz URI defaulting empty.
 */
package com.landerio.tineol.pref;

import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import com.googlecode.androidannotations.annotations.sharedpreferences.DefaultString;
import com.googlecode.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref
public interface AppPreferences {

    boolean firstLaunch();

    @DefaultBoolean(true)
    boolean showInternetDialog();

    @DefaultString("")
    String activeQuizUri();

}
