/*
 * Keeps the open rows by data position: one int in Single mode and a set in Multiple mode.
 * initialize and updateConvertView, called from an adapter's getView, attach a PositionListener to
 * each row's SwipeLayout and set the layout to its position's stored state. The listener updates
 * that state when the user opens or closes the row. openItem and closeItem change the state from
 * code and then call notifyDataSetChanged, so the rows are restored when they are bound again.
 */
package com.dralelix;

import android.view.View;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the open state of the swipe rows of an adapter by data position, so that a recycled row
 * shows the state of the position it now holds. In Single mode opening a row closes the others.
 */
public class SwipeItemMangerImpl implements SwipeItemMangerInterface {

	public enum Mode {
		Single, Multiple
	}

	public static final int INVALID_POSITION = -1;

	/**
	 * Single by default; setMode clears all state on every switch.
	 */
	private Mode mode = Mode.Single;
	/**
	 * Used only in Single mode, while mOpenPositions is used only in Multiple mode.
	 */
	private int mOpenPosition = INVALID_POSITION;
	private Set<Integer> mOpenPositions = new HashSet<Integer>();
	/**
	 * Every layout set up by initialize stays here until removeShownLayouts; closeAllExcept and
	 * getOpenLayouts walk this set.
	 */
	private Set<SwipeLayout> mShownLayouts = new HashSet<SwipeLayout>();
	private BaseAdapter mAdapter;

	/** the adapter must implement SwipeAdapterInterface */
	public SwipeItemMangerImpl(BaseAdapter adapter) {
		this.mAdapter = adapter;
	}

	/** a new row view for the given position */
	public void initialize(View target, int position) {
		int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
		PositionListener listener = new PositionListener(position);
		swipeLayout.setSwipeListener(listener);
		// The swipe layout's resource id doubles as the tag key, which View.setTag(int, Object)
		// requires to be a resource id; updateConvertView reads the listener back with it.
		swipeLayout.setTag(resId, listener);
		mShownLayouts.add(swipeLayout);
		restore(swipeLayout, position);
	}

	/** a recycled row view now holding the given position */
	public void updateConvertView(View target, int position) {
		int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
		// A recycled row keeps its listener, which is retargeted to the new position, so its later
		// open and close reports update that position.
		SwipeLayout swipeLayout = (SwipeLayout) target.findViewById(resId);
		((PositionListener) swipeLayout.getTag(resId)).position = position;
		restore(swipeLayout, position);
	}

	/**
	 * Sets the layout to the stored state of its position, so a recycled row does not show the
	 * swipe of the position it held before.
	 */
	private void restore(SwipeLayout swipeLayout, int position) {
		if (isOpen(position)) {
			swipeLayout.open(false);
		} else {
			swipeLayout.close(false);
		}
	}

	@Override
	public void closeAllExcept(SwipeLayout layout) {
		for (SwipeLayout s : mShownLayouts) {
			if (s != layout) {
				// Passing null closes every shown layout, as setMode does.
				s.close(true);
			}
		}
	}

	@Override
	public void closeItem(int position) {
		if (mode == Mode.Multiple) {
			mOpenPositions.remove(position);
		} else if (mOpenPosition == position) {
			mOpenPosition = INVALID_POSITION;
		}
		// The rebind restores each visible row from the changed state.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public Mode getMode() {
		return mode;
	}

	@Override
	public List<Integer> getOpenItems() {
		if (mode == Mode.Multiple) {
			return new ArrayList<Integer>(mOpenPositions);
		}
		List<Integer> list = new ArrayList<Integer>();
		if (mOpenPosition != INVALID_POSITION) {
			list.add(mOpenPosition);
		}
		return list;
	}

	@Override
	public List<SwipeLayout> getOpenLayouts() {
		List<SwipeLayout> list = new ArrayList<SwipeLayout>();
		for (SwipeLayout s : mShownLayouts) {
			if (s.isOpen()) {
				list.add(s);
			}
		}
		return list;
	}

	@Override
	public boolean isOpen(int position) {
		return mode == Mode.Multiple ? mOpenPositions.contains(position) : mOpenPosition == position;
	}

	@Override
	public void openItem(int position) {
		if (mode == Mode.Multiple) {
			mOpenPositions.add(position);
		} else {
			mOpenPosition = position;
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void removeShownLayouts(SwipeLayout swipeLayout) {
		mShownLayouts.remove(swipeLayout);
	}

	@Override
	public void setMode(Mode mode) {
		this.mode = mode;
		// Both stores are cleared whatever the new mode is, and every shown row is closed.
		mOpenPositions.clear();
		mOpenPosition = INVALID_POSITION;
		closeAllExcept(null);
	}

	/** follows the open state of one row; position changes when the row is recycled */
	private class PositionListener implements SwipeLayout.SwipeListener {

		int position;

		PositionListener(int position) {
			this.position = position;
		}

		@Override
		public void onOpen(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				mOpenPositions.add(position);
			} else {
				mOpenPosition = position;
				// Opening replaces the single open position and closes every other shown row.
				// Example: with row 3 open, opening row 5 stores 5, and a close then reported by
				// row 3 finds 5 ≠ 3 and leaves the 5 in place.
				closeAllExcept(layout);
			}
		}

		@Override
		public void onClose(SwipeLayout layout) {
			if (mode == Mode.Multiple) {
				mOpenPositions.remove(position);
			} else if (mOpenPosition == position) {
				mOpenPosition = INVALID_POSITION;
			}
		}
	}
}
