package com.sina.mgp.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.sina.mgp.framework.annotation.ViewInjectable;
import com.sina.mgp.framework.annotation.parser.AnnotationViewParser;

/**
 * SDK 界面的基类: preContentView 给出布局时设上它并注入 @ViewInject 字段; onCreate 之后 initData,
 * 回到界面时 reLoad, 销毁时 release。 也能按名字找到资源。 返回键可交给 setBackButtonListener 的监听。
 */
public abstract class BaseActivity extends FragmentActivity implements ViewInjectable {
	private View.OnClickListener backButtonListener;

	/** 布局, 0 时由子类自己设置 */
	protected int preContentView() {
		return 0;
	}

	protected void initData() {
	}

	protected void reLoad() {
	}

	protected void release() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = preContentView();
		if (layout != 0) {
			setContentView(layout);
			new AnnotationViewParser().parse(this);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		initData();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		reLoad();
	}

	@Override
	protected void onDestroy() {
		release();
		super.onDestroy();
	}

	/** 返回键交给这个监听处理 */
	public void setBackButtonListener(View.OnClickListener listener) {
		backButtonListener = listener;
	}

	@Override
	public void onBackPressed() {
		if (backButtonListener != null) {
			backButtonListener.onClick(getWindow().getDecorView());
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public View findView(int id) {
		return findViewById(id);
	}

	@Override
	public View findView(String resId) {
		return findViewById(getId(resId));
	}

	private int identifier(String name, String type) {
		return getResources().getIdentifier(name, type, getPackageName());
	}

	public int getLayout(String name) {
		return identifier(name, "layout");
	}

	public int getId(String name) {
		return identifier(name, "id");
	}

	public int getDimen(String name) {
		return identifier(name, "dimen");
	}

	public int getDrawable(String name) {
		return identifier(name, "drawable");
	}
}
