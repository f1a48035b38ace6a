package com.selsator.android.widget;

import android.app.Activity;

import com.mygolfs.R;

/**
 * Ties a screen to the action bar (R.id.action) in its layout.
 */
public class FoxflyViewController {

	private ActionManager actionManager;

	public FoxflyViewController(Activity activity) {
		actionManager = new ActionManager((ActionView) activity.findViewById(R.id.action));
	}

	public ActionManager getActionManager() {
		return actionManager;
	}
}
