/*
 * Storage contract for download records, opened by init with a database name and released by
 * close.
 */
package com.sina.mgp.framework.download;

import android.content.Context;

import java.util.List;

public interface DownloadDatabase<T> {
	void init(final Context context, final String dbName);

	void close();

	void update(T t);

	void save(T t);

	void delete(T t);

	List<T> queryAll();

	T query(Object o);
}
