/*
 * Drives the sign-up form for an activity: the maintainer-facing flow is pick photo, fill fields,
 * validate, then upload. Taps on the photo image or its label open a chooser that launches
 * PickBitmapActivity and waits for its broadcast; the returned bitmap is shrunk, shown and kept in
 * mPhotoBitmap. Submit runs getinfo, which checks the fields in a fixed order and only then calls
 * commint. commint writes the bitmap to a file and posts it with the form as a multipart request
 * carrying the auth cookie. The response callbacks close the progress dialog and delete the
 * temporary image file.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.widget.OnBitmapPickedListener;
import com.selsator.ui.utils.PictureUtil;
import com.mygolfs.R;

import java.io.File;
import java.io.FileNotFoundException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我要报名
 */
public class SignUpActivity extends com.selsator.home.BaseActivity{
	
	private EditText usenameEditText;	//姓名
	private EditText phoneEditText;		//电话
	private EditText qiuchangEditText; 	//球场
	private EditText gonghaoEditText;	//工号
	private EditText gexiEditText;		//个性
	
	private ImageView useIconImageView; //添加图片
	private TextView addTextView;
	
	
	public Button subButton;  //提交
	/**
	 * Reassigned on every getinfo call; holds the trimmed staff-number text, or null when that
	 * field is blank.
	 */
	private String belongId; 
	
	
	/**
	 * Null until a photo has been picked; getinfo refuses to submit while it is null.
	 */
	private Bitmap mPhotoBitmap;
	/**
	 * Temporary file written by commint for the upload; the callbacks delete it once the request
	 * ends.
	 */
	private File imageFile;
	
	
	
