/*
 * Lets the user pick a province and then a city on two linked wheels, and returns the choice to
 * the caller as a numeric code. provinces and cities are loaded as parallel arrays: cities[i]
 * holds the cities of provinces[i]. Changing the province wheel rebuilds the city wheel from that
 * row. The start position is decoded from the "city_code" extra through GolfTextUtil.getLocation.
 * OK joins the current names and turns them back into a code with getLocationId. During a fling
 * the scrolling flag pauses updates until the wheel stops.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;

import java.util.Arrays;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectCityActivity extends Activity {
	
	/**
	 * True between onScrollingStarted and onScrollingFinished; both change listeners ignore steps
	 * while it is set.
	 */
	private boolean scrolling = false;
	
	/**
	 * These hold the selected names, not indices; they are what OK encodes.
	 */
	private String mCurrentProvince;
	private String mCurrentCity;
	
	private Button mBtnOK;
	private Button mBtnCancel;
	
	private String[] provinces;
	private String[][] cities;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log","-------------------"+String.valueOf(getClass()));
		
		Resources res = getResources();
		provinces = res.getStringArray(R.array.province_item);
		// The row order here must follow the order of R.array.province_item, because the province
		// wheel index is used directly as the row index.
		cities = new String[][] {
				res.getStringArray(R.array.shanghai_city_item),
				res.getStringArray(R.array.beijin_city_item),
				res.getStringArray(R.array.tianjin_city_item),
				res.getStringArray(R.array.chongqing_city_item),
				res.getStringArray(R.array.zhejiang_province_item),
				res.getStringArray(R.array.guangdong_province_item),
				res.getStringArray(R.array.jiangsu_province_item),
				res.getStringArray(R.array.shandong_province_item),
				res.getStringArray(R.array.fujian_province_item),
				res.getStringArray(R.array.anhui_province_item),
				res.getStringArray(R.array.sichuan_province_item),
				res.getStringArray(R.array.heibei_province_item),
				res.getStringArray(R.array.hubei_province_item),
				res.getStringArray(R.array.yunnan_province_item),
				res.getStringArray(R.array.heilongjiang_province_item),
				res.getStringArray(R.array.jilin_province_item),
				res.getStringArray(R.array.liaoning_province_item),
				res.getStringArray(R.array.hainan_province_item),
				res.getStringArray(R.array.hunan_province_item),
				res.getStringArray(R.array.henan_province_item),
				res.getStringArray(R.array.guizhou_province_item),
				res.getStringArray(R.array.jiangxi_province_item),
				res.getStringArray(R.array.guangxi_province_item),
				res.getStringArray(R.array.shanxi2_province_item),
				res.getStringArray(R.array.shanxi1_province_item),
				res.getStringArray(R.array.qinghai_province_item),
				res.getStringArray(R.array.ningxia_province_item),
				res.getStringArray(R.array.gansu_province_item),
				res.getStringArray(R.array.xizang_province_item),
				res.getStringArray(R.array.neimenggu_province_item),
				res.getStringArray(R.array.xinjiang_province_item),
				res.getStringArray(R.array.taiwan_province_item),
				res.getStringArray(R.array.hongkong_province_item),
				res.getStringArray(R.array.aomen_province_item),
				res.getStringArray(R.array.haiwai_item)
		};
		
		setContentView(R.layout.double_wheel_select_activity);
		
		mBtnOK= (Button) findViewById(R.id.double_wheel_select_ok);
		mBtnOK.setOnClickListener(mOnOKClickListener);
		
		mBtnCancel = (Button) findViewById(R.id.double_wheel_select_cancel);
		mBtnCancel.setOnClickListener(mOnCancelClickListener);
		
		final WheelView province = (WheelView) findViewById(R.id.primary_wheel_select);
		// Five rows are visible at text size 18, the same settings updateCities gives the city
		// wheel.
		province.setVisibleItems(5);
	    ArrayWheelAdapter<String> unitsAdapter =
				        new ArrayWheelAdapter<String>(this, provinces);
	    unitsAdapter.setTextSize(18);
	    province.setViewAdapter(unitsAdapter);
		
		final WheelView city = (WheelView) findViewById(R.id.secondary_wheel_select);
		city.setVisibleItems(5);
		
		// The city wheel starts with province 0's list so it is filled before any preset is
		// applied.
		updateCities(city, cities, 0);
			
		province.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Outside a fling, each step rebuilds the city list at once, for example a tap
				// that moves one row.
				if  (!scrolling) {
					mCurrentProvince = provinces[newValue];
					updateCities(city, cities, newValue);
				}
			}
		});	
		
		province.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
				
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				// After a fling only the final province is used, so the city list is rebuilt once
				// and not for every row passed.
				mCurrentProvince = provinces[province.getCurrentItem()];
				updateCities(city, cities, province.getCurrentItem());
			}
		});
		
		city.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if  (!scrolling) {
					// newValue indexes into the current province's row, so the same city index
					// means different cities under different provinces.
					mCurrentCity = cities[province.getCurrentItem()][newValue];
				}
			}
		});
		
		// A missing extra gives code 0. Only a decoded string containing "-" is treated as a
		// province-city pair.
		String cityCode = GolfTextUtil.getLocation(getIntent().getIntExtra("city_code", 0));
		Log.e("城市选择****",cityCode+"");
		if (cityCode.contains("-")) {
			// A value like "A-B" splits into province "A" at index 0 and city "B" at index 1.
			String[] address = cityCode.split("-");
			int indexOfProvince = findValueInProvinceList(address[0]);
			province.setCurrentItem(indexOfProvince);
			// The city wheel is positioned after the province so that its index refers to the
			// province just selected.
			city.setCurrentItem(findValueInCityList(address[1], indexOfProvince));
			mCurrentProvince = address[0];
			mCurrentCity = address[1];
		}
		else {
			province.setCurrentItem(0);
			mCurrentProvince = provinces[0];
			// With no preset the city falls on the middle entry; a 16-city row gives index 8,
			// matching what updateCities chose at 503.
			mCurrentCity = cities[0][cities[0].length/2];
		}
	}
	
	/**
	 * Builds a fresh adapter for row index, centres the wheel on its middle entry, and records
	 * that city. For a row of 5 cities, index 2 is selected.
	 */
	private void updateCities(WheelView city, String[][] values,
	                                            int index) {
	    ArrayWheelAdapter<String> adapter = 
	        new ArrayWheelAdapter<String>(this, values[index]);
	    adapter.setTextSize(18);
	    city.setViewAdapter(adapter);
	    city.setCurrentItem(values[index].length/2);
	    mCurrentCity = values[index][city.getCurrentItem()];
	}
	
	
	private int findValueInProvinceList(String province) {
		// indexOf returns -1 when the name is not in the list.
		int rtnValue = Arrays.asList(this.provinces).indexOf(province);
		return rtnValue;
	}
	
	private int findValueInCityList(String city, int indexOfProvince) {
		int rtnValue = Arrays.asList(this.cities[indexOfProvince]).indexOf(city);
		return rtnValue;
	}

	
	private View.OnClickListener mOnOKClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			// The names are joined with "-", the same separator that was split at 545, and
			// getLocationId maps the pair back to a numeric code.
			int cityCode = GolfTextUtil.getLocationId(mCurrentProvince+"-"+mCurrentCity);
			intent.putExtra("city_code", cityCode);
			SelectCityActivity.this.setResult(Activity.RESULT_OK, intent);
			SelectCityActivity.this.finish();
		}
	};
	
	private View.OnClickListener mOnCancelClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) { 
			// Going through onBackPressed finishes without setting a result, so the caller
			// receives RESULT_CANCELED and no "city_code".
			SelectCityActivity.this.onBackPressed();
		}
	};
}
