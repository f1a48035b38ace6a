/*
 * A clickable span that, when tapped, opens the URL given at construction through a web-site
 * launch action built with the span's context.
 */
package com.selsator.text.style;

import android.content.Context;
import android.view.View;

import com.selsator.action.LaunchWebSiteAction;

public class WebTextSpan extends ClickableSpanBase {
	protected String url;

	public WebTextSpan(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public void onClick(View widget) {
		new LaunchWebSiteAction(getContext(), url).launch();
	}
}
