/*
 * Abstract base for screens that share one layout with a title bar and a content frame. onCreate
 * first checks the network. Only when there is a connection and the subclass's setContentView() is
 * non-zero does it inflate the subclass layout into the frame and call initView, setListener and
 * getJSONByVolley(true), in that order. Requests go through the getJsonFromNetwork overloads,
 * which all reach one method: it shows the loading dialog, sends GET or POST according to the
 * static isPostRequest flag, and hands non-empty bodies to parseJson. The toast strings and the
 * POST flag are reset after each response.
 */
package com.selsator.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.obteVo.CustomProgressDialog;
import com.selsator.android.util.HttpUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 父类 Activity 实体类
 * 
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Created in onCreate; showDialog calls it without a null check, so it needs onCreate to have
	 * run, while closeDialog tolerates null.
	 */
	private CustomProgressDialog loading_Dialog;
	private TextView title_tv_left, tv_title, title_tv_right;
	private ImageView title_iv_left,title_iv_right;
	/**
	 * Static, so switching it turns logI and logE output on or off for every subclass at once.
	 */
	public static boolean isOpenLog = true;
	public AjaxParams ajaxParams;
	/**
	 * Static and overwritten in each onCreate, so it points at the most recently created screen;
	 * nothing here clears it.
	 */
	public static BaseActivity baseActivity;
	/**
	 * Static and shared by every instance: setPostMethod sets it, and it stays set until a success
	 * or failure callback resets it to false, so it affects any request sent before that callback.
	 */
	public static boolean isPostRequest = false;
	public AQuery aQuery;
	/**
	 * Shown once after the next non-empty response, then set to null.
	 */
	public String successToast;
	/**
	 * Shown on an empty or failed response, then cleared, so the default apology text is used
	 * again afterwards.
	 */
	public String failToast;
	public Bundle bundle;
	public Intent intent;

	/**
	 * 实现实体类时必须要重写的方法,用来加载布局
	 * 
	 * @return 布局文件ID,返回0时不加载内容布局
	 */
	protected abstract int setContentView();

	/**
	 * 初始化控件的方法,必须要重写
	 */
	public abstract void initView();

	/**
	 * 在initView下边,用于设置监听器的方法,必须要重写
	 */
	public abstract void setListener();

	/**
	 * 去网络数据,必须重写
	 */
	public abstract void getJSONByVolley(boolean b);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 加载基类布局文件
		// Loads the shared frame first; the title views found below and the content frame used by
		// BaseSetContentView both live in this layout.
		setContentView(R.layout.base_activity);

		// Static, so the last screen to be created replaces any earlier value.
		baseActivity = this;
		tv_title = (TextView) findViewById(R.id.title);
		title_tv_left = (TextView) findViewById(R.id.titleLeft_tv);
		title_iv_left = (ImageView) findViewById(R.id.titleLeft_iv);
		title_tv_right = (TextView) findViewById(R.id.titleRight_tv);
		title_iv_right = (ImageView) findViewById(R.id.titleRight_iv);
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		// The default back arrow runs clickback; clickLeft_iv replaces this listener.
		title_iv_left.setOnClickListener(clickback);
		aQuery = new AQuery(this);
		final boolean conn = HttpUtil.networkIsConn(this);
		if (conn) {// 先判断网络是否连接
			// setContentView() is called here, on the next line and again inside
			// BaseSetContentView, so subclasses should return the same id every time; 0 means the
			// title bar is shown with no content and no subclass hooks.
			if (setContentView() != 0) {// 当返回0时就不加载了
				BaseSetContentView(setContentView());
				initView();//初始化控件
				setListener();//设置监听器
				// true is passed on the first load; subclasses receive it in getJSONByVolley.
				getJSONByVolley(true);//去数据
				logE("-----当前执行的界面类是-----------------"+String.valueOf(getClass()));
			}
		} else {
			// Without a connection none of initView, setListener or getJSONByVolley runs and the
			// content frame stays empty.
			toastShort(R.string.network_error);//网络连接失败
		}
	}

	/**
	 * 具体实现方法,拨打电话
	 * <p>
	 * 方法名称:phone
	 * <p>
	 * 参数: @param phoneNum 手机号码、
	 * <p>
	 * 返回类型 void
	 * <p>
	 * <p>
	 */
	public void phone(String phoneNum) {
		// The action string is Intent.ACTION_CALL, which places the call directly instead of
		// opening the dialer; Android requires the CALL_PHONE permission for it.
		Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
		startActivity(intent);
	}

	/** 隐藏键盘 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		// The window token comes from getCurrentFocus(); with no focused view nothing is done.
		View focus = getCurrentFocus();
		if (focus != null) {
			imm.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public TextView getTv_title() {
		return tv_title;
	}

	/**
	 * 隐藏标题栏
	 */
	public void hideTitle() {
		// Hides the whole title bar container, not only the title text.
		findViewById(R.id.baseTitle).setVisibility(View.GONE);;
	}

	
	/**
	 * 设置标题文字
	 */
	public void setTitle(String txt) {
		tv_title.setText(txt);
		// getTextSize returns pixels; ScreenUtils.px2sp converts them to sp for the log line only.
		this.logE("----标题大小----"+ScreenUtils.px2sp(tv_title.getTextSize(), this));
	}

	/**
	 * 设置标题文字
	 */
	@Override
	public void setTitle(int enname) {
		tv_title.setText(enname);
		this.logE("----标题大小----"+ScreenUtils.px2sp(tv_title.getTextSize(), this));
	}

	/**
	 * 设置标题栏的背景
	 */
	public TextView setTitlebg(int enname) {
		// Returns the title view so callers can keep changing it.
		tv_title.setBackgroundResource(enname);
		return tv_title;
	}

	/**
	 * 左边点击事件 ,设置事件
	 */
	public void clickLeft_tv(String str, View.OnClickListener clickListener) {
		
		// Showing a text label on the left hides the back icon, so clickback is no longer
		// reachable from the title bar.
		hideBackIv();
		title_tv_left.setText(str);
		title_tv_left.setOnClickListener(clickListener);
	}

	/**
	 * 左边点击事件 ,设置事件
	 */
	public void clickLeft_tv(int str, View.OnClickListener clickListener) {
		hideBackIv();//隐藏左图标
		title_tv_left.setText(str);
		title_tv_left.setOnClickListener(clickListener);
	}

	/**
	 * 右边点击事件 ,设置事件
	 */
	public void clickRight_tv(String str, View.OnClickListener clickListener) {
		title_tv_right.setText(str);
		title_tv_right.setOnClickListener(clickListener);
	}
	
	/**
	 * 返回右按钮文字
	 * @return
	 */
	public String getRight_tvString()
	{
		// Trimmed, so trailing spaces in the label do not affect comparisons.
		return title_tv_right.getText().toString().trim();
	}
	
	/**
	 * 返回右边的文字按钮
	 * @return
	 */
	public TextView getRight_tv()
	{
		return title_tv_right;
	}
	
	/**
	 * 返回右边的图片按钮
	 * @return
	 */
	public ImageView getRight_iv()
	{
		return title_iv_right;
	}

	/**
	 * 右边点击事件 ,设置事件
	 */
	public void clickRight_tv(int str, View.OnClickListener clickListener) {
		title_tv_right.setText(str);
		title_tv_right.setOnClickListener(clickListener);
	}

	/**
	 * 左边Iv点击事件 ,设置事件
	 */
	public void clickLeft_iv(View.OnClickListener clickListener) {
		title_iv_left.setOnClickListener(clickListener);
	}

	/**
	 * 右边Iv点击事件 ,设置事件;图片为0时使用默认分享图标
	 */
	public void clickRight_iv(int id, View.OnClickListener clickListener) {
		title_iv_right.setImageResource(id);
		// An id of 0 first clears the image, then share_01 is put in its place; for example,
		// clickRight_iv(0, l) shows share_01 with listener l.
		if(id==0)
		{
			title_iv_right.setImageResource(R.drawable.share_01);
		}
		title_iv_right.setOnClickListener(clickListener);
	}

	/**
	 * log日志通过Log.i打印信息
	 */
	public void logI(String msg) {
		if (isOpenLog)
			Log.i("log", msg + "=------" + msg);
	}

	/**
	 * log日志通过Log.e打印信息
	 */
	public void logE(String msg) {
		if (isOpenLog)
			Log.e("log", msg);
	}

	View.OnClickListener clickback = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// overridePendingTransition runs right after finish so the exit uses the slide
			// animations instead of the default.
			finish();
			overridePendingTransition(R.anim.fragment_slide_left_enter_100, R.anim.fragment_slide_right_exit_100);
		}
	};

	/**
	 * 隐藏左边的返回箭头
	 */
	public void hideBackIv() {
		title_iv_left.setVisibility(View.GONE);
	}

	/**
	 * 隐藏右边按钮和文字
	 */
	public void hideRightIv() {
		// Hides the right container, which covers both the text and the image button.
		findViewById(R.id.rl_right_title).setVisibility(View.GONE);
	}

	/**
	 * 显示加载对话框
	 */
	public void showDialog() {
			loading_Dialog.show();
	}

	/**
	 * 关闭加载对话框
	 */
	public void closeDialog() {
		// Safe to call when no dialog is showing, so both request callbacks call it
		// unconditionally.
		if (loading_Dialog != null && loading_Dialog.isShowing()) {
			loading_Dialog.dismiss();
		}
	}

	/**
	 * toast短时间显示 Toast.LENGTH_SHORT
	 */
	public void toastShort(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * toast短时间显示 Toast.LENGTH_SHORT
	 */
	public void toastShort(int txt) {
		Toast.makeText(this, txt, Toast.LENGTH_SHORT).show();
	}

	/**
	 * toast长时间显示 Toast.LENGTH_LONG
	 */
	public void toastLong(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_LONG).show();
	}

	/**
	 * toast长时间显示 Toast.LENGTH_LONG
	 */
	public void toastLong(int txt) {
		Toast.makeText(this, txt, Toast.LENGTH_LONG).show();
	}

	
	/**
	 * 开发者不需要管,基类写好,用来设置子类的Content布局文件的
	 */
	@SuppressLint("NewApi")
	public void BaseSetContentView(int layName) {
		FrameLayout llcontent = (FrameLayout) findViewById(R.id.llcontent);//基类放内容的布局
		// The layout comes from setContentView(); with a null parent the root's layout_ attributes
		// are dropped, and addView gives the view FrameLayout's default parameters.
		View view = LayoutInflater.from(this).inflate(setContentView(), null);
		llcontent.addView(view);
	}
	
    /*********1、从一个Activity跳转到另一个Activity的方法[begin]*****************/

    /**
     * 从一个Activity跳转到另一个Activity的方法
     *
     * @param acls     传入跳转的Activity名.class
     */
    public final void forward(Class<?> acls) {
        // -1 means no flags, since only values above 0 are added.
        forward(acls, null, -1);
    }

    /**
     * 从一个Activity跳转到另一个Activity的方法
     *
     * @param acls     传入跳转的Activity名.class
     * @param bundle   传入跳转携带的数据
     */
    public final void forward(Class<?> acls, Bundle bundle) {
        forward(acls, bundle, -1);
    }

    /**
     * 从一个Activity跳转到另一个Activity的方法
     *
     * @param acls     传入跳转的Activity名.class
     * @param bundle   传入跳转携带的数据
     * @param flags    传入Intent携带的属性
     */
    public final void forward(Class<?> acls, Bundle bundle, int flags) {
        // A null class is ignored without an error.
        if (acls == null) return;
        Intent intent = new Intent(this, acls);
        if (bundle != null) intent.putExtras(bundle);
        // Flags of 0 or less are skipped.
        if (flags > 0) intent.addFlags(flags);
        startActivity(intent);
    }

    /**
     * 从一个Activity跳转到另一个Activity的方法
     *
     * @param acls        传入跳转的Activity名.class
     * @param requestCode 传入跳转的请求码
     * @param bundle      传入跳转携带的数据
     */
    public final void forward(Class<?> acls, int requestCode, Bundle bundle) {
        if (acls == null) return;
        Intent intent = new Intent(this, acls);
        if (bundle != null) intent.putExtras(bundle);
        // The result returns to this activity's onActivityResult with the same requestCode.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 从一个Activity跳转到另一个Activity的方法
     *
     * @param acls        传入跳转的Activity名.class
     * @param position    传入点击的是查询 cursor 的第几个
     * @param requestCode 传入跳转的请求码
     */
    public final void forward(Class<?> acls, int position, int requestCode) {
        if (acls == null) return;
        Intent intent = new Intent(this, acls);
        // The target reads the index under the key "position".
        intent.putExtra("position", position);
        startActivityForResult(intent, requestCode);
    }

    /*********1、从一个Activity跳转到另一个Activity的方法[end]*****************/
    
    public BaseActivity setSuccessToast(String successToast)
    {
    	// Setters return this so calls chain, e.g.
    	// setSuccessToast("ok").setPostMethod(true).getJsonFromNetwork(url, params).
    	this.successToast=successToast;
    	return this;
    }
    
    public BaseActivity setFailToast(String failToast)
    {
    	this.failToast=failToast;
    	return this;
    }
    
    public BaseActivity setPostMethod(boolean isPost)
    {
    	// Writes the static flag, so it affects requests sent from any screen until a response
    	// resets it.
    	isPostRequest=isPost;
    	return this;
    }
    
    /**
     * @param url
     *            请求的URL地址
     */
    public BaseActivity getJsonFromNetwork(String url) {
        // Each shorter overload fills defaults: params null, setHead false, isRefresh false.
        return getJsonFromNetwork(url, false);
    }
    
    /**
     * @param url
     *            请求的URL地址
     * @param isRefresh
     *            是否是刷新数据
     */
    public BaseActivity getJsonFromNetwork(String url, boolean isRefresh) {
        return getJsonFromNetwork(url, null, isRefresh);
    }
    
    /**
     * @param url
     *            请求的URL地址
     * @param params
     *            请求参数
     */
    public BaseActivity getJsonFromNetwork(String url, AjaxParams params) {
        return getJsonFromNetwork(url, params, false);
    }
    
    /**
     * @param url
     *            请求的URL地址
     * @param params
     *            请求参数
     * @param isRefresh
     *            是否是刷新数据
     */
    public BaseActivity getJsonFromNetwork(String url, AjaxParams params, boolean isRefresh) {
        return getJsonFromNetwork(url, params, false, isRefresh);
    }
    
    /**
     * Argument order differs from the overload above: a boolean before the params means setHead,
     * not isRefresh.
     */
    public BaseActivity getJsonFromNetwork(String url, boolean setHead, AjaxParams params) {
        return getJsonFromNetwork(url, params, setHead, false);
    }
    
    /**
     * <p/>
     * 使用说明: 返回的json数据,都要到{@link BaseActivity#parseJson(String, boolean)}中去解析数据
     */
    public BaseActivity getJsonFromNetwork(String url, AjaxParams params, boolean setHead, final boolean isRefresh) {
        // Both callbacks close the dialog, so every call to this method must end in one of them
        // for the dialog to go away.
        showDialog();
        
        FinalHttp fh = null;
        if (fh == null) {
            // A fresh FinalHttp client is made on every call, so the header below applies only to
            // this request.
            fh = new FinalHttp();
        }
        if (setHead) {
            // Sends the stored auth token as a Cookie header, formatted by ParserUtil.
            fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
        }
        AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
            
            @Override
            public void onSuccess(String json) {
                logE("----请求返回的数据---json------" + json);
                closeDialog();
                // A two-character body such as "[]" or "{}" counts as no data: it gets the fail
                // toast and parseJson is not called.
                if (TextUtils.isEmpty(json) || json.length() == 2) {
                    toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据" : failToast);
                    // Cleared to "" here but to null in onFailure; TextUtils.isEmpty treats both
                    // as empty.
                    failToast = "";
                } else {
                    if (!TextUtils.isEmpty(successToast)) {
                        toastShort(successToast);
                        successToast = null;
                    }
                    // isRefresh is captured from the call that started this request, so each
                    // response is parsed with its own flag.
                    parseJson(json, isRefresh);
                }
                // Reset after every response, so later requests default to GET unless
                // setPostMethod(true) is called again.
                isPostRequest = false;
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                logE("----请求异常信息-----" + t.toString() + "---errorNo---" + errorNo + "---strMsg---" + strMsg);
                toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据" : failToast);
                failToast = null;
                // Hook for subclasses; the base version does nothing.
                isRequestFail(true);
                closeDialog();
                isPostRequest = false;
            }
        };
        // Four cases: params present or null, crossed with POST or GET taken from the static flag.
        if (params == null) {
            if (isPostRequest) {
                logE("-----isPostRequest=true-----ajaxParams == null--");
                fh.post(url, callBack);
            } else {
                logE("-----isPostRequest=false----ajaxParams == null---");
                fh.get(url, callBack);
            }
        } else {
            if (isPostRequest) {
                logE("-----isPostRequest=true----ajaxParams != null---");
                fh.post(url, params, callBack);
            } else {
                logE("-----isPostRequest=false----ajaxParams != null---");
                fh.get(url, params, callBack);
            }
        }
        
        return this;
    }
    
    /**
     * 子类可重写,用来处理请求失败时的业务
     * @param IsRequestFail 当前是否请求失败
     */
	protected void isRequestFail(boolean IsRequestFail) {
	}
    
    /**
     * 在get请求的url 后面 追加 请求参数信息.
     *
     * @param url 请求的url.
     * @param params 请求参数
     * @return 返回追加后的url.
     */
    public String getUrlWithQueryString(String url, AjaxParams params) {
        // Example: "/list" with params giving "page=2" becomes "/list?page=2"; with null params
        // the url comes back unchanged.
        if (params != null) {
            String paramString = params.getParamString();
            url += "?" + paramString;
        }
        return url;
    }
    
    /**
     * 执行请求后,需要解析数据实现的方法.<p>
     *
     * @param json 请求后返回的Json字符串
     * @param isRefresh 是否是刷新数据类型的请求
     */
    public void parseJson(String json, boolean isRefresh) {
        // Passes 0 as countBefore; subclasses that page through lists override the three-argument
        // form.
        parseJson(json, isRefresh, 0);
    }

    /**
     * 根据传回来的数据, 解析并对adapter进行操作(刷新,加载更多),子类按需覆写<p>
     * @param json 传回来的json数据
     * @param isRefresh 是否是刷新,Refresh
     * @param countBefore accounted of the list before request(请求之前list的数量)
     */
    public void parseJson(String json, boolean isRefresh, int countBefore) {
    }

}
