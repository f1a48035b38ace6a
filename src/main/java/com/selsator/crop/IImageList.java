/*
 * Declares a parcelable list of IImage entries that can be read by position, looked up by Uri or
 * by image, and shrunk by removal. open takes a ContentResolver, checkThumbnail may throw
 * IOException, and getBucketIds returns a string-to-string map.
 */
package com.selsator.crop;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Parcelable;

import java.io.IOException;
import java.util.HashMap;

public interface IImageList extends Parcelable {
	public void open(ContentResolver cr);
	public void deactivate();
	public boolean removeImage(IImage image);
	public boolean removeImageAt(int i);
	public int getImageIndex(IImage image);
	public IImage getImageForUri(Uri uri);
	public HashMap<String, String> getBucketIds() ;
	public boolean isEmpty();
	public void close();
	public IImage getImageAt(int i);
	public int getCount();
	public void checkThumbnail(int i) throws IOException;
}
