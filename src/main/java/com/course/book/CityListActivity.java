package com.course.book;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.example.sortlistview.CountryListActivity;
import com.example.sortlistview.SortModel;
import com.mygolfs.R;

/**
 * 城市列表: the sorted list of CountryListActivity over the cfindRegion cities handed in as
 * "cityData"; it returns "cityName" and "cityId".
 */
public class CityListActivity extends CountryListActivity {

	@Override
	public void initView() {
		super.initView();
		setTitle(R.string.shop_select_city);
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		String cityData = getIntent().getStringExtra("cityData");
		if (TextUtils.isEmpty(cityData)) {
			getJsonFromNetwork("http://api.example/server_api/golfpark/cfindRegion", isRefresh);
		} else {
			parseJson(cityData, isRefresh);
		}
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		jsonParse(JSON.parseArray(JSON.parseObject(json).getString("data"), SortModel.class));
	}
}
