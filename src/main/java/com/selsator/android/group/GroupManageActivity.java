/*
 * Activity screen for one group's members: it lists them, renames the group, changes its logo from
 * the camera or the album, adds members through a contact picker, removes members and leaves the
 * group. initData reads circle_id, circle_name, circle_logo and uid from the launching intent,
 * then loads members page by page into groupMembers, which backs both the grid adapter and the
 * count in the title. Each edit is a network call whose callbacks dismiss the LOADING dialog and
 * refresh the views. A logo change first uploads the picture and then calls updateGroupName with
 * only the returned link. Adding members sends an invitation message, appends it to a per-user
 * serialization cache keyed by group id, and publishes it through MessageObserver.
 */
package com.selsator.android.group;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.CustomProgressDialog;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.SelectContactActivity;
import com.selsator.android.group.adapter.GroupMemberAdapter;
import com.selsator.android.group.dao.CircleActionApi;
import com.selsator.android.group.dao.CircleInfoApi;
import com.selsator.android.group.dao.UploadApi;
import com.selsator.android.group.listener.HttpListener;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.model.ErrorObject;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.group.model.UploadResult;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.group.widget.INetStatus;
import com.selsator.android.group.widget.LoadDataLayout;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.task.GetCircleAllUsersTask;
import com.selsator.task.SendMessageTask;
import com.selsator.task.TaskManager;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.storage.file.PreferencesUtils;
import com.sina.mgp.framework.utils.CommonUtil;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * 群管理页面
 * */
public class GroupManageActivity extends AbstractActivity implements View.OnClickListener{
	/**
	 * Dialog id for the rename dialog built in onCreateDialog. It has the same value as PHOTO_PIC,
	 * but dialog ids and activity request codes are separate number spaces.
	 */
	public final static int DIALOG_EDIT = 1;
	/**
	 * Request codes passed to GroupUtils when the camera or the album is opened. onActivityResult
	 * checks them only after ruling out the contact picker's requestCode.
	 */
	private static final int PHOTO_PIC = 1;
	private static final int ALBUM_PIC = 2;
	public static final int LOADING = 2;
	
	
	/**
	 * Bound through the ViewInject annotation to the view with this id. initData uses it for the
	 * loading, success and retry states of the member list.
	 */
	@ViewInject(id = R.id.message_info_dataview)
	LoadDataLayout dataLayout;
	
	
	/**
	 * The annotation names clickBack as the click method, so tapping this image closes the screen.
	 */
	@ViewInject(clickMethod ="clickBack", visible = View.VISIBLE, id = R.id.titleLeft_iv)
	ImageView left_Button;
	
	@ViewInject(id = R.id.public_net_content_gridView)
	GridView groupMemberListView = null;
	
	@ViewInject(id = R.id.title)
	TextView titleTv;
	
	private ImageView groupLogo;
	private TextView groupName;

	private GroupMemberAdapter groupAdapter = null;
	/**
	 * Set in preContentView and used as the Context inside asynchronous callbacks.
	 */
	private GroupManageActivity instance;
	
	/**
	 * Members loaded page by page, plus members added through the picker, minus members removed.
	 * The adapter, the title count and the picker intent all read this one list.
	 */
	private ArrayList<UserInfo> groupMembers;
	
	private int circleId;
	private String circleLogUrl;
	private String circleName;
	private CustomProgressDialog loading_Dialog;
	private SelectPicPopupWindow menuWindow;
	private TaskManager taskManager = new TaskManager();
	private GetCircleAllUsersTask getCircleAllUsersTask;
	/**
	 * requestCode starts the contact picker. requestOK is a custom result code from that picker:
	 * when it comes back, onActivityResult publishes the group info in the returned messageInfo
	 * and closes this screen.
	 */
	public static int requestCode = 9999;
	public static int requestOK = 10000;
	private int uid;
	/**
	 * Index of the next member page to fetch. It goes back to 0 once a short page ends the load.
	 */
	private int page = 0;
	/**
	 * Created lazily by getCache on first use.
	 */
	private SerializationCache<ArrayList<MessageInfo>> cache;
	public TextView delTextView;
	private IdentityInfo myInfo;
	/**
	 * Stores the activity in instance before returning the layout id, so the field is set before
	 * any callback can read it.
	 */
	@Override
	protected int preContentView() {
		instance=this;
		return R.layout.activity_groupmanage_new;
	}
	
	
	void clickBack(View v) {
		finish();
	}
	
