package com.sina.mgp.sdk.ui;

/**
 * SDK 界面的基类, 用于带 Fragment 的界面
 */
public abstract class BaseFragmentActivity extends BaseActivity {
}
