package com.selsator.action;

/**
 * Interface for actions that can be launched
 *
 */
public interface Action {
	/**
	 * Use this to initiate and launch your action
	 */
	void launch();
}
