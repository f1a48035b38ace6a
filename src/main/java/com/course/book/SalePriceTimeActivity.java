/*
 * Lists discounted tee times for one weekday in one city. The weekday arrives as the label of one
 * of seven radio buttons, and week holds its 1-based position. The city list comes either from the
 * cityData JSON in the intent or from a network request. The located city text in myAddress is
 * matched against that list to set cityId. parseJson tells the two responses apart by isRefresh:
 * true means the bargain list requested by getTejia, false means the region list. Tapping a row
 * opens the details screen, and the title-bar city label opens CityListActivity, whose result
 * resets the city and reloads.
 */
package com.course.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.location.LocationClient;
import com.course.book.bean.BallParkBargainObj;
import com.course.book.bean.SalePriceTimeObj;
import com.example.sortlistview.SortModel;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SalePriceTimeActivity extends BaseActivity {

	private Intent intent;
	private CommonAdapter<SalePriceTimeObj> adapter;
	private ListView lv_public;
	private RadioGroup group;
	private RadioButton rbtn;
	/**
	 * Position 1 to 7 of the checked button. It stays 0 if the incoming week label matches no
	 * button.
	 */
	private int week;
	private String weekString;
	private List<SortModel> listCity = new ArrayList<SortModel>();
	private int requestCodeCity = 1;
	private String cityData;
	private LocationClient mLocationClient;
	private String myAddress;
	/**
	 * Stays 0 until a listed city matches the location or one is picked from the city screen.
	 */
	private int cityId;

	@Override
	protected int setContentView() {
		return R.layout.z_sale_price_time_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.discount_time);
		intent = getIntent();
		group = (RadioGroup) findViewById(R.id.group);
		lv_public = (ListView) findViewById(R.id.lv_public);

		cityData = intent.getStringExtra("cityData");

		weekString = intent.getStringExtra("week");

		// Finds the button whose text equals the "week" extra. That extra must be present, because
		// equals is called on it.
		for (int i = 0; i < group.getChildCount(); i++) {
			rbtn = (RadioButton) group.getChildAt(i);
			if (weekString.equals(rbtn.getText().toString())) {
				week = i + 1;
				rbtn.setChecked(true);
			}
		}

		// 获取我的经纬度
		mLocationClient = ((LaijiaoliuApp) getApplication()).mLocationClient;
		// The location client is shared through the application object. It is started here and
		// stopped in onStop.
		mLocationClient.start();
		mLocationClient.requestLocation();

		// Read straight away from the application's myCity, not from the location request just
		// made.
		myAddress = ((LaijiaoliuApp) getApplication()).myCity;

	}

	public void setCityName(String cityName) {
		logE("-----city----" + cityName);
		// An empty name shows "城市". Tapping the label passes the cached region JSON to the city
		// list and asks for a result.
		clickRight_tv((TextUtils.isEmpty(cityName) ? "城市" : cityName),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle = new Bundle();
						bundle.putString("cityData", cityData);
						forward(CityListActivity.class, requestCodeCity, bundle);
					}
				});
	}

	@Override
	public void setListener() {
		lv_public.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("ballParkId",
						adapter.getItem(position).ballparkId + "");
				bundle.putString("bargainId",
						adapter.getItem(position).ballParkBargain.id + "");
				bundle.putString("name", adapter.getItem(position).parkName);
				// The details screen gets the shared list date joined with the current weekday
				// label.
				bundle.putString("date", adapter.getItem(position).date + " "
						+ weekString);
				bundle.putString("time",
						adapter.getItem(position).ballParkBargain.bargainTime);
				bundle.putString("myAddress", myAddress);

				forward(SalePriceTimeDetailsActivity.class, bundle);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case stores the button position plus 1 and its label, then reloads the
				// bargains for that day and the current cityId.
				switch (checkedId) {
				case R.id.rbtn_1:
					week = 1;
					rbtn = (RadioButton) group.getChildAt(0);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_2:
					week = 2;
					rbtn = (RadioButton) group.getChildAt(1);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_3:
					week = 3;
					rbtn = (RadioButton) group.getChildAt(2);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_4:
					week = 4;
					rbtn = (RadioButton) group.getChildAt(3);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_5:
					week = 5;
					rbtn = (RadioButton) group.getChildAt(4);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_6:
					week = 6;
					rbtn = (RadioButton) group.getChildAt(5);
					weekString = rbtn.getText().toString();
					getTejia();
					break;
				case R.id.rbtn_7:
					week = 7;
					rbtn = (RadioButton) group.getChildAt(6);
					weekString = rbtn.getText().toString();
					getTejia();
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Without a located city, the label reads "城市" and no bargain request is made.
	 */
	private void setCity() {

		if (TextUtils.isEmpty(myAddress)) {
			setCityName("城市");
			toastShort(R.string.location_failure);
		} else {
			for (int i = 0; i < listCity.size(); i++) {
				// Each listed name found inside myAddress sets the label and cityId and fires a
				// request. With several matches the last one decides cityId. With none, nothing
				// loads.
				if (myAddress.contains(listCity.get(i).getName())) {
					setCityName(listCity.get(i).getName());
					cityId = listCity.get(i).getId();
					getTejia();
					logE("-----cityId----" + listCity.get(i).getId());

				}
			}
		}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// 获取城市数据
		if (!TextUtils.isEmpty(cityData)) {// 有数据
			logE("-------传过来的城市数据-------");
			listCity = JSON.parseArray(
					JSON.parseObject(cityData).getString("data"),
					SortModel.class);
			setCity();
		} else {// 请求网络数据
			logE("-------请求网络数据---城市数据----");
			// The false flag pairs with the city branch of parseJson.
			super.getJsonFromNetwork("http://api.example/server_api/golfpark/cfindRegion", false);

		}

	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		if (isRefresh) {
			logE("--------请求得到的特价时段数据-------" + json);
			List<SalePriceTimeObj> list = new ArrayList<SalePriceTimeObj>();
			// Each element is parsed twice: once as the whole row and again for its nested
			// ballParkBargain. Every row gets the single top-level "date".
			JSONArray array = JSON.parseObject(json).getJSONArray("data");
			for (int i = 0; i < array.size(); i++) {
				SalePriceTimeObj tejiaObj = JSON.parseObject(
						array.getString(i), SalePriceTimeObj.class);

				tejiaObj.ballParkBargain = JSON.parseObject(array
						.getJSONObject(i).getString("ballParkBargain"),
						BallParkBargainObj.class);
				tejiaObj.date = (JSON.parseObject(json).getString("date"));
				list.add(tejiaObj);
			}
			// An empty result shows the no-tee-time notice. The empty adapter is still set, which
			// clears rows from an earlier day or city.
			if (list.isEmpty() || list.size() == 0) {
				findViewById(R.id.no_teetiem_tv).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.no_teetiem_tv).setVisibility(View.GONE);
			}
			adapter = new CommonAdapter<SalePriceTimeObj>(this, list,
					R.layout.z_sale_price_time_activity_item) {

				@Override
				public void convert(ViewHolder holder, SalePriceTimeObj item) {
					holder.setText(R.id.salePriceName_tv, item.parkName);
					holder.setText(R.id.salePriceDate_tv, item.date);
					holder.setText(R.id.salePrice_tv,
							getString(R.string.RMB)
									+ item.ballParkBargain.bargainPrice);
					holder.setText(R.id.salePriceTime_tv,
							item.ballParkBargain.bargainTime);
					holder.setText(R.id.original_price_tv, item.workPrice + "");

				}

			};
			lv_public.setAdapter(adapter);
		} else {
			// The fetched region JSON is kept so the city screen can be given it later.
			cityData = json;
			listCity = JSON.parseArray(
					JSON.parseObject(json).getString("data"), SortModel.class);
			logE("--------请求得到的城市数据-------" + json);
			setCity();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Any non-null result is used, whatever the request and result codes. A missing cityId
		// extra becomes 0.
		if (data != null) {

			setCityName(data.getStringExtra("cityName"));
			cityId = data.getIntExtra("cityId", 0);
			mLocationClient.start();
			myAddress = ((LaijiaoliuApp) getApplication()).myCity;
			getTejia();

		}

	}

	/**
	 * Requests bargains for the current week index and cityId. The true flag routes the reply to
	 * the list branch of parseJson.
	 */
	private void getTejia() {

		ajaxParams = new AjaxParams();
		ajaxParams.put("week", week + "");
		ajaxParams.put("regionId", cityId + "");
		super.getJsonFromNetwork("http://api.example/server_api/golfpark/cGetBallParkBargain", ajaxParams, true);
	}

	@Override
	protected void onStop() {
		// Location updates stop whenever the screen leaves view. They restart only through
		// initView or a city result.
		mLocationClient.stop();
		super.onStop();
	}

}
