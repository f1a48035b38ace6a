/*
 * Builds a golf-package order form from the package details passed in the intent, shows the first
 * price option as the default, lets the user change the headcount and the price option, and posts
 * the order to the server. The unit price is kept in price and multiplied by num whenever either
 * changes, and the product is shown in total_prices_tv. commint later reads the total back from
 * that label, not from the goodsAmount field. Submitting checks the arrival time and name first
 * and sends users who are not logged in to the login screen. A success reply opens the
 * booking-success screen with the parsed order and saves the phone number for the next order.
 */
package com.course.book;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.PackagePricesTypeObj;
import com.course.book.bean.SelectionPackagesDetailsObj;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.MarkPlayBean;
import com.selsator.mark.OrderBean;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.util.ToolsUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class CompleteOrderPackageActivity extends BaseActivity {
	private TextView package_type_tv;
	private TextView arrival_time_tv;
	private EditText PeopleNum_tv;
	private EditText name_et;
	private EditText phone_et;
	private EditText comment_et;
	/**
	 * Headcount. It starts at 1, the minus button never takes it below 1, and the plus button has
	 * no upper limit.
	 */
	private int num = 1;
	private String mobile;
	private TextView total_prices_tv;
	private ListView lv_package;
	private SelectionPackagesDetailsObj detailsObj;
	private Intent intent;
	private String arrival_time;
	private String PersonName;
	/**
	 * Assigned only in the plus and minus handlers. Picking another option in the popup updates
	 * the label but not this field.
	 */
	private double goodsAmount; // 总金额
	private final String Online_Pay = "1"; // 网络支付
	/**
	 * Unit price of the selected option. It is seeded from the total label in initView and
	 * replaced by item.price when a row is picked in the popup.
	 */
	private double price;

	@Override
	protected int setContentView() {
		return R.layout.complete_order_package_activity;
	}

	@Override
	public void initView() {
		intent = getIntent();
		// Requires the "SelectionPackagesDetailsObj" extra and a non-empty packagePrices list,
		// because index 0 becomes the default option.
		detailsObj = (SelectionPackagesDetailsObj) intent
				.getSerializableExtra("SelectionPackagesDetailsObj");

		setTitle(detailsObj.ballParkPackage.title);
		aQuery.id(R.id.provider_tv).text(
				"由" + intent.getStringExtra("provider") + "提供");
		PeopleNum_tv = (EditText) findViewById(R.id.PeopleNum_tv);
		name_et = aQuery.id(R.id.name_et).text("").getEditText();
		// 第一次订单，没订单电话直接取用户账号
		String tel = TextUtils.isEmpty(PreferencesUtil.getBookTel()) ? PreferencesUtil
				.getUserName() : PreferencesUtil.getBookTel();
		phone_et = aQuery.id(R.id.phone_et).text(tel).getEditText();
		comment_et = (EditText) findViewById(R.id.comment_et);
		// 设置默认套餐
		PackagePricesTypeObj packagePricesTypeObj = detailsObj.packagePrices
				.get(0);
		package_type_tv = aQuery
				.id(R.id.package_type_tv)
				.text(packagePricesTypeObj.title + "  " + getString(R.string.RMB)
						+ packagePricesTypeObj.price).clicked(click)
				.getTextView();
		arrival_time_tv = aQuery.id(R.id.arrival_time_tv).clicked(click)
				.getTextView();
		total_prices_tv = aQuery.id(R.id.total_prices_tv)
				.text(getString(R.string.RMB) + packagePricesTypeObj.price)
				.getTextView();

		// Recovers the unit price by removing the currency string from the label just set. For
		// example, the currency string followed by 880 becomes "880" and then 880.0. This works
		// because num is still 1 at this point.
		price = Double.valueOf(total_prices_tv.getText().toString()
				.replace(getString(R.string.RMB), ""));
	}

	@Override
	public void setListener() {
		aQuery.id(R.id.minus_iv).clicked(click);
		aQuery.id(R.id.add_iv).clicked(click);
		aQuery.id(R.id.ok_commit_tv).clicked(click);

	}

	/**
	 * One listener shared by the package label, the arrival label and the minus, plus and submit
	 * buttons, dispatched by view id.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.package_type_tv:
				popWin();

				break;
			case R.id.arrival_time_tv:
				ToolsUtil.showPopData(CompleteOrderPackageActivity.this,
						R.id.ll_parent, v, 20);
				// The keyboard is hidden after the date popup opens so it does not cover the
				// popup.
				CompleteOrderPackageActivity.this.hideKeyboard();
				break;
			case R.id.minus_iv:
				if (num > 1) {
					PeopleNum_tv.setText(new StringBuilder(
							String.valueOf(--num)).toString());
					// BigDecimal keeps the shown total free of binary rounding noise. For example,
					// a price of 0.1 times 3 gives 0.3, where a double multiply would give
					// 0.30000000000000004.
					goodsAmount = BigDecimal.valueOf(price)
							.multiply(BigDecimal.valueOf(num)).doubleValue();
					total_prices_tv.setText(getString(R.string.RMB)
							+ goodsAmount);
				}

				break;
			case R.id.add_iv:
				PeopleNum_tv.setText(new StringBuilder(String.valueOf(++num))
						.toString());
				goodsAmount = BigDecimal.valueOf(price)
						.multiply(BigDecimal.valueOf(num)).doubleValue();
				total_prices_tv.setText(getString(R.string.RMB) + goodsAmount);

				break;
			case R.id.ok_commit_tv:
				PersonName = name_et.getText().toString().trim();
				mobile = phone_et.getText().toString().trim();
				arrival_time = arrival_time_tv.getText().toString().trim();
				// Arrival time is checked before name. The phone number is not checked here.
				if (TextUtils.isEmpty(arrival_time)) {
					toastShort("到达时间不能为空");
					break;
				} else if (TextUtils.isEmpty(PersonName)) {
					toastShort("姓名不能为空");
					break;
				}
				// A stored id of 0 means no login. The user is sent to the login screen and
				// nothing is submitted, so they must press submit again afterwards.
				if (PreferencesUtil.getMyId() == 0) {// 未登录前往登录然后购买
					forward(LoginActivity.class);
				} else {
					commint();
				}

				break;

			default:
				break;
			}

		}
	};

	// 弹框选择套餐类型
	public void popWin() {

		View contentView = LayoutInflater.from(this).inflate(
				R.layout.popwin_selector_package_price_layout, null);

		// The true flag makes the popup focusable so its list and cancel button receive touches.
		final PopupWindow popWin = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);

		// A background drawable, even a transparent one, is what lets a PopupWindow close on an
		// outside touch or the back key.
		popWin.setBackgroundDrawable(new ColorDrawable(0x00000000));

		popWin.setAnimationStyle(R.style.commonnPopWindow);
		popWin.showAtLocation((View) findViewById(R.id.ll_parent),
				Gravity.BOTTOM, 0, 0);

		lv_package = (ListView) contentView.findViewById(R.id.lv_package);
		View view = (View) contentView.findViewById(R.id.cancle_tv);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
		lv_package
				.setAdapter(new CommonAdapter<PackagePricesTypeObj>(this,
						detailsObj.packagePrices, R.layout.tex) {

					@Override
					public void convert(ViewHolder holder,
							final PackagePricesTypeObj item) {
						// Each row shows title, currency and price. Its click listener copies the
						// option into the package label and price, then recomputes the total with
						// the current num.
						holder.setText(
								R.id.frends_count,
								item.title + getString(R.string.RMB) + "  "
										+ item.price,
								new android.view.View.OnClickListener() {

									@Override
									public void onClick(View v) {
										package_type_tv.setText(item.title
												+ getString(R.string.RMB)
												+ item.price);
										price = item.price;
										total_prices_tv.setText(getString(R.string.RMB) + BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).doubleValue());
										popWin.dismiss();

									}
								});
					}
				});

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	protected void commint() {

		// These locals shadow the num and goodsAmount fields. The headcount is re-read from the
		// EditText text and the total from the total label, so both go to the server exactly as
		// displayed.
		String num = PeopleNum_tv.getText().toString().trim();
		String mLeaveWord = comment_et.getText().toString().trim();

		// 总金额
		String goodsAmount = total_prices_tv.getText().toString()
				.replace(getString(R.string.RMB), "");
		// 提交订单api
		FinalHttp fh = new FinalHttp();
		String authToken = PreferencesUtil.getAuthToken();
		// The session cookie is built from the stored auth token so the order is tied to the
		// logged-in account.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(authToken));

		AjaxParams p = new AjaxParams();
		p.put("orderType", "3"); // 订单类型
		p.put("goodsNum", num); // 购买人数

		p.put("goodsPrice", price + "");
		// Arrival is sent as the year GolfTextUtil derives from the arrival text, then "年", the
		// arrival text and a fixed time of 09:00.
		p.put("goodsAttr", GolfTextUtil.getYear(arrival_time) + "年"
				+ arrival_time + " 09:00"); // 到达时间
		p.put("goodsName", detailsObj.ballParkPackage.title); // 商品标题
		p.put("goodsSn", detailsObj.ballParkPackage.id + ""); // 商品id
		p.put("postscript", mLeaveWord); // 留言
		p.put("consignee", PersonName); // 订单人姓名
		p.put("address", intent.getStringExtra("provider")); // 球场名称提供
		p.put("mobile", mobile); // 手机号码

		p.put("goodsAmount", goodsAmount); // 总金额
		// Order amount and goods amount are both the displayed total.
		p.put("orderAmount", goodsAmount); // 订单金额
		p.put("payType", Online_Pay); // 支付类型（网络支付）

		/** 发票信息 */
		p.put("invoiceCompany", detailsObj.ballPark.parkType); // 发票title
		p.put("invoiceNo", "3");
		p.put("foxId", detailsObj.ballParkPackage.userId + ""); // 供应商
		logE("---订单参数---p--------" + p.toString());
		fh.post("https://api.example/server_api/order/create", p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				Log.e("提交成功*******", "content:" + t);

				// A null reply does nothing: no toast and no navigation.
				if (t != null) {
					try {
						JSONObject obj = new JSONObject(t);
						MarkPlayBean markPlayBean = JSON.parseObject(
								JSON.parseObject(t).toJSONString(),
								MarkPlayBean.class);

						Log.e("markPlayBean:", "markPlayBean:"
								+ markPlayBean.msg);
						// The reply counts as successful only when errorCode is itself a JSON
						// object whose msg is "success". Only then is "data" parsed into an
						// OrderBean.
						String isSuccess = JSON.parseObject(markPlayBean.errorCode)
								.getString("msg");
						if (isSuccess.equals("success")) {
							String string = obj.optString("data");
							// 订单信息
							OrderBean orderbean = JSON.parseObject(string,
									OrderBean.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("orderbean", orderbean);
							forward(BookSuccessActivity.class, bundle);
							// The phone number is saved only after success, so initView prefills
							// it on the next order instead of the account name.
							PreferencesUtil.setBookTel(mobile);
							// The form is closed so going back does not return to an order that
							// was already submitted.
							finish();
						} else {
							toastShort("订单提交失败!");
						}
					} catch (JSONException e) {
						Log.e("解析异常*****", "e-----------:" + e);
						toastShort("订单提交失败!");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("提交失败*******", "---------errorNo----------:" + errorNo
						+ "--------strMsg-----------:" + strMsg);
				// A network or HTTP failure only logs and shows the same failure toast. The form
				// stays open for retry.
				toastShort("订单提交失败!");
			}

		});

	}
}
