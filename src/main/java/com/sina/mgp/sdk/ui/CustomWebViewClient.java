/*
 * Handles navigation for a WebView owned by an activity. Local URLs are blocked, a login URL
 * clears the history, and a goback marker steps back or closes the activity. Any load error is
 * replaced with a message page and a toast.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class CustomWebViewClient extends WebViewClient{
	
	Activity context;
	
	public CustomWebViewClient(Activity context){
		
		this.context=context;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		
		boolean isLocal=false;
		
		// The scheme check is case-sensitive, unlike the lowercased checks below.
		if(url.startsWith("content://") || url.startsWith("file://")){
			
			isLocal=true;
		}
		
		//跳转到登录页面，则清空历史记录
		if(url.toLowerCase().contains("login")){
			
			view.clearHistory();
		}
		
		//本地文件不加载
		if(isLocal){
			
			return true;
		}
		
		try{
			
			// Matches anywhere in the URL, ignoring case; with no history to go back to, the
			// activity is closed instead.
			if(url.toLowerCase().contains("javascript:goback")){
				
				if(view.canGoBack()){
					view.goBack();
				}else{
					
					context.finish();
				}
				
				return true;
			}else{
				
				view.loadUrl(url);
			}
			
			return true;
			
		}catch(Exception e){
			
			e.printStackTrace();
		}
		
		// Every path returns true, so the WebView itself never loads the URL.
		return true;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		
		String msg="内容加载失败，请检查网络";
		// Replaces the failed page with the message as HTML.
		view.loadDataWithBaseURL("", msg, "text/html", "utf-8", "");
		
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		
		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		
		super.onPageFinished(view, url);
	}

}
