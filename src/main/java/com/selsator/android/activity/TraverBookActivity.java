/*
 * Shows a booking form for a golf travel product and submits it as an order. initView reads the
 * title, price, id, user id and abroad flag from the launching Intent and binds the form. Picking
 * travellers opens TravelBookInfoActivity for a result. onActivityResult parses the returned JSON
 * list and hands it to getInfoView, which redraws the traveller rows and sets the shared count and
 * travelID. Pressing submit runs getinfoMessage, which validates the fields and calls commint.
 * commint posts the order with AQuery and, on success, offers to continue to PayActivity.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.course.book.PayActivity;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.home.BaseActivity;
import com.selsator.mark.MarkPlayBean;
import com.selsator.mark.OrderBean;
import com.selsator.type.GolfTraveler;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.util.DateTimePickDialogUtil;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form state lives in fields shared by the click handler, getInfoView and commint, so the
 * traveller rows must be set before submitting.
 */
public class TraverBookActivity extends BaseActivity {
	private TextView traver_book_title, traver_book_prise, traver_book_ZPrise,
			traver_book_Sub, traver_book_type,traver_book_em_01;
	private EditText traver_book_name, traver_book_phone, traver_book_em,
			traver_book_data, traver_book_rise, traver_book_rise_name,
			traver_book_rise_phone, traver_book_adress, traver_book_remark;
	/**
	 * getinfoMessage passes price to Integer.parseInt, so the "price" extra must be whole-number
	 * text for the totals to be computed.
	 */
	private String price, titile;
	private String id;
	/**
	 * Comma-joined ids of the chosen travellers, built by getInfoView and sent under the "address"
	 * key.
	 */
	private String travelID;
	/**
	 * getInfoView adds each inflated traveller row here on every call; the list is not read
	 * anywhere in this class.
	 */
	private List<View> views = new ArrayList<View>();
	private ImageView traver_book_invoice;
	/**
	 * Holds the most recently inflated traveller row while getInfoView fills it in.
	 */
	private View infoView;
	private LinearLayout traverbook_linearlayout, traver_book_linearlayout;

	private RelativeLayout passenger;
	private String userId;
	/**
	 * Read from the Intent extra "istraverler"; initView and commint call equals on it, so the
	 * launcher must supply it. "true" selects the overseas label and isComment "2".
	 */
	private String istraverlerString;

	/** 是否开启开发票 */
	private int temp = 0;
	/** 是否需要发票 0需要 1 不需要 */
	private int invoice = 1;
	/** 出行人个数 */
	private int count = 0;

	/**
	 * Shared by both ways of opening the traveller picker; onActivityResult handles only this
	 * code.
	 */
	private static final int REQUEST_CODE_SELECT_CITY = 2;

	@Override
	protected int setContentView() {
		return R.layout.traverbookactivity;
	}

