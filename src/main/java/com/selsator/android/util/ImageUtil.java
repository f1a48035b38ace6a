/*
 * Resizes bitmaps and keeps pictures in the app folder SDPATH on external storage. The scale
 * methods copy the bitmap through a scaling Matrix with filtering; saveImage, isFileExist and
 * createSDDir resolve their paths against SDPATH, which is computed once when the class loads.
 */
package com.selsator.android.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.apache.commons.io.IOUtils;

public class ImageUtil {

	/**
	 * Folder on the SD card for the app's pictures, ending with "/".
	 */
	public static String SDPATH = Environment.getExternalStorageDirectory() + "/gaoerfu/";

	/**
	 * Scales to newWidth, keeping the aspect ratio.
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int newWidth) {
		// Example: an 800 x 600 bitmap scaled to width 400 gives a scale of 0.5 and a height of
		// round(300.0) = 300.
		float scale = ((float) newWidth) / bitmap.getWidth();
		return scaleImg(bitmap, newWidth, Math.round(bitmap.getHeight() * scale));
	}

	/**
	 * Scales to newWidth x newHeight.
	 */
	public static Bitmap scaleImg(Bitmap bitmap, int newWidth, int newHeight) {
		Matrix matrix = new Matrix();
		matrix.postScale(((float) newWidth) / bitmap.getWidth(), ((float) newHeight) / bitmap.getHeight());
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	public static Bitmap setBitmapAttr(Bitmap bitmap, int newWidth, int newHeight) {
		return scaleImg(bitmap, newWidth, newHeight);
	}

	/**
	 * Writes the picture as JPEG to SDPATH and returns the file.
	 */
	public static File saveImage(Bitmap bitmap) throws FileNotFoundException {
		File dir = new File(SDPATH);
		dir.mkdirs();
		// Named by the current time in milliseconds, so two saves within the same millisecond
		// write to one file.
		File file = new File(dir, System.currentTimeMillis() + ".jpg");
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			// Close errors are swallowed; a failure to open the stream has already surfaced as
			// FileNotFoundException.
			IOUtils.closeQuietly(out);
		}
		return file;
	}

	public static void delete(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}

	public static boolean isFileExist(String fileName) {
		// SDPATH ends with "/", so fileName is joined directly: "a.jpg" checks .../gaoerfu/a.jpg.
		return new File(SDPATH + fileName).exists();
	}

	public static File createSDDir(String dirName) {
		File dir = new File(SDPATH + dirName);
		dir.mkdirs();
		return dir;
	}
}
