/*
 * Booking home screen. initView shows today's date and the first tee time and starts the location
 * client. getJSONByVolley loads the city list; parseJson keeps its raw JSON as cityData, which is
 * handed to the city, bargain and package screens, and takes as default the city whose name
 * appears in the located address. The city and park picked on later screens come back through
 * onActivityResult. Searching needs a non-zero cityId and passes city, park, date, time and
 * position on.
 */
package com.course.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.example.sortlistview.SortModel;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.util.ToolsUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 球场预订首页: picks the city, date, tee time and (optionally) a park, and leads to the park
 * search, the bargain tee times and the packages.
 */
public class GolfCourseBookActivity extends BaseActivity {

	/** 开球时间段; a bargain's "start-end" time uses these entries. */
	public static String[] timeArray = { "06:00", "06:30", "07:00", "07:30", "08:00", "08:30",
			"09:00", "09:30", "10:00", "10:30", "11:00", "11:30", "12:00", "12:30", "13:00",
			"13:30", "14:00", "14:30", "15:00", "15:30", "16:00", "16:30", "17:00", "17:30",
			"18:00" };

	/**
	 * Request codes that tell onActivityResult whether a city or a park came back.
	 */
	private static final int requestCodeCity = 1;
	private static final int requestCodePark = 2;
	private TextView city_tv, date_tv, time_tv, ballpark_tv;
	private String cityData;
	private List<SortModel> listCity = new ArrayList<SortModel>();
	private String cityName;
	/**
	 * 0 means no city yet; the search button refuses to continue until a city is set.
	 */
	private int cityId;
	private String ballparkName;
	/**
	 * 0 while no park is picked; it is passed to the search as it is.
	 */
	private int ballParkId;
	private LocationClient mLocationClient;
	private String myAddress;
	private String[] weeks;

	@Override
	protected int setContentView() {
		return R.layout.z_golf_course_book_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.shop_golf_course_book);
		city_tv = (TextView) findViewById(R.id.city_tv);
		date_tv = (TextView) findViewById(R.id.date_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		ballpark_tv = (TextView) findViewById(R.id.ballpark_tv);
		// 默认今天, 文字如 "08月17日 周一", 与日期弹框写入的格式相同
		weeks = getResources().getStringArray(R.array.week);
		Calendar calendar = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so (day + 5) % 7 maps Monday (2) to 0
		// and Sunday (1) to 6, which reads weeks Monday first.
		date_tv.setText(new SimpleDateFormat("MM月dd日", Locale.CHINA).format(calendar.getTime()) + " "
				+ weeks[(calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7]);
		time_tv.setText(timeArray[0]);

		// 获取我的位置
		mLocationClient = ((LaijiaoliuApp) getApplication()).mLocationClient;
		// Stopped in onStop; parseJson reads the application's myCity rather than this client.
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	@Override
	public void setListener() {
		city_tv.setOnClickListener(click);
		date_tv.setOnClickListener(click);
		time_tv.setOnClickListener(click);
		ballpark_tv.setOnClickListener(click);
		findViewById(R.id.search_tv).setOnClickListener(click);
		findViewById(R.id.sale_price_tv).setOnClickListener(click);
		findViewById(R.id.packages_tv).setOnClickListener(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.city_tv:
				bundle = new Bundle();
				// cityData is null until the city list arrives; CityListActivity then loads the
				// list itself.
				bundle.putString("cityData", cityData);
				forward(CityListActivity.class, requestCodeCity, bundle);
				break;
			case R.id.date_tv:
				ToolsUtil.showPopData(GolfCourseBookActivity.this, R.id.ll_parent, v, 20);
				break;
			case R.id.time_tv:
				ToolsUtil.showPopTime(GolfCourseBookActivity.this, v, timeArray);
				break;
			case R.id.ballpark_tv:
				forward(SearchActivity.class, requestCodePark, null);
				break;
			case R.id.search_tv:
				if (cityId == 0) {
					toastShort(R.string.shop_select_city);
					break;
				}
				bundle = new Bundle();
				// The result list title is the chosen park, or the city when no park is picked.
				bundle.putString("title", TextUtils.isEmpty(ballparkName) ? cityName : ballparkName);
				bundle.putString("date", date_tv.getText().toString());
				bundle.putString("time", time_tv.getText().toString());
				bundle.putString("myAddress", myAddress);
				bundle.putString("regionId", cityId + "");
				bundle.putInt("ballParkId", ballParkId);
				bundle.putString("point", GolfTextUtil.LONGITUDE + "," + GolfTextUtil.LATITUDE);
				forward(SearchResultListActivity.class, bundle);
				break;
			case R.id.sale_price_tv:
				bundle = new Bundle();
				bundle.putString("cityData", cityData);
				// The bargain screen gets the weekday name contained in the date shown.
				bundle.putString("week", getWeek());
				forward(SalePriceTimeActivity.class, bundle);
				break;
			case R.id.packages_tv:
				bundle = new Bundle();
				bundle.putString("cityData", cityData);
				forward(SelectionPackagesActivity.class, bundle);
				break;
			}
		}
	};

	/** 所选日期的星期, 如 "周一" */
	private String getWeek() {
		// Falls back to the first name; when several names occur in the text, the last one in
		// weeks wins, and a text containing weeks[2] returns weeks[2].
		String week = weeks[0];
		for (int i = 0; i < weeks.length; i++) {
			if (date_tv.getText().toString().contains(weeks[i])) {
				week = weeks[i];
			}
		}
		return week;
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// 获取城市数据
		getJsonFromNetwork("http://api.example/server_api/golfpark/cfindRegion", isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// The raw answer is kept whole for the screens that take cityData.
		cityData = json;
		myAddress = ((LaijiaoliuApp) getApplication()).myCity;// 定位结果已经到达
		listCity = JSON.parseArray(JSON.parseObject(json).getString("data"), SortModel.class);
		// 定位到的地址里含有的城市为默认城市
		if (!TextUtils.isEmpty(myAddress)) {
			for (int i = 0; i < listCity.size(); i++) {
				// There is no break, so when several city names occur in the address, the last
				// matching city in the list becomes the default.
				if (myAddress.contains(listCity.get(i).getName())) {
					setCity(listCity.get(i).getName(), listCity.get(i).getId());
				}
			}
		} else {
			toastShort(R.string.location_failure);
		}
	}

	private void setCity(String name, int id) {
		cityName = name;
		cityId = id;
		city_tv.setText(name);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled screen may return no Intent; resultCode itself is not checked.
		if (data == null) {
			return;
		}
		if (requestCode == requestCodeCity) {
			// A missing cityId gives 0, which the search then rejects.
			setCity(data.getStringExtra("cityName"), data.getIntExtra("cityId", 0));
		} else if (requestCode == requestCodePark && data.hasExtra("ballparkid")) {
			// 搜索界面返回键也返回 RESULT_OK, 但没有球场
			ballparkName = data.getStringExtra("ballparkName");
			ballParkId = data.getIntExtra("ballparkid", 0);
			ballpark_tv.setText(ballparkName);
		}
	}

	@Override
	protected void onStop() {
		// Pairs with the start in initView.
		mLocationClient.stop();
		super.onStop();
	}
}
