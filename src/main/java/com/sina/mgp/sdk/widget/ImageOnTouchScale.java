/*
 * An ImageView with only the XML-inflation constructor and no added behavior.
 */
package com.sina.mgp.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageOnTouchScale extends ImageView {
	
	public ImageOnTouchScale(Context context, AttributeSet attrs) {		
		super(context, attrs);		
	}
}
