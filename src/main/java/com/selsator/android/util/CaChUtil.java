/*
 * Keeps one string per key in the application's cache directory, one file per key. Both methods
 * name the file by passing the key to Md5Encode.getMD5, so a read with a key finds what a write
 * with that key stored. cachData writes the whole string, while getCachData returns only its first
 * line, or null when the file is missing, that line is empty, or reading fails.
 */
package com.selsator.android.util;

import com.selsator.android.LaijiaoliuApp;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;

/**
 * 
 * @Description: 缓存数据读取和写入
 * @className CaChUtil
 */
public class CaChUtil {
	/**
	 * 
	 * @Description: 写入缓存文件中
	 * @param cachFileName
	 *            缓存文件名
	 * @param data
	 *            数据写入字符串
	 */
	public static void cachData(String cachFileName, String data) {
		File cacheDir = LaijiaoliuApp.getInstance().getCacheDir();
		if (cacheDir != null) {
			File cachfile = new File(cacheDir, Md5Encode.getMD5(cachFileName));
			// Asks for the file to be deleted when the virtual machine terminates normally.
			cachfile.deleteOnExit();

			BufferedOutputStream bos = null;
			try {
				// FileOutputStream without append mode truncates an existing file, so a second
				// write under the same key replaces the first.
				bos = new BufferedOutputStream(new FileOutputStream(cachfile),
						8192);
				// getBytes encodes with the platform default charset, which is also what the
				// FileReader in getCachData decodes with.
				bos.write(data.getBytes());
				bos.flush();
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (bos != null) {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 
	 * @Description: 读取缓存文件中的数据
	 * @param cachFileName
	 *            缓存文件名
	 * @return
	 */
	public static String getCachData(String cachFileName) {
		File cacheDir = LaijiaoliuApp.getInstance().getCacheDir();
		String cachData = null;
		if (cacheDir != null) {
			File cachfile = new File(cacheDir, Md5Encode.getMD5(cachFileName));
			if (cachfile.exists()) {
				FileReader fr = null;
				BufferedReader br = null;
				try {
					fr = new FileReader(cachfile);
					br = new BufferedReader(fr);
					// A stored string that contains a line break comes back cut at that break.
					String line = br.readLine();
					if (line != null && !"".equals(line)) {
						cachData = new String(line);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fr != null & br != null) {
						try {
							fr.close();
							br.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return cachData;
	}
}
