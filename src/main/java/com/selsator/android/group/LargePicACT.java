/*
 * Shows the images in the shared AddStatuActivity.imageInfos list in a swipeable pager, starting
 * at the index passed in the "position" extra, with an "(n/total)" title. A title button opens a
 * confirm dialog that removes the current image from that shared list. The result intent carries a
 * has_del flag so the caller knows a removal happened. currentPosition, currentPic and size track
 * the page on screen and are updated both by swipes and by deletion. Pages are rebuilt on every
 * data change, and each one uses a zoomable image view chosen by platform level.
 */
package com.selsator.android.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.android.friends.ui.AddStatuActivity;
import com.selsator.android.group.model.ImageInfo;
import com.selsator.android.group.ui.ImageTouchView;
import com.selsator.android.group.ui.TouchView;
import com.mygolfs.R;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.sdk.utils.ImageUtil;

public class LargePicACT extends AbstractActivity {
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DEL_PIC = 2013;
	/**
	 * Set once any image is deleted, and returned by backToPre so the caller can react.
	 */
	private boolean hasDel = false;

	/**
	 * Screen size captured in initData; it sizes the touch views and bounds each decoded bitmap.
	 */
	private static int imgDisplayW;
	private static int imgDisplayH;
	int currentPosition = 0;
	ImageInfo currentPic = null;
	@ViewInject(id = R.id.pager, visible = View.VISIBLE)
	ViewPager pager;
	@ViewInject(clickMethod = "clickView", id = R.id.titleLeft_iv, visible = View.VISIBLE)
	ImageView left;
	@ViewInject(clickMethod = "clickView", id = R.id.titleRight_tv, visible = View.VISIBLE)
	TextView right;

	@ViewInject(id = R.id.title)
	TextView titleTv;
	@ViewInject(id = R.id.include, visible = View.VISIBLE)
	View topView;
	Bitmap unscaledBitmap;
	ImageTouchView imageTouchView;
	TouchView touchView;
	/**
	 * List size from before a deletion; the delete handler compares currentPosition against it
	 * before refreshing it.
	 */
	int size = 0;
	private ImagePagerAdapter imageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log", "-------------------" + getClass());

