/*
 * Base for fragments that share a title bar, a loading dialog and HTTP helpers. onCreateView
 * inflates a common frame and wires the title bar. When the network is connected, it then places
 * the subclass layout from setContentView() in the content area and calls initView, setListener
 * and getJSONByVolley(true) in that order. getJsonFromNetwork shows the dialog and sends a GET or
 * POST through FinalHttp. A non-empty reply goes to parseJson, which subclasses override, and a
 * failure goes to isRequestFail. Other members set title text and click handlers, show toasts and
 * start activities with optional extras, flags or request codes.
 */
package com.selsator.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * 视图基类，提供一些共有的属性与方法
 */
public abstract class BaseFragment extends Fragment {

	private LinearLayout parent_container_ll;
	private ImageView title_iv_right;
	private ImageView title_iv_left;
	private TextView title_tv_right;
	private TextView title_tv_left;
	private TextView tv_title;

	/**
	 * Root inflated from base_activity in onCreateView; hideTitle, hideRightIv and
	 * BaseSetContentView search it, so they need onCreateView to have run first.
	 */
	private View view;
	private Activity activity;

	// 是否开启日志调试
	public static boolean isOpenLog = true;
	/**
	 * Created in onCreateView; showDialog dereferences it directly, while closeDialog checks it
	 * for null.
	 */
	private CustomProgressDialog loading_Dialog;

	public AQuery aQuery;
	public Intent intent;// 意图
	public Bundle bundle;// 封装数据
	/**
	 * failToast and successToast are read by the request callbacks: an empty successToast shows no
	 * toast, and an empty failToast falls back to a built-in message.
	 */
	public String failToast;// 请求失败提示语
	public String successToast;// 请求成功提示语
	public AjaxParams ajaxParams;// 参数
	/**
	 * Static, so it holds the last value passed to setPostMethod by any fragment; each
	 * fragment's getJsonFromNetwork calls use its own postRequest.
	 */
	public static boolean isPostRequest;
	/**
	 * Per-instance method flag read by getJsonFromNetwork; it stays false, meaning GET, until
	 * setPostMethod(true) is called.
	 */
	private boolean postRequest;

	/**
	 * Caches the host activity for onCreateView, the dialog, the toasts and the intents; onCreate
	 * runs before onCreateView in the fragment lifecycle, so the field is set by then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 得到当前的上下文Activity
		activity = getActivity();
	}

	/** 继承BaseActivity需要实现的方法,在这返回需要显示的主页面布局文件 */
	protected abstract int setContentView();

	/** 初始化组件 */
	public abstract void initView();

	/** 为组件添加事件 */
	public abstract void setListener();

	/** 用Volley做网络请求 */
	public abstract void getJSONByVolley(boolean isRefresh);

	/**
	 * Fragment currently shown in center_frame; switchContent hides it and records the new target
	 * here.
	 */
	Fragment mContent;

	/**
	 * When setContentView() returns 0, the bare frame with its title bar is returned and initView,
	 * setListener and the first request are skipped. When offline, only a toast is shown and none
	 * of the subclass hooks run, so the content area stays empty.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.base_activity, null);

		/** 当前页标题 */
		tv_title = (TextView) view.findViewById(R.id.title);
		/***** 左边部分的文本与图片 ***/
		title_tv_left = (TextView) view.findViewById(R.id.titleLeft_tv);
		title_iv_left = (ImageView) view.findViewById(R.id.titleLeft_iv);
		/***** 右边部分的文本与图片 ***/
		title_tv_right = (TextView) view.findViewById(R.id.titleRight_tv);
		title_iv_right = (ImageView) view.findViewById(R.id.titleRight_iv);
		// 初始化 Dialog
		loading_Dialog = new CustomProgressDialog(activity, R.style.customLoadDialog);
		// The default back action finishes the host activity; clickLeft_iv replaces this listener.
		this.title_iv_left.setOnClickListener(clickback);

		// 1.初始化各种组件
		aQuery = new AQuery(activity);

