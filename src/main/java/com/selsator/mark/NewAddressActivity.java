/*
 * Shows a form for adding a new delivery address or editing an existing one, chosen by the
 * typeString of the SelectMallRecommendBean passed as the "USE" extra: "null" means add, and "YES"
 * means edit with the fields pre-filled. Tapping the arrow opens SelectCityActivity for a result,
 * and onActivityResult writes the picked location into the city field. Tapping the title-bar save
 * button runs commint, which checks the fields and then calls getInfoDates. getInfoDates posts the
 * address with the stored auth token as a cookie. On a "success" reply it signals the address list
 * screen's handler, shows a toast and closes this screen.
 */
package com.selsator.mark;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.selsator.android.activity.SelectCityActivity;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.BasicInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 修改、新增 收货地址界面
 */
public class NewAddressActivity extends BaseActivity {

	/**
	 * Holds the stored address split into city and detail parts. It is filled only in edit mode.
	 */
	private String[] citysStrings;
	private static final int REQUEST_CODE_SELECT_CITY = 1;
	/**
	 * The code last returned by the city picker. It is copied into basicInfo so the picker opens
	 * on that city next time.
	 */
	private int cityCode;
	private BasicInfo basicInfo;
	private EditText usenameEditText,usephoneEditText,usecityEditText,useaddsEditText;
	private ImageView imageView;
	private SelectMallRecommendBean useBean;
	
	@Override
	protected int setContentView() {
		return R.layout.activity_adds_rushdetails;
	}

	@Override
	public void initView() {
		setTitle(R.string.selsator_marktitle_01);
		// This may be null if the caller sent no "USE" extra. In that case no save button is
		// added, so commint can't be reached.
		useBean = (SelectMallRecommendBean) getIntent().getSerializableExtra("USE");
		basicInfo = new BasicInfo();
		usenameEditText = (EditText) findViewById(R.id.use_name);
		usephoneEditText = (EditText) findViewById(R.id.use_phone);
		usecityEditText = (EditText) findViewById(R.id.use_city);
		useaddsEditText = (EditText) findViewById(R.id.use_adds);
		imageView = (ImageView) findViewById(R.id.arr_right);
		imageView.setOnClickListener(mClickListener);
		if (useBean!=null) {
			if (useBean.typeString.equals("null")) {
				clickRight_tv("保存", mClickListener);
			}else if (useBean.typeString.equals("YES")) {
				// The limit of 3 keeps any further dashes inside the last piece. For example,
				// "P-C-Road 5-2" splits into ["P", "C", "Road 5-2"].
				citysStrings = useBean.address.split("\\-", 3);//分割地址
				clickRight_tv("保存", mClickListener);
				usenameEditText.setText(useBean.consignee);
				usephoneEditText.setText(useBean.mobile);
				// Two pieces, as in "C-Road", give city "C" and detail "Road". Three pieces, as in
				// "P-C-Road", put "P-C" back together as the city and "Road" as the detail.
				if (citysStrings.length<=2) {
					usecityEditText.setText(citysStrings[0]);
					useaddsEditText.setText(citysStrings[1]);
				}else if (citysStrings.length>2) {
					usecityEditText.setText(citysStrings[0]+"-"+citysStrings[1]);
					useaddsEditText.setText(citysStrings[2]);
				}
			}
		}
	}

	@Override
	public void setListener() {
	}
	