	void clickAdd(View v) {
		addMebber();
	}
	
	/**
	 * 添加群成员
	 */
	private void addMebber(){
		// The current member list always goes to the picker. The group id and uid extras are left
		// out when they are 0, which this class treats as "not set". The result comes back in
		// onActivityResult under requestCode.
		Intent intent=new Intent(GroupManageActivity.this, SelectContactActivity.class);
		intent.putExtra("groupMembers", groupMembers);
		if(0 != circleId)
			intent.putExtra("groupid", circleId);
		if(0!=uid){
			intent.putExtra("uid", uid);
		}
		startActivityForResult(intent, requestCode);
	}
	
	
	

	@Override
	public void onClick(View v) {
			switch (v.getId()) {
			case R.id.group_logo:
				// Offers a choice between camera and album; the button clicks are handled by
				// popItemClick.
				menuWindow = new SelectPicPopupWindow(this, popItemClick,"拍照","相册");
				menuWindow.showAtLocation((View) findViewById(R.id.group_manager_layout),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			case R.id.group_name:
				showDialog(DIALOG_EDIT);
				break;
			case R.id.dele_sure:
				delClick(circleId);
				break;
			default:
				break;
			}
	}
	/**
	 * Leaves the group by posting its id, with a cookie built from the stored auth token. The
	 * loading dialog opens first and both callbacks close it. Only a JSON reply whose msg is
	 * "success" counts as success. Any other msg, unparsable JSON or a transport failure shows the
	 * network-failure toast and keeps the screen open.
	 */
	public  void delClick(final int circleId) {
		loading_Dialog.show();
			AjaxParams params=new AjaxParams();
			params.put("id", String.valueOf(circleId));
			FinalHttp http=new FinalHttp();
			http.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			http.post("http://api.teeclub.example/server_api/circle/checkout", params, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					loading_Dialog.dismiss();
					try {
						JSONObject obj=new JSONObject(t);
						String msg=obj.getString("msg");
						if("success".equals(msg)){
							WidgetUtil.ToastMessage(GroupManageActivity.this, "你已退出该群!");
							// The open chat screen is reached through a static field and is told
							// to refresh with an empty message of what 0.
							if (ChatActivity.chatActivity != null)
								ChatActivity.chatActivity.handler.sendEmptyMessage(0);
							// what stays 0 and obj carries the id of the group that was left.
							Message message=new Message();
							message.obj=circleId;
							// the messages tab exists only once it was shown (a group chat opens from the contacts too)
							if (MessageListActivity.messageListActivity != null)
								MessageListActivity.messageListActivity.handler.sendMessage(message);
							finish();
						}else{
							WidgetUtil.ToastMessage(GroupManageActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						WidgetUtil.ToastMessage(GroupManageActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
					}
				}
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					loading_Dialog.dismiss();
					WidgetUtil.ToastMessage(GroupManageActivity.this, ResourceUtil.getString(R.string.connect_net_fail));
				};
			});
		
	}
	/**
	 * The order matters: views are looked up and listeners set before the intent extras are read.
	 * The adapter is attached before the first fetch can call setListData on it.
	 */
	@Override
	protected void initData() {
		groupMembers = new ArrayList<UserInfo>();
		loading_Dialog=new CustomProgressDialog(this, R.style.customLoadDialog); 
		delTextView=(TextView)findViewById(R.id.dele_sure);
		delTextView.setOnClickListener(this);
		//获取传递过来的信息
		circleId = getIntent().getIntExtra("circle_id", 0);
		circleName = getIntent().getStringExtra("circle_name");
		circleLogUrl = getIntent().getStringExtra("circle_logo");
		uid=getIntent().getIntExtra("uid", 0);
		
		groupAdapter = new GroupMemberAdapter(this);
		groupAdapter.setDelMemberInterface(delInterface);
		
		groupLogo = (ImageView)findViewById(R.id.group_logo);
		groupName = (TextView)findViewById(R.id.group_name);
		
		groupLogo.setOnClickListener(this);
		groupName.setOnClickListener(this);
		
		// Falls back to a placeholder name when the intent has no circle_name.
		if (circleName!=null) {
			groupName.setText(circleName);
		}else {
			groupName.setText("未命名");
		}
		
		ImageDisplayer.loadRound(groupLogo, circleLogUrl,
				R.drawable.group_default_head_ic, null);
		
		groupMemberListView.setAdapter(groupAdapter);	
		
		
		//触摸成员列表时取消删除状态
		groupMemberListView.setOnTouchListener(new View.OnTouchListener() {
			
			// Any touch on the grid cancels delete mode. Returning false lets the grid still
			// handle the scroll or tap.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				groupAdapter.canclaDelete();
				return false;
			}
		});
		
		dataLayout.setRetryListener(new INetStatus.RetryListener() {
			public void onRetry() {
				fetchGroupMemberInfo();
			}
		});

		// With no group id there is nothing to fetch, so the layout goes straight to its success
		// state and the grid stays empty.
		if(0 != circleId)
			fetchGroupMemberInfo();
		else
			dataLayout.sucess();
	}
	

