/*
 * Course booking screen that shows the chosen video course and its price. It lets the user step a
 * quantity between 1 and 50 while a running total is kept in a text view, then posts an order with
 * the contact name and phone. The course comes from the VIDEO intent extra and the level label
 * from the INT extra. When the reply's errorCode msg is "success", it opens PayActivity with the
 * parsed order, finishes, and saves the phone to prefill the next booking. Count and commint both
 * read the total back from the displayed text rather than from a field.
 */
package com.selsator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.course.book.PayActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.mark.MarkPlayBean;
import com.selsator.mark.OrderBean;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//预约课程的页面    初学入门     下场教学    提升进阶
public class BespokeActivity extends com.selsator.home.BaseActivity {

	public PopupWindow popWin;
	private EditText counEditText, name_et, phone_et;
	private String mobile, PersonName;
	/**
	 * Starts at 1 to match the initial total of one unit price set in initView; changed only by
	 * Count.
	 */
	private int count = 1;
	private TextView allmoneyTextView;
	private VideoBean videoBean;
	private String titleString;
	private String ty;
	/**
	 * Scratch value recomputed from the displayed total on each Count call.
	 */
	private double ALLmoney = 0;

	/**
	 * INT extra values that select the level label in initView.
	 */
	private final String INT_01 = "14";
	private final String INT_02 = "15";
	private final String INT_03 = "16";

