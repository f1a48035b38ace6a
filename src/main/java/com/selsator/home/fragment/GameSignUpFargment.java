/*
 * Provides a game sign-up form that lists the people already registered and lets the current user
 * register, update or cancel an entry. Each time the fragment resumes, getDate runs
 * HomeGetSignDataTask, whose onExecute parses the JSON with Gson into data. Its onExecuteOk then
 * rebuilds the rows and, when a row's uid equals the current identity id, fills the form and
 * stores that row's id in ID. The sign-up button validates the fields and posts them through
 * HomeSignupTask; the cancel button sends a delete request using ID. Both paths reload the list,
 * and the two sex checkboxes behave as a radio pair through onCheckedChanged.
 */
package com.selsator.home.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.error.FoxflyException;
import com.selsator.home.MyFragment;
import com.selsator.home.http.BGameModel;
import com.selsator.home.http.HomeGetSignDataTask;
import com.selsator.home.http.HomeSignupTask;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.google.gson.Gson;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.Log;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//比赛报名
public class GameSignUpFargment extends MyFragment implements View.OnClickListener ,CompoundButton.OnCheckedChangeListener{
	private View inflateView;
	private String titleName,gameingId;
	private LinearLayout mListview;
	private TextView sum;
	private EditText name;
	private EditText phone;
	private EditText city;
	private CheckBox sex_man;
	private CheckBox sex_woman;
	private Button sign_up;
	private Button sign_up_01;
	/**
	 * Sex is only ever assigned one of two non-null literals, so the null test in CheckSignUp
	 * never fails. It starts as the same value that checking sex_man assigns.
	 */
	private String sex="男";
	private LayoutInflater inflater;
	private ProgressDialog progressDialog;
	/**
	 * Written by the load task's onExecute and read by its onExecuteOk.
	 */
	private List<BGameModel.GameModel> data;
	private int sumsize;
	private boolean added;
	/**
	 * ID is the server id of the current user's own entry, which getDate sets and the cancel URL
	 * uses; it stays 0 until a match is found. identityId is compared with each row's uid.
	 */
	int  ID ,identityId;
	
