/*
 * Applies one of four bundled font files to a TextView. An int code is mapped to an asset path,
 * and the font is loaded through Typefaces.get and set on the view.
 */
package com.landerio.tineol.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import com.landerio.android.utils.Typefaces;

public class TypeFaceLoader {

	public static final int BLACK = 0;
	public static final int LIGHT = 1;
	/**
	 * The codes skip the value 2, so passing 2, like any other value that matches no constant,
	 * yields no font path.
	 */
	public static final int REGULAR = 3;
	public static final int SEMIBOLD = 4;

	private TypeFaceLoader() {

	}

	public static void load(Context context, TextView textView, int typeFaceType) {

		Typeface typeFace = Typefaces.get(context, getTypeFacePath(typeFaceType));

		textView.setTypeface(typeFace);

	}

	private static String getTypeFacePath(int typeFaceType) {

		String fontPath = null;

		switch (typeFaceType) {
		case BLACK:
			fontPath = "fonts/hurme_black.otf";
			break;
		case LIGHT:
			fontPath = "fonts/hurme_light.otf";
			break;
		case REGULAR:
			fontPath = "fonts/hurme_regular.otf";
			break;
		case SEMIBOLD:
			fontPath = "fonts/hurme_semibold.otf";
			break;
		}

		// The result is null for an unmatched code; for example, 2 falls through every case.
		return fontPath;
	}

}
