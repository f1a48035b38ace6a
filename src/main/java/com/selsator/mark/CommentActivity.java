/*
 * Lets the user rate a bought item as good, middle or bad and post a text comment for that order.
 * The order arrives as a serialized OrderBean, and the three rating buttons set commentType while
 * highlighting the choice. Submitting posts the form with the login cookie; on success it signals
 * ShopOrderActiviry to refresh and closes.
 */
package com.selsator.mark;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
	private EditText editText;
	private ImageView imageView;
	private OrderBean orderBean;
	/**
	 * 1, 2 or 3 for the three rating buttons; it starts at 1 until another is tapped.
	 */
	public int commentType=1;
	/**
	 * Static, so they are cleared in onDestroy only when they belong to this instance.
	 */
	public static TextView button,button2,button3;
	public static TextView sureTextView;
	@Override
	protected int setContentView() {
		return R.layout.activity_commentactivity;
	}


	@Override
	public void initView() {
		setTitle(R.string.selsator_marktitle_05);
		
		// The "BEANS" extra must hold an OrderBean; the next lines read its fields straight away.
		orderBean=(OrderBean) getIntent().getSerializableExtra("BEANS");
		imageView=(ImageView)findViewById(R.id.order_image);
		ImageDisplayer.load(imageView, orderBean.goodsImage, null, null);
		(aQuery.id(R.id.order_title)).text(orderBean.goodsName);  
        (aQuery.id(R.id.order_jiage)).text(getString(R.string.selsator_money)+orderBean.goodsPrice);
        
        button=(TextView) this.findViewById(R.id.hao_button);
		button2=(TextView) this.findViewById(R.id.zhong_button);
		button3=(TextView) this.findViewById(R.id.cha_button);
		button.setOnClickListener(mClickListener);
		button2.setOnClickListener(mClickListener);
		button3.setOnClickListener(mClickListener);
		editText=(EditText) findViewById(R.id.comment_ed);
		sureTextView=(TextView) findViewById(R.id.sure_tex);
		sureTextView.setOnClickListener(mClickListener);
		
	}


	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	@Override
	public void setListener() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Checking the context keeps a later instance's views from being cleared by an earlier
		// one.
		if (button != null && button.getContext() == this) {
			button = null;
			button2 = null;
			button3 = null;
			sureTextView = null;
		}
	}
	 private View.OnClickListener mClickListener = new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	        case R.id.hao_button:
	        	// Each rating case highlights its own button and resets the other two, so only one
	        	// looks selected.
	        	commentType=1;
	        	button.setBackgroundResource(R.drawable.focus_r_btn);
	        	button2.setBackgroundResource(R.drawable.focus_n_btn);
	        	button3.setBackgroundResource(R.drawable.focus_n_btn);
	        	button.setTextColor(Color.WHITE);
	        	button2.setTextColor(getResources().getColor(R.color.gr_color_03));
	        	button3.setTextColor(getResources().getColor(R.color.gr_color_03));
				break;

	        case R.id.zhong_button:
	        	commentType=2;
	        	button.setBackgroundResource(R.drawable.focus_n_btn);
	        	button2.setBackgroundResource(R.drawable.focus_r_btn);
	        	button3.setBackgroundResource(R.drawable.focus_n_btn);
	        	button.setTextColor(getResources().getColor(R.color.gr_color_03));
	        	button2.setTextColor(Color.WHITE);
	        	button3.setTextColor(getResources().getColor(R.color.gr_color_03));
				break;

	        case R.id.cha_button:
	        	commentType=3;
	        	button.setBackgroundResource(R.drawable.focus_n_btn);
	        	button2.setBackgroundResource(R.drawable.focus_n_btn);
	        	button3.setBackgroundResource(R.drawable.focus_r_btn);
	        	button.setTextColor(getResources().getColor(R.color.gr_color_03));
	        	button2.setTextColor(getResources().getColor(R.color.gr_color_03));
	        	button3.setTextColor(Color.WHITE);
				break;
				
	        case R.id.sure_tex:
	        	commint();
				break;
				
				
	            }
	        }
	    };
	    private void commint(){
	    	String content=editText.getText().toString().trim();
	    	
	    	// Trimmed first, so text made only of spaces counts as empty.
	    	if(!content.isEmpty()){
	    		// The order's goodsSn is what gets sent as goodsId.
	    		CancelOrder(content,orderBean.goodsSn, orderBean.orderId, commentType);
	    	}else{
		    	WidgetUtil.ToastMessage(this, "评论内容不能为空");

	    	}
	    }
	    /** 
	     * 评论
	    */  
	    public void CancelOrder(String content,String goodsId,int orderId,final int commentType) {  
	        showDialog();  
	    	FinalHttp fh=new FinalHttp();
	    	fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
					.getAuthToken()));
	    	AjaxParams ajaxParams=new AjaxParams();
	    	ajaxParams.put("goodsId", goodsId);
	    	// Numbers are sent as strings in the form body.
	    	ajaxParams.put("commentType", commentType+"");
	    	ajaxParams.put("content", content);
	    	ajaxParams.put("orderId", orderId+"");
	    	
	    	fh.post("http://api.service.example/server_api/golfgoods/addComment",ajaxParams, new AjaxCallBack<String>() {
	    		

				@Override
				public void onSuccess(String content) {
					closeDialog();
					Log.e("评论成功******", "content:" + content);
					// A null body closes the dialog and does nothing else.
					if(content!=null){
						try {
							final JSONObject  jsonObject=new JSONObject(content);
							// optString gives "" when "msg" is missing, which leads to the failure
							// toast rather than an exception.
							if (jsonObject.optString("msg").equals("success")) {
								// Needs a live ShopOrderActiviry whose handler takes message 1.
								ShopOrderActiviry.shopOrderActiviry.handler
								.sendEmptyMessage(1);
								WidgetUtil.ToastMessage(CommentActivity.this,"评论成功!");
								CommentActivity.this.finish();
							}else{
								WidgetUtil.ToastMessage(CommentActivity.this,"评论失败!");
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						} 
					}
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeDialog();
					// Failures only close the dialog and log; the user sees no message.
					Log.e("评论*******","errorNo:"+errorNo+"strMsg:"+strMsg);
				}
			});
	    	
	    } 
}
