/*
 * Runs the order-confirmation screen for one shop product, which arrives as a MarkShopBean in the
 * intent extra "MESSAFE". The screen shows the snap-up price while a snap-up is live and the
 * discount price otherwise, fetches the product's attributes and builds one single-choice grid for
 * each attribute. Each grid click stores "name:value" for its slot in PreferencesUtil through
 * GridAdapter. getCommintInfos later reads those slots back, together with the quantity kept by
 * Count, the chosen address and payTyp. commint then posts the order and opens a payment screen or
 * the order list, depending on payTyp.
 */
package com.selsator.mark;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.obteVo.CustomGridView;
import com.selsator.android.activity.BaseActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城预定界面
 */
public class MarkPredetermineActivity extends BaseActivity {

	// 数量
	private int count = 1;
	// 所要支付的总钱数:
	private double ALLmoney = 0;

	/**
	 * Both price views are looked up inside initView's pricing branches, so they are set before
	 * Count or getCommintInfos read allmoneyTextView.
	 */
	private TextView allmoneyTextView, moneyTextView, tiltTextView,
			yunshuTextView, stttasTextView;

	/**
	 * phonEditText's text is sent as the order's postscript, not as the phone number. The phone
	 * number comes from the chosen address bean.
	 */
	private EditText phonEditText, counEditText, useEditText;

	/**
	 * imageViewjiaImageView holds book_jian and imageViewjianImageView holds book_jia. Count only
	 * toggles their focusability.
	 */
	private ImageView imageViewjiaImageView, imageViewjianImageView,
			zhifuImageView, zhifuImageView2, imageView, useinfImageView;

	private Button sureButton;

	/**
	 * Divider next to the attribute block; handleMessage hides it together with sattrLinearLayout
	 * when the product has no attributes.
	 */
	private View view;

	/**
	 * One inflated attribute row per GoodSattrBean, indexed like the attribute list.
	 * getCommintInfos compares its length with the number of stored choices.
	 */
	private View[] views;

	/**
	 * Declared public but not used anywhere in this class.
	 */
	public PopupWindow popWin;

	private RelativeLayout zhifuRelativeLayout, zhifuRelativeLayout2,
			addsRelativelayout;

	private LayoutInflater inflater;

	private LinearLayout sattrLinearLayout;

	/**
	 * Each addGridN call overwrites this field, so after dongtian it holds only the adapter of the
	 * last row built. Each row's grid keeps its own adapter.
	 */
	private GridAdapter gridAdapter;

	// 商铺信息对象
	private MarkShopBean bMarkShopBean;

	// 商品属性的字符串
	private String[] sttraStrings;

	// 商品属性标题
	private String[] titleStrings;

	// 当前属性的可选项
	private List<GoodSattrBean> partStrings;
	// 商品属性信息
	private List<GoodSattrBean> dateBeans = new ArrayList<GoodSattrBean>();

	// 商品属性内容
	private List<String> goodsAttrsList = new ArrayList<String>();

	// 传递给服务器的参数信息
	private int orderType, goodsNum, goodsSn, payTyp = 1, isSnapUp;
	/**
	 * goodsAttrsString is written by GridAdapter clicks as "attrName:attrValue" just before that
	 * slot is stored in PreferencesUtil.
	 */
	private String goodsImage, goodsAttr, goodsName, postscript, consignee,
			addressString, mobile, goodsAttrsString = "";
	/**
	 * goodsAmount is parsed back from the displayed total, so it reflects the last Count update
	 * rather than a recomputation.
	 */
	private double goodsPrice, goodsAmount, shippingFee, orderAmount;

	// 选择地址传递过来的信息bean
	private SelectMallRecommendBean SelectMallRecommendBean;

	// 时间比较
	private int rushtime;

	// 请求码
	private static final int REQUEST_CODE_SELECT_CITY = 2;

