package com.selsator.action;

import android.content.Context;

import com.selsator.ui.utils.ContextProvider;

/**
 * Base action wrapper
 *
 */
public abstract class ActionBase implements ContextProvider, Action {
	/**
	 * Stored as given at construction; subclasses start their intents through getContext.
	 */
	private Context context;

	/**
	 * Constructor
	 * @param context Application context
	 */
	public ActionBase(final Context context) {
		this.context = context;
	}

	/**
	 * Getter for the context
	 * @return Application context
	 */
	@Override
	public Context getContext() {
		return context;
	}
}
