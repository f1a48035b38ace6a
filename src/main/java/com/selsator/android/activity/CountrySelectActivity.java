/*
 * Lets the user pick a country from a list built from two parallel string resources, one of names
 * and one of codes. The chosen row is marked with a check image. initView fills the lists and the
 * adapter. setListener wires row taps to move the selection and both title-bar controls to return
 * it. The choice goes back in the launching intent's extras with result code 2.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

public class CountrySelectActivity extends com.selsator.home.BaseActivity{
	
	private ListView listview;
	private ListViewAdapter adapter;
	private List<String> data;
	private List<String> code;
	/**
	 * Static, so the chosen row survives across instances of this activity in the same process; it
	 * starts at index 2.
	 */
	private static int selectId = 2;
	private List<ImageView> imageviews;
	
	@Override
	protected int setContentView() {
		
		return R.layout.activity_country_select;
	}

	@Override
	public void initView() {
		setTitle(R.string.yous_country);
		imageviews = new ArrayList<ImageView>();
		data = new ArrayList<String>();
		code = new ArrayList<String>();
		String []country = getResources().getStringArray(R.array.country);
		String []country_id = getResources().getStringArray(R.array.country_id);
		// Names and codes are paired by index, so country_id must have at least as many entries as
		// country.
		for(int i = 0;i<country.length;i++){
			data.add((String)country[i]);
			code.add((String)country_id[i]);
		}
		
	    listview = (ListView) findViewById(R.id.listview);
	    adapter = new ListViewAdapter(); 
        listview.setAdapter(adapter);
		
	}

	@Override
	public void setListener() {
		
		clickLeft_iv(click);
		clickRight_tv("完成", click);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Redraws every row so getView moves the check image to the new position.
				selectId = position;
				adapter.notifyDataSetChanged();
			}
		});
		
	}

	@Override
	public void getJSONByVolley(boolean isUpData) {
		
		
	}
	
	/**
	 * Shared by the back icon and the done button, so both return the current selection rather
	 * than cancelling.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = getIntent();
			intent.putExtra("data", (String)data.get(selectId));
			intent.putExtra("code", (String)code.get(selectId));
			setResult(2, intent);
			finish();
		}
	};
	
	class ListViewAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
            if(convertView == null){
            	convertView = LayoutInflater.from(CountrySelectActivity.this).inflate(R.layout.countryselectadapter, null);
            }
            TextView textview = (TextView) convertView.findViewById(R.id.listview_data_text);
            textview.setText((CharSequence)data.get(position));
            TextView code_textview = (TextView) convertView.findViewById(R.id.listview_code_text);
            code_textview.setText((CharSequence)code.get(position));
            ImageView img = (ImageView) convertView.findViewById(R.id.listview_chose_imgview);
            if(position == selectId){
            	img.setVisibility(View.VISIBLE);
            }else{
            	// INVISIBLE rather than GONE keeps the check's space in the row, so rows keep the
            	// same layout whether or not they are selected.
            	img.setVisibility(View.INVISIBLE);
            }
            // Each call appends, so the list grows by one entry per getView call, including repeat
            // entries for recycled rows.
            imageviews.add(img);
			return convertView;
		}
		
	}
	
	/**
	 * Shows the image at index id with the chose_right_img background and hides every other
	 * tracked image.
	 */
	private void changeImage(int id){
		for(int i =0;i<imageviews.size();i++){
			ImageView img = (ImageView) imageviews.get(i);
			if(id == i){
				img.setVisibility(View.VISIBLE);
				img.setBackgroundResource(R.drawable.chose_right_img);
			}else{
				img.setVisibility(View.INVISIBLE);
			}
		}
	}

}
