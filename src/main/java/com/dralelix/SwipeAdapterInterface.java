package com.dralelix;

/**
 * Each item layout must hold exactly one SwipeLayout, whose ID this returns for the given
 * position.
 */
public interface SwipeAdapterInterface {

	/**
	 * Returns ID of <code>SwipeLayout</code> element.<br />
	 * 
	 * Should contains one and only one <code>SwipeLayout</code> element.
	 * 
	 * @param position
	 *            position of <code>SwipeLayout</code>
	 * @return ID of <code>SwipeLayout</code> in adapter item layout
	 */
	public int getSwipeLayoutResourceId(int position);

}
