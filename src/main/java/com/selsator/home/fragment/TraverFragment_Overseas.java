/*
 * Shows a page-by-page list of overseas travel items in a multi-column pull-to-refresh list,
 * asking the same travel list service for travelType 2. onCreateView inflates the layout, wires up
 * the list and loads page 1 as a refresh, and the load-more listener raises pageIndex to ask for
 * the next page. getDate sends pageIndex and travelType. jsonParse maps the response's "data"
 * array to BSingleModel items, building a new adapter on a refresh and appending otherwise. A
 * failed load-more lowers pageIndex again, and tapping an item opens WebViewFragmentActivity with
 * the item and this list's extras.
 */
package com.selsator.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.util.HttpUtil;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.adapter.HBaseAdapter;
import com.selsator.home.http.BSingleModel;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 境外旅游
 * 
 */

public class TraverFragment_Overseas extends MyFragment implements
		PLA_AdapterView.OnItemClickListener, PLA_AbsListView.OnScrollListener {
	private View inflate;
	private MultiColumnPullToRefreshListView mWaterfall;
	private boolean is_divPage;
	/**
	 * Replaced on every refresh, so refreshed items take the place of the old ones; load-more
	 * appends to the current adapter.
	 */
	private HBaseAdapter myAdapter;

	/**
	 * Sent as the "mUrl" extra with each opened item; requests use a fixed address.
	 */
	private String mUrl = "overseas_travel";
	//国内旅游1，境外旅游2
	private int travelType=2;
	private int pageIndex = 1;
	/**
	 * Sent as the "isTraverlerString" extra; the domestic list sends a different value.
	 */
	private String isTraverlerString= "true";

	public static TraverFragment_Overseas newInstance() {
		TraverFragment_Overseas fragment = new TraverFragment_Overseas();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {



		Log.e("log", "-------------------"+String.valueOf(getClass()));


		inflate = inflater.inflate(R.layout.home_fragment_travel, container,
				false);

		initview();
		// Requested as a refresh, so jsonParse creates the adapter on this first response.
		getDate(true,travelType);

		return inflate;
	}

	private void initview() {
		mWaterfall = (MultiColumnPullToRefreshListView) inflate
				.findViewById(R.id.water_listview);

		mWaterfall.setShowLastUpdatedText(false);

		// The fragment itself handles item clicks and scroll events.
		mWaterfall.setOnItemClickListener(this);
		mWaterfall.setOnScrollListener(this);

		mWaterfall
				.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// When offline, the spinner is stopped and pageIndex stays the same, so
						// the same page is asked for again later.
						if (!HttpUtil.networkIsConn(getActivity())) {
							Toast.makeText(getActivity(), R.string.network_error,
									Toast.LENGTH_LONG).show();
							mWaterfall.onLoadMoreComplete();
							return;
						}
						// Raised before the request; a failure lowers it again, so page 4 failing
						// returns to 3.
						pageIndex++;
						getDate(false,travelType);
					}
				});

	}

	// 获取数据
	private void getDate(final boolean isRefreah,int travelType) {
		if (HttpUtil.networkIsConn(getActivity())) {
			showLoadDialog();

			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("pageIndex", pageIndex + "");
			params.put("travelType", travelType + "");
			fh.get("http://service.example/server_api/matchtravel/ctravelList", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String json) {

							Log.e("境外旅游数据*****", "json:"+json);
							closeLoadDialog();
							// A null or empty body shows a no-data toast and ends loading without
							// touching the adapter.
							if (TextUtils.isEmpty(json) || json == null
									|| json == "") {
								Toast.makeText(getActivity(),
										R.string.sorry_noData, Toast.LENGTH_LONG)
										.show();
								mWaterfall.onLoadMoreComplete();
							} else {
								jsonParse(json, isRefreah);
							}
						}
						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							closeLoadDialog();
							// Only load-more raised the page, so only load-more rolls it back.
							if (!isRefreah) {
								pageIndex--;
							}
							mWaterfall.onLoadMoreComplete();
						}
					});

		} else {
			Toast.makeText(getActivity(), R.string.network_error,
					Toast.LENGTH_LONG).show();
		}
	}

	protected void jsonParse(String json, boolean isRefreah) {
		List<BSingleModel> data = new ArrayList<BSingleModel>();
		// Expects a JSON object whose "data" field holds an array of items.
		JSONObject object = JSON.parseObject(json);
		data = JSON.parseArray(object.getString("data"),
				BSingleModel.class);
		if (isRefreah || myAdapter == null) {
			myAdapter = new HBaseAdapter(getActivity(), "waterfall");
			mWaterfall.setAdapter(myAdapter);
		}

		// An empty load-more page means the end of the list; an empty refresh just leaves the new
		// adapter empty.
		if ((data == null || data.size() == 0) && !isRefreah) {
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
		}

		mWaterfall.onLoadMoreComplete();
		if (data != null && data.size() != 0) {
			myAdapter.addMoreDate(data);
		}
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// True when the last item is visible, for example first 20 plus 4 visible out of 24.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			is_divPage = true;
		} else {
			is_divPage = false;
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view,
			int position, long id) {

		BSingleModel item = (BSingleModel) myAdapter.getItem(position - 1);// 此处处理了adapter添加了headerView导致的数组越界问题
		LinkEntity entity = new LinkEntity();
		entity.setisForward("0");

		// The item comes from the adapter at position minus one, and the activity receives it with
		// this list's extras.
		Intent i = new Intent(getActivity(), WebViewFragmentActivity.class);

		i.putExtra("isTraverlerString", isTraverlerString);
		i.putExtra("mUrl", mUrl);
		i.putExtra("Forward", "0");
		i.putExtra("item", item);

		startActivity(i);

	}
}
