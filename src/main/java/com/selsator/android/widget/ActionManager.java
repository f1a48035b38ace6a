/*
 * Creates one button per action inside the given ActionView and keeps it under the caller's id.
 * Later calls use that id to set the button's text or fetch it. Buttons share the bar's width
 * equally.
 */
package com.selsator.android.widget;

import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * The actions of a screen, by id: each one is a button in the screen's ActionView.
 */
public class ActionManager {

	private ActionView actionView;
	private SparseArray<Button> actions = new SparseArray<Button>();

	public ActionManager(ActionView actionView) {
		this.actionView = actionView;
	}

	public void addAction(int id, View.OnClickListener listener) {
		Button button = new Button(actionView.getContext());
		button.setOnClickListener(listener);
		// Width 0 with weight 1 splits the bar evenly, so three actions each get a third.
		actionView.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		// Reusing an id replaces the mapping, but the earlier button stays in the bar.
		actions.put(id, button);
	}

	public void setActionText(int id, String text) {
		// For an id never added, the SparseArray gives null and this throws, so addAction must
		// come first.
		actions.get(id).setText(text);
	}

	public View getAction(int id) {
		return actions.get(id);
	}
}
