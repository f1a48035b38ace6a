package com.torranex.ui;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sina.mgp.sdk.ImageDisplayer;

/**
 * One picture of the photo pager, fitted to the screen; two fingers zoom it (1x to 4x) and one
 * finger moves a zoomed picture.
 */
public class PhotoViewFragment extends Fragment {
	private static final float MAX_SCALE = 4f;
	private ImageView imageView;
	private Matrix matrix = new Matrix();
	private float scale = 1f;
	private float lastX, lastY;

	public PhotoViewFragment() {
	}

	public PhotoViewFragment(String url) {
		Bundle args = new Bundle();
		args.putString("url", url);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageView = new ImageView(getActivity());
		scale = 1f;
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ImageDisplayer.load(imageView, getArguments().getString("url"));
		final ScaleGestureDetector detector = new ScaleGestureDetector(getActivity(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector d) {
						float factor = d.getScaleFactor();
						float next = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
						factor = next / scale;
						scale = next;
						startMatrix();
						matrix.postScale(factor, factor, d.getFocusX(), d.getFocusY());
						keepInside();
						return true;
					}
				});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				switch (event.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					lastX = event.getX();
					lastY = event.getY();
					break;
				case MotionEvent.ACTION_POINTER_UP:
					int keep = event.getActionIndex() == 0 ? 1 : 0;
					lastX = event.getX(keep);
					lastY = event.getY(keep);
					break;
				case MotionEvent.ACTION_MOVE:
					if (scale > 1f && event.getPointerCount() == 1 && !detector.isInProgress()) {
						matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
						keepInside();
					}
					lastX = event.getX();
					lastY = event.getY();
					break;
				}
				// A picture at its fitted size leaves the swipe to the pager.
				v.getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
				return true;
			}
		});
		return imageView;
	}

	/** Switches from the fitted scale type to the matrix, starting from the fitted picture. */
	private void startMatrix() {
		if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
			matrix.set(imageView.getImageMatrix());
			imageView.setScaleType(ImageView.ScaleType.MATRIX);
		}
	}

	/** Keeps a zoomed picture covering the view and a small one centred. */
	private void keepInside() {
		Drawable d = imageView.getDrawable();
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rect);
			float w = imageView.getWidth(), h = imageView.getHeight();
			float dx = rect.width() <= w ? (w - rect.width()) / 2 - rect.left
					: Math.min(0, -rect.left) + Math.max(0, w - rect.right);
			float dy = rect.height() <= h ? (h - rect.height()) / 2 - rect.top
					: Math.min(0, -rect.top) + Math.max(0, h - rect.bottom);
			matrix.postTranslate(dx, dy);
		}
		imageView.setImageMatrix(matrix);
	}
}
