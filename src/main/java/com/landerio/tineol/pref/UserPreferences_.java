/*
 * Wraps the private "UserPreferences" file with typed readers for username, token and userId and
 * an editor for writing them. An absent username or token reads as "" and an absent userId as 0L,
 * so a check for a stored user must compare against these defaults rather than against null.
 */
package com.landerio.tineol.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class UserPreferences_
    extends SharedPreferencesHelper
{


    public UserPreferences_(Context context) {
        // The constant file name makes every Context share the same user data; mode 0 is
        // Context.MODE_PRIVATE.
        super(context.getSharedPreferences("UserPreferences", 0));
    }

    public UserPreferences_.UserPreferencesEditor_ edit() {
        return new UserPreferences_.UserPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField username() {
        return stringField("username", "");
    }

    public StringPrefField token() {
        return stringField("token", "");
    }

    public LongPrefField userId() {
        return longField("userId", 0L);
    }

    /**
     * Editor keys must stay identical to the reader keys above, or stored values will not be
     * found.
     */
    public final static class UserPreferencesEditor_
        extends EditorHelper<UserPreferences_.UserPreferencesEditor_>
    {


        UserPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> username() {
            return stringField("username");
        }

        public StringPrefEditorField<UserPreferences_.UserPreferencesEditor_> token() {
            return stringField("token");
        }

        public LongPrefEditorField<UserPreferences_.UserPreferencesEditor_> userId() {
            return longField("userId");
        }

    }

}
