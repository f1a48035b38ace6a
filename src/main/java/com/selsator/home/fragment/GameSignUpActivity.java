/*
 * Lists who has signed up for one match and starts sign-up or login from its button. Match details
 * arrive as intent extras in initView. Each onResume fetches the participant list with the stored
 * auth cookie, shows the count and rebuilds one row per participant. If the current user is among
 * them, the button is switched to an inactive "already signed up" state. A static field exposes
 * the live instance, and its handler can apply the same state.
 */
package com.selsator.home.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.home.http.BGameModel;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class GameSignUpActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout mListview;
	private TextView sum;
	private Button sign_up;
	private List<BGameModel> data;
	private LayoutInflater inflater;
	private int sumsize;
	/**
	 * Set in setContentView and cleared in onDestroy only when it still points at this instance,
	 * so a newer screen is never cleared by an older one.
	 */
	public static GameSignUpActivity gameSignUpFargment;
	private String gameingId;
	private String titleName;
	private String prise;
	private String FirstTime;
	private String EndTime;
	private String City;
	private String title;
	private String useid;
	private boolean added;

	@Override
	protected int setContentView() {
		this.gameSignUpFargment = this;
		inflater = this.getLayoutInflater();
		return R.layout.home_fragment_game_signup;
	}

	@Override
	public void initView() {
		Intent arguments = getIntent();
		this.titleName = arguments.getStringExtra("titleName");
		this.gameingId = arguments.getStringExtra("gameingId");
		// Defaults to false. When true, the button gets the update label and is made visible.
		this.added = arguments.getBooleanExtra("added", false);
		this.prise = arguments.getStringExtra("prise");
		this.FirstTime = arguments.getStringExtra("FirstTime");
		this.EndTime = arguments.getStringExtra("EndTime");
		this.City = arguments.getStringExtra("City");
		this.title = arguments.getStringExtra("title");
		this.useid = arguments.getStringExtra("useid");

		setTitle(titleName);
		init();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private void init() {
		mListview = (LinearLayout) findViewById(R.id.listview);
		sum = (TextView) findViewById(R.id.sum);
		sign_up = (Button) findViewById(R.id.sign_up);

		if (added) {
			sign_up.setText(getResources().getString(R.string.home_game_signup_update_button));
			sign_up.setVisibility(View.VISIBLE);
		}

		sign_up.setOnClickListener(this);
	}

	private void getDate() {

		FinalHttp fh = new FinalHttp();
		// The session travels as a cookie built from the stored auth token.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams params = new AjaxParams();
		params.put("matchId", gameingId);
		fh.get("https://api.match-service.example/server_api/matchtravel/getMatchSignup", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String json) {
				Log.e("获取报名人个数***", "json:" + json);
				// Bodies of two characters or fewer, such as "{}" or "[]", are skipped entirely.
				if (!TextUtils.isEmpty(json) && json.length() > 2) {

					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(json);
						data = JSON.parseArray(jsonObject.optString("data"), BGameModel.class);
						// A null parse result counts as zero participants.
						sumsize = data == null ? 0 : data.size();

						String format = String.format(
								getResources().getString(R.string.home_game_signup_sum), sumsize);

						sum.setText(format);
						// Old rows are cleared first, because every resume refetches; without
						// this, rows would pile up.
						mListview.removeAllViews();
						for (int i = 0; i < sumsize; i++) {
							// The logged-in id is compared as a string with each row's userId. A
							// match disables the button, and nothing here re-enables it.
							if ((PreferencesUtil.getMyId() + "").equals(data.get(i).getUserId())) {
								sign_up.setText("您已报名");
								sign_up.setClickable(false);
								sign_up.setBackgroundResource(R.drawable.golden_navition_bg);
							}
							mListview.addView(getView(data.get(i)));
						}

					} catch (JSONException e) {
						// Parse errors are only printed, and the previous rows stay on screen.
						e.printStackTrace();
					}
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("获取报名人个数***", "errorNo:" + errorNo);

			}
		});

	}

	private View getView(BGameModel bGameModel) {
		View inflate = inflater.inflate(R.layout.home_game_sign_itme_view, null);
		TextView name = (TextView) inflate.findViewById(R.id.name);
		TextView sex = (TextView) inflate.findViewById(R.id.sex);
		TextView uid = (TextView) inflate.findViewById(R.id.uid);
		TextView city = (TextView) inflate.findViewById(R.id.city);
		TextView payStatus = (TextView) inflate.findViewById(R.id.payStatus);

		name.setText(bGameModel.getName());
		// "0" shows female and "1" shows male; other values leave the layout's text.
		if (bGameModel.getSex().equals("0")) {
			sex.setText("女");
		} else if (bGameModel.getSex().equals("1")) {
			sex.setText("男");
		}
		String mobile = bGameModel.getMobile();

		// The middle four digits are masked, for example 11 digits gives modpos 3, so
		// "13812345678" becomes "138****5678". replaceFirst hits the first match, which can sit
		// earlier when the digits repeat. Under four characters, subSequence throws, the exception
		// is swallowed and uid is left alone.
		int modpos = (mobile.length()-4)/2;
		if (!"".equals(mobile)) {
			try {
				CharSequence subSequence = mobile.subSequence(modpos, modpos+4);//取中间的四位
				String replace = mobile.replaceFirst((String) subSequence, "****");   
					
				uid.setText(replace);
			} catch (Exception e) {
			}
		}
		city.setText(bGameModel.getCity());
		// "0" shows unpaid and "1" shows paid; other values leave the text unchanged.
		if (bGameModel.getPayStatus().equals("0")) {
			payStatus.setText("未支付");
		} else if (bGameModel.getPayStatus().equals("1")) {
			payStatus.setText("已付款");
		}

		return inflate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_up:
			// An id of 0 means not logged in; otherwise the match details go on to the booking
			// screen.
			if (PreferencesUtil.getMyId() == 0) {
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, GameSignUpBookActivity.class);
				intent.putExtra("titleName", title);
				intent.putExtra("gameingId", gameingId);
				intent.putExtra("prise", prise);
				intent.putExtra("FirstTime", FirstTime);
				intent.putExtra("EndTime", EndTime);
				intent.putExtra("City", City);
				intent.putExtra("useid", useid);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Message what == 1 applies the same signed-up state as a match found in getDate; other codes
	 * are ignored.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				sign_up.setText("您已报名");
				sign_up.setClickable(false);
				sign_up.setBackgroundResource(R.drawable.golden_navition_bg);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Refetching on every resume refreshes the list after returning from booking.
		getDate();
	}

	@Override
	public void onDestroy() {
		if (gameSignUpFargment == this) {
			gameSignUpFargment = null;
		}
		super.onDestroy();
	}

	public void tell(String phone) {
		// Shows the given text. The negative button starts a call intent to a fixed number, and
		// the neutral one just closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage(phone)
				.setNegativeButton(getResources().getString(R.string.haocai_tell_p),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent phoneIntent = new Intent("android.intent.action.CALL",
								Uri.parse("tel:" + "10000000000"));
						startActivity(phoneIntent);
					}
				})
				.setNeutralButton(getResources().getString(R.string.haocai_tell_d), null).create()
				.show();
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
	}

	@Override
	public void setListener() {
		// The phone icon on the title bar opens the call dialog with the message_haocai text.
		clickRight_iv(R.drawable.game_tell, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tell(getResources().getString(R.string.message_haocai));
			}
		});
	}

}
