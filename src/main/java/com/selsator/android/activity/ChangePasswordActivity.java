/*
 * Lets the user change the account password. initView finds the two fields and, unless the login
 * is third-party, attaches the show-password checkbox listener. The "保存" title action checks the
 * old password against the stored one and runs EditPasswordTask. On success that task saves the
 * new password, shows a toast and closes the screen. Started tasks are added to taskManager, which
 * onDestroy asks to cancel them.
 */
package com.selsator.android.activity;

import android.os.AsyncTask;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.selsator.android.util.PreferencesUtil;
import com.selsator.task.EditPasswordTask;
import com.selsator.task.TaskManager;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

/**
 * 修改密码界面
 * 
 */
public class ChangePasswordActivity extends com.selsator.home.BaseActivity {

    CheckBox viewpassBox;

    EditText oldPass;

    EditText newPass;

    private EditPasswordTask editPasswordTask;

    /**
     * Holds the tasks started on save, so that onDestroy can cancel them.
     */
    private TaskManager taskManager = new TaskManager();

    @Override
    protected int setContentView() {
        return R.layout.myaccount_activity;
    }

    public void initView() {
        setTitle(R.string.change_password);
        oldPass = (EditText) findViewById(R.id.old_pass);
        newPass = (EditText) findViewById(R.id.new_pass);
        viewpassBox = (CheckBox) findViewById(R.id.view_pass);
        // Third-party users only get a toast, and the checkbox listener is never attached for
        // them.
        if (PreferencesUtil.getIsOtherLogin()) {
            //如果是第三方登录用户则不能修改密码
            WidgetUtil.ToastMessage(this, "您当前为第三方账号登录,无需修改密码");
        } else {
            changePassword();
        }
    }

    public void setListener() {
        clickRight_tv("保存", new OnClickListener() {
            @Override
            public void onClick(View v) {
                final String oldpasssString = oldPass.getText().toString().trim();
                final String newpasssString = newPass.getText().toString().trim();
                if (TextUtils.isEmpty(oldpasssString) || TextUtils.isEmpty(newpasssString) || !oldpasssString.equals(PreferencesUtil.getPassword())) {
                    // Tells the two failures apart: both fields filled but the old password
                    // differs from the stored one gives invalid_old_pass, and any empty field
                    // gives invalid_login_password. E.g. old "abc" against stored "xyz" gives the
                    // first message.
                    if ((!TextUtils.isEmpty(oldpasssString) && !TextUtils.isEmpty(newpasssString)) && !oldpasssString.equals(PreferencesUtil.getPassword())) {
                        WidgetUtil.ToastMessage(ChangePasswordActivity.this, R.string.invalid_old_pass);
                    } else {
                        WidgetUtil.ToastMessage(ChangePasswordActivity.this, R.string.invalid_login_password);
                    }

                } else if (editPasswordTask == null || editPasswordTask.getStatus() != AsyncTask.Status.RUNNING) {
                    editPasswordTask = new EditPasswordTask(ChangePasswordActivity.this, newpasssString, oldpasssString) {
                        @Override
                        protected void onExecuteOk() {
                            super.onExecuteOk();
                            // The stored password changes only on success, so the next
                            // old-password check compares against the new value.
                            PreferencesUtil.setPassword(newpasssString);
                            WidgetUtil.ToastMessage(ChangePasswordActivity.this, R.string.pass_edit_ok);
                            ChangePasswordActivity.this.finish();
                        }
                    };
                    // An exception from execute is swallowed, and finally still adds the task to
                    // taskManager.
                    try {
                        editPasswordTask.execute();
                    } catch (Exception e) {
                    } finally {
                        taskManager.addTask(editPasswordTask);
                    }

                }

            }
        });
    }
    private void changePassword() {
        viewpassBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows plain text; changing the input type moves the cursor, so it is put
                // back at the trimmed length, e.g. position 3 for "abc ".
                if (isChecked) {
                    oldPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    newPass.setInputType(InputType.TYPE_CLASS_TEXT);
                    String oldString = oldPass.getText().toString().trim();
                    String newString = newPass.getText().toString().trim();
                    if (!TextUtils.isEmpty(oldString)) {
                        oldPass.setSelection(oldString.length());
                    }
                    if (!TextUtils.isEmpty(newString)) {
                        newPass.setSelection(newString.length());
                    }

                } else {
                    // Unchecked masks both fields again, and the cursor is restored in the same
                    // way.
                    oldPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    newPass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    String oldString = oldPass.getText().toString().trim();
                    String newString = newPass.getText().toString().trim();
                    if (!TextUtils.isEmpty(oldString)) {
                        oldPass.setSelection(oldString.length());
                    }
                    if (!TextUtils.isEmpty(newString)) {
                        newPass.setSelection(newString.length());
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the tasks added on save when the screen is destroyed.
        taskManager.cancelAll();
    }

    @Override
    public void getJSONByVolley(boolean isRefresh) {

    }
}
