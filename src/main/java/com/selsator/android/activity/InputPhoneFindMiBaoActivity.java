/*
 * Starts password recovery by phone. The user picks an area code and enters a number, then the
 * number is checked locally and sent to the server. initView fills the number from preferences,
 * and setListener routes both the right title button and the keyboard's done action to nextStep.
 * nextStep shows a progress dialog and validates the input, then posts the area code and mobile
 * number with the session cookie. An errorCode of 3 shows the server message. Any other parsed
 * reply goes to ResetPasswordWay together with the number.
 */
package com.selsator.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

//通过手机号码找回----------输入手机号验证
public class InputPhoneFindMiBaoActivity extends com.selsator.home.BaseActivity{
    /**
     * A new dialog is created on each nextStep call, and it is dismissed on every exit path: both
     * validation failures, success and failure.
     */
    private ProgressDialog bar;
    private Button next_step;
    private EditText phone_froget_code;
    private EditText phone_froget_number;
    @Override
    protected int setContentView() {
        return R.layout.input_phone_find_mibao_answer;
    }

    @Override
    public void initView() {
        setTitle(R.string.Retrieve_password);
        phone_froget_code = (EditText)findViewById(R.id.phone_froget_code);
        phone_froget_number = (EditText)findViewById(R.id.phone_froget_number);
        // The code field opens the country picker when tapped, and the picked area code is written
        // back into it.
        phone_froget_code.setOnClickListener(registerCountryClick);
        // For example, a saved "+8613800000000" shows as "13800000000". Other prefixes stay as
        // they are.
        phone_froget_number.setText(PreferencesUtil.getLogin_register_phoneNum().replace("+86", ""));// 号码框旁已有区号
        phone_froget_number.setSelection(phone_froget_number.length());//光标放在文字最后
    }
    @Override
    public void setListener() {
        clickRight_tv("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });
        phone_froget_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
               boolean result = false;
                // Only the done action is handled and consumed. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE){
                   nextStep();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void getJSONByVolley(boolean isRefresh) {

    }

    private View.OnClickListener registerCountryClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(InputPhoneFindMiBaoActivity.this, CountrySelectActivity.class);
            // Request code 1 is matched in onActivityResult below.
            startActivityForResult(intent, 1);
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker has to answer with result code 2, or the field stays unchanged. The text set
        // last here is what nextStep later reads as the area code.
        if (requestCode == 1 && resultCode == 2) {
            String country = data.getStringExtra("data");//返回国家
            String codes = data.getStringExtra("code");//返回区号
            phone_froget_code.setText(country);
            phone_froget_code.setText(codes);
        }
    }

    public void nextStep() {
        bar = new ProgressDialog(this);
        bar.setMessage("正在验证该手机号");
        bar.show();
        final String phoneNum = phone_froget_number.getText().toString().trim();
        // For example, "+86" becomes "86". The server receives it without the plus, while the
        // local check below adds one back.
        String countryCode = phone_froget_code.getText().toString().trim().replace("+", "");
        // Checked against the area code shown in the code field; the request below
        // sends the same countryCode.
        Boolean checkPhoneNub =  ActivityUtil.checkPhoneNub("+" + countryCode, phoneNum);
        // An empty number is reported before a failed format check, so a blank field never gets
        // the format message.
        if(TextUtils.isEmpty(phoneNum)){
            bar.dismiss();
            toastShort("手机号码不能为空");
            return;
        }else if(!checkPhoneNub){
            bar.dismiss();
            toastShort("请检查您输入的手机号是否有误");
            return;
        }
        AjaxParams params = new AjaxParams();
        FinalHttp fh = new FinalHttp();
        // The request carries the session as a Cookie built from the saved auth token.
        fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        params.put("countryCode",countryCode);
        params.put("mobile",phoneNum);
        Log.e("log","---通过手机号找回密码返回数据------"+params.toString());
        fh.post("https://server.example/server_api/getSecret", params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String t) {
                super.onSuccess(t);
                Log.e("log","-----判断是否设置密保返回数据-----"+t);
                bar.dismiss();
                JSONObject obj = null;
                try {
                    obj = new JSONObject(t);
                    // getInt throws a JSONException if errorCode is missing, and that ends in the
                    // parse-failure toast. Any code other than 3, errorCode 2 included, still
                    // forwards, because ResetPasswordWay checks 2 itself.
                    if(obj.getInt("errorCode") == 3){
                        toastShort(obj.getString("msg"));
                    }else{
                        Bundle bundle=new Bundle();
                        // The raw response string is passed on, and ResetPasswordWay parses it
                        // again.
                        bundle.putString("result",t);
                        bundle.putString("phonenum",phoneNum);
                        forward(ResetPasswordWay.class,bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    toastShort("数据解析失败，请稍后重试");
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                bar.dismiss();
                Log.e("log","-----错误-----"+t);
                Toast.makeText(InputPhoneFindMiBaoActivity.this,"您好!请检查您输入的区号及手机号是否正确并已经注册了环球高尔夫.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
