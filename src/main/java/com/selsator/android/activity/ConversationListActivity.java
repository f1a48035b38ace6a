/*
 * Shows the user's chat conversations in a pull-to-refresh list. It loads them from the server,
 * caches them in the normal conversation provider and pages more in as the user scrolls to the
 * end. fetchConversations first posts for a page of ten conversations. It then posts the collected
 * peer ids to an identity endpoint and copies names, logos and profile text onto those
 * conversations. Finally it replaces both the provider cache and the shared list that SpaceAdapter
 * renders. onResume, a message broadcast and the refresh gesture all lead to fetches; a tap opens
 * ChatActivity and a long press can delete a conversation.
 */
package com.selsator.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.ApplicationUtil;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.FileUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.TextUtil;
import com.selsator.android.util.Utils;
import com.selsator.android.widget.ConversationHolder;
import com.selsator.android.widget.MyListView;
import com.selsator.task.DeleteMessageAllTask;
import com.selsator.task.FetchMoreConversationTask;
import com.selsator.task.TaskManager;
import com.selsator.type.ConversationInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.NearbyConversationInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

/**
 * Also acts as its own scroll listener: onScroll records the last visible row and
 * onScrollStateChanged uses it to start loading the next page.
 */
public class ConversationListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private MyListView conversationListView = null;
	private SpaceAdapter adapter;
	/**
	 * Backing list shared by SpaceAdapter, both fetch callbacks and the paging task; every change
	 * must be followed by notifyDataSetChanged, which addItems and removeItem do themselves.
	 */
	private List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
	private DeleteMessageAllTask deleteMessageAllTask;
	private FetchMoreConversationTask fetchMoreConversationTask;
	private TaskManager taskManager = new TaskManager();
	/**
	 * lastItemPosition is the index of the last visible row from onScroll; allCount is the
	 * server's total conversation count from the latest fetch, compared with the adapter count to
	 * decide whether more pages exist.
	 */
	private int lastItemPosition, allCount;
	private LinearLayout footView, emptyLayout;
	/**
	 * isFirstRun stays true until a conversations response parses; canshowmore gates paging and is
	 * cleared once a page brings nothing new.
	 */
	private boolean isFirstRun,canshowmore;
	/**
	 * Set in onCreate and cleared in onDestroy only if it still points at this activity, so an
	 * older instance's teardown does not null a newer one.
	 */
	public static ConversationListActivity instance;

	/**
	 * Refetches the first page whenever an intent_receive_message broadcast arrives; registration
	 * in onCreate must stay paired with the unregisterReceiver in onDestroy.
	 */
	private BroadcastReceiver newMsgReceive = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fetchConversations(false);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance =this;
		isFirstRun = true;
		registerReceiver(newMsgReceive, new IntentFilter(
				"intent_receive_message"));
		footView = (LinearLayout) findViewById(R.id.foot);
		emptyLayout = (LinearLayout) findViewById(android.R.id.empty);
		conversationListView = (MyListView) findViewById(R.id.conversation_list_friend);
		adapter = new SpaceAdapter();
		conversationListView.setAdapter(adapter);
		conversationListView.setOnScrollListener(this);
		conversationListView.setOnItemClickListener(onItemClickListener);
		conversationListView.setOnItemLongClickListener(onItemLongClickListener);
		// Pull-to-refresh passes true so the callbacks close the refresh header on both success
		// and failure.
		conversationListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fetchConversations(true);
			}
		});

	}

	@Override
	protected void initTitle() {
		super.initTitle();
		setLeft_ivIsVisible(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fewer than ten cached conversations cannot fill a second page of ten, so paging starts
		// disabled; for example 7 cached gives canshowmore false.
		int countNum=LaijiaoliuApp.getNormalConversationProvider().getCount();
		if (countNum <10) {
			canshowmore=false;
		}else {
			canshowmore=true;
		}
		
		
		// After the first successful fetch, a non-empty cache is shown without a network call, and
		// the list is cleared first because addItems appends. On the first run or with an empty
		// cache it fetches instead.
		if(!isFirstRun && countNum != 0){
			conversations.clear();
			adapter.addItems(LaijiaoliuApp.getNormalConversationProvider().getConversations());//先显示本地保存的对话内容
			emptyLayout.setVisibility(View.GONE);
		}else{
			fetchConversations(false);
		}
	}

	/**
	 * Always requests page 0 with ten items; isRefresh only controls closing the refresh header.
	 * The identity request reuses the same FinalHttp, so it carries the same Cookie header built
	 * from the stored auth token.
	 */
	private void fetchConversations(final boolean isRefresh) {
		AjaxParams params = new AjaxParams();
		params.put("paged", String.valueOf(true));
		params.put("page_index", String.valueOf(0));
		params.put("page_count", String.valueOf(10));
		final FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
									ParserUtil.getCookieValue(PreferencesUtil
													.getAuthToken()));
		fh.post("https://chat.example/server_api/message/conversations", params, new AjaxCallBack<String>() {
							@Override
							public void onStart() {

							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (isRefresh) {
									conversationListView.onRefreshComplete();
								}
								WidgetUtil.ToastMessage(
										ConversationListActivity.this,
										ResourceUtil.getString(R.string.connect_net_fail));
							}

							@Override
							public void onLoading(long count, long current) {
								super.onLoading(count, current);
							}

							@Override
							public void onSuccess(String t) {
								if (isRefresh) {
									conversationListView.onRefreshComplete();
								}
								ObjectMapper objectMapper = ParserUtil
										.getParserMapper();
								// The outer try exists because the inner catch builds a
								// JSONObject, whose constructor throws a checked JSONException;
								// the identity callback below repeats the same nesting.
								try {
									try {
										
										final NearbyConversationInfo ncInfo = objectMapper
												.readValue(
														t,
														NearbyConversationInfo.class);
										
										// Set as soon as the conversation page parses, before the
										// identity lookup finishes, so later onResume calls may
										// show the cache instead of fetching.
										isFirstRun = false;
										final Map<Integer, ConversationInfo> sContactMapMap = new HashMap<Integer, ConversationInfo>();
										final List<ConversationInfo> cList = ncInfo.getConversationInfos();
										// Builds a comma-separated id list with a trailing comma,
										// e.g. peers 5 and 9 give 5,9, and indexes each
										// conversation by peer id so identity results can be
										// matched back.
										final StringBuilder sb = new StringBuilder();
										for (ConversationInfo conversationInfo : cList) {
											sb.append(conversationInfo.getToId())
															.append(",");
											sContactMapMap.put(conversationInfo.getToId(), conversationInfo);
										}
										final AjaxParams params = new AjaxParams();
										params.put("id", sb.toString());
										fh.post(
																"https://chat.example/server_api/identity/show",
																params,
																new AjaxCallBack<String>() {
																	@Override
																	public void onStart() {

																	}

																	@Override
																	public void onFailure(
																			Throwable t,
																			int errorNo,
																			String strMsg) {
																		WidgetUtil.ToastMessage(
																				ConversationListActivity.this,
																				ResourceUtil.getString(R.string.connect_net_fail));

																	}

																	@Override
																	public void onLoading(
																			long count,
																			long current) {
																		super.onLoading(
																				count,
																				current);
																	}

																	@Override
																	public void onSuccess(
																			String t) {
																		ObjectMapper objectMapper = ParserUtil
																				.getParserMapper();
																		try {
																			try {
																				IdentityInfo[] indetityInfos = objectMapper
																						.readValue(
																								t,
																								IdentityInfo[].class);
																				int length = indetityInfos.length;
																				for (int i = 0; i < length; ++i) {
																					IdentityInfo identityInfo = indetityInfos[i];
																					// Identities are matched by userId against the toId
																					// keys; the setters change the same objects held in
																					// cList, so the later addAll sees the merged names
																					// and images.
																					ConversationInfo conversationInfoTemp=sContactMapMap.get(identityInfo.getUserId());
																					conversationInfoTemp.setUserImage(identityInfo.getMyLogo());
																					conversationInfoTemp.setUserName(identityInfo.getDisplayName());
																					conversationInfoTemp.setIdentityInfoId(identityInfo.getIdentityId());
																					conversationInfoTemp.setAboutme(identityInfo.getAboutMe());
																				}
																				allCount=ncInfo.getAllCounts();
																				// Only ever turns paging off; a total of ten or more
																				// leaves canshowmore as onResume set it.
																				if (allCount <10) {
																					canshowmore=false;
																				}
																				// Replaces rather than merges: the provider cache
																				// and the in-memory list are both emptied and
																				// refilled with this first page, so pages added by
																				// scrolling are dropped on refresh.
																				LaijiaoliuApp.getNormalConversationProvider().clear();
																				conversations.clear();
																				LaijiaoliuApp.getNormalConversationProvider().addConversations(cList);
																				conversations.addAll(cList);
																				// The empty layout appears only when the server
																				// returned no conversations.
																				emptyLayout.setVisibility(cList.isEmpty() ? View.VISIBLE : View.GONE);
																				adapter.notifyDataSetChanged();
																			} catch (Exception e) {
																				e.printStackTrace();
																				WidgetUtil.ToastMessage(
																						ConversationListActivity.this,
																						ResourceUtil.getString(R.string.connect_net_fail));
																				JSONObject json = new JSONObject(
																						t);
																			}
																		} catch (Exception e) {
																			e.printStackTrace();
																		}
																	}
																});
									} catch (Exception e) {
										e.printStackTrace();
										WidgetUtil.ToastMessage(
												ConversationListActivity.this,
												ResourceUtil.getString(R.string.connect_net_fail));
										JSONObject json = new JSONObject(t);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
	}

	/**
	 * Renders the shared conversations list; items are identified by their position.
	 */
	private class SpaceAdapter extends BaseAdapter {

		@Override
		public ConversationInfo getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public int getCount() {
			return conversations == null ? 0 : conversations.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private void addItems(List<ConversationInfo> cInfos) {
			conversations.addAll(cInfos);
			this.notifyDataSetChanged();
		}

		public void removeItem(ConversationInfo cInfo) {
			conversations.remove(cInfo);
			this.notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ConversationHolder holder;
			// A recycled row's ConversationHolder is read back from the view tag; a new holder
			// supplies its own view.
			if (convertView == null) {
				holder = new ConversationHolder(ConversationListActivity.this);
				convertView = holder.view;
			} else {
				holder = (ConversationHolder) convertView.getTag();
			}
			ConversationInfo cInfo = conversations.get(position);
			if (TextUtils.isEmpty(cInfo.getUserImage())) {
				holder.userLogo.setImageResource(R.drawable.user_logo);
			} else {
				LaijiaoliuApp.finalBitmap.display(holder.userLogo,cInfo.getUserImage());
			}
			// The unread badge reads this peer's count from the message provider and is hidden at
			// zero, e.g. 3 unread shows 3 and 0 hides the badge.
			int msgCount = LaijiaoliuApp.getNormalMessageProvider()
					.getUnreadMessageCount(cInfo.getToId());
			boolean isShowMessageCount = msgCount == 0 ? false : true;
			holder.msgCount.setVisibility(isShowMessageCount ? View.VISIBLE : View.GONE);
			holder.msgCount.setText(String.valueOf(msgCount));
			String msg = cInfo.getLatestMessage().getBody();
			holder.textTime.setText(DateUtil.getDateDescription(cInfo.getLatestMessage().getSendTime()));
			// The preview shows a placeholder label for an image message first, then for an audio
			// message, then for a body FileUtil recognises as a GIF; any other body is rendered
			// with small inline images by strToImageSmall.
			if (!TextUtils.isEmpty(cInfo.getLatestMessage().getImageLink())) {
				holder.textLastMsg.setText("[图片]");
			} else if (!TextUtils.isEmpty(cInfo.getLatestMessage().getAudioLink())) {
				holder.textLastMsg.setText("[语音]");
			} else {
				if (FileUtil.isGif(ConversationListActivity.this, msg)) {
					holder.textLastMsg.setText("兔斯基");
				} else {
					holder.textLastMsg.setText(FileUtil.strToImageSmall(msg,
							ConversationListActivity.this));
				}
			}
			// Conversations whose identity lookup set no name fall back to a fixed label.
			if(TextUtils.isEmpty(cInfo.getUserName())){
				holder.textNickName.setText("Unknown User");
			}else{
				holder.textNickName.setText(cInfo.getUserName());
			}
			return convertView;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(newMsgReceive);
		// Cancels every task registered with taskManager, which includes each paging and delete
		// task started here.
		taskManager.cancelAll();
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Index of the last visible row, e.g. first visible 5 with 6 rows showing gives 10.
		lastItemPosition = firstVisibleItem + visibleItemCount - 1;

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// && binds tighter than ||, so this reads IDLE, or FLING when the SDK version is above 8.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| ApplicationUtil.getSdkVersion() > 8
				&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			// Loads more only when paging is enabled, the server total hasn't been reached and the
			// last visible index equals the adapter count; with 10 items, a last visible index of
			// 10 qualifies.
			if (canshowmore
					&& adapter.getCount() != allCount
					&& adapter.getCount() == lastItemPosition) {
				footView.setVisibility(View.VISIBLE);
				// At most one paging task runs at a time; a qualifying scroll while one runs only
				// shows the footer.
				if (fetchMoreConversationTask == null
						|| fetchMoreConversationTask.getStatus() != AsyncTask.Status.RUNNING) {
					// The next page index is the cached count divided by ten with integer
					// division, e.g. 20 cached give page 2, and 25 also give page 2.
					fetchMoreConversationTask = new FetchMoreConversationTask(
							this, LaijiaoliuApp.getNormalConversationProvider()
									.getCount() / 10) {
						@Override
						protected void onExecuteOk() {
							super.onExecuteOk();
							footView.setVisibility(View.GONE);
							if (!Utils.isEmpty(getMoreConversationInfos())) {
								List<ConversationInfo> cInfos = new ArrayList<ConversationInfo>();
								// Keeps only conversations whose toId is not already listed; an
								// empty page, or one holding only duplicates, turns paging off
								// until onResume sets it again.
								for (ConversationInfo ci : getMoreConversationInfos()) {
									boolean isAeq = true;
									for (ConversationInfo cint : conversations) {
										if (cint.getToId() == ci.getToId()) {
											isAeq = false;
											break;
										}
									}
									if (isAeq) {
										cInfos.add(ci);
									}
								}
								if (!Utils.isEmpty(cInfos)) {
									adapter.addItems(cInfos);
									LaijiaoliuApp.getNormalConversationProvider().addConversations(cInfos);
								} else {
									canshowmore = false;
								}
							} else {
								canshowmore = false;
							}
						}

						@Override
						protected void onExecuteFailed() {
							super.onExecuteFailed();
							footView.setVisibility(View.GONE);
						}
					};
					try {
						fetchMoreConversationTask.execute();
					} catch (Exception e) {

					} finally {
						// Registered in finally so the task is tracked for cancellation even when
						// execute throws.
						taskManager.addTask(fetchMoreConversationTask);
					}
				}
			}
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(ConversationListActivity.this,
					ChatActivity.class);
			// Subtracts one to turn the list view position into an adapter index, so position 1
			// opens the first conversation.
			ConversationInfo cinfo = adapter.getItem(position - 1);
			// Passes the whole ConversationInfo plus its individual fields to ChatActivity under
			// separate extra keys.
			intent.putExtra("conversation_info", cinfo);
			intent.putExtra("friend_user_id", cinfo.getToId());
			intent.putExtra("friend_name", cinfo.getUserName());
			intent.putExtra("friend_logo", cinfo.getUserImage());
			intent.putExtra("identity_id",cinfo.getIdentityInfoId());
			intent.putExtra("about_me",cinfo.getAboutme());
			startActivity(intent);
		}

	};
	private AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> adapterview, View view,
				final int position, long id) {
			// Any option picked in the dialog deletes, since which is never inspected.
			new AlertDialog.Builder(ConversationListActivity.this)
					.setItems(TextUtil.getDeleteOptions(),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									final ConversationInfo conversationInfo = adapter
											.getItem(position - 1);
									// A delete starts only if none is running; otherwise the
									// choice is dropped without notice.
									if (deleteMessageAllTask == null
											|| deleteMessageAllTask.getStatus() != AsyncTask.Status.RUNNING) {
										deleteMessageAllTask = new DeleteMessageAllTask(
												ConversationListActivity.this,
												conversationInfo.getToId()) {
											@Override
											protected void onExecuteOk() {
												// The conversation leaves the provider cache and the
												// adapter only after the delete task reports
												// success.
												super.onExecuteOk();
												LaijiaoliuApp
														.getNormalConversationProvider()
														.deleteConversationByConversationId(
																conversationInfo);
												adapter.removeItem(conversationInfo);
											}
										};
										try {
											deleteMessageAllTask.execute();
										} catch (Exception e) {

										} finally {
											taskManager
													.addTask(deleteMessageAllTask);
										}
									}
								}
							}).create().show();
			// Returning true consumes the long press so the item click listener does not also
			// fire.
			return true;
		}
	};

	@Override
	protected int getLayout() {
		Log.e("log", "-------------------"+getClass().toString());
		return R.layout.activity_msgconversation_list;
	}

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.notify);
	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

	@Override
	protected void initData() {

	}

}
