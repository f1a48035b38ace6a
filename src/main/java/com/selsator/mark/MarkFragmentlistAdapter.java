/*
 * Feeds a ListView of shop goods, one MarkShopBean per row. Callers append pages through
 * addMoreData, which extends the backing list and tells the list to redraw; nothing here removes
 * items, so the list only grows. getView reuses recycled rows through a Holder kept in the view
 * tag and rebinds every field from the bean at that position.
 */
package com.selsator.mark;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MarkFragmentlistAdapter extends BaseAdapter{

	/**
	 * Starts empty and only grows; getCount and getView both read it.
	 */
	private List<MarkShopBean> data = new ArrayList<MarkShopBean>();
	private Activity activity;
	private LayoutInflater inflater;

	public MarkFragmentlistAdapter(Activity activity){
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
	}

	/**
	 * Same as addMoreData; both names append.
	 */
	public void addMoreDate(List<MarkShopBean> strings){
		addMoreData(strings);
	}

	public void addMoreData(List<MarkShopBean> strings) {
		// Duplicates are kept, so appending the same page twice shows its items twice.
		data.addAll(strings);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder ;
		// Child views are inflated and looked up only for a fresh row; recycled rows reuse the
		// Holder stored in their tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.power_main_listview, null);
			holder.shopImageView = (ImageView)convertView.findViewById(R.id.powermain_image);
			holder.message = (TextView)convertView.findViewById(R.id.powermain_title);
			holder.prise = (TextView)convertView.findViewById(R.id.powermain_prise);
			holder.yuanprise = (TextView)convertView.findViewById(R.id.powermain_yuanprise);
			holder.dazheTextView = (TextView)convertView.findViewById(R.id.powermain_dazhe);
			holder.yishouTextView = (TextView)convertView.findViewById(R.id.powermain_yishou);
			holder.textView = (TextView)convertView.findViewById(R.id.isfreight);
			convertView.setTag(holder);
		}else {
			holder = (Holder)convertView.getTag();
		}
		// Kept on the holder so that any code holding the row's tag can reach the bound item.
		holder.markShopBean = data.get(position);
		holder.message.setText(data.get(position).goodsName);
		holder.prise.setText(activity.getResources().getString(R.string.selsator_money)+data.get(position).discountPrice);
		holder.yuanprise.setText(activity.getResources().getString(R.string.selsator_money)+data.get(position).originPrice);
		holder.yishouTextView.setText("已售"+data.get(position).selledNum+"件");
		// Same rule as on the detail screen: 0 shows the no-discount label, and any other value
		// shows the number with a discount suffix.
		if (data.get(position).discount == 0) {
			holder.dazheTextView.setText("无折扣");
		}else {
			holder.dazheTextView.setText(data.get(position).discount+"折");
		}
		// Only values 1 and 2 set the freight text. For any other value, the text is cleared.
		if (data.get(position).isfreight == 1) {
			holder.textView.setText("运费:免运费");
		}else if (data.get(position).isfreight == 2) {
			holder.textView.setText("运费:"+data.get(position).freight);
		}else {
			holder.textView.setText("");
		}
		// Loaded on every bind so that a recycled row shows the new item's picture.
		ImageDisplayer.load(holder.shopImageView,data.get(position).smallPicUrl);
		return convertView;
	}

	public class  Holder{
		public MarkShopBean markShopBean;
		public ImageView shopImageView;
		public TextView message,prise ,yuanprise,dazheTextView,yishouTextView,textView;

	}

}
