/*
 * Adapts a list of chat messages to a list view. Each message becomes a left row (direction
 * "from") or a right row, showing a date separator, an image, a voice clip, a gif sticker, or text
 * with emoticons, along with an avatar and a name. Click listeners open images, play voice clips
 * and open member profiles. Voice clips are cached on external storage under the MD5 of their link
 * and downloaded first when absent. Long presses open an options menu that forwards, copies,
 * deletes or clears messages. Deletes and clears act locally when a circle id is set, or through
 * the server otherwise. Callers fill the list and the partner's identity through the setters
 * before rows are bound.
 */
package com.selsator.android.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.android.activity.ShaerRelationShipActivity;
import com.selsator.android.group.GroupManageActivity;
import com.selsator.android.group.UsersInstance;
import com.selsator.android.group.model.ImageBean;
import com.selsator.android.model.ForwardMessageInfo;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.FileUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.task.DeleteMessageAllTask;
import com.selsator.task.DownloadAudioTask;
import com.selsator.task.TaskManager;
import com.selsator.type.MessageInfo;
import com.selsator.type.UserInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.torranex.ui.PhotoViewActivity;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class MessageListAdapter extends BaseAdapter {

	/**
	 * View type ids returned by getItemViewType; they must stay within 0..getViewTypeCount()-1.
	 */
	private final int MESSAGE_FROM = 0;
	private final int MESSAGE_TO = 1;
	/**
	 * Loader for message images, set up in the constructor with a placeholder and a 120 by 120
	 * limit; avatars use the application-wide loader instead.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * The most recently created player; playAudio replaces it, while pause and the voice click
	 * handler stop and release it.
	 */
	private MediaPlayer mediaPlayer;
	private CallBacToMessageListActivity mCallback;
	private Context mContext;
	private AnimationDrawable animationDrawable;
	private List<MessageInfo> mMsgList;
	/**
	 * External storage root and its "inteluck_audio" subfolder, resolved on the first voice click
	 * and then reused.
	 */
	private File externalFolder;
	private File download;

	/**
	 * -1 means unset; a circle id other than -1 switches deletion, clearing and avatar clicks to
	 * circle behaviour.
	 */
	private int mUserId = -1;
	private int mCircleId = -1;
	private int mIdentityId;
	private String mUserName;
	private String mUserLogo;
	private String mAboutme;

	/**
	 * Collects every download task started by a voice click.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Icon of the row whose clip is playing, so a later click can restore its static image.
	 */
	private ImageView mAudioImageView;
	/**
	 * A new download starts only when this is null or not RUNNING, so at most one download runs at
	 * a time.
	 */
	private DownloadAudioTask downloadAudioTask;

	/**
	 * for computing a hash for resources.
	 */
	private MessageDigest digest;

	/**
	 * the size of the md5 cache.
	 */
	public static final int MD5_CACHE_CAPACITY = 50;

	/**
	 * Access-ordered map (third argument true), so get moves an entry to the end and
	 * removeEldestEntry drops the least recently used entry once there are more than 50. It is
	 * static and shared by every adapter; writes lock the map.
	 */
	private static final LinkedHashMap<String, String> md5Dictionary = new LinkedHashMap<String, String>(
			MD5_CACHE_CAPACITY, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > MD5_CACHE_CAPACITY;
		}
	};

	/**
	 * Stack frame 0 is this method itself, so index 1 names its caller; the class, method and line
	 * string is used in debug log lines.
	 */
	public static String getMethonInfo() {
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		int currentIndex = 1;
		sb.append("class:---- ").append(stacks[currentIndex].getClassName())
				.append("; 方法名:--- ").append(stacks[currentIndex].getMethodName())
				.append("; 行数:--- ")
				.append(stacks[currentIndex].getLineNumber());
		return sb.toString();

	}

	/**
	 * Creates the image loader, starts with an empty list and obtains the MD5 digest, throwing
	 * RuntimeException if MD5 is unavailable.
	 */
	public MessageListAdapter(Context context) {
		mContext = context;

		finalBitmap = FinalBitmap.create(mContext);
		finalBitmap.configLoadingImage(R.drawable.default_icon);
		finalBitmap.configBitmapMaxWidth(120);
		finalBitmap.configBitmapMaxHeight(120);

		mMsgList = new ArrayList<MessageInfo>();
		initializeMd5sum();

	}

	/**
	 * Keeps the caller's list by reference; later clear, add and remove calls here also change
	 * that list.
	 */
	public void setmessageList(List<MessageInfo> mMsgList) {
		Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
		this.mMsgList = mMsgList;
		notifyDataSetChanged();
	}

	/**
	 * Clears the stored list in place, so a list passed to setmessageList is emptied too.
	 */
	public void clearMessageList() {
		if (this.mMsgList != null) {
			this.mMsgList.clear();
			notifyDataSetChanged();
		}

	}

	public int getCount() {
		return mMsgList.size();
	}

	/**
	 * getView and the listeners read mMsgList directly rather than going through getItem or
	 * getItemId.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Removes the first element equal to the given message and redraws.
	 */
	private void removeItem(MessageInfo ms) {
		mMsgList.remove(ms);
		notifyDataSetChanged();
	}

	private void clear() {
		mMsgList.clear();
		notifyDataSetChanged();
	}

	/**
	 * Binds one row. A recycled view is reused only when it shows the same direction, otherwise
	 * the left or right layout is inflated. The row is then filled as a date separator or as a
	 * message with avatar, name and optional time.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageInfo msg = mMsgList.get(position);

		ViewHolder holder;
		View rowView;

		// The direction check keeps a left row from being rebound to an outgoing message, or the
		// reverse.
		if (convertView != null
				&& ((ViewHolder) convertView.getTag()).direction.equals(msg
						.getDirection())) {
			rowView = convertView;
			holder = (ViewHolder) rowView.getTag();
		} else {
			holder = new ViewHolder();
			// Only "from" is incoming (left layout, isMe false); every other direction uses the
			// right layout.
			if (msg.getDirection().compareTo("from") == 0) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				rowView = View.inflate(mContext, R.layout.message_item_left,
						null);
				holder.isMe = false;
			} else {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				rowView = View.inflate(mContext, R.layout.message_item_right,
						null);
				holder.isMe = true;
			}
			holder.textBody = (TextView) rowView
					.findViewById(R.id.msg_item_body);
			holder.message_item_content = (LinearLayout) rowView
					.findViewById(R.id.msg_item_content);
			holder.textTime = (TextView) rowView.findViewById(R.id.msg_item_time);
			holder.textUserName = (TextView) rowView.findViewById(R.id.user_name);
			holder.imageBody = (ImageView) rowView
					.findViewById(R.id.msg_item_image);
			holder.leftRegion = (LinearLayout) rowView
					.findViewById(R.id.left_region);
			holder.userImage = (ImageView) rowView.findViewById(R.id.user_image);
			holder.audio = (LinearLayout) rowView.findViewById(R.id.left_audio);
			holder.audioImageView = (ImageView) rowView
					.findViewById(R.id.left_audio_image_view);
			holder.audioDuration = (TextView) rowView
					.findViewById(R.id.left_time_text);
			holder.gifView = (GifView) rowView.findViewById(R.id.gif_view);
			// Stored so the next reuse of this view can compare directions.
			holder.direction = msg.getDirection();
			rowView.setTag(holder);
		}

		/**
		 * 显示消息
		 */
		if (msg.getBody().startsWith("@__header__@")) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			holder.textTime.setVisibility(View.VISIBLE);
			holder.textTime.setText(msg.getBody().replace("@__header__@", ""));
			holder.message_item_content.setVisibility(View.GONE);//隐藏内容和图标
			holder.userImage.setVisibility(View.GONE);
		} else {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			holder.message_item_content.setVisibility(View.VISIBLE);
			holder.userImage.setVisibility(View.VISIBLE);
			// Listeners are rebuilt on every bind so they capture this position's message, not the
			// one a recycled view showed before.
			holder.leftRegion.setOnClickListener(new OnTypeLetterClickListener(msg,holder.audioImageView,holder.isMe));
			holder.leftRegion.setOnLongClickListener(new OnTypeLetterLongClickListener(msg));
			holder.textBody.setOnLongClickListener(new OnTypeLetterLongClickListener(msg));
				// An image link wins over an audio link, which wins over text. Each branch sets
				// the visibility of all content views because a recycled view keeps the previous
				// state.
				if (!TextUtils.isEmpty(msg.getImageLink())) {//如果是图片
					Log.e("log", "----图片----getMethonInfo()---" + getMethonInfo());
					holder.imageBody.setVisibility(View.VISIBLE);
					holder.textBody.setVisibility(View.GONE);
					holder.audio.setVisibility(View.GONE);
					finalBitmap.display(holder.imageBody, msg.getImageLink());//显示图片
					holder.leftRegion.setVisibility(View.VISIBLE);
					holder.gifView.setVisibility(View.GONE);
				} else if (!TextUtils.isEmpty(msg.getAudioLink())) {//如果是语音
					Log.e("log", "---语音-----getMethonInfo()----" + getMethonInfo());
					holder.audio.setVisibility(View.VISIBLE);
					holder.imageBody.setVisibility(View.GONE);
					holder.textBody.setVisibility(View.GONE);
					// Duration is inserted into the time_format string resource as the voice time
					// in text form.
					holder.audioDuration.setText(String.format(mContext.getString(R.string.time_format),String.valueOf(msg.getChatVoiceTime())));//设置语音时间
					holder.leftRegion.setVisibility(View.VISIBLE);
					holder.gifView.setVisibility(View.GONE);
				} else {//如果是文字、表情
					holder.imageBody.setVisibility(View.GONE);
					holder.textBody.setVisibility(View.VISIBLE);
					holder.audio.setVisibility(View.GONE);
					StringBuilder username = new StringBuilder("");
					// A body naming a gif resource shows the GifView and hides the bubble region,
					// so the gif gets its own click and long-press listeners.
					if (FileUtil.isGif(mContext, msg.getBody())) {//如果是gif动画
						holder.gifView.setVisibility(View.VISIBLE);
						holder.gifView.setGifImage(FileUtil.getGifResource(mContext,msg.getBody()));
						holder.leftRegion.setVisibility(View.GONE);
						holder.gifView.setOnClickListener(new OnTypeLetterClickListener(msg,holder.audioImageView, holder.isMe));
						holder.gifView.setOnLongClickListener(new OnTypeLetterLongClickListener(msg));
					} else {//不是gif动画
						holder.gifView.setVisibility(View.GONE);
						holder.leftRegion.setVisibility(View.VISIBLE);
						// The name builder is empty, so this shows the body alone, with emoticon
						// codes turned into images by strToImage.
						holder.textBody.setText((FileUtil.strToImage(new StringBuilder(username.toString()).append(msg.getBody()).toString(),mContext)));//若果是文字，显示文字
					}
				}

  			// Own rows use the avatar and name cached in TextUtil statics, filled from the current
  			// identity the first time they are empty; display errors are only logged.
  			if (holder.isMe) {
				if (TextUtils.isEmpty(TextUtil.myHeadImaage)) {
					TextUtil.myHeadImaage = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity().getMyLogo();
				}
				if (TextUtils.isEmpty(TextUtil.myName)) {
					TextUtil.myName = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity().getDisplayName();
				}

				try {
					LaijiaoliuApp.finalBitmap.display(holder.userImage,TextUtil.myHeadImaage);
					holder.textUserName.setText(TextUtil.myName);
				} catch (Exception e) {
					Log.e("LaijiaoliuApp.finalBitmap");
					e.printStackTrace();
					Log.e("LaijiaoliuApp.finalBitmap");
				}
			} else {
				// Per-message logo and name override the adapter defaults. The logo falls back
				// when empty, but the name falls back only when null, so an empty name from the
				// message still wins.
				String logo = mUserLogo;
				if (!TextUtils.isEmpty(msg.getUserLogo())) {
					logo = msg.getUserLogo();
				}
				LaijiaoliuApp.finalBitmap.display(holder.userImage, logo);

				String nameString;
				if (msg.getUserName() != null) {
					nameString = msg.getUserName();
				} else {
					nameString = mUserName;
				}

				holder.textUserName.setText(nameString);
			}

			holder.userImage.setOnClickListener(new UserIconClick(msg,holder.isMe));
			holder.userImage.setOnLongClickListener(new UserIconLongClick(msg,holder.isMe));

			//显示消息聊天时间 相隔5分种显示一次
			if (position != 0 && !isShowDateText(msg, mMsgList.get(position - 1))) {
				holder.textTime.setVisibility(View.INVISIBLE);
			} else {
				String dateString = DateUtil.getMessageListShowDate(msg.getSendTime());
				holder.textTime.setVisibility(View.VISIBLE);
				holder.textTime.setText(dateString);
			}
		}


		return rowView;
	}

	/**
	 * Compares the send-time difference in milliseconds with the 300000 ms constant, strictly, so
	 * a gap of exactly five minutes hides the time. A null message on either side also hides it.
	 */
	private boolean isShowDateText(MessageInfo curMsg, MessageInfo preMsg) {
		if (curMsg != null && preMsg != null) {
			return (curMsg.getSendTime().getTime() - preMsg.getSendTime()
					.getTime()) > SECONDS_BETWEEN_MESSAGES;
		}
		return false;
	}

	public void setCircleId(int id) {
		this.mCircleId = id;
	}

	public void setUserId(int id) {
		this.mUserId = id;
	}

	public void setIdentityId(int identityId) {
		this.mIdentityId = identityId;
	}

	public void setUserLogo(String logo) {
		this.mUserLogo = logo;
	}

	public void setUserName(String name) {
		this.mUserName = name;
	}

	/**
	 * Appends to the end of the stored list and redraws.
	 */
	public void addMessage(MessageInfo msg) {
		Log.e("log", "----适配器中messageInfo------" + msg.toString());
		mMsgList.add(msg);
		notifyDataSetChanged();
	}

	/**
	 * The value is in milliseconds: 5 * 60 * 1000 = 300000.
	 */
	private static final long SECONDS_BETWEEN_MESSAGES = 5 * 60 * 1000;

	/**
	 * Cached view lookups for one row, plus its direction and sender flag, kept as the row view's
	 * tag.
	 */
	private class ViewHolder {
		public TextView textBody = null;
		public TextView textTime = null;
		public TextView textUserName = null;//用户名显示
		public ImageView imageBody = null;
		public ImageView userImage = null;
		public LinearLayout leftRegion = null;

		public LinearLayout message_item_content = null;//消息体
		public String direction = null;//消息方向
		public boolean isMe = false;//是否为自己发送的消息

		// audio
		public LinearLayout audio = null;//语音聊天
		public ImageView audioImageView = null;
		public TextView audioDuration = null;//语音时间

		//gif
		public GifView gifView;

	}

	/**
	 * Two types let the list recycle left and right rows separately.
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// A null entry is treated as outgoing.
		if (mMsgList.get(position) != null
				&& mMsgList.get(position).getDirection().compareTo("from") == 0) {
			return MESSAGE_FROM;
		} else {
			return MESSAGE_TO;
		}
	}

	/**
	 * Returns the cached hash of the path, computing and storing it on a miss.
	 */
	private String getMd5(String path) {
		String res = md5Dictionary.get(path);
		if (res == null) {
			res = doGetMd5(path);
			synchronized (md5Dictionary) {
				md5Dictionary.put(path, res);
			}
		}
		return res;
	}

	/**
	 * Locks the digest because it is stateful; reset discards any partial input before hashing.
	 * getBytes uses the platform default charset.
	 */
	public String doGetMd5(String path) {
		synchronized (digest) {
			digest.reset();
			digest.update(path.getBytes());
			String res = getHashString(digest);
			return res;
		}
	}

	/**
	 * MD5 is required; without it the adapter cannot be constructed.
	 */
	private void initializeMd5sum() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	/**
	 * Each byte becomes two lowercase hex digits, high nibble first, so a 16-byte MD5 yields 32
	 * characters. For example, 0x3A gives "3a", and -1 gives "ff" because the 0xf masks drop the
	 * sign bits. Calling digest() also resets the digest.
	 */
	private String getHashString(MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	/**
	 * Plays a local file. A fresh player is prepared synchronously and started, then the row icon
	 * switches to its animated drawable. On completion the player is released and the static icon
	 * restored; on failure the player is released, the field is nulled and the stream closed.
	 */
	private void playAudio(File audioFile, ImageView audioImageView,
			boolean isMe) {
		mediaPlayer = new MediaPlayer();
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(audioFile);
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(fis.getFD());
			this.mediaPlayer.prepare();
			this.mediaPlayer.setLooping(false);
			this.mediaPlayer.start();
			// Android allows closing the stream once setDataSource has returned.
			fis.close();
			this.mAudioImageView = audioImageView;
			audioImageView
					.setImageResource(isMe ? R.anim.voice_to_icon_anim
							: R.anim.voice_from_icon_anim);
			this.animationDrawable = (AnimationDrawable) audioImageView
					.getDrawable();
			this.animationDrawable.start();
			this.mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							MessageListAdapter.this.mediaPlayer.release();
							audioImageView
									.setImageResource(isMe ? R.drawable.chatto_voice_playing_f3
											: R.drawable.left_audio);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Streams from a URI, used when no external storage is available, with the same animation and
	 * completion handling as the file variant.
	 */
	private void playAudio(Uri audioUri, ImageView audioImageView, boolean isMe) {
		mediaPlayer = new MediaPlayer();
		try {
			this.mediaPlayer.setDataSource(mContext, audioUri);
			this.mediaPlayer.prepare();
			this.mediaPlayer.setLooping(false);
			this.mediaPlayer.start();

			this.mAudioImageView = audioImageView;
			audioImageView
					.setImageResource(isMe ? R.anim.voice_to_icon_anim
							: R.anim.voice_from_icon_anim);
			this.animationDrawable = (AnimationDrawable) audioImageView
					.getDrawable();
			this.animationDrawable.start();

			this.mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(MediaPlayer mp) {
							MessageListAdapter.this.mediaPlayer.release();
							audioImageView
									.setImageResource(isMe ? R.drawable.chatto_voice_playing_f3
											: R.drawable.left_audio);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * Stops and releases the current player and nulls the field; the row icon is left as it is.
	 */
	public void pause() {
		if (mediaPlayer != null) {
			try {
				this.mediaPlayer.stop();
				this.mediaPlayer.release();
				this.mediaPlayer = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Handles taps on a message bubble or gif: images open a viewer, and voice clips stop the
	 * current playback or are played, downloading them first if needed.
	 */
	class OnTypeLetterClickListener implements View.OnClickListener {

		private MessageInfo xmppMessage;
		private ImageView audioImageView;
		private boolean isMe;

		private OnTypeLetterClickListener(MessageInfo xmppMessage,
				ImageView audioImageView, boolean isMe) {
			this.xmppMessage = xmppMessage;
			this.audioImageView = audioImageView;
			this.isMe = isMe;
		}

		@Override
		public void onClick(View v) {
			// Unlike getView, this tests for null rather than empty. The viewer receives an
			// ImageBean starting at index 0 with a single link.
			if (xmppMessage.getImageLink() != null) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				ImageBean imageBean = new ImageBean(0, new String[] { xmppMessage
						.getImageLink() });
				Intent intent = new Intent(mContext, PhotoViewActivity.class);
				intent.putExtra("img_bean", imageBean);
				mContext.startActivity(intent);
			} else if (xmppMessage.getAudioLink() != null) {

				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				// While any clip is playing, a tap on any voice row only stops it, restores the
				// icon of the row that was playing, and returns.
				if (mediaPlayer != null) {
					Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
					try {
						if (mediaPlayer.isPlaying()) {
							mediaPlayer.stop();
							mediaPlayer.release();
							mAudioImageView
									.setImageResource(isMe ? R.drawable.chatto_voice_playing_f3
											: R.drawable.left_audio);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// The cache file name is the 32-character MD5 hex of the link, so the same link
				// always maps to the same file.
				if (externalFolder == null) {
					externalFolder = LaijiaoliuApp.getInstance()
							.getExternalStorageDirectory();
				}
				if (externalFolder != null) {
					Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
					if (download == null) {
						download = new File(externalFolder, "inteluck_audio");
					}
					try {
						FileUtils.forceMkdir(download);
					} catch (IOException e) {
						e.printStackTrace();
					}
					File audioFile = new File(download,
							getMd5(xmppMessage.getAudioLink()));
					if (audioFile.exists()) {
						playAudio(audioFile, audioImageView, isMe);
					} else {
						// If a download is already running, this tap does nothing; after a
						// successful download, onExecuteOk plays the file.
						if (downloadAudioTask == null
								|| downloadAudioTask.getStatus() != AsyncTask.Status.RUNNING) {
							downloadAudioTask = new DownloadAudioTask(
									mContext, xmppMessage.getAudioLink(),
									audioFile) {
								@Override
								protected void onExecuteOk() {
									playAudio(getAudioFile(), audioImageView, isMe);
								}
							};

							// Launch errors are ignored, and the task is registered with the task
							// manager either way.
							try {
								downloadAudioTask.execute();
							} catch (Exception e) {
							} finally {
								taskManager.addTask(downloadAudioTask);
							}
						}
					}

				} else {
					// Without external storage, the clip is streamed straight from its link.
					playAudio(Uri.parse(xmppMessage.getAudioLink()),
							audioImageView, isMe);
				}
			} else {
				xmppMessage.getGifImageRes();
			}
		}

	}

	/**
	 * Long press shows an options menu. isImage is also true for audio messages, and together with
	 * isGif it selects the menu TextUtil returns. Returning true consumes the press.
	 */
	class OnTypeLetterLongClickListener implements View.OnLongClickListener {

		private MessageInfo xmppMessage;

		private OnTypeLetterLongClickListener(MessageInfo xmppMessage) {
			this.xmppMessage = xmppMessage;
		}

		@Override
		public boolean onLongClick(View v) {
			boolean isImage = false;
			if (xmppMessage.getImageLink() != null
					|| xmppMessage.getAudioLink() != null) {
				isImage = true;
			}

			boolean isGif = false;
			isGif = FileUtil.isGif(mContext, xmppMessage.getBody());

			new AlertDialog.Builder(mContext)
					.setItems(TextUtil.getOtherMessageOptions(isImage,isGif),
							new OnMessageClick(xmppMessage, isImage,isGif)).create().show();
			return true;
		}
	}

	/**
	 * Tapping another user's avatar opens their profile. Own avatars do nothing.
	 */
	class UserIconClick implements View.OnClickListener {

		private MessageInfo msg;
		private boolean isme;

		public UserIconClick() {

		}

		public UserIconClick(MessageInfo msInfo, boolean isme) {
			this.msg = msInfo;
			this.isme = isme;
		}

		@Override
		public void onClick(View v) {
			if (!isme) {
				UserInfo userInfo = new UserInfo();
				// In a circle, the profile comes from the message, with the user id taken from its
				// conversation id; otherwise it comes from the values passed to the setters.
				if (mCircleId != -1) {// 圈子
					// 消息返回的用户信息
					Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
					userInfo.setDisplayName(msg.getUserName());
					userInfo.setMylogo(msg.getUserLogo());
					userInfo.setIdentityId(msg.getIdentityId());
					userInfo.setAboutme(msg.getAboutMe());
					userInfo.setUserId(msg.getConversationId());
				} else {
					Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
					// 约个球,上一界面传进来的用户信息
					userInfo.setDisplayName(mUserName);
					userInfo.setMylogo(mUserLogo);
					userInfo.setUserId(mUserId);
					userInfo.setIdentityId(mIdentityId);
					userInfo.setAboutme(mAboutme);
				}
				Intent intent = new Intent(mContext,MemberInfoActivity.class);
				intent.putExtra("user_info", userInfo);
				mContext.startActivity(intent);
			}
		}

	}

	/**
	 * Only in a circle, and only on another user's avatar, does a long press pass that user's name
	 * to the callback and consume the press; otherwise it returns false. The callback must be set
	 * before such a press.
	 */
	class UserIconLongClick implements View.OnLongClickListener {

		private MessageInfo msg;

		private boolean isme;

		public UserIconLongClick() {

		}

		public UserIconLongClick(MessageInfo msInfo, boolean isme) {
			this.msg = msInfo;
			this.isme = isme;
		}

		@Override
		public boolean onLongClick(View v) {
			boolean isImage = false;
			if (isme) {

			} else {
				UserInfo userInfo = new UserInfo();
				if (mCircleId != -1) {
					mCallback.iSCircleI_onLongUser(msg.getUserName());
					isImage = true;
				} else {

				}
			}
			return isImage;
		}
	}

	/**
	 * Maps the chosen menu index to an action. The indices must match the order of the options
	 * TextUtil builds for the same isImage and isGif flags.
	 */
	private class OnMessageClick implements DialogInterface.OnClickListener {
		private MessageInfo mi;
		private ForwardMessageInfo forwardMessageInfo;
		private boolean isImage;
		private boolean isGif;

		public OnMessageClick(MessageInfo xmppMessage, boolean isImage, boolean isGif) {
			this.mi = xmppMessage;
			this.isImage = isImage;
			this.isGif = isGif;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (isImage) {
				switch (which) {
				case 0:// 转发
					forwardMessageInfo = new ForwardMessageInfo();
					// For media messages the body is forwarded with a flag marking it as an image
					// or an audio message.
					if (mi.getImageLink() != null) {
						forwardMessageInfo.isImageMsg = true;
						forwardMessageInfo.msgBody = mi.getBody();
					} else if (mi.getAudioLink() != null) {
						forwardMessageInfo.msgBody = mi.getBody();
						forwardMessageInfo.isAudioMsg = true;
					}
					forward(forwardMessageInfo);
					break;
				case 1:// 删除，若为圈子只删除本地，否则联网请求删除
					deleteMessage();
					break;
				case 2:// 清空，清空聊天记录(若为圈子，则只清空本地，否则调用后台方法)
					deleteMessageAll();
					break;

				default:
					break;
				}
			} else {
				switch (which) {
				case 0:// 复制消息内容
					TextUtil.getClipBoard(mContext).setText(mi.getBody());
					break;
				case 1:// 转发
					forwardMessageInfo = new ForwardMessageInfo();
					forwardMessageInfo.msgBody = mi.getBody();
					forward(forwardMessageInfo);
					break;
				case 2:// 删除，若为圈子只删除本地，否则联网请求删除
					deleteMessage();
					break;
				case 3://动画收藏，非动画时清空聊天记录
					if(isGif){
						gifFavorites(mi.getBody());
					}else
						deleteMessageAll();
					break;

					
				default:
					break;
				}
			}
		}

		/**
		 * Opens the share screen for a result with an empty member list; mContext must be an
		 * Activity because of the cast.
		 */
		private void forward(ForwardMessageInfo forwardMessageInfo) {
			Intent i = new Intent(mContext, ShaerRelationShipActivity.class);
			ArrayList<Object> groupMembers = new ArrayList<Object>();
			i.putExtra("groupMembers", groupMembers);
			i.putExtra("isForwardMessage", true);
			i.putExtra("forwardMessageInfo", forwardMessageInfo);
			((Activity) mContext).startActivityForResult(i,GroupManageActivity.requestCode);//传一个标识回去
		}

		/**
		 * In a circle, the message is deleted from the local provider and the cached group
		 * history, then its row is removed. Otherwise a POST names the partner and the message;
		 * the row is removed only when the reply's "msg" is "success". Failures show a toast, and
		 * parse errors are logged.
		 */
		private void deleteMessage() {
			if (mCircleId != -1) {
				LaijiaoliuApp.getMessageProvider().deleteMessage(mi);
				deleteGroupHistory(mi.getSerialId());
				removeItem(mi);
			} else {
				AjaxParams params = new AjaxParams();
				// The numeric message id is used unless it is 0, in which case the serial id is
				// sent instead.
				String s = (mi.getMessageId() != 0) ? String.valueOf(mi
						.getMessageId()) : mi.getSerialId();// 删除时把消息的ID加到请求里
				params.put("with_id", String.valueOf(mUserId));// with_id为当前用户ID
				params.put("ids", s);// 加入要删除的消息ID
				FinalHttp fh = new FinalHttp();
				// The session cookie is built from the stored auth token.
				fh.addHeader("Cookie",
						ParserUtil.getCookieValue(PreferencesUtil
								.getAuthToken()));
				fh.post("https://chat.example/server_api/message/delete", params,
						new AjaxCallBack<String>() {
							ProgressDialog dialog;

							@Override
							public void onStart() {
								dialog = ProgressDialog.show(mContext, null,
										"加载中..", true);
								dialog.setCancelable(true);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								dialog.dismiss();
								WidgetUtil
										.ToastMessage(
												mContext,
												ResourceUtil
														.getString(R.string.connect_net_fail));
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(String t) {
								dialog.dismiss();

								try {
									JSONObject obj = new JSONObject(t);
									String msg = obj.getString("msg");

									if ("success".equals(msg)) {
										removeItem(mi);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
			}
		}
		
		/**
		 * Saves the gif as a favourite, then reloads the favourites list.
		 */
		private void gifFavorites(String gifName) {
			FileUtil.setFavorites(mContext, gifName);
			FileUtil.getGifFavoritesList(mContext);
		}

		/**
		 * In a circle, the list is emptied, the circle's messages are deleted from the provider,
		 * and the whole cached history is dropped. Otherwise a background task clears the history
		 * on the server; on success the list is emptied and the conversation with mUserId is
		 * deleted locally.
		 */
		private void deleteMessageAll() {
			if (mCircleId != -1) {
				clear();
				LaijiaoliuApp.getMessageProvider().deleteMessage(mCircleId);
				deleteGroupHistory(null);
			} else {
				new DeleteMessageAllTask(mContext, mUserId) {
					protected void onExecuteOk() {
						super.onExecuteOk();
						clear();
						LaijiaoliuApp.getNormalConversationProvider()
								.deleteConversationByToId(mUserId);
					}
				}.execute();
			}
		}

	}

	/**
	 * A group's history is the cache file <cache>/<my id>group/<circle id> that ChatActivity reads: the message with
	 * that serial id (or, for null, the whole history) goes from there.
	 */
	private void deleteGroupHistory(String serialId) {
		// The cache directory is named from the current user id plus "group", and entries are
		// keyed by circle id.
		SerializationCache<ArrayList<com.selsator.android.group.model.MessageInfo>> cache = new SerializationCache<ArrayList<com.selsator.android.group.model.MessageInfo>>(
				new File(DirectoryManager.getInstance().getDir(DirType.CACHE), UsersInstance.getInstance().getIdentityInfo().getUserId() + "group"));
		String key = String.valueOf(mCircleId);
		ArrayList<com.selsator.android.group.model.MessageInfo> history = cache.get(key);
		// A null serial id, or no cached history, drops the whole entry for this circle.
		if (serialId == null || history == null) {
			cache.remove(key);
			return;
		}
		// Walks backwards so removing an element does not skip the next one, and removes every
		// entry whose latest message id matches.
		for (int i = history.size() - 1; i >= 0; i--) {
			if (serialId.equals(history.get(i).getLatest_message().getMessage_id())) {
				history.remove(i);
			}
		}
		// Writes the shortened history back asynchronously.
		cache.asyncPut(key, history);
	}

	/**
	 * Receives the name of a user whose avatar was long-pressed in a circle chat.
	 */
	public interface CallBacToMessageListActivity {
		public void iSCircleI_onLongUser(String name);
	}

	public void setCallBacToMessageListActivity(CallBacToMessageListActivity mc) {
		this.mCallback = mc;
	}

	public void setAboutme(String aboutme) {
		this.mAboutme = aboutme;
	}

}
