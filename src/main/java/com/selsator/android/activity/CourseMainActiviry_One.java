/*
 * Shows a paged list of courses for one level, where the level code comes from the "INT" extra set
 * by the host tab. A pull-to-refresh resets page to 1 and rebuilds the adapter; a load-more
 * increments page and appends to the existing adapter. getJSONByVolley posts level and pageIndex
 * through the base class's getJsonFromNetwork. parseJson turns the "data" array of the response
 * into VideoBean items. Tapping a row opens CourseMainActiviryWeb, and a row's buy button goes
 * through GoActivity.
 */
package com.selsator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obteVo.RefreshListView;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.VideoBean;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class CourseMainActiviry_One extends BaseActivity {

	/**
	 * This static field holds the most recently created instance; it is set in initView.
	 */
	public static CourseMainActiviry_One courseMainActiviry_One;
	RefreshListView lv_refresh;
	private CommonAdapter<VideoBean> adapter2;
	/**
	 * The page counter is 1-based and is sent to the server as pageIndex.
	 */
	private int page = 1;
	private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
	private String level;

	@Override
	protected int setContentView() {
		return R.layout.coursemainactiviry_one;
	}

	@Override
	public void initView() {
		hideTitle();
		courseMainActiviry_One = this;
		level = getIntent().getStringExtra("INT");
		lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);
	}

	@Override
	public void setListener() {
		lv_refresh.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always starts again from the first page.
				page = 1;
				getJSONByVolley(true);
			}
		});
		lv_refresh.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// For example, after the first page, load-more sets page to 2 and requests with
				// isRefresh false, so the result is appended.
				page++;
				getJSONByVolley(false);
			}
		});

		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，position 需减一
				VideoBean videoBean = (VideoBean) adapter2
						.getItem(position - 1);
				Bundle bundle = new Bundle();
				// The keys "BEAN" and "INT" are the ones CourseMainActiviryWeb reads in its
				// initView.
				bundle.putSerializable("BEAN", videoBean);
				bundle.putString("INT", level);
				forward(CourseMainActiviryWeb.class, bundle);

			}
		});

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		ajaxParams = new AjaxParams();
		ajaxParams.put("level", level);
		ajaxParams.put("pageIndex", String.valueOf(page));
		getJsonFromNetwork("http://api.service.example/server_api/golf/cCourseList",
				ajaxParams, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		JSONObject jsonObject = JSON.parseObject(json);
		// listCompanyObj is replaced by each page's items rather than accumulated; accumulation
		// happens inside the adapter.
		listCompanyObj = JSON.parseArray(jsonObject.getString("data"),
				VideoBean.class);
		// The refresh path builds a new adapter. The load-more path appends to adapter2, so it
		// relies on an earlier refresh having created that adapter.
		if (isRefresh) {
			adapter2 = new CommonAdapter<VideoBean>(this, listCompanyObj,
					R.layout.course_teach) {
				@Override
				public void convert(ViewHolder holder, final VideoBean item) {
					holder.setText(R.id.course_name_tv, item.title);
					holder.setText(R.id.course_introduce_tv, item.introduce);
					holder.setText(R.id.course_price_tv, item.price);
					// The buy view gets empty text and a click listener that routes through
					// GoActivity with this row's item.
					holder.setText(R.id.buy_tv, "", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoActivity(item);
						}
					});
				}
			};
			lv_refresh.onRefreshComplete();
			lv_refresh.setAdapter(adapter2);
		} else {
			lv_refresh.onLoadMoreComplete();
			adapter2.addMore(listCompanyObj);
		}

	}

	/**
	 * Gives the same login check and BespokeActivity hand-off as the detail screen's buy button,
	 * passing the row's bean under "VIDEO" and the level under "INT".
	 */
	public void GoActivity(VideoBean videoBean) {
		if (PreferencesUtil.getMyId() == 0) {
			forward(LoginActivity.class);
		} else {
			logE("-----点击的-----videoBean-----" + videoBean.userId);
			Bundle bundle = new Bundle();
			bundle.putSerializable("VIDEO", videoBean);
			bundle.putString("INT", level);
			forward(BespokeActivity.class, bundle);
		}
	}

}
