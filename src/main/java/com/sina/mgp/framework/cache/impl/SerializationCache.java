package com.sina.mgp.framework.cache.impl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对象缓存: 目录下每个 key 一个文件, 存序列化后的对象。asyncPut 在后台写, 写完之前 get 也能读到它。
 */
public class SerializationCache<T> {
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();
	private static final Map<String, Object> pending = new ConcurrentHashMap<String, Object>();
	private final File dir;

	public SerializationCache(File dir) {
		this.dir = dir;
	}

	private File file(String key) {
		return new File(dir, key);
	}

	/** null when nothing is kept under the key */
	@SuppressWarnings("unchecked")
	public T get(String key) {
		File f = file(key);
		Object kept = pending.get(f.getPath());
		if (kept != null) {
			return (T) kept;
		}
		if (!f.isFile()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
			try {
				return (T) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void put(String key, T value) {
		File f = file(key);
		try {
			f.getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
			try {
				out.writeObject((Serializable) value);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void asyncPut(final String key, final T value) {
		final String path = file(key).getPath();
		pending.put(path, value);
		writer.execute(new Runnable() {
			public void run() {
				put(key, value);
				pending.remove(path, value);
			}
		});
	}

	public void remove(String key) {
		pending.remove(file(key).getPath());
		file(key).delete();
	}
}
