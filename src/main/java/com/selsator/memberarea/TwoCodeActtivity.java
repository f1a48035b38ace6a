/*
 * Shows one member club's QR image and title from the MemberClubBean passed in the intent extras,
 * and saves that image to external storage on request. onCreate sets the layout, and initview
 * wires the header, back and save views, then reads the bean. The bean's qrc "tub" value goes both
 * to the image view and into urllString. Pressing save starts a thread that downloads urllString,
 * writes it with saveFile, then posts GETPIC_OK to the handler so a toast shows on the UI thread.
 * Any failure shows a toast through runOnUiThread instead.
 */
package com.selsator.memberarea;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.mgp.framework.utils.ScreenUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class TwoCodeActtivity extends Activity {
	/**
	 * The message code that the save thread sends and handleMessage matches; any other what value
	 * is ignored.
	 */
	private int GETPIC_OK = 1+290;
	public ImageView backImageView;
	public ImageView iv_twoCode;
	private MemberClubBean glofMemListviewBean;
	public Button saveButton;
	public TextView textView;
	private Bitmap bitmap;
	private Bitmap mCardBitmap;
	public TextView titiname;
	/**
	 * Set only in initview when extras exist, and read later by the save thread. If it is still
	 * null, creating the URL fails and the catch path shows the failure toast.
	 */
	private String urllString;
	/**
	 * saveFile appends the file name directly to this path, so the trailing slash is required.
	 */
	private static final String ALBUM_PATH = Environment .getExternalStorageDirectory() + "/hqgaoerfu_data/";
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myermaacttivity);
		initview();
	}

	private void initview() {
		titiname = (TextView) findViewById(R.id.header_name);
		titiname.setText(this.getResources().getString(R.string.TwoCodeActtivity));
		
		backImageView = (ImageView) findViewById(R.id.header_left_iv);
		backImageView.setOnClickListener(mClickListener);
		ScreenUtils.getScreenWidth(this);
		iv_twoCode = (ImageView) findViewById(R.id.iv_twoCode);
		textView = (TextView) findViewById(R.id.member_text);
		saveButton = (Button) findViewById(R.id.save_button);
		saveButton.setOnClickListener(mClickListener);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When extras exist, a MemberClubBean must be stored under this key, because the lines
			// below dereference it without a check.
			glofMemListviewBean= (MemberClubBean) bundle.getSerializable("glofMemListviewBean");
			// Shows the "tub" URL from the qrc JSON, which is the same value kept in urllString
			// for saving.
			ImageLoader.getInstance().displayImage(JSON.parseObject(glofMemListviewBean.qrc).getString("tub"), iv_twoCode);
			String titilename = glofMemListviewBean.title;
			textView.setText(titilename);
			
			urllString = JSON.parseObject(glofMemListviewBean.qrc).getString("tub");
			// String.valueOf turns a null URL into the text "null", so the log call itself never
			// fails.
			Log.e("访问图片地址为", new StringBuilder(String.valueOf(urllString)).toString());
		}

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.header_left_iv:
				finish();
				break;
			case R.id.save_button:

				// The network download and file write run off the UI thread. Results come back
				// through the handler or runOnUiThread, because toasts must be shown from the UI
				// thread.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							URL url = new URL(urllString);
							InputStream is = url.openStream();
							try {
							// If the data cannot be decoded, the bitmap is null, saveFile throws,
							// and the user sees the failure toast.
							bitmap = BitmapFactory.decodeStream(is);
							// Every save uses the same file name, so each save overwrites the
							// previous image.
							saveFile(bitmap, "leao.jpg");
							// The success message is sent only after saveFile returns without
							// throwing.
							handler.sendEmptyMessage(GETPIC_OK);
							} finally {
								// Closes the stream even when decoding or saving throws. An error
								// from close itself also lands in the catch below.
								is.close();
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Toasts must be shown from the UI thread
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toas("保存失败");
								}
							});
						}
					}
				}).start();

				break;

			default:
				break;
			}

		}
	};
	/**
	 * This handler is created on the UI thread when the activity is constructed, so handleMessage
	 * and its toast run there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == GETPIC_OK) {
				Toas("你的图片已保存到本地hqgaoerfu_data文件中,请查看");
			}
		}
	};
	
	/**
	 * mkdir creates only the last folder level. If the folder still doesn't exist,
	 * FileOutputStream throws and the IOException reaches the caller.
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream( new FileOutputStream(myCaptureFile));
		try {
			// Writes a JPEG at quality 100. Closing happens in finally, so the file handle is
			// released even if compress or flush throws.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}
	
	/**
	 * Shows a long toast, so callers on other threads must route through the handler or
	 * runOnUiThread.
	 */
	public void Toas(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
