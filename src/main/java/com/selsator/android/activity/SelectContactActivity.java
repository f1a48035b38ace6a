/*
 * Shows the user's friends, minus current group members and the user, as a sorted, filterable,
 * checkable list, and acts on the chosen ones. On create it reads the group, member list and uid
 * from the intent extras, then fetchFriendIndex loads the friend ids from the server. Identities
 * not yet stored locally are fetched and saved, and every stored friend row is handed to
 * setSortedContacts, which fills the list and the adapter. The row checkboxes, the select-all box
 * and the done action all share one selection set, which also drives the invite counter. On done,
 * a zero groupid forwards a message or creates a new circle before importing members; any other
 * groupid imports into that existing group.
 */
package com.selsator.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.group.GroupManageActivity;
import com.selsator.android.group.UsersInstance;
import com.selsator.android.group.dao.CircleActionApi;
import com.selsator.android.group.dao.CircleInfoApi;
import com.selsator.android.group.listener.MessageObserver;
import com.selsator.android.group.model.GroupInfo;
import com.selsator.android.group.model.Message;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.Utils;
import com.selsator.android.widget.ActionManager;
import com.selsator.android.widget.ActionView;
import com.selsator.android.widget.FoxflyAdapter;
import com.selsator.android.widget.FoxflyListItem2CheckedHolder;
import com.selsator.android.widget.FoxflyViewController;
import com.selsator.type.FriendIndexInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.UserInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.cache.impl.SerializationCache;
import com.sina.mgp.framework.network.other.HttpAsyncListener;
import com.sina.mgp.framework.storage.dir.DirType;
import com.sina.mgp.framework.storage.dir.DirectoryManager;
import com.sina.mgp.framework.utils.Log;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;

/** 选择联系人 */
public class SelectContactActivity extends BaseActivity {

	/**
	 * Hidden once a fetch completes and shown again by refresh.
	 */
	private LinearLayout emptyLayout;

	private ListView listView;

	/**
	 * Full sorted list of selectable friends; the adapter's search filter always scans this list,
	 * not the filtered view.
	 */
	private List<IdentityInfo> contacts = new ArrayList<IdentityInfo>();
	/**
	 * Current selection, shared by row checkboxes, select-all and the done action; its size sets
	 * the invite counter and whether done is enabled.
	 */
	private HashSet<IdentityInfo> checkedSets = new HashSet<IdentityInfo>();

	private Button search_btn;

	private EditText mAccountEditText;

	private Adapter adapter = new Adapter();

	/**
	 * Key under which the done action is registered in the action manager.
	 */
	public static final int ACTION_DONE = 1;

	private FoxflyViewController controller;

	// 邀请好友
	private TextView inviteFriendsText;

	private LinearLayout selectView;

	private CheckBox selectCheck;

	private ActionView actionView;

	/**
	 * Users already in the group, passed in the extras. List.contains compares with equals, so a
	 * UserInfo holding only a user id must compare equal to a member for that member to be left
	 * out.
	 */
	private ArrayList<UserInfo> groupMembers;
	/**
	 * Zero means there is no existing group yet, so done forwards a message or creates a circle;
	 * any other value means members are imported into this group.
	 */
	private long groupid;
	/**
	 * When groupid is zero, the row whose user id equals this value is forced into the selection
	 * and cannot be unchecked.
	 */
	private int uid;
	/**
	 * Built lazily on first use and reused for the circle-create and member-import requests.
	 */
	ProgressDialog dialog;

