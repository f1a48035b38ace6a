/*
 * Shows a multi-column waterfall list of travel items, fetched page by page from a remote API.
 * Radio buttons switch between overseas and domestic categories, and a third one opens a separate
 * review list. onCreateView builds the views and requests the first page, and the load-more
 * listener increments page and requests the next one. A category switch resets page to 1 and
 * refreshes. getDate sends language, category (mUrl) and page as query parameters, and jsonParse
 * turns the response's data array into models that replace the list on refresh or are appended on
 * load-more.
 */
package com.selsator.home.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.util.HttpUtil;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.WebViewEnt;
import com.selsator.home.adapter.HBaseAdapter;
import com.selsator.home.http.BSingleModel;
import com.huewu.pla.lib.MultiColumnListView;
import com.huewu.pla.lib.MultiColumnPullToRefreshListView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.mygolfs.R;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 旅游
 * 
 */
public class TraverFragment extends MyFragment implements PLA_AdapterView.OnItemClickListener, PLA_AbsListView.OnScrollListener {
	private MultiColumnPullToRefreshListView mWaterfall;
	private HBaseAdapter myAdapter;
	/**
	 * Set by onScroll to true when the last item is visible and to false otherwise.
	 */
	private boolean is_divPage;
	/**
	 * Page number sent with each request: reset to 1 on a category switch, incremented before a
	 * load-more request and decremented again if that request fails or there is no network.
	 */
	private int page = 1;
	private View inflate;
	/**
	 * Category sent as the request parameter m; it starts from the fragment's m argument and
	 * becomes overseas_travel or domestic_travel on a category switch.
	 */
	private String mUrl;
	private TextView mHeader_name;
	private ImageView mLeft, mRight;
	private RadioButton rb_ChinaTravel, rb_overseasTravel, rb_TravelControl;
	private ProgressDialog progressDialog;
	/**
	 * Passed into the LinkEntity of each item opened; "true" for the overseas category and a
	 * different string for domestic.
	 */
	private String isTraverlerString = "true";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.e("log", "-------------------" + String.valueOf(getClass()));
		inflate = inflater.inflate(R.layout.home_fragment_travel, container, false);
		initview();
		showLoadDialog();
		// The first load takes the refresh path, so jsonParse installs a fresh adapter.
		getDate(true);
		setListenter();
		return inflate;
	}

	private void setListenter() {
		rb_ChinaTravel.setOnClickListener(listener);
		rb_overseasTravel.setOnClickListener(listener);
		rb_TravelControl.setOnClickListener(listener);
		mLeft.setOnClickListener(listener);
		mRight.setOnClickListener(listener);

	}

	/**
	 * actioni 点击事件
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft_iv:
				backLastPage();
				break;
			case R.id.titleRight_iv:
				HomeSearchFragment2 homeSearchFragment = HomeSearchFragment2.newInstance("");
				startFragment(homeSearchFragment, "HomeSearchFragment2", null);
				break;
			case R.id.rb_overseasTravel:
				// A category switch sets page back to 1 and fetches with the refresh flag, so the
				// list is replaced rather than appended to.
				isTraverlerString = "true";
				page = 1;
				mUrl = "overseas_travel";
				showLoadDialog();
				getDate(true);
				break;
			case R.id.rb_ChinaTravel:
				isTraverlerString = "flase";
				page = 1;
				mUrl = "domestic_travel";
				showLoadDialog();
				getDate(true);
				break;
			case R.id.rb_TravelControl:
				// Opens the review list without changing the category, then moves the checked
				// state back to the overseas button so the review button does not stay selected.
				ListTopImageFragment fragment = ListTopImageFragment.newInstance(getActivity().getResources().getString(R.string.home_active_review), "gameing");
				startFragment(fragment, "ActivityFragment", null);
				rb_TravelControl.setChecked(false);
				rb_overseasTravel.setChecked(true);
				break;
			}
		}
	};

	/**
	 * Only the m argument is read by this fragment, in initview, where it becomes the category of
	 * the first request.
	 */
	public static TraverFragment newInstance(String titleName, String m) {
		TraverFragment fragment = new TraverFragment();
		Bundle args = new Bundle();
		args.putString("titleName", titleName);
		args.putString("m", m);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		rb_ChinaTravel = (RadioButton) inflate.findViewById(R.id.rb_ChinaTravel);
		rb_overseasTravel = (RadioButton) inflate.findViewById(R.id.rb_overseasTravel);
		rb_TravelControl = (RadioButton) inflate.findViewById(R.id.rb_TravelControl);
		// Requires the arguments set by newInstance; m supplies the starting category.
		mUrl = getArguments().getString("m");
		mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(R.string.global_travel);
		mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		mRight = (ImageView) inflate.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.search_white);
		mWaterfall = (MultiColumnPullToRefreshListView) inflate.findViewById(R.id.water_listview);
		mWaterfall.setShowLastUpdatedText(false);
		mWaterfall.setOnItemClickListener(this);
		mWaterfall.setOnScrollListener(this);
		mWaterfall.setOnLoadMoreListener(new MultiColumnListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				Log.e("log", "------瀑布流加载更多------------");
				// Load-more advances page before fetching, and getDate rolls it back on failure.
				// For example, if page 3 fails, page returns to 2 and the next load-more asks for
				// 3 again.
				page++;
				showLoadDialog();
				getDate(false);
			}
		});
	}

	/**
	 * 判断语言
	 * 
	 * @return "zh" 或 "en"
	 */
	private String isZh() {
		Locale locale = getResources().getConfiguration().locale;
		String language = locale.getLanguage();
		// Any language code ending in zh maps to zh; every other one, such as fr, maps to en.
		if (language.endsWith("zh"))
			return "zh";
		else
			return "en";
	}

	/**
	 * 解析json数据生成对象
	 * 
	 * @param json
	 */
	protected void jsonParse(String json, boolean isRefreah) {
		List<BSingleModel> list = new ArrayList<BSingleModel>();
		// Expects a JSON object whose data field holds an array of BSingleModel; a null result
		// from parseArray is treated as an empty list.
		JSONObject fromObject = JSON.parseObject(json);
		String returnResult = fromObject.getString("data");
		list = JSON.parseArray(returnResult, BSingleModel.class);
		if (list == null) {
			list = new ArrayList<BSingleModel>();
		}
		// A refresh, or the first response, gets a new adapter so earlier items are dropped;
		// otherwise the existing adapter keeps them and the new items are appended.
		if (isRefreah || myAdapter == null) {
			myAdapter = new HBaseAdapter(getActivity(), "waterfall");
			mWaterfall.setAdapter(myAdapter);
		}
		// An empty page is reported as no more data only for load-more; an empty refresh just
		// leaves an empty list.
		if (list.size() == 0 && !isRefreah) {
			Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_LONG).show();
		}
		// The load-more indicator is stopped for every parsed response, before the items are
		// appended.
		mWaterfall.onLoadMoreComplete();// 停止刷新
		myAdapter.addMoreDate(list);
	}

	/**
	 * 获取数据
	 */
	private void getDate(final boolean isRefreah) {
		// Without a connection no request is made; only a load-more has its page increment undone.
		boolean isCon = HttpUtil.networkIsConn(getActivity());
		if (isCon) {
			showLoadDialog();
			FinalHttp fh = new FinalHttp();
			AjaxParams params = new AjaxParams();
			params.put("lag", isZh());
			params.put("m", mUrl);
			params.put("page", page + "");
			// The query carries lag (zh or en), m (the category) and page as a string.
			fh.get("http://api.example/", params, new AjaxCallBack<String>() {

				@Override
				public void onSuccess(String json) {
					closeLoadDialog();
					// An empty body counts as no data: the list is kept and the load-more
					// indicator is stopped, but page is not rolled back.
					if (TextUtils.isEmpty(json)) {
						ToolsUtil.toastShort(getActivity(), R.string.sorry_noData);
						mWaterfall.onLoadMoreComplete();
					} else {
						jsonParse(json, isRefreah);
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeLoadDialog();
					// Only a load-more had incremented page, so only it is undone.
					if (!isRefreah) {
						page--;
					}
					mWaterfall.onLoadMoreComplete();
					ToolsUtil.toastShort(getActivity(), R.string.network_error);
				}

			});
		} else {
			closeLoadDialog();
			if (!isRefreah) {
				page--;
			}
			ToolsUtil.toastShort(getActivity(), R.string.network_error);
		}

	}

	/**
	 * 滑动条目
	 */
	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

	}

	/**
	 * 滑动条目
	 */
	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// lastItemId is the index just past the visible range. For example, first 10, visible 5
		// and total 15 give 15 == 15, so is_divPage becomes true.
		int lastItemId = firstVisibleItem + visibleItemCount;
		if (lastItemId == totalItemCount) {
			is_divPage = true;
		} else {
			is_divPage = false;
		}
	}

	/**
	 * 点击item跳转详情
	 */
	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
		// The list position is shifted down by one to index the adapter, so position 1 reads
		// adapter item 0.
		BSingleModel item = myAdapter.getItem(position - 1);
		Log.e("log", "---旅游条目的id---item.getId()--------" + item.getId());
		Log.e("log", "---旅游条目的Price---item.getPrice()--------" + item.getPrice());
		LinkEntity linkEntity = new LinkEntity();
		linkEntity.setisForward("0");
		// The item's tel, price and the current isTraverlerString form the LinkEntity behind
		// WebViewFragment's action menu; location, category and id are passed alongside.
		WebViewFragment webViewFragment = WebViewFragment.newInstance(new WebViewEnt(item.getTitle(), item.getUrl(), item.getImg().getUrl(), new LinkEntity(item
				.getTel(), item.getPrice(), isTraverlerString)), item.getLocation(), mUrl, item.getId());
		startFragment(webViewFragment, "WebViewFragment", null);

	}

	/**
	 * 键盘消失
	 * 
	 * @param activity
	 */
	public static void hideSoftInputFromActivity(Activity activity) {
		// Hides the keyboard from the view that holds focus; when nothing has focus, nothing
		// happens.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = activity.getCurrentFocus();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

}
