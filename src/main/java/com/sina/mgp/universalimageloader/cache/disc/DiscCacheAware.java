/*
 * A disk cache that maps string keys to files, with put, get and clear.
 */
package com.sina.mgp.universalimageloader.cache.disc;

import java.io.File;

public interface DiscCacheAware {

	public abstract File get(String key);

	public abstract void put(String key, File file);

	public abstract void clear();

}
