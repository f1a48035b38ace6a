/*
 * Keeps a chat (XMPP) connection open for the logged-in user and turns incoming chat, group-chat
 * and presence packets into system notifications, unread counters, cache entries and broadcasts.
 * onStart first runs a disconnect task, then starts a worker thread that connects with growing
 * waits, logs in, registers three packet listeners and announces availability. A second thread
 * polls the friends feed once a minute. The retry interval is shared by the worker thread and the
 * connection listener, and each successful connect or login resets it. A stream "conflict" error
 * clears the session and opens the login screen through mHandler.
 */
package com.selsator.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.SpeakListService;
import com.selsator.android.friends.ui.FriendsGroupStatusActivity;
import com.selsator.android.group.UsersInstance;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.group.model.UserInfo;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.CaChUtil;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.MobileUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.ScreenManager;
import com.selsator.android.util.TextUtil;
import com.selsator.android.util.Utils;
import com.selsator.error.FoxflyException;
import com.selsator.task.LaijiaoliuTask;
import com.selsator.task.SendPacketsTask;
import com.selsator.task.StopServiceTask;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.selsator.ui.utils.XMPPUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.storage.file.PreferencesUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.StreamError;

public class NotificationService extends Service {
	/**
	 * Set by the worker thread from LaijiaoliuApp.getXmppConnection(); read later by the
	 * disconnect path and by the connection listener.
	 */
	private XMPPConnection connection;

	/**
	 * Acts as the guard in disconnectFromNotificationServer: the connection is only torn down
	 * while a worker thread is recorded here.
	 */
	private Thread workingThread;
	private JabberConnectionListener connectionListener;
	/**
	 * Seconds to wait before the next retry; 0 means the next wait will be 1 second.
	 */
	private int retryInternal;
	private static final int MAX_RETRY_INTERNAL = 600;
	private static final String TAG = NotificationService.class
			.getSimpleName();
	/**
	 * The three packet listeners are built lazily, at most once per service instance, and are
	 * reused whenever the worker runs again.
	 */
	private PacketListener handleMsgListener;
	private PacketListener handleGroupMsgListener;
	private PacketListener handleFriendListener;
	public Context context;

	/**
	 * Static id of the last chat packet handled, so a packet that repeats that id right away is
	 * dropped.
	 */
	private static String msgId = null;

	private Thread friendThread;
	// 为(区分)微聊中向“与我相关的好友问侯”等提示信息刷新朋友圈;
	private SpeakListService speakListService;
	/**
	 * Cleared by onDestroy; the friends loop checks it only once per pass, so it can sleep up to a
	 * minute before exiting.
	 */
	boolean openLoopFriendSpeak = true;

