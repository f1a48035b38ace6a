package com.selsator.android.widget;

import android.graphics.Bitmap;

/**
 * Receives the bitmap that PickBitmapActivity broadcast (null when nothing was picked).
 */
public interface OnBitmapPickedListener {

	void onPicked(Bitmap bitmap);
}
