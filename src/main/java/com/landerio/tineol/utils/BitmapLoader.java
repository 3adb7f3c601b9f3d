/*
 * Static helper that decodes a drawable resource twice: first for its size only, then scaled by
 * the chosen sample size.
 */
package com.landerio.tineol.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	private BitmapLoader() {

	}

	/**
	 * Decodes the drawable scaled down by a power of two so that it stays at least about the given
	 * width and height.
	 */
	public static Bitmap loadBitmap(Resources resources, int resId, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, this call only fills outWidth and outHeight.
		BitmapFactory.decodeResource(resources, resId, options);

		int sampleSize = 1;
		if (width > 0 && height > 0) {
			// Example: a 1000x800 image for a 200x200 target doubles to 2 (500x400), then to 4
			// (250x200), and stops before 8 because 125 is below 200. A zero or negative target
			// keeps sample size 1.
			while (options.outWidth / (sampleSize * 2) >= width
					&& options.outHeight / (sampleSize * 2) >= height) {
				sampleSize *= 2;
			}
		}

		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeResource(resources, resId, options);
	}
}