	public GameSignUpFargment() {
			
	}
	public static GameSignUpFargment newInstance(String titleName,String gameingId,boolean added) {
		GameSignUpFargment fragment = new GameSignUpFargment();
		Bundle args = new Bundle();
		args.putString("titleName", titleName);
		args.putString("gameingId", gameingId);
		args.putBoolean("added", added);

		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getResources().getString(R.string.loading));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The identity is read each time the view is created, and it must not be null.
		IdentityInfo identity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
		identityId = identity.getIdentityId();
		Log.e("log", "-------------------" + getClass());
		// The inflater is kept so getView can inflate list rows after loading.
		this.inflater = inflater;
		inflateView = inflater.inflate(R.layout.home_fragment_game_signup,
				container, false);
		initView();
		return inflateView;
	}

	private void initView() {
		Bundle args = getArguments();
		titleName = args.getString("titleName");
		gameingId = args.getString("gameingId");
		added=args.getBoolean("added");
		
		
		TextView mHeader_name = (TextView) inflateView.findViewById(R.id.title);
		mHeader_name.setText(titleName);
		ImageView mLeft = (ImageView) inflateView.findViewById(R.id.titleLeft_iv);
		ImageView mRight = (ImageView) inflateView.findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.game_tell);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);

		init();

	}

	private void init() {
		mListview = (LinearLayout) inflateView.findViewById(R.id.listview);
		sum = (TextView) inflateView.findViewById(R.id.sum);
		name = (EditText) inflateView.findViewById(R.id.et_name);
		phone = (EditText) inflateView.findViewById(R.id.et_phone);
		city = (EditText) inflateView.findViewById(R.id.et_city);
		sign_up = (Button) inflateView.findViewById(R.id.sign_up);
		sign_up_01 = (Button) inflateView.findViewById(R.id.sign_up_01);
		sex_man = (CheckBox) inflateView.findViewById(R.id.sex_man);
		sex_woman = (CheckBox) inflateView.findViewById(R.id.sex_woman);
		// When added is true, the update caption is shown at once; otherwise the button keeps its
		// layout visibility until getDate finds the user's own entry.
		if(added){
			sign_up.setText(getResources().getString(R.string.home_game_signup_update_button));
			sign_up.setVisibility(View.VISIBLE);
		}
		sex_man.setOnCheckedChangeListener(this);
		sex_woman.setOnCheckedChangeListener(this);
		sign_up.setOnClickListener(this);
		sign_up_01.setOnClickListener(this);
	}
	
	/**
	 * Cancels the user's entry identified by ID from the last load. A "success" of 1 resets the
	 * form and reloads, 0 only shows a failure toast, and any other value changes nothing.
	 */
	private void quxiaobaoming(){
		showLoadDialog();
		
		FinalHttp fh = new FinalHttp();
		fh.get("http://golf.example/?m=signup_gameing&a=del&id="+ID, new AjaxCallBack<String>() {
			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				closeLoadDialog();
				Log.e("*****失败****", "t:"+t.getMessage()+"errorNo:"+errorNo+"strMsg:"+strMsg);
				WidgetUtil.ToastMessage(GameSignUpFargment.this.getActivity(), "取消报名失败!");
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String t) {
				closeLoadDialog();
				if(t!=null){

					try {
						JSONObject json=new JSONObject(t);
						if(json.getInt("success")==0){

							WidgetUtil.ToastMessage(GameSignUpFargment.this.getActivity(), "删除失败!");
						}else if (json.getInt("success")==1) {
							WidgetUtil.ToastMessage(GameSignUpFargment.this.getActivity(), "删除成功!");
							sign_up_01.setVisibility(View.GONE);
							sign_up.setText(getResources().getString(R.string.home_game_signup_button));
							name.setText("");
							phone.setText("");
							city.setText("");
							sex_man.setChecked(true);
							getDate(true);
							//发送消息更新已报名选手数据
							ListTopImageFragment.handler.sendEmptyMessage(1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		
	});
	}

	private void getDate(final boolean isRefresh) {
		new HomeGetSignDataTask(getActivity(), "signup_gameing",gameingId) {
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The fragment may be detached by the time the task finishes; returning here keeps
				// the resource lookups below from running without an activity.
				if (getActivity() == null) {
					return;
				}
				sumsize = data.size();
				String ifString = String.format(getActivity().getResources().getString(R.string.home_game_signup_sum),sumsize);
				sum.setText(ifString);
				mListview.removeAllViews();
				View view = null;
				// The rows are rebuilt from scratch on each load. Every row whose uid matches
				// overwrites the form and ID, so the last match wins.
				for (int i = 0; i < sumsize; i++) {
					view = getView(data.get(i));
					mListview.addView(view);
					//通过判断当前登录用户的identityId与取到的json中的uid是否相同，显示该条记录（包括取消报名按钮），并将记录赋值到输入控件中
					if((identityId+"").equals(data.get(i).getUid())){
						// The row id must be numeric, or parseInt throws.
						ID=Integer.parseInt(data.get(i).getId());
						sign_up_01.setVisibility(View.VISIBLE);
						//将按钮的文案变为更新报名
						sign_up.setText(getResources().getString(R.string.home_game_signup_update_button));
						sign_up.setVisibility(View.VISIBLE);
						name.setText(data.get(i).getName());
						phone.setText(data.get(i).getContactInfo());
						city.setText(data.get(i).getCity());
						// A sex value other than the two literals leaves both checkboxes as they
						// were.
						if(data.get(i).getSex().equals("男")){
							sex_man.setChecked(true);
							sex_woman.setChecked(false);
						}else if(data.get(i).getSex().equals("女")){
							sex_woman.setChecked(true);
							sex_man.setChecked(false);
						}

					} 
				}
				
			    }
			

			protected void onExecuteFailed() {
				super.onExecuteFailed();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			protected void onExecute() throws FoxflyException {
				super.onExecute();
				// This getDate() is the task's own method returning the response text, not the
				// fragment's loader.
				String date = getDate();
				android.util.Log.e("数据位*****", date);
				Gson gson = new Gson();
				BGameModel d = gson.fromJson(date, BGameModel.class);
				data = d.getData();
			}

		}.execute();
	}

	/**
	 * Sends the trimmed form fields with the game id; uid is the identity id when logged in and
	 * "0" otherwise.
	 */
	private void sign_up() {
		List<BasicNameValuePair> list=new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("gameingId", this.gameingId));
		list.add(new BasicNameValuePair("name", this.name.getText().toString().trim()));
		list.add(new BasicNameValuePair("city", this.city.getText().toString().trim()));
		list.add(new BasicNameValuePair("contactInfo", this.phone.getText().toString().trim()));
		list.add(new BasicNameValuePair("sex", sex));
		String uid="0";
		//如果有登录则把用户的IdentityId 作为paramters
		if(PreferencesUtil.getMyId() != 0){
			IdentityInfo identity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
			int identityId = identity.getIdentityId();
			uid=identityId+"";			
		}
		//未登录时uid为0
		list.add(new BasicNameValuePair("uid",uid ));
		
		
		
		
		new HomeSignupTask(getActivity(),"signup_gameing", list) {
			// Set in onExecute and read in onExecuteOk, which carries the parse result between the
			// two steps.
			private boolean isSucces=false;
		
			protected void onExecuteOk() {
				super.onExecuteOk();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// The reload started here finishes later, so if it finds the user's entry it will
				// switch the caption set just below back to the update caption.
				if(isSucces){
					SignUpSuccessFargment signUpSuccessFargment= SignUpSuccessFargment.newInstance(titleName,gameingId);
					//刷新报名数据
					GameSignUpFargment.this.getDate(isSucces);
					//恢复按钮的报名文案
					sign_up.setText(getResources().getString(R.string.home_game_signup_button));
					//显示删除按钮
					sign_up_01.setVisibility(View.VISIBLE);
					startFragment(signUpSuccessFargment, "SignUpSuccessFargment", null);
				}
				
			}

			protected void onExecuteFailed() {
				super.onExecuteFailed();
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			protected void onExecute() throws FoxflyException {
				super.onExecute();
				String data = this.getDate();
				try {
					JSONObject json=new JSONObject(data);
					// optString returns an empty string when the field is missing, so only an
					// exact "1" counts as success.
					String data1 = json.optString("success");
					Log.e(json.optString("data"));
					if("1".equals(data1)){
						isSucces=true;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}.execute();

	}

	/**
	 * Builds one list row and masks four digits of the contact. For example, "12345678901" has
	 * length 11, so middle = (11-4)/2 = 3, the cut is "4567", and the row shows "123****8901". A
	 * contact shorter than 4 characters makes middle negative, so the exception is caught and the
	 * field keeps its layout text.
	 */
	private View getView(BGameModel.GameModel model) {
		View inflate = inflater.inflate(R.layout.home_game_sign_itme_view,null);
		TextView name = (TextView) inflate.findViewById(R.id.name);
		TextView sex = (TextView) inflate.findViewById(R.id.sex);
		TextView uid = (TextView) inflate.findViewById(R.id.uid);
		TextView city = (TextView) inflate.findViewById(R.id.city);
		name.setText(model.getName());
		sex.setText(model.getSex());
		//电话号码中间四位用*遮盖
		String mobile=model.getContactInfo();
		// 计算分割的位置
		int middle = (mobile.length() - 4) / 2;
		if(!"".equals(mobile) ){
			try {
				CharSequence little = mobile.subSequence(middle, middle + 4);
				String after = mobile.replaceFirst((String) little, "****");
				uid.setText(after);

			}
			catch (Exception e) {
			}

		}
		
		city.setText(model.getCity());
		return inflate;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titleLeft_iv:
			backLastPage();
			break;
		case R.id.titleRight_iv:
			tell(getResources().getString(R.string.message_haocai));
			break;
		case R.id.sign_up:

			// Only a form with name, phone and city all filled is submitted; otherwise a toast
			// asks for the missing data.
			boolean checkSignUp = CheckSignUp();
			if (checkSignUp) {
				sign_up();
			} else {
				Toast.makeText(getActivity(), "请填写完整您的资料!",Toast.LENGTH_LONG).show();
			}

			break;

		case R.id.sign_up_01:
			quxiaobaoming();
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		// The list reloads on every resume, including the return from the success screen.
		super.onResume();
		getDate(false);
		
	}

	private boolean CheckSignUp() {
		return !GolfTextUtil.isEmptyText(name)
				&& !GolfTextUtil.isEmptyText(phone)
				&& !GolfTextUtil.isEmptyText(city) && sex != null;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
		int id = buttonView.getId();
		// Only check events act, so the unchecked event raised by setChecked(false) on the other
		// box is ignored and does not loop. If the user unchecks the selected box, sex keeps its
		// last value.
		if (isCheck) {
			switch (id) {
			case R.id.sex_man:
				sex_woman.setChecked(false);
				this.sex = "男";
				break;
			case R.id.sex_woman:
				sex_man.setChecked(false);
				this.sex = "女";
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Shows the message in a dialog whose negative button starts a phone call intent and whose
	 * neutral button just closes it.
	 */
	public void tell(String phone){
		
		AlertDialog.Builder builder=new AlertDialog.Builder(superActivity);
		builder.setMessage(phone).setNegativeButton(getResources().getString(R.string.haocai_tell_p), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:00000000000"));
				startActivity(intent);
				
			}
		}).setNeutralButton(getResources().getString(R.string.haocai_tell_d), null).create().show();
	
	}

}
