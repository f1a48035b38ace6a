/*
 * Lists the user's saved travelers, lets them add, edit, delete and pick some, and returns the
 * picked ones. initView fetches the list through getuserInfo, which on a refresh builds a new
 * swipe adapter and then appends the parsed travelers. Swiping a row removes it from view and
 * calls delTraveler, which re-fetches the list when the server reports success. Confirm gathers
 * the selected rows into a JSON string returned as the activity result. A static reference to the
 * live instance, set in setContentView and cleared in onDestroy, lets other screens send message 1
 * to its handler to force a reload.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.adapter.TravelInfoAdapter;
import com.selsator.android.group.SwipeListView;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.type.GolfTraveler;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  联系人
 */
public class TravelBookInfoActivity extends com.selsator.home.BaseActivity{
	
	private SwipeListView   refreshView;     //多选List
	private TextView travel_sure; 			 //确认
	
	/**
	 * Replaced by every successful fetch; row positions index into this list.
	 */
	private List<GolfTraveler> userBasicInfos = new ArrayList<GolfTraveler>();  //基本信息
	
	private TravelInfoAdapter adapter ;
	
	/**
	 * Read from the opening Intent and passed unchanged to the add and edit screens.
	 */
	private String istraverler =null;
	
	@Override
	protected int setContentView() {
		// Set here because setContentView runs before initView, so the static reference is ready
		// before any data is fetched.
		travelBookInfoActivity=this;
		return R.layout.travelbookinfoa_ctivity;
	}

