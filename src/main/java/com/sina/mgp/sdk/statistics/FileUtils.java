package com.sina.mgp.sdk.statistics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import android.content.Context;

/**
 * 统计日志文件的读写 (路径以 / 结尾, 文件名接在后面)
 */
public class FileUtils {

	public static void appendFile(String content, String path, String name) {
		File file = new File(path + name);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file, true);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** 文件的内容, 没有文件时为 "" */
	public static String readString(Context context, String path, String name) {
		File file = new File(path + name);
		try {
			return file.isFile() ? org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8") : "";
		} catch (IOException e) {
			return "";
		}
	}

	public static void deleteFiles(String path) {
		new File(path).delete();
	}
}
