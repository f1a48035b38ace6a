/*
 * Launcher that first runs SplashActivity for a result; on RESULT_OK it builds four tabs, each
 * hosting its own activity, and on any other result it finishes. On resume it restarts the
 * WebSocket push service for a signed-in user, it shows an "error_msg" extra as a toast, and it
 * offers the update link once. Other screens drive it through the static handler: switch to the
 * home tab, set or recount the message badge, show or hide the contacts badge, or deliver an order
 * push that sets a per-type flag and the settings badge.
 */
package com.selsator.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selsator.android.group.MessageListActivity;
import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.model.OrderNotificationObj;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.HomeActivity;
import com.selsator.service.WebSocketService;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.storage.file.PreferencesUtils;
import com.util.Lg;

/**
 * Launcher and tab host: runs SplashActivity for a result, then shows the home, contacts,
 * messages and settings pages as tabs. Other screens reach it through the static handler.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	private static final int REQUEST_SPLASH = 1;

	private static final String TAB_HOME = "home";
	private static final String TAB_RELATION = "relation";
	private static final String TAB_MESSAGE = "message";
	private static final String TAB_SETTING = "setting";

	/**
	 * 0 home tab, 2 unread count in arg1, 3/8/9 recount unread, 4/6 show and 7 hide the contacts
	 * badge, 10 an order push (obj = text).
	 */
	public static Handler handler;
	public static int orderType;
	/**
	 * Static so other screens can reach the settings badge; it is a view of this activity.
	 */
	public static View setting_iv_tag;

	private TabHost mTabHost;
	private View homeView, relationView, messageView, settingView;
	private TextView message_count_tv;
	private View relation_iv_tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = getTabHost();
		homeView = tabView(R.string.main_tab_home);
		relationView = tabView(R.string.main_tab_relation);
		messageView = tabView(R.string.main_tab_message);
		settingView = tabView(R.string.main_tab_setting);
		relation_iv_tag = relationView.findViewById(R.id.main_tab_tag);
		message_count_tv = (TextView) messageView.findViewById(R.id.main_tab_count);
		setting_iv_tag = settingView.findViewById(R.id.main_tab_tag);
		handler = mHandler;
		// Only a fresh start runs the splash. After a recreation the tabs are added straight away.
		if (savedInstanceState == null) {
			startActivityForResult(new Intent(this, SplashActivity.class), REQUEST_SPLASH);
		} else {
			addTabs();
		}
		showErrorMsg(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for later reads.
		setIntent(intent);
		showErrorMsg(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The push channel runs for a signed-in user; a closed one is opened again.
		if (PreferencesUtil.getMyId() != 0 && (WebSocketService.client == null || WebSocketService.client.isClosed())) {
			Intent intent = new Intent(this, WebSocketService.class);
			intent.putExtra("userId", String.valueOf(PreferencesUtil.getMyId()));
			startService(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SPLASH) {
			if (resultCode == RESULT_OK) {
				addTabs();
				showUpdate();
			} else {
				// A splash that is cancelled or fails closes the tab host too.
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared only while it still holds this instance's handler, so a newer MainActivity's
		// handler survives.
		if (handler == mHandler) {
			handler = null;
		}
		super.onDestroy();
	}

	private View tabView(int textId) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_item, null);
		((TextView) view.findViewById(R.id.main_tab_text)).setText(textId);
		return view;
	}

	private void addTabs() {
		// getCurrentTab is -1 until a tab exists, so this guard keeps the four tabs from being
		// added twice.
		if (mTabHost.getCurrentTab() != -1) {
			return;
		}
		addTab(TAB_HOME, homeView, HomeActivity.class);
		addTab(TAB_RELATION, relationView, RelationShipActivity.class);
		addTab(TAB_MESSAGE, messageView, MessageListActivity.class);
		addTab(TAB_SETTING, settingView, NewSettingActivity.class);
	}

	private void addTab(String tag, View indicator, Class<?> page) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(indicator).setContent(new Intent(this, page)));
	}

	private void showErrorMsg(Intent intent) {
		String errorMsg = intent.getStringExtra("error_msg");
		if (!TextUtils.isEmpty(errorMsg)) {
			Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Offers the link SplashActivity found when the server has a newer version.
	 */
	private void showUpdate() {
		if (!GolfTextUtil.NEED_SHOW_UPDATE || TextUtils.isEmpty(GolfTextUtil.APP_UPDATE_LINK)) {
			return;
		}
		// Cleared before the dialog appears, so the offer shows once per run even if this is
		// called again.
		GolfTextUtil.NEED_SHOW_UPDATE = false;
		new AlertDialog.Builder(this).setTitle(R.string.update_title)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(GolfTextUtil.APP_UPDATE_LINK)));
					}
				}).setNegativeButton(R.string.update_later, null).create().show();
	}

	private void setMessageCount(int count) {
		message_count_tv.setText(String.valueOf(count));
		// A count of zero or less hides the badge, though the text is still set.
		message_count_tv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Sums the stored unread counts of the rows the messages page shows (friend id or group id
	 * as the key, as MessageListActivity keeps them).
	 */
	private void countUnreadMessages() {
		// The messages page is the tab host's child activity under TAB_MESSAGE; it is null while
		// it has not been created.
		Activity page = getLocalActivityManager().getActivity(TAB_MESSAGE);
		if (page == null) {
			return;
		}
		ListView listView = (ListView) page.findViewById(R.id.public_listview_new);
		ListAdapter adapter = listView == null ? null : listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int count = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			MessageInfo info = (MessageInfo) adapter.getItem(i);
			// Group rows (type 1) are keyed by group id and other rows by the peer id. For
			// example, rows with stored counts 2 and 3 give a badge of 5; a missing key counts as
			// 0.
			String key = info.getType() == 1 ? String.valueOf(info.getGroupInfo().getId()) : String.valueOf(info.getWith_id());
			count += PreferencesUtils.loadPrefInt(this, key, 0);
		}
		setMessageCount(count);
	}

	/**
	 * An order push: {orderId, orderType, message}. The type picks the new-order flag that
	 * NewSettingActivity shows: 1 goods, 2 courses, 3 ball park, 4 travel, 5 match sign-up.
	 */
	private void onOrderPush(String text) {
		OrderNotificationObj notificationObj;
		try {
			// Text that is not an order push is logged and dropped, so it does not crash the
			// handler.
			notificationObj = JSON.parseObject(text, OrderNotificationObj.class);
		} catch (Exception e) {
			Lg.e("----not an order push----" + text);
			return;
		}
		if (notificationObj == null) {
			return;
		}
		// Kept on WebSocketService where other screens can read it.
		WebSocketService.notificationObj = notificationObj;
		orderType = notificationObj.orderType;
		switch (orderType) {
		case 1:
			PreferencesUtil.setMarketOrder(true);
			break;
		case 2:
			PreferencesUtil.setCoursesOrder(true);
			break;
		case 3:
			PreferencesUtil.setBallParkOrder(true);
			break;
		case 4:
			PreferencesUtil.setTrave(true);
			break;
		case 5:
			PreferencesUtil.setTrave_01(true);
			break;
		default:
			// An unknown type returns before the badge or toast, but the stored object and
			// orderType are already set.
			return;
		}
		setting_iv_tag.setVisibility(View.VISIBLE);
		if (NewSettingActivity.handler != null) {
			// The settings page, if it is alive, gets the order type as its message code.
			NewSettingActivity.handler.sendEmptyMessage(orderType);
		}
		if (!TextUtils.isEmpty(notificationObj.message)) {
			Toast.makeText(this, notificationObj.message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Created on the main thread, so every view update below runs on the thread that owns the
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTabHost.setCurrentTabByTag(TAB_HOME);
				break;
			case 2:
				setMessageCount(msg.arg1);
				break;
			case 3:
			case 8:
			case 9:
				countUnreadMessages();
				break;
			case 4:
			case 6:
				relation_iv_tag.setVisibility(View.VISIBLE);
				break;
			case 7:
				relation_iv_tag.setVisibility(View.GONE);
				break;
			case 10:
				// obj must be a String; any other type throws ClassCastException.
				onOrderPush((String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
}
