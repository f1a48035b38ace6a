/*
 * Lists the signed-in user's addresses from the server, lets the user open one for editing, add a
 * new one, delete one by tapping a row's right part, or pick one by tapping its image. Each load
 * rebuilds the adapter, and the "citys" extra marks which address is currently chosen. Picking
 * goes through the static activity field: AddsAdapter calls Getcitys, which returns the bean as
 * the activity result. A successful delete reloads the whole list.
 */
package com.selsator.mark;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selsator.android.group.SwipeListView;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AdressActivity extends BaseActivity {

	/**
	 * Set in initView and read by AddsAdapter; onDestroy clears it only while it still points to
	 * this instance, so an older instance being destroyed does not wipe a newer one.
	 */
	public static AdressActivity activity;
	private AddsAdapter addsAdapter;
	private SwipeListView refreshView;
	private TextView linearLayout;
	public List<SelectMallRecommendBean> datas = new ArrayList<SelectMallRecommendBean>();
	private SelectMallRecommendBean useBean;
	public String citysString;

	
	/**
	 * A message with what 1 reloads the list; other codes are ignored.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			switch (msg.what) {
			case 1:
				getInfoDates(true);

				break;

			}

		};
	};

	@Override
	protected int setContentView() {
		return R.layout.activity_adds_adress;
	}

	@Override
	public void initView() {
		activity=this;
		setTitle(R.string.selsator_marktitle_02);
		
		// Address text of the current choice; it may be absent, which jsonParse_info turns into an
		// empty string.
		citysString=getIntent().getStringExtra("citys");
		
		refreshView = (SwipeListView) findViewById(R.id.public_listview_new);
		linearLayout = (TextView) findViewById(R.id.del_rel);

		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				AddsAdapter.Holder clickHolder = (AddsAdapter.Holder) view.getTag();
				useBean = clickHolder.markShopBean;
				useBean.typeString = "YES";
				Intent intent = new Intent(AdressActivity.this,
						NewAddressActivity.class);
				intent.putExtra("USE", useBean);
				AdressActivity.this.startActivity(intent);

			}
		});

		getInfoDates(true);

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void setListener() {
		clickRight_tv("新增", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AdressActivity.this,
						NewAddressActivity.class);
				useBean = new SelectMallRecommendBean();
				// The string "null", not a null reference.
				useBean.typeString = "null";
				intent.putExtra("USE", useBean);
				AdressActivity.this.startActivity(intent);
			}
		});
	}

	private void getInfoDates(final boolean isRefresh) {
		// Both callbacks close this dialog, so a failed request does not leave it open.
		showDialog();

		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
				.getAuthToken()));
		client.get("http://api.service.example/server_api/identity/userAddressList", new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				closeDialog();
				// Decoded with the platform default charset.
				String responseString = new String(arg2);
				jsonParse_info(responseString, isRefresh);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				closeDialog();
			}
		});

	}

	protected void jsonParse_info(String responseString, boolean isRefresh) {
		datas = JsonParse.addShopBeans(responseString);
		// The empty-data toast shows only for a non-refresh load.
		if (datas.size() == 0 && !isRefresh) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
		}

		if (isRefresh) {
			// A fresh adapter is needed because addMoreDate appends; reusing the old one would
			// repeat every row.
			addsAdapter = new AddsAdapter(this, refreshView.getRightViewWidth());
			// A null or empty extra becomes "", so the adapter compares against a non-null string
			// and shows every row unchecked.
			if(citysString!=null && !citysString.equals("")){
				addsAdapter.getClubPosition(citysString);
			}else{
				addsAdapter.getClubPosition("");
			}
			
			
			addsAdapter
					.setOnRightItemClickListener(new AddsAdapter.onRightItemClickListener() {

						@Override
						public void onRightItemClick(View v, int position) {
							// datas and the adapter were filled from the same parse, so positions
							// line up; the id is read before the row is removed.
							int aId=datas.get(position).addressId;
							
							// getChildAt counts only visible children: position 7 with first
							// visible 5 removes child 2.
							refreshView.deleteItem(refreshView.getChildAt(position - refreshView.getFirstVisiblePosition()));
							addsAdapter.notifyDataSetChanged();
							delCitys(aId);
							
						}
					});
			refreshView.setAdapter(addsAdapter);
		}

		addsAdapter.addMoreDate(datas);
		// The empty-state view is shown only when the parsed list is empty.
		if (datas.size() == 0) {
			linearLayout.setVisibility(View.VISIBLE);
		} else {
			linearLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 删除地址
	 */
	private void delCitys(int id) {
		showDialog();
		AsyncHttpClient client = new AsyncHttpClient();
		client.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
				.getAuthToken()));
		client.get("http://api.service.example/server_api/identity/delUserAddress?addressId=" + id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						closeDialog();
						try {
							JSONObject jsonObject = new JSONObject(new String(
									responseBody));
							// getString throws when "msg" is missing; that JSONException is only
							// printed, with the dialog already closed and no toast.
							if (jsonObject.getString("msg").equals("success")) {
								WidgetUtil.ToastMessage(AdressActivity.this,
										"删除成功");
								// The stored choice is cleared when parsing it yields null or when
								// it is the deleted address, so a removed address is not kept as
								// the choice.
								if (JSON.parseObject(PreferencesUtil.getCitys(), SelectMallRecommendBean.class) == null
										|| JSON.parseObject(PreferencesUtil.getCitys(), SelectMallRecommendBean.class).addressId == id) {
									PreferencesUtil.removeCitys();
								}
								getInfoDates(true);
							} else {
								WidgetUtil.ToastMessage(AdressActivity.this,
										"删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						closeDialog();
					}
				});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activity == this) {
			activity = null;
		}
	}

	public void Getcitys(SelectMallRecommendBean citys){
		Intent newIntent = new Intent();
		newIntent.putExtra("city_code",citys);
		// -1 is Activity.RESULT_OK; the picked bean travels under "city_code".
		setResult(-1, newIntent);
		finish();

	}

}