		this.currentPosition = getIntent().getIntExtra("position", 0);
		this.imageAdapter = new ImagePagerAdapter();
		this.pager.setAdapter(this.imageAdapter);
		Log.d("zss_tag", "------currentposition = "+this.currentPosition);
		this.pager.setCurrentItem(this.currentPosition);
		// The shared list must hold an entry at this index, otherwise get throws.
		this.currentPic = AddStatuActivity.imageInfos.get(this.currentPosition);
		// The title is one-based: position 0 of 3 images shows "(1/3)".
		titleTv.setText("(" + (this.currentPosition + 1) + "/"
				+ AddStatuActivity.imageInfos.size() + ")");
		size = AddStatuActivity.imageInfos.size();
	}

	@Override
	protected void initData() {
		right.setText("删除");
		imgDisplayW = getWindowManager().getDefaultDisplay().getWidth();
		imgDisplayH = getWindowManager().getDefaultDisplay().getHeight();
		final String SDKVersion = Build.VERSION.SDK;
		// The parsed platform level decides in instantiateItem which touch view class is used.
		version = Integer.valueOf(SDKVersion);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// Keeps currentPosition and currentPic in step with swipes, so a delete removes
				// the page actually on screen.
				currentPosition = position;
				LargePicACT.this.currentPic = AddStatuActivity.imageInfos
						.get(position);
				titleTv.setText("(" + (position + 1) + "/"
						+ AddStatuActivity.imageInfos.size() + ")");
			}
		});
	}

	@Override
	protected int preContentView() {
		return R.layout.activity_large_pic;
	}

	/**
	 * Target of the clickMethod named in the ViewInject annotations for the left icon and the
	 * right text.
	 */
	void clickView(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			backToPre();
			break;
		case R.id.titleRight_tv:
			showDialog(DEL_PIC);
			break;
		default:
			break;
		}
	}

	@Override
	protected void reLoad() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key also returns the has_del result before default key handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			backToPre();
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 返回上一页，将删除是否的标志带回
	 */
	private void backToPre(){
		// Always reports RESULT_OK; the caller reads has_del to learn whether the shared list
		// shrank.
		Intent intent = new Intent();
		intent.putExtra("has_del", hasDel);
		
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void release() {

	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		if (id == DEL_PIC) {
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(instance.getString(R.string.logout_dialog_title));
			builder.setMessage(instance.getString(R.string.del_pic_tips));
			builder.setNegativeButton(
					instance.getString(R.string.cancel), null);
			builder.setPositiveButton(
					instance.getString(R.string.quit),
					new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								int which) {
							dialog.dismiss();
							LargePicACT.this.hasDel = true; // 被删除了
							// Removes by object rather than index, so currentPic must match the
							// page on screen.
							AddStatuActivity.imageInfos
									.remove(LargePicACT.this.currentPic);
							// With 5 images and the last one (index 4) shown, the index moves to 3
							// and the title reads "(4/4)". Deleting index 2 keeps index 2, which
							// now holds the former fourth image, shown as "(3/4)". Removing the
							// only image makes the index -1, but size becomes 0, so the else
							// branch leaves the screen instead.
							if (currentPosition == size - 1) {
								currentPosition = size - 2;
							}
							size = AddStatuActivity.imageInfos.size();
							imageAdapter.notifyDataSetChanged();
							if (size > 0) {
								currentPic = AddStatuActivity.imageInfos
										.get(currentPosition);
								pager.setCurrentItem(currentPosition);
								imageAdapter.notifyDataSetChanged();
								titleTv.setText("(" + (currentPosition + 1)
										+ "/"
										+ AddStatuActivity.imageInfos.size()
										+ ")");
							} else {
								backToPre();
							}
						}
					});
			return builder.create();
		}
		return super.onCreateDialog(id, args);
	}

	/**
	 * Reads the shared list directly, so the page count and content follow deletions.
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		private LayoutInflater inflater = getLayoutInflater();

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return AddStatuActivity.imageInfos.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			final View imageLayout = inflater.inflate(
					R.layout.item_pager_image, view, false);
			final LinearLayout image = (LinearLayout) imageLayout
					.findViewById(R.id.photo_layout);
			ImageView imageView;
			// Level 7 and above gets TouchView and older levels get ImageTouchView; both receive
			// the screen size.
			if (version >= 7) {
				Log.d("zss_tag", "-----width = " + imgDisplayW + "----height = "
						+ imgDisplayH);
				touchView = new TouchView(LargePicACT.this, imgDisplayW,
						imgDisplayH);
				imageView = touchView;
			} else {
				imageTouchView = new ImageTouchView(LargePicACT.this,
						imgDisplayW, imgDisplayH);
				imageView = imageTouchView;
			}
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 17f));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			image.addView(imageView);
			// Tapping an image toggles the visibility of the title bar.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (topView.isShown()) {
						topView.setVisibility(View.GONE);
					} else {
						topView.setVisibility(View.VISIBLE);
					}
				}
			});
			ImageInfo pic = AddStatuActivity.imageInfos.get(position);
			// Entries without a path keep an empty image view; the others are decoded scaled to
			// fit within the screen size.
			if (pic.picPath != null) {
				unscaledBitmap = ImageUtil.decodeFile(pic.picPath, imgDisplayW,
						imgDisplayH, ImageUtil.ScalingLogic.FIT);

				imageView.setImageBitmap(unscaledBitmap);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

		@Override
		public int getItemPosition(Object object) {  
			// POSITION_NONE makes the pager discard and re-instantiate every page on
			// notifyDataSetChanged, so a deleted image's page disappears instead of lingering.
			return POSITION_NONE;  
		}  
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field holds only the most recently decoded bitmap, so that is the one recycled here.
		if (unscaledBitmap != null) {
			unscaledBitmap.recycle();
		}

	}

	/**
	 * Set in initData and read in instantiateItem.
	 */
	private int version;


}
