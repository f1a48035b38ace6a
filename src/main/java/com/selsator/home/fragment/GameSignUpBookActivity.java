/*
 * Collects a match sign-up form and submits it as an order. The caller's Intent extras supply the
 * match name, id, price, start time, city and user id, and the screen shows them read-only. The
 * user types a name and phone, picks sex from a dialog and a city from SelectCityActivity (the
 * result comes back through onActivityResult), and can toggle a payment flag. The submit button
 * runs getInfo, which checks the four fields in order and passes them to commint. commint posts
 * the order with the stored auth cookie; if the reply's message is "success", it notifies the
 * sign-up list's handler and opens the order list.
 */
package com.selsator.home.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.selsator.android.activity.LineTeachOrderActivity;
import com.selsator.android.activity.SelectCityActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.MarkPlayBean;
import com.selsator.type.BasicInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报名提交页面
 */
public class GameSignUpBookActivity extends BaseActivity  {
	/**
	 * Request code for the city picker; onActivityResult only acts on results carrying this code.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	/**
	 * Set only from the city picker's result; it stays 0 until a city has been chosen.
	 */
	private int cityCode;
	private String EndTime;

	private String FirstTime;

	private String City;

	private String prise;

	private String titleName;

	private TextView traver_book_title;

	private TextView traver_book_prise;

	private TextView traver_book_type;

	private TextView traver_book_data;

	private EditText traver_book_name;

	private EditText traver_book_phone;

	private EditText traver_book_em;

	private EditText traver_book_city;

	private String gameingId;

	private BasicInfo basicInfo;

	private String useid;

	private RelativeLayout zhufuRelativeLayout;

	private ImageView play_zhufubao_right;
	//是否支持淘金码1：支持0：不支持
	private int temp = 1;
	/**
	 * Flipped together with temp by the toggle; commint sends this field, not temp, as payType.
	 */
	private int playType = 1;

	private Button subbutton;

	@Override
	protected int setContentView() {
		// Holds the last picked city code between launching the picker and receiving its result,
		// so the picker can be reopened on the previous choice.
		basicInfo = new BasicInfo();
		return R.layout.bamesignupbookactivity;
	}

	@Override
	public void initView() {

		// A missing extra comes back as null; the read-only views then show nothing, and commint
		// still places those values in the request.
		Intent intent = getIntent();
		titleName = intent.getStringExtra("titleName");
		gameingId = intent.getStringExtra("gameingId");
		prise = intent.getStringExtra("prise");
		FirstTime = intent.getStringExtra("FirstTime");
		EndTime = intent.getStringExtra("EndTime");
		City = intent.getStringExtra("City");
		useid = intent.getStringExtra("useid");
		setTitle("我要报名");
		traver_book_title = (TextView) findViewById(R.id.traver_book_title);
		traver_book_title.setText(titleName);
		traver_book_prise = (TextView) findViewById(R.id.traver_book_prise);
		traver_book_prise.setText(prise);
		traver_book_type = (TextView) findViewById(R.id.traver_book_type);
		traver_book_type.setText(City);
		traver_book_data = (TextView) findViewById(R.id.traver_book_data);
		traver_book_data.setText(FirstTime);
		traver_book_name = (EditText) findViewById(R.id.traver_book_name);
		traver_book_phone = (EditText) findViewById(R.id.traver_book_phone);
		traver_book_em = (EditText) findViewById(R.id.traver_book_em);
		// The sex and city fields are EditTexts, but they are filled by these click handlers
		// rather than by typing.
		traver_book_em.setOnClickListener(mClickListener);
		traver_book_city = (EditText) findViewById(R.id.traver_book_city);
		traver_book_city.setOnClickListener(mClickListener);
		zhufuRelativeLayout = (RelativeLayout) findViewById(R.id.zhufu_rel_01);
		zhufuRelativeLayout.setOnClickListener(mClickListener);
		play_zhufubao_right = (ImageView) findViewById(R.id.play_zhufubao_right);
		subbutton = (Button) findViewById(R.id.buy_sub);
		subbutton.setOnClickListener(mClickListener);
	}
	

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.traver_book_em: // 性别选择
				GolfTextUtil.Dilog(GameSignUpBookActivity.this,
						R.string.upload_sex, R.array.sex, traver_book_em, "");
				break;

			case R.id.traver_book_city:

