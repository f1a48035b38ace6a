/* Stand-in for the UMeng social SDK's SocializeConfig: the platforms registered by the handlers
 * (addToSocialSDK), less those a share service has removed. */
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SocializeConfig {

	private static final Set<SHARE_MEDIA> sRegistered = new LinkedHashSet<SHARE_MEDIA>();

	private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);

	public static synchronized void register(SHARE_MEDIA platform) {
		sRegistered.add(platform);
	}

	public void removePlatform(SHARE_MEDIA... platforms) {
		for (SHARE_MEDIA p : platforms) {
			removed.add(p);
		}
	}

	/** The platforms offered on the share panel. */
	public List<SHARE_MEDIA> getPlatforms() {
		List<SHARE_MEDIA> list = new ArrayList<SHARE_MEDIA>();
		synchronized (SocializeConfig.class) {
			for (SHARE_MEDIA p : sRegistered) {
				if (!removed.contains(p)) {
					list.add(p);
				}
			}
		}
		return list;
	}
}
