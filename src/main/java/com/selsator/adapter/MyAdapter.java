package com.selsator.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.torranex.ui.ViewpagerAdapter;

import java.util.List;

/**
 * Pager over a list of fragments, without page titles.
 */
public class MyAdapter extends ViewpagerAdapter {

	public MyAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm, fragments, null);
	}
}
