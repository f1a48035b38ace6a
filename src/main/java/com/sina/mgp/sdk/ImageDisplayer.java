package com.sina.mgp.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * 显示网络图片: 交给 Universal-Image-Loader, 内存和磁盘都缓存
 */
public class ImageDisplayer {

	public static void initImageDisplayer(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.discCacheFileNameGenerator(new Md5FileNameGenerator()).build());
		}
	}

	private static DisplayImageOptions.Builder options(int defaultRes) {
		return new DisplayImageOptions.Builder().showStubImage(defaultRes).showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes).cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565);
	}

	public static void load(ImageView view, String url) {
		load(view, url, options(0).build(), null);
	}

	/** @param defaultRes 加载中, 没有地址或失败时显示的图 */
	public static void load(ImageView view, String url, int defaultRes) {
		load(view, url, options(defaultRes).build(), null);
	}

	public static void load(ImageView view, String url, int defaultRes, ImageLoadingListener listener) {
		load(view, url, options(defaultRes).build(), listener);
	}

	/** @param options 为 null 时用默认的 */
	public static void load(ImageView view, String url, DisplayImageOptions options, ImageLoadingListener listener) {
		initImageDisplayer(view.getContext());
		ImageLoader.getInstance().displayImage(url, view, options != null ? options : options(0).build(), listener);
	}

	/** 圆角图 */
	public static void loadRound(ImageView view, String url, int defaultRes, ImageLoadingListener listener) {
		load(view, url, options(defaultRes).displayer(new RoundedBitmapDisplayer(10)).build(), listener);
	}
}
