/*
 * Gives typed reads and a chainable editor for the three AppPreferences keys, stored in a private
 * SharedPreferences file whose name depends on the Context's class. Each reader pairs its key with
 * a default. Reader and editor must use identical key strings, or writes land under keys the
 * readers never check.
 */
package com.landerio.tineol.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class AppPreferences_
    extends SharedPreferencesHelper
{


    public AppPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE; the file name is the local class name plus
        // "_AppPreferences", so Contexts of different classes get separate files.
        super(context.getSharedPreferences((getLocalClassName(context)+ "_AppPreferences"), 0));
    }

    /**
     * Strips the app package prefix from the Context's class name. Example: package "a.b" and
     * class "a.b.ui.Main" give "ui.Main"; class "a.bc.Main" starts with "a.b" but the next
     * character is 'c', so the full name is returned.
     */
    private static String getLocalClassName(Context context) {
        String packageName = context.getPackageName();
        String className = context.getClass().getName();
        int packageLen = packageName.length();
        if ((!(className.startsWith(packageName)))||(className.length()<=packageLen)) {
            return className;
        }
        if (className.charAt(packageLen)!= '.') {
            return className;
        }
        return className.substring((packageLen+ 1));
    }

    public AppPreferences_.AppPreferencesEditor_ edit() {
        return new AppPreferences_.AppPreferencesEditor_(getSharedPreferences());
    }

    public BooleanPrefField firstLaunch() {
        return booleanField("firstLaunch", false);
    }

    public BooleanPrefField showInternetDialog() {
        return booleanField("showInternetDialog", true);
    }

    public StringPrefField activeQuizUri() {
        return stringField("activeQuizUri", "");
    }

    public final static class AppPreferencesEditor_
        extends EditorHelper<AppPreferences_.AppPreferencesEditor_>
    {


        AppPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public BooleanPrefEditorField<AppPreferences_.AppPreferencesEditor_> firstLaunch() {
            return booleanField("firstLaunch");
        }

        public BooleanPrefEditorField<AppPreferences_.AppPreferencesEditor_> showInternetDialog() {
            return booleanField("showInternetDialog");
        }

        public StringPrefEditorField<AppPreferences_.AppPreferencesEditor_> activeQuizUri() {
            return stringField("activeQuizUri");
        }

    }

}
