/*
 * Shows one posted video item passed in through the intent, together with either its comment list
 * or its like list, and lets the user post text or voice comments, like the item, delete comments
 * and delete the item itself. onCreate reads the item and the "TYPE" extra, and initView binds the
 * header and wires the listeners. getDates then fetches a list, and its response goes to jsonParse
 * for likes or jsonParse_pin for comments; each of these replaces the list adapter. addLike,
 * addpinlun and delpinlun report success by sending `handler` messages, which adjust the on-screen
 * counters and reload the list. recordFPath is the shared state of the voice flow: a long press
 * starts recording, releasing the finger stops it and checks its length, and sending treats a
 * non-empty path as a voice comment.
 */
package com.selsator.android.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.PinlunAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.MyMediaPlayer;
import com.selsator.android.group.util.MyMediaRecorder;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.UserInfo;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.ScreenUtils;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PinLunActivity extends BaseActivity {
	public ListView pinListView;
	public ImageView useImageView, videoiImageView, zanImageView, pingImageView;
	public ImageButton videoImageButton;
	public TextView videoNmaeTextView, useNmaeTextView, timeTextView,
			pinLunTextView, zanTextView, pinLuntitle, zantitle, delVideoTextView;
	/**
	 * Replaced as a whole by jsonParse each time a like list arrives.
	 */
	private List<VideoBean> infoCompanyObj_zan = new ArrayList<VideoBean>();
	/**
	 * Replaced by jsonParse_pin on each comment load; delpinlun also removes entries from it by
	 * position.
	 */
	private List<VideoBean> infoCompanyObj_pin = new ArrayList<VideoBean>();
	private CommonAdapter<VideoBean> zanAdapter;
	public RelativeLayout pingRelativeLayout, pingRelativeLayout_01,
			zanRelativeLayout, zanRelativeLayout_01;
	public int page = 1;
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private EditText pinglunEditText;
	private Button sendButton, speakButton, speakButton2, congluButton;
	/**
	 * Holds TYPE_00 ("0") while comments are shown and TYPE_01 ("1") for likes; the item-click
	 * listener offers deletion only in comment mode.
	 */
	public String type;
	private LinearLayout linearLayout, shipTexLayout;
	public VideoBean videoBean;
	private MyMediaRecorder mRecorder;
	private Vibrator mVibrator;
	private MyMediaRecorder.LisMaxAmp lisMaxAmp;
	private PopupWindow signalWindow;
	/**
	 * Set when the finger leaves the talk button, from the recorded file's duration, and sent as
	 * "annotations" with a voice comment.
	 */
	private int duration;
	private PinlunAdapter adapter;
	public final String TYPE_00 = "0", TYPE_01 = "1";
	private SelectPicPopupWindow menuWindow;
	private SelectPicPopupWindow deleteCommentWindow;
	public ImageView miImageView;
	/**
	 * Mic-button toggle: 0 means the text box is showing, 1 means the hold-to-talk button is
	 * showing.
	 */
	private int temp = 0;
	private DisplayImageOptions options;
	/**
	 * An empty string means no recording is pending; the send button and addpinlun's success path
	 * both test for this.
	 */
	private String recordFPath = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen size becomes the target size for MyDisPlay, so the video picture is scaled to
		// the screen.
		int screenWidth = ScreenUtils.getScreenWidth(this);
		int newHeight = ScreenUtils.getScreenHeight(this);
		options = new DisplayImageOptions.Builder()
				.displayer(new MyDisPlay(screenWidth, newHeight))
				.cacheInMemory().build();
		Intent intent = getIntent();
		// Both extras must be present: "TYPE" is compared with equals straight away, and initView
		// dereferences the item.
		videoBean = (VideoBean) intent.getSerializableExtra("USE");
		type = intent.getStringExtra("TYPE");
		initView();
		// The active tab's count and title get gr_color and the other tab's get gr_color_03, then
		// the matching list is loaded; a TYPE other than "0" or "1" loads nothing.
		if (type.equals(TYPE_00)) {
			pinLunTextView.setTextColor(getResources().getColor(R.color.gr_color));
			pinLuntitle.setTextColor(getResources().getColor(R.color.gr_color));
			zanTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
			zantitle.setTextColor(getResources().getColor(R.color.gr_color_03));
			getDates(videoBean.identityId, videoBean.speakId, page, "listComment",
					true);
		} else if (type.equals(TYPE_01)) {
			pinLunTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
			pinLuntitle.setTextColor(getResources().getColor(R.color.gr_color_03));
			zanTextView.setTextColor(getResources().getColor(R.color.gr_color));
			zantitle.setTextColor(getResources().getColor(R.color.gr_color));
			getDates(videoBean.identityId, videoBean.speakId, page, "listLiked",
					true);
		}
	}

	@SuppressLint("ShowToast")
	private void initView() {
		// The recorder and vibrator are kept for the whole screen and used by the talk button, the
		// re-record button and the touch listener.
		mRecorder = new MyMediaRecorder();
		mVibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		// This popup is shown centred while a voice comment is being recorded and is dismissed
		// when the finger is released.
		View layout = View.inflate(PinLunActivity.this, R.layout.voice_pop_layout,
				null);
		View ffView = View.inflate(PinLunActivity.this,
				R.layout.online_teaching_layout, null);
		signalWindow = new PopupWindow(layout, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pinListView = (ListView) findViewById(R.id.glof_refreshListview);
		// The header is added here, before jsonParse or jsonParse_pin sets an adapter, and it
		// shifts every list position by one.
		pinListView.addHeaderView(ffView);
		useImageView = (ImageView) findViewById(R.id.selsator_img_usericon);
		useImageView.setOnClickListener(mClickListener);
		videoiImageView = (ImageView) findViewById(R.id.selsator_img_video);
		videoImageButton = (ImageButton) findViewById(R.id.video_play_btn);
		videoImageButton.setOnClickListener(mClickListener);
		useNmaeTextView = (TextView) findViewById(R.id.selsator_speak_day);
		timeTextView = (TextView) findViewById(R.id.selsator_speak_month);
		pinLunTextView = (TextView) findViewById(R.id.pinglun_count_texveiw);
		pinLuntitle = (TextView) findViewById(R.id.pinglun_image);
		zanTextView = (TextView) findViewById(R.id.zan_texveiw);
		zantitle = (TextView) findViewById(R.id.zan_image);
		zanImageView = (ImageView) findViewById(R.id.zan_image_button);
		pingImageView = (ImageView) findViewById(R.id.pinglun_image_button);
		useNmaeTextView.setText("" + videoBean.displayName);
		if (TextUtils.isEmpty("" + videoBean.createTime)) {
			timeTextView.setText(R.string.public_time_unknow);
		} else {
			// createTime is read as milliseconds since the epoch; DateUtil.beforeTime supplies a
			// relative text, and when it returns null the absolute "yyyy-MM-dd HH:mm" form is
			// used.
			String time = DateUtil.beforeTime(new Date(Long
					.valueOf(videoBean.createTime)));
			if (time != null) {
				timeTextView.setText(time);
			} else {
				timeTextView.setText(format.format(new Date(Long
						.valueOf(videoBean.createTime))));
			}
		}
		videoNmaeTextView = (TextView) findViewById(R.id.video_title);
		// The handler later parses these counts back with Integer.parseInt, so they must stay
		// plain integers.
		pinLunTextView.setText("" + videoBean.commentCount);
		zanTextView.setText("" + videoBean.likeNum);
		if (videoBean.content != null && !videoBean.content.isEmpty()) {
			videoNmaeTextView.setVisibility(View.VISIBLE);
			videoNmaeTextView.setText(videoBean.content);
		} else {
			videoNmaeTextView.setVisibility(View.GONE);
		}
		// Only the video picture gets `options`, so only it passes through MyDisPlay's scaling;
		// the avatar is loaded unscaled.
		ImageDisplayer.load(useImageView, videoBean.myLogo, null, null);
		ImageDisplayer.load(videoiImageView, videoBean.realPicUrl, options, null);
		pingRelativeLayout = (RelativeLayout) findViewById(R.id.rel_button_pinglun);
		zanRelativeLayout = (RelativeLayout) findViewById(R.id.rel_button_zan);
		pingRelativeLayout.setOnClickListener(mClickListener);
		zanRelativeLayout.setOnClickListener(mClickListener);
		pingRelativeLayout_01 = (RelativeLayout) findViewById(R.id.rel_button_pinglun_01);
		zanRelativeLayout_01 = (RelativeLayout) findViewById(R.id.rel_button_zan_01);
		pingRelativeLayout_01.setOnClickListener(mClickListener);
		zanRelativeLayout_01.setOnClickListener(mClickListener);
		delVideoTextView = (TextView) findViewById(R.id.del_tex_vodeo);
		// The ids are compared as strings, so a numeric id and its text form match; only the owner
		// of the item sees the delete link.
		if (("" + PreferencesUtil.getMyId()).equals(videoBean.userId + "")) {
			delVideoTextView.setVisibility(View.VISIBLE);
		} else {
			delVideoTextView.setVisibility(View.GONE);
		}
		delVideoTextView.setOnClickListener(mClickListener);
		pinListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tag check admits only rows built by PinlunAdapter, so a click in like mode,
				// or on any other row, does nothing.
				if (type.equals(TYPE_00) && arg1.getTag() instanceof PinlunAdapter.ViewHolder) {
					PinlunAdapter.ViewHolder viewHolder = (PinlunAdapter.ViewHolder) arg1
							.getTag();
					VideoBean videoBean_01 = viewHolder.pinBean;
					// the list has a header view, so positions are shifted by one
					if (("" + PreferencesUtil.getMyId()).equals(videoBean.userId + "")) {
						// The owner of the item may delete any comment under it.
						showDeleteCommentWindow(videoBean_01, arg2 - 1);
					} else if ((videoBean_01.userId + "").equals(PreferencesUtil.getMyId() + "")) {
						showDeleteCommentWindow(videoBean_01, arg2 - 1);
					} else {
						Toast.makeText(PinLunActivity.this, "只能删除自己的评论", 1).show();
					}
				}
			}
		});
		linearLayout = (LinearLayout) findViewById(R.id.line_button);
		shipTexLayout = (LinearLayout) findViewById(R.id.ship_line);
		miImageView = (ImageView) findViewById(R.id.voice_message_btn);
		miImageView.setOnClickListener(mClickListener);
		pinglunEditText = (EditText) findViewById(R.id.edit_send_msg);
		sendButton = (Button) findViewById(R.id.btn_send_message);
		sendButton.setOnClickListener(mClickListener);
		speakButton = (Button) findViewById(R.id.press_chat_btn);
		speakButton2 = (Button) findViewById(R.id.press_chat_btn_01);
		// The same button has both a long-click listener, which starts recording, and a touch
		// listener, which stops it on ACTION_UP; the two together make up hold-to-talk.
		speakButton.setOnLongClickListener(onPressChatLongClickListener);
		speakButton.setOnTouchListener(new MyClickListener());
		// Plays back the pending recording so it can be checked before sending; the playback
		// callbacks do nothing.
		speakButton2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String path = recordFPath;
				if (path != null) {
					new MyMediaPlayer().play(path,
							new MyMediaPlayer.PlayerCompletionListener() {

								@Override
								public void proccess(float percent) {
								}

								@Override
								public void onStart() {
								}

								@Override
								public void onError() {
								}

								@Override
								public void onCompletion() {
								}
							});
				}
			}
		});
		congluButton = (Button) findViewById(R.id.btn_chonglu_message);
		// Re-record: stops the recorder and vibration, deletes the file, restores the hold-to-talk
		// button and clears recordFPath, so a following send is treated as text again.
		congluButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (recordFPath != null) {
					mRecorder.recorderOver();
					mVibrator.cancel();
					mRecorder.delRecorder(recordFPath);
					speakButton.setVisibility(View.VISIBLE);
					speakButton.setBackgroundResource(R.drawable.yuyin_tex);
					speakButton2.setVisibility(View.GONE);
					speakButton.setText("按住说话");
					congluButton.setVisibility(View.GONE);
					recordFPath = "";
				}
			}
		});

	}

	private OnLongClickListener onPressChatLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// The pattern is {100 ms off, 80 ms on} with repeat index 1, so the 80 ms buzz repeats
			// until cancel() is called on release or re-record.
			mVibrator.vibrate(new long[] { 100, 80 }, 1);
			// The amplitude listener is created once and reused; its callback ignores the value.
			if (lisMaxAmp == null) {
				lisMaxAmp = new MyMediaRecorder.LisMaxAmp() {

					@Override
					public void setMaxAmp(int amp) {

					}
				};
			}
			// recorderStart returns the path of the new file, and that path becomes the pending
			// voice comment.
			recordFPath = mRecorder.recorderStart(LaijiaoliuApp.getInstance(),
					lisMaxAmp);
			signalWindow.showAtLocation(
					(View) findViewById(R.id.rel_rel_rel), Gravity.CENTER, 0, 0);
			// Returning false leaves the long press unconsumed.
			return false;
		}
	};

	/**
	 * Handles only ACTION_UP, which ends a recording; returning false lets the button's long-click
	 * detection keep receiving events.
	 */
	class MyClickListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_UP:
				// Vibration and recording must both be stopped before the duration is read from
				// the finished file.
				mVibrator.cancel();
				mRecorder.recorderOver();
				signalWindow.dismiss();
				duration = new MyMediaPlayer().getDuration(recordFPath);
				// Recordings with a duration below 2 are deleted and forgotten; for example, 1 is
				// rejected while 3 hides the text box and shows the playback and re-record
				// buttons.
				if (duration < 2) {
					Toast.makeText(PinLunActivity.this, "语音不能小于1秒", 0).show();
					mRecorder.delRecorder(recordFPath);
					recordFPath = "";
				} else {
					pinglunEditText.setVisibility(View.GONE);
					speakButton.setVisibility(View.GONE);
					speakButton2.setVisibility(View.VISIBLE);
					speakButton.setText("");
					congluButton.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}

			return false;
		}

	};
	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {

			switch (arg0.getId()) {
			case R.id.voice_message_btn:
				// temp 0 switches to voice input: it hides the keyboard (this needs a focused
				// view) and sets temp to 1; the else branch returns to text input and shows the
				// input bar.
				if (temp == 0) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					miImageView.setImageResource(R.drawable.pen_an_ico);
					pinglunEditText.setVisibility(View.GONE);
					speakButton.setVisibility(View.VISIBLE);
					speakButton.setText("按住说话");
					speakButton2.setVisibility(View.GONE);
					temp = 1;
				} else {
					miImageView.setImageResource(R.drawable.mic_an_ico);
					pinglunEditText.setVisibility(View.VISIBLE);
					speakButton.setVisibility(View.GONE);
					// Switching back to text clears the box, opens the keyboard and hides every
					// voice button.
					pinglunEditText.setText("");
					((InputMethodManager) pinglunEditText.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0,
									InputMethodManager.HIDE_NOT_ALWAYS);
					pinglunEditText.requestFocus();
					shipTexLayout.setVisibility(View.VISIBLE);
					linearLayout.setVisibility(View.GONE);
					speakButton.setVisibility(View.GONE);
					speakButton2.setVisibility(View.GONE);
					congluButton.setVisibility(View.GONE);
					temp = 0;
				}
				break;
			case R.id.btn_send_message:
				String searchC = pinglunEditText.getText().toString();
				// Sending needs either typed text or a pending recording; with both empty only a
				// toast is shown.
				if (searchC.isEmpty() && recordFPath.isEmpty()) {
					Toast.makeText(PinLunActivity.this, "评论内容不能为空!!", 1).show();
					return;
				}

				try {
					// addpinlun chooses text or voice from the path it is given, and duration is
					// passed as text for the voice case.
					addpinlun(searchC, videoBean.identityId, videoBean.speakId,
							recordFPath, duration + "");
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			// Opens the input bar in text mode with the keyboard up, hiding the other bar and the
			// voice buttons.
			case R.id.rel_button_pinglun:
				((InputMethodManager) pinglunEditText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				miImageView.setImageResource(R.drawable.mic_an_ico);
				pinglunEditText.setVisibility(View.VISIBLE);
				speakButton.setVisibility(View.GONE);
				pinglunEditText.setText("");
				pinglunEditText.requestFocus();
				shipTexLayout.setVisibility(View.VISIBLE);
				linearLayout.setVisibility(View.GONE);
				speakButton.setVisibility(View.GONE);
				speakButton2.setVisibility(View.GONE);
				congluButton.setVisibility(View.GONE);
				break;
			case R.id.rel_button_zan:
				// Sets like mode before the request so the list reloaded from the handler matches;
				// the tab colours are left unchanged here.
				type = TYPE_01;
				linearLayout.setVisibility(View.VISIBLE);
				pinglunEditText.setText("");
				shipTexLayout.setVisibility(View.GONE);
				addLike(videoBean.identityId, videoBean.speakId);
				break;
			case R.id.selsator_img_usericon:
				incon(videoBean);
				break;
			case R.id.video_play_btn:
				// The item's realAudioUrl is passed as "path" and its content as "title" to the
				// player screen.
				Intent mediaIntent = new Intent(PinLunActivity.this,
						MediaPlayeractivity.class);
				mediaIntent.putExtra("path", videoBean.realAudioUrl);
				mediaIntent.putExtra("title", videoBean.content);
				startActivity(mediaIntent);
				break;
			case R.id.del_tex_vodeo:
				showDeleteVideoWindow(videoBean);
				break;
			// Tab switch to comments: closes the input bar, recolours the counts, sets the mode
			// and reloads the comment list.
			case R.id.rel_button_pinglun_01:
				linearLayout.setVisibility(View.VISIBLE);
				pinglunEditText.setText("");
				shipTexLayout.setVisibility(View.GONE);
				pinLunTextView.setTextColor(getResources().getColor(R.color.gr_color));
				pinLuntitle.setTextColor(getResources().getColor(R.color.gr_color));
				zanTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
				zantitle.setTextColor(getResources().getColor(R.color.gr_color_03));
				type = TYPE_00;
				getDates(videoBean.identityId, videoBean.speakId, page, "listComment",
						true);
				break;
			// Tab switch to likes, mirroring the comment tab.
			case R.id.rel_button_zan_01:
				linearLayout.setVisibility(View.VISIBLE);
				pinglunEditText.setText("");
				shipTexLayout.setVisibility(View.GONE);
				pinLunTextView.setTextColor(getResources().getColor(
						R.color.gr_color_03));
				pinLuntitle.setTextColor(getResources().getColor(R.color.gr_color_03));
				zanTextView.setTextColor(getResources().getColor(R.color.gr_color));
				zantitle.setTextColor(getResources().getColor(R.color.gr_color));
				type = TYPE_01;
				getDates(videoBean.identityId, videoBean.speakId, page, "listLiked", true);
				break;
			}
		}
	};

	/**
	 * Builds a UserInfo for the item's author with TAG 0 and opens the member screen with it under
	 * "user_info".
	 */
	private void incon(VideoBean videoBean) {
		UserInfo userinfo = new UserInfo();
		userinfo.setUserId(videoBean.userId);
		userinfo.setIdentityId(videoBean.identityId.intValue());
		userinfo.setMylogo(videoBean.myLogo);
		userinfo.setAboutme(videoBean.aboutMe);
		userinfo.setDisplayName(videoBean.displayName);
		userinfo.setTAG(0);
		Intent intent = new Intent(PinLunActivity.this, MemberInfoActivity.class);
		intent.putExtra("user_info", userinfo);
		startActivity(intent);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_pinlunactivity_01;
	}

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The back icon in the title bar leaves through exitActivity rather than finish.
		setLeft_ivListener(R.drawable.back, onBackClickListener);
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.selsator_teaching_tese);
	}

	private OnClickListener onBackClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			exit();
		}
	};

	@Override
	protected void initData() {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

	private void exit() {
		super.exitActivity();
	}

	/**
	 * Image-loader displayer that scales each loaded picture with ImageUtil before setting it on
	 * the view.
	 */
	class MyDisPlay implements BitmapDisplayer {
		private Bitmap scaleImg;
		private int newHeight;
		private int newWidth;

		public MyDisPlay(int newWidth, int newHeight) {
			this.newHeight = newHeight;
			this.newWidth = newWidth;
		}

		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView,
				LoadedFrom arg2) {
			int width = bitmap.getWidth();
			// Pictures wider than 400 px are scaled by target width alone; narrower ones get both
			// target width and height. For example, a 720 px picture takes the width-only path.
			if (width > 400) {
				scaleImg = ImageUtil.scaleImg(bitmap, newWidth);
				imageView.setImageBitmap(scaleImg);
			} else {
				scaleImg = ImageUtil.scaleImg(bitmap, newWidth, newHeight);
				imageView.setImageBitmap(scaleImg);
			}
			// Returns the bitmap actually shown, and keeps the last result in scaleImg.
			return scaleImg;
		}

	}// MYDisplayer_end

	/**
	 * Each call creates its own client and sends the stored auth token as a Cookie header;
	 * tagString selects the endpoint and also the parser used for the reply.
	 */
	private void getDates(Long identityId, Integer speakId, int page,
			String tagString, boolean isRefresh) {
		showLoadDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
				"Cookie",
				ParserUtil.getCookieValue(PreferencesUtil
						.getAuthToken()));
		RequestParams params = new RequestParams();
		params.put("speakId", "" + speakId);
		client.post("https://api.sample.example/server_api/golflimit/" + tagString,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// On failure only the loading dialog closes, and the previous list stays
						// on screen.
						closeLoadDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						closeLoadDialog();
						Log.e("评论*******", "new String(arg2):" + new String(arg2));
						// Tags other than "listLiked" and "listComment" are fetched but never
						// parsed.
						if (tagString.equals("listLiked")) {
							jsonParse(new String(arg2), isRefresh);
						} else if (tagString.equals("listComment")) {
							jsonParse_pin(new String(arg2), isRefresh);
						}
					}
				});
	}

	protected void jsonParse(String json, boolean isRefresh) {
		infoCompanyObj_zan = JsonParse.parse_zan(json);
		Log.e("评论返回数据长度**infoCompanyObj_zan***", "infoCompanyObj_zan:"
				+ infoCompanyObj_zan.size());
		// Every caller passes true, so each load builds a new adapter; this moves the list back to
		// its top.
		if (isRefresh) {
			zanAdapter = new CommonAdapter<VideoBean>(this, infoCompanyObj_zan,
					R.layout.zanlist) {
				// Each like row shows only the liker's display name and avatar.
				@Override
				public void convert(ViewHolder holder, VideoBean item) {
					holder.setText(R.id.selsator_speak_month, item.displayName);
					holder.setImageByUrl(R.id.selsator_img_usericon, item.myLogo);
				}
			};
			pinListView.setAdapter(zanAdapter);
			zanAdapter.notifyDataSetChanged();
		}
	}

	protected void jsonParse_pin(String json, boolean isRefresh) {
		infoCompanyObj_pin = JsonParse.parse_pinlun(json);
		Log.e("评论返回数据长度**infoCompanyObj_pin***", "infoCompanyObj_pin:"
				+ infoCompanyObj_pin.size());
		// Comment rows come from PinlunAdapter, whose ViewHolder tag the item-click listener
		// depends on to allow deletion.
		if (isRefresh) {
			adapter = new PinlunAdapter(this, infoCompanyObj_pin);
			pinListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();

		}
	}

	/**
	 * Toggles a like on the server; the reply's error_code decides whether the like count goes up
	 * or down.
	 */
	private void addLike(Long identityId, Integer speakId) {
		showLoadDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
				"Cookie",
				ParserUtil.getCookieValue(PreferencesUtil
						.getAuthToken()));
		RequestParams params = new RequestParams();
		params.put("speakId", "" + speakId);
		client.post("https://api.sample.example/server_api/golflimit/addLiked", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						closeLoadDialog();
						WidgetUtil.ToastMessage(PinLunActivity.this, "点赞失败!!");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						closeLoadDialog();
						JSONObject jsonObj;
						// A reply that is not JSON is dropped silently after the dialog closes.
						try {
							jsonObj = new JSONObject(new String(arg2));
						} catch (Exception e) {
							return;
						}
						try {
							int error_code = jsonObj.optInt("error_code");
							// A reply without "msg" throws here and is swallowed, so the counter
							// stays as it is.
							String msg = jsonObj.getString("msg");
							// Codes other than 60001 and 60002 change nothing on screen.
							if (error_code == 60002) {
								handler.sendEmptyMessage(1);
								WidgetUtil.ToastMessage(PinLunActivity.this,
										msg);
							} else if (error_code == 60001) {
								handler.sendEmptyMessage(0);
								WidgetUtil.ToastMessage(PinLunActivity.this,
										msg);
							}
						} catch (Exception e) {

						}
					}
				});
	}

	private void addpinlun(final String content, Long identityId,
			Integer speakId, String urlString, String annotations)
			throws FileNotFoundException {
		showLoadDialog();
		// The File is built even for text comments, but it is attached only when a path was given.
		File file = new File(urlString);
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
				"Cookie",
				ParserUtil.getCookieValue(PreferencesUtil
						.getAuthToken()));
		RequestParams params = new RequestParams();
		// With a recording, the audio file and its duration ("annotations") are sent instead of
		// "content"; speakId is sent in both cases.
		if (urlString != null && urlString != "") {
			params.put("annotations", annotations + "");
			params.put("audioFile", file);
		} else {
			params.put("content", content);
		}
		params.put("speakId", "" + speakId);
		client.post("https://api.sample.example/server_api/golflimit/addComment", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						closeLoadDialog();
						WidgetUtil.ToastMessage(PinLunActivity.this, "评论失败!!");
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						closeLoadDialog();
						JSONObject object;
						try {
							object = new JSONObject(new String(arg2));
						} catch (Exception e) {
							return;
						}
						try {
							// Success sends message 3 (count up and reload) and then one input-bar
							// reset: 6 when text was sent, otherwise 5 if a recording is still
							// pending. For example, a voice comment with an empty box gives 3 then
							// 5.
							if (object.getString("msg").equals("success")) {
								WidgetUtil.ToastMessage(PinLunActivity.this, "评论成功!!");
								handler.sendEmptyMessage(3);
								if (!content.isEmpty()) {
									handler.sendEmptyMessage(6);
								} else if (!recordFPath.isEmpty()) {
									handler.sendEmptyMessage(5);
								}
							} else {
								WidgetUtil.ToastMessage(PinLunActivity.this, "评论失败!!");
							}
						} catch (Exception e) {

						}
					}
				});
	}

	// 0/1: like added/removed, 3/4: comment added/removed, 5/6: reset the input bar
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The counters are read back from their TextViews, so a count that is not numeric
			// would throw NumberFormatException inside the handler.
			switch (msg.what) {
			case 3:
				int pinnumber_zan = Integer.parseInt(pinLunTextView.getText()
						.toString().trim());
				pinnumber_zan++;
				pinLunTextView.setText(pinnumber_zan + "");
				getDates(videoBean.identityId, videoBean.speakId, page, "listComment",
						true);
				break;
			case 4:
				int pinnumber_pin = Integer.parseInt(pinLunTextView.getText()
						.toString().trim());
				pinnumber_pin--;
				pinLunTextView.setText(pinnumber_pin + "");
				getDates(videoBean.identityId, videoBean.speakId, page, "listComment",
						true);
				break;
			case 0:
				int kikenumber_zan = Integer.parseInt(zanTextView.getText().toString()
						.trim());
				kikenumber_zan++;
				zanTextView.setText(kikenumber_zan + "");
				getDates(videoBean.identityId, videoBean.speakId, page, "listLiked",
						true);
				break;
			case 1:
				int kikenumber = Integer.parseInt(zanTextView.getText().toString()
						.trim());
				kikenumber--;
				zanTextView.setText(kikenumber + "");
				getDates(videoBean.identityId, videoBean.speakId, page, "listLiked",
						true);
				break;
			case 5:
				linearLayout.setVisibility(View.VISIBLE);
				pinglunEditText.setText("");
				recordFPath = "";
				shipTexLayout.setVisibility(View.GONE);
				break;
			// Same as case 5, but also hides the keyboard first, which needs a focused view.
			case 6:
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				linearLayout.setVisibility(View.VISIBLE);
				pinglunEditText.setText("");
				recordFPath = "";
				shipTexLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Deletes the whole item on the server, identified by speakId alone.
	 */
	private void delVideo(VideoBean videoBean_02) {
		showLoadDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
				"Cookie",
				ParserUtil.getCookieValue(PreferencesUtil
						.getAuthToken()));
		RequestParams params = new RequestParams();
		params.put("speakId", "" + videoBean_02.speakId);
		client.post("https://api.sample.example/server_api/golflimit/deleteSpeak/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						closeLoadDialog();
						Toast.makeText(PinLunActivity.this, "视频删除失败!!", 1).show();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							closeLoadDialog();
							JSONObject jsonObject = new JSONObject(new String(arg2));
							// On success the screen closes; error code 90010 means the item is
							// already gone, and only a toast is shown.
							if (jsonObject.getString("msg").equals("success")) {
								finish();
							} else if (jsonObject.getInt("error_code") == 90010) {
								if (adapter != null) adapter.notifyDataSetChanged();
								closeLoadDialog();
								Toast.makeText(PinLunActivity.this, "该视频已经删除!!", 1)
										.show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	/**
	 * The popup is created once and reused, but its button listener is replaced on each call so it
	 * acts on the comment and position last tapped.
	 */
	private void showDeleteCommentWindow(final VideoBean videoBean, final int argo) {
		if (deleteCommentWindow == null) {
			deleteCommentWindow = new SelectPicPopupWindow(this, null, "", "");
			deleteCommentWindow.getBtn_pick_photo().setVisibility(View.GONE);
			deleteCommentWindow.getBtn_take_photo().setText(R.string.public_delete);
		}
		deleteCommentWindow.getBtn_take_photo().setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						deleteCommentWindow.dismiss();
						delpinlun(videoBean, argo);
					}
				});
		deleteCommentWindow.showAtLocation((View) findViewById(R.id.include), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Uses a separate popup instance from the comment-delete popup, set up the same way.
	 */
	private void showDeleteVideoWindow(final VideoBean videoBean_02) {
		if (menuWindow == null) {
			menuWindow = new SelectPicPopupWindow(this, null, "", "");
			menuWindow.getBtn_pick_photo().setVisibility(View.GONE);
			menuWindow.getBtn_take_photo().setText(R.string.public_delete);
		}
		menuWindow.getBtn_take_photo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				menuWindow.dismiss();
				delVideo(videoBean_02);

			}
		});
		menuWindow.showAtLocation((View) findViewById(R.id.include), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
		return;
	}

	/**
	 * pp is the comment's index in infoCompanyObj_pin, already corrected for the header; for
	 * example, tapping the third comment gives list position 3 and pp 2.
	 */
	private void delpinlun(final VideoBean videoBean, final int pp) {
		showLoadDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader(
				"Cookie",
				ParserUtil.getCookieValue(PreferencesUtil
						.getAuthToken()));
		RequestParams params = new RequestParams();
		// Both ids come from the comment's own bean, not from the item shown in the header.
		params.put("speakId", String.valueOf(videoBean.speakId));
		params.put("commentId", String.valueOf(videoBean.commentId));
		client.post("https://api.sample.example/server_api/golflimit/delComment/", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						closeLoadDialog();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							closeLoadDialog();
							JSONObject jsonObject = new JSONObject(new String(arg2));
							if (jsonObject.getString("msg").equals("success")) {
								// The row is removed locally before message 4 lowers the count and
								// reloads the comments from the server.
								infoCompanyObj_pin.remove(pp);
								handler.sendEmptyMessage(4);
								adapter.notifyDataSetChanged();
								closeLoadDialog();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes an open input bar and discards any pending text or recording; only a
		// second press, with the bar hidden, closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (shipTexLayout.getVisibility() == View.VISIBLE) {
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				linearLayout.setVisibility(View.VISIBLE);
				shipTexLayout.setVisibility(View.GONE);
				pinglunEditText.setText("");
				recordFPath = "";
			} else {
				finish();
			}
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

}
