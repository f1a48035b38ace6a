/*
 * Opens the dialer with a number filled in, as a launchable action; placing the call is left to
 * the user.
 */
package com.selsator.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Action to dial a phone number
 *
 */
public class PhoneAction extends ActionBase {

	// number to call
	private String phone;

	public PhoneAction(final Context context, final String phone) {
		super(context);
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	@Override
	public void launch() {
		try {
			// Without the null check the text would read "tel:null"; a null number gives plain
			// "tel:" instead.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + (phone != null ? phone : "")));
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
