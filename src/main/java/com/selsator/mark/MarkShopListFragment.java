package com.selsator.mark;

import android.os.Bundle;

/**
 * The goods list of one category (MarkShopListFragment1/2/3 are copies of one class; this one
 * is built on the first). The category id goes in as the "key" argument.
 */
public class MarkShopListFragment extends MarkShopListFragment1 {

	public static MarkShopListFragment newInstance(int goodsType) {
		Bundle args = new Bundle();
		args.putInt("key", goodsType);
		MarkShopListFragment fragment = new MarkShopListFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
