/*
 * Shows one image, given by URL, in a fragment hosted by ScreenShortActivity, and lets the user
 * save it with a long press. newInstance stores the URL in the arguments, and onCreate reads it
 * back. onCreateView inflates the layout by name through the host activity and sets up the
 * long-press download. onActivityCreated then loads the image and passes taps to the host if it is
 * a click listener. mImageView is the state these steps share, and cancelWork and onDestroyView
 * release its drawable.
 */
package com.selsator.android.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selsator.android.activity.PickBitmapActivity;
import com.selsator.task.DownloadImageTask;
import com.selsator.ui.utils.WidgetUtil;
import com.sina.mgp.sdk.ImageDisplayer;

public class ScreenShortFragment extends Fragment {
	private static final String IMAGE_DATA_EXTRA = "resId";
	private String imageUrl;
	private ImageView mImageView;
	public static final String TAG = "ImageDetailFragment";

	/**
	 * Factory method to generate a new instance of the fragment given an image
	 * url.
	 * 
	 * @param imageNum
	 *            The url of the image to show
	 * @return A new instance of ScreenShortFragment with the url in its extras
	 */
	public static ScreenShortFragment newInstance(String imageNum) {
		// The URL travels in the arguments bundle because the framework re-creates fragments with
		// the empty constructor and restores their arguments.
		final ScreenShortFragment f = new ScreenShortFragment();

		final Bundle args = new Bundle();
		args.putString(IMAGE_DATA_EXTRA, imageNum);
		f.setArguments(args);

		return f;
	}

	/**
	 * Empty constructor as per the Fragment documentation
	 */
	public ScreenShortFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log", "-------------------" + getClass());
		// The URL stays null if the fragment was built without newInstance.
		imageUrl = getArguments() != null ? getArguments().getString(
				IMAGE_DATA_EXTRA) : null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.e("log", "-------------------" + getClass());
		// The cast requires the host to be ScreenShortActivity, whose getLayout and getId look up
		// resources by name.
		final ScreenShortActivity activity = (ScreenShortActivity) getActivity();
		final View v = inflater.inflate(
				activity.getLayout("detail_screenshort_item"), container, false);
		mImageView = (ImageView) v.findViewById(activity
				.getId("detail_screenshort_img"));
		
		mImageView.setOnLongClickListener(new OnLongClickListener() {  
	        @Override  
	        public boolean onLongClick(View v) {  
	            // exists() is true whether mkdirs just created the directory or it was already
	            // there; otherwise the user only sees a toast.
	            PickBitmapActivity.PHOTO_DIR.mkdirs();// 创建文件夹  
	            if (PickBitmapActivity.PHOTO_DIR.exists()) {
	                new DownloadImageTask(getActivity(),imageUrl).execute();// 下载图片  
	            } else {
	            	WidgetUtil.ToastMessage(getActivity(), "无法保存到SD卡中");
	            }  
	            // Returning false leaves the long press unconsumed, so the click listener set in
	            // onActivityCreated may still run when the press is released.
	            return false;  
	        }  
	    });
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The image is loaded only for this host type, with a transparent placeholder.
		if (ScreenShortActivity.class.isInstance(getActivity())) {
			ImageDisplayer.load(mImageView, imageUrl, android.R.color.transparent);

		}

		// When the host implements OnClickListener, it receives taps on the image directly.
		if (View.OnClickListener.class.isInstance(getActivity())) {
			mImageView
					.setOnClickListener((View.OnClickListener) getActivity());
		}
	}

	/**
	 * Clears the image and drops the view reference, so onDestroyView later finds null and skips
	 * its own clearing.
	 */
	public void cancelWork() {
		mImageView.setImageDrawable(null);
		mImageView = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The null check covers the case where cancelWork has already run.
		if (mImageView != null) {
			mImageView.setImageDrawable(null);
		}
	}

}
