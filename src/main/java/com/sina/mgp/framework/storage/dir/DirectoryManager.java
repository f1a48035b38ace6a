/*
 * Holds one process-wide DirectoryContext set by init; getDir resolves a type through it and makes
 * the folder, so init must run before getInstance is used.
 */
package com.sina.mgp.framework.storage.dir;

import java.io.File;

/**
 * 应用目录的管理: init 给出目录的定义, createAll 建好它们
 */
public class DirectoryManager {
	private static DirectoryManager instance;
	private final DirectoryContext context;

	private DirectoryManager(DirectoryContext context) {
		this.context = context;
	}

	public static synchronized void init(DirectoryContext context) {
		instance = new DirectoryManager(context);
	}

	public static synchronized DirectoryManager getInstance() {
		// Null until init has run; a second init replaces the instance.
		return instance;
	}

	public void createAll() {
		for (DirType type : DirType.values()) {
			getDir(type);
		}
	}

	public File getDir(DirType type) {
		File dir = context.getDir(type);
		// The mkdirs result is ignored, so a folder that cannot be made still comes back as its
		// File.
		dir.mkdirs();
		return dir;
	}
}
