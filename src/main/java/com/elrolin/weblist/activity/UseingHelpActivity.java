package com.elrolin.weblist.activity;

import com.selsator.home.BaseActivity;
import com.mygolfs.R;

/**
 * 使用帮助: the help text under the title bar.
 */
public class UseingHelpActivity extends BaseActivity {

	@Override
	protected int setContentView() {
		return R.layout.useing_help_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.use_help);
		hideRightIv();
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
