/*
 * Backs a picture grid of up to six images plus an add button. Each path in drrList is shown
 * through ImageLoader, remote ones by URL and local ones as files. The cell after the last picture
 * shows the add button while there are fewer than six. A picture's delete icon removes that path
 * from the list and redraws the grid.
 */
package com.selsator.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garritix.UploadCertificationActivity;
import com.mygolfs.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.mgp.framework.utils.UIUtil;

import java.util.ArrayList;

public class GridAdapter extends BaseAdapter
{
	/** 图片地址列表 */
	private ArrayList<String> drrList = new ArrayList<String>();
	/** 上下文 */
	private Activity                   context;
	
	private LayoutInflater             listContainer;
	private int                        selectedPosition = -1;
	
	int picWidth;
	
	public GridAdapter(Activity context, ArrayList<String> drrList)
	{
		listContainer = LayoutInflater.from(context);		
		this.drrList = drrList;
		this.context = context;
		// Four square cells per row after removing 60 dp of margins; for a 1080-pixel screen at
		// density 3, (1080 - 180) / 4 = 225 pixels.
		picWidth=(int) ((UIUtil.getInstance().getmScreenWidth()-60*UIUtil.getInstance().getDensity())/4);
	}

	@Override
	public int getCount()
	{
		// Reserves one extra cell for the add button: 3 pictures give 4 cells, 6 give 6.
		return drrList.size()<6?(drrList.size()+1):drrList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return drrList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public void setSelectedPosition(int position)
	{
		selectedPosition = position;
	}

	public int getSelectedPosition()
	{
		return selectedPosition;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder holder = null;
		final int sign = position;
		if (convertView == null)
		{
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.create_project_add_pic,null);
			holder.image = (ImageView) convertView.findViewById(R.id.namecard_show_iv);
			holder.btnDelete = (ImageView) convertView.findViewById(R.id.namecard_delete_iv);
			holder.btnDelete.setVisibility(View.GONE);
			holder.image.setLayoutParams(new RelativeLayout.LayoutParams(picWidth,picWidth));
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The cell just past the last picture is the add button, which has no delete icon.
		if (position == drrList.size()) {
			holder.image.setImageBitmap(BitmapFactory.decodeResource(
			context.getResources(), R.drawable.add_picbutton));
			holder.btnDelete.setVisibility(View.GONE);
			if (position == 6) {
				holder.image.setVisibility(View.GONE);
			}
		} else {
			
			holder.btnDelete.setVisibility(View.VISIBLE);
			if((drrList.get(position)).contains("http://")){
				ImageLoader.getInstance().displayImage(
						drrList.get(position),holder.image,UploadCertificationActivity.uploadCertificationActivity.options);
			}else{
				ImageLoader.getInstance().displayImage(
						"file://" + drrList.get(position),holder.image);
			}
		
			Log.e("适配图片地址****", "drrList:"+drrList.get(position));
			holder.btnDelete.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// Removes the path at the position this view was bound to, then redraws so the
					// add cell can return.
					drrList.remove(sign);
					notifyDataSetChanged();
				}
			});
		}
		return convertView;
	}
	public class ViewHolder
	{
		public ImageView image;
		public ImageView btnDelete;
	}
}
