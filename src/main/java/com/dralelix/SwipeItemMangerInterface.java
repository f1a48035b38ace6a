package com.dralelix;

import java.util.List;

/**
 * Open state is tracked both as data positions (getOpenItems) and as layout views
 * (getOpenLayouts); the Mode type is defined in SwipeItemMangerImpl.
 */
public interface SwipeItemMangerInterface {

	/**
	 * Close all items except the given layout.
	 */
	void closeAllExcept(SwipeLayout layout);

	/**
	 * close the item at the specific position in data set.
	 */
	void closeItem(int position);

	/**
	 * Return the swipe mode.
	 */
	SwipeItemMangerImpl.Mode getMode();

	/**
	 * return the opened items.
	 */
	List<Integer> getOpenItems();

	/**
	 * return the layouts that are in open status.
	 */
	List<SwipeLayout> getOpenLayouts();

	/**
	 * Is the item opened or not.
	 */
	boolean isOpen(int position);

	/**
	 * open the item at the specific position in data set.
	 */
	void openItem(int position);

	/**
	 * remove the given layout from the shown layouts.
	 */
	void removeShownLayouts(SwipeLayout swipeLayout);

	/**
	 * Change the swipe mode.
	 */
	void setMode(SwipeItemMangerImpl.Mode mode);

}
