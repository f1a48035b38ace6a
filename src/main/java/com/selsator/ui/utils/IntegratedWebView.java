/*
 * A LinearLayout that inflates a layout holding a WebView and a progress bar, configures the web
 * view, and adds link routing, file downloads and fullscreen video on top. Links with an http or
 * https scheme load inside the view, other schemes are offered to other apps, and downloads go to
 * the system DownloadManager. Fullscreen video and the progress bar are driven by the inner chrome
 * client, which exists only after setVideoPlayerClient is called. The host must forward onResume,
 * onPause and onDestroy, and after onDestroy or destroyWebView the web view cannot be used again.
 */
package com.selsator.ui.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.selsator.android.activity.MediaPlayeractivity;
import com.mygolfs.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class IntegratedWebView extends LinearLayout implements DownloadListener {

	/**
	 * Passed to the host along with a fullscreen video; calling it leaves fullscreen.
	 */
	public interface OnPressBackListener {

		void onPressBack();
	}

	/**
	 * A host that shows the video itself: setOppositeOritation receives the video container and a
	 * back listener, and resetOritation is called when the video closes.
	 */
	public interface OritationChangeActivity {

		void setOppositeOritation(View contentView, OnPressBackListener listener);

		void resetOritation();
	}


	private View content;
	private WebView wb;
	private ProgressBar pb;
	private VideoEnabledWebChromeClient chromeClient;

	public IntegratedWebView(Context context) {
		super(context);
		init(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scrolls by one pixel and straight back, so the position is unchanged but a scroll change
		// and redraw happen before the touch is handled normally.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int temp_ScrollY = getScrollY();
			scrollTo(getScrollX(), getScrollY() + 1);
			scrollTo(getScrollX(), temp_ScrollY);
		}
		return super.onTouchEvent(event);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init(Context context) {
		// Inflated without a parent, so the layout params given to addView apply; it must be added
		// before the findViewById calls below, which search this view's children.
		content = LayoutInflater.from(context).inflate(R.layout.webview_play_video, null);
		addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		wb = (WebView) findViewById(R.id.webView);
		wb.getSettings().setJavaScriptEnabled(true);

		pb = (ProgressBar) findViewById(R.id.webview_progressbar);
		wb.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		wb.getSettings().setRenderPriority(RenderPriority.HIGH);
		WebSettings setting = wb.getSettings();
		setting.setDomStorageEnabled(true);
		setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		setting.setNeedInitialFocus(false);
		setting.setPluginState(WebSettings.PluginState.ON);
		setting.setSaveFormData(true);
		setting.setSavePassword(false);
		setting.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		setting.setSupportZoom(true);
		setting.setBuiltInZoomControls(true);

		setting.setLoadWithOverviewMode(true);
		wb.setDownloadListener(this);
		wb.setWebViewClient(new WebViewClient() {

			@SuppressLint("DefaultLocale")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The scheme check ignores case: http and https load in this view, while anything
				// else, such as tel: or mailto:, goes to an ACTION_VIEW intent; returning true
				// means the web view never loads a URL on its own.
				if (url != null && !url.toLowerCase().startsWith("http")) {
					Uri uri = Uri.parse(url);
					Context context = wb.getContext();
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No app handles this scheme, so the page stays where it is.
					}
				} else {
					wb.loadUrl(url);
				}

				return true;
			}
		});

		wb.requestFocus();
	}

	public void setVideoPlayerClient(OritationChangeActivity activity) {
		chromeClient = new VideoEnabledWebChromeClient(activity);
		// The bridge is added only on API 17 and up, where methods marked @JavascriptInterface are
		// exposed; below that, the injected end-of-video script cannot reach playVideoEnd.
		if (Build.VERSION.SDK_INT >= 17) 
			wb.addJavascriptInterface(chromeClient, "VideoComplete");

		wb.setWebChromeClient(chromeClient);
	}

	/**
	 * Handles fullscreen video in one of two modes: with no host reference the video replaces the
	 * page inside this layout and the back key closes it; otherwise the host shows it. It also
	 * drives the progress bar.
	 */
	public class VideoEnabledWebChromeClient extends WebChromeClient implements OnCompletionListener,
	OnErrorListener {

		/**
		 * Held weakly so the client does not keep the host alive; once the host is collected, the
		 * in-place mode is used.
		 */
		private WeakReference<OritationChangeActivity> activityRef;
		private FrameLayout videoViewContainer;
		private CustomViewCallback videoViewCallback;

		/**
		 * True from showing a video until onHideCustomView runs; it makes repeated hide calls act
		 * only once.
		 */
		private boolean isVideoFullscreen;

		public VideoEnabledWebChromeClient(OritationChangeActivity activity) {
			activityRef = new WeakReference<OritationChangeActivity>(activity);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// A second video arriving while one is showing first closes the old one, so the old
			// callback is told it was hidden.
			if (isVideoFullscreen) {
				onHideCustomView();
			}

			// A video wants to be shown
			if (view instanceof FrameLayout) {
				// Only FrameLayout views are handled; any other view is ignored and its callback
				// is never called.
				videoViewContainer = (FrameLayout) view;
				videoViewContainer.setBackgroundColor(Color.BLACK);
				View focusedChildView = videoViewContainer.getFocusedChild();

				// Save video related variables
				this.isVideoFullscreen = true;
				this.videoViewCallback = callback;

				// In-place mode: the page layout is removed, the container is added, and a key
				// listener maps the back key to onHideCustomView.
				if (activityRef.get() == null) {
					removeAllViews();
					addView(videoViewContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

					videoViewContainer.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							boolean result = false;
							if (isVideoFullscreen && KeyEvent.KEYCODE_BACK == keyCode) {
								onHideCustomView();
								result = true;
							}
							return result;
						}
					});

				} else {
					activityRef.get().setOppositeOritation(videoViewContainer, new OnPressBackListener() {

						@Override
						public void onPressBack() {
							onHideCustomView();
						}
					});
				}

				// A native VideoView reports completion and errors directly; otherwise a script
				// plays the page's first video element and calls VideoComplete.playVideoEnd when
				// it ends.
				if (focusedChildView instanceof VideoView) {
					VideoView videoView = (VideoView) focusedChildView;

					// Handle all the required events
					videoView.setOnCompletionListener(this);
					videoView.setOnErrorListener(this);
				} else {
					// Play the HTML5 video and report its "ended" event through the VideoComplete interface
					String javascript = "javascript: var ";
					javascript += "_ytrp_html5_video = document.getElementsByTagName('video')[0]; _ytrp_html5_video.play();";
					javascript += "if (_ytrp_html5_video != undefined) {";
					javascript += "function _ytrp_html5_video_ended() {";
					javascript += "_ytrp_html5_video.removeEventListener('ended', _ytrp_html5_video_ended);";
					javascript += "VideoComplete.playVideoEnd();";
					javascript += "}";
					javascript += "_ytrp_html5_video.addEventListener('ended', _ytrp_html5_video_ended);";
					javascript += "}";
					wb.loadUrl(javascript);
				}
			}

		}

		@JavascriptInterface
		public  void playVideoEnd(){
			// Bridge calls arrive on a WebView background thread, so the hide is posted to this
			// view's UI thread before any view is touched.
			post(new Runnable() {
				
				@Override
				public void run() {
					onHideCustomView();
				}
			});
		}

		@Override
		public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
			// The requested orientation is ignored; both entry points share one path.
			onShowCustomView(view, callback);
		}

		@Override
		public synchronized void onHideCustomView() {
			// Order: give the screen back (host reset or page re-added), then notify the WebView
			// through the callback, then drop the references.
			if (this.isVideoFullscreen) {
				this.isVideoFullscreen = false;

				if (activityRef.get() != null) {
					activityRef.get().resetOritation();
				} else {
					// The video took the place of the page in onShowCustomView; the page comes back.
					removeAllViews();
					addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				}

				if (videoViewCallback != null) {
					videoViewCallback.onCustomViewHidden();
				}

				videoViewContainer = null;
				videoViewCallback = null;
			}
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			onHideCustomView();
		}

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			// Returning false makes MediaPlayer call onCompletion next, which closes the
			// fullscreen view.
			return false;
		}


		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar shows the percentage; at 100 it is hidden.
			if (newProgress != 100) {
				pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);
			}
			else
				pb.setVisibility(View.GONE);

			super.onProgressChanged(view, newProgress);
		}
	}



	@Override
	@SuppressLint({ "NewApi", "InlinedApi" })
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		Context context = getContext();
		if (context != null) {
			wb.stopLoading();

			Uri uri = Uri.parse(url);
			// API 9 and up use DownloadManager; earlier versions open the URL with an ACTION_VIEW
			// intent.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
				DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

				Request request = new Request(uri);
				request.setMimeType(mimetype);
				request.setDescription("下载数据");

				// 保存到SDCard
				String path = uri.getPath();
				// The file name is the last path segment: for the path /docs/report.pdf the last
				// slash is at index 5, so report.pdf is saved at the root of external storage.
				int index = path.lastIndexOf("/");
				request.setDestinationUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory(), path.substring(
						index + 1, path.length()))));
				request.setTitle("下载数据");

				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// From API 11 the download waits for Wi-Fi, and its notification shows during
					// the download and after it completes.
					request.setAllowedNetworkTypes(Request.NETWORK_WIFI); // only in wifi
					request.setNotificationVisibility(Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				} else {
					request.setShowRunningNotification(true);
				}

				dm.enqueue(request);
			} else
			{
				// without DownloadManager, hand the download to the browser
				Intent downLoadegWithOutDM = new Intent(Intent.ACTION_VIEW, uri);
				// The application-id extra tells the browser which app sent the request, so it can
				// reuse that app's window.
				downLoadegWithOutDM.putExtra("com.android.browser.application_id", context.getPackageName());
				context.startActivity(downLoadegWithOutDM);
			}
		}

	}

	/**
	 * Destroys the web view but leaves it attached; unlike onDestroy, it neither stops loading nor
	 * closes a fullscreen video.
	 */
	public void destroyWebView() {
		wb.removeAllViews();
		wb.destroy();
	}


	public void onResume() {
		if (wb != null) {
			// resumeTimers and pauseTimers act on all WebViews in the process, not just this one.
			wb.resumeTimers();
			wb.onResume();
		}
		callHiddenWebViewMethod("onResume");
	}

	public void onPause() {
		Log.e("home**1111********","homen");
		if (wb != null) {
			wb.pauseTimers();
			wb.reload();
			wb.onPause();
			wb.stopLoading();
			// After pausing, the page is replaced with a minimal HTML document, so the previous
			// page is not shown again unless it is loaded anew.
			wb.loadData("<a></a>", "text/html", "utf-8");
		}
		callHiddenWebViewMethod("onPause");
	}

	/**
	 * Order: stop loading, detach, close any fullscreen video so the host orientation or page is
	 * restored, then destroy; the web view cannot be used afterwards.
	 */
	public void onDestroy() {
		wb.stopLoading();
		removeView(wb);
		
		if (chromeClient != null) {
			chromeClient.onHideCustomView();
		}
		
		wb.destroy();
	}

	public void loadUrl(String url) {
		wb.loadUrl(url);
	}
	private void callHiddenWebViewMethod(String name) {
		if (wb != null) {
			try {
				Method method = MediaPlayeractivity.class.getMethod(name);
				method.invoke(wb);
			} catch (NoSuchMethodException e) {
				Log.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				Log.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				Log.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}



}
