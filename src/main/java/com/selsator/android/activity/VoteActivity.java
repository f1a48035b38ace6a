/*
 * Shows a paged, pull-to-refresh grid of vote entries for one activity whose id, banner image,
 * title, multi-vote flag and end time come from the launching intent. List loads go through
 * getDates (sorted list) or getSearchDates (keyword search), and both hand the response to
 * jsonParse, which replaces the grid adapter on a refresh or appends to it on a load-more. The
 * fields page, sort and searchInfo are shared state: a pull-up increments page and reuses
 * whichever query was last active, while the refresh paths reset page to 1. Other buttons check
 * the server clock before opening sign-up, show a web popup, share a link, or clear the search.
 */
package com.selsator.android.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.alibaba.fastjson.JSON;
import com.selsator.adapter.VoteGridAdapter;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.VoteBean;
import com.selsator.ui.utils.NewIninitialUM;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class VoteActivity extends com.selsator.home.BaseActivity {

	/**
	 * Holds only the most recently parsed page, which jsonParse replaces on each response, not
	 * everything the grid shows.
	 */
	private List<VoteBean> dates = new ArrayList<VoteBean>();
	public PullToRefreshGridView mgridView;
	private VoteGridAdapter voteGridAdapter;
	/**
	 * One-based index sent as pageIndex; it is reset to 1 by every refresh path and incremented
	 * before each pull-up request.
	 */
	private int page = 1;
	/**
	 * Sent as the sort parameter; it starts at 1, and the image_03 button toggles it between 0 and
	 * 1.
	 */
	private int sort = 1;
	private ImageView image_01;
	private ImageView image_02;
	private ImageView image_03;
	/**
	 * Set in setContentView and cleared in onDestroy only while it still points at this instance,
	 * so a newer instance's reference is kept.
	 */
	public static VoteActivity voteActivity;
	private ImageView back_vote, clear_image, share_veto;
	/**
	 * Holds the sign of a string comparison; a negative value means the server time is earlier
	 * than the end time.
	 */
	private long rushtime;
	private TextView myVotesuntTextView;
	private String picRrl, myVoteSum, titString;
	private DisplayImageOptions options;
	private int activityId;
	private ImageView veto_image;
	private EditText SearcheditText;
	private int viewhigh;
	/**
	 * While non-empty, pull-up pages continue the search; getDates with isRefresh set resets it to
	 * null.
	 */
	private String searchInfo;
	private int ismultiple = 0;
	private String endTime, adUrl;
	private RelativeLayout layout;
	private PopupWindow popupWindow;
	private View popupWindowView;
	/**
	 * Toggle flag for image_03: 0 means sort 1 is active, 1 means sort 0 is active.
	 */
	private int temp = 0;

	@Override
	protected int setContentView() {
		voteActivity = this;
		return R.layout.voteactivity;
	}

	@Override
	public void initView() {
		hideTitle();
		int viewWidth = ScreenUtils.getScreenWidth(this);
		// The banner is half as tall as the screen is wide, so a 1080 px wide screen gives a 1080
		// x 540 banner, the size MyDisPlay scales every loaded bitmap to.
		viewhigh = viewWidth / 2;

		options = new DisplayImageOptions.Builder()
				.displayer(new MyDisPlay(viewWidth, viewhigh))
				.cacheInMemory().build();

		intent = getIntent();
		activityId = intent.getIntExtra("id", 0);
		picRrl = intent.getStringExtra("picurl");
		titString = intent.getStringExtra("title");
		ismultiple = intent.getIntExtra("ismultiple", 0);
		endTime = intent.getStringExtra("endTime");

		// Built from the activity id and loaded by the web view in popupw.
		adUrl = "http://golf-api.example/server_api/golfconst/appAdvDetails?Id=" + activityId;

		layout =(RelativeLayout)findViewById(R.id.RelativeLayout);
		mgridView = (PullToRefreshGridView) findViewById(R.id.vote_gridveiw);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		mgridView.setMode(Mode.BOTH);
		mgridView.setOnRefreshListener(new RefreshListenerImpl());

		image_01 = (ImageView) findViewById(R.id.image_01);
		image_01.setOnClickListener(mClickListener);

		image_02 = (ImageView) findViewById(R.id.image_02);
		image_02.setOnClickListener(mClickListener);

		image_03 = (ImageView) findViewById(R.id.image_03);
		image_03.setOnClickListener(mClickListener);

		clear_image = (ImageView) findViewById(R.id.clear_image);
		clear_image.setOnClickListener(mClickListener);

		back_vote = (ImageView) findViewById(R.id.back_vote);
		back_vote.setOnClickListener(mClickListener);

		share_veto = (ImageView) findViewById(R.id.share_veto);
		share_veto.setOnClickListener(mClickListener);

		veto_image = (ImageView) findViewById(R.id.veto_image);
		ImageDisplayer.load(veto_image, picRrl, options, null);
		veto_image.setScaleType(ScaleType.FIT_XY);

		myVotesuntTextView = (TextView) findViewById(R.id.mycount);

		SearcheditText = (EditText) findViewById(R.id.et_search);
		SearcheditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView view, int actionId,
							KeyEvent event) {
						// Because && binds tighter than ||, this fires on the search action, or on
						// a non-null Enter key-down event; the listener returns true whether or
						// not it fired.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| event != null
								&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER
								&& event.getAction() == KeyEvent.ACTION_DOWN) {

							searchInfo = SearcheditText.getText().toString()
									.trim();

							// A new search always starts from page 1 with isRefresh true, so the
							// grid's adapter is replaced, not appended to.
							page = 1;
							getSearchDates(true, page, searchInfo);

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

						}

						return true;
					}

				});

		SearcheditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is shown only while the box holds at least one character.
				int leg = SearcheditText.getText().toString().length();

				if (leg > 0) {
					clear_image.setVisibility(View.VISIBLE);
				} else {
					clear_image.setVisibility(View.GONE);
				}

			}
		});

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.image_01:
				getTimes();
				break;
			case R.id.image_02:
				popupw();
				break;
			case R.id.image_03:
				// First tap: temp is 0, so sort becomes 0, the icon changes and temp becomes 1;
				// the next tap restores sort 1 and the original icon.
				if (temp == 0) {
					image_03.setImageResource(R.drawable.ran_newvore);
					sort = 0;
					page = 1;
					getDates(true, page, sort);
					temp = 1;
				} else {
					sort = 1;
					page = 1;
					getDates(true, page, sort);
					image_03.setImageResource(R.drawable.rank_btn);
					temp = 0;
				}
				break;
			case R.id.back_vote:
				// Stored votes are dropped before leaving; onPause and onDestroy do the same.
				PreferencesUtil.removeVotes();
				finish();
				break;
			case R.id.share_veto:

				NewIninitialUM.initialUM(VoteActivity.this,
						"http://golf-api.example/server_api/golfconst/appVoteList?activityId=" + activityId,
						picRrl, titString);

				break;

			case R.id.clear_image:

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Emptying the text hides the clear button through the text watcher, and the
				// refreshing getDates also resets searchInfo, so later pull-ups page the
				// unfiltered list.
				SearcheditText.setText("");
				page = 1;
				getDates(true, page, sort);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Replaces the image loader's default display step: each bitmap is rescaled by
	 * ImageUtil.setBitmapAttr to the size given at construction, set on the view, and returned.
	 */
	class MyDisPlay implements BitmapDisplayer {
		private int newHeight;
		private int newWidth;

		public MyDisPlay(int newWidth, int newHeight) {
			this.newHeight = newHeight;
			this.newWidth = newWidth;
		}

		@Override
		public Bitmap display(Bitmap bitmap, ImageView img, LoadedFrom loadedFrom) {

			Bitmap newBitmap = ImageUtil.setBitmapAttr(bitmap, newWidth,
					newHeight);
			img.setImageBitmap(newBitmap);
			return newBitmap;
		}

	}

	@Override
	public void setListener() {

	}

	/**
	 * Asks the server for the current time instead of using the device clock, and opens
	 * SignUpActivity only if that time is before the activity's end time.
	 */
	public void getTimes() {

		showDialog();
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		fh.get("https://golf-api.example/server_api/golfconst/appCurrentTime", new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {

				super.onSuccess(json);

				closeDialog();
				try {

					JSONObject jsonObj = new JSONObject(json);

					long currentTime = jsonObj.optLong("currentTime");
					String systemTime = DateUtil.Times(currentTime);

					// Slashes become dashes and ":00" is appended for seconds. Since the
					// comparison below is lexicographic, it orders times correctly only if
					// DateUtil.Times writes the same field order and widths.
					String endTimes = endTime.replace('/', '-');

					rushtime = systemTime.compareTo(endTimes + ":00");
					// Negative means not yet ended; an equal or later server time shows the ended
					// toast.
					if (rushtime < 0) {
						bundle = new Bundle();
						// The id travels as a String here, though it arrived in the intent as an
						// int.
						bundle.putString("id", activityId + "");
						forward(SignUpActivity.class, bundle);
					} else {
						toastLong("该活动已经结束!");
					}

				} catch (JSONException e) {

					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {

				super.onFailure(t, errorNo, strMsg);
				closeDialog();

			}

		});
	}

	/**
	 * Requests one page of matches for the keyword. Unlike getDates, it neither updates the vote
	 * total nor resets searchInfo. Its page and searchInfo parameters shadow the fields of the
	 * same names.
	 */
	private void getSearchDates(final boolean isRefresh, int page,
			String searchInfo) {

		showDialog();
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("activityId", activityId + "");
		ajaxParams.put("pageIndex", page + "");
		ajaxParams.put("content", searchInfo + "");
		// Search pages hold 12 entries, while getDates asks for 10.
		ajaxParams.put("count", "12");
		fh.get("https://golf-api.example/server_api/golfconst/searchVoteList", ajaxParams,
				new AjaxCallBack<String>() {

					@Override
					public void onSuccess(String json) {
						Log.e("json********:", "json:" + json);

						closeDialog();
						jsonParse(json, isRefresh);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						closeDialog();
						mgridView.onRefreshComplete();
					}
				});

	}

	private void getDates(final boolean isRefresh, int page, int sort) {
		// A refresh leaves search mode, so the next pull-up continues the plain sorted list.
		if (isRefresh) {
			searchInfo = null;
		}

		showDialog();
		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("activityId", activityId + "");
		ajaxParams.put("pageIndex", page + "");
		ajaxParams.put("sort", sort + "");
		ajaxParams.put("count", "10");
		fh.get("https://golf-api.example/server_api/golfconst/getVoteList", ajaxParams, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {
				Log.e("数据长度*******", "json:" + json);

				closeDialog();

				try {
					JSONObject jsonObject = new JSONObject(json);

					myVoteSum = jsonObject.optString("myVoteSum");

					// The total is shown only when the server sends a non-empty value; once
					// visible it stays visible, and later loads only update its text.
					if (!TextUtils.isEmpty(myVoteSum)) {
						myVotesuntTextView.setVisibility(View.VISIBLE);
						myVotesuntTextView.setText("我的得票总数:" + myVoteSum + "票");
					}

					// jsonParse parses the same string again to read the data array.
					jsonParse(json, isRefresh);

				} catch (JSONException e) {
					
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeDialog();
				mgridView.onRefreshComplete();

			}

		});

	}

	/**
	 * Reads the "data" array into VoteBean objects and picks one of three cases: an empty
	 * load-more page only stops the spinner; a refresh builds a new adapter, even for an empty
	 * list; a non-empty load-more appends through addMore. On a JSONException it stops the spinner
	 * and shows a load-failed toast.
	 */
	protected void jsonParse(String json, boolean isRefresh2) {

		try {
			JSONObject jsonObj = new JSONObject(json);
			String list = jsonObj.optString("data");

			dates = JSON.parseArray(list, VoteBean.class);

			if (dates.size() == 0 && !isRefresh2) {
				mgridView.onRefreshComplete();
			} else if (isRefresh2) {
				voteGridAdapter = new VoteGridAdapter(VoteActivity.this, dates,
						activityId, ismultiple);
				mgridView.setAdapter(voteGridAdapter);
				mgridView.onRefreshComplete();
			} else {
				mgridView.onRefreshComplete();
				voteGridAdapter.addMore(dates);
			}

		} catch (JSONException e) {
			
			e.printStackTrace();
			mgridView.onRefreshComplete();
			toastLong("数据加载失败");
		}

	}

	/**
	 * A message with what == 1 reloads as a refresh using the current page and sort fields, not
	 * page 1; other what values are ignored.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				getDates(true, page, sort);
				break;
			}
		};
	};

	private class RefreshListenerImpl implements
			OnRefreshListener2<GridView> {

		@Override
		public void onPullDownToRefresh(
				PullToRefreshBase<GridView> refreshView) {

			// The current date and time, abbreviated, become the last-updated label shown in the
			// pull-down header.
			String label = DateUtils.formatDateTime(getApplicationContext(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME
							| DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.pre_update) + label);
			page = 1;

			getDates(true, page, sort);

		}

		@Override
		public void onPullUpToRefresh(
				PullToRefreshBase<GridView> refreshView) {
			// The page is advanced before the request and is not rolled back if the request fails.
			page++;
			if (!TextUtils.isEmpty(searchInfo)) {
				getSearchDates(false, page, searchInfo);
			} else {
				getDates(false, page, sort);
			}

		}
	}

	/**
	 * Each call inflates a new full-screen, focusable popup that loads the activity page in a web
	 * view; tapping the popup's root layout dismisses it.
	 */
	@SuppressLint("NewApi")
	public void popupw() {

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupWindowView = mLayoutInflater.inflate(R.layout.vote_popupwindow,
				null);
		// 设置一个透明的背景，不然无法实现点击弹框外，弹框消失
		popupWindow = new PopupWindow(popupWindowView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// 设置动画
		popupWindow.setAnimationStyle(R.style.AnimBottom);

		// The layout only supplies the window to attach to; the popup is centred with no offset.
		popupWindow.showAtLocation(layout, Gravity.CENTER, 0, 0);

		RelativeLayout relativeLayout = (RelativeLayout) popupWindowView
				.findViewById(R.id.popu_rel);

		WebView webview = (WebView) popupWindowView
				.findViewById(R.id.webView);

		final WebSettings ws = webview.getSettings();
		ws.setDomStorageEnabled(true);

		// Wide viewport plus overview mode make the page fit the popup's width.
		ws.setUseWideViewPort(true);
		ws.setLoadWithOverviewMode(true);
		ws.setJavaScriptEnabled(true); // 如果要WEBVIEW支持JS的开启这个选项

		ws.setSupportZoom(true); // 用于设置webview放大

		webview.setVerticalScrollBarEnabled(true);
		webview.setHorizontalScrollBarEnabled(true);
		// The value is a percentage, so text draws at 115% of its normal size.
		ws.setTextZoom(115);

		webview.clearHistory();
		webview.clearFormData();
		webview.loadUrl(adUrl); // 加载页面

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				view.loadUrl(url); // 使用当前WebView处理跳转
				return true; // true表示此事件在此处被处理，不需要再广播

			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);

			}

			@Override
			public void onPageFinished(WebView view, String url) {

				super.onPageFinished(view, url);

			}

		});

		relativeLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * The base class's load hook always reloads as a refresh with the current page and sort.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		getDates(true, page, sort);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static reference only if no newer instance has replaced it.
		if (voteActivity == this) {
			voteActivity = null;
		}
		PreferencesUtil.removeVotes();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen, even briefly, also drops the stored votes.
		PreferencesUtil.removeVotes();
	}
}
