package com.selsator.android.config;

import android.content.Context;
import android.text.TextUtils;

/**
 * Configuration of the app's background parts, taken from the current resource config.
 */
public class ConfigurationMg {
	public ConfigurationMg(Context context) {
	}

	/**
	 * The XMPP server of the current environment, or null when it names none.
	 */
	public NotificationServerConfig getNotificationServerConfig() {
		ResourceConfig config = ResourceConfigManager.getInstance().getCurrentResourceConfig();
		if (config == null || TextUtils.isEmpty(config.getXmppServerHost())) {
			return null;
		}
		return new NotificationServerConfig(config.getXmppServerHost(), config.getXmppServerPort(),
				config.getXmppServerDomain());
	}
}
