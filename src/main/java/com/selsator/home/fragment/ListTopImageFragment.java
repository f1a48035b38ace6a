/*
 * Builds a list screen whose setup depends on a type argument. For type "elite" it disables
 * pull-to-refresh, adds a swipeable ad header above a list of local entries, and opens a
 * ListFragment for a tapped entry. onCreateView inflates the layout and records the instance in
 * the static shown field; initView then reads the title and type, and initListView builds the
 * list. The ad header is filled asynchronously by getGuid, which installs either a picture pager
 * or a single placeholder page. The public static handler lets other code ask the instance
 * currently shown to redraw its list, and onDestroyView clears shown once that instance's view is
 * gone.
 */
package com.selsator.home.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.adapter.HLocalAdapter;
import com.selsator.home.MyFragment;
import com.selsator.home.adapter.BaseAdapter;
import com.selsator.home.adapter.PictureScrollPagerAdapter;
import com.selsator.home.http.BLocalModel;
import com.selsator.type.BadsBeans;
import com.selsator.ui.utils.ScreenUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;
import com.elrolin.weblist.activity.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class ListTopImageFragment extends MyFragment {
	/**
	 * 是 精彩热词还是热门商家 默认值elite
	 */
	private String type = "elite";
	/**
	 * 标题文字
	 */
	private String mTitleName;
	private View inflate;
	private PullToRefreshListView mListview;
	private BaseAdapter mAdapter;
	private ViewPager mTopView;
	private LayoutInflater inflater;
	private FrameLayout topView;
	/**
	 * Four page indicator views, taken from the header's navigation layout in initDots.
	 */
	private ImageView[] dots;// 指示点
	private int currentIndex;// 当前ViewPager页面下标
	/**
	 * getGuid replaces this list with the parsed ad list; the code checks the result for null
	 * before using it.
	 */
	private List<BadsBeans> listdata =new ArrayList<BadsBeans>(); 
	/**
	 * Instance whose view currently exists. onDestroyView clears it only if it still refers to
	 * that same instance, so a newer fragment set here in between is kept.
	 */
	private static ListTopImageFragment shown;
	/**
	 * Message 1: the match sign-ups changed; the list on screen is redrawn.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any other what value, or no live instance or adapter, makes the message do nothing.
			if (msg.what == 1 && shown != null && shown.mAdapter != null) {
				shown.mAdapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Stores the EHome's name under "type", which initView reads to choose the list setup.
	 */
	public static ListTopImageFragment newInstance(String titleName,EHome m  ) {
		ListTopImageFragment newFragment = new ListTopImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putSerializable("type", m.name());
		newFragment.setArguments(bundle);
		return newFragment;
	}
	/**
	 * Same as the EHome overload but takes the type string directly. Any value other than "elite"
	 * leaves the list without an adapter, so setUserVisibleHint calls initListView again each time
	 * the page becomes visible.
	 */
	public static ListTopImageFragment newInstance(String titleName,String  string ) {
		ListTopImageFragment newFragment = new ListTopImageFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putSerializable("type", string);
		newFragment.setArguments(bundle);
		return newFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log","-------------------"+String.valueOf(getClass()));
		this.inflater=inflater;
		inflate = inflater.inflate(R.layout.home_fragment_listtop, container,false);
		// Set before the list is built, so the handler can reach this instance once the adapter
		// exists.
		shown = this;
		initView();
		initListView();
		return inflate;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Rebuilds the list when the page becomes visible while its view exists but has no
		// adapter. For "elite" the adapter is already created in onCreateView, so this applies to
		// the other types.
		if(isVisibleToUser && inflate != null && mAdapter == null){
			initListView();
		}
	}
	
	/**
	 * 初始化View
	 */
	private void initView() {
		Bundle arguments = getArguments();
		mTitleName = arguments.getString("titleName");
		Log.e("log","-----标题----"+mTitleName);
		// Replaces the "elite" default with the stored type; initListView and setAdater compare it
		// against "elite".
		type = arguments.getString("type");
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(mTitleName);
		ImageView mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		ImageView mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.search_white);
		mLeft.setOnClickListener(click);
		mRight.setOnClickListener(click);
	}

	/**
	 * 初始化List
	 */
	private void initListView() {
		// 下拉刷新
		mListview = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		// Pull-to-refresh is switched off for the elite list; other types keep whatever mode the
		// list already has.
		if(type.equals("elite")){
			mListview.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		// 初始化listview
		setAdater();

	}

	/**
	 * 初始化顶部View
	 */
	private void initTopView() {
		topView = (FrameLayout) inflater.inflate(R.layout.home_viewpager_topview, null);
		int screenWidth = ScreenUtils.getScreenWidth(superActivity);
		mTopView = ((ViewPager) topView.findViewById(R.id.viewpager));
		
		// The header height is five sixths of the screen width, with the division done first in
		// integers; e.g. a 725 px screen gives 725 / 6 = 120, and 120 * 5 = 600 px.
		topView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, screenWidth / 6 * 5));

		// The header is added before setAdater sets the adapter, which older ListView versions
		// require. This header is one of the two rows that item clicks skip.
		mListview.getRefreshableView().addHeaderView(topView);
		mListview.setTopView(topView);
		
		initDots(topView);
	}
	private void setAdater(){
		if(type.equals("elite")){
			
			initTopView();
			// Started after initTopView has created mTopView, because both request callbacks set
			// an adapter on it.
			getGuid();// 异步请求广告位
			mAdapter = new HLocalAdapter(getActivity(), EHome.elite);
			mListview.setAdapter(mAdapter);
			mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Subtracting 2 skips the list's first row and the ad header; e.g. the first
					// entry arrives as position 2 and maps to index 0.
					BLocalModel item = (BLocalModel)mAdapter.getItem(position-2);
					// The entry's m value becomes the server parameter for the paged ListFragment
					// it opens.
					ListFragment newFragment = ListFragment.newInstance(item.getTitle(), item.getM(), "elite");
					startFragment(newFragment, "ListImageFragment", null);
					
				}
				
			});
		}
	}

	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft_iv:
				backLastPage();
				break;
			case R.id.titleRight_iv:
				HomeSearchFragment2 homeSearchFragment = HomeSearchFragment2.newInstance("");
				startFragment(homeSearchFragment, "HomeSearchFragment2", null);
				break;
			}
		}
	};
	/**
	 * 联网请求广告位数据
	 */
	
	private void getGuid() {
		FinalHttp fh = new FinalHttp();
		fh.post("http://api.example/server_api/golfconst/appAdvList?columnType=2", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				if(content!=null){
					Log.e("获取广告位数据****", "content:"+content);
					try {
						JSONObject jsonObject = new JSONObject(content);
						 // The reply's data field holds a JSON array of ads, decoded into
						 // BadsBeans.
						 listdata = JSON.parseArray(jsonObject.optString("data"), BadsBeans.class);
						 // With one or more ads the picture pager is used. An empty or missing list falls
						 // back to the single placeholder page also used on failure.
						 if(listdata!=null&&listdata.size()>0){
							 PictureScrollPagerAdapter adapter=new PictureScrollPagerAdapter(listdata, getActivity());
								int screenWidth = ScreenUtils.getScreenWidth(superActivity);
								// Uses the same five-sixths height as the header container, so
								// pager pages fill it.
								adapter.setViewHight(screenWidth / 6 * 5);
								mTopView.setAdapter(adapter);
						 }else{
							 List<View> viewlsit = new ArrayList<View>();
							 View inflate = inflater.inflate(R.layout.home_elite_top_img,null);
							 viewlsit.add(inflate);
						     mTopView.setAdapter(new ViewPagerAdapter(viewlsit, getActivity()));
						 }
						
					} catch (JSONException e) {
						// A null or unparsable reply is only logged, and this request then sets no
						// pager adapter.
						e.printStackTrace();
					}
				} 
				
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network failure the same single placeholder page is shown as for an empty
				// ad list.
				List<View> viewlsit = new ArrayList<View>();
				 View inflate = inflater.inflate(R.layout.home_elite_top_img,null);
				 viewlsit.add(inflate);
				 mTopView.setAdapter(new ViewPagerAdapter(viewlsit, getActivity()));
				Log.e("获取广告位数据****", "errorNo:"+errorNo);
			}
		});
	}
	/**
	 * 初始化指示点
	 */
	private void initDots(View topView) {
		LinearLayout ll = (LinearLayout) topView
				.findViewById(R.id.viewpager_nav);
		// The navigation layout must have at least four child views; all four start unselected
		// before the first one is marked.
		dots = new ImageView[4];
		// 循环取得数据，初始化
		for (int i = 0; i < 4; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setImageResource(R.drawable.dot_us);
			dots[i].setEnabled(false);
			dots[i].setSelected(false);
		}
		// Index 0 marks the first pager page as current.
		currentIndex = 0;
		dots[currentIndex].setImageResource(R.drawable.dot_s);
		dots[currentIndex].setEnabled(true);
		dots[currentIndex].setSelected(true);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (shown == this) {
			shown = null;
		}
	}
}
