package com.obteVo;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * Loading dialog: a spinner with the "loading" text, in the middle of the screen.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(R.string.loading);
		text.setGravity(Gravity.CENTER);
		layout.addView(text);
		setContentView(layout);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
	}
}
