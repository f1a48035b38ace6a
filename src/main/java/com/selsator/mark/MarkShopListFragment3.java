/*
 * Lists goods of the goodsType given under "key" in the fragment arguments, page by page, with
 * pull-down reload and pull-up load-more. onCreateView builds the view, installs the static
 * handler and fetches page 1. Sort messages posted to that handler, together with both pull
 * gestures, adjust pageIndex and byOrder and then call getInfoDates. getInfoDates sends the
 * request and routes a non-empty body to jsonParse_info, which either replaces the adapter or
 * appends to it. onDestroyView detaches the static handler from this instance if no newer instance
 * has replaced it.
 */
package com.selsator.mark;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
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

public class MarkShopListFragment3 extends MyFragment {
	private View view;
	/**
	 * Static entry point for sort messages 1 to 6, reassigned by each instance's initHandler.
	 */
	public static Handler handler;
	/**
	 * Remembers the handler this instance installed, so onDestroyView can tell whether the static
	 * field still belongs to it.
	 */
	private Handler sortHandler;
	/**
	 * Receives only the most recently parsed page; the adapter keeps the accumulated rows.
	 */
	public List<MarkShopBean> datas =new ArrayList<MarkShopBean>();
	
	private PullToRefreshListView refreshView;
	private MarkFragmentlistAdapter powerMainAdapter;
	public int goodsType;
	
	public PopupWindow popWin ;
	/**
	 * 1-based page for the next request, incremented on pull-up and restored by a failed
	 * load-more.
	 */
	public int pageIndex = 1;
	public String URL;
	/**
	 * Last chosen sort code, reused by pull-down and pull-up.
	 */
	public int byOrder =1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/**
		 * 用于控制headview显示
		 */
		((MarkStoreActivity) MarkStoreActivity.markStoreActivity).handler.sendEmptyMessage(0);
		view = inflater.inflate(R.layout.powermain, null);
		// Requires arguments holding an int under "key"; 24 uses the recommended-goods endpoint,
		// every other value the general list.
		goodsType = this.getArguments().getInt("key");
		// The view must be wired before the first request, whose callbacks touch refreshView.
		initView();
		initHandler();
		
		// 24 使用推荐商品列表接口
		if(goodsType==24){
			URL = "/golfgoods/cRecommendGoodsList";
			getInfoDates(true,byOrder,URL,pageIndex);
		}else{
			URL = "/golfgoods/cGoodsList";
			getInfoDates(true,byOrder,URL,pageIndex);
		}
		
		return view;
	}

	private void initHandler() {
		//用于接收并更新改变的商品列表
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Cases 1–6 copy msg.what into byOrder, return to page 1 and reload as a refresh
				// so the list is rebuilt in that order; any other what does nothing.
				switch (msg.what) {
				case 1:
					byOrder =1;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				case 2:
					byOrder =2;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				case 3:
					byOrder =3;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				case 4:
					byOrder =4;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				case 5:
					byOrder =5;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				case 6:
					byOrder =6;
					pageIndex = 1;
					if(goodsType==24){
						URL = "/golfgoods/cRecommendGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}else{
						URL = "/golfgoods/cGoodsList";
						getInfoDates(true,byOrder,URL,pageIndex);
					}
					break;
				}
			}
		};
		sortHandler = handler;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only clears the field if no newer instance has overwritten it; queued messages are
		// dropped and a plain Handler with no handleMessage override takes its place, so later
		// posts do nothing instead of reloading a destroyed view.
		if (handler == sortHandler && handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = new Handler();
		}
		sortHandler = null;
	}

	private void initView() {
		refreshView = (PullToRefreshListView) view.findViewById(R.id.glof_refreshListview);
		// BOTH enables pull-down and pull-up, each sent to RefreshListenerImpl.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListenerImpl());
		
		
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tag set by the adapter is a Holder carrying the row's bean, which is sent
				// with its goodsType to the detail screen as "MESSAGE".
				MarkFragmentlistAdapter.Holder h = (MarkFragmentlistAdapter.Holder) view.getTag();
				MarkShopBean markBean = h.markShopBean;
				// 传递数据
				markBean.goodsType = goodsType;
				Intent intent = new Intent(getActivity(),
						DetailsMarkShopActiviry.class);
				intent.putExtra("MESSAGE", markBean);
				startActivity(intent);
			}
		});
	}
	
	
	private void getInfoDates(final boolean isRefresh, final int mark_byOrder,
			String uRlString, int page) {
		showLoadDialog();
		FinalHttp fh = new FinalHttp();
		StringBuilder builder = new StringBuilder();
		// goodsType 7, page 1 and byOrder 2 produce the endpoint path plus
		// ?goodsType=7&pageIndex=1&byOrder=2.
		builder.append("http://shop-api.example/server_api" + uRlString).append("?")
		.append("goodsType=").append(goodsType).append("&")
		.append("pageIndex=").append(page).append("&")
		.append("byOrder=").append(mark_byOrder);
		fh.get(builder.toString(), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String info) {
				closeLoadDialog();
				// A null or empty body closes the dialog, ends any pull refresh and leaves the list as it was.
				if (!TextUtils.isEmpty(info)) {
					jsonParse_info(info, isRefresh);
				} else {
					refreshView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeLoadDialog();
				// Reverses the pull-up increment, so after page 4 fails pageIndex is 3 and the
				// next pull-up retries page 4.
				if (!isRefresh) {
					pageIndex--;
				}
				// Failure shows no message; it closes the dialog and stops the pull indicator.
				refreshView.onRefreshComplete();
			}
		});
	}

	protected void jsonParse_info(String info, boolean isRefresh) {
		// A response that arrives after the fragment has detached is ignored.
		if (getActivity() == null) {
			return;
		}
		if (goodsType==24) {
			datas = JsonParse.golfGoodsRecommend(info);
		} else {
			datas = JsonParse.cGoodsList(info);
		}
		// Only an empty load-more page triggers the notice; an empty refresh shows an empty list
		// silently.
		if (datas.size() == 0 && !isRefresh) {
			Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
		}
		// A refresh replaces the adapter, which drops old rows and ordering; load-more appends to
		// the adapter already in place.
		if (isRefresh) {
			powerMainAdapter = new MarkFragmentlistAdapter(getActivity());
			refreshView.setAdapter(powerMainAdapter);
			refreshView.onRefreshComplete();
		}
		refreshView.onRefreshComplete();
		powerMainAdapter.addMoreData(datas);
	}

	/**
	 * list列表点拉刷新；拉动刷新
	 * 
	 */
	private class RefreshListenerImpl implements
			PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					new StringBuilder(getString(R.string.pre_update)).append(
							label).toString());
			// Reload from the first page, keeping the current sort and endpoint.
			pageIndex = 1;
			getInfoDates(true,byOrder,URL,pageIndex);
		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<ListView> refreshView) {
			// Incremented before the request so the next page is asked for; onFailure decrements
			// it on error.
			pageIndex++;
			getInfoDates(false,byOrder,URL,pageIndex);
		}
	}

}
