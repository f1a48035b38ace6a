/*
 * Searches courses by name and returns the chosen course to the calling screen. At start, earlier
 * search terms are read from the search_history preferences as one comma-separated string and
 * listed, and tapping one fills the field and searches. A search, started by the keyboard's search
 * action or a history tap, queries the server; a non-empty result saves the term and replaces the
 * list with matching course names. Picking a name finishes with RESULT_OK and the name and id in
 * the result intent, and clearing the field shows the history again.
 */
package com.course.book;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.course.book.bean.SearchResultObj;
import com.example.sortlistview.ClearEditText;
import com.selsator.adapter.CommonAdapter;
import com.selsator.adapter.ViewHolder;
import com.selsator.home.BaseActivity;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SearchActivity extends BaseActivity{
	private ListView lv;
	private ClearEditText et_search;
	private List<SearchResultObj> list= new ArrayList<>();
    private SharedPreferences sp;
    /**
     * History terms are loaded only in getHistory. save writes only to the preferences, so a new
     * term shows here once the activity is created again.
     */
    List<String> listStrings = new ArrayList<String>();
    /**
     * The history adapter is reattached whenever the search field becomes empty.
     */
    CommonAdapter adapter;
    TextView tv_clean ;

	@Override
	protected int setContentView() {
		return R.layout.search_activity;
	}

	@Override
	public void initView() {
		hideTitle();
		lv = (ListView) findViewById(R.id.lv_public);
		et_search = (ClearEditText) findViewById(R.id.filter_edit);
		tv_clean = (TextView) findViewById(R.id.tv_clean);
		findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
		getHistory();
	}

	@Override
	public void setListener() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back also returns RESULT_OK, but with an intent that holds no extras.
				intent = new Intent();
				setResult(RESULT_OK, intent);
				finish();

			}
		});
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean sucess=false;
				// Only the search action is handled; for any other action the method returns false
				// and leaves it to the default handling.
				if (actionId==EditorInfo.IME_ACTION_SEARCH) {
					hideKeyboard();
					getJSONByVolley(false);
					sucess=true;
				}
				return sucess;
			}
		});
		et_search.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field puts the history list back in place of the results. The clear
				// button is enabled and labelled according to whether any history was loaded.
				if (TextUtils.isEmpty(et_search.getText().toString())) {
					lv.setAdapter(adapter);
					tv_clean.setVisibility(View.VISIBLE);
					tv_clean.setClickable(listStrings.size()>0);
					tv_clean.setText(listStrings.size()>0 ? R.string.clear_record : R.string.No_record);
				}
			}
		});
	}

	

	
	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// Refresh calls do nothing; only explicit searches (isRefresh false) reach the server.
		if (isRefresh) { return;}
		else {
			showDialog();
			FinalHttp fh = new FinalHttp();
			AjaxParams ajaxParams= new AjaxParams();
			ajaxParams.put("content",et_search.getText().toString().trim());
			fh.get("http://api.course.example/server_api/golfpark/cSearchBallParkName", ajaxParams, new AjaxCallBack<String>() {
				@Override
				public void onSuccess(String json) {				
					logE("-----搜索的球场数据是------"+json);
					closeDialog();
					lv.setVisibility(View.VISIBLE);
					// An empty body or a two-character one such as "[]" counts as no results,
					// though the list has already been made visible.
					if (TextUtils.isEmpty(json)||json.length()==2) {
						toastShort(R.string.sorry_noData);
						return;
					}
					jsonParse(json);
				}
				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					closeDialog();
				}
			});
		}

	}

	protected void jsonParse(String json) {
		// list is replaced by the parsed data array, and save runs only when it holds at least one
		// course.
		list = JSON.parseArray(JSON.parseObject(json).getString("data"), SearchResultObj.class);
		if (list!=null&&list.size()!=0) {
			save();
			tv_clean.setVisibility(View.GONE);
		}else {
			tv_clean.setVisibility(View.VISIBLE);
			tv_clean.setText("暂无您要搜索的内容,请核对球场名称");
		}
		lv.setAdapter(new CommonAdapter<SearchResultObj>(this, list,R.layout.item_search_history) {
			@Override
			public void convert(ViewHolder holder,final SearchResultObj item) {
				holder.setText(R.id.history_tv, item.parkName,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					    // The chosen course's name and id go back to the caller in the result
					    // intent.
					    Intent intent = new Intent (SearchActivity.this, GolfCourseBookActivity.class);
					    intent.putExtra("ballparkName", item.parkName);
					    intent.putExtra("ballparkid", item.ballParkId);
					    logE("----------"+item.toString());
						setResult(RESULT_OK, intent);
						finish();
					}
				});
				// Parts of the shared row layout used only by history rows are hidden.
				holder.getView(R.id.delete_iv).setVisibility(View.GONE);
				holder.getView(R.id.tv_clear_history).setVisibility(View.GONE);
				holder.getView(R.id.line_include).setVisibility(View.GONE);
			}
		});
	}

	
	/**
	 * Appends the raw field text plus a comma. The term is skipped when it already occurs as a whole
	 * entry in the stored string, so with "a,b," a search for "a" is not added again. A term that contains
	 * a comma reads back as several entries.
	 */
	public void save(){
		String text = et_search.getText().toString();
		String old_text = sp.getString("history","");
		StringBuilder builder = new StringBuilder(old_text);
		// The appended string is built before the duplicate check, but it is committed only when
		// the term is new.
		builder.append(text+",");
		logE("-------------mmmm---"+builder.toString());
		//判断是否存在
		if(!(","+old_text).contains(","+text+",")){
			Editor myeditor = sp.edit();
			myeditor.putString("history", builder.toString());
			myeditor.commit();
			}
		
	}
	
	private void getHistory() {
		sp = getSharedPreferences("search_history", 0);
		String history_str = sp.getString("history","");
		// Empty pieces, such as the one after the trailing comma, are skipped.
		String[] history_arr  = history_str.split(",");
		for (int i = 0; i < history_arr.length; i++) {
			if (!TextUtils.isEmpty(history_arr[i])) {
				listStrings.add(history_arr[i]);
			}
			logE("----history-----"+listStrings.size()+"---"+history_arr[i]);
		}
		adapter = new CommonAdapter<String>(SearchActivity.this, listStrings, R.layout.item_search_history) {

			@Override
			public void convert(ViewHolder holder,
					final String item) {
				
				holder.setText(R.id.history_tv, item, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						et_search.setText(item);
						getJSONByVolley(false);
					}
				});
				holder.getView(R.id.delete_iv).setVisibility(View.GONE);
				holder.getView(R.id.tv_clear_history).setVisibility(View.GONE);
				holder.getView(R.id.line_include).setVisibility(View.GONE);
			}
		};
		lv.setAdapter(adapter);
		// The clear listener is attached only when history existed at start.
		if (listStrings.size()>0) {
			tv_clean.setClickable(true);
			tv_clean.setText(R.string.clear_record);
			tv_clean.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears the preferences, then the in-memory list and its rows, and then hides
					// the list.
					cleanHistory();
					listStrings.clear();
					adapter.adapterNotify();
					tv_clean.setText(R.string.No_record);
					lv.setVisibility(View.GONE);
				}
			});
		}else {
			tv_clean.setText(R.string.No_record);
			tv_clean.setClickable(false);
		}
		
	}

	public void cleanHistory() {
		Editor editor = sp.edit();
		// clear removes every key stored in search_history, not only the history entry.
		editor.clear();
		editor.commit();
		Toast.makeText(SearchActivity.this, "清除成功", Toast.LENGTH_SHORT).show();
	}

}
