/*
 * Shows a paged list of search results for a region, with a sort order the user picks and an
 * optional park filter, and opens a park's detail screen when a row is tapped. The search inputs
 * (region, point, date, time, address and title) come from the launching Intent. The sort buttons
 * and pull-to-refresh both reset to page 1 and rebuild the list. Loading more asks for the next
 * page and appends it. The shared page and orderType fields carry the current request state
 * between these callbacks and getJSONByVolley.
 */
package com.course.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.SearchResultObj;
import com.obteVo.RefreshListView;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SearchResultListActivity extends BaseActivity implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {
	
	private RefreshListView lv_refresh;
	private RadioGroup group;
	private CommonAdapter<SearchResultObj> adapter;
	/**
	 * 1-based page index sent as pageIndex; a refresh or a sort change resets it to 1, and each
	 * load-more adds one.
	 */
	private int page = 1;
	/**
	 * The three sort codes are sent as-is in orderType, so they must match what the search
	 * endpoint expects.
	 */
	private final int Default_SORT = 1;
	private final int Lowest_Price_SORT = 2;
	private final int Distance_SORT = 3;
	private int orderType = Default_SORT;
	private Intent intent;
	/**
	 * Holds only the most recently parsed page, not the whole list shown; the adapter keeps the
	 * accumulated rows.
	 */
	private List<SearchResultObj> list = new ArrayList<>();

	@Override
	protected int setContentView() {
		return R.layout.z_search_result_list_activity;
	}

	@Override
	public void initView() {
		// Kept as a field because the click handler and every request read their extras from it
		// later.
		intent = getIntent();
		setTitle(intent.getStringExtra("title"));
		group = (RadioGroup) findViewById(R.id.group);
		lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);
	}

	@Override
	public void setListener() {
		lv_refresh.setOnRefreshListener(this);
		lv_refresh.setOnLoadListener(this);
		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position - 1 skips the list's refresh header row
				Bundle bundle = new Bundle();
				bundle.putString("name", adapter.getItem(position-1).parkName);
				bundle.putString("ballParkId", adapter.getItem(position-1).ballParkId+"");
				// The date, time and address are passed through unchanged from this screen's own
				// launch extras.
				bundle.putString("date", intent.getStringExtra("date"));
				bundle.putString("time", intent.getStringExtra("time"));
				bundle.putString("myAddress", intent.getStringExtra("myAddress"));
				logE("-------list.get(position).ballParkId-------"+adapter.getItem(position-1).ballParkId);
				forward(BallParkDetailsActivity.class, bundle);
			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each case marks only the tapped button with the checked background and clears
				// the other two. It then starts over from page 1 in the new order, so rows from
				// different orders never mix.
				switch (checkedId) {
				case R.id.rbtn_default:
					group.getChildAt(0).setBackgroundResource(R.drawable.checked);
					logE("-------0------");
					group.getChildAt(1).setBackgroundResource(0);
					group.getChildAt(2).setBackgroundResource(0);
					orderType = Default_SORT;
					page = 1;
					getJSONByVolley(true);
					break;
				case R.id.rbtn_price:
					group.getChildAt(1).setBackgroundResource(R.drawable.checked);
					logE("-------1------");
					group.getChildAt(0).setBackgroundResource(0);
					group.getChildAt(2).setBackgroundResource(0);
					orderType = Lowest_Price_SORT;
					page = 1;
					getJSONByVolley(true);
					break;
				case R.id.rbtn_distance:
					group.getChildAt(2).setBackgroundResource(R.drawable.checked);
					logE("------2-------");
					group.getChildAt(0).setBackgroundResource(0);
					group.getChildAt(1).setBackgroundResource(0);
					orderType = Distance_SORT;
					page = 1;
					getJSONByVolley(true);
					break;

				default:
					break;
				}
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		ajaxParams = new AjaxParams();
		ajaxParams.put("regionId", intent.getStringExtra("regionId"));
		// A ballParkId extra of 0, or none at all, means no park filter, so the parameter is left
		// out of the request.
		if(intent.getIntExtra("ballParkId", 0)!=0)
			ajaxParams.put("ballParkId", intent.getIntExtra("ballParkId", 0)+"");
		ajaxParams.put("point", intent.getStringExtra("point"));
		// orderType stays as last chosen, so load-more pages keep the order that is currently
		// selected.
		ajaxParams.put("orderType", orderType+"");
		ajaxParams.put("pageIndex", page+"");
		getJsonFromNetwork("http://golf.example/server_api/golfpark/cSearchBallPark", ajaxParams, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// Replaces list with the page's data array; the isRefresh flag decides below whether it
		// starts a new adapter or is appended.
		list = JSON.parseArray(JSON.parseObject(json).getString("data"),
				SearchResultObj.class);
		if (isRefresh) {
			// A refresh builds a fresh adapter over this page, which drops any rows loaded
			// earlier.
			adapter = new CommonAdapter<SearchResultObj>(this, list, R.layout.z_search_result_list_activity_item) {

			@Override
			public void convert(ViewHolder holder, SearchResultObj item) {
				holder.setText(R.id.result_name, item.parkName);
				holder.setText(R.id.result_style, item.parkMode);
				holder.setText(R.id.result_address, item.address);
				holder.setText(R.id.result_price, "¥ "+item.price);
				holder.setImageByUrl(R.id.result_iv, item.logo);
				// Above 1000 the distance is shown in km with one decimal: 12345 becomes 12345/100
				// = 123 after rounding, then 123/10 = 12.3 km. Exactly 1000 still falls to the
				// metre branch.
				if(item.distance>1000){
					double dis = (double)Math.round(item.distance/100)/10;
					holder.setText(R.id.result_distance, dis+getString(R.string.km));
				}else{
					// The "0" pattern drops the decimals, so 850.6 is shown as 851 followed by the
					// metre unit.
					DecimalFormat    df   = new DecimalFormat("0");
					holder.setText(R.id.result_distance, df.format(item.distance)+getString(R.string.M));
				}
			}
		};
			lv_refresh.onRefreshComplete();
			lv_refresh.setAdapter(adapter);
		} else {
			lv_refresh.onLoadMoreComplete();
			// Appends the new page to the adapter's rows, so it relies on a refresh having already
			// created the adapter.
			adapter.addMore(list);
		}
	}

	@Override
	public void onLoadMore() {
		// Increments before the request so the call asks for the next page.
		++page;
		getJSONByVolley(false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getJSONByVolley(true);
	}
}
