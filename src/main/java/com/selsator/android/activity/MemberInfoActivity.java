/*
 * Shows another user's profile from a UserInfo passed in the intent: avatar, nickname, signature,
 * city, a masked phone number and up to three pictures from their recent posts. Friend status
 * comes from locally stored IdentityInfo rows and decides whether the send button opens a chat or
 * sends a card request, both from the bottom button and from the popup behind the right title
 * button. Avatar, contact details, saving to the phone and card sending each run as async tasks;
 * each is only restarted when its previous instance is not running, and every started task is
 * registered with taskManager so onDestroy can cancel them all.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.bean.ZSpeakList;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.SpeakListService;
import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.Utils;
import com.selsator.home.BaseActivity;
import com.selsator.task.FetchUserDetialInfoTask;
import com.selsator.task.FetchUserHeadImageTask;
import com.selsator.task.SendFoxcardTask;
import com.selsator.task.TaskImport2Contact;
import com.selsator.task.TaskManager;
import com.selsator.task.TaskSaveContact;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserContactInfo;
import com.selsator.type.UserDetailInfo;
import com.selsator.type.UserInfo;
import com.selsator.type.XmppRequest;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.PictureUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.torranex.ui.PhotoViewActivity;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MemberInfoActivity extends BaseActivity {

	/** 好友信息 */
	private UserInfo userInfo;
	/**
	 * Holds the shown user plus the contact details fetched later; the save-to-phone import reads
	 * contacts from here.
	 */
	private UserDetailInfo userDetailInfo;
	/** 获取用户头像 */
	private FetchUserHeadImageTask fetchUserHeadImageTask;
	/** 获取用户名片照 */
	private FetchUserHeadImageTask fetchUserCardImageTask;
	/** 发送 */
	private SendFoxcardTask sendFoxcardTask;
	/** 获取好友资料 */
	private FetchUserDetialInfoTask fetchUserDetialInfoTask;
	/** 保存到联系人 */
	private TaskSaveContact taskSaveContact;
	/** 保存到手机联系人 */
	private TaskImport2Contact taskImport2Contact;

	private TaskManager taskManager = new TaskManager();
	private ImageView[] friendImages;
	private ImageView user_logo;
	private Button bottom_send_message, send_message_right_pop;
	/**
	 * 是否是好友
	 */
	private boolean mIsFriend;

	private PopupWindow pWindow;

	@Override
	protected int setContentView() {
		return R.layout.activity_memberinfo;
	}

	@Override
	public void initView() {
		userInfo = (UserInfo) getIntent().getSerializableExtra("user_info");
		setTitle(userInfo == null ? "" : userInfo.getDisplayName());
		user_logo = (ImageView) findViewById(R.id.user_logo);
		bottom_send_message = (Button) findViewById(R.id.bottom_send_message);
		// 是否隐藏底部加为好友
		if (userInfo.getUserId() != 0 && PreferencesUtil.getMyId() != 0
				&& PreferencesUtil.getMyId() == userInfo.getUserId()) {
			bottom_send_message.setVisibility(View.INVISIBLE);
		}

		friendImages = new ImageView[3];
		friendImages[0] = (ImageView) findViewById(R.id.friend_image1);
		friendImages[1] = (ImageView) findViewById(R.id.friend_image2);
		friendImages[2] = (ImageView) findViewById(R.id.friend_image3);
		findViewById(R.id.friend_father_layout).setOnClickListener(
				friend_father_layout);

		userDetailInfo = new UserDetailInfo();
		userDetailInfo.setUserInfo(userInfo);
		LaijiaoliuApp.finalBitmap.display(user_logo, userInfo.getMylogo());
		// 昵称
		aQuery.id(R.id.nick_value).text(userInfo.getDisplayName());
		// 签名
		aQuery.id(R.id.sign_value).text(userInfo.getAboutme());
		// 城市
		aQuery.id(R.id.city_value).text(
				GolfTextUtil.getLocation(userInfo.getCityCode()));
		// Only the first matching row is checked: no rows, or a first row whose friend flag is not
		// 1, counts as not a friend.
		List<IdentityInfo> identityInfos = LaijiaoliuApp.finalDb
				.findAllByWhere(IdentityInfo.class, "userId = "
						+ userInfo.getUserId());
		if (Utils.isEmpty(identityInfos)) {
			// 否，加为好友
			bottom_send_message.setText(getResources().getString(
					R.string.add_friend));
			mIsFriend = false;
		} else if (identityInfos.get(0).getFriend() == 1) {
			// 是，发消息
			bottom_send_message.setText(getResources().getString(
					R.string.send_msg));
			mIsFriend = true;
		} else {
			// 否，加为好友
			bottom_send_message.setText(getResources().getString(
					R.string.add_friend));
			mIsFriend = false;
		}
		// Unlike the check above, this also holds when both ids are zero.
		if(PreferencesUtil.getMyId()==userInfo.getUserId()){
			hideRightIv();
		}
		 // mIsFriend must be set before these calls and before the popup is built, since both the
		 // bottom button text and the popup text depend on it.
		 getUserBitmap();
		// 获取联系方式
		getUserDetailInfo();
		// 获取用户朋友圈图片
		getFriendList();
	}

	private View.OnClickListener friend_father_layout = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			UserInfo userInfo = userDetailInfo.getUserInfo();
			Intent intent = new Intent(MemberInfoActivity.this,
					FriendsGroupStatusActivity.class);
			intent.putExtra("userInfo", userInfo);
			startActivity(intent);
		}
	};

	/**
	 * 保存到手机联系人
	 */
	private View.OnClickListener onSaveToPhoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 保存到手机联系人
			if (taskSaveContact == null
					|| taskSaveContact.getStatus() != AsyncTask.Status.RUNNING) {
				// An AsyncTask instance runs only once, so a new one is built on each click that
				// passes the running check.
				taskSaveContact = new TaskSaveContact(MemberInfoActivity.this, userInfo) {

					protected void onExecuteOk() {
						super.onExecuteOk();
						// An already imported contact only gets a toast; otherwise the user
						// confirms and a second task imports the detail info, including any
						// contact data fetched by getUserDetailInfo.
						if (isImported()) {
							WidgetUtil.ToastMessage(MemberInfoActivity.this,
									R.string.imported);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									MemberInfoActivity.this);
							builder.setTitle(R.string.save_to_phone);
							builder.setMessage(R.string.import_prompt);
							builder.setNegativeButton(R.string.cancel, null);
							builder.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											if (taskImport2Contact == null
													|| taskImport2Contact
															.getStatus() != AsyncTask.Status.RUNNING) {
												taskImport2Contact = new TaskImport2Contact(
														MemberInfoActivity.this,
														userDetailInfo) {
													protected void onExecuteOk() {
														super.onExecuteOk();
														WidgetUtil
																.ToastMessage(
																		MemberInfoActivity.this,
																		R.string.import_ok);
													}
												};
												try {
													taskImport2Contact
															.execute();
												} catch (Exception e) {
													e.printStackTrace();
												} finally {
													taskManager
															.addTask(taskImport2Contact);
												}
											}
										}
									});
							builder.create().show();

						}
					}
				};
				try {
					taskSaveContact.execute();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Registering in finally keeps the task tracked for cancelAll even when
					// execute throws.
					taskManager.addTask(taskSaveContact);
				}
			}
		}
	};

	/**
	 * 发送消息，或者发送狐派名片
	 */
	private View.OnClickListener onSendMsgClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mIsFriend) {
				// 是，发消息进入对话Activity
				logE("---------mIsFriend=true-------");
				Intent intent = new Intent(MemberInfoActivity.this,
						ChatActivity.class);
				intent.putExtra("friend_user_id", userInfo.getUserId());
				intent.putExtra("friend_logo", userInfo.getMylogo());
				intent.putExtra("friend_name", userInfo.getDisplayName());
				intent.putExtra("identity_id", userInfo.getIdentityId());
				intent.putExtra("about_me", userInfo.getAboutme());
				startActivity(intent);
			} else {
				// 否，发送狐派名片
				if (sendFoxcardTask == null
						|| sendFoxcardTask.getStatus() != AsyncTask.Status.RUNNING) {
					logE("---------mIsFriend=false----UserId---"
							+ userInfo.getUserId() + "----IdentityId-----"
							+ userInfo.getIdentityId());
					// The card request targets both the user id and identity id; on success a
					// request record with that user id is stored locally and this screen closes.
					sendFoxcardTask = new SendFoxcardTask(MemberInfoActivity.this,
							userInfo.getUserId(), null,
							userInfo.getIdentityId()) {

						protected void onExecuteOk() {
							super.onExecuteOk();
							XmppRequest xmppRequest = new XmppRequest();
							xmppRequest.setUserId(String.valueOf(userInfo
									.getUserId()));
							LaijiaoliuApp.finalDb.save(xmppRequest);
							MemberInfoActivity.this.finish();

						}
					};
					try {
						sendFoxcardTask.execute();
					} catch (Exception e) {
					} finally {
						taskManager.addTask(sendFoxcardTask);
					}
				}
			}
		}
	};

	@Override
	public void setListener() {
		bottom_send_message.setOnClickListener(onSendMsgClickListener);
		user_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> list = new ArrayList<String>();
				// The viewer is opened on a one-item list holding the avatar address, at index 0.
				list.add(userInfo.getMylogo());

				Bundle bundle = new Bundle();
				bundle.putInt(PhotoViewActivity.INDEX, 0);
				bundle.putStringArrayList(PhotoViewActivity.URL_LIST, list);
				forward(PhotoViewActivity.class, bundle);

			}
		});

		clickRight_tv(R.string.hande_contact, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each click toggles the popup: when none is showing, a fresh layout and popup are
				// built, so the button texts reflect the current mIsFriend; otherwise it is
				// dismissed and dropped.
				if (pWindow == null || !pWindow.isShowing()) {
					View contentView = LayoutInflater.from(
							MemberInfoActivity.this).inflate(
							R.layout.memberinfo_popu_layout, null);
					initPopuWindowView(contentView);
					pWindow = new PopupWindow(contentView,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					pWindow.setTouchable(true);
					pWindow.setFocusable(true);
					pWindow.setBackgroundDrawable(new BitmapDrawable());
					pWindow.setOutsideTouchable(false);
					// The popup drops down below the right title view, offset 10 pixels down.
					pWindow.showAsDropDown(findViewById(R.id.titleRight_tv), 0,
							10);
				} else {
					pWindow.dismiss();
					pWindow = null;
				}
			}
		});

	}

	/**
	 * 获取用户名片图片
	 */
	@SuppressWarnings("unused")
	private void getCardBitmap() {
		if (fetchUserCardImageTask == null
				|| fetchUserCardImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserCardImageTask = new FetchUserHeadImageTask(this,
					userInfo.getMyCard()) {

				protected void onExecuteOk() {
					super.onExecuteOk();
					getBitmap();
				}
			};
			try {
				fetchUserCardImageTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fetchUserCardImageTask);
			}
		}
	}

	/**
	 * Both popup buttons reuse the activity's listeners, so the popup send button behaves exactly
	 * like the bottom one.
	 */
	private void initPopuWindowView(View contentView) {
		Button save_medio_contact = (Button) contentView
				.findViewById(R.id.save_medio_contact);
		save_medio_contact.setOnClickListener(onSaveToPhoneClickListener);
		send_message_right_pop = (Button) contentView
				.findViewById(R.id.send_message_right_pop);
		if (mIsFriend) {
			send_message_right_pop.setText(getResources().getString(
					R.string.send_msg));
		} else {
			send_message_right_pop.setText(getResources().getString(
					R.string.add_friend));
		}
		send_message_right_pop.setOnClickListener(onSendMsgClickListener);
	}

	/**
	 * 获取用户头像
	 */
	private void getUserBitmap() {
		if (fetchUserHeadImageTask == null
				|| fetchUserHeadImageTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserHeadImageTask = new FetchUserHeadImageTask(this,
					userInfo.getMylogo()) {

				protected void onExecuteOk() {
					super.onExecuteOk();
					// On success the fetched avatar replaces the one shown from the cache, drawn
					// with rounded corners of radius 5.
					if (getBitmap() != null) {
						user_logo
								.setImageBitmap(PictureUtil.toRoundCorner(
										getBitmap(), 5));
					}
				}
			};
			try {
				fetchUserHeadImageTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fetchUserHeadImageTask);
			}
		}
	}

	/**
	 * 获取用户联系方式等信息
	 */
	private void getUserDetailInfo() {
		if (fetchUserDetialInfoTask == null
				|| fetchUserDetialInfoTask.getStatus() != AsyncTask.Status.RUNNING) {
			fetchUserDetialInfoTask = new FetchUserDetialInfoTask(this,
					userInfo.getIdentityId()) {
				protected void onExecuteOk() {
					super.onExecuteOk();
					UserContactInfo userContactInfo = getUser()
							.getUserContactInfo();
					// With no contact info, or a number shorter than 4 characters, the phone field
					// keeps whatever it had.
					if (userContactInfo != null) {
						Log.e("userContactInfo:****", "userContactInfo:"
								+ userContactInfo.toString());
						userDetailInfo.setUserContactInfo(userContactInfo);
						String mobile = userDetailInfo.getUserContactInfo()
								.getMobile();
						// For an 11-character number such as 12345678901, modpos is (11 - 4) / 2 =
						// 3, so characters 3 to 6 ("4567") become ****, giving 123****8901.
						int modpos = mobile == null ? 0 : (mobile.length() - 4) / 2;
						String resultStr = "";
						// At length 4 modpos is 0 and the result is just ****; at length 5 modpos
						// is (5 - 4) / 2 = 0, giving **** plus the last character.
						if (mobile != null && mobile.length() >= 4) {
							CharSequence subSequence = mobile.subSequence(
									0, modpos);
							resultStr = subSequence + "****"
									+ mobile.substring(modpos + 4);
							aQuery.id(R.id.phone_value).text(resultStr);
						}

					}

				}
			};
			try {
				fetchUserDetialInfoTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(fetchUserDetialInfoTask);
			}
		}
	}

	private void getFriendList() {
		SpeakListService speakListService = new SpeakListService();
		speakListService.getSingleFriendSpeakList(userInfo.getUserId(),
				new AsyncHttpClient.OnResponseHandler() {

					@Override
					public void onSuccess(String urlString, int statusCode,
							String contents) {

						refreshedAction(contents);

					}

					// A failed request is ignored, so the picture slots keep their current images.
					@Override
					public void onFailure(String urlString, int statusCode) {

					}

				});
	}

	/**
	 * Expects a JSON object whose data field is an array of posts; a null result, or a null object
	 * or list after parsing, leaves the slots unchanged.
	 */
	private void refreshedAction(String result) {
		if (result == null) {
			return;
		}
		JSONObject json1 = JSON.parseObject(result);
		if (json1 != null) {
			String speaksStr = json1.getString("data");
			List<ZSpeakList> speakLists = JSON.parseArray(speaksStr,
					ZSpeakList.class);
			if (speakLists != null) {
				int count = speakLists.size();
				// The count is capped at 3 to match the three friendImages slots, which are filled
				// in post order.
				if (count > 3) {
					count = 3;
				}
				for (int i = 0; i < count; i++) {
					ZSpeakList zSpeakList = speakLists.get(i);
					String[] picUrls = zSpeakList.getPicUrl();
					// Only the first picture of each post is shown; a post with no pictures leaves
					// its slot unchanged.
					if (picUrls.length > 0) {
						String string = picUrls[0];
						if (string != null) {
							ImageDisplayer.load(friendImages[i], string,
									R.drawable.group_default_head_ic, null);

						}
					}
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels every task registered through taskManager so none runs its completion code after
		// the activity is gone.
		taskManager.cancelAll();
	}

	@Override
	public void getJSONByVolley(boolean isMore) {

	}

}
