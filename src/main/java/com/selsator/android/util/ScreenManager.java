package com.selsator.android.util;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open screens (see ActivityUtil).
 */
public class ScreenManager {
	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	public static synchronized ScreenManager getActivityManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	public void pushActivity(Activity activity) {
		activityStack.push(activity);
	}

	/**
	 * Finishes and removes the top screen that is still open; screens closed meanwhile are
	 * dropped on the way.
	 */
	public void popActivity() {
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			if (!activity.isFinishing()) {
				activity.finish();
				return;
			}
		}
	}

	/**
	 * Finishes every open screen above the first one.
	 */
	public void popAllActivityExceptOne() {
		Iterator<Activity> iterator = activityStack.iterator();
		while (iterator.hasNext()) {
			if (iterator.next().isFinishing()) {
				iterator.remove();
			}
		}
		while (activityStack.size() > 1) {
			activityStack.pop().finish();
		}
	}
}
