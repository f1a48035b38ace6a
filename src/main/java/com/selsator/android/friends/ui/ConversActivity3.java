/*
 * Lets the user replace their album cover in one of three ways: a gallery pick or a camera shot
 * through PickBitmapActivity, or a choice from the server list in CoverListActivity. Each route
 * registers a one-shot broadcast receiver before it launches its screen. The picker's receiver
 * stores the bitmap in bm and sets bmPending, and onResume then writes that bitmap to a cache file
 * and uploads it. The list route only waits for CoverListActivity's CONVERS_SET_FILTER broadcast
 * and then closes this screen.
 */
package com.selsator.android.friends.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.PickBitmapActivity;
import com.selsator.android.friends.bean.CoverInfo;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.QueryUserInfoService;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.CommonUtil;

import java.io.File;

public class ConversActivity3 extends BaseActivity implements View.OnClickListener{

	// Intent Constants
	private static final int INTERNET_PIC = 1;
	private static final int ALBUM_PIC = 2;
	private boolean isLocaltion = false;

	private Button local, takePhoto, interNet;
	private LayoutInflater inflater;
	private CoverInfo coverInfo;
	private String imgPath;
	private ImageView title_left;
	private ImageView img;
	private int picWidth;
	/**
	 * Also read by the back button: while no bitmap has arrived, going back opens
	 * FriendsGroupStatusActivity.
	 */
	Bitmap bm;
	/**
	 * Set by returnLis on each delivery and cleared in onResume before the upload starts.
	 */
	private boolean bmPending;
	/**
	 * Non-null only while this screen waits for CONVERS_SET_FILTER; its own onReceive or onDestroy
	 * sets it back to null.
	 */
	private BroadcastReceiver coverReceiver;
	/**
	 * Registered on pickContext rather than always on this activity, so it has to be unregistered
	 * through that same context.
	 */
	private BroadcastReceiver pickReceiver;
	private Context pickContext;
	/**
	 * Created on first use by showDialog and reused for every later upload.
	 */
	private ProgressDialog dialog;
	@Override
	protected int setContentView() {
		return R.layout.friends_activity_convers;
	}

	@Override
	public void initView() {
		setTitle("更换相册封面");
		img = (ImageView) findViewById(R.id.img);
		local = (Button) findViewById(R.id.covers_btn_local_pics);
		takePhoto = (Button) findViewById(R.id.covers_btn_take_photo);
		interNet = (Button) findViewById(R.id.covers_btn_internet);
	}

	@Override
	public void setListener() {
		local.setOnClickListener(this);
		takePhoto.setOnClickListener(this);
		interNet.setOnClickListener(this);
		// Hands this activity to clickLeft_iv; the titleLeft_iv case in onClick then performs the
		// back action.
		clickLeft_iv(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 相册封面返回按钮 退出当前页面
		case R.id.titleLeft_iv:
			// With no picked bitmap, FriendsGroupStatusActivity is opened with an empty covers
			// extra before this screen closes; otherwise the screen just closes.
			if(bm==null){
				Intent intent=new Intent(ConversActivity3.this, FriendsGroupStatusActivity.class);
				intent.putExtra("covers", "");
				startActivity(intent);
				finish();
			}
			finish();
			break;
		case R.id.covers_btn_local_pics:
			// Gallery route passes INTERNET_PIC (1) as the picker's action code, while the camera
			// button passes 0.
			startPickBitmapActivity(ConversActivity3.this,ConversActivity3.INTERNET_PIC, true);
			break;
		case R.id.covers_btn_take_photo:
			startPickBitmapActivity(ConversActivity3.this,0, true);
			break;
		case R.id.covers_btn_internet:
			startSelectCover();
			break;
		default:
			break;
		}
	}