	/**
	 * One listener serves both the arrow image and the title-bar button, which clickRight_tv
	 * registers with it. It tells them apart by view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.arr_right:
				Intent intent = new Intent(NewAddressActivity.this,SelectCityActivity.class);
				// BasicInfo starts empty in initView, so the first launch passes whatever city
				// code a new BasicInfo reports.
				intent.putExtra("city_code", (basicInfo != null ? basicInfo.getCityCode() : 0));
				startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
				break;
			case R.id.titleRight_tv:
				commint();
				break;
			}
		}
	};
	
	private void commint() {
		String usecityString = usecityEditText.getText().toString().trim();
		String nameString = usenameEditText.getText().toString().trim();
		String usephoneString = usephoneEditText.getText().toString().trim();
		// Joins the city and the detail with "-" so that initView's split can undo it. City "P-C"
		// with detail "Road 5" is sent as "P-C-Road 5".
		String useeaddString = usecityString + "-" + useaddsEditText.getText().toString().trim();
		// Checks run in a fixed order: phone present, phone valid for +86, name, city, detail.
		// Only the first failing check shows a toast, and the request is sent only when all of
		// them pass.
		if (TextUtils.isEmpty(usephoneString)) {
			WidgetUtil.ToastMessage(this, "手机号码不能为空");
		} else {
			Boolean checkPhoneNub = ActivityUtil.checkPhoneNub("+86",
					usephoneString);
			if (!checkPhoneNub) {
				WidgetUtil.ToastMessage(this,
						ResourceUtil.getString(R.string.public_register_invalid_phone));
			}else if (TextUtils.isEmpty(nameString)) {
				WidgetUtil.ToastMessage(this, "姓名不能为空");
			}else if (TextUtils.isEmpty(usecityString)) {
				WidgetUtil.ToastMessage(this, "收货地址不能为空");
			}else if (TextUtils.isEmpty(useaddsEditText.getText().toString().trim())) {
				WidgetUtil.ToastMessage(this, "收货地址不能为空");
			}else{
				getInfoDates(true,usecityString,nameString,usephoneString,useeaddString);
			}
		}
	}
	
	private void getInfoDates(boolean isRefresh,String usecityString,String nameString,String usephoneString,String useeaddString) {
    	// The progress dialog is closed in both onSuccess and onFailure.
    	showDialog();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		String tokenValue = PreferencesUtil.getAuthToken();
		// The saved auth token is turned into a Cookie header value so the server can identify the
		// user.
		String cookies = ParserUtil.getCookieValue(tokenValue);
		httpClient.addHeader("Cookie", cookies);// 添加cookies
		RequestParams params = new RequestParams();
		// Both modes post to the same endpoint. Only edit mode adds addressId, which lets the
		// server update that address instead of creating one.
		if (useBean.typeString.equals("null")) {//新增
			params.put("consignee", nameString);//姓名
			params.put("address", useeaddString);//地址
			params.put("mobile", usephoneString);//电话
		}else if (useBean.typeString.equals("YES")) {//修改
			params.put("addressId", useBean.addressId + "");//id
			params.put("consignee", nameString);//姓名
			params.put("address", useeaddString);//地址
			params.put("mobile", usephoneString);//电话
		}
		String url = "https://server.example/server_api/identity/addOrUpdateUserAddress";
		httpClient.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// Failure only closes the dialog and logs the status code. The form stays open
				// with its input unchanged.
				closeDialog();
				Log.e("***获取地址********","statusCode:"+statusCode);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				closeDialog();
				// The body is decoded with the platform default charset. An empty body skips all
				// toasts and leaves the screen open.
				String json = new String(responseBody);
				if (!json.isEmpty()) {
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						String su = jsonObject.getString("msg");
						Log.e("***保存成功********","su:"+su);
						// Only a "msg" value of exactly "success" counts as saved. Any other value
						// shows a failure toast matching the mode, and the screen stays open.
						if(su.equals("success")){
							if (AdressActivity.activity != null) {
								// Sends what=1 to the handler of the static AdressActivity
								// instance, and only when that instance is set.
								AdressActivity.activity.handler.sendEmptyMessage(1);
							}
							if (useBean.typeString.equals("null")) {
								WidgetUtil.ToastMessage(NewAddressActivity.this, "保存成功");
								finish();
							}else if (useBean.typeString.equals("YES")) {
								WidgetUtil.ToastMessage(NewAddressActivity.this, "更新成功");
								finish();
							}
						}else {
							if (useBean.typeString.equals("null")) {
								WidgetUtil.ToastMessage(NewAddressActivity.this, "保存失败");
							}else if (useBean.typeString.equals("YES")) {
								WidgetUtil.ToastMessage(NewAddressActivity.this, "更新失败");
							}
						}
					} catch (Exception e) {
						Log.e("***保存地址********", "parse error", e);
						WidgetUtil.ToastMessage(NewAddressActivity.this, "保存失败");
					}
				}
			}
		});
	}
	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored. super is called only for RESULT_OK.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_CITY:
				// The picker returns its choice under "city_code". GolfTextUtil.getLocation turns
				// that code into the text shown in the city field.
				cityCode = data.getExtras().getInt("city_code");
				usecityEditText.setText(GolfTextUtil.getLocation(cityCode));
				if (basicInfo != null) {
					basicInfo.setCityCode(cityCode);
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
