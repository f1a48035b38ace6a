/*
 * Shows the signed-in user's contacts screen: one alphabetically indexed list that merges friends
 * and joined group circles. Loading runs on resume or on pull-to-refresh. The circle list is
 * fetched first and, unless only groups are shown, handed to the friend fetch, which refreshes the
 * local IdentityInfo table and then calls setCategory to build Temper rows. TemperAdapter holds
 * the displayed rows, while mRelationIdentityInfos and mRelationCircleParticipatedInfos keep the
 * last loaded sources that search rebuilds from. Broadcasts, a group-name observer and long-press
 * dialogs edit the rows in place, and onDestroy undoes the registrations made in onCreate.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sortlistview.SideBar;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.QueryUserInfoService;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.listener.UpdateGroupNameListener;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.CharacterParser;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.android.util.Utils;
import com.selsator.android.widget.MyListView;
import com.selsator.android.widget.RelationViewHolder;
import com.selsator.task.RemoveFriendTask;
import com.selsator.task.TaskManager;
import com.selsator.type.CircleParticipatedInfo;
import com.selsator.type.CircleParticipatedPageInfo;
import com.selsator.type.FriendIndexInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.storage.file.PreferencesUtils;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

public class RelationShipActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult; on RESULT_OK the two display flags are re-read
	 * from preferences and the list is reloaded.
	 */
	private static final int FILTER_REQUESTCODE = 1;
	/**
	 * Request code for NewRelationActivity; on RESULT_OK the pending-request badge is recounted
	 * from the local database.
	 */
	private static final int FRIEND_REQUEST_REQUESTCODE = 2;

	private MyListView groupConversationListView;
	private RelativeLayout mEmptyLayout;
	private LinearLayout mFilterView;
	private Button mCancleSearchBtn;
	private EditText mFilterEdit;

	private RelativeLayout mRequestView;
	private TextView mRequetTextView;

	private TemperAdapter temperAdapter;

	/**
	 * Derived from the two preference flags: each is true only when its own flag alone is checked.
	 * With both or neither checked, both stay false and the merged list is loaded.
	 */
	private boolean mIsOnlyShowFriends;
	private boolean mIsOnlyShowGroups;

	/**
	 * Copy of the last non-empty friend list passed to setCategory, null until one arrives. Search
	 * rebuilds friend rows from it, and removeTempers deletes from it so a later search does not
	 * bring a removed friend back.
	 */
	private List<IdentityInfo> mRelationIdentityInfos;
	/**
	 * Same role for circles; it starts as an empty list because setFilteredTempers iterates it
	 * without a null check.
	 */
	private List<CircleParticipatedInfo> mRelationCircleParticipatedInfos = new ArrayList<CircleParticipatedInfo>();

	/**
	 * Collects started RemoveFriendTasks so onDestroy can cancel any that are still running.
	 */
	private TaskManager taskManager = new TaskManager();
	/**
	 * Most recent removal task, kept so that a second removal is not started while this one is
	 * RUNNING.
	 */
	private RemoveFriendTask removeFriendTask;

	private SideBar sideBar;

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected int getLayout() {
		Log.e("log", "-------------------" + getClass() + "");
		return R.layout.activity_relationship;
	}
	
	/**
	 * Forwards an action code to MainActivity's static handler only when that handler exists. The
	 * friend-request branch of the receiver sends codes 6 and 7.
	 */
	private void sendMessageTOMainHandler(int action){
		if(MainActivity.handler != null){
			MainActivity.handler.sendEmptyMessage(action);
		}
	}
	
	@Override
	protected void initData() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views used from here on are looked up in initTitle, so they must be bound by the
		// time super.onCreate returns or these calls throw.
		temperAdapter = new TemperAdapter();
		groupConversationListView.setAdapter(temperAdapter);
		mIsOnlyShowFriends = PreferencesUtil.isPersonalChecked() && !PreferencesUtil.isGroupChecked();
		mIsOnlyShowGroups = PreferencesUtil.isGroupChecked() && !PreferencesUtil.isPersonalChecked();
		mRequestView.setOnClickListener(onRequestClickListener);
		
		// Rows flagged friendRequest = 1 are pending requests. A database error leaves requests
		// null, which is treated like no requests and keeps the badge hidden.
		List<IdentityInfo> requests = null;
		try {
			requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!Utils.isEmpty(requests)) {
			mRequetTextView.setText(String.valueOf(requests.size()));
			mRequestView.setVisibility(View.VISIBLE);
		}
		// Pull-to-refresh takes the same branch as onResume but passes true, so each callback path
		// ends the refresh animation.
		groupConversationListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (mIsOnlyShowFriends) {
					fetchFriendIndex(null, true);
				} else {
					fetchGroupConversationInfo(true);
				}
			}
		});
		// All three actions share one receiver. It is unregistered in onDestroy, which must keep
		// pairing with this call.
		IntentFilter intentFilter = new IntentFilter("intent_friend_request");
		intentFilter.addAction("intent_remove_friend");
		intentFilter.addAction("intent_friend_accepted");
		registerReceiver(friendActionReceiver, intentFilter);
		mCancleSearchBtn.setOnClickListener(onCancleSearchClickListener);

		// characterParser and pinyinComparator must exist before any data arrives, because
		// setCategory, filledData and addTempers use them.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);

		// The side bar passes a letter, and its first char is matched against each row's sort
		// letter. A result of -1, meaning no row has that letter, leaves the scroll position
		// unchanged.
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = temperAdapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					groupConversationListView.setSelection(position);
				}
			}
		});
		
		updateGroupNameListener = new UpdateGroupNameListenerImpl();
		MessageObserver.registerUpdateGroupNameListener(updateGroupNameListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume. Friends-only mode skips the circle request and passes null for
		// the circles.
		if (mIsOnlyShowFriends) {
			fetchFriendIndex(null, false);
		} else {
			fetchGroupConversationInfo(false);
		}
	}
	
	private UpdateGroupNameListener updateGroupNameListener;
	
	/**
	 * Finds group rows, not friends, whose circleId equals the updated group id and copies the new
	 * name and logo into them, redrawing after each match. The sort letter is not recomputed, so a
	 * renamed row keeps its position until the next load.
	 */
	private class UpdateGroupNameListenerImpl implements UpdateGroupNameListener{
		@Override
		public void updateGroupName(GroupInfo newInfo) {
			for (Temper info : temperAdapter.getList()) {
				if (!info.isFriend() && info.getCircleId() == newInfo.getId()) {
					info.setName(newInfo.getNatural_name());
					info.setLogo(newInfo.getLogo());
					temperAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Undoes the receiver and observer registrations from onCreate so they no longer hold this
		// activity, and cancels the tasks collected in taskManager.
		super.onDestroy();
		unregisterReceiver(friendActionReceiver);
		MessageObserver.unRegisterUpdateGroupNameListener(updateGroupNameListener);
		taskManager.cancelAll();
	}
	
	private TextView dialog;
	private ProgressBar progressBar;
	private TextView mLoadingContent;
	
	private BroadcastReceiver friendActionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			// A new request re-reads pending requests from the database. When some exist, the
			// badge shows their count and the main screen gets action 6; otherwise the badge is
			// hidden and action 7 is sent.
			if ("intent_friend_request".equals(actionString)) {
				List<IdentityInfo> requests = null;
				try {
					requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!Utils.isEmpty(requests)) {
					Log.e("通讯录是否为空", "requests:" + requests.toString());
					mRequetTextView.setText(String.valueOf(requests.size()));
					mRequestView.setVisibility(View.VISIBLE);
					sendMessageTOMainHandler(6);	
				} else {
					mRequestView.setVisibility(View.GONE);
					sendMessageTOMainHandler(7);
				}
			} else if ("intent_remove_friend".equals(actionString)) {
				// The extra must hold the removed friend's IdentityInfo. Only userId decides which
				// row goes, because Temper equality compares userId alone; the other fields are
				// copied anyway.
				IdentityInfo identityInfo = (IdentityInfo) intent.getSerializableExtra("identity_info");
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setUserId(identityInfo.getUserId());
				
				// The server-side contact deletion runs on its own. The row is removed right away
				// whatever the server answers, and only a failure shows a toast.
				QueryUserInfoService deleteTask = new QueryUserInfoService();
				deleteTask.deleteContact(identityInfo.getUserId(),new AsyncHttpClient.OnResponseHandler() {
					@Override
					public void onSuccess(String ContentType, int statusCode,String Content) {
						Log.e("删除联系人", "statusCode:"+statusCode+"result:"+Content);
					}
					@Override
					public void onFailure(String result, int statusCode) {
						Log.e("删除联系人", "statusCode:"+statusCode);
						WidgetUtil.ToastMessage(RelationShipActivity.this, "同步到朋友圈失败");
					}
				});
				
				temperAdapter.removeTempers(temper);
				// Once the last row is gone, the empty state replaces the list, the search bar and
				// the side bar.
				if (temperAdapter.getCount() == 0) {
					progressBar.setVisibility(View.GONE);
					mLoadingContent.setText(getResources().getString(R.string.relation_empty_tip));
					mEmptyLayout.setVisibility(View.VISIBLE);
					mFilterView.setVisibility(View.GONE);
					sideBar.setVisibility(View.GONE);
				}
				
			} else if ("intent_friend_accepted".equals(actionString)) {
				// An accepted request adds a friend row at once. Its sort letter is computed here
				// because addTempers sorts immediately and the comparator needs it. Example: a
				// spelling starting with "z" gives "Z", while an empty spelling or a non-letter
				// first char gives "#".
				IdentityInfo identityInfo = (IdentityInfo) intent.getSerializableExtra("identity_info");
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setUserId(identityInfo.getUserId());

				String pinyin = characterParser.getSelling(temper.getName());
				String sortString = TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();

				if (sortString.matches("[A-Z]")) {
					temper.setSortLetters(sortString.toUpperCase());
				} else {
					temper.setSortLetters("#");
				}
				
				// The size is read before adding so the empty state is swapped back to the list
				// only when the list was empty.
				int size = temperAdapter.getCount();
				temperAdapter.addTempers(temper);
				if (size == 0) {
					mEmptyLayout.setVisibility(View.GONE);
					mFilterView.setVisibility(View.VISIBLE);
					sideBar.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	/**
	 * Hides the keyboard after a search is submitted, using the search button's window token.
	 */
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mCancleSearchBtn.getWindowToken(), 0); // 隐藏键盘
	}

	private PinyinComparator pinyinComparator;
	private CharacterParser characterParser;

	/**
	 * Builds the display rows: circles first, then friends. Each non-empty source is also copied
	 * into its backup list for search, and an empty or null source leaves the backup from the
	 * previous load in place. filledData sets sort letters on this same list and it is sorted in
	 * place, so the list given to setTempers is already in order. Example: rows with letters B, #,
	 * A end up A, B, #.
	 */
	private void setCategory(List<IdentityInfo> friends, List<CircleParticipatedInfo> circleParticipatedInfos) {

		List<Temper> tempers = new ArrayList<Temper>();

		if (!Utils.isEmpty(circleParticipatedInfos)) {
			mRelationCircleParticipatedInfos = new ArrayList<CircleParticipatedInfo>();
			mRelationCircleParticipatedInfos.addAll(circleParticipatedInfos);
			for (CircleParticipatedInfo circleParticipatedInfo : circleParticipatedInfos) {
				Temper temper = new Temper();
				temper.setContent(String.valueOf(circleParticipatedInfo.getNowUsers()));
				temper.setFriend(false);
				temper.setLogo(circleParticipatedInfo.getLogo());
				temper.setName(circleParticipatedInfo.getNaturalName());
				temper.setCircleId(circleParticipatedInfo.getId());
				temper.setUsersCount(circleParticipatedInfo.getNowUsers());
				tempers.add(temper);
			}
		}
		
		if (!Utils.isEmpty(friends)) {
			mRelationIdentityInfos = new ArrayList<IdentityInfo>();
			mRelationIdentityInfos.addAll(friends);
			for (IdentityInfo identityInfo : friends) {
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setUserId(identityInfo.getUserId());
				tempers.add(temper);
			}
			// The friend count is posted to hhhHandler, which writes it into the list footer. It
			// counts friends only, not circles.
			Message message = new Message();
			message.obj = mRelationIdentityInfos.size();
			hhhHandler.sendMessage(message);
		}
		
		if (!tempers.isEmpty()) {
			mEmptyLayout.setVisibility(View.GONE);
			mFilterView.setVisibility(View.VISIBLE);
			sideBar.setVisibility(View.VISIBLE);
			List<Temper> SourceDateList = filledData(tempers);
			// 根据a-z进行排序
			Collections.sort(SourceDateList, pinyinComparator);
			temperAdapter.setTempers(tempers);
		} else {
			// Neither friends nor circles: the spinner is hidden and the empty tip is shown
			// instead of the list.
			progressBar.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mFilterView.setVisibility(View.GONE);
			sideBar.setVisibility(View.GONE);
			mLoadingContent.setText(getResources().getString(R.string.relation_empty_tip));
		}
	}

	/**
	 * One list row, either a friend (isFriend true, userId and identityId set) or a circle
	 * (circleId and usersCount set, with content holding the member count as text).
	 */
	class Temper {
		private boolean isFriend;
		private String logo;
		private String content;
		private String name;
		private int userId;
		private int identityId;
		private String sortLetters;
		private int circleId;
		private int usersCount;

		@Override
		public String toString() {
			return "Temper [isFriend=" + isFriend + ", logo=" + logo + ", content=" + content + ", name=" + name
					+ ", userId=" + userId + ", identityId=" + identityId + ", sortLetters=" + sortLetters
					+ ", circleId=" + circleId + ", usersCount=" + usersCount + "]";
		}

		public boolean isFriend() {
			return isFriend;
		}

		public void setFriend(boolean isFriend) {
			this.isFriend = isFriend;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public int getIdentityId() {
			return identityId;
		}

		public void setIdentityId(int identityId) {
			this.identityId = identityId;
		}

		public String getSortLetters() {
			return sortLetters;
		}

		public void setSortLetters(String sortLetters) {
			this.sortLetters = sortLetters;
		}

		public int getCircleId() {
			return circleId;
		}

		public void setCircleId(int circleId) {
			this.circleId = circleId;
		}

		public int getUsersCount() {
			return usersCount;
		}

		public void setUsersCount(int usersCount) {
			this.usersCount = usersCount;
		}

		/**
		 * Equality and the hash use userId only. Circle rows never set userId, so they all hold 0
		 * and count as equal to each other. The contains check in addTempers and the removal in
		 * removeTempers rely on this identity.
		 */
		@Override
		public int hashCode() {
			return userId * 37;
		}

		@Override
		public boolean equals(Object obj) {
			if (obj != null && obj instanceof Temper) {
				Temper temper = (Temper) obj;
				return temper.getUserId() == userId;
			} else {
				return false;
			}
		}
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setRightButtonAction(getResources().getString(R.string.group_title_add_friend_btn), onAddClickListener);
		setLeft_ivIsVisible(false);
		// Binds the views that onCreate and the loaders use. The inflated footer holds
		// frendsCounts, the contact count that hhhHandler fills in.
		groupConversationListView = (MyListView) findViewById(R.id.list_relation);
		mEmptyLayout = (RelativeLayout) findViewById(android.R.id.empty);
		mFilterView = (LinearLayout) findViewById(R.id.filter_view);
		mCancleSearchBtn = (Button) findViewById(R.id.search_btn);
		mFilterEdit = (EditText) findViewById(R.id.filter_edit);
		View view = View.inflate(this, R.layout.tex, null);
		frendsCounts = (TextView) view.findViewById(R.id.frends_count);
		groupConversationListView.addFooterView(view);
		
		// Search runs on the IME search action or on an Enter key-down. The text is trimmed, and
		// blank text only shows the cancel button. Returning true consumes every editor action,
		// including ones that did not search.
		mFilterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					String searchInfo = mFilterEdit.getText().toString().trim();
					mCancleSearchBtn.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(searchInfo)) {
						temperAdapter.setFilteredTempers(searchInfo);
					}
					hideSoftInput();
				}
				return true;
			}

		});
		
		// Filters on every change to non-empty text. Clearing the field does not restore the full
		// list here; the cancel button does that by filtering with "".
		mFilterEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				if(!s.toString().equals("")){
					String searchInfo = mFilterEdit.getText().toString().trim();
					mCancleSearchBtn.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(searchInfo)) {
						temperAdapter.setFilteredTempers(searchInfo);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		mRequestView = (RelativeLayout) findViewById(R.id.new_relation_view);
		mRequetTextView = (TextView) findViewById(R.id.request_count);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		// progressBar and mLoadingContent belong to the empty state: when there is no data, the
		// spinner is hidden and the text becomes the empty tip.
		progressBar = (ProgressBar) findView(R.id.progress);
		mLoadingContent = (TextView) findView(R.id.loading_content);
	}

	private View.OnClickListener onAddClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityUtil.startActivity(RelationShipActivity.this, AddRelationShipActivity.class);
		}
	};

	private View.OnClickListener onRequestClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Opened for a result so that returning with RESULT_OK recounts the pending requests.
			startActivityForResult(new Intent(RelationShipActivity.this, NewRelationActivity.class),FRIEND_REQUEST_REQUESTCODE);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Results other than RESULT_OK are ignored. For the filter code, both display flags are
		// re-derived before a non-refresh reload. For the request code, the badge count is
		// updated, or the badge is hidden when none remain.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == FILTER_REQUESTCODE) {
				mIsOnlyShowFriends = PreferencesUtil.isPersonalChecked() && !PreferencesUtil.isGroupChecked();
				mIsOnlyShowGroups = PreferencesUtil.isGroupChecked() && !PreferencesUtil.isPersonalChecked();
				if (mIsOnlyShowFriends) {
					fetchFriendIndex(null, false);
				} else {
					fetchGroupConversationInfo(false);
				}
			} else if (requestCode == FRIEND_REQUEST_REQUESTCODE) {
				List<IdentityInfo> requests = null;
				try {
					requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (!Utils.isEmpty(requests)) {
					mRequetTextView.setText(String.valueOf(requests.size()));
				} else {
					mRequestView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.relation);
	}

	public TextView frendsCounts;
	/**
	 * Created on the activity's main thread, so handleMessage runs there. msg.obj must be an
	 * Integer count or the cast throws. Example: 12 friends shows "12位联系人".
	 */
	private Handler hhhHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = (Integer) msg.obj;
			frendsCounts.setText(count + "位联系人");// 联系人数
		};
	};

	/**
	 * First step of the merged load. Without a connection it only ends the refresh and shows a
	 * toast. Otherwise it GETs the joined circles with the auth cookie. Groups-only mode goes
	 * straight to setCategory with no friends; any other mode passes the circles to
	 * fetchFriendIndex, which then ends the refresh itself. A parse error ends the refresh and
	 * shows a toast.
	 */
	private void fetchGroupConversationInfo(final boolean isrefresh) {
		if (!NetworkStateUtil.isConnectInternet(RelationShipActivity.this)) {
			if (isrefresh) {
				groupConversationListView.onRefreshComplete();
			}
			WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
		} else {
			FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			fh.get("https://api.example/server_api/circle/participated", new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A failed request hides the empty layout and keeps whatever rows are already
					// shown.
					mEmptyLayout.setVisibility(View.GONE);
					if (isrefresh) {
						groupConversationListView.onRefreshComplete();
					}
					WidgetUtil.ToastMessage(RelationShipActivity.this,ResourceUtil.getString(R.string.connect_net_fail));
				}

				@Override
				public void onSuccess(String t) {
					Log.e("通讯录数据*****", "t:" + t);
					ObjectMapper objectMapper = ParserUtil.getParserMapper();
					try {
						CircleParticipatedPageInfo circleParticipatedPageInfo = objectMapper.readValue(t,CircleParticipatedPageInfo.class);
						List<CircleParticipatedInfo> circleParticipatedInfos = circleParticipatedPageInfo.getCircleParticipatedInfos();
						if (mIsOnlyShowGroups) {
							if (isrefresh) {
								groupConversationListView.onRefreshComplete();
							}
							setCategory(null, circleParticipatedInfos);
						} else {
							fetchFriendIndex(circleParticipatedInfos, isrefresh);
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (isrefresh) {
							groupConversationListView.onRefreshComplete();
						}
						WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
					}
				}
			});
		}
	}

	/**
	 * Second step, also used alone in friends-only mode with null circles. It GETs the friend
	 * index, gathers each entry's friend identity id and POSTs the ids comma-joined to the
	 * identity endpoint. Each returned IdentityInfo is saved or updated by userId with friend = 1.
	 * Then every friend = 1 row in the local table is read back and passed, with the circles, to
	 * setCategory. The refresh ends as soon as the index arrives, before the second request.
	 */
	private void fetchFriendIndex(final List<CircleParticipatedInfo> circleParticipatedInfos, final boolean isrefresh) {
		final FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		fh.get("https://api.example/server_api/friends/index", new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (isrefresh) {
					groupConversationListView.onRefreshComplete();
				}
				WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
			}

			@Override
			public void onSuccess(String t) {
				Log.e("通讯录数据*222****", "t:" + t);
				if (isrefresh) {
					groupConversationListView.onRefreshComplete();
				}
				ObjectMapper objectMapper = ParserUtil.getParserMapper();
				try {
					FriendIndexInfo[] friendIndexInfos = objectMapper.readValue(t,FriendIndexInfo[].class);
					List<Integer> ids = new ArrayList<Integer>();
					for (FriendIndexInfo friendIndexInfo : friendIndexInfos) {
						int userId = friendIndexInfo.getFriendIdentity_id();
						ids.add(userId);
					}
					Log.e("*********************", "ids" + ids.size() + ids.toString());
					// With no ids, the second request is skipped and the list comes straight from
					// the friends already stored locally.
					if (!Utils.isEmpty(ids)) {
						AjaxParams params = new AjaxParams();
						params.put("identityIds", GolfTextUtil.getDelimiterSeperatedString(",", ids));
						fh.post("https://api.example/server_api/identity/show", params, new AjaxCallBack<String>() {

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(String t) {
								Log.e("通讯录数据**3333***", "t:" + t);
								ObjectMapper objectMapper = ParserUtil.getParserMapper();
								try {
									IdentityInfo[] identityInfos = objectMapper.readValue(t,IdentityInfo[].class);
									for (IdentityInfo identityInfo : identityInfos) {
										int userId = identityInfo.getUserId();
										List<IdentityInfo> identityInfosOld = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = " + userId);
										IdentityInfo identityInfoOld = null;
										if (!Utils.isEmpty(identityInfosOld)) {
											identityInfoOld = identityInfosOld.get(0);
										}
										// Upsert keyed by userId: a new user is inserted and an
										// existing row is overwritten. Both are marked friend = 1
										// first, so the read below finds them.
										if (identityInfoOld == null) {
											identityInfo.setFriend(1);
											LaijiaoliuApp.finalDb.save(identityInfo);
										} else {
											identityInfo.setFriend(1);
											LaijiaoliuApp.finalDb.update(identityInfo, "userId = " + userId);
										}

									}

									// Reads all rows marked as friends, not only those returned
									// now. Friends stored by earlier loads or by accepted requests
									// stay in the list.
									List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1");
									setCategory(identityInfos2, circleParticipatedInfos);
									return;
								} catch (Exception e) {
									e.printStackTrace();
									WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								Log.e("通讯录数据失败**4444***", "strMsg:"+strMsg);
								WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
							}
						});
						// This return keeps the local fallback below from also running while the
						// POST is pending.
						return;
					}
					List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1");
					setCategory(identityInfos2, circleParticipatedInfos);
					return;
				} catch (Exception e) {
					e.printStackTrace();
					WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
				}
			}
		});
	}

	/**
	 * 为ListView填充数据
	 */
	private List<Temper> filledData(List<Temper> date) {

		// Sets each row's sort letter from the first char of its spelling, uppercased. A letter
		// A-Z is kept and anything else becomes "#". An empty spelling throws
		// StringIndexOutOfBoundsException, which is also mapped to "#". The method returns the
		// same list it was given, so callers sort that list in place.
		for (Temper sortModel : date) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.getName());
			try {
				String sortString = pinyin.substring(0, 1).toUpperCase();

				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.setSortLetters(sortString.toUpperCase());
				} else {
					sortModel.setSortLetters("#");
				}
			} catch (StringIndexOutOfBoundsException e) {
				sortModel.setSortLetters("#");
			}
		}
		return date;

	}

	/**
	 * Adapter over the tempers list. The list is reassigned by setTempers and by a filtered
	 * search, and it stays null until the first load, so the mutators check it or create it first.
	 */
	private class TemperAdapter extends BaseAdapter {
		private List<Temper> tempers;

		private void setTempers(List<Temper> tempers) {
			this.tempers = tempers;
			notifyDataSetChanged();
		}

		/**
		 * Removes the matching friend from the backup list first, then from the shown rows through
		 * equals, which matches on userId.
		 */
		private void removeTempers(Temper temper) {
			if (mRelationIdentityInfos != null) {
				for (int i = 0; i < mRelationIdentityInfos.size(); i++) {
					if (mRelationIdentityInfos.get(i).getUserId() == temper.getUserId()) {
						mRelationIdentityInfos.remove(i);
						break;
					}
				}
			}
			if (tempers != null) {
				tempers.remove(temper); 
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Gives callers a non-null list, creating an empty one before the first load.
		 */
		private List<Temper> getList(){
			if(tempers == null){
				tempers = new ArrayList<Temper>();
			}
			return tempers;
		}
		
		/**
		 * Group counterpart of removeTempers. It matches by circleId instead of equals, because
		 * all circle rows share userId 0, and removes only the first match from each of the two
		 * lists.
		 */
		private void removeTempers1(Temper temper) {
			if (mRelationCircleParticipatedInfos != null) {
				for (int i = 0; i < mRelationCircleParticipatedInfos.size(); i++) {
					if (mRelationCircleParticipatedInfos.get(i).getId() == temper.getCircleId()) {
						mRelationCircleParticipatedInfos.remove(i);
						break;
					}
				}
			}
			
			if (tempers != null) {
				int len = tempers.size();
				for (int i = 0; i < len; i++) {
					if (tempers.get(i).getCircleId() == temper.getCircleId()) {
						tempers.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Adds a row unless an equal one (same userId) is already shown, then re-sorts so the
		 * section headers stay correct.
		 */
		private void addTempers(Temper temper) {
			if (tempers == null) {
				tempers = new ArrayList<Temper>();
				tempers.add(temper);
				Collections.sort(tempers, pinyinComparator);
				notifyDataSetChanged();
			} else if (!tempers.contains(temper)) {
				tempers.add(temper);
				Collections.sort(tempers, pinyinComparator);
				notifyDataSetChanged();
			}
		}

		/**
		 * Rebuilds rows from both backup lists rather than from the shown rows, so a search can be
		 * narrowed and then widened. With a name, only rows whose name contains it
		 * (case-sensitive) are kept, and tempers is replaced by that new list; with "" the full
		 * set is restored. Sort letters are then recomputed and the rows sorted. Does nothing
		 * while tempers is null. Example: "ab" keeps "Gabe" but not "Abby".
		 */
		private void setFilteredTempers(String name) {
			if (tempers != null) {
				tempers.clear();
				List<Temper> filterTempers = new ArrayList<Temper>();
				if (mRelationIdentityInfos != null) {
					for (IdentityInfo identityInfo : mRelationIdentityInfos) {
						Temper temper = new Temper();
						temper.setContent(identityInfo.getAboutMe());
						temper.setFriend(true);
						temper.setIdentityId(identityInfo.getIdentityId());
						temper.setLogo(identityInfo.getMyLogo());
						temper.setName(identityInfo.getDisplayName());
						temper.setUserId(identityInfo.getUserId());
						filterTempers.add(temper);
					}
				}

				for (CircleParticipatedInfo circleParticipatedInfo : mRelationCircleParticipatedInfos) {
					Temper temper = new Temper();
					temper.setContent(String.valueOf(circleParticipatedInfo.getNowUsers()));
					temper.setFriend(false);
					temper.setLogo(circleParticipatedInfo.getLogo());
					temper.setName(circleParticipatedInfo.getNaturalName());
					temper.setCircleId(circleParticipatedInfo.getId());
					temper.setUsersCount(circleParticipatedInfo.getNowUsers());
					filterTempers.add(temper);
				}

				// The cleared list is refilled in place, so when no name is given the list object
				// from setCategory stays in use.
				tempers.addAll(filterTempers);

				if (!TextUtils.isEmpty(name)) {
					List<Temper> filteredUsername = new ArrayList<Temper>();
					for (Temper temper : tempers) {
						String username = temper.getName();
						if (username.contains(name)) {
							filteredUsername.add(temper);
						}
					}
					tempers = filteredUsername;
				}
				List<Temper> SourceDateList = filledData(tempers);
				// 根据a-z进行排序
				Collections.sort(SourceDateList, pinyinComparator);
				notifyDataSetChanged();
			}
		}

		@Override
		public int getCount() {
			return tempers == null ? 0 : tempers.size();
		}

		@Override
		public Object getItem(int position) {
			return tempers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Reuses the holder stored in the recycled view's tag; a new holder brings its own
			// view.
			RelationViewHolder viewHolder;
			if (view == null) {
				viewHolder = new RelationViewHolder(RelationShipActivity.this);
				view = viewHolder.view;
			} else {
				viewHolder = (RelationViewHolder) view.getTag();
			}

			Temper temper = tempers.get(position);
			Log.e("log", "--------getView---Temper----" + temper.toString());

			// 根据position获取分类的首字母的Char ascii值
			int section = getSectionForPosition(position);

			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				// A header shows only on the first row of each letter. Example: letters A, A, B
				// give headers on rows 0 and 2, since getPositionForSection returns 0 for 'A' and
				// 2 for 'B'.
				viewHolder.catalogoTextView.setVisibility(View.VISIBLE);
				viewHolder.catalogoTextView.setText(temper.getSortLetters());
			} else {
				viewHolder.catalogoTextView.setVisibility(View.GONE);
			}

			viewHolder.groupNameTextView.setText(temper.getName());
			viewHolder.usersCountTextView.setText(temper.getContent());
			if (temper.isFriend()) {
				if (TextUtils.isEmpty(temper.getLogo())) {
					viewHolder.logo.setImageResource(R.drawable.user_logo);
				} else {
					ImageDisplayer.loadRound(viewHolder.logo, temper.getLogo(), R.drawable.user_logo, null);
				}

				// The click target is rebuilt from the row on each bind and the listeners are
				// replaced, so a recycled view opens the friend now shown.
				IdentityInfo identityInfo = new IdentityInfo();
				identityInfo.setAboutMe(temper.getContent());
				identityInfo.setDisplayName(temper.getName());
				identityInfo.setIdentityId(temper.getIdentityId());
				identityInfo.setUserId(temper.getUserId());
				identityInfo.setMyLogo(temper.getLogo());

				viewHolder.view.setOnClickListener(new FriendClick(identityInfo));
				viewHolder.view.setOnLongClickListener(new FriendItemClick(identityInfo));
				Log.e("log", "-----------item.isFriend()--------" + identityInfo.toString());
			} else {
				if (TextUtils.isEmpty(temper.getLogo())) {
					viewHolder.logo.setImageResource(R.drawable.group_default_head_ic);
				} else {
					ImageDisplayer.loadRound(viewHolder.logo, temper.getLogo(), R.drawable.group_default_head_ic, null);
				}
				// The same rebuild for circles; the long press carries only the name and circleId,
				// which is all the checkout request needs.
				CircleParticipatedInfo circleParticipatedInfo = new CircleParticipatedInfo();
				circleParticipatedInfo.setId(temper.getCircleId());
				circleParticipatedInfo.setLogo(temper.getLogo());
				circleParticipatedInfo.setNaturalName(temper.getName());
				circleParticipatedInfo.setNowUsers(temper.getUsersCount());

				viewHolder.view.setOnClickListener(new CircleClick(circleParticipatedInfo));
				viewHolder.view.setOnLongClickListener(new CircleLongClick(temper.getName(),temper.getCircleId()));
				Log.e("log", "-----------!  item.isFriend()--------" + circleParticipatedInfo.toString());
			}
			return view;
		}

		/**
		 * 根据ListView的当前位置获取分类的首字母的Char ascii值
		 */
		public int getSectionForPosition(int position) {
			// Returns the row's sort letter as a char code; for example, "B" gives 66.
			return tempers.get(position).getSortLetters().charAt(0);
		}

		/**
		 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
		 */
		public int getPositionForSection(int section) {
			// Linear scan that returns the first row whose uppercased letter equals section, or
			// -1. Side-bar touches rely on -1 to do nothing.
			for (int i = 0; i < getCount(); i++) {
				String sortStr = tempers.get(i).getSortLetters();
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}

			return -1;
		}

		/**
		 * 提取英文的首字母，非英文字母用#代替。
		 */
		private String getAlpha(String str) {
			String sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

	}

	/**
	 * Orders rows by sort letter, with "@" first, "#" last and other letters by String.compareTo.
	 * Example: "#" against "C" returns 1, so C comes before #; "A" against "B" is negative.
	 */
	class PinyinComparator implements Comparator<Temper> {

		@Override
		public int compare(Temper o1, Temper o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}
	}

	@Override
	protected void reLoad() {

	}

	private View.OnClickListener onCancleSearchClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clearing the text fires the watcher, which ignores empty text. The explicit call
			// with "" then restores the full list.
			mFilterEdit.setText("");
			mCancleSearchBtn.setVisibility(View.GONE);
			temperAdapter.setFilteredTempers("");
		}
	};

	@Override
	protected void release() {
	}

	/**
	 * Opens MemberInfoActivity with a UserInfo built from the row's friend data.
	 */
	class FriendClick implements View.OnClickListener {

		private IdentityInfo identityInfo;

		public FriendClick(IdentityInfo identityInfo) {
			this.identityInfo = identityInfo;
		}

		@Override
		public void onClick(View v) {
			UserInfo userInfo = new UserInfo();
			userInfo.setAboutme(identityInfo.getAboutMe());
			userInfo.setDisplayName(identityInfo.getDisplayName());
			userInfo.setIdentityId(identityInfo.getIdentityId());
			userInfo.setMylogo(identityInfo.getMyLogo());
			userInfo.setUserId(identityInfo.getUserId());
			Intent intent = new Intent(RelationShipActivity.this,MemberInfoActivity.class);
			intent.putExtra("user_info", userInfo);
			startActivity(intent);
		}
	}

	class CircleClick implements View.OnClickListener {

		private CircleParticipatedInfo info;

		public CircleClick(CircleParticipatedInfo circleParticipatedInfo) {
			this.info = circleParticipatedInfo;
		}

		@Override
		public void onClick(View v) {
			
			
			// Stores 0 under the circle id, used as the preference key, before opening the chat.
			PreferencesUtils.savePrefInt(RelationShipActivity.this,String.valueOf(info.getId()), 0);
			
			// friend_name and circle_name both carry the circle's name.
			Intent intent = new Intent(RelationShipActivity.this,ChatActivity.class);
			intent.putExtra("friend_name", info.getNaturalName());
			intent.putExtra("circle_id", info.getId());
			intent.putExtra("circle_name", info.getNaturalName());
			intent.putExtra("circle_logo", info.getLogo());
			intent.putExtra("users_count", info.getNowUsers());
			startActivity(intent);
		}
	}
	
	class FriendItemClick implements View.OnLongClickListener{
		
		private IdentityInfo identityInfo;
		public FriendItemClick(IdentityInfo identityInfo) {
			this.identityInfo = identityInfo;
			Log.e("log", "-------朋友数据加载----------");
		}
		@Override
		public boolean onLongClick(View v) {
			// Any option chosen starts removal, because which is not read. A new task is created
			// only when none exists or the last one is not RUNNING, so repeated long presses do
			// not run two removals at once.
			new AlertDialog.Builder(RelationShipActivity.this).setItems(TextUtil.getDeleteFriendOptions(identityInfo.getDisplayName()), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						if (removeFriendTask == null|| removeFriendTask.getStatus() != AsyncTask.Status.RUNNING) {
							removeFriendTask = new RemoveFriendTask(RelationShipActivity.this, FriendItemClick.this.identityInfo) {
								@Override
								protected void onExecuteOk() {
									super.onExecuteOk();
									// On success, the contact is also deleted through
									// QueryUserInfoService with results only logged, and the row
									// is removed locally without waiting for that call.
									if (!isSuccess()) {
										WidgetUtil.ToastMessage(RelationShipActivity.this, R.string.network_error);
									} else {
										QueryUserInfoService deleteTask = new QueryUserInfoService();
										deleteTask.deleteContact(FriendItemClick.this.identityInfo.getUserId(),new AsyncHttpClient.OnResponseHandler() {
											@Override
											public void onSuccess(String ContentType,int statusCode, String Content) {
												Log.e("删除好友****", "statusCode:"+statusCode+"result:"+Content);
											}
											@Override
											public void onFailure(String result,int statusCode) {
												Log.e("删除好友****", "statusCode:"+statusCode);
											}
										});
										
										Temper temper = new Temper();
										temper.setContent(FriendItemClick.this.identityInfo.getAboutMe());
										temper.setFriend(true);
										temper.setIdentityId(FriendItemClick.this.identityInfo.getIdentityId());
										temper.setLogo(FriendItemClick.this.identityInfo.getMyLogo());
										temper.setName(FriendItemClick.this.identityInfo.getDisplayName());
										temper.setUserId(FriendItemClick.this.identityInfo.getUserId());
										temperAdapter.removeTempers(temper);
										if (temperAdapter.getCount() == 0) {
											progressBar.setVisibility(View.GONE);
											mLoadingContent.setText(RelationShipActivity.this.getResources().getString(R.string.relation_empty_tip));
											mEmptyLayout.setVisibility(View.VISIBLE);
											mFilterView.setVisibility(View.GONE);
											sideBar.setVisibility(View.GONE);
										}
									}
								}
							};
							// An exception from execute is swallowed, and finally still registers
							// the task so onDestroy can cancel it.
							try {
								removeFriendTask.execute();
							} catch (Exception e) {
							} finally {
								taskManager.addTask(removeFriendTask);
							}
						}
				};
			}).create().show();
			return true;
		}
		
	}
	
	class CircleLongClick implements View.OnLongClickListener{
		private String circleName;
		private int circleId;
		public CircleLongClick(String circleName, int circleId) {
			this.circleName = circleName;
			this.circleId = circleId;
			Log.e("log", "--------------群数据加载-----------");
		}
		@Override
		public boolean onLongClick(View v) {
			// Leaving a circle posts its id with the auth cookie, and the row is removed only when
			// the reply's JSON field "msg" equals "success". Other replies and request failures
			// show a toast; malformed JSON is only logged.
			new AlertDialog.Builder(RelationShipActivity.this).setItems(TextUtil.getCheckOutCircleOptions(circleName),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
						AjaxParams params = new AjaxParams();
						params.put("id", String.valueOf(CircleLongClick.this.circleId));
						FinalHttp fh = new FinalHttp();
						fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
						fh.post("http://api.example/server_api/circle/checkout", params,new AjaxCallBack<String>() {
							@Override
							public void onStart() {
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(String t) {
								try {
									String msg = new JSONObject(t).getString("msg");
									if ("success".equals(msg)) {
										// A Temper with only circleId set is enough, because
										// removeTempers1 matches on circleId alone.
										Temper temper = new Temper();
										temper.setCircleId(circleId);
										temperAdapter.removeTempers1(temper);
										if (temperAdapter.getCount() == 0) {
											progressBar.setVisibility(View.GONE);
											mLoadingContent.setText(getResources().getString(R.string.relation_empty_tip));
											mEmptyLayout.setVisibility(View.VISIBLE);
											mFilterView.setVisibility(View.GONE);
											sideBar.setVisibility(View.GONE);
										}
									} else {
										WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(Throwable t, int errorNo, String strMsg) {
								WidgetUtil.ToastMessage(RelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
							}
						});
					}
				}).create().show();
			return true;
		}
	}
	
}
