/*
 * Shows which phone contacts are registered users of the service and lets the user add them as
 * friends, chat with them or invite them by SMS. A background thread reads every contact number
 * into the comma-separated string `mobile`, then posts STATE_NORMAL to `handler`, so matching
 * starts on the UI thread. send_phone1 uploads the numbers DES-encrypted and turns the reply into
 * phone-to-userId pairs. saveMatchResult fetches names and logos for those users, and
 * setListViewData splits the contacts into registered and unregistered lists. end_match shows both
 * lists as two sorted sections, which the search box can filter. loadOwnInfoTask runs alongside
 * and loads the user's own profile, whose mobile number goes into invite messages.
 */
package com.selsator.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selsator.action.SmsToAction;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.AddressBookUtil;
import com.selsator.android.util.DES;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.NetworkStateUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.ResourceUtil;
import com.selsator.android.util.Utils;
import com.selsator.android.widget.FoxflyAdapter;
import com.selsator.android.widget.FoxflyListItemContactsMatchHolder;
import com.selsator.android.widget.SeparatedListAdapter;
import com.selsator.task.SendFoxcardTask;
import com.selsator.task.TaskManager;
import com.selsator.type.BasicInfo;
import com.selsator.type.IdentityInfo;
import com.selsator.type.TypeContact;
import com.selsator.type.UserContactInfo;
import com.selsator.type.UserInfoResultBean;
import com.selsator.type.XmppPhonebook;
import com.selsator.type.XmppRequest;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;

