/*
 * Lets the user choose how to reset the password, by security question or by SMS. It depends on
 * extras set by InputPhoneFindMiBaoActivity: "result" is the server reply and "phonenum" is the
 * number. initView parses the reply into obj. The click listener reads its errorCode before the
 * security-question path opens, and marks the chosen way with one of two indicator images.
 */
package com.selsator.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mygolfs.R;

import org.json.JSONException;
import org.json.JSONObject;

//密码找回方式
public class ResetPasswordWay extends com.selsator.home.BaseActivity {
    /**
     * Stays null if "result" does not parse as JSON.
     */
    private JSONObject obj;
    private ImageView iv_msg_find;
    private ImageView iv_mibao_find;
    private String phonenum;
    private String msg;
    private String result;
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_mibao_find:// 密保找回
                    try {
                        // errorCode 2 only shows the server message and leaves both indicators as
                        // they are. Any other code shows the question indicator and hides the SMS
                        // one.
                        if(obj.getInt("errorCode") == 2){
                            toastShort(obj.getString("msg"));
                        }else{
                            iv_mibao_find.setVisibility(View.VISIBLE);
                            iv_msg_find.setVisibility(View.INVISIBLE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.btn_msg_find:// 短信找回
                    // The SMS path always forwards the phone number to HelpPasswordActivity and
                    // marks the SMS indicator, whatever the errorCode is.
                    Bundle bundle = new Bundle();
                    bundle.putString("phonenum",phonenum);
                    forward(HelpPasswordActivity.class,bundle);
                    iv_mibao_find.setVisibility(View.INVISIBLE);
                    iv_msg_find.setVisibility(View.VISIBLE);
                    break;

                default:
                    break;
            }
        }
    };
    @Override
    protected int setContentView() {
        return R.layout.find_password_way_activity;
    }

    @Override
    public void initView() {
        setTitle("密码重置方式");
        // getExtras must not be null, so this screen has to be opened with a bundle like the one
        // from InputPhoneFindMiBaoActivity.
        phonenum = getIntent().getExtras().getString("phonenum");
        result = getIntent().getExtras().getString("result");
        iv_msg_find = (ImageView)findViewById(R.id.iv_msg_find);
        iv_mibao_find = (ImageView)findViewById(R.id.iv_mibao_find);
        // 接收密码找回传递的数据
        try {
             obj = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setListener() {
        findViewById(R.id.btn_msg_find).setOnClickListener(click);   //短信找回
        findViewById(R.id.btn_mibao_find).setOnClickListener(click); //密保找回
    }
    @Override
    public void getJSONByVolley(boolean isRefresh) {
    }
}
