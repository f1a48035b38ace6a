/*
 * Looks up a registered user by country calling code and phone number, and shows at most one
 * result row. The country code is the text in aid, which the country picker fills through
 * onActivityResult, and the number comes from the edit box. Both the search button and the
 * keyboard action clear fatherview and call onSearchClickListener, which posts the pair with the
 * stored auth cookie. On success the JSON is copied into a TypeContact and drawn as a
 * FoxflyListItemContactsMatchHolder row. The row's button opens chat for an existing friend or
 * sends a request otherwise, and tapping the row body opens the member profile.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.widget.FoxflyListItemContactsMatchHolder;
import com.selsator.task.SendFoxcardTask;
import com.selsator.type.IdentityInfo;
import com.selsator.type.TypeContact;
import com.selsator.type.UserInfo;
import com.selsator.type.XmppRequest;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class AddRelationFormPhoneSearchActivity extends com.selsator.home.BaseActivity {
	/**
	 * aid shows the country code text sent with every search, and tapping it opens the country
	 * picker; search_btn starts a search with the current inputs.
	 */
	private TextView aid, search_btn;// 选择

	/**
	 * Holds the single result row; it is emptied before each search so rows never pile up and a
	 * failed search leaves it blank.
	 */
	private LinearLayout fatherview;

	private EditText mAccountEditText;// 输入账号框

	/**
	 * Shown on every failure path: an unregistered number, a response that fails to parse, and a
	 * network failure.
	 */
	private String content1 = "无法搜索到该用户，请检查：\n1、区号和手机号是否填写正确\n2、该手机号是否已经注册了环球高尔夫账号!";

	@Override
	protected int setContentView() {
		return R.layout.activity_add_relation_phone_search;
	}

	@Override
	public void initView() {

		setTitle(R.string.add_relation);
		aid = (TextView) findViewById(R.id.aid);
		search_btn = (TextView) findViewById(R.id.search_btn);
		fatherview = (LinearLayout) findViewById(R.id.fatherview);
		mAccountEditText = (EditText) findViewById(R.id.filter_edit);
	}

	@Override
	public void setListener() {
		aid.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 1 is what onActivityResult matches to pick up the chosen country
				// code.
				forward(CountrySelectActivity.class, 1, null);
			}
		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fatherview.removeAllViews();

				hideKeyboard();
				
				// Unlike the keyboard action below, this path sends the request even when the
				// number box is empty.
				onSearchClickListener(aid.getText()
						.toString(), mAccountEditText.getText().toString());
			}
		});
		mAccountEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						fatherview.removeAllViews();
						if (!TextUtils.isEmpty(mAccountEditText.getText()
								.toString())) {
							onSearchClickListener(aid.getText()
									.toString(), mAccountEditText.getText()
									.toString());
						}
						hideKeyboard();
						// Returning true consumes every editor action id, so the keyboard's
						// default handling never runs here.
						return true;
					}
				});
	}

	/**
	 * citid is the country code text from aid and city is the phone number. When there is no
	 * connection, only a toast is shown and nothing is sent.
	 */
	private void onSearchClickListener(String citid, String city) {

		boolean connectInternet = NetworkStateUtil
				.isConnectInternet(AddRelationFormPhoneSearchActivity.this);
		if (!connectInternet) {
			WidgetUtil.ToastMessage(
					AddRelationFormPhoneSearchActivity.this,
					"当前无网络或网络不稳定，请查看网络是否连接正常。");
		} else {
			String code = citid;
			// Parsing normalises the code text, e.g. "+86" or "86" both become 86 and are sent as
			// "86".
			int countryCode = Integer.parseInt(code);

			AjaxParams ajaxParams = new AjaxParams();
			ajaxParams.put("countryCode", countryCode + "");
			ajaxParams.put("phone", city);

			FinalHttp fh = new FinalHttp();
			// The cookie built from the saved auth token is what lets the server identify the
			// caller.
			fh.addHeader("Cookie",
					ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			Log.e("电话号码搜索请求的参数",
					"content:https://chat.service.example/server_api/user/search/phone?countryCode="
							+ code + "&phone=" + city);
			fh.post("https://chat.service.example/server_api/user/search/phone",
					ajaxParams, new AjaxCallBack<String>() {

						@Override
						public void onSuccess(String sJson) {
							search_btn.setClickable(true);

							try {
								JSONObject jsonObject = new JSONObject(sJson);
								// isFriend, phone and isRegister are read with get*, so a missing
								// key throws and ends in the catch with the content1 toast; the
								// user fields use opt* and fall back to 0 or "".
								int isFriend = jsonObject.getInt("isFriend");
								String phone = jsonObject.getString("phone");
								JSONObject optJSONObject = jsonObject
										.optJSONObject("user");
								int userId = optJSONObject.optInt("userId");
								int identityid = optJSONObject
										.optInt("identityId");
								String aboutme = optJSONObject
										.optString("aboutMe");
								String mylogo = optJSONObject
										.optString("myLogo");
								String displayName = optJSONObject
										.optString("displayName");
								int isRegister=jsonObject.getInt("isRegister");
								Drawable nav_up = getResources().getDrawable(
										R.drawable.arrow_white);
								nav_up.setBounds(0, 0,
										nav_up.getMinimumWidth(),
										nav_up.getMinimumHeight());
								TypeContact item = new TypeContact();
								item.setRegisterIdentityId(identityid);
								item.setRegisterUserId(userId);
								item.setRegisterName(displayName);
								// aboutMe is kept in the RegisterAvantar slot; OnChatClickListener
								// reads it back from there as the about_me extra.
								item.setRegisterAvantar(aboutme);
								item.setMyLogo(mylogo);
								// Only isRegister == 1 produces a row; any other value just shows
								// content1.
								if(1==isRegister){
									FoxflyListItemContactsMatchHolder holder = new FoxflyListItemContactsMatchHolder(
											AddRelationFormPhoneSearchActivity.this);
									// A friend row shows the display name with a chat button,
									// while a non-friend row shows the phone number with an add
									// button that sends a request.
									if (1 == isFriend) {
										holder.firstLineText.setText(displayName);
										holder.button.setText(R.string.phonebook_chat);
										holder.button.setTextColor(getResources()
												.getColor(R.color.phonebook_chat));
										holder.button
												.setOnClickListener(new OnChatClickListener(
														item));
									} else {
										holder.firstLineText.setText(phone);
										holder.button.setText(R.string.phonebook_add);
										holder.button.setTextColor(getResources()
												.getColor(R.color.phonebook_add));
										holder.button
												.setOnClickListener(new OnAddButtonClickListener(
														item, holder.button));
									}

		
									ImageDisplayer.load(holder.userIcon, item.getMyLogo());
									// Tapping the row outside the button opens the profile of the
									// same contact.
									holder.view.setOnClickListener(new OnItmetClickListener(
											item));
									fatherview.addView(holder.view);
								}else{
									WidgetUtil.ToastMessage(
											AddRelationFormPhoneSearchActivity.this,
											content1);
								}
								
							} catch (Exception e) {
								WidgetUtil.ToastMessage(
										AddRelationFormPhoneSearchActivity.this,
										content1);
								WidgetUtil.ToastMessage(
										AddRelationFormPhoneSearchActivity.this,
										content1);
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							WidgetUtil.ToastMessage(
									AddRelationFormPhoneSearchActivity.this,
									content1);
							search_btn.setClickable(true);
						}
					});
		}

	}

	/**
	 * Copies the contact's identity id, logo, name and user id into a UserInfo and hands it to
	 * MemberInfoActivity as the "user_info" extra.
	 */
	private class OnItmetClickListener implements View.OnClickListener {
		private TypeContact contactInfo;

		public OnItmetClickListener(TypeContact contactInfo) {
			this.contactInfo = contactInfo;

		}

		@Override
		public void onClick(View v) {
			UserInfo uinfo = new UserInfo();
			uinfo.setIdentityId(contactInfo.getRegisterIdentityId());
			uinfo.setMylogo(contactInfo.getMyLogo());
			uinfo.setDisplayName(contactInfo.getRegisterName());
			uinfo.setUserId(contactInfo.getRegisterUserId());

			Intent it = new Intent(AddRelationFormPhoneSearchActivity.this,
					MemberInfoActivity.class);
			it.putExtra("user_info", uinfo);
			startActivity(it);
		}

	}

	/**
	 * Passes the contact's user id, logo, name, identity id and about-me to ChatActivity as
	 * separate extras rather than as one object.
	 */
	private class OnChatClickListener implements View.OnClickListener {
		private TypeContact contactInfo;

		public OnChatClickListener(TypeContact contactInfo) {
			this.contactInfo = contactInfo;
		}

		@Override
		public void onClick(View v) {
			IdentityInfo identityInfo = new IdentityInfo();
			identityInfo.setUserId(contactInfo.getRegisterUserId());
			identityInfo.setDisplayName(contactInfo.getRegisterName());
			identityInfo.setMyLogo(contactInfo.getMyLogo());
			identityInfo.setIdentityId(contactInfo.getRegisterIdentityId());
			identityInfo.setAboutMe(contactInfo.getRegisterAvantar());
			Intent intent = new Intent(AddRelationFormPhoneSearchActivity.this,
					ChatActivity.class);
			intent.putExtra("friend_user_id", identityInfo.getUserId());
			intent.putExtra("friend_logo", identityInfo.getMyLogo());
			intent.putExtra("friend_name", identityInfo.getDisplayName());
			intent.putExtra("identity_id", identityInfo.getIdentityId());
			intent.putExtra("about_me", identityInfo.getAboutMe());

			startActivity(intent);
		}

	}

	/**
	 * Keeps a reference to the row's button so the task's success callback can restyle that same
	 * button.
	 */
	private class OnAddButtonClickListener implements View.OnClickListener {
		private TypeContact contactInfo;
		private TextView button;

		public OnAddButtonClickListener(TypeContact contactInfo, TextView button) {
			this.contactInfo = contactInfo;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			SendFoxcardTask sendFoxcardTask = new SendFoxcardTask(
					AddRelationFormPhoneSearchActivity.this,
					contactInfo.getRegisterUserId(), null,
					contactInfo.getRegisterIdentityId()) {

				// Runs once the request task reports success: the button is marked as added and
				// disabled, an XmppRequest holding the target user id is saved to the local
				// database, and then this screen closes.
				protected void onExecuteOk() {
					super.onExecuteOk();
					button.setText(AddRelationFormPhoneSearchActivity.this.getResources().getString(
							R.string.phonebook_added));
					button.setTextColor(AddRelationFormPhoneSearchActivity.this.getResources().getColor(
							R.color.phonebook_added));
					button.setEnabled(false);
					XmppRequest xmppRequest = new XmppRequest();
					xmppRequest.setUserId(String.valueOf(contactInfo
							.getRegisterUserId()));
					LaijiaoliuApp.finalDb.save(xmppRequest);
					AddRelationFormPhoneSearchActivity.this.finish();
				}

			};
			try {
				// Any exception thrown while starting the task is swallowed, so the button stays
				// in its add state.
				sendFoxcardTask.execute();
			} catch (Exception e) {
			}

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker returns result code 2 on success; its "code" extra replaces the text in aid
		// and is used by the next search.
		if (requestCode == 1 && resultCode == 2) {
			String codes = data.getStringExtra("code");
			aid.setText(codes);
		}
	}

	/**
	 * Empty: this screen loads its data only through the search request.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

}
