/*
 * Binds a feed of posts (ZSpeakList) to list rows. Each row shows the author or a date block, text
 * that can be collapsed, and then either a shared-link card or up to nine images and audio clips,
 * followed by comments and likes. getView stores each row's data object in view tags, and the
 * single onClick switch reads those tags back by view id. Delete, like, unlike, comment and
 * delete-comment requests go through ActionService. Their success callbacks change the in-memory
 * lists and call notifyDataSetChanged, with one progress dialog shared across requests. Audio is
 * cached under external storage by the MD5 of its URL and is downloaded first when the file is
 * missing.
 */
package com.selsator.android.friends.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.friends.FriendSelfFragment;
import com.selsator.android.friends.bean.Comment;
import com.selsator.android.friends.bean.UserInfo;
import com.selsator.android.friends.bean.ZLike;
import com.selsator.android.friends.bean.ZSpeakList;
import com.selsator.android.friends.net.AsyncHttpClient;
import com.selsator.android.friends.service.ActionService;
import com.selsator.android.friends.service.MyAudioTrack;
import com.selsator.android.friends.ui.BAdapter;
import com.selsator.android.group.model.ImageBean;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.Md5Encode;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.android.util.TextParser;
import com.selsator.android.util.TextUtil;
import com.selsator.android.util.Utils;
import com.selsator.home.FrameActivity;
import com.selsator.home.LinkEntity;
import com.selsator.home.WebViewEnt;
import com.selsator.home.fragment.WebViewFragmentFriends;
import com.selsator.task.DownloadAudioTask;
import com.selsator.type.IdentityInfo;
import com.selsator.ui.utils.GolfTextUtil;
import com.mygolfs.R;
import com.torranex.ui.PhotoViewActivity;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.Session;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

/********
 * 好友圈适配器
 * 
 **/

public class FriendsGroupAdapter<T> extends BAdapter<T> implements View.OnClickListener {

	/**
	 * The post currently being bound. getView assigns it before calling handleImgAndAudio, which
	 * reads this field rather than taking the post as a parameter, so that call order must be
	 * kept.
	 */
	private ZSpeakList speak;
	private Activity context;
	/**
	 * Backing list for getCount and getView. addDate appends to it and a successful deleteSpeak
	 * removes from it.
	 */
	private List<ZSpeakList> speaks = new ArrayList<ZSpeakList>();
	/**
	 * Absolute time format, used only when DateUtil.beforeTime returns null for a post's creation
	 * time.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Its tag holds the post being commented on. The comment-icon click sets it, the send button
	 * reads it, and sendCommmentToRefresh clears it before sending.
	 */
	private RelativeLayout sendCommentLayout;
	/**
	 * Created lazily on the first delete-comment request and reused afterwards.
	 */
	private SelectPicPopupWindow deleteCommentWindow;//删除评论窗口

	private String contentString;
	/**
	 * 音频播放组件,需要手动释放
	 */
	private MediaPlayer mediaPlayer;
	/**
	 * Fallback player used by playAudio(File, View) when MediaPlayer fails to prepare or start the
	 * file.
	 */
	private MyAudioTrack mAudioTrack;
	/**
	 * Kept so that a new download starts only when the previous task is not running.
	 */
	private DownloadAudioTask downloadAudioService;
	/**
	 * Resolved on the first playback and reused, together with the download folder below it.
	 */
	private File externalFolder;
	private File download;

	/**
	 * Like list of the post whose like icon was last tapped. The addLike and deleteLike callbacks
	 * change this list rather than one passed to them.
	 */
	private List<ZLike> zLikes;
	/**
	 * Pixel width available to post text, set once in the constructor and used as the divisor in
	 * measureLineCount.
	 */
	private int contentWidth =0;


	/**
	 * 
	 * @param context
	 * @param myRelativeLayout 发送评论的布局
	 */
	public FriendsGroupAdapter(Activity context, RelativeLayout myRelativeLayout) {
		super(context);
		this.context = context;
		this.sendCommentLayout = myRelativeLayout;
		// Registers the adapter as the send button's listener, so send taps arrive in the
		// btn_send_comment branch of onClick.
		sendCommentLayout.findViewById(R.id.btn_send_comment)
				.setOnClickListener(this);
		// Worked example: a 1080 px wide screen at density 3.0 gives 1080 - 168 = 912 px.
		contentWidth=getScreenWidth(context)-dipToPX(context, 56); //每个都固定56dip的宽
		Log.e("log", "-----contentWidth-------" + contentWidth);
		// Any failure to get the MD5 MessageDigest surfaces from the constructor as a
		// RuntimeException.
		initializeMd5sum();

	}
	

	/**
	 * Public switch: true shows a tappable avatar on each row, false hides the avatar and shows a
	 * month/day block instead.
	 */
	public boolean isIconClickable =true;
	public void setIconClickable(boolean isIconClickable){
		this.isIconClickable = isIconClickable;
	}

	private MessageDigest digest;

	private void initializeMd5sum() {
		try {
			digest = MessageDigest.getInstance("MD5");
		} catch (Exception nsae) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	/**
	 * Appends to the current list and refreshes the view. Adding the same posts twice shows them
	 * twice.
	 */
	public void addDate(List<ZSpeakList> speak) {

		speaks.addAll(speak);
		notifyDataSetChanged();
	}

	/**
	 * Empties the list without notifying; the view updates on the next notifyDataSetChanged, for
	 * example from addDate.
	 */
	public void clearDate() {

		speaks.clear();
	}

	@Override
	public int getCount() {

		return speaks.size();
	}

	@Override
	public long getItemId(int position) {
		// The item id is simply the row position.
		return position;
	}

	// 事件监听器
	View.OnClickListener onclick = new View.OnClickListener() {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
		
			if (v.getId() == R.id.tv_fullText) { 
				
				// Position recorded by getView, used to find the post whose isMore flag is
				// flipped.
				final int childIndex = (Integer) v.getTag(R.id.tv_fullText);
				ZSpeakList speak = speaks.get(childIndex);
				
				TextView tv = (TextView) v;
				TextView context = (TextView) v.getTag(R.id.item_cricle);
				// isMore true means collapsed: four lines with the label 全文. false means expanded
				// to 100 lines with the label 收起.
				if (speak.isMore() == false) {
					Log.e("log", "------speak.isMore() ------"+speak.isMore());
					speak.setMore(true);
					tv.setText("全文");
					context.setMaxLines(4); 
				} else {
					Log.e("log", "------speak.isMore() ------"+speak.isMore());
					speak.setMore(false);
					tv.setText("收起");
					context.setMaxLines(100);
				}

			}

		}
	};

