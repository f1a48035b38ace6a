/*
 * Abstract mapping from each DirType to a File, below a root path fixed at construction.
 */
package com.sina.mgp.framework.storage.dir;

import java.io.File;

/**
 * 一组目录: 每种 DirType 在哪里
 */
public abstract class DirectoryContext {
	protected final String rootPath;

	public DirectoryContext(String rootPath) {
		this.rootPath = rootPath;
	}

	public abstract File getDir(DirType type);
}
