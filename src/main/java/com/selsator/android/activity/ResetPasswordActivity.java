/*
 * Shows a form with two password fields for the phone number passed in by the launching intent,
 * and posts the new password to the account reset endpoint. initView binds the views and reads the
 * phone number. setListener attaches the confirm handler, which needs mAffirm and so relies on
 * initView having run first. The handler checks the input locally and sends a request only when
 * every check passes; a "success" reply leads to the login screen.
 */
package com.selsator.android.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面
 */
public class ResetPasswordActivity extends BaseActivity {

    private EditText et_password;
    private EditText et_confirmPassword;
    private Button mAffirm;
    private String password;
    private String confirmPwd;
    private String phonenum;

    @Override
    public void getJSONByVolley(boolean isRefresh) {

    }

    @Override
    protected int setContentView() {
        return R.layout.reset_password_activity;
    }

    @Override
    public void initView() {
        setTitle("重置密码");
        // The launching intent must carry extras with a "phonenum" entry, because getExtras()
        // returns null when no extras were set.
        phonenum = getIntent().getExtras().getString("phonenum");
        et_password = (EditText) findViewById(R.id.editText1);
        et_confirmPassword = (EditText) findViewById(R.id.editText2);
        mAffirm = (Button) findViewById(R.id.button1);
    }

    @Override
    public void setListener() {
        mAffirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                password = et_password.getText().toString().trim();
                confirmPwd = et_confirmPassword.getText().toString().trim();
                // Both values are trimmed first, so a field holding only spaces counts as empty.
                if (TextUtils.isEmpty(confirmPwd) || TextUtils.isEmpty(password)) {
                    WidgetUtil.ToastMessage(ResetPasswordActivity.this, "必填项不能为空");
                } else if (password.length() < 6) {
                    WidgetUtil.ToastMessage(ResetPasswordActivity.this, "密码需为：六位以上英文加数字");
                } else {
                    // If ActivityUtil.checkPassword rejects the value, the same message as the
                    // length check is shown.
                    Boolean checkPassword = ActivityUtil.checkPassword(password);
                    if (checkPassword) {
                        // Matching is checked only after the format checks pass, so a short or
                        // rejected password never gets the "does not match" message.
                        if (password.equals(confirmPwd)) {
                            AjaxParams ajaxParams = new AjaxParams();
                            // The country code is fixed at 86; only the phone number from the
                            // intent and the new password vary.
                            ajaxParams.put("countryCode", "86");
                            ajaxParams.put("phone", phonenum);
                            ajaxParams.put("password", password);

                            FinalHttp fh = new FinalHttp();
                            logE("------重置密码为------");
                            // The Cookie header is built from the stored auth token, so the
                            // request carries the current session.
                            fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
                            fh.post("https://api.service.example/server_api/account/password/reset", ajaxParams, new AjaxCallBack<String>() {

                                @Override
                                public void onSuccess(String t) {
                                    logE("---重置密码返回结果------" + t);
                                    try {
                                        JSONObject jsonObj = new JSONObject(t);
                                        // getString throws when "msg" is absent, and the catch
                                        // below shows the same failure toast; only the exact value
                                        // "success" counts as success.
                                        if (jsonObj.getString("msg").equals("success")) {
                                            forward(LoginActivity.class);
                                        } else {
                                            toastShort("重置密码失败");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        toastShort("重置密码失败");
                                    }
                                }

                                @Override
                                public void onFailure(Throwable t, int errorNo, String strMsg) {
                                    logE("---重置密码失败!!!------" + t);
                                    Log.e("获取密码失败", "errorNo:" + errorNo + "strMsg:" + strMsg);
                                    toastShort("重置密码失败");
                                }
                            });
                        } else {
                            WidgetUtil.ToastMessage(ResetPasswordActivity.this, "密码不一致");
                        }
                    } else {
                        WidgetUtil.ToastMessage(ResetPasswordActivity.this, "密码需为：六位以上英文加数字");
                    }
                }
            }
        });
    }
}
