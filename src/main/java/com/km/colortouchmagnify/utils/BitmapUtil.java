/*
 * Loads an image through the ContentResolver in two passes: first it reads only the image's size,
 * then it decodes at a power-of-two sample size so that neither side exceeds the box.
 */
package com.km.colortouchmagnify.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

public class BitmapUtil {

	// the image at uri, sampled down to fit width x height; null when it can't be read
	public static Bitmap getBitmapFromUri(Context context, int width, int height,
			boolean isGallery, Uri uri, BitmapFactory.Options options) {
		if (options == null) {
			options = new BitmapFactory.Options();
		}
		try {
			options.inJustDecodeBounds = true;
			decode(context, uri, options);
			options.inSampleSize = 1;
			// Doubles until both sides fit: 1000 x 600 into 200 x 100 tries 1, 2 and 4, and stops
			// at 8, giving 125 x 75.
			while (options.outWidth / options.inSampleSize > width
					|| options.outHeight / options.inSampleSize > height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			return decode(context, uri, options);
		} catch (Exception e) {
			return null;
		}
	}

	private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options)
			throws Exception {
		// Each pass opens a fresh stream, which is closed when the pass is done.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			return BitmapFactory.decodeStream(in, null, options);
		}
	}
}
