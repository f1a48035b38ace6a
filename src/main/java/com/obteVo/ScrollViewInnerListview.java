package com.obteVo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that shows all its rows (for use inside a ScrollView).
 */
public class ScrollViewInnerListview extends ListView {

	public ScrollViewInnerListview(Context context) {
		super(context);
	}

	public ScrollViewInnerListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollViewInnerListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
