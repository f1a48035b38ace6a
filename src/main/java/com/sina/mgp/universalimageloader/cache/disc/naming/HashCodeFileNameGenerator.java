/*
 * Names files with the decimal String hash of the URI, which may be negative (for example "-42"),
 * and distinct URIs can share a name.
 */
package com.sina.mgp.universalimageloader.cache.disc.naming;

public class HashCodeFileNameGenerator implements FileNameGenerator{

	@Override
	public String generate(String imageUri) {
		
		return String.valueOf(imageUri.hashCode());
	}

}
