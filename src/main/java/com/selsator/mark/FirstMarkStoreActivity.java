/*
 * Sets up a store landing screen with two sections, each with a title, a message, an image and a
 * more link, all looked up in initView. Both more links share one click listener, but only the
 * first has a case, which opens MarkStoreActivity. getMessage fetches page data over HTTP behind a
 * progress dialog and only logs the result; nothing in this class parses it or fills the views
 * from it.
 */
package com.selsator.mark;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class FirstMarkStoreActivity extends BaseActivity{

	private TextView firsTextView;
	private TextView firsMoreSureTextView;
	private TextView firTextView_content;
	private TextView secondTextView;
	private TextView secondTextView_content;
	private TextView secondMoreSureTextView;
	private ImageView firstImageView;
	private ImageView secondImageView;

	@Override
	protected int setContentView() {
		return R.layout.firstmarkstore_activity;
	}

	@Override
	public void initView() {
		setTitle("精选商城");
		firsTextView = (TextView)findViewById(R.id.firstTextView);
		firTextView_content = (TextView)findViewById(R.id.firstTextView_message);
		secondTextView = (TextView)findViewById(R.id.secondTextView);
		secondTextView_content = (TextView)findViewById(R.id.secondTextView_message);
		firsMoreSureTextView = (TextView)findViewById(R.id.firstTextView_more);
		secondMoreSureTextView = (TextView)findViewById(R.id.secondTextView_more);
		firsMoreSureTextView.setOnClickListener(mOnClickListener);
		secondMoreSureTextView.setOnClickListener(mOnClickListener);
		firstImageView = (ImageView)findViewById(R.id.first_image);
		secondImageView = (ImageView)findViewById(R.id.second_image);
	}

	/**
	 * Thin wrapper over ImageDisplayer.load that passes null for both trailing arguments.
	 */
	private void LoadImage(ImageView imageView,String ImageRul){
		ImageDisplayer.load(imageView, ImageRul, null, null);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.firstTextView_more:
				Intent mediaIntent = new Intent(FirstMarkStoreActivity.this, MarkStoreActivity.class);
				// Sends the string extra ALARM with value NOALARM to the list screen.
				mediaIntent.putExtra("ALARM", "NOALARM");
				startActivity(mediaIntent);
				break;
			// Any other id, including secondTextView_more, ends here with no action.
			default:
				break;
			}
		}
	};

	private void getMessage(){
		// The dialog opened here is closed in both onSuccess and onFailure, so it goes away
		// however the request ends.
		showDialog();
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		params.put("", "");
		finalHttp.get("", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String t) {
				closeDialog();
				// The response body is logged as it is and is not parsed.
				Log.e("商城首页数据***成功**", "t:" + t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeDialog();
				Log.e("商城首页数据**失败***", "t:" + errorNo + "strMsg:" + strMsg);
			}
		});
	}
}
