/*
 * Lists the cheapest packages per ball park for a city, paged, and lets the user change the city
 * or open a park's packages. The city list comes from the launching Intent's cityData if present,
 * or else from the region endpoint. Either way setCity matches a city name inside the located
 * address, which sets cityId and starts the first package fetch. Package pages are fetched by
 * getPackage with its own HTTP call, parsed by jsonParse, and either replace the list (refresh) or
 * are appended (load more). A city picked on CityListActivity comes back through onActivityResult
 * and refetches.
 */
package com.course.book;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.course.book.bean.SelectionPackagesObj;
import com.obteVo.RefreshListView;
import com.example.sortlistview.SortModel;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectionPackagesActivity extends BaseActivity {

	private RefreshListView lv_refresh;
	private CommonAdapter<SelectionPackagesObj> adapter;
	/**
	 * Raw JSON of the city list; kept so it can be handed to the city picker without fetching it
	 * again.
	 */
	private String cityData;
	private List<SortModel> listCity = new ArrayList<SortModel>();
	/**
	 * Region sent with each package request and forwarded on item clicks; stays 0 until a city is
	 * matched or picked.
	 */
	private int cityId;
	private int page = 1;
	/**
	 * Request code passed when opening the city picker.
	 */
	private int requestCodeCity = 1;
	private LocationClient mLocationClient;
	private String myAddress;
	
	@Override
	protected int setContentView() {
		return R.layout.a_lv_refresh;


	}

	@Override
	public void initView() {
		setTitle(R.string.Select_package);
		lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);
		cityData = getIntent().getStringExtra("cityData");
		logE("------cityData-------"+cityData);
		// Starts the application's shared location client; it is stopped again in onStop.
		// myAddress is read from the application's myCity field as it stands at this moment.
		mLocationClient = ((LaijiaoliuApp)getApplication()).mLocationClient;
		mLocationClient.start();
        mLocationClient.requestLocation();
        myAddress = ((LaijiaoliuApp)getApplication()).myCity;
	}

	@Override
	public void setListener() {
		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Subtracts one for the list's refresh header row, as in the other lists; the park
				// id goes out under the key "id".
				bundle.putInt("id", adapter.getItem(position-1).ballparkId);
				bundle.putInt("regionId", cityId); 
				bundle.putString("title", adapter.getItem(position-1).title);
				forward(SelectionPackagesChildActivity.class,bundle);
			}
		});
		lv_refresh.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				page = 1;
				// A refresh restarts from the first page for the current cityId.
				getPackage(true);	
			}
		});
		lv_refresh.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				++page;
				getPackage(false);
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// Cities passed in by the caller are parsed here; without them the region list is fetched,
		// and parseJson takes over from there.
		if (!TextUtils.isEmpty(cityData)) {
			logE("-------这是传过来的城市数据-------");
			listCity = JSON.parseArray(JSON.parseObject(cityData)
					.getString("data"), SortModel.class);
			setCity();
		}else{
			logE("-------请求网络数据---城市数据----");
			getJsonFromNetwork("http://golf.example/server_api/golfpark/cfindRegion", false);
		}
	}

	/**
	 * Sends the current cityId and page to the package endpoint while a progress dialog is shown.
	 * The isRefresh flag is final so both callbacks can use it to end the right list animation.
	 */
	private void getPackage(final boolean isRefresh) {
		AjaxParams  params = new AjaxParams();
		params.put("regionId", cityId+"");
		params.put("pageIndex", page+"");
		showDialog();
		FinalHttp fh = new FinalHttp();
		fh.get("http://golf.example/server_api/golfpark/cGetPriceMinBallParkPackage", params, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				closeDialog();
				logE("----请求得到的---json------"+json);
				jsonParse(json, isRefresh);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				toastShort("抱歉,没有获取到数据");
				closeDialog();
				if (isRefresh) {
					lv_refresh.onRefreshComplete();
				} else {
					// Rolls back the increment made by onLoadMore, so the next load-more asks for
					// the same page again.
					--page;
					lv_refresh.onLoadMoreComplete();
				}
			}
		});
	}
	
	private void setCity(){
		if(!TextUtils.isEmpty(myAddress)){
			// If no city name is found in the address, no fetch starts and cityId keeps its
			// previous value.
			for (int i = 0; i < listCity.size(); i++) {
				// Cities are matched by name as a substring of the located address. The first
				// match sets cityId and starts the package fetch.
				if(myAddress.contains(listCity.get(i).getName())){
					setCityName(listCity.get(i).getName());
					cityId = listCity.get(i).getId();
					getPackage(true);
					logE("-----cityId----"+listCity.get(i).getId());
					break;
				}
			}
		}else{
			// Without a located address the title-bar button shows a generic label, so the user
			// can still open the picker.
			setCityName("城市");
			toastShort(R.string.location_failure);
		}
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// Saves the fetched list so later clicks on the city button pass it on instead of fetching
		// again.
		cityData = json;
		listCity = JSON.parseArray(JSON.parseObject(json).getString("data"), SortModel.class);
		logE("--------请求得到的城市数据-------"+json);
		setCity();
	}

	public void jsonParse(String json, boolean isRefresh) {
		List<SelectionPackagesObj> list = new ArrayList<SelectionPackagesObj>();
		// An empty body, or a two-character one such as {} or [], counts as no data. The list
		// animation is still ended so the list does not stay in its loading state.
		if(TextUtils.isEmpty(json)||json.length()==2){
			toastShort("抱歉,没有获取到数据");
			if (isRefresh) {
				lv_refresh.onRefreshComplete();
			} else {
				lv_refresh.onLoadMoreComplete();
			}
			return;
		}
		list = JSON.parseArray(JSON.parseObject(json).getString("data"),SelectionPackagesObj.class);
		if (isRefresh) {
			logE("-----刷新-l-----");

			adapter = new CommonAdapter<SelectionPackagesObj>(this, list, R.layout.z_selectionpackages_item) {

				@Override
				public void convert(ViewHolder holder, SelectionPackagesObj item) {
					holder.setText(R.id.tv_name_package, item.title);
					holder.setText(R.id.tv_price_package, getString(R.string.RMB)+item.price);
					holder.setImageByUrl(R.id.iv_package, item.picUrl);
					holder.getView(R.id.agent_tv).setVisibility(View.GONE);
				}
			};
			lv_refresh.onRefreshComplete();
			lv_refresh.setAdapter(adapter);
		} else {
			lv_refresh.onLoadMoreComplete();
			// Relies on a refresh having already created the adapter.
			adapter.addMore(list);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 选择城市后回调刷新数据	 */
			if (data != null) {
				setCityName(data.getStringExtra("cityName"));
				cityId = data.getIntExtra("cityId", 0);
				getPackage(true);
			}
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}
	
	public void setCityName(String city){
		// The button's label is the city name; a tap opens the picker with the stored cityData and
		// waits for a result.
		clickRight_tv(city, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bundle = new Bundle();
				bundle.putString("cityData", cityData);
				forward(CityListActivity.class, requestCodeCity, bundle);
			}
		});
	}
	
}
