/*
 * Inflates the group_item row and holds its logo, group name, new-message count and user count
 * views. The constructor sets itself as the row's tag, so code holding only the view can get these
 * references back through getTag without repeated findViewById calls.
 */
package com.selsator.android.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mygolfs.R;

public class SpaceHolder {
    public View view;
    public ImageView logo;
    public TextView groupNameTextView;
    public TextView	newMessageCountTextView;
    public TextView usersCountTextView;
    
    public SpaceHolder(Context context){
        view = View.inflate(context, R.layout.group_item, null);
        logo = (ImageView)view.findViewById(R.id.group_logo);
        groupNameTextView = (TextView)view.findViewById(R.id.group_name);
        newMessageCountTextView = (TextView)view.findViewById(R.id.group_item_new_message_count);
        usersCountTextView = (TextView)view.findViewById(R.id.users_count);
        view.setTag(this);
    }
}