	@Override
	protected void reLoad() {
		
	}

	@Override
	protected void release() {
		
	}
	
	
	/**
	 * 从网络获取数据
	 */
	private void fetchGroupMemberInfo() {
		// Each successful page is appended to groupMembers and the adapter gets the whole list
		// again. A full page of 25 starts the next fetch. For example, 60 members load as pages 0
		// and 1 with 25 each, then page 2 with 10; page goes back to 0 and the title shows 60.
		getCircleAllUsersTask = new GetCircleAllUsersTask(this, circleId, page) {
			protected void onExecuteOk() {
				super.onExecuteOk();
				dataLayout.sucess();
				List<UserInfo> data = getMemberUserInfo().getData();
				if(data != null){
					groupMembers.addAll(data);
					// The quit button is shown only after at least one member has loaded.
					if(groupMembers.size()>0){
						delTextView.setVisibility(View.VISIBLE);
					}else{
						delTextView.setVisibility(View.GONE);
					}
					groupAdapter.setListData(groupMembers);
					titleTv.setText(String.format(instance.getResources().getString(R.string.group_manage_title), groupMembers.size()));
					if(data.size()==25){
						page++;
						fetchGroupMemberInfo();
					}else{
						page=0;
					}
				}
			};
			
			// Failure also puts dataLayout into its success state, which hides the loading view; a
			// toast then says the group no longer exists.
			protected void onExecuteFailed() {
				super.onExecuteFailed();
				dataLayout.sucess();
				WidgetUtil.ToastMessage(context, "该群不存在了，你可以自己建个群哦！");
			};
		};
		
		// The finally block registers the task with taskManager even when execute throws.
		try {
			dataLayout.loadding();
			getCircleAllUsersTask.execute();	
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
			taskManager.addTask(getCircleAllUsersTask);
		}
	}


