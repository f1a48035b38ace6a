/* Stand-in for the UMeng social SDK's UMSocialService: keeps the content to share per platform; its share
 * panel lists the platforms and, as nothing can be shared from here, reports the share as not done. */
package com.umeng.socialize.controller;

import java.util.EnumMap;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

public class UMSocialService {

	private final SocializeConfig config = new SocializeConfig();
	private final EnumMap<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareMedia(BaseShareContent content) {
		contents.put(content.getTargetPlatform(), content);
	}

	public BaseShareContent getShareContent(SHARE_MEDIA platform) {
		return contents.get(platform);
	}

	/** Opens the share panel; choosing a platform tells the user that the share was not done. */
	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> platforms = config.getPlatforms();
		String[] names = new String[platforms.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = platforms.get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到")
				.setItems(names, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						BaseShareContent content = contents.get(platforms.get(which));
						String title = content != null && content.getTitle() != null ? "“" + content.getTitle() + "”" : "";
						Toast.makeText(activity, title + "未分享到" + platforms.get(which) + "：此处不能分享",
								Toast.LENGTH_SHORT).show();
					}
				}).setNegativeButton("取消", null).show();
	}
}
