package com.selsator.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.selsator.android.LaijiaoliuApp;

public class MobileUtil {

	/**
	 * The phone's device id, or null when the phone does not give it.
	 */
	public static final String getDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) LaijiaoliuApp.getInstance().getSystemService(
					Context.TELEPHONY_SERVICE);
			return tm != null ? tm.getDeviceId() : null;
		} catch (SecurityException e) {
			return null;
		}
	}
}
