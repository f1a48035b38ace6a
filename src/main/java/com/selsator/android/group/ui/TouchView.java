/*
 * onTouchEvent runs a small state machine. DOWN saves the matrix and starts DRAG, and a second
 * finger more than 10 px away switches to ZOOM around the fingers' midpoint. Each MOVE rebuilds
 * the matrix from savedMatrix plus the total offset or spread since that point, so rounding errors
 * do not add up. After every event keepInside clamps the picture, and the parent learns whether it
 * may intercept. minScale, the fitted scale read by toMatrixMode, is both the threshold for
 * dragging and the floor for zooming.
 */
package com.selsator.android.group.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * Picture view with two-finger zoom and one-finger drag (multi-touch, SDK 7 and up). The picture
 * starts as the ImageView lays it out; zoom stays between that fitted size and four times it. A tap
 * without movement is a click.
 */
public class TouchView extends ImageView {

	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final float MAX_ZOOM = 4f;

	private int displayW;
	private int displayH;
	private Matrix matrix = new Matrix();
	private Matrix savedMatrix = new Matrix();
	private PointF start = new PointF();
	private PointF mid = new PointF();
	private float oldDist = 1f;
	/**
	 * Holds 0 until the first touch sets it from the laid-out matrix.
	 */
	private float minScale = 0f;
	private int mode = NONE;
	private boolean moved;
	private int touchSlop;

	public TouchView(Context context, int displayW, int displayH) {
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
		toMatrixMode();
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// A spread of 10 px or less is ignored, which keeps a near-zero oldDist out of the
			// later ratio.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				mode = ZOOM;
				// Pinching counts as movement, so lifting the fingers afterwards never fires a
				// click.
				moved = true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				float dx = event.getX() - start.x;
				float dy = event.getY() - start.y;
				if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
					moved = true;
				}
				// Dragging pans only when zoomed past the fitted scale. At the fitted size the
				// parent stays free to intercept the swipe.
				if (moved && getScale() > minScale) {
					matrix.set(savedMatrix);
					matrix.postTranslate(dx, dy);
				}
			} else if (mode == ZOOM) {
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// Example: with a fitted scale of 0.5 and a saved scale of 1.5, a spread from
					// 100 to 200 px gives a target of 3.0. That exceeds 0.5 × 4 = 2.0, so scale
					// becomes 2.0 / 1.5 ≈ 1.33 and the picture ends at 2.0.
					float scale = newDist / oldDist;
					float target = getScale(savedMatrix) * scale;
					if (target < minScale) {
						scale = minScale / getScale(savedMatrix);
					} else if (target > minScale * MAX_ZOOM) {
						scale = minScale * MAX_ZOOM / getScale(savedMatrix);
					}
					matrix.postScale(scale, scale, mid.x, mid.y);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			mode = NONE;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting one of two fingers ends the gesture, and the remaining finger does not drag
			// until the next DOWN.
			mode = NONE;
			break;
		default:
			break;
		}
		keepInside();
		setImageMatrix(matrix);
		// While zoomed the pager must not take the drag.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(mode == ZOOM || getScale() > minScale);
		}
		return true;
	}

	/**
	 * Switches to a matrix taken from the current layout, so the first touch does not move the
	 * picture.
	 */
	private void toMatrixMode() {
		if (getScaleType() != ScaleType.MATRIX) {
			matrix.set(getImageMatrix());
			// Taken before the scale type changes, while getImageMatrix still holds the fitted
			// layout.
			minScale = getScale(matrix);
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
	}

	/**
	 * Centres a picture smaller than the screen and keeps the edges of a larger one on screen.
	 */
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
			// Example: in a view 1080 wide, a picture 540 wide with its left edge at 100 gets dx =
			// 270 - 100 = 170, which centres it.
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

	private float getScale() {
		return getScale(matrix);
	}

	private static float getScale(Matrix m) {
		float[] v = new float[9];
		m.getValues(v);
		return v[Matrix.MSCALE_X];
	}

	private static float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
