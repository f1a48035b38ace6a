/*
 * Builds a full-width popup with a pick-photo button and a cancel button, inflating its layout
 * once in the constructor. The caller's click listener is attached only to the pick-photo button.
 * Cancel, or a touch released above the inner layout, dismisses the popup.
 */
package com.selsator.android.friends.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mygolfs.R;

public class SetConverPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_pick_photo;
	private Button btn_cancel;

	public SetConverPopupWindow(Context context, View.OnClickListener itemsOnClick) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(
				R.layout.friends_popwindow_group_setconver, null);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo_conver);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel_conver);
		// Cancel is handled here, so callers need no listener of their own for it.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_pick_photo.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// A release point above the inner layout's top edge closes the popup; for example, a tap
		// at y=50 with the top at 300 dismisses it. Returning true consumes every touch on the
		// root view.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuView.findViewById(R.id.pop_layout_conver).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	
	public Button getBtn_pick_photo() {
		return btn_pick_photo;
	}

	/**
	 * Swapping the reference here does not move the listeners attached in the constructor.
	 */
	public void setBtn_pick_photo(Button btn_pick_photo) {
		this.btn_pick_photo = btn_pick_photo;
	}

	public Button getBtn_cancel() {
		return btn_cancel;
	}

	public void setBtn_cancel(Button btn_cancel) {
		this.btn_cancel = btn_cancel;
	}

}
