/*
 * Composes a new friend-circle post and uploads it through ActionService.sendSpeak. Pictures
 * collect in the static imageInfos list, which PicAdapter draws and LargePicACT reads and may
 * shrink. Voice clips are recorded into audioInfos one at a time, with recordPath marking a
 * recording in progress. The record button toggles between start and stop, the two visibility rows
 * set isOpen, and the title-bar send button gathers paths and durations into parallel lists for
 * the request, then closes the screen with RESULT_OK on success.
 */
package com.selsator.android.friends.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.android.activity.PickBitmapActivity;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.ActionService;
import com.selsator.android.group.LargePicACT;
import com.selsator.android.group.model.AudioInfo;
import com.selsator.android.group.model.ImageInfo;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.group.util.MyMediaPlayer;
import com.selsator.android.group.util.MyMediaRecorder;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.CommonUtil;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 发表动态: text, up to nine pictures (camera or album; a tap opens LargePicACT, which can delete
 * one) and up to three voice clips, public or partial, posted to the friend circle. imageInfos is
 * shared with LargePicACT.
 */
public class AddStatuActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static so LargePicACT can read and remove entries by position; initView clears it so each
	 * new screen starts with no pictures.
	 */
	public static List<ImageInfo> imageInfos = new ArrayList<ImageInfo>();

	private static final int MAX_PICS = 9;
	private static final int MAX_AUDIOS = 3;
	/**
	 * Request codes for onActivityResult: camera capture, album pick and the large-picture viewer.
	 */
	private static final int PHOTO_PIC = 1;
	private static final int ALBUM_PIC = 2;
	private static final int LARGE_PIC = 3;

	private EditText content;
	private GridView picGrid;
	private PicAdapter picAdapter;
	private Button recordBtn;
	private LinearLayout audioLayout;
	private ImageView publickImageView;
	private ImageView partRelImageView;
	private SelectPicPopupWindow menuWindow;
	private ProgressDialog dialog;

	/** 1 public, 2 partial. */
	private int isOpen = 1;
	private List<AudioInfo> audioInfos = new ArrayList<AudioInfo>();
	private MyMediaRecorder recorder = new MyMediaRecorder();
	private MyMediaPlayer player = new MyMediaPlayer();
	/** The clip being recorded, or null. */
	private String recordPath;

	@Override
	protected int setContentView() {
		return R.layout.friends_activity_addstatu;
	}

	@Override
	public void initView() {
		setTitle(getString(R.string.friend_add_statu));
		imageInfos.clear();
		content = (EditText) findViewById(R.id.friends_addstatu_et_content);
		picGrid = (GridView) findViewById(R.id.friends_addstatu_gv_pics);
		recordBtn = (Button) findViewById(R.id.friends_addstatu_btn_record);
		audioLayout = (LinearLayout) findViewById(R.id.friends_addstatu_audios);
		publickImageView = (ImageView) findViewById(R.id.image_publicity);
		partRelImageView = (ImageView) findViewById(R.id.image_part);
		picAdapter = new PicAdapter();
		picGrid.setAdapter(picAdapter);
	}

	@Override
	public void setListener() {
		clickRight_tv(R.string.add_topic_send_btn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		recordBtn.setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rel_publicity)).setOnClickListener(this);
		((RelativeLayout) findViewById(R.id.rel_part)).setOnClickListener(this);
		picGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions below the picture count are pictures and open the viewer at that
				// index; the one past them is PicAdapter's add cell, which offers camera or album.
				if (position < imageInfos.size()) {
					Intent intent = new Intent(AddStatuActivity.this, LargePicACT.class);
					intent.putExtra("position", position);
					startActivityForResult(intent, LARGE_PIC);
				} else {
					menuWindow = new SelectPicPopupWindow(AddStatuActivity.this, popItemClick, "拍照", "相册");
					menuWindow.showAtLocation((View) findViewById(R.id.friends_addstatu_layout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	private View.OnClickListener popItemClick = new View.OnClickListener() {
		public void onClick(View v) {
			menuWindow.dismiss();
			if (v.getId() == R.id.btn_take_photo) {
				GroupUtils.startImageCapture(AddStatuActivity.this, PHOTO_PIC);
			} else if (v.getId() == R.id.btn_pick_photo) {
				GroupUtils.gotoSysPic(AddStatuActivity.this, ALBUM_PIC);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends_addstatu_btn_record:
			// recordPath doubles as the recording state: null means idle, so this tap starts a
			// clip; otherwise it stops the one in progress.
			if (recordPath == null) {
				// The limit is checked only when starting, and clips join audioInfos only when
				// stopped, so at most three finished clips exist.
				if (audioInfos.size() >= MAX_AUDIOS) {
					WidgetUtil.ToastMessage(this, "最多" + MAX_AUDIOS + "段语音");
					return;
				}
				// Any clip being played back is stopped before recording starts.
				player.stop();
				recordPath = recorder.recorderStart(this);
				recordBtn.setText(R.string.friend_record_stop);
			} else {
				recorder.recorderOver();
				AudioInfo audio = new AudioInfo();
				audio.path = recordPath;
				// The duration is measured from the finished file by the player and kept as text,
				// since it is both shown in the row and sent as the audioTime field.
				audio.setDuringTime(String.valueOf(player.getDuration(recordPath)));
				audioInfos.add(audio);
				recordPath = null;
				recordBtn.setText(R.string.friend_record);
				showAudios();
			}
			break;
		case R.id.rel_publicity:
			publickImageView.setVisibility(View.VISIBLE);
			partRelImageView.setVisibility(View.GONE);
			isOpen = 1;
			break;
		case R.id.rel_part:
			publickImageView.setVisibility(View.GONE);
			partRelImageView.setVisibility(View.VISIBLE);
			isOpen = 2;
			break;
		default:
			break;
		}
	}

	/**
	 * One row per clip: a tap plays or stops it, a long press deletes it.
	 */
	private void showAudios() {
		// Rebuilds every row from audioInfos; called after each add or delete, so each row's
		// listeners refer to a current list entry.
		audioLayout.removeAllViews();
		for (final AudioInfo audio : audioInfos) {
			final TextView row = (TextView) View.inflate(this, R.layout.friends_addstatu_audio_item, null);
			row.setText(audio.getDuringTime() + "''");
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					player.play(audio.path, new MyMediaPlayer.PlayerCompletionListener() {
						public void onStart() {
							row.setSelected(true);
						}

						public void onCompletion() {
							row.setSelected(false);
							row.setText(audio.getDuringTime() + "''");
						}

						public void onError() {
							row.setSelected(false);
							WidgetUtil.ToastMessage(AddStatuActivity.this, "播放失败");
						}

						public void proccess(float currentTime) {
							row.setText((int) currentTime + "/" + audio.getDuringTime() + "''");
						}
					});
				}
			});
			row.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Gives the player this clip's path before deleteStop, then deletes the file,
					// drops the entry and redraws the rows.
					player.deleteId = audio.path;
					player.deleteStop();
					new File(audio.path).delete();
					audioInfos.remove(audio);
					showAudios();
					return true;
				}
			});
			audioLayout.addView(row);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == LARGE_PIC) {
			// The viewer reports has_del when it removed an entry from the shared imageInfos; only
			// then does the grid need redrawing, since the list itself was already changed there.
			if (data != null && data.getBooleanExtra("has_del", false)) {
				picAdapter.notifyDataSetChanged();
			}
		} else if (requestCode == ALBUM_PIC && resultCode == RESULT_OK && data != null) {
			Uri uri = data.getData();
			addPic(GroupUtils.uriToPath(this, uri));
		} else if (requestCode == PHOTO_PIC) {
			// The camera result is read from a fixed camera.jpg in the cache directory; it is
			// copied to a name made from the current time and then deleted, so the next capture
			// cannot overwrite a picture already added. Without that file nothing is added.
			File file = new File(CommonUtil.getCacheDir(this), "camera.jpg");
			if (file.exists()) {
				File baseDir = new File(CommonUtil.getCacheDir(this), "camera");
				if (!baseDir.exists()) {
					baseDir.mkdirs();
				}
				File toFile = new File(baseDir, System.currentTimeMillis() + ".jpg");
				try {
					FileInputStream in = new FileInputStream(file);
					try {
						FileOutputStream out = new FileOutputStream(toFile);
						try {
							IoUtils.copyStream(in, out);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					file.delete();
					addPic(toFile.getAbsolutePath());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void addPic(String path) {
		// A null path shows a toast and adds nothing to the list.
		if (path == null) {
			WidgetUtil.ToastMessage(this, "选择图片失败");
			return;
		}
		ImageInfo info = new ImageInfo();
		info.picPath = path;
		imageInfos.add(info);
		picAdapter.notifyDataSetChanged();
	}

	private void send() {
		// The text is trimmed, passed through FilterTex and trimmed again; the post is refused
		// only when text, pictures and finished clips are all empty.
		String text = GolfTextUtil.FilterTex(this, content.getText().toString().trim()).toString().trim();
		if (TextUtils.isEmpty(text) && imageInfos.isEmpty() && audioInfos.isEmpty()) {
			WidgetUtil.ToastMessage(this, "内容不能为空");
			return;
		}
		// A recording still running is finished through the same handler as the stop tap, which
		// adds it to audioInfos before the lists are built.
		if (recordPath != null) {
			onClick(recordBtn);
		}
		List<String> pics = new ArrayList<String>();
		for (ImageInfo info : imageInfos) {
			pics.add(info.picPath);
		}
		List<String> audios = new ArrayList<String>();
		List<String> times = new ArrayList<String>();
		for (AudioInfo audio : audioInfos) {
			audios.add(audio.path);
			times.add(audio.getDuringTime());
		}
		// The send button stays disabled while the request runs and is enabled again only on
		// failure, so one tap sends one post.
		getRight_tv().setClickable(false);
		showProgress();
		new ActionService().sendSpeak(text, isOpen, pics, audios, times, new AsyncHttpClient.OnResponseHandler() {
			@Override
			public void onSuccess(String statusLine, int statusCode, String body) {
				dismissProgress();
				WidgetUtil.ToastMessage(AddStatuActivity.this, "发表成功");
				// RESULT_OK makes FriendsGroupStatusActivity reload its feed.
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				dismissProgress();
				getRight_tv().setClickable(true);
				WidgetUtil.ToastMessage(AddStatuActivity.this, "发表失败");
			}
		});
	}

	private void showProgress() {
		// The dialog is made once and reused; it cannot be cancelled, so the screen stays until
		// the response arrives.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在发送中...");
			dialog.setCancelable(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A clip still being recorded when the screen closes is handed to delRecorder; finished
		// clips in audioInfos are left as they are.
		if (recordPath != null) {
			recorder.delRecorder(recordPath);
		}
		player.stop();
	}

	/**
	 * The pictures, then an "add" cell while fewer than nine.
	 */
	private class PicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// One extra add cell while below nine pictures; at nine the grid shows only the
			// pictures, e.g. 3 pictures give 4 cells and 9 give 9.
			return imageInfos.size() < MAX_PICS ? imageInfos.size() + 1 : MAX_PICS;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView img = (ImageView) (convertView != null ? convertView
					: View.inflate(AddStatuActivity.this, R.layout.friends_addstatu_pic_item, null));
			if (position < imageInfos.size()) {
				// Each bind decodes the file again through resampleImage with 200 as its size
				// argument.
				Bitmap bitmap = PickBitmapActivity.resampleImage(imageInfos.get(position).picPath, 200);
				img.setImageBitmap(bitmap);
			} else {
				img.setImageResource(R.drawable.group_item_group_member_add);
			}
			return img;
		}
	}
}
