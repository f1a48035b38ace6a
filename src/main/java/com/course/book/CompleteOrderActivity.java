/*
 * Collects the booking details for one course price entry and posts an order-creation request.
 * initView reads the course, price entry, date, time range, receipt type and unit price from the
 * Intent. One shared click listener changes the head count and total, opens a person picker, calls
 * the service line, and submits. Submitting checks the name and phone and requires a non-zero user
 * id before commint runs. commint sends the form with an auth cookie; on a success reply, a
 * dialog's confirm button opens BookSuccessActivity with the returned order, saves the phone and
 * closes this screen.
 */
package com.course.book;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.BallParkDetailsData;
import com.course.book.bean.BallParkObj;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.UserOrderActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.MarkPlayBean;
import com.selsator.mark.OrderBean;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

/**
 * 立即预订，填写订单界面
 */
public class CompleteOrderActivity extends BaseActivity {
	public static final int _1 = 1;
	private String agentName;// 代理
	private String TimeRange;// 订单时间段
	private String date;// 订单日期
	private String PersonName;
	private String mobile;// 电话
	private EditText PeopleNum_tv;// 预订数量
	private EditText name_et;// 预订人姓名
	private EditText comment_et;// 备注
	private EditText phone_et;// 预订人电话
	private TextView total_prices_tv;//总价
	private BallParkObj ballParkObj;// 球场
	private BallParkDetailsData ballParkDetailsData;// 球场详细

	/**
	 * The submitted count is read back from PeopleNum_tv, which the minus and add buttons keep
	 * equal to this value.
	 */
	private int num = 1;// 人数
	private Intent intent;
	public ImageView imageView;
	/**
	 * Matches the person picker's result in onActivityResult.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 2;
	/**
	 * Sent unchanged as invoiceCompany when the order is created.
	 */
	private String parkType;// 收据类型

	@Override
	protected int setContentView() {
		return R.layout.z_complete_order_activity;
	}

	@Override
	public void initView() {
		setTitle("填写订单");
		intent = getIntent();
		parkType = intent.getStringExtra("parkType");
		date = intent.getStringExtra("date");
		Log.e("传递过来的年分*****","date:"+date);
		TimeRange = intent.getStringExtra("TimeRange");
		ballParkObj = (BallParkObj) intent.getSerializableExtra("ballParkObj");
		ballParkDetailsData = (BallParkDetailsData) intent.getSerializableExtra("BallParkDetailsData");
		// Requires the BallParkDetailsData extra to carry an agent; its name is later sent as the
		// order address.
		agentName = ballParkDetailsData.ballParkAgent.agentName;
		aQuery.id(R.id.provider_tv).text(ballParkObj.parkName + "\n" + date);

		// The same payType is sent with the order and chooses the reminder text in the success
		// dialog.
		if (ballParkDetailsData.ballParkPrice.payType == 1) {
			aQuery.id(R.id.payment_type_tv).text(R.string.online_booking);
			aQuery.id(R.id.Pay_reminder_tv).text(R.string.online_Pay_reminder);
		} else {
			aQuery.id(R.id.payment_type_tv).text(R.string.Stadium_now_pay);
			aQuery.id(R.id.Pay_reminder_tv).text(R.string.local_Pay_reminder);
		}
		
		
		PeopleNum_tv = (EditText) findViewById(R.id.PeopleNum_tv);
		name_et = aQuery.id(R.id.name_et).text("").getEditText();
		// Prefers the phone saved after the last successful order, falling back to the stored user
		// name.
		phone_et = aQuery.id(R.id.phone_et).text(!TextUtils.isEmpty(PreferencesUtil.getBookTel()) ? PreferencesUtil.getBookTel():PreferencesUtil.getUserName()).getEditText();

		comment_et = (EditText) findViewById(R.id.comment_et);
		total_prices_tv = aQuery.id(R.id.total_prices_tv).text(intent.getStringExtra("price")).getTextView();
		// Strips the RMB string from the "price" extra to get the unit price; the price comes from
		// the "price" extra in the Intent, and if the rest is not numeric, Double.valueOf throws.
		price = Double.valueOf(total_prices_tv.getText().toString().replace(getString(R.string.RMB), ""));
		imageView = (ImageView) findViewById(R.id.right_image);
		imageView.setOnClickListener(click);

	}

	@Override
	public void setListener() {
		aQuery.id(R.id.minus_iv).clicked(click);
		aQuery.id(R.id.add_iv).clicked(click);
		aQuery.id(R.id.ok_tv).clicked(click);
		clickRight_iv(R.drawable.phone_book, click);

	}

