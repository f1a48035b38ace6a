/*
 * Searches either travel or match listings by keyword and opens the matching detail screen. The
 * caller's "tag" extra picks both the endpoint in getdata and the screen that onItemClick opens. A
 * search starts from the keyboard's search or Enter key, while pull-to-refresh and load-more reuse
 * the last query. All three share the page and searchInfo fields. getdata fetches one page with
 * FinalHttp; jsonParse then either replaces the adapter or appends to it, and MyAdapter draws each
 * title with the query text marked in red.
 */
package com.selsator.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obteVo.RefreshListView;
import com.selsator.android.util.HttpUtil;
import com.selsator.home.BaseActivity;
import com.selsator.home.http.BSingleModel;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 首页-快捷-搜索
 */
public class HomeSearchActivity extends BaseActivity implements RefreshListView.OnRefreshListener,RefreshListView.OnLoadMoreListener {
	private EditText mSearch;

	/**
	 * One-based page index. It is raised before a load-more request and lowered back when that
	 * request fails.
	 */
	private int page = 1;

	private String tag;

	private RefreshListView lv_refresh;

	private MyAdapter mAdapter;

	private String seatrchUrl;
	private String type;
	private String searchInfo;
	/**
	 * Overwritten on every travel-item tap before being passed on.
	 */
	private String isTraverlerString = "true";

	@Override
	protected int setContentView() {
		return R.layout.home_fragment_search2;
	}

	@Override
	public void initView() {
		setTitle(getResources().getString(R.string.home_quick_search));
		Intent intent = getIntent();
		// tag is used without a null check in getdata and on item clicks, so the caller has to
		// supply it.
		tag = intent.getStringExtra("tag");
		type = intent.getStringExtra("type");
		mSearch = (EditText) findViewById(R.id.et_search);
		lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);
		mAdapter = new MyAdapter(this);
		lv_refresh.setAdapter(mAdapter);

