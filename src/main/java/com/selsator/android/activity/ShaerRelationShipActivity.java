/*
 * Shows the user's circles and friends in one list, sorted by pinyin initial and indexed by a
 * letter side bar, and sends a forwarded or shared message to whichever row is tapped. onCreate
 * reads the saved filter preferences and starts loading. Circles come from one HTTP call; friends
 * come from a friend index call followed by an identity lookup whose results are written to the
 * local database. setCategory merges both kinds into Temper rows for TemperAdapter and keeps the
 * source lists so search can rebuild rows from them. Friend broadcasts and group-name updates
 * patch the shown list in place, and onDestroy undoes those registrations.
 */
package com.selsator.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sortlistview.SideBar;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.UsersInstance;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.listener.UpdateGroupNameListener;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.Message;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.group.model.UserInfo;
import com.selsator.android.model.ForwardMessageInfo;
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
import com.selsator.task.SendMessageTask;
import com.selsator.task.TaskManager;
import com.selsator.type.CircleParticipatedInfo;
import com.selsator.type.CircleParticipatedPageInfo;
import com.selsator.type.FriendIndexInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.sdk.ImageDisplayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;

public class ShaerRelationShipActivity extends BaseActivity{
	private MyListView groupConversationListView;
	/**
	 * Source circles from the last load. setFilteredTempers rebuilds its circle rows from this
	 * list, so it must stay in step with what setCategory received.
	 */
	private List<CircleParticipatedInfo> mRelationCircleParticipatedInfos = new ArrayList<CircleParticipatedInfo>();
	/**
	 * Source friends from the last load. The removal broadcast deletes entries here as well as
	 * from the adapter, so a later search does not bring a removed friend back.
	 */
	private List<IdentityInfo> mRelationIdentityInfos = new ArrayList<IdentityInfo>();
	private TemperAdapter temperAdapter;
	private RelativeLayout mEmptyLayout;
	private LinearLayout mFilterView;
	private ProgressBar progressBar;
	private TextView mLoadingContent;
	private TaskManager taskManager = new TaskManager();
	/**
	 * True only when the personal filter is on and the group filter is off; it makes loading skip
	 * the circle request entirely.
	 */
	private boolean mIsOnlyShowFriends;
	/**
	 * True only when the group filter is on and the personal filter is off; it makes the circle
	 * response skip the friend requests. When both filters or neither are on, both flags are false
	 * and both kinds are loaded.
	 */
	private boolean mIsOnlyShowGroups;
	private Button mCancleSearchBtn;
	private EditText mFilterEdit;
	private boolean mSearched;
	private static final int FRIEND_REQUEST_REQUESTCODE = 2;
	private RelativeLayout mRequestView;
	private TextView mRequetTextView;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	
	private SideBar sideBar;
	private TextView dialog;
	/**
	 * Set from the "comeShare" extra; when true, tapping a row sends the "shareContent" extra as a
	 * plain text message.
	 */
	private boolean mComeShare;
    private static final int FILTER_REQUESTCODE = 1;
	private RemoveFriendTask removeFriendTask;
	private UpdateGroupNameListener updateGroupNameListener;
	
	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void initData() {

	}
	/**
	 * Runs initGroup first so the group message cache exists before any send can use it. The list
	 * view and other widgets are assigned only in initTitle, so that method must already have run
	 * inside super.onCreate, or the setAdapter call below fails.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		initGroup();
		mComeShare = intent.getBooleanExtra("comeShare", false);
		temperAdapter = new TemperAdapter();
		groupConversationListView.setAdapter(temperAdapter);
		
		mIsOnlyShowFriends = PreferencesUtil.isPersonalChecked() && (!PreferencesUtil.isGroupChecked());
		mIsOnlyShowGroups = PreferencesUtil.isGroupChecked() && (!PreferencesUtil.isPersonalChecked());
		
		mRequestView.setOnClickListener(onRequestClickListener);
		List<IdentityInfo> requests = null;
		try {
			// Rows with friendRequest = 1 are pending requests; a database error leaves requests
			// null, which Utils.isEmpty treats like an empty result and leaves the request bar
			// hidden.
			requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
		} catch(Exception e) {
			e.printStackTrace();
		}
		if(Utils.isEmpty(requests)) {} else {
			mRequestView.setVisibility(View.VISIBLE);
		};
		// In friends-only mode the circle request is skipped and null is passed as the circle
		// list; otherwise the circle request runs first and chains into the friend request itself.
		if(mIsOnlyShowFriends) {
			fetchFriendIndex(null, false);
		} else {
			fetchGroupConversationInfo(false);
		}
		
		groupConversationListView.setonRefreshListener(new MyListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				if(mIsOnlyShowFriends) {//刷新朋友的代码
					fetchFriendIndex(null, true);
				} else {//刷新群代码
					fetchGroupConversationInfo(true);
				}
			}
		});
		
		IntentFilter intentFilter = new IntentFilter("intent_friend_request");
		intentFilter.addAction("intent_remove_friend");
		intentFilter.addAction("intent_friend_accepted");
		registerReceiver(friendActionReceiver, intentFilter);
		
		
		mCancleSearchBtn.setOnClickListener(onCancleSearchClickListener);
		
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			@Override
			public void onTouchingLetterChanged(String s) {
				// The touched letter's char code is used as the section number, matching
				// getSectionForPosition. For example, touching "B" looks up section 66 and jumps
				// to the first row whose sort letter is B; -1 means no such row, and the list is
				// not moved.
				int position = temperAdapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					groupConversationListView.setSelection(position);
				}
				
			}
		});
		
		updateGroupNameListener = new UpdateGroupNameListenerImpl();
		MessageObserver.registerUpdateGroupNameListener(updateGroupNameListener);

		
	}
	
	/**
	 * Unregisters the receiver and listener registered in onCreate and cancels the tasks held by
	 * taskManager, so callbacks do not reach a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(friendActionReceiver);
		MessageObserver.unRegisterUpdateGroupNameListener(updateGroupNameListener);
		taskManager.cancelAll();
	}

	/**
	 * Only RESULT_OK is handled. A return from the filter screen re-reads both flags and reloads
	 * without the pull-to-refresh indicator. A return from the request screen can only hide the
	 * request bar, once no pending requests remain; it never shows it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			if(requestCode == FILTER_REQUESTCODE) {
				mIsOnlyShowFriends = PreferencesUtil.isPersonalChecked() && (!PreferencesUtil.isGroupChecked());
				mIsOnlyShowGroups = PreferencesUtil.isGroupChecked() && (!PreferencesUtil.isPersonalChecked());
				if(mIsOnlyShowFriends) {
					fetchFriendIndex(null, false);
				} else {
					fetchGroupConversationInfo(false);
				}
			} else if(requestCode == FRIEND_REQUEST_REQUESTCODE) {
				List<IdentityInfo> requests = null;
				try {
					requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(Utils.isEmpty(requests)) {
					mRequestView.setVisibility(View.GONE);
				}
			}
		}
	}
	
	/**
	 * Binds every view the rest of the class uses, including the list, empty layout, filter bar,
	 * side bar, request bar and loading widgets. It also attaches the two search listeners.
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setLeft_ivListener(R.drawable.back, gotoHomeClickListener);
		groupConversationListView = (MyListView) findViewById(R.id.list_relation);
		mEmptyLayout = (RelativeLayout) findViewById(android.R.id.empty);
		mFilterView = (LinearLayout) findViewById(R.id.filter_view);
		mCancleSearchBtn = (Button) findViewById(R.id.search_btn);
		mFilterEdit = (EditText) findViewById(R.id.filter_edit);
		mFilterEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches on the keyboard's search action or on an Enter key press, and ignores
				// the Enter key release. Returning true consumes every editor action, searches or
				// not.
				if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					String searchInfo = mFilterEdit.getText().toString().trim();
					mCancleSearchBtn.setVisibility(View.VISIBLE);
					// A blank query still shows the cancel button but leaves the list as it is.
					if(!TextUtils.isEmpty(searchInfo)) {
						temperAdapter.setFilteredTempers(searchInfo);
					}
				}
				return true;
			}
		});
		
		mFilterEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters live on each edit. When the text becomes empty nothing happens, so the
				// last filtered list stays until the cancel button restores the full list.
				if(!s.toString().equals("")){
					String searchInfo = mFilterEdit.getText().toString().trim();
					mCancleSearchBtn.setVisibility(View.VISIBLE);
					if(!TextUtils.isEmpty(searchInfo)) {
						temperAdapter.setFilteredTempers(searchInfo);
					}
				}
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRequestView = (RelativeLayout) findViewById(R.id.new_relation_view);
		mRequetTextView = (TextView) findViewById(R.id.request_count);
		
		sideBar=(SideBar)findViewById(R.id.sidrbar);
		dialog=(TextView)findViewById(R.id.dialog);
		
		progressBar = (ProgressBar) findView(R.id.progress);
		mLoadingContent = (TextView) findView(R.id.loading_content);
	}
	
	@Override
	protected void reLoad() {
		
	}
	
	@Override
	protected void release() {
		
	}
	
	@Override
	protected int getLayout() {
		Log.e("log","-------------------"+getClass());
		return R.layout.activity_relationship;
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.relation);
	}
	
	/**
	 * Rebuilds both source lists from scratch and turns each circle and friend into a Temper row,
	 * circles first. Rows are then given sort letters and sorted before reaching the adapter.
	 * Either argument may be null or empty; if both are, the empty state with its tip text is
	 * shown and the filter bar and side bar are hidden.
	 */
	private void setCategory(List<IdentityInfo> friends, List<CircleParticipatedInfo> circleParticipatedInfos) {
		List<Temper> tempers = new ArrayList<Temper>();
		mRelationCircleParticipatedInfos = new ArrayList<CircleParticipatedInfo>();
		mRelationIdentityInfos = new ArrayList<IdentityInfo>();
		if(!Utils.isEmpty(circleParticipatedInfos)) {
			mRelationCircleParticipatedInfos.addAll(circleParticipatedInfos);
			for(CircleParticipatedInfo circleParticipatedInfo : circleParticipatedInfos) {
				Temper temper = new Temper();
				// For circles the secondary text is the current member count as a string, for
				// example 12 becomes "12".
				temper.setContent(String.valueOf(circleParticipatedInfo.getNowUsers()));
				temper.setFriend(false);
				temper.setLogo(circleParticipatedInfo.getLogo());
				temper.setName(circleParticipatedInfo.getNaturalName());
				temper.setCircleId(circleParticipatedInfo.getId());
				temper.setUsersCount(circleParticipatedInfo.getNowUsers());
				tempers.add(temper);
			}
		}
		if(!Utils.isEmpty(friends)) {
			mRelationIdentityInfos = new ArrayList<IdentityInfo>();
			mRelationIdentityInfos.addAll(friends);
			for(IdentityInfo identityInfo : friends) {
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setUserId(identityInfo.getUserId());
				tempers.add(temper);
			}
		}
		
		if(!tempers.isEmpty()) {
			mEmptyLayout.setVisibility(View.GONE);
			mFilterView.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
			
			// filledData returns the same list it was given, so sorting tempers1 also sorts the
			// tempers list handed to setTempers.
			List<Temper> tempers1 = filledData(tempers);
			Collections.sort(tempers1, pinyinComparator);
			temperAdapter.setTempers(tempers);
		} else {
			progressBar.setVisibility(View.GONE);
			mEmptyLayout.setVisibility(View.VISIBLE);
			mFilterView.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
			mLoadingContent.setText(ResourceUtil.getString(R.string.relation_empty_tip));
		}
	}
	
