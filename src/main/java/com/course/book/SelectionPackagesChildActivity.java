/*
 * Shows all packages for one ball park and region, passed in as the extras "id" and "regionId". It
 * opens a package's detail screen, with its provider name, when a row is tapped. The list is
 * loaded in one request with no paging, and each response builds a new adapter.
 */
package com.course.book;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.SelectionPackagesObj;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SelectionPackagesChildActivity extends BaseActivity {

	private ListView lv_refresh;
	private CommonAdapter<SelectionPackagesObj> adapter;
	
	
	
	@Override
	protected int setContentView() {
		return R.layout.a_lv_public;
	}

	@Override
	public void initView() {
		// Appending to a StringBuilder turns a missing title extra into the text "null" rather
		// than passing null.
		setTitle(new StringBuilder().append(getIntent().getStringExtra("title")).toString());
		lv_refresh = (ListView) findViewById(R.id.lv_public);
	}

	@Override
	public void setListener() {
		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				bundle = new Bundle();
				// This plain ListView has no header row, so position indexes the adapter directly.
				bundle.putInt("packageId", adapter.getItem(position).packageId);
				bundle.putString("provider", adapter.getItem(position).agentName);
				forward(SelectionPackagesDetailsActivity.class,bundle);
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		AjaxParams params = new AjaxParams();
		// Missing id or regionId extras are sent as "0".
		params.put("ballParkId", new StringBuilder().append(getIntent().getIntExtra("id", 0)).toString());
		
		params.put("regionId", new StringBuilder().append(getIntent().getIntExtra("regionId", 0)).toString());
		getJsonFromNetwork("http://golf.example/server_api/golfpark/cGetBallParkPackage", params, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		List<SelectionPackagesObj> list = JSON.parseArray(JSON.parseObject(json).getString("data"),SelectionPackagesObj.class);
		// The adapter is replaced on each response, so results are never appended.
		adapter = new CommonAdapter<SelectionPackagesObj>(this, list, R.layout.z_selectionpackages_item) {

			@Override
			public void convert(ViewHolder holder, SelectionPackagesObj item) {
				holder.setText(R.id.tv_name_package, item.title);
				holder.setText(R.id.tv_price_package, getString(R.string.RMB)+item.price);
				holder.setText(R.id.agent_tv, item.agentName);
				holder.setImageByUrl(R.id.iv_package, item.picUrl);
				// Shows the agent name in this row and hides the arrow; the parent list does the
				// reverse with the same item layout.
				holder.getView(R.id.right_arrow).setVisibility(View.GONE);
			}
		};
		lv_refresh.setAdapter(adapter);
	}
	
	
}
