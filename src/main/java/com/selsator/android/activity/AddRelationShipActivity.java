/*
 * Entry screen for adding contacts. It shows the current identity's id as a QR code, opens the
 * phone book, scanner and phone-search screens, saves the QR image to external storage, and looks
 * up an account that is typed or scanned. The lookup chains two requests: searchforID posts the
 * account to the accurate-search endpoint, and when an identity id comes back it fetches that
 * identity's detail and opens MemberInfoActivity with a UserInfo built from it. A scan result
 * comes in through onActivityResult, is put into the edit box and runs the same lookup. The outer
 * callback's onStart creates the ProgressDialog, and both callbacks share and dismiss it.
 */
package com.selsator.android.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.GalteVik.core.CaptureActivity;
import com.GalteVik.core.ErweimaUtils;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.type.BasicInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserContactInfo;
import com.selsator.type.UserInfo;
import com.selsator.type.UserInfoResultBean;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

public class AddRelationShipActivity extends com.selsator.home.BaseActivity {

	private EditText mAccountEditText;// 输入账号框

	private ImageView mQRCode;

	/**
	 * Built once in initView and reused by saveQRCode, so the saved file holds the same bitmap
	 * that is on screen.
	 */
	private Bitmap createQRImage;

	@Override
	protected int setContentView() {
		return R.layout.activity_add_relation;
	}

	@Override
	public void initView() {
		setTitle(R.string.add_relation_01);
		mQRCode = (ImageView) findViewById(R.id.my_rq_code);
		mAccountEditText = (EditText) findViewById(R.id.filter_edit);
		IdentityInfo identityInfo = LaijiaoliuApp.getUserIdentityProvider()
				.getCurrentIdentity();
		// The QR payload is the identity id in decimal, e.g. id 1024 encodes "1024"; scanning such
		// a code returns that text, which is then searched as the account.
		int identityId=identityInfo.getIdentityId();
		String identity_id=String.valueOf(identityId);
		createQRImage = ErweimaUtils.createQRImage(identity_id);
		mQRCode.setImageBitmap(createQRImage);

	}

