package com.sina.mgp.universalimageloader.core.process;

import android.graphics.Bitmap;

/**
 * 用于对Bitmap进行处理
 * 
 */
public interface BitmapProcessor {
	/**
	 * 处理
	 * @param bmp 待处理的bitmap
	 * @return 处理后的bitmap
	 */
	public Bitmap process(Bitmap bmp);
}
