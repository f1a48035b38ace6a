/*
 * Pages through a fixed list of ImageViews in a ViewPager, loading each page's picture by URL and
 * opening a full-screen photo screen when a page is tapped. The two lists passed in are read at
 * the same page position, so a non-null mList needs at least as many entries as imageViews. A null
 * mList shows the views with no image loading and no click handling.
 */
package com.selsator.mark;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.selsator.android.group.model.ImageBean;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torranex.ui.PhotoViewActivity;

import java.io.Serializable;
import java.util.List;

public class PicFilterAdapter extends PagerAdapter {
	private List<ImageView> imageViews;
	private List<ImageBean> mImageUrl;
	private Activity context;
	private String[] uString;
	public PicFilterAdapter(Activity context, List<ImageBean> mList,List<ImageView> imageViews) {
		this.mImageUrl = mList;
		this.imageViews = imageViews;
		this.context = context;
	}
	@Override
	public int getCount() {
		return imageViews.size();
	}//这个方法用来返回图片的数量
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}//用来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
	
	@Override
	public void destroyItem(View container, int position, Object object) {
		// Removal uses position modulo the list size to keep the index in range, and the size
		// check avoids a division by zero when the list is empty.
		if (imageViews.size() != 0) {
			((ViewPager) container).removeView(imageViews.get(position % imageViews.size()));

		}
	}//当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
	
	@Override
	public Object instantiateItem(View container, final int position) {
		// The same ImageView objects are reused each time a page is created, so destroyItem has to
		// remove a view before it can be added again here.
		ImageView imageView = imageViews.get(position);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		if (mImageUrl != null) {
			uString = mImageUrl.get(position).getUrls();
			ImageLoader.getInstance().displayImage(uString[position],imageView);
		}
		if (mImageUrl != null) {
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,PhotoViewActivity.class);
					// The whole ImageBean is passed under "img_bean"; the cast throws a
					// ClassCastException if the bean is not Serializable.
					intent.putExtra("img_bean", (Serializable) mImageUrl.get(position));
					context.startActivity(intent);
				}
			});
		}
		((ViewPager) container).addView(imageView);
		return imageView;
	}
	
}