import java.io.ByteArrayInputStream;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneBookActivity extends com.selsator.home.BaseActivity{
	
	/**
	 * Context used for address-book lookups and the SMS and chat intents; assigned at the start of
	 * initView.
	 */
	private Context c;
	
	private EditText mAccountEditText;
	//取消搜索的按钮
	private Button mSearch_bt;
	
	private ListView m_ListView;
	
	/**
	 * `loading` is the android.R.id.empty view that stays visible until a match reply is handled;
	 * `list` holds the ListView and is revealed in STATE_MATCHED.
	 */
	private  LinearLayout loading,list;
	
	private  SeparatedListAdapter listAdapter ;
	
	/**
	 * `mobile` is the comma-separated list of all device numbers read in initView. `nickPhone` is
	 * the user's own mobile from the profile request and stays null until that request succeeds.
	 */
	private  String mobile,nickPhone,nickname;
	
	private Button start_match;
	
	private TextView match_message;
	
	/**
	 * Records the matching phase: THREAD_ENCRYPT when the upload starts, THREAD_MATCH once results
	 * are being turned into list rows.
	 */
	private int thread_time;
	
	/**
	 * 10 * 60 * 1000 * 3 = 1,800,000 ms, i.e. thirty minutes.
	 */
	final int match_retime = 10*60*1000*3;//30分钟
	
	/**
	 * 86,400,000 ms; getView compares a stored friend request's age against it to decide whether
	 * the add button stays disabled.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000;
	
	private TaskManager taskManager = new TaskManager();
	
	private IdentityInfo currentIdentity;
	
	// 进入通信录同步时间 ，在没有同步结束前不允许再次进入activity
	private boolean isCompleted;
	
	/**
	 * Phase markers stored in thread_time, not message codes.
	 */
	private final int THREAD_ENCRYPT = 100;
	private final int THREAD_SEND = 300;
	private final int THREAD_MATCH = 500;
	
	/**
	 * These codes select a screen layout in initView(int) and also serve as `what` values for
	 * `handler`.
	 */
	private final int STATE_NORMAL = 11;
	private final int STATE_MATCHING = 22;
	private final int STATE_MATCHED = 33;
	
	/**
	 * Scratch field reused by getView for each row; it is reset to null before every lookup so one
	 * row's request never leaks into the next.
	 */
	private XmppRequest xmpp_item;
	
	/**
	 * Holds the most recent friend-request task so a second tap can be ignored while it is still
	 * running.
	 */
	private SendFoxcardTask sendFoxcardTask;//发送狐卡
	
	/**
	 * Filled by loadOwnInfoTask; `contact` and `basicInfo` are replaced with empty objects when
	 * the profile reply lacks them.
	 */
	private UserInfoResultBean identityInfo;
	private UserContactInfo contact;
	private BasicInfo basicInfo;
	
	@Override
	protected int setContentView() {
		return R.layout.find_friends_match_phone_m;
	}
	
	@Override
	public void initView() {
		// The address book is read off the main thread, and the handler message brings the
		// STATE_NORMAL transition back onto the UI thread, which is where matching starts.
		setTitle(R.string.phonebook_match);
		c = this;
		
		new Thread(){
			public void run() {
				mobile = AddressBookUtil.getAllContactsPhoneNumbers(PhoneBookActivity.this);
				Log.e("log", "------mobile------"+mobile);
				Message msg = new Message();
				msg.what = STATE_NORMAL;
				handler.sendMessage(msg);
			};
		}.start();
		
		match_message = (TextView)findViewById(R.id.textView2);
		
		mSearch_bt = (Button) findViewById(R.id.search_btn);
		
		loading = (LinearLayout)findViewById(android.R.id.empty);
		list = (LinearLayout)findViewById(R.id.list_view);
		listAdapter = new SeparatedListAdapter(this);
		start_match = (Button)findViewById(R.id.match);
		
		mAccountEditText = (EditText)findViewById(R.id.filter_edit);
		
		// The current identity's id drives the profile request below.
		currentIdentity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		
		loadOwnInfoTask(currentIdentity.getIdentityId());
		
	}

	@Override
	public void setListener() {
		
		// Consumes every editor action and always hides the keyboard; filtering only happens when
		// there is text.
		mAccountEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//user is done typing.
				if( !TextUtils.isEmpty(mAccountEditText.getText().toString()) ){
					mSearch_bt.setVisibility(View.VISIBLE);
					// The outer check uses the untrimmed text, so whitespace-only input shows the
					// cancel button but leaves the list unfiltered.
					String searchInfo = mAccountEditText.getText().toString().trim();
					if(!TextUtils.isEmpty(searchInfo)){
						setFilterCategory(searchInfo);
					}
				}
				hideKeyboard();
				return true;
			}
		});
		
		// Clearing the box rebuilds both sections with an empty filter, which restores every
		// contact.
		mSearch_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mAccountEditText.setText("");
				mSearch_bt.setVisibility(View.GONE);
				setFilterCategory("");
			}
		});	
	}
	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Maps a state code to its view setup; any other code is ignored.
	 */
	private void initView(int state){//请求状态
		switch (state) {
		case STATE_NORMAL:
			initViewNormal();
			break;
		case STATE_MATCHING:
			initViewMatching();
			break;
		case STATE_MATCHED:
			initViewMatched();
			break;
		default:
			break;
		}
		
	}
	private void initViewNormal(){
		//初始化正常状态下的界面
		match_message.setVisibility(View.GONE);
		// Entering the normal state immediately starts a match run.
		start_match();
	}
	private void initViewMatching(){
		//初始化匹配状态下的界面
		start_match.setVisibility(View.GONE);
		match_message.setVisibility(View.VISIBLE);
	}
	private void initViewMatched(){
		list.setVisibility(View.VISIBLE);
		start_match.setVisibility(View.GONE);
		match_message.setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Converts phone-to-userId pairs into XmppPhonebook records keyed by the userId string, then
	 * asks the server for those identities. If two phones share one user, e.g. {A:5, B:5}, then
	 * ids is [5,5] but map2 keeps only the record for whichever phone was iterated last.
	 */
	private void saveMatchResult(HashMap<String,Integer> map){
		Iterator<?> iter = map.keySet().iterator();
		final List<Integer> ids = new ArrayList<Integer>();
		final Map<String,XmppPhonebook> map2 = new HashMap<String,XmppPhonebook>();
		while(iter.hasNext()){
			XmppPhonebook match= new XmppPhonebook();
			Object key = iter.next();
			match.setMatchedMobile((String)key);
			String loger = String.valueOf(map.get(key));
			match.setUserId(Integer.parseInt(loger));
			ids.add(map.get(key));
			map2.put(loger, match);
		}
		final List<XmppPhonebook> match_data = new ArrayList<XmppPhonebook>();
		AjaxParams params = new AjaxParams();
		// The ids are sent as one delimited string, e.g. [5, 9] becomes "5,9".
		params.put("id", GolfTextUtil.getDelimiterSeperatedString(",", ids));
		FinalHttp fh = new FinalHttp();
		// Every request here authenticates with a cookie built from the stored auth token.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(
				PreferencesUtil.getAuthToken()));
		fh.addHeader("connection", "close");
		fh.post("http://api.example/server_api/identity/show", params, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(String t) {
				ObjectMapper objectMapper = ParserUtil.getParserMapper();	
				try {
					IdentityInfo[] identityInfos = objectMapper.readValue(t, IdentityInfo[].class);
					
					for (IdentityInfo identityInfo : identityInfos) {
						XmppPhonebook match= map2.get(String.valueOf(identityInfo.getUserId()));
						// Identities the server returns that were not asked for are skipped.
						if (match == null) continue;
						match.setMyLogo(identityInfo.getMyLogo());
						match.setUserName(identityInfo.getDisplayName());
						match.setIdentityId(identityInfo.getIdentityId());
						match_data.add(match);
					}
					// match_data holds only users the server returned, in the server's order;
					// building the list rows continues from here.
					setListViewData(match_data);
					
				} catch (Exception e) {
					e.printStackTrace();
					loading.setVisibility(View.GONE);
					WidgetUtil.ToastMessage(PhoneBookActivity.this,
							ResourceUtil.getString(R.string.connect_net_fail));
				}
				
			}
			
			// On HTTP failure only a toast is shown; the loading view stays visible.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				WidgetUtil.ToastMessage(PhoneBookActivity.this,
						ResourceUtil.getString(R.string.connect_net_fail));
			}
			
		});
		
	}
	

	private void clearMatchResult(){
		try {
			// Errors from dropping the table are only logged.
			LaijiaoliuApp.finalDb.dropTable(XmppPhonebook.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private List<XmppPhonebook> getMatchResult(){
		List<XmppPhonebook> phoneBook = new ArrayList<XmppPhonebook>();
		try {
			// If the query throws, the empty list created above is returned.
			phoneBook = LaijiaoliuApp.finalDb.findAll(XmppPhonebook.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return phoneBook;
	}
	
	private void start_match(){
		// A match run needs a network connection and a non-empty `mobile`, which is why it only
		// starts after the background read has posted STATE_NORMAL.
		if(!NetworkStateUtil.isConnectInternet(this)){
			WidgetUtil.ToastMessage(this,ResourceUtil.getString(R.string.connect_net_fail));
		}
		else{
			// isCompleted stays false while a run is in flight; end_match or an upload failure
			// sets it back to true.
			isCompleted = false;
			if (mobile != null && mobile.length() > 0) {
				thread_time = THREAD_ENCRYPT;
				send_phone1(mobile);
			} else {
				showError("无法获取通讯录!");
			}
			
		}
		
	}
	
	private void end_match(){
		// Switches to the matched layout and rebuilds the adapter from both contact lists.
		isCompleted = true;
		initView(STATE_MATCHED);
		updateListView();
	}
	
	private void showError(String msg){
		WidgetUtil.ToastMessage(this,msg);
	}
	
	private void send_phone1(String datass){
		try {
			//手机号用DES加密后上传
			String key = Md5Encode.getMD5(""+PreferencesUtil.getMyId()).substring(0,8);
			byte[] data = DES.encryptDEStoByte(datass,key);
			AjaxParams ajaxParams = new AjaxParams();
			// The encrypted bytes go up as a multipart stream under the name "file".
			ajaxParams.put("file", new ByteArrayInputStream(data));
			FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie", ParserUtil.getCookieValue(
					PreferencesUtil.getAuthToken()));
			fh.post("http://api.example/server_api/phonebook/match", ajaxParams, new AjaxCallBack<String>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
	
				@Override
				public void onSuccess(String content) {
					super.onSuccess(content);
					Log.e("通讯录********", "-----返回的数据-------"+content);
					
					// 返回格式: { data: [ { phone: "...", identity: { userId: ... } }, ... ] }
						
					try {
						JSONObject obj = new JSONObject(content);
						JSONArray optJSONArray = obj.optJSONArray("data");
						HashMap<String,Integer> hashMap = new HashMap<String, Integer>();
						for (int i = 0; optJSONArray != null && i < optJSONArray.length(); i++) {
							JSONObject object = optJSONArray.optJSONObject(i);
							String phone = object.optString("phone");
							JSONObject identity=object.optJSONObject("identity");
							if (identity == null) continue;
							int userid=identity.optInt("userId");
							hashMap.put(phone, userid);
						}
						saveMatchResult(hashMap);
						// The match time is recorded once parsing succeeds, before the identity
						// lookup started above has answered.
						PreferencesUtil.setLastMatchTime(System.currentTimeMillis());
					} catch (JSONException e1) {
						e1.printStackTrace();
					}	
				}
				
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					// Marks the run finished and clears the stored match time after a failed
					// upload.
					isCompleted = true;
					PreferencesUtil.clearLastMatchTime();
					Message msg1 = new Message();
					msg1.what = STATE_MATCHING;
					loading.setVisibility(View.GONE);
					WidgetUtil.ToastMessage(PhoneBookActivity.this,
							ResourceUtil.getString(R.string.connect_net_fail));
				}
			});
		} catch (Exception e) {
			// Encryption or request-building errors are only logged, leaving the spinner on
			// screen.
			e.printStackTrace();
		}
	}
	
/**
 * One adapter per section, backed by the two lists below; both lists only grow as rows are
 * appended by add_register_local and add_unRegister.
 */
private Adapter m_RegisterAdapter = new Adapter();//注册过的；
	
	private Adapter m_ContactAdapter = new Adapter();//未注册的
	
	private List<TypeContact> m_ContactInfos = new ArrayList<TypeContact>();//未注册的
	
	private List<TypeContact> m_RegisterContactInfos = new ArrayList<TypeContact>();//注册过的；
	/**
	 * Rebuilds the sections with titles as strings, sorting each master list and then narrowing
	 * the adapter's view of it. Because setFilteFriends replaces the adapter's reference with a
	 * filtered copy, the master lists keep every contact. A section with no contacts is omitted.
	 */
	private void setFilterCategory(String filter) {
		listAdapter.clear();
		// 获得通讯录分类
		if (!Utils.isEmpty(m_RegisterContactInfos)) {
			sortContactInfos(m_RegisterContactInfos);
			m_RegisterAdapter.setUsers(m_RegisterContactInfos);
			m_RegisterAdapter.setFilteFriends(filter);
			listAdapter.addSection(getResources().getString(R.string.contact_already_register), m_RegisterAdapter);
		}
		if (!Utils.isEmpty(m_ContactInfos)) {
			sortContactInfos(m_ContactInfos);
			m_ContactAdapter.setUsers(m_ContactInfos);
			m_ContactAdapter.setFilteFriends(filter);
			listAdapter.addSection(getResources().getString(R.string.contact_not_register), m_ContactAdapter);
		}
		
	}
	
	
	/**
	 * Builds registered rows for every matched user except the current user. A row counts as a
	 * friend when the local database holds an IdentityInfo with that userId and friend = 1. The
	 * unregistered pass always follows, even for an empty list.
	 */
	private void addListData_Registered(List<XmppPhonebook> match_data){
		if (!match_data.isEmpty()) {
			for (int i=0; i < match_data.size(); i++) {
				String phone = match_data.get(i).getMatchedMobile();
				int userId = match_data.get(i).getUserId();
				int identityId = match_data.get(i).getIdentityId();
				String name = match_data.get(i).getUserName();
				String myLogo = match_data.get(i).getMyLogo();
				TypeContact type = new TypeContact();
				if(userId != PreferencesUtil.getMyId()){//不显示当前用户
					try {
						List<IdentityInfo> localUserInfos = LaijiaoliuApp.finalDb.
								findAllByWhere(IdentityInfo.class, "userId = "+userId+" and friend = 1");
						if(localUserInfos!=null && localUserInfos.size()>0){
							IdentityInfo user = localUserInfos.get(0);
							if(user!=null)
								type.isFriend(true);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					type.setRegisterUserId(userId);
					type.setRegisterIdentityId(identityId);
					type.setRegisterName(name);
					type.setMyLogo(myLogo);
					type.isRegister(true);
					// One row is added per local contact name stored under this number.
					add_register_local(type,phone);
				}
			}
		}
		addListData_UnRegistered(match_data);
	}
	
	/**
	 * Removes each matched number from the comma-wrapped `mobile`, leaving only unmatched numbers.
	 * Example: mobile "111,222,333" with "222" matched gives ",111,333,", then "111,333," after
	 * the leading comma is dropped.
	 */
	private void addListData_UnRegistered(List<XmppPhonebook> match_data){
		String tempMobile = "," + mobile + ",";
		if(!match_data.isEmpty()){
			for (int i = 0; i < match_data.size(); i++) {
				String phone = match_data.get(i).getMatchedMobile();
				StringBuffer temp = new StringBuffer();
				temp.append(',');
				temp.append(phone);
				temp.append(',');
				// A loop is needed because adjacent duplicates share a comma: ",222,222," becomes
				// ",222," after one replace and "," after the second.
				while (tempMobile.contains(temp.toString())) {
					tempMobile = tempMobile.replace(temp.toString(), ",");
				}
			}
		}
		// Only the leading comma is dropped; a trailing comma can remain, and any empty piece it
		// yields is skipped below.
		tempMobile = tempMobile.substring(1).trim();
		//除去重复号
		String[] abc = {};
		if(tempMobile !=null && tempMobile.length() > 0){
			abc = TextUtils.split(tempMobile, ",");
			abc = remove_ditto(abc);
			for(int i = 0;i < abc.length;i++){
				if(abc[i] !=null && abc[i].length() > 0){
					// Each unmatched number adds its rows and then calls end_match. With no
					// unmatched numbers, the else branch calls end_match directly.
					add_unRegister(abc[i]);
				}
			}
		}
		else
			end_match();
	}
	/**
	 * Removes duplicates, keeping the first occurrence in its original order, e.g. ["a","b","a"]
	 * gives ["a","b"].
	 */
	private String[] remove_ditto(String[] in){
		List<String> list = new ArrayList<String>();
		for(int i = 0;i < in.length;i++){
			if(list.contains(in[i])){
				
			}else{
				list.add(in[i]);
			}
		}
		String[] temp = new String[list.size()];
		for(int i = 0;i < temp.length;i++){
			temp[i] = list.get(i);
		}
		return temp;
	}
	/**
	 * Copies the registration fields onto a fresh row for each local name; a number with no local
	 * name adds nothing.
	 */
	private void add_register_local(TypeContact type,String phone){
		List<String> name = AddressBookUtil.getLocalNameFromNumber(c, phone);
		for(String a:name){
			TypeContact temp = new TypeContact();
			temp.setRegisterUserId(type.getRegisterUserId());
			temp.setRegisterIdentityId(type.getRegisterIdentityId());
			temp.setRegisterName(type.getRegisterName());
			temp.setMyLogo(type.getMyLogo());
			temp.isFriend(type.isFriend());
			temp.isRegister(type.isRegister());
			temp.setN(a);
			temp.setM(phone);
			m_RegisterContactInfos.add(temp);
		}
	}
	private void add_unRegister(String phone){
		List<String> name = AddressBookUtil.getLocalNameFromNumber(c, phone);
		for(String a:name){
			TypeContact temp = new TypeContact();
			temp.setN(a);
			temp.setM(phone);
			m_ContactInfos.add(temp);
		}
		// The whole list is rebuilt after every unmatched number, so the last call shows the
		// complete result.
		end_match();
	}
	
	
	
	private void setListViewData(List<XmppPhonebook> match_data){
		// Hides the spinner before building rows, since the match reply has now been handled.
		thread_time = THREAD_MATCH;
		loading.setVisibility(View.GONE);
		
		addListData_Registered(match_data);
		
	}
	
	
	/**
	 * The ListView is looked up inside `list` each time and given the rebuilt adapter.
	 */
	private void updateListView(){
		listAdapter.clear();
		setCategory(listAdapter);
		m_ListView = (ListView)list.findViewById(android.R.id.list);
		m_ListView.setAdapter(listAdapter);
	}
	
	
	/**
	 * Unfiltered counterpart of setFilterCategory; here sections are titled by resource id.
	 */
	private void setCategory(SeparatedListAdapter adapter){
		// 获得通讯录分类
		if (!Utils.isEmpty(m_RegisterContactInfos)) {
			sortContactInfos(m_RegisterContactInfos);
			m_RegisterAdapter.setUsers(m_RegisterContactInfos);
			adapter.addSection(R.string.contact_already_register, m_RegisterAdapter);
		}
		if (!Utils.isEmpty(m_ContactInfos)) {
			sortContactInfos(m_ContactInfos);
			m_ContactAdapter.setUsers(m_ContactInfos);
			adapter.addSection(R.string.contact_not_register, m_ContactAdapter);
		}
		
	}
	
	
	/**
	 * Sorts in place by display name, which also reorders the list an adapter already references.
	 */
	private void sortContactInfos(List<TypeContact> data) {
		// 排序
		Collections.sort(data, new ChineseCharComp());
	}

	
	/**
	 * Keeps a reference to the list passed to setUsers rather than a copy, until a non-empty
	 * filter swaps in a new list.
	 */
	private class Adapter extends FoxflyAdapter<TypeContact> {
		private List<TypeContact> contactInfos;
		
		
		public void setUsers(List<TypeContact> coInfos){
			contactInfos = coInfos;
		}
		
		@Override
		public int getCount() {
			// Reports zero rows until setUsers has been called.
			return contactInfos == null ? 0 : contactInfos.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Drawable drawableLeft = null;
			Drawable drawableRight = null;
			// The right-hand icon is bounded to its minimum size because setCompoundDrawables
			// draws nothing without bounds; the left drawable is always null.
			drawableRight = getResources().getDrawable(R.drawable.phonebook_right_icon);
			drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
			FoxflyListItemContactsMatchHolder holder;
			if (convertView == null) {
				holder = new FoxflyListItemContactsMatchHolder(PhoneBookActivity.this);
				convertView = holder.view;
			} else {
				// A recycled row carries its holder in the view's tag.
				holder = (FoxflyListItemContactsMatchHolder) convertView.getTag();
			}
			TypeContact item = contactInfos.get(position);
			
			LaijiaoliuApp.finalBitmap.display(holder.userIcon, item.getMyLogo());
			holder.firstLineText.setText(item.getN());//联系人
			// Enabled state and drawables are reset because recycled rows may carry the previous
			// row's "added" look.
			holder.button.setEnabled(true);
			holder.button.setCompoundDrawables(null, null, null, null);
			
			// Three outcomes: registered non-friend gets add or added, registered friend gets
			// chat, unregistered contact gets an SMS invite.
			if(item.isRegister()) {
				if(!item.isFriend()){
					// 每一行单独查询，不沿用上一行的请求记录
					xmpp_item = null;
					try {
						List<XmppRequest> xmppRequests = LaijiaoliuApp.finalDb.findAllByWhere(XmppRequest.class, "userId = "+item.getRegisterUserId());
						// With no stored request, get(0) throws on the empty list, the exception
						// is caught, and xmpp_item stays null.
						xmpp_item = xmppRequests.get(0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if(xmpp_item != null){
						// Example: a request sent 3 hours ago is 10,800,000 ms old, which is under
						// ONE_DAY, so the button shows "added" and is disabled. After a day the
						// button offers "add" again.
						if((System.currentTimeMillis() - xmpp_item.getDate().getTime()) < ONE_DAY){
							holder.button.setCompoundDrawables(drawableLeft, null, drawableRight, null);
							holder.button.setText(getResources().getString(R.string.phonebook_added));
							holder.button.setTextColor(getResources().getColor(R.color.gr_color_01));
							holder.button.setEnabled(false);
						}else{
							holder.button.setText(getResources().getString(R.string.phonebook_add));
						}
						holder.button.setTextColor(getResources().getColor(R.color.gr_color_01));
					}else {
						holder.button.setText(getResources().getString(R.string.phonebook_add));
					}
					holder.button.setTextColor(getResources().getColor(R.color.gr_color_01));
					holder.button.setOnClickListener(new OnAddButtonClickListener(item,holder.button));
				}else {
					holder.button.setText(getResources().getString(R.string.phonebook_chat));
					holder.button.setTextColor(getResources().getColor(R.color.gr_color_03));
					holder.button.setOnClickListener(new OnChatClickListener(item));
				}
			}else {
				holder.button.setText(getResources().getString(R.string.phonebook_share));
				holder.button.setTextColor(getResources().getColor(R.color.gr_color_01));
				holder.button.setOnClickListener(new OnShareButtonClickListener(item,holder.button));
			}
			holder.secondLineText.setVisibility(View.GONE);
			return convertView;
					
		}

		@Override
		public TypeContact getItem(int position) {
			return contactInfos.get(position);
		}
		
		/**
		 * Upper-cases both sides so the match ignores case, checking the name and the number. An
		 * empty filter keeps the current list but still re-sorts it and refreshes.
		 */
		public void setFilteFriends(String filter){
			filter = filter.toUpperCase();
			if(!TextUtils.isEmpty(filter)){
				List<TypeContact> result = new ArrayList<TypeContact>();  
				 for(TypeContact temper:contactInfos){  
					    String username = temper.getN().toUpperCase();
					    String m = temper.getM().toUpperCase();
					    if(username.contains(filter) || m.contains(filter)){  
					        result.add(temper);  
					    }  
				 }  
				 contactInfos = result;
			}
			
			
			sortContactInfos(contactInfos);
			notifyDataSetChanged();
		}
		
	}
	/**
	 * Orders contacts by name using the Chinese-locale Collator and reduces the result to -1, 0 or
	 * 1.
	 */
	public class ChineseCharComp implements Comparator<TypeContact> {
		public int compare(TypeContact o1, TypeContact o2) {
			String s1 = o1.getN();
			String s2 = o2.getN();
			Collator myCollator = Collator.getInstance(Locale.CHINA);
			if (myCollator.compare(s1, s2) < 0)
				return -1;
			else if (myCollator.compare(s1, s2) > 0)
				return 1;
			else
				return 0;
		}
	}
	
	
	
	/**
	 * 加好友
	 */
	private class OnAddButtonClickListener implements android.view.View.OnClickListener {
		private TypeContact contactInfo;
		private TextView button;
		public OnAddButtonClickListener(TypeContact contactInfo,TextView button) {
			this.contactInfo = contactInfo;
			this.button = button;
		}

		@Override
		public void onClick(View v) {
			// Starts a new task only when none exists or the previous one is no longer running.
			if (sendFoxcardTask == null || sendFoxcardTask.getStatus() != AsyncTask.Status.RUNNING) {
				
				sendFoxcardTask = new SendFoxcardTask(PhoneBookActivity.this,contactInfo.getRegisterUserId(),null,contactInfo.getRegisterIdentityId()) {
					@Override
					protected void onExecuteOk() {
						// After a successful send, marks the button as added and stores an
						// XmppRequest for this user for getView to find, then closes the screen.
						super.onExecuteOk(); // 发送狐卡成功
						
						OnAddButtonClickListener.this.button.setText(getResources().getString(R.string.phonebook_added));
						OnAddButtonClickListener.this.button.setTextColor(getResources().getColor(R.color.phonebook_added));
						OnAddButtonClickListener.this.button.setEnabled(false);
						XmppRequest xmppRequest = new XmppRequest();
						xmppRequest.setUserId(String.valueOf(OnAddButtonClickListener.this.contactInfo.getRegisterUserId()));
						LaijiaoliuApp.finalDb.save(xmppRequest);
						PhoneBookActivity.this.finish();
					}
				};
				// Errors from execute are swallowed, but the task is registered with taskManager
				// either way.
				try {
					sendFoxcardTask.execute();
				} catch (Exception e) {
				} finally {
					taskManager.addTask(sendFoxcardTask);
				}
			}
		}
	}
	/**
	 * 邀请分享
	 */
	private class OnShareButtonClickListener implements android.view.View.OnClickListener {
		private TypeContact contactInfo;
		public OnShareButtonClickListener(TypeContact contactInfo,TextView button) {
			this.contactInfo = contactInfo;
		}

		@Override
		public void onClick(View v) {
			// The invite text includes the contact's name and the user's own mobile from the
			// profile request.
			SmsToAction send_sms = new SmsToAction(c, contactInfo.getM(), "HI"+contactInfo.getN()
					+",我在使用订场约球神器“环球高尔夫”,点击下载链接:http://a.app.qq.com/o/simple.jsp?pkgname=com.mygolfs&g_f=991653"
					+"即可下载,下载后打开“环球高尔夫”点通讯录,搜索我的手机号"+nickPhone+getString(R.string.unregister_invite_sms2));
			send_sms.launch();
		}
	}
	/**
	 * 好友聊天
	 */
	private class OnChatClickListener implements android.view.View.OnClickListener {
		private TypeContact contactInfo;
		public OnChatClickListener(TypeContact contactInfo) {
			this.contactInfo = contactInfo;
		}

		@Override
		public void onClick(View v) {
			
			// Copies the row's registered user into an IdentityInfo and passes its fields to
			// ChatActivity as extras; about_me is never set from the row.
			IdentityInfo identityInfo = new IdentityInfo();
			identityInfo.setUserId(contactInfo.getRegisterUserId());
			identityInfo.setDisplayName(contactInfo.getRegisterName());
			identityInfo.setMyLogo(contactInfo.getMyLogo());
			identityInfo.setIdentityId(contactInfo.getRegisterIdentityId());
			
			Intent intent = new Intent(c, ChatActivity.class);
			intent.putExtra("friend_user_id", identityInfo
					.getUserId());
			intent.putExtra("friend_logo", identityInfo
					.getMyLogo());
			intent.putExtra("friend_name", identityInfo
					.getDisplayName());
			
			intent.putExtra("identity_id", identityInfo
			        .getIdentityId());
			
			intent.putExtra("about_me", identityInfo.getAboutMe());
			
			startActivity(intent);
		}
	}
	
	/**
	 * Loads the user's full profile with a cancelable progress dialog that onStart opens and
	 * onSuccess or onFailure dismisses. On success it fills identityInfo, contact and basicInfo,
	 * plus nickPhone and nickname when present. Without a connection it only shows a toast.
	 */
	public void loadOwnInfoTask(int IdentityId) {
		boolean connectInternet = NetworkStateUtil.isConnectInternet(this);
		if(!connectInternet){
			WidgetUtil.ToastMessage(this, "当前无网络或网络不稳定，请查看网络是否连接正常。");
		}else{
			AjaxParams params = new AjaxParams();
			params.put("fields", "All");
			params.put("identityId", (String.valueOf(IdentityId)));
			FinalHttp fh = new FinalHttp();
			fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil
					.getAuthToken()));
			
			fh.get("http://api.example/server_api/identity/detail",params, new AjaxCallBack<String>() {
				// Created in onStart for each request, before either result callback runs.
				private ProgressDialog dialog;
		
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
		
				@Override
				public void onSuccess(String t) {
					dialog.dismiss();
					try {
						identityInfo = ParserUtil.getParserMapper().readValue(t, UserInfoResultBean.class);
						contact = identityInfo.getContact();
						if(contact!=null){
							nickPhone=contact.getMobile();
							
							Log.e("电话号码", contact.getMobile()+"");
						}else{
							contact=new UserContactInfo();
						}

						basicInfo=identityInfo.getBasicInfo();
						
						if(basicInfo!=null){
						nickname=basicInfo.getNickname();
						
						Log.e("电话号码", nickname+"");
						}else{
							basicInfo=new BasicInfo();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		
				@Override
				public void onStart() {
					dialog = ProgressDialog.show(PhoneBookActivity.this, null, getString(R.string.loading), true);
					dialog.setCancelable(true);
				}
		
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					dialog.dismiss();
					WidgetUtil.ToastMessage(PhoneBookActivity.this,ResourceUtil.getString(R.string.connect_net_fail));
				}
		
			});
		}
		
	}
/**
 * Created at field initialization, so it handles messages on the thread that builds the activity.
 * STATE_MATCHING rechecks connectivity before restarting through the normal state.
 */
private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_NORMAL:
				initView(STATE_NORMAL);
				break;
			case STATE_MATCHING:
				if(!NetworkStateUtil.isConnectInternet(PhoneBookActivity.this)){
					WidgetUtil.ToastMessage(PhoneBookActivity.this,ResourceUtil.getString(R.string.connect_net_fail));
				}else {
					initView(STATE_NORMAL);
				}
				break;
			default:
				break;
			}
		}
	};
}
