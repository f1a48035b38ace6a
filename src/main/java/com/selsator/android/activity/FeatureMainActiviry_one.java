/*
 * Shows a paged list of feature items for one teachType, and acts as its own refresh and load-more
 * listener. onRefresh sets page to 1 and requests with isRefresh true; onLoadMore increments page
 * and requests with false. getJSONByVolley shows a dialog, posts to the list URL with teachType
 * and pageIndex in the query string, and on success hands the text to jsonParse. jsonParse builds
 * a new adapter on refresh and appends on load-more. A failure closes the indicator and rolls back
 * a load-more page. Tapping a row opens WebViewActivity for that item.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.obteVo.RefreshListView;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.util.ImageUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.ScreenUtils;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class FeatureMainActiviry_one extends BaseActivity implements
		RefreshListView.OnRefreshListener, RefreshListView.OnLoadMoreListener {

	private CommonAdapter<VideoBean> adapter;
	public RefreshListView mlistView;
	private int page = 1;
	private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
	/**
	 * Holds the "INT" extra, which is one of the codes FeatureMainActiviry gives its tabs.
	 */
	private String teachType;

	@Override
	protected int setContentView() {
		return R.layout.a_lv_refresh;
	}

	@Override
	public void initView() {
		teachType = getIntent().getStringExtra("INT");
		mlistView = (RefreshListView) findViewById(R.id.lv_refresh);
		hideTitle();
	}

	@Override
	public void setListener() {
		mlistView.setOnRefreshListener(this);
		mlistView.setOnLoadListener(this);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表带有头部，position 需减一
				VideoBean videoBean = (VideoBean) adapter
						.getItem(position - 1);
				Intent intent = new Intent(FeatureMainActiviry_one.this,
						WebViewActivity.class);
				// The id is turned into a string by concatenating it with an empty string. The
				// "URL" extra below carries the item's picUrl, and "tag2" is passed unchanged
				// under "TAG".
				intent.putExtra("ID", videoBean.id + "");
				intent.putExtra("TITLE", videoBean.title);
				intent.putExtra("URL", videoBean.picUrl);
				intent.putExtra("TAG", "tag2");
				startActivity(intent);
			}
		});

	}

	@Override
	public void getJSONByVolley(final boolean isRefresh) {
		showDialog();
		FinalHttp fh = new FinalHttp();
		// The parameters are joined into the URL itself. For example, teachType "19" and page 2
		// give "...cStartAreaList?teachType=19&pageIndex=2".
		fh.post("http://api.service.example/server_api/golf/cStartAreaList"
				+ "?" + "teachType" + "=" + teachType + "&" + "pageIndex" + "="
				+ page, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				closeDialog();
				jsonParse(json, isRefresh);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On failure the dialog closes, the indicator completes and a load-more page is
				// taken back.
				closeDialog();
				if (isRefresh) {
					mlistView.onRefreshComplete();
				} else {
					// For example, load-more raised page from 2 to 3; on failure it drops back to
					// 2, so the next load-more asks for page 3 again.
					page = page - 1;
					mlistView.onLoadMoreComplete();
				}
			}
		});

	}

	public void jsonParse(String json, boolean isRefresh) {
		DisplayImageOptions options;
		// The options are rebuilt on every parse. They cache in memory and on disc and scale each
		// image to the screen width through MyDisPlay.
		options = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc()
				.displayer(new MyDisPlay(ScreenUtils.getScreenWidth(this), 0))
				.build();
		listCompanyObj = JsonParse.parse_chuxue(json);
		// An empty load-more page shows a toast and stops the footer without touching the adapter,
		// and page keeps its incremented value. An empty refresh still goes on to install an empty
		// adapter.
		if (listCompanyObj.size() == 0 && !isRefresh) {
			Toast.makeText(FeatureMainActiviry_one.this, "没有数据",
					Toast.LENGTH_LONG).show();
			mlistView.onLoadMoreComplete();
			return;
		}
		if (isRefresh) {
			adapter = new CommonAdapter<VideoBean>(this, listCompanyObj,
					R.layout.list_company) {
				@Override
				public void convert(ViewHolder holder, final VideoBean item) {
					holder.setText(R.id.video_texview_01, item.title);
					holder.setText(R.id.video_texview_02, item.introduce);
					holder.setImageByUrl(R.id.video_image_use, item.picUrl,
							options, null);
				}
			};
			mlistView.onRefreshComplete();
			// Setting a fresh adapter replaces whatever the list showed before, so a refresh
			// discards earlier pages.
			mlistView.setAdapter(adapter);
		} else {
			mlistView.onLoadMoreComplete();
			adapter.addMore(listCompanyObj);
		}

	}

	/**
	 * An image displayer that scales each loaded bitmap before putting it on its view; display
	 * passes only newWidth to ImageUtil.scaleImg.
	 */
	class MyDisPlay implements BitmapDisplayer {
		private int newWidth;
		private int newHeight;

		public MyDisPlay(int newWidth, int newHeight) {
			this.newWidth = newWidth;
			this.newHeight = newHeight;
		}

		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView,
				LoadedFrom loadedFrom) {
			Bitmap newbm = ImageUtil
					.scaleImg(bitmap, newWidth);
			// The scaled bitmap is both set on the view and returned to the image loader.
			imageView.setImageBitmap(newbm);
			return newbm;
		}

	}

	@Override
	public void onLoadMore() {
		page = page + 1;
		getJSONByVolley(false);
	}

	@Override
	public void onRefresh() {
		page = 1;
		getJSONByVolley(true);
	}
}
