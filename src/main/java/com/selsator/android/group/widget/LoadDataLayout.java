/*
 * Runs a frame animation inside the loading view while loading is shown. The image is found by its
 * id name inside the loading view, cached, and its background is started as an AnimationDrawable.
 * mShouldStartAnimationDrawable makes start and stop alternate, so repeated loadding calls don't
 * restart the animation and stop acts only after a start.
 */
package com.selsator.android.group.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

public class LoadDataLayout extends AbstractLoadDataLayout {
	private AnimationDrawable animationDrawable;
	private ImageView loaddingImg;
	/**
	 * This name is resolved at runtime through getId, so it must match an id resource in the app
	 * package.
	 */
	private String animationId = "public_loadding";

	private boolean mShouldStartAnimationDrawable = true;

	public LoadDataLayout(Context context) {
		super(context);
	}

	public LoadDataLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LoadDataLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoaddingId(String loaddingId) {
		this.animationId = loaddingId;

	}

	@Override
	public void abstractStartLoadding() {
		if (getLoadingView() != null) {
			// Once cached, later changes to animationId have no effect.
			if (loaddingImg == null) {
				loaddingImg = (ImageView) getLoadingView().findViewById(getId(animationId));
			}
			if (loaddingImg == null) {
				throw new RuntimeException(
						"default loaddingId is sinasdk_mgp_loadding ,can't find loaddingView, please set loaddingId ");
			}
			// The image background must be an AnimationDrawable, or this cast throws
			// ClassCastException.
			animationDrawable = (AnimationDrawable) loaddingImg.getBackground();
			// start AnimationDrawable if needed
			if (mShouldStartAnimationDrawable) {
				Log.d("test", "start");
				animationDrawable.start();
				mShouldStartAnimationDrawable = false;
			}
			
		}
	}
	
	/**
	 * getIdentifier returns 0 when no id with this name exists.
	 */
	public int getId(String name) {
		return getResources().getIdentifier(name, "id", getContext().getPackageName());
	}

	@Override
	public void abstractStopLoadding() {
		// stop AnimationDrawable if it is running
		if (animationDrawable != null) {
			Log.d("test", "stop");
			if (!mShouldStartAnimationDrawable) {
				animationDrawable.stop();
				// Resetting the flag lets the next loadding call start the animation again.
				mShouldStartAnimationDrawable = true;
			}
		}
	}

}
