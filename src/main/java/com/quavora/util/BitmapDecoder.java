/*
 * Decodes images from the assets folder img/ and resizes them. getBitmapOfReduce decodes an image
 * and scales it to an exact pixel size. getBitmapDrawable first turns a design size into screen
 * pixels by one of two roundings, then wraps the scaled bitmap in a drawable whose intrinsic size
 * equals those pixels. Assets and resources are reached through WarActivity.gameActivity, so the
 * activity must exist before any call. A missing or undecodable asset throws IllegalStateException
 * rather than returning null.
 */
package com.quavora.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quavora.ancientwar.WarActivity;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the game's images by bare file name from the assets folder "img/".
 */
public class BitmapDecoder {
	// Asset folder of every image
	private static final String IMG_FOLDER = "img/";

	/**
	 * Decodes an image and scales it to width x height, the design size as given (every caller
	 * passes false for the last argument).
	 */
	public static Bitmap getBitmapOfReduce(String name, int width, int height, boolean isScreenSize) {
		Bitmap source = decodeAsset(name);
		// createScaledBitmap may return the source itself when the size already matches, which is
		// why the source is recycled only when a different bitmap comes back. A width or height of
		// 0 makes it throw.
		Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, true);
		if (bitmap != source) {
			source.recycle();
		}
		return bitmap;
	}

	/**
	 * Cuts the part x, y, width, height out of a bitmap.
	 */
	public static Bitmap getCreateBitmap(Bitmap bitmap, int x, int y, int width, int height) {
		// The rectangle must lie inside the bitmap, otherwise Bitmap.createBitmap throws.
		return Bitmap.createBitmap(bitmap, x, y, width, height);
	}

	/**
	 * A drawable of the image at the screen size of the design size width x height. sizeType 1
	 * rounds like getStandardX/Y (floor of coefficient x value, the size of the views it is
	 * laid in); 0 like the dialogs' getScaleXY (ceil + 1, the size of the dialog window).
	 */
	public static Drawable getBitmapDrawable(String name, int sizeType, int width, int height) {
		int w;
		int h;
		if (sizeType == 0) {
			// Example: width 100 at an x coefficient of 1.5 gives ceil(150) + 1 = 151 px, where
			// sizeType 1 gives 150.
			w = (int) Math.ceil(width * UserData.x_Coefficient) + 1;
			h = (int) Math.ceil(height * UserData.y_Coefficient) + 1;
		} else {
			w = WarActivity.gameActivity.getStandardX(width);
			h = WarActivity.gameActivity.getStandardY(height);
		}
		Bitmap bitmap = getBitmapOfReduce(name, w, h, false);
		Resources res = WarActivity.gameActivity.getResources();
		// Bitmap and drawable share the display density, so the intrinsic size is the pixel size
		bitmap.setDensity(res.getDisplayMetrics().densityDpi);
		BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
		drawable.setTargetDensity(res.getDisplayMetrics());
		return drawable;
	}

	/**
	 * The drawable WarActivity measures to set isConvertDipToPx: at 800x480 its intrinsic size is
	 * width x height.
	 */
	public static Drawable checkConvertType(String name, int sizeType, int width, int height) {
		return getBitmapDrawable(name, sizeType, width, height);
	}

	/**
	 * Decodes img/name; a missing or unreadable asset is an error.
	 */
	private static Bitmap decodeAsset(String name) {
		InputStream in = null;
		try {
			in = WarActivity.gameActivity.getAssets().open(IMG_FOLDER + name);
			// The name is joined to img/ as a relative asset path, so it must be a bare file name.
			// decodeStream returns null for data it cannot decode, and that case is turned into an
			// exception so callers never receive a null bitmap.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IllegalStateException("cannot decode image " + IMG_FOLDER + name);
			}
			return bitmap;
		} catch (IOException e) {
			throw new IllegalStateException("cannot read image " + IMG_FOLDER + name, e);
		} finally {
			if (in != null) {
				try {
					// Closing in finally releases the stream on both the return path and the throw
					// path; a failed close is only printed.
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
