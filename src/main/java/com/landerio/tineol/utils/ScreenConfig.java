/*
 * Static helpers that read the screen's size class and its pixel dimensions.
 */
package com.landerio.tineol.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenConfig {

	private ScreenConfig() {

	}

	/**
	 * A large or extra large screen counts as a tablet.
	 */
	public static boolean isTablet(Context context) {
		// The mask keeps only the size bits. The size constants rise from small to extra large, so
		// the test covers both large classes, and an undefined size (0) does not count as a
		// tablet.
		int screenLayout = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The default display's size in pixels as {width, height}.
	 */
	public static int[] getDisplaySize(WindowManager windowManager) {
		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		return new int[]{metrics.widthPixels, metrics.heightPixels};
	}
}
