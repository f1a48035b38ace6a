/*
 * Shows one golf booking order passed in the intent as an OrderBean and lets the user cancel it,
 * call the park or customer service, open the booked product, or delete the order. getJSONByVolley
 * requests the package or booking details, depending on invoiceNo, plus the service phone when it
 * is not cached. parseJson uses the isRefresh flag to tell a details response, which triggers
 * initUI, from a service-phone response, which is cached in preferences. initUI finds the cancel
 * and service buttons and attaches listeners by order and pay status, so no cancel can start
 * before details arrive. A successful cancel disables those buttons through the handler and sets
 * isCancelSuccess, which the delete action checks.
 */
package com.course.book;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.BallParkBookDetailsObj;
import com.course.book.bean.BallParkServiceObj;
import com.course.book.bean.SelectionPackagesDetailsObj;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.OrderBean;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class BallParkOrderDetailsActivity extends BaseActivity {

	private OrderBean orderBean;
	
	private TextView order_status_tv, payment_way_tv;
	
	private String[] date;
	
	private BallParkBookDetailsObj bookDetailsObj;
	
	private SelectionPackagesDetailsObj detailsObj;

	private boolean isCancelSuccess;
	
	public static BallParkOrderDetailsActivity ballParkOrderDetailsActivity;
	
	/**
	 * status_0 to status_2 are compared against orderStatus, payStatus and payType; STSTE is the
	 * message code the handler reacts to.
	 */
	private final int status_0 = 0, status_1 = 1, status_2 = 2, STSTE = 1;
	
	/**
	 * invoiceNo picks the product kind: "3" is a package, while "1" and "2" are two kinds of park
	 * booking, each opening a different detail screen.
	 */
	private static final String invoiceNo_1 = "1", invoiceNo_2 = "2", invoiceNo_3 = "3";
	
	private static final int orderStatus_2 = 2;
	
	private TextView quxioaTextView, kefuTextView;
	
	private String data;
	
	public static boolean isDeleSuccess;
	
	private String serviceTel;
	
	/**
	 * Disables and greys out the cancel and service buttons; it is only sent after a cancel
	 * succeeds, and that cancel can only be clicked once initUI has assigned both views.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == STSTE) {
				
				quxioaTextView.setEnabled(false);
				quxioaTextView.setClickable(false);
				quxioaTextView.setBackgroundResource(R.drawable.focus_n_btn);
				quxioaTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
				
				kefuTextView.setEnabled(false);
				kefuTextView.setClickable(false);
				kefuTextView.setBackgroundResource(R.drawable.focus_n_btn);
				kefuTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
			}
		};
	};

	@Override
	protected int setContentView() {
		
		return R.layout.z_order_details_activity;
	}

	@Override
	public void initView() {
		
		ballParkOrderDetailsActivity = this;
		setTitle("订单详情");
		intent = getIntent();
		orderBean = (OrderBean) intent.getSerializableExtra("orderbean");
		logE("---传过来的---orderBean-------" + orderBean.toString());
	}

	private void initUI (String priceInclude, String parkTel, String bookDescription) {
		
		quxioaTextView = (TextView)findViewById(R.id.cancel_order_tv);
		kefuTextView = aQuery.id(R.id.call_service_tv).getTextView();
		// Orders awaiting payment (status 1, pay 0) get both buttons, paid bookings (status 1, pay
		// not 0) only the service button, and cancelled ones (status 2, pay 0) neither; any other
		// pairing leaves them without listeners.
		if (orderBean.orderStatus == status_1 && orderBean.payStatus == status_0) {
			
			quxioaTextView.setOnClickListener(click);
			kefuTextView.setOnClickListener(click);	
		} else if (orderBean.orderStatus == status_1 && orderBean.payStatus != status_0) {
			
			quxioaTextView.setEnabled(false);
			quxioaTextView.setClickable(false);
			quxioaTextView.setBackgroundResource(R.drawable.focus_n_btn);
			quxioaTextView.setTextColor(getResources().getColor(R.color.gr_color_03));

			kefuTextView.setOnClickListener(click);
			
		} else if (orderBean.orderStatus == status_2 && orderBean.payStatus == status_0) {
			
			kefuTextView.setEnabled(false);
			kefuTextView.setClickable(false);
			kefuTextView.setBackgroundResource(R.drawable.focus_n_btn);
			kefuTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
			
			quxioaTextView.setEnabled(false);
			quxioaTextView.setClickable(false);
			quxioaTextView.setBackgroundResource(R.drawable.focus_n_btn);
			quxioaTextView.setTextColor(getResources().getColor(R.color.gr_color_03));
			
		} 
		order_status_tv = (TextView)findViewById(R.id.order_status_tv);
		if (orderBean.orderStatus == status_1 && orderBean.payStatus == status_0) {
			
			order_status_tv.setText("待支付");
		} else if (orderBean.orderStatus == status_1 && orderBean.payStatus != status_0) {
			
			order_status_tv.setText("完成预订");
		} else if (orderBean.orderStatus == status_2 && orderBean.payStatus == status_0) {
			
			order_status_tv.setText("已取消");
		} else if (orderBean.orderStatus == status_0 && orderBean.payStatus == status_0) {
			
			order_status_tv.setText("处理中");
			quxioaTextView.setOnClickListener(click);
			kefuTextView.setOnClickListener(click);
		}
		
		aQuery.id(R.id.order_time_tv).text(DateUtil.Times(orderBean.createTime));
		aQuery.id(R.id.order_all_price_tv).text(new StringBuilder()
		.append(getString(R.string.selsator_money)).append(orderBean.orderAmount).toString());
		aQuery.id(R.id.order_num_tv).text(orderBean.orderSn);
		payment_way_tv = (TextView)findViewById(R.id.payment_way_tv);
		// payType 0 is labelled as pay at the stadium, any other value as online payment, each
		// followed by the currency sign and amount.
		if (orderBean.payType == status_0) {
			
			payment_way_tv.setText(new StringBuilder().append(getString(R.string.Stadium_now_pay)).append(getString(R.string.RMB)).append(orderBean.orderAmount).toString());
			
		} else {
			
			payment_way_tv.setText(new StringBuilder().append(getString(R.string.online_payment)).append(getString(R.string.RMB)).append(orderBean.orderAmount).toString());
			
		}
		aQuery.id(R.id.provider_tv).text(orderBean.goodsName).clicked(click);
		aQuery.id(R.id.open_ball_time_tv).text(orderBean.goodsAttr);
		aQuery.id(R.id.play_people_num_tv).text(new StringBuilder().append(orderBean.goodsNum).toString());
		aQuery.id(R.id.player_name_tv).text(orderBean.consignee);
		aQuery.id(R.id.user_phone_tv).text(orderBean.mobile);
		aQuery.id(R.id.provide_business_tv).text(orderBean.address);
		aQuery.id(R.id.book_description_tv).text(bookDescription);
		aQuery.id(R.id.priceInclude).text(priceInclude);
		aQuery.id(R.id.my_remark_tv).text(TextUtils.isEmpty(orderBean.postscript) ? "无备注" : orderBean.postscript);
		aQuery.id(R.id.call_ball_park_tv).text(parkTel).clicked(click);
	}
	
	@Override
	public void setListener() {

		// The delete action is only offered when the screen was opened from the order list, whose
		// deteleOrder it calls.
		if (!TextUtils.isEmpty(intent.getStringExtra("fromWhichAct"))
				&& intent.getStringExtra("fromWhichAct").equals("LineTeachOrderActivity")) {
			
			clickRight_tv(getString(R.string.delete), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// For pay-at-course orders, deletion needs the order to be cancelled, either
					// in its loaded status or by a cancel on this screen.
					if (orderBean.payType == status_0) {
						if (orderBean.orderStatus == orderStatus_2 || isCancelSuccess) {
							LineTeachOrderActivity.lineTeachOrderActivity.deteleOrder(orderBean.orderId);
						} else {
							toastShort(R.string.can_not_delete_the_order);
						}
					} else {
						// For other pay types, cancelled or fully paid orders can be deleted;
						// unpaid or processing ones show a refusal, and any other status pairing
						// does nothing.
						if (isCancelSuccess || (orderBean.orderStatus == status_1 && orderBean.payStatus == status_1) 
								|| orderBean.orderStatus == orderStatus_2) {
							
							LineTeachOrderActivity.lineTeachOrderActivity.deteleOrder(orderBean.orderId);
						} else if ((orderBean.orderStatus == status_1 && orderBean.payStatus == status_0)
								|| orderBean.orderStatus == status_0) {
							
							toastShort(R.string.can_not_delete_the_order);
						}
					}
				}
			});
		}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
		// Package orders look up their detail by packageId, booking orders by agentPriceId; both
		// use goodsSn as the id.
		if (orderBean.invoiceNo.equals(invoiceNo_3)) {

			ajaxParams = new AjaxParams();
			ajaxParams.put("packageId", orderBean.goodsSn);
			getJsonFromNetwork("http://server.example/server_api/golfpark/cGetBallParkPackageDetail", ajaxParams, isRefresh);
		} else {
			
			ajaxParams = new AjaxParams();
			ajaxParams.put("agentPriceId", orderBean.goodsSn);
			getJsonFromNetwork("http://server.example/server_api/golfpark/cGetBookBallParkDetail", ajaxParams, true);
			logE("--获取球场预订详情信息------");
		}
		
		// The service number is fetched only when preferences hold none, and parseJson stores it
		// there once received.
		if (!TextUtils.isEmpty(PreferencesUtil.getServiceTel())) {
			 
			serviceTel = PreferencesUtil.getServiceTel();
		} else {
			getJsonFromNetwork("http://server.example/server_api/golfconst/getConstByConstKey?constKey=ballParkTel");
		}
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		
		// isRefresh is the only signal separating detail responses from the service-phone
		// response.
		if (isRefresh) {
			
			if (orderBean.invoiceNo.equals(invoiceNo_3)) {
				
				logE("--解析套餐详情信息------");
				
				// The JSON envelope's data member is parsed again into the typed object.
				detailsObj = JSON.parseObject(JSON.parseObject(json).getString("data"), SelectionPackagesDetailsObj.class);
				if (detailsObj != null) {
					
					// Package orders take the park phone from the nested ballPark and the booking
					// notes from the package.
					initUI(detailsObj.ballParkPackage.priceInclude, detailsObj.ballPark.parkTel, detailsObj.ballParkPackage.notes);
				}
			} else {
				
				logE("--解析球场预订详情信息------");
				
				bookDetailsObj = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkBookDetailsObj.class);
				if (bookDetailsObj != null) {
					
					initUI(bookDetailsObj.priceInclude, bookDetailsObj.parkTel, bookDetailsObj.explicit);
				}
			}
		} else {
			
			BallParkServiceObj serviceobj = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkServiceObj.class);
			// Trims the returned value before caching it, so later calls skip the network request.
			serviceTel = serviceobj.constValue.trim();
			PreferencesUtil.setServiceTel(serviceTel);
		}
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.cancel_order_tv:
				
				CancelOrder(orderBean.orderId);
				break;
				
			case R.id.call_service_tv:
				
				if (!TextUtils.isEmpty(serviceTel)) {
					
					phone(serviceTel);
				} else {
					
					toastShort("客服电话未获取");
				}
				break;
				
			case R.id.provider_tv:
				
				// goodsAttr is split on spaces; for "A B C" the date becomes "A B" and the time
				// "C", so type 1 needs three parts and type 2 at least two.
				date = orderBean.goodsAttr.split("\\ ");
				
				if (orderBean.invoiceNo.equals(invoiceNo_1)) {
					
					bundle = new Bundle();
					// bookDetailsObj is only loaded for non-package orders, which are the only
					// ones that read it here.
					bundle.putString("ballParkId", bookDetailsObj.ballParkId);
					bundle.putString("date", new StringBuilder().append(date[0]).append(" ").append(date[1]).toString());
					bundle.putString("time", date[2]);
					bundle.putString("name", orderBean.goodsName);
					bundle.putString("myAddress", ((LaijiaoliuApp) getApplication()).myCity);

					forward(BallParkDetailsActivity.class,bundle);
				} else if (orderBean.invoiceNo.equals(invoiceNo_2)) {
					
					bundle = new Bundle();
					bundle.putString("date", new StringBuilder().append(date[0]).append(" ").append(date[1]).toString());
					// Type 2 bookings take their time from payNote instead of goodsAttr and also
					// pass the bargainId.
					bundle.putString("time", orderBean.payNote);
					bundle.putString("name", orderBean.goodsName);
					bundle.putString("ballParkId", bookDetailsObj.ballParkId);
					bundle.putString("bargainId", orderBean.bargainId);
					bundle.putString("myAddress", ((LaijiaoliuApp) getApplication()).myCity);
					
					forward(SalePriceTimeDetailsActivity.class,bundle);
				} else if (orderBean.invoiceNo.equals(invoiceNo_3)){
					
					bundle = new Bundle();
					bundle.putString("provider", orderBean.address);
					// goodsSn must be numeric here because the package screen expects an int id.
					bundle.putInt("packageId", Integer.parseInt(orderBean.goodsSn));
					
					forward(SelectionPackagesDetailsActivity.class,bundle);				
				}
				break;
			case R.id.call_ball_park_tv:
				
				// Dials whatever text the park-phone view shows, which initUI set from the loaded
				// details.
				phone(((TextView) v).getText().toString());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts the order id to the cancel endpoint with the auth token as a cookie, showing a dialog
	 * until the reply arrives.
	 */
	public void CancelOrder(int orderId){
		
		showDialog();
		
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("orderId", new StringBuilder().append(orderId).toString());

		fh.post("https://server.example/server_api/order/cancel", ajaxParams, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String content) {
					closeDialog();
					Log.e("取消订单******", "content:" + content);
					// A null body only closes the dialog, with no toast.
					if (content != null) {
						try {
							JSONObject jsonO = new JSONObject(content);
							// Only a msg of exactly "success" counts as cancelled; any other reply
							// or unparsable JSON shows the failure toast.
							if (jsonO.optString("msg").equals("success")) {
								handler.sendEmptyMessage(STSTE);
								if (LineTeachOrderActivity.lineTeachOrderActivity != null) {
									
									// Message 1 tells the order list screen, if it exists, that an
									// order changed.
									LineTeachOrderActivity.lineTeachOrderActivity.handler.sendEmptyMessage(1);
								}
								WidgetUtil.ToastMessage(BallParkOrderDetailsActivity.this, "取消订单成功!");
								
								// These static flags pass the cancelled state to
								// BookSuccessActivity.
								BookSuccessActivity.orderStatus = orderStatus_2;
								BookSuccessActivity.isCancel = true;
								
								order_status_tv.setText("已取消");
								// Setting this lets the delete action remove the order without
								// reloading its status.
								isCancelSuccess = true;
							} else {
								WidgetUtil.ToastMessage(BallParkOrderDetailsActivity.this, "取消订单失败!");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							WidgetUtil.ToastMessage(BallParkOrderDetailsActivity.this, "取消订单失败!");
						}

					}

				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// A network failure only closes the dialog and logs the error code and
					// message.
					closeDialog();
					Log.e("取消订单*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
				}
			});

	}
}
