package com.selsator.android.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.android.group.model.MessageInfo;
import com.selsator.android.util.FileUtil;
import com.mygolfs.R;
import com.sina.mgp.framework.storage.file.PreferencesUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.utils.DateUtil;

import java.util.Collections;

/**
 * Type 0 rows show a user, and type 1 rows show a group.
 */
public class MessageItemAdapter extends ArrayListAdapter<MessageInfo> {
	
	static class ViewHolder {
		public ImageView logoImg;
		public ImageView messageCountTv;
		public TextView messageTimeTv;
		public TextView messageTitleTv;
		public TextView messageDescTv;
		RelativeLayout item_left;
        RelativeLayout item_right;
		
	}
	
	/**
	 * This is the width given to the right-hand area of each row.
	 */
	private int mRightWidth = 0; 
	private onRightItemClickListener mListener = null;
	
	public MessageItemAdapter(Context context,int rightWidth) {
		super(context);
		mRightWidth = rightWidth;
	}

	/**
	 * The list is re-sorted before every redraw, so row order follows MessageInfo's ordering.
	 */
	@Override
    public void notifyDataSetChanged() {
		Collections.sort(getmList());
		super.notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.activity_message_item_new, null); 
			holder = createHolder(convertView);
			convertView.setTag(holder);
		}else{
			 holder = (ViewHolder) convertView.getTag();
		}
		MessageInfo messageInfo = getItem(position);
		
		String messageTitle = null;
		int messageCount = 0;
		
		// Any other type leaves the title null and the count 0, and the icon is left as the
		// recycled view had it.
		switch (messageInfo.getType()) {
		case 0:
			if(messageInfo.getUser() != null){
				if(messageInfo.getUser().getMyLogo() != null){
					ImageDisplayer.loadRound(holder.logoImg, messageInfo.getUser().getMyLogo(), R.drawable.user_logo,  null);
				}else{
					holder.logoImg.setImageResource(R.drawable.user_logo);
				}
				
				if(messageInfo.getUser().getDisplayName() != null){
			    	messageTitle = messageInfo.getUser().getDisplayName();
			    }else{
			    	messageTitle = mContext.getString(R.string.public_title);
				}
				
			}else{
				holder.logoImg.setImageResource(R.drawable.group_default_head_ic);
				messageTitle = mContext.getString(R.string.public_title);
			}
			// Unread counts live in preferences, keyed by with_id here and by group id for type 1.
			// A missing key reads as 0 and hides the badge.
			messageCount = PreferencesUtils.loadPrefInt(mContext, String.valueOf(messageInfo.getWith_id()), 0);
			break;
		case 1:
			if(messageInfo.getGroupInfo() != null && messageInfo.getGroupInfo().getLogo() != null ){
				ImageDisplayer.loadRound(holder.logoImg, messageInfo.getGroupInfo().getLogo(), R.drawable.group_default_head_ic,  null);
			}else{
				holder.logoImg.setImageResource(R.drawable.group_default_head_ic);
			}
			messageCount = PreferencesUtils.loadPrefInt(mContext, String.valueOf(messageInfo.getGroupInfo().getId()), 0);
			messageTitle = messageInfo.getGroupInfo().getNatural_name();
			break;
		default:
			break;
		}
		
		setDesc(holder, messageInfo);
		
		// Only the presence of unread messages is shown, not the number.
		if(messageCount != 0){
			holder.messageCountTv.setVisibility(View.VISIBLE);
		}else{
			holder.messageCountTv.setVisibility(View.GONE);
		}
		
		// Layout params are reapplied on each bind: the left part fills the row and the right part
		// gets mRightWidth.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);

        holder.item_left.setLayoutParams(lp1);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                mRightWidth, LinearLayout.LayoutParams.FILL_PARENT);

        holder.item_right.setLayoutParams(lp2);
		
		holder.messageTitleTv.setText(messageTitle);
		holder.messageTimeTv.setText(DateUtil.converTime(messageInfo.getLatest_message().getTime()));
		  // The listener is recreated per bind so the reported position matches the current row.
		  holder.item_right.setOnClickListener((new OnClickListener() {
              @Override
              public void onClick(View v) {
                 if(mListener != null){
                    mListener.onRightItemClick(v, position);
                }
              }
          }));
		
		return convertView;
	}
	
	/**
	 * An image link takes precedence over audio, and audio over text.
	 */
	private void setDesc(ViewHolder holder, MessageInfo messageInfo){
		 if(TextUtils.isEmpty(messageInfo.getLatest_message().getImageLink())){
			 if(TextUtils.isEmpty(messageInfo.getLatest_message().getAudioLink())){
				  String body = messageInfo.getLatest_message().getBody();
                  // replace() removes every occurrence of the marker, not only the leading one.
                  if(body.startsWith("@__header__@")){
                      body = body.replace("@__header__@", "");
                  }
	              if(messageInfo.getType() == 0){
	            	  holder.messageDescTv.setText(FileUtil.strToImageSmall(body, mContext));
					}else{
						// Non-type-0 rows prefix the sender's display name and a full-width colon
						// when a user is present.
						if(messageInfo.getUser() != null){
							holder.messageDescTv.setText(FileUtil.strToImageSmall(messageInfo.getUser().getDisplayName()+"："+body, mContext));
						}else{
							holder.messageDescTv.setText(FileUtil.strToImageSmall(body, mContext));
						}
					}
			 }else{
	            	  holder.messageDescTv.setText("[语音]");
			 }
		 }else{
     	       holder.messageDescTv.setText("[图片]");
		 }
	}
	
	private ViewHolder createHolder(View view){
		ViewHolder holder = new ViewHolder();
		holder.logoImg = (ImageView)view.findViewById(R.id.message_icon);
		holder.messageCountTv = (ImageView)view.findViewById(R.id.message_tv_count);
		holder.messageTimeTv = (TextView)view.findViewById(R.id.message_time);
		holder.messageTitleTv = (TextView)view.findViewById(R.id.message_title);
		holder.messageDescTv = (TextView)view.findViewById(R.id.message_desc);
		
		holder.item_right =(RelativeLayout) view.findViewById(R.id.item_right); 
		holder.item_left = (RelativeLayout) view.findViewById(R.id.item_left);
		return holder;
	}
	
	
	 /** 
     * 设置监听 
     */  
    public void setOnRightItemClickListener(onRightItemClickListener listener){  
        mListener = listener;  
    }  

    /** 
     * 监听接口 
     * 
     */  
    public interface onRightItemClickListener {  
        void onRightItemClick(View v, int position);  
    } 

}
