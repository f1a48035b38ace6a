/*
 * Runs a paged keyword search and lists matching titles, with the keyword highlighted, in a
 * pull-to-refresh list. A search starts when the view is created, using the tag passed to
 * newInstance. It runs again when the keyboard's search or Enter key is pressed, and refresh and
 * load-more rerun it for page 1 or the next page. Every request goes through getdata, whose task
 * parses the response into BSingleModel items for MyAdapter. Tapping a row opens WebViewFragment
 * for that item.
 */
package com.selsator.home.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obteVo.RefreshListView;
import com.selsator.error.FoxflyException;
import com.selsator.home.MyFragment;
import com.selsator.home.WebViewEnt;
import com.selsator.home.http.BSearchModel;
import com.selsator.home.http.BSingleModel;
import com.selsator.home.http.HomeSearchTask;
import com.google.gson.Gson;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *	快速搜索
 */
public class HomeSearchFragment2 extends MyFragment implements View.OnClickListener, RefreshListView.OnRefreshListener,
		RefreshListView.OnLoadMoreListener {

	private ImageView mLeft;
	private EditText mSearch;
	private ProgressDialog progressDialog;
	/**
	 * Current search text: first the value from newInstance, then whatever the editor action last
	 * submitted. MyAdapter reads it to highlight matches, so rows drawn after a new submit
	 * highlight the new text.
	 */
	private String tag;
	private RefreshListView lv_refresh;
	private MyAdapter mAdapter;
	/**
	 * One-based page number requested by getdata. A new search or a refresh sets it to 1,
	 * load-more raises it, and a failed load-more lowers it again.
	 */
	private int page = 1;

	public static HomeSearchFragment2 newInstance(String tag) {
		HomeSearchFragment2 details = new HomeSearchFragment2();
		Bundle bundle = new Bundle();
		bundle.putString("tag", tag);
		details.setArguments(bundle);
		return details;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	private View inflate;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 标记这个fragment
		Log.e("log", "-------------------" + getClass());
		inflate = inflater.inflate(R.layout.home_fragment_search2, container, false);
		initView();
		initListener();
		return inflate;
	}

	private void initView() {
		Bundle arguments = getArguments();
		tag = arguments.getString("tag");
		inflate.findViewById(R.id.head).setVisibility(View.VISIBLE);
		TextView mHeader_name = (TextView) inflate.findViewById(R.id.title);
		mHeader_name.setText(getResources().getString(R.string.home_quick_search));
		mLeft = (ImageView) inflate.findViewById(R.id.titleLeft_iv);
		mSearch = (EditText) inflate.findViewById(R.id.et_search);
		mSearch.setText(tag);
		lv_refresh = (RefreshListView) inflate.findViewById(R.id.lv_refresh);
		mAdapter = new MyAdapter(getActivity());
		lv_refresh.setAdapter(mAdapter);
		// The first fetch runs straight away for the passed tag, as a refresh and without showing
		// the progress dialog.
		getdata(true, tag);
		ToolsUtil.showKeyboard(mSearch);
	}

	private void initListener() {
		mLeft.setOnClickListener(this);
		lv_refresh.setOnRefreshListener(this);
		lv_refresh.setOnLoadListener(this);
		mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires on the IME search action or on an Enter key-down. The key-up of the same
				// press does not match, so one press searches once.
				if (actionId == EditorInfo.IME_ACTION_SEARCH ||

				(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					// 做你想做的搜索动作
					tag = mSearch.getText().toString().trim();
					page = 1;
					if (!TextUtils.isEmpty(tag)) {
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						getdata(true, tag);
					} else {
						ToolsUtil.toastShort(getActivity(), "搜索内容不能为空");
					}
					ToolsUtil.hideKeyboard(getActivity());
				}
				// Returning true consumes every editor action, so the editor's default handling
				// never runs.
				return true;
			}
		});

		lv_refresh.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Adapter items are indexed one below the list position, so list position 1 maps
				// to item 0.
				BSingleModel item = mAdapter.getItem(position - 1);
				WebViewFragment newInstance = WebViewFragment.newInstance(
						new WebViewEnt(item.getTitle(), item.getUrl(), item.getImg().getUrl(), null),
						item.getLocation(), null, null);
				startFragment(newInstance, "WebViewFragment", null);
			}
		});
	}

	@Override
	public void onLoadMore() {
		page++;
		getdata(false, tag);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getdata(true, tag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			backLastPage();
			ToolsUtil.hideKeyboard(getActivity());
			break;

		default:
			break;
		}
	}

	/**
	 * Starts one HomeSearchTask for the current page. isRefrsh decides whether a success replaces
	 * the list or appends to it, and whether a failure rolls the page back.
	 */
	private void getdata(final boolean isRefrsh, String tag) {
		new HomeSearchTask(getActivity(), tag, page) {

			// Starts as an empty list, so a response that never reaches the assignment, such as
			// one that throws JSONException, ends up on the no-more-data path.
			private List<BSingleModel> data = new ArrayList<BSingleModel>();

			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();
				lv_refresh.onRefreshComplete();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// On refresh a new adapter is swapped in only after the request succeeds. The old
				// rows stay on screen while the request runs.
				if (isRefrsh) {
					mAdapter = new MyAdapter(getActivity());
					lv_refresh.setAdapter(mAdapter);
				} else {
					lv_refresh.onLoadMoreComplete();
				}
				// An empty or null page, for example page 4 of a three-page result, only shows the
				// end-of-data toast. After a refresh the list is then the new, empty adapter.
				if (data == null || data.isEmpty()) {
					ToolsUtil.toastLong(getActivity(), "数据已加载完毕");
				} else {
					mAdapter.addData(data);
				}
			}

			@Override
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				lv_refresh.onRefreshComplete();
				// A failed load-more undoes the increment from onLoadMore. For example, page goes
				// from 2 to 3, the load fails, and page goes back to 2, so the next load-more asks
				// for page 3 again.
				if (!isRefrsh) {
					lv_refresh.onLoadMoreComplete();
					page--;
				}
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected void onExecute() throws FoxflyException {
				super.onExecute();
				String date = getDate();
				System.out.println(date);
				Gson gson = new Gson();
				try {
					JSONObject obj = new JSONObject(date);
					// The items sit under the top-level data key, and optString gives an empty
					// string when that key is missing. A null BSearchModel makes data null, which
					// onExecuteOk treats as no more data.
					String jsonString = obj.optString("data");
					BSearchModel d = gson.fromJson(jsonString, BSearchModel.class);
					data = d == null ? null : d.getList();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}.execute();
	}

	class MyAdapter extends BaseAdapter {
		private List<BSingleModel> data = new ArrayList<BSingleModel>();
		private Context context;

		public MyAdapter(Context context) {
			this.context = context;
		}

		public void addData(List<BSingleModel> data) {
			this.data.addAll(data);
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// Rows are built in code as a LinearLayout wrapping one styled TextView. The holder is
			// stored as the tag, so recycled rows skip rebuilding.
			if (convertView == null) {
				viewHodler = new ViewHodler();

				LinearLayout linearLayout = new LinearLayout(context);
				linearLayout.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT));

				TextView textView = new TextView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				// A quarter of this 20-unit size sets the vertical padding and the bottom margin.
				// If dip2px returns 40, the text gets 40 px side padding and 10 px above, below
				// and under the row.
				int dip2px_20 = ScreenUtils.dip2px(context, 20);
				lp.setMargins(0, 0, 0, dip2px_20 / 4);
				textView.setLayoutParams(lp);
				textView.setPadding(dip2px_20, dip2px_20 / 4, dip2px_20, dip2px_20 / 4);
				textView.setTextColor(Color.WHITE);
				textView.setBackgroundResource(R.drawable.home_active_review_bg);

				linearLayout.addView(textView);
				viewHodler.text = textView;
				linearLayout.setTag(viewHodler);
				convertView = linearLayout;
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			BSingleModel item = getItem(position);
			String title = item.getTitle();
			// Only the first occurrence of tag is coloured red. For example, title "golf golf"
			// with tag "golf" gives index 0 and a span over characters 0 to 4.
			int index = title.indexOf(tag);
			int tagLength = tag.length();
			if (index == -1) {
				viewHodler.text.setText(title);
			} else {
				SpannableString ss = new SpannableString(title);
				ss.setSpan(new ForegroundColorSpan(Color.RED), index, index + tagLength,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				viewHodler.text.setText(ss);
			}
			return convertView;
		}

	}

	class ViewHodler {
		TextView text;
	}
}
