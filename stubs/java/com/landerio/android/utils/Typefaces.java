/*
 * Replacement for the maker's com.landerio.android.utils.Typefaces (not served by any registry):
 * typefaces loaded from the app's assets by path, each loaded once and kept.
 */
package com.landerio.android.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Typefaces {

    private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

    private Typefaces() {
    }

    /** The typeface of the asset at path, or null (the default typeface) if it can't be loaded. */
    public static Typeface get(Context context, String assetPath) {
        synchronized (CACHE) {
            if (!CACHE.containsKey(assetPath)) {
                Typeface typeface = null;
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    Log.e("Typefaces", "Could not load typeface " + assetPath, e);
                }
                CACHE.put(assetPath, typeface);
            }
            return CACHE.get(assetPath);
        }
    }
}
