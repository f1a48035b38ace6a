/*
 * Checks whether a download can start now, returning null when nothing blocks it or the first
 * blocking condition found. The network is checked first: no active network or an unconnected one
 * gives NETWORK_DISABLE, and a mobile connection gives NETWORK_GPRS. Only when the network passes
 * is storage checked, for a mounted card and then enough free space for the item's content length.
 */
package com.sina.mgp.framework.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

public interface DownloadCheck {
	DownloadErrorStatus check(Context context, Downloadable downloadable);

	public class DefaultDownloadCheck implements DownloadCheck {
		@Override
		public DownloadErrorStatus check(Context context, Downloadable downloadable) {
			DownloadErrorStatus ret = null;

			ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo workInfo = conn.getActiveNetworkInfo();
			if (workInfo != null) {
				boolean networkAvailable = workInfo.isConnected();
				if (networkAvailable) {
					// Only the mobile type is flagged; any other connected type leaves ret null,
					// so the storage checks run.
					if (workInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
						ret = DownloadErrorStatus.NETWORK_GPRS;
					}
				} else {
					ret = DownloadErrorStatus.NETWORK_DISABLE;
				}
			} else {
				ret = DownloadErrorStatus.NETWORK_DISABLE;
			}
			if (ret == null) {
				if (!isSDCardMouted()) {
					ret = DownloadErrorStatus.SDCARD_UNMOUNTED;
				} else {
					String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
					long size = getAvailableMemorySize(sdcard);
					// Strict comparison: 100 MB of content against exactly 100 MB free gives
					// SDCARD_UNENOUGH, and a size of 0 from a failed query fails every
					// non-negative length.
					boolean capacity = downloadable.getContentlength() < size;
					if (!capacity) {
						ret = DownloadErrorStatus.SDCARD_UNENOUGH;
					}
				}
			}
			return ret;
		}

		/**
		 * 判断SD卡是否已挂载
		 */
		private boolean isSDCardMouted() {
			// Starts false so a failure reading the state counts as unmounted.
			boolean ret = false;
			try {
				String status = Environment.getExternalStorageState();
				ret = status.equals(Environment.MEDIA_MOUNTED);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}

		/**
		 * 获取指定地址的SD卡可用内存
		 */
		public long getAvailableMemorySize(String sdcard) {
			long ret = 0L;
			try {
				StatFs stat = new StatFs(sdcard);
				@SuppressWarnings("deprecation")
				long blockSize = stat.getBlockSize();
				@SuppressWarnings("deprecation")
				long availableBlocks = stat.getAvailableBlocks();
				// Free bytes are block size times free blocks, e.g. 4096 × 1000 = 4,096,000; any
				// error leaves 0.
				ret = blockSize * availableBlocks;
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return ret;
		}
	}
}
