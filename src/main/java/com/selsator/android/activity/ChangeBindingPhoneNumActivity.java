/*
 * Shows the layout for changing the bound phone number under its title string, and wires no
 * listeners and no network load.
 */
package com.selsator.android.activity;

import com.mygolfs.R;

//修改绑定手机号
public class ChangeBindingPhoneNumActivity extends com.selsator.home.BaseActivity {

	@Override
	protected int setContentView() {
		 return R.layout.change_binding_phonenum_activity;
	}

	@Override
	public void initView() {
         setTitle(R.string.Change_the_binding);
	}

	@Override
	public void setListener() {
		
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
}