	/**
	 * Submit validates and uploads; the label and the image both open the same photo chooser, so
	 * either can be tapped to pick or replace the picture.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.signuoactivity_submit:
				getinfo();
				break;
			case R.id.signuoactivity_image:
				showPickPhotoDialog(mPhotoBitmapPickedListener);
				break;
			case R.id.signuoactivity_add_image:
				showPickPhotoDialog(mPhotoBitmapPickedListener);
				break;
			default:
				break;
			}
		}
	};
	
	

	@Override
	protected int setContentView() {
		return R.layout.signupactivity;
	}

	@Override
	public void initView() {
		setTitle("我要报名");
		usenameEditText = (EditText) findViewById(R.id.signuoactivity_name);  //姓名
		phoneEditText = (EditText) findViewById(R.id.signuoactivity_phone); //电话
		qiuchangEditText = (EditText) findViewById(R.id.signuoactivity_qiuchang); //球场
		gonghaoEditText = (EditText) findViewById(R.id.signuoactivity_gonghao);   //工号
		gexiEditText = (EditText) findViewById(R.id.signuoactivity_gexing);  //个性签名
		useIconImageView = (ImageView) findViewById(R.id.signuoactivity_add_image);
		useIconImageView.setOnClickListener(mClickListener);
		addTextView = (TextView) findViewById(R.id.signuoactivity_image);
		addTextView.setOnClickListener(mClickListener);
		subButton = (Button) findViewById(R.id.signuoactivity_submit);
		subButton.setOnClickListener(mClickListener);
		
	}
	
	

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void setListener() {

	}
	
	
	/**
	 * 获取信息
	 */
	public void getinfo(){
		String userName = usenameEditText.getText().toString().trim();  //姓名
		String mobile = phoneEditText.getText().toString().trim(); //电话
		String aboutme = gexiEditText.getText().toString().trim(); //个性
		
		// Reset first so a value from an earlier attempt cannot survive; a field holding only
		// spaces trims to empty and leaves this null.
		belongId = null;
		if (!TextUtils.isEmpty(gonghaoEditText.getText().toString().trim())) {
			belongId = gonghaoEditText.getText().toString().trim(); //工号
		}
		String belong = qiuchangEditText.getText().toString().trim(); //球场
		
		// Only the first failing check shows a toast, in this order: name, phone, motto, motto
		// length, course, staff number, photo.
		if (TextUtils.isEmpty(userName)) {
			toastLong("请填写您的姓名");
		}else if (TextUtils.isEmpty(mobile)) {
			toastLong("请填写您的电话");
		}else if (TextUtils.isEmpty(aboutme)) {
			toastLong("请填写您的个性宣言");
		}
		else if(aboutme.length()>20){
			toastLong("个性宣言字数不能超过20个字");
		}
		else if (TextUtils.isEmpty(belong)) {
			toastLong("请填写所属球场的名称");
		}else if (TextUtils.isEmpty(belongId)) {
			toastLong("请填写您的身份标识");
		}else if (mPhotoBitmap==null) {
			toastLong("请选择头像");
		}
		else {
			// Reached only when every field is non-empty and a photo exists.
			commint(userName, mobile, aboutme, belongId, belong, mPhotoBitmap);
		}
	}
	
	
	public  void commint(String userName, String mobile, String aboutme, 
			String belongId, String belong, Bitmap mPhotoBitmap) {
		
		// Each exit from this method closes this dialog: the two callbacks and the catch below.
		showDialog();
		
		try {
			// Uses the bitmap parameter, not the field; a FileNotFoundException here skips the
			// request and lands in the catch.
			imageFile = ImageUtil.saveImage(mPhotoBitmap);
			File picUrlFile = new File(imageFile.getAbsolutePath());

			FinalHttp fh = new FinalHttp();
			String token = PreferencesUtil.getAuthToken();
			// The saved auth token is turned into a Cookie header so the server can tie the entry
			// to the signed-in user.
			fh.addHeader("Cookie", ParserUtil.getCookieValue(token));
			AjaxParams ajaxParams = new AjaxParams();
			// The activity id comes from the "id" extra of the Intent that opened this screen.
			ajaxParams.put("activityId",getIntent().getStringExtra("id") );
			ajaxParams.put("userName",userName );
			ajaxParams.put("mobile",mobile );
			ajaxParams.put("aboutme",aboutme);
			ajaxParams.put("belongId",belongId );
			ajaxParams.put("belong",belong );
			// Passing a File makes this part of the request an upload of the saved image.
			ajaxParams.put("picUrlFile",picUrlFile );
			fh.post("http://api.server.example/server_api/golfconst/addActivityParticipant", ajaxParams,new AjaxCallBack<String>() {
				 public void onSuccess(String json) {
					 
					 Log.e("json******", "json:"+json);
					 
					  closeDialog();
					  try {
						JSONObject jsonObject =new JSONObject(json);
						// Checked before "msg"; optInt yields 0 when error_code is absent, so only
						// an explicit 10 means already registered.
						if (jsonObject.optInt("error_code")==10) {
							toastLong("您已经报过名了!");
						}else if (jsonObject.optString("msg").equals("success")) {
							// Sends message 1 to VoteActivity's static handler before this screen
							// finishes.
							VoteActivity.voteActivity.handler.sendEmptyMessage(1);
							toastLong("报名成功!");
							finish();
						}else {
							toastLong("报名失败!");
						}
						
						// Runs after any parsed response, success or not, so the temp file is
						// removed in every parsed case.
						if (imageFile != null) {
							ImageUtil.delete(imageFile);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						if (imageFile != null) {
							ImageUtil.delete(imageFile);
						}
					}
				 }
				 
			
			// A network failure only closes the dialog and deletes the file; the user gets no
			// toast.
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeDialog();
				if (imageFile != null) {
					ImageUtil.delete(imageFile);
				}
			}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			closeDialog();
			toastLong("报名失败!");
		}
		
	}
	
	
	
	/**
	 * The listener is passed through so the picked bitmap reaches the caller's callback.
	 */
	private void showPickPhotoDialog( final OnBitmapPickedListener  listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceUtil.getString(R.string.public_select_image));
		builder.setItems(new String[]{ResourceUtil.getString(R.string.camera_shoot), ResourceUtil.getString(R.string.phone_photo)}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// which is the tapped row index: 0 for the camera entry, 1 for the album entry, in
				// the order of the items array.
				startPickBitmapActivity(SignUpActivity.this, which, listener, true);
			}
		});
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
	
	
	/**
	 * Static so any Context can start a pick; the receiver is registered before the picker starts
	 * so the result broadcast is not missed.
	 */
	public static void startPickBitmapActivity(Context context, int type, final OnBitmapPickedListener onBitmapPicked, boolean needCrop) {
		
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (onBitmapPicked != null) {
					onBitmapPicked.onPicked((Bitmap)intent.getParcelableExtra("PickBitmapActivity.INTENT_BITMAP"));
					// The receiver removes itself only after delivering to a non-null listener.
					context.unregisterReceiver(this);
				}
			}
		}, new IntentFilter("com.foxfly.android.intent.action.INTENT_BITMAP_PICKED"));
		
		Intent intent = new Intent(context, PickBitmapActivity.class);
		intent.putExtra("PickBitmapActivity.INTENT_ACTION", type);
		// Whatever needCrop holds is sent under the "INTENT_NO_CROP" key.
		intent.putExtra("INTENT_NO_CROP", needCrop);
		context.startActivity(intent);
	}
	
	
	/**
	 * A null bitmap is ignored, leaving any earlier photo in place.
	 */
	private OnBitmapPickedListener mPhotoBitmapPickedListener = new OnBitmapPickedListener() {
		@Override
		public void onPicked(Bitmap bitmap) {
			if (bitmap != null) {
				// Shrinks the bitmap first, then a corner radius of 0 keeps the corners square.
				bitmap = PictureUtil.getSmallBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight());
				mPhotoBitmap = PictureUtil.toRoundCorner(bitmap, 0);
				// Hiding the label lets the image view show the chosen photo.
				addTextView.setVisibility(View.GONE);
				useIconImageView.setImageBitmap(mPhotoBitmap);
			}
		}
	};

}
