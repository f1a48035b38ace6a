package com.selsator.ui.utils;

import android.content.Context;

/**
 * Classes which want to provide context info to Util classes should implement
 * this interface.
 */
public interface ContextProvider {
	public Context getContext();
}