	@Override
	public void setListener() {
		findViewById(R.id.phonebook_btn).setOnClickListener(click);
		findViewById(R.id.barcode_scanner).setOnClickListener(click);
		findViewById(R.id.save_cord_btn).setOnClickListener(click);
		findViewById(R.id.come_phone).setOnClickListener(click);
		mAccountEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Searches on the IME search action or on a hardware Enter key-down. The
						// event null check matters because soft-keyboard actions can arrive
						// without an event. It returns true for every action, so other actions are
						// consumed as well.
						if (actionId == EditorInfo.IME_ACTION_SEARCH
								|| ((event != null)
										&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
										&& (event.getAction() == KeyEvent.ACTION_DOWN))) {
							searchforID();
						}
						return true;
					}
				});
	}

	/**
	 * One listener shared by all four buttons, dispatching on the clicked view's id.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.phonebook_btn:// 手机通讯录
				forward(PhoneBookActivity.class);
				break;
			case R.id.barcode_scanner:// 条形码
				// The scanner is started with request code 1; its text comes back in the "result"
				// extra.
				forward(CaptureActivity.class, 1, null);
				break;
			case R.id.come_phone://电话搜索
				forward(AddRelationFormPhoneSearchActivity.class);
				break;
			case R.id.save_cord_btn:// 保存二维码到本地
				saveQRCode();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any OK result that carries data is treated as a
		// scanned account.
		if (resultCode == RESULT_OK && data != null) {// 扫描到的名片: 身份ID
			mAccountEditText.setText(data.getStringExtra("result"));
			searchforID();
		}
	}

	/**
	 * Sends nothing and shows no dialog when the trimmed account is empty, e.g. input of only
	 * spaces.
	 */
	private void searchforID() {
		// 添加朋友
		String accountString = mAccountEditText.getText().toString().trim();
		if (!TextUtils.isEmpty(accountString)) {
			AjaxParams params = new AjaxParams();
			params.put("account", accountString);

			FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie",
					ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

			fh.post("http://chat.service.example/server_api/user/search/accurate",
					params, new AjaxCallBack<String>() {
						// Created in onStart before the request goes out, and dismissed by the
						// success and failure paths of both this callback and the nested one.
						ProgressDialog dialog;

						@Override
						public void onLoading(long count, long current) {
							super.onLoading(count, current);
						}

						@Override
						public void onSuccess(String t) {
							dialog.dismiss();
							try {
								IdentityInfo identityInfo = ParserUtil
										.getParserMapper().readValue(t,
												IdentityInfo.class);
								// An identity id of 0 means no match; the idIsNull toast is shown
								// unless the server's msg is "success".
								if (identityInfo.getIdentityId() == 0) {
									dialog.dismiss();
									String msg = new JSONObject(t)
											.getString("msg");
									if (!"success".equals(msg)) {
										WidgetUtil
												.ToastMessage(
														AddRelationShipActivity.this,
														AddRelationShipActivity.this
																.getResources()
																.getString(
																		R.string.idIsNull));
										Log.e("log", "------130line-----------"
												+ msg);
									}

								} else {

									AjaxParams params = new AjaxParams();
									// Asking for all fields lets the basic-info, contact and
									// identity-base sections below be filled in.
									params.put("fields", "All");
									params.put(
											"identityId",
											String.valueOf(identityInfo
													.getIdentityId()));

									FinalHttp fh = new FinalHttp();
									fh.addHeader(
											"Cookie",
											ParserUtil
													.getCookieValue(PreferencesUtil
															.getAuthToken()));

									// The second request reuses the auth cookie, so the detail
									// call runs for the same logged-in user.
									fh.get("http://chat.service.example/server_api/identity/detail",
											params,
											new AjaxCallBack<String>() {

												@Override
												public void onLoading(
														long count,
														long current) {
													super.onLoading(count,
															current);
												}

												@Override
												public void onSuccess(String t) {
													dialog.dismiss();
													try {
														UserInfoResultBean resultBean = ParserUtil
																.getParserMapper()
																.readValue(
																		t,
																		UserInfoResultBean.class);
														// A null bean with a non-"success" msg shows that
														// msg as the toast and stops before any screen
														// opens.
														if (resultBean == null) {
															String msg = new JSONObject(
																	t).getString("msg");
															if (!"success"
																	.equals(msg)) {
																WidgetUtil
																		.ToastMessage(
																				AddRelationShipActivity.this,
																				msg);
																return;
															}
														}

														UserInfo uinfo = new UserInfo();

														BasicInfo basicInfo = resultBean
																.getBasicInfo();
														UserContactInfo contact = resultBean
																.getContact();
														IdentityInfo identityBase = resultBean
																.getIdentityBase();

														// Each section is optional; a missing section leaves
														// its UserInfo fields unset, while the profile
														// screen still opens.
														if (identityBase != null) {
															uinfo.setIdentityId(identityBase
																	.getIdentityId());
															uinfo.setAboutme(identityBase
																	.getAboutMe());
															uinfo.setMylogo(identityBase
																	.getMyLogo());
															uinfo.setDisplayName(identityBase
																	.getDisplayName());
															uinfo.setUserId(identityBase
																	.getUserId());
														}

														if (contact != null) {
															uinfo.setEmail(contact
																	.getEmail());
														}

														if (basicInfo != null) {
															uinfo.setNickName(basicInfo
																	.getNickname());
															uinfo.setGender(basicInfo
																	.getSex());
															uinfo.setCityCode(basicInfo
																	.getCityCode());
															uinfo.setMyCard(basicInfo
																	.getMingpianPic());
														}

														Intent it = new Intent(
																AddRelationShipActivity.this,
																MemberInfoActivity.class);
														it.putExtra(
																"user_info",
																uinfo);
														startActivity(it);

													} catch (Exception e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onStart() {
												}

												@Override
												public void onFailure(
														Throwable t,
														int errorNo,
														String strMsg) {
													dialog.dismiss();
													WidgetUtil
															.ToastMessage(
																	AddRelationShipActivity.this,
																	ResourceUtil
																			.getString(R.string.connect_net_fail));
												}
											});
								}
							} catch (Exception e1) {
								// A first response that cannot be parsed, or a missing msg key,
								// ends here with the idIsNull toast.
								e1.printStackTrace();
								WidgetUtil.ToastMessage(AddRelationShipActivity.this,
										ResourceUtil.getString(R.string.idIsNull));
							}
						}

						@Override
						public void onStart() {
							dialog = ProgressDialog
									.show(AddRelationShipActivity.this,
											null,
											getResources().getString(
													R.string.waiting), true);
							// Cancelable lets the user dismiss the dialog with back; the request
							// itself keeps running.
							dialog.setCancelable(true);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							dialog.dismiss();
							WidgetUtil
									.ToastMessage(AddRelationShipActivity.this,
											ResourceUtil
													.getString(R.string.connect_net_fail));
						}
					});
		}
	}

	/**
	 * 保存二维码
	 */
	private void saveQRCode() {
		// Saving needs mounted external storage; otherwise only a toast explains why nothing was
		// written.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			File downloadPath = LaijiaoliuApp.getInstance()
					.getExternalStorageDirectory();

			if (downloadPath != null) {
				// Images go into a "download" folder under the app's external directory;
				// forceMkdir creates any missing parents, and a failure there returns silently.
				File saveVedioPath = new File(downloadPath, "download");

				try {
					FileUtils.forceMkdir(saveVedioPath);
				} catch (IOException e) {
					return;
				}
				// The name comes from the current time in milliseconds, e.g. 1234567890123.jpg, so
				// each save creates a new file.
				File localFilePath = new File(saveVedioPath,
						System.currentTimeMillis() + ".jpg");
				GroupUtils.writeBitmap(createQRImage,
						localFilePath.getAbsolutePath());
				// 保存成功
				if (localFilePath != null && localFilePath.exists()) {
					// Success is judged by the file existing after the write, and the saved
					// absolute path is formatted into the message.
					WidgetUtil.ToastMessage(AddRelationShipActivity.this,
							String.format(ResourceUtil
									.getString(R.string.public_save_image_title),
									localFilePath.getAbsolutePath()));
				} else {
					WidgetUtil.ToastMessage(AddRelationShipActivity.this,
							ResourceUtil
									.getString(R.string.public_save_image_failed));
				}
			}

		} else {
			WidgetUtil.ToastMessage(AddRelationShipActivity.this, ResourceUtil
					.getString(R.string.public_notable_save_sd));
		}
	}

	/**
	 * Empty: nothing on this screen is loaded through this refresh hook.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}
}
