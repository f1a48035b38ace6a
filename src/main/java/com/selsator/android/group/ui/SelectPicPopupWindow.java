/*
 * Inflates the sheet once in the constructor and labels the two action buttons with the caller's
 * texts. Both action buttons go to one listener, which must tell them apart by view id. Cancel and
 * a tap above the sheet only dismiss the popup, and the getters expose the buttons so the caller
 * can change them further.
 */
package com.selsator.android.group.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.mygolfs.R;

/**
 * Bottom sheet with two caller-labelled buttons (take photo, pick photo) and a cancel button,
 * shown over a dimmed full-width backdrop. Both buttons go to the caller's listener.
 */
public class SelectPicPopupWindow extends PopupWindow {
	private View mMenuView;
	private Button btn_take_photo;
	private Button btn_pick_photo;
	private Button btn_cancel;

	public SelectPicPopupWindow(Context context, View.OnClickListener itemsOnClick, String takeText, String pickText) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.group_popwindow_selectpic, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_take_photo.setText(takeText);
		btn_pick_photo.setText(pickText);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// With a background drawable set, a focusable PopupWindow is dismissed by the back key and
		// by touches outside it.
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		// The colour 0xb0000000 is black with alpha 176 of 255, about 69 percent opaque.
		this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		// A tap released above the buttons lands on the dimmed area and dismisses the sheet.
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// This is read on every touch because the sheet's top is known only after layout.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Returning true consumes every touch on the root view, including those that do
				// not dismiss.
				return true;
			}
		});
	}

	public Button getBtn_take_photo() {
		return btn_take_photo;
	}

	public Button getBtn_pick_photo() {
		return btn_pick_photo;
	}

	public Button getBtn_cancel() {
		return btn_cancel;
	}
}