	/**
	 * The attribute request starts before initView. The response is handled asynchronously and
	 * uses sattrLinearLayout, view and sureButton, which initView assigns.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflater = getLayoutInflater();
		// No default applies here: a missing extra leaves bMarkShopBean null, and the next line
		// dereferences it.
		bMarkShopBean = (MarkShopBean) getIntent().getSerializableExtra(
				"MESSAFE");

		getInfoDates(true, bMarkShopBean.id);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the address line on every resume from the JSON stored by
		// PreferencesUtil.getCitys. An empty stored value clears the field.
		if (!PreferencesUtil.getCitys().equals("")) {
				SelectMallRecommendBean SelectMallRecommendBean = JSON
						.parseObject(PreferencesUtil.getCitys(),
								SelectMallRecommendBean.class);
				useEditText.setText(SelectMallRecommendBean.address);
			
		} else {
			useEditText.setText("");
		}

	}

	/**
	 * 
	 * 初始化界面
	 */
	private void initView() {

		// 商品图片
		useinfImageView = (ImageView) findViewById(R.id.shop_image);
		ImageDisplayer.load(useinfImageView, bMarkShopBean.smallPicUrl,
				null, null);

		// The snap-up price is shown only when snapupGoodBean exists, residueNum is above zero and
		// the formatted current date sorts before endSnapUpTime. Every other path shows
		// discountPrice. This comparison is a string comparison, so it orders dates correctly only
		// when both strings share one layout; replacing '/' with '-' lines the end time up with
		// the DateUtil.Times output.
		if (bMarkShopBean.snapupGoodBean != null) {
			String s = bMarkShopBean.snapupGoodBean.endSnapUpTime
					.replace('/', '-');
			String s1 = com.selsator.android.util.DateUtil
					.Times(bMarkShopBean.currentDate);
			// Saved for Count: a negative rushtime means the current date string still sorts
			// before the snap-up end, which Count treats as "snap-up running".
			rushtime = s1.compareTo(s);
			if (bMarkShopBean.snapupGoodBean.snapUpNum + "" != "") {
				if (bMarkShopBean.snapupGoodBean.residueNum > 0
						&& s1.compareTo(s) < 0) {

					// 现价
					moneyTextView = (TextView) findViewById(R.id.golf_book_money);
					moneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					moneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.snapupGoodBean.snapUpPrice);

					// 总金额
					allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
					allmoneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					allmoneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.snapupGoodBean.snapUpPrice);

				} else {
					// 现价
					moneyTextView = (TextView) findViewById(R.id.golf_book_money);
					moneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					moneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.discountPrice);

					// 总金额
					allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
					allmoneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					allmoneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.discountPrice);
				}
			} else {
				if (bMarkShopBean.snapupGoodBean.endSnapUpTime != "") {
					if (s1.compareTo(s) < 0
							&& bMarkShopBean.snapupGoodBean
									.residueNum > 0) {

						// 现价
						moneyTextView = (TextView) findViewById(R.id.golf_book_money);
						moneyTextView
								.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						moneyTextView
								.setText(getResources().getString(
										R.string.selsator_money)
										+ bMarkShopBean.snapupGoodBean.snapUpPrice);

						// 总金额
						allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
						allmoneyTextView
								.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						allmoneyTextView
								.setText(getResources().getString(
										R.string.selsator_money)
										+ bMarkShopBean.snapupGoodBean.snapUpPrice);

					} else {

						// 现价
						moneyTextView = (TextView) findViewById(R.id.golf_book_money);
						moneyTextView
								.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						moneyTextView.setText(getResources().getString(
								R.string.selsator_money)
								+ bMarkShopBean.discountPrice);

						// 总金额
						allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
						allmoneyTextView
								.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
						allmoneyTextView.setText(getResources().getString(
								R.string.selsator_money)
								+ bMarkShopBean.discountPrice);
					}
				} else {
					// 现价
					moneyTextView = (TextView) findViewById(R.id.golf_book_money);
					moneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					moneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.discountPrice);

					// 总金额
					allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
					allmoneyTextView
							.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
					allmoneyTextView.setText(getResources().getString(
							R.string.selsator_money)
							+ bMarkShopBean.discountPrice);
				}
			}
		} else {
			// 现价
			moneyTextView = (TextView) findViewById(R.id.golf_book_money);
			moneyTextView
					.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			moneyTextView.setText(getResources().getString(
					R.string.selsator_money)
					+ bMarkShopBean.discountPrice);

			// 总金额
			allmoneyTextView = (TextView) findViewById(R.id.golf_all_money);
			allmoneyTextView
					.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			allmoneyTextView.setText(getResources().getString(
					R.string.selsator_money)
					+ bMarkShopBean.discountPrice);
		}

		// 名字

		tiltTextView = (TextView) findViewById(R.id.golf_book_title);
		tiltTextView.setText(bMarkShopBean.goodsName);

		// 商品数量
		counEditText = (EditText) findViewById(R.id.book_edittex_count);

		// 收货地址
		addsRelativelayout = (RelativeLayout) findViewById(R.id.mark_rel);
		// Taps on the whole address row and on the address field both go to mClickListener's
		// golf_book_use or row handling.
		addsRelativelayout.setOnClickListener(mClickListener);
		useEditText = (EditText) findViewById(R.id.golf_book_use);
		useEditText.setFocusable(true);
		// Because the field cannot take focus from touch, a tap delivers onClick and opens the
		// address picker instead of letting the user type an address.
		useEditText.setFocusableInTouchMode(false);
		useEditText.setOnClickListener(mClickListener);
		// Pre-fills the address from stored JSON; onResume repeats this, so the field also updates
		// after returning from other screens.
		if (!PreferencesUtil.getCitys().equals("")) {
			SelectMallRecommendBean SelectMallRecommendBean = JSON.parseObject(
					PreferencesUtil.getCitys(), SelectMallRecommendBean.class);
			useEditText.setText(SelectMallRecommendBean.address);
		}

		// 弹出键盘
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInputFromInputMethod(useEditText.getWindowToken(), 0);

		// 手机
		phonEditText = (EditText) findViewById(R.id.golf_book_phone);

		// 加减数量
		imageViewjiaImageView = (ImageView) findViewById(R.id.book_jian);
		imageViewjianImageView = (ImageView) findViewById(R.id.book_jia);
		imageViewjiaImageView.setOnClickListener(mClickListener);
		imageViewjianImageView.setOnClickListener(mClickListener);

		// 确认按钮
		sureButton = (Button) findViewById(R.id.buy_tv);
		sureButton.setOnClickListener(mClickListener);

		// 支付的条目

		// 在线支付 (payType 1)
		zhifuRelativeLayout = (RelativeLayout) findViewById(R.id.zhufu_rel_01);

		// 货到付款 (payType 0)
		zhifuRelativeLayout2 = (RelativeLayout) findViewById(R.id.zhufu_rel_02);
		zhifuRelativeLayout.setOnClickListener(mClickListener);
		zhifuRelativeLayout2.setOnClickListener(mClickListener);
		// 点击图片
		zhifuImageView = (ImageView) findViewById(R.id.play_zhufubao_right);
		zhifuImageView2 = (ImageView) findViewById(R.id.play_weixin_right);

		imageView = (ImageView) findViewById(R.id.arr_right);
		imageView.setOnClickListener(mClickListener);

		// 属性

		sattrLinearLayout = (LinearLayout) findViewById(R.id.sattr_line);

		view = findViewById(R.id.sattr_view);

		// 快递
		yunshuTextView = (TextView) findViewById(R.id.yunshu);
		yunshuTextView.setOnClickListener(mClickListener);

	}

	/**
	 * 动态添加view层
	 */
	private void dongtian(List<GoodSattrBean> sttraBeans) {
		// Inflates one row per attribute and sets its title. The rows are attached to the layout
		// only by the addGridN calls that follow.
		views = new View[sttraBeans.size()];
		Log.e("属性长度******", "SttraBeans:" + sttraBeans.size());
		for (int i = 0; i < views.length; i++) {
			views[i] = inflater.inflate(R.layout.sttraline, null);

			// 属性名字
			stttasTextView = (TextView) views[i]
					.findViewById(R.id.golf_book_sattrs);
			stttasTextView.setText(sttraBeans.get(i).attrName);
		}

		// Only lists of one to five attributes get rows and grids attached. Each size calls
		// addGridOne up to addGridN in order, because each addGridN adds views[N-1] and those rows
		// must appear in attribute order.
		if (views.length == 1) {

			addGridOne(sttraBeans);
		}
		if (views.length == 2) {
			addGridOne(sttraBeans);
			addGridTwo(sttraBeans);
		}
		if (views.length == 3) {

			addGridOne(sttraBeans);
			addGridTwo(sttraBeans);
			addGridThree(sttraBeans);
		}
		if (views.length == 4) {

			addGridOne(sttraBeans);
			addGridTwo(sttraBeans);
			addGridThree(sttraBeans);
			addGridFour(sttraBeans);

		}
		if (views.length == 5) {
			addGridOne(sttraBeans);
			addGridTwo(sttraBeans);
			addGridThree(sttraBeans);
			addGridFour(sttraBeans);
			addGridFive(sttraBeans);

		}
	}

	/**
	 * attrValue holds the options joined by dots. For example, "Red.Blue.Green" splits into three
	 * GoodSattrBeans, each carrying the attribute's name, and the grid is created with page 1 so
	 * its clicks go to slot 1 in PreferencesUtil.
	 */
	private void addGridOne(List<GoodSattrBean> sttraBeans) {

		sattrLinearLayout.addView(views[0]);

		CustomGridView partLayout1 = (CustomGridView) views[0]
				.findViewById(R.id.sttars_gredview);

		// The split uses the regex "\\." because a bare "." would match every character.
		sttraStrings = sttraBeans.get(0).attrValue.split("\\.");
		// 属性标题
		titleStrings = new String[sttraStrings.length];
		Log.e("截取属性的长度****", "sttraStrings:" + sttraStrings.length);
		partStrings = new ArrayList<GoodSattrBean>();
		for (int j = 0; j < sttraStrings.length; j++) {

			titleStrings[j] = sttraBeans.get(0).attrName;
			GoodSattrBean bean = new GoodSattrBean();
			bean.attrValue = sttraStrings[j];
			bean.attrName = titleStrings[j];
			partStrings.add(bean);
		}

		gridAdapter = new GridAdapter(this, partStrings, 1);

		partLayout1.setAdapter(gridAdapter);

	}

	/**
	 * Same as addGridOne for the second attribute; page 2 routes its choice to the second
	 * PreferencesUtil slot.
	 */
	private void addGridTwo(List<GoodSattrBean> sttraBeans) {

		sattrLinearLayout.addView(views[1]);

		CustomGridView partLayout1 = (CustomGridView) views[1]
				.findViewById(R.id.sttars_gredview);

		sttraStrings = sttraBeans.get(1).attrValue.split("\\.");
		// 属性标题
		titleStrings = new String[sttraStrings.length];
		partStrings = new ArrayList<GoodSattrBean>();
		for (int j = 0; j < sttraStrings.length; j++) {

			titleStrings[j] = sttraBeans.get(1).attrName;
			GoodSattrBean bean = new GoodSattrBean();
			bean.attrValue = sttraStrings[j];
			bean.attrName = titleStrings[j];
			partStrings.add(bean);
		}

		gridAdapter = new GridAdapter(this, partStrings, 2);

		partLayout1.setAdapter(gridAdapter);

	}

	/**
	 * Same pattern for the third attribute, stored in slot 3.
	 */
	private void addGridThree(List<GoodSattrBean> sttraBeans) {

		sattrLinearLayout.addView(views[2]);

		CustomGridView partLayout1 = (CustomGridView) views[2]
				.findViewById(R.id.sttars_gredview);

		sttraStrings = sttraBeans.get(2).attrValue.split("\\.");
		// 属性标题
		titleStrings = new String[sttraStrings.length];
		partStrings = new ArrayList<GoodSattrBean>();
		for (int j = 0; j < sttraStrings.length; j++) {

			titleStrings[j] = sttraBeans.get(2).attrName;
			GoodSattrBean bean = new GoodSattrBean();
			bean.attrValue = sttraStrings[j];
			bean.attrName = titleStrings[j];
			partStrings.add(bean);
		}

		gridAdapter = new GridAdapter(this, partStrings, 3);

		partLayout1.setAdapter(gridAdapter);

	}

	/**
	 * Same pattern for the fourth attribute, stored in slot 4.
	 */
	private void addGridFour(List<GoodSattrBean> sttraBeans) {

		sattrLinearLayout.addView(views[3]);

		CustomGridView partLayout1 = (CustomGridView) views[3]
				.findViewById(R.id.sttars_gredview);

		sttraStrings = sttraBeans.get(3).attrValue.split("\\.");
		// 属性标题
		titleStrings = new String[sttraStrings.length];
		partStrings = new ArrayList<GoodSattrBean>();
		for (int j = 0; j < sttraStrings.length; j++) {

			titleStrings[j] = sttraBeans.get(3).attrName;
			GoodSattrBean bean = new GoodSattrBean();
			bean.attrValue = sttraStrings[j];
			bean.attrName = titleStrings[j];
			partStrings.add(bean);
		}

		gridAdapter = new GridAdapter(this, partStrings, 4);

		partLayout1.setAdapter(gridAdapter);

	}

	/**
	 * Same pattern for the fifth and last supported attribute, stored in slot 5.
	 */
	private void addGridFive(List<GoodSattrBean> sttraBeans) {

		sattrLinearLayout.addView(views[4]);

		CustomGridView partLayout1 = (CustomGridView) views[4]
				.findViewById(R.id.sttars_gredview);

		sttraStrings = sttraBeans.get(4).attrValue.split("\\.");
		// 属性标题
		titleStrings = new String[sttraStrings.length];
		partStrings = new ArrayList<GoodSattrBean>();
		for (int j = 0; j < sttraStrings.length; j++) {

			titleStrings[j] = sttraBeans.get(4).attrName;
			GoodSattrBean bean = new GoodSattrBean();
			bean.attrValue = sttraStrings[j];
			bean.attrName = titleStrings[j];
			partStrings.add(bean);
		}

		gridAdapter = new GridAdapter(this, partStrings, 5);

		partLayout1.setAdapter(gridAdapter);

	}

	/**
	 * 属性接口
	 */
	private void getInfoDates(boolean isRefresh, int shopid) {
		this.showLoadDialog();

		// The request carries the login cookie built from the stored auth token, and the goods id
		// is appended to the URL as a query parameter.
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		client.post("https://api.golfshop.example/server_api/golfgoods/cgoodsAttr?goodsId=" + shopid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						MarkPredetermineActivity.this.closeLoadDialog();
						// With no attribute data the confirm button is disabled, so no order can
						// be placed from this screen after a failed load.
						sureButton.setEnabled(false);
						WidgetUtil.ToastMessage(MarkPredetermineActivity.this,
								"商品属性加载失败!");

					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						Log.e("商品属性", "new String(arg2):::" + new String(arg2));
						MarkPredetermineActivity.this.closeLoadDialog();
						// An empty body sends no message, so no attribute rows are built and the
						// block stays visible but empty.
						if (!TextUtils.isEmpty(new String(arg2))) {
							// dateBeans is also read by getCommintInfos to decide whether
							// attribute choices are required.
							dateBeans = JsonParse.SattrShopdattes(new String(
									arg2));

							Message message = new Message();
							message.obj = dateBeans;
							handler.sendMessage(message);

						}
					}
				});
	}

	/**
	 * Carries the parsed attribute list from the HTTP callback into the UI code. An empty list
	 * hides the attribute block; any other list goes to dongtian.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			List<GoodSattrBean> sttraBeans = new ArrayList<GoodSattrBean>();
			sttraBeans = (List<GoodSattrBean>) msg.obj;

			if (sttraBeans.size() <= 0) {
				sattrLinearLayout.setVisibility(View.GONE);

				view.setVisibility(View.GONE);

			} else {
				dongtian(sttraBeans);

			}

		};
	};

	/**
	 * The title-bar back button runs the same five PreferencesUtil.GridViewN calls as the hardware
	 * back key, onDestroy and a successful order, then leaves through exit.
	 */
	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			PreferencesUtil.GridView1();
			PreferencesUtil.GridView2();
			PreferencesUtil.GridView3();
			PreferencesUtil.GridView4();
			PreferencesUtil.GridView5();

			exit();
		}
	};

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.book_jian:
				Count(false);
				break;

			case R.id.book_jia:
				Count(true);
				break;
			// Not logged in (getMyId() of 0) opens LoginActivity. Otherwise the stored address is
			// shown and AdressActivity starts with it as the "citys" extra, or with an empty
			// string, and its result comes back in onActivityResult under
			// REQUEST_CODE_SELECT_CITY.
			case R.id.arr_right:
				if (PreferencesUtil.getMyId() == 0) {
					Intent loginIntent = new Intent(MarkPredetermineActivity.this,LoginActivity.class);
					startActivity(loginIntent);
				} else {

					if (!PreferencesUtil.getCitys().equals("")) {
						SelectMallRecommendBean SelectMallRecommendBean = JSON
								.parseObject(PreferencesUtil.getCitys(),
										SelectMallRecommendBean.class);
						useEditText.setText(SelectMallRecommendBean.address);

					}
					
					Intent intent = new Intent(MarkPredetermineActivity.this,
							AdressActivity.class);
					if (!PreferencesUtil.getCitys().equals("")) {
						SelectMallRecommendBean SelectMallRecommendBean = JSON
								.parseObject(PreferencesUtil.getCitys(),
										SelectMallRecommendBean.class);
						intent.putExtra("citys",
								SelectMallRecommendBean.address);
						startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
					} else {
						intent.putExtra("citys", "");
						startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
					}
				}
				break;
			case R.id.zhufu_rel_01:

				zhifuImageView.setImageResource(R.drawable.checked_true);
				zhifuImageView2.setImageResource(R.drawable.unchecked);
				// payTyp is read again when the order response arrives, so it decides which screen
				// opens after a successful submit.
				payTyp = 1;
				break;
			case R.id.zhufu_rel_02:

				zhifuImageView.setImageResource(R.drawable.unchecked);
				zhifuImageView2.setImageResource(R.drawable.checked_true);
				payTyp = 0;
				break;

			// 确认购买
			case R.id.buy_tv:

				getCommintInfos();

				break;
			// Same login check and picker launch as arr_right, but without refreshing the field
			// first.
			case R.id.golf_book_use:

				if (PreferencesUtil.getMyId() == 0) {
					Intent loginIntent = new Intent(MarkPredetermineActivity.this,LoginActivity.class);
					startActivity(loginIntent);
				} else {
					Intent intent = new Intent(MarkPredetermineActivity.this,
							AdressActivity.class);
					if (!PreferencesUtil.getCitys().equals("")) {
						SelectMallRecommendBean SelectMallRecommendBean = JSON
								.parseObject(PreferencesUtil.getCitys(),
										SelectMallRecommendBean.class);
						intent.putExtra("citys",
								SelectMallRecommendBean.address);
						startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
					} else {
						intent.putExtra("citys", "");
						startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
					}
				}

				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply is handled; super.onActivityResult is also called only in that
		// case.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_CITY:
				
				// Stored in the field of the same name, which getCommintInfos uses when
				// PreferencesUtil.getCitys is empty.
				SelectMallRecommendBean = (SelectMallRecommendBean) data
						.getExtras().getSerializable("city_code");
				useEditText.setText(SelectMallRecommendBean.address);

				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected int preContentView() {
		// Returns 0, and getLayout below supplies the activity's layout resource.
		return 0;
	}

	@Override
	protected int getLayout() {
		return R.layout.activitypredetermine;
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.selsator_teaching_book);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitle() {
		super.initTitle();

		// Routes the title bar's back icon to onBackClickListener.
		setLeft_ivListener(R.drawable.back, onBackClickListener);
	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

	// 返回
	private void exit() {
		super.exitActivity();

	}

	// 确认订单
	private void getCommintInfos() {

		// Rebuilds goodsAttrsList from the five per-slot choices held in PreferencesUtil, in slot
		// order, so the joined attribute text follows the order of the grids on screen.
		goodsAttrsList.clear();
		if (PreferencesUtil.getGridView1() != "") {
			goodsAttrsList.add(PreferencesUtil.getGridView1());
		}
		if (PreferencesUtil.getGridView2() != "") {
			goodsAttrsList.add(PreferencesUtil.getGridView2());
		}
		if (PreferencesUtil.getGridView3() != "") {
			goodsAttrsList.add(PreferencesUtil.getGridView3());
		}
		if (PreferencesUtil.getGridView4() != "") {
			goodsAttrsList.add(PreferencesUtil.getGridView4());
		}
		if (PreferencesUtil.getGridView5() != "") {
			goodsAttrsList.add(PreferencesUtil.getGridView5());
		}

		// 商品图片
		goodsImage = bMarkShopBean.smallPicUrl;

		// 商品数量

		goodsNum = Integer.parseInt(counEditText.getText().toString()
				.toString().trim());

		// 商品价格
		goodsPrice = bMarkShopBean.discountPrice;

		// 商品名称
		goodsName = bMarkShopBean.goodsName;
		// Attribute choices are checked only when the product has attributes. With three rows,
		// fewer than three stored choices stops the submit with a toast.
		if (dateBeans.size() > 0) {

			if (goodsAttrsList.size() < 0 || goodsAttrsList.size() < views.length) {
				WidgetUtil.ToastMessage(this, "请选择商品属性");
				return;
			}
			
			StringBuffer sb = new StringBuffer();

			// Joins the choices with ", ", for example "Color:Red, Size:M".
			for (int i = 0; i < goodsAttrsList.size(); i++) {

				if (i != 0) {
					sb.append(", ");
				}

				sb.append(goodsAttrsList.get(i));

			}

			goodsAttr = sb.toString();
		}else{
			goodsAttr = "";
		}
		// goodsType 25 repeats the snap-up test from initView. While the snap-up is running, the
		// order uses the snap-up record's id and snapUpPrice; otherwise it uses the product id and
		// discountPrice.
		if (bMarkShopBean.goodsType == 25) {

			String s1 = com.selsator.android.util.DateUtil
					.Times(bMarkShopBean.currentDate);
			String s = bMarkShopBean.snapupGoodBean.endSnapUpTime
					.replace('/', '-');
			rushtime = s1.compareTo(s);
			if (bMarkShopBean.snapupGoodBean.residueNum > 0
					&& s1.compareTo(s) < 0) {
				goodsSn = bMarkShopBean.snapupGoodBean.id;
				goodsPrice = bMarkShopBean.snapupGoodBean.snapUpPrice;
				Log.e("goodsSngoodsSngoodsSn1111", "goodsSn:" + goodsSn);
			} else {
				goodsSn = bMarkShopBean.id;
				Log.e("goodsSngoodsSngoodsSn2222", "goodsSn:" + goodsSn);
			}
		} else {
			goodsSn = bMarkShopBean.id;
		}

		// 用户留言描述
		postscript = phonEditText.getText().toString().trim();
		// The stored JSON address takes priority. Without it, the bean returned by AdressActivity
		// is used, and if that is missing too the submit stops with a toast.
		if (!PreferencesUtil.getCitys().equals("")) {
			SelectMallRecommendBean SelectMallRecommendBean = JSON
					.parseObject(PreferencesUtil.getCitys(),
							SelectMallRecommendBean.class);

			// 收货地址
			addressString = SelectMallRecommendBean.address;

			// 收货人
			consignee = SelectMallRecommendBean.consignee;

			// 手机
			mobile = SelectMallRecommendBean.mobile;

		} else {
			if (SelectMallRecommendBean == null) {
				WidgetUtil.ToastMessage(this, "请选择您的收货地址");
				return;
			}
			// 收货地址
			addressString = SelectMallRecommendBean.address;

			// 收货人
			consignee = SelectMallRecommendBean.consignee;

			// 手机
			mobile = SelectMallRecommendBean.mobile;
		}
		// 商品总金额
		goodsAmount = Double.valueOf(allmoneyTextView.getText().toString()
				.trim()
				.substring(1, allmoneyTextView.getText().toString().trim().length()));

		// 运费
		shippingFee = bMarkShopBean.freight;

		// 总金额
		orderAmount = goodsAmount + shippingFee;

		// isSnapUp uses the same snap-up test as goodsSn: it is 1 while the snap-up is running and
		// 0 for ordinary goods or an ended snap-up.
		if (bMarkShopBean.goodsType == 25) {
			String s1 = com.selsator.android.util.DateUtil
					.Times(bMarkShopBean.currentDate);
			String s = bMarkShopBean.snapupGoodBean.endSnapUpTime
					.replace('/', '-');
			rushtime = s1.compareTo(s);
			if (bMarkShopBean.snapupGoodBean.residueNum > 0
					&& s1.compareTo(s) < 0) {
				isSnapUp = 1;
			} else {
				isSnapUp = 0;
			}
		} else {
			isSnapUp = 0;
		}
		// A quantity of zero, reachable by decrementing from 1, blocks the submit here.
		if (goodsNum < 1) {

			WidgetUtil.ToastMessage(this, "请选择商品数量");
		} else {

			commint(orderType, goodsImage, goodsNum, goodsPrice, goodsAttr,
					goodsName, goodsSn, postscript, consignee, addressString,
					mobile, goodsAmount, shippingFee, orderAmount, payTyp,
					isSnapUp);
		}

	}

	/**
	 * 提交订单
	 */
	private void commint(int orderType, String goodsImage, int goodsNum,
			Double goodsPrice, String goodsAttr, String goodsName,
			int goodsSn, String postscript, String consignee,
			String addressString, String mobile, Double goodsAmount,
			Double shippingFee, Double orderAmount, int payType, int isSnapUp) {

		this.showLoadDialog();

		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		AjaxParams ajaxParams = new AjaxParams();

		// orderType is sent as the fixed string "1"; the orderType argument is not used in the
		// request.
		ajaxParams.put("orderType", "1");

		ajaxParams.put("goodsImage", goodsImage);

		ajaxParams.put("goodsNum", goodsNum + "");

		ajaxParams.put("goodsPrice", goodsPrice + "");

		ajaxParams.put("goodsAttr", goodsAttr);

		ajaxParams.put("goodsName", goodsName);

		ajaxParams.put("goodsSn", goodsSn + "");

		ajaxParams.put("postscript", postscript);

		ajaxParams.put("consignee", consignee);

		ajaxParams.put("address", addressString);

		ajaxParams.put("mobile", mobile);

		ajaxParams.put("goodsAmount", goodsAmount + "");

		ajaxParams.put("shippingFee", shippingFee + "");

		ajaxParams.put("orderAmount", orderAmount + "");

		ajaxParams.put("payType", payType + "");

		ajaxParams.put("isSnapUp", isSnapUp + "");

		Log.e("**************", "foxId:" + bMarkShopBean.userId);

		// foxId is taken from the product bean's userId and sent with the order.
		ajaxParams.put("foxId", bMarkShopBean.userId + "");

		fh.post("https://api.golfshop.example/server_api/order/create", ajaxParams, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {

				MarkPredetermineActivity.this.closeLoadDialog();

				Log.e("提交成功*******", "content:" + t);
				if (t != null) {
					try {
						JSONObject tongshennJsonObject = new JSONObject(t);

						// The "errorCode" member is itself parsed as a MarkPlayBean, and only a
						// msg equal to "success" counts as an accepted order.
						MarkPlayBean markPlayBean = JSON.parseObject(
								tongshennJsonObject.optString("errorCode"),
								MarkPlayBean.class);
						Log.e("markPlayBean:", "markPlayBean:"
								+ markPlayBean.msg);

						if (markPlayBean.msg.equals("success")) {
							PreferencesUtil.GridView1();
							PreferencesUtil.GridView2();
							PreferencesUtil.GridView3();
							PreferencesUtil.GridView4();
							PreferencesUtil.GridView5();

							OrderBean pactInfo = JSON.parseObject(tongshennJsonObject.optString("data"),
									OrderBean.class);

							WidgetUtil.ToastMessage(
									MarkPredetermineActivity.this, "订单提交成功!");
							// The field payTyp, not the payType argument, chooses the next screen.
							// Online payment opens MarkSelePlayActivity with the parsed OrderBean;
							// cash on delivery opens the order list with ORDER "2" and WX "WX".
							// Both paths finish this activity.
							if (payTyp == 1) {
								Intent intent = new Intent(
										MarkPredetermineActivity.this,
										MarkSelePlayActivity.class);
								intent.putExtra("orderbean", pactInfo);
								startActivity(intent);
								finish();
							} else if (payTyp == 0) {
								Intent intent = new Intent(
										MarkPredetermineActivity.this,
										MarkOrderTabMAinActivity.class);
								intent.putExtra("ORDER", "2");
								intent.putExtra("WX", "WX");
								startActivity(intent);
								finish();
							}
						} else {
							WidgetUtil.ToastMessage(
									MarkPredetermineActivity.this, "订单提交失败!");

						}
					} catch (JSONException e) {
						Log.e("解析异常*****", "e:" + e);
						e.printStackTrace();
						WidgetUtil.ToastMessage(
								MarkPredetermineActivity.this, "订单提交失败!");
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("提交失败*******", "errorNo:" + errorNo + "strMsg:" + strMsg);
				MarkPredetermineActivity.this.closeLoadDialog();
				WidgetUtil.ToastMessage(MarkPredetermineActivity.this,
						"订单提交失败!!");

			}

		});
	}

	/**
	 * 数量方法
	 */
	private void Count(Boolean isadd) {
		// Once count is below 0 or at least 1000, every call returns without any change or display
		// update.
		if (count < 0 || count >= 1000) {
			return;
		}
		if (isadd) {
			// Increments stop at 50: count 49 becomes 50, and at 50 only the focusability change
			// runs and the displayed values are rewritten unchanged.
			if (count >= 0 && count < 50) {
				count++;
				if (bMarkShopBean.snapupGoodBean != null
						&& bMarkShopBean.snapupGoodBean.residueNum > 0
						&& rushtime < 0) {
					ALLmoney = bMarkShopBean.snapupGoodBean.snapUpPrice
							* count;
					// During a live snap-up the quantity cannot exceed residueNum. For example,
					// with residueNum 3, count 3 becomes 4, is reverted to 3, and the method
					// returns before the display is updated.
					if (count > bMarkShopBean.snapupGoodBean.residueNum) {
						Toast.makeText(this, "您选择的数量已超过剩余数量!", Toast.LENGTH_LONG)
								.show();
						count--;
						return;
					}
				} else {
					ALLmoney = bMarkShopBean.discountPrice * count;
				}

			} else {
				imageViewjiaImageView.setFocusable(false);
			}
		} else {
			count--;
			if (bMarkShopBean.snapupGoodBean != null
					&& bMarkShopBean.snapupGoodBean.residueNum > 0
					&& rushtime < 0) {
				ALLmoney = bMarkShopBean.snapupGoodBean.snapUpPrice
						* count;
			} else {
				ALLmoney = bMarkShopBean.discountPrice * count;
			}

			// Decrementing below 1 pins both count and the total at 0, so going down from 1 shows
			// 0 and a zero total. getCommintInfos refuses that quantity.
			if (count < 1) {
				imageViewjianImageView.setFocusable(false);
				count = 0;
				ALLmoney = 0;
			}

		}
		// The total shown here is the value that getCommintInfos later parses back as goodsAmount.
		counEditText.setText(count + "");
		allmoneyTextView.setText(getResources().getString(R.string.selsator_money)
				+ ALLmoney + "");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs the same five slot calls as the back paths and the successful submit.
		PreferencesUtil.GridView1();
		PreferencesUtil.GridView2();
		PreferencesUtil.GridView3();
		PreferencesUtil.GridView4();
		PreferencesUtil.GridView5();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A held back key (repeat count above 0) is ignored. Returning false in every case
			// leaves the key event unconsumed.
			if (event.getRepeatCount() > 0) {
				return false;
			} else {

				exit();


				PreferencesUtil.GridView1();
				PreferencesUtil.GridView2();
				PreferencesUtil.GridView3();
				PreferencesUtil.GridView4();
				PreferencesUtil.GridView5();
			}

		}
		return false;
	}

	/**
	 * Adapter for one attribute's options. It keeps one selected flag per option in mImage_bs and
	 * writes the chosen "name:value" to the PreferencesUtil slot given by page (1 to 5).
	 */
	class GridAdapter extends BaseAdapter {

		private List<GoodSattrBean> partStrings;
		private int page;

		private Vector<Boolean> mImage_bs = new Vector<Boolean>();

		/**
		 * Index of the most recently clicked option, or -1 before any click. changeState uses it
		 * to clear the previous selection.
		 */
		private int lastPosition = -1;

		public GridAdapter(Context context, List<GoodSattrBean> str, int page) {
			this.partStrings = str;
			this.page = page;

			for (int i = 0; i < partStrings.size(); i++) {
				Log.e("要传递的数据", "i:" + partStrings.get(i).attrValue);

				// All options start unselected, so nothing is stored for this slot until the user
				// taps one.
				mImage_bs.add(false);
			}

		}

		@Override
		public int getCount() {
			return partStrings.size();
		}

		@Override
		public Object getItem(int arg0) {
			return partStrings.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHold holder;
			if (convertView == null) {
				holder = new ViewHold();
				convertView = LayoutInflater.from(
						MarkPredetermineActivity.this).inflate(
						R.layout.mark_sttas, null);
				holder.radioButton = (RadioButton) convertView
						.findViewById(R.id.sttars_radiobutton);
				convertView.setTag(holder);
			} else {
				holder = (ViewHold) convertView.getTag();
			}

			holder.radioButton.setText(partStrings.get(position).attrValue);
			// The check state and text colour are redrawn from mImage_bs on every getView, so
			// recycled views always show the flag of their current position.
			if (mImage_bs.elementAt(position)) {
				holder.radioButton.setTextColor(getResources().getColor(
						R.color.gr_color_01));
				holder.radioButton.setChecked(true);

			} else {
				holder.radioButton.setTextColor(getResources().getColor(
						R.color.gr_color));
				holder.radioButton.setChecked(false);
			}
			holder.radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Stores, for example, "Color:Red" for this grid's slot. A later click in the
					// same grid overwrites it.
					goodsAttrsString = partStrings.get(position).attrName + ":"
							+ partStrings.get(position).attrValue;

					changeState(position);

					if (page == 1) {
						PreferencesUtil.setGridView1(goodsAttrsString);
					} else if (page == 2) {
						PreferencesUtil.setGridView2(goodsAttrsString);
					} else if (page == 3) {
						PreferencesUtil.setGridView3(goodsAttrsString);
					} else if (page == 4) {
						PreferencesUtil.setGridView4(goodsAttrsString);
					} else if (page == 5) {
						PreferencesUtil.setGridView5(goodsAttrsString);
					}
				}
			});

			return convertView;
		}

		public class ViewHold {
			RadioButton radioButton;
		}

		public void changeState(int position) {

			// Clears the previous option, then flips the clicked one. Choosing 0 then 2 leaves
			// only 2 set, and tapping 2 again clears it and flips it back to true, so it stays
			// selected.
			if (lastPosition != -1) {
				mImage_bs.setElementAt(false, lastPosition);
			}

			mImage_bs.setElementAt(!(mImage_bs.elementAt(position)), position);

			lastPosition = position;

			notifyDataSetChanged();
		}
	}
}
