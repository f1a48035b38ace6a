/*
 * Lets the user choose three security questions from a drop-down list, type an answer to each, and
 * post them to the server. Each spinner button focuses its answer field and opens a PopupWindow
 * that lists ten fixed questions. The popup is shared by all three buttons. Tapping a row stores
 * that question in cardNumber1, 2 or 3 and shows it as the button's text. Tapping submit runs
 * setMiBao. It checks that every answer is non-blank and every question is chosen and distinct,
 * then sends one JSON object of question-to-answer pairs with the stored auth cookie. A reply
 * whose msg is success opens MainActivity.
 */
package com.elrolin.weblist.activity;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.MainActivity;
import com.selsator.android.util.ActivityUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;
import com.elrolin.weblist.activity.adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回信息二 （密保问题Activity）
 *  
 *
 */
public class FrogetinfoActivity2 extends BaseActivity {

	/**
	 * Buttons that open the question list; each one shows the question picked for it.
	 */
	private Button spinner1;
	private Button spinner2;
	private Button spinner3;
	/**
	 * A single popup reused for all three spinners, built lazily by whichever showWindow method
	 * runs first.
	 */
	private PopupWindow popupWindow;
	private View view;
	private ListView lv_group;
	/**
	 * Answer fields, matched by number to spinner1, spinner2 and spinner3.
	 */
	private EditText editText1,editText2,editText3;
	/**
	 * Question text picked for each spinner. It stays null until a row is tapped, which setMiBao
	 * treats as not chosen.
	 */
	private String cardNumber1,cardNumber2,cardNumber3;
	private GroupAdapter groupAdapter;
	/**
	 * Backing list for the popup, created on first show and shared by all spinners. A tapped row
	 * position indexes into it.
	 */
	private List<String> groups;
	// 提交密保问题
	private TextView mSubmit;
	
	@Override
	protected int setContentView() {
		return R.layout.text;
	}

	@Override
	public void initView() {
		setTitle(R.string.Setting_the_bartender);
		spinner1 = (Button) findViewById(R.id.spinner1);
		spinner2 = (Button) findViewById(R.id.spinner2);
		spinner3 = (Button) findViewById(R.id.spinner3);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		mSubmit = (TextView) findViewById(R.id.submit);
	}

