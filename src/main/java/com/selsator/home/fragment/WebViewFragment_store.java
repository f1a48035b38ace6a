/*
 * Shows a web page in a fragment with a title bar and a share button, and answers the link, phone
 * and map actions of NoteButtonWindow.Link. newInstance packs a WebViewEnt plus location, t and id
 * into the arguments; onCreateView inflates the layout, and initView reads those arguments, fills
 * the title, wires the buttons, configures the WebView and loads the entry's URL. LeWebViewClient
 * keeps each followed link inside the same WebView and brackets each page load with the fragment's
 * load dialog. The title, image URL and URL read in initView are reused later by the share popup,
 * and the link entity by the three action callbacks.
 */
package com.selsator.home.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.home.AdDetailsActivity;
import com.selsator.home.LinkEntity;
import com.selsator.home.MyFragment;
import com.selsator.home.NoteButtonWindow;
import com.selsator.home.WebViewEnt;
import com.selsator.ui.utils.SelectPicPopupWindow;
import com.mygolfs.R;

public class WebViewFragment_store extends MyFragment implements View.OnClickListener, NoteButtonWindow.Link {

	private WebViewFragment_store mInstance;
    private FragmentActivity supActivity;
    private WebView mWebview;
    private View inflate;
    private String url;
    /**
     * Filled from the arguments in initView; title, imageUrl and url feed the share popup, and
     * location feeds onclickMap.
     */
    private String title,imageUrl,t,id,location;
    private ImageView imageView;
    private LinkEntity link;
    private ProgressDialog progressDialog;
	private Context context;
	/**
	 * Created on the first share and then reused, so its setters run again before each show.
	 */
	private SelectPicPopupWindow menuWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the share popup can be built with the host activity later on.
        this.supActivity = getActivity();
        mInstance = this;
        context=getActivity();
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getResources().getString(R.string.loading));
    }

    /**
     * initView casts the "ent" entry and calls methods on it without a null check, so the fragment
     * must be created here or be given the same keys.
     */
    public static WebViewFragment_store newInstance(WebViewEnt webent,String location2,String t2,String id2) {
        WebViewFragment_store mSelf = new WebViewFragment_store();
        Bundle bundle = new Bundle();
        bundle.putSerializable("ent", webent);
        bundle.putString("location", location2);
        bundle.putString("id", id2);
        bundle.putString("t", t2);
        mSelf.setArguments(bundle);
        return mSelf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

    	Log.e("log", "-------------------"+getClass());
        // attachToRoot is false because the container adds the returned view itself; initView
        // looks up every view through this.inflate, so it must be set first.
        this.inflate = inflater.inflate(
                R.layout.home_fragment_webview, container, false);
        initView();
        Log.e("其他的页面显示********","");
        return this.inflate;

    }

    private void initView() {
    	Bundle bundle =getArguments();
    	WebViewEnt webent=(WebViewEnt) bundle.getSerializable("ent");
    	url=webent.getUrl();
    	title=webent.getTitle();
    	imageUrl=webent.getImageUrl();
    	link=webent.getLink();
    	id=bundle.getString("id");
    	t=bundle.getString("t");
    	location=bundle.getString("location");
    	// 标题
    	TextView mHeader_name=(TextView)this.inflate.findViewById(R.id.title);
        // Appending a null title yields the text "null" rather than failing.
        mHeader_name.setText(new StringBuilder().append(this.title).toString());
    	ImageView mLeft = (ImageView) this.inflate.findViewById(R.id.titleLeft_iv);
    	ImageView mRight=(ImageView) this.inflate.findViewById(R.id.titleRight_iv);
    	mRight.setImageResource(R.drawable.share_01);
    	mRight.setOnClickListener(this);
		mLeft.setOnClickListener(this);
		 // The menu area of the shared layout is hidden on this page.
		 View listen=this.inflate.findViewById(R.id.window_menu);
		 listen.setVisibility(View.GONE);
    	// 加载页面
    	this.mWebview = (WebView) this.inflate.findViewById(R.id.webView);
    	imageView=(ImageView)this.inflate.findViewById(R.id.image_button);
    	// The store button starts hidden; its listener only shows a notice whose single button
    	// dismisses it.
    	imageView.setVisibility(View.GONE);
    	imageView.setImageResource(R.drawable.store);
    	imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity())
		        .setMessage("即将推出，敬请关注!")
		        .setNegativeButton("取消", null)
		        .create().show(); 
				
			}
		});
        
        // Zoom, JavaScript, script-opened windows, DOM storage and file access are enabled;
        // LOAD_NO_CACHE sends every load to the network, and text zoom 120 draws text at 120% of
        // normal size.
        WebSettings ws=this.mWebview.getSettings();
        ws.setSupportZoom(true);// 设置支持变焦
        ws.setBuiltInZoomControls(true);// 设置显示缩放按钮
        ws.setJavaScriptEnabled(true);// 设置是否可以执行Javascript
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setLoadsImagesAutomatically(true);
        ws.setDomStorageEnabled(true);
        ws.setAllowFileAccess(true);
        ws.setLoadWithOverviewMode(true);// 设置WebView属性,能够显示网页
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setTextZoom(120);

        // Starts the view with no back history or saved form entries.
        this.mWebview.clearHistory();
        this.mWebview.clearFormData();

        this.mWebview.loadUrl(url);
        this.mWebview.requestFocus();
        this.mWebview.requestFocusFromTouch();
        // Installs the client that keeps links in this WebView and drives the load dialog.
        this.mWebview.setWebViewClient(new LeWebViewClient());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because mWebview is set only in initView; after destroy the old WebView is not
        // reused, and the next onCreateView finds a new one through initView.
        if (this.mWebview != null) {
            mWebview.setVisibility(View.GONE);// 隐藏webview
            mWebview.removeAllViews();// 删除所有的子view
            mWebview.destroy();// 销毁webview
        }
    }

    private class LeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
        	Log.e("devlog********", new StringBuilder().append(url).toString());
           	view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Log.e("devlog****2","");
            // Each page start, including followed links, shows the dialog, and onPageFinished
            // closes it.
            showLoadDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.e("devlog****1","");
            closeLoadDialog();
        }
    }

	@Override
	public void onClick(View v) {
		// The left title button goes back, the right one opens the share popup, and any other id
		// is ignored.
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			backLastPage();
			break;
		case R.id.titleRight_iv:
			ShowPopupWindow(url);
			break;
		default:
			break;
		}
		
	}
	/**
	 * messString is only logged; the shared link comes from the url field read from the arguments.
	 */
	public void ShowPopupWindow(final String messString){
		if(null == this.menuWindow){
			this.menuWindow = new SelectPicPopupWindow(supActivity);
		}
		
		// 修改分享的时候的数据（标题和图片）
		this.menuWindow.setTitlemString(title);
		this.menuWindow.setImurlString(imageUrl);
		// 修改分享的连接的信息
		this.menuWindow.setLinkUrl(url);
		// 在页面底部居中显示分享弹窗
		menuWindow.showAtLocation(mWebview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		Log.e("我要转发的内容",new StringBuilder().append(messString).toString());

		
	}

	@Override
	public void onclickHtml() {
		// A missing or empty html address shows a notice instead of opening MapWebViewFragment
		// with this page's title.
		if(link.getHtml()!=null&&!"".equals(link.getHtml())){
			MapWebViewFragment mapWebViewFragment=MapWebViewFragment.newInstance(title, link.getHtml());
			startFragment(mapWebViewFragment, "MapWebViewFragment", null);
		Log.e("log", "-------link.getHtml()--------"+link.getHtml());
		}else{
			Toast.makeText(getActivity(), "即将开通", 0).show();
		}
	}

	@Override
	public void onclickPhone() {
		if(link.getPhong()!=null&&!"".equals(link.getPhong())){
		// ACTION_CALL places the call straight to the tel: URI built from the phone value, without
		// opening the dialer; an empty value shows a notice instead.
		Intent intent=new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+link.getPhong()));
		getActivity().startActivity(intent);
		}else{
			Toast.makeText(getActivity(), "即将开通", 0).show();
		}
	}

	@Override
	public void onclickMap() {
		// Unlike the other two actions, an empty location does nothing at all; otherwise it goes
		// to AdDetailsActivity as the "content" extra.
		if(!TextUtils.isEmpty(location)){
			Intent intent=new Intent(getActivity(), AdDetailsActivity.class);
			intent.putExtra("content", location);
			startActivity(intent);
		}
	}
}