	@Override
	public void initView() {
		setTitle("填写信息");

		// The extras must be read before the views below, because the title, price and flag text
		// are written straight into them.
		titile = getIntent().getStringExtra("title");
		price = getIntent().getStringExtra("price");
		id = getIntent().getStringExtra("id");
		userId = getIntent().getStringExtra("userId");
		istraverlerString = getIntent().getStringExtra("istraverler");
		
		
		traver_book_title = (TextView) findViewById(R.id.traver_book_title);
		traver_book_title.setText(titile);
		traver_book_prise = (TextView) findViewById(R.id.traver_book_prise);
		traver_book_prise.setText(price);
		traver_book_type = (TextView) findViewById(R.id.traver_book_type);
		
		if(istraverlerString.equals("true")){
			traver_book_type.setText("境外高尔夫");
		}else{
			traver_book_type.setText("中国高尔夫");
		}
		
		traver_book_data = (EditText) findViewById(R.id.traver_book_data);
		traver_book_data.setOnClickListener(mClickListener);

		traver_book_ZPrise = (TextView) findViewById(R.id.traver_book_ZPrise);
		// Before any traveller is chosen the total shows just the unit price; getInfoView later
		// rewrites it as count x price.
		traver_book_ZPrise.setText(getResources()
				.getString(R.string.selsator_money) + " " + price + "起");
		
		traver_book_Sub = (TextView) findViewById(R.id.traver_book_Sub);
		traver_book_Sub.setOnClickListener(mClickListener);
		traver_book_name = (EditText) findViewById(R.id.traver_book_name);
		traver_book_phone = (EditText) findViewById(R.id.traver_book_phone);
		traver_book_em = (EditText) findViewById(R.id.traver_book_em);

		// 是否需要发票
		traver_book_invoice = (ImageView) findViewById(R.id.traver_book_invoice);
		traver_book_invoice.setOnClickListener(mClickListener);
		// The invoice section starts hidden to match the initial temp 0 and invoice 1, so the
		// first toggle tap shows it.
		findViewById(R.id.view_03).setVisibility(View.GONE);
		traverbook_linearlayout = (LinearLayout) findViewById(R.id.traverbook_linearlayout);
		traver_book_linearlayout = (LinearLayout) findViewById(R.id.traver_book_linearlayout);
		// 赋值出行人信息
		passenger = (RelativeLayout) findViewById(R.id.passenger);
		passenger.setOnClickListener(mClickListener);

		
		traver_book_rise = (EditText) findViewById(R.id.traver_book_rise);
		traver_book_rise_name = (EditText) findViewById(R.id.traver_book_rise_name);
		traver_book_rise_phone = (EditText) findViewById(R.id.traver_book_rise_phone);
		traver_book_adress = (EditText) findViewById(R.id.traver_book_adress);
		traver_book_remark = (EditText) findViewById(R.id.traver_book_remark);

		traver_book_em_01 = (TextView) findViewById(R.id.traver_book_em_01);
		traver_book_em_01.setOnClickListener(mClickListener);
	}