	// 启动设置相册封面界面
	private void startSelectCover() {
		// Drops a receiver left over from an earlier tap, so repeated taps never leave two
		// registered.
		if (coverReceiver != null) {
			unregisterReceiver(coverReceiver);
		}
		registerReceiver(coverReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// One-shot: it unregisters itself and clears the field, so onDestroy does not
				// unregister it a second time, which Android rejects with
				// IllegalArgumentException.
				context.unregisterReceiver(this);
				coverReceiver = null;
				finish();
			}
		}, new IntentFilter(CoverListActivity.CONVERS_SET_FILTER));
		// The receiver is registered before the list screen starts, so the broadcast cannot arrive
		// before anything is listening.
		Intent covers = new Intent(this, CoverListActivity.class);
		startActivity(covers);
	}
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The picker delivers its bitmap while it is on top, so the upload happens here when this
		// screen returns. bm is kept, but each picked bitmap is saved and uploaded only once.
		if(bm!=null && bmPending){
			bmPending = false;
			saveBitmap(bm);
		}
	}

	@Override
	protected void onDestroy() {
		// Each receiver that is still registered is released here, using the same context it was
		// registered on.
		if (coverReceiver != null) {
			unregisterReceiver(coverReceiver);
			coverReceiver = null;
		}
		if (pickReceiver != null) {
			pickContext.unregisterReceiver(pickReceiver);
			pickReceiver = null;
		}
		super.onDestroy();
	}
	/**
	 * Writes the bitmap to a JPEG in the cache and uploads that file. The progress dialog stays up
	 * until either callback dismisses it.
	 */
	private void saveBitmap(Bitmap bitmap) {
		showDialog("正在设置中...");
		String path = CommonUtil.getCacheDir(this);
		File dir = new File(path, "covers");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// A millisecond timestamp names the file, so each upload gets a fresh path under the
		// cache's covers folder.
		File pic = new File(dir, System.currentTimeMillis() + ".jpg");
		final String picPath = pic.getAbsolutePath();
		GroupUtils.writeBitmap(bitmap, picPath);

		QueryUserInfoService userInfoService = new QueryUserInfoService();
		System.out.println("图片路径:" + picPath);
		userInfoService.setCoverByUpdateImg(picPath, new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String url, int statusCode, String content) {
				disMissDialog();
				Toast.makeText(ConversActivity3.this, "设置成功", Toast.LENGTH_SHORT).show();
				// Caches the local file path, not a server URL, as the cover for the current
				// user's getTargetUid().
				LaijiaoliuApp.getUserInfoProvider().updateCovers(
						LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo()
								.getTargetUid(), picPath);
				finish();
			}

			@Override
			public void onFailure(String url, int statusCode) {
				// The screen stays open after a failure. Because bmPending is already false,
				// returning to this screen does not retry, and the user must pick again.
				disMissDialog();
				Toast.makeText(ConversActivity3.this, "设置失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Registers a one-shot receiver for the picker's result action and then starts
	 * PickBitmapActivity with the action code in what.
	 */
	public void startPickBitmapActivity(Context context, int what, boolean noCrop) {
		if (pickReceiver != null) {
			pickContext.unregisterReceiver(pickReceiver);
		}
		pickContext = context;
		// The receiver is registered before the picker starts, and the picker delivers its bitmap
		// while this screen is in the background.
		context.registerReceiver(pickReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				
				if (returnLis != null) {
					returnLis.setImg((Bitmap) intent
							.getParcelableExtra("PickBitmapActivity.INTENT_BITMAP"));
				}
				// Unregistering through the callback's context and nulling the field keeps
				// onDestroy from releasing it again.
				context.unregisterReceiver(this);
				pickReceiver = null;
			}
		}, new IntentFilter("com.foxfly.android.intent.action.INTENT_BITMAP_PICKED"));
		Intent intent = new Intent(context, PickBitmapActivity.class);
		intent.putExtra("PickBitmapActivity.INTENT_ACTION", what);
		// The extra receives the negation of noCrop, so the true that both click cases pass
		// arrives as false.
		intent.putExtra("INTENT_NO_CROP", !noCrop);
		context.startActivity(intent);
	}

	/**
	 * Bridges the receiver to this activity's state: it only records the bitmap and leaves the
	 * upload to onResume.
	 */
	private ReturnLis returnLis = new ReturnLis() {

		@Override
		public void setImg(Bitmap bitmap) {
			ConversActivity3.this.bm = bitmap;
			bmPending = true;
		}
	};

	private interface ReturnLis {
		public void setImg(Bitmap bitmap);
	}

	/**
	 * Builds a non-cancelable dialog once. Later calls only swap the message, and the dialog is
	 * shown only if it is hidden.
	 */
	private void showDialog(String str) {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(str);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setMessage(str);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void disMissDialog() {
		// Does nothing when the dialog was never built or is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
