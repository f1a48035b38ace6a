/*
 * Collects one traveler's details (name, two romanized name parts, birth date, nationality, sex,
 * credential type and number) and submits them to the server as a new record or as an edit of an
 * existing one. The launching intent's "type" extra picks the mode. In "update" mode the form is
 * prefilled from a serialized GolfTraveler, and that traveler's id is sent back with the edit.
 * initView must run before setListener, because both read the type field it fills. Field taps
 * share one listener that opens pickers or records the chosen sex, while the title-bar action
 * validates everything, posts it, and on success signals TravelBookInfoActivity and closes.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.sortlistview.CountryListActivity;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.GolfTraveler;
import com.selsator.ui.utils.GolfTextUtil;
import com.selsator.ui.utils.WidgetUtil;
import com.mygolfs.R;
import com.util.DateTimePickDialogUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.utils.AllCapTransformationMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class AddTravelInfoActivity extends BaseActivity {
	private RelativeLayout travel_relativelayout;
	private LinearLayout travel_linaerlayout;
	private RelativeLayout travel_linaerlayout_01;
	private GolfTraveler golfTraveler;
	private ImageView bir_imageview;
	private RelativeLayout relative_man;
	private RelativeLayout relative_mom;
	private TextView traver_book_sex_man;
	private EditText NameeditText;
	private EditText PrenameeditText;
	private EditText ELnameeditText;
	private EditText traver_book_country;
	private TextView traver_book_sex_mom;
	private EditText traver_book_birthday;
	private TextView traver_info_huzhao;
	private EditText traver_zhengjianhaom;
	private View view_03, view_04;
	private View view1, view2;
	/**
	 * Holds "add" or "update", read once from the intent; it picks the title-bar label, whether
	 * the form is prefilled, whether the id is sent and which toast text is shown.
	 */
	private String type;

	@Override
	protected int setContentView() {
		return R.layout.traver_infondelta;
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {

	}

	/**
	 * "true" shows only travel_relativelayout; "false" shows travel_linaerlayout,
	 * travel_linaerlayout_01 and the two divider views; any other value leaves their visibility as
	 * the layout sets it.
	 */
	private String istraverler = null;

	@Override
	public void initView() {
		setTitle("添加旅客信息");
		travel_relativelayout = (RelativeLayout) findViewById(R.id.travel_relativelayout);
		travel_linaerlayout = (LinearLayout) findViewById(R.id.travel_linaerlayout);
		travel_linaerlayout_01 = (RelativeLayout) findViewById(R.id.travel_linaerlayout_01);
		view_03 = findViewById(R.id.view_04);
		view_04 = findViewById(R.id.view_10);
		// The visibility branch runs only when a "type" extra is present, and then reads
		// "istraverler" from the same intent.
		Intent intent = getIntent();
		if (intent.getStringExtra("type") != null) {

			type = intent.getStringExtra("type");
			istraverler = intent.getStringExtra("istraverler");
			if (istraverler.equals("true")) {
				travel_relativelayout.setVisibility(View.VISIBLE);
			} else if (istraverler.equals("false")) {
				travel_linaerlayout.setVisibility(View.VISIBLE);
				travel_linaerlayout_01.setVisibility(View.VISIBLE);
				view_03.setVisibility(View.VISIBLE);
				view_04.setVisibility(View.VISIBLE);
			}
		}

		NameeditText = (EditText) findViewById(R.id.traver_info_name);
		PrenameeditText = (EditText) findViewById(R.id.traver_info_elname_ed);
		ELnameeditText = (EditText) findViewById(R.id.traver_info_elname_ed_01);
		// Both romanized name parts are displayed in capitals; a transformation method changes
		// only how the text is shown, so getText later returns it as typed.
		PrenameeditText.setTransformationMethod(new AllCapTransformationMethod());
		ELnameeditText.setTransformationMethod(new AllCapTransformationMethod());
		bir_imageview = (ImageView) findViewById(R.id.bir_imageview);
		bir_imageview.setOnClickListener(mClickListener);
		traver_book_birthday = (EditText) findViewById(R.id.traver_book_birthday);
		traver_book_country = (EditText) findViewById(R.id.traver_book_country);
		traver_book_country.setOnClickListener(mClickListener);
		traver_info_huzhao = (TextView) findViewById(R.id.traver_info_huzhao);
		traver_info_huzhao.setOnClickListener(mClickListener);
		traver_zhengjianhaom = (EditText) findViewById(R.id.traver_zhengjianhaom);
		relative_man = (RelativeLayout) findViewById(R.id.relative_man);
		traver_book_sex_man = (TextView) findViewById(R.id.traver_book_sex_man);
		traver_book_sex_mom = (TextView) findViewById(R.id.traver_book_sex_mom);
		view1 = findViewById(R.id.view_01);
		view2 = findViewById(R.id.view_02);
		relative_man.setOnClickListener(mClickListener);
		relative_mom = (RelativeLayout) findViewById(R.id.relative_mom);
		relative_mom.setOnClickListener(mClickListener);
		// Update mode prefills every field from the passed traveler so the user edits rather than
		// retypes.
		if (type.equals("update")) {
			golfTraveler = (GolfTraveler) intent.getSerializableExtra("GolfTraveler");
			NameeditText.setText(golfTraveler.getName());
			// Credential codes 1 to 5 map to display labels here, and getEditTextInfo maps the
			// same labels back, so a code of "2" shows 护照 and is resent as 2 unless changed. A
			// code outside 1 to 5 leaves the layout's placeholder label in place.
			if (golfTraveler.getCredentials().equals("1")) {
				traver_info_huzhao.setText("身份证");
			} else if (golfTraveler.getCredentials().equals("2")) {
				traver_info_huzhao.setText("护照");
			} else if (golfTraveler.getCredentials().equals("3")) {
				traver_info_huzhao.setText("军人证");
			} else if (golfTraveler.getCredentials().equals("4")) {
				traver_info_huzhao.setText("港澳通行证");
			} else if (golfTraveler.getCredentials().equals("5")) {
				traver_info_huzhao.setText("台胞证");
			}
			traver_zhengjianhaom.setText(golfTraveler.getCredentialsNum());
			PrenameeditText.setText(golfTraveler.getPreName());
			ELnameeditText.setText(golfTraveler.getSufName());
			traver_book_birthday.setText(golfTraveler.getBirth());
			traver_book_country.setText(golfTraveler.getNationality());

			// Only "1" counts as male; any other stored value sets sex to 0 and highlights the
			// female option, so sex is never left at -1 in update mode.
			if (golfTraveler.getSex().equals("1")) {
				sex = 1;

				traver_book_sex_man.setTextColor(getResources().getColor(R.color.gr_color_shouye));
				traver_book_sex_mom.setTextColor(getResources().getColor(R.color.gr_color));
				view1.setBackgroundColor(getResources().getColor(R.color.gr_color_shouye));
				view2.setBackgroundColor(getResources().getColor(R.color.white));
			} else {
				sex = 0;
				traver_book_sex_mom.setTextColor(getResources().getColor(R.color.gr_color_shouye));
				traver_book_sex_man.setTextColor(getResources().getColor(R.color.gr_color));
				view1.setBackgroundColor(getResources().getColor(R.color.white));
				view2.setBackgroundColor(getResources().getColor(R.color.gr_color_shouye));
			}

		}

	}

	/**
	 * Validates the form in three stages, each stopping at its first failure with a toast:
	 * credential type and number, then the five text fields, then sex. Only when all three stages
	 * pass does it call adduserInfo.
	 */
	private void getEditTextInfo() {

		String traveName = NameeditText.getText().toString().trim();
		String travelPassport = traver_zhengjianhaom.getText().toString().trim();
		String preLastName = PrenameeditText.getText().toString().trim();
		String travelFirstName = ELnameeditText.getText().toString().trim();
		String travelBirday = traver_book_birthday.getText().toString().trim();
		String travercountry = traver_book_country.getText().toString().trim();
		String traver_type = traver_info_huzhao.getText().toString().trim();
		// A label still equal to the placeholder means no credential type was chosen; an empty
		// credential number fails here too, with the same message.
		if (traver_type.equals("选择证件类型") || TextUtils.isEmpty(travelPassport)) {
			WidgetUtil.ToastMessage(AddTravelInfoActivity.this, "请选择证件类型.");
			return;
		} else {
			// If the label matches none of the five names, zhengJinaLeiXing keeps its previous
			// value, which starts at 0.
			if (traver_type.equals("身份证")) {
				zhengJinaLeiXing = 1;
			} else if (traver_type.equals("护照")) {
				zhengJinaLeiXing = 2;
			} else if (traver_type.equals("军人证")) {
				zhengJinaLeiXing = 3;
			} else if (traver_type.equals("台胞证")) {
				zhengJinaLeiXing = 5;
			} else if (traver_type.equals("港澳通行证")) {
				zhengJinaLeiXing = 4;
			}
		}

		if (TextUtils.isEmpty(traveName) || TextUtils.isEmpty(travercountry) || TextUtils.isEmpty(travelFirstName) || TextUtils.isEmpty(preLastName) || TextUtils.isEmpty(travelBirday)) {
			WidgetUtil.ToastMessage(AddTravelInfoActivity.this, "请完整填写旅客的信息.");
			return;
		} else {
			// -1 is the initial value, so this catches an add form where neither sex option was
			// tapped.
			if (sex == -1) {
				WidgetUtil.ToastMessage(AddTravelInfoActivity.this, "请选择旅客性别.");
			} else {

				adduserInfo(traveName, preLastName, travelFirstName, travelBirday, travelPassport, sex, zhengJinaLeiXing, travercountry);

			}

		}

	}

	/**
	 * Registers the title-bar action; its label follows type, and either label runs the same
	 * validation and submission path. Any other type registers no action.
	 */
	@Override
	public void setListener() {
		if (type.equals("add")) {
			clickRight_tv("添加", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getEditTextInfo();
				}
			});
		} else if (type.equals("update")) {

			clickRight_tv("更新", new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					getEditTextInfo();
				}
			});
		}

	}

	/**
	 * Request code for the country picker, matched in onActivityResult.
	 */
	private final int requestCodeCity = 1;
	private int sex = -1; // 性别:1为男，0为女
	/**
	 * Filled by getEditTextInfo from the chosen label just before submission.
	 */
	private int zhengJinaLeiXing = 0; // 证件类型

	/**
	 * Shared click handler for the credential, country, sex and birthday controls, told apart by
	 * view id.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.traver_info_huzhao:
				GolfTextUtil.Dilog(AddTravelInfoActivity.this, R.string.upload_sex_01, R.array.sex_01, traver_info_huzhao, "");
				break;
			case R.id.traver_book_country:
				// The chosen country comes back through onActivityResult under requestCodeCity.
				forward(CountryListActivity.class, requestCodeCity, null);
				break;
			case R.id.relative_man:
				// Sex selection stores the code, then highlights the chosen side's text and
				// underline and dims the other side.
				sex = 1;
				traver_book_sex_man.setTextColor(getResources().getColor(R.color.gr_color_shouye));
				traver_book_sex_mom.setTextColor(getResources().getColor(R.color.gr_color));
				view1.setBackgroundColor(getResources().getColor(R.color.gr_color_shouye));
				view2.setBackgroundColor(getResources().getColor(R.color.white));
				break;
			case R.id.relative_mom:
				sex = 0;
				traver_book_sex_mom.setTextColor(getResources().getColor(R.color.gr_color_shouye));
				traver_book_sex_man.setTextColor(getResources().getColor(R.color.gr_color));
				view1.setBackgroundColor(getResources().getColor(R.color.white));
				view2.setBackgroundColor(getResources().getColor(R.color.gr_color_shouye));
				break;
			case R.id.bir_imageview:
				// Writes the picked date into the birthday field.
				DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(AddTravelInfoActivity.this, null);
				dateTimePicKDialog.dateTimePicKDialog(traver_book_birthday);
				break;
			}
		}
	};

	/**
	 * Posts every field as a form parameter; int values go out as their decimal strings, so sex 1
	 * becomes "1". The progress dialog shown here is closed in both callbacks.
	 */
	public void adduserInfo(String name, String preName, String sufName, String birth, String idCard, int sex, int credent, String nationality) {
		showDialog();
		FinalHttp fh = new FinalHttp();
		// Sends a cookie built from the stored auth token with the request.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		AjaxParams params = new AjaxParams();
		params.put("name", name);
		params.put("preName", preName);
		params.put("sufName", sufName);
		params.put("birth", birth);
		params.put("sex", sex + "");
		params.put("credentials", credent + "");
		params.put("credentialsNum", idCard);
		params.put("nationality", nationality);

		// Only update mode sends the id of the traveler being edited; in add mode no id goes out.
		if (type.equals("update")) {
			params.put("id", golfTraveler.getId());
		}

		String url_gzh = "https://api.travelapp.example/server_api/matchtravel/addOrUpdateTraveler";

		fh.post(url_gzh, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String content) {
				closeDialog();
				logE("添加旅客信息***content:" + content);
				try {
					if (null != content) {
						// Success means a JSON body whose "msg" equals "success". A null body
						// produces no toast, and an unparseable one only prints the stack trace.
						if (new JSONObject(content).optString("msg").equals("success")) {
							// Sends message 1 to the handler of the static TravelBookInfoActivity
							// instance before this screen closes. On any other msg the activity
							// stays open, so the user can correct the form and resubmit.
							TravelBookInfoActivity.travelBookInfoActivity.handler.sendEmptyMessage(1);
							if (type.equals("update")) {
								toastLong("更新旅客信息成功!");
							} else {
								toastLong("添加旅客信息成功!");
							}
							finish();
						} else {

							if (type.equals("update")) {
								toastLong("更新旅客信息失败!");
							} else {
								toastLong("添加旅客信息失败!");
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On a network or HTTP failure this closes the dialog and shows the same generic
			// failure toast in both modes.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				logE("添加联系人***errorNo:" + errorNo);
				closeDialog();
				toastLong("添加失败!");
			}
		});
	}

	/**
	 * Only requestCodeCity is handled, and the result code is not checked: any returned intent's
	 * "cityName" extra fills the country field, while a null intent leaves it unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case requestCodeCity:
			if (null != data) {
				String cityName = data.getStringExtra("cityName");
				traver_book_country.setText(cityName);
			}
			break;
		}
	}
}
