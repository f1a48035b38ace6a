/*
 * Base screen that gives subclasses a shared title bar, a loading dialog, navigation and toast
 * helpers, and a JSON request with callbacks. onCreate inflates the subclass layout and, only when
 * getLayout returns non-zero, binds the title bar views and creates the dialog; every title setter
 * assumes that happened. getJsonFromNetwork shows the dialog and sends a GET or POST chosen by the
 * static isPostRequest flag. On a usable reply it closes the dialog and passes the body to the
 * overridable parseJson; on failure it calls isRequestFail. successToast and failToast are read
 * when the reply arrives.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.CustomProgressDialog;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;
import com.sina.mgp.sdk.Session;
import com.util.Lg;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public abstract class BaseActivity extends com.sina.mgp.sdk.ui.BaseActivity {
	protected TextView title;
	protected ImageView title_left_iv;
	protected TextView title_left_btn;
	protected ImageView title_right_iv;
	protected TextView title_right_btn;
	/**
	 * Created in initTitle, and also lazily by showLoadDialog, so it exists even when getLayout
	 * returns 0.
	 */
	private CustomProgressDialog loading_Dialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Session.initSession(this);
		// A layout id of 0 skips both inflation and initTitle, which leaves every title field
		// null, so the title setters below must not be called on such screens.
		if (this.getLayout() != 0) {
			this.setContentView(this.getLayout());
			this.initTitle();
		}
		// Paired with ActivityUtil.removeActivity, which exitActivity calls on each back press.
		ActivityUtil.addActivity(this);
	}

	/**
	 * 设置布局
	 * 
	 * @return
	 */
	protected abstract int getLayout();

	/**
	 * 初始化标题栏
	 */
	protected void initTitle() {
		// The inflated layout must contain the title, titleLeft_iv/tv and titleRight_iv/tv ids;
		// without a title view findViewById gives null and the setText on the next line throws.
		title = ((TextView) findViewById(R.id.title));
		title.setText(getActivityTitle());
		title_left_iv = (ImageView) findViewById(R.id.titleLeft_iv);
		title_left_btn = (TextView) findViewById(R.id.titleLeft_tv);
		title_right_iv = (ImageView) findViewById(R.id.titleRight_iv);
		title_right_btn = (TextView) findViewById(R.id.titleRight_tv);
		loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		Log.e("log", "----当前类名-------" + String.valueOf(this.getClass()));
	}

	public void showLoadDialog() {
		// Covers screens whose getLayout returns 0 and so never ran initTitle.
		if (loading_Dialog == null) {
			loading_Dialog = new CustomProgressDialog(this, R.style.customLoadDialog);
		}
		loading_Dialog.show();
	}

	public void closeLoadDialog() {
		// Does nothing when no dialog exists or it is already hidden, so request callbacks may
		// call it more than once.
		if (loading_Dialog != null && loading_Dialog.isShowing()) {
			loading_Dialog.dismiss();
		}
	}

	/** 设置标题栏名称 */
	protected abstract String getActivityTitle();

	public final void forward(Class<?> cls) {
		// With null and -1, overload resolution picks forward(Class, Bundle, int), because null
		// cannot bind to an int; -1 then fails the flags > 0 test, so this is a plain
		// startActivity with no extras or flags.
		this.forward(cls, null, -1);
	}

	public final void forward(Class<?> cls, int requestCode) {
		// Delegates to the (Class, int, Bundle) overload, so the target is started for a result
		// under requestCode.
		this.forward(cls, requestCode, null);
	}

	public final void forward(Class<?> cls, int requestCode, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null)
			intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public final void forward(Class<?> cls, Bundle bundle, int flags) {
		// A null class is ignored and nothing is started.
		if (cls != null) {
			Intent intent = new Intent(this, cls);
			if (bundle != null)
				intent.putExtras(bundle);
			// Only positive values are added, so callers pass 0 or -1 to mean no extra flags.
			if (flags > 0)
				intent.addFlags(flags);
			startActivity(intent);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the inherited back handling on every back press, whatever preFinish returns;
		// preFinish only gates the title-bar listener.
		exitActivity();
	}

	/** 设置左侧图标是否可见 */
	protected void setLeft_ivIsVisible(boolean isVisible) {
		// INVISIBLE keeps the icon's layout space reserved, unlike GONE.
		title_left_iv.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeft_ivListener(int actionRes,
			View.OnClickListener onClickListener) {
		title_left_iv.setImageResource(actionRes);
		title_left_iv.setOnClickListener(onClickListener);
	}

	/** 设置标题左侧按钮 */
	protected void setLeftbtnListener(String actionTitle,
			View.OnClickListener onClickListener) {
		// Only one of icon and text is shown on the left; the hidden icon keeps its listener but
		// an invisible view receives no taps.
		title_left_iv.setVisibility(View.INVISIBLE);
		title_left_btn.setVisibility(View.VISIBLE);
		title_left_btn.setText(actionTitle);
		title_left_btn.setOnClickListener(onClickListener);
	}

	/** 设置标题左侧图标是否可用 */
	protected void setLeftActionEnable(boolean enable) {
		title_left_iv.setEnabled(enable);
	}

	/** 设置标题颜色 */
	protected void setTitleTextColor(int color) {
		title.setTextColor(color);
	}

	/**
	 * Only swaps the icon image; the finish listener is attached to both left views only when
	 * enableFinish is true, otherwise any existing listener stays.
	 */
	protected void setLeftIsFinish(int actionRes, boolean enableFinish) {
		title_left_iv.setImageResource(actionRes);
		if (enableFinish) {
			enableFinishOnBack();
		}
	}

	protected void setRight_iv_btnIsVisible(boolean isVisible) {
		title_right_iv.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
		title_right_btn.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	protected void setLeftButtonAction(int actionTitleRes,
			View.OnClickListener onClickListener) {
		this.setLeftbtnListener(getString(actionTitleRes), onClickListener);
	}

	protected void setLeftButtonActionEnabled(boolean enabled) {
		title_left_btn.setEnabled(enabled);
	}

	protected void setRightivIsVisible(boolean isVisible) {
		title_right_iv.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
	}

	/** 设置右侧图片 */
	protected void setRightIvListener(int actionRes,
			View.OnClickListener onClickListener) {
		title_right_iv.setImageResource(actionRes);
		title_right_iv.setOnClickListener(onClickListener);
	}

	protected void setRightButtonAction(String actionTitle,
			View.OnClickListener onClickListener) {
		this.setRightbtnListener(actionTitle, onClickListener);
	}

	/** 设置右侧文本 */
	protected void setRightbtnListener(String actionTitle,
			View.OnClickListener onClickListener) {
		// Same swap as the left side: the icon is hidden so only the text action is tappable.
		title_right_iv.setVisibility(View.INVISIBLE);
		title_right_btn.setVisibility(View.VISIBLE);
		title_right_btn.setText(actionTitle);
		title_right_btn.setOnClickListener(onClickListener);
	}

	protected void setRightButtonAction(int actionTitleRes,
			View.OnClickListener onClickListener) {
		this.setRightbtnListener(getString(actionTitleRes), onClickListener);
	}

	protected void setRightButtonActionEnabled(boolean enabled) {
		title_right_btn.setEnabled(enabled);
	}

	protected void setActivityTitle(String title) {
		this.title.setText(title);
	}

	/**
	 * 左侧按钮时执行的结束方法,当子类的页面有提交或是保存操作,可以重写该方法，进行自己的判断,默认返回为true，则会结束
	 * 
	 * @return 如果该方法返回true，那么点击返回后会结束当前activity,不需要结束则返回false
	 */
	protected boolean preFinish() {
		return true;
	}

	/**
	 * 为左侧按钮添加finish 功能
	 */
	protected void enableFinishOnBack() {
		View.OnClickListener onBackClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (preFinish()) {
					BaseActivity.this.finish();
				}
			}
		};
		// The same listener goes on both the text and the icon, replacing any listener set earlier
		// through setLeftbtnListener or setLeft_ivListener.
		title_left_btn.setOnClickListener(onBackClickListener);
		title_left_iv.setOnClickListener(onBackClickListener);
	}

	/***
	 * 退出当前activity
	 */
	protected void exitActivity() {
		ActivityUtil.removeActivity();
    }

	/**
	 * 显示短吐司,CharSequence类型
	 * 
	 * @param charSequence
	 *            显示文本
	 */
	public void toastShort(CharSequence charSequence) {
		Toast.makeText(this, charSequence, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示短吐司,int类型
	 * 
	 * @param resId
	 *            显示资源id
	 */
	public void toastShort(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示长吐司,CharSequence类型
	 * 
	 * @param charSequence
	 *            显示文本
	 */
	public void toastLong(CharSequence charSequence) {
		Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
	}

	/**
	 * 显示长吐司,int类型
	 * 
	 * @param resId
	 *            显示资源id
	 */
	public void toastLong(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
	}

	/**
	 * Static, so it is shared by every BaseActivity instance: setPostMethod on one screen affects
	 * the next getJsonFromNetwork call from any screen, and that call resets it to false after
	 * sending.
	 */
	public static boolean isPostRequest = false;

	/**
	 * 此方法为请求方法post时调用，必须在调用getJsonFromNetwork方法之前先调用此方法
	 * 
	 * @param isPostRequest
	 *            是否是post请求
	 * @return 自身对象
	 * */
	public BaseActivity setPostMethod(boolean isPostRequest) {
		BaseActivity.isPostRequest = isPostRequest;
		// Returning this allows chaining, e.g. setPostMethod(true).getJsonFromNetwork(url).
		return this;
	}

	/**
	 * 从网络获取数据,成功后交给parseJson处理
	 * 
	 * @param url
	 *            服务器网址，
	 * @return 自身对象
	 */
	public BaseActivity getJsonFromNetwork(String url) {
		// Resolves through (url, false), then (url, null, false), then (url, null, false, false),
		// so no Cookie header is sent.
		return getJsonFromNetwork(url, false);
	}

	/**
	 * 从网络获取数据,成功后交给parseJson处理
	 * 
	 * @param url
	 *            服务器网址，
	 * @param isRefresh
	 *            是否是下拉刷新的请求
	 * @return 自身对象
	 */
	public BaseActivity getJsonFromNetwork(String url, boolean isRefresh) {
		return getJsonFromNetwork(url, null, isRefresh);
	}

	/**
	 * 向服务器发送方法get 或post请求，获取json数据,成功之后调用可以重写的parseJson方法.
	 * 
	 * @param url
	 *            服务器网址，
	 * @param ajaxParams
	 *            请求参数
	 * @return 自身对象
	 */
	public BaseActivity getJsonFromNetwork(String url, AjaxParams ajaxParams) {
		return getJsonFromNetwork(url, ajaxParams, false);
	}

	public BaseActivity getJsonFromNetwork(String url, AjaxParams ajaxParams,
			boolean isRefresh) {
		// Always passes isAddHeader as false; only callers of the four-argument overload get the
		// auth Cookie header.
		return getJsonFromNetwork(url, ajaxParams, false, isRefresh);
	}

	/**
	 * Read inside the callbacks when the reply arrives, not when the request is sent, and not
	 * cleared here, so a value set for one request also applies to later ones until changed.
	 */
	public String successToast, failToast;

	/**
	 * 向服务器发送方法get 或post请求，获取json数据,成功之后调用可以重写的parseJson方法.
	 * 
	 * @param url
	 *            服务器网址，
	 * @param ajaxParams
	 *            请求参数
	 * @param isAddHeader
	 *            是否加添加header
	 * @param isRefresh
	 *            是否是下拉刷新的请求
	 * @return 自身对象
	 */
	public BaseActivity getJsonFromNetwork(String url, AjaxParams ajaxParams,
			boolean isAddHeader, final boolean isRefresh) {
		// Shown before sending; each callback path closes it.
		showLoadDialog();
		FinalHttp fh = null;
		if (fh == null) {
			fh = new FinalHttp();
		}
		// The Cookie value is built by ParserUtil from the stored auth token.
		if (isAddHeader)
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
					.getAuthToken()));
		AjaxCallBack<String> callBack = new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Lg.e("----请求返回的数据---json------" + json);
				closeLoadDialog();
				// A null, empty or two-character body, for example [] or {}, counts as no data:
				// parseJson is skipped and the fail message is shown instead.
				if (!TextUtils.isEmpty(json) && json.length() != 2) {
					if (!TextUtils.isEmpty(successToast)) {
						toastShort(successToast);
					}
					// isRefresh is final so the anonymous callback can capture it and tell
					// parseJson whether this reply answers a pull-to-refresh.
					BaseActivity.this.parseJson(json, isRefresh);
				} else {
					toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据"
							: failToast);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Lg.e("----请求异常信息-----" + t.toString() + "---errorNo---"
						+ errorNo + "---strMsg---" + strMsg);
				toastShort(TextUtils.isEmpty(failToast) ? "抱歉,没有获取到数据" : failToast);
				// Only this failure path calls isRequestFail; an empty success body does not.
				isRequestFail(true);
				closeLoadDialog();
			}
		};
		// The four branches combine null or non-null params with the isPostRequest value read at
		// this moment.
		if (ajaxParams == null) {
			// 无参数
			if (isPostRequest) {
				Lg.e("-----isPostRequest=true-----ajaxParams == null--");
				fh.post(url, callBack);
			} else {
				Lg.e("-----isPostRequest=false----ajaxParams == null---");
				fh.get(url, callBack);
			}
		} else {
			// 有参数
			if (isPostRequest) {
				Lg.e("-----isPostRequest=true----ajaxParams != null---");
				fh.post(url, ajaxParams, callBack);
			} else {
				Lg.e("-----isPostRequest=false----ajaxParams != null---");
				fh.get(url, ajaxParams, callBack);
			}
		}
		// Reset right after dispatch, before any reply, so each POST needs its own
		// setPostMethod(true) call.
		isPostRequest = false;
		return this;
	}

	/**
	 * Empty hook that subclasses override to react to a failed request; the shown code only ever
	 * passes true.
	 */
	protected void isRequestFail(boolean fail) {
	}

	/**
	 * Empty hook that receives each non-empty response body; without an override the data is
	 * discarded.
	 */
	protected void parseJson(String json, boolean isRefresh) {
	};

}