	@SuppressWarnings("unchecked")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Standard view recycling: a new row is inflated and its holder stored in the tag; a
		// recycled row reuses its holder, so every field below must be reset for the new post.
		if (convertView == null) {
			convertView = View.inflate(LaijiaoliuApp.getInstance(),
					R.layout.friends_activity_friend_group_item_new, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Sets the shared field that handleImgAndAudio reads further down.
		this.speak = speaks.get(position);
		holder.contentTv.setText(speak.getContent());
		CharSequence text =holder.contentTv.getText();
		// Runs only when getText returns a Spannable. Each URLSpan is replaced by a MyURLSpan over
		// the same range, so a tap opens the link through an ACTION_VIEW intent from this
		// activity.
		if (text instanceof Spannable) {
			 int end = text.length(); 
			 Spannable sp = (Spannable) text;
			 URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			 SpannableStringBuilder style = new SpannableStringBuilder(text);
			 // Removes every existing span so that only the replacement link spans remain on the
			 // copy.
			 style.clearSpans();//should clear old spans
			 for(URLSpan urlSpan: urls){
			MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
			style.setSpan(myURLSpan,  sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			 }
			 holder.contentTv.setText(style);
		}

		/**
		 * 首次显示时测量内容是否超过三行，之后按记录的标志显示或隐藏“全文”
		 */
		if (speak.getMoreStatu() == 0) {
			measureLineCount(holder.tv_fullText, holder.contentTv,
					speak.getContent(), speak);
		} else if (speak.getMoreStatu() == 1) {
			holder.tv_fullText.setVisibility(View.GONE);
		} else {
			holder.tv_fullText.setVisibility(View.VISIBLE);
		}

		// Reapplies the stored collapsed state, because a recycled row may still carry another
		// post's line limit and label.
		if (speak.isMore()) {
			holder.tv_fullText.setText("全文");
			holder.contentTv.setMaxLines(4);
		} else {
			holder.tv_fullText.setText("收起");
			holder.contentTv.setMaxLines(100);
		}
		// These two tags are what the onclick listener reads to find the post and the content
		// TextView.
		holder.tv_fullText.setTag(R.id.tv_fullText, position);
		holder.tv_fullText.setTag(R.id.item_cricle, holder.contentTv);
		holder.tv_fullText.setOnClickListener(onclick);

		if (speak.getUser() != null) {

			ImageDisplayer.loadRound(holder.userIconImg, speak.getUser()
					.getIcon(), R.drawable.user_logo, null);

		} else {

			holder.userIconImg.setImageResource(R.drawable.user_logo);
		}
		// When icons are clickable the avatar carries the user object for onClick; otherwise the
		// tag and listener are cleared and the date block is shown instead.
		if(isIconClickable){
			holder.userIconImg.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.GONE);
			 holder.userIconImg.setTag(speak.getUser());
			 holder.userIconImg.setOnClickListener(this);
			 holder.date.setVisibility(View.GONE);
			
		}else{
			//头像不可点击时显示日期
			 holder.userIconImg.setTag(null);
			 holder.userIconImg.setOnClickListener(null);
			 holder.date.setVisibility(View.VISIBLE);
			 holder.userIconImg.setVisibility(View.GONE);
			 
			// createTime holds seconds as text, and appending "000" turns it into milliseconds for
			// Date, e.g. "1400000000" becomes 1400000000000. An empty value leaves the date
			// blank.
			if (!TextUtils.isEmpty(speak.getCreateTime())) {
			String longTime = speak.getCreateTime()+"000";
			Date date = new Date(Long.valueOf(longTime));
			String monthStr = DateUtil. getMonthStringFromDate(date);
			String dayStr = DateUtil.getDayStringFromDate(date);
			boolean isToday  =DateUtil. isToday(date);
			boolean isYesterday = DateUtil. isYesterday(date);
			holder.speak_month.setText(monthStr);
			// A post from today or yesterday replaces the day text with 今天 or 昨天 and blanks the
			// month.
			if(isToday){
				dayStr = "今天";
				holder.speak_month.setText("");
			}
			if(isYesterday){
				dayStr = "昨天";
				holder.speak_month.setText("");
		}
			
			holder.speak_day.setText(dayStr +" ");
			} else {
				holder.speak_month.setText("");
				holder.speak_day.setText("");
			}
		}
		
		
		// Falls back to the default name resource when the user is missing or has an empty name.
		if (speak.getUser()!=null&&!TextUtils.isEmpty(speak.getUser().getName())) {

			holder.userNameTv.setText(speak.getUser().getName());
		}else{
			holder.userNameTv.setText(R.string.public_defaultname);
		}

	
		// 清除所有的音频Layout
		for (AudioLayout audioLayout : holder.audioLayoutList) {
			// A recycled row may still show audio slots from another post, so all nine are hidden
			// before handleImgAndAudio shows the ones this post needs.
			audioLayout.audioLayout.setVisibility(View.GONE);
		}
	
		// 清除所有的缩略图
		for (ImageView imageView : holder.speakLogo) {
			// Image slots are hidden and their listeners removed for the same reason;
			// handleImgAndAudio restores them per post.
			imageView.setVisibility(View.GONE);
			imageView.setOnClickListener(null);
		}
		
		// Local copy for the long-click listener, because the field speak changes as other rows
		// bind; the dialog must copy this row's text.
		final ZSpeakList zSpeak = speak;
		holder.contentTv
		.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context)
				.setItems(
						new String[] { LaijiaoliuApp.getInstance()
								.getResources()
								.getString(R.string.copy) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {

								TextUtil.getClipBoard(context)
								.setText(
										zSpeak.getContent());

							}
						}).create().show();
				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});

		// A post with a non-empty URL or title is shown as a share card, and its images and audio
		// are not bound.
		if ((speak.getUrl() != null && !speak.getUrl().equals(""))
				|| (speak.getTitle() != null && !speak.getTitle().equals(""))) {
			holder.audioAllLayout.setVisibility(View.GONE);
			holder.imgAllLayout.setVisibility(View.GONE);
			holder.share.setVisibility(View.VISIBLE);
			holder.share.setTag(speak);
			ImageDisplayer.load(holder.share_img, speak.getIcon());
			holder.share_title.setText(speak.getTitle());
			holder.share.setOnClickListener(this);

		} else {
			holder.share.setVisibility(View.GONE);
			// handleImgAndAudio reads the field speak set at the top of this method.
			handleImgAndAudio(holder);
			holder.audioAllLayout.setVisibility(View.VISIBLE);
			holder.imgAllLayout.setVisibility(View.VISIBLE);
		}


		// Missing creation time shows the "unknown" string. Otherwise beforeTime gives relative
		// text, and a null result falls back to the absolute format.
		if (TextUtils.isEmpty(speak.getCreateTime())) {
			holder.timeTv.setText(R.string.public_time_unknow);
		} else {

			String laterStr = DateUtil.beforeTime(new Date(Long
					.valueOf(speak.getCreateTime() + "000")));
			if (laterStr != null) {

				holder.timeTv.setText(laterStr);
			} else {

				holder.timeTv.setText(format.format(new Date(Long
						.valueOf(speak.getCreateTime() + "000"))));
			}
		}

			 // The delete control appears only when the post author's targetUid equals the current
			 // user's id.
			 if(speak.getUser()!=null&&PreferencesUtil.getMyId()==speak.getUser().getTargetUid()){
					holder.deleteView.setVisibility(View.VISIBLE);
					holder.deleteView.setTag(speak);
					holder.deleteView.setOnClickListener(this);
				}else{
					holder.deleteView.setVisibility(View.GONE);
				}

		holder.commentView.setTag(speak);
		holder.commentView.setVisibility(View.VISIBLE);
		holder.commentView.setOnClickListener(this);

		// Reset to unselected; the like loop below selects it when the current user is among the
		// likers. onClick uses this state to choose between unliking and liking.
		holder.zan.setSelected(false);
		holder.zan.setTag(speak);
		holder.zan.setOnClickListener(this);
		holder.connentGone.setTag(holder);
		holder.connentGone.setOnClickListener(this);

		
		// Comment views are rebuilt on every bind, so the old ones from a recycled row are removed
		// first.
		holder.commentViewsun.removeAllViews();
		holder.zanView.setText("");

		int zanNum = 0, commentNum = 0;
		// Both flags treat null and empty lists the same. When both are false the whole
		// comment-and-like area is hidden.
		final boolean hasCommet = speak.getComments() != null
				&& speak.getComments().size() > 0;
		final boolean hasZan = speak.getLike() != null
				&& speak.getLike().size() > 0;
		if (!hasCommet && !hasZan) {
			holder.mCommentAndZanfather.setVisibility(View.GONE);
		} else {
			holder.mCommentAndZanfather.setVisibility(View.VISIBLE);
			if (hasCommet) {
				commentNum = speak.getComments().size();
				for (int i = 0; i < speak.getComments().size(); i++) {
					final Comment comment = speak.getComments().get(i);
					final TextView childview = (TextView) View
							.inflate(LaijiaoliuApp.getInstance(),
									R.layout.friends_activity_friend_item_comment,
									null);

					// A commenter with no user object and a userId of 0 shows the default name.
					String speakUsername = context.getString(R.string.public_defaultname);
					if (comment.getUser() != null) {
						speakUsername = comment.getUser().getName();
				  }else if (comment.getUserId()!=0){
					  speakUsername ="用户"+comment.getUserId();
				  }
					// Builds one line: the name plus a colon in the comment color, then the
					// content in black, both at 14 sp.
					TextParser textp = new TextParser();
					textp.append(
							speakUsername + ":",
							ScreenUtils.sp2px(14, context),
							context.getResources().getColor(R.color.comment_colore));
					textp.append(comment.getContent(), 
							ScreenUtils.sp2px(14, context),
							context.getResources()
							.getColor(R.color.black));
					textp.parse(childview);

					holder.commentViewsun.addView(childview);
					// Only the current user's own comments get a click handler. The CommentIndex
					// tag is what onClick's friend_comment_tv_name branch reads to offer deletion.
					if(comment.getUser()!=null&&PreferencesUtil.getMyId()==comment.getUser().getTargetUid()){
			 		 CommentIndex  commentIndex = new CommentIndex();
				    // Holds the live comment list and the position, so deleteComment removes from
				    // the same list this row renders.
				    commentIndex.comments = speak.getComments();
				    commentIndex.index = i;
					childview.setTag(commentIndex);
					childview.setOnClickListener(this);
					}
				}
				holder.commentViewGroup.setVisibility(View.VISIBLE);
			} else {
				holder.commentViewGroup.setVisibility(View.GONE);
			}
			if (hasZan) {
				zanNum = speak.getLike().size();
				for (int i = 0; i < speak.getLike().size(); i++) {
					// Each liker's name is appended with 、, e.g. likers A, B, C give "A、B、C". The
					// first name is set alone because the text was cleared to "" above.
					UserInfo userInfo = speak.getLike().get(i).getUser();
					if (userInfo.getTargetUid() == PreferencesUtil
							.getMyTargetuid()) {
						holder.zan.setSelected(true);
					}
					if ("".equals(holder.zanView.getText())) {
						holder.zanView.setText(userInfo.getName());
					} else {
						holder.zanView.setText(holder.zanView.getText()
								+ "、" + userInfo.getName());
					}
				}
				holder.zanViewfather.setVisibility(View.VISIBLE);

			} else {
				holder.zanViewfather.setVisibility(View.GONE);
			}

		}
		// Zero counts are set INVISIBLE rather than GONE, so the layout keeps their space.
		if (zanNum > 0) {

			holder.zanNum.setText("" + zanNum);
			holder.zanNum.setVisibility(View.VISIBLE);
		} else {
			holder.zanNum.setVisibility(View.INVISIBLE);
		}
		if (commentNum > 0) {
			holder.commentNum.setText("" + commentNum);
			holder.commentNum.setVisibility(View.VISIBLE);
		} else {
			holder.commentNum.setVisibility(View.INVISIBLE);
		}
		holder.mCommentAndZanfather.setTag(speak);

		return convertView;
	
	}
	
	/**
	 * 处理图片和音频的逻辑
	 * 
	 * @param holder
	 */
	private void handleImgAndAudio(final ViewHolder holder) {

			// 播放语音
			if (speak.getAudioUrl() == null) {
				// No audio array hides the whole audio area.
				holder.audioAllLayout.setVisibility(View.GONE);
			} else {
				holder.audioAllLayout.setVisibility(View.VISIBLE);
				// Index j uses the j-th of the slots built in createHolder. The slot's tag holds
				// the URL read by onClick's audio branches.
				for (int j = 0; j < speak.getAudioUrl().length; j++) {
					// 设置可见
					holder.audioLayoutList.get(j).audioLayout
							.setVisibility(View.VISIBLE);
					// 设置数据
					holder.audioLayoutList.get(j).audioLayout.setTag(speak
							.getAudioUrl()[j]);
					// 设置时间
					if (speak.getAudioTime().length > 0) {
						holder.audioLayoutList.get(j).audioTv
								.setText(speak.getAudioTime()[j]
										+ "'");
					}
					holder.audioLayoutList.get(j).audioLayout
							.setOnClickListener(this);
				}
			}
	

			//加载好友圈中的图片
			String[] realPicUrl =speak.getPicUrl();
			if (!"".equals(realPicUrl)) {
				// The loop runs only when the picture array is non-null. Each ImageBean carries
				// its index and the whole array, so the photo viewer can open at the tapped
				// picture.
				for (int j = 0; speak.getPicUrl()!=null && j < speak.getPicUrl().length; j++) {
					holder.speakLogo.get(j).setVisibility(View.VISIBLE);
					ImageBean bean = new ImageBean(j,speak.getPicUrl());
					holder.speakLogo.get(j).setTag(bean);
					holder.speakLogo.get(j).setOnClickListener(this);
					// group_bg is shown while the image loads.
					ImageDisplayer.load(holder.speakLogo.get(j),
							speak.getPicUrl()[j], R.drawable.group_bg, null);
				}
			}

	}

	@Override
	public void onClick(View v) {

		// Dispatches on view id. Each branch reads the data object that getView or
		// handleImgAndAudio stored in the view's tag.
		switch (v.getId()) {
		case R.id.btn_send_comment: {

			// The comment icon sets this tag and sending clears it, so a send tap with no selected
			// post does nothing.
			Object obj = sendCommentLayout.getTag();
			if (obj != null) {
				Log.e("评论*********11", "obj:"+obj);

				final ZSpeakList zSpeakList = (ZSpeakList) obj;
				Log.e("评论*********22", "zSpeakList:"+zSpeakList.toString());
				sendCommmentToRefresh(zSpeakList);

			}

		}
		break;
		case R.id.friend_img_usericon:
		{
	      // The checks run in this order. First, a stored IdentityInfo whose userId equals the
	      // tapped user's targetUid. Next, the current identity. Last, a userId of 0, which builds
	      // a minimal profile from targetUid and icon with TAG 0. Anything else does nothing.
	      if(isIconClickable){
	      
			 IdentityInfo currentIdentityInfo = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
			 UserInfo userInfo = (UserInfo) v.getTag(); 
			 // The tag is null when icons are not clickable, because getView cleared it.
			 if (userInfo == null) {
				 break;
			 }
			 // The query text is built by concatenating the numeric targetUid into the where
			 // clause.
			 List<IdentityInfo> identityInfosOldList =LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = "+userInfo.getTargetUid());
		    Log.e("朋友圈*********",userInfo.toString()+"");
		    if(!Utils.isEmpty(identityInfosOldList)){
		    Log.e("走3333","userInfo.getUserId():"+userInfo.getUserId());
			 IdentityInfo identityInfo =identityInfosOldList.get(0);
			 com.selsator.type.UserInfo	 currentuserInfo =new com.selsator.type.UserInfo();
			 currentuserInfo.setDisplayName(identityInfo.getDisplayName());
			 currentuserInfo.setMylogo(identityInfo.getMyLogo());
			 currentuserInfo.setAboutme(identityInfo.getAboutMe());
			 currentuserInfo.setUserId(identityInfo.getUserId());
			 currentuserInfo.setIdentityId(identityInfo.getIdentityId());
			 currentuserInfo.setCityCode(identityInfo.getCityCode());//cityCode
			 currentuserInfo.setTAG(1);
			 ((FrameActivity) context).startFragment( FriendSelfFragment.newInstance(currentuserInfo), "FriendSelfFragment", null);

		    }else if (userInfo.getTargetUid()==currentIdentityInfo.getUserId()){
		    	Log.e("走2222","userInfo.getUserId():"+userInfo.getUserId());
		    	com.selsator.type.UserInfo	 currentuserInfo =new com.selsator.type.UserInfo();
					 currentuserInfo.setDisplayName(currentIdentityInfo.getDisplayName());
					 currentuserInfo.setMylogo(currentIdentityInfo.getMyLogo());
					 currentuserInfo.setAboutme(currentIdentityInfo.getAboutMe());
					 currentuserInfo.setUserId(currentIdentityInfo.getUserId());
					 currentuserInfo.setIdentityId(currentIdentityInfo.getIdentityId());
					 currentuserInfo.setCityCode(currentIdentityInfo.getCityCode());//cityCode
					 currentuserInfo.setTAG(1);
					 ((FrameActivity) context).startFragment( FriendSelfFragment.newInstance(currentuserInfo), "FriendSelfFragment", null);

		    }else if(userInfo.getUserId()==0){
		    	Log.e("走111111","userInfo.getUserId():"+userInfo.getUserId());
		    		com.selsator.type.UserInfo	 currentuserInfo =new com.selsator.type.UserInfo();
						 // targetUid is cast to int and used for both the user id and the identity
						 // id.
						 currentuserInfo.setUserId((int)userInfo.getTargetUid());
						 currentuserInfo.setIdentityId((int)userInfo.getTargetUid());
						 currentuserInfo.setMylogo(userInfo.getIcon());
			 		 currentuserInfo.setTAG(0);
			 		((FrameActivity) context).startFragment( FriendSelfFragment.newInstance(currentuserInfo), "FriendSelfFragment", null);
		    }
	      }

		}
			
			
			break;

		case R.id.friend_layout_audio1:
		case R.id.friend_layout_audio2:
		case R.id.friend_layout_audio3:
		case R.id.friend_layout_audio4:
		case R.id.friend_layout_audio5:
		case R.id.friend_layout_audio6:
		case R.id.friend_layout_audio7:
		case R.id.friend_layout_audio8:
		case R.id.friend_layout_audio9:
			// URL stored by handleImgAndAudio; an empty or missing tag plays nothing.
			String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) {
				playAudio(v, url);
			}
			break;
		// isForward values "0" and "1" both open WebViewFragmentFriends with the post's title, URL
		// and icon, differing only in the fragment tag name. An empty URL or any other isForward
		// value does nothing.
		case R.id.friend_tv_share: {
			ZSpeakList sp = (ZSpeakList) v.getTag();
			 LinkEntity linkEntity = new  LinkEntity();
				linkEntity.setisForward(sp.getIsForward());
				
			if(sp.getIsForward().equals("0")){
				
				if(sp.getUrl() == null || "".equals(sp.getUrl())){
					
				}else{
					
					((FrameActivity) context).startFragment( WebViewFragmentFriends.newInstance(new WebViewEnt(sp.getTitle(),sp.getUrl(),sp.getIcon(),null,linkEntity),null,null,null), "WebViewFragmentFriends", null);
				}
			}else if(sp.getIsForward().equals("1")){
				if(sp.getUrl() == null || "".equals(sp.getUrl())){
				}else{

				((FrameActivity) context).startFragment( WebViewFragmentFriends.newInstance(new WebViewEnt(sp.getTitle(),sp.getUrl(),sp.getIcon(),null,linkEntity),null,null,null), "WebFragment", null);
				}
			}
		}
			break;
		case R.id.friend_img_speaklogo1:
		case R.id.friend_img_speaklogo2:
		case R.id.friend_img_speaklogo3:
		case R.id.friend_img_speaklogo4:
		case R.id.friend_img_speaklogo5:
		case R.id.friend_img_speaklogo6:
		case R.id.friend_img_speaklogo7:
		case R.id.friend_img_speaklogo8:
		case R.id.friend_img_speaklogo9:
				// 图片跳转,传递图片信息
				ImageBean bean = (ImageBean) v.getTag();
				// The ImageBean extra gives PhotoViewActivity the tapped index and every picture
				// URL of the post.
				Intent intent = new Intent(context,PhotoViewActivity.class);
				intent.putExtra("img_bean", bean);
		        context.startActivity(intent); 

			break;

		case R.id.friend_tv_delete:
			// The tag is set only when the delete control is visible, i.e. for the current user's
			// own posts. The actual request waits for the confirmation dialog.
			Object obj = v.getTag();
			if (obj != null) {
				final ZSpeakList ss = (ZSpeakList) obj;
				deleteStatu(ss);
			}
			break;

		case R.id.friend_img_comment: {
			final ZSpeakList zSpeakList = (ZSpeakList) v.getTag();
			 // A post with no user gives an empty list. Both branches show the comment layout and
			 // tag it with the post, which the send button then reads.
			 List<IdentityInfo> identityInfosOldList1 =zSpeakList.getUser() == null ? new ArrayList<IdentityInfo>() : LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = "+zSpeakList.getUser().getTargetUid());
		     if(!Utils.isEmpty(identityInfosOldList1) &&  identityInfosOldList1.get(0).getUserId()  == PreferencesUtil.getMyId()){
		    	 sendCommentLayout.setVisibility(View.VISIBLE);
					sendCommentLayout.setTag(zSpeakList);
				 
			}else {
			Log.e("log", "--好友------");
			sendCommentLayout.setVisibility(View.VISIBLE);
			sendCommentLayout.setTag(zSpeakList);
			}
		}

		break;

		case R.id.friend_iv_zan: {
			final ZSpeakList zSpeakList = (ZSpeakList) v.getTag();
			// Makes sure the like list exists, so addLike's callback has a list to append to;
			// zLikes then points at it.
			if (zSpeakList.getLike() == null) {
				zSpeakList.setLike(new ArrayList<ZLike>());
			}
			zLikes = zSpeakList.getLike();
			ImageView zan = (ImageView) v;
			// Selected means the current user already likes the post, as set during binding.
			if (zan.isSelected()) {
				deleteLike(zSpeakList);
			} else {

				addLike(zSpeakList);
			}
		}
		break;

		case R.id.friend_comment_tv_name: {
			// CommentIndex set in getView for the current user's own comments.
			final CommentIndex commentIndex = (CommentIndex) v.getTag();
			showDeleteCommentWindow(commentIndex);
		}
		break;

		default:
			break;
		}

	}

	private void playAudio(final View v, String url) {

		Log.e("播放语言", "url:" + url);

		// 如果正在播放,停止播放并返回
		if (mediaPlayer != null) {
			try {
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.stop();
					mediaPlayer.release();
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Resolved once; if storage is unavailable and this stays null, nothing plays.
		if (externalFolder == null) {
			externalFolder = LaijiaoliuApp.getInstance()
					.getExternalStorageDirectory();
		}
		if (externalFolder != null) {
			if (download == null) {
				download = new File(externalFolder, "golf_audio");
			}
			try {
				// A failure to create the folder is only printed; the later file check then simply
				// misses.
				FileUtils.forceMkdir(download);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			// The file name is the MD5 of the URL, so the same URL always maps to the same cached
			// file and plays without downloading.
			File audioFile = new File(download, Md5Encode.getMD5(url));
			if (audioFile.exists()) {
				playAudio(audioFile, v);
			} else {
				// A tap while a download is running is ignored; a new task starts only when none
				// exists or the last is not running.
				if (downloadAudioService == null
						|| downloadAudioService.getStatus() != AsyncTask.Status.RUNNING) {
					// 下载音频
					downloadAudioService = new DownloadAudioTask(context, url,
							audioFile) {

						@Override
						protected Void doInBackground(Void... params) {
							// After the superclass's work, playback starts from the task's audio
							// file on the background thread.
							super.doInBackground(params);
							FriendsGroupAdapter.this.playAudio(getAudioFile(), v);
							return null;
						}

					};

					try {
					// Any exception from execute is swallowed, so a failed start leaves no
					// playback and no message.
					downloadAudioService.execute();
					} catch (Exception e) {
					}
				}
			}
		}
	}

	private void playAudio(File file, View v) {
		// Each call replaces both fields with new players. The stream is closed right after start,
		// because MediaPlayer has already taken the file descriptor.
		mediaPlayer = new MediaPlayer();
		mAudioTrack = new MyAudioTrack(context);
		FileInputStream fis = null;
		try {

			fis = new FileInputStream(file);
			mediaPlayer.reset();
			mediaPlayer.setDataSource(fis.getFD());
			mediaPlayer.prepare();
			mediaPlayer.setLooping(false);
			mediaPlayer.start();
			fis.close();
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Releases the player once the clip ends.
							mediaPlayer.release();
						}
					});


		} catch (Exception e) {
			// On any failure the player is released, the stream closed, and the file handed to
			// MyAudioTrack as a fallback.
			mediaPlayer.release();
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
			mAudioTrack.play(file);
		}

	}

	/**
	 * 删除动态
	 * 
	 * @param zSpeakList
	 */
	private void deleteStatu(final ZSpeakList zSpeakList) {

		// Asks for confirmation. The negative button has no listener and only dismisses; the
		// positive one starts deleteSpeak.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.notice));
		builder.setMessage(context.getString(R.string.delete_notice));

		builder.setNegativeButton(context.getString(R.string.delete_no), null);

		builder.setPositiveButton(context.getString(R.string.delete_yes),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						deleteSpeak(zSpeakList);
					}
				});

		builder.create().show();
	}

	protected void deleteSpeak(final ZSpeakList zSpeakList) {

		// On success the post is removed from speaks by equality and the list refreshed; on
		// failure only the progress dialog is closed.
		showProgress("正在删除中...");
		ActionService actionService = new ActionService();
		actionService.deleteSpeak(zSpeakList.getSpeakId(),
				new AsyncHttpClient.OnResponseHandler() {
					@Override
					public void onSuccess(String statusLine, int statusCode,
							String result) {
						speaks.remove(zSpeakList);
						notifyDataSetChanged();
						dismissProgress();
					}

					@Override
					public void onFailure(String statusLine, int statusCode) {
						dismissProgress();
					}
				}

		);

	}

	private void addLike(final ZSpeakList zSpeakList) {
		// On success a ZLike for the current user is appended to zLikes, the like list of the post
		// last tapped. Rebinding then selects the like icon because that user is found.
		showProgress("正提交赞...");
		ActionService actionService = new ActionService();
		actionService.sendLiked(zSpeakList.getSpeakId(),
				new AsyncHttpClient.OnResponseHandler() {

					@Override
					public void onSuccess(String statusLine, int statusCode,
							String result) {

						ZLike zLike = new ZLike();
						UserInfo user = LaijiaoliuApp.getUserInfoProvider()
								.getCurrentUserInfo();
						zLike.setUser(user);
						zLikes.add(zLike);

						dismissProgress();
						notifyDataSetChanged();

					}

					@Override
					public void onFailure(String statusLine, int statusCode) {
						dismissProgress();
					}
				});
	}

	private void deleteLike(ZSpeakList speakList) {

		// On success, likes whose user targetUid matches the current user are removed from zLikes
		// before the list is refreshed.
		showProgress("正在删除赞...");
		ActionService actionService = new ActionService();
		actionService.deleteLike(speakList.getSpeakId(),
				new AsyncHttpClient.OnResponseHandler() {

					@Override
					public void onSuccess(String statusLine, int statusCode,
							String result) {
						for (int i = 0; i < zLikes.size(); i++) {
							ZLike zLike = zLikes.get(i);
							if (zLike.getUser().getTargetUid() == PreferencesUtil
									.getMyTargetuid()) {
								zLikes.remove(zLike);
							}

						}
						dismissProgress();
						notifyDataSetChanged();

					}

					@Override
					public void onFailure(String statusLine, int statusCode) {
						dismissProgress();

					}
				}

		);

	}

	private ViewHolder createHolder(View view) {
		// Finds every view of a row once so binding does not search the hierarchy each time.
		ViewHolder holder = new ViewHolder();
		holder.share_title = (TextView) view
				.findViewById(R.id.friends_activity_share_tv);// 分享的标题
		holder.share_img = (ImageView) view
				.findViewById(R.id.friends_activity_share_iv);// 分享的图片
		holder.imgAllLayout = (RelativeLayout) view
				.findViewById(R.id.friend_group_logos);
		holder.share = (LinearLayout) view.findViewById(R.id.friend_tv_share);
		holder.zanNum = (TextView) view.findViewById(R.id.friend_tv_zan_num);
		holder.commentNum = (TextView) view
				.findViewById(R.id.friend_tv_comment_num);
		holder.contentTv = (TextView) view.findViewById(R.id.friend_tv_content);
		 holder.tv_fullText = (TextView) view.findViewById(R.id.tv_fullText);  
		holder.all =(LinearLayout) view.findViewById(R.id.all);
		holder.timeTv = (TextView) view.findViewById(R.id.friend_tv_time);

		holder.deleteView = view.findViewById(R.id.friend_tv_delete);
		holder.commentView = view.findViewById(R.id.friend_img_comment);

		holder.mCommentAndZanfather = (ViewGroup) view
				.findViewById(R.id.friend_tv_comment_father);
		holder.zanViewfather = (ViewGroup) view
				.findViewById(R.id.friend_comment_tv_zan_farther);
		holder.zanView = (TextView) view.findViewById(R.id.friend_comment_tv_zan);
		holder.commentViewGroup = (ViewGroup) view
				.findViewById(R.id.friend_tv_comment);
		holder.commentViewsun = (ViewGroup) view
				.findViewById(R.id.friend_tv_comment_sun);
		holder.userIconImg = (ImageView) view
				.findViewById(R.id.friend_img_usericon);
		holder.date = (LinearLayout) view
				.findViewById(R.id.date);
		holder.speak_day= (TextView) view
				.findViewById(R.id.friend_speak_day);
		holder.speak_month= (TextView) view
				.findViewById(R.id.friend_speak_month);
		holder.userNameTv = (TextView) view
				.findViewById(R.id.friend_tv_username);
		holder.audioAllLayout = (ViewGroup) view
				.findViewById(R.id.friend_layout_audio_all);
		
		holder.connentGone = (TextView) view
				.findViewById(R.id.friend_tv_gone);
		
		holder.zan = (ImageView) view.findViewById(R.id.friend_iv_zan);

		// Nine audio slots and nine image slots are looked up by name with a 1-to-9 suffix, e.g.
		// friend_layout_audio1, matching the nine ids in onClick's switch.
		holder.audioLayoutList = new ArrayList<AudioLayout>(9);
		for (int j = 1; j <= 9; j++) {
			AudioLayout audioLayout = new AudioLayout();
			audioLayout.audioLayout = (ViewGroup) view.findViewById(getId(
					"friend_layout_audio" + j));
			audioLayout.audioImg = (ImageView) view.findViewById(getId(
					"friend_img_audio" + j));
			audioLayout.audioTv = (TextView) view.findViewById(getId(
					"friend_tv_audiotime" + j));

			holder.audioLayoutList.add(audioLayout);
		}
		holder.speakLogo = new ArrayList<ImageView>(9);
		for (int j = 1; j <= 9; j++) {
			ImageView view2 = (ImageView) view.findViewById(getId(
					"friend_img_speaklogo" + j));
			holder.speakLogo.add(view2);
		}

		return holder;
	}

	/**
	 * Resolves a resource id from its name through the Session context; getIdentifier returns 0
	 * for an unknown name.
	 */
	public int getId(String name) {
		return Session.getInstance()
				.getContext()
				.getResources()
				.getIdentifier(name, "id",
						Session.getInstance().getContext().getPackageName());
	}

	/**
	 * One holder per inflated row, kept in the row's tag and reused when the row is recycled.
	 */
	static class ViewHolder {
		public ImageView userIconImg;//头像
		public LinearLayout date;
		public TextView speak_day;//日
		public TextView speak_month;//月
		public TextView userNameTv;//用户姓名

		public LinearLayout share;// 分享
		public ImageView share_img;// 分享链接图片
		public TextView share_title;// 分享标题
		public ViewGroup audioAllLayout;// 音频所有的布局
		
		public TextView contentTv;   //动态内容
		  public TextView tv_fullText;
		public LinearLayout all;
		// 图组
		public List<AudioLayout> audioLayoutList;
		public List<ImageView> speakLogo;
		public RelativeLayout imgAllLayout;
		public ViewGroup commentViewGroup;

		public TextView timeTv;
		public TextView zanNum;
		public TextView commentNum;
		public ImageView zan;

		public View deleteView;
		public View commentView;


		public ViewGroup mCommentAndZanfather;
		public ViewGroup zanViewfather;
		public TextView zanView;
		public ViewGroup commentViewsun;
		public TextView connentGone;
	}

	/**
	 * Points into a post's live comment list, so removing at index changes what the row shows.
	 */
	static class CommentIndex {
		public List<Comment> comments;
		public int index;
	}
	
	
	

	static class ZLikeIndex {
		public ZLike zLike;
		public int index;
	}

	/**
	 * The window is built once, with the pick button hidden and the other button labelled as
	 * delete. The listener is replaced on every call, so it deletes the comment passed this time.
	 */
	private void showDeleteCommentWindow(final CommentIndex commentIndex) {
		if (deleteCommentWindow == null) {
			deleteCommentWindow = new SelectPicPopupWindow(context, null,
					"", "");
			deleteCommentWindow.getBtn_pick_photo().setVisibility(View.GONE);
			deleteCommentWindow.getBtn_take_photo().setText(R.string.public_delete);
		}
		deleteCommentWindow.getBtn_take_photo().setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteCommentWindow.dismiss();
				deleteComment(commentIndex);
			}
		});

		// Anchored on sendCommentLayout's window at the bottom, centered horizontally.
		deleteCommentWindow.showAtLocation(sendCommentLayout,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	
	/**
	 * One audio slot: its container, which carries the URL tag and click handler, its icon and its
	 * duration text.
	 */
	public static class AudioLayout {
		public ViewGroup audioLayout;
		public ImageView audioImg;
		public TextView audioTv;
	}

	// 进度加载进度框
	public ProgressDialog dialog;

	/**
	 * One dialog is reused across requests with only its message updated. It cannot be cancelled,
	 * so the user waits for the callback to close it.
	 */
	private void showProgress(String str) {

		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setMessage(str);
			dialog.setCancelable(false);
			dialog.setCanceledOnTouchOutside(false);
		} else {
			dialog.setMessage(str);
		}
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	private void dismissProgress() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/**
	 * On success the comment at the stored index is removed from the shared list and a toast
	 * confirms it. On failure the server's status line is shown as a toast.
	 */
	protected void deleteComment(final CommentIndex commentIndex) {

		showProgress("正在删除评论中...");

		ActionService actionService = new ActionService();
		actionService.deleteComment(commentIndex.comments.get(
				commentIndex.index).getCommentId(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode,
					String result) {
				commentIndex.comments.remove(commentIndex.index);
				FriendsGroupAdapter.this.notifyDataSetChanged();
				dismissProgress();
				Toast.makeText(context, "成功删除评论", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				dismissProgress();
				Toast.makeText(context, statusLine, Toast.LENGTH_SHORT).show();

			}
		});

	}

	/**
	 * Link span that opens its URL through an ACTION_VIEW intent started from the adapter's
	 * activity.
	 */
	private class MyURLSpan extends ClickableSpan {
		 
	    private String url;
	 
	    public MyURLSpan(String url) {
	        this.url = url;
	    }
	 
	    @Override
	    public void onClick(View arg0) {
	    	Intent intent = new Intent(Intent.ACTION_VIEW);  
	    	Uri data = Uri.parse(url);
	    	intent.setData(data);
	    	context.startActivity(intent);
	    }
	}
	/**
	 * 发表说说评论
	 */
	private void sendCommmentToRefresh(final ZSpeakList zspeakList) {

		// Hides the keyboard first, then reads the edit field inside sendCommentLayout.
		hideSoftInputFromActivity(context);

		final EditText contentsET = (EditText) sendCommentLayout
				.findViewById(R.id.edit_send_comment);
		final String contents = contentsET.getText().toString();

		// An empty result shows a toast and returns with the layout's tag kept, so the user can
		// edit and send again.
		contentString = GolfTextUtil.FilterTex(context, contents).toString()
				.trim();
		// The empty check and the locally added comment use the filtered, trimmed text that the
		// server receives.
		if (TextUtils.isEmpty(contentString)) {
			Toast.makeText(LaijiaoliuApp.getInstance(), "评论内容不能为空", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		if (zspeakList.getComments() == null) {

			zspeakList.setComments(new ArrayList<Comment>());
		}
		// Clearing the tag makes further send taps do nothing until the comment icon is tapped
		// again.
		sendCommentLayout.setTag(null);
		final String sentContent = contentString;
		ActionService actionService = new ActionService();
		actionService.send(sentContent, zspeakList.getSpeakId(),
				zspeakList.getUid(), new AsyncHttpClient.OnResponseHandler() {

					@Override
					public void onSuccess(String statusLine, int statusCode,
							String result) {
						Log.e("评论******444*****", "statusCode:" + statusCode + "result"
								+ result);

						Comment comment = new Comment();
						// The new comment id is read from the data.commentId field of the JSON
						// response.
						comment.setCommentId(JSON.parseObject(result).getJSONObject("data").getLongValue("commentId"));
						comment.setContent(sentContent);

						UserInfo user = LaijiaoliuApp.getUserInfoProvider()
								.getCurrentUserInfo();

						comment.setUser(user);

						if (zspeakList.getComments() == null) {

							zspeakList.setComments(new ArrayList<Comment>());
						}
						Log.e("评论***********3333", "statusCode:" + statusCode
								+ "result" + result);
						zspeakList.getComments().add(comment);

						// On success the input is cleared and the layout hidden. On failure the
						// text and layout stay, with the tag already cleared.
						contentsET.setText("");

						FriendsGroupAdapter.this.notifyDataSetChanged();
						sendCommentLayout.setVisibility(View.GONE);

					}

					@Override
					public void onFailure(String statusLine, int statusCode) {
						Log.e("评论***********", statusCode + "");
						FriendsGroupAdapter.this.notifyDataSetChanged();

					}
				});

	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param activity
	 */
	public static void hideSoftInputFromActivity(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// hide the soft keyboard
		View view = activity.getCurrentFocus();
		// With no focused view there is no window token, so the keyboard is left alone.
		if(view!=null){
		inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Content shorter than 80 characters is marked as fitting without measuring. Longer content is
	 * measured with the content TextView's paint, and whole lines are counted by integer division.
	 */
	private void measureLineCount(TextView tv_fullText,  
			TextView context, String c, ZSpeakList speak) {
		Log.e("line", "moreStatu===" + speak.getMoreStatu());
		if (speak.getContent().length() < 80) {
			speak.setMoreStatu(1);
			tv_fullText.setVisibility(View.GONE);
			return;
		}
		long width = (int) getTextViewLength(context, c);
		// Example with contentWidth 912: a width of 3000 px gives 3, not more than 3, so it fits
		// (status 1); 3700 px gives 4, so the 全文 toggle shows (status 2).
		if (width / contentWidth > 3) {
			speak.setMoreStatu(2);
			tv_fullText.setVisibility(View.VISIBLE);
		} else {
			speak.setMoreStatu(1);
			tv_fullText.setVisibility(View.GONE);
		}

	}

	/**
	 * 获取文本用指定TextView的画笔绘制时的宽度，传入String参数，不是id
	 * 
	 * @param textView
	 * @param text
	 * @return
	 */
	public static float getTextViewLength(TextView textView, String text) {
		// Uses the TextView's own paint, so the text size and typeface match what is drawn.
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textLength = paint.measureText(text);
		return textLength;
	}

	/**
	 * 获得屏幕宽度 context 上下文
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dip类型的单位转换为px类型 ctx 上下文 dip dip类型单位的尺寸
	 */
	public static int dipToPX(Context ctx, float dip) {
		// Example: 56 dip at density 2.0 gives 112 px; the int cast truncates any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				ctx.getResources().getDisplayMetrics());
	}
	
}
