/*
 * Shows a page-by-page list of domestic travel items in a multi-column pull-to-refresh list.
 * onCreateView inflates the layout, wires up the list in initview and asks for page 1 with
 * getDate(true, 1); the load-more listener raises pageIndex and calls getDate(false, ...). getDate
 * sends pageIndex and travelType to the travel list service. jsonParse then turns the response's
 * "data" array into BSingleModel items, building a new adapter on a refresh and appending to the
 * current one otherwise. Tapping an item opens WebViewFragmentActivity with that item and this
 * list's fixed extras.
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
 * 国内旅游
 * 
 */

public class TraverFragment_China extends MyFragment implements
		PLA_AdapterView.OnItemClickListener, PLA_AbsListView.OnScrollListener {
	private View inflate;
	private MultiColumnPullToRefreshListView mWaterfall;
	private boolean is_divPage;
	/**
	 * Created on the first parsed response and created again on every refresh, so a refresh
	 * replaces the list contents instead of appending to them.
	 */
	private HBaseAdapter myAdapter;

	/**
	 * Passed as the "mUrl" extra when an item is opened; requests use a fixed address instead.
	 */
	private String mUrl = "domestic_travel";
	// 请求的页数
	private int pageIndex = 1;
	//国内旅游1，境外旅游2
	private int travelType=1;
	private String isTraverlerString = "flase";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log", "-------------------"+String.valueOf(getClass()));
		// The view must be assigned before initview runs, because initview looks up the list
		// inside it.
		inflate = inflater.inflate(R.layout.home_fragment_travel, container,
				false);

		initview();
		getDate(true,travelType);

		return inflate;
	}

	public static TraverFragment_China newInstance() {
		TraverFragment_China fragment = new TraverFragment_China();
		return fragment;
	}

	private void initview() {
		mWaterfall = (MultiColumnPullToRefreshListView) inflate
				.findViewById(R.id.water_listview);

		mWaterfall.setShowLastUpdatedText(false);
		mWaterfall.setOnItemClickListener(TraverFragment_China.this);
		mWaterfall.setOnScrollListener(TraverFragment_China.this);

		mWaterfall
				.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Without a connection the load-more spinner is stopped here and pageIndex
						// is left as it was, so the next attempt asks for the same page.
						if (!HttpUtil.networkIsConn(getActivity())) {
							Toast.makeText(getActivity(), R.string.network_error,
									Toast.LENGTH_LONG).show();
							mWaterfall.onLoadMoreComplete();
							return;
						}
						// The page number is raised before the request, and getDate's failure
						// callback lowers it again: page 3 failing puts pageIndex back to 2.
						pageIndex++;
						getDate(false,travelType);
						showLoadDialog();
					}
				});

	}

	// 获取数据
	private void getDate(final boolean isRefreah,int travelType) {
		// When offline, only a toast is shown; no request is sent and the list's loading state is
		// not changed.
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
							closeLoadDialog();
							// An empty body ends the load-more state without calling jsonParse, so
							// the current adapter keeps its items.
							if (TextUtils.isEmpty(json)) {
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
							// Only a load-more request rolls pageIndex back, since a refresh did
							// not raise it.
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
		// Expects a JSON object whose "data" field holds an array; each element is mapped onto a
		// BSingleModel.
		JSONObject object = JSON.parseObject(json);
		data = JSON.parseArray(object.getString("data"),
				BSingleModel.class);
		if (isRefreah || myAdapter == null) {
			myAdapter = new HBaseAdapter(getActivity(), "waterfall");
			mWaterfall.setAdapter(myAdapter);
		}

		// An empty page only counts as the end of the list during load-more; an empty refresh just
		// leaves the new adapter empty.
		if ((data == null || data.size() == 0) && !isRefreah) {
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
		}

		// Called on every parsed response so that the list can accept the next load-more.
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
		// True when the last item is on screen. For example, items 10 to 14 visible out of 15
		// gives 10 + 5 == 15.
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

		// The detail screen gets the clicked item plus this list's "mUrl" and "isTraverlerString"
		// values, with "Forward" fixed to "0".
		Intent i = new Intent(getActivity(), WebViewFragmentActivity.class);

		i.putExtra("isTraverlerString", isTraverlerString);
		i.putExtra("mUrl", mUrl);
		i.putExtra("Forward", "0");
		i.putExtra("item", item);

		startActivity(i);
	}
}