		// 2. 判断网络是否连接
		if (HttpUtil.networkIsConn(activity)) {
			// 3.方法重写
			if (setContentView() == 0) {
				return view;
			}
			// The subclass layout is added to llcontent before initView runs, so its views are
			// already in the hierarchy when initView executes.
			BaseSetContentView(setContentView());
			this.initView();
			// 4.监听事件
			this.setListener();
			// 5. 请求数据
			this.getJSONByVolley(true);
			// 6. 控制输出
			logE("-----当前执行的界面类是---------" + String.valueOf(this.getClass()));
		} else {
			toastShort(R.string.network_error);
		}
		return view;
	}

 
	 /** 点击TitleLeft_iv按钮的事件处理了 */
	View.OnClickListener clickback = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	};
 
 

	/**
	 * 设置内容页面
	 */
	@SuppressLint("NewApi")
	public void BaseSetContentView(int layoutID) {
		// 获取内容区域布局
		FrameLayout llcontent = (FrameLayout) view.findViewById(R.id.llcontent);
		// 创建View
		llcontent.addView(LayoutInflater.from(activity).inflate(this.setContentView(), null));
	}

	/**
	 * 切换显示的Fragment
	 */
	private void switchContent(Fragment to) {
		// Does nothing when the target is already current. Otherwise the current fragment is
		// hidden rather than removed, and the target is added to center_frame only the first time;
		// later switches to it just show it again, so each instance enters the manager once.
		if (mContent != to) {
			FragmentTransaction ft = this.getFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				ft.hide(mContent).add(R.id.center_frame, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				ft.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
			}
			mContent = to;
		}
	}

	/**
	 * 拨打电话（直接拨打）
	 * 
	 * 调用 phone("10086");
	 * 
	 * @param phoneNum
	 *            电话号码
	 */
	public void phone(String phoneNum) {
		// ACTION_CALL places the call directly instead of opening the dialer; the number is
		// prefixed with tel: to build the URI.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum)));
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to pass to the input method manager, so
		// the method returns without hiding anything.
		if (focus == null) {
			return;
		}
		((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
				focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/** 获取当前页面的标题 */
	public TextView getTv_title() {
		return tv_title;
	}

	/** 是否隐藏标题 */

	public void hideTitle() {
		// Hides the whole baseTitle bar; this needs the root inflated in onCreateView.
		this.view.findViewById(R.id.baseTitle).setVisibility(View.GONE);
	}

	/**
	 * 设置当前页面的标题
	 */
	public void setTitle(String text) {
		this.tv_title.setText(text);// 设置标题
		// Logs the title's text size after ScreenUtils.px2sp converts it using the activity.
		logE("----标题大小----" + ScreenUtils.px2sp(this.tv_title.getTextSize(), activity));

	}

	/**
	 * 设置当前页面的标题
	 */
	public void setTitle(int resId) {
		this.tv_title.setText(resId);// 设置标题
		logE("----标题大小----" + ScreenUtils.px2sp(this.tv_title.getTextSize(), activity));

	}

	/**
	 * 设置标题背景
	 */
	public TextView setTitlebg(int resId) {
		this.tv_title.setBackgroundResource(resId);
		return tv_title;
	}

	/**
	 * 左边文本点击事件
	 */
	public void clickLeft_tv(String text, View.OnClickListener onClickListener) {
		// The back icon is hidden so the left text takes its place, and the text gets the given
		// click listener.
		hideBackIv();
		this.title_tv_left.setText(text);
		this.title_tv_left.setOnClickListener(onClickListener);
	}

	public void clickLeft_tv(int resId, View.OnClickListener onClickListener) {
		hideBackIv();
		this.title_tv_left.setText(resId);
		this.title_tv_left.setOnClickListener(onClickListener);
	}

	/**
	 * 右边文本点击事件
	 */
	public void clickRight_tv(String text, View.OnClickListener onClickListener) {
		this.title_tv_right.setText(text);
		this.title_tv_right.setOnClickListener(onClickListener);
	}
	public String getRight_tvString(){
		// Returns the right text with surrounding whitespace trimmed.
		return this.title_tv_right.getText().toString().trim();
	}

	public TextView getRight_tv() {
		return this.title_tv_right;
	}
	public ImageView getRight_iv(){
		return title_iv_right;
	}
	public void clickRight_tv(int resId, View.OnClickListener onClickListener) {
		this.title_tv_right.setText(resId);
		this.title_tv_right.setOnClickListener(onClickListener);
	}

	/**
	 * 左边图片点击事件
	 */
	public void clickLeft_iv(View.OnClickListener onClickListener) {
		this.title_iv_left.setOnClickListener(onClickListener);
	}

	/**
	 * 右边图片点击事件
	 */
	public void clickRight_iv(int res, View.OnClickListener onClickListener) {
		// 设置右边图标的点开事件
		this.title_iv_right.setImageResource(res);
		// A resource id of 0 is replaced by the share_01 drawable, so a zero id still shows an
		// icon.
		if(res==0)
			title_iv_right.setImageResource(R.drawable.share_01);
		this.title_iv_right.setOnClickListener(onClickListener);
	}

	/***********************************************************************
	 * 输入日志
	 ************************************************************************/
	public void logI(String msg) {
		if (isOpenLog) {
			// Writes msg twice, joined by =------, under the tag log; like logE it only logs while
			// the static isOpenLog is true.
			Log.i("log", msg + "=------" + msg);
		}
	}

	public void logE(String msg) {
		if (isOpenLog) {
			Log.e("log", msg);
		}
	}

	/** 是否隐藏返回图标 */
	public void hideBackIv() {
		this.title_iv_left.setVisibility(View.GONE);
	}

	/** 是否隐藏右边图标 */
	public void hideRightIv() {
		// Hides the whole rl_right_title group, not only the icon.
		this.view.findViewById(R.id.rl_right_title).setVisibility(View.GONE);
	}

	public void showDialog() {
		// Needs loading_Dialog, which onCreateView creates, so this must run after onCreateView.
		loading_Dialog.show();
	}

	public void closeDialog() {
		// The checks let callbacks close the dialog even if it was never created or is already
		// dismissed.
		if (loading_Dialog != null && loading_Dialog.isShowing()) {
			loading_Dialog.dismiss();
		}
	}

	/**
	 * 
	 * @param text
	 *            提示的文字
	 */
	public void toastShort(CharSequence text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}

	public void toastShort(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_SHORT).show();
	}

	public void toastLong(CharSequence text) {
		Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
	}

	public void toastLong(int resId) {
		Toast.makeText(activity, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * 跳转到另一个界面（无参数）
	 * 
	 * @param cls
	 *            需要跳转界面的Class
	 */
	public final void forward(Class<?> cls) {
		// The literal null resolves to the (Class, Bundle, int) overload, because neither
		// int-first overload accepts null in that position; -1 means no flags.
		forward(cls, null, -1);
	}

	/**
	 * 跳转到另一个界面（有参数）
	 * 
	 * @param cls
	 *            需要跳转界面的Class
	 * @param bundle
	 *            传递的参数
	 */
	public final void forward(Class<?> cls, Bundle bundle) {
		forward(cls, bundle, -1);
	}

	/**
	 * 跳转到另一个界面（有参数）
	 * 
	 * @param cls
	 *            需要跳转界面的Class
	 * @param bundle
	 *            传递的参数
	 */
	public final void forward(Class<?> cls, Bundle bundle, int flags) {
		// A null class starts nothing.
		if (cls != null) {
			Intent intent = new Intent(activity, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			// Only positive values are added, so -1 or 0 adds no flags.
			if (flags > 0) {
				intent.addFlags(flags);
			}
			startActivity(intent);
		}
	}

	/**
	 * 跳转到另一个界面（可以回调)-----after方法用onActivityResult方法接收
	 * 
	 * @param cls
	 *            需要跳转界面的Class
	 * @param requestCode
	 *            回调的CODE
	 */
	public final void forward(Class<?> cls, int requestCode, Bundle bundle) {
		// An int second argument and a Bundle third select this overload, which uses
		// startActivityForResult so the reply arrives in onActivityResult with requestCode.
		if (cls != null) {
			Intent intent = new Intent(activity, cls);
			if (bundle != null) {
				intent.putExtras(bundle);
			}
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 跳转到另一个界面（可以回调)-----after方法用onActivityResult方法接收
	 * 
	 * @param cls
	 *            需要跳转界面的Class
	 * @param index
	 *            作为"position"传递的位置
	 * @param requestCode
	 *            回调的CODE
	 */
	public final void forward(Class<?> cls, int index, int requestCode) {
		if (cls != null) {
			Intent intent = new Intent(activity, cls);
			// The index travels under the extra key position, and no bundle is attached.
			intent.putExtra("position", index);
			startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * @param successToast
	 *            the successToast to set
	 */
	public BaseFragment setSuccessToast(String successToast) {
		this.successToast = successToast;
		// Returns this so calls can be chained, for example
		// setFailToast(text).setPostMethod(true).getJsonFromNetwork(url).
		return this;
	}

	/**
	 * @param failToast
	 *            the failToast to set
	 */
	public BaseFragment setFailToast(String failToast) {
		this.failToast = failToast;
		return this;
	}

	/** 设置为POST请求--默认get请求 */
	public BaseFragment setPostMethod(boolean isPostRequest) {
		BaseFragment.isPostRequest = isPostRequest;
		this.postRequest = isPostRequest;
		return this;
	}

	/***********************************************************************
	 * 网络请求
	 ************************************************************************/
	/** 通过finalHttp请求段联网获取JSON */
	public BaseFragment getJsonFromNetwork(final String url) {
		return getJsonFromNetwork(url, false);
	}

	/** 通过finalHttp请求段联网获取JSON */
	public BaseFragment getJsonFromNetwork(final String url, final boolean isRefresh) {
		return getJsonFromNetwork(url, null, isRefresh);
	}

	/** 通过finalHttp请求段联网获取JSON */
	public BaseFragment getJsonFromNetwork(final String url, AjaxParams ajaxParams) {
		return getJsonFromNetwork(url, ajaxParams, false);
	}

	/** 通过finalHttp请求段联网获取JSON */
	public BaseFragment getJsonFromNetwork(final String url, AjaxParams ajaxParams, final boolean isRefresh) {
		// This overload always passes isAddHeader false; only the four-argument form can add the
		// cookie header.
		return getJsonFromNetwork(url, ajaxParams, false, isRefresh);
	}

	/**
	 * 通过finalHttp请求段联网获取JSON
	 * 
	 * @param isAddHeader
	 *            是否添加头信息
	 */
	public BaseFragment getJsonFromNetwork(final String url, AjaxParams ajaxParams, final boolean isAddHeader,
			final boolean isRefresh) {
		// The dialog opens before the request, and both callbacks close it.
		showDialog();
		FinalHttp fh = null;
		if (fh == null) {
			fh = new FinalHttp();
		}
		if (isAddHeader) {
			// Sends a Cookie header that ParserUtil builds from the stored auth token.
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		}
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {// 请求成功时回调
				logE("----请求返回的数据---json------" + json);
				closeDialog();
				// A body of length 2, such as [] or {}, is treated like an empty body: the fail
				// toast shows, and neither parseJson nor isRequestFail is called.
				if (TextUtils.isEmpty(json) || json.length() == 2) {
					toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据" : failToast);
				} else {

					if (!TextUtils.isEmpty(successToast)) {
						toastShort(successToast);
					}
					// ---子类解析JSON的方法
					parseJson(json, isRefresh);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {// 请求失败时回调
				logE("----请求异常信息-----" + t.toString() + "---errorNo---" + errorNo + "---strMsg---" + strMsg);
				toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据" : failToast);
				// Subclasses learn of failures only here; the empty-body case in onSuccess does
				// not reach isRequestFail.
				isRequestFail(true);
				closeDialog();
			}
		};

		// The method comes from this fragment's postRequest flag, not from any argument of this call.
		if (ajaxParams == null) {
			if (postRequest) {
				logE("-----isPostRequest=true-----ajaxParams == null--");
				fh.post(url, callBack);
			} else {
				logE("-----isPostRequest=false----ajaxParams == null---");
				fh.get(url, callBack);
			}
		} else {
			if (postRequest) {
				logE("-----isPostRequest=true----ajaxParams != null---");
				fh.post(url, ajaxParams, callBack);
			} else {
				logE("-----isPostRequest=false----ajaxParams != null---");
				fh.get(url, ajaxParams, callBack);
			}
		}

		// Returns as soon as the request is handed to FinalHttp; results arrive later through the
		// callbacks.
		return this;
	}

	/** 请求失败回调--子类继承实现 */
	protected void isRequestFail(boolean IsRequestFail) {

	}

	/** 解析字符串--子类继承实现 */
	public void parseJson(String json, boolean isRefresh) {
		// Delegates with requestCount 0, so a subclass may override either form, and overriding
		// only the three-argument one still receives each reply.
		parseJson(json, isRefresh, 0);
	}

	/** 解析字符串--子类继承实现 --带分页功能 */
	public void parseJson(String json, boolean isRefresh, int requestCount) {

	}

	/** 拼接带参数的请求地址 */
	public String getUrlWithQueryString(String url, AjaxParams params) {
		// Null params return url unchanged; otherwise ? and the string from getParamString are
		// appended, so /list becomes /list? followed by that string.
		if (params != null) {
			String paramString = params.getParamString();
			url += "?" + paramString;
		}
		return url;
	}

}