	@Override
	protected int setContentView() {
		return R.layout.activity_bespoke;
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void initView() {
		setTitle(R.string.selsator_teaching_book);
		// Both extras are required: ty.equals throws on a missing INT, and videoBean fields are
		// read below. Values other than 14, 15 and 16 leave titleString null, which is then sent
		// as goodsAttr.
		videoBean = (VideoBean) getIntent().getSerializableExtra("VIDEO");
		ty = getIntent().getStringExtra("INT");
		if (ty.equals(INT_01)) {
			titleString = "初学入门";
		} else if (ty.equals(INT_02)) {
			titleString = "提升进阶";
		} else if (ty.equals(INT_03)) {
			titleString = "下场教学";
		}
		aQuery.id(R.id.golf_book_title).text(videoBean.title);
		aQuery.id(R.id.golf_book_money).text(getString(R.string.selsator_money) + videoBean.price);
		// The total text starts as one unit price after the selsator_money prefix; Count and
		// commint parse it back by dropping the first character, so that prefix must be exactly
		// one character long.
		allmoneyTextView = aQuery.id(R.id.golf_all_money).text(getString(R.string.selsator_money) + videoBean.price).getTextView();
		counEditText=(EditText) findViewById(R.id.book_edittex_count);
		name_et = aQuery.id(R.id.golf_book_use).text("").getEditText();
		name_et.setSelection(name_et.getText().length()); 
		// Prefills the phone with the number saved after the last successful booking, falling back
		// to the stored user name.
		phone_et = aQuery.id(R.id.golf_book_phone).text(!TextUtils.isEmpty(PreferencesUtil.getBookTel()) ? PreferencesUtil.getBookTel() : PreferencesUtil.getUserName()).getEditText();
		phone_et.setSelection(phone_et.getText().length()); 
	}

	@Override
	public void setListener() {
		findViewById(R.id.book_jian).setOnClickListener(mClickListener);
		findViewById(R.id.book_jia).setOnClickListener(mClickListener);
		findViewById(R.id.buy_tv).setOnClickListener(mClickListener);

		// Uses phone_et, so initView must have run before setListener; the keyboard's Done action
		// submits just like the buy button.
		phone_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					commint();
					hideKeyboard();
					return true;
				}

				return false;
			}
		});
	
	}

	private void commint() {
		mobile = phone_et.getText().toString().trim();
		PersonName = name_et.getText().toString().trim();

		// StringBuilder.append turns each bean field into text; the price is parsed to a double
		// and appended again later, so a price of 100 is sent as 100.0.
		String MC = new StringBuilder().append(videoBean.title).toString();
		String ID = new StringBuilder().append(videoBean.id).toString();
		double JG = Double.valueOf(new StringBuilder().append(videoBean.price).toString());
		String TP = videoBean.introduce;
		// Quantity is taken from the text box, which Count keeps in step with count; a non-numeric
		// value makes Integer.valueOf throw.
		Integer SL = Integer.valueOf(counEditText.getText().toString().trim());
		String MS = titleString;
		Integer TYPE = 2;
		Integer SW = 0;
		// Drops the one-character prefix from the displayed total; the remaining number, e.g.
		// 300.0, is sent as both orderAmount and goodsAmount.
		String zjeString = allmoneyTextView.getText().toString().trim().substring(1, allmoneyTextView.getText().toString().trim().length());
		double ZJE = Double.valueOf(zjeString);

		// Phone is checked before name, so with both empty only the phone prompt appears; all
		// values above are parsed first, so a bad quantity or total throws even when the fields
		// are blank.
		if(mobile != null && mobile != "" && !mobile.equals("")){
		if(PersonName != null && PersonName != "" && !PersonName.equals("")){
		showDialog();
		FinalHttp fh = new FinalHttp();
		AjaxParams ajaxParams = new AjaxParams();
		// Orders are sent with the stored auth token as a Cookie header.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		
		ajaxParams.put("payType", "1");
		ajaxParams.put("consignee", PersonName);
		ajaxParams.put("mobile", mobile);
		ajaxParams.put("goodsName", MC);
		ajaxParams.put("goodsSn", ID);
		ajaxParams.put("goodsPrice", new StringBuilder().append(JG).toString());
		ajaxParams.put("goodsImage", TP);
		ajaxParams.put("goodsNum", new StringBuilder().append(SL).toString());
		ajaxParams.put("goodsAttr", MS);
		ajaxParams.put("orderType", new StringBuilder().append(TYPE).toString());
		ajaxParams.put("isReal", new StringBuilder().append(SW).toString());
		ajaxParams.put("orderAmount", new StringBuilder().append(ZJE).toString());
		ajaxParams.put("goodsAmount", new StringBuilder().append(ZJE).toString());
		ajaxParams.put("foxId", new StringBuilder().append(videoBean.userId).toString());

		fh.post("http://orders.example/server_api/order/create",ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("订单提交失败****", "errorNo:" + errorNo + "strMsg:" + strMsg);
				closeDialog();
				WidgetUtil.ToastMessage(BespokeActivity.this, "订单提交失败!!");
			}

			@Override
			public void onSuccess(String content) {
				// Closed first, so every outcome dismisses the dialog, including a body that fails
				// to parse.
				closeDialog();
				Log.e("提交成功*******", "content:" + content);
				if (content != null) {
                     JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(content);
						// errorCode holds an object whose msg decides the result; only the exact
						// string success counts, and anything else shows the failure toast.
						MarkPlayBean markPlayBean = JSON.parseObject(jsonObject.optString("errorCode"),MarkPlayBean.class);
						Log.e("markPlayBean:", "markPlayBean:" + markPlayBean.msg);
						if (markPlayBean.msg.equals("success")) {
                               OrderBean orderBean = JSON.parseObject(jsonObject.optString("data"),OrderBean.class);
                               WidgetUtil.ToastMessage(BespokeActivity.this, "订单提交成功!");
                               Intent intent = new Intent(BespokeActivity.this,PayActivity.class);
                               intent.putExtra("orderbean", orderBean);
                               startActivity(intent);
                               // finish does not stop this callback, so the phone is still saved
                               // for prefilling the next booking.
                               finish();
                               PreferencesUtil.setBookTel(mobile);
						}else{
							WidgetUtil.ToastMessage(BespokeActivity.this, "订单提交失败!");
						}
					} catch (JSONException e1) {
						Log.e("解析异常*****", "e:" + e1);
						e1.printStackTrace();
					}
				}
			}
		});
	}else {
		Toast.makeText(BespokeActivity.this, "请填写您的姓名!", Toast.LENGTH_LONG).show();
		}
	}else{
		Toast.makeText(BespokeActivity.this, "请填写您的电话号码!", Toast.LENGTH_LONG).show();
	 }
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.book_jia:
				Count(true);
				break;

			case R.id.book_jian:
				Count(false);
				break;
				
			case R.id.buy_tv:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				commint();
				break;
			}
		}
	};

	

	/**
	 * Steps the quantity by one and moves the total by one unit price, keeping count within 1 to
	 * 50. With price 100: at count 50 an increase gives 51, then count returns to 50 and the total
	 * is left unchanged; at count 1 a decrease gives 0, then count becomes 1 and the total resets
	 * to 100.0.
	 */
	private void Count(Boolean isAdd) {
		if (count >= 0 && count < 1000) {
			// Reads the running total back from the display instead of computing count times
			// price.
			ALLmoney = Double.valueOf(allmoneyTextView.getText().toString().trim().
				substring(1, allmoneyTextView.getText().toString().trim().length()));

			if (isAdd) {
				count++;
				ALLmoney = ALLmoney + Double.valueOf(videoBean.price);
				if (count > 50) {
					count = 50;
					ALLmoney = ALLmoney - Double.valueOf(videoBean.price);
				}
			} else {
				count--;
				ALLmoney = ALLmoney - Double.valueOf(videoBean.price);
				if (count < 1) {
					count = 1;
					ALLmoney = Double.valueOf(videoBean.price);
				}
			}
			// Writes both values back so the text box and the total stay in step for commint.
			counEditText.setText(new StringBuilder().append(count).toString());
			allmoneyTextView.setText(getResources().getString(R.string.selsator_money) + ALLmoney);
		}
	}

}
