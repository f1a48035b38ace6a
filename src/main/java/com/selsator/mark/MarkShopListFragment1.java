/*
 * Lists shop goods of one type in a pull-to-refresh list, page by page and in a chosen sort order.
 * onCreateView reads the type from the "key" argument, builds the list and this page's handler,
 * then requests page 1; the handler, pull-down and pull-up all call getInfoDates, which fetches a
 * page with FinalHttp and hands the JSON to jsonParse_info. pageIndex, byOrder and URL are shared
 * by all these paths, so each request uses whatever they hold when it is made. A refresh replaces
 * the adapter, a load-more appends to it, and tapping a row opens that row's goods in
 * DetailsMarkShopActiviry.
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

public class MarkShopListFragment1 extends MyFragment {
	private View view;	
	private MarkFragmentlistAdapter powerMainAdapter;
	//刷新listView
	private PullToRefreshListView refreshView;
	public PopupWindow popWin;
	//商品类型，24为推荐商品
	public int goodsType;
	
	//得到网络路径
	public String URL;
	//得到商品的集合
	public List<MarkShopBean> datas=new ArrayList<MarkShopBean>();
	
	// 分页
	public int pageIndex = 1;
	
	//网络路径的排序参数
	public int byOrder=1;
	
	
	/**
	 * This page's own handler: MarkStoreActivity sends the sort to the page shown.
	 */
	public Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	((MarkStoreActivity) MarkStoreActivity.markStoreActivity).handler.sendEmptyMessage(0);
		view = inflater.inflate(R.layout.powermain, null);
		
		// A missing "key" yields 0, which takes the general goods path below.
		goodsType=getArguments().getInt("key");
		// initView must run before the first request because the callbacks use refreshView;
		// handler stays null until initHandler runs.
		initView();
		initHandler();
		// Type 24 selects the recommended-goods path and any other type the general goods list;
		// both start at page 1 with the current byOrder.
		if(goodsType==24){
			URL="/golfgoods/cRecommendGoodsList";
			getInfoDates(true,byOrder,URL,pageIndex);
		}else{
			URL="/golfgoods/cGoodsList";
			getInfoDates(true,byOrder,URL,pageIndex);
		}
		
		return view;
	}
	private void initHandler() {
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
					
					// Messages 1 to 6 each set byOrder to the message number, go back to page 1
					// and reload as a refresh, so the list is replaced rather than appended; for
					// example, message 3 with goodsType 24 requests page 1 of the recommend path
					// with byOrder 3. Any other message is ignored.
					switch (msg.what){
					case 1:
						byOrder=1;
						pageIndex=1;
						if(goodsType==24){
							
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
						
					case 2:
						byOrder=2;
						pageIndex=1;
						if(goodsType==24){
							
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
					case 3:
						byOrder=3;
						pageIndex=1;
						if(goodsType==24){
							
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
					case 4:
						byOrder=4;
						pageIndex=1;
						if(goodsType==24){
							
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
					case 5:
						byOrder=5;
						pageIndex=1;
						if(goodsType==24){
							
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
					case 6:
						byOrder=6;
						pageIndex=1;
						if(goodsType==24){
							URL="/golfgoods/cRecommendGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}else{
							URL="/golfgoods/cGoodsList";
							getInfoDates(true,byOrder,URL,pageIndex);
						}
						break;
					}
					
			};
			
		};
		
	}

	// 初始化控件
	private void initView() {
		refreshView=(PullToRefreshListView)view.findViewById(R.id.glof_refreshListview);
		// BOTH turns on pull-down to refresh and pull-up to load the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListenerImpl());
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag must be a MarkFragmentlistAdapter.Holder set by the adapter; its
				// bean is the goods shown in that row.
				MarkFragmentlistAdapter.Holder holder=(MarkFragmentlistAdapter.Holder) view.getTag();
				
				MarkShopBean markShopBean=holder.markShopBean;
				//给商品类型赋值，将商品类型传输到详细界面
				markShopBean.goodsType=goodsType;
				Intent intent=new Intent(getActivity(), DetailsMarkShopActiviry.class);
				// The detail screen receives the bean, now carrying goodsType, under the "MESSAGE"
				// extra.
				intent.putExtra("MESSAGE", markShopBean);
				
				
				
				startActivity(intent);
			}
		});
	}
	
	
	//加载数据的网络请求
	private void getInfoDates(final boolean isRefresh, int mark_byOrder,String uRlString,int pages) {
		// The dialog opens before every request, and both callbacks close it.
		showLoadDialog();
		FinalHttp fh = new FinalHttp();	
			// For example, goodsType 24, page 2 and order 1 request
			// "/golfgoods/cRecommendGoodsList?goodsType=24&pageIndex=2&byOrder=1". On failure the
			// dialog and refresh indicator are closed and a load-more page is taken back.
			fh.get("http://shop-api.example/server_api"+uRlString+"?goodsType="+goodsType+"&pageIndex="+pages+"&byOrder="+mark_byOrder,new AjaxCallBack<String>() {	
					@Override
					public void onSuccess(String json) {
						closeLoadDialog();
						// An empty body closes the dialog but leaves the list as it was.
						if (!TextUtils.isEmpty(json)) {
							
							jsonParse_info(json,isRefresh);
						}
					}
					@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
						closeLoadDialog();
						refreshView.onRefreshComplete();
						if (!isRefresh && pageIndex > 1) {
							pageIndex--;
						}
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
						}
						
					}
				});
		}
	//解析json数据
	protected void jsonParse_info(String json,boolean isRefresh) {
			// A response that arrives after the fragment has left its activity is dropped, because
			// the adapter and toast below need getActivity().
			if (getActivity() == null) {
				return;
			}
			// datas holds only this page's goods and is not accumulated; the adapter keeps the
			// running list.
			if(goodsType==24){
			datas=JsonParse.golfGoodsRecommend(json);
			}else{
				datas=JsonParse.cGoodsList(json);
			}
			// Only an empty load-more page shows a notice; an empty refresh just leaves an empty
			// list.
			if (datas.size() == 0 && !isRefresh) {
				Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_LONG).show();
			}
			
			// A refresh discards earlier pages by starting a new adapter before the page is added,
			// while a load-more appends to the adapter already set.
			if(isRefresh){
				powerMainAdapter=new MarkFragmentlistAdapter(getActivity());
				refreshView.setAdapter(powerMainAdapter);
				refreshView.onRefreshComplete();
			}
		
			refreshView.onRefreshComplete();
			powerMainAdapter.addMoreData(datas);
			
		}


	private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView> {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The label gives the current date and time in abbreviated form after the
				// pre_update text.
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);
				// Going back to page 1 and passing true makes the result replace the list.
				pageIndex=1;
				getInfoDates(true, byOrder,URL,pageIndex);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the shared page before the request; for example, with page 2 shown,
				// pulling up asks for page 3 and appends it.
				pageIndex++;
				getInfoDates(false, byOrder,URL,pageIndex);
			}
		}
	
}
