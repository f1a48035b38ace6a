/*
 * Loads the picture through PickBitmapActivity.resampleImage with MAX_DIM, hands it to the inner
 * CropView, and returns CropView's cut when OK is pressed. A failed load cancels at once. CropView
 * keeps its frame in bitmap pixels and maps it to the screen through the scale and offsets set in
 * onSizeChanged. Touch movement is therefore divided by scale, and drawing multiplies by it.
 */
package com.selsator.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.selsator.android.activity.PickBitmapActivity;
import com.mygolfs.R;

/**
 * 裁剪: shows the picture of "image-path" with a frame of the "aspectX":"aspectY" ratio. The frame
 * moves with a finger and resizes from its lower right corner. OK returns the framed part, scaled
 * to "outputX" x "outputY", as a Bitmap in the "data" extra.
 */
public class CropImageActivity extends Activity {

	private static final int MAX_DIM = 1024;

	private CropView cropView;
	private int outputX, outputY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		Intent intent = getIntent();
		Bitmap bitmap = PickBitmapActivity.resampleImage(intent.getStringExtra("image-path"), MAX_DIM);
		// If the picture cannot be loaded, the screen returns RESULT_CANCELED without showing
		// anything.
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// A missing outputX or outputY reads as 0, which leaves the cut at its own size (see
		// getCropped).
		outputX = intent.getIntExtra("outputX", 0);
		outputY = intent.getIntExtra("outputY", 0);
		cropView = new CropView(this, bitmap, intent.getIntExtra("aspectX", 1), intent.getIntExtra("aspectY", 1));
		((FrameLayout) findViewById(R.id.crop_frame)).addView(cropView);
		findViewById(R.id.crop_cancel_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.crop_ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				// The Bitmap is carried inside the result Intent as a Parcelable.
				data.putExtra("data", cropView.getCropped(outputX, outputY));
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}

	/**
	 * Draws the picture fitted to the view, dims everything outside the frame, and moves or
	 * resizes the frame by touch.
	 */
	static class CropView extends View {
		/**
		 * Half-size of the grab area around the lower right corner, in screen px. It is also the
		 * smallest frame width, in bitmap px.
		 */
		private static final float TOUCH_CORNER = 40f;

		private final Bitmap bitmap;
		private final float aspect;
		/** The frame, in bitmap pixels. */
		private final RectF crop = new RectF();
		private final Paint dimPaint = new Paint();
		private final Paint framePaint = new Paint();
		private float scale, left, top;
		private float lastX, lastY;
		private boolean resizing;

		CropView(Context context, Bitmap bitmap, int aspectX, int aspectY) {
			super(context);
			this.bitmap = bitmap;
			// If either aspect part is zero or negative, the frame falls back to a square.
			this.aspect = aspectX > 0 && aspectY > 0 ? (float) aspectX / aspectY : 1f;
			// Example: a 1000x500 bitmap with aspect 1 gives w=800 and h=800, which exceeds 400.
			// So h=400, w=400, and the frame is (300,50)-(700,450).
			float w = bitmap.getWidth() * 0.8f;
			float h = w / aspect;
			if (h > bitmap.getHeight() * 0.8f) {
				h = bitmap.getHeight() * 0.8f;
				w = h * aspect;
			}
			crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, (bitmap.getWidth() + w) / 2,
					(bitmap.getHeight() + h) / 2);
			// Semi-transparent black dims the picture outside the frame.
			dimPaint.setColor(0x99000000);
			framePaint.setColor(Color.WHITE);
			framePaint.setStyle(Paint.Style.STROKE);
			framePaint.setStrokeWidth(3f);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// Fits the bitmap inside the view, keeping its proportions, and centres it. A 1000x500
			// bitmap in a 500x500 view gives scale 0.5, left 0 and top 125.
			scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
			left = (w - bitmap.getWidth() * scale) / 2;
			top = (h - bitmap.getHeight() * scale) / 2;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			RectF image = new RectF(left, top, left + bitmap.getWidth() * scale, top + bitmap.getHeight() * scale);
			canvas.drawBitmap(bitmap, null, image, null);
			RectF frame = new RectF(left + crop.left * scale, top + crop.top * scale, left + crop.right * scale,
					top + crop.bottom * scale);
			// Four bands cover the image around the frame: full width above and below it, then
			// left and right of it between the frame's top and bottom.
			canvas.drawRect(image.left, image.top, image.right, frame.top, dimPaint);
			canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, dimPaint);
			canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, dimPaint);
			canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, dimPaint);
			canvas.drawRect(frame, framePaint);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Before the first layout, scale is 0 and the deltas below divide by it, so touches
			// are ignored.
			if (scale == 0) {
				return false;
			}
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				// A press within TOUCH_CORNER of the frame's on-screen lower right corner starts a
				// resize; a press anywhere else drags.
				resizing = Math.abs(lastX - (left + crop.right * scale)) < TOUCH_CORNER
						&& Math.abs(lastY - (top + crop.bottom * scale)) < TOUCH_CORNER;
				return true;
			case MotionEvent.ACTION_MOVE:
				// Screen movement becomes bitmap pixels. lastX and lastY advance on each event, so
				// every step applies only the change since the previous one.
				float dx = (event.getX() - lastX) / scale;
				float dy = (event.getY() - lastY) / scale;
				lastX = event.getX();
				lastY = event.getY();
				if (resizing) {
					resize(dx);
				} else {
					move(dx, dy);
				}
				invalidate();
				return true;
			default:
				return true;
			}
		}

		private void move(float dx, float dy) {
			// Clamps so the frame stays inside the bitmap; with the frame at left 0, any leftward
			// dx becomes 0.
			dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
			dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
			crop.offset(dx, dy);
		}

		private void resize(float dx) {
			// Only horizontal movement resizes, and height follows from the aspect. Width stays at
			// least TOUCH_CORNER and at most the distance to the bitmap's right edge.
			float w = Math.max(crop.width() + dx, TOUCH_CORNER);
			w = Math.min(w, bitmap.getWidth() - crop.left);
			float h = w / aspect;
			// If that height passes the bitmap's bottom, height is cut to fit and width is
			// recomputed to keep the ratio.
			if (crop.top + h > bitmap.getHeight()) {
				h = bitmap.getHeight() - crop.top;
				w = h * aspect;
			}
			crop.right = crop.left + w;
			crop.bottom = crop.top + h;
		}

		Bitmap getCropped(int outputX, int outputY) {
			// Rounded to whole pixels. Width and height are clamped to stay inside the bitmap and
			// be at least 1, as createBitmap requires.
			int x = Math.round(crop.left);
			int y = Math.round(crop.top);
			Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, Math.max(1, Math.min(Math.round(crop.width()), bitmap.getWidth() - x)),
					Math.max(1, Math.min(Math.round(crop.height()), bitmap.getHeight() - y)));
			// Scaled only when both output sizes are positive, and without regard to the frame's
			// ratio; a 200x100 output from a square frame stretches it.
			if (outputX > 0 && outputY > 0) {
				return Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
			}
			return cropped;
		}
	}
}
