/*
 * Shows a paged, pull-to-refresh list of items fetched from the server with the request parameter
 * m, and opens a web page fragment for a tapped item. onCreateView inflates the layout, initView
 * reads the arguments and wires the title bar, and initListView enables both pull directions and
 * starts the first load. getDate runs a HomeGetDataTask for the current page: onExecute parses the
 * JSON reply into a list, and onExecuteOk either replaces the adapter (refresh) or appends to it
 * (next page). The page field is shared by the refresh listener and the task callbacks, and it is
 * rolled back when a next-page load fails.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selsator.error.FoxflyException;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.WebViewEnt;
import com.selsator.home.adapter.HBaseAdapter;
import com.selsator.home.http.BDataModel;
import com.selsator.home.http.BSingleModel;
import com.selsator.home.http.HomeGetDataTask;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;

import java.util.List;

public class ListFragment extends MyFragment {
	private ProgressDialog progressDialog;
	private PullToRefreshListView mListview;
	private HBaseAdapter mAdapter;
	private View inflate;
	/**
	 * Page number sent with the next request: it starts at 1, pull-down resets it to 1, pull-up
	 * raises it, and a failed pull-up fetch lowers it again.
	 */
	private int page = 1;
	private String m;// 请求服务器参数
	private Bundle arguments;// 接收参数
	private String title;// 标题文字

	/**
	 * Packs the title and request parameter into the arguments bundle, which Android keeps when
	 * the fragment is re-created; initView reads them back under the same keys.
	 */
	public static ListFragment newInstance(String titleName, String m,
			String type) {
		ListFragment newFragment = new ListFragment();
		Bundle bundle = new Bundle();
		bundle.putString("titleName", titleName);
		bundle.putSerializable("type", type);
		bundle.putString("m", m);
		newFragment.setArguments(bundle);
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("log", "-------------------" + String.valueOf(getClass()));
		inflate = inflater.inflate(R.layout.home_fragment_listtop, container,
				false);
		// initView must run before initListView, because the getDate call started there sends the
		// m value that initView reads from the arguments.
		initView();
		initListView();
		return inflate;
	}

	private void initView() {

		arguments = getArguments();
		m = arguments.getString("m");
		title = arguments.getString("titleName");
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(title);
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
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page;
		// RefreshListenerImpl handles both.
		mListview.setMode(PullToRefreshBase.Mode.BOTH);
		mListview.setOnRefreshListener(new RefreshListenerImpl());
		// The dialog is closed in both the success and the failure callback of the task, so the
		// first load dismisses it either way.
		showLoadDialog();
		getDate(true);

		//设置点击事件
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list's first row is not an adapter item, so one is subtracted; for example,
				// tapping the first item gives position 1 and adapter index 0.
				BSingleModel item = mAdapter.getItem(position-1);
				// 跳转到webview
				WebViewFragment_new newFragment = WebViewFragment_new
						.newInstance(
								new WebViewEnt(item.getTitle(),item.getUrl(),item.getPicUrl(),item.getUserId(),new LinkEntity(item.getTel(),item.getAdurl(),null))
								,item.getLocation(),m, item.getId());
				startFragment(newFragment, "WebViewFragment_new", null);
				
				
			}
		});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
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

	private class RefreshListenerImpl implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// Update the LastUpdatedLabel
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.pre_update) + label);
			// Going back to page 1 together with getDate(true) builds a new adapter, so the reply
			// replaces the old rows instead of being appended.
			page = 1;
			getDate(true);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// The page is raised before the request so the task built in getDate receives the new
			// number; onExecuteFailed undoes this.
			page++;
			getDate(false);
		}
	}

	private void getDate(boolean isRefresh) {
		// The page is passed by value at construction, so later changes to the field do not affect
		// a task already started.
		new HomeGetDataTask(getActivity(), m, page) {

			private List<BSingleModel> data;

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				// Ends the refresh animation for either pull direction before the rows change.
				mListview.onRefreshComplete();
				closeLoadDialog();
				// A refresh swaps in a fresh adapter so page 1 replaces the old rows; for a later
				// page the rows are added to the existing adapter, e.g. page 3 is added after the
				// rows from pages 1 and 2.
				if (isRefresh) {
					mAdapter = new HBaseAdapter(getActivity(), "play");
					mListview.setAdapter(mAdapter);
				}
				mAdapter.addDate(data);
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				mListview.onRefreshComplete();
				// Only a failed next-page load rolls page back, so the next pull-up asks for the
				// same page again; a failed refresh leaves page at 1.
				if (!isRefresh) {
					page--;
				}
				closeLoadDialog();
			}

			@Override
			protected void onExecute() throws FoxflyException {
				super.onExecute();
				// getDate() here is the task's own method returning the raw reply text, not the
				// fragment's getDate(boolean).
				String date = getDate();
				System.out.println(date);
				Gson gson = new Gson();
				BDataModel d = gson.fromJson(date, BDataModel.class);
				// The parsed list is kept in a field for onExecuteOk, which adds it to the
				// adapter.
				data = d.getData();
			}
		}.execute();
	}
}
