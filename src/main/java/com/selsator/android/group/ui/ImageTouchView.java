/*
 * Handles the whole gesture in onTouchEvent. DOWN and MOVE track the finger and whether it has
 * passed the touch slop, and UP chooses between a click, zooming in and returning to the fitted
 * matrix. After every event the matrix is applied, and while zoomed the parent is told not to
 * intercept touches. keepInside clamps the picture after each drag or zoom.
 */
package com.selsator.android.group.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Picture view for systems without multi-touch (below SDK 7): a double tap zooms to twice the
 * fitted size and back, and one finger drags the zoomed picture. A single tap is a click.
 */
public class ImageTouchView extends ImageView {

	private static final float ZOOM = 2f;
	private static final long DOUBLE_TAP_TIME = 300;

	private int displayW;
	private int displayH;
	private Matrix matrix = new Matrix();
	private Matrix fitMatrix = new Matrix();
	private boolean zoomed;
	private boolean moved;
	private float startX, startY, lastX, lastY;
	private long lastUpTime;
	private int touchSlop;

	public ImageTouchView(Context context, int displayW, int displayH) {
		super(context);
		this.displayW = displayW;
		this.displayH = displayH;
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		// Runs on the first touch only. The fitted matrix is captured before the scale type
		// changes, so switching to MATRIX does not move the picture.
		if (getScaleType() != ScaleType.MATRIX) {
			fitMatrix.set(getImageMatrix());
			matrix.set(fitMatrix);
			setScaleType(ScaleType.MATRIX);
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = lastX = event.getX();
			startY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Once the finger passes the slop from its DOWN point, moved stays true for the rest
			// of the gesture.
			if (Math.abs(event.getX() - startX) > touchSlop || Math.abs(event.getY() - startY) > touchSlop) {
				moved = true;
			}
			if (moved && zoomed) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				keepInside();
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				long now = event.getEventTime();
				// Two still releases less than 300 ms apart form a double tap, for example ups at
				// 1000 and 1200 ms. The first of these has already fired performClick.
				if (now - lastUpTime < DOUBLE_TAP_TIME) {
					if (zoomed) {
						matrix.set(fitMatrix);
					} else {
						// Zooms about the tap point, and keepInside then centres the picture or
						// pulls an edge back to the view border.
						matrix.postScale(ZOOM, ZOOM, event.getX(), event.getY());
						keepInside();
					}
					zoomed = !zoomed;
					// Reset to 0 so that a third quick tap starts a new pair instead of toggling
					// again.
					lastUpTime = 0;
				} else {
					lastUpTime = now;
					performClick();
				}
			}
			break;
		default:
			break;
		}
		setImageMatrix(matrix);
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(zoomed);
		}
		return true;
	}

	private void keepInside() {
		Drawable d = getDrawable();
		float[] v = new float[9];
		matrix.getValues(v);
		float w = d.getIntrinsicWidth() * v[Matrix.MSCALE_X];
		float h = d.getIntrinsicHeight() * v[Matrix.MSCALE_Y];
		int viewW = getWidth() > 0 ? getWidth() : displayW;
		int viewH = getHeight() > 0 ? getHeight() : displayH;
		float dx = 0, dy = 0;
		if (w <= viewW) {
			dx = (viewW - w) / 2 - v[Matrix.MTRANS_X];
		} else if (v[Matrix.MTRANS_X] > 0) {
			dx = -v[Matrix.MTRANS_X];
		} else if (v[Matrix.MTRANS_X] + w < viewW) {
			dx = viewW - w - v[Matrix.MTRANS_X];
		}
		if (h <= viewH) {
			dy = (viewH - h) / 2 - v[Matrix.MTRANS_Y];
		} else if (v[Matrix.MTRANS_Y] > 0) {
			dy = -v[Matrix.MTRANS_Y];
		} else if (v[Matrix.MTRANS_Y] + h < viewH) {
			dy = viewH - h - v[Matrix.MTRANS_Y];
		}
		matrix.postTranslate(dx, dy);
	}
}
