/*
 * A settings screen that overrides BaseActivity to give a layout id and a title. Its listener and
 * Volley loading overrides are left empty.
 */
package com.elrolin.weblist.activity;

import com.selsator.home.BaseActivity;
import com.mygolfs.R;

public class SettingmibaoActivity extends BaseActivity {

	@Override
	protected int setContentView() {
		return R.layout.frogetmibao_item;
	}

	@Override
	public void initView() {
		setTitle(R.string.Setting_the_bartender);
	}

	@Override
	public void setListener() {

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}
}
