/*
 * Gets a bitmap from the gallery or the camera, optionally crops it, and hands it to the rest of
 * the app as a broadcast limited to this package. onCreate reads the action and crop extras and
 * starts a picker or camera activity under a request code. onActivityResult routes on that code:
 * either to CropImageActivity, which comes back as REQUEST_CROP_IMAGE, or to resampleImage at 720
 * px. Either way the result ends in sendPickedBitmapBroadcast, which finishes the activity. For
 * camera capture, currentPhotoFile must be set in onCreate, because onActivityResult reads it.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.selsator.crop.CropImageActivity;
import com.selsator.ui.utils.WidgetUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class PickBitmapActivity extends Activity {

	public static final String INTENT_BITMAP = "PickBitmapActivity.INTENT_BITMAP";

	public static final String INTENT_BITMAP_PICKED = "com.foxfly.android.intent.action.INTENT_BITMAP_PICKED";

	public static final String INTENT_ACTION = "PickBitmapActivity.INTENT_ACTION";

	public static final String INTENT_NO_CROP = "INTENT_NO_CROP";

	public static final String INTENT_WEIBO_IMAGE = "PickBitmapActivity.INTENT_WEIBO_IMAGE";

	public static final int REQUEST_CAPTURE_IMAGE = 0;

	public static final int REQUEST_SELECT_IMAGE = 1;

	public static final int REQUEST_INITIAL_CAPTURE_IMAGE = 3;

	public static final int REQUEST_INITIAL_GALLERY_IMAGE = 4;

	private static final int REQUEST_CROP_IMAGE = 2;

	private static final int BEST_IMAGE_WIDTH = 400;

	/**
	 * Taken from the INTENT_NO_CROP extra as it stands: a missing extra or true means the crop
	 * path, and only an explicit false skips cropping.
	 */
	private boolean needCrop;

	public static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
	public File currentPhotoFile;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log", "-------------------" + this.getClass());
		// The default 0 equals REQUEST_CAPTURE_IMAGE, so an intent without INTENT_ACTION opens the
		// camera.
		int action = getIntent().getIntExtra(INTENT_ACTION, 0);

		needCrop = getIntent().getBooleanExtra(INTENT_NO_CROP, true);
		try {
			if (action == REQUEST_SELECT_IMAGE) { // 如果是选择
				if (needCrop) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, REQUEST_SELECT_IMAGE);
				} else {
					Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
					intent.setType("image/*");
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_INITIAL_GALLERY_IMAGE);
				}
			} else if (action == REQUEST_CAPTURE_IMAGE) { // 如果是拍照
				PHOTO_DIR.mkdirs();// 创建照片的存储目录
				// Kept in a field because the camera writes to this file and onActivityResult
				// reads it back for both capture request codes.
				currentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);// 拍照
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhotoFile));// 图像保存到指定的Uri中
				if (needCrop) {
					startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
				} else {
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQUEST_INITIAL_CAPTURE_IMAGE);
				}

			}
		} catch (ActivityNotFoundException e) {
			WidgetUtil.ToastMessage(PickBitmapActivity.this, "Activity not found exception.");
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_CANCELED) {
			finish();
		} else if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_SELECT_IMAGE) {
				// The media provider's DATA column is tried first; if the query yields no cursor,
				// the raw URI path is used instead.
				String path = getPath(data.getData());
				Log.e("图片地址**111***", "path:" + path);
				if (path==null) {
					path = data.getData().getPath();
				}
				launchCropActivity(path);
			} else if (requestCode == REQUEST_CAPTURE_IMAGE) {
				String path = Uri.fromFile(currentPhotoFile).getPath();
				Log.e("图片地址**222***", "path:" + path);
				launchCropActivity(path);
			} else if (requestCode == REQUEST_CROP_IMAGE) { // 如果是裁剪
				// The crop activity was started with return-data, so the cropped bitmap comes back
				// as the "data" parcelable extra.
				sendPickedBitmapBroadcast((Bitmap) data.getParcelableExtra("data"));
			}  else if (requestCode==REQUEST_INITIAL_CAPTURE_IMAGE){
				// Both no-crop routes shrink the image so its longer side is at most 720 px; a
				// null result becomes a failure toast in sendPickedBitmapBroadcast.
				Bitmap resampleImage = resampleImage(currentPhotoFile.getPath(), 720);
				sendPickedBitmapBroadcast(resampleImage);
			}else if (requestCode==REQUEST_INITIAL_GALLERY_IMAGE){
				Bitmap resampleImage = resampleImage(getRealPathFromURI(this, data.getData()), 720);
				sendPickedBitmapBroadcast(resampleImage);
			}
		}
	}
	/**
	 * 根据给定的文件路径及期望的最大尺寸，返回对应的Bitmap对象。
	 */
     public static Bitmap resampleImage(String filePath, int maxDim) {
         Options bfo = new BitmapFactory.Options();
         // A bounds-only decode fills outWidth and outHeight without allocating pixels, so the
         // sample size can be chosen before the real decode.
         bfo.inJustDecodeBounds = true;
         BitmapFactory.decodeFile(filePath, bfo);

         Options optsDownSample = new BitmapFactory.Options();
         // Example with maxDim 720: a 3000x2000 file gets sample size 4 and decodes to about
         // 750x500.
         optsDownSample.inSampleSize = getClosestResampleSize(bfo.outWidth, bfo.outHeight, maxDim);

         Bitmap bmpt = null;
         try {
             bmpt = BitmapFactory.decodeFile(filePath, optsDownSample);
             if (bmpt == null) {
                 return null;
             }
         }
         catch (Throwable t) {
             // Any decode error, including running out of memory, gives null instead of
             // propagating.
             return null;
         }

         Matrix m = new Matrix();

         // Continuing the example, 750x500 exceeds 720, so the scale is 720/750 = 0.96, giving
         // 720x480; images already within the limit keep an identity matrix.
         if (bmpt.getWidth() > maxDim || bmpt.getHeight() > maxDim) {
             Options optsScale = getResampling(bmpt.getWidth(), bmpt.getHeight(), maxDim);
             m.postScale((float)optsScale.outWidth /(float)bmpt.getWidth(), (float)optsScale.outHeight /(float)bmpt.getHeight());
         }

         Bitmap b2 = Bitmap.createBitmap(bmpt, 0, 0, bmpt.getWidth(), bmpt.getHeight(), m, true);
         return b2;
     }

     // 采样倍数取能使采样后长边不小于maxDim的最大值，至少为1
     public static int getClosestResampleSize(int cx, int cy, int maxDim)
     {
         // The loop counts upward until resample * maxDim passes the longer side, then steps back
         // one, giving the largest factor whose result is still at least maxDim long.
         int max = Math.max(cx, cy);

         int resample;
         for (resample = 1; resample < Integer.MAX_VALUE; resample++) {
             if (resample * maxDim > max) {
                 resample--;
                 break;
             }
         }

         // When maxDim already exceeds the longer side (e.g. 500x300 with 720), the loop stops at
         // 1 and decrements to 0, so the value is clamped back to 1.
         if (resample <= 0) {
             resample = 1;
         }
         return resample;
     }

     /**
      * Scales the longer side to exactly max while keeping the aspect ratio; a square uses the
      * width. The Options object only carries the rounded target width and height.
      */
     public static Options getResampling(int cx, int cy, int max)
     {
         Options bfo = new BitmapFactory.Options();

         float scaleVal = 1.0f;

         if (cx > cy) {
             scaleVal = (float)max / (float)cx;
         }
         else if (cy > cx) {
             scaleVal = (float)max / (float)cy;
         }
         else {
             scaleVal = (float)max / (float)cx;
         }

         // Adding 0.5 before truncation rounds to the nearest pixel: 500 * 0.96 = 480.0 gives 480.
         bfo.outWidth = (int)((float)cx * scaleVal + 0.5f);
         bfo.outHeight = (int)((float)cy * scaleVal + 0.5f);
         return bfo;
     }

	/**
	 * Asks for a square 1:1 crop scaled to 400x400, returned inline so the REQUEST_CROP_IMAGE
	 * branch can read it.
	 */
	private void launchCropActivity(String path) {
		Intent intent = new Intent(this, CropImageActivity.class);// 裁剪
		intent.putExtra("image-path", path);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", BEST_IMAGE_WIDTH);
		intent.putExtra("outputY", BEST_IMAGE_WIDTH);
		intent.putExtra("return-data", true);
		intent.putExtra("scale", "true");
		startActivityForResult(intent, REQUEST_CROP_IMAGE);
	}

	private void sendPickedBitmapBroadcast(Bitmap b) {
		if (b != null) {
			Intent intent = new Intent(INTENT_BITMAP_PICKED);
			// setPackage keeps the broadcast inside this app's own receivers.
			intent.setPackage(getPackageName());
			intent.putExtra(INTENT_BITMAP, b);
			sendBroadcast(intent);
		} else {
			WidgetUtil.ToastMessage(PickBitmapActivity.this, "图片加载失败!");
		}
		// Finishes whether or not a bitmap arrived, so the picker never stays on screen after a
		// result.
		finish();
	}

	/**
	 * Unlike getPath, this method turns every failure (no cursor, no row, missing column) into
	 * null, which then reaches resampleImage.
	 */
	public static String getRealPathFromURI(Activity context, Uri contentUri) {
		String ret = null;
		try {
			// file: URIs already hold the filesystem path, so no provider query is made for them.
			if (StringUtils.equals(contentUri.getScheme(), "file")) {
				ret = contentUri.getPath();
			} else {
				String[] proj = {MediaStore.Images.Media.DATA};
				Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				ret = cursor.getString(column_index);
			}
		} catch (Exception e) {
			ret = null;
		}
		return ret;
	}

	private String getPath(Uri uri) {
		String[] projection = {MediaStore.Images.Media.DATA};
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			return cursor.getString(column_index);
		}
		return null;
	}

	/**
	 * The name has second precision, so two captures within the same second get the same file
	 * name.
	 */
	public static String getPhotoFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
		return dateFormat.format(date) + ".jpg";
	}
}
