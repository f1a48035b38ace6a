/*
 * Shows the sale-price details of one course for a chosen date and time slot, and lets the user
 * pick an agent's offer to book. initView reads the name, date and time range from the launching
 * intent and turns the range into a list of slots; setListener wires the views and a watcher on
 * the date text. Each server response goes to parseJson, which renders the whole page (address,
 * phone, pictures, attributes and offers) until the date text first changes, and after that only
 * rebuilds the offer list. Pressing book on an offer opens a popup whose own book button sends the
 * offer, course and date to CompleteOrderActivity.
 */
package com.course.book;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.course.book.bean.BallParkData;
import com.course.book.bean.BallParkDetailsData;
import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.torranex.ui.PhotoViewActivity;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class SalePriceTimeDetailsActivity extends BaseActivity {

	/**
	 * Last parsed response; null until the first parse succeeds, which the navigation and phone
	 * taps check for.
	 */
	private BallParkData ballParkData;
	private ImageView weather_iv, sale_price_ad_iv;
	private TextView date_tv,time_tv;
	private ScrollViewInnerListview innerListview,lv_ballpark_info;
	private CommonAdapter<BallParkDetailsData> Agentadapter;
	/**
	 * date starts as the intent's date text and is later rewritten by the date watcher and by
	 * showBookPopu from date_tv.
	 */
	public String date,time;
	/**
	 * 1-based index into R.array.week of the weekday name found in date; stays 0 if none matches.
	 */
	private int week;
	private String[] weeks;
	private GridView gridView;
	private List<String> listpic = new ArrayList<String>();
	/**
	 * Holds the same URLs as listpic for PhotoViewActivity; entries are appended on each full
	 * render rather than replaced.
	 */
	private ArrayList<String> arrayList = new ArrayList<String>();
	/**
	 * Slots covered by the intent's time range, both ends included; feeds time_tv and its picker.
	 */
	private List<String> timeList = new ArrayList<String>();
	public String TimeRange;
	/**
	 * True until date_tv's text first changes; parseJson uses it to choose a full render or only
	 * the offer list.
	 */
	private boolean isChange=true;

	@Override
	protected int setContentView() {
		return R.layout.z_sale_price_time_details_activity;
	}

	@Override
	public void initView() {
		intent = getIntent();
		setTitle(intent.getStringExtra("name"));
		date = intent.getStringExtra("date");
		TimeRange = intent.getStringExtra("time");
		weather_iv = (ImageView) findViewById(R.id.weather_iv);
		sale_price_ad_iv = (ImageView) findViewById(R.id.sale_price_ad_iv);
		innerListview = (ScrollViewInnerListview) findViewById(R.id.lv_inner);
		lv_ballpark_info = (ScrollViewInnerListview) findViewById(R.id.lv_ballpark_info);
		gridView = (GridView) findViewById(R.id.gridView);
		TextView textview=(TextView)findViewById(R.id.address);
		SpannableString nick_name_s = new SpannableString(getString(R.string.address_));
		// Characters at indices 1 and 2 of the address label get R.color.transparent while the
		// rest keeps the view's colour; the string needs at least three characters.
		nick_name_s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)), 1, 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		textview.setText(nick_name_s);
		
		if(!TextUtils.isEmpty(TimeRange)){
			// The range "start-end" is looked up in GolfCourseBookActivity.timeArray and every
			// slot between the two indices is copied. If that array held 07:00, 08:00, 09:00,
			// 10:00, then "08:00-10:00" gives indices 1 and 3 and the slots 08:00, 09:00 and
			// 10:00.
			String[] strings = TimeRange.split("-");
			List<String> listTime=Arrays.asList(GolfCourseBookActivity.timeArray);
			int startIndex=listTime.indexOf(strings[0]);
			int endIndex=listTime.indexOf(strings[1]);
			for (int i = startIndex; i < endIndex+1; i++) {
				timeList.add(listTime.get(i));
				logE("-------时间-----"+listTime.get(i));
			}
		}
	
		
		weeks = getResources().getStringArray(R.array.week);
		// If several weekday names occur in date, the last one in the array wins.
		for (int i = 0; i < weeks.length; i++) {
			if (date.contains(weeks[i])) {
				week = i + 1;
			}
		}
	}

	@Override
	public void setListener() {
		findViewById(R.id.navigation_iv).setOnClickListener(click);
		findViewById(R.id.navigation_tv).setOnClickListener(click);
		findViewById(R.id.rl_weather).setOnClickListener(click);
		aQuery.id(R.id.phoneNum_tv).clicked(click);
		aQuery.id(R.id.rl_pic).clicked(click);
		// When the date contains 年, only the part after it is shown. date_tv is made unclickable
		// after its listener is attached, so taps on it do not reach the click handler.
		date_tv=aQuery.id(R.id.date_tv).text(date.contains("年")?date.split("年")[1]:date).clicked(click).getTextView();
		date_tv.setCompoundDrawables(null, null, null, null);
		date_tv.setClickable(false);
		// The first slot is shown at start, so timeList must hold at least one entry here.
		time_tv=aQuery.id(R.id.time_tv).text(timeList.get(0)).clicked(click).getTextView();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				bigPic(position);
			}
		});
		aQuery.id(R.id.rl_pic).clicked(click);
		date_tv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// From now on every response is parsed as an offer-list refresh only.
				isChange=false;
				date=date_tv.getText().toString();
				for (int i = 0; i < weeks.length; i++) {
					if (date.contains(weeks[i])) {
						week = i + 1;
						logE("-----week------" + week+"---"+weeks[i]+"---"+date);
					}
				}
				// Refetches with isRefresh true; the answer goes through parseJson's price-list
				// branch.
				getJSONByVolley(true);
			}
		});
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.date_tv:
				ToolsUtil.showPopData(SalePriceTimeDetailsActivity.this, R.id.ll_parent, v, 20);
				break;
			case R.id.time_tv:
				// The slot list is copied into an array for the time picker.
				String[] timeArray = new String[timeList.size()];
				String[] timeArray1 = timeList.toArray(timeArray);
				ToolsUtil.showPopTime(SalePriceTimeDetailsActivity.this, v, timeArray1);
				break;
            case R.id.rl_weather://天气情况
            	forward(WeatherActivity.class);
				break;
            case R.id.navigation_iv://导航
            case R.id.navigation_tv://导航
            	// Data arrives asynchronously, so taps made before the first successful parse do
            	// nothing.
            	if (ballParkData == null || ballParkData.ballPark == null) {
            		break;
            	}
            	ToolsUtil.mapNavigation(SalePriceTimeDetailsActivity.this, intent.getStringExtra("myAddress"), ballParkData.ballPark.address, "中国");
				break;

            case R.id.phoneNum_tv://拨打电话
            	if (ballParkData == null || ballParkData.ballPark == null) {
            		break;
            	}
            	phone(ballParkData.ballPark.parkTel);
            	break;
            case R.id.rl_pic:
				bigPic(0);
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Opens the full-screen viewer at position within arrayList. The grid passes the tapped index,
	 * and the picture area opens at 0.
	 */
	private void bigPic(int position) {
		Bundle bundle = new Bundle();
		bundle.putInt(PhotoViewActivity.INDEX, position);
		bundle.putStringArrayList(PhotoViewActivity.URL_LIST, arrayList);
		forward(PhotoViewActivity.class, bundle);
	}
	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// The parameters come only from the launching intent, and the response comes back through
		// parseJson.
		this.ajaxParams = new AjaxParams();
		ajaxParams.put("ballParkId", intent.getStringExtra("ballParkId"));
		ajaxParams.put("bargainId", intent.getStringExtra("bargainId"));
		logE("-----week------"+week);
		getJsonFromNetwork("http://api.course.example/server_api/golfpark/cBallParkBargainPrice", ajaxParams, isRefresh);
	}

	@Override
	public void parseJson(String json, boolean isRefresh) {
		// Parse errors, including a missing ballPark, are caught and printed, and whatever was
		// shown before stays on screen.
		try {
			if (isChange) {
				salePriceTime(json);
			}else {
				parseSalePrice(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void parseSalePrice(String json) {
		ballParkData = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkData.class);
		salePriceList();
	}
	
	private void salePriceTime(String json) throws Exception {
		ballParkData = JSON.parseObject(JSON.parseObject(json).getString("data"), BallParkData.class);
		logE("--------ballParkObj----"+ballParkData.toString());
		aQuery.id(R.id.address_name_tv).text(ballParkData.ballPark.address);
		aQuery.id(R.id.phoneNum_tv).text(ballParkData.ballPark.parkTel);
		aQuery.id(R.id.ball_park_introduction_tv).text(ballParkData.ballPark.introduce);
		aQuery.id(R.id.ball_park_device_tv).text(ballParkData.ballPark.facilities);
        DisplayImageOptions option = new DisplayImageOptions.Builder().imageScaleType(ImageScaleType.EXACTLY_STRETCHED).cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoader.getInstance().displayImage(ballParkData.ballPark.picUrl, sale_price_ad_iv, option);
		
		//放大的图片
		String[] picStrings = ballParkData.ballPark.parkPics == null ? new String[0] : ballParkData.ballPark.parkPics.split(",");
		// With parkPics "a.jpg,b.jpg", the grid and the viewer each get two URLs; a null value
		// gives none.
		listpic = Arrays.asList(picStrings);
		for (int i = 0; i < listpic.size(); i++) {
			arrayList.add(listpic.get(i));
		}
		//小图片
		if (!TextUtils.isEmpty(ballParkData.ballPark.parkPics)) {
			// The grid gets an adapter only when parkPics is non-empty; otherwise the whole
			// picture area is hidden.
			gridView.setAdapter(new CommonAdapter<String>(this, listpic, R.layout.item_iv_gallery) {
				@Override
				public void convert(ViewHolder holder, String item) {
					holder.setImageByUrl(R.id.gallery_iv, item);				
				}
			});
		}else {
			aQuery.id(R.id.rl_pic).visibility(View.GONE);
		}
		
		// The offer list is built from the same response after the header fields.
		salePriceList();
		
		// With no attributes, the section title is hidden and the list gets no adapter.
		if (ballParkData.ballPark.attrs==null||ballParkData.ballPark.attrs.length==0) {
			this.findViewById(R.id.ballpark_info_tv).setVisibility(View.GONE);
		}else {
			for (String string : ballParkData.ballPark.attrs) {
				logE("--------ballParkData.ballPark.attrs----"+string);
			}
			lv_ballpark_info.setAdapter(new CommonAdapter<String>(this, ballParkData.ballPark.attrs, R.layout.ballpark_info_layout) {

				@Override
				public void convert(ViewHolder holder, String item) {
					try {
						// Each attribute is "key:value", with either an ASCII or a full-width
						// colon. "Holes:18" gives "Holes" and "18". An entry with no colon gets an
						// empty value.
						String[] strings = item.split(item.contains(":")?":":"：");
						holder.setText(R.id.ballpark_info_key_tv, strings[0]);
						holder.setText(R.id.ballpark_info_value_tv, strings.length > 1 ? strings[1] : "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Rebuilds the offer adapter from the current ballParkData.bargainPrices. Each row's book
	 * button opens showBookPopu with that row's offer.
	 */
	private void salePriceList() {
		Agentadapter = new CommonAdapter<BallParkDetailsData>(this, ballParkData.bargainPrices, R.layout.ballpark_details_agent_info_layout) {

			@Override
			public void convert(ViewHolder holder, final BallParkDetailsData item) {
				holder.setText(R.id.name_tv, item.ballParkAgent.agentName);
				holder.setText(R.id.type_tv, item.ballParkPrice.priceInclude);
				holder.setText(R.id.price_tv, getString(R.string.RMB)+item.ballParkBargain.bargainPrice);
				holder.setText(R.id.book_tv, getString(R.string.book), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showBookPopu(item, ballParkData);
					}
				});
			}
		};
		// An empty list is still set after the toast, so any earlier rows are cleared.
		if (Agentadapter.getCount()==0) {
			toastShort("暂无相关数据");
		}
		innerListview.setAdapter(Agentadapter);
	}
	

	protected void showBookPopu(BallParkDetailsData item, BallParkData ballParkData) {
		View v = LayoutInflater.from(this).inflate(R.layout.z_book_popuwindow, null);
		// A focusable popup filling the screen, shown centred over ll_parent.
		final PopupWindow pop = new PopupWindow(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setAnimationStyle(R.style.AnimBottom);
		pop.showAtLocation((View) findViewById(R.id.ll_parent), Gravity.CENTER, 0, 0);// 显示位置大小
		// The fields are refreshed from what the views show now, so the booked slot is the one on
		// screen.
		date = date_tv.getText().toString().trim();
		time = time_tv.getText().toString().trim();
		AQuery aQuery = new AQuery(v);
		aQuery.id(R.id.provider_tv).text("由"+item.ballParkAgent.agentName+"提供");
		// date_tv holds no year, so the calendar year of the day (next year's for a day already past)
		// is put in front of the date and time slot.
		final TextView play_time_tv = aQuery.id(R.id.play_time_tv).text(GolfTextUtil.getYear(date) + "年" + date + "  " + time).getTextView();//日历上面的日期
		aQuery.id(R.id.contain_tv).text(item.ballParkPrice.priceInclude);//费用包含
		aQuery.id(R.id.book_notice_tv).text(item.ballParkPrice.explicit);//预定须知
		aQuery.id(R.id.cancel_notice_tv).text(item.ballParkPrice.notes);//取消须知
		// A payType of 1 shows online payment; any other value shows payment at the course.
		if (item.ballParkPrice.payType==1) {
			aQuery.id(R.id.pay_type_tv).text(R.string.online_payment);//支付类型
		}else {
			aQuery.id(R.id.pay_type_tv).text(R.string.Stadium_now_pay);//支付类型
		}
		aQuery.id(R.id.price_tv).text(getString(R.string.RMB)+item.ballParkBargain.bargainPrice);//价格
		// Tapping the popup's root closes it without booking.
		v.findViewById(R.id.pop_ll_parent).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		v.findViewById(R.id.book_tv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The date passed on is the full text of play_time_tv, with year, date and slot.
				bundle.putString("date", play_time_tv.getText().toString().trim());
				bundle.putString("TimeRange", TimeRange);
				bundle.putString("parkType", ballParkData.ballPark.parkType);
				bundle.putSerializable("ballParkObj", ballParkData.ballPark);
				bundle.putString("price", item.ballParkBargain.bargainPrice+"");
				bundle.putSerializable("BallParkDetailsData", item);
				bundle.putString("fromWhichActivity", "2");//用于区分在哪个界面启动的完善订单
				forward(CompleteOrderActivity.class, bundle);
				pop.dismiss();
			}
		});
	}


}
