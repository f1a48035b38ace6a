/*
 * Turns an image URI into a file name for the disk cache.
 */
package com.sina.mgp.universalimageloader.cache.disc.naming;

public interface FileNameGenerator {

	public abstract String generate(String imageUri);

}