	/**
	 * Removes a member by sending the circle id and a string of the user id, a space and 0. For
	 * example, user 42 gives "42 0". On a "success" reply the user is removed from groupMembers
	 * and the title and grid are refreshed. Any other reply shows a toast saying only the group
	 * owner can remove members.
	 */
	private void delGroupMember(final UserInfo user) {
		CircleActionApi delApi = new CircleActionApi("https://api.teeclub.example/server_api/circle/removemember");
		delApi.remove(new StringBuilder().append(circleId).toString(), new StringBuilder().append(user.getUserId()).append(" ").append(0).toString(), 
				new HttpAsyncListener<String>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onSuccess(String sucess) {
				dismissDialog(LOADING);
				if("success".equals(sucess)){
					groupMembers.remove(user);
					titleTv.setText(String.format(instance.getResources().getString(R.string.group_manage_title), groupMembers.size()));
					groupAdapter.setListData(groupMembers);
					
					Toast.makeText(instance, instance.getString(R.string.del_groupMember_success), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(instance, "抱歉,您不是群主,不能删除该好友", Toast.LENGTH_SHORT).show();
					Log.e("log", "------!sucess---------"+sucess);
				}
			}
			
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				// Uses myDismissDialog here, so this path does not throw if LOADING is not
				// currently managed.
				myDismissDialog(LOADING);
				Toast.makeText(instance, instance.getString(R.string.del_groupMember_failed), Toast.LENGTH_SHORT).show();
				Log.e("log", "----------非群主不能删除好友------");
			}
		});
		
	}
	
	/**
	 * Updates either the name or the logo: a rename passes a null logo and a logo change passes a
	 * null name. On success the name is taken from the server's GroupInfo, the logo is reloaded
	 * only when non-empty, and other observers are notified through MessageObserver.
	 */
	private void updateGroupName(String newName, String logoURL) {
		CircleInfoApi update = new CircleInfoApi("https://api.teeclub.example/server_api/circle/update");
		update.update(circleId, newName, logoURL, new HttpListener<GroupInfo>() {
				@Override
				public void onSuccess(GroupInfo t) {	
					groupName.setText(t.getNatural_name());		
					Toast.makeText(GroupManageActivity.this, getString(R.string.update_success), Toast.LENGTH_SHORT).show();
				 	if(!TextUtils.isEmpty(t.getLogo())){
						ImageDisplayer.load(groupLogo, t.getLogo(),
								R.drawable.group_default_head_ic, null);
					}
					MessageObserver.getInstance().updateGroupNameSuccess(t);
					myDismissDialog(LOADING);
				}
				
				@Override
				public void onStart() { }
				@Override
				public void onFailure(ErrorObject e) {
					Toast.makeText(GroupManageActivity.this, e.getError(), Toast.LENGTH_SHORT).show();
					myDismissDialog(LOADING);
				}
			});
	}
	
	/**
	 * Android's managed dialogs call this once per id and then reuse the dialog. So the rename
	 * dialog's EditText keeps whatever text was typed last time.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_EDIT:
			LayoutInflater factory = LayoutInflater.from(GroupManageActivity.this);
			final View textEntryView = factory.inflate(R.layout.group_editgroupname_new, null);
			dialog = new AlertDialog.Builder(GroupManageActivity.this)
					.setTitle(R.string.update_group_name)
					.setView(textEntryView)
					.setPositiveButton(R.string.confirm,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
											EditText et = (EditText) textEntryView.findViewById(R.id.group_edit);
											String name = et.getText().toString();
											// toString never returns null, so the check that
											// matters is the empty string; an empty name only
											// shows a toast and sends nothing.
											if (name == null || "".equals(name)) {
												Toast.makeText(GroupManageActivity.this, getString(R.string.group_name_no_null),Toast.LENGTH_LONG).show();
											} else {
												showDialog(LOADING);
												updateGroupName(name, null);
											}
										}
									})
					.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
								}
							}).create();
			break;
		// The progress dialog cannot be cancelled, and its key listener consumes BACK and SEARCH,
		// so only a request callback can close it.
		case LOADING:
			dialog = new ProgressDialog(this);
			((ProgressDialog)dialog).setCancelable(false);
			((ProgressDialog)dialog).setMessage(getString(R.string.req_sending));
			((ProgressDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				}
			});
			break;
		}
		
		return dialog;
	}
	
	/**
	 * dismissDialog throws IllegalArgumentException for an id that was never shown through
	 * showDialog. This wrapper swallows that so callbacks can dismiss without checking.
	 */
	public void myDismissDialog(int dis){
		try {
			dismissDialog(dis);
		} catch (Exception e) { }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Picker results are handled first; only other request codes reach the photo branches
		// below.
		if (requestCode == GroupManageActivity.requestCode) {//添加好友到群
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				if (bundle!=null) {
					@SuppressWarnings("unchecked")
					ArrayList<IdentityInfo> selectContacts =(ArrayList<IdentityInfo>) bundle.getSerializable("friends");
					String str = null;
					if (selectContacts!=null) {
						ArrayList<UserInfo> newgroupMembers=new ArrayList<UserInfo>();
						for (IdentityInfo identityInfo : selectContacts) {
							UserInfo u=new UserInfo();
							u.setAboutme(identityInfo.getAboutMe());
							u.setCommonFollowersCount(identityInfo.getFollowingNum());
							u.setDisplayName(identityInfo.getDisplayName());
							u.setFollowersCount(identityInfo.getFollowedNum());
							u.setFriendCount(identityInfo.getFriend());
							u.setIdentityId(identityInfo.getIdentityId());
							
							u.setJoinTime(identityInfo.getCreateTime());
							u.setMylogo(identityInfo.getMyLogo());
							u.setUserId(identityInfo.getUserId());
							if (str==null) {
								str=identityInfo.getDisplayName();
							}else {
								str=str+","+identityInfo.getDisplayName();
							}
							newgroupMembers.add(u);
						}
						// The invitation is sent first, and then the new members are appended
						// locally without reloading from the server.
						sendMessage(str);
						groupMembers.addAll(newgroupMembers);
						groupAdapter.setListData(groupMembers);
						titleTv.setText(String.format(instance.getResources().getString(R.string.group_manage_title),groupMembers.size()));
					}
				}
			}else if(resultCode == requestOK){
				Bundle bundle = data.getExtras();
				if (bundle!=null) {
					MessageInfo messageInfo= (MessageInfo)bundle.getSerializable("messageInfo");
					MessageObserver.getInstance().updateGroupNameSuccess(messageInfo.getGroupInfo());
				}
				finish();
			}
		}else{
			// An album pick is turned into a file path and uploaded only when the result is
			// RESULT_OK and the intent is not null.
			if (requestCode == ALBUM_PIC && data != null) {
				if(resultCode == RESULT_OK){
					// 从相册中选取
					Uri uri = data.getData();
					String path = GroupUtils.uriToPath(this, uri);
					uploadPic(path);
				}
			}
			
			// The result code is not checked here. The upload runs whenever camera.jpg exists in
			// the cache directory, and a capture that left no file does nothing.
			if (requestCode == PHOTO_PIC) {
				File file = new File(CommonUtil.getCacheDir(GroupManageActivity.this), "camera.jpg");
				if (file.exists()) {
					String diskPath = CommonUtil.getCacheDir(GroupManageActivity.this);
					File baseDir = new File(diskPath, "camera");
					if (!baseDir.exists()){
						baseDir.mkdirs();
					}
					
					// The capture is copied into a camera subfolder under a millisecond-timestamp
					// name, so each upload gets its own file.
					File toFile = new File(baseDir, System.currentTimeMillis() + "");
					try {
						FileInputStream in = new FileInputStream(file);
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(toFile);
							IoUtils.copyStream(in, out);
						} finally {
							in.close();
							if (out != null) {
								out.close();
							}
						}
						if (toFile.getAbsolutePath() != null) {
							uploadPic(toFile.getAbsolutePath());
						}
						
						// Deleting the fixed-name capture afterwards means a later result without
						// a new photo finds no file and uploads nothing.
						file.delete();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						Toast.makeText(instance, "图片保存失败", Toast.LENGTH_SHORT).show();
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(instance, "图片保存失败", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
	
	/**
	 * Uploads the image file. onStart opens LOADING and both outcome callbacks close it. A
	 * successful upload goes on to updateGroupName with only the returned link, which sets it as
	 * the group logo.
	 */
	private void uploadPic(String path) {
		UploadApi api = new UploadApi(UploadApi.URL);
		api.uploadImg(path, new HttpListener<UploadResult>() {
			@Override
			public void onSuccess(UploadResult t) {
				dismissDialog(LOADING);
				updateGroupName(null, t.getLink());
			}
			
			@Override
			public void onStart() {
				showDialog(LOADING);
			}
			
			@Override
			public void onFailure(ErrorObject e) {
				dismissDialog(LOADING);
				com.sina.mgp.framework.utils.Log.e("log", "--------非群主删除好友失败-------------"+e.getError());
				Toast.makeText(instance,e.getError(), Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	

	/**
	 * Callbacks from GroupMemberAdapter. A delete asks for confirmation before removing the
	 * member, and the adapter's add action opens the same picker as addMebber.
	 */
	private GroupMemberAdapter.DelMemberInterface delInterface = new GroupMemberAdapter.DelMemberInterface() {
		
		@Override
		public void delMember(final UserInfo user) {
			new AlertDialog.Builder(GroupManageActivity.this)
			.setTitle("高尔夫")
			.setMessage("你确定要将"+user.getDisplayName()+"从圈子移除")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					delGroupMember(user);
					// The loading dialog is shown right after the removal request starts; that
					// request's callbacks close it.
					showDialog(LOADING);
				}
			})
			.setNegativeButton("取消", null)
			.show();
			
		}

		@Override
		public void addGroupMember() {
			addMebber();
		}
	};
	
	
	/**
	 * 手机拍照或从手机相册获取
	 */
	private View.OnClickListener popItemClick = new View.OnClickListener() {
		// The popup is dismissed before either the camera or the album opens, and the result comes
		// back in onActivityResult under PHOTO_PIC or ALBUM_PIC.
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				GroupUtils.startImageCapture(GroupManageActivity.this, PHOTO_PIC);
				break;
			case R.id.btn_pick_photo:
				GroupUtils.gotoSysPic(GroupManageActivity.this, ALBUM_PIC);
				break;
			default:
				break;
			}
			
		}
	};
	
	/**
	 * Wraps the joined names in an invitation text with a fixed prefix and sends it to the group.
	 * Nothing is sent when circleId is 0. On success a local MessageInfo is built as an outgoing
	 * message at the current time, using the task's serial id, then cached and published through
	 * MessageObserver.hit.
	 */
	private void sendMessage(String body){
		final String sendBody="@__header__@"+"邀请"+body+"加入群聊";
		if(0!=circleId){
			//发送消息
			new SendMessageTask(GroupManageActivity.this, circleId, sendBody, null, true) {
				@Override
				protected void onExecuteOk() {
					super.onExecuteOk();
					// Fills the shared static name and avatar in TextUtil when either is missing.
					// The lines after getMyinfo overwrite both in every case.
					if (TextUtil.myHeadImaage==null || TextUtil.myName==null) {
						myInfo=LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
						TextUtil.myHeadImaage=myInfo.getMyLogo();
						TextUtil.myName=myInfo.getDisplayName();
					}
					MessageInfo mInfo=new MessageInfo();
					com.selsator.android.group.model.Message msg=new com.selsator.android.group.model.Message();
					msg.setBody(sendBody);
					msg.setDirection("to");
					msg.setTime(System.currentTimeMillis());
					msg.setMessage_id(getSerialId());
					mInfo.setLatest_message(msg);
					com.selsator.android.group.model.UserInfo uInfo=new com.selsator.android.group.model.UserInfo();
					myInfo=getMyinfo();
					TextUtil.myHeadImaage=myInfo.getMyLogo();
					TextUtil.myName=myInfo.getDisplayName();
					// This is always true here, because sendMessage returns early when circleId is
					// 0; type 1 marks a group message.
					if (circleId!=0) {
						mInfo.setType(1);
						uInfo.setAboutMe(myInfo.getAboutMe());
						uInfo.setSpeakCount(String.valueOf(myInfo.getSpeakCount()));
						uInfo.setIdentityId(myInfo.getIdentityId());
						uInfo.setIdentityTitle(myInfo.getIdentityTitle());
						uInfo.setUserId(myInfo.getUserId());
						uInfo.setDisplayName(TextUtil.myName);
						uInfo.setMyLogo(TextUtil.myHeadImaage);
						GroupInfo groupInfo=new GroupInfo();
						groupInfo.setId(circleId);
						groupInfo.setNatural_name(circleName);
						groupInfo.setLogo(circleLogUrl);
						mInfo.setGroupInfo(groupInfo);
						mInfo.setOwner_id(myInfo.getUserId());
						mInfo.setUser(uInfo);
						getCache();
						asyncUpdateGroupCache(mInfo);
					}
					MessageObserver.hit(mInfo);
				}
			}.execute();
		}
	}
	/**
	 * The cache folder is the user id followed by "group" under the cache directory, so user 7
	 * gets "7group". The SerializationCache is created only once per activity.
	 */
	private void getCache(){
		File dir = new File(DirectoryManager.getInstance().getDir(
				DirType.CACHE), UsersInstance.getInstance().getIdentityInfo().getUserId()+"group");
		if (!dir.exists())
			dir.mkdirs();
		if (cache == null) {
			cache = new SerializationCache<ArrayList<MessageInfo>>(dir);
		}
	}
	/**
	 * Handles only type-1 messages that carry group info. First it increments a per-group int
	 * preference keyed by the group id string: group 15 goes from 0 to 1 under "15". Then it
	 * appends the message to that group's cached list and writes the list back asynchronously.
	 */
	private void asyncUpdateGroupCache(MessageInfo msgInfo) {
		if (msgInfo != null) {
			if (msgInfo.getType() == 1
					&& msgInfo.getGroupInfo() != null) {
				int count = PreferencesUtils.loadPrefInt(
						GroupManageActivity.this,
						String.valueOf(msgInfo.getGroupInfo().getId()), 0);
				count++;
				PreferencesUtils.savePrefInt(GroupManageActivity.this,
						String.valueOf(msgInfo.getGroupInfo().getId()), count);
				getCache();
				String key = String
						.valueOf(msgInfo.getGroupInfo().getId());
				ArrayList<MessageInfo> infos = cache.get(key);
				if (infos == null) {
					infos = new ArrayList<MessageInfo>();
				}
				infos.add(msgInfo);
				cache.asyncPut(key, infos);
			}
		}
	}
	/**
	 * Looks up the current identity on the first call and keeps it in myInfo.
	 */
	private IdentityInfo getMyinfo(){
		if (myInfo==null) {
			myInfo=LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		}
		return myInfo;
	}
}
