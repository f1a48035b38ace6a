/*
 * Shows the friend-circle feed as a pull list with a cover header or, given a userInfo extra, only
 * a member's posts in a fragment over it. In feed mode refreshSpeakList asks SpeakListService for
 * page 0, caches the raw reply and replaces the adapter's rows, while pulling up asks for the next
 * page and appends. The static handler is how other code triggers a refresh, and it is set only
 * while a feed-mode instance is alive. Back presses close the comment bar first, then fragments,
 * then the screen.
 */
package com.selsator.android.friends.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.FriendSelfFragment;
import com.selsator.android.friends.adapter.FriendsGroupAdapter;
import com.selsator.android.friends.bean.ZSpeakList;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.SpeakListService;
import com.selsator.android.friends.view.SetConverPopupWindow;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.home.FrameActivity;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.io.File;
import java.util.List;

/**
 * 好友圈: the own feed (own and friends' posts) with the album cover header, pull to refresh and
 * pull up for more. Rows open fragments (a friend's posts, shared links) over the feed, so this is
 * a FrameActivity. With a "userInfo" extra (from MemberInfoActivity) it shows that member's posts
 * only and closes with them. NotificationService sends 2 to handler when the feed has changed.
 */
public class FriendsGroupStatusActivity extends FrameActivity implements View.OnClickListener {

	/**
	 * Static so code outside this screen can post message 2 to refresh; it is set only in feed
	 * mode and cleared in onDestroy by that same mode.
	 */
	public static Handler handler;

	private static final int ADD_STATU = 1;
	private static final int FEED_TYPE = 2;