				Intent i = new Intent(GameSignUpBookActivity.this,
						SelectCityActivity.class);
				// Sends the last picked code, so reopening the picker starts from the earlier
				// choice.
				i.putExtra("city_code",
						((basicInfo != null) ? basicInfo.getCityCode() : 0));
				startActivityForResult(i, REQUEST_CODE_SELECT_CITY);
				break;
			case R.id.zhufu_rel_01:
				// Each tap flips both flags and the icon: from 1, a tap shows the unchecked image
				// and sets both to 0; a second tap returns them to 1.
				if (temp == 0) {
					play_zhufubao_right.setImageResource(R.drawable.checked_true);
					temp = 1;
					playType = 1;
				} else {
					play_zhufubao_right.setImageResource(R.drawable.checked_false);
					temp = 0;
					playType = 0;
				}
				break;
			case R.id.buy_sub:
				// Nothing is posted until getInfo's checks pass.
				getInfo();

			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves the city field unchanged; super is also reached only on this
		// path.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			/** 设置城市Code */
			case REQUEST_CODE_SELECT_CITY:
				// The code is turned into display text, and that text, not the code, is what
				// commint later sends as matchSignup.city.
				cityCode = data.getExtras().getInt("city_code");
				traver_book_city.setText(GolfTextUtil.getLocation(cityCode));
				if (basicInfo != null)
					basicInfo.setCityCode(cityCode);
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	
	}

	private void getInfo() {

		final String gamesingnUpNmae = traver_book_name.getText().toString()
				.trim();
		final String gamesingnUpPhone = traver_book_phone.getText().toString()
				.trim();
		final String gamesingnUpSex = traver_book_em.getText().toString()
				.trim();
		final String gamesingnUpCity = traver_book_city.getText().toString()
				.trim();
		
		// Fields are checked in the order name, phone, sex, city, and only the first empty one is
		// reported. Trimming makes a value of only spaces count as empty.
		if (TextUtils.isEmpty(gamesingnUpNmae)) {
			toastLong("请填写您的姓名");
			return;
		}

		if (TextUtils.isEmpty(gamesingnUpPhone)) {
			toastLong("请填写您的电话");

			return;
		}
		if (TextUtils.isEmpty(gamesingnUpSex)) {
			toastLong("请选择性别");
			return;
		}
		if (TextUtils.isEmpty(gamesingnUpCity)) {
			toastLong("请选择城市");
			return;
		}
		// The city goes first here, matching commint's parameter order.
		commint(gamesingnUpCity, gamesingnUpNmae, gamesingnUpPhone, gamesingnUpSex);

	}

	/**
	 * The first parameter shadows the field of the same name; inside this method it is the trimmed
	 * city text.
	 */
	private void commint(final String traver_book_city,
			final String gamesingnUpNmae, final String gamesingnUpPhone,
			final String gamesingnUpSex) {

		String targetURL = "http://api.example/server_api/order/create";
		showDialog();

		try {
			Map<String, Object> ajaxParams = new IdentityHashMap<String, Object>();
			// Order type 5 marks a sign-up; the same number is passed as TYPE when the order list
			// opens.
			ajaxParams.put("orderType", "5");// 类型报名5
			ajaxParams.put("goodsPrice", prise);// 价格
			ajaxParams.put("address", City);// 地址
			ajaxParams.put("goodsAttr", FirstTime);// 比赛开始时间
			ajaxParams.put("goodsName", titleName);// 比赛名称
			ajaxParams.put("consignee", gamesingnUpNmae);// 姓名
			ajaxParams.put("mobile", gamesingnUpPhone);// 电话
			// The goods and order amounts both equal the unit price because goodsNum is fixed at
			// 1.
			ajaxParams.put("goodsAmount", prise + "");// 商品
			ajaxParams.put("orderAmount", prise + "");// 价格
			ajaxParams.put("goodsNum", "1");// 数量
			ajaxParams.put("goodsSn", gameingId + "");// 赛事ID

			// Only the exact text "男" sends 1; any other chosen text sends 0.
			if (gamesingnUpSex.equals("男")) {
				ajaxParams.put("matchSignup.sex", "1");
			} else {
				ajaxParams.put("matchSignup.sex", "0");

			}
			ajaxParams.put("matchSignup.city", traver_book_city);// 城市
			ajaxParams.put("matchSignup.matchId", gameingId);// 比赛的ID
			ajaxParams.put("foxId", useid);// 用户ID
			ajaxParams.put("payType", playType + "");// 0:不支持惠淘金支付,  1：支持

			AQuery aq = new AQuery(getApplicationContext());
			Log.e("提交参数****", "ajaxParams::" + ajaxParams.toString());
			// The request runs asynchronously, and the callback fires later. POST and the cookie
			// header are chained onto the callback object before ajax receives it.
			aq.ajax(targetURL, ajaxParams, String.class, new AjaxCallback<String>() {
								@Override
								public void callback(String url, String json,
										AjaxStatus status) {
									closeDialog();
									// The reply must be HTTP 200 with a body longer than two
									// characters, so a body of "{}" or "[]" counts as a failure
									// and is never parsed.
									if (status.getCode() == 200
									&& !TextUtils.isEmpty(json)
									&& json.length() > 2) {
								try {
								JSONObject object = new JSONObject(json);

								// The errorCode field is itself parsed as MarkPlayBean JSON; its
								// msg being "success" is the only test for success.
								MarkPlayBean markPlayBean = JSON.parseObject(
										object.optString("errorCode"),
												MarkPlayBean.class);
												if (markPlayBean != null && "success".equals(markPlayBean.msg)) {

												 // The list screen is reached through a static
												 // reference and is only sent message 1 when that
												 // reference exists.
												 if (GameSignUpActivity.gameSignUpFargment != null)
												 GameSignUpActivity.gameSignUpFargment.handler.sendEmptyMessage(1);

												WidgetUtil.ToastMessage(
												GameSignUpBookActivity.this,
												 "订单提交成功!");

												Intent intent = new Intent(GameSignUpBookActivity.this, LineTeachOrderActivity.class);
												intent.putExtra("TYPE", 5);
												startActivity(intent);
												// Finishing keeps Back from returning to an already
												// submitted form.
												finish();
												} else {

											WidgetUtil.ToastMessage(
											GameSignUpBookActivity.this,
											"订单提交失败!");
													}
													} catch (JSONException | com.alibaba.fastjson.JSONException e) {
											WidgetUtil.ToastMessage(
																	GameSignUpBookActivity.this,
																	"订单提交失败!");
															 e.printStackTrace();
													}
													}
												
												}
							}.method(AQuery.METHOD_POST).header("Cookie",
												ParserUtil.getCookieValue(PreferencesUtil.getAuthToken())));

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		

	}


	/**
	 * Left empty because this screen loads no data of its own.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {

		
	}

	/**
	 * Left empty because the click listeners are already attached in initView.
	 */
	@Override
	public void setListener() {
		

	}

}