	/**
	 * Shared handler for clicks wired in setListener; only the submit view is routed here.
	 */
	private View.OnClickListener click = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.submit:
				setMiBao();
				break;
			}
		}
	};
	
	@Override
	public void setListener() {
		mSubmit.setOnClickListener(click);
		// Each spinner first makes its answer field focusable and focused, then opens the list
		// anchored below itself.
		spinner1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    editText1.setFocusable(true);
				editText1.setFocusableInTouchMode(true);
				editText1.requestFocus();
				showWindow(arg0);
			}
		});
		
		spinner2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editText2.setFocusable(true);
				editText2.setFocusableInTouchMode(true);
				editText2.requestFocus();
				showWindow1(arg0);
			}
		});
		
		spinner3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				editText3.setFocusable(true);
				editText3.setFocusableInTouchMode(true);
				editText3.requestFocus();
				showWindow2(arg0);
			}
		});
	}

	/**
	 * No-op here; the only request this screen sends is the one in setMiBao.
	 */
	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}
	
	private void showWindow(View parent) {
	    
		// Built once. Later calls from any spinner skip this block and reuse the same view, list
		// and size, so the popup keeps the width of whichever spinner opened it first.
		if(popupWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater)
					getSystemService(LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView)view.findViewById(R.id.lvGroup);
			
			groups = new ArrayList<String>();
			groups.add("您母亲的名字是？");
			groups.add("您父亲的名字是？");
			groups.add("您配偶的名字是？");
			groups.add("您母亲的生日是？");
			groups.add("您父亲的生日是？");
			groups.add("您配偶的生日是？");
			groups.add("您的祖籍是？");
			groups.add("您的住宅电话是？");
			groups.add("你幼时最要好的小伙伴的名字是？");
			groups.add("你最喜欢的食物是？");
			groupAdapter = new GroupAdapter(this,groups);
			lv_group.setAdapter(groupAdapter);
			
			int width = spinner1.getWidth();
			// Height is a fixed 350 pixels. The width comes from the button's getWidth, which is 0
			// until the button has been laid out.
			popupWindow = new PopupWindow(view,width,350);
		}
		// A focusable, outside-touchable popup with a background drawable can be dismissed by
		// tapping outside it or pressing back.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		int xPos = wm.getDefaultDisplay().getWidth();
		// Places the popup just below the tapped button, aligned to its left edge.
		popupWindow.showAsDropDown(parent);
		
		//listview中每个条目的点击事件监听器
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// A new listener is set on every show, so a tap writes only to the field of the
				// spinner that opened the popup. For example, row 2 stores the third question in
				// cardNumber1.
				cardNumber1 = groups.get(position);
				spinner1.setText(cardNumber1);

				if(popupWindow != null){
					//关闭PopupWindow
					popupWindow.dismiss();
				}
			}
		});
	}
	
	//第二个pingpan
	private void showWindow1(View parent) {
		// Same lazy setup as showWindow; it only runs if this spinner is the first one used, and
		// then the width comes from spinner2.
		if(popupWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater)
					getSystemService(LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView)view.findViewById(R.id.lvGroup);
			
			groups = new ArrayList<String>();
			groups.add("您母亲的名字是？");
			groups.add("您父亲的名字是？");
			groups.add("您配偶的名字是？");
			groups.add("您母亲的生日是？");
			groups.add("您父亲的生日是？");
			groups.add("您配偶的生日是？");
			groups.add("您的祖籍是？");
			groups.add("您的住宅电话是？");
			groups.add("你幼时最要好的小伙伴的名字是？");
			groups.add("你最喜欢的食物是？");
			groupAdapter = new GroupAdapter(this,groups);
			lv_group.setAdapter(groupAdapter);
			
			int width = spinner2.getWidth();
			popupWindow = new PopupWindow(view,width,350);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		int xPos = wm.getDefaultDisplay().getWidth();
		Log.i("coder", "xPos:"+xPos);
		popupWindow.showAsDropDown(parent);
		
		//listview中每个条目的点击事件监听器
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Writes only cardNumber2 and spinner2; the shared popup is then dismissed.
				cardNumber2 = groups.get(position);
				spinner2.setText(cardNumber2);

				if(popupWindow != null){
					//关闭PopupWindow
					popupWindow.dismiss();
				}
			}
		});
	}
	//第3个setting按钮弹出pingpan
	private void showWindow2(View parent) {
		// Same lazy setup again, sizing the popup from spinner3 when this spinner is used first.
		if(popupWindow == null){
			LayoutInflater layoutInflater = (LayoutInflater)
					getSystemService(LAYOUT_INFLATER_SERVICE);
			
			view = layoutInflater.inflate(R.layout.group_list, null);
			lv_group = (ListView)view.findViewById(R.id.lvGroup);
			
			groups = new ArrayList<String>();
			groups.add("您母亲的名字是？");
			groups.add("您父亲的名字是？");
			groups.add("您配偶的名字是？");
			groups.add("您母亲的生日是？");
			groups.add("您父亲的生日是？");
			groups.add("您配偶的生日是？");
			groups.add("您的祖籍是？");
			groups.add("您的住宅电话是？");
			groups.add("你幼时最要好的小伙伴的名字是？");
			groups.add("你最喜欢的食物是？");
			groupAdapter = new GroupAdapter(this,groups);
			lv_group.setAdapter(groupAdapter);
			
			int width = spinner3.getWidth();
			popupWindow = new PopupWindow(view,width,350);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		int xPos = wm.getDefaultDisplay().getWidth();
		popupWindow.showAsDropDown(parent);
		
		//listview中每个条目的点击事件监听器
		lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Writes only cardNumber3 and spinner3 before closing the shared popup.
				cardNumber3 = groups.get(position);
				spinner3.setText(cardNumber3);

				if(popupWindow != null){
					//关闭PopupWindow
					popupWindow.dismiss();
				}
			}
		});
	}
	
	//提交密保问题
	public void setMiBao() {
		IdentityInfo currentIdentity = LaijiaoliuApp.getUserIdentityProvider()
				.getCurrentIdentity();
		// The user id is only logged; the request below carries the auth cookie instead of the id.
		int userId = currentIdentity.getUserId();
		Log.e(userId+"");
		// Answers are trimmed, so an answer made only of spaces counts as empty.
		String length1 = editText1.getText().toString().trim();
		String length2 = editText2.getText().toString().trim();
		String length3 = editText3.getText().toString().trim();
		
		//验证密保答案和问题
		if (length1.length() <= 0 ) {
			//Toast
			WidgetUtil.ToastMessage(this, "密保答案不能为空");
		} else if (length2.length() <= 0 ) {
			WidgetUtil.ToastMessage(this, "密保答案不能为空");
		} else if (length3.length() <= 0 ) {
			WidgetUtil.ToastMessage(this, "密保答案不能为空");
		} else if (cardNumber1 == null || cardNumber2 == null || cardNumber3 == null) {
			// Reached only when all three answers are non-blank. Any question still unpicked
			// blocks the submit.
			WidgetUtil.ToastMessage(this, "请选择密保问题");
		} else if (cardNumber1.equals(cardNumber2)) {
			// The three pairwise checks keep the questions distinct, which the JSON body relies
			// on: equal keys would overwrite each other and drop an answer.
			WidgetUtil.ToastMessage(this, "密保问题不能一样");
		} else if (cardNumber1.equals(cardNumber3)) {
			WidgetUtil.ToastMessage(this, "密保问题不能一样");
		} else if (cardNumber2.equals(cardNumber3)) {
			WidgetUtil.ToastMessage(this, "密保问题不能一样");
		} else {
		//发送线上校验
	       AjaxParams params = new AjaxParams();
	       // 用JSONObject拼装，保证问题和答案中的特殊字符被正确转义
	       JSONObject secret = new JSONObject();
	       try {
	    	   // Keys are the chosen question texts and values the trimmed answers. The checks
	    	   // above guarantee three non-null, distinct keys, so the object always holds three
	    	   // pairs.
	    	   secret.put(cardNumber1, length1);
	    	   secret.put(cardNumber2, length2);
	    	   secret.put(cardNumber3, length3);
	       } catch (JSONException e) {
	    	   e.printStackTrace();
	       }
	       // The whole object goes as a string in one form field named secret.
	       params.put("secret", secret.toString());
	       FinalHttp fh = new FinalHttp();
		   // Builds the Cookie header from the stored auth token.
		   fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
	       // Asynchronous post; the outcome is handled only in the callbacks below, and the screen
	       // stays open meanwhile.
	       fh.post("https://api.example/server_api/setSecret", params, new AjaxCallBack<String>(){
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					android.util.Log.e("log","-----密 保设置成功返回的结果-----" + t);
						try {
							// Success is judged by the msg field, not the HTTP status. A reply
							// with msg equal to success opens MainActivity. Any other msg, or no
							// msg (optString gives an empty string), shows the failure toast. A
							// body that is not JSON is only printed, with no toast.
							org.json.JSONObject jsonObject = new org.json.JSONObject(t);
							// 设置成功跳转主界面
							if ((jsonObject.optString("msg")).equals("success")) {
								toastShort("密保设置成功");
								ActivityUtil.startActivity(FrogetinfoActivity2.this, MainActivity.class);
							} else {
								toastShort("密保设置未成功");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}	
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					super.onFailure(t, errorNo, strMsg);
					// Network or HTTP errors show the same toast as a rejected reply, and the user
					// stays on this screen to retry.
					toastShort("密保设置未成功");
					android.util.Log.e("log","-----错误-----" + t);
				}
			});
		}
	}
}