	/**
	 * Not cancellable, so the user cannot dismiss it while a request runs. The isShowing check
	 * keeps back-to-back onStart calls (create, then import) from showing it twice.
	 */
	private void showProgress() {
		if (dialog == null) {
			dialog = new ProgressDialog(SelectContactActivity.this);
			dialog.setMessage("正在添加联系人...");
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	/**
	 * Does nothing if the dialog was never built or is already hidden.
	 */
	private void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * Extras are read before super.onCreate. The selection and both bars are then reset and hidden
	 * until the friend list arrives from fetchFriendIndex.
	 */
	public void onCreate(Bundle savedInstanceState) {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			groupMembers = (ArrayList<UserInfo>) extras
					.getSerializable("groupMembers");
			groupid = extras.getInt("groupid");
			uid = extras.getInt("uid");
			Log.e("test**********************", "uid:" + uid);
		}
		super.onCreate(savedInstanceState);
		selectView = (LinearLayout) findViewById(R.id.select_view);
		inviteFriendsText = (TextView) findViewById(R.id.invite_friend_text);

		selectCheck = (CheckBox) findViewById(R.id.select_check);
		selectCheck.setOnCheckedChangeListener(onSelectCheckedChangedListener);

		actionView = (ActionView) findViewById(R.id.action);
		listView.setAdapter(adapter);
		controller = new FoxflyViewController(this);
		onCreateActions(getActionManager());

		checkedSets.clear();
		selectCheck.setChecked(false);
		selectView.setVisibility(View.GONE);
		actionView.setVisibility(View.GONE);
		fetchFriendIndex();
	}

	protected int getLayout() {
		Log.e("log", "-------------------" + getClass());
		return R.layout.select_contact_activity;
	}

	protected int preContentView() {
		return 0;
	}

	/**
	 * Returns the distinct display names in Chinese collation order. Duplicates matter: for two
	 * contacts both named "A", names would be [A, A], and setSortedContacts would then add each of
	 * them twice. The set reduces this to [A].
	 */
	private List<String> getSortedContacts(List<IdentityInfo> infos) {
		List<String> names = new ArrayList<String>();
		for (IdentityInfo info : infos) {
			names.add(info.getDisplayName());
		}
		HashSet<String> set = new HashSet<String>(names);
		names.clear();
		names.addAll(set);
		Collections.sort(names, Collator.getInstance(Locale.CHINA));
		return names;
	}

	/**
	 * Orders contacts by walking the sorted names and, for each name, every contact with that
	 * display name. Group members and the user are skipped. The adapter is pointed at the contacts
	 * list itself, so clearing the search shows the same list.
	 */
	private void setSortedContacts(List<IdentityInfo> contactInfos) {
		contacts.clear();
		for (String name : getSortedContacts(contactInfos)) {
			for (IdentityInfo contactInfo : contactInfos) {
				UserInfo uInfo = new UserInfo();
				uInfo.setUserId(contactInfo.getUserId());
				// Checked again here because the database query returns every row flagged as a
				// friend, which can include group members saved by earlier fetches.
				if (!groupMembers.contains(uInfo)
						&& contactInfo.getUserId() != getMySelf().getUserId()) {
					if (name.equals(contactInfo.getDisplayName())) {
						contacts.add(contactInfo);
						adapter.setData(contacts);
					}
				}
			}
		}
		onRefreshOk();
	}

	/**
	 * The empty view is hidden even when no contacts remain. The select bar, action bar and
	 * counter are shown and refreshed only when at least one contact is listed.
	 */
	private void onRefreshOk() {
		emptyLayout.setVisibility(View.GONE);
		if (!contacts.isEmpty()) {
			adapter.notifyDataSetChanged();
			selectView.setVisibility(View.VISIBLE);
			actionView.setVisibility(View.VISIBLE);
			updateInviteFrinedsText(checkedSets.size());
			getActionManager().getAction(ACTION_DONE).setEnabled(
					!checkedSets.isEmpty());
		}
	}

	public ActionManager getActionManager() {
		return controller.getActionManager();
	}

	/**
	 * Registers the done button. It starts disabled because the selection is empty when the
	 * activity is created.
	 */
	public void onCreateActions(ActionManager actionManager) {
		actionManager.addAction(ACTION_DONE, onDoneClickListener);
		actionManager.setActionText(ACTION_DONE, getString(R.string.done));
		actionManager.getAction(ACTION_DONE).setEnabled(!checkedSets.isEmpty());
	}

	/**
	 * Redraws the rows so every checkbox reflects the cleared set.
	 */
	private void clearCheckedSets() {
		checkedSets.clear();
		adapter.notifyDataSetChanged();
		getActionManager().getAction(ACTION_DONE).setEnabled(
				!checkedSets.isEmpty());
	}

	/**
	 * Selects every contact in the full list, including rows hidden by an active search filter.
	 */
	private void selectAllCheckedSets() {
		checkedSets.clear();
		checkedSets.addAll(contacts);
		adapter.notifyDataSetChanged();
		getActionManager().getAction(ACTION_DONE).setEnabled(
				!checkedSets.isEmpty());
	}

	/**
	 * The resource string takes the selected count as its format argument.
	 */
	private void updateInviteFrinedsText(int selectedCount) {
		inviteFriendsText.setText(String.format(
				getString(R.string.invited_friends), selectedCount));
	}

	/**
	 * contactInfos either points at the activity's contacts list or at a filtered copy built by
	 * setFilteFriends.
	 */
	private class Adapter extends FoxflyAdapter<IdentityInfo> {

		private List<IdentityInfo> contactInfos;

		public IdentityInfo getItem(int position) {
			return contactInfos.get(position);
		}

		public int getCount() {
			return contactInfos == null ? 0 : contactInfos.size();
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Matches case-insensitively by substring on the display name. For example, filter "ab"
		 * becomes "AB", so "Abby" (upper-cased to "ABBY") is kept. An empty filter restores the
		 * full list.
		 */
		public void setFilteFriends(final String filter) {
			String s = filter.toUpperCase();
			if (!TextUtils.isEmpty(s)) {

				/** 搜索 **/
				List<IdentityInfo> result = new ArrayList<IdentityInfo>();
				for (IdentityInfo temper : contacts) {
					String username = temper.getDisplayName().toUpperCase();
					if (username.contains(s)) {
						result.add(temper);
					}
				}
				contactInfos = result;

			} else {
				contactInfos = contacts;
			}

			notifyDataSetChanged();
		}

		public void setData(List<IdentityInfo> contacts) {
			this.contactInfos = contacts;
			notifyDataSetChanged();

		}

		/**
		 * Rows are recycled through the holder stored in the view's tag.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			FoxflyListItem2CheckedHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItem2CheckedHolder(
						SelectContactActivity.this);
				convertView = holder.view;
			} else {
				holder = (FoxflyListItem2CheckedHolder) convertView.getTag();
			}

			IdentityInfo contactInfo = contactInfos.get(position);
			// The listener is detached before setChecked. Otherwise, rebinding a recycled row
			// would fire the shared listener with the previous contact still in the tag and change
			// the selection.
			holder.check.setOnCheckedChangeListener(null);
			holder.icon.setImageResource(R.drawable.user_logo);
			LaijiaoliuApp.finalBitmap.display(holder.icon,
					contactInfo.getMyLogo());
			holder.text1.setText(contactInfo.getDisplayName());
			holder.text2.setText(contactInfo.getAboutMe());
			// In create mode the contact matching uid is added to the selection when its row is
			// drawn and its checkbox is made unclickable.
			if (contactInfo.getUserId() == uid && groupid == 0) {
				holder.check.setClickable(false);
				checkedSets.add(contactInfo);
			} else {
				holder.check.setClickable(true);
			}
			// The checked state is taken from the set rather than the view, so recycled rows show
			// the right state.
			boolean checked = checkedSets.contains(contactInfo);
			holder.check.setChecked(checked);
			holder.check.setOnCheckedChangeListener(onCheckedChangeListener);
			// The tag lets the shared listener find which contact was toggled.
			holder.check.setTag(contactInfo);
			return convertView;
		}
	}

	/**
	 * Copies the selection into a list. An empty selection only shows a toast (duration 0 is the
	 * short length); otherwise addGroupMember chooses the forward, create or import path.
	 */
	private View.OnClickListener onDoneClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ArrayList<IdentityInfo> selectContacts = new ArrayList<IdentityInfo>();
			selectContacts.addAll(checkedSets);
			Log.e("添加好友个数******",
					new StringBuilder(String.valueOf(selectContacts.size())).append("个好友")
							.toString());
			if (selectContacts.size() == 0) {
				Toast.makeText(SelectContactActivity.this, "您还未添加好友", 0).show();
			} else {
				addGroupMember(groupid, selectContacts);
			}
		}
	};

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			exitActivity();
		}
	};

	/**
	 * Clears the selection and hides the bars, and shows the empty view until the new fetch result
	 * arrives.
	 */
	private View.OnClickListener onRefreshClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			checkedSets.clear();
			selectCheck.setChecked(false);
			selectView.setVisibility(View.GONE);
			actionView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			fetchFriendIndex();
		}
	};

	/**
	 * Adds or removes the toggled contact, then updates the counter and the done button's enabled
	 * state on every change.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			IdentityInfo item = (IdentityInfo) buttonView.getTag();
			if (isChecked) {
				checkedSets.add(item);
			} else {
				checkedSets.remove(item);
			}
			updateInviteFrinedsText(checkedSets.size());
			getActionManager().getAction(ACTION_DONE).setEnabled(
					!checkedSets.isEmpty());

		}
	};

	/**
	 * Redrawing after select-all or clear does not loop back here or into the row listener,
	 * because getView detaches the row listener before setting the checked state.
	 */
	private CompoundButton.OnCheckedChangeListener onSelectCheckedChangedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				selectAllCheckedSets();
			} else {
				clearCheckedSets();
			}
			updateInviteFrinedsText(checkedSets.size());
		}
	};

	@Override
	protected String getActivityTitle() {
		return getString(R.string.relation);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected void release() {

	}

	/**
	 * Binds the list, empty view and search controls, and sets the title bar icons for back and
	 * refresh.
	 */
	@Override
	protected void initTitle() {
		super.initTitle();
		setLeft_ivListener(R.drawable.back, onBackClickListener);
		setRightIvListener(R.drawable.title_refresh_normal,
				onRefreshClickListener);

		listView = (ListView) findViewById(R.id.listview);
		emptyLayout = (LinearLayout) findViewById(R.id.emptyview);

		search_btn = (Button) findViewById(R.id.search_btn);

		mAccountEditText = (EditText) findViewById(R.id.filter_edit);
		// On the keyboard action, applies the trimmed text as a filter, hides the keyboard and
		// returns true so the event is consumed.
		mAccountEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView view, int actionId,
							KeyEvent event) {

						if (!TextUtils.isEmpty(mAccountEditText.getText()
								.toString())) {
							String searchInfo = mAccountEditText.getText()
									.toString().trim();

							/** 单击软键盘上的搜索时 刷新列表 **/

							/** 匹配用户名 **/
							search_btn.setVisibility(View.VISIBLE);
							// Text made only of spaces trims to empty, so the previous filter is
							// kept.
							if (!TextUtils.isEmpty(searchInfo))
								adapter.setFilteFriends(searchInfo);
						}
						hideSoftInput();
						return true;

					}

				});

		// Works as a clear button. Emptying the text already triggers the watcher's reset, and the
		// filter is then reset again directly.
		search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mAccountEditText.setText("");
				search_btn.setVisibility(View.GONE);
				adapter.setFilteFriends("");
			}

		});

		// Filters on every keystroke. Clearing the text makes the watcher restore the full list.
		mAccountEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!TextUtils.isEmpty(mAccountEditText.getText().toString())) {
					String searchInfo = mAccountEditText.getText().toString()
							.trim();

					/** 匹配用户名 **/
					search_btn.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(searchInfo))
						adapter.setFilteFriends(searchInfo);
				} else {
					adapter.setFilteFriends("");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		imm.hideSoftInputFromWindow(mAccountEditText.getWindowToken(), 0);
	}

	/**
	 * Cache behind getMySelf. The fetch callbacks declare their own local identityInfo variables.
	 */
	IdentityInfo identityInfo;

	/**
	 * GETs the friend index using the auth cookie. Each friend id that is not a group member or
	 * the user is either marked as a friend on its existing local row or collected as missing.
	 * Missing ids are fetched, saved and merged before the list is shown. Parse errors and network
	 * failures both show the connection-failure toast.
	 */
	private void fetchFriendIndex() {
		// Final so the inner callback can reuse this client, with its cookie header, for the
		// second request.
		final FinalHttp fh = new FinalHttp();
		fh.addHeader("Cookie",
				ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		fh.get("http://chat-server.example/server_api/friends/index", new AjaxCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				WidgetUtil.ToastMessage(SelectContactActivity.this,
						ResourceUtil.getString(R.string.connect_net_fail));
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				/** 缓存名字索引 */

				ObjectMapper objectMapper = ParserUtil.getParserMapper();
				try {

					FriendIndexInfo[] friendIndexInfos = objectMapper.readValue(
							t, FriendIndexInfo[].class);
					List<Integer> ids = new ArrayList<Integer>();
					for (FriendIndexInfo friendIndexInfo : friendIndexInfos) {
						String uid = new StringBuilder().append(
								friendIndexInfo.getFox_id()).toString();
						UserInfo uInfo = new UserInfo();
						// A non-numeric id throws here and is caught below, which shows the
						// failure toast.
						int userId = Integer.valueOf(uid);
						uInfo.setUserId(userId);
						if (!groupMembers.contains(uInfo)
								&& userId != getMySelf().getUserId()) {
							List<IdentityInfo> identityInfos = LaijiaoliuApp.finalDb
									.findAllByWhere(
											IdentityInfo.class,
											new StringBuilder().append(
													"userId = ").append(userId)
													.toString());
							IdentityInfo identityInfo = null;
							// Only the first stored row for the user id is used.
							if (!Utils.isEmpty(identityInfos)) {
								identityInfo = identityInfos.get(0);
							}
							if (identityInfo == null) {
								ids.add(userId);
							} else {
								identityInfo.setFriend(1);
								LaijiaoliuApp.finalDb
										.update(identityInfo,
												new StringBuilder().append(
														"userId = ").append(
														userId).toString());
							}
						}
					}
					// Only the missing ids are requested, sent together as a single id parameter
					// built with a comma delimiter.
					if (!Utils.isEmpty(ids)) {
						AjaxParams params = new AjaxParams();
						params.put("id", GolfTextUtil
								.getDelimiterSeperatedString(",", ids));
						fh.post("http://chat-server.example/server_api/identity/show", params,
								new AjaxCallBack<String>() {
									@Override
									public void onLoading(long count,
											long current) {
										super.onLoading(count, current);
									}

									@Override
									public void onSuccess(String t) {
										ObjectMapper objectMapper = ParserUtil
												.getParserMapper();
										try {
											IdentityInfo[] identityInfos = objectMapper
													.readValue(
															t,
															IdentityInfo[].class);

											// Each returned identity is flagged as a friend and
											// stored, so the database query below includes it.
											for (IdentityInfo identityInfo : identityInfos) {
												identityInfo.setFriend(1);
												LaijiaoliuApp.finalDb
														.save(identityInfo);
											}

											// Reads back from the database rather than using the
											// response, so both new and previously stored friends
											// are listed.
											List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb
													.findAllByWhere(
															IdentityInfo.class,
															"friend = 1");
											setSortedContacts(identityInfos2);
										} catch (Exception e) {
											e.printStackTrace();
											WidgetUtil.ToastMessage(
													SelectContactActivity.this,
													ResourceUtil.getString(R.string.connect_net_fail));
										}
									}

									@Override
									public void onStart() {
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										WidgetUtil
												.ToastMessage(
														SelectContactActivity.this,
														ResourceUtil
																.getString(R.string.connect_net_fail));
									}
								});
					} else {
						// No ids were missing, so the stored friend rows are shown directly.
						List<IdentityInfo> identityInfos2 = LaijiaoliuApp.finalDb
								.findAllByWhere(IdentityInfo.class,
										"friend = 1");
						setSortedContacts(identityInfos2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					WidgetUtil.ToastMessage(SelectContactActivity.this,
							ResourceUtil.getString(R.string.connect_net_fail));
				}
			}
		});
	}

	/**
	 * In forward mode only the first selected contact is used. The chat screen is opened with that
	 * contact and the forwarded message from the extras, the requestOK result is set, and this
	 * activity finishes.
	 */
	private void addGroupMember(long groupid, ArrayList<IdentityInfo> selectContacts) {
		if (groupid == 0) {
			Bundle extras = this.getIntent().getExtras();
			boolean isForwardMessage = extras.getBoolean("isForwardMessage", false);
			if (isForwardMessage) {
				IdentityInfo identityInfo2 = selectContacts.get(0);
				Intent intent = new Intent(SelectContactActivity.this, ChatActivity.class);
				intent.putExtra("friend_user_id", identityInfo2.getUserId());
				intent.putExtra("friend_logo", identityInfo2.getMyLogo());
				intent.putExtra("friend_name", identityInfo2.getDisplayName());
				intent.putExtra("identity_id", identityInfo2.getIdentityId());
				intent.putExtra("about_me", identityInfo2.getAboutMe());
				intent.putExtra("isForwardMessage", isForwardMessage);
				intent.putExtra("forwardMessageInfo", extras.getSerializable("forwardMessageInfo"));
				startActivity(intent);
				Intent resultIntent = new Intent();
				setResult(GroupManageActivity.requestOK, resultIntent);
				this.finish();
			} else {
				createCircle(selectContacts);
			}
		} else {
			addFriend(null, selectContacts);
		}
	}

	/**
	 * Looks up the current identity once and caches it.
	 */
	private IdentityInfo getMySelf() {
		if (identityInfo == null) {
			identityInfo = LaijiaoliuApp.getUserIdentityProvider()
					.getCurrentIdentity();
		}
		return identityInfo;
	}

	/**
	 * Builds the circle name from the user's own name followed by each selected name, each with a
	 * trailing "、". For example, 甲 with 乙 and 丙 gives "甲、乙、丙、", and the last character is then
	 * removed. The user's own name is appended first, so the trailing separator always exists.
	 */
	private void createCircle(final ArrayList<IdentityInfo> selectContacts) {
		CircleInfoApi api = new CircleInfoApi("https://chat-server.example/server_api/circle/create");
		StringBuffer sb = new StringBuffer(getMySelf().getDisplayName())
				.append("、");
		for (IdentityInfo info : selectContacts) {
			sb.append(info.getDisplayName()).append("、");
		}
		sb.deleteCharAt(sb.length() - 1);
		api.create(sb.toString(), new HttpAsyncListener<GroupInfo>() {
			@Override
			public void onFailure(Throwable arg0, String arg1) {
				dismissProgress();
				Toast.makeText(SelectContactActivity.this, "创建圈子失败！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onStart() {
				showProgress();
			}

			 @Override
			public void onSuccess(GroupInfo groupInfo) {
				 // The new circle's info is passed on so members are imported into it.
				 dismissProgress();
				 addFriend(groupInfo, selectContacts);
				android.util.Log.e("创建圈子成功*****", "selectContacts:"
						+ selectContacts);
			}
		});
	}

	/**
	 * Joins the selected user ids, each followed by a comma, for example "12,34,". The target is
	 * groupid unless a newly created circle with a nonzero id is given.
	 */
	private void addFriend(final GroupInfo groupInfo,
			final ArrayList<IdentityInfo> selectContacts) {
		StringBuilder userId = new StringBuilder();
		for (IdentityInfo uInfo : selectContacts) {
			userId.append(uInfo.getUserId()).append(",");
		}

		final CircleActionApi addApi = new CircleActionApi(
				"https://chat-server.example/server_api/circle/importmember");
		long id = groupid;
		if (groupInfo != null && groupInfo.getId() != 0) {
			id = groupInfo.getId();
		}
		addApi.add(new StringBuilder(String.valueOf(id)).toString(),
				userId.toString(), new HttpAsyncListener<String>() {

					@Override
					public void onStart() {
						showProgress();
					}

					@Override
					public void onSuccess(String arg0) {
						android.util.Log.e("添加群成功*****",
								new StringBuilder(String.valueOf(arg0))
										.toString());
						dismissProgress();
						Toast.makeText(SelectContactActivity.this,
								getString(R.string.add_groupMember_success),
								Toast.LENGTH_SHORT).show();
						// For an existing group, the chosen contacts are returned with RESULT_OK.
						if (groupid != 0) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("friends", selectContacts);
							Intent intent = new Intent();
							intent.putExtras(bundle);
							setResult(RESULT_OK, intent);
							SelectContactActivity.this.finish();
						} else {
							// For a new circle, builds a local invite message, caches it under the
							// group, notifies MessageObserver, and returns it with requestOK.
							MessageInfo msgInfo = new MessageInfo();
							Message msg = new Message();
							StringBuffer sb = new StringBuffer();
							for (IdentityInfo uInfo : selectContacts) {
								sb.append(uInfo.getDisplayName()).append("、");
							}
							// The list is non-empty because done rejects an empty selection, so a
							// trailing "、" is present to remove.
							sb.deleteCharAt(sb.length() - 1);
							// The body starts with the header marker followed by "你邀请了" and the
							// joined names.
							msg.setBody("@__header__@" + "你邀请了" + sb.toString());
							msg.setDirection("from");
							msg.setTime(System.currentTimeMillis());
							msg.setMessage_id("");
							msgInfo.setLatest_message(msg);
							msgInfo.setUser(null);
							msgInfo.setType(1);
							msgInfo.setGroupInfo(groupInfo);
							asyncUpdateGroupCache(msgInfo);
							MessageObserver.hit(msgInfo);
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putSerializable("messageInfo", msgInfo);
							intent.putExtras(bundle);
							SelectContactActivity.this.setResult(
									GroupManageActivity.requestOK, intent);
							SelectContactActivity.this.finish();
						}
					}

					@Override
					public void onFailure(Throwable arg0, String arg1) {
						android.util.Log.e("添加群失败*****",
								new StringBuilder(String.valueOf(arg1))
										.toString());
						dismissProgress();
						Toast.makeText(SelectContactActivity.this,
								getString(R.string.add_groupMember_failed),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Appends the message to the cached list for its group. The cache directory is named from the
	 * user id plus "group" and the key is the group id; for example, user 7 and group 99 give
	 * directory "7group" and key "99". The write happens asynchronously.
	 */
	private void asyncUpdateGroupCache(MessageInfo msgInfo) {
		// Only group messages (type 1) that carry group info are cached.
		if (msgInfo != null && msgInfo.getType() == 1
				&& msgInfo.getGroupInfo() != null) {
			File dir = new File(DirectoryManager.getInstance().getDir(
					DirType.CACHE),
					new StringBuilder(String.valueOf(UsersInstance
							.getInstance().getIdentityInfo().getUserId()))
							.append("group").toString());
			if (!dir.exists()) {
				dir.mkdirs();
			}
			SerializationCache<ArrayList<MessageInfo>> cache = new SerializationCache<ArrayList<MessageInfo>>(
					dir);
			String key = new StringBuilder(String.valueOf(msgInfo
					.getGroupInfo().getId())).toString();
			ArrayList<MessageInfo> infos = cache.get(key);
			// With no cached list yet, a new one is started with this message.
			if (infos == null) {
				infos = new ArrayList<MessageInfo>();
			}
			infos.add(msgInfo);
			cache.asyncPut(key, infos);
		}
	}

}
