/*
 * Each key maps to a file in dir. The static pending map, shared by all instances and keyed by
 * file path, holds snapshots whose background write has not finished. One single-thread executor
 * does every background write in submission order. put, remove and the background writer all hold
 * the pending lock while touching a file, so their file operations do not interleave.
 */
package com.sina.mgp.framework.cache.impl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对象缓存: 目录下每个 key 一个文件, 存序列化后的对象。asyncPut 当场序列化出一份快照, 在后台写它; 同一 key 最后一次
 * asyncPut 写完之前, get 读到的是最新的那份快照。
 */
public class SerializationCache<T> {
	private static final ExecutorService writer = Executors.newSingleThreadExecutor();
	private static final Map<String, byte[]> pending = new ConcurrentHashMap<String, byte[]>();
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
		// A pending snapshot takes precedence over the file, which may still hold an older value.
		byte[] kept = pending.get(f.getPath());
		if (kept == null && !f.isFile()) {
			return null;
		}
		try {
			InputStream raw = kept != null ? new ByteArrayInputStream(kept) : new FileInputStream(f);
			try {
				ObjectInputStream in = new ObjectInputStream(raw);
				return (T) in.readObject();
			} finally {
				raw.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void put(String key, T value) {
		try {
			byte[] data = bytes(value);
			synchronized (pending) {
				// Dropping the pending snapshot first makes a queued background write of an older
				// value see that it was superseded and skip writing.
				pending.remove(file(key).getPath());
				write(file(key), data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static byte[] bytes(Object value) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		// A value that is not Serializable throws ClassCastException here, and the callers catch
		// and log it.
		out.writeObject((Serializable) value);
		out.close();
		return bytes.toByteArray();
	}

	private static void write(File f, byte[] data) throws Exception {
		f.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(f);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public void asyncPut(String key, T value) {
		final File f = file(key);
		final byte[] snapshot;
		try {
			snapshot = bytes(value);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		pending.put(f.getPath(), snapshot);
		writer.execute(new Runnable() {
			public void run() {
				synchronized (pending) {
					// Identity check: if a newer asyncPut, a put or a remove has replaced or
					// dropped this snapshot, writing it would overwrite newer state.
					if (pending.get(f.getPath()) != snapshot) {
						return;
					}
					try {
						write(f, snapshot);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The two-argument remove keeps a snapshot that a later asyncPut stored in the
					// meantime.
					pending.remove(f.getPath(), snapshot);
				}
			}
		});
	}

	public void remove(String key) {
		synchronized (pending) {
			pending.remove(file(key).getPath());
			file(key).delete();
		}
	}
}
