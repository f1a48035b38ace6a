package com.selsator.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

	/**
	 * A mobile number for the country code: 11 digits starting with 1 for "+86", 5 to 15 digits
	 * elsewhere.
	 */
	public static final Boolean checkPhoneNub(String countryCode, String phone) {
		if ("+86".equals(countryCode)) {
			return phone.matches("1\\d{10}");
		}
		return phone.matches("\\d{5,15}");
	}

	/**
	 * 6 to 32 letters and digits, with at least one of each.
	 */
	public static final Boolean checkPassword(String password) {
		return password.matches("(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,32}");
	}

	public static final void startActivity(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	public static final void addActivity(Activity activity) {
		ScreenManager.getActivityManager().pushActivity(activity);
	}

	/**
	 * Closes the top screen.
	 */
	public static final void removeActivity() {
		ScreenManager.getActivityManager().popActivity();
	}
}