	/**
	 * Message 0 is posted by the listener on a "conflict" error; removeMessages(0) drops any other
	 * queued 0s, so several posts open the login screen only once.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				this.removeMessages(0);
				startLoginActivity();
				break;

			}

			super.handleMessage(msg);
		};
	};

	/**
	 * Full local logout: stops notifications, cancels those shown, clears the timer and app state,
	 * and leaves a single activity on the stack. NEW_TASK is set because the activity is started
	 * from a Service context. The extras tell LoginActivity that the session ended through a
	 * conflict. A missing activity is ignored.
	 */
	private void startLoginActivity() {

		try {
			// 下线时，停止通知服务；
			LaijiaoliuApp.getNotificationManager().stopNotificationService();
			ApplicationUtil.getNotificationService().cancelAll();
			XMPPUtil.clearTimer();
			new StopServiceTask(this).execute();
			ApplicationUtil.clear();
			ScreenManager.getActivityManager().popAllActivityExceptOne();
			Intent intent = new Intent(NotificationService.this,
					LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("conflict", true);
            intent.putExtra("isLogout", true);
			startActivity(intent);

		} catch (ActivityNotFoundException e) {
		}

	}

	@Override
	public synchronized void onStart(Intent intent, int startId) {
		context = this;
		Log.e(TAG, "onStart");
		resetRetryInternal();
		if (PreferencesUtil.getMyId() == 0) {
			return;
		}
		if (LaijiaoliuApp.getConfigurationManager()
				.getNotificationServerConfig() == null) {
			return;
		}
		// Runs the disconnect first, and only builds the new worker in onExecuteOk, so an older
		// worker and its connection are dropped before a new one starts.
		new DisconnectXmppTask(this) {
			@Override
			protected void onExecuteOk() {
				super.onExecuteOk();

				workingThread = new Thread() {

					// On a failed connect it waits and calls itself again with the field
					// connection, so the waits run 1, 2, 4 … 512, then 600 seconds. An
					// InterruptedException from the wait leaves through the throws clause, which
					// ends the retries.
					private void connect(final XMPPConnection connection)
							throws InterruptedException {

						if (connection != null && !connection.isConnected()) {
							try {

								connection.connect();
								resetRetryInternal();

							} catch (Exception e) {
								waitForRetry();
								connect(NotificationService.this.connection);

							}
						}

						// The login password is the stored password when TextUtil accepts it, and
						// otherwise the auth token. A NullPointerException only resets the backoff
						// and stops retrying; any other failure waits and reconnects.
						if (connection != null && connection.isConnected()
								&& !connection.isAuthenticated()) {
							try {
								String token = PreferencesUtil.getPassword();
								xmppLogin(
										connection,
										TextUtil.isValidPassword(token) ? token
												: PreferencesUtil.getAuthToken());

							} catch (NullPointerException e) {
								resetRetryInternal();
							} catch (Exception e) {
								e.printStackTrace();
								waitForRetry();
								connect(NotificationService.this.connection);
							}
						}
					}

					@Override
					public void run() {
						Log.e("service", "running......");
						// Each run fetches the current connection from the app, so a rerun started
						// by the listener uses whatever connection is stored there.
						connection = LaijiaoliuApp.getXmppConnection();
							try {
									connect(connection);
									handlerPackets(connection);
									// Added at most once, and only while connected. The thread
									// passes itself as the Runnable, so the listener calls run()
									// directly on the thread that raised the callback.
									if (connectionListener == null
											&& connection.isConnected()) {
										connectionListener = new JabberConnectionListener(
												this);
										connection
												.addConnectionListener(connectionListener);
									}

									if (handleMsgListener == null) {
										handleMsgListener = new PacketListener() {
											public void processPacket(
													Packet packet) {
												// Every incoming packet resets the ping timer before
												// it is handled.
												XMPPUtil.resetTimer(connection);
												org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
												handleMessage(message);

											}
										};
									}
									if (handleGroupMsgListener == null) {
										handleGroupMsgListener = new PacketListener() {
											public void processPacket(
													Packet packet) {
												XMPPUtil.resetTimer(connection);
												org.jivesoftware.smack.packet.Message message = (org.jivesoftware.smack.packet.Message) packet;
												handleMessage(message);

											}
										};
									}
									if (handleFriendListener == null) {
										handleFriendListener = new PacketListener() {
											public void processPacket(
													Packet packet) {
												XMPPUtil.resetTimer(connection);
												// The cast holds because this listener is registered
												// only with a Presence type filter.
												Presence message = (Presence) packet;
												handleFriend(message);

											}
										};

									}
									// Chat and group-chat messages both go to handleMessage, which
									// tells them apart by type; presence packets go to
									// handleFriend.
									connection.addPacketListener(
											handleMsgListener,
											new MessageTypeFilter(org.jivesoftware.smack.packet.Message.Type.chat));
									connection
											.addPacketListener(
													handleGroupMsgListener,
													new MessageTypeFilter(
															org.jivesoftware.smack.packet.Message.Type.groupchat));
									connection
											.addPacketListener(
													handleFriendListener,
													new PacketTypeFilter(
															Presence.class));
									// 监听器就绪后上线, 服务器随后送来离线时的消息和好友请求
									connection.sendPacket(new Presence(Presence.Type.available));

							} catch (Exception e) {

								// Any failure during setup, including an interrupt during the
								// backoff wait, ends this worker here without retrying.
								e.printStackTrace();
							}

					}

				};

				workingThread.start();
			}
		}.execute();





		// 微聊中向“与我相关的好友问侯”等提示信息
		if (friendThread == null || !friendThread.isAlive()) {
		// Started only when no friends thread is alive, so repeated onStart calls do not create a
		// second polling loop.
		friendThread = new Thread() {

			@Override
			public void run() {
				while (openLoopFriendSpeak) {
					// Exceptions are swallowed so that one failed refresh, or an interrupt during
					// the sleep, does not end the loop.
					try {
						refreshSpeakList();
						Thread.sleep(1*60*1000);//一分钟
					} catch (Exception e) {
					}

				}
			}
		};
		friendThread.start();
		}

		super.onStart(intent, startId);
	}

	/**
	 * Compares the feed response with the copy cached under "friends" plus the user id. The first
	 * non-empty result is only cached. Later, a different non-empty result is cached, sends code 4
	 * to the screens and posts notification 9. Example: cache "A", result "B" notifies and stores
	 * "B"; a later "B" does nothing. Null, empty and failed responses change nothing.
	 */
	private void refreshSpeakList() {
		if (speakListService == null) {
			speakListService = new SpeakListService();
		}
		speakListService.refreshSpeakList(2,
				new AsyncHttpClient.OnResponseHandler() {

					@Override
					public void onSuccess(String statusLine, int statusCode,
							String result) {
						String dataCach = CaChUtil
								.getCachData("friends"+ PreferencesUtil.getMyId());
						if (dataCach != null) {
							if (result != null && !"".equals(result)) {
								if(!result.equals(dataCach)){//服务器与手机缓存中的数据不一样，记录下新的数据，并提示用户新数据的到来(报警)
									sendMainHandlerMessage(4);
									CaChUtil.cachData("friends"+ PreferencesUtil.getMyId(), result);
									Notification noti = new FridendSpeakNotificationBuilder(
											NotificationService.this)
											.setMessageInfo("朋友圈有更新").create();
									ApplicationUtil.getNotificationService()
											.notify(9,
													noti);
								}
							}
						} else if (result != null && !"".equals(result)) {// 第一次取到的数据记入缓存, 之后有变化才提示
							CaChUtil.cachData("friends"+ PreferencesUtil.getMyId(), result);
						}
					}

					@Override
					public void onFailure(String statusLine, int statusCode) {
					}
				});
	}

	/**
	 * The static handlers exist only while those screens do, hence the null checks.
	 * FriendsGroupStatusActivity always gets 2, whatever code is passed in.
	 */
	private void sendMainHandlerMessage(int code) {
		if (MainActivity.handler != null) {
			Log.e("log","-----MainActivity.handler != null------");
			MainActivity.handler.sendEmptyMessage(code);
		}
		if (FriendsGroupStatusActivity.handler != null ) {
			Log.e("log", "-----FriendsGroupStatusActivity.handler != null------");
			FriendsGroupStatusActivity.handler.sendEmptyMessage(2);
		}
	}

	/**
	 * Stops the friends loop and tears down the chat connection in a background task.
	 */
	public void onDestroy() {
		openLoopFriendSpeak = false;
		new DisconnectXmppTask(this).execute();
		super.onDestroy();
	}

	public boolean onUnbind(Intent intent) {
		new DisconnectXmppTask(this).execute();
		return super.onUnbind(intent);
	}

	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sleeps for the next backoff step in seconds; an interrupt is passed up to the caller.
	 */
	private void waitForRetry() throws InterruptedException {
		int wait = getNextRetryInternal();
		Thread.sleep(wait * 1000);
	}

	public void resetRetryInternal() {
		this.retryInternal = 0;
	}

	/**
	 * Doubles from 1 and caps at 600: 1, 2, 4 … 256, 512, then 1024 becomes 600 and stays there
	 * until resetRetryInternal.
	 */
	private int getNextRetryInternal() {
		if (this.retryInternal == 0) {
			this.retryInternal = 1;
		} else {
			this.retryInternal *= 2;
			if (this.retryInternal > 600) {
				this.retryInternal = 600;
			}
		}
		return this.retryInternal;
	}

	/**
	 * Runs disconnectFromNotificationServer in LaijiaoliuTask's onExecute.
	 */
	private class DisconnectXmppTask extends LaijiaoliuTask<Context> {

		public DisconnectXmppTask(Context context) {
			super(context);
		}

		protected void onExecute() throws FoxflyException {
			disconnectFromNotificationServer();
		}
	}

	/**
	 * Interrupts the worker first so that any backoff sleep ends. The listener is removed before
	 * disconnect(), so the close does not trigger its reconnect path. The component manager's
	 * connection is then cleared. If the connection is already down, only the listener field is
	 * reset.
	 */
	private synchronized void disconnectFromNotificationServer() {
		if (this.workingThread != null) {
			this.workingThread.interrupt();
			this.workingThread = null;
			if ((this.connection != null) && (this.connection.isConnected())) {
				this.connection.removeConnectionListener(connectionListener);
				this.connection.disconnect();
				LaijiaoliuApp.getComponentManager().setXmppConnection(null);
			}
			this.connectionListener = null;

		}
	}

	/**
	 * The resource is "android#<device id, or Smack>#<version name>" and the user name is the
	 * numeric user id. Example: id 42, device "abc", version "1.2" log in as "42" with resource
	 * "android#abc#1.2". Success resets the backoff and sends a ping.
	 */
	private void xmppLogin(XMPPConnection conn, String token)
			throws XMPPException {

		StringBuilder builder = new StringBuilder("android#");
		builder.append(MobileUtil.getDeviceId() != null ? MobileUtil
				.getDeviceId() : "Smack");
		builder.append("#").append(ApplicationUtil.getVersionName());
		conn.login(String.valueOf(PreferencesUtil.getMyId()), token,
				builder.toString());
		resetRetryInternal();
		XMPPUtil.sendPing(conn, 0l);
	}

	/**
	 * Ignores messages with no body and repeats of the last packet id (a null id always passes).
	 * msgId is updated even when the sender is then found to be the user. The sender's id is
	 * parsed from the "from" address.
	 */
	private void handleMessage(final org.jivesoftware.smack.packet.Message message) {
		if (message.getBody() != null
				&& (message.getPacketID() == null || !message.getPacketID()
						.equals(msgId))) {
			msgId = message.getPacketID();

			final int userId = TextUtil.asInt(message.getFrom());
			if (userId == PreferencesUtil.getMyId()) {
				return;
			}

			final FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie",
					ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
			AjaxParams params = new AjaxParams();
			params.put("id", "" + userId);
			// Fetches the sender's profile with the session cookie; the rest runs in the callback.
			fh.get("https://api.example/server_api/identity/show", params,
					new AjaxCallBack<String>() {
						@Override
						public void onSuccess(String t) {

							super.onSuccess(t);
							// Code 8 is sent only while another app's activity is on top.
							if (isApplicationBroughtToBackground(context)
									&& MainActivity.handler != null) {
								MainActivity.handler.sendEmptyMessage(8);
							}

							List<UserInfo> users = JSON.parseArray(t,
									UserInfo.class);
							// Anything other than exactly one profile in the reply drops the
							// message silently.
							if (users != null && users.size() == 1) {
								final MessageInfo msgInfo = new MessageInfo();
								UserInfo user = users.get(0);
								msgInfo.setOwner_id(
										PreferencesUtil.getMyId());
								msgInfo.setWith_id(userId);
								com.selsator.android.group.model.Message msg = new com.selsator.android.group.model.Message();
								msg.setTime(System.currentTimeMillis());
								// Offline messages take the server's offline timestamp; all others
								// take the current time.
								if (message.isOffline()) {
									String messageOfflineTime = message
											.getMessageOfflineTime();
									long dateFromStringParseT = DateUtil
											.getDateFromStringParseT(messageOfflineTime);
									msg.setTime(dateFromStringParseT);
								}
								msg.setBody(message.getBody());
								msg.setDirection("from");
								if (message.getPacketID() != null) {
									msg.setMessage_id(message.getPacketID());
								} else {
									msg.setMessage_id("");
								}
								msgInfo.setLatest_message(msg);
								msgInfo.setUser(user);
								// One-to-one chat adds 1 to that user's unread count before
								// observers are told; both kinds share notification id 3, so a
								// newer message replaces the older one.
								if (org.jivesoftware.smack.packet.Message.Type.groupchat != message.getType()) {
									updateMessageCount(msgInfo);
									MessageObserver.hit(msgInfo);
									Notification noti = new MessageInfoNotificationBuilder(
											NotificationService.this)
											.setMessageInfo(msgInfo).create();
									ApplicationUtil.getNotificationService()
											.notify(
													3,
													noti);
								} else {
									int groupId = TextUtil.getGroupId(message
											.getFrom());
									AjaxParams params = new AjaxParams();
									params.put("id", "" + groupId);

									// Group messages need the circle info before they are marked
									// type 1, cached and notified; if that request fails, only a
									// toast is shown.
									fh.get("https://api.example/server_api/circle/info",
											params,
											new AjaxCallBack<String>() {
												@Override
												public void onSuccess(String t) {
													super.onSuccess(t);

													GroupInfo info = JSON
															.parseObject(
																	t,
																	GroupInfo.class);
													msgInfo.setType(1);
													msgInfo.setGroupInfo(info);
													asyncUpdateGroupCache(msgInfo);
													MessageObserver
															.hit(msgInfo);
													Notification noti = new MessageInfoNotificationBuilder(
															NotificationService.this)
															.setMessageInfo(
																	msgInfo)
															.create();
													ApplicationUtil
															.getNotificationService()
															.notify(
																	3,
																	noti);

												}

												public void onFailure(
														Throwable t,
														int errorNo,
														String strMsg) {
													super.onFailure(t, errorNo,
															strMsg);

													Toast.makeText(
															getApplicationContext(),
															ResourceUtil
																	.getString(R.string.connect_net_fail),
															Toast.LENGTH_SHORT)
															.show();
												};
											});
								}
							}
						}
					});
		}

	}

	/**
	 * Looks only at the top activity of the most recent task. It returns true when that activity
	 * belongs to another package, and false for an empty task list.
	 */
	public boolean isApplicationBroughtToBackground(final Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Presence type names drive the branches; the local record is the first row for the sender's
	 * id. A known user is updated in place. An unknown one is fetched from the server and saved as
	 * a new row. Types other than the three below do nothing beyond the database lookup.
	 */
	private void handleFriend(final Presence presence) {
		String type = presence.getType().name();

		final int userId = TextUtil.asInt(presence.getFrom());

		List<IdentityInfo> identityInfos = LaijiaoliuApp.finalDb
				.findAllByWhere(IdentityInfo.class, "userId = " + userId);


		IdentityInfo identityInfo = null;
		if (!Utils.isEmpty(identityInfos)) {
			identityInfo = identityInfos.get(0);
		}

		AjaxParams params = new AjaxParams();
		params.put("id", String.valueOf(userId));

		FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));

		// Friend request: notification 7, the status text stored, friendRequest set to 1 and a
		// broadcast for open screens.
		if (type.equals("subscribe")) {
			if (identityInfo != null) {

				Notification noti = new FriendRequestNotificationBuilder(this)
						.setUserId(identityInfo, presence.getStatus()).create();
				ApplicationUtil.getNotificationService().notify(
						7, noti);
				identityInfo.setStatus(presence.getStatus());
				identityInfo.setFriendRequest(1);
				LaijiaoliuApp.finalDb.update(identityInfo);
				sendBroadcast(new Intent(
						"intent_friend_request"));
			}else{
				fh.post("http://api.example/server_api/identity/show", params,
						new AjaxCallBack<String>() {
							@Override
							public void onStart() {

				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					WidgetUtil.ToastMessage(NotificationService.this,
							ResourceUtil
									.getString(R.string.connect_net_fail));
				}

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);

				}

				@Override
				public void onSuccess(String t) {

					ObjectMapper objectMapper = ParserUtil.getParserMapper();
					try {

						// Only the first profile in the array is used; an empty array throws and
						// is caught below, so no notification appears.
						IdentityInfo identityInfo = objectMapper.readValue(t,
								IdentityInfo[].class)[0];
						Notification noti = new FriendRequestNotificationBuilder(
								NotificationService.this).setUserId(
								identityInfo, presence.getStatus()).create();
						ApplicationUtil.getNotificationService().notify(
								7, noti);
						identityInfo.setStatus(presence.getStatus());
						identityInfo.setFriendRequest(1);
						LaijiaoliuApp.finalDb.save(identityInfo);
						sendBroadcast(new Intent(
								"intent_friend_request"));

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
				}
		} else if (type.equals("subscribed")) {
			if (identityInfo != null) {
				identityInfo.setFriend(1);
				identityInfo.setFriendRequest(0);
				LaijiaoliuApp.finalDb.update(identityInfo);
				Notification noti = new FriendAcceptNotificationBuilder(this)
						.setUserIdentity(userId, identityInfo).create();
				ApplicationUtil.getNotificationService().notify(
						8, noti);
				Intent intent = new Intent(
						"intent_friend_accepted");
				intent.putExtra("identity_info",
						identityInfo);
				sendBroadcast(intent);
				LaijiaoliuApp.updatenFriend();
			} else {
				fh.post("http://api.example/server_api/identity/show", params,
						new AjaxCallBack<String>() {
							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								WidgetUtil.ToastMessage(
										NotificationService.this,
										ResourceUtil
												.getString(R.string.connect_net_fail));
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);

							}

							@Override
							public void onSuccess(String t) {

								ObjectMapper objectMapper = ParserUtil
										.getParserMapper();
								try {
									IdentityInfo identityInfo = objectMapper
											.readValue(t,
													IdentityInfo[].class)[0];
									identityInfo.setFriend(1);
									identityInfo.setFriendRequest(0);
									LaijiaoliuApp.finalDb.save(identityInfo);
									Notification noti = new FriendAcceptNotificationBuilder(
											NotificationService.this)
											.setUserIdentity(userId,
													identityInfo).create();
									ApplicationUtil
											.getNotificationService()
											.notify(
													8,
													noti);
									Intent intent = new Intent(
											"intent_friend_accepted");
									intent.putExtra(
											"identity_info",
											identityInfo);
									sendBroadcast(intent);
									LaijiaoliuApp.updatenFriend();
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
			}
		} else if (type.equals("unsubscribed")) {
			if (identityInfo != null) {
				identityInfo.setFriend(0);
				identityInfo.setFriendRequest(0);
				LaijiaoliuApp.finalDb.update(identityInfo);
				Intent intent = new Intent(
						"intent_remove_friend");
				intent.putExtra("identity_info",
						identityInfo);
				sendBroadcast(intent);

			}
		}
	}

	/**
	 * Hands any packets returned by connection.getPackets() to SendPacketsTask; an empty list
	 * starts no task.
	 */
	private void handlerPackets(final XMPPConnection connection) {
		List<Packet> packets = connection.getPackets();
		int nPackets = packets.size();
		if (nPackets != 0) {
			new SendPacketsTask(this, packets, connection).execute();
		}
	}

	/**
	 * Wraps the worker thread so that each reconnect path waits one backoff step and then runs the
	 * whole connect-and-register sequence again.
	 */
	private class JabberConnectionListener implements ConnectionListener {
		private Runnable runnable;

		public JabberConnectionListener(Runnable runnable) {
			this.runnable = runnable;
		}

		public void connectionClosed() {
			try {
				waitForRetry();

				runnable.run();
			} catch (InterruptedException localInterruptedException) {
			}
		}

		/**
		 * A "conflict" stream error clears the session and password and posts message 0, so the
		 * login screen is opened through mHandler; no reconnect follows.
		 */
		public void connectionClosedOnError(Exception exception) {

			boolean kickedOff = false;
			if (exception instanceof XMPPException) {
				XMPPException ex = (XMPPException) exception;
				StreamError error = ex.getStreamError();
				if (error != null) {
					String reason = error.getCode();
					if ("conflict".equals(reason)) {
						XMPPUtil.clearTimer();
						kickedOff = true;
						Context ctx = LaijiaoliuApp.getInstance();
						new StopServiceTask(ctx).execute();
						ApplicationUtil.clear();
						PreferencesUtil.clearPassword();
						mHandler.obtainMessage(0).sendToTarget();
					}

				}
			}

			if (kickedOff) {
				return;
			}
			try {
				// The listener is removed and its field cleared, so the rerun of run() registers a
				// new one.
				if (connectionListener != null) {
					connection.removeConnectionListener(connectionListener);
					connectionListener = null;
				}
				// Reconnects only when neither connected nor authenticated; the backoff is reset,
				// so the first wait is 1 second.
				if ((!connection.isAuthenticated())
						&& (!connection.isConnected())) {

					resetRetryInternal();
					waitForRetry();
					runnable.run();
				}

			} catch (InterruptedException localInterruptedException) {
			}
		}

		/**
		 * The seconds hint is ignored; the service's own backoff decides the wait.
		 */
		public void reconnectingIn(int seconds) {
			try {
				waitForRetry();
				runnable.run();
			} catch (InterruptedException localInterruptedException) {
			}

		}

		public void reconnectionFailed(Exception exception) {
			try {
				waitForRetry();
				runnable.run();
			} catch (InterruptedException localInterruptedException) {
			}
		}

		public void reconnectionSuccessful() {
		}
	}

	// 更新某用户未读信息条数
	private void updateMessageCount(MessageInfo msgInfo) {
		// Unread count per user, kept in preferences under the user id as text. Example: key "42"
		// holding 2 becomes 3.
		int count = PreferencesUtils.loadPrefInt(this,
				msgInfo.getWith_id() + "", 0);
		PreferencesUtils.savePrefInt(this, msgInfo.getWith_id() + "", ++count);
		System.out.println(PreferencesUtils.loadPrefInt(this,
				msgInfo.getWith_id() + "", 0));
	}

	// 更新群未读信息条数/聊群最新的n条记录
	private void asyncUpdateGroupCache(MessageInfo msgInfo) {
		// Acts only on group messages (type 1) that have group info; it raises the group's unread
		// count under its id as text.
		if (msgInfo != null && msgInfo.getType() == 1
				&& msgInfo.getGroupInfo() != null) {

			int count = PreferencesUtils.loadPrefInt(this, msgInfo
					.getGroupInfo().getId()
					+ "", 0);
			PreferencesUtils.savePrefInt(this, msgInfo.getGroupInfo().getId()
					+ "", ++count);

			// Cache folder named after the current user's id plus "group", created on first use.
			File dir = new File(DirectoryManager.getInstance().getDir(
					DirType.CACHE), UsersInstance.getInstance()
					.getIdentityInfo().getUserId() + "group");
			if (!dir.exists()) {
				dir.mkdirs();

			}
			SerializationCache<ArrayList<MessageInfo>> groupCache = new SerializationCache<ArrayList<MessageInfo>>(
					dir);
			String key = msgInfo.getGroupInfo().getId() + "";
			// Loads the group's list, appends this message and writes the whole list back
			// asynchronously under the group id.
			ArrayList<MessageInfo> groups = groupCache.get(key);
			if (groups == null) {
				groups = new ArrayList<MessageInfo>();
			}
			groups.add(msgInfo);
			groupCache.asyncPut(key, groups);
		}
	}
}
