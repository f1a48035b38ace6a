/*
 * Shows a paged, pull-to-refresh list of the user's orders of one type, and lets other screens
 * delete an order or pay for it. onRefresh resets the page to 1 and onLoadMore moves it on; both
 * post orderType and pageIndex to the myOrder endpoint, and parseJson either rebuilds the adapter
 * or appends the next page. The static lineTeachOrderActivity field exposes the live instance to
 * other screens, and its handler lets them ask for a reload.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.course.book.BallParkOrderDetailsActivity;
import com.course.book.PayActivity;
import com.obteVo.RefreshListView;
import com.selsator.adapter.ListViewAdapter;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.OrderBean;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * My orders of one kind, from the "TYPE" extra: 2 courses, 3 ball park, 4 travel, 5 match
 * sign-up. A ball-park or travel row opens its details; unpaid rows go to the payment screen.
 */
public class LineTeachOrderActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	/**
	 * Set in setContentView and cleared in onDestroy only while it still points here, so
	 * destroying an older instance does not clear a newer one.
	 */
	public static LineTeachOrderActivity lineTeachOrderActivity;

	private static final String URL = "http://api.example/server_api/order/";

	private RefreshListView mlistView;
	private ListViewAdapter adapter;
	private int type;
	/**
	 * 1-based page index. isRequestFail steps it back, so a failed load-more asks for the same
	 * page next time.
	 */
	private int page = 1;

	/**
	 * 1: an order changed elsewhere (cancelled), so the list loads again.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				onRefresh();
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (lineTeachOrderActivity == this) {
			lineTeachOrderActivity = null;
		}
		super.onDestroy();
	}

	@Override
	protected int setContentView() {
		lineTeachOrderActivity = this;
		return R.layout.a_lv_refresh;
	}

	@Override
	public void initView() {
		// A missing extra means 2, and any value other than 3, 4 or 5 gets the course title.
		type = getIntent().getIntExtra("TYPE", 2);
		switch (type) {
		case 3:
			setTitle(R.string.order_title_ballpark);
			break;
		case 4:
			setTitle(R.string.order_title_travel);
			break;
		case 5:
			setTitle(R.string.order_title_match);
			break;
		default:
			setTitle(R.string.order_title_course);
			break;
		}
		mlistView = (RefreshListView) findViewById(R.id.lv_refresh);
	}

	@Override
	public void setListener() {
		mlistView.setOnRefreshListener(this);
		mlistView.setOnLoadListener(this);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有头部，position 需减一
				if (adapter == null || position < 1 || position > adapter.getCount()) {
					return;
				}
				// The header shifts rows by one: with 5 orders, positions 1 to 5 map to items 0 to
				// 4, and the bounds check above skips anything else.
				OrderBean orderBean = (OrderBean) adapter.getItem(position - 1);
				Intent intent = null;
				// Only types 3 and 4 have a details screen; taps on other types do nothing.
				if (type == 3) {
					intent = new Intent(LineTeachOrderActivity.this, BallParkOrderDetailsActivity.class);
					intent.putExtra("fromWhichAct", "LineTeachOrderActivity");
				} else if (type == 4) {
					intent = new Intent(LineTeachOrderActivity.this, TraverDeatilActivity.class);
				}
				if (intent != null) {
					intent.putExtra("orderbean", orderBean);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// A new params object per request, so nothing from an earlier page carries over.
		ajaxParams = new AjaxParams();
		ajaxParams.put("orderType", String.valueOf(type));
		ajaxParams.put("pageIndex", String.valueOf(page));
		setPostMethod(true).getJsonFromNetwork(URL + "myOrder", ajaxParams, true, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		List<OrderBean> orders = JsonParse.OrderInfo_LineTeach(json);
		// A refresh starts a new adapter, which drops the rows of earlier pages before the first
		// page is added.
		if (isRefresh) {
			adapter = new ListViewAdapter(this);
			adapter.setType(type);
			mlistView.setAdapter(adapter);
			mlistView.onRefreshComplete();
		} else {
			mlistView.onLoadMoreComplete();
			// An empty later page only shows a toast; nothing is appended.
			if (orders.size() == 0) {
				Toast.makeText(this, "没有更多订单", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// On a refresh an empty reply still reaches here and leaves the new adapter empty.
		adapter.addMoreDate(orders);
	}

	@Override
	protected void isRequestFail(boolean IsRequestFail) {
		// Never below 1: a failed first page keeps page at 1.
		if (page > 1) {
			page = page - 1;
		}
		// Both spinners are stopped because the failed request may have been a refresh or a
		// load-more.
		mlistView.onRefreshComplete();
		mlistView.onLoadMoreComplete();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getJSONByVolley(true);
	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getJSONByVolley(false);
	}

	/**
	 * Removes the order on the server, then loads the list again. A details screen that asked for
	 * it closes.
	 */
	public void deteleOrder(int orderId) {
		showDialog();
		FinalHttp fh = new FinalHttp();
		// The stored auth token is sent as a cookie header on this separate FinalHttp request.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams params = new AjaxParams();
		params.put("orderId", String.valueOf(orderId));
		fh.post(URL + "delete", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				closeDialog();
				Log.e("删除订单******", "content:" + content);
				try {
					// Only a msg of exactly "success" counts. A reply that is not JSON prints its
					// trace and shows no toast, with the dialog already closed.
					if (new JSONObject(content).optString("msg").equals("success")) {
						WidgetUtil.ToastMessage(LineTeachOrderActivity.this, "删除订单成功!");
						// A details screen that is still open closes, so it no longer shows the
						// removed order.
						if (BallParkOrderDetailsActivity.ballParkOrderDetailsActivity != null) {
							BallParkOrderDetailsActivity.ballParkOrderDetailsActivity.finish();
						}
						onRefresh();
					} else {
						WidgetUtil.ToastMessage(LineTeachOrderActivity.this, "删除订单失败!");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeDialog();
				WidgetUtil.ToastMessage(LineTeachOrderActivity.this, "删除订单失败!");
			}
		});
	}

	public void gotoPay(OrderBean orderBean) {
		Intent intent = new Intent(this, PayActivity.class);
		intent.putExtra("orderbean", orderBean);
		startActivity(intent);
	}
}
