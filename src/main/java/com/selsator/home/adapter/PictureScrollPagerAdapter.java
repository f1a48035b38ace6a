/*
 * PagerAdapter that creates one ImageView per page and loads the ad's picture through
 * ImageDisplayer, using the options built by setViewHight. The custom displayer rescales each
 * loaded bitmap to the screen width by the given height before showing it, and cacheInMemory keeps
 * loaded images in memory. Each page's key is its view, which destroyItem removes again.
 */
package com.selsator.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.selsator.type.BadsBeans;
import com.selsator.ui.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.List;

/**
 * Banner pager: one picture per ad, scaled to the screen width by the height given to
 * setViewHight (call it before the adapter is attached).
 */
public class PictureScrollPagerAdapter extends PagerAdapter {

	private List<BadsBeans> list;
	private Context context;
	private DisplayImageOptions options;

	public PictureScrollPagerAdapter(List<BadsBeans> list, Context context) {
		this.list = list;
		this.context = context;
	}

	/**
	 * instantiateItem passes options as they stand when a page is created, so this must run before
	 * any page is built.
	 */
	public void setViewHight(final int viewHight) {
		final int screenWidth = ScreenUtils.getScreenWidth(context);
		options = new DisplayImageOptions.Builder().displayer(new BitmapDisplayer() {
			@Override
			public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
				// Every banner becomes screen width by viewHight whatever its own ratio; on a
				// 720px-wide screen with height 300 each one is 720x300. The scaled copy is both
				// shown and returned.
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, screenWidth, viewHight, true);
				imageView.setImageBitmap(scaled);
				return scaled;
			}
		}).cacheInMemory().build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the key, so comparing identity is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		// FIT_XY fills the page exactly, matching the bitmap already scaled to that size.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		ImageDisplayer.load(imageView, list.get(position).getPicUrl(), options, null);
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
