/*
 * Wraps the private, fixed-name "GCMPreferences" file with typed readers and an editor for four
 * keys. Readers fall back to "", 0, 0L and false when a key is absent, so callers cannot tell an
 * unset value from a stored empty string, zero or false. Writes go through edit(), whose field
 * methods are typed to the editor class so calls can be chained.
 */
package com.landerio.tineol.pref;

import android.content.Context;
import android.content.SharedPreferences;

import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.BooleanPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.EditorHelper;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.IntPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.LongPrefField;
import com.googlecode.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefEditorField;
import com.googlecode.androidannotations.api.sharedpreferences.StringPrefField;

public final class GCMPreferences_
        extends SharedPreferencesHelper {


    public GCMPreferences_(Context context) {
        // Unlike AppPreferences_, the file name is a constant, so every Context reads and writes
        // the same data.
        super(context.getSharedPreferences("GCMPreferences", 0));
    }

    /**
     * Each call creates a new editor object over the same SharedPreferences.
     */
    public GCMPreferences_.GCMPreferencesEditor_ edit() {
        return new GCMPreferences_.GCMPreferencesEditor_(getSharedPreferences());
    }

    public StringPrefField registrationId() {
        return stringField("registrationId", "");
    }

    public IntPrefField appVersion() {
        return intField("appVersion", 0);
    }

    public LongPrefField serverExpirationTime() {
        return longField("serverExpirationTime", 0L);
    }

    public BooleanPrefField isRegisteredOnAPI() {
        return booleanField("isRegisteredOnAPI", false);
    }

    /**
     * Its key strings must match the readers' exactly; registrationId, appVersion,
     * serverExpirationTime and isRegisteredOnAPI each appear in both places.
     */
    public final static class GCMPreferencesEditor_
            extends EditorHelper<GCMPreferences_.GCMPreferencesEditor_> {


        GCMPreferencesEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public StringPrefEditorField<GCMPreferences_.GCMPreferencesEditor_> registrationId() {
            return stringField("registrationId");
        }

        public IntPrefEditorField<GCMPreferences_.GCMPreferencesEditor_> appVersion() {
            return intField("appVersion");
        }

        public LongPrefEditorField<GCMPreferences_.GCMPreferencesEditor_> serverExpirationTime() {
            return longField("serverExpirationTime");
        }

        public BooleanPrefEditorField<GCMPreferences_.GCMPreferencesEditor_> isRegisteredOnAPI() {
            return booleanField("isRegisteredOnAPI");
        }

    }

}
