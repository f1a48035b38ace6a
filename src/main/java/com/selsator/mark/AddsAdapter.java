/*
 * Shows a list of delivery addresses, each row with the consignee, phone and address text on the
 * left and a right-hand part whose width is fixed by the caller. The owner appends rows with
 * addMoreDate and calls getClubPosition to say which address text gets the checked image. Tapping
 * the right part reports the row position to the registered listener. Tapping the image hands that
 * row's bean to the live AdressActivity and saves it as JSON in preferences.
 */
package com.selsator.mark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsator.android.util.PreferencesUtil;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

public class AddsAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	/**
	 * Width in pixels given to every row's right part, taken from the owning list view.
	 */
	private int mRightWidth = 0;
	/**
	 * Address text compared with each row's address to choose the checked image; it must be set
	 * through getClubPosition before the first getView, because getView calls equals on it.
	 */
	private String cityString;
	private List<SelectMallRecommendBean> data = new ArrayList<SelectMallRecommendBean>();
	private onRightItemClickListener mListener = null;

	/**
	 * The activity is used only to get a layout inflater.
	 */
	public AddsAdapter(Activity context,int rightWidth) {
		this.inflater = context.getLayoutInflater();
		mRightWidth = rightWidth;
	}

	public void getClubPosition(String string) {
		cityString = string;
	}

	/**
	 * 外部引用数据源更新方法
	 * 
	 * @param data
	 *            更新数据源
	 */
	public void addMoreDate(List<SelectMallRecommendBean> data) {
		// Appends rather than replaces, so passing the same list twice shows every row twice;
		// AdressActivity builds a new adapter for each refresh instead.
		this.data.addAll(data);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * View holder kept in each row's tag, so recycled rows skip findViewById; AdressActivity also
	 * reads it back from the tag to find the clicked bean.
	 */
	public class Holder{
		
		public TextView usenameTextView;
		public TextView usephoneTextView;
		public TextView useaddsTextView;
        public ImageView ImageView;
        public RelativeLayout item_right;
        public LinearLayout item_left;
        public SelectMallRecommendBean markShopBean;
		
	}

	public View getView(final int position, View view, ViewGroup parent) {

		Holder holder = null;
		if (view == null) {
			holder = new Holder();

			view = inflater.inflate(R.layout.power_adds, null);	
			 holder.ImageView=(ImageView)view.findViewById(R.id.adds_image);
			 holder.usenameTextView=(TextView) view.findViewById(R.id.adds_name);
			 holder.usephoneTextView=(TextView) view.findViewById(R.id.adds_phone);
			 holder.useaddsTextView=(TextView) view.findViewById(R.id.adds_adds);
			 holder.item_right = (RelativeLayout) view.findViewById(R.id.item_right);
			 holder.item_left = (LinearLayout) view.findViewById(R.id.item_left);
			view.setTag(holder);

		} else {
			holder = (Holder) view.getTag();
		}
		// Rebound on every call because recycled rows move between positions; both click handlers
		// read the bean from here.
		holder.markShopBean=data.get(position);
		
		holder.usenameTextView.setText(data.get(position).consignee);
		holder.usephoneTextView.setText(data.get(position).mobile);
		holder.useaddsTextView.setText(data.get(position).address);
		
		// Layout params are set again on each bind: the left part fills the row and the right part
		// is exactly mRightWidth wide.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams  lp2 = new LinearLayout.LayoutParams(mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams( lp2);
		//添加删除点击事件
		holder.item_right.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				if(mListener!=null){
					// position is the one captured at bind time; each bind installs a fresh
					// listener, so a recycled row reports its current position.
					mListener.onRightItemClick(v,position);
				}
			}
		});
		
		// Matching is by address text, not id: with cityString "Road 1", every row whose address
		// is "Road 1" shows checked_true and all others show unchecked.
		if(!cityString.equals("")){
			if(cityString.equals(data.get(position).address)){
				holder.ImageView.setImageResource(R.drawable.checked_true);
			}else{
				holder.ImageView.setImageResource(R.drawable.unchecked);
			}
		}else{
			holder.ImageView.setImageResource(R.drawable.unchecked);
		}
		// Final copy for the anonymous listener; the bean is read at click time, so it is whatever
		// this row is bound to then.
		final Holder clickHolder=holder;
		holder.ImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Needs a live AdressActivity in its static field; that call ends the activity,
				// but finish does not stop this method, so the preference write below still runs.
				AdressActivity.activity.Getcitys(clickHolder.markShopBean);
				PreferencesUtil.setCitys(JSON.toJSONString(clickHolder.markShopBean));
			}
		});
		
		
		return view;
	}
	

	
	public void setOnRightItemClickListener(onRightItemClickListener listener){
		mListener = listener;
	}
	
	
	public interface onRightItemClickListener{
		void onRightItemClick(View v,int position);
	}

}
