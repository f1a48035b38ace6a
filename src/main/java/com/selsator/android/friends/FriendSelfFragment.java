/*
 * Shows one friend's posts in a pull-to-refresh list, with a header holding a cover image and the
 * friend's avatar. The UserInfo passed in through newInstance drives the screen: its user id
 * selects the posts, its logo fills the avatar, and its TAG decides what a tap on the avatar does.
 * Pulling down, or tapping the error layout, reloads the first page and clears the adapter;
 * pulling up appends the next page from the same service. After a refresh, the cover URL comes
 * from the first post's user; once the cover loads it is scaled to the screen width and the avatar
 * is moved to overlap its bottom edge.
 */
package com.selsator.android.friends;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.android.friends.adapter.FriendsGroupAdapter;
import com.selsator.android.friends.bean.ZSpeakList;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.SpeakListService;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.home.MyFragment;
import com.selsator.type.UserInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: FriendSelfFragment
 * @Description: 单个好友的动态列表
 */
public class FriendSelfFragment extends MyFragment implements View.OnClickListener
{
	private PullToRefreshListView refreshView;// 下拉刷新
	
	private SpeakListService speakListService;// 获取好友动态的服务
	
	private LinearLayout public_net_error, public_net_loadding;// 网络异常布局
	
	private RelativeLayout mContent_view;
	
	private View headView;// 好友圈头布局
	private ImageView converView, myLogo;
	
	private FriendsGroupAdapter<ZSpeakList> adapters;// 适配器
	
	private RelativeLayout sendCommentView;// 评论输入框布局
	
	private UserInfo userInfo;
	/**
	 * Cover image URL, taken from the first post after each non-empty refresh; stays null until
	 * then.
	 */
	private String covers;
	
	View inflate;
	
	/**
	 * onCreateView reads the user back from the "user_info" argument, so the fragment needs to be
	 * created through this method.
	 */
	public static FriendSelfFragment newInstance(UserInfo userInfo)
	{
		FriendSelfFragment newFragment = new FriendSelfFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_info", userInfo);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Log.e("log", "-------------------" + getClass());
		// userInfo must be set before initContentView runs, because the header built there loads
		// the avatar from it.
		userInfo = (UserInfo) getArguments().getSerializable("user_info");
		Log.e("***************************", userInfo.toString() + "");
		inflate = inflater.inflate(R.layout.friend_fragment_self_layout, container, false);
		initTitleView();
		initContentView();
		
		// The first load starts as soon as the view exists; its response handler hides the loading
		// layout and shows either the content or the error layout.
		refreshSpeakList();
		return inflate;
	}
	
	private void initTitleView()
	{
		TextView title = (TextView) inflate.findViewById(R.id.title);
		title.setText(ResourceUtil.getString(R.string.friend_group_title));
		
		View titleLeftIv = inflate.findViewById(R.id.titleLeft_iv);
		titleLeftIv.setOnClickListener(this);
	}
	
