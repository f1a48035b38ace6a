package com.sina.mgp.sdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * 按目标大小解码和缩放图片: FIT 整张放进目标框, CROP 铺满目标框并裁掉多出的部分
 */
public class ImageUtil {

	public enum ScalingLogic {
		FIT, CROP
	}

	public static Bitmap decodeFile(String path, int dstWidth, int dstHeight, ScalingLogic logic) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, dstWidth, dstHeight, logic);
		return BitmapFactory.decodeFile(path, options);
	}

	private static int sampleSize(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
		if (srcWidth <= 0 || srcHeight <= 0 || dstWidth <= 0 || dstHeight <= 0) {
			return 1;
		}
		float srcAspect = (float) srcWidth / srcHeight;
		float dstAspect = (float) dstWidth / dstHeight;
		boolean byWidth = logic == ScalingLogic.FIT ? srcAspect > dstAspect : srcAspect <= dstAspect;
		return Math.max(1, byWidth ? srcWidth / dstWidth : srcHeight / dstHeight);
	}

	public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
		int w = src.getWidth(), h = src.getHeight();
		float srcAspect = (float) w / h;
		float dstAspect = (float) dstWidth / dstHeight;
		Rect srcRect = new Rect(0, 0, w, h);
		Rect dstRect = new Rect(0, 0, dstWidth, dstHeight);
		if (logic == ScalingLogic.CROP) {
			if (srcAspect > dstAspect) {
				int cw = (int) (h * dstAspect);
				srcRect = new Rect((w - cw) / 2, 0, (w - cw) / 2 + cw, h);
			} else {
				int ch = (int) (w / dstAspect);
				srcRect = new Rect(0, (h - ch) / 2, w, (h - ch) / 2 + ch);
			}
		} else if (srcAspect > dstAspect) {
			dstRect = new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
		} else {
			dstRect = new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
		}
		Bitmap out = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** 解码并缩放到目标框内 (FIT) 或铺满目标框 (CROP) */
	public static Bitmap imageOption(String path, int dstWidth, int dstHeight, ScalingLogic logic) {
		Bitmap decoded = decodeFile(path, dstWidth, dstHeight, logic);
		if (decoded == null) {
			return null;
		}
		if (decoded.getWidth() <= dstWidth && decoded.getHeight() <= dstHeight && logic == ScalingLogic.FIT) {
			return decoded;
		}
		return createScaledBitmap(decoded, dstWidth, dstHeight, logic);
	}
}
