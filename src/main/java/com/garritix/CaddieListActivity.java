/*
 * Shows the details of one staff member passed in the intent and lets the viewer add them as a
 * friend or open a chat. initView sends a user who is not logged in to the login screen and closes
 * this one. Otherwise it requests that member's identity records by userId. parseJson stores the
 * records and runs init only when at least one came back. init fills the views and reads the local
 * friend table to choose between an add-friend button and a chat button. It also builds a photo
 * grid whose taps open a full-screen viewer. addFriend starts a SendFoxcardTask with the first
 * identity record, saves a local request record on success and closes the screen.
 */
package com.garritix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.Utils;
import com.selsator.home.BaseActivity;
import com.selsator.task.SendFoxcardTask;
import com.selsator.task.TaskManager;
import com.selsator.type.IdentityInfo;
import com.selsator.type.XmppRequest;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.torranex.ui.PhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

/*
 * 球童列表的详细信息
 */
public class CaddieListActivity extends BaseActivity {
	/**
	 * Filled by parseJson; init and addFriend read element 0, and parseJson checks it is non-empty
	 * before init runs.
	 */
	private List<IdentityInfo> identityInfoList = new ArrayList<IdentityInfo>();// 根据userId得到Identity
	public CaddieObj ballCaddieBean;
	public ImageView ball_Icon;
	private String Type;
	private String qiuchangName;
	/**
	 * Every SendFoxcardTask that addFriend starts is registered here.
	 */
	private TaskManager taskManager = new TaskManager();
	private SendFoxcardTask sendFoxcardTask;
	private String[] imageUrl;
	private GridView gv_pic;
	/**
	 * Photo URLs split from selfPics, shared by the grid and the photo viewer; init appends to it
	 * without clearing it first.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();

	@Override
	protected int setContentView() {
		return R.layout.caddielistactivity;
	}

	@Override
	public void initView() {
		ballCaddieBean = (CaddieObj) getIntent().getSerializableExtra(
				"CaddieObj");// 得到 CaddieObj的bean
		Type = getIntent().getStringExtra("TYPE");// 得到Type
		qiuchangName = getIntent().getStringExtra("QIUCHANG");
		// A stored id of 0 means no user is logged in, so no request is made.
		if (PreferencesUtil.getMyId() == 0) {
			forward(LoginActivity.class);
			finish();
		} else {
			// The member's userId goes into the query string to fetch their identity records.
			String url = "http://server.example/server_api/identity/other?userId=" + ballCaddieBean.userId;
			// No parameters are sent and isRefresh is false; the response text reaches parseJson.
			getJsonFromNetwork(url, null, true, false);
		}
	}

	private void init() {
		gv_pic = (GridView) findViewById(R.id.gv_pic);
		// Split on a literal comma; each piece becomes one grid cell and one viewer page.
		imageUrl = ballCaddieBean.selfPics.split("\\,");
		for (int i = 0; i < imageUrl.length; i++) {
			arrayList.add(imageUrl[i]);
		}
		// Uses the same text per TYPE as the list rows, but with a detail-screen title.
		if (Type.equals("qiutong")) {
			setTitle("球童资料");
			aQuery.id(R.id.ball_name).text(
					new StringBuilder(String.valueOf(ballCaddieBean.realName)).append("(")
							.append("工号:").append(ballCaddieBean.staffNum)
							.append(")").append(" | ").append("从业")
							.append(ballCaddieBean.staffAge).append("年")
							.toString());
			aQuery.id(R.id.ball_address).text("所属球场:" + qiuchangName);
			aQuery.id(R.id.ball_language).text("掌握语言:" + ballCaddieBean.language);
		} else if (Type.equals("jiaolian")) {
			setTitle("教练资料");
			aQuery.id(R.id.ball_name).text(
					new StringBuilder(String.valueOf(ballCaddieBean.realName)).append(" | ")
							.append("教龄").append(ballCaddieBean.staffAge)
							.append("年").toString());
			aQuery.id(R.id.ball_address).text("所属球场:" + qiuchangName);
			if (ballCaddieBean.instructorType == 1) {
				aQuery.id(R.id.ball_language).text(
						"职业教练:" + ballCaddieBean.courseFee + "元 / 每课时");
			} else if (ballCaddieBean.instructorType == 2) {
				aQuery.id(R.id.ball_language).text(
						"业余教练:" + ballCaddieBean.courseFee + "元 / 每课时");
			}
		} else if (Type.equals("xiaoshou")) {
			setTitle("销售资料");
			aQuery.id(R.id.ball_name).text(
					new StringBuilder(String.valueOf(ballCaddieBean.realName)).append(" | ")
							.append("从业").append(ballCaddieBean.staffAge)
							.append("年").toString());
			aQuery.id(R.id.ball_address).text("所属球场:" + qiuchangName);
			aQuery.id(R.id.ball_language).text(
					"自我介绍:" + ballCaddieBean.selfInfo);
		}
		// 设置介绍
		aQuery.id(R.id.introduction).text(ballCaddieBean.selfInfo);
		// 设置职业经验
		aQuery.id(R.id.experience).text(ballCaddieBean.experience);

		// 根据userId从数据库中查找朋友
		List<IdentityInfo> identityInfosOld = LaijiaoliuApp.finalDb
				.findAllByWhere(IdentityInfo.class, "userId = "
						+ ballCaddieBean.userId);
		// No local row for this userId gives the add-friend button, and the phone number stays
		// hidden.
		if (Utils.isEmpty(identityInfosOld)) {
			aQuery.id(R.id.phone).text("添加TA为好友后可查看TA的电话号码");
			logE("-------Utils.isEmpty(identityInfosOld)-------");
			aQuery.id(R.id.add_friend).text("加好友").clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (PreferencesUtil.getMyId() == 0) {
								forward(LoginActivity.class);
							} else {
								addFriend();
							}
						}
					});
		} else if (identityInfosOld.get(0).getFriend() == 1) {
			// A stored row whose friend flag is 1 reveals the mobile number and turns the button
			// into one that opens chat.
			logE("-------identityInfosOld.get(0).getFriend() == 1-------");
			aQuery.id(R.id.phone).text(ballCaddieBean.mobile);
			aQuery.id(R.id.add_friend).text("约球").clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (PreferencesUtil.getMyId() == 0) {
								forward(LoginActivity.class);
							} else {
								// The chat screen gets the member's userId, first photo, name,
								// identity id 0 and self-introduction.
								Intent intent = new Intent(
										CaddieListActivity.this,
										ChatActivity.class);
								intent.putExtra("friend_user_id",
										ballCaddieBean.userId);
								intent.putExtra("friend_logo", imageUrl[0]);// 好友头像
								intent.putExtra("friend_name",
										ballCaddieBean.realName);
								intent.putExtra("identity_id", 0);
								intent.putExtra("about_me", ballCaddieBean.selfInfo);
								startActivity(intent);
							}
						}
					});
		} else {
			// A row whose friend flag is not 1 is handled the same as having no row.
			logE("-------identityInfosOld.get(0).getFriend() != 1-------");
			aQuery.id(R.id.phone).text("添加TA为好友后可查看TA的电话号码");
			aQuery.id(R.id.add_friend).text("加好友").clicked(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (PreferencesUtil.getMyId() == 0) {
								forward(LoginActivity.class);
							} else {
								addFriend();
							}
						}
					});
		}
		// Viewing your own profile hides the friend/chat button.
		if (PreferencesUtil.getMyId() == ballCaddieBean.userId) {
			aQuery.id((R.id.add_friend)).getView().setVisibility(View.GONE);
		}

		// The avatar comes from the first identity record's logo, not from selfPics.
		ball_Icon = (ImageView) findViewById(R.id.ball_icon);
		ImageLoader.getInstance().displayImage(
				identityInfoList.get(0).getMyLogo(), ball_Icon);

		// Each grid cell opens the viewer at that cell's position.
		gv_pic.setAdapter(new CommonAdapter<String>(this, arrayList,
				R.layout.item_gridview_ballpark_staff_iv) {

			@Override
			public void convert(final ViewHolder holder, String item) {
				String url = item;
				holder.setImageByUrl(R.id.head_portrait_iv, url, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bigPic(holder.getPosition());
					}
				});
			}

		});

		aQuery.id(R.id.right_arrows).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The arrow opens the viewer at the first photo.
				bigPic(0);
			}
		});
	}

	private void bigPic(int position) {
		// The viewer gets the starting index and the whole URL list.
		Bundle bundle = new Bundle();
		bundle.putInt(PhotoViewActivity.INDEX, position);
		bundle.putStringArrayList(PhotoViewActivity.URL_LIST, arrayList);
		forward(PhotoViewActivity.class, bundle);
	}

	// 添加好友
	public void addFriend() {
		// A new task starts only when none exists yet or the previous one is not RUNNING, so
		// repeated taps do not send twice.
		if (sendFoxcardTask == null
				|| sendFoxcardTask.getStatus() != AsyncTask.Status.RUNNING) {

			logE("---------mIsFriend=false----UserId---"
					+ identityInfoList.get(0).getUserId() + "----IdentityId-----"
					+ identityInfoList.get(0).getIdentityId());
			// Uses the first identity record's userId and identityId; the second argument is null.
			sendFoxcardTask = new SendFoxcardTask(this, identityInfoList.get(0)
					.getUserId(), null, identityInfoList.get(0).getIdentityId()) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// On success the request is saved locally as an XmppRequest keyed by the user
					// id, and then the screen closes.
					XmppRequest xmppRequest = new XmppRequest();
					xmppRequest.setUserId(String.valueOf(identityInfoList.get(0).getUserId()));
					LaijiaoliuApp.finalDb.save(xmppRequest);
					finish();
					
				}
			};
			// An exception from execute is caught and ignored, and the finally block still
			// registers the task.
			try {
				sendFoxcardTask.execute();
			} catch (Exception e) {
			} finally {
				taskManager.addTask(sendFoxcardTask);
			}
		}
	}

	@Override
	public void setListener() {

	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// The response is a bare JSON array of identity records; if it is empty, init never runs
		// and the views stay unfilled.
		identityInfoList = JSON.parseArray(json, IdentityInfo.class);
		if (identityInfoList != null && identityInfoList.size() > 0) {
			init();
			logE("--------identityInfo--------" + identityInfoList.get(0).toString());
		}
	}

}
