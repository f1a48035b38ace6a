/*
 * Shows and edits the signed-in user's profile: avatar, ID, nickname, gender, city and signature,
 * plus a QR code built from the identity ID. initView starts an HTTP fetch of the identity detail,
 * and its success callback parses the JSON and calls initViewData to fill the views. Saving, city
 * selection and avatar upload each change the shared basicInfo and identityBase models and then
 * call saveContactInfo, which copies the screen's values into the local identity and user
 * providers. Background tasks are registered with taskManager so onDestroy can cancel them before
 * the bitmaps are recycled.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.GalteVik.core.ErweimaUtils;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.android.widget.OnBitmapPickedListener;
import com.selsator.task.FetchUserHeadImageTask;
import com.selsator.task.TaskManager;
import com.selsator.task.UploadAvatarTask;
import com.selsator.task.UserBaseInfoUpdateTask;
import com.selsator.type.BasicInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserContactInfo;
import com.selsator.type.UserInfoResultBean;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.PictureUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;

public class PersonalInfoActivity extends com.selsator.home.BaseActivity implements OnClickListener {
	/**
	 * Parsed server response; stays null until loadOwnInfoTask succeeds, and every model field
	 * below is derived from it in initViewData.
	 */
	private UserInfoResultBean identityInfo;
	private ImageView mPhotoView, mCardView;
	private TextView mUidView, mGenderView, mRegionView;
	private EditText mNickView;
	private TextView mSignView;

	/**
	 * identityBase and basicInfo are replaced with empty objects in initViewData when the response
	 * lacks them, so later reads after a successful load do not see null; before a load they are
	 * still null.
	 */
	private IdentityInfo identityBase;
	private UserContactInfo contact;
	private BasicInfo basicInfo;
	/**
	 * Locally stored identity that saveContactInfo overwrites and hands back to the identity
	 * provider.
	 */
	private IdentityInfo currentIdentity;
	/**
	 * Request code matched in onActivityResult for the city picker result.
	 */
	private final static int REQUEST_CODE_SELECT_CITY = 1;
	private FetchUserHeadImageTask fetchUserHeadImageTask;
	/**
	 * Collects every started task so onDestroy can cancel them all at once.
	 */
	private TaskManager taskManager = new TaskManager();
	private Bitmap mCardBitmap, mPhotoBitmap;
	private UserBaseInfoUpdateTask userBaseInfoUpdateTask;
	private String nickName;
	private UploadAvatarTask uploadAvatarTask;

	@Override
	protected int setContentView() {
		return R.layout.activity_myinfo;
	}

	@Override
	public void initView() {
		// The profile load is asynchronous, so the views stay empty until the request callback
		// runs initViewData.
		currentIdentity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		mPhotoView = (ImageView) findViewById(R.id.user_logo);
		mUidView = (TextView) findViewById(R.id.uid_value);
		mNickView = (EditText) findViewById(R.id.nick_value);
		mGenderView = (TextView) findViewById(R.id.gender_value);
		mRegionView = (TextView) findViewById(R.id.city_value);
		mSignView = (TextView) findViewById(R.id.sign_value);
		mCardView = (ImageView) findViewById(R.id.card_image);
		// 获取自己的信息
		loadOwnInfoTask(currentIdentity.getIdentityId());

			IdentityInfo identity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
			// The QR code encodes only the decimal identity ID and is built at once from local
			// data, so it appears even when the network request fails.
			mCardBitmap = ErweimaUtils.createQRImage(String.valueOf(identity.getIdentityId()));
			mCardView.setImageBitmap(mCardBitmap);
	}

	@Override
	public void setListener() {
		mGenderView.setOnClickListener(this);
		mRegionView.setOnClickListener(this);
		mPhotoView.setOnClickListener(this);
		mCardView.setOnClickListener(this);
		// The QR save button uses its own listener rather than the shared onClick switch.
		findViewById(R.id.save_cord_btn).setOnClickListener(onSaveQRCodeClicklitener);
		// The save action gathers nickname, gender, city and signature and sends them in one
		// update task.
		clickRight_tv(R.string.save_btn, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				updateGenderNickNameCity();
			}
		});
		// 个性签名
		mSignView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Counts characters, not bytes; pasting 40 characters trims the text to the first
				// 33. The setText call fires this watcher again, but the length is then 33, so the
				// dialog and trim run only once.
				int i = mSignView.getText().toString().length();
				if (i > 33) {
					PersonalInfoActivity.this.showDialogTex("签名最多能输入33个汉字");
					mSignView.setText(mSignView.getText().toString().substring(0, 33));
				}
			}
		});
		// 昵称
		mNickView.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same rule with a limit of 10: typing an eleventh character shows the dialog and
				// cuts the text back to 10.
				int i = mNickView.getText().toString().length();
				if (i > 10) {
					PersonalInfoActivity.this.showDialogTex("昵称最多能输入10个汉字");
					mNickView.setText(mNickView.getText().toString().substring(0, 10));
				}
			}
		});

	}

	@Override
	public void getJSONByVolley(boolean isNetImage) {
	}

	private void initViewData() {
		// contact is filled but not read anywhere in this class; basicInfo drives nickname, gender
		// and city, and identityBase drives ID, signature and avatar.
		identityBase = identityInfo.getIdentityBase();
		contact = identityInfo.getContact();
		if (contact == null)
			contact = new UserContactInfo();
		basicInfo = identityInfo.getBasicInfo();
		if (basicInfo != null) {
			mNickView.setText(basicInfo.getNickname());
			// Only sex == 1 shows the male label; any other value, including 0 or an unset field,
			// shows female.
			mGenderView.setText(basicInfo.getSex() == 1 ? getString(R.string.gender_male)
					: getString(R.string.gender_female));
			mRegionView.setText(GolfTextUtil.getLocation(basicInfo.getCityCode()));
		} else {
			basicInfo = new BasicInfo();
		}

		if (identityBase != null) {
			mUidView.setText(String.valueOf(identityBase.getIdentityId()));
			// An about-me text equal to the nickname followed by "简介" is shown as an empty
			// signature; for nickname "Tom" the text "Tom简介" is hidden.
			if (identityBase.getAboutMe().equals(basicInfo.getNickname() + "简介")) {
				mSignView.setText("");
			} else {
				mSignView.setText(identityBase.getAboutMe());
			}
			LaijiaoliuApp.finalBitmap.display(mPhotoView, identityBase.getMyLogo());
		} else {
			identityBase = new IdentityInfo();
		}
		// Runs after the views are filled because saveContactInfo reads its values back from the
		// views, not from the response.
		saveContactInfo();
		getPhotoBitmap();
		setCursorLocation(mNickView);
	}

	/**
	 * 把当前资料保存到本地的身份信息和用户信息里
	 */
	private void saveContactInfo() {
		currentIdentity.setAboutMe(mSignView.getText().toString().trim());
		currentIdentity.setMyLogo(identityBase.getMyLogo());
		currentIdentity.setNickName(mNickView.getText().toString().trim());
		currentIdentity.setDisplayName(mNickView.getText().toString().trim());
		// Gender is recovered by comparing the visible label with the male string: a match stores
		// 1, anything else stores 0, matching the mapping in initViewData.
		currentIdentity.setGender((getString(R.string.gender_male).equals(mGenderView.getText().toString().trim()) ? 1
				: 0));
		// City comes from basicInfo rather than the region label, so a city picked in
		// onActivityResult is stored here too.
		currentIdentity.setCityCode(basicInfo.getCityCode());
		Log.e("citycode******", "citycode:" + basicInfo.getCityCode());
		currentIdentity.setMyCard(basicInfo.getMingpianPic());
		LaijiaoliuApp.getUserIdentityProvider().updateIdentity(currentIdentity);
		// Keeps the user-info cache's name and icon for this user in step with the identity
		// record.
		LaijiaoliuApp.getUserInfoProvider().updateName_icon(identityBase.getUserId(),
				mNickView.getText().toString().trim(), identityBase.getMyLogo());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_logo: {
			// The chosen bitmap arrives later through mPhotoBitmapPickedListener, which then
			// uploads it.
			showPickPhotoDialog(mPhotoBitmapPickedListener);
			break;
		}
		case R.id.city_value: {
			Intent intent = new Intent(this, SelectCityActivity.class);
			// Passes the current city so the picker can start from it; 0 is sent when no profile
			// was loaded.
			intent.putExtra("city_code", basicInfo != null ? basicInfo.getCityCode() : 0);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CITY);
			break;
		}
		case R.id.gender_value: {
			// The dialog is given mGenderView, the label that the save and saveContactInfo paths
			// later read back as the gender.
			GolfTextUtil.Dilog(this, R.string.upload_sex, R.array.sex, mGenderView, "");
			break;
		}
		case R.id.card_image: {
			// showBigQRcode reads the nickname from basicInfo, so the popup is opened only once a
			// profile object exists.
			if (null != basicInfo) {
				showBigQRcode();
			}
			break;
		}
		}
	}

	// 显示自己的二维码大图
	protected void showBigQRcode() {
		View parent = findViewById(R.id.activity_myinfo);
		final View popView = LayoutInflater.from(this).inflate(R.layout.show_my_er_wei_ma, null);
		// Full-screen, focusable popup; tapping the QR container inside it dismisses it.
		final PopupWindow popWin = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWin.setBackgroundDrawable(new BitmapDrawable());
		LinearLayout ll_my_QRcode = (LinearLayout) popView.findViewById(R.id.ll_my_QRcode);
		ImageView my_QRcode = (ImageView) popView.findViewById(R.id.my_QRcode);
		ImageView my_head_iv = (ImageView) popView.findViewById(R.id.my_head_iv);
		TextView my_name_tv = (TextView) popView.findViewById(R.id.my_name_tv);
		my_name_tv.setText(basicInfo.getNickname());
		LaijiaoliuApp.finalBitmap.display(my_head_iv, identityBase.getMyLogo());
		my_QRcode.setImageBitmap(mCardBitmap);
		popWin.setAnimationStyle(R.style.AnimBottom);
		popWin.showAtLocation(parent, Gravity.CENTER, 0, 0);
		ll_my_QRcode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				popWin.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_SELECT_CITY: {
				// The new city code updates both the label and basicInfo, but is sent to the
				// server only when the user presses save.
				int cityCode = data.getExtras().getInt("city_code");
				mRegionView.setText(GolfTextUtil.getLocation(cityCode));
				if (basicInfo != null)
					basicInfo.setCityCode(cityCode);
			}
			// The city case has no break and falls into this default, which only breaks.
			default:
				break;
			}
			// The superclass is called only for RESULT_OK results.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void getPhotoBitmap() {
		// Starts a new fetch only when none is running, so repeated loads do not stack downloads
		// of the same image.
		if (fetchUserHeadImageTask == null || fetchUserHeadImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			if (identityBase == null || TextUtils.isEmpty(identityBase.getMyLogo()))
				return;
			fetchUserHeadImageTask = new FetchUserHeadImageTask(this, identityBase.getMyLogo()) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					if (getBitmap() != null) {
						mPhotoView.setImageBitmap(getBitmap());
					}
				}
			};

			try {
				fetchUserHeadImageTask.execute();
			} catch (Exception e1) {
			} finally {
				// Added in finally so the task is tracked for cancellation even if execute throws.
				taskManager.addTask(fetchUserHeadImageTask);
			}
		}
	}

	/**
	 * Without a connection only a toast is shown; identityInfo stays null and the profile views
	 * stay empty.
	 */
	public void loadOwnInfoTask(int IdentityId) {// 获取自己的个人信息
		if (!NetworkStateUtil.isConnectInternet(this)) {
			WidgetUtil.ToastMessage(this, ResourceUtil.getString(R.string.connect_net_fail));
		} else {
			AjaxParams params = new AjaxParams();
			params.put("fields", "BasicInfo");
			params.put("identityId", String.valueOf(IdentityId));
			FinalHttp fh = new FinalHttp();
			// Authenticates the request with a cookie built from the stored auth token.
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			fh.get("https://api.example/server_api/identity/detail", params, new AjaxCallBack<String>() {
				ProgressDialog dialog;

				@Override
				public void onSuccess(String t) {
					dialog.dismiss();
					try {
						// A body that does not map onto UserInfoResultBean falls into the catch
						// and shows the same network-failure toast as onFailure.
						identityInfo = ParserUtil.getParserMapper().readValue(t, UserInfoResultBean.class);
						initViewData();
					} catch (Exception e) {
						e.printStackTrace();
						WidgetUtil.ToastMessage(PersonalInfoActivity.this, ResourceUtil
								.getString(R.string.connect_net_fail));
					}
				}

				@Override
				public void onStart() {
					// The progress dialog is created in onStart and dismissed in both onSuccess
					// and onFailure.
					dialog = ProgressDialog.show(PersonalInfoActivity.this, null, getResources().getString(
							R.string.waiting), true);
					dialog.setCancelable(true);
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialog.dismiss();
					WidgetUtil.ToastMessage(PersonalInfoActivity.this, ResourceUtil
							.getString(R.string.connect_net_fail));
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Tasks are cancelled before the bitmaps are recycled.
		taskManager.cancelAll();
		destroyBitmap(mPhotoBitmap);
		destroyBitmap(mCardBitmap);
	}

	private void destroyBitmap(Bitmap bitmap) {
		if (bitmap != null)
			bitmap.recycle();
	}

	private void showDialogTex(String i) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage(i).setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
	}

	/**
	 * 更新昵称、性别、城市和签名
	 */
	private void updateGenderNickNameCity() {
		// A second save press while an update is running is ignored.
		if (userBaseInfoUpdateTask == null || userBaseInfoUpdateTask.getStatus() != AsyncTask.Status.RUNNING) {
			nickName = mNickView.getText().toString().trim();
			// Kept final so the success callback can write the same gender value into basicInfo.
			final int i;
			if (getString(R.string.gender_male).equals(mGenderView.getText().toString().trim())) {
				i = 1;
			} else {
				i = 0;
			}
			final String aboutme = mSignView.getText().toString().trim();
			// City code 0 is sent when no profile was loaded.
			userBaseInfoUpdateTask = new UserBaseInfoUpdateTask(this, nickName, i, basicInfo == null ? 0 : basicInfo.getCityCode(),
					aboutme) {
				protected void onExecuteOk() {
					super.onExecuteOk();
					toastLong("更新成功!");
					// Local models are updated only after the server reports success, then pushed
					// to the providers through saveContactInfo.
					if (basicInfo != null) {
						basicInfo.setNickname(nickName);
						basicInfo.setSex(i);
						}
					if (identityBase != null){
						identityBase.setAboutMe(aboutme);
						}
					saveContactInfo();
				};
			};
			try {
				userBaseInfoUpdateTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(userBaseInfoUpdateTask);
			}
		}
	}
	
	private OnClickListener onSaveQRCodeClicklitener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Saving needs mounted external storage; otherwise a toast explains the image cannot
			// be saved.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				File folder = LaijiaoliuApp.getInstance().getExternalStorageDirectory();
				if (folder != null) {
					folder = new File(folder, "download");
					try {
						// If the download folder cannot be created the click ends with no message.
						FileUtils.forceMkdir(folder);
					} catch (IOException e) {
						return;
					}
					// The file is named by the current time in milliseconds, for example
					// 1700000000000.jpg.
					File file = new File(folder, System.currentTimeMillis() + ".jpg");
					GroupUtils.writeBitmap(mCardBitmap, file.getAbsolutePath());
					// Success is judged only by whether the file exists after the write.
					if (file == null || !file.exists()) {
						WidgetUtil.ToastMessage(PersonalInfoActivity.this, ResourceUtil
								.getString(R.string.public_save_image_failed));
					} else {
						WidgetUtil.ToastMessage(PersonalInfoActivity.this, String.format(ResourceUtil
								.getString(R.string.public_save_image_title), file.getAbsolutePath()));
					}
				}
			} else {
				WidgetUtil.ToastMessage(PersonalInfoActivity.this, ResourceUtil
						.getString(R.string.public_notable_save_sd));
			}

		}
	};

	/**
	 * 上传头像
	 */
	private void updatePhoto() {
		// identityBase is set only by initViewData, so an avatar cannot be uploaded before the
		// profile has loaded.
		if (identityBase == null) {
			WidgetUtil.ToastMessage(this, ResourceUtil.getString(R.string.connect_net_fail));
			return;
		}
		if (uploadAvatarTask == null || uploadAvatarTask.getStatus() != AsyncTask.Status.RUNNING) {
			uploadAvatarTask = new UploadAvatarTask(this, mPhotoBitmap, identityBase.getIdentityId()) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					toastLong("更新成功!");
					// An empty returned link leaves the stored logo unchanged, even though the
					// success toast has already been shown.
					String headImageUrl = this.getResult().getImageLink();
					if (!TextUtils.isEmpty(headImageUrl)) {
						// Also stores the new link in the shared TextUtil.myHeadImaage field.
						TextUtil.myHeadImaage = headImageUrl;
						identityBase.setMyLogo(headImageUrl);
						saveContactInfo();
					}
				}
			};
			try {
				uploadAvatarTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(uploadAvatarTask);
			}
		}
	}
	/**
	 * 把光标移到EditText文本的末尾。
	 */
	public void setCursorLocation(EditText editText){
		   CharSequence text = editText.getText(); //取得EditText当前的文本
		   if(text instanceof Spannable){      //检查参数text是否为可以被编辑的Spannable类对象
		    Log.e("log", "-----text-------"+text);
		    Spannable spanText = (Spannable)text;
		    // Collapses the selection to the end, so for the nickname "abc" the cursor sits at
		    // index 3.
		    Selection.setSelection(spanText, text.length());   //设置EditText的开始点和结束点都设为文本最后
		   }
	}
	private OnBitmapPickedListener mPhotoBitmapPickedListener = new OnBitmapPickedListener() {
		@Override
		public void onPicked(Bitmap bitmap) {
			if (bitmap != null) {
				// The picked image is reduced with a 128 by 128 target and given rounded corners
				// of radius 5 before it is shown and uploaded.
				Bitmap photoBitmap = PictureUtil.getSmallBitmap(bitmap, 128, 128);
				mPhotoBitmap = PictureUtil.toRoundCorner(photoBitmap, 5);
				mPhotoView.setImageBitmap(mPhotoBitmap);
				updatePhoto();
			}
		}
	};

	public static void startPickBitmapActivity(final Context context, int action, final OnBitmapPickedListener onBitmapPicked, boolean needCrop) {
		// Registers a receiver for the picked-bitmap broadcast; after the first delivery it passes
		// the bitmap to the listener and unregisters itself, but only when a listener was given.
		context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (onBitmapPicked != null) {
					onBitmapPicked.onPicked((Bitmap) intent.getParcelableExtra("PickBitmapActivity.INTENT_BITMAP"));
					context.unregisterReceiver(this);
				}
			}
		}, new IntentFilter("com.foxfly.android.intent.action.INTENT_BITMAP_PICKED"));

		Intent intent = new Intent(context, PickBitmapActivity.class);
		// action is the dialog item index, so 0 chooses the camera and 1 the phone's photos, in
		// the order of the list in showPickPhotoDialog.
		intent.putExtra("PickBitmapActivity.INTENT_ACTION", action);
		// needCrop is sent under the key "INTENT_NO_CROP" as it stands.
		intent.putExtra("INTENT_NO_CROP", needCrop);
		context.startActivity(intent);
	}

	private void showPickPhotoDialog(final OnBitmapPickedListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(ResourceUtil.getString(R.string.public_select_image));
		builder.setItems(new String[] { ResourceUtil.getString(R.string.camera_shoot),
				ResourceUtil.getString(R.string.phone_photo) }, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is forwarded as the pick action, with cropping requested.
				startPickBitmapActivity(PersonalInfoActivity.this, which, listener, true);
			}
		});
		// A null listener makes cancel simply close the dialog.
		builder.setNegativeButton(R.string.cancel, null);
		builder.create().show();
	}
}
