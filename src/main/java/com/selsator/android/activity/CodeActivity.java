/*
 * Lists the member's clubs fetched as JSON and opens the QR screen for a tapped club.
 * getJSONByVolley requests the list, parseJson builds a MemberClubAdapter from the reply's "data"
 * array, and the click listener passes the tapped MemberClubBean as a serializable extra.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.selsator.home.BaseActivity;
import com.selsator.memberarea.MemberClubAdapter;
import com.selsator.memberarea.MemberClubBean;
import com.selsator.memberarea.TwoCodeActtivity;
import com.mygolfs.R;

import java.util.List;

/**
 * 会员二维码: the member clubs with their QR codes. A row opens its code in TwoCodeActtivity.
 */
public class CodeActivity extends BaseActivity {

	private ListView listView;
	private MemberClubAdapter adapter;

	@Override
	protected int setContentView() {
		return R.layout.a_lv_public;
	}

	@Override
	public void initView() {
		setTitle(R.string.member_code_title);
		listView = (ListView) findViewById(R.id.lv_public);
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// The list has no rows until parseJson sets the adapter, so adapter is set
				// whenever a row can be tapped.
				bundle.putSerializable("glofMemListviewBean", (MemberClubBean) adapter.getItem(position));
				Intent intent = new Intent(CodeActivity.this, TwoCodeActtivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		getJsonFromNetwork("http://api.example/server_api/golfconst/cMemberClubList", true);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// The reply is an object whose "data" field holds the club array, so it is parsed twice:
		// once as the wrapper and once as the list.
		List<MemberClubBean> clubs = JSON.parseArray(JSON.parseObject(json).getString("data"), MemberClubBean.class);
		// Each reply replaces the adapter, so a reload shows only the new list.
		adapter = new MemberClubAdapter(this, clubs);
		listView.setAdapter(adapter);
	}
}
