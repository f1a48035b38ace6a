/*
 * Container activity that uses the sinasdk_mgp_container layout with the view center as its
 * fragment root, and saves the current fragment's root id in the state bundle; currentFragment
 * must be non-null when state is saved.
 */
package com.sina.mgp.sdk.ui;

import android.os.Bundle;

public abstract class SimpleContainerActivity extends BaseLevelFragmentActivity {
	private static final String state_key = "SaveInstanceState";

	@Override
	public int getRootContentId() {
		return this.getId("center");
	}

	@Override
	public int preContentView() {
		return this.getLayout("sinasdk_mgp_container");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(state_key, currentFragment.getRootId());
	}

}
