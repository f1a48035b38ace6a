/*
 * Picks storage paths; getCacheDir creates a "cache" folder under the root chosen by getRootPath.
 */
package com.sina.mgp.framework.utils;

import java.io.File;

import android.content.Context;
import android.os.Environment;

public class CommonUtil {

	/**
	 * 应用的根目录: 有 SD 卡时在卡上, 否则在应用的私有目录
	 */
	public static String getRootPath(Context context) {
		File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? context.getExternalFilesDir(null) : null;
		// getExternalFilesDir may return null, so internal storage is the fallback then too.
		return (dir != null ? dir : context.getFilesDir()).getPath();
	}

	public static String getCacheDir(Context context) {
		File dir = new File(getRootPath(context), "cache");
		dir.mkdirs();
		return dir.getPath();
	}
}
