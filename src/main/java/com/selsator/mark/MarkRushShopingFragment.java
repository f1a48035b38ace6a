/*
 * Shows a paged, pull-to-refresh list of snap-up goods loaded over HTTP, and opens a detail screen
 * for a tapped row. Creating the view and pulling down both call getInfoDates with refresh set and
 * page 1, while pulling up advances pageIndex and calls it without refresh. A successful non-empty
 * response goes to jsonParse_info, which on a refresh installs a fresh adapter and then appends
 * the parsed rows to the current adapter. The int passed to newInstance comes back as goodsType
 * and is stamped on each tapped bean.
 */
package com.selsator.mark;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.selsator.home.MyFragment;
import com.selsator.ui.utils.JsonParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MarkRushShopingFragment extends MyFragment {
	private PullToRefreshListView refreshView;
	private MarkRushShopingFragmenttAdapter powerMainAdapter;
	private List<MarkShopBean> datas = new ArrayList<MarkShopBean>();
	private int pageIndex = 1;
	private int goodsType;
	private View view;
	/**
	 * Set in onCreate, so it points at the most recently created fragment.
	 */
	public static MarkRushShopingFragment instance = null;
	/**
	 * The page value is stored under "key" and read back in onCreateView as goodsType.
	 */
	public static MarkRushShopingFragment newInstance(final int page) {
		final Bundle args = new Bundle();
		args.putInt("key", page);
		final MarkRushShopingFragment fragment = new MarkRushShopingFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		if (inflater != null) {
			// The inflated view is cached across view recreations; onDestroyView detaches it from
			// its parent so it can be returned again.
			if (view == null) {
				view = inflater.inflate(R.layout.powermain, null);
			}
		}
		goodsType = getArguments().getInt("key");
		initView();
		// Each view creation reloads from page 1 as a refresh, which replaces the
		// adapter and its rows.
		pageIndex = 1;
		getInfoDates(true, pageIndex);
		return view;
	}

	private void initView() {
		refreshView = (PullToRefreshListView) view.findViewById(R.id.glof_refreshListview);
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		final RefreshListenerImpl listener = new RefreshListenerImpl();
		refreshView.setOnRefreshListener(listener);
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2, final long arg3) {
				// The tag is the Holder that the adapter's getView attaches, and its markShopBean
				// is the bean last bound to that row.
				final MarkRushShopingFragmenttAdapter.Holder holder = (MarkRushShopingFragmenttAdapter.Holder) arg1
						.getTag();
				final MarkShopBean bean = holder.markShopBean;
				bean.goodsType = goodsType;
				final Intent intent = new Intent(getActivity(), RushDetailsMarkShopActiviry.class);
				intent.putExtra("MESSAGE", bean);
				startActivity(intent);

			}

		});

	}

	/**
	 * 获取数据
	 */
	private void getInfoDates(final boolean isRefresh, final int pageIndex) {
		showLoadDialog();
		final FinalHttp fh = new FinalHttp();
		// The pageIndex parameter shadows the field, so the request uses the page passed in.
		final String url = "http://api.example/server_api/golfgoods/cSnapupGoodsList?pageIndex=" + pageIndex;
		fh.get(url, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(final String json) {
				closeLoadDialog();
				// With an empty body the dialog closes, but the rows and the refresh indicator are
				// left untouched.
				if (!TextUtils.isEmpty(json)) {
					Log.e("抢购数据****", "json:" + json);
					jsonParse_info(json, isRefresh);
				}
			}

			@Override
			public void onFailure(final Throwable t, final int errorNo, final String strMsg) {
				closeLoadDialog();
				refreshView.onRefreshComplete();
				if (!isRefresh) {
					// A failed load-more rolls the field back, e.g. a failed page 3 leaves it at
					// 2, so the next pull-up asks for page 3 again.
					MarkRushShopingFragment.this.pageIndex = pageIndex - 1;
				}
			}
		});

	}

	protected void jsonParse_info(final String json, final boolean isRefresh) {
		// Results that arrive after the fragment has detached are dropped.
		if (getActivity() == null) {
			return;
		}
		// datas holds only the page just parsed; rows build up in the adapter, not here.
		datas = JsonParse.SnapupGood(json);
		// An empty page raises a toast only for load-more, so an empty refresh just shows an empty
		// list.
		if (datas.size() == 0) {
			if (!isRefresh) {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
		}
		// A refresh replaces the adapter, which drops every row from earlier pages before page 1
		// is appended.
		if (isRefresh) {
			powerMainAdapter = new MarkRushShopingFragmenttAdapter(getActivity());
			refreshView.setAdapter(powerMainAdapter);
			refreshView.onRefreshComplete();
		}
		refreshView.onRefreshComplete();
		powerMainAdapter.addMoreDate(datas);
	}

	private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
			final String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);
			pageIndex = 1;
			getInfoDates(true, pageIndex);
		}

		@Override
		public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
			// The counter advances before the request and steps back if the request fails.
			pageIndex = pageIndex + 1;
			getInfoDates(false, pageIndex);

		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaching the cached view lets the next onCreateView return it without it already having
		// a parent.
		if (view != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

	}
}
