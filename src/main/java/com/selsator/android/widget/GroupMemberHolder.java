/*
 * Inflates the group_member_item row and keeps references to its logo, name, description and
 * join-time views. Because the holder stores itself as the row's tag, code holding a recycled view
 * can get it back through getTag.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

public class GroupMemberHolder {
	public View view;
	public ImageView logo;
	public TextView memberNameTextView;
	public TextView memberDesc;
	public TextView joinTimeTextView;
	
	public GroupMemberHolder(Context context){
		view = View.inflate(context, R.layout.group_member_item, null);
		logo = (ImageView)view.findViewById(R.id.member_logo);
		memberNameTextView = (TextView)view.findViewById(R.id.member_name);
		memberDesc = (TextView)view.findViewById(R.id.member_dsc);
		joinTimeTextView = (TextView)view.findViewById(R.id.join_time);
		
		view.setTag(this);
	}
}
