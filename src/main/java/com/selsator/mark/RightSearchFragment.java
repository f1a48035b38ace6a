/*
 * Lets the user search the shop's goods by keyword and page through the results. Typing switches
 * between a history list and a results list. Pressing search or picking a history row calls
 * getInfoDates, which posts the keyword and page number and passes the reply to jsonParse_info.
 * That method builds a fresh adapter for a new search or appends rows when loading more. History
 * is kept in preferences as one string in which each entry is followed by "|"; it is read once in
 * onCreate and appended to on each new search.
 */
package com.selsator.mark;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.CustomProgressDialog;
import com.obteVo.RefreshListView;
import com.selsator.android.activity.BaseActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.JsonParse;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 从右侧边栏搜索
 */
public class RightSearchFragment extends BaseActivity {

	private LinearLayout hisLinearLayout;// 搜索历史布局
	private RefreshListView refreshView;// 搜索listview
	private MarkFragmentlistAdapter powerMainAdapter;// 搜索适配器
	private SearchAutoAdapter mSearchAutoAdapter;
	private ListView hisListView;// 搜索历史
	private EditText editText;// 编辑框
	public List<MarkShopBean> datas = new ArrayList<MarkShopBean>();// 载入的数据
	public String searchInfo;// 搜索内容
	private CustomProgressDialog loading_Dialog;
	private TextView clearTextView;
	private ArrayList<SearchAutoData> mOriginalValues = new ArrayList<SearchAutoData>();
	/**
	 * Shared by the load-more listener, which increments it, and getInfoDates, which overwrites it
	 * with the page being requested.
	 */
	private int pageIndex = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		// History is loaded into mOriginalValues before init wraps that list in the history
		// adapter, so the list is filled when the screen first shows.
		initSearchHistory();
		init();
		inintListener();
	}

	private void init() {
		refreshView = (RefreshListView) findViewById(R.id.searcch_listview);
		refreshView.setCanRefresh(false);
		refreshView.setAutoLoadMore(true);
		hisLinearLayout = (LinearLayout) findViewById(R.id.his_line);
		hisListView = (ListView) findViewById(R.id.lv_public);
		mSearchAutoAdapter = new SearchAutoAdapter(this, mOriginalValues);
		hisListView.setAdapter(mSearchAutoAdapter);
		hisListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (mOriginalValues.isEmpty()) return; // the "暂无历史记录" row
				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter.getItem(position);
				searchInfo = data.getContent();
				// A history pick searches from page 1 but does not call saveSearchHistory, so the
				// stored history stays as it is.
				getInfoDates(true, data.getContent(), 1);
				editText.setText(data.getContent());
				editText.performClick();
			}
		});
		clearTextView = (TextView) findViewById(R.id.tv_cancle);
		clearTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInputFromActivity(RightSearchFragment.this);
				finish();
			}
		});
		editText = (EditText) findViewById(R.id.et_search);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				// Either the keyboard's search action or an Enter key-down starts a search;
				// returning true consumes every editor action, including ones that do not search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN)) {
					searchInfo = editText.getText().toString().trim();
					// An empty keyword is not saved to history but is still sent as a search.
					saveSearchHistory(searchInfo);
					getInfoDates(true, searchInfo, 1);
				}
				return true;
			}
		});
		editText.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			// Any text in the box hides the history and shows the results; clearing the box brings
			// the history back. datas is cleared in both cases.
			public void afterTextChanged(Editable s) {
				int leg = editText.getText().toString().length();
				if (leg > 0) {
					hisLinearLayout.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
					datas.clear();
				} else {
					refreshView.setVisibility(View.GONE);
					hisLinearLayout.setVisibility(View.VISIBLE);
					datas.clear();
				}
			}
		});
	}

	private void inintListener() {
		refreshView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load more asks for the next page of the last keyword that was searched.
				pageIndex++;
				Log.e("pageIndex:", "pageIndex:" + pageIndex);
				getInfoDates(false, searchInfo, pageIndex);
			}
		});
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is expected to be the adapter's Holder, which carries the bean
				// for that row.
				MarkFragmentlistAdapter.Holder h = (MarkFragmentlistAdapter.Holder) view.getTag();
				MarkShopBean markShopBean = h.markShopBean;
				Intent intent = new Intent(RightSearchFragment.this,DetailsMarkShopActiviry.class);
				intent.putExtra("MESSAGE", markShopBean);
				startActivity(intent);
			}
		});
	}

	/**
	 * 商城搜索
	 * @param isRefresh
	 * @param content
	 * @param pageIndex
	 */
	private void getInfoDates(final boolean isRefresh, String content,final int pageIndex) {
		// Storing the requested page keeps the counter in step: a new search passes 1, so the next
		// load-more asks for page 2.
		this.pageIndex = pageIndex;
		Log.e("pageIndex22222", "pageIndex:" + pageIndex);
		loading_Dialog.show();
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("content", content);
		ajaxParams.put("pageIndex", pageIndex + "");
		FinalHttp fh = new FinalHttp();
		fh.post("http://nchat.shop.example/server_api/golfgoods/cSearchGoods", ajaxParams, new AjaxCallBack<String>() {
			public void onSuccess(String content) {
				// The dialog is always dismissed; the keyboard is hidden only for a non-empty body. On
				// failure only the dialog is dismissed.
				loading_Dialog.dismiss();
				if (!TextUtils.isEmpty(content)) {
					hideSoftInputFromActivity(RightSearchFragment.this);
					jsonParse_info(content, isRefresh);
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				loading_Dialog.dismiss();
			}
		});
	}

	protected void jsonParse_info(String json, boolean isRefresh) {
		datas = JsonParse.cGoodsList(json);
		// An empty page during load-more shows a toast and closes the footer. An empty result on a
		// new search still goes to the else branch, so a fresh, empty adapter replaces the old
		// rows.
		if (datas.size() == 0 && isRefresh==false) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
			refreshView.onLoadMoreComplete();
		} else {
			if (isRefresh) {
				// Only a new search creates the adapter; load-more appends to the one created by
				// an earlier search.
				powerMainAdapter = new MarkFragmentlistAdapter(this);
				refreshView.setAdapter(powerMainAdapter);
				refreshView.onRefreshComplete();
			}
			refreshView.onLoadMoreComplete();
			powerMainAdapter.addMoreData(datas);
		}
	}

	/**
	 * 隐藏软键盘
	 * @param activity
	 */
    public static void hideSoftInputFromActivity(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        // getCurrentFocus returns null when no view has focus, and then no keyboard is hidden.
        if (view != null) {
        	 imm.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

	@Override
	protected int getLayout() {
		return R.layout.right;
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// The title's back icon leaves through the base class's exitActivity, while the cancel
		// text hides the keyboard and calls finish.
		setLeft_ivListener(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}

	public void initSearchHistory() {
		if (PreferencesUtil.getSearchHistory() != "") {
			// Splitting on the literal "|" drops the trailing empty string, so "golf|ball|" gives
			// two entries, "golf" and "ball".
			String[] hisArrays = PreferencesUtil.getSearchHistory().split("\\|");
			for (int i = 0; i < hisArrays.length; i++) {
				mOriginalValues.add(new SearchAutoData().setContent(hisArrays[i]));
			}
		}

	}

	private void saveSearchHistory(String conString) {
		if (conString.length() < 1) {
			return;
		}
		String save_Str = PreferencesUtil.getSearchHistory();
		// An exact, case-sensitive match with any stored entry leaves the history unchanged, so
		// each keyword is stored once.
		String[] hisArrays = save_Str.split("\\|");
		for (int i = 0; i < hisArrays.length; i++) {
			if (hisArrays[i].equals(conString)) {
				return;
			}
		}
		StringBuilder sb = new StringBuilder(save_Str);
		// The new entry is appended at the end: "golf|" plus "ball" gives "golf|ball|".
		// mOriginalValues is not updated, so the history list shows the entry only after the
		// screen is created again.
		sb.append(conString + "|");
		PreferencesUtil.setSearchHistory(sb.toString());
	}

	@Override
	protected String getActivityTitle() {
		return this.getResources().getString(R.string.selsator_marktitle_03);
	}

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void reLoad() {
	}

	@Override
	protected void release() {
	}

	private void exit() {
		super.exitActivity();
	}
}
