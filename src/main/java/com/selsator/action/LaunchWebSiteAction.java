package com.selsator.action;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Action to open a web site in the browser
 *
 */
public class LaunchWebSiteAction extends ActionBase {

	// address of the site
	private String url;

	public LaunchWebSiteAction(final Context context, final String url) {
		super(context);
		this.url = url;
	}

	@Override
	public void launch() {
		// An empty address opens nothing.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getContext().startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
}