	private PullToRefreshListView refreshView;
	private SpeakListService speakListService;
	private LinearLayout public_net_error, public_net_loadding;
	private RelativeLayout mContent_view;
	private RelativeLayout sendCommentView;
	private ViewGroup fragmentContent;
	private ImageView converView, myLogo;
	private FriendsGroupAdapter<ZSpeakList> adapters;
	private SetConverPopupWindow converWindow;
	/** The member whose posts are shown, or null for the own feed. */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friends_activity_friendgroupstatu);
		setFragmentConrainerId(R.id.friends_fragment_content);
		fragmentContent = (ViewGroup) findViewById(R.id.friends_fragment_content);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		initTitleView();
		initContentView();
		// Member mode: the fragment covers the feed, and both the handler and the initial feed
		// load are skipped, so the list behind it stays empty.
		if (userInfo != null) {
			userInfo.setTAG(1);
			startFirstFragment(FriendSelfFragment.newInstance(userInfo), "FriendSelfFragment");
			return;
		}
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 2) {
					refreshSpeakList();
				}
			}
		};
		refreshSpeakList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redone on each resume so a cover chosen elsewhere shows on return.
		showCover();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A member-mode instance never set handler, so it must not clear one a feed-mode instance
		// may still be using.
		if (userInfo == null) {
			handler = null;
		}
	}

	private void initTitleView() {
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(ResourceUtil.getString(R.string.friend_group_title));
		findViewById(R.id.titleLeft_iv).setOnClickListener(this);
		TextView right = (TextView) findViewById(R.id.titleRight_tv);
		right.setText(R.string.friend_add_statu);
		right.setVisibility(View.VISIBLE);
		right.setOnClickListener(this);
	}

	private void initContentView() {
		mContent_view = (RelativeLayout) findViewById(R.id.content_view);
		public_net_loadding = (LinearLayout) findViewById(R.id.public_net_loadding);
		public_net_error = (LinearLayout) findViewById(R.id.public_net_error);
		public_net_error.setOnClickListener(this);

		View headView = View.inflate(this, R.layout.friends_activity_friendgroupstatu_head, null);
		converView = (ImageView) headView.findViewById(R.id.activity_speak_img_bg);
		converView.setOnClickListener(this);
		myLogo = (ImageView) headView.findViewById(R.id.activity_speak_img_logo);
		myLogo.setOnClickListener(this);
		IdentityInfo me = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		if (me != null) {
			ImageDisplayer.load(myLogo, me.getMyLogo(), R.drawable.user_logo, null);
		}

		refreshView = (PullToRefreshListView) findViewById(R.id.friend_getSpeakData);
		// BOTH enables pull down for refreshSpeakList and pull up for getMoreSpeakList.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> view) {
				String label = DateUtils.formatDateTime(FriendsGroupStatusActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				view.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);
				refreshSpeakList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				getMoreSpeakList();
			}
		});
		sendCommentView = (RelativeLayout) findViewById(R.id.send_view);

		ListView listView = refreshView.getRefreshableView();
		// The header takes list position 0, so in the ListView's positions the adapter's rows
		// start at 1.
		listView.addHeaderView(headView);
		adapters = new FriendsGroupAdapter<ZSpeakList>(this, sendCommentView);
		listView.setAdapter(adapters);
		// Any touch on the list hides the comment bar; returning false leaves the touch to the
		// list for scrolling and clicks.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (sendCommentView.isShown()) {
					sendCommentView.setVisibility(View.GONE);
				}
				return false;
			}
		});
	}

	/**
	 * The cover of the own account: a local file right after an upload, else its link.
	 */
	private void showCover() {
		// The intent extra wins over the stored user info; if the value names an existing file
		// that decodes, it is shown directly, otherwise it goes to ImageDisplayer as a link with
		// headview_bg as the fallback image.
		String covers = getIntent().getStringExtra("covers");
		if (TextUtils.isEmpty(covers) && LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo() != null) {
			covers = LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo().getCovers();
		}
		if (covers != null && new File(covers).isFile()) {
			Bitmap bitmap = BitmapFactory.decodeFile(covers);
			if (bitmap != null) {
				converView.setImageBitmap(bitmap);
				return;
			}
		}
		ImageDisplayer.load(converView, covers, R.drawable.headview_bg, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			finish();
			break;
		case R.id.titleRight_tv:
			// Started for a result so a successful post triggers a refresh in onActivityResult.
			startActivityForResult(new Intent(this, AddStatuActivity.class), ADD_STATU);
			break;
		case R.id.public_net_error:
			// Tapping the error view swaps it for the loading view and retries the first page.
			public_net_error.setVisibility(View.GONE);
			public_net_loadding.setVisibility(View.VISIBLE);
			refreshSpeakList();
			break;
		case R.id.activity_speak_img_bg:
			showConverWindow();
			break;
		case R.id.activity_speak_img_logo:
			IdentityInfo me = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
			if (me == null) {
				break;
			}
			// Builds a UserInfo from the current identity so FriendSelfFragment can show the own
			// posts; TAG 1 is set as in onCreate's member mode.
			UserInfo mine = new UserInfo();
			mine.setDisplayName(me.getDisplayName());
			mine.setMylogo(me.getMyLogo());
			mine.setAboutme(me.getAboutMe());
			mine.setUserId(me.getUserId());
			mine.setIdentityId(me.getIdentityId());
			mine.setCityCode(me.getCityCode());
			mine.setTAG(1);
			startFragment(FriendSelfFragment.newInstance(mine), "FriendSelfFragment", null);
			break;
		default:
			break;
		}
	}

	/**
	 * "更换相册封面" opens ConversActivity3, which reopens this screen when nothing is picked.
	 */
	private void showConverWindow() {
		if (converWindow == null) {
			converWindow = new SetConverPopupWindow(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finishing here keeps this screen out of the back stack under the cover
					// picker.
					converWindow.dismiss();
					startActivity(new Intent(FriendsGroupStatusActivity.this, ConversActivity3.class));
					finish();
				}
			});
		}
		converWindow.showAtLocation((View) findViewById(R.id.friends_group_layout), Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_STATU && resultCode == RESULT_OK) {
			refreshSpeakList();
		}
	}

	private void refreshSpeakList() {
		// Created lazily, so one instance, with its remembered page, serves both refresh and
		// getMoreSpeakList.
		if (speakListService == null) {
			speakListService = new SpeakListService();
		}
		speakListService.refreshSpeakList(FEED_TYPE, new AsyncHttpClient.OnResponseHandler() {
			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				public_net_loadding.setVisibility(View.GONE);
				public_net_error.setVisibility(View.GONE);
				mContent_view.setVisibility(View.VISIBLE);
				refreshView.onRefreshComplete();
				// NotificationService compares its poll with this copy
				CaChUtil.cachData("friends" + PreferencesUtil.getMyId(), result);
				// SpeakListService has already set its page to 0 before this runs, so after the
				// list is replaced the next pull up asks for page 1.
				adapters.clearDate();
				adapters.addDate(parse(result));
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				// On failure the list is hidden and the error view offered for a retry; the
				// service's page stays unchanged.
				public_net_loadding.setVisibility(View.GONE);
				refreshView.onRefreshComplete();
				mContent_view.setVisibility(View.GONE);
				public_net_error.setVisibility(View.VISIBLE);
			}
		});
	}

	private void getMoreSpeakList() {
		speakListService.getMoreSpeakList(FEED_TYPE, new AsyncHttpClient.OnResponseHandler() {
			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				// A failed page is not counted by SpeakListService, so the next pull up asks for
				// the same page again.
				refreshView.onRefreshComplete();
				adapters.addDate(parse(result));
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				refreshView.onRefreshComplete();
			}
		});
	}

	private static List<ZSpeakList> parse(String result) {
		com.alibaba.fastjson.JSONObject object = JSON.parseObject(result);
		// A null object or a null parse result becomes an empty list, so clearDate followed by
		// addDate empties the feed instead of failing.
		List<ZSpeakList> list = object == null ? null : JSON.parseArray(object.getString("data"), ZSpeakList.class);
		return list == null ? new java.util.ArrayList<ZSpeakList>() : list;
	}

	private boolean hasFragment() {
		// Pending fragment transactions run first so the child count reflects a fragment just
		// added or popped.
		fragmentManager.executePendingTransactions();
		return fragmentContent.getChildCount() > 0;
	}

	/**
	 * Shown over a member's posts only, the screen closes with them.
	 */
	@Override
	public boolean backLastPage() {
		super.backLastPage();
		// After the pop, an empty container in member mode finishes the screen; in feed mode the
		// feed underneath stays visible.
		if (userInfo != null && !hasFragment()) {
			finish();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first hides an open comment bar, then pops fragments through backLastPage, and
			// finishes only when neither applies; the key is always consumed.
			if (sendCommentView.isShown()) {
				sendCommentView.setVisibility(View.GONE);
			} else if (hasFragment()) {
				backLastPage();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
