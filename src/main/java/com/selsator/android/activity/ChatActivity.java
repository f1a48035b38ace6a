/*
 * Runs a one-to-one or group chat screen: it shows the message history, sends text, smiley, photo
 * and voice messages, and adds incoming messages to the list as they arrive. Group history comes
 * from a per-user serialized cache keyed by circle id, while private history is posted for over
 * HTTP with the auth cookie. The emotion panel and the "more" panel are shown and hidden through
 * paired visibility flags, and each listener closes the panels it conflicts with. Voice recording
 * uses a "talk"/"listen" flag, a one-second tick handler that ends at 60 ticks, and an upload
 * task, whose audio link is then sent as a message. Each successful send is also recorded locally,
 * in the group cache or the conversation provider, before it is passed to MessageObserver.hit.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.GroupManageActivity;
import com.selsator.android.group.UsersInstance;
import com.selsator.android.group.listener.MessageListener;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.listener.UpdateGroupNameListener;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.group.model.UserInfo;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.model.ForwardMessageInfo;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.FileUtil;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.android.util.Utils;
import com.selsator.android.widget.ImageAndTextForSettings;
import com.selsator.android.widget.MessageListAdapter;
import com.selsator.android.widget.SettingsItemHolder;
import com.selsator.android.widget.SmileyAdapter;
import com.selsator.task.SendMessageTask;
import com.selsator.task.TaskManager;
import com.selsator.task.UploadAudioTask;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.storage.file.PreferencesUtils;
import com.sina.mgp.framework.utils.ScreenUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class ChatActivity extends BaseActivity {

	/**
	 * The instance most recently set up by getLayout; onDestroy clears it only if it still points
	 * at that same instance.
	 */
	public static ChatActivity chatActivity = null;
	// 消息列表
	private ListView mMsgListView = null;
	// 消息列表适配器
	private MessageListAdapter mMsgListAdapter = null;
	// 发送按钮
	private ImageButton mBtnSendMsg = null;
	// 消息文本输入框
	private EditText mEditMsg = null;

	/**
	 * Panel holding the smiley grid and the tab radio group; mEmotionIsvisible mirrors its
	 * visibility.
	 */
	private LinearLayout emotionView;

	private GridView gridView;

	private GridView emotionImageGridView;

	/**
	 * Grid of extra actions (gallery, camera, home, ...), shown and hidden with
	 * mMoreFutureIsvisible.
	 */
	private LinearLayout moreFutureView;

	private ImageView voiceMessageImageView;

	private ImageView moreImageView;

	private ImageView moreImageViewface;

	private RadioGroup mrg_emotion;

	/**
	 * Label resources for the "more" grid, paired by index with icons; both arrays must have the
	 * same length, because initGridView reads item[i] for every i in icons.
	 */
	private int[] item = new int[] { R.string.phone_photo,
			R.string.camera_shoot, R.string.location,
			R.string.business_card, R.string.my_favorite,
			R.string.implementation_of_intercom, R.string.video,
			R.string.home_page };
	private int[] icons = new int[] { R.drawable.phone_photo_bg,
			R.drawable.camera_shoot_bg, R.drawable.location_shoot_bg,
			R.drawable.business_card_shoot_bg, R.drawable.my_favorite_shoot_bg,
			R.drawable.implementation_of_intercom_shoot_bg,
			R.drawable.video_shoot_bg, R.drawable.home_page_shoot_bg };

	/**
	 * Created in start() and set back to null by stopAndSave or onDestroy, so a non-null value
	 * means a recording may still be open.
	 */
	private MediaRecorder recorder;

	private ImageView mAudioImageView;

	/**
	 * Both ids default to 0 when the intent extra is missing; mCicleId != 0 is the test used
	 * throughout for "this is a group chat".
	 */
	private int mFriendUserId;

	private int mIdentityId;

	private String mFriendName;

	private String mFriendLogo;

	/**
	 * Set when the send button fires and cleared in both SendMessageTask callbacks, so repeated
	 * taps cannot start a second send of the same text.
	 */
	private boolean mClicked;

	private String mAboutme;

	private int mCicleId;

	private String mCicleName;

	private String mCicleLogo;

	private int mUsrsCount;

	private boolean mIsMe;

	/**
	 * True while the emotion panel is open; set by bindEmotionView and cleared by
	 * unbindEmotionView.
	 */
	private boolean mEmotionIsvisible;

	private boolean mMoreFutureIsvisible;

	// 是否是聊天窗口 false 是说话窗口
	private boolean mIsChat = true;

	private MediaPlayer mediaPlayer;

	public static final int MD5_CACHE_CAPACITY = 50;
	/**
	 * Access-ordered (third argument true) map with removeEldestEntry, so it works as an LRU cache
	 * from audio link to hex MD5. Once a 51st key is added, the least recently read or written
	 * entry is evicted.
	 */
	private static final LinkedHashMap<String, String> md5Dictionary = new LinkedHashMap<String, String>(
			MD5_CACHE_CAPACITY, 0.75f, true) {
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
			return size() > MD5_CACHE_CAPACITY;
		}
	};
	/**
	 * Holds the voice upload tasks so that onDestroy can cancel them all at once.
	 */
	private TaskManager taskManager = new TaskManager();

	private File currentPhotoFile;

	/**
	 * Recording state for the press-to-talk button: "talk" while recording, "listen" once the
	 * finger is lifted.
	 */
	private String flag = "talk";

	/**
	 * Used only to post UI updates after a send completes.
	 */
	private Handler mHandler = new Handler();

	/**
	 * Public so that other screens can close this chat by sending message 0.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				ChatActivity.this.finish();
			}
		}
	};

	/**
	 * 获取当前 所在的类名，方法名和行数
	 * 
	 * @return
	 */
	public static String getMethonInfo() {
		// stacks[0] is this method itself, so stacks[1] is its caller; the result names the method
		// that called getMethonInfo, not getMethonInfo.
		StringBuffer sb = new StringBuffer();
		StackTraceElement[] stacks = (new Throwable()).getStackTrace();
		int stacksLen = stacks.length;
		sb.append("class:---- ").append(stacks[1].getClassName())
				.append("; 方法名:--- ").append(stacks[1].getMethodName())
				.append("; 行数:--- ").append(stacks[1].getLineNumber());
		return sb.toString();
	}

	@Override
	protected int getLayout() {
		// BaseActivity asks for the layout during creation, so this is the earliest point where
		// the static reference can be published.
		chatActivity = this;
		Log.e("log", "-------------------" + chatActivity.getClass());
		return R.layout.activity_msg_list;
	}

	/**
	 * On finger-up during a recording it moves the state to "listen", cancels the pending tick,
	 * and hides the countdown before setImageButtonBackground stops and saves. Returning false
	 * leaves the button's own click and long-click handling intact, which is needed because
	 * recording starts on long-press.
	 */
	class MyClickListener implements OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_UP:
				if (flag.equals("talk")) {
					flag = "listen";
					handlerEQ.removeMessages(1);
					recordLastTimeView.setVisibility(View.GONE);
					setImageButtonBackground();
				}
				break;
			}
			return false;
		}
	}

	/**
	 * Long-press starts a recording: it stops any player that is active, resets hasSend so the
	 * later finger-up will save the clip, and switches to "talk".
	 */
	private OnLongClickListener onPressChatLongClickListener = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			if (mediaPlayer != null) {
				try {
					mediaPlayer.stop();
					mediaPlayer.release();
					int resId = R.drawable.left_audio;
					if (mIsMe)
						resId = R.drawable.chatto_voice_playing_f3;
					mAudioImageView.setImageResource(resId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			hasSend = false;
			flag = "talk";
			setImageButtonBackground();
			return false;
		}
	};

	/**
	 * In "talk" it opens the recording popup, resolves the output folder once, starts the
	 * recorder, and schedules the first tick one second later, resetting counter to 0. In "listen"
	 * it closes the popup and saves, unless the 60-second limit has already saved the clip
	 * (hasSend).
	 */
	public void setImageButtonBackground() {
		if ("talk".equals(flag)) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			signalWindow.showAtLocation((View) findViewById(R.id.conver_layout),
					Gravity.CENTER, 0, 0);
			// The external storage root is looked up only on the first recording; if storage is
			// not mounted, recording is abandoned with a toast and no tick is scheduled.
			if(recAudioPath == null) {
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					Toast.makeText(this, "请检查您的SD卡是否正常", Toast.LENGTH_LONG).show();
					return;
				}
				recAudioPath = Environment.getExternalStorageDirectory();
			} 
			start();
			handlerEQ.sendEmptyMessageDelayed(1, 1000);
			counter = 0;
		} else if ("listen".equals(flag)) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			signalWindow.dismiss();
			if (!hasSend) {
				stopAndSave();
			}
		}
	}

	/**
	 * Touching the input closes any open panel; returning false lets the EditText still take focus
	 * and show the keyboard.
	 */
	private OnTouchListener onEditTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			if (mEmotionIsvisible || mGifIsvisible) {
				unbindEmotionView();
			}
			if (mMoreFutureIsvisible) {
				hideMoreView();
			}
			return false;
		}
	};

	/**
	 * 下部单击输入框
	 */
	private OnClickListener onEditClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			if (mEmotionIsvisible || mGifIsvisible) {
				unbindEmotionView();
			}
			if (mMoreFutureIsvisible) {
				hideMoreView();
			}
		}
	};

	/**
	 * Positions match the icons/item arrays built in initGridView: 0 opens a gallery picker
	 * (request 4), 1 opens the camera (request 3), 7 returns to the home screen, and every other
	 * entry shows a "coming soon" dialog.
	 */
	private OnItemClickListener onGridViewItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			switch (arg2) {
			case 0:
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				// 设置文件类型
				intent.setType("image/*");
				intent.putExtra("return-data", true);
				try {
					startActivityForResult(intent, 4);
				} catch (Exception e) {
					WidgetUtil.ToastMessage(ChatActivity.this, "图片格式不支持");
				}
				break;
			case 1:
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				// The camera writes its full image into currentPhotoFile, which onActivityResult
				// reads back for request 3.
				PickBitmapActivity.PHOTO_DIR.mkdirs();// 创建照片的存储目录
				currentPhotoFile = new File(PickBitmapActivity.PHOTO_DIR,PickBitmapActivity.getPhotoFileName());// 给新照的照片文件命名
				Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent1.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(currentPhotoFile));
				intent1.putExtra("return-data", true);
				ChatActivity.this.startActivityForResult(intent1, 3);
				break;
			case 7:
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				// If the main screen is not alive it is started; otherwise it is sent message 0.
				// This chat exits in both cases.
				if (MainActivity.handler == null) {
					ActivityUtil.startActivity(ChatActivity.this,MainActivity.class);
				}else {
					MainActivity.handler.sendEmptyMessage(0);
				}
				exit();
				break;
			default:
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				new AlertDialog.Builder(ChatActivity.this).setTitle("环球高尔夫")
						.setMessage("此功能即将推出，敬请期待").setPositiveButton("确定", null)
						.setNegativeButton("取消", null).show();
				break;
			}
		}
	};

	/**
	 * Hides the emotion panel and the keyboard, then flips the "more" panel between shown and
	 * hidden.
	 */
	private OnTouchListener onMoreImageViewClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			unbindEmotionView();
			hideSoftInput();
			if (mMoreFutureIsvisible) {
				hideMoreView();
			} else {
				showMoreFutureView();
			}
			return false;
		}
	};
	private OnTouchListener onMoreImageViewfaceClickListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			bindEmotionView();
			// In voice mode the text input is hidden, so it is brought back to make the chosen
			// smileys visible; mIsChat is left unchanged here.
			if (!mIsChat) { // true 显示按键 false 显示只按说话
				mEditMsg.setVisibility(View.VISIBLE);
				mBtnSendMsg.setVisibility(View.VISIBLE);
				pressChatImageButton.setVisibility(View.GONE);
			}
			hideSoftInput();
			hideMoreView();
			return false;
		}
	};

	/**
	 * Switches between text input and press-to-talk mode, swapping the icon to match, and closes
	 * any open panel so that only one input area is shown.
	 */
	private OnClickListener onVoiceMessageImageViewClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mIsChat) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				mIsChat = false;
				mEditMsg.setVisibility(View.GONE);
				mBtnSendMsg.setVisibility(View.GONE);
				pressChatImageButton.setVisibility(View.VISIBLE);
				voiceMessageImageView.setImageResource(R.drawable.text);
				hideSoftInput();
			} else {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				mIsChat = true;
				pressChatImageButton.setVisibility(View.GONE);
				mBtnSendMsg.setVisibility(View.VISIBLE);
				mEditMsg.setVisibility(View.VISIBLE);
				voiceMessageImageView.setImageResource(R.drawable.mic);
			}

			if (mMoreFutureIsvisible) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				hideMoreView();
			}
			if (mEmotionIsvisible || mGifIsvisible) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				unbindEmotionView();
			}
		}
	};

	/**
	 * 标题右侧的 群成员列表Listener
	 */
	private OnClickListener onMemberListClickLister2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			Intent intnet = new Intent(ChatActivity.this, GroupManageActivity.class);
			intnet.putExtra("circle_id", mCicleId);
			intnet.putExtra("circle_name", mCicleName);
			intnet.putExtra("circle_logo", mCicleLogo);
			intnet.putExtra("uid", mFriendUserId);
			ChatActivity.this.startActivity(intnet);
		}
	};

	/**
	 * Receives every message passed to MessageObserver and appends only those for this chat. A
	 * group message must match mCicleId; a private one must come from the friend or from the
	 * current user. MainActivity is notified either way so it can refresh, even when the message
	 * belongs to another chat.
	 */
	private MessageListener newMessageListener = new MessageListener() {

		@Override
		public void onReceive(MessageInfo msgInfo) {
			if (mMsgListAdapter != null) {
				// The current identity is fetched lazily and kept, because it is needed to
				// recognise the user's own messages.
				if (myInfo == null) {
					myInfo = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
				}
				if (msgInfo.getUser() != null) {
					// 圈子消息
					if (msgInfo.getGroupInfo() != null) {
						Log.e("log","-getMethonInfo()-----------" + getMethonInfo());
						if ((int) msgInfo.getGroupInfo().getId() == mCicleId){
							mMsgListAdapter.addMessage(groupMsgInfoToMsgInfo(msgInfo));
							mMsgListView.setSelection(mMsgListAdapter.getCount() - 1);
							// Stores 0 under the group id as key once the message has been shown
							// here; the private branch below uses the conversation partner id
							// (with_id) instead.
							PreferencesUtils.savePrefInt(ChatActivity.this,
									String.valueOf(msgInfo.getGroupInfo().getId()), 0);
						}
						sendMainHandlerMessage();
					} else {
						Log.e("log",
								"-getMethonInfo()-----------" + getMethonInfo());
						if ((int) msgInfo.getUser().getUserId() == mFriendUserId
								|| msgInfo.getUser().getUserId() == myInfo.getUserId()) {
							mMsgListAdapter.addMessage(groupMsgInfoToMsgInfo(msgInfo));
							mMsgListView.setSelection(mMsgListAdapter.getCount() - 1);
							PreferencesUtils.savePrefInt(ChatActivity.this,
									String.valueOf(msgInfo.getWith_id()), 0);
						}
						sendMainHandlerMessage();
					}
				}
			}
		}
	};

	private void sendMainHandlerMessage() {
		if (MainActivity.handler != null) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			MainActivity.handler.sendEmptyMessage(3);
		}
	}

	/**
	 * Takes on the new group name for the title. If the screen was opened as a private chat
	 * (mCicleId 0), it becomes that group: the id, name and logo are adopted, the list is cleared,
	 * and readGroupCache runs. That call is made for its side effect of setting cache and
	 * msgInfos, which sendMessage needs for group messages.
	 */
	private UpdateGroupNameListener updateGroupNameListener = new UpdateGroupNameListener() {

		@Override
		public void updateGroupName(GroupInfo newInfo) {
			Log.e("log",
					"-getMethonInfo()-----------" + getMethonInfo());
			mCicleName = newInfo.getNatural_name();
			mFriendName = newInfo.getNatural_name();
			setActivityTitle(getActivityTitle());
			if (mCicleId == 0) {
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				mCicleId = (int) newInfo.getId();
				mCicleName = newInfo.getNatural_name();
				mCicleLogo = newInfo.getLogo();
				if (mMsgListAdapter != null)
					mMsgListAdapter.clearMessageList();
				readGroupCache(mCicleId);
			}
		}
	};

	@Override
	protected void onRestart() {
		super.onRestart();
		// Message 9 tells the main screen this chat has come back to the foreground.
		if (MainActivity.handler != null) {
			MainActivity.handler.sendEmptyMessage(9);
		}
	}

	/**
	 * The views and intent fields used here are filled in by initTitle, which must have run by the
	 * time super.onCreate returns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
		mMsgListAdapter = new MessageListAdapter(this);
		MessageObserver.registerObserver(newMessageListener);
		MessageObserver.registerUpdateGroupNameListener(updateGroupNameListener);
		mMsgListAdapter
				.setCallBacToMessageListActivity(mCallBacToMessageListActivity);
		mMsgListAdapter.setUserId(mFriendUserId);
		mMsgListAdapter.setIdentityId(mIdentityId);
		mMsgListAdapter.setUserLogo(mFriendLogo);
		mMsgListAdapter.setUserName(mFriendName);
		mMsgListView.setAdapter(mMsgListAdapter);
		mMsgListAdapter.setAboutme(mAboutme);

		// Touches on the list go through the gesture detector so a vertical scroll can close
		// panels; returning false keeps normal list scrolling.
		mMsgListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return false;
			}
		});

		mBtnSendMsg.setOnClickListener(onBtnSendMsgClickListener);
		// Starts disabled; textWatcher enables it only when the input has non-blank text.
		mBtnSendMsg.setEnabled(false);
		mEditMsg.addTextChangedListener(textWatcher);
		mEditMsg.setOnClickListener(onEditClickListener);
		mEditMsg.setOnTouchListener(onEditTouchListener);

		voiceMessageImageView
				.setOnClickListener(onVoiceMessageImageViewClickListener);
		moreImageView.setOnTouchListener(onMoreImageViewClickListener);
		moreImageViewface.setOnTouchListener(onMoreImageViewfaceClickListener);
		pressChatImageButton.setOnLongClickListener(onPressChatLongClickListener);
		pressChatImageButton.setOnTouchListener(new MyClickListener());

		View view = View.inflate(this, R.layout.voice_pop_layout, null);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height for the recording popup.
		signalWindow = new PopupWindow(view, -1, -2);
		initGridView();
		// Must run before any getMd5 call, since doGetMd5 synchronizes on and uses the digest
		// created here.
		initializeMd5sum();
		boolean connectInternet;
		// A group chat shows only the locally cached history; a private chat asks the server for
		// it.
		if (mCicleId != 0) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			List<com.selsator.type.MessageInfo> list = readGroupCache(mCicleId);
			mMsgListAdapter.setCircleId(mCicleId);
			if (!Utils.isEmpty(list)) {
				mMsgListAdapter.setmessageList(list);
				mMsgListView.setSelection(mMsgListAdapter.getCount() - 1);
			} else {
				mMsgListAdapter.clearMessageList();
			}
		} else {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			connectInternet = NetworkStateUtil.isConnectInternet(this);
			// Without a connection it returns early, which also skips the forwarded-message step
			// at the end of this method.
			if (!connectInternet) {
				WidgetUtil.ToastMessage(this,"当前无网络或网络不稳定，请查看网络是否连接正常。");
				return;
			}
			// Requests up to 100 messages for the friend, with forward and desc both sent as
			// false.
			AjaxParams ajaxParamsLogin = new AjaxParams();
			ajaxParamsLogin.put("userId", String.valueOf(mFriendUserId));
			ajaxParamsLogin.put("count", String.valueOf(100));
			ajaxParamsLogin.put("forward", String.valueOf(false));
			ajaxParamsLogin.put("desc", String.valueOf(false));
			FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
					.getAuthToken()));
			fh.post("https://api.example/server_api/message/history", ajaxParamsLogin, new AjaxCallBack<String>() {

				private ProgressDialog dialog;

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(String t) {
					Log.e("消息时间*********", new StringBuilder(String.valueOf(t)).toString());
					Log.e("log",
							"-getMethonInfo()-----------" + getMethonInfo());
					// The dialog created in onStart is closed in both onSuccess and onFailure.
					dialog.dismiss();
					ObjectMapper objectMapper = ParserUtil.getParserMapper();
					try {
						// The body is expected to be a JSON array of messages; if that parse
						// fails, the body is read as a JSON object and its "msg" text is shown as
						// a toast.
						com.selsator.type.MessageInfo[] messageInfos = objectMapper
								.readValue(t,
										com.selsator.type.MessageInfo[].class);
						List<com.selsator.type.MessageInfo> list = new ArrayList<com.selsator.type.MessageInfo>();
						for (com.selsator.type.MessageInfo messageInfo : messageInfos) {
							list.add(messageInfo);
						}
						mMsgListAdapter.setmessageList(list);
						mMsgListView.setSelection(mMsgListAdapter.getCount());
					} catch (Exception e) {
						e.printStackTrace();
						try {
							JSONObject jsonObject = new JSONObject(t);
							WidgetUtil.ToastMessage(ChatActivity.this,jsonObject.getString("msg"));
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				@Override
				public void onStart() {
					dialog = ProgressDialog.show(ChatActivity.this, null,
							ChatActivity.this.getResources().getString(
									R.string.waiting), true);
					dialog.setCancelable(true);
					Log.e("log",
							"-getMethonInfo()-----------" + getMethonInfo());
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					Log.e("log",
							"-getMethonInfo()-----------" + getMethonInfo());
					dialog.dismiss();
					WidgetUtil.ToastMessage(
							ChatActivity.this,
							ResourceUtil.getString(R.string.connect_net_fail));
				}
			});
		}
		// A forwarded message is sent straight away with the image and audio flags it arrived
		// with.
		Bundle bundle = getIntent().getExtras();
		boolean isForwardMessage = bundle.getBoolean("isForwardMessage", false);
		if (isForwardMessage) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			ForwardMessageInfo forwardMessageInfo = (ForwardMessageInfo) bundle.getSerializable("forwardMessageInfo");
			sendMessage(forwardMessageInfo.msgBody,forwardMessageInfo.isImageMsg, forwardMessageInfo.isAudioMsg, null);
		}
	}

	/**
	 * Reads cached group messages from "<own user id>group" under the cache directory, keyed by
	 * the circle id as text (e.g. circle 12 → "12"). msgInfos keeps the raw cached list so
	 * sendMessage can append to it and write it back. The returned list skips entries that have no
	 * user, since the converter returns null for them.
	 */
	private List<com.selsator.type.MessageInfo> readGroupCache(int circleId) {
		Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
		File dir = new File(
				DirectoryManager.getInstance().getDir(DirType.CACHE),
						UsersInstance.getInstance().getIdentityInfo().getUserId()
						+ "group");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The cache object is created once and reused for later reads and for asyncPut.
		if (cache == null) {
			cache = new SerializationCache<ArrayList<MessageInfo>>(dir);
		}
		msgInfos = cache.get(new StringBuilder(String.valueOf(circleId))
				.toString());
		if (msgInfos == null) {
			msgInfos = new ArrayList<MessageInfo>();
		}
		ArrayList<com.selsator.type.MessageInfo> list = new ArrayList<com.selsator.type.MessageInfo>();
		for (MessageInfo messageInfo : msgInfos) {
			com.selsator.type.MessageInfo messageInfo2 = groupMsgInfoToMsgInfo(messageInfo);
			if (messageInfo2 != null) {
				list.add(messageInfo2);
			}
		}
		return list;
	}

	/**
	 * Shared with sendMessage; both fields stay null until readGroupCache has run.
	 */
	SerializationCache<ArrayList<MessageInfo>> cache;

	ArrayList<MessageInfo> msgInfos;

	IdentityInfo myInfo;

	/**
	 * Returns null when the message has no user; otherwise it copies body, direction, time and id
	 * from the latest message and name, logo and identity from the user. The conversation id comes
	 * from with_id, narrowed to int.
	 */
	private com.selsator.type.MessageInfo groupMsgInfoToMsgInfo(MessageInfo info) {
		Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
		com.selsator.type.MessageInfo i;
		if (info.getUser() == null) {
			i = null;
		} else {
			i = new com.selsator.type.MessageInfo();
			i.setBody(info.getLatest_message().getBody());
			i.setUserName(info.getUser().getDisplayName());
			i.setDirection(info.getLatest_message().getDirection());
			i.setUserLogo(info.getUser().getMyLogo());
			i.setSendTime(info.getLatest_message().getTime());
			i.setSerialId(info.getLatest_message().getMessage_id());
			i.setConversationId((int) info.getWith_id());
			i.setIdentityId((int) info.getUser().getIdentityId());
		}
		return i;
	}

	private MessageListAdapter.CallBacToMessageListActivity mCallBacToMessageListActivity = new MessageListAdapter.CallBacToMessageListActivity() {

		@Override
		public void iSCircleI_onLongUser(String userName) {
			Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
			mEditMsg.setText("@" + userName + " ");
			mEditMsg.setSelection(mEditMsg.getText().length());
		}
	};

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitle() {
		// Reads every chat parameter from the launching intent; the numeric ids default to 0,
		// which marks an absent circle or friend.
		Intent intent = getIntent();
		mFriendUserId = intent.getIntExtra("friend_user_id", 0);
		mFriendName = intent.getStringExtra("friend_name");
		mFriendLogo = intent.getStringExtra("friend_logo");
		mIdentityId = intent.getIntExtra("identity_id", 0);
		mAboutme = intent.getStringExtra("about_me");
		mCicleId = intent.getIntExtra("circle_id", 0);
		mCicleName = intent.getStringExtra("circle_name");
		mCicleLogo = intent.getStringExtra("circle_logo");
		mUsrsCount = intent.getIntExtra("users_count", 0);

		super.initTitle();
		setLeft_ivListener(R.drawable.back, onBackClickListener);

		// The system administrator chat gets no member-list button; every other chat gets it.
		if (!TextUtils.isEmpty(mFriendName)
				&& mFriendName.equals("系统管理员")) {
			setRightivIsVisible(false);
		}else {
			setRightIvListener(R.drawable.add_contact_icon,onMemberListClickLister2);
		}
		// 消息列表
		mMsgListView = (ListView) findViewById(R.id.message_list_view);
		// 发送按钮
		mBtnSendMsg = (ImageButton) findViewById(R.id.btn_send_message);
		// 消息文本输入框
		mEditMsg = (EditText) findViewById(R.id.edit_send_msg);
		// 弹出的表情
		emotionView = (LinearLayout) findViewById(R.id.emotion_view);
		// 表情
		gridView = (GridView) findViewById(R.id.grid_view);
		// 更多功能
		emotionImageGridView = (GridView) findViewById(R.id.grid_view_emotion_image);
		// 按住说话图标
		voiceMessageImageView = (ImageView) findViewById(R.id.voice_message_btn);
		moreImageView = (ImageView) findViewById(R.id.more_btn);
		moreImageViewface = (ImageView) findViewById(R.id.more_face);
		mrg_emotion = (RadioGroup) findViewById(R.id.rg_emotion);
		mrg_emotion.setOnCheckedChangeListener(mrg_emotionChangList);

		moreFutureView = (LinearLayout) findViewById(R.id.more_view);
		pressChatImageButton = (Button) findViewById(R.id.press_chat_btn);
		recordLastTimeView = (LinearLayout) findViewById(R.id.record_last_time_view);
		recordLastTimeText = (TextView) findViewById(R.id.record_last_time_text);

	}

	/**
	 * Pixel widths for the smiley grid: dip2px_40 is 100 dp, used by initGridView, and dip2px_80
	 * is 160 dp, used for the GIF tab.
	 */
	int dip2px_40 = ScreenUtils.dip2px(this, 100);
	int dip2px_80 = ScreenUtils.dip2px(this, 160);

	/**
	 * Switches the shared grid between two data sets: the first tab inserts a small smiley at the
	 * cursor, and the second inserts a GIF favorite and sends its name at once as a text message.
	 */
	private RadioGroup.OnCheckedChangeListener mrg_emotionChangList = new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.rg_emotion1:
				Log.e("log",
						"-getMethonInfo()-----------" + getMethonInfo());
				gridView.setColumnWidth(ScreenUtils.dip2px(ChatActivity.this,
						40));
				SmileyAdapter adapter = new SmileyAdapter(ChatActivity.this,
						FileUtil.getSmilyImages());
				gridView.setAdapter(adapter);
					gridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {
							Map<String, String> map = FileUtil.getSmilyImages()
									.get(position);
							SpannableString spannableString = FileUtil
									.strToImageSmall(map.get("name"),
											ChatActivity.this);
							int cursor = mEditMsg.getSelectionStart();
							mEditMsg
									.getText()
									.insert(cursor, spannableString);
						}
					});
				break;

			case R.id.rg_emotion2:
				Log.e("log",
						"-getMethonInfo()-----------" + getMethonInfo());
				gridView.setColumnWidth(dip2px_80);
				SmileyAdapter adapter2 = new SmileyAdapter(ChatActivity.this,
						FileUtil.getGifFavorites());
				gridView.setAdapter(adapter2);

					gridView.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View v,
								int position, long id) {

							Map<String, String> map = FileUtil
									.getGifFavorites().get(position);
							SpannableString spannableString = FileUtil
									.strToImage(map.get("name"),
											ChatActivity.this);
							int cursor = mEditMsg.getSelectionStart();
							mEditMsg
									.getText()
									.insert(cursor, spannableString);
							// Sent with both flags false, so when the send succeeds
							// updateMessageForSend clears the input, including the span just
							// inserted.
							sendMessage(map.get("name"), false, false, null);
						}
					});
				break;

			default:
				break;
			}

		}
	};

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Whitespace-only input counts as empty, so "   " leaves the send button disabled.
			mBtnSendMsg.setEnabled(!TextUtils.isEmpty(mEditMsg.getText()
					.toString().trim()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	/**
	 * 发送按钮
	 */
	private OnClickListener onBtnSendMsgClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Log.e("log",
					"-getMethonInfo()-----------" + getMethonInfo());
			if (!mClicked) {
				mClicked = true;
				sendMessage(mEditMsg.getText().toString(), false, false, null);
			}
		}

	};

	/**
	 * 后检按钮点击事件监听器
	 */
	private OnClickListener onBackClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			exit();
		}

	};

	/**
	 * Closes through BaseActivity.exitActivity and not finish, for both the back button and the
	 * "home" action.
	 */
	private void exit() {
		super.exitActivity();
	}

	/**
	 * 发送文本消息
	 */
	private void sendMessage(final String body, final boolean isImage,
			final boolean isAudio, String serialId) {
		// 弹出进度框
		final ProgressDialog dialog = ProgressDialog.show(this, null,
				"发送中....", true);
		// Any pending send can be cancelled with the back key, which only closes the dialog; the
		// task keeps running.
		dialog.setCancelable(true);
		int userId;
		boolean isGroup = false;
		// A non-zero circle id wins: the task targets the circle and is flagged as a group
		// message; otherwise it targets the friend.
		if(mCicleId != 0){
			userId = mCicleId;
			isGroup = true;
		}else {
			userId = mFriendUserId;
		}
		// 发送消息
		SendMessageTask sendMessageTask = new SendMessageTask(this,userId, body, serialId, isGroup) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				mClicked = false;
				// Only text sends clear the input; image and audio bodies never came from the
				// EditText.
				if (!isImage && !isAudio) {
					updateMessageForSend(body);
				}
				// 取消进度框
				dialog.dismiss();

				// This record is used only by the private-chat branch below, which adds it to the
				// conversation provider with the friend's identity.
				final com.selsator.type.MessageInfo messageInfo = new com.selsator.type.MessageInfo();
				messageInfo.setBody(body);
				messageInfo.setDirection("to");
				// Own logo and name are held statically in TextUtil; they are fetched once here if
				// missing and refreshed from myInfo below.
				if (TextUtil.myHeadImaage == null || TextUtil.myName == null) {
					IdentityInfo identityInfo = LaijiaoliuApp
							.getUserIdentityProvider().getCurrentIdentity();
					TextUtil.myHeadImaage = identityInfo.getMyLogo();
					TextUtil.myName = identityInfo.getDisplayName();
				}
				messageInfo.setUserLogo(TextUtil.myHeadImaage);
				messageInfo.setUserName(TextUtil.myName);
				messageInfo.setSendTime(new Date());
				messageInfo.setSerialId(getSerialId());
				
				MessageInfo mInfo = new MessageInfo();//创建消息对象
				com.selsator.android.group.model.Message msg = new com.selsator.android.group.model.Message();
				msg.setBody(body);
				msg.setDirection("to");
				msg.setTime(System.currentTimeMillis());
				msg.setMessage_id(getSerialId());
				mInfo.setLatest_message(msg);

				UserInfo uInfo = new UserInfo();
				getMyinfo();
				TextUtil.myHeadImaage = myInfo.getMyLogo();
				TextUtil.myName = myInfo.getDisplayName();

				// For a group, the message is appended to msgInfos and the whole list is written
				// back under the circle id. This needs readGroupCache to have run first, so that
				// cache and msgInfos are set.
				if (mCicleId != 0) {
					mInfo.setType(1);
					uInfo.setAboutMe(myInfo.getAboutMe());
					uInfo.setSpeakCount(new StringBuilder(String.valueOf(myInfo.getSpeakCount())).toString());
					uInfo.setIdentityId(myInfo.getIdentityId());
					uInfo.setIdentityTitle(myInfo.getIdentityTitle());
					uInfo.setUserId(myInfo.getUserId());
					uInfo.setDisplayName(TextUtil.myName);
					uInfo.setMyLogo(TextUtil.myHeadImaage);
					
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setId(mCicleId);
					groupInfo.setNatural_name(mCicleName);
					groupInfo.setLogo(mCicleLogo);
					mInfo.setGroupInfo(groupInfo);
					mInfo.setOwner_id(myInfo.getUserId());
					
					mInfo.setUser(uInfo);
					
					msgInfos.add(mInfo);
					cache.asyncPut(
							new StringBuilder(String.valueOf(mCicleId)).toString(),
							msgInfos);
				} else {
					//个人聊天消息
					uInfo.setUserId(mFriendUserId);
					mInfo.setUser(uInfo);
					mInfo.setOwner_id(myInfo.getUserId());
					mInfo.setType(0);
					
					IdentityInfo identityInfo = new IdentityInfo();
					identityInfo.setUserId(mFriendUserId);
					identityInfo.setDisplayName(mFriendName);
					identityInfo.setMyLogo(mFriendLogo);
					LaijiaoliuApp.getNormalConversationProvider().addConversation(identityInfo, messageInfo);
				}
				updateMessageCount(mInfo);
				// In this class the list gains entries only through newMessageListener.onReceive,
				// which is registered with the same MessageObserver.
				MessageObserver.hit(mInfo);
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				mClicked = false;
				dialog.dismiss();
				WidgetUtil.ToastMessage(ChatActivity.this, "发送失败 ,请稍后再试");
			}

		};
		sendMessageTask.execute();
	}

	/**
	 * Lazily loads and keeps the current identity; sendMessage calls it before reading myInfo.
	 */
	private IdentityInfo getMyinfo() {
		if (myInfo == null) {
			myInfo = LaijiaoliuApp.getUserIdentityProvider()
					.getCurrentIdentity();
		}
		return myInfo;
	}

	private void updateMessageCount(MessageInfo msgInfo) {

	}

	/**
	 * 更新消息发送出去后的样式
	 * 
	 * @param msgBody
	 *            消息体
	 */
	private void updateMessageForSend(final String msgBody) {
		// Posted through mHandler so both UI changes run together on the main thread queue;
		// clearing the text also makes textWatcher disable the send button.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				// 刷新消息列表
				mMsgListView.setSelection(mMsgListAdapter.getCount() - 1);
				// 清空输入框中的信息
				mEditMsg.setText(null);
			}
		});
	}

	/**
	 * Wraps a URL as a message body, e.g. "u" → <img src="u"></img>.
	 */
	private String getImageMsgBody(String msgBody) {
		StringBuilder sb = new StringBuilder("<img src=");
		sb.append("\"").append(msgBody).append("\"").append("></img>");
		return sb.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press closes the open panels if any are visible; otherwise it goes to the
		// default back handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mEmotionIsvisible || mMoreFutureIsvisible || mGifIsvisible) {
				unbindEmotionView();
				hideMoreView();
			} else
				super.onKeyDown(keyCode, event);
		}
		// Every back key event is reported as handled, including repeats, so holding back does
		// nothing more than the first press did.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/**
	 * 隐藏软盘
	 */
	private void hideSoftInput() {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(mEditMsg.getWindowToken(), 0);
	}

	/**
	 * Shows the emotion panel; mEmotionIsvisible must move with the view because the back key and
	 * the touch handlers test the flag, not the view.
	 */
	public void bindEmotionView() {
		mEmotionIsvisible = true;
		emotionView.setVisibility(View.VISIBLE);
	}

	public void showMoreFutureView() {
		mMoreFutureIsvisible = true;
		moreFutureView.setVisibility(View.VISIBLE);
	}

	private void initGridView() {
		Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
		FileUtil.initSmiley(this);
		FileUtil.getGifFavoritesList(this);
		SmileyAdapter adapter = new SmileyAdapter(this,
				FileUtil.getSmilyImages());
		// The smiley grid starts with the 100 dp width; switching tabs later sets 40 dp or 160 dp.
		gridView.setColumnWidth(dip2px_40);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Log.e("log",
						"-getMethonInfo()-----------" + getMethonInfo());
				Map<String, String> map = FileUtil.getSmilyImages().get(
						position);
				SpannableString spannableString = FileUtil.strToImageSmall(
						map.get("name"), ChatActivity.this);
				int cursor = mEditMsg.getSelectionStart();
				mEditMsg.getText().insert(cursor, spannableString);
			}
		});
		// Builds one entry per icon, pairing icons[i] with item[i], so an entry's position is the
		// index that onGridViewItemClickListener switches on.
		List<ImageAndTextForSettings> lstItems = new ArrayList<ImageAndTextForSettings>();
		for (int i = 0; i < icons.length; i++) {
			ImageAndTextForSettings itemsInfo = new ImageAndTextForSettings();
			itemsInfo.setIcon(icons[i]);
			itemsInfo.setText(item[i]);
			lstItems.add(itemsInfo);
		}
		emotionImageGridView.setAdapter(new MoreAdapter(this, lstItems));
		emotionImageGridView.setOnItemClickListener(onGridViewItemClickListener);
	}

	private void unbindEmotionView() {
		mEmotionIsvisible = false;
		// Going back to the first tab makes the panel open next time on plain smileys; if the tab
		// was changed, the check listener resets the grid adapter.
		mrg_emotion.check(R.id.rg_emotion1);
		emotionView.setVisibility(View.GONE);
	}

	private void hideMoreView() {
		mMoreFutureIsvisible = false;
		moreFutureView.setVisibility(View.GONE);
	}

	private File recAudioFile;

	private File recAudioPath;

	private int counter;

	private boolean mGifIsvisible;

	/**
	 * Recordings are made as temporary files with this prefix and an .amr suffix in recAudioPath.
	 */
	private String strTempFile = "recaudio_";// 临时录音文件名前缀

	private PopupWindow signalWindow;

	/**
	 * The recorder is configured in the order it requires: source, then output format, then
	 * encoder and output file, then prepare and start. The 60000 ms limit equals the 60 ticks
	 * after which handlerEQ stops recording. On any failure the recorder and temp file are
	 * released and deleted and the popup is closed.
	 */
	private void start() {
		try {
			recAudioFile = null;
			recAudioFile = File.createTempFile(strTempFile, ".amr", recAudioPath);
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			recorder.setMaxDuration(60000);// 一分钟
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			recorder.setOutputFile(recAudioFile.getAbsolutePath());
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (recorder != null) {
				recorder.release();
				recorder = null;
			}
			if (recAudioFile != null) {
				recAudioFile.delete();
				recAudioFile = null;
			}
			signalWindow.dismiss();
			Toast.makeText(this, "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private UploadAudioTask uploadAudioTask;

	private Button pressChatImageButton;

	/**
	 * Each message 1 counts one recorded second. From 50 seconds on it shows the time left as 60 -
	 * counter (counter 50 → 10, counter 59 → 1). At 60 it stops and saves the clip itself and sets
	 * hasSend, so the later finger-up does not save it a second time.
	 */
	private Handler handlerEQ = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Clearing pending ticks before scheduling the next one keeps only one tick queued
				// at a time.
				handlerEQ.removeMessages(1);
				counter++;
				if (counter >= 50) {
					recordLastTimeView.setVisibility(View.VISIBLE);
					recordLastTimeText.setText(String.format(getString(R.string.recording_last_time), 60 - counter));
				}
				if (counter >= 60) {
					recordLastTimeView.setVisibility(View.GONE);
					hasSend = true;
					signalWindow.dismiss();
					pressChatImageButton.setPressed(false);
					stopAndSave();
				} else {
					handlerEQ.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	private LinearLayout recordLastTimeView;

	private TextView recordLastTimeText;

	/**
	 * True once the 60-second limit has already saved the recording.
	 */
	private boolean hasSend;

	private File externalFolder;

	/**
	 * Stops and releases the recorder, then keeps the clip only if at least one tick passed: a
	 * press shorter than about one second (counter 0) deletes the file. If stop() throws, the
	 * recorder is released and nothing is uploaded. An upload starts only when no earlier one is
	 * still running.
	 */
	private void stopAndSave() {
		if (recAudioFile != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
				if (recorder != null) {
					recorder.release();
					recorder = null;
				}
				return;
			}
			recorder.release();
			recorder = null;
			if (counter < 1) {
				recAudioFile.delete();
			} else {
				if (uploadAudioTask == null || uploadAudioTask.getStatus() != AsyncTask.Status.RUNNING) {
					uploadAudioTask = new UploadAudioTask(ChatActivity.this, recAudioFile, counter, String.valueOf(mFriendUserId)) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							// counter is read when the upload finishes, so it gives the duration
							// of the most recent recording.
							String audioLink = getAudioLink();
							if (!TextUtils.isEmpty(audioLink)) {
								com.selsator.type.MessageInfo mInfo = new com.selsator.type.MessageInfo();
								mInfo.setAudioLink(audioLink);
								mInfo.setSerialId(TextUtil.getRandomString());
								mInfo.setDirection("to");
								mInfo.setSendTime(new Date());
								mInfo.setChatVoiceTime(counter);
								// Must come before recAudioFile.delete() below, because
								// getAudioMsgBody reads the file's length.
								sendMessage(getAudioMsgBody(audioLink),false, true, null);
								if (externalFolder == null) {
									externalFolder = LaijiaoliuApp.getInstance().getExternalStorageDirectory();
								}
								if (externalFolder != null) {
									File cacheDir = new File(externalFolder,"inteluck_audio");
									try {
										FileUtils.forceMkdir(cacheDir);
									} catch (IOException e1) {
										e1.printStackTrace();
									}
									// The local copy is named by the MD5 of its link, so the clip
									// can be found again from the link alone.
									File target = new File(cacheDir,getMd5(audioLink));
									FileInputStream fis = null;
									FileOutputStream fos = null;
									try {
										fis = new FileInputStream(recAudioFile);
										fos = new FileOutputStream(target);
										IOUtils.copy(fis, fos);// 复制文件
									} catch (IOException e) {
										e.printStackTrace();
									} finally {
										IOUtils.closeQuietly(fis);
										IOUtils.closeQuietly(fos);
									}
								} else {
									WidgetUtil.ToastMessage(
											ChatActivity.this,
											R.string.network_error);
								}
								recAudioFile.delete();
							}
						}

						@Override
						protected void onExecuteFailed() {
							super.onExecuteFailed();
							WidgetUtil.ToastMessage(ChatActivity.this, R.string.network_error);
						}

					};
					// The task is registered in the finally block even if execute throws, so
					// onDestroy's cancelAll always reaches it.
					try {
						uploadAudioTask.execute();
					} catch (Exception e) {
					} finally{
						taskManager.addTask(uploadAudioTask);
					}
				}
			}
		}
	}

	/**
	 * Uses the cached hash when present; otherwise it computes one and stores it under a lock, so
	 * concurrent puts cannot corrupt the map.
	 */
	private String getMd5(final String url) {
		String md5sum = md5Dictionary.get(url);
		if (md5sum == null) {
			md5sum = doGetMd5(url);
			synchronized (md5Dictionary) {
				md5Dictionary.put(url, md5sum);
			}
		}
		return md5sum;
	}

	private MessageDigest digest;

	/**
	 * A single MessageDigest is shared, so reset, update and digest run under its lock; the URL
	 * bytes use the platform default charset.
	 */
	public String doGetMd5(final String url) {
		synchronized (digest) {
			digest.reset();
			digest.update(url.getBytes());
			return getHashString(digest);
		}
	}

	private void initializeMd5sum() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	/**
	 * Writes two hex digits per byte, high nibble first, so leading zeros are kept: byte 0x0A
	 * gives "0a" and 0xF3 gives "f3". MD5's 16 bytes become 32 characters.
	 */
	private String getHashString(final MessageDigest digest) {
		StringBuilder builder = new StringBuilder();
		for (byte b : digest.digest()) {
			builder.append(Integer.toHexString((b >> 4) & 0xf));
			builder.append(Integer.toHexString(b & 0xf));
		}
		return builder.toString();
	}

	/**
	 * E.g. link L, a 1234-byte file and counter 5 give <audio src="L" length="1234" format="amr"
	 * duration="5"></audio>.
	 */
	private String getAudioMsgBody(String msgBody) {
		StringBuilder sBuilder = new StringBuilder("<audio src=");
		sBuilder.append("\"").append(msgBody).append("\"").append(" length=")
				.append("\"").append(String.valueOf(recAudioFile.length()))
				.append("\"").append(" format=").append("\"").append("amr")
				.append("\"").append(" duration=").append("\"")
				.append(String.valueOf(counter)).append("\"")
				.append("></audio>");
		return sBuilder.toString();
	}

	@Override
	protected void reLoad() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected String getActivityTitle() {
		// The title follows the same group test as sending: circle name when a circle id is set,
		// else the friend's name.
		return mCicleId != 0 ? mCicleName : mFriendName;
	}

	@Override
	protected void release() {
	}

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// All notifications are cleared whenever the chat comes to the foreground.
		ApplicationUtil.getNotificationService().cancelAll();
	}

	@Override
	public void onPause() {
		super.onPause();
		mMsgListAdapter.pause();

	}

	@Override
	public void onDestroy() {
		// Stops listening for messages and name changes, cancels uploads and the tick, and stops a
		// recorder left open mid-recording; stop() is wrapped because it throws when nothing was
		// recorded.
		super.onDestroy();
		MessageObserver.unRegisterUpdateGroupNameListener(updateGroupNameListener);
		MessageObserver.unRegisterObserver(newMessageListener);
		taskManager.cancelAll();
		handlerEQ.removeMessages(1);
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			recorder.release();
			recorder = null;
		}
		if (chatActivity == this) {
			chatActivity = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result produces a bitmap to upload; a non-OK result from
		// GroupManageActivity closes this chat.
		if (resultCode == RESULT_OK) {
			Bitmap bitmap = null;
			String path = null;
			if (requestCode == 3) {// 相机拍照
				Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
				try {
					// The camera photo is scaled with 480 as the size argument and rotated by the
					// degree read from the file; any exception leaves bitmap null, so nothing is
					// sent.
					bitmap = PickBitmapActivity.resampleImage(
							currentPhotoFile.getPath(), 480);
					int degree = GroupUtils.readPictureDegree(currentPhotoFile.getPath()); 
					bitmap = GroupUtils.rotaingImageView(degree, bitmap);
				} catch (Exception e) {
				}
			} else if (requestCode == 4) {// 从图库选择
				if (data != null) {
					Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
					// For a gallery pick it tries, in order: the resolved file path of the
					// returned URI, a "data" bitmap in the extras, then the URI path again. If all
					// three give nothing, a toast is shown and the method returns.
					if (data.getData() != null) {
						Log.e("log", "-getMethonInfo()-----------" + getMethonInfo());
						path = PickBitmapActivity.getRealPathFromURI(ChatActivity.this, data.getData()); // 选图
						bitmap = PickBitmapActivity.resampleImage(path, 480); // 选图
					}
					if (bitmap == null) {
						Bundle bundle = data.getExtras();
						if (bundle != null) {
							bitmap = (Bitmap) bundle.getParcelable("data");
						}
						if (bitmap == null) {
							path = PickBitmapActivity.getRealPathFromURI(ChatActivity.this, data.getData());
							bitmap = PickBitmapActivity.resampleImage(path, 480);
						}
						if (bitmap == null) {
							WidgetUtil.ToastMessage(this, "图片格式不支持");
							return;
						}
					}
				}
				if(bitmap != null){
					// path stays null when the bitmap came from the "data" extra, and that null
					// path is what gets passed to readPictureDegree.
					int degree = GroupUtils.readPictureDegree(path); 
					bitmap = GroupUtils.rotaingImageView(degree, bitmap);
				}
			}
			if (bitmap != null) {
				boolean connectInternet = NetworkStateUtil
						.isConnectInternet(this);
				if (!connectInternet) {
					WidgetUtil.ToastMessage(this, "无网络连接");
					return;
				}
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// The bitmap is re-encoded as JPEG at quality 100 and uploaded from memory as the
				// "image" part.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
				byte[] imageByteArray = baos.toByteArray();
				ByteArrayInputStream bais = new ByteArrayInputStream(
						imageByteArray);
				AjaxParams ajaxParamsLogin = new AjaxParams();
				ajaxParamsLogin.put("image", bais);

				FinalHttp fh = new FinalHttp();
				fh.addHeader("Cookie", ParserUtil
						.getCookieValue(PreferencesUtil.getAuthToken()));
				fh.post("https://api.example/server_api/upload/image",
						ajaxParamsLogin, new AjaxCallBack<String>() {

							private ProgressDialog dialog;

							@Override
							public void onStart() {
								dialog = ProgressDialog
										.show(ChatActivity.this, null,
												ChatActivity.this.getResources()
														.getString(
																R.string.waiting),
												true);
								dialog.setCancelable(true);
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								Log.e("log", "-getMethonInfo()-----------"
										+ getMethonInfo());
								dialog.dismiss();
								WidgetUtil
										.ToastMessage(
												ChatActivity.this,
												ResourceUtil
														.getString(R.string.connect_net_fail));
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(String t) {
								Log.e("log", "-getMethonInfo()-----------"
										+ getMethonInfo());
								dialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(t);
									// The server's "link" field is wrapped as an <img> body and
									// sent as an image message; a missing field or bad JSON shows
									// the send-failed toast.
									String headImageUrl = jsonObject
											.getString("link");

									String messageBody = getImageMsgBody(headImageUrl);

									sendMessage(messageBody, true, false, null);

								} catch (Exception e) {
									e.printStackTrace();
									WidgetUtil.ToastMessage(ChatActivity.this, "发送失败 ,请稍后再试");
								}
							}
						});
			}
		}else if(requestCode == GroupManageActivity.requestCode){
			finish();
			return;
		}
	}

	/**
	 * Adapter for the "more" grid; it copies the given items into lstDate and serves each position
	 * from there.
	 */
	class MoreAdapter extends ArrayAdapter<ImageAndTextForSettings> {

		private List<ImageAndTextForSettings> lstDate = new ArrayList<ImageAndTextForSettings>();

		private List<ImageAndTextForSettings> itemsInfos;

		public MoreAdapter(Context context, List<ImageAndTextForSettings> mItems) {
			super(context, 0);
			itemsInfos = mItems;
			for (ImageAndTextForSettings imageAndTextForSettings : mItems) {
				lstDate.add(imageAndTextForSettings);
			}
		}

		@Override
		public int getCount() {
			return lstDate.size();
		}

		@Override
		public ImageAndTextForSettings getItem(int position) {
			return lstDate.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ImageAndTextForSettings itemsInfo = lstDate.get(position);
			SettingsItemHolder itemHolder = null;
			// A recycled view must carry its SettingsItemHolder as its tag, since it is read back
			// here and not rebuilt.
			if (convertView == null) {
				itemHolder = new SettingsItemHolder(ChatActivity.this);
				convertView = itemHolder.view;
			} else {
				itemHolder = (SettingsItemHolder) convertView.getTag();
			}

			itemHolder.textView.setText(ChatActivity.this.getString(itemsInfo
					.getText()));
			itemHolder.imageView.setBackgroundResource(itemsInfo.getIcon());
			return convertView;
		}
	}

	/**
	 * Only vertical scrolls are acted on: a step of more than 40 px in either direction closes the
	 * emotion panel (if any panel flag is set) and hides the keyboard; smaller movements are
	 * ignored.
	 */
	GestureDetector detector = new GestureDetector(new OnGestureListener() {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			if (distanceY > 40 || distanceY < -40) {
				if (mEmotionIsvisible || mMoreFutureIsvisible || mGifIsvisible) {
					unbindEmotionView();
				}
				hideSoftInput();
			}
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}
	});

}
