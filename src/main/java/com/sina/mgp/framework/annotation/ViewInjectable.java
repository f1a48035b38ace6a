/*
 * The view parser looks views up through these two methods.
 */
package com.sina.mgp.framework.annotation;

import android.view.View;

/**
 * 能按 id 或资源名找到控件的界面
 */
public interface ViewInjectable {

	View findView(int id);

	View findView(String resId);
}
