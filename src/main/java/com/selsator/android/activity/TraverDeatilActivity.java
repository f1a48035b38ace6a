/*
 * Shows the details of one order. initView reads an OrderBean from the launching intent, fills the
 * labels, and sets the cancel and call buttons from orderStatus and payStatus. getJSONByVolley
 * then requests the traveler and invoice data and, unless it is already cached in preferences, the
 * customer service phone number. Both HTTP requests reach the server with the stored auth token as
 * a cookie. When a cancel succeeds, a message is sent to this activity's handler, which grays the
 * buttons. The same message goes to LineTeachOrderActivity's handler when that static instance
 * exists. getJSONByVolley reads orderBean, so it relies on initView having run first.
 */
package com.selsator.android.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.BallParkServiceObj;
import com.selsator.android.friends.bean.InvoiceBean;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.OrderBean;
import com.selsator.type.GolfTraveler;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 订单详情
 */
public class TraverDeatilActivity extends BaseActivity {

	/**
	 * Order taken from the intent extra "orderbean"; initView, getJSONByVolley and the click
	 * listener all dereference it without checking for null.
	 */
	private OrderBean orderBean;
	/**
	 * Holds the most recently inflated extra-traveler row; the loop reassigns it for each traveler
	 * after the second.
	 */
	private View infoView;
	/**
	 * Container for the third and later travelers; the more toggle shows and hides it.
	 */
	private LinearLayout traver_book_linearlayout;
	/**
	 * Filled from preferences or by parseJson; while it is still empty, the call button only shows
	 * a toast.
	 */
	private String serviceTel;
	private TextView cancel_order_tv, call_service_tv;
	/**
	 * Message code that both this handler and LineTeachOrderActivity's handler receive after a
	 * successful cancel.
	 */
	private final int STSTE = 1;
	private RelativeLayout more_RelativeLayout;
	/**
	 * Looked up only when goodsNum > 2, so it stays null otherwise; it is only touched from the
	 * more_RelativeLayout click, which is wired in that same case.
	 */
	private ImageView more_iamgeview;
	/**
	 * Toggle state for the extra-traveler list: 0 means collapsed, 1 means expanded.
	 */
	private int temp = 0;

	@Override
	protected int setContentView() {
		return R.layout.traverdeatilactivity;
	}

