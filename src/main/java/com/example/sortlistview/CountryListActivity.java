/*
 * Shows a searchable, alphabetically grouped list of names fetched from a server and returns the
 * tapped one to the caller. The base class drives the flow through setContentView, initView,
 * setListener and getJSONByVolley. The download splits one comma-separated value into models,
 * jsonParse gives each a first-letter group and sorts them, and the adapter is built from the
 * result. SourceDateList holds the full sorted list that the search box filters, and the side bar
 * scrolls to the first row of a touched letter.
 */
package com.example.sortlistview;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.activity.AddTravelInfoActivity;
import com.selsator.android.util.CharacterParser;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * listView选中城市,返回城市名字
 */
public class CountryListActivity extends BaseActivity{
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog,titleText;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	/**
	 * Full sorted list, replaced by jsonParse and read by filterData; it stays empty until a
	 * download succeeds.
	 */
	private List<SortModel> SourceDateList = new ArrayList<SortModel>();
	
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;

	@Override
	protected int setContentView() {
		return R.layout.z_citylist_activity;
	}
	List<String> listChar = new ArrayList<String>();

	@Override
	public void initView() {
		setTitle(R.string.city_list);
		sortListView = (ListView) findViewById(R.id.lv_public);
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();

		titleText = (TextView) findViewById(R.id.title_text);
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
		sideBar.setTextView(dialog);

	}

	@Override
	public void setListener() {
		//listView item 的监听
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
							
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				Intent i = new Intent(CountryListActivity.this, AddTravelInfoActivity.class);
				// Sends the tapped row's name and id back as the activity result; the item comes
				// from the adapter because filtering changes which model sits at each position.
				i.putExtra("cityName", adapter.getItem(position).getName());
				i.putExtra("cityId", adapter.getItem(position).getId());
				setResult(RESULT_OK, i);
				finish();
			}
		});

		//索引栏的监听
		sideBar.setOnTouchingLetterChangedListener(
				new SideBar.OnTouchingLetterChangedListener() {
					@Override
					public void onTouchingLetterChanged(String s) {
						// 该字母首次出现的位置
						if (adapter != null) {
							// Before a successful download there is no adapter to ask; a -1 result
							// means no row starts with that letter, so the scroll position is
							// kept.
							int position = adapter.getPositionForSection(s.charAt(0));
							if (position != -1) {
								sortListView.setSelection(position);
							}
						}
					}
				});
		
		//搜索栏的监听
		mClearEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.e("要搜素的城市名称****", "s:" + s.toString());
				// Refilters on every keystroke, so clearing the box restores the whole list.
				filterData(s.toString());
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {				
			}
		});
	
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		showDialog();

		FinalHttp fh = new FinalHttp();
		fh.get("http://api.example/server_api/golfconst/getConstByConstKey?constKey=nationality", new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String jsonCity) {
				closeDialog();
				// An empty body, or one only two characters long, is treated as no data.
				if (TextUtils.isEmpty(jsonCity) || jsonCity.length() == 2) {
					toastShort("抱歉,没有获取到数据");
				} else {
					logE("------jsonCity-------" + jsonCity);
					
					// The response's data object carries all names in one constValue string;
					// splitting on commas gives one model per name, with only its name set.
					SortModel sortModel = JSON.parseObject(jsonCity).getObject("data", SortModel.class);
					Log.e("SortModel****", "SortModel:" + sortModel.getConstValue());
					String[] spStr = sortModel.getConstValue().split("\\,");
					List<SortModel> date = new ArrayList<SortModel>();
					for(int i=0; i<spStr.length; i++){
						SortModel s = new SortModel();
						s.setName(spStr[i]);
						date.add(s);
					}	
					
					jsonParse(date);

				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// Only the progress dialog is closed on failure; the list keeps whatever it showed
				// before.
				closeDialog();
			}
		});

	}

	/*
	 * 解析
	 */
	protected void jsonParse(List<SortModel> date) {
		// 根据a-z进行排序源数据
		SourceDateList = filledData(date);
		
		/*
		 * 根据a-z进行排序
		 */
		Collections.sort(SourceDateList, pinyinComparator);
		// A new adapter is built on each load, replacing any earlier one.
		adapter = new SortAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		if (SourceDateList.size() > 0){
			titleText.setText(SourceDateList.get(0).getName());
		}
		
	}

	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(List<SortModel> date) {
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date.get(i).getName());
			sortModel.setId(date.get(i).getId());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date.get(i).getName());
			// The group letter is the first pinyin character, upper-cased: a name whose pinyin
			// begins with b files under B, and anything outside A–Z files under #.
			String sortString = pinyin.substring(0, 1).toUpperCase();
			String string = "";
			// Collects the first pinyin letter of each character; the result is only logged.
			for (int j = 0; j < date.get(i).getName().length(); j++) {
				string += characterParser.getSelling(date
						.get(i).getName().subSequence(j, j + 1).toString())
						.substring(0, 1);
			}
			logE("---string-----" + date.get(i).getName() + "-----" + string + "---");
			
			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			// An empty query reuses SourceDateList itself, so the sort below reorders the full
			// list in place.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the query appears anywhere in the name or when the name's
				// pinyin starts with it.
				if (name.indexOf(filterStr.toString()) != -1 || characterParser.getSelling(name).startsWith(filterStr.toString())) {					
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// 数据还没加载时没有adapter
		if (adapter != null) {
			// Typing before the download finishes changes nothing, as there is no adapter yet.
			adapter.updateListView(filterDateList);
		}
	}

}
