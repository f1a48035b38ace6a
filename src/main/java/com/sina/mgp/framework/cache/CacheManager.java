/*
 * A single, lazily created instance maps each key to a file in the cache directory named http_
 * plus the key's md5, so equal keys always share one file. getCache returns null when the file is
 * missing or cannot be read. putCache overwrites the file and only logs a write failure.
 */
package com.sina.mgp.framework.cache;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

import com.sina.mgp.framework.security.MD5;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;

/**
 * 网络返回数据的缓存, 每个请求一个文件, 以请求地址的 md5 命名
 */
public class CacheManager {
	private static CacheManager instance;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public String getCachePath(String key) {
		return new File(DirectoryManager.getInstance().getDir(DirType.CACHE), "http_" + MD5.md5(key)).getPath();
	}

	public byte[] getCache(String key) {
		File f = new File(getCachePath(key));
		try {
			return f.isFile() ? FileUtils.readFileToByteArray(f) : null;
		} catch (IOException e) {
			return null;
		}
	}

	public void putCache(String key, byte[] data) {
		try {
			FileUtils.writeByteArrayToFile(new File(getCachePath(key)), data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
