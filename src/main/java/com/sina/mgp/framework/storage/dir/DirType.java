/*
 * Kinds of app directory; DirectoryManager.createAll makes one folder per constant.
 */
package com.sina.mgp.framework.storage.dir;

/**
 * 应用的目录
 */
public enum DirType {
	ROOT, CACHE, IMAGE, LOG
}
