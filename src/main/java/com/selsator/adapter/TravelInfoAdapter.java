/*
 * Backs a list of travelers where each row shows the traveler's name and credential number, a
 * checkbox, and a right-hand panel whose width is passed in at construction. Travelers arrive in
 * batches through addMoreDate, which appends them, gives every new position an unchecked entry in
 * the position-keyed selection map, and refreshes the list. getView binds each row and reads that
 * map to set its checkbox, and a checkbox click flips the entry for that row's position. Taps on
 * the right panel are passed, with the row position, to the listener registered through
 * setOnRightItemClickListener.
 */
package com.selsator.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.type.GolfTraveler;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TravelInfoAdapter extends BaseAdapter {
	private Activity context;
	private List<GolfTraveler> userBasicInfos = new ArrayList<GolfTraveler>();
	
	/**
	 * Width given to every row's right panel; the constructor sets it and nothing else changes it.
	 */
	private int mRightWidth = 0;
	/**
	 * Checked state per row position; because it is static it is shared by all instances, and each
	 * constructor call replaces it with an empty map.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	
	public TravelInfoAdapter(Activity context,int rightWidth) {
		this.context = context;
		mRightWidth = rightWidth;
		isSelected = new HashMap<Integer, Boolean>();
	}

	public void addMoreDate(List<GolfTraveler> teavelInfoList) {
		userBasicInfos.addAll(teavelInfoList);	
		initDate();
		notifyDataSetChanged();
	}
	/**
	 * Fills only positions not yet in the map, so earlier choices survive a new batch; with 3
	 * entries and 5 travelers, positions 3 and 4 are set to false. This relies on the keys running
	 * 0 to size-1 without gaps.
	 */
	private void initDate(){  
        for(int i=getIsSelected().size(); i<userBasicInfos.size();i++) {  
           getIsSelected().put(i,false);  
        }  
    } 
	@Override
	public int getCount() {
		return userBasicInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return userBasicInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		  final LayoutInflater inflater = LayoutInflater.from(context);
		  final ViewHolder holder;
		  // Views are inflated and looked up only for a new row; a recycled row reuses the holder
		  // stored in its tag.
		  if(convertView == null){
		    holder=new ViewHolder();  
		    convertView = inflater.inflate(R.layout.travelinfolist, null);
		    holder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
		    holder.tv_traveler_name = (TextView) convertView.findViewById(R.id.tv_traveler_name);
		    holder.tv_traveler_passport = (TextView) convertView.findViewById(R.id.tv_traveler_passport);
		    holder.item_right=(RelativeLayout)convertView.findViewById(R.id.item_right);
		    holder.item_left=(LinearLayout)convertView.findViewById(R.id.item_left);
		    convertView.setTag(holder);
		  }
		  else{
		   holder = (ViewHolder) convertView.getTag();
		}
		  holder.userString = userBasicInfos.get(position);	
		  holder.tv_traveler_name.setText("姓名:"+userBasicInfos.get(position).getName());
		  
		  // Credential codes "1" to "5" each put a different credential label before the number;
		  // any other code leaves the text as it was.
		  if(userBasicInfos.get(position).getCredentials().equals("1")){
			  holder.tv_traveler_passport.setText("身份证号:"+userBasicInfos.get(position).getCredentialsNum());
		  }else if(userBasicInfos.get(position).getCredentials().equals("2")){
			  holder.tv_traveler_passport.setText("护照号:"+userBasicInfos.get(position).getCredentialsNum());
		  }else if(userBasicInfos.get(position).getCredentials().equals("3")){
			  holder.tv_traveler_passport.setText("军人证号:"+userBasicInfos.get(position).getCredentialsNum());
		  }else if(userBasicInfos.get(position).getCredentials().equals("4")){
			  holder.tv_traveler_passport.setText("港澳通行证号:"+userBasicInfos.get(position).getCredentialsNum());
		  }else if(userBasicInfos.get(position).getCredentials().equals("5")){
			  holder.tv_traveler_passport.setText("台胞证号:"+userBasicInfos.get(position).getCredentialsNum());
		  }
		  // Rebuilt on every bind so the click captures this row's position rather than the one a
		  // recycled view was first bound to.
		  holder.cb.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if(isSelected.get(position)){  
	                   isSelected.put(position,false);  
	                   setIsSelected(isSelected);  
	            } else {  
	                   isSelected.put(position, true);  
	                  setIsSelected(isSelected); 
	               }  
			}
		});
	 	// Unboxes the map entry, so addMoreDate must have created an entry for every position
	 	// before the row is shown.
	 	holder.cb.setChecked(getIsSelected().get(position));  
	    // The left part fills the row while the right panel gets exactly mRightWidth, so a width
	    // of 0 leaves the panel with no visible width.
	    LinearLayout.LayoutParams	lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		 //动态设置右侧滑动菜单宽度
	    LinearLayout.LayoutParams	lp2 = new LinearLayout.LayoutParams(mRightWidth,LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		// Taps on the right panel go to mListener with the bound position; if no listener has been
		// registered they are ignored.
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//回调接口
				if(mListener!=null)
				mListener.onRightItemClick(v, position);
			}
		});
		return convertView;
	}

	public  HashMap<Integer, Boolean> getIsSelected() {  
        return isSelected;  
    }  
  
    public  static void setIsSelected(HashMap<Integer, Boolean> isSelected) {  
        TravelInfoAdapter.isSelected = isSelected;  
    } 
	public static class ViewHolder{
		public TextView tv_traveler_name;
		public TextView tv_traveler_passport;
		public LinearLayout item_left;
		public RelativeLayout item_right;
		public CheckBox cb;
		public GolfTraveler userString;
	}
	/**
	 * 单击事件监听器
	 */
	private onRightItemClickListener mListener = null;

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mListener = listener;
	}

	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}
}
