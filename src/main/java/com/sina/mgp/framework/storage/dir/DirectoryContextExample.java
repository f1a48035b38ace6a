/*
 * Resolves ROOT to the root path and every other type to its lower-cased name beneath it, so IMAGE
 * under "/r" gives "/r/image".
 */
package com.sina.mgp.framework.storage.dir;

import java.io.File;

/**
 * 根目录下的 cache, image, log 目录
 */
public class DirectoryContextExample extends DirectoryContext {

	public DirectoryContextExample(String rootPath) {
		super(rootPath);
	}

	@Override
	public File getDir(DirType type) {
		return type == DirType.ROOT ? new File(rootPath) : new File(rootPath, type.name().toLowerCase());
	}
}
