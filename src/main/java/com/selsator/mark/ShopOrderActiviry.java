/*
 * Lists the signed-in user's shop orders of one status from the server and handles the order
 * actions. onCreate reads the "ORDER" and "URL" extras, maps the status to goodsImage and loads
 * page 1 through getDates. getDates posts orderType 1, the status and the page with the stored
 * auth cookie, and jsonParse either rebuilds the adapter or appends to it. pageIndex, goodsImage
 * and Orderurl are shared by the refresh listener, the handler and the cancel and confirm-receipt
 * requests, and every successful action reloads page 1.
 */
package com.selsator.mark;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.CustomProgressDialog;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.WidgetUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopOrderActiviry extends Activity {

	/**
	 * Holds whichever instance resumed last; nothing here clears it when the activity pauses or is
	 * destroyed.
	 */
	public static ShopOrderActiviry shopOrderActiviry;
	/**
	 * Status code from the "ORDER" extra, compared as text with the tab activity's status
	 * constants.
	 */
	private String order;
	/**
	 * Current page, starting at 1; reset to 1 on every full reload, raised before a load-more
	 * request and lowered again if that request fails.
	 */
	public int pageIndex = 1;
	// 列表数据源
	public List<OrderBean> datas = new ArrayList<OrderBean>();
	// 订单刷新视图
	private PullToRefreshListView refreshView;
	private OrderAdapter orderAdapter;
	
	/**
	 * Path suffix from the "URL" extra, appended to the server base address for every list
	 * request.
	 */
	private String Orderurl;
	/** 如果没有数据显示的视图 **/
	private TextView linearLayout;
	private CustomProgressDialog loading_Dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		setContentView(R.layout.featuremainactiviry_one);
		Intent intent = getIntent();
		order = intent.getStringExtra("ORDER");
		Orderurl = intent.getStringExtra("URL");
		
		initView();
		
		// Each branch matches the text of the tab activity's constant and stores this class's
		// constant of the same name; if none match, goodsImage keeps its default of 1 and no
		// request is made.
		if(order.equals(MarkOrderTabMAinActivity.markOrderTabMAinActivity.PLAY_STAT_01+"")){
			goodsImage = PLAY_STAT_01;
			getDates(true,goodsImage,pageIndex,Orderurl);
		}else if(order.equals(MarkOrderTabMAinActivity.markOrderTabMAinActivity.PLAY_STAT_02+"")){
			goodsImage = PLAY_STAT_02;
			getDates(true,goodsImage,pageIndex,Orderurl);
		}else if(order.equals(MarkOrderTabMAinActivity.markOrderTabMAinActivity.PLAY_STAT_03+"")){
			goodsImage = PLAY_STAT_03;
			getDates(true,goodsImage,pageIndex,Orderurl);
		}else if(order.equals(MarkOrderTabMAinActivity.markOrderTabMAinActivity.PLAY_STAT_04+"")){
			goodsImage = PLAY_STAT_04;
			getDates(true,goodsImage,pageIndex,Orderurl);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 指向当前显示的标签页：行内按钮和评论都刷新这一页
		shopOrderActiviry = this;
	}

	
	private void initView() {
		linearLayout = (TextView)findViewById(R.id.del_rel);
		refreshView = (PullToRefreshListView) findViewById(R.id.glof_refreshListview);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListenerImpl());
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row's tag is the adapter's Holder, which carries that row's bean; it is
				// passed to the detail screen as the "orderbean" extra.
				OrderAdapter.Holder holder = (OrderAdapter.Holder) view.getTag();
				OrderBean orderBean = holder.orderBean;
				Intent intent  = new Intent(ShopOrderActiviry.this, OrderDetailActivity.class);
				intent.putExtra("orderbean", orderBean);
				startActivity(intent);
			}
		});
	}
	
	
	// 配置下拉刷新的监听器
	private class RefreshListenerImpl implements PullToRefreshBase.OnRefreshListener2<ListView> {

		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView1) {
			// 配置刷新时间
			String label = DateUtils.formatDateTime(ShopOrderActiviry.this, System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			refreshView1.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pre_update) + label);
			// Back to page 1 so that jsonParse builds a new adapter instead of appending.
			pageIndex =1;
			getDates(true,goodsImage,pageIndex,Orderurl);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView1) {
			// Raised before the request; onFailure lowers it when isRefresh is false, so after
			// page 2 a failed pull-up goes 3 then back to 2, and the next pull-up asks for page 3
			// again.
			pageIndex = pageIndex+1;
			// 加载更多
			getDates(false,goodsImage,pageIndex,Orderurl);
		}
	}

	/**
	 * Status code sent as orderStatus; set once in onCreate and reused by every reload.
	 */
	private int goodsImage = 1;
	public final int PLAY_STAT_01 = 1;
	public final int PLAY_STAT_02 = 2;
	public final int PLAY_STAT_03 = 3;
	/**
	 * The status codes are 1, 2, 3 and 0, sent as text in orderStatus.
	 */
	public final int PLAY_STAT_04 = 0;
	/**
	 * Created during construction on the main thread, so handleMessage runs there; a message with
	 * what 1 reloads page 1 of the current status, and other codes are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what == 1){
				pageIndex = 1;
				getDates(true,goodsImage,pageIndex,Orderurl);
			}
		}
	};
	
	/**
	 * 获取信息
	 * @param isRefresh:true：下拉刷新，false：添加内容
	 * @param goodsImages:类型码
	 * @param pageIndex:页码
	 * @param urlString
	 */
	private void getDates(final boolean isRefresh,final int goodsImages,int pageIndex,final String urlString) {
		// Each request gets a new client carrying a Cookie header built from the stored auth
		// token.
		FinalHttp fh = new FinalHttp();
		// 设置cookie:
		String cookie = ParserUtil.getCookieValue(PreferencesUtil.getAuthToken());
		fh.addHeader("Cookie", cookie);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("orderType", "1");  //  1：商城订单  
		ajaxParams.put("orderStatus", goodsImages+"");
		ajaxParams.put("pageIndex", pageIndex+"");
		// The request goes to the fixed base address followed by urlString.
		String urlall = "http://api.example/server_api" + urlString;
		fh.post(urlall, ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				Log.e("获取列表订单","content:" + content);
				if (content != null) {
					jsonParse(content, isRefresh,goodsImages);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Stops the pull indicator so the list can be pulled again.
				refreshView.onRefreshComplete();
				if (!isRefresh) {
					ShopOrderActiviry.this.pageIndex--;
				}
				// The empty view is shown only when the path suffix is the empty string; otherwise
				// the list on screen stays as it was.
				if("".equals(urlString)){
					linearLayout.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * datas is replaced by the page just parsed, not accumulated. On a refresh a new adapter is
	 * built for the status and the empty view follows that page's size; in both cases the page is
	 * then added to the adapter. For example, a refresh returning 10 orders hides the empty view
	 * and shows 10 rows, and a later pull-up returning 5 appends them for 15.
	 */
	protected void jsonParse(String json, boolean isRefresh,int types) {
		List<OrderBean> data = JsonParse.OrderInfo(json);
		datas = data;
		if (isRefresh) {
			orderAdapter = new OrderAdapter(ShopOrderActiviry.this);
			orderAdapter.gettype(types);
			refreshView.setAdapter(orderAdapter);
			refreshView.onRefreshComplete();
			if(datas.size() == 0){
				linearLayout.setVisibility(View.VISIBLE);
			}else{
				linearLayout.setVisibility(View.GONE);
			}
		}
		orderAdapter.addMoreDate(datas);
		refreshView.onRefreshComplete();
	}

	/**
	 * t selects the toast text: 0 for delete and 1 for cancel, and any other value shows none. The
	 * loading dialog stays up until a response or failure arrives, and a successful result reloads
	 * page 1 of the current status.
	 */
	public void CancelOrder(final String urlString,final int orderId,final int t){
		loading_Dialog.show();
		 FinalHttp fh = new FinalHttp();
		 String cookie = ParserUtil.getCookieValue(PreferencesUtil .getAuthToken());
		 fh.addHeader("Cookie", cookie);
		 AjaxParams ajaxParams = new AjaxParams();
		 ajaxParams.put("orderId", orderId+"");
		 String urlall = "http://api.example/server_api" + urlString;
	    fh.post(urlall, ajaxParams,new AjaxCallBack<String>() {
	      @Override
	      public void onSuccess(String content) {
	    	  loading_Dialog.dismiss();
	        Log.e("取消订单******", "content:" + content);
	        if (content != null) {
	          try {
	            JSONObject json = new JSONObject(content);
	            // optString gives an empty string when "msg" is absent, so that case is treated as
	            // failure.
	            String isPublish = json.optString("msg");
	            if (isPublish.equals("success")) {
	              pageIndex =1;
	              getDates(true,goodsImage,pageIndex,Orderurl);
	              if(t == 0){
	            	  WidgetUtil.ToastMessage(ShopOrderActiviry.this,"删除订单成功!");
	              }else if(t==1){
	            	  WidgetUtil.ToastMessage(ShopOrderActiviry.this,"取消订单成功!");
	              }
	            }else{
	            	if(t == 0){
		            	  WidgetUtil.ToastMessage(ShopOrderActiviry.this,"删除订单失败!");
		              }else if(t==1){
		            	  WidgetUtil.ToastMessage(ShopOrderActiviry.this,"取消订单失败!");
		              }
	            }
	          } catch (JSONException e) {
	            // A body that is not valid JSON is only printed; no toast is shown.
	            e.printStackTrace();
	          }
	        }
	      }

	      @Override
	      public void onFailure(Throwable t, int errorNo, String strMsg) {
	        Log.e("取消订单*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
	        loading_Dialog.dismiss();
	      }
	    });
	  }
	
	
	/**
	 * Opens the play screen with the row's bean as the "orderbean" extra.
	 */
	public void GoPlay(OrderBean orderBean){
		Intent intent = new Intent(ShopOrderActiviry.this, MarkSelePlayActivity.class);
		intent.putExtra("orderbean", orderBean);
		startActivity(intent);
	}
	
	/**
	 * Asks for confirmation first: the button labelled confirm is the negative button and sends
	 * the request, and the neutral cancel button has no listener, so it only closes the dialog.
	 */
	public void SureButton(final String urlString,final int orderId){
		new AlertDialog.Builder(this).setTitle("提示")
		.setMessage("确认收货?")
		.setNegativeButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loading_Dialog.show();
				FinalHttp fh = new FinalHttp();
				 String cookie = ParserUtil.getCookieValue(PreferencesUtil .getAuthToken());
				 fh.addHeader("Cookie", cookie);
				 AjaxParams ajaxParams = new AjaxParams();
				 ajaxParams.put("orderId", orderId+"");
				 String urlall = "http://api.example/server_api" + urlString;
				 fh.post(urlall, ajaxParams,new AjaxCallBack<String>() {
				      @Override
				      public void onSuccess(String content) {
				    	  loading_Dialog.dismiss();
				        Log.e("确认收货******", "content:" + content);
				        if (content != null) {
				          try {
				            JSONObject json = new JSONObject(content);
				            String isPublish = json.optString("msg");
				            // On success the list reloads from page 1 before the toast.
				            if (isPublish.equals("success")) {
				              pageIndex =1;
				              getDates(true,goodsImage,pageIndex,Orderurl);
				              WidgetUtil.ToastMessage(ShopOrderActiviry.this,"确认收货!");
				            }else{
				              WidgetUtil.ToastMessage(ShopOrderActiviry.this,"确认收货失败!");
				            }
				          } catch (JSONException e) {
				            e.printStackTrace();
				          }
				        }
				      }

				      @Override
				      public void onFailure(Throwable t, int errorNo, String strMsg) {
				        Log.e("确认收货*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
				        loading_Dialog.dismiss();
				      }
				    });
				
			}
		}).setNeutralButton("取消", null).create().show();
	}
	
	/**
	 * Only shows a fixed toast; no request is sent.
	 */
	public void RemindButton(String urlString,int orderId){
		Toast.makeText(this, "我们会尽快发货的喔!", Toast.LENGTH_SHORT).show();
	}
	
}
