/*
 * A vertical index strip drawn beside a ListView. It paints each item (by default '!', A to Z and
 * '#') in equal-height slots, and on touch maps the finger's y to a slot. The slot's first code
 * point goes to the adapter's SectionIndexer, and the list jumps to the returned position while
 * the strip is tinted. Lifting the finger clears the tint and hides the message TextView.
 * setListView must run before any touch, because the list it stores is read there.
 */
package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 定义边界侧边栏
 * 
 */
public class SideBar extends View
{

	private List<String> barItems;

	private ListView list;

	/**
	 * Taken from the list's adapter in setListView, and again on touch if still null; the adapter
	 * must implement SectionIndexer or the cast throws.
	 */
	private SectionIndexer sectionIndexter = null;

	/**
	 * Opaque grey ARGB used to paint the items.
	 */
	private int color = 0xFF858C94;

	/**
	 * SideBar构造方法
	 * 
	 * @param context
	 */
	public SideBar(Context context)
	{
		super(context);
		setBarItem();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 */
	public SideBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setBarItem();
	}

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param attrs
	 * @param defStyle
	 *            <R> style of this view
	 */
	public SideBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		setBarItem();
	}

	/**
	 * 设置BarItem, 设置的A-Z
	 */
	private void setBarItem()
	{
		barItems = new ArrayList<String>();
		// Default order; '!' takes slot 0, which onTouchEvent skips when sending a message.
		char[] charItems = { '!', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
				'V', 'W', 'X', 'Y', 'Z', '#' };
		for (char ch : charItems)
		{
			barItems.add(String.valueOf(ch));
		}
	}

	/**
	 * 可自定义设置侧边栏条目
	 * 
	 * @param items
	 *            Set items of sidebar ,if you will said such as '!'、'*'、'#' to
	 *            expression the item A-Z.
	 */
	public void setBarItem(List<String> items)
	{
		// Replaces the list used for both drawing and hit-testing, and requests a redraw right
		// away.
		barItems = items;
		invalidate();
	}

	/**
	 * set listview for this sidebar
	 * 
	 * @param _list
	 */
	public void setListView(ListView _list)
	{
		list = _list;
		BaseAdapter ad = ((BaseAdapter) _list.getAdapter());
		sectionIndexter = ((SectionIndexer) ad);
	}

	/**
	 * set textview for sidebar
	 * 
	 * @param mDialogText
	 *            dialog textview for sidebar
	 */
	public void setTextView(TextView mDialogText)
	{
		this.mDialogText = mDialogText;
		// Hidden at once; hideMessage also hides and clears it on ACTION_UP.
		this.mDialogText.setVisibility(View.GONE);
	}

	TextView mDialogText = null;

	private void shwoMessage(String msg)
	{
		if (mDialogText != null)
		{
			mDialogText.setVisibility(View.VISIBLE);
			mDialogText.setText(msg);
		}
	}

	private void hideMessage()
	{
		if (mDialogText != null)
		{
			mDialogText.setVisibility(View.GONE);
			mDialogText.setText("");
		}
	}

	Bitmap mbitmap;

	/**
	 * 触摸侧边栏时将列表定位到对应的分组
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);
		int i = (int) event.getY();
		// Slot height uses integer division. With 28 items and a 560 px height each slot is 20 px,
		// so y=45 gives slot 2 ('B'). A y below the last slot or above the top is clamped to the
		// end slots.
		int idx = i / (getMeasuredHeight() / barItems.size());
		if (idx >= barItems.size())
		{
			idx = barItems.size() - 1;
		}
		else if (idx < 0)
		{
			idx = 0;
		}
		if (sectionIndexter == null)
		{
			sectionIndexter = (SectionIndexer) list.getAdapter();
		}
		// Sections are keyed by the item's first code point, so 'A' asks for section 65.
		int position = sectionIndexter
				.getPositionForSection(barItems.get(idx).codePointAt(0));
		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A translucent white tint marks the strip as active while the finger is down or
			// moving.
			setBackgroundColor(0x55FFFFFF);
			list.setSelection(position);
			if (idx != 0)
			{
				shwoMessage(barItems.get(idx).charAt(0));
			}
			if (position == -1)
			{
				return true;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			setBackgroundColor(Color.TRANSPARENT);
			hideMessage();
		}
		return true;
	}

	private void shwoMessage(char ch)
	{
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		paint.setColor(color);
		float textSize = 12;
		if (barItems != null && barItems.size() > 0)
			textSize = getMeasuredHeight() / barItems.size();
		paint.setTextSize(textSize);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.CENTER);
		float widthCenter = getMeasuredWidth() / 2;
		if (barItems.size() > 0)
		{
			float height = getMeasuredHeight() / barItems.size();
			float pos;
			for (int i = 0; i < barItems.size(); i++)
			{

				// Each baseline sits at the bottom of slot i: slot 0 at height, slot 1 at twice
				// height.
				pos = i + 1;
				canvas.drawText(barItems.get(i), widthCenter, pos * height,
						paint);
			}
		}
		invalidate();

		super.onDraw(canvas);
	}
}