	@Override
	public void initView() {
		setTitle("订单详情");
		intent = getIntent();
		orderBean = (OrderBean) intent.getSerializableExtra("orderbean");
		more_RelativeLayout = (RelativeLayout) findViewById(R.id.more_RelativeLayout);

		// The layout has two fixed traveler rows, so the expand toggle is only wired for more than
		// two goods. For example, goodsNum 3 shows the toggle and goodsNum 2 hides it.
		if (orderBean.goodsNum > 2) {
			more_RelativeLayout.setOnClickListener(mClickListener);
			more_iamgeview = (ImageView) findViewById(R.id.more_iamgeview);
		} else {
			more_RelativeLayout.setVisibility(View.GONE);
		}

		aQuery.find(R.id.traver_book_title).text(orderBean.goodsName);
		aQuery.find(R.id.traver_book_prise).text(orderBean.orderAmount + "");
		// isComment 2 shows the overseas label and 3 shows the China label; any other value leaves
		// the layout's default text.
		if (orderBean.isComment == 2) {
			aQuery.find(R.id.traver_book_type).text("境外高尔夫");
		} else if (orderBean.isComment == 3) {
			aQuery.find(R.id.traver_book_type).text("中国高尔夫");
		}
		aQuery.find(R.id.traver_book_data).text(orderBean.goodsAttr);
		aQuery.find(R.id.traver_book_count).text(orderBean.goodsNum + "");
		aQuery.find(R.id.traver_book_ordersn).text(orderBean.orderSn);
		aQuery.find(R.id.traver_book_name).text(orderBean.consignee);
		aQuery.find(R.id.traver_book_phone).text(orderBean.mobile);
		if (!TextUtils.isEmpty(orderBean.payNote)) {
			// payNote is split on colons. The first part goes to traver_book_ems and the trimmed
			// second part goes to traver_book_ems_01; any further parts are ignored. For example,
			// "a:b:c" shows "a" and "b". "微信号" gets a shorter run of trailing spaces than other
			// values.
			String spStr[] = orderBean.payNote.split("\\:");
			aQuery.find(R.id.traver_book_ems).text(spStr[0]);
			if (spStr.length >= 2)
				if (!TextUtils.isEmpty(spStr[1].trim()))
					if (spStr[1].trim().equals("微信号")) {
						aQuery.find(R.id.traver_book_ems_01).text(spStr[1].trim() + "       ");
					} else {
						aQuery.find(R.id.traver_book_ems_01).text(spStr[1].trim() + "         ");
					}
		}

		cancel_order_tv = (TextView) findViewById(R.id.cancel_order_tv);
		call_service_tv = (TextView) findViewById(R.id.call_service_tv);
		// An empty or null postscript is shown as "无需求".
		aQuery.find(R.id.remark).text(TextUtils.isEmpty(orderBean.postscript) ? "无需求" : orderBean.postscript);

		// Button states: for status 1 and unpaid, both buttons work. For status 1 and paid, cancel
		// is grayed and call still works. For status 2 and unpaid, both are grayed. The status 0
		// and unpaid case is wired in the next chain. Any other combination gets no listeners
		// here.
		if (orderBean.orderStatus == 1 && orderBean.payStatus == 0) {
			cancel_order_tv.setOnClickListener(mClickListener);
			call_service_tv.setOnClickListener(mClickListener);
		} else if (orderBean.orderStatus == 1 && orderBean.payStatus != 0) {
			cancel_order_tv.setEnabled(false);
			cancel_order_tv.setClickable(false);
			cancel_order_tv.setBackgroundResource(R.drawable.focus_n_btn);
			cancel_order_tv.setTextColor(getResources().getColor(R.color.gr_color_03));
			call_service_tv.setOnClickListener(mClickListener);

		} else if (orderBean.orderStatus == 2 && orderBean.payStatus == 0) { //已无可点击按钮
			call_service_tv.setEnabled(false);
			call_service_tv.setClickable(false);
			call_service_tv.setBackgroundResource(R.drawable.focus_n_btn);
			call_service_tv.setTextColor(getResources().getColor(R.color.gr_color_03));
			cancel_order_tv.setEnabled(false);
			cancel_order_tv.setClickable(false);
			cancel_order_tv.setBackgroundResource(R.drawable.focus_n_btn);
			cancel_order_tv.setTextColor(getResources().getColor(R.color.gr_color_03));

		}
		// Status label. Status 0 with payStatus 0 also wires both buttons, so a processing order
		// can be cancelled just like one awaiting payment.
		if (orderBean.orderStatus == 1 && orderBean.payStatus == 0) {
			aQuery.find(R.id.traver_dingdan_type).text("待支付");
		} else if (orderBean.orderStatus == 1 && orderBean.payStatus != 0) {
			aQuery.find(R.id.traver_dingdan_type).text("完成预订");
		} else if (orderBean.orderStatus == 2 && orderBean.payStatus == 0) {
			aQuery.find(R.id.traver_dingdan_type).text("已取消");
		} else if (orderBean.orderStatus == 0 && orderBean.payStatus == 0) {
			aQuery.find(R.id.traver_dingdan_type).text("处理中");
			cancel_order_tv.setOnClickListener(mClickListener);
			call_service_tv.setOnClickListener(mClickListener);
		}
		traver_book_linearlayout = (LinearLayout) findViewById(R.id.traver_book_linearlayout);

		// The right title action opens ItineraryActivity and passes the order id under the key
		// "url".
		clickRight_tv("行程单", new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Bundle bundle = new Bundle();
				bundle.putInt("url", orderBean.orderId);
				forward(ItineraryActivity.class, bundle);
			}
		});
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// orderBean.address is sent as the travelerIds parameter of the traveler request.
		getTraverlerInfo(orderBean.orderId + "", orderBean.address);
		// A cached number skips the constant request entirely; otherwise the reply is read by
		// parseJson.
		if (!TextUtils.isEmpty(PreferencesUtil.getServiceTel()))
			serviceTel = PreferencesUtil.getServiceTel();
		else
			getJsonFromNetwork("http://nchat.golfapp.example/server_api/golfconst/getConstByConstKey?" + "constKey=ballParkTel");
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// The customer service phone of getConstByConstKey.
		serviceTel = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkServiceObj.class).constValue.trim();
		PreferencesUtil.setServiceTel(serviceTel);
	}

	/*
	 * 获取旅客信息 *
	 */
	private void getTraverlerInfo(String orderId, String travelerIds) {
		// The progress dialog is closed in both onSuccess and onFailure.
		showDialog();
		FinalHttp fh = new FinalHttp();
		// The session cookie is built from the stored auth token; CancelOrder sends the same
		// header.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("travelerIds", travelerIds);
		ajaxParams.put("orderId", orderId);
		fh.post("http://nchat.golfapp.example/server_api/matchtravel/getOrderTravelInfo", ajaxParams, new AjaxCallBack<String>() {

			@Override
			@SuppressLint("ResourceAsColor")
			public void onSuccess(String content) {
				closeDialog();
				Log.e("获取旅客信息******", "content:" + content);
				if (content != null && !TextUtils.isEmpty(content)) {
					int length = content.length();
					try {
						// Bodies of two characters or fewer, such as "{}" or "[]", are skipped and
						// the screen is left unchanged.
						if (length > 2) {
							JSONObject jsonObject = new JSONObject(content);
							List<InvoiceBean> invoiceBeans = new ArrayList<InvoiceBean>();
							List<GolfTraveler> inGolfTravelers = new ArrayList<GolfTraveler>();
							// An invoice array with at least one element shows "是"; a missing or
							// empty array shows "否".
							invoiceBeans = JSON.parseArray(jsonObject.optString("invoice"), InvoiceBean.class);
							if (invoiceBeans != null && invoiceBeans.size() > 0) {
								aQuery.find(R.id.invoice_true).text("是");
							} else {
								aQuery.find(R.id.invoice_true).text("否");
							}
							inGolfTravelers = JSON.parseArray(jsonObject.optString("travelers"), GolfTraveler.class);

							// With no travelers the method returns, and the traveler rows keep
							// their layout defaults.
							if (inGolfTravelers == null || inGolfTravelers.isEmpty())
								return;
							// The list is non-empty at this point, so this branch handles exactly
							// one traveler: row one is filled and row two is hidden.
							if (inGolfTravelers.size() < 2) {
								if (inGolfTravelers.size() <= 1) {
									// The name is given name, two spaces, then the uppercased
									// preName and sufName joined together. For example, "张三",
									// "zhang", "san" gives "张三  ZHANGSAN".
									aQuery.find(R.id.travel_baookinfo_name_01).text(
											inGolfTravelers.get(0).getName() + "  " + inGolfTravelers.get(0).getPreName().toUpperCase()
													+ inGolfTravelers.get(0).getSufName().toUpperCase());
									// Credential codes "1" to "5" pick the label for the ID
									// number; any other code leaves the line's previous text.
									if (inGolfTravelers.get(0).getCredentials().equals("1")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text(
												"身份证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("2")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("护照号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("3")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("军人证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("4")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("港澳通行证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("5")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("台胞证号:" + inGolfTravelers.get(0).getCredentialsNum());
									}

									aQuery.find(R.id.travel_baookinfo_name_02).visibility(View.GONE);
									aQuery.find(R.id.travel_baookinfo_passport_02).visibility(View.GONE);
								} else {
									aQuery.find(R.id.travel_baookinfo_name_01).text(
											inGolfTravelers.get(0).getName() + "  " + inGolfTravelers.get(0).getPreName().toUpperCase()
													+ inGolfTravelers.get(0).getSufName().toUpperCase());
									if (inGolfTravelers.get(0).getCredentials().equals("1")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text(
												"身份证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("2")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("护照号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("3")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("军人证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("4")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("港澳通行证号:" + inGolfTravelers.get(0).getCredentialsNum());
									} else if (inGolfTravelers.get(0).getCredentials().equals("5")) {
										aQuery.find(R.id.travel_baookinfo_passport_01).text("台胞证号:" + inGolfTravelers.get(0).getCredentialsNum());
									}
									aQuery.find(R.id.travel_baookinfo_name_02).text(
											inGolfTravelers.get(1).getName() + "  " + inGolfTravelers.get(1).getPreName().toUpperCase()
													+ inGolfTravelers.get(1).getSufName().toUpperCase());
									if (inGolfTravelers.get(1).getCredentials().equals("1")) {
										aQuery.find(R.id.travel_baookinfo_passport_02).text(
												"身份证号:" + inGolfTravelers.get(1).getCredentialsNum());
									} else if (inGolfTravelers.get(1).getCredentials().equals("2")) {
										aQuery.find(R.id.travel_baookinfo_passport_02).text("护照号:" + inGolfTravelers.get(1).getCredentialsNum());
									} else if (inGolfTravelers.get(1).getCredentials().equals("3")) {
										aQuery.find(R.id.travel_baookinfo_passport_02).text("军人证号:" + inGolfTravelers.get(1).getCredentialsNum());
									} else if (inGolfTravelers.get(1).getCredentials().equals("4")) {
										aQuery.find(R.id.travel_baookinfo_passport_02).text("港澳通行证号:" + inGolfTravelers.get(1).getCredentialsNum());
									} else if (inGolfTravelers.get(1).getCredentials().equals("5")) {
										aQuery.find(R.id.travel_baookinfo_passport_02).text("台胞证号:" + inGolfTravelers.get(1).getCredentialsNum());
									}
								}

							} else {
								// Two or more travelers: the first two fill the fixed rows and the
								// rest are inflated below.
								aQuery.find(R.id.travel_baookinfo_name_01).text(
										inGolfTravelers.get(0).getName() + "  " + inGolfTravelers.get(0).getPreName().toUpperCase()
												+ inGolfTravelers.get(0).getSufName().toUpperCase());
								if (inGolfTravelers.get(0).getCredentials().equals("1")) {
									aQuery.find(R.id.travel_baookinfo_passport_01).text("身份证号:" + inGolfTravelers.get(0).getCredentialsNum());
								} else if (inGolfTravelers.get(0).getCredentials().equals("2")) {
									aQuery.find(R.id.travel_baookinfo_passport_01).text("护照号:" + inGolfTravelers.get(0).getCredentialsNum());
								} else if (inGolfTravelers.get(0).getCredentials().equals("3")) {
									aQuery.find(R.id.travel_baookinfo_passport_01).text("军人证号:" + inGolfTravelers.get(0).getCredentialsNum());
								} else if (inGolfTravelers.get(0).getCredentials().equals("4")) {
									aQuery.find(R.id.travel_baookinfo_passport_01).text("港澳通行证号:" + inGolfTravelers.get(0).getCredentialsNum());
								} else if (inGolfTravelers.get(0).getCredentials().equals("5")) {
									aQuery.find(R.id.travel_baookinfo_passport_01).text("台胞证号:" + inGolfTravelers.get(0).getCredentialsNum());
								}
								aQuery.find(R.id.travel_baookinfo_name_02).text(
										inGolfTravelers.get(1).getName() + "  " + inGolfTravelers.get(1).getPreName().toUpperCase()
												+ inGolfTravelers.get(1).getSufName().toUpperCase());
								if (inGolfTravelers.get(1).getCredentials().equals("1")) {
									aQuery.find(R.id.travel_baookinfo_passport_02).text("身份证号:" + inGolfTravelers.get(1).getCredentialsNum());
								} else if (inGolfTravelers.get(1).getCredentials().equals("2")) {
									aQuery.find(R.id.travel_baookinfo_passport_02).text("护照号:" + inGolfTravelers.get(1).getCredentialsNum());
								} else if (inGolfTravelers.get(1).getCredentials().equals("3")) {
									aQuery.find(R.id.travel_baookinfo_passport_02).text("军人证号:" + inGolfTravelers.get(1).getCredentialsNum());
								} else if (inGolfTravelers.get(1).getCredentials().equals("4")) {
									aQuery.find(R.id.travel_baookinfo_passport_02).text("港澳通行证号:" + inGolfTravelers.get(1).getCredentialsNum());
								} else if (inGolfTravelers.get(1).getCredentials().equals("5")) {
									aQuery.find(R.id.travel_baookinfo_passport_02).text("台胞证号:" + inGolfTravelers.get(1).getCredentialsNum());
								}

								// Each traveler from index 2 onward inflates one travel_listinfo
								// row into traver_book_linearlayout. For example, four travelers
								// add two rows, which the more toggle then shows or hides.
								for (int i = 2; i < inGolfTravelers.size(); i++) {
									infoView = getLayoutInflater().inflate(R.layout.travel_listinfo, null);
									traver_book_linearlayout.addView(infoView);
									TextView textView1 = (TextView) infoView.findViewById(R.id.travel_listinfo_name);
									textView1.setText(inGolfTravelers.get(i).getName() + "  "
											+ inGolfTravelers.get(i).getPreName().toUpperCase() + inGolfTravelers.get(i).getSufName().toUpperCase());
									TextView textView2 = (TextView) infoView.findViewById(R.id.travel_listinfo_passport);
									if (inGolfTravelers.get(i).getCredentials().equals("1")) {
										textView2.setText("身份证号:" + inGolfTravelers.get(i).getCredentialsNum());
									} else if (inGolfTravelers.get(i).getCredentials().equals("2")) {
										textView2.setText("护照号:" + inGolfTravelers.get(i).getCredentialsNum());
									} else if (inGolfTravelers.get(i).getCredentials().equals("3")) {
										textView2.setText("军人证号:" + inGolfTravelers.get(i).getCredentialsNum());
									} else if (inGolfTravelers.get(i).getCredentials().equals("4")) {
										textView2.setText("港澳通行证号:" + inGolfTravelers.get(i).getCredentialsNum());
									} else if (inGolfTravelers.get(i).getCredentials().equals("5")) {
										textView2.setText("台胞证号:" + inGolfTravelers.get(i).getCredentialsNum());
									}

								}

							}
						}
					} catch (JSONException e) {
						// Only a body that new JSONObject cannot parse lands here; it is printed
						// and the UI is left as is.
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure, only the dialog is closed; no message is shown and the fields keep
				// their defaults.
				closeDialog();
			}
		});
	}

	/**
	 * Posts the order id to the cancel endpoint. The buttons are grayed only after the server
	 * confirms.
	 */
	public void CancelOrder(int orderId) {
		showDialog();
		FinalHttp fh = new FinalHttp();

		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("orderId", orderId + "");
		fh.post("http://nchat.golfapp.example/server_api/order/cancel", ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String content) {
				closeDialog();
				Log.e("取消订单******", "content:" + content);
				// A null body is ignored; any non-null body must parse as JSON for the msg check.
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						// Only a "msg" field exactly equal to "success" counts as cancelled. Any
						// other value, or a missing field, shows the failure toast.
						if (jsonObject.optString("msg").equals("success")) {
							handler.sendEmptyMessage(STSTE);
							if (LineTeachOrderActivity.lineTeachOrderActivity != null) {

								// Sends the same code so that activity can refresh; this is
								// skipped when its static instance is null.
								LineTeachOrderActivity.lineTeachOrderActivity.handler.sendEmptyMessage(STSTE);
							}
							WidgetUtil.ToastMessage(TraverDeatilActivity.this, "取消订单成功!");

						} else {
							WidgetUtil.ToastMessage(TraverDeatilActivity.this, "取消订单失败!");
						}

					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeDialog();
				// Failures are only logged, and the buttons stay active so the user can retry.
				Log.e("取消订单*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
			}
		});
	}

	private OnClickListener mClickListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// One listener serves the cancel button, the call button and the more toggle,
			// dispatching on the view id.
			switch (arg0.getId()) {
			case R.id.cancel_order_tv:
				CancelOrder(orderBean.orderId);
				break;
			case R.id.call_service_tv:
				// serviceTel is still empty if the constant request has not returned or failed, so
				// the call is refused with a toast.
				if (!TextUtils.isEmpty(serviceTel)) {
					phone(serviceTel);
				} else {
					toastShort("客服电话未获取");
				}
				break;
			case R.id.more_RelativeLayout:
				// Flips between expanded (up icon, list visible, temp 1) and collapsed (down icon,
				// list gone, temp 0).
				if (temp == 0) {
					more_iamgeview.setImageResource(R.drawable.iconup);
					traver_book_linearlayout.setVisibility(View.VISIBLE);
					temp = 1;
				} else {
					more_iamgeview.setImageResource(R.drawable.icondown);
					traver_book_linearlayout.setVisibility(View.GONE);
					temp = 0;
				}

				break;

			default:
				break;
			}

		}
	};

	// 订单取消后置灰按钮
	public Handler handler = new Handler() {
		// Only code 1 is handled. It disables both buttons and applies focus_n_btn with
		// gr_color_03, the same look initView gives a cancelled order. The Handler is created
		// during activity construction, so its messages run on the main thread where the views may
		// be changed.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case STSTE:
				cancel_order_tv.setEnabled(false);
				cancel_order_tv.setClickable(false);
				cancel_order_tv.setBackgroundResource(R.drawable.focus_n_btn);
				cancel_order_tv.setTextColor(getResources().getColor(R.color.gr_color_03));
				call_service_tv.setEnabled(false);
				call_service_tv.setClickable(false);
				call_service_tv.setBackgroundResource(R.drawable.focus_n_btn);
				call_service_tv.setTextColor(getResources().getColor(R.color.gr_color_03));
				break;

			default:
				break;
			}
		};
	};
}
