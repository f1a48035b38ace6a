/*
 * Shows one golf course's detail and booking screen. The course name, date and time arrive as
 * intent extras. getJSONByVolley requests the course's data by its id, and parseJson fills the
 * address, phone, photos, agent prices, attributes and staff sections from the reply. The reply is
 * kept in ballParkData, which the click handlers and staff listeners read later. The shared date
 * field picks weekend or weekday prices in both the agent list and the booking popup, and the
 * booking popup forwards the chosen agent, course, date and price to the order screen.
 */
package com.course.book;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garritix.BallMainActivity;
import com.garritix.CaddieListActivity;
import com.garritix.CaddieObj;
import com.garritix.UploadCertificationActivity;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.course.book.bean.BallParkData;
import com.course.book.bean.BallParkDetailsData;
import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.torranex.ui.PhotoViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BallParkDetailsActivity extends BaseActivity{
	/**
	 * Holds the date label's text. initView sets it, the date label's text watcher and
	 * showBookPopu update it, and the price code reads it to choose between holiday and work
	 * prices.
	 */
	public String date;
	public String time;
	private ImageView weather_iv;
	private DisplayImageOptions options;
	private ScrollViewInnerListview innerListview;
	private ScrollViewInnerListview lv_inner;
	private ImageView sale_price_ad_iv;
	private GridView gridView;
	private BallParkData ballParkData;
	private CommonAdapter<BallParkDetailsData> Agentadapter;
	/**
	 * A fixed-size view of the split photo URLs, built in parseJson, which backs the photo grid.
	 */
	private List<String> listpic = new ArrayList<String>();
	/**
	 * The same URLs copied into an ArrayList, because putStringArrayList in bigPic needs that
	 * type.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	private TextView date_tv;
	private TextView time_tv;
	@Override
	protected int setContentView() {
		return R.layout.z_sale_price_time_details_activity;
	}

	@Override
	public void initView() {
		intent = getIntent();
		setTitle(intent.getStringExtra("name"));
		date = intent.getStringExtra("date");
		time = intent.getStringExtra("time");
		weather_iv = (ImageView) findViewById(R.id.weather_iv);
		sale_price_ad_iv = (ImageView) findViewById(R.id.sale_price_ad_iv);
		innerListview = (ScrollViewInnerListview) findViewById(R.id.lv_inner);
		lv_inner = (ScrollViewInnerListview) findViewById(R.id.lv_ballpark_info);
		gridView = (GridView) findViewById(R.id.gridView);
		TextView textview = (TextView) findViewById(R.id.address);
		SpannableString nick_name_s = new SpannableString(getString(R.string.address_));
		// Paints the characters at indices 1 and 2 of the address label in the transparent colour,
		// so they keep their width but do not show.
		nick_name_s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 1, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(nick_name_s);
	}

	@Override
	public void setListener() {
		aQuery.id(R.id.rl_pic).clicked(click);
		aQuery.id(R.id.phoneNum_tv).clicked(click);
		findViewById(R.id.rl_weather).setOnClickListener(click);
		findViewById(R.id.navigation_iv).setOnClickListener(click);
		findViewById(R.id.navigation_tv).setOnClickListener(click);
		// When the date extra contains "年", the label shows only the part after the first "年", so
		// a value shaped like X年Y displays Y. The label is saved because its text watcher and the
		// booking popup read it back.
		date_tv = aQuery.id(R.id.date_tv).text(date.contains("年")?date.split("年")[1]:date).clicked(click).getTextView();
		time_tv = aQuery.id(R.id.time_tv).text(time).clicked(click).getTextView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bigPic(position);
			}
		});
		// Any change to the date label's text is copied into date, and the agent list is redrawn
		// so each row picks its price again for the new day. Before parseJson builds the adapter
		// there is nothing to refresh.
		date_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			   date=date_tv.getText().toString();
			   if (Agentadapter != null) Agentadapter.notifyDataSetChanged();
			}
		});
	}
	
	/**
	 * 查看大图列表
	 * @param position 定位图片位置
	 */
	private void bigPic(int position) {
		// Opens the photo viewer at the given index over every URL in arrayList.
		Bundle bundle = new Bundle();
		bundle.putInt(PhotoViewActivity.INDEX, position);
		bundle.putStringArrayList(PhotoViewActivity.URL_LIST, arrayList);
		forward(PhotoViewActivity.class,bundle);
	}
	/**
	 * One listener serves every clickable view, and the switch dispatches on the view id. The
	 * authentication entry is wired to it only in parseJson, once its data exists.
	 */
	View.OnClickListener click = (new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_tv:
				// Opens the date picker popup anchored on the parent layout and the label.
				ToolsUtil.showPopData(BallParkDetailsActivity.this, R.id.ll_parent, v, 20);
				break;
			case R.id.time_tv:
				// The time choices come from the static timeArray of GolfCourseBookActivity.
				ToolsUtil.showPopTime(BallParkDetailsActivity.this, v, GolfCourseBookActivity.timeArray);
				break;
			case R.id.rl_weather:
				forward(WeatherActivity.class);
				break;
			case R.id.navigation_iv:
				// ballParkData stays null until parseJson has run, so navigation and calling do
				// nothing before the reply arrives.
				if (ballParkData == null) break;
				// Navigates from the caller-supplied "myAddress" extra to the course address,
				// passing a fixed region string.
				ToolsUtil.mapNavigation(BallParkDetailsActivity.this, intent.getStringExtra("myAddress"),ballParkData.ballPark.address, "中国");
				break;
				case R.id.authentication_tv://球童认证申请
					// A user id of 0 is treated as not logged in and sends the user to the login
					// screen. A logged-in user goes to the certification upload only once course
					// data is loaded.
					if(PreferencesUtil.getMyId()==0){
						forward(LoginActivity.class);
					}else if (ballParkData != null){
						Bundle bundle = new Bundle();
						bundle.putSerializable("ballPark", ballParkData.ballPark);
						forward(UploadCertificationActivity.class,bundle);
					}
					break;
				case R.id.navigation_tv:
					if (ballParkData == null) break;
					ToolsUtil.mapNavigation(BallParkDetailsActivity.this, intent.getStringExtra("myAddress"),ballParkData.ballPark.address, "中国");
					break;
				case R.id.phoneNum_tv:
					if (ballParkData == null) break;
					phone(ballParkData.ballPark.parkTel);
					break;
			case R.id.rl_pic:
				bigPic(0);
				break;
			}

		}
	});

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		ajaxParams = new AjaxParams();
		// The course id from the intent is the only request parameter, and isRefresh is passed
		// through unchanged to getJsonFromNetwork.
		ajaxParams.put("ballParkId", intent.getStringExtra("ballParkId"));
		getJsonFromNetwork("http://api.example/server_api/golfpark/cGetBallParkAgentPrice", this.ajaxParams, isRefresh);
	}

	@SuppressWarnings("unused")
	@Override
	public void parseJson(String json, boolean isRefresh) {
		options = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().displayer(new RoundedBitmapDisplayer(8)).build();// 设置图片的圆角
		// The course object is read from the "data" field of the response. All later code in this
		// method dereferences its ballPark without a null check.
		ballParkData = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkData.class);
		aQuery.id(R.id.address_name_tv).text(ballParkData.ballPark.address);
		aQuery.id(R.id.phoneNum_tv).text(ballParkData.ballPark.parkTel);
		aQuery.id(R.id.ball_park_introduction_tv).text(ballParkData.ballPark.introduce);
		aQuery.id(R.id.ball_park_device_tv).text(ballParkData.ballPark.facilities);

		DisplayImageOptions option = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory().cacheOnDisc().build();
		// The banner image is stretched to fill the view exactly and cached in memory and on disc.
		ImageLoader.getInstance().displayImage(ballParkData.ballPark.picUrl, sale_price_ad_iv, option);
		// A null parkPics is treated as an empty string. Splitting that gives one empty entry, so
		// listpic holds a single "" and the isEmpty check below hides the photo area.
		String[] picStrings = (ballParkData.ballPark.parkPics == null ? "" : ballParkData.ballPark.parkPics).split(",");
		listpic = Arrays.asList(picStrings);
		// Appends the URLs to arrayList, which bigPic hands to the photo viewer.
		for (int i = 0; i < listpic.size(); i++) {
			arrayList.add(listpic.get(i));
		}
		// TextUtils.isEmpty is true for both null and "", so a course with no photos hides the
		// photo row instead of getting a grid.
		if (!(TextUtils.isEmpty(ballParkData.ballPark.parkPics))) {
			gridView.setAdapter(new CommonAdapter<String>(this, listpic,R.layout.item_iv_gallery) {
				@Override
				public void convert(ViewHolder holder,String item) {
					holder.setImageByUrl(R.id.gallery_iv, item);
				}
			});
		}else {
			aQuery.id(R.id.rl_pic).visibility(View.GONE);
		}
		// The agent price list is built only when the reply has at least one price entry.
		if (ballParkData.ballParkPrices != null&&!ballParkData.ballParkPrices.isEmpty()) {
			Agentadapter = new CommonAdapter<BallParkDetailsData>(this, ballParkData.ballParkPrices, R.layout.ballpark_details_agent_info_layout) {
				@Override
				public void convert(ViewHolder holder, final BallParkDetailsData item) {
					holder.setText(R.id.name_tv, item.ballParkAgent.agentName);
					holder.setText(R.id.type_tv, item.ballParkPrice.priceInclude);
					logE("-----date------"+date);
					// The day type is found from the text of date: a label containing "周六" or "周日"
					// uses holidayPrice, and any other text uses workPrice. Because the date
					// watcher refreshes this adapter, prices follow each new date pick.
					if(date.contains("周六")||date.contains("周日")){
						logE("------- 六-------");
						holder.setText(R.id.price_tv, getString(R.string.RMB)+item.ballParkPrice.holidayPrice);
					}else{
						logE("------- 周-------");
						holder.setText(R.id.price_tv, getString(R.string.RMB)+item.ballParkPrice.workPrice);
					}
					holder.setText(R.id.book_tv, getString(R.string.book), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Each row's book button opens the booking popup for that agent's
							// price entry.
							showBookPopu(item,ballParkData);
						}
					});
				}
			};
			innerListview.setAdapter(Agentadapter);
		}
		// Course attributes are shown as key/value rows. When the array is null or empty, the
		// section title is hidden instead.
		if (ballParkData.ballPark.attrs != null && ballParkData.ballPark.attrs.length != 0) {
			lv_inner.setAdapter(new CommonAdapter<String>(this, ballParkData.ballPark.attrs, R.layout.ballpark_info_layout) {
				@Override
				public void convert(ViewHolder holder, String item) {
					try {
						// Splits on the ASCII colon if the item has one, else on the full-width
						// colon. For "Par:72" the key is "Par" and the value is "72". A value with
						// further colons shows only its first part. An item with no colon gets an
						// empty value.
						String[] strings = item.split(item.contains(":")?":":"：");
						holder.setText(R.id.ballpark_info_key_tv, strings[0].toString().trim());
						holder.setText(R.id.ballpark_info_value_tv, strings.length > 1 ? strings[1].trim() : "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}else {
			findViewById(R.id.ballpark_info_tv).setVisibility(View.GONE);
		}
		// The certification entry is shown and wired only after the course data exists, because
		// its click handler needs ballPark.
		aQuery.id(R.id.authentication_tv).visibility(View.VISIBLE).clicked(click);
		stadiumStaff(ballParkData);
	}
	//球场内部人员：销售  球童  教练
	private static final String XIAOSHOU = "xiaoshou";
	private static final String QIUTONG = "qiutong";
	private static final String JIAOLIAN = "jiaolian";
	/**
	 * Fills the seller, caddie and instructor sections, each in the same way. A non-empty list
	 * gets a titled grid of avatars and a "more" link, and an empty or null list hides its
	 * section. When all three lists are empty, a no-staff notice is shown.
	 */
	protected void stadiumStaff(final BallParkData ballParkData) {
		if((ballParkData.seller==null||ballParkData.seller.size()==0)&&(ballParkData.caddie==null||ballParkData.caddie.size()==0)&&(ballParkData.instructor==null||ballParkData.instructor.size()==0)){
			aQuery.id(R.id.no_staff_info_tv).visibility(View.VISIBLE);
		}
		//销售
		LinearLayout seller_ll = (LinearLayout) aQuery.id(R.id.seller_ll).visibility(View.VISIBLE).getView();
		TextView seller_more_tv = aQuery.id(R.id.seller_more_tv).getTextView();
		if(ballParkData.seller!=null&&ballParkData.seller.size()!=0){
			// The count in the title comes from the server's sellernum, not from the size of the
			// seller list, so it can exceed the avatars shown.
			aQuery.id(R.id.seller_tv).text(getString(R.string.ballpark_seller)+" ("+ballParkData.sellernum+")");
			GridView gridView = aQuery.id(R.id.gridView_seller).getGridView();
			gridView.setAdapter(new CommonAdapter<CaddieObj>(this, ballParkData.seller, R.layout.item_gridview_ballpark_staff_iv) {

				@Override
				public void convert(ViewHolder holder, final CaddieObj item) {
					// Only the first comma-separated entry of selfPics is used as the avatar.
					// Tapping it opens that person's page with the role tag and the course name.
					holder.setImageByUrl(R.id.head_portrait_iv, item.selfPics.split(",")[0],new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bundle = new Bundle();
							bundle.putSerializable("CaddieObj", item);
							bundle.putString("TYPE", XIAOSHOU);//销售
							bundle.putString("QIUCHANG", ballParkData.ballPark.parkName);//所属球场
							forward(CaddieListActivity.class,bundle);
						}
					});
				}
			});
			// The "more" link opens the full seller list for this course under the role tag
			// XIAOSHOU.
			seller_more_tv.setOnClickListener(new View.OnClickListener() {//更多销售
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ballPark", ballParkData.ballPark);
					bundle.putString("TYPE", XIAOSHOU);//销售
					forward(BallMainActivity.class,bundle);
				}
			});
		}else {
			seller_ll.setVisibility(View.GONE);
		}
		//球童
		LinearLayout ball_boy_ll = (LinearLayout) aQuery.id(R.id.ball_boy_ll).visibility(View.VISIBLE).getView();
		TextView ball_boy_more_tv = aQuery.id(R.id.ball_boy_more_tv).getTextView();
		if(ballParkData.caddie!=null&&ballParkData.caddie.size()!=0){
			// As with sellers, the title count is caddienum from the server.
			aQuery.id(R.id.ball_boy_tv).text(getString(R.string.ball_boy)+" ("+ballParkData.caddienum+")");
			GridView gridView = aQuery.id(R.id.gridView_ball_boy).getGridView();
			gridView.setAdapter(new CommonAdapter<CaddieObj>(this, ballParkData.caddie, R.layout.item_gridview_ballpark_staff_iv) {

				@Override
				public void convert(ViewHolder holder, final CaddieObj item) {
					// The avatar is the first selfPics entry, and a tap opens the person's page
					// tagged QIUTONG.
					holder.setImageByUrl(R.id.head_portrait_iv, item.selfPics.split(",")[0],new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bundle = new Bundle();
							bundle.putSerializable("CaddieObj", item);
							bundle.putString("TYPE", QIUTONG);//球童
							bundle.putString("QIUCHANG", ballParkData.ballPark.parkName);//所属球场
							forward(CaddieListActivity.class,bundle);
						}
					});
				}
			});
			ball_boy_more_tv.setOnClickListener(new View.OnClickListener() {//更多球童
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ballPark", ballParkData.ballPark);
					bundle.putString("TYPE", QIUTONG);//球童
					forward(BallMainActivity.class,bundle);
				}
			});
		}else {
			ball_boy_ll.setVisibility(View.GONE);
		}
		//教练
		LinearLayout instructor_ll = (LinearLayout) aQuery.id(R.id.instructor_ll).visibility(View.VISIBLE).getView();
		TextView instructor_more_tv = aQuery.id(R.id.instructor_more_tv).getTextView();
		if(ballParkData.instructor!=null&&ballParkData.instructor.size()!=0){
			// As with sellers, the title count is instructornum from the server.
			aQuery.id(R.id.instructor_tv).text(getString(R.string.ballpark_instructor)+" ("+ballParkData.instructornum+")");
			GridView gridView = aQuery.id(R.id.gridView_instructor).getGridView();
			gridView.setAdapter(new CommonAdapter<CaddieObj>(this, ballParkData.instructor, R.layout.item_gridview_ballpark_staff_iv) {

				@Override
				public void convert(ViewHolder holder, final CaddieObj item) {
					// The avatar is the first selfPics entry, and a tap opens the person's page
					// tagged JIAOLIAN.
					holder.setImageByUrl(R.id.head_portrait_iv, item.selfPics.split(",")[0],new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bundle = new Bundle();
							bundle.putSerializable("CaddieObj", item);
							bundle.putString("TYPE", JIAOLIAN);//教练
							bundle.putString("QIUCHANG", ballParkData.ballPark.parkName);//所属球场
							forward(CaddieListActivity.class,bundle);
						}
					});
				}
			});
			instructor_more_tv.setOnClickListener(new View.OnClickListener() {//更多教练
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("ballPark", ballParkData.ballPark);
					bundle.putString("TYPE", JIAOLIAN);//教练
					forward(BallMainActivity.class,bundle);
				}
			});
		}else {
			instructor_ll.setVisibility(View.GONE);
		}
	}
	/*
	 * 显示预订区域
	 * item 代理报价信息
	 * ballParkData 球场数据
	 */
	protected void showBookPopu(final BallParkDetailsData item,final BallParkData ballParkData) {
		View v = LayoutInflater.from(this).inflate(R.layout.z_book_popuwindow, null);
		// The two -1 values are MATCH_PARENT for width and height, and true makes the popup
		// focusable.
		final PopupWindow pop = new PopupWindow(v, -1, -1, true);
		// Setting a background drawable lets the popup be dismissed by a touch outside it or the
		// back key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimBottom);
		// The popup is shown centred over the ll_parent layout.
		pop.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);
		
		// Re-reads both labels. The date watcher keeps only date current, so time has to be
		// refreshed here from the time label.
		date = date_tv.getText().toString().trim();//获取当前选择的日期
		time = time_tv.getText().toString().trim();//获取当前选择的时间
		AQuery aQuery = new AQuery(v);
		aQuery.id(R.id.provider_tv).text("由" + item.ballParkAgent.agentName +"提供");
		// date_tv no longer holds the year, so it comes from the device calendar: this year, or the
		// next one for a day already past. Then "年", the shown date, a space and the time.
		final TextView play_time_tv = aQuery.id(R.id.play_time_tv).text(GolfTextUtil.getYear(date)+"年"+date+" "+time).getTextView();
		aQuery.id(R.id.contain_tv).text(item.ballParkPrice.priceInclude);
		aQuery.id(R.id.book_notice_tv).text(item.ballParkPrice.explicit);
		aQuery.id(R.id.cancel_notice_tv).text(item.ballParkPrice.notes);
		// A payType of 1 shows online payment, and any other value shows pay at the course.
		if(item.ballParkPrice.payType==1){
			aQuery.id(R.id.pay_type_tv).text(R.string.online_payment);
		}else {
			aQuery.id(R.id.pay_type_tv).text(R.string.Stadium_now_pay);
		}
		final TextView price_tv = aQuery.id(R.id.price_tv).getTextView();
		// Uses the same weekend rule as the agent list, so the popup price matches the row that
		// was tapped for the same date.
		if(date.contains("周六")||date.contains("周日")){
			price_tv.setText(getString(R.string.RMB)+item.ballParkPrice.holidayPrice);
		}else{
			price_tv.setText(getString(R.string.RMB)+item.ballParkPrice.workPrice);
		}
		v.findViewById(R.id.provider_tv).setOnClickListener(new View.OnClickListener() {//代理点上去消失弹窗
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		v.findViewById(R.id.book_tv).setOnClickListener(new View.OnClickListener() {//预定
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The order screen receives the full displayed play time (year, date and time),
				// not the bare date field.
				bundle.putString("date", play_time_tv.getText().toString().trim());//球场消费日期
				bundle.putSerializable("BallParkDetailsData", item);	//代理人信息
				bundle.putSerializable("ballParkObj", ballParkData.ballPark);//球场信息传到预订界面
				// The price is passed as shown, including the currency prefix.
				bundle.putString("price", price_tv.getText().toString().trim());//价格
				bundle.putString("parkType", ballParkData.ballPark.parkType);//球场属性
				bundle.putString("fromWhichActivity", "1");//来源标识
				forward(CompleteOrderActivity.class,bundle);//跳转到填写预订信息界面
				// The popup is dismissed after the order screen is started, so it is gone on
				// return.
				pop.dismiss();
			}
		});
		
}
	
}