		ToolsUtil.showKeyboard(mSearch);
	}
	
	@Override
	public void setListener() {
		initListener();
	}
	

	private void initListener() {

		lv_refresh.setOnRefreshListener(this);
		lv_refresh.setOnLoadListener(this);

		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Handles both the IME search action and a hardware Enter key-down. Returning true
				// consumes every editor action, including ones that do not match.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchInfo = mSearch.getText().toString().trim();
					// A new query always starts from page 1. An empty query only shows a toast,
					// but the keyboard is still hidden.
					page = 1;
					if (!TextUtils.isEmpty(searchInfo)) {
						getdata(true, searchInfo, tag);
					} else {
						toastLong("搜索内容不能为空");
					}
					ToolsUtil.hideKeyboard(HomeSearchActivity.this);
				}
				return true;
			}
		});

		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// One is subtracted from the list position, so row position 1 maps to adapter item
				// 0.
				BSingleModel item = mAdapter
						.getItem(position - 1);

				if (tag.equals("TraverFragment")) {
					// Travel type 2 is passed as the string "true"; any other type is passed as
					// "false".
					if(item.getTravelType() == 2){
						isTraverlerString = "true";
					}
					else{
						isTraverlerString = "false";
					}
					Intent intent = new Intent(HomeSearchActivity.this,
							WebViewFragmentActivity.class);
					intent.putExtra("isTraverlerString", isTraverlerString);
					intent.putExtra("mUrl", "");
					intent.putExtra("Forward", "0");
					intent.putExtra("item", item);
					startActivity(intent);

				} else if (tag.equals("ListTopImageFragment")) {
					Intent intent = new Intent(HomeSearchActivity.this, BaomingWebViewActivity.class);
					intent.putExtra("item", item);
					intent.putExtra("type", "gameing");
					startActivity(intent);
				}

			}
		});

	}

	@Override
	public void onLoadMore() {
		// For example, page 3 becomes 4 for this request; if the request fails, it goes back to 3.
		page++;
		getdata(false, searchInfo, tag);
	}

	@Override
	public void onRefresh() {
		// Refresh reuses the last submitted query, which is null if no search has run yet.
		page = 1;
		getdata(true, searchInfo, tag);
	}

	private void getdata(final boolean isRefreah, final String content,
			String tag) {

		// The "ListFragment" tag has no search endpoint, so nothing is requested for it.
		if (tag.equals("TraverFragment")) {
			seatrchUrl = "http://api.example/server_api/matchtravel/csearchTravelList";
		} else if (tag.equals("ListTopImageFragment")) {
			seatrchUrl = "http://api.example/server_api/matchtravel/csearchMatchList";

		} else if (tag.equals("ListFragment")) {

			return;
		}
		// The offline path gives the same feedback as onFailure, including the page rollback for
		// load-more.
		if (HttpUtil.networkIsConn(this)) {
			showDialog();
			FinalHttp fh = new FinalHttp();// 准备参数
			AjaxParams params = new AjaxParams();
			params.put("pageIndex", page + "");
			params.put("content", content);
			fh.get(seatrchUrl, params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					Log.e("搜索数据****", "json:" + json);
					closeDialog();
					if (TextUtils.isEmpty(json)) {
						toastLong(R.string.sorry_noData);
					} else {
						jsonParse(json, isRefreah);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeDialog();
					lv_refresh.onRefreshComplete();
					// Rolling the page back makes the next load-more retry the same page rather
					// than skip it.
					if (!isRefreah) {
						page--;
						lv_refresh.onLoadMoreComplete();
					}
					toastLong(R.string.network_error);
				}

			});

		} else {
			lv_refresh.onRefreshComplete();
			if (!isRefreah) {
				page--;
				lv_refresh.onLoadMoreComplete();
			}
			toastLong(R.string.network_error);
		}
	}

	protected void jsonParse(String json, boolean isRefreah) {
		List<BSingleModel> data = new ArrayList<BSingleModel>();
		JSONObject jsonObject = JSON.parseObject(json);
		// Only the "data" array of the reply is read, as BSingleModel items.
		data = JSON.parseArray(jsonObject.getString("data"), BSingleModel.class);
		lv_refresh.onRefreshComplete();
		if (isRefreah) {
			// On refresh, a new empty adapter replaces the old one instead of clearing it, so the
			// previous rows disappear before the first page is added.
			mAdapter = new MyAdapter(this);
			lv_refresh.setAdapter(mAdapter);
		} else {
			lv_refresh.onLoadMoreComplete();
		}
	
		// An empty or absent page only shows a toast and leaves the current rows in place.
		if (data == null || data.isEmpty()) {
			toastLong("数据已加载完毕");
		} else {
			mAdapter.addData(data);

		}

	}

	class MyAdapter extends BaseAdapter {

		private List<BSingleModel> data = new ArrayList<BSingleModel>();

		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Appends with no duplicate check; each page's items follow the earlier ones.
		 */
		public void addData(List<BSingleModel> list) {
			data.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public BSingleModel getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler = null;
			if (convertView == null) {
				viewHodler = new ViewHodler();

				// Rows are built in code rather than inflated. A 20dp padding is used sideways,
				// and a quarter of it (5dp) is used above, below and as the bottom margin.
				LinearLayout ll = new LinearLayout(context);
				ll.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						AbsListView.LayoutParams.WRAP_CONTENT));
				TextView tv = new TextView(context);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				int padding = ScreenUtils.dip2px(context, 20);

				params.setMargins(0, 0, 0, (padding / 4));
				tv.setLayoutParams(params);
				tv.setPadding(padding, (padding / 4), padding, (padding / 4));
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.home_active_review_bg);
				ll.addView(tv);

				viewHodler.text = tv;

				convertView = ll;
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}

			BSingleModel item = getItem(position);
			String title = item.getTitle();
			// Only the first case-sensitive match is coloured. For example, title "Spring Open"
			// with query "Open" gives start 7 and length 4, so characters 7 to 11 turn red.
			int start = searchInfo == null ? -1 : title.indexOf(searchInfo);
			int length = start == -1 ? 0 : searchInfo.length();

			if (start == -1) {
				viewHodler.text.setText(title);
			} else {
				SpannableString ss = new SpannableString(title);
				ss.setSpan(new ForegroundColorSpan(Color.RED), start, start
						+ length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHodler.text.setText(ss);
			}

			return convertView;
		}

	}

	/**
	 * Caches a row's TextView in the view's tag, so recycled rows skip rebuilding.
	 */
	class ViewHodler {
		TextView text;

	}

	/**
	 * Left empty because results come only from getdata.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}

}
