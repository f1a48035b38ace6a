/*
 * Composes a post and sends it through ActionService.shareLink. With a ShareParams extra under
 * shareparams, it shows the linked image and title and sends them along with the typed comment.
 * Without that extra, it becomes a plain text post and sends null link fields with "0" as the
 * forward flag. The two scope rows switch isOpen between 1 and 2, and the current value goes with
 * either request.
 */
package com.selsator.android.friends.ui;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.android.friends.bean.ShareParams;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.ActionService;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

public class ShareActivity extends BaseActivity{

	//文章范围的选择
		private RelativeLayout publickRelativeLayout;
		private RelativeLayout partRelativeLayout;
		private ImageView publickImageView;
		private ImageView partRelImageView;
		/**
		 * Scope sent with the post: 1 comes from the public row and 2 from the partial row. It
		 * starts at 1 until a row is tapped.
		 */
		private int isOpen = 1;
		
		private EditText content;
		private ImageView shareImg;
		private TextView title;
		private String contentString;
		private ProgressDialog dialog;
		/**
		 * Null when the screen was opened without a shareparams extra, and that null selects the
		 * plain text mode everywhere below.
		 */
		private ShareParams params;
	@Override
	protected int setContentView() {
		return R.layout.friends_activity_share;
	}

	@Override
	public void initView() {
		setTitle("分享");
		params = (ShareParams) getIntent().getSerializableExtra("shareparams");
		
		// 文章发布范围选择
		publickRelativeLayout = (RelativeLayout) findViewById(R.id.rel_publicity);
		publickRelativeLayout.setOnClickListener(mClickListener);
		partRelativeLayout = (RelativeLayout) findViewById(R.id.rel_part);
		partRelativeLayout.setOnClickListener(mClickListener);
		publickImageView = (ImageView) findViewById(R.id.image_publicity);
		partRelImageView = (ImageView) findViewById(R.id.image_part);
		
		
		content = (EditText) findViewById(R.id.friends_activity_share_et_content);
		shareImg=(ImageView) findViewById(R.id.friends_activity_share_iv_url);
		title=(TextView) findViewById(R.id.friends_activity_share_tv_title);
		// Link mode shows the preview and hides the picture input, while text mode retitles the
		// screen and hides the link preview.
		if(params!=null){
			ImageDisplayer.load(shareImg, params.getImgUrl(), 0, null);
			if(!TextUtils.isEmpty(params.getTitle())){
				title.setText(params.getTitle());
			}
			findViewById(R.id.pic_input_layout).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.title)).setText("发表文字");
			findViewById(R.id.friends_share_content).setVisibility(View.GONE);
		}
	}

	@Override
	public void setListener() {
		clickRight_tv(R.string.add_topic_send_btn, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The button is disabled right after the request starts, so a second tap cannot
				// send twice, and the asynchronous callbacks re-enable it later.
				sendShare();
				getRight_tv().setClickable(false);
			}
		});
	}

	/**
	 * Built once with a fixed message; a tap outside the dialog also cancels it.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在发送中...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(true);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	private void dismissProgress() {
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	private void sendShare() {
		showProgress();
		if(params!=null){
			String contentStr = content.getText().toString().trim();
			Log.e("要发表的内容****", "contentStr:"+contentStr);
			// Filters the trimmed text through GolfTextUtil.FilterTex and trims the result again
			// before sending.
			contentString = GolfTextUtil.FilterTex(this, contentStr).toString().trim();
			ActionService service = new ActionService();
			// Image URL, title and link URL all come from params, together with the current isOpen
			// and the forward flag from params.
			service.shareLink(contentString, params.getImgUrl(), params.getTitle(), params.getLinkUrl(), isOpen, params.getisForward(), new AsyncHttpClient.OnResponseHandler() {
				
				@Override
				public void onSuccess(String url, int statusCode,
						String content) {
					Log.e("result********", "result:"+content);
					dismissProgress();
					WidgetUtil.ToastMessage(ShareActivity.this, "分享成功");
					finish();
					// Re-enabled even after finish, so the button state never stays stuck.
					getRight_tv().setClickable(true);
				}
				
				@Override
				public void onFailure(String url, int statusCode) {
					dismissProgress();
					WidgetUtil.ToastMessage(ShareActivity.this, "分享失败");
					getRight_tv().setClickable(true);
				}
			});
		
		}else{
			String contentStr = content.getText().toString().trim();
			contentString = GolfTextUtil.FilterTex(this, contentStr).toString().trim();
			ActionService service = new ActionService();
			// Text posts send null for the image, title and link, and pass "0" as the forward
			// flag.
			service.shareLink(contentString, null, null, null, isOpen, "0", new AsyncHttpClient.OnResponseHandler() {
				
				@Override
				public void onSuccess(String url, int statusCode,
						String content) {
					dismissProgress();
					WidgetUtil.ToastMessage(ShareActivity.this, "成功");
					// Success in text mode does not re-enable the button because the screen
					// closes.
					finish();
				}
				
				@Override
				public void onFailure(String url, int statusCode) {
					dismissProgress();
					WidgetUtil.ToastMessage(ShareActivity.this, "失败");
					// After a failure, the button is made clickable again so the user can retry
					// with the same text.
					getRight_tv().setClickable(true);
				}
			});
		}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	
	/**
	 * 点击监听器
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each row shows its own check mark, hides the other one and sets isOpen, so exactly
			// one scope stays marked.
			case R.id.rel_publicity:
				publickImageView.setVisibility(View.VISIBLE);
				partRelImageView.setVisibility(View.GONE);
				isOpen = 1;
				break;

			case R.id.rel_part:
				publickImageView.setVisibility(View.GONE);
				partRelImageView.setVisibility(View.VISIBLE);
				isOpen = 2;
				break;
			default:
				break;
			}
		}
	};

}
