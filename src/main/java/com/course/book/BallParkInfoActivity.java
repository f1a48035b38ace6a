/*
 * Shows a ball park's details from the serializable BallParkObj passed in the intent. initView
 * hides unused sections and styles the address label, setListener wires the navigation and picture
 * clicks, and getJSONByVolley fills the text fields, the picture grid and the attribute rows. The
 * comma-separated picture string feeds both the grid adapter and arrayList, so a grid position is
 * also an index into the URL list that bigPic hands to PhotoViewActivity.
 */
package com.course.book;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.course.book.bean.BallParkObj;
import com.obteVo.ScrollViewInnerListview;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;
import com.torranex.ui.PhotoViewActivity;
import com.util.ToolsUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BallParkInfoActivity  extends BaseActivity {

	private BallParkObj ballParkObj;
	
	private GridView gridView;
	
	private ScrollViewInnerListview lv_ballpark_info;
	
	private List<String> listpic = new ArrayList<String>();
	
	public static BallParkInfoActivity ballParkInfoActivity;

	@Override
	protected int setContentView() {
		return R.layout.z_sale_price_time_details_activity;
	}

	@Override
	public void initView() {
		setTitle(R.string.ballpark_info);
		// getJSONByVolley and the click handler both read ballParkObj, so the intent must carry it
		// under the key ballParkObj.
		ballParkObj = (BallParkObj) getIntent().getSerializableExtra("ballParkObj");
		
		aQuery.id(R.id.ll_content).visibility(View.GONE);
		gridView = (GridView)findViewById(R.id.gridView);
		lv_ballpark_info = (ScrollViewInnerListview)findViewById(R.id.lv_ballpark_info);
		findViewById(R.id.ballpark_info_tv).setVisibility(View.GONE);
		
		// The static reference is what the navigation click passes as its context.
		ballParkInfoActivity = this;
		
		// Characters 1 to 3 of the address label are drawn transparent
		TextView textview = (TextView)findViewById(R.id.address);   
	    SpannableString nick_name_s = new SpannableString(getString(R.string.address_));   
	    nick_name_s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.transparent)),   
	                       1, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);    
	    textview.setText(nick_name_s);  
	}

	@Override
	public void setListener() {
		aQuery.id(R.id.navigation_tv).clicked(click);
		aQuery.id(R.id.rl_pic).clicked(click);
		
		// Relies on gridView having been looked up in initView before this runs.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				bigPic(position);
			}
		});
	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.navigation_tv:
				
				// Passes a fixed address literal, the park's own address and a country string to
				// the map helper.
				ToolsUtil.mapNavigation(ballParkInfoActivity, "示例市示例区示例路1号", ballParkObj.address, "中国");
				
				break;
			// phoneNum_tv only gets this listener in getJSONByVolley, once the phone number has
			// been filled in.
			case R.id.phoneNum_tv:
				
				phone(ballParkObj.parkTel);
				
				break;
			case R.id.rl_pic:
				
				// Tapping the picture block opens the viewer at the first URL.
				bigPic(0);
				break;
			default:

			}
		}

	};
	
	/**
	 * Holds the URLs shown by PhotoViewActivity; filled from parkPics in getJSONByVolley.
	 */
	private ArrayList<String> arrayList = new ArrayList<>();
	
	public void bigPic(int position){
		
		Bundle bundle = new Bundle();
		
		bundle.putInt(PhotoViewActivity.INDEX, position);
		bundle.putStringArrayList(PhotoViewActivity.URL_LIST, arrayList);
		
		forward(PhotoViewActivity.class, bundle);
		
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		aQuery.id(R.id.address_name_tv).text(ballParkObj.address);
		aQuery.id(R.id.phoneNum_tv).text(ballParkObj.parkTel).clicked(click);
		aQuery.id(R.id.ball_park_introduction_tv).text(ballParkObj.introduce);
		aQuery.id(R.id.ball_park_device_tv).text(ballParkObj.facilities);
		
		// A null parkPics gives an empty array; "a.jpg,b.jpg" gives two entries, which become two
		// grid cells and two viewer pages.
		String[] picStrings = ballParkObj.parkPics == null ? new String[0] : ballParkObj.parkPics.split(",");
		
		List<String> listpic = Arrays.asList(picStrings);
		
		for (int i = 0; i < listpic.size(); i++) {
			
			arrayList.add(listpic.get(i));
		}
		
		// With no pictures the grid adapter is never set and the whole picture block is hidden.
		if (!TextUtils.isEmpty(ballParkObj.parkPics)) {
			
			gridView.setAdapter(new CommonAdapter<String>(this, listpic,
					R.layout.item_iv_gallery) {

				@Override
				public void convert(ViewHolder holder, String item) {

					holder.setImageByUrl(
							R.id.gallery_iv, item);
				}
			});
			
		} else {
			
			aQuery.id(R.id.rl_pic).visibility(View.GONE);
		}
		
		// The attribute list is only built when attrs has at least one entry.
		if (ballParkObj.attrs != null && ballParkObj.attrs.length != 0) {
			
			lv_ballpark_info.setAdapter(new CommonAdapter<String>(this, ballParkObj.attrs,
					R.layout.ballpark_info_layout) {

				@Override
				public void convert(ViewHolder holder, String item) {

					try {
						
						// Splits on the ASCII colon if the item has one, otherwise on the
						// full-width colon: "Holes:18" shows key "Holes" and value "18", and an
						// item with neither colon shows the whole text as key with an empty value.
						String[] strings = item.split(item.contains(":") ? ":" : "：");
				        
						holder.setText(R.id.ballpark_info_key_tv, strings[0]);
						holder.setText(R.id.ballpark_info_value_tv, strings.length > 1 ? strings[1] : "");
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}
	}
}
