/* Stand-in for afinal's FinalBitmap: loads images from a URL into ImageViews, handing on to
 * Universal-Image-Loader (memory and disc cache, loading image, maximum size). */
package net.tsz.afinal;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class FinalBitmap {

	private final Context context;
	private int loadingImage;
	private int maxWidth;
	private int maxHeight;
	private DisplayImageOptions options;

	private FinalBitmap(Context context) {
		this.context = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		options = null;
		return this;
	}

	public FinalBitmap configBitmapMaxWidth(int width) {
		maxWidth = width;
		options = null;
		return this;
	}

	public FinalBitmap configBitmapMaxHeight(int height) {
		maxHeight = height;
		options = null;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		ImageLoader.getInstance().displayImage(uri, imageView, options());
	}

	/**
	 * Loads the image now, on the calling thread (from the disc cache when it is there), decoded with
	 * the given options (null = defaults) and scaled down to the view's size or the configured maximum.
	 * Returns null when it cannot be loaded.
	 */
	public Bitmap getBitmap(ImageView imageView, String uri, BitmapFactory.Options decodeOptions) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		InputStream in = null;
		try {
			File cached = ImageLoader.getInstance().getDiscCache().get(uri);
			in = cached != null && cached.exists() ? new FileInputStream(cached)
					: new BaseImageDownloader(context).getStream(uri, null);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			int w = imageView != null && imageView.getWidth() > 0 ? imageView.getWidth() : maxWidth;
			int h = imageView != null && imageView.getHeight() > 0 ? imageView.getHeight() : maxHeight;
			return bitmap == null ? null : scaleDown(bitmap, w, h);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private DisplayImageOptions options() {
		if (options == null) {
			DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true);
			if (loadingImage != 0) {
				builder.showStubImage(loadingImage).showImageForEmptyUri(loadingImage);
			}
			if (maxWidth > 0 || maxHeight > 0) {
				final int w = maxWidth, h = maxHeight;
				builder.postProcessor(new BitmapProcessor() {
					public Bitmap process(Bitmap bmp) {
						return scaleDown(bmp, w, h);
					}
				});
			}
			options = builder.build();
		}
		return options;
	}

	/** Scales the bitmap down, keeping its proportions, so that it fits maxW x maxH (0 = no limit). */
	private static Bitmap scaleDown(Bitmap bmp, int maxW, int maxH) {
		float scale = 1f;
		if (maxW > 0 && bmp.getWidth() > maxW) {
			scale = Math.min(scale, (float) maxW / bmp.getWidth());
		}
		if (maxH > 0 && bmp.getHeight() > maxH) {
			scale = Math.min(scale, (float) maxH / bmp.getHeight());
		}
		if (scale >= 1f) {
			return bmp;
		}
		return Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
				Math.max(1, Math.round(bmp.getHeight() * scale)), true);
	}
}
