/*
 * Shows a goods item's comments, filtered into three categories, in a paged pull-to-refresh list
 * with a summary of category counts and percentages. onCreate reads the MarkShopBean from the
 * MESSAGE extra, wires the views and fetches page 1 of good comments. Category buttons and
 * pull-down reload from page 1, while pull-up asks for the next page. getInfoDates sends the GET
 * request and hands the reply to jsonParse_info, which either replaces or appends to the adapter's
 * rows. The static handler fills the summary from a CommentBean, using the static views set in
 * initView.
 */
package com.selsator.mark;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.CustomProgressDialog;
import com.selsator.android.activity.BaseActivity;
import com.selsator.ui.utils.JsonParse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class MarkPinglunActivity extends BaseActivity {

	/**
	 * Next page to request. It is reset to 1 on refresh or category change, raised by pull-up, and
	 * lowered again if that load-more fails.
	 */
	public int pageIndex = 1;

	/**
	 * Each parse replaces this with the latest page's items only.
	 */
	public List<MarkIdentityBean> datas = new ArrayList<MarkIdentityBean>();
	public MarkPinlunAdapter markPinlunAdapter;
	public MarkPinlunAdapter markPinlunAdapter2;
	public MarkPinlunAdapter markPinlunAdapter3;
	private PullToRefreshListView refreshView;
	private int commentType = 1; // 评论类别 1为好评;2为中评;3为差评

	private CustomProgressDialog loading_Dialog;

	/**
	 * Static so the static handler can reach them; they hold this activity's views once initView
	 * has run.
	 */
	public static TextView button, button2, button3, textView, textView2,
			textView3, textView4;

	public static ProgressBar view, view2, view3;

	private MarkShopBean bMarkShopBean;

	@Override
	protected String getActivityTitle() {

		return getResources().getString(R.string.selsator_marktitle_pingjia);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_markpinglun;
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			exit();
		}
	};

	@Override
	protected void initData() {

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setLeft_ivListener(R.drawable.back, onBackClickListener);
	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

	@Override
	protected int preContentView() {

		return 0;
	}

	private void exit() {

		super.exitActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		// getInfoDates reads bMarkShopBean.id, so this must be set before the first fetch below.
		bMarkShopBean = (MarkShopBean) getIntent().getSerializableExtra(
				"MESSAGE");
		initView();
		getInfoDates(true, commentType, pageIndex);
	}

	// 选择评价类别
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {

			// Each case highlights the tapped button with focus_r_btn and white text and resets
			// the other two to focus_n_btn and gr_color_03.
			switch (arg0.getId()) {
			case R.id.hao_button:
				commentType = 1;
				button.setBackgroundResource(R.drawable.focus_r_btn);
				button2.setBackgroundResource(R.drawable.focus_n_btn);
				button3.setBackgroundResource(R.drawable.focus_n_btn);
				button.setTextColor(Color.WHITE);
				button2.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				button3.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				// Selecting a category reloads as a refresh from page 1, replacing the list.
				getInfoDates(true, commentType, pageIndex = 1);
				break;
			case R.id.zhong_button:
				commentType = 2;
				button.setBackgroundResource(R.drawable.focus_n_btn);
				button2.setBackgroundResource(R.drawable.focus_r_btn);
				button3.setBackgroundResource(R.drawable.focus_n_btn);
				button.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				button2.setTextColor(Color.WHITE);
				button3.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				getInfoDates(true, commentType, pageIndex = 1);
				break;
			case R.id.cha_button:
				commentType = 3;
				button.setBackgroundResource(R.drawable.focus_n_btn);
				button2.setBackgroundResource(R.drawable.focus_n_btn);
				button3.setBackgroundResource(R.drawable.focus_r_btn);
				button.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				button2.setTextColor(MarkPinglunActivity.this.getResources()
						.getColor(R.color.gr_color_03));
				button3.setTextColor(Color.WHITE);
				getInfoDates(true, commentType, pageIndex = 1);
				break;

			default:
				break;
			}

		}
	};

	private void initView() {
		refreshView = (PullToRefreshListView) findViewById(R.id.glof_refreshListview);
		// BOTH enables pull-down for refresh and pull-up for the next page, both handled by
		// RefreshListenerImpl.
		refreshView.setMode(PullToRefreshBase.Mode.BOTH);
		refreshView.setOnRefreshListener(new RefreshListenerImpl());

		button = (TextView) findViewById(R.id.hao_button);
		button2 = (TextView) findViewById(R.id.zhong_button);
		button3 = (TextView) findViewById(R.id.cha_button);
		button.setOnClickListener(mClickListener);
		button2.setOnClickListener(mClickListener);
		button3.setOnClickListener(mClickListener);

		textView = (TextView) findViewById(R.id.haoping_tex);
		textView2 = (TextView) findViewById(R.id.hao_count_01);
		textView3 = (TextView) findViewById(R.id.hao_count_02);
		textView4 = (TextView) findViewById(R.id.hao_count_03);

		view = (ProgressBar) findViewById(R.id.hview);
		view2 = (ProgressBar) findViewById(R.id.zhview);
		view3 = (ProgressBar) findViewById(R.id.chview);

		// A 0 to 100 range lets the handler's whole-number percentages go straight into the bars.
		view.setMax(100);
		view2.setMax(100);
		view3.setMax(100);

	}

		public static 	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each category's percent is count / total * 100, cut to an int. Good 6, common 3, bad
			// 1 gives 60%, 30% and 10%. Good 2, common 1, bad 0 gives 66% and 33%, so the shown
			// values can add up to less than 100.
			CommentBean vCommentBean = (CommentBean) msg.obj;
			double gooCount, googCount1, googCount2;
			if (vCommentBean != null) {
				button.setText("好评 " + vCommentBean.good);
				button2.setText("中评 " + vCommentBean.common);
				button3.setText("差评  " + vCommentBean.bad);

				int all = vCommentBean.good + vCommentBean.common
						+ vCommentBean.bad;
				// When all is 0, these double divisions give NaN rather than throwing, and the all
				// > 0 check below keeps NaN off the screen.
				gooCount = (double) vCommentBean.good / (double) all * 100;
				googCount1 = (double) vCommentBean.common / (double) all * 100;
				googCount2 = (double) vCommentBean.bad / (double) all * 100;

				if (all > 0) {
					textView.setText((int) gooCount + "%");
					// textView and textView2 both show the good percentage.
					textView2.setText((int) gooCount + "%");

					textView3.setText((int) googCount1 + "%");
					textView4.setText((int) googCount2 + "%");

					view.setProgress((int) gooCount);
					view2.setProgress((int) googCount1);
					view3.setProgress((int) googCount2);
				} else {
					textView.setText(0 + "%");
					textView2.setText(0 + "%");
					textView3.setText(0 + "%");
					textView4.setText(0 + "%");
				}
			}
		};
	};

	/**
	 * PullToRefreshListView RefreshListenerImpl类
	 * 
	 */
	private class RefreshListenerImpl implements
			PullToRefreshBase.OnRefreshListener2<ListView> {
		@Override
		public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Stamps the pull header with the current date and time before reloading page 1.
			String label = DateUtils.formatDateTime(
					MarkPinglunActivity.this,
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);
			// 更新显示的label
			refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
					getString(R.string.pre_update) + label);
			pageIndex = 1;
			getInfoDates(true, commentType, pageIndex);
		}

		@Override
		public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			// Raised before the request; onFailure lowers it again if this load-more fails.
			pageIndex++;
			getInfoDates(false, commentType, pageIndex);
		}
	}

	
	/*
	 * 网络获取监听
	 */

	private void getInfoDates(final boolean isRefresh, final int commentType,
			int pageIndex) {

		showLoadDialog();

		FinalHttp fh = new FinalHttp();
		// The pageIndex parameter shadows the field, so the URL carries the value passed in. For
		// example, category 2 and page 3 give commentType=2&pageIndex=3 after the item's goodsId.
		String url = "http://api.shop.example/server_api/golfgoods/clistComment" + "?"
				+ "goodsId=" + bMarkShopBean.id + "&commentType="
				+ commentType + "&pageIndex=" + pageIndex;

		fh.get(url, new AjaxCallBack<String>() {

			@Override
			public void onSuccess(String json) {// 加载成功
				closeLoadDialog();
				// Drops a reply whose category no longer matches the selected one. For example, a
				// good-comments page that arrives after the bad button was tapped is not shown
				// under the new filter.
				if (commentType != MarkPinglunActivity.this.commentType) {
					refreshView.onRefreshComplete();
					return;
				}
				Log.e("在线教学视频数据获取", "json:" + json);
				jsonParse_info(json, isRefresh);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeLoadDialog();
				refreshView.onRefreshComplete();
				// Only a failed load-more of the current category rolls the page back, so the next
				// pull-up asks for the same page again. A failed refresh leaves the list as it
				// was.
				if (!isRefresh && commentType == MarkPinglunActivity.this.commentType) {
					MarkPinglunActivity.this.pageIndex--;
				}
			}
		});

	}

	
	protected void jsonParse_info(String json, boolean isRefresh) {
		// JsonParse.Common turns the reply into this page's comment list.
		datas = JsonParse.Common(json);

		// An empty page warns only on load-more; an empty refresh just shows an empty list.
		if ((datas.size()) == 0 && isRefresh == false) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
		}
		// Refresh swaps in a new empty adapter so this page replaces the old rows. Load-more
		// reuses the adapter and appends.
		if (isRefresh == true || markPinlunAdapter == null) {
			markPinlunAdapter = new MarkPinlunAdapter(MarkPinglunActivity.this);
			refreshView.setAdapter(markPinlunAdapter);
			refreshView.onRefreshComplete();
		}
		markPinlunAdapter.addMoreDate(datas);
		refreshView.onRefreshComplete();
	}
}
