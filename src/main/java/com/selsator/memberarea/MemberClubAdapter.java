/*
 * Feeds a list of MemberClubBean rows into a list view, and each row shows a rounded logo, a QR
 * image and the club title. The constructor needs a Context that is an Activity, since it takes
 * the activity's inflater. It keeps the caller's list by reference, so count and rows follow
 * whatever the caller puts in that list. getView reuses row views through the Holder stored as the
 * view tag. For each row it parses the img and qrc JSON, and clears an image when parsing or
 * loading fails.
 */
package com.selsator.memberarea;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.util.ImageUtil;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.List;

public class MemberClubAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	public List<MemberClubBean> memberClubBeanList;
	private DisplayImageOptions options ;

	public MemberClubAdapter(Context pContext,
			List<MemberClubBean> result) {
		context = pContext;
		// The cast throws ClassCastException if a plain Context that is not an Activity is passed
		// in.
		inflater = ((Activity) pContext).getLayoutInflater();
		this.memberClubBeanList = result;
		int width = ScreenUtils.getScreenWidth(pContext);
		// Builds options that cache in memory and whose displayer scales to half the screen width.
		// For example, a width of 1080 gives MyDisPlay a target width of 540 and a height argument
		// of 0.
		options = new DisplayImageOptions.Builder()
				.displayer(new MyDisPlay(width/2,0)).cacheInMemory().build();
	}

	/**
	 * The list must be non-null, because size and get are called on it without a check.
	 */
	public int getCount() {
		return memberClubBeanList.size();
	}

	public Object getItem(int pIndex) {
		return memberClubBeanList.get(pIndex);
	}

	public long getItemId(int pIndex) {
		// The position doubles as the id, so ids shift whenever rows are inserted into or removed
		// from the list.
		return pIndex;
	}

	public View getView(final int pIndex, View pConvertView, ViewGroup pParent) {
		final Holder holder;
		// A new row is inflated only when the list has no recycled view to hand back. The views
		// are then looked up once and cached in the holder.
		if (pConvertView == null) {
			holder = new Holder();
			pConvertView = inflater.inflate(R.layout.item_member_club, null);
			holder.iv_logo = (ImageView) pConvertView
					.findViewById(R.id.iv_logo);

			holder.iv_two_code = (ImageView) pConvertView
					.findViewById(R.id.iv_two_code);
			holder.tv_name = (TextView) pConvertView.findViewById(R.id.tv_item);
			// Storing the holder as the tag lets recycled rows skip the findViewById lookups.
			pConvertView.setTag(holder);
		} else {
			holder = (Holder) pConvertView.getTag();
		}
		// Records which bean the recycled holder now shows, since the same holder moves between
		// rows.
		holder.objAdapterCommonPicBean = memberClubBeanList.get(pIndex);
		
		// img must hold JSON with a "tub" field. A bad or missing value is logged and the logo is
		// cleared, so the row still gets its QR image and title.
		try {
			ImageDisplayer.loadRound(
					holder.iv_logo,
					JSON.parseObject(memberClubBeanList.get(pIndex).img).getString("tub"), 9,null);
		} catch (Exception e) {
			e.printStackTrace();
			holder.iv_logo.setImageDrawable(null);
		}
		// qrc must hold JSON with a "url" field. A bad or missing value is logged and the QR image
		// is cleared.
		try {
			ImageLoader.getInstance().displayImage(JSON.parseObject(memberClubBeanList.get(pIndex).qrc).getString("url"), holder.iv_two_code);
		} catch (Exception e) {
			e.printStackTrace();
			// Cancels any load still pending for this recycled view. Otherwise an earlier row's QR
			// image could arrive after the view has been cleared.
			ImageLoader.getInstance().cancelDisplayTask(holder.iv_two_code);
			holder.iv_two_code.setImageDrawable(null);
		}
		// The title is set on every call because a recycled view still carries the previous row's
		// text.
		holder.tv_name.setText(memberClubBeanList.get(pIndex).title);
		holder.iv_two_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return pConvertView;
	}

	/**
	 * Caches a row's views and its current bean so that getView can refill a reused row directly.
	 */
	public class Holder {
		public ImageView iv_logo;
		public ImageView iv_two_code;
		public TextView tv_name;
		public MemberClubBean objAdapterCommonPicBean;
	}
	class MyDisPlay implements BitmapDisplayer {
		private int newHeight ;
		private int newWidth ;
		/**
		 * The argument order is width, then height.
		 */
		public MyDisPlay(int width, int height) {
			this.newHeight= height;
			this.newWidth = width;
		}
		/**
		 * Scales the incoming bitmap to newWidth with ImageUtil.scaleImg, shows it, and returns
		 * the scaled bitmap rather than the original.
		 */
		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView, LoadedFrom loadedFrom) {
			
			Bitmap img = ImageUtil.scaleImg(bitmap, newWidth);
			imageView.setImageBitmap(img);
			return img;
		}
	}
}
