/*
 * Tabs are TextViews in a horizontal LinearLayout inside the scroll view, and one index, current,
 * marks the selected tab. select() sets it from setDatas, from setPager and from the pager's
 * page-change listener. It recolors the tabs, posts a scroll that centers the chosen tab, and
 * invalidates so dispatchDraw moves the underline. Tabs and pager can be given in either order,
 * because each setter selects again once the pager is known.
 */
package com.selsator.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.mark.MarkShopBean;

import java.util.List;

/**
 * Row of category tabs above a ViewPager: one tab per category name. Tapping a tab shows its page;
 * the tab of the page on screen is highlighted and underlined and scrolled into view.
 */
public class ViewPagerIndicator extends HorizontalScrollView {
	private static final int COLOR_NORMAL = 0xff666666;
	private static final int COLOR_SELECTED = 0xff1f9e3b;
	private LinearLayout tabs;
	private ViewPager pager;
	/**
	 * May point past the last tab if it is set before the tabs exist. In that case getChildAt
	 * gives null, and no scroll or underline happens.
	 */
	private int current;
	private Paint paint = new Paint();
	private int lineHeight;
	private int tabPadding;

	public ViewPagerIndicator(Context context) {
		this(context, null);
	}

	public ViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill viewport stretches the row to the view's width when the tabs are narrower, so the
		// weight-1 tabs share the extra space.
		setFillViewport(true);
		tabs = new LinearLayout(context);
		tabs.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		float density = getResources().getDisplayMetrics().density;
		// Sizes are density-scaled from 3 dp and 12 dp. For example, density 2.0 gives a 6 px
		// underline and 24 px side padding.
		lineHeight = (int) (3 * density);
		tabPadding = (int) (12 * density);
		paint.setColor(COLOR_SELECTED);
		paint.setAntiAlias(true);
	}

	/**
	 * One tab per category, showing its name, in list order.
	 */
	public void setDatas(List<MarkShopBean> datas) {
		tabs.removeAllViews();
		for (int i = 0; i < datas.size(); i++) {
			// A final copy of i, so each click listener keeps its own tab position.
			final int index = i;
			TextView tv = new TextView(getContext());
			tv.setText(datas.get(i).name);
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tv.setPadding(tabPadding, tabPadding / 2, tabPadding, tabPadding / 2);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pager != null) {
						pager.setCurrentItem(index);
					}
				}
			});
			tabs.addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		select(pager == null ? 0 : pager.getCurrentItem());
	}

	/**
	 * Follows the pager's page changes.
	 */
	public void setPager(ViewPager pager) {
		this.pager = pager;
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		current = position;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((TextView) tabs.getChildAt(i)).setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
		}
		final View tab = tabs.getChildAt(position);
		if (tab != null) {
			// Posted so the scroll runs after any pending layout, when newly added tabs have their
			// positions.
			post(new Runnable() {
				@Override
				public void run() {
					// Centers the tab in the view. For example, left 500, view width 720 and tab
					// width 120 give a scroll to 500 - 300 = 200.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the children puts the underline on top of the tab texts, along the bottom
		// lineHeight pixels of the view.
		super.dispatchDraw(canvas);
		View tab = tabs.getChildAt(current);
		if (tab != null) {
			canvas.drawRect(tab.getLeft(), getHeight() - lineHeight, tab.getRight(), getHeight(), paint);
		}
	}
}
