/*
 * Shows a grid of covers supplied by the server and sets the one the user picks as their album
 * cover. The list request starts in initView, and the adapter is attached only after the response
 * has filled coverInfos. Tapping a cell stores that cover in coverInfo and shows it enlarged, and
 * tapping the enlarged image hides it again. The set button sends the cover's id, records its
 * image URL for the current user, broadcasts CONVERS_SET_FILTER so the waiting ConversActivity3
 * closes, and then finishes this screen.
 */
package com.selsator.android.friends.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.bean.CoverInfo;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.QueryUserInfoService;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.List;

public class CoverListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Action shared with ConversActivity3, which registers for it before it starts this screen.
	 */
	public final static String CONVERS_SET_FILTER = "com.zhmj.getdata.conversset.intent.action.CONVERS_SET_FILTER";
	protected static final int INTERNET_PIC = 1;
	/**
	 * Stays null until the list request succeeds; the grid click handler and the adapter both read
	 * it.
	 */
	private List<CoverInfo> coverInfos;
	private GridView gridView;
	private RelativeLayout show;
	private ImageView show_img;
	private Button set;
	private CoverListAdapter adapter;
	/**
	 * Current selection. It stays null until a grid cell is tapped, and while it is null the set
	 * button only shows an error toast.
	 */
	private CoverInfo coverInfo;
	private ProgressDialog dialog;

	@Override
	protected int setContentView() {
		return R.layout.friends_activity_coverlist;
	}

	@Override
	public void initView() {
		gridView = (GridView) findViewById(R.id.covers_gv_list);
		show = (RelativeLayout) findViewById(R.id.covers_big_show);
		show_img = (ImageView) findViewById(R.id.covers_big_img);
		set = (Button) findViewById(R.id.covers_internet_btn_set);
		// Starts the list request while the views are being bound; the grid stays empty until the
		// callback attaches the adapter.
		getCoverList();
	}

	@Override
	public void setListener() {
		show_img.setOnClickListener(this);
		set.setOnClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Guards against taps before the list has loaded; position indexes coverInfos
				// directly because getItem returns only the position.
				if (coverInfos != null && coverInfos.size() > 0) {
					// Item Child Click Event handler
					show.setVisibility(View.VISIBLE);
					coverInfo = coverInfos.get(position);
					ImageDisplayer.load(show_img, coverInfo.getImg(),
							R.drawable.group_default_head_ic, null);
				}
			}
		});
	}

	private void getCoverList() {
		QueryUserInfoService service = new QueryUserInfoService();
		service.getCovers(new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String url, int statusCode, String content) {
				// Expected shape is {"success":1,"data":{"1":{"covers":[...]}}}, and each nested
				// level is read back as text and parsed again.
				JSONObject jsonObject = JSON.parseObject(content);
				if (content != null
						&& jsonObject.getInteger("success").intValue() == 1) {
					// The adapter is built first but attached only after coverInfos is set,
					// because getCount reads that list.
					adapter = new CoverListAdapter();
					jsonObject = JSON
							.parseObject(jsonObject.getString("data"));
					jsonObject = JSON.parseObject(jsonObject.getString("1"));
					coverInfos = JSON.parseArray(
							jsonObject.getString("covers"), CoverInfo.class);
					gridView.setAdapter(adapter);
				}
			}

			@Override
			public void onFailure(String url, int statusCode) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.covers_big_img:
			show.setVisibility(View.GONE);
			break;
		case R.id.covers_internet_btn_set:
			setCoverByCoversId();
			break;
		default:
			break;
		}
	}

	// 封面点击设置按钮,请求设置该封面为相册封面
	private void setCoverByCoversId() {
		QueryUserInfoService service = new QueryUserInfoService();
		// Without a selection, no request is sent and only the error toast appears.
		if (coverInfo != null) {
			showDialog("正在设置中...");
			service.setCoverByCoversId(coverInfo.getId(),
					new AsyncHttpClient.OnResponseHandler() {
						@Override
						public void onSuccess(String statusLine,
								int statusCode, String result) {
							disMissDialog();
							// Records the chosen cover's image URL for the id from PreferencesUtil
							// before the screen closes.
							LaijiaoliuApp.getUserInfoProvider().updateCovers(
									PreferencesUtil.getMyId(), coverInfo.getImg());
							Toast.makeText(CoverListActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
							// Sent before finish, so ConversActivity3's receiver closes that
							// screen as well.
							sendBroadcast(new Intent(CONVERS_SET_FILTER));
							finish();
						}

						@Override
						public void onFailure(String url, int statusCode) {
							// On failure the dialog goes away, but the screen stays open, so the
							// user can tap set again.
							disMissDialog();
							System.out.println("上传封面失败!!!");
						}
					});
		} else {
			Toast.makeText(this, "选择图片失败", Toast.LENGTH_SHORT).show();
		}
	}

	private class CoverListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Valid only because the adapter is attached after coverInfos has been filled.
			return coverInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder=null;
			// A fresh cell is inflated with a holder stored in its tag, and a recycled cell reuses
			// that holder. Either way, the image is reloaded for the new position.
			if (view == null) {
				view = View.inflate(getApplicationContext(),
						R.layout.friends_activity_coverlist_item, null);
				holder=new ViewHolder();
				holder.img = (ImageView) view.findViewById(R.id.coverlist_item_img);
				view.setTag(holder);
			}else{
				holder=(ViewHolder) view.getTag();
			}
			ImageDisplayer.load(holder.img, coverInfos.get(position).getImg(),
					R.drawable.group_default_head_ic, null);
			return view;
		}
		
	}
	/**
	 * Caches the cell's ImageView so recycled views skip findViewById.
	 */
	static class ViewHolder{
		ImageView img;
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	private void showDialog(String str) {
		// Same lazy, non-cancelable dialog as in ConversActivity3: it is built once and only its
		// message changes later.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage(str);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setMessage(str);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
