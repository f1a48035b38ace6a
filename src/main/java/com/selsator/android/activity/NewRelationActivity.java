/*
 * Lists the pending friend requests stored in the local finalDb table, with accept and ignore
 * buttons on each row. initView loads the rows with friendRequest = 1, keeps one row per userId,
 * and registers a receiver for intent_friend_request that repeats that query; onDestroy
 * unregisters it. A button click runs AcceptFriendTask. On an authenticated result, that user's
 * request rows are cleared in the database, the entry leaves the list, and the same broadcast is
 * sent, which makes this screen's receiver reload. Accepting also marks the user as a friend and
 * sends a greeting that is added to the conversation list. The activity finishes once the list is
 * empty.
 */
package com.selsator.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.widget.FoxflyAdapter;
import com.selsator.android.widget.FriendRequestViewHolder;
import com.selsator.home.BaseActivity;
import com.selsator.task.AcceptFriendTask;
import com.selsator.task.SendMessageTask;
import com.selsator.type.IdentityInfo;
import com.selsator.type.MessageInfo;
import com.selsator.type.UserInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewRelationActivity extends BaseActivity{
	private ListView mListView;
	/**
	 * Deduplicated pending requests, one per userId; read by the adapter and the item click
	 * handler, and replaced wholesale by the receiver.
	 */
	private List<IdentityInfo> users;
	private RequestAdaper adaper = new RequestAdaper();
	@Override
	protected int setContentView() {
		return R.layout.activity_friend_request;
	}

	@Override
	public void initView() {
		setTitle(R.string.new_relation);
		mListView = (ListView) findViewById(R.id.friend_request);
		HashMap<Integer , IdentityInfo> map = new HashMap<Integer, IdentityInfo>();
		List<IdentityInfo> identityInfos = new ArrayList<IdentityInfo>();
		try {
			users = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
			// keep only the first request per user
			for (IdentityInfo identityInfo : users) {
				// For example, rows for userIds 7, 9, 7 produce a list of 7 and 9 that keeps the
				// first row for 7; clearPendingRequests later clears the hidden duplicate rows.
				if(map.get(identityInfo.getUserId()) == null){
					map.put(identityInfo.getUserId(), identityInfo);
					identityInfos.add(identityInfo);
				}
			}
			users = identityInfos;
			map.clear();
			mListView.setAdapter(adaper);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Copies the request's profile fields into a UserInfo, which
					// MemberInfoActivity receives as the user_info extra.
					final IdentityInfo identityInfo = users.get(position);
					UserInfo userInfo = new UserInfo();
					userInfo.setIdentityId(identityInfo.getIdentityId());
					userInfo.setMylogo(identityInfo.getMyLogo());
					userInfo.setAboutme(identityInfo.getAboutMe());
					userInfo.setDisplayName(identityInfo.getDisplayName());
					userInfo.setUserId(identityInfo.getUserId());
					Intent intent = new Intent(NewRelationActivity.this,MemberInfoActivity.class);
					intent.putExtra("user_info", userInfo);
					startActivity(intent);
				}
				
			});
		} catch (Exception e) {
			// A load failure can leave users null; getCount treats null as an empty list.
			e.printStackTrace();
		}
		// Sits outside the try, so registration happens even when loading fails, which matches the
		// unconditional unregister in onDestroy.
		registerReceiver(friendRequestReceiver, new IntentFilter("intent_friend_request"));
		
	}
	

	@Override
	public void setListener() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(friendRequestReceiver);
	}

	/**
	 * Re-queries the database instead of editing the list in place, so what it shows follows the
	 * stored friendRequest flags.
	 */
	private BroadcastReceiver friendRequestReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				List<IdentityInfo> requests = LaijiaoliuApp.finalDb
						.findAllByWhere(IdentityInfo.class, "friendRequest = 1");
				HashMap<Integer , IdentityInfo> map = new HashMap<Integer, IdentityInfo>();
				List<IdentityInfo> identityInfos = new ArrayList<IdentityInfo>();
				// keep only the first request per user
				for (IdentityInfo identityInfo : requests) {
					if(map.get(identityInfo.getUserId()) == null){
						map.put(identityInfo.getUserId(), identityInfo);
						identityInfos.add(identityInfo);
					}
				}
				// Swaps in the new list and then notifies the adapter, which reads users on every
				// call.
				users = identityInfos;
				map.clear();
				adaper.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Both branches run only when onExecuteOk sees an authenticated result; otherwise the row
	 * stays in place and a network error toast shows.
	 */
	private void doAcceptFriendTask(Context context, final IdentityInfo userInfo,
			final boolean accept) {
		new AcceptFriendTask(context, userInfo, accept){
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (isAuthenticated()) {
					// Reports RESULT_OK to any caller that started this activity for a result.
					NewRelationActivity.this.setResult(RESULT_OK);
					if (accept) {
						userInfo.setFriend(1);
						userInfo.setFriendRequest(0);
						LaijiaoliuApp.finalDb.update(userInfo);
						// Clears the duplicate rows for this user that deduplication hid, so they
						// do not return on the next query.
						clearPendingRequests(userInfo);
						new SendMessageTask(NewRelationActivity.this,
								userInfo.getUserId(), NewRelationActivity.this.getResources().getString(R.string.nice_to), null, false){
									protected void onExecuteOk() {
										super.onExecuteOk();
										// The greeting is recorded in the conversation only after
										// the send succeeds, and it uses that task's serial id.
										MessageInfo messageInfo = MessageInfo.getSendMessage(NewRelationActivity.this.getResources().getString(R.string.nice_to), getSerialId());
										LaijiaoliuApp.getNormalConversationProvider()
											.addConversation(userInfo, messageInfo);
										NewRelationActivity.this.sendBroadcast(new Intent("intent_noti_new_privae_message"));
									}
						}.execute();						
					} else {
						userInfo.setFriendRequest(0);
						LaijiaoliuApp.finalDb.update(userInfo);
						clearPendingRequests(userInfo);
					}
					// Runs in both branches, and finishes the activity when this was the last
					// entry.
					removeFriendRequest(userInfo);
					// The receiver then re-queries; every row for this user now has friendRequest
					// 0, so the reloaded list agrees with the removal.
					NewRelationActivity.this.sendBroadcast(new Intent("intent_friend_request"));
				} else { 
					WidgetUtil.ToastMessage(NewRelationActivity.this, R.string.network_error);
				}
			}
			
		}.execute();		
	}
	private void clearPendingRequests(IdentityInfo userInfo) {
		// Builds the where clause by concatenating the numeric userId, and selects every row for
		// that user that is still marked as a request.
		List<IdentityInfo> rows = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class,
				"userId = " + userInfo.getUserId() + " and friendRequest = 1");
		for (IdentityInfo row : rows) {
			row.setFriendRequest(0);
			LaijiaoliuApp.finalDb.update(row);
		}
	}
	private void removeFriendRequest(IdentityInfo userInfo) {
		adaper.removeUser(userInfo);
		if(users.size() == 0) finish(); 		
	}


	private class RequestAdaper extends FoxflyAdapter<IdentityInfo> {

		@Override
		public IdentityInfo getItem(int position) {
			// Reads users directly with no null check, unlike getCount.
			return users.get(position);
		}

		@Override
		public int getCount() {
			return users == null ? 0 : users.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * List.remove(Object) drops the first element equal to the argument, then the view
		 * refreshes.
		 */
		private void removeUser(IdentityInfo identityInfo) {
			users.remove(identityInfo);
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FriendRequestViewHolder holder;
			if (convertView == null) {
				holder = new FriendRequestViewHolder(NewRelationActivity.this);
				convertView = holder.view;
			} else
				holder = (FriendRequestViewHolder) convertView.getTag();
			IdentityInfo userInfo = getItem(position);
			holder.nameText.setText(userInfo.getDisplayName());
			holder.descText.setText(userInfo.getAboutMe());
			// Listeners are rebound on every call, so a recycled row acts on the item it shows
			// now, not the one it showed before.
			holder.acceptButton.setOnClickListener(new OnFriendResponseClickListener(
					NewRelationActivity.this, userInfo, true));
			holder.ignoreButton.setOnClickListener(new OnFriendResponseClickListener(
					NewRelationActivity.this, userInfo, false));
			return convertView;
		}
	}

	/**
	 * Holds the item and the accept or ignore choice captured when the row was bound.
	 */
	private class OnFriendResponseClickListener implements
			View.OnClickListener {
		private Context context;
		private IdentityInfo userInfo;
		private boolean accept;

		public OnFriendResponseClickListener(Context context,
				IdentityInfo userInfo, boolean accept) {
			this.context = context;
			this.userInfo = userInfo;
			this.accept = accept;
		}

		@Override
		public void onClick(View v) {
			doAcceptFriendTask(context, userInfo, accept);
		}
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}

}