	private void initContentView()
	{
		// 加载号转圈
		mContent_view = (RelativeLayout) inflate.findViewById(R.id.content_view);
		public_net_loadding = (LinearLayout) inflate.findViewById(R.id.public_net_loadding);
		public_net_error = (LinearLayout) inflate.findViewById(R.id.public_net_error);
		public_net_error.setOnClickListener(this);
		
		// The header has to exist before addHeaderView, which is called before setAdapter, the
		// order ListView requires for header views.
		initListViewHeadView();
		
		refreshView = (PullToRefreshListView) inflate.findViewById(R.id.friend_getSpeakData);
		// BOTH enables pull-down, which reloads, and pull-up, which loads more; both are routed
		// through RefreshListenerImpl.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListenerImpl());// 设置下拉刷新的监听器
		sendCommentView = (RelativeLayout) inflate.findViewById(R.id.send_view);
		
		ListView mListView = refreshView.getRefreshableView();
		mListView.addHeaderView(headView);
		adapters = new FriendsGroupAdapter<ZSpeakList>(getActivity(), sendCommentView);
		mListView.setAdapter(adapters);
		
		mListView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				if (sendCommentView.isShown())
				{
					sendCommentView.setVisibility(View.GONE);
				}
				// Returning false leaves the touch to the list, so scrolling and item clicks still
				// work after the comment bar is hidden.
				return false;
			}
		});
	}
	
	/**
	 * @Title: initListViewHeadView
	 * @Description: 初始化ListView头布局
	 */
	private void initListViewHeadView()
	{
		headView = View.inflate(getActivity(), R.layout.friends_activity_friendgroupstatu_head, null);
		headView.setOnClickListener(this);
		converView = (ImageView) headView.findViewById(R.id.activity_speak_img_bg);
		myLogo = (ImageView) headView.findViewById(R.id.activity_speak_img_logo);
		myLogo.setOnClickListener(this);
		
		ImageDisplayer.load(myLogo, userInfo.getMylogo(), R.drawable.user_logo, null);
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.titleLeft_iv:
				backLastPage();
				break;
			case R.id.public_net_error:
				public_net_error.setVisibility(View.GONE);
				public_net_loadding.setVisibility(View.VISIBLE);
				refreshSpeakList();
				break;
			case R.id.activity_speak_img_logo:
				// TAG 0 fetches the friend's profile from the server before opening the member
				// page; TAG 1 opens the page at once with the UserInfo already held; any other
				// value does nothing.
				if (userInfo.getTAG() == 0)
				{
					getSingleFriendSpeakList();
					Log.e("*******FriendselfFragment*****1", "");
				}
				else if(userInfo.getTAG() == 1)
				{
					Log.e("*******FriendselfFragment*****2", "");
					Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
					intent.putExtra("user_info", userInfo);
					startActivity(intent);
				}
				
				break;
			
			default:
				break;
		}
	}
	
	/**
	 * @Title: getSingleFriendSpeakList
	 * @Description: 获取当前好友的资料并打开资料页
	 */
	@SuppressWarnings("unchecked")
	public void getSingleFriendSpeakList()
	{
		Log.e("****************", "t:https://api.example/server_api/identity/other?=" + userInfo.getIdentityId() + "");
		showLoadDialog();
		FinalHttp fh = new FinalHttp();
		// The request sends the stored auth token as a Cookie header.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		fh.post("https://api.example/server_api/identity/other?userId=" + userInfo.getIdentityId(), new AjaxCallBack<String>()
		{
			@Override
			public void onSuccess(String sJson)
			{
				// The load dialog is closed here only for a non-null body; the failure callback
				// closes it otherwise.
				if (sJson != null)
				{
					closeLoadDialog();
					JSONArray jsonArray;
					UserInfo userInfo = null;
					try
					{
						// The body is parsed as a JSON array, and each element overwrites the
						// local userInfo, so the member page gets the last element's ids, logo,
						// about text and display name; this local shadows the field, which stays
						// unchanged.
						jsonArray = new JSONArray(sJson);

						// 得到数组的长度
						int iSize = jsonArray.length();
						Log.e("数组长度", "jsonArray:" + iSize);

						// 构造UserInfo对象，并赋值
						for (int i = 0; i < iSize; i++)
						{
							JSONObject jsonObj = jsonArray.getJSONObject(i);
							userInfo = new UserInfo();
							userInfo.setUserId(jsonObj.getInt("userId"));
							userInfo.setIdentityId(jsonObj.getInt("identityId"));
							userInfo.setMylogo(jsonObj.getString("myLogo"));
							userInfo.setAboutme(jsonObj.getString("aboutMe"));
							userInfo.setDisplayName(jsonObj.getString("displayName"));

						}
						Intent intent = new Intent(getActivity(), MemberInfoActivity.class);
						intent.putExtra("user_info", userInfo);
						startActivity(intent);
					} catch (JSONException e)
					{
						// A parse error or a missing key ends here without opening the member
						// page; the dialog was already closed above.
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				closeLoadDialog();
			}
		});
	}
	
	/**
	 * @Title: refreshSpeakList
	 * @Description: 下拉刷新，更新列表
	 */
	protected void refreshSpeakList()
	{
		// The service is created once and reused by getMoreSpeakList.
		if (speakListService == null)
		{
			speakListService = new SpeakListService();
		}
		speakListService.getSingleFriendSpeakList(userInfo.getUserId(), new AsyncHttpClient.OnResponseHandler()
		{
			@Override
			public void onSuccess(String statusLine, int statusCode, String result)
			{
				public_net_loadding.setVisibility(View.GONE);
				mContent_view.setVisibility(View.VISIBLE);
				refreshView.onRefreshComplete();
				// Any non-empty body replaces the list, and the adapter is cleared first so a
				// reload does not append duplicates; an empty body is shown as the network error
				// layout.
				if (result != null && !"".equals(result))
				{
					adapters.clearDate();
					refreshedAction(result);
					// covers was just set by refreshedAction, or keeps its previous value if the
					// page had no posts.
					ImageDisplayer.load(converView, covers, R.drawable.headview_bg, myBgImageLoadingListener);
					adapters.setIconClickable(false);
				}
				else
				{
					mContent_view.setVisibility(View.GONE);
					public_net_error.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(String statusLine, int statusCode)
			{
				refreshView.onRefreshComplete();
				public_net_loadding.setVisibility(View.GONE);
				mContent_view.setVisibility(View.GONE);
				public_net_error.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView>
	{
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			// The last-updated label shows the current date and time in abbreviated form under the
			// pull header.
			String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);
			refreshSpeakList();
		}
		
		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
		{
			getMoreSpeakList();
		}
		
	}
	
	/**
	 * @Title: getMoreSpeakList
	 * @Description: 获取更多
	 */
	private void getMoreSpeakList()
	{
		if (speakListService == null)
		{
			speakListService = new SpeakListService();
		}
		speakListService.getMoreSingleFriendSpeakList(userInfo.getUserId(), new AsyncHttpClient.OnResponseHandler()
		{
			@Override
			public void onSuccess(String statusLine, int statusCode, String result)
			{
				// An empty page only stops the pull-up indicator, and nothing is appended.
				if (result != null && !"".equals(result))
				{
					afterGetMore(result);
				}
				else
				{
					refreshView.onRefreshComplete();
				}
			}
			
			@Override
			public void onFailure(String statusLine, int statusCode)
			{
				refreshView.onRefreshComplete();
			}
		});
	}
	
	/**
	 * @Title: afterGetMore
	 * @Description: 获取更多后的操作
	 * @param result
	 */
	private void afterGetMore(String result)
	{
		// The spinner stops before parsing; posts from the "data" array are appended after the
		// existing ones rather than replacing them.
		refreshView.onRefreshComplete();
		com.alibaba.fastjson.JSONObject parse = JSON.parseObject(result);
		String speaksStr = parse.getString("data");
		List<ZSpeakList> speakLists = JSON.parseArray(speaksStr, ZSpeakList.class);
		if (adapters != null)
		{
			adapters.addDate(speakLists);
		}
	}
	
	/**
	 * @Title: refreshedAction
	 * @Description: 刷新后的操作
	 * @param result
	 */
	private void refreshedAction(String result)
	{
		System.out.println("获取到的朋友圈：" + result);
		com.alibaba.fastjson.JSONObject parse = JSON.parseObject(result);
		if (parse != null)
		{
			String speaksStr = parse.getString("data");
			List<ZSpeakList> speakLists = JSON.parseArray(speaksStr, ZSpeakList.class);
			// Only a non-empty list updates covers, using the first post's user.
			if (speakLists != null && speakLists.size() > 0)
			{
				covers = speakLists.get(0).getUser().getCovers();
				adapters.addDate(speakLists);
			}
		}
	}
	
	private ImageLoadingListener myBgImageLoadingListener = new ImageLoadingListener()
	{
		@Override
		public void onLoadingStarted(String imageUri, View view)
		{
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason)
		{
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
		{
			if (loadedImage != null)
			{
				// 保持宽比例，拉伸高度
				Bitmap scaleImg = ImageUtil.scaleImg(loadedImage, ScreenUtils.getScreenWidth(getActivity()));
				// The cover view is sized to the scaled bitmap's exact dimensions, so the header
				// grows with the cover.
				RelativeLayout.LayoutParams pa = new RelativeLayout.LayoutParams(scaleImg.getWidth(), scaleImg.getHeight());
				view.setLayoutParams(pa);
				((ImageView) view).setImageBitmap(scaleImg);
				RelativeLayout.LayoutParams pa2 = (RelativeLayout.LayoutParams) myLogo.getLayoutParams();
				// The avatar's top margin is the cover height minus 60 dp, so it overlaps the
				// cover's bottom edge by 60 dp; for example, a 540 px cover at density 3 (60 dp =
				// 180 px) gives a 360 px margin.
				pa2.topMargin = scaleImg.getHeight() - ScreenUtils.dip2px(getActivity(), 60);
				myLogo.setLayoutParams(pa2);
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view)
		{
		}
	};
}