	/**
	 * Click handler for a friend row. It may send both a forwarded message and a shared message if
	 * both extras are set. It then finishes the activity at once, without waiting for the sends.
	 */
	class FriendClick implements View.OnClickListener {
		private IdentityInfo identityInfo;
		
		public FriendClick(IdentityInfo identityInfo) {
			this.identityInfo = identityInfo;
		}
		
		@Override
		public void onClick(View v) {
			
			// Assumes the launching intent carried extras; getExtras returns null when it did not.
			Bundle extras = getIntent().getExtras();
			boolean isForwardMessage = extras.getBoolean("isForwardMessage",false);
			if(isForwardMessage){
				ForwardMessageInfo forwardMessageInfo = (ForwardMessageInfo) extras.getSerializable("forwardMessageInfo");
				sendMessage(identityInfo.getUserId(), forwardMessageInfo.msgBody, false,forwardMessageInfo.isImageMsg,forwardMessageInfo.isAudioMsg,null,identityInfo.getDisplayName(),identityInfo.getMyLogo());
			}
			
			if(mComeShare) {
				String body = getIntent().getStringExtra("shareContent");
				sendMessage(identityInfo.getUserId(), body, false, false, false, null, identityInfo.getDisplayName(), identityInfo.getMyLogo());
			}
			finish();
		}
		
	}
	
