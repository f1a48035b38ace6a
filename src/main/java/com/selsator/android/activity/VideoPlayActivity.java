/*
 * Plays the local video named by the "PATH" extra and uploads it as a multipart post with the
 * typed text and, when one can be made, a JPEG frame. publish builds the parameters, thumbnail
 * writes the frame to the cache directory, and the response handler closes the progress dialog
 * before deciding the outcome. Only a JSON body whose "msg" is "success" counts as published and
 * closes the screen. Every other outcome shows a failure toast and leaves the screen open, so the
 * user can publish again. onDestroy stops playback.
 */
package com.selsator.android.activity;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.MediaController;
import android.widget.VideoView;

import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The video recorded or picked on LineTeachMainActiviry ("PATH", a file path): plays it, takes a
 * text and publishes both as a new post of the online teaching feed.
 */
public class VideoPlayActivity extends BaseActivity {

	private String path;
	private VideoView videoView;
	private EditText contentEditText;

	@Override
	protected int setContentView() {
		return R.layout.videoplayactivity;
	}

	@Override
	public void initView() {
		setTitle(R.string.video_publish_title);
		// The path is read once here and used by the player, the upload and the thumbnail.
		path = getIntent().getStringExtra("PATH");
		videoView = (VideoView) findViewById(R.id.video_play_view);
		contentEditText = (EditText) findViewById(R.id.video_content_et);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(path);
		videoView.start();
	}

	@Override
	public void setListener() {
		clickRight_tv(R.string.video_publish, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				publish();
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	private void publish() {
		RequestParams params = new RequestParams();
		// The text is trimmed, and no check is made before sending, so an empty text is sent as
		// "".
		params.put("content", contentEditText.getText().toString().trim());
		try {
			// RequestParams.put with a File throws FileNotFoundException for a missing file. The
			// catch then returns before the dialog is shown, so no request is made and no dialog
			// is left open.
			params.put("videoFile", new File(path));
			// A failed thumbnail only drops the picFile part; the video is still sent.
			File picFile = thumbnail();
			if (picFile != null) {
				params.put("picFile", picFile);
			}
		} catch (FileNotFoundException e) {
			WidgetUtil.ToastMessage(this, "视频文件不存在!");
			return;
		}
		// The dialog opens only once the parameters are complete, and both response callbacks
		// close it.
		showDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		client.post("https://api.service.example/server_api/golflimit/addSpeak", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeDialog();
				try {
					// If the body is not JSON, the exception lands in the catch. If "msg" is
					// missing, optString gives "". Either way control reaches the failure toast
					// below.
					if (new JSONObject(new String(responseBody)).optString("msg").equals("success")) {
						WidgetUtil.ToastMessage(VideoPlayActivity.this, "发布成功!");
						// LineTeachMainActiviry reloads its feed in onResume.
						finish();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				WidgetUtil.ToastMessage(VideoPlayActivity.this, "发布失败!");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				closeDialog();
				WidgetUtil.ToastMessage(VideoPlayActivity.this, "发布失败!");
			}
		});
	}

	/**
	 * The post's picture: a frame of the video as a JPEG in the cache directory.
	 */
	private File thumbnail() {
		// Returns null when no frame can be read, and then the post goes without a picture.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		// The name is the current time in milliseconds, so each publish writes a new file.
		File file = new File(getCacheDir(), System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			// A write error also yields null, so publish simply omits the picture.
			return null;
		}
		return file;
	}

	@Override
	protected void onDestroy() {
		// Guarded in case initView never ran and the view was not found.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
