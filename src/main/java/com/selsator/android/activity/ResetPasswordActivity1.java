/*
 * Takes a new password and its confirmation, checks them, and posts the reset for the phone number
 * from the launching intent. The "完成" button in the title bar calls commint. That method runs its
 * checks in a fixed order: empty, length, format, then match. It then checks connectivity, opens
 * the progress dialog and sends the request. The callbacks close the dialog and either go to login
 * or show a message chosen from the reply's msg or error_code.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置会员密码
 */
public class ResetPasswordActivity1 extends BaseActivity {
	/**
	 * phoneEditText is bound to the new-password view and versioEditText to the confirmation view;
	 * their text ends up in oldpassword and newpassword.
	 */
	private EditText phoneEditText, versioEditText;
	private String oldpassword;
	private String newpassword;
	private String phoneString;

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	@Override
	protected int setContentView() {
		return R.layout.activity_finishpassword;
	}

	@Override
	public void initView() {
		phoneString = getIntent().getStringExtra("phone");
		setTitle(R.string.help_sms_02);
		phoneEditText = (EditText) findViewById(R.id.new_passworld);
		versioEditText = (EditText) findViewById(R.id.sure_passworld);
	}

	@Override
	public void setListener() {
		clickRight_tv("完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commint();
			}
		});
	}

	/**
	 * 将新密码提交到服务器
	 */
	private void commint() {
		oldpassword = phoneEditText.getText().toString().trim();
		newpassword = versioEditText.getText().toString().trim();
		// The result is computed here but is read only after the empty and length checks have
		// passed.
		Boolean checkPassword = ActivityUtil.checkPassword(oldpassword);
		if (oldpassword.equals("") || oldpassword == null || newpassword.equals("") || newpassword == null) {
			Toast.makeText(ResetPasswordActivity1.this, "密码不能为空!!", Toast.LENGTH_LONG).show();
			return;
		}
		// 密码长度须为6到32位
		if (oldpassword.length() < 6 || newpassword.length() < 6 || oldpassword.length() > 32 || newpassword.length() > 32) {
			Toast.makeText(ResetPasswordActivity1.this, "密码为6位以上32位以下!!", Toast.LENGTH_LONG).show();
			return;
		}
		// A value of acceptable length can still be rejected here by ActivityUtil.checkPassword.
		if (!checkPassword) {
			Toast.makeText(ResetPasswordActivity1.this, "密码必须是六位以上数字加字母!!", Toast.LENGTH_LONG).show();
			return;
		}
		// The two entries must be identical; only then is the value sent.
		if (!oldpassword.equals(newpassword)) {
			Toast.makeText(ResetPasswordActivity1.this, R.string.the_old_and_new_passwords_do_not_match, Toast.LENGTH_LONG).show();
			return;
		}
		// The network is checked before the dialog opens, so an offline tap only shows a toast.
		boolean connectInternet = NetworkStateUtil.isConnectInternet(ResetPasswordActivity1.this);
		if (!connectInternet) {
			WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.network_error);
		} else {
			showDialog();

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("countryCode", "86");
			ajaxParams.put("phone", phoneString);
			// Only oldpassword is sent, since it has just been shown to equal newpassword.
			ajaxParams.put("password", oldpassword);

			FinalHttp fh = new FinalHttp();
			fh.post("https://api.service.example/server_api/account/password/reset", ajaxParams, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String t) {
					Log.e("获取密码成功", new StringBuilder(String.valueOf(t)).toString());
					try {
						// Handling runs only for a non-null body.
						if (t != null) {
							JSONObject jsonObj = new JSONObject(t);
							if (jsonObj.getString("msg").equals("success")) {
								WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.ResetPasswordSuccess);
								Intent intent = new Intent(ResetPasswordActivity1.this, LoginActivity.class);
								// NO_HISTORY keeps the login screen out of the back stack,
								// CLEAR_TOP removes activities above an existing login instance,
								// and EXCLUDE_FROM_RECENTS hides it from the recent-apps list.
								intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
								// isLogout=true is passed for LoginActivity to read.
								intent.putExtra("isLogout", true);
								startActivity(intent);
							} else if (jsonObj.getInt("error_code") == 10017) {
								WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.unregistered);
							} else if (jsonObj.getInt("error_code") == 10) {
								WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.ResetPasswordFail);
							}

							closeDialog();
						}

					} catch (JSONException e) {
						e.printStackTrace();
						closeDialog();
						WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.ResetPasswordFail);
					}
				}

				@Override
				public void onStart() {
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeDialog();
					Log.e("获取密码失败", "errorNo:" + errorNo + "strMsg:" + strMsg);
					WidgetUtil.ToastMessage(ResetPasswordActivity1.this, R.string.ResetPasswordFail);
				}
			});
		}
	}
}