	/**
	 * price is the unit price per person; goodsAmount is price times the head count.
	 */
	private double price, goodsAmount;
	/**
	 * 人数加减、选择预订人、电话和提交按钮的点击事件
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.right_image:
				// A user id of 0 sends the user to log in instead of opening the picker.
				if (PreferencesUtil.getMyId() == 0) {
					Intent i = new Intent(CompleteOrderActivity.this, LoginActivity.class);
					startActivity(i);
				} else {
					// Cleared first so the name field only holds what the picker returns.
					name_et.setText("");
					Intent intent = new Intent(CompleteOrderActivity.this, UserOrderActivity.class);
					startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				}
				break;
			case R.id.minus_iv:
				// Keeps the head count at least 1; there is no upper limit on adding.
				if (num > 1) {
					PeopleNum_tv.setText(String.valueOf(--num));
					// BigDecimal avoids double rounding: 0.1 times 3 gives 0.3 here, whereas a
					// plain double multiply gives 0.30000000000000004.
					goodsAmount = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).doubleValue();
					total_prices_tv.setText(String.valueOf(getString(R.string.RMB)) + goodsAmount);
				}
				break;
			case R.id.add_iv:
					PeopleNum_tv.setText(String.valueOf(++num));
					goodsAmount = BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(num)).doubleValue();
					total_prices_tv.setText(String.valueOf(getString(R.string.RMB)) + goodsAmount);
				break;
			case R.id.titleRight_iv:
				phone(PreferencesUtil.getServiceTel());
				break;
			case R.id.ok_tv:
				PersonName = name_et.getText().toString().trim();
				mobile = phone_et.getText().toString().trim();
				// Name is checked before phone; each break leaves the switch without submitting.
				if (TextUtils.isEmpty(PersonName)) {
					toastShort("姓名不能为空");
					break;
				}
				if (TextUtils.isEmpty(mobile)) {
					toastShort("请填写手机号码");
					break;
				}
				// A user who is not logged in goes to the login screen, and the order is not sent
				// until they tap again.
				if (PreferencesUtil.getMyId() == 0) {
					forward(LoginActivity.class);
				} else {
					commint();
				}
				break;
			}
		}
	};

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	private void commint() {
		// The progress dialog is closed in both callbacks below.
		showDialog();
		String Count = PeopleNum_tv.getText().toString().trim();
		String comment = comment_et.getText().toString().trim();
		// The displayed total, minus the RMB string, is sent as both goodsAmount and orderAmount.
		String goodsAmount = total_prices_tv.getText().toString().replace(getString(R.string.RMB), "");

		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		AjaxParams p = new AjaxParams();
		p.put("orderType", "3");
		// This is the unit price, not the total.
		p.put("goodsPrice", price+"");
		p.put("goodsAttr", date);
		p.put("goodsName", ballParkObj.parkName);// 球场名字
		p.put("goodsSn",
				ballParkDetailsData.ballParkPrice.id + "");// 价格条目的id
		p.put("postscript", comment);
		p.put("goodsNum", Count);
		p.put("consignee", PersonName);

		p.put("address", agentName);
		p.put("mobile", mobile);
		p.put("goodsAmount", goodsAmount);
		p.put("orderAmount", goodsAmount);
		p.put("payType", ballParkDetailsData.ballParkPrice.payType + "");
		p.put("invoiceCompany", parkType);
		// The invoiceNo field carries whichever source code the previous screen passed.
		p.put("invoiceNo", intent.getStringExtra("fromWhichActivity")); // 上个界面传递过来的

		// Source "2" sends the agent's user id and the bargain id; any other source sends the
		// price entry's user id.
		if ("2".equals(intent.getStringExtra("fromWhichActivity"))) {
			p.put("foxId", ballParkDetailsData.ballParkAgent.userId + "");
			p.put("bargainId", ballParkDetailsData.ballParkBargain.id + "");
		} else {
			p.put("foxId", ballParkDetailsData.ballParkPrice.userId +"");
		}

		p.put("payNote", TimeRange);
		logE("---订单参数---p--------" + p.toString());
		fh.post("https://server.example/server_api/order/create", p, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String response) {
				Log.e("提交成功*******", "content:" + response);
				closeDialog();

				// A null reply closes the dialog and shows nothing else.
				if (response != null) {
					try {
						JSONObject jsonObject = new JSONObject(response);

						MarkPlayBean markPlayBean = JSON.parseObject(JSON.parseObject(response).toJSONString(),
								MarkPlayBean.class);
						// Success requires errorCode to be a JSON string whose "msg" equals
						// "success"; anything else shows the failure toast.
						if (!TextUtils.isEmpty(markPlayBean.errorCode)
								&& JSON.parseObject(markPlayBean.errorCode).getString("msg").equals("success")) {
							// The created order is parsed from the reply's "data" field.
							final OrderBean orderBean = JSON.parseObject(jsonObject.optString("data"), OrderBean.class);
							
							new AlertDialog.Builder(CompleteOrderActivity.this)
									.setTitle("提示")
									.setMessage(
											getResources().getString(ballParkDetailsData.ballParkPrice.payType == 1 ? R.string.online_Pay_reminder : R.string.local_Pay_reminder))
									.setNegativeButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface arg0, int arg1) {
													Bundle bundle = new Bundle();
													bundle.putSerializable("orderbean", orderBean);
													// Passed under "orderbean", the key that
													// BookSuccessActivity reads.
													forward(BookSuccessActivity.class, bundle);
													// The phone is saved only after the user confirms,
													// so initView offers it for the next booking.
													PreferencesUtil.setBookTel(mobile);
													finish();
												}
											}).create().show();
						} else {
							WidgetUtil.ToastMessage(CompleteOrderActivity.this, "订单提交失败!");
						}
					} catch (JSONException e) {
						Log.e("解析异常*****", "e:" + e);
						e.printStackTrace();
						WidgetUtil.ToastMessage(CompleteOrderActivity.this, "订单提交失败!");
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network or server failure, the dialog is closed and a failure toast is
				// shown; nothing is retried.
				closeDialog();
				Log.e("提交失败*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
				WidgetUtil.ToastMessage(CompleteOrderActivity.this, "订单提交失败!!");
			}
		});
	}

	public String bString;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both the result code and the request code must match, and the picked name comes from the
		// "user" extra.
		if (resultCode == RESULT_OK && REQUEST_CODE_SELECT_CITY == requestCode) {
			if (data != null) {
				bString = data.getExtras().getString("user");
				name_et.setText(bString);
			}
		}
	}
}
