/*
 * Builds a horizontal shake in which the view swings up to 10 px either way, seven cycles in one
 * second.
 */
package com.sina.mgp.sdk.ui;

import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

public class AnimationTools {

	public static Animation getShake() {
		TranslateAnimation result = new TranslateAnimation(0, 10, 0, 0);
		result.setDuration(1000);
		result.setInterpolator(new CycleInterpolator(7));
		return result;
	}

}
