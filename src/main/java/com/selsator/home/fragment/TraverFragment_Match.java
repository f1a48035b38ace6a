/*
 * Lists match events from the match list service in a pull-to-refresh list that works in both
 * directions. onCreateView inflates the layout, sets up the list and its click handler, then asks
 * for page 1 as a refresh. Pulling down resets page to 1 and reloads. Pulling up raises page and
 * asks for the next page, and getDateGame lowers page again when that request cannot be completed.
 * jsonParse builds or extends an HBaseAdapter from the response's "data" array and registers the
 * adapter's sign-up callback. That callback sends a logged-out user to the login screen and
 * otherwise opens the sign-up screen with the event's details.
 */
package com.selsator.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.HttpUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.MyFragment;
import com.selsator.home.adapter.BaseAdapter;
import com.selsator.home.adapter.HBaseAdapter;
import com.selsator.home.http.BSingleModel;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 赛事活动
 * 
 */

public class TraverFragment_Match extends MyFragment {
	private BaseAdapter mAdapter;
	private PullToRefreshListView mListview;
	private View inflate;
	/**
	 * The next page to request: set to 1 by a pull-down, raised by each pull-up, and lowered again
	 * when a pull-up's request fails or cannot be sent.
	 */
	private int page = 1;
	/**
	 * Passed both to the adapter constructor and as the "type" extra of the detail screen.
	 */
	private String type = "gameing";

	public static TraverFragment_Match newInstance() {
		TraverFragment_Match fragment = new TraverFragment_Match();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e("log", "-------------------"+String.valueOf(getClass()));
		
		inflate = inflater.inflate(R.layout.home_fragment_match, container,
				false);
		initListView();
		// Must run after initListView, because it uses mListview.
		ClickListview();
		getDateGame(true);

		return inflate;
	}

	private void initListView() {
		mListview = (PullToRefreshListView) inflate.findViewById(R.id.listview);
		// BOTH turns on pull-down refresh and pull-up paging; both are handled by
		// RefreshListenerImpl.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(new RefreshListenerImpl());
	}

	private void ClickListview() {

		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BSingleModel item = (BSingleModel) mAdapter.getItem(position - 1);// 此处处理了adapter添加了headerView导致的数组越界问题
				// The detail screen receives the clicked item and the list type.
				Intent i = new Intent(getActivity(),
						BaomingWebViewActivity.class);

				i.putExtra("item", item);
				i.putExtra("type", type);

				getActivity().startActivity(i);
			}
		});
	}

	/**
	 * isRefresh decides whether jsonParse replaces the adapter, and whether a failed or unsent
	 * request rolls page back.
	 */
	public void getDateGame(final boolean isRefresh) {
		if (HttpUtil.networkIsConn(getActivity())) {
			showLoadDialog();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("pageIndex", page + "");
			fh.get("http://service.example/server_api/matchtravel/cmatchList", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {
							closeLoadDialog();
							Log.e("境外高尔夫数据**11111111********", "json:"+json);
							// An empty body stops the refresh indicator and leaves the adapter
							// unchanged.
							if (TextUtils.isEmpty(json)) {
								mListview.onRefreshComplete();
								Toast.makeText(getActivity(),
										R.string.sorry_noData, Toast.LENGTH_LONG)
										.show();
							} else {
								jsonParse(json, isRefresh);
							}
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							closeLoadDialog();
							mListview.onRefreshComplete();
							// A failed pull-up returns page to the last loaded page, for example 3
							// back to 2, so the next pull-up asks for 3 again.
							if (!isRefresh) {
								page = page - 1;
							}
						}
					});

		} else {
			// When offline, a pull-up's increment is undone at once, because no request is sent.
			if (!isRefresh) {
				page = page - 1;
			}
			Toast.makeText(getActivity(), R.string.network_error,
					Toast.LENGTH_LONG).show();
		}
	}

	protected void jsonParse(String json, boolean isRefreah) {
		List<BSingleModel> data = new ArrayList<BSingleModel>();
		JSONObject object = JSON.parseObject(json);
		data = JSON.parseArray(object.getString("data"),
				BSingleModel.class);

		// The refresh indicator is stopped before the adapter is touched, for both pull
		// directions.
		mListview.onRefreshComplete();
		// A pull-down drops the old adapter, so its items are replaced instead of appended to.
		if (isRefreah || mAdapter == null) {
			mAdapter = new HBaseAdapter(getActivity(), type);
			mListview.setAdapter(mAdapter);
		}

		if (data != null && data.size() != 0) {
			mAdapter.addDate(data);
		}

		// 添加监听
		((HBaseAdapter) mAdapter).setAdapterListening(new HBaseAdapter.FragmentAdapterListening() {
			// Runs when sign-up is tapped on an item. A stored user id of 0 opens LoginActivity;
			// any other id opens GameSignUpActivity with that event's price, times, address, ids
			// and title.
			@Override
			public void gameSignup(BSingleModel singleModel) {
				// ***********当点击报名时的所执行的事件
				if (PreferencesUtil.getMyId() == 0) {
					// 当获取到的id==0 -->登录判断
					Intent intent = new Intent(getActivity(), LoginActivity.class);
					startActivity(intent);
				} else {
					int isAdd = singleModel.getIsAdd();// 1已经报名 0未报名'
					Intent intent = new Intent(getActivity(),
							GameSignUpActivity.class);
					intent.putExtra("titleName", "赛事活动");
					intent.putExtra("prise", singleModel.getPrice());// 价格(发团)
					intent.putExtra("FirstTime", singleModel.getMatchTime());// 第一时间[活动]
					intent.putExtra("EndTime", singleModel.getEndTime());// 最后时间[发团]
					intent.putExtra("City", singleModel.getAddress());// 城市，高尔夫球场
					intent.putExtra("gameingId", singleModel.getId());// 活动ID
					intent.putExtra("title", singleModel.getTitle());// 活动标题
					intent.putExtra("useid", singleModel.getUserId());// 创建人id
					// Only an isAdd of exactly 1 counts as signed up; any other value passes
					// false.
					intent.putExtra("added", isAdd == 1 ? true : false);// 传递是否已经报名成功
					getActivity().startActivity(intent);

				}
			}
		});

	}

	/**
	 * Connects the two pull gestures to getDateGame, setting page before each request.
	 */
	private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The last-updated label shows the current date and time in short form.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.pre_update) + label);
			// Resetting to 1 before the request means a refresh always reloads from the first
			// page.
			page = 1;
			getDateGame(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Raised before the request; getDateGame lowers it again if the request fails or the
			// device is offline.
			page = page + 1;
			getDateGame(false);
		}
	}

}