	@Override
	public void initView() {
		setTitle("旅客信息");
		istraverler = getIntent().getStringExtra("istraverler");
		refreshView = (SwipeListView) findViewById(R.id.SwipeListView);
		travel_sure = (TextView) findViewById(R.id.travel_sure);
		// true builds a fresh adapter in the callback; setListener's confirm button relies on that
		// adapter existing.
		getuserInfo(true); //请求数据
	}

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this instance, so a newer copy of the screen keeps
		// its reference.
		if (travelBookInfoActivity == this) {
			travelBookInfoActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		
	}
	
	
	@Override
	public void setListener() {

		// Confirm appends selected travelers here and then finishes.
		final List<GolfTraveler> traveListName =new ArrayList<GolfTraveler>();
		clickRight_tv("添加",new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(TravelBookInfoActivity.this, AddTravelInfoActivity.class);
				intent.putExtra("type", "add");
				intent.putExtra("istraverler", istraverler);
				startActivity(intent);
			}
		});
		
		refreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
            	 // The tapped row's traveler is read from the view holder the adapter attached as
            	 // the tag.
            	 TravelInfoAdapter.ViewHolder holder = (TravelInfoAdapter.ViewHolder) view.getTag();
            	 GolfTraveler  bGolfTraveler = holder.userString;
            	 Intent intent =new Intent(TravelBookInfoActivity.this, AddTravelInfoActivity.class);
            	 intent.putExtra("type", "update");
            	 intent.putExtra("istraverler", istraverler);
            	 intent.putExtra("GolfTraveler", bGolfTraveler);
         		 startActivity(intent);
            }
        });
		
		
		travel_sure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Walks every loaded traveler by index; for example with three rows and rows 0 and
				// 2 selected, the result holds two travelers in that order.
				adapter.notifyDataSetChanged();
				for (int i = 0; i < userBasicInfos.size(); i++) {
					if (adapter.getIsSelected().get(i) == true) {
						traveListName.add(userBasicInfos.get(i));
					}
				} 
				// Serialised with fastjson and handed back under "travelMessage" with RESULT_OK.
				String travelMessageString = JSON.toJSONString(traveListName); 
		
				Intent intent = new Intent();
				intent.putExtra("travelMessage",travelMessageString);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		
	}
	
	
	/**
	 * 删除常客
	 * 
	 * @param id
	 */
	public void delTraveler(String id) {
		showDialog();
		String url = "http://api.server.example/server_api/matchtravel/delTraveler";
		FinalHttp fh = new FinalHttp();
		String token = PreferencesUtil.getAuthToken();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(token));
		AjaxParams p = new AjaxParams();
		p.put("Id", id);
		// The traveler id goes as query parameter "Id".
		fh.get(url, p, new AjaxCallBack<String>() {

			public void onSuccess(String content) {
				Log.e("获删除联系人*******", "content:" + content);
				closeDialog();
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						if (jsonObject.optString("msg").equals("success")) {
							// On success the list is re-fetched with a refresh, which rebuilds the
							// adapter from server data.
							getuserInfo(true);
							adapter.notifyDataSetChanged();
							toastLong("删除旅客信息成功!");
						} else {
							toastLong("删除旅客信息失败!");
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("获删除联系人*******", "errorNo:" + errorNo);
				closeDialog();
				toastLong("删除旅客信息失败!");
			}
		});
	}
	
	/**
	 * 获取用户基本信息
	 * 
	 * @param isRefresh
	 */
	public void getuserInfo( final boolean isRefresh) {
		showDialog();
		
		// Sends no parameters; the auth cookie alone selects whose travelers are returned.
		String url = "http://api.server.example/server_api/matchtravel/getTravelers";

		FinalHttp fh = new FinalHttp();
		String token = PreferencesUtil.getAuthToken();
		fh.addHeader("Cookie", ParserUtil.getCookieValue(token));
		AjaxParams p = new AjaxParams();
		fh.get(url, p, new AjaxCallBack<String>() {

			public void onSuccess(String content) {
				Log.e("获取旅客信息*******", "content:" + content);
				closeDialog();
				if (content != null) {
					try {
						JSONObject jsonObject = new JSONObject(content);
						
						// A null parse result becomes an empty list so later size checks and
						// addMoreDate get a list.
						userBasicInfos = JSON.parseArray(jsonObject.optString("data"), GolfTraveler.class);
						if (userBasicInfos == null) {
							userBasicInfos = new ArrayList<GolfTraveler>();
						}
						
						// A refresh discards the old adapter; without it the new data is appended
						// to the existing adapter.
						if (isRefresh) {
							// The confirm button is made visible only when at least one traveler
							// came back.
							if(userBasicInfos.size()>0){
								travel_sure.setVisibility(View.VISIBLE);
							}
							adapter = new TravelInfoAdapter(TravelBookInfoActivity.this, refreshView.getRightViewWidth());
							adapter.setOnRightItemClickListener(new TravelInfoAdapter.onRightItemClickListener() {

								@Override
								public void onRightItemClick(View v, int position) {
									
									String addressId = userBasicInfos.get(position).getId();
									// getChildAt counts visible rows only, so the position is
									// offset by the first visible one; position 7 with first
									// visible 5 gives child 2.
									refreshView.deleteItem(refreshView.getChildAt(position - refreshView.getFirstVisiblePosition()));
									adapter.notifyDataSetChanged();
									delTraveler(addressId);
								}
							});
							refreshView.setAdapter(adapter);
							refreshView.setChoiceMode(SwipeListView.CHOICE_MODE_SINGLE);
						}
						// Runs on both refresh and append paths.
						adapter.addMoreDate(userBasicInfos);
					} catch (JSONException e1) {
						Log.e("解析异常*****", "e:"+e1);
						e1.printStackTrace();
					}
				}
			}

			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.e("获取联系人信息*******", "errorNo:" + errorNo);
				closeDialog();
				// After a failed fetch the confirm button is hidden if a list had been loaded
				// before.
				if(userBasicInfos.size()>0){
					travel_sure.setVisibility(View.GONE);
				}
			}
		});
	}
	
	 /**
	  * Public so another screen can reach this instance's handler while it is alive.
	  */
	 public  static TravelBookInfoActivity travelBookInfoActivity =null;
	 
	 
	 public Handler handler =new Handler(){
	    	
	    	@Override
	    	public void handleMessage(Message msg) {
	    		super.handleMessage(msg);
	    		// Any other message code is ignored.
	    		if (msg.what ==1) {
	    			getuserInfo(true);
				}
	    		
	    	}
	    	
	    };

}
