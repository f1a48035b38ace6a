/*
 * Shows vote participants in a grid and lets the user vote for them with an HTTP POST. getView
 * fills each cell with the participant's picture, text fields and current vote count. It attaches
 * two click listeners, one on the add icon and one on the cell layout, which send the same request
 * and handle the reply in the same way. When ismultiple is 1, a stored "vote" preference blocks
 * further votes; the preference is saved once the server answers "voted" or "success". On success
 * the participant's count is raised locally and the cell's text updated, without reloading from
 * the server.
 */
package com.selsator.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.BaseActivity;
import com.selsator.type.VoteBean;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class VoteGridAdapter extends BaseAdapter {
	/**
	 * When 1, a single saved flag stops all further votes from either listener once one vote has
	 * been recorded.
	 */
	private int ismultiple;
	private Activity activity;
	private LayoutInflater listContainer;
	private List<VoteBean> drrList = new ArrayList<VoteBean>();
	private int activityId;
	public VoteGridAdapter(Activity activity, List<VoteBean> dList,int activity_id,int ismultiple) {
		this.ismultiple = ismultiple;
		this.activity = activity;
		this.activityId = activity_id;
		// The caller's list is kept, not copied, so addMore appends to that same list.
		this.drrList = dList;
		listContainer = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return  drrList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return  drrList.get(arg0);
		
	}

	public void addMore(List<VoteBean> drrList) {
		this.drrList.addAll(drrList);
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = listContainer.inflate(R.layout.vote_gride, null);
			holder.use_imImageView = (ImageView) convertView.findViewById(R.id.use_image);
			holder.addImageView = (ImageView) convertView.findViewById(R.id.add_image);
			holder.vote_TextView01 = (TextView)convertView.findViewById(R.id.vote_tex);
			holder.vote_TextView02 = (TextView)convertView.findViewById(R.id.vte_tex01);
			holder.vote_TextView03 = (TextView)convertView.findViewById(R.id.vte_tex02);
			holder.vote_TextView04 = (TextView)convertView.findViewById(R.id.vte_tex03);
			holder.vote_TextView05 = (TextView)convertView.findViewById(R.id.vte_tex04);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.vote_add_rel);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.voteBean = drrList.get(position);
		holder.vote_TextView01.setText(drrList.get(position).aboutme);
		holder.vote_TextView02.setText(drrList.get(position).userName+"(编号:"+drrList.get(position).number+")");
		// An empty count is shown as 0 votes.
		if(TextUtils.isEmpty(drrList.get(position).voteNum)){
			holder.vote_TextView03.setText("当前总票数:"+"0"+"票");
		}else{
			holder.vote_TextView03.setText("当前总票数:"+drrList.get(position).voteNum+"票");
		}
		holder.vote_TextView04.setText(drrList.get(position).belong);
		holder.vote_TextView05.setText("身份标识:"+drrList.get(position).belongId);
		
		ImageDisplayer.load(holder.use_imImageView, drrList.get(position).picUrl);
		// New listeners on every bind capture this position and this cell's views, so a recycled
		// cell never votes for the participant it showed before.
		holder.addImageView.setOnClickListener(new mOclick(holder.addImageView,holder.vote_TextView03,position));
		holder.layout.setOnClickListener(new mOclick_line(holder.addImageView,holder.vote_TextView03,holder.layout,position));
		return convertView;
	}

	/**
	 * Handles taps on the add icon; it differs from mOclick_line only in also switching the icon
	 * to the voted image when the vote is blocked.
	 */
	public class mOclick implements View.OnClickListener {
		public ImageView addImageView;
		public TextView textView;
		public int position;

		public mOclick(ImageView addImageView,TextView vote_TextView,int position) {
			this.addImageView = addImageView;
			this.textView = vote_TextView;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The block applies only in single-vote mode after the flag was saved; otherwise every
			// tap sends a request, with a progress dialog shown until a reply or failure arrives.
			if(ismultiple==1&&PreferencesUtil.getVotes().equals("vote")){
					addImageView.setImageResource(R.drawable.vote__1_btn);
					((BaseActivity)activity).toastLong("不能重复投票!");
			}else{
				((BaseActivity)activity).showDialog();
				FinalHttp fh = new FinalHttp();
				// The session travels as a Cookie header built from the saved auth token.
				fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
				AjaxParams ajaxParams = new AjaxParams();
				// Sends the activity id, the id of the participant at this position, and the
				// current user's id as the voter.
				ajaxParams.put("activityId", activityId+"");
				ajaxParams.put("participantId", drrList.get(position).id);
				ajaxParams.put("voteId", PreferencesUtil.getMyId()+"");
				fh.post("http://api.example/server_api/golfconst/appVote", ajaxParams, new AjaxCallBack<String>() {
					
					@Override
					public void onSuccess(String json) {
						((BaseActivity)activity).closeDialog();
						Log.e("投票成功结果******", "json:"+json);
						// The server replies with plain strings: "voted" and "success" both save
						// the single-vote flag, "voteEnd" means the activity is over, and any
						// other text is reported as a failure.
						if(json.equals("voted")){
							if(ismultiple==1){
								PreferencesUtil.setVotes("vote");
								notifyDataSetChanged();
							}
							((BaseActivity)activity).toastLong("您已投过票");
						}else if(json.equals("success")){
							if(ismultiple==1){
								PreferencesUtil.setVotes("vote");
								notifyDataSetChanged();
							}
							((BaseActivity)activity).toastLong("投票成功");
							addImageView.setImageResource(R.drawable.vote__1_btn);
							// an empty vote count is shown as 0
							String voteNum = drrList.get(position).voteNum;
							// The count is stored as a string: "" gives 0 and becomes "1", while
							// "7" becomes "8". Writing it back into the bean keeps the new total
							// when the cell is bound again.
							int count = TextUtils.isEmpty(voteNum) ? 0 : Integer.parseInt(voteNum);
							drrList.get(position).voteNum = String.valueOf(count + 1);
							textView.setText("当前总票数:"+(count+1)+"票");
							
						}else if(json.equals("voteEnd")){
							((BaseActivity)activity).toastLong("活动已结束");
						}else{
							((BaseActivity)activity).toastLong("投票失败");
						}
					}
					
					
					// On a network or HTTP error the dialog is closed and a failure toast shown,
					// and neither the flag nor the count changes.
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						((BaseActivity)activity).closeDialog();
						((BaseActivity)activity).toastLong("投票失败");
					}
				});
			}
		}
	}
	
	/**
	 * Handles taps anywhere on the cell layout, sending the same request and handling the reply
	 * the same way as mOclick.
	 */
	public class mOclick_line implements View.OnClickListener {
		public ImageView addImageView;
		public TextView textView;
		public int position;
		public LinearLayout layout;
		public mOclick_line(ImageView addImageView,TextView vote_TextView,LinearLayout layout,int position) {
			this.addImageView = addImageView;
			this.textView = vote_TextView;
			this.position = position;
			this.layout = layout;
		}


		@Override
		public void onClick(View view) {
			// A blocked tap here only shows the toast and leaves the icon unchanged.
			if(ismultiple==1&&PreferencesUtil.getVotes().equals("vote")){
				((BaseActivity)activity).toastLong("不能重复投票!");
			}else{
				((BaseActivity)activity).showDialog();
				FinalHttp fh = new FinalHttp();
				fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
				AjaxParams ajaxParams = new AjaxParams();
				ajaxParams.put("activityId", activityId+"");
				ajaxParams.put("participantId", drrList.get(position).id);
				ajaxParams.put("voteId", PreferencesUtil.getMyId()+"");
				fh.post("http://api.example/server_api/golfconst/appVote", ajaxParams, new AjaxCallBack<String>() {
					
					@Override
					public void onSuccess(String json) {
						((BaseActivity)activity).closeDialog();
						Log.e("投票成功结果******", "json:"+json);
						if(json.equals("voted")){
							if(ismultiple==1){
								PreferencesUtil.setVotes("vote");
								notifyDataSetChanged();
							}
							((BaseActivity)activity).toastLong("您已投过票");
						}else if(json.equals("success")){
							if(ismultiple==1){
								PreferencesUtil.setVotes("vote");
								notifyDataSetChanged();
							}
							((BaseActivity)activity).toastLong("投票成功");
							addImageView.setImageResource(R.drawable.vote__1_btn);
							// an empty vote count is shown as 0
							String voteNum = drrList.get(position).voteNum;
							// Same local increment as in mOclick: the bean and this cell's count
							// text both get the new total.
							int count = TextUtils.isEmpty(voteNum) ? 0 : Integer.parseInt(voteNum);
							drrList.get(position).voteNum = String.valueOf(count + 1);
							textView.setText("当前总票数:"+(count+1)+"票");
							
						}else if(json.equals("voteEnd")){
							((BaseActivity)activity).toastLong("活动已结束");
						}else{
							((BaseActivity)activity).toastLong("投票失败");
						}
					}
					
					
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						((BaseActivity)activity).closeDialog();
						((BaseActivity)activity).toastLong("投票失败");
					}
				});
			}
		}
	}
	
	/**
	 * Caches a cell's views, together with the participant that was last bound to the cell.
	 */
	public class ViewHolder {
		public ImageView use_imImageView;
		public ImageView addImageView; 
		public TextView vote_TextView01;
		public TextView vote_TextView02;
		public TextView vote_TextView03;
		public TextView vote_TextView04;
		public TextView vote_TextView05;
		public LinearLayout layout;
		public VoteBean voteBean;
	}
}
