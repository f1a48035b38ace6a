/* Stand-in for com.ant.liao.GifView: shows the image resource it is given; an animated GIF plays in a loop. */
package com.ant.liao;

import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

	private Movie mMovie;
	private long mMovieStart;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setGifImage(int resId) {
		mMovie = null;
		InputStream in = getResources().openRawResource(resId);
		try {
			Movie movie = Movie.decodeStream(in);
			if (movie != null && movie.duration() > 0) {
				mMovie = movie;
				mMovieStart = 0;
				setImageDrawable(null);
				setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		} finally {
			try {
				in.close();
			} catch (IOException ignored) {
			}
		}
		if (mMovie == null) {
			setImageResource(resId);
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mMovie == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(resolveSize(mMovie.width() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(mMovie.height() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mMovie == null) {
			super.onDraw(canvas);
			return;
		}
		long now = SystemClock.uptimeMillis();
		if (mMovieStart == 0) {
			mMovieStart = now;
		}
		mMovie.setTime((int) ((now - mMovieStart) % mMovie.duration()));
		mMovie.draw(canvas, getPaddingLeft(), getPaddingTop());
		postInvalidateOnAnimation();
	}
}
