/*
 * Scans a QR or bar code and returns its text. onResume opens the camera and starts the preview
 * once the preview surface exists. requestFrame then hands a single preview frame to a background
 * DecodeTask, and each failed frame asks for the next one, so at most one camera decode runs at a
 * time. A picture Uri, from the launching intent or from the gallery picker, is scaled down,
 * turned into RGB pixels and decoded the same way. The first result sets finished, closes the
 * camera and ends the activity with the text.
 */
package com.GalteVik.core;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.GalteVik.camera.OpenCameraManager;
import com.GalteVik.executor.AsyncTaskExecManager;
import com.GalteVik.executor.ResultHandler;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.mygolfs.R;
import com.util.Lg;

import java.io.IOException;
import java.io.InputStream;

/**
 * @description 扫描二维码/条形码: 摄像头预览的帧交给 zxing 解码, 一次一帧, 未识别就取下一帧;
 *              打不开摄像头时从相册选图片解码. 传入的 Intent data (图片 Uri) 也直接解码.
 *              识别后显示内容, 以 extra "result" 作为结果返回并关闭.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

  /**
   * Request code of the gallery pick; onActivityResult decodes only answers that carry it.
   */
  private static final int REQUEST_PICTURE = 1;

  private SurfaceView previewView;
  private TextView statusView;
  private TextView resultView;
  private Camera camera;
  /**
   * True between surfaceCreated and surfaceDestroyed; decides whether onResume can start the
   * preview at once or must wait for surfaceCreated.
   */
  private boolean hasSurface;
  /** a camera frame is being decoded */
  private boolean decoding;
  /**
   * Set once a code is found; after that, frames, late DecodeTask results and onResume do nothing.
   */
  private boolean finished;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.capture);
    previewView = (SurfaceView) findViewById(R.id.preview_view);
    statusView = (TextView) findViewById(R.id.status_view);
    resultView = (TextView) findViewById(R.id.result_view);
    findViewById(R.id.pick_picture_btn).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_PICTURE);
      }
    });
    // A Uri in the launching intent is decoded straight away, with or without a camera.
    if (getIntent().getData() != null) {
      decodePicture(getIntent().getData());
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // After a result the activity is finishing, so the camera is not opened again.
    if (finished) {
      return;
    }
    // A RuntimeException from opening and a null camera both end in the no-camera hint; the
    // picture button still works.
    try {
      camera = new OpenCameraManager().build().open();
    } catch (RuntimeException e) {
      Lg.e("CaptureActivity", "open camera: " + e);
      camera = null;
    }
    if (camera == null) {
      statusView.setText(R.string.capture_no_camera);
      return;
    }
    statusView.setText(R.string.capture_hint);
    // Turns the preview on screen to portrait; the frame bytes handed to the decoder keep the
    // camera's own orientation.
    camera.setDisplayOrientation(90);
    SurfaceHolder holder = previewView.getHolder();
    // A surface kept from before the pause can be used now; otherwise surfaceCreated starts the
    // preview when the surface appears.
    if (hasSurface) {
      startPreview(holder);
    } else {
      holder.addCallback(this);
    }
  }

  @Override
  protected void onPause() {
    closeCamera();
    // While a surface exists the callback stays, so surfaceDestroyed can clear hasSurface; without
    // a surface it is removed, since onResume adds it again.
    if (!hasSurface) {
      previewView.getHolder().removeCallback(this);
    }
    super.onPause();
  }

  private void closeCamera() {
    if (camera != null) {
      // The pending one-shot callback is cleared before release so no frame reaches a released
      // camera; nulling the field stops DecodeTask from asking for more frames.
      camera.setOneShotPreviewCallback(null);
      camera.stopPreview();
      camera.release();
      camera = null;
    }
  }

  private void startPreview(SurfaceHolder holder) {
    try {
      camera.setPreviewDisplay(holder);
    } catch (IOException e) {
      Lg.e("CaptureActivity", "preview display: " + e);
    }
    camera.startPreview();
    requestFrame();
  }

  /** the next preview frame goes to the decoder */
  private void requestFrame() {
    camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
      @Override
      public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame is dropped while a decode runs or after a result; a dropped frame requests no
        // follow-up, because the running decode asks for the next one.
        if (data == null || decoding || finished) {
          return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        decoding = true;
        // PlanarYUVLuminanceSource reads the first width × height bytes as luminance, which is the
        // Y plane in the default NV21 preview format, over the whole frame with no crop or
        // mirroring.
        decode(new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width,
            size.height, false), true);
      }
    });
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
      decodePicture(data.getData());
    }
  }

  private void decodePicture(Uri uri) {
    Bitmap bitmap = null;
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass reads only the size; the stream is opened again for the real decode because
      // the first one has been consumed.
      options.inJustDecodeBounds = true;
      InputStream in = getContentResolver().openInputStream(uri);
      BitmapFactory.decodeStream(in, null, options);
      in.close();
      int maxSide = Math.max(getResources().getDisplayMetrics().widthPixels,
          getResources().getDisplayMetrics().heightPixels);
      options.inSampleSize = 1;
      // Doubles the sample size as long as halving once more still leaves the long side at least
      // the screen's long side. Example: a 4000×3000 picture on a 1920 screen gives 4000/2 = 2000
      // ≥ 1920, so the size becomes 2; then 4000/4 = 1000 < 1920 stops the loop, and the picture
      // decodes at 2000×1500.
      while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
        options.inSampleSize *= 2;
      }
      options.inJustDecodeBounds = false;
      in = getContentResolver().openInputStream(uri);
      bitmap = BitmapFactory.decodeStream(in, null, options);
      in.close();
    } catch (IOException e) {
      Lg.e("CaptureActivity", "read picture: " + e);
    }
    // A picture that cannot be read or decoded shows the not-found hint.
    if (bitmap == null) {
      statusView.setText(R.string.capture_not_found);
      return;
    }
    int width = bitmap.getWidth();
    int height = bitmap.getHeight();
    int[] pixels = new int[width * height];
    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    decode(new RGBLuminanceSource(width, height, pixels), false);
  }

  private void decode(LuminanceSource source, boolean fromCamera) {
    new AsyncTaskExecManager().build().execute(new DecodeTask(fromCamera), source);
  }

  private void handleDecode(Result rawResult) {
    // finished is set first so a DecodeTask still running returns without giving a second result.
    finished = true;
    closeCamera();
    ResultHandler resultHandler = new ResultHandler(ResultParser.parseResult(rawResult));
    statusView.setText(R.string.capture_success);
    resultView.setText(resultHandler.getDisplayContents());
    // The caller gets the raw text under "result"; the screen shows the parsed display contents.
    setResult(RESULT_OK, new Intent().putExtra("result", rawResult.getText()));
    finish();
  }

  @Override
  public void surfaceCreated(SurfaceHolder holder) {
    if (!hasSurface) {
      hasSurface = true;
      if (camera != null) {
        startPreview(holder);
      }
    }
  }

  @Override
  public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    // the preview keeps the camera's size
  }

  @Override
  public void surfaceDestroyed(SurfaceHolder holder) {
    hasSurface = false;
  }

  /** decodes one frame or picture off the UI thread; null when no code is found */
  private class DecodeTask extends AsyncTask<LuminanceSource, Void, Result> {

    private final boolean fromCamera;

    DecodeTask(boolean fromCamera) {
      this.fromCamera = fromCamera;
    }

    @Override
    protected Result doInBackground(LuminanceSource... sources) {
      try {
        // Only the first source is used; NotFoundException becomes null, which means no code was
        // found.
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(sources[0])));
      } catch (NotFoundException e) {
        return null;
      }
    }

    @Override
    protected void onPostExecute(Result result) {
      // Only camera tasks clear decoding, so a picture decode that finishes does not release a
      // camera decode still in flight.
      if (fromCamera) {
        decoding = false;
      }
      if (finished) {
        return;
      }
      if (result != null) {
        handleDecode(result);
      } else if (fromCamera) {
        // A closed camera, after onPause, gets no new frame request; onResume starts a fresh loop.
        if (camera != null) {
          requestFrame();
        }
      } else {
        statusView.setText(R.string.capture_not_found);
      }
    }
  }
}
