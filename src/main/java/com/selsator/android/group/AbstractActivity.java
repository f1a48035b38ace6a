/*
 * Common base activity that starts the SDK session on creation and keeps the activity itself as a
 * Context for subclasses.
 */
package com.selsator.android.group;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.ui.BaseActivity;

public abstract class AbstractActivity extends BaseActivity {

	Context instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("log", "-------------------" + getClass());
		Session.initSession(this);

		// Subclasses such as LargePicACT read their dialog strings through this field.
		this.instance = this;
		
		// the message list starts with a cleared user cache
		if (this instanceof MessageListActivity) {
			UsersInstance.getInstance().clear();
		}
	}
}