	/**
	 * 赋值
	 * 
	 * @param traveListName
	 */
	private void getInfoView(List<GolfTraveler> traveListName) {
		// Rebuilds the traveller section from the list returned by the picker; each call replaces
		// the previous selection instead of adding to it.
		StringBuffer stringBuffer = new StringBuffer();
		count = traveListName.size();
		if (traver_book_linearlayout != null) {
			// Clearing the old rows first keeps the display in step with count when the picker
			// returns a new list.
			traver_book_linearlayout.removeAllViews();
		}
		// The add-traveller row is hidden once at least one traveller exists; an empty list makes
		// it visible again.
		passenger.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
		for (int i = 0; i < count; i++) {
			infoView = getLayoutInflater().inflate(R.layout.travel_infotab,
					null);
			traver_book_linearlayout.addView(infoView);
			views.add(infoView);

			TextView countTextView = (TextView) infoView
					.findViewById(R.id.traver_info);
			countTextView.setText("(旅客" + (i + 1) + ")");
			TextView nameTextView = (TextView) infoView
					.findViewById(R.id.traver_info_name);
			nameTextView.setText(traveListName.get(i).getName());
			TextView traver_info_elname_01 = (TextView) infoView
					.findViewById(R.id.traver_info_elname_01);
			// Maps the credential code to its document label; a code outside 1 to 5 leaves the
			// label as the layout sets it.
			if (traveListName.get(i).getCredentials().equals("1")) {
				traver_info_elname_01.setText("身份证号");
			} else if (traveListName.get(i).getCredentials().equals("2")) {
				traver_info_elname_01.setText("护照号");
			} else if (traveListName.get(i).getCredentials().equals("3")) {
				traver_info_elname_01.setText("军人证号");
			} else if (traveListName.get(i).getCredentials().equals("4")) {
				traver_info_elname_01.setText("港澳通行证号");
			} else if (traveListName.get(i).getCredentials().equals("5")) {
				traver_info_elname_01.setText("台胞证号:");
			}
			TextView travelPassport = (TextView) infoView
					.findViewById(R.id.traver_info_elname_ed);
			travelPassport.setText(traveListName.get(i).getCredentialsNum());

			// Commas go only between ids, e.g. travellers with ids 12 and 15 give travelID
			// "12,15".
			if (i != 0) {
				stringBuffer.append(",");
			}
			stringBuffer.append(traveListName.get(i).getId());

			LinearLayout travel_infotab_linearlayout = (LinearLayout) infoView
					.findViewById(R.id.travel_infotab_linearlayout);
			// Tapping a filled row reopens the picker with the same request code, so its result
			// replaces the whole list.
			travel_infotab_linearlayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(TraverBookActivity.this,
							TravelBookInfoActivity.class);
					intent.putExtra("istraverler", istraverlerString);
					startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				}
			});
		}

		travelID = stringBuffer.toString();
		// Example: count 2 and price "500" show the currency text followed by "2 x 500起".
		traver_book_ZPrise.setText(getResources()
				.getString(R.string.selsator_money) + " " + count + " x "
				+ price + "起");
	}

	/**
	 * 事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.traver_book_data:
				// The picker writes the chosen date into traver_book_data; until then its text is
				// empty or "请选择", which getinfoMessage rejects.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
						TraverBookActivity.this, null);
				dateTimePicKDialog
						.dateTimePicKDialog(traver_book_data);
				break;
			case R.id.traver_book_Sub:
				getinfoMessage();
				break;
			case R.id.traver_book_invoice:

				// temp and invoice always flip together, so temp 1 pairs with invoice 0 (invoice
				// wanted) and temp 0 with invoice 1.
				if (temp == 1) {
					findViewById(R.id.view_03).setVisibility(View.GONE);
					traverbook_linearlayout.setVisibility(View.GONE);
					traver_book_invoice.setImageResource(R.drawable.switchoff);
					invoice = 1;
					temp = 0;
				} else {
					findViewById(R.id.view_03).setVisibility(View.VISIBLE);
					traverbook_linearlayout.setVisibility(View.VISIBLE);
					traver_book_invoice.setImageResource(R.drawable.switchon);
					invoice = 0;
					temp = 1;
				}
				break;
			case R.id.passenger:
				Intent intent = new Intent(TraverBookActivity.this,
						TravelBookInfoActivity.class);
				intent.putExtra("istraverler", istraverlerString);
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				break;
			case R.id.traver_book_em_01:
				
				// Lets the user choose the chat type from R.array.sex_qq into traver_book_em_01;
				// its placeholder text means nothing was chosen yet.
				GolfTextUtil.Dilog(TraverBookActivity.this, R.string.qq,
						R.array.sex_qq, traver_book_em_01, "");
				
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 拿到订单的需要的参数
	 */
	private void getinfoMessage() {

		// Checks run in order: travellers, chat handle, invoice fields, contact name, date, phone.
		// The first failure shows a toast and stops the submit.
		if(count<1){
			WidgetUtil.ToastMessage(TraverBookActivity.this, "请添加旅客信息.");
		}else{
			// 联系人姓名
			String lxNmaeString = traver_book_name.getText().toString().trim();
			// 联系人电话
			String lxPhoneString = traver_book_phone.getText().toString().trim();
			
			// The phone is validated with the "+86" prefix here, but the result is used only after
			// the emptiness check further down.
			Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86", lxPhoneString);
			// 联系人邮箱
			String lxEmString = traver_book_em.getText().toString().trim();
			// 出发日期
			String data = traver_book_data.getText().toString().trim();
			// 发票信息
			String traverbook_rise = traver_book_rise.getText().toString()
					.trim();
			String traverbook_rise_name = traver_book_rise_name.getText()
					.toString().trim();
			String traverbook_rise_phone = traver_book_rise_phone.getText()
					.toString().trim();
			String traverbook_adress = traver_book_adress.getText().toString()
					.trim();
			String traverbook_remark = traver_book_remark.getText().toString()
					.trim();

			String traver_book_qqString=traver_book_em_01.getText().toString().trim();
			// Both are required: a chosen chat type and a handle typed into traver_book_em. The
			// handle is later sent as payNote.
			if(traver_book_qqString.equals("请选择微信或QQ") || TextUtils.isEmpty(lxEmString)){
				WidgetUtil.ToastMessage(TraverBookActivity.this, "请选择微信或QQ或填写微信或QQ号.");
			}else{

				// Invoice fields are required only while the invoice switch is on (invoice 0).
				if (invoice == 0) {
					if (TextUtils.isEmpty(traverbook_rise)
							|| TextUtils.isEmpty(traverbook_rise_name)
							|| TextUtils.isEmpty(traverbook_rise_phone)
							|| TextUtils.isEmpty(traverbook_adress)) {
						WidgetUtil.ToastMessage(TraverBookActivity.this, "请填写完整开发票所需信息.");
						return;
					}
				}
				if (TextUtils.isEmpty(lxNmaeString)) {
					WidgetUtil.ToastMessage(TraverBookActivity.this, "请填写联系人的姓名.");
					return;
				}
				
				if (TextUtils.isEmpty(data) || data.equals("请选择")) {
					WidgetUtil.ToastMessage(TraverBookActivity.this, "请选择出行日期.");
					return;
				}
				if (TextUtils.isEmpty(lxPhoneString) || !checkPhoneNub) {
					WidgetUtil.ToastMessage(TraverBookActivity.this,
							ResourceUtil.getString(R.string.public_register_invalid_phone));
					return;
				}

				// 提交订单入口
				
				commint(lxEmString, count + "", data, price, titile, id,
						lxNmaeString, lxPhoneString, Integer.parseInt(price)*count,Integer.parseInt(price)*count, traverbook_rise,
						traverbook_rise_name, traverbook_rise_phone,
						traverbook_adress, traverbook_remark,traver_book_qqString);
			
			}
		}
		
	}

	/**
	 * 提交订单
	 * 
	 * @param payNote
	 * @param goodsNum
	 * @param goodsAttr
	 * @param goodsPrice
	 * @param goodsName
	 * @param goodsSn
	 * @param consignee
	 * @param mobile
	 * @param goodsAmount
	 * @param orderAmount
	 * @param invoicetitile
	 * @param invoiceusername
	 * @param invoicemobile
	 * @param invoiceaddress
	 * @param postscript
	 * @param traver_book_qqString
	 */
	private void commint(String payNote, String goodsNum, String goodsAttr,
			String goodsPrice, String goodsName, String goodsSn,
			String consignee, String mobile, int goodsAmount,
			int orderAmount, String invoicetitile,
			String invoiceusername, String invoicemobile,
			String invoiceaddress, String postscript,String traver_book_qqString) {
		// Builds the order form parameters from the arguments and the shared fields, then posts
		// them; the progress dialog opened here is closed in the callback.
		String targetURL = "http://server.example/server_api/order/create";
		showDialog();
		try {
			// IdentityHashMap compares keys by reference; every key put below is a different
			// literal, so each one gets its own entry.
			Map<String, Object> ajaxParams = new IdentityHashMap<String, Object>();

			ajaxParams.put("orderType", "4");
			// isComment tells the server the product kind: "2" for overseas, "3" for domestic.
			if(istraverlerString.equals("true")){
				ajaxParams.put("isComment", "2");
			}else{
				ajaxParams.put("isComment", "3");
			}
			
			// payNote joins the typed handle and the chosen chat type with a colon.
			ajaxParams.put("payNote", payNote.trim()+":"+traver_book_qqString.trim());
			ajaxParams.put("goodsNum", goodsNum + "");
			ajaxParams.put("goodsAttr", goodsAttr);
			ajaxParams.put("goodsPrice", goodsPrice + "");
			ajaxParams.put("goodsName", goodsName);
			ajaxParams.put("goodsSn", goodsSn + "");
			ajaxParams.put("consignee", consignee);
			ajaxParams.put("mobile", mobile);
			ajaxParams.put("goodsAmount", goodsAmount + "");
			ajaxParams.put("orderAmount", orderAmount + "");
			ajaxParams.put("postscript", postscript);
			ajaxParams.put("payType", "1");
			// The comma-joined traveller ids travel in the "address" field.
			ajaxParams.put("address", travelID);
			ajaxParams.put("foxId", userId);
			// The invoice.* keys are added only while the invoice switch is on, matching the
			// validation in getinfoMessage.
			if (invoice == 0) {
				ajaxParams.put("invoice.title", invoicetitile);
				ajaxParams.put("invoice.username", invoiceusername);
				ajaxParams.put("invoice.mobile", invoicemobile);
				ajaxParams.put("invoice.address", invoiceaddress);
			}

			AQuery aq = new AQuery(getApplicationContext());
			Log.e("提交参数****", "ajaxParams::" + ajaxParams.toString());
			// The callback receives the raw response body as a String. The request carries a
			// Cookie header built from the stored auth token.
			aq.ajax(targetURL, ajaxParams, String.class,
					new AjaxCallback<String>() {
						public void callback(String url, String json,
								AjaxStatus status) {
							// The dialog is closed first so every response path, success or
							// failure, dismisses it.
							closeDialog();
							Log.e("旅游提价数据------1-----", "json:" + json);
							// A response counts only with HTTP 200 and a body longer than two
							// characters, which rules out an empty body or "{}".
							if (status.getCode() == 200
									&& !TextUtils.isEmpty(json)
									&& json.length() > 2) {
								try {
									JSONObject jsonObject = new JSONObject(json);
									// The errorCode field is itself parsed as JSON into
									// MarkPlayBean, and its msg decides success. The data field
									// becomes the OrderBean passed on to payment.
									String code = jsonObject
											.optString("errorCode");
									MarkPlayBean markPlayBean = JSON
											.parseObject(code,
													MarkPlayBean.class);
									String data = jsonObject.optString("data");
									final OrderBean orderbean = JSON
											.parseObject(data, OrderBean.class);

									// On success the notice dialog is shown. Its pay button opens
									// PayActivity with the order and type 4, then finishes this
									// form so Back does not return to it.
									if (markPlayBean.msg.equals("success")) {
										WidgetUtil.ToastMessage(
												TraverBookActivity.this,
												"订单提交成功!");
										new AlertDialog.Builder(
												TraverBookActivity.this)
												.setTitle("订单提示")
												.setMessage(
														"您现在支付的为标准产品的预付款。如因球位、国际机票等原因,预定不能成功,预付款将全额退款,也请在24小时内保持电话的畅通,以便客服人员与您联系。\n非标准产品的定制,可在备注中注明.客服会联系您,或补或退相应的费用。")
												.setNegativeButton("取消", null)
												.setNeutralButton(
														"去付款",
														new DialogInterface.OnClickListener() {
															public void onClick(
																	DialogInterface dialog,
																	int which) {

																Intent intent = new Intent(
																		TraverBookActivity.this,
																		PayActivity.class);

																intent.putExtra(
																		"orderbean",
																		orderbean);

																intent.putExtra(
																		"type",
																		4);

																startActivity(intent);
																finish();
															}
														}).create().show();
									} else {
										WidgetUtil.ToastMessage(
												TraverBookActivity.this,
												"订单提交失败!");
									}
								} catch (JSONException e) {
									// Malformed JSON in the response is reported with the same
									// failure toast as a rejected order.
									WidgetUtil.ToastMessage(
											TraverBookActivity.this, "订单提交失败!");
									e.printStackTrace();
								}
							} else {
								WidgetUtil.ToastMessage(
										TraverBookActivity.this, "订单提交失败!");
							}
						}
					}
							.method(1)
							.header("Cookie",
									ParserUtil.getCookieValue(PreferencesUtil
											.getAuthToken())));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * No data is loaded on this screen; everything comes from the Intent and user input.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	

	@Override
	public void setListener() {
		// Sets the same listener that initView already attached to the date field, so it replaces
		// it with an identical one.
		traver_book_data.setOnClickListener(mClickListener);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the traveller picker is handled; cancelled or other
		// results leave the current selection unchanged.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == REQUEST_CODE_SELECT_CITY) {
			if (data != null) {

				List<GolfTraveler> listObj = new ArrayList<GolfTraveler>();

				// The picker returns the selected travellers as a JSON array under
				// "travelMessage", parsed here with fastjson.
				String travelMessage = data.getExtras().getString(
						"travelMessage");

				listObj = com.alibaba.fastjson.JSON.parseArray(travelMessage,
						GolfTraveler.class);

				getInfoView(listObj);

			}
		}
	}

}
