/*
 * Package detail screen. getJSONByVolley asks for the package by its packageId extra, and
 * parseJson fills in the title, picture, park fields, included items, notes and the list of
 * package types with prices. Until that answer arrives detailsObj is null, so taps on the phone
 * and book views are ignored. Once it has arrived, booking passes the whole details object and the
 * provider to CompleteOrderPackageActivity.
 */
package com.course.book;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.PackagePricesTypeObj;
import com.course.book.bean.SelectionPackagesDetailsObj;
import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.http.AjaxParams;

/**
 * 套餐详情: the package of the "packageId" extra, offered by "provider". Booking goes on to
 * CompleteOrderPackageActivity.
 */
public class SelectionPackagesDetailsActivity extends BaseActivity {

	private SelectionPackagesDetailsObj detailsObj;
	/**
	 * Provider name from the launching intent; shown on screen and passed on when booking.
	 */
	private String provider;

	@Override
	protected int setContentView() {
		return R.layout.z_selection_packages_details_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.shop_package_details);
		provider = getIntent().getStringExtra("provider");
		aQuery.id(R.id.provider_tv).text("由" + provider + "提供");
	}

	@Override
	public void setListener() {
		aQuery.id(R.id.phoneNum_tv).clicked(click);
		aQuery.id(R.id.book_tv).clicked(click);
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 数据返回之前不响应
			if (detailsObj == null) {
				return;
			}
			switch (v.getId()) {
			case R.id.phoneNum_tv:
				phone(detailsObj.ballPark.parkTel);
				break;
			case R.id.book_tv:
				bundle = new Bundle();
				// SelectionPackagesDetailsObj and its nested park, package and price types are
				// Serializable, so the object fits in the bundle.
				bundle.putSerializable("SelectionPackagesDetailsObj", detailsObj);
				bundle.putString("provider", provider);
				forward(CompleteOrderPackageActivity.class, bundle);
				break;
			}
		}
	};

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		ajaxParams = new AjaxParams();
		// A missing extra sends packageId 0.
		ajaxParams.put("packageId", getIntent().getIntExtra("packageId", 0) + "");
		getJsonFromNetwork("http://server.example/server_api/golfpark/cGetBallParkPackageDetail", ajaxParams, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		detailsObj = JSON.parseObject(JSON.parseObject(json).getString("data"), SelectionPackagesDetailsObj.class);
		// The screen title changes from the generic heading to the package title.
		setTitle(detailsObj.ballParkPackage.title);
		ImageLoader.getInstance().displayImage(detailsObj.ballPark.picUrl, (ImageView) findViewById(R.id.package_iv));
		aQuery.id(R.id.park_name_tv).text(detailsObj.ballPark.parkName);
		aQuery.id(R.id.address_name_tv).text(detailsObj.ballPark.address);
		aQuery.id(R.id.phoneNum_tv).text(detailsObj.ballPark.parkTel);
		aQuery.id(R.id.contain_tv).text(detailsObj.ballParkPackage.priceInclude);
		aQuery.id(R.id.book_notice_tv).text(detailsObj.ballParkPackage.notes);
		((ScrollViewInnerListview) findViewById(R.id.lv_package)).setAdapter(new CommonAdapter<PackagePricesTypeObj>(this,
				detailsObj.packagePrices, R.layout.tex) {

			@Override
			public void convert(ViewHolder holder, PackagePricesTypeObj item) {
				// One row per package type: the title, two spaces, the currency sign and the
				// price.
				holder.setText(R.id.frends_count, item.title + "  " + getString(R.string.RMB) + item.price);
			}
		});
	}
}