	/**
	 * Click handler for a circle row. Like FriendClick it sends to the circle with the group flag
	 * set, but it does not finish here; the send task finishes the activity after a successful
	 * send.
	 */
	class CircleClick implements View.OnClickListener {
		private CircleParticipatedInfo info;

		public CircleClick(CircleParticipatedInfo circleParticipatedInfo) {
			this.info = circleParticipatedInfo;
		}

		@Override
		public void onClick(View v) {
			
			Bundle extras = getIntent().getExtras();
			boolean isForwardMessage = extras.getBoolean("isForwardMessage",false);
			if(isForwardMessage){
				ForwardMessageInfo forwardMessageInfo = (ForwardMessageInfo) extras.getSerializable("forwardMessageInfo");
				
				sendMessage(info.getId(), forwardMessageInfo.msgBody, true, forwardMessageInfo.isImageMsg, forwardMessageInfo.isAudioMsg, null, info.getNaturalName(), info.getLogo());
			}
			
			if(mComeShare) {
				String body = getIntent().getStringExtra("shareContent");
				sendMessage(info.getId(), body, true, false, false, null, info.getNaturalName(), info.getLogo());
			}
		}

	}
	
	private View.OnClickListener gotoHomeClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			exitActivity();
		}
	};
	
	/**
	 * 为ListView填充数据
	 * @param tempers
	 * @return
	 */
	private List<Temper> filledData(List<Temper> tempers){
		// Gives each row a sort letter from the first character of its name's pinyin. An uppercase
		// A to Z letter is kept as is, and anything else becomes "#". An empty pinyin makes
		// substring throw, and that case is also mapped to "#".
		for(Temper temper : tempers){
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(temper.getName());
			try {
				String sortString = pinyin.substring(0, 1).toUpperCase();
				if(sortString.matches("[A-Z]")){
					temper.setSortLetters(sortString.toUpperCase());
				}else{
					temper.setSortLetters("#");
				}
			} catch(StringIndexOutOfBoundsException e) {
				temper.setSortLetters("#");
			}
				
		}
		return tempers;
		
	}
	
	/**
	 * Orders rows by sort letter: "@" before everything, "#" after everything, other letters
	 * alphabetically. Equal letters return 0, and Collections.sort is stable, so rows with the
	 * same letter keep their input order, which puts circles before friends.
	 */
	class PinyinComparator implements Comparator<Temper> {

		@Override
		public int compare(Temper o1, Temper o2) {
			if (o1.getSortLetters().equals(o2.getSortLetters())) {
				return 0;
			} else if (o1.getSortLetters().equals("@")
					|| o2.getSortLetters().equals("#")) {
				return -1;
			} else if (o1.getSortLetters().equals("#")
					|| o2.getSortLetters().equals("@")) {
				return 1;
			} else {
				return o1.getSortLetters().compareTo(o2.getSortLetters());
			}
		}

	}
	
	/**
	 * One list row, either a friend or a circle; isFriend decides which id fields mean anything.
	 * For a friend, content holds the about-me text and userId and identityId are set. For a
	 * circle, content holds the member count and circleId and usersCount are set.
	 */
	class Temper {
		private String logo;
		private String content;
		private String name;
		private int userId;
		private int identityId;
		private int circleId;
		private String sortLetters;
		private int usersCount;
		private boolean isFriend;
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
		 * Matches equals by hashing userId only. Circle rows leave userId at 0, so they all share
		 * one hash.
		 */
		@Override
		public int hashCode() {
			return userId * 37;
		}
		
		/**
		 * Two rows are equal when their userId matches, whatever else differs. This is what lets
		 * removeTempers and addTempers find a friend from a freshly built row.
		 */
		@Override
		public boolean equals(Object o) {
			boolean result = false;
			if(o == null || !(o instanceof Temper)) {
				result = false;
			} else {
				Temper temper = (Temper) o;
				if(temper.getUserId() == userId) {
					result = true;
				} else {
					result = false;
				}
			}
			return result;
		}
	}
	
	/**
	 * Backs the list with one Temper list. The list can be replaced by setTempers or by a search,
	 * patched by the receivers, and is null until the first load.
	 */
	private class TemperAdapter extends BaseAdapter {
		private List<Temper> tempers;

		private void setTempers(List<Temper> tempers) {
			this.tempers = tempers;
			notifyDataSetChanged();
		}
		
		/**
		 * Removes the first row whose userId equals the given row's userId; it does nothing before
		 * the first load.
		 */
		private void removeTempers(Temper temper){
			if(tempers!=null){
				this.tempers.remove(temper);
				notifyDataSetChanged();
			}
		}
		
		/**
		 * Returns the live list, creating an empty one first so callers can iterate even before
		 * any load.
		 */
		private List<Temper> getList(){
			if(tempers==null){
				tempers = new ArrayList<Temper>();
			}
			return tempers;
		}
		/**
		 * Removes only the first row whose circleId matches, then refreshes even when nothing was
		 * removed.
		 */
		private void removeTempers1(Temper temper){
			if(tempers!=null){
				int len = this.tempers.size();
				for(int i=0;i<len;i++){
					if(tempers.get(i).getCircleId() == temper.getCircleId()) {
						tempers.remove(i);
						break;
					}
				}
				notifyDataSetChanged();
			}
		}

		/**
		 * Adds a row unless one with the same userId is already present, then re-sorts so the new
		 * row lands under its letter. The row must already have its sort letter, because the
		 * comparator reads it.
		 */
		private void addTempers(Temper temper) {
			if(tempers == null) {
				tempers = new ArrayList<Temper>();
				tempers.add(temper);
				Collections.sort(tempers, pinyinComparator);
				notifyDataSetChanged();
			} else {
				if(!tempers.contains(temper)) {
					tempers.add(temper);
					Collections.sort(tempers, pinyinComparator);
					notifyDataSetChanged();
				}
			}
		}

		/**
		 * Clears the current rows and rebuilds them from the two source lists, friends first. It
		 * then keeps only rows whose upper-cased name contains the upper-cased query. An empty
		 * query keeps every row, which is how the cancel button restores the full list. Nothing
		 * happens before the first load, while the adapter's list is still null.
		 */
		private void setFilteredTempers(String temperName) {
			if(tempers != null) {
				tempers.clear();
				List<Temper> tempers1 = new ArrayList<Temper>();
				for(IdentityInfo identityInfo : mRelationIdentityInfos) {
					Temper temper = new Temper();
					temper.setContent(identityInfo.getAboutMe());
					temper.setFriend(true);
					temper.setIdentityId(identityInfo.getIdentityId());
					temper.setLogo(identityInfo.getMyLogo());
					temper.setName(identityInfo.getDisplayName());
					temper.setUserId(identityInfo.getUserId());
					tempers1.add(temper);
				}
				for(CircleParticipatedInfo circleParticipatedInfo : mRelationCircleParticipatedInfos) {
					Temper temper = new Temper();
					temper.setContent(String.valueOf(circleParticipatedInfo.getNowUsers()));
					temper.setFriend(false);
					temper.setLogo(circleParticipatedInfo.getLogo());
					temper.setName(circleParticipatedInfo.getNaturalName());
					temper.setCircleId(circleParticipatedInfo.getId());
					temper.setUsersCount(circleParticipatedInfo.getNowUsers());
					tempers1.add(temper);
				}
				tempers.addAll(tempers1);
				String s = temperName.toUpperCase();
				if(!TextUtils.isEmpty(s)) {
					List<Temper> result = new ArrayList<Temper>();
					for (Temper temper : tempers) {
						String username = temper.getName().toUpperCase();
						if (username.contains(s)) {
							result.add(temper);
						}
					}
					// The match list replaces the adapter's list, so the next search clears this
					// reduced list and rebuilds again from the source lists.
					tempers = result;
				}
				Collections.sort(filledData(tempers), pinyinComparator);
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

		/**
		 * Reuses the holder stored on a recycled view, or builds a new RelationViewHolder. Each
		 * call attaches a fresh click listener built from the row's fields, so a click always acts
		 * on the row now shown.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RelationViewHolder holder;
			if (convertView == null) {
				holder = new RelationViewHolder(ShaerRelationShipActivity.this);
				
				convertView = holder.view;
			} else {
				holder = (RelationViewHolder) convertView.getTag();
			}

			Temper temper = this.tempers.get(position);
			int section = getSectionForPosition(position);
			// The letter header is shown only on the first row of each letter group. For rows
			// sorted A, A, B, positions 0 and 2 get headers and position 1 does not.
			if (position == getPositionForSection(section)) {
				holder.catalogoTextView.setVisibility(View.VISIBLE);
				holder.catalogoTextView.setText(temper.getSortLetters());
			} else {
				holder.catalogoTextView.setVisibility(View.GONE);
			}
			
			if(!temper.isFriend()) {//圈子
				ImageDisplayer.loadRound(holder.logo, temper.getLogo(), R.drawable.user_logo, null);
			} else {//朋友
				ImageDisplayer.loadRound(holder.logo, temper.getLogo(), R.drawable.user_logo, null);
			}
			holder.groupNameTextView.setText(temper.getName());
			holder.usersCountTextView.setText(temper.getContent());
			if(temper.isFriend()) {
				// Rebuilds a minimal identity from the row; FriendClick uses only its user id,
				// name and logo.
				IdentityInfo identityInfo = new IdentityInfo();
				identityInfo.setAboutMe(temper.getContent());
				identityInfo.setDisplayName(temper.getName());
				identityInfo.setIdentityId(temper.getIdentityId());
				identityInfo.setUserId(temper.getUserId());
				identityInfo.setMyLogo(temper.getLogo());
				holder.view.setOnClickListener(new ShaerRelationShipActivity.FriendClick(identityInfo));
			} else {
				CircleParticipatedInfo circleParticipatedInfo = new CircleParticipatedInfo();
				circleParticipatedInfo.setId(temper.getCircleId());
				circleParticipatedInfo.setLogo(temper.getLogo());
				circleParticipatedInfo.setNaturalName(temper.getName());
				circleParticipatedInfo.setNowUsers(temper.getUsersCount());
				holder.view.setOnClickListener(new ShaerRelationShipActivity.CircleClick(circleParticipatedInfo));
			}
			return convertView;
		}

		/**
		 * The section number is the char code of the row's first sort letter, for example "#"
		 * gives 35.
		 */
		public int getSectionForPosition(int position) {
			return tempers.get(position).getSortLetters().charAt(0);
		}
		
		/**
		 * Does a linear scan for the first row whose upper-cased sort letter has the given char
		 * code; it returns -1 when no row has it.
		 */
		public int getPositionForSection(int section) {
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
		 * 
		 * @param str
		 * @return
		 */
		private String getAlpha(String str) {
			// Trims the string and takes its first character upper-cased. Anything outside A to Z
			// becomes "#", and a string that is empty after trimming makes substring throw.
			String  sortStr = str.trim().substring(0, 1).toUpperCase();
			// 正则表达式，判断首字母是否是英文字母
			if (sortStr.matches("[A-Z]")) {
				return sortStr;
			} else {
				return "#";
			}
		}

	}
	
	/**
	 * Starts a SendMessageTask for a user id, or for a circle id when isGroup is true. The name
	 * and logo are carried along only to record the conversation locally once the send succeeds.
	 */
	private void sendMessage(final int userId, String body, final boolean isGroup,final boolean isImage,final boolean isAudio,
			String serialId, final String name, final String logo) {
		new SendMessageTask(ShaerRelationShipActivity.this, userId, body, serialId, isGroup) {

			// Runs only after a successful send. It records the sent text in two places and then
			// finishes the activity. The shared TextUtil name and head image are filled in from
			// the current identity when either is null.
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				
				WidgetUtil.ToastMessage(ShaerRelationShipActivity.this, "分享成功");
				com.selsator.type.MessageInfo info = new com.selsator.type.MessageInfo();
				info.setBody(body);
				info.setDirection("to");
				if(TextUtil.myHeadImaage==null||TextUtil.myName==null) {
					IdentityInfo identityInfo = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
					TextUtil.myHeadImaage = identityInfo.getMyLogo();
					TextUtil.myName = identityInfo.getDisplayName();
				}
				info.setUserLogo(TextUtil.myHeadImaage);
				info.setUserName(TextUtil.myName);
				info.setSendTime(new Date());
				// The task's serial id is reused as the message id, so both local records point at
				// the same sent message.
				info.setSerialId(getSerialId());
				
				MessageInfo mInfo = new MessageInfo();
				Message msg = new Message();
				msg.setBody(body);
				msg.setDirection("to");
				msg.setTime(System.currentTimeMillis());
				msg.setMessage_id(getSerialId());
				mInfo.setLatest_message(msg);
				UserInfo uInfo = new UserInfo();
				getMyinfo();
				TextUtil.myHeadImaage = myInfo.getMyLogo();
				TextUtil.myName = myInfo.getDisplayName();
				// A group send appends a type 1 record to the cached message list stored under the
				// group id's string, and a missing list is created first. A private send instead
				// adds a normal conversation for the recipient and keeps only a minimal type 0
				// user.
				if(isGroup) {//群消息
					msgInfos = cache.get(userId+"");
					if(msgInfos==null){
						msgInfos = new ArrayList<MessageInfo>();
					}
					mInfo.setType(1);
					uInfo.setAboutMe(myInfo.getAboutMe());
					uInfo.setSpeakCount(myInfo.getSpeakCount()+"");
					uInfo.setIdentityId(myInfo.getIdentityId());
					uInfo.setIdentityTitle(myInfo.getIdentityTitle());
					uInfo.setUserId(myInfo.getUserId());
					uInfo.setDisplayName(TextUtil.myName);
					uInfo.setMyLogo(TextUtil.myHeadImaage);
					GroupInfo groupInfo = new GroupInfo();
					groupInfo.setId(userId);
					groupInfo.setNatural_name(name);
					groupInfo.setLogo(logo);
					mInfo.setGroupInfo(groupInfo);
					mInfo.setOwner_id(myInfo.getUserId());
					mInfo.setUser(uInfo);
					
					msgInfos.add(mInfo);
					// Stores the whole list back under the same key asynchronously, so the group
					// history now includes this message.
					cache.asyncPut(userId+"", msgInfos);
				} else {
					uInfo.setUserId(userId);
					mInfo.setUser(uInfo);
					mInfo.setOwner_id(myInfo.getUserId());
					mInfo.setType(0);
					IdentityInfo identityInfo = new IdentityInfo();
					identityInfo.setUserId(userId);
					identityInfo.setDisplayName(name);
					identityInfo.setMyLogo(logo);
					LaijiaoliuApp.getNormalConversationProvider().addConversation(identityInfo, info);
				}
				
				// Notifies MessageObserver listeners of the new latest message before closing this
				// screen.
				MessageObserver.hit(mInfo);
				finish();
			}
			
		}.execute();
	}
	
	/**
	 * Reloaded from the cache on each group send, so it holds whatever history was stored for the
	 * last group sent to.
	 */
	ArrayList<MessageInfo> msgInfos;// 用于暂时保存群消息记录列表
	IdentityInfo myInfo;// 用于暂时保存自己的身份信息
	SerializationCache<ArrayList<MessageInfo>> cache;// 作为群消息记录的缓存
	/**
	 * 获取自己的信息
	 * @return
	 */
	private IdentityInfo getMyinfo() {
		// Loads the current identity once and reuses it for the rest of the activity's life.
		if(myInfo==null){
			myInfo = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		}
		return myInfo;
	}
	/**
	 * 初始化群缓存
	 */
	private void initGroup() {
		// Creates the cache directory for this user, named from the user id followed by "group"
		// under the app's cache dir, if it is missing. It builds the group message cache only
		// once.
		File groupPath = new File(DirectoryManager.getInstance().getDir(DirType.CACHE),
				UsersInstance.getInstance().getIdentityInfo().getUserId()	+ "group");
		if (!groupPath.exists()) {
			groupPath.mkdirs();
		}
		if(cache==null){
			cache = new SerializationCache<ArrayList<MessageInfo>>(groupPath);
		}
	}

	private View.OnClickListener onRequestClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
				startActivityForResult(new Intent(ShaerRelationShipActivity.this, NewRelationActivity.class), FRIEND_REQUEST_REQUESTCODE);
		}
	};
	
	/**
	 * Fetches the circles the user takes part in, authenticated by a cookie built from the saved
	 * auth token. In groups-only mode the response goes straight to setCategory. Otherwise it is
	 * passed to fetchFriendIndex, which shows circles and friends together and completes the
	 * refresh itself.
	 */
	private void fetchGroupConversationInfo(final boolean isrefresh) {
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		fh.get("http://chat.service.example/server_api/circle/participated", new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// A failed request hides the empty layout and shows a network error toast, and it
				// ends the refresh only for pull-to-refresh calls.
				mEmptyLayout.setVisibility(View.GONE);
				if(isrefresh) {
					groupConversationListView.onRefreshComplete();
				}
				WidgetUtil.ToastMessage(ShaerRelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
			}

			@Override
			public void onSuccess(String t) {
				ObjectMapper om = ParserUtil.getParserMapper();
				try {
					CircleParticipatedPageInfo circleParticipatedPageInfo = om.readValue(t, CircleParticipatedPageInfo.class);
					List<CircleParticipatedInfo> circleParticipatedInfos = circleParticipatedPageInfo.getCircleParticipatedInfos();
					if(mIsOnlyShowGroups) {
						if(isrefresh) {
							groupConversationListView.onRefreshComplete();
						}
						setCategory(null, circleParticipatedInfos);
					} else {
						fetchFriendIndex(circleParticipatedInfos, isrefresh);
					}
					
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Loads friends in two steps: the friend index gives user ids, then one POST asks for their
	 * identities. Each returned identity is saved or updated in the local database with friend set
	 * to 1. The list is then built from every database row marked friend, together with the given
	 * circles, which may be null.
	 */
	private void fetchFriendIndex(final List<CircleParticipatedInfo> circleParticipatedInfos, final boolean isrefresh) {
		boolean connectInternet = NetworkStateUtil.isConnectInternet(this);
		// With no connection only a toast is shown and any refresh indicator ends; the list is
		// left unchanged.
		if(!connectInternet) {
			WidgetUtil.ToastMessage(this, "当前无网络或网络不稳定，请查看网络是否连接正常。");
			if(isrefresh) {
				groupConversationListView.onRefreshComplete();
			}
		} else {
			final FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			fh.get("http://chat.service.example/server_api/friends/index", new AjaxCallBack<String>() {

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					if(isrefresh) {
						groupConversationListView.onRefreshComplete();
					}
					WidgetUtil.ToastMessage(ShaerRelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
				}
	
				@Override
				public void onSuccess(String t) {
					if(isrefresh) {
						groupConversationListView.onRefreshComplete();
					}
					ObjectMapper om = ParserUtil.getParserMapper();
					try {
						FriendIndexInfo[] friendIndexInfos = om.readValue(t, FriendIndexInfo[].class);
						List<Long> ids = new ArrayList<Long>();
						for(FriendIndexInfo friendIndexInfo : friendIndexInfos) {
							long userId = friendIndexInfo.getFox_id();
							ids.add(userId);
						}
						// When the index is empty, no identity request is sent and the list is
						// built straight from the friend rows already in the database.
						if(!Utils.isEmpty(ids)){
							final AjaxParams params = new AjaxParams();
							params.put("id", GolfTextUtil.getDelimiterSeperatedString(",", ids));
							fh.post("http://chat.service.example/server_api/identity/show", params, new AjaxCallBack<String>() {

								@Override
								public void onLoading(long count, long current) {
									super.onLoading(count, current);
								}
								
								@Override
								public void onSuccess(String t) {
									ObjectMapper om = ParserUtil.getParserMapper();
									try {
										IdentityInfo[] identityInfos = om.readValue(t, IdentityInfo[].class);
										for(IdentityInfo identityInfo : identityInfos) {
											int userId = identityInfo.getUserId();
											// Looks up an existing row by user id so the identity
											// is updated in place rather than saved twice.
											List<IdentityInfo> identityInfosOld = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = " + userId);
											IdentityInfo identityInfoOld = null;
											if(!Utils.isEmpty(identityInfosOld)) {
												identityInfoOld = identityInfosOld.get(0);
											}
											if(identityInfoOld == null) {
												identityInfo.setFriend(1);
												LaijiaoliuApp.finalDb.save(identityInfo);
											} else {
												identityInfo.setFriend(1);
												LaijiaoliuApp.finalDb.update(identityInfo, "userId = " + userId);
											}
											
										}
										// Reads every row marked friend, not only those just
										// returned, so friends stored by earlier loads also
										// appear.
										List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1");
										setCategory(identityInfos2, circleParticipatedInfos);
									} catch(Exception e) {
										e.printStackTrace();
									}
								}
		
								@Override
								public void onFailure(Throwable t, int errorNo, String strMsg) {
									WidgetUtil.ToastMessage(ShaerRelationShipActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
								}
								
							});
						} else {
							List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friend = 1");
							setCategory(identityInfos2, circleParticipatedInfos);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
				
			});
		}
	}
	
	/**
	 * Clears the search box, hides the cancel button and rebuilds the full list through an empty
	 * query.
	 */
	private View.OnClickListener onCancleSearchClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFilterEdit.setText("");
			mCancleSearchBtn.setVisibility(View.GONE);
			temperAdapter.setFilteredTempers("");
		}
	};
	
	
	/**
	 * Keeps the screen in step with friend events while it is open. A friend request shows or
	 * hides the request bar from the database. A removal deletes the friend's row and source
	 * entry. An acceptance adds a new sorted row.
	 */
	private BroadcastReceiver friendActionReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();
			if("intent_friend_request".equals(actionString)) {
				List<IdentityInfo> requests = null;
				try {
					requests = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
				} catch(Exception e) {
					e.printStackTrace();
				}
				if(!Utils.isEmpty(requests)) {
					mRequestView.setVisibility(View.VISIBLE);
				} else {
					mRequestView.setVisibility(View.GONE);
				}
			} else if("intent_remove_friend".equals(actionString)) {
				// The removal row needs only the user id, since removeTempers matches rows by
				// userId.
				IdentityInfo identityInfo = (IdentityInfo) intent.getSerializableExtra("identity_info");
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setUserId(identityInfo.getUserId());
				temperAdapter.removeTempers(temper);
				for(int i = 0; i < mRelationIdentityInfos.size(); i++) {
					if(mRelationIdentityInfos.get(i).getUserId() == identityInfo.getUserId()) {
						mRelationIdentityInfos.remove(i);
						break;
					}
				}
				// Removing the last row switches to the same empty state that setCategory shows
				// when nothing loads.
				if(temperAdapter.getCount() == 0) {
					progressBar.setVisibility(View.GONE);
					mLoadingContent.setText(ResourceUtil.getString(R.string.relation_empty_tip));
					mEmptyLayout.setVisibility(View.VISIBLE);
					mFilterView.setVisibility(View.GONE);
		            sideBar.setVisibility(View.GONE);
				}
			} else if("intent_friend_accepted".equals(actionString)) {
				IdentityInfo identityInfo = (IdentityInfo) intent.getSerializableExtra("identity_info");
				Temper temper = new Temper();
				temper.setContent(identityInfo.getAboutMe());
				temper.setFriend(true);
				temper.setIdentityId(identityInfo.getIdentityId());
				temper.setLogo(identityInfo.getMyLogo());
				temper.setName(identityInfo.getDisplayName());
				temper.setUserId(identityInfo.getUserId());
				String pinyin = characterParser.getSelling(temper.getName());
				// Gives the new row a sort letter the same way filledData does, but checks for an
				// empty pinyin instead of catching the exception.
				String sortString = pinyin.length() > 0 ? pinyin.substring(0, 1).toUpperCase() : "#";
				if(sortString.matches("[A-Z]")){
					temper.setSortLetters(sortString.toUpperCase());
				}else{
					temper.setSortLetters("#");
				}
				// The count is read before adding so the empty state is cleared only when this is
				// the first row.
				int count = temperAdapter.getCount();
				temperAdapter.addTempers(temper);
				if(count == 0) {//消除无朋友页面
					mEmptyLayout.setVisibility(View.GONE);
					mFilterView.setVisibility(View.VISIBLE);
		            sideBar.setVisibility(View.VISIBLE);
				}
			}
		}
	};
	
	/**
	 * Applies a circle's new name and logo to every matching circle row in the adapter and
	 * redraws. Friend rows are skipped, so a friend's id never matches a circle id.
	 */
	private class UpdateGroupNameListenerImpl implements
			UpdateGroupNameListener {

		@Override
		public void updateGroupName(GroupInfo newInfo) {
			for(Temper info : temperAdapter.getList()){
				if(!info.isFriend()) {
					if(info.getCircleId() == newInfo.getId()){
						info.setName(newInfo.getNatural_name());
						info.setLogo(newInfo.getLogo());
						temperAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		
	}
}
