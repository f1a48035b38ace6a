/*
 * Lists comments, each with the poster's name and avatar, a formatted time, optional text and an
 * optional voice clip. getView fills recycled rows through a ViewHolder and wires the clip label
 * to playAudio. playAudio stops a clip that is playing; otherwise it plays the clip from a local
 * cache folder, or downloads it there first. The adapter keeps a single mediaPlayer field and a
 * single download task for all rows, and falls back to MyAudioTrack when MediaPlayer cannot play a
 * file.
 */
package com.selsator.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.service.MyAudioTrack;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.Md5Encode;
import com.selsator.home.adapter.BaseAdapter;
import com.selsator.task.DownloadAudioTask;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.ScreenUtils;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class PinlunAdapter extends BaseAdapter<Object> {

	/**
	 * After construction this holds the caller's list itself, so addMoreDate appends to that same
	 * list object.
	 */
	private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
	private Context context;
	private DownloadAudioTask downloadAudioService;
	private MyAudioTrack mAudioTrack;
	private File externalFolder;
	private File download;
	private MediaPlayer mediaPlayer;

	private DisplayImageOptions options;

	public PinlunAdapter(Context context, List<VideoBean> listCompanyObj) {
		// 构造方法

		this.listCompanyObj = listCompanyObj;
		this.context = context;
		// Avatars are scaled to the full screen width; the 0 height passed along is not used by
		// display.
		int scrrenWidth = ScreenUtils.getScreenWidth(context);
		options = new DisplayImageOptions.Builder()
				.displayer(new MyDisPlay(scrrenWidth, 0)).cacheInMemory()
				.build();

	}

	public void addMoreDate(List<VideoBean> listMoreDate) {

		this.listCompanyObj.addAll(listMoreDate);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.listCompanyObj.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class MyDisPlay implements BitmapDisplayer {
		private int newHeight;
		private int newWidth;

		public MyDisPlay(int newWidth, int newHeight) {
			this.newHeight = newHeight;
			this.newWidth = newWidth;
		}

		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView,
				LoadedFrom lf) {
			// Only newWidth is passed to the scaler; the scaled bitmap, not the original, is shown
			// and returned.
			Bitmap bitp = ImageUtil.scaleImg(bitmap, this.newWidth);
			imageView.setImageBitmap(bitp);
			return bitp;
		}
	}

	public class ViewHolder {
		public ImageView company_logo_iv;
		public TextView timeTextView;
		public TextView pinmessageTextView;
		public TextView usenameTextView;
		public TextView yuyinTextView;
		public VideoBean pinBean;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 初始化和显示数据
		ViewHolder holder;
		if (convertView == null) { // 如果缓存View为空，则创建一个ViewHolder来存放各个子控件
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pin_company, null);
			holder.company_logo_iv = (ImageView) convertView
					.findViewById(R.id.selsator_img_usericon);
			holder.timeTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_month);
			holder.pinmessageTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_message);
			holder.usenameTextView = (TextView) convertView
					.findViewById(R.id.selsator_speak_day);
			holder.yuyinTextView = (TextView) convertView
					.findViewById(R.id.ping_tv_audiotime1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.pinBean = listCompanyObj.get(position);

		holder.usenameTextView
				.setText(listCompanyObj.get(position).displayName);// 获取用户名
		ImageDisplayer.load(holder.company_logo_iv,
				listCompanyObj.get(position).myLogo, options, null);// 获取头像

		String time = DateUtil.Times(listCompanyObj.get(position).createTime);// 获取时间
		Log.e("log", "-----time----" + time);
		holder.timeTextView.setText(time);
		// A field holding the string "null" hides its view; any other value, an empty one
		// included, shows it.
		if (!listCompanyObj.get(position).content.equals("null")) {
			holder.pinmessageTextView.setVisibility(View.VISIBLE);
			holder.pinmessageTextView
					.setText(listCompanyObj.get(position).content);
		} else {
			holder.pinmessageTextView.setVisibility(View.GONE);
		}
		if (!listCompanyObj.get(position).audioId.equals("null")) {
			holder.yuyinTextView.setVisibility(View.VISIBLE);
			holder.yuyinTextView
					.setText(listCompanyObj.get(position).annotations);
		} else {
			holder.yuyinTextView.setVisibility(View.GONE);
		}

		// 点击播放语音
		holder.yuyinTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on every bind and looks up audioId by the captured
				// position, so it plays the clip of the comment this row was last bound to.
				playAudio(v, listCompanyObj.get(position).audioId);
			}
		});
		return convertView;

	}

	/**
	 * A tap while a clip is playing only stops it. Otherwise the clip is looked up under
	 * golf_audio in external storage, with the MD5 of audioId as the file name, so a clip already
	 * cached plays without a download.
	 */
	private void playAudio(final View v, final String audioId) {
		if (this.mediaPlayer != null) { // 当前已经在播放语音，则停止播放
			// Any exception from these checks is printed, and the method goes on to start
			// playback.
			try {
				if (this.mediaPlayer.isPlaying()) {
					this.mediaPlayer.stop();
					this.mediaPlayer.release();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The storage folder is looked up once and kept; if it is null, nothing is played or
		// downloaded.
		if (this.externalFolder == null) {
			this.externalFolder = LaijiaoliuApp.getInstance()
					.getExternalStorageDirectory();
		}
		if (externalFolder != null) {
			if (download == null)
				download = new File(externalFolder, "golf_audio");// 下载
			try {
				// forceMkdir creates the folder and any missing parents; a failure is only
				// printed, and the existence check below then finds no file.
				FileUtils.forceMkdir(download);
			} catch (IOException e) {
				e.printStackTrace();
			}
			File audioFile = new File(download, Md5Encode.getMD5(audioId));
			if (audioFile.exists()) {
				playAudio(audioFile, v);// 播放音频
			} else if (this.downloadAudioService == null
					|| this.downloadAudioService.getStatus() != AsyncTask.Status.RUNNING) {
				// A tap while a download is running is ignored, so at most one task runs at a
				// time; a finished task is replaced by a new one.
				this.downloadAudioService = new DownloadAudioTask(context,
						audioId, audioFile) {

					@Override
					protected Void doInBackground(Void... arg0) {
						super.doInBackground(arg0);
						// Playback starts in doInBackground right after the parent's download, so
						// it runs on the task's worker thread rather than the UI thread.
						PinlunAdapter.this.playAudio(getAudioFile(), v);
						return null;
					}
				};

				try {
					this.downloadAudioService.execute();
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Creates a new MediaPlayer and MyAudioTrack for each clip, overwriting the fields, and
	 * prepares the file synchronously from its descriptor.
	 */
	private void playAudio(File audioFile, final View v) {
		this.mediaPlayer = new MediaPlayer();
		this.mAudioTrack = new MyAudioTrack(context);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(audioFile);
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(fis.getFD());
			this.mediaPlayer.prepare();
			this.mediaPlayer.setLooping(false);
			this.mediaPlayer.start();// 播放
			// Closing the stream after setDataSource is allowed, because MediaPlayer does not need
			// the caller's descriptor once that call returns.
			fis.close();
			// The listener releases the player when the clip ends, but the field keeps its
			// reference.
			this.mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {

							PinlunAdapter.this.mediaPlayer.release();
						}
					});
		} catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
			// On any failure the player is released and cleared, and the same file goes to
			// MyAudioTrack instead.
			this.mediaPlayer.release();
			this.mediaPlayer = null;

			this.mAudioTrack.play(audioFile);
		}
	}
}
