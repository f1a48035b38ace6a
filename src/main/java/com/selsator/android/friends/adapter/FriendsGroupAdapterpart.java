/*
 * Binds a list of friend-circle posts (ZSpeakList) to recycled list rows and handles the taps
 * inside those rows. getView fills a ViewHolder from the post at a position. It chooses between a
 * share card and the image/audio slots, folds long text, and lists likers and comments. Each
 * clickable view carries its post, user, ImageBean, URL or CommentIndex as a tag, and the
 * adapter's own onClick dispatches on the view id. Like, comment and delete requests go through
 * ActionService callbacks, which edit the post's lists in place and then call notifyDataSetChanged
 * so the rows are rebuilt. Audio is cached under an MD5-of-URL file name and played with
 * MediaPlayer, with MyAudioTrack used when that fails.
 */
package com.selsator.android.friends.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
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
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * The adapter keeps its rows in the speaks list rather than relying on the generic parameter. It
 * is the click listener for most row views, so onClick must know every view id that getView
 * registers.
 */
public class FriendsGroupAdapterpart<T> extends BAdapter<T> implements OnClickListener {

	/**
	 * Backing rows for getCount and getView; addDate appends to it and a successful deleteSpeak
	 * removes from it.
	 */
	private List<ZSpeakList> speaks = new ArrayList<ZSpeakList>();

	/**
	 * MD5 MessageDigest obtained once by initializeMd5sum during construction.
	 */
	private MessageDigest digest;

	private Context context;

	/**
	 * Delete-comment popup, created on the first showDeleteCommentWindow call and reused
	 * afterwards.
	 */
	private SelectPicPopupWindow deleteCommentWindow;

	/**
	 * One progress dialog shared by every network action; showProgress only swaps its message once
	 * it exists.
	 */
	public ProgressDialog dialog;

	/**
	 * Post bound by the most recent getView call; handleImgAndAudio reads it, so it must be
	 * assigned before that method runs.
	 */
	private ZSpeakList speak;

	/**
	 * Like list of the post whose like button was tapped last; the addLike and deleteLike
	 * callbacks change this list, so it must be set before either is called.
	 */
	private List<ZLike> zLikes;

	/**
	 * Comment input bar owned by the host screen; while it is open for a post, its tag holds that
	 * ZSpeakList.
	 */
	private RelativeLayout sendCommentLayout;

	private Activity activity;

	/**
	 * Absolute timestamp format, used only when DateUtil.beforeTime returns null.
	 */
	private DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Filtered and trimmed text from the latest send attempt, checked for emptiness before the
	 * request is made.
	 */
	private String contentString;

	/**
	 * True shows a clickable avatar in each row; false hides the avatar and shows a month/day date
	 * block instead.
	 */
	public boolean isIconClickable = true;

	/**
	 * Player created by the last playAudio(File, View) call; tapping any audio slot while it plays
	 * stops it.
	 */
	private MediaPlayer mediaPlayer;

	private MyAudioTrack mAudioTrack;

	/**
	 * External storage root, resolved on the first playback request and kept afterwards.
	 */
	private File externalFolder;

	/**
	 * The "golf_audio" cache folder under externalFolder, where downloaded clips are stored.
	 */
	private File download;

	/**
	 * Current audio download; a new one starts only when this is null or no longer RUNNING.
	 */
	private DownloadAudioTask downloadAudioService;
	// 用于动态测量行数
	private int contentWidth;

	/**
	 * getView reads the flag on each bind, so the change only reaches rows bound after it is set.
	 */
	public void setIconClickable(boolean isIconClickable) {
		this.isIconClickable = isIconClickable;
	}

	/**
	 * The context is cast to Activity here and later to FrameActivity for navigation, so it must
	 * be an Activity of that type.
	 */
	public FriendsGroupAdapterpart(Context context, RelativeLayout sendCommentLayout) {
		super(context);
		this.activity = (Activity) context;
		this.context = context;
		this.sendCommentLayout = sendCommentLayout;
		this.sendCommentLayout.findViewById(R.id.btn_send_comment).setOnClickListener(this);
		// 获取屏幕的宽度，用于动态测量行数
		contentWidth = getScreenWidth(context) - dipToPX(context, 56); // 大概是base+头像+content_base
		Log.e("log", "-----contentWidth-------" + contentWidth);
		// Throws RuntimeException when the platform has no MD5 provider, so construction fails
		// early.
		initializeMd5sum();
	}

	private void initializeMd5sum() {
		try {
			digest = java.security.MessageDigest.getInstance("MD5");
		} catch (Exception e) {
			throw new RuntimeException("No MD5 algorithm.");
		}
	}

	/**
	 * Appends without removing duplicates, then refreshes the list immediately.
	 */
	public void addDate(List<ZSpeakList> speak) {
		this.speaks.addAll(speak);
		notifyDataSetChanged();
	}

	/**
	 * Does not notify the list; the caller must follow with addDate or notifyDataSetChanged before
	 * the view reads the empty list.
	 */
	public void clearDate() {
		speaks.clear();
	}

	public int getCount() {

		return speaks.size();
	}

	/**
	 * The id is the row position, so ids shift when a post is removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflates with the application context and no parent, then caches the looked-up views
			// in a ViewHolder kept as the row tag.
			convertView = View.inflate(LaijiaoliuApp.getInstance(), R.layout.friends_activity_friend_group_item_new, null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Stores the post in the shared field as well, because handleImgAndAudio reads it rather
		// than taking a parameter.
		speak = speaks.get(position);
		Log.e("log", "---适配器中-----speak---------" + speak.toString());
		holder.contentTv.setText(speak.getContent());
		// Reads the text back as the TextView stored it. If it became Spannable (for example,
		// through link detection on the view), each URLSpan is replaced by a MyURLSpan over the
		// same range, so link taps open through context.startActivity.
		CharSequence text = holder.contentTv.getText();
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) text;
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
			// The builder copies both the text and its spans; clearing them first leaves only the
			// MyURLSpan instances added in the loop.
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			style.clearSpans();// should clear old spans
			for (URLSpan urlSpan : urls) {
				MyURLSpan myURLSpan = new MyURLSpan(urlSpan.getURL());
				style.setSpan(myURLSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			holder.contentTv.setText(style);
		}

		// 文本长度过长折叠处理
		if (speak.getMoreStatu() == 0) {
			// moreStatu 0 means not yet measured. measureLineCount stores 1 (no toggle) or 2
			// (toggle shown) on the post, so each post is measured only once and recycled rows
			// reuse the result.
			measureLineCount(holder.tv_fullText, holder.contentTv, speak.getContent(), speak);
		} else if (speak.getMoreStatu() == 1) {
			holder.tv_fullText.setVisibility(View.GONE);
		} else {
			holder.tv_fullText.setVisibility(View.VISIBLE);
		}
		// isMore true means collapsed: 4 lines and the 全文 label. false means expanded: up to 100
		// lines and the 收起 label. The onclick listener flips the same pair.
		holder.tv_fullText.setText(speak.isMore() ? "全文" : "收起");
		holder.contentTv.setMaxLines(speak.isMore() ? 4 : 100);
		// Two keyed tags give the onclick listener both the row position and the content TextView
		// it must resize.
		holder.tv_fullText.setTag(R.id.tv_fullText, position);
		holder.tv_fullText.setTag(R.id.item_cricle, holder.contentTv);
		holder.tv_fullText.setOnClickListener(onclick);

		int zanNum = 0;
		int commentNum = 0;

		// 用户头像
		if (speak.getUser() != null) {
			// Loads a rounded avatar, with user_logo as the placeholder image.
			ImageDisplayer.loadRound(holder.userIconImg, speak.getUser().getIcon(),R.drawable.user_logo, null);
		} else {
			holder.userIconImg.setImageResource(R.drawable.user_logo);
		}
		
		//头像点击事件
		
		if (isIconClickable) {
			// Avatar mode: the UserInfo tag tells onClick which profile to open.
			holder.userIconImg.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.GONE);
			holder.userIconImg.setTag(speak.getUser());
			holder.userIconImg.setOnClickListener(this);
			holder.date.setVisibility(View.GONE);
		} else {
			// The tag and listener are cleared so a recycled row cannot open the previous post's
			// user.
			holder.userIconImg.setTag(null);
			holder.userIconImg.setOnClickListener(null);
			holder.date.setVisibility(View.VISIBLE);
			holder.userIconImg.setVisibility(View.GONE);

			if (TextUtils.isEmpty(speak.getCreateTime())) {
				holder.speak_month.setText("");
				holder.speak_day.setText("");
			} else {
			// 时间戳转换(日期)
			String timestamp = speak.getCreateTime() + "000";
			// createTime holds epoch seconds as a string; appending "000" makes milliseconds, so
			// "1500000000" becomes 1500000000000. A non-numeric value makes Long.valueOf throw
			// NumberFormatException.
			Date datatime = new Date(Long.valueOf(timestamp));
			String monthStringFromDate = DateUtil.getMonthStringFromDate(datatime);
			String dayStringFromDate = DateUtil.getDayStringFromDate(datatime);
			boolean isToday = DateUtil.isToday(datatime);
			boolean yesterday = DateUtil.isYesterday(datatime);

			holder.speak_month.setText(monthStringFromDate);
			// For today or yesterday, the month is blanked and the day text is replaced by 今天 or
			// 昨天.
			if (isToday) {
				dayStringFromDate = "今天";
				holder.speak_month.setText("");
			}

			if (yesterday) {
				dayStringFromDate = "昨天";
				holder.speak_month.setText("");
			}

			holder.speak_day.setText(dayStringFromDate + " ");
			}
		}

		// Shows the default name resource when the user is missing or has an empty name.
		if (speak.getUser() != null && !TextUtils.isEmpty(speak.getUser().getName())) {
			holder.userNameTv.setText(speak.getUser().getName());
		} else {
			holder.userNameTv.setText(R.string.public_defaultname);
		}

		// 处理音频
		for (AudioLayout audioLatout : holder.audioLayoutList) {
			// All nine audio slots are hidden first because recycled rows keep their old
			// visibility; handleImgAndAudio reveals only the slots this post uses.
			audioLatout.audioLayout.setVisibility(View.GONE);
		}

		// 处理图片
		for (ImageView imageView : holder.speakLogo) {
			// The same reset applies to the nine image slots, including their click listeners.
			imageView.setVisibility(View.GONE);
			imageView.setOnClickListener(null);
		}

		// The speak field changes on the next bind, so the long-press listener captures this row's
		// post in a final local.
		final ZSpeakList zSpeak = speak;
		holder.contentTv.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(context).setItems(new String[] { LaijiaoliuApp.getInstance().getResources().getString(R.string.copy) }, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TextUtil.getClipBoard(context).setText(zSpeak.getContent());
					}
				}).create().show();
				// Returning false leaves the long press unconsumed after the copy dialog is shown.
				return false;
			}
		});
		// url 或 title 不为空时显示分享内容
		if ((speak.getUrl() != null && !speak.getUrl().equals("")) || (speak.getTitle() != null && !speak.getTitle().equals(""))) {

			// 分享与音频、图片是互斥的
			holder.audioAllLayout.setVisibility(View.GONE);
			// A non-empty URL or title turns the row into a share card, and the media areas are
			// hidden.
			holder.imgAllLayout.setVisibility(View.GONE);
			holder.share.setVisibility(View.VISIBLE);
			// onClick's friend_tv_share case reads this tag to build the web page entry.
			holder.share.setTag(speak);

			ImageDisplayer.load(holder.share_img, speak.getIcon());

			holder.share_title.setText(speak.getTitle());
			holder.share.setOnClickListener(this);
		} else {
			holder.share.setVisibility(View.GONE);
			// Shows only the audio and image slots needed by the current post, reading the speak
			// field.
			handleImgAndAudio(holder);
			holder.audioAllLayout.setVisibility(View.VISIBLE);
			holder.imgAllLayout.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(speak.getCreateTime())) {
			holder.timeTv.setText(R.string.public_time_unknow);
		} else {
			// beforeTime returns a relative time string, or null, in which case the absolute
			// "yyyy-MM-dd HH:mm" form is used.
			String string = DateUtil.beforeTime(new Date(Long.valueOf(speak.getCreateTime() + "000")));
			if (string != null) {
				holder.timeTv.setText(string);
			} else {
				holder.timeTv.setText(format.format(new Date(Long.valueOf(speak.getCreateTime() + "000"))));
			}
		}

		// The delete button appears only when the post's user targetUid equals the stored own id.
		if (speak.getUser() != null && PreferencesUtil.getMyId() == speak.getUser().getTargetUid()) {
			holder.deleteView.setVisibility(View.VISIBLE);
			holder.deleteView.setTag(speak);
			holder.deleteView.setOnClickListener(this);
		} else {
			holder.deleteView.setVisibility(View.GONE);
		}
		holder.commentView.setTag(speak);
		holder.commentView.setVisibility(View.VISIBLE);
		holder.commentView.setOnClickListener(this);
		// The like button starts unselected; the liker loop below selects it when the current user
		// is among the likers, and onClick uses that state to choose between adding and deleting a
		// like.
		holder.zan.setSelected(false);
		holder.zan.setTag(speak);
		holder.zan.setOnClickListener(this);

		holder.connentGone.setTag(holder);
		holder.connentGone.setOnClickListener(this);

		// Comment views are rebuilt on every bind, so the old children must be removed or a
		// recycled row would stack comments.
		holder.commentViewsun.removeAllViews();

		// Cleared because the liker loop appends to whatever text is already there.
		holder.zanView.setText("");
		boolean hasLikes;
		hasLikes = speak.getLike() != null && speak.getLike().size() > 0;

		boolean hasComments;
		hasComments = speak.getComments() != null && speak.getComments().size() > 0;

		if (hasComments || hasLikes) {
			holder.mCommentAndZanfather.setVisibility(View.VISIBLE);

			if (hasComments) {
				commentNum = speak.getComments().size();
				for (int i = 0; i < speak.getComments().size(); i++) {
					Comment comment = speak.getComments().get(i);
					// Each comment gets a newly inflated TextView, so inflation cost grows with
					// the number of comments.
					TextView comm = (TextView) View.inflate(LaijiaoliuApp.getInstance(), R.layout.friends_activity_friend_item_comment, null);
					String getName = context.getString(R.string.public_defaultname);
					if (comment.getUser() != null) {
						getName = comment.getUser().getName();
					} else if (comment.getUserId() != 0L) {
						// When a comment has no user object but a nonzero userId, the name falls
						// back to "用户" followed by the userId.
						getName = "用户" + comment.getUserId();
					}

					TextParser textp = new TextParser();
					// Builds the name and colon in the comment colour, then the content in black,
					// both at 14 sp converted to pixels.
					textp.append(getName + ":", ScreenUtils.sp2px(14, context), context.getResources().getColor(R.color.comment_colore));
					textp.append(comment.getContent(), ScreenUtils.sp2px(14, context), context.getResources().getColor(R.color.black));
					textp.parse(comm);
					holder.commentViewsun.addView(comm);

					// 自己的评论可点击删除
					if (comment.getUser() != null && PreferencesUtil.getMyId() == comment.getUser().getTargetUid()) {
						// Only the current user's own comments get a CommentIndex tag (the list
						// plus the position) and a listener; the friend_comment_tv_name case in
						// onClick reads that tag to offer deletion.
						CommentIndex commentIndex = new CommentIndex();
						commentIndex.comments = speak.getComments();
						commentIndex.index = i;
						comm.setTag(commentIndex);
						comm.setOnClickListener(this);
					}
				}

				holder.commentViewGroup.setVisibility(View.VISIBLE);
			} else {
				holder.commentViewGroup.setVisibility(View.GONE);
			}

			if (hasLikes) {
				zanNum = speak.getLike().size();
				for (int i = 0; i < speak.getLike().size(); i++) {
					ZLike zLike = speak.getLike().get(i);
					UserInfo uInfo = zLike.getUser();
					// Liker identity is matched on targetUid against the stored target uid; a
					// match means the next tap removes the like.
					if (uInfo.getTargetUid() == PreferencesUtil.getMyTargetuid()) {
						holder.zan.setSelected(true);
					}

					// Names are joined with "、". For likers A then B, the text goes from "" to "A"
					// to "A、B".
					if ("".equals(holder.zanView.getText())) {
						holder.zanView.setText(uInfo.getName());
					} else {
						holder.zanView.setText(holder.zanView.getText() + "、" + uInfo.getName());
					}
				}

				holder.zanViewfather.setVisibility(View.VISIBLE);
			} else {
				holder.zanViewfather.setVisibility(View.GONE);
			}
		} else {
			holder.mCommentAndZanfather.setVisibility(View.GONE);
		}

		// INVISIBLE rather than GONE keeps the count's space in the layout when it is zero.
		if (zanNum > 0) {
			holder.zanNum.setText(zanNum + "");
			holder.zanNum.setVisibility(View.VISIBLE);
		} else {
			holder.zanNum.setVisibility(View.INVISIBLE);
		}

		if (commentNum > 0) {
			holder.commentNum.setText(commentNum + "");
			holder.commentNum.setVisibility(View.VISIBLE);
		} else {
			holder.commentNum.setVisibility(View.INVISIBLE);
		}

		holder.mCommentAndZanfather.setTag(speak);
		return convertView;
	}

	/**
	 * 处理图片和音频
	 */
	private void handleImgAndAudio(ViewHolder holder) {

		// 处理音频
		if (speak.getAudioUrl() == null) {
			holder.audioAllLayout.setVisibility(View.GONE);
		} else {
			holder.audioAllLayout.setVisibility(View.VISIBLE);

			// Slot i of the nine audio layouts shows URL i, so more than nine URLs would throw
			// IndexOutOfBoundsException. When audioTime is non-empty it is indexed in step with
			// the URLs, so it must be at least as long.
			for (int i = 0; i < speak.getAudioUrl().length; i++) {
				holder.audioLayoutList.get(i).audioLayout.setVisibility(View.VISIBLE);
				// The URL tag is what the audio cases in onClick hand to playAudio.
				holder.audioLayoutList.get(i).audioLayout.setTag(speak.getAudioUrl()[i]);
				if (speak.getAudioTime().length > 0) {
					holder.audioLayoutList.get(i).audioTv.setText(speak.getAudioTime()[i] + "'");
				}
				holder.audioLayoutList.get(i).audioLayout.setOnClickListener(this);
			}
		}

		// 处理图片
		String[] realPicUrl = speak.getPicUrl();
		if (!"".equals(realPicUrl)) {
			// The null check sits in the loop condition, so a post without pictures shows none; at
			// most nine slots exist.
			for (int i = 0; speak.getPicUrl() != null && i < speak.getPicUrl().length; i++) {
				holder.speakLogo.get(i).setVisibility(View.VISIBLE);

				// 大图查看需要
				ImageBean b = new ImageBean(i, speak.getPicUrl());
				holder.speakLogo.get(i).setTag(b);
				holder.speakLogo.get(i).setOnClickListener(this);

				// 加载图片
				ImageDisplayer.load(holder.speakLogo.get(i), speak.getPicUrl()[i], R.drawable.group_bg, null);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatch depends on view ids. Each case reads the tag type that getView or
		// handleImgAndAudio stored on that view.
		switch (v.getId()) {
		case R.id.btn_send_comment:
			// The tag is set when the comment button opens the bar and cleared when a send begins,
			// so a null tag means there is no target post.
			Object obj = sendCommentLayout.getTag();
			if (obj != null) {
				Log.e("评论*********11", "obj:" + obj);
				ZSpeakList zSpeakList = (ZSpeakList) obj;
				Log.e("评论*********22", "zSpeakList:" + zSpeakList.toString());
				sendCommmentToRefresh(zSpeakList);
			}
			break;
		case R.id.friend_img_usericon:
			if (isIconClickable) {
				// Profile lookup order: a local IdentityInfo row for the targetUid, then the
				// current identity, then a user with userId 0. A user matching none of these opens
				// nothing.
				IdentityInfo currentIdentity = LaijiaoliuApp.getUserIdentityProvider().getCurrentIdentity();
				UserInfo userInfo = (UserInfo) v.getTag();
				if (userInfo == null) {
					break;
				}
				// The local identity table is queried by userId equal to the post user's
				// targetUid, and only the first row is used.
				List<IdentityInfo> identityInfosOld = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = " + userInfo.getTargetUid());
				Log.e("朋友圈*********", "" + userInfo.toString());

				if (!Utils.isEmpty(identityInfosOld)) {// 判断是否为用户身份
					Log.e("走3333", "userInfo.getUserId():" + userInfo.getUserId());
					IdentityInfo identityInfoOld = identityInfosOld.get(0);
					com.selsator.type.UserInfo userinfo = new com.selsator.type.UserInfo();
					userinfo.setDisplayName(identityInfoOld.getDisplayName());
					userinfo.setMylogo(identityInfoOld.getMyLogo());
					userinfo.setAboutme(identityInfoOld.getAboutMe());
					userinfo.setUserId(identityInfoOld.getUserId());
					userinfo.setIdentityId(identityInfoOld.getIdentityId());
					userinfo.setCityCode(identityInfoOld.getCityCode());
					userinfo.setTAG(1);
					((FrameActivity) context).startFragment(FriendSelfFragment.newInstance(userinfo), "FriendSelfFragment", null);

				} else if (userInfo.getTargetUid() == currentIdentity.getUserId()) {// 判断是否为当前身份
					// Second case: the tapped user is the current identity, so its own stored
					// details are passed with TAG 1.
					Log.e("走2222", "userInfo.getUserId():" + userInfo.getUserId());
					com.selsator.type.UserInfo userinfo = new com.selsator.type.UserInfo();
					userinfo.setDisplayName(currentIdentity.getDisplayName());
					userinfo.setMylogo(currentIdentity.getMyLogo());
					userinfo.setAboutme(currentIdentity.getAboutMe());
					userinfo.setUserId(currentIdentity.getUserId());
					userinfo.setIdentityId(currentIdentity.getIdentityId());
					userinfo.setCityCode(currentIdentity.getCityCode());
					userinfo.setTAG(1);
					((FrameActivity) context).startFragment(FriendSelfFragment.newInstance(userinfo), "FriendSelfFragment", null);

				} else if (userInfo.getUserId() == 0) {// 非用户身份处理
					// Third case: the user has no userId, so targetUid fills both ids, the icon is
					// passed as the logo, and TAG is 0.
					Log.e("走111111", "userInfo.getUserId():" + userInfo.getUserId());
					com.selsator.type.UserInfo userinfo = new com.selsator.type.UserInfo();
					userinfo.setUserId((int) userInfo.getTargetUid());
					userinfo.setIdentityId((int) userInfo.getTargetUid());
					userinfo.setMylogo(userInfo.getIcon());// 头像地址
					userinfo.setTAG(0);
					((FrameActivity) context).startFragment(FriendSelfFragment.newInstance(userinfo), "FriendSelfFragment", null);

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
			// The slot's tag is the clip URL set in handleImgAndAudio; an empty URL is ignored.
			String url = (String) v.getTag();
			if (!TextUtils.isEmpty(url)) {
				playAudio(v, url);
			}
			break;
		case R.id.friend_tv_share:
			// The "0" and "1" branches open the same web fragment when the URL is non-empty; any
			// other isForward value does nothing.
			ZSpeakList sp = (ZSpeakList) v.getTag();

			LinkEntity linkEntity = new LinkEntity();
			linkEntity.setisForward(sp.getIsForward());// 是否转发

			Log.e("点击查看分享******", "isForward:" + sp.getIsForward());

			if (sp.getIsForward().equals("0")) {
				if((sp.getUrl() != null && !"".equals(sp.getUrl()))) {
					
					((FrameActivity) context).startFragment(WebViewFragmentFriends.newInstance(new WebViewEnt(sp.getTitle(), sp.getUrl(), sp.getIcon(), null,linkEntity),null, null, null), "WebViewFragmentFriends", null);

				}
				
			}else if (sp.getIsForward().equals("1")&&(sp.getUrl() != null && !"".equals(sp.getUrl()))) {
				((FrameActivity) context).startFragment(WebViewFragmentFriends.newInstance(new WebViewEnt(sp.getTitle(), sp.getUrl(), sp.getIcon(), null,linkEntity),null, null, null), "WebViewFragmentFriends", null);
				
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

			// Opens the full-screen viewer with the ImageBean (index and URL array) built in
			// handleImgAndAudio.
			ImageBean b = (ImageBean) v.getTag();
			Intent intent = new Intent(context, PhotoViewActivity.class);
			intent.putExtra("img_bean", b);
			context.startActivity(intent);
			break;

		case R.id.friend_tv_delete:
			Object obj1 = v.getTag();
			if (obj1 != null) {
				ZSpeakList ss = (ZSpeakList) obj1;
				// Deletion goes through a confirmation dialog first; the request is made only on
				// the positive button.
				deleteStatu(ss);
			}
			break;

		case R.id.friend_img_comment:
			ZSpeakList zSpeakList = (ZSpeakList) v.getTag();
			if (zSpeakList.getUser() == null) {
				break;
			}
			// The result is that the input bar opens whenever a local IdentityInfo row exists for
			// the author's targetUid, and a toast is shown when none does; the bar's tag then
			// names the post to comment on.
			List<IdentityInfo> identityInfosOldList = LaijiaoliuApp.finalDb.findAllByWhere(IdentityInfo.class, "userId = " + zSpeakList.getUser().getTargetUid());
			if (!Utils.isEmpty(identityInfosOldList) && identityInfosOldList.get(0).getUserId() == PreferencesUtil.getMyId()) {// 判断是否为用户身份
				sendCommentLayout.setVisibility(View.VISIBLE);
				sendCommentLayout.setTag(zSpeakList);
			} else {// 非用户身份处理
				if (identityInfosOldList.size() == 0) {
					Toast.makeText(context, "非好友不能评论,您可以先加该用户为好友再评论", Toast.LENGTH_LONG).show();
				} else {
					Log.e("log", "--好友------");
					sendCommentLayout.setVisibility(View.VISIBLE);
					sendCommentLayout.setTag(zSpeakList);
				}
			}

			break;

		case R.id.friend_iv_zan:
			zSpeakList = (ZSpeakList) v.getTag();
			// zLikes is pointed at this post's list before the request, because the success
			// callbacks change that shared field rather than the argument.
			zLikes = zSpeakList.getLike();
			ImageView zan = (ImageView) v;
			if (zan.isSelected()) {
				deleteLike(zSpeakList);
			} else {
				addLike(zSpeakList);
			}
			break;

		case R.id.friend_comment_tv_name:
			// The CommentIndex comes from getView, and only the current user's own comments carry
			// one.
			CommentIndex commentIndex = (CommentIndex) v.getTag();
			showDeleteCommentWindow(commentIndex);
			break;
		}

	}

	/**
	 * 播放录音
	 * 
	 * @param v
	 * @param url
	 */
	private void playAudio(View v, final String url) {

		// A tap while a clip is playing stops and releases it and returns, so a second tap acts as
		// stop rather than restart.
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

		if (externalFolder == null) {

			externalFolder = LaijiaoliuApp.getInstance().getExternalStorageDirectory();

		}

		if (externalFolder != null) {
			if (download == null) {
				download = new File(externalFolder, "golf_audio");
			}
			try {
				// forceMkdir creates missing parent folders; a failure is only logged and the code
				// goes on.
				FileUtils.forceMkdir(download);
			} catch (IOException e) {
				e.printStackTrace();
			}

			// Cache file names are the MD5 of the URL, so each URL is downloaded once and later
			// taps play the stored file.
			final File audioFile = new File(download, Md5Encode.getMD5(url));
			if (audioFile.exists()) {
				playAudio(audioFile, v);
			} else if (downloadAudioService == null || downloadAudioService.getStatus() != AsyncTask.Status.RUNNING) {
				downloadAudioService = new DownloadAudioTask(context, url, audioFile) {
					@Override
					protected Void doInBackground(Void... params) {
						super.doInBackground(params);
						// Once the superclass download in doInBackground finishes, the downloaded
						// file is played right away.
						FriendsGroupAdapterpart.this.playAudio(getAudioFile(), v);
						return null;
					}
				};
				try {
					downloadAudioService.execute();
				} catch (Exception e) {
				}
			}
		}
	}

	private void playAudio(File file, View v) {

		// A new player and a new MyAudioTrack are made on each call; prepare is synchronous, so
		// the file must be fully written first.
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
			// The player releases itself when the clip ends.
			mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mediaPlayer.release();
				}
			});
		}

		catch (Exception e) {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ignored) {
				}
			}
			// When MediaPlayer cannot open or play the file, the player is released and cleared,
			// and MyAudioTrack plays the same file.
			mediaPlayer.release();
			mediaPlayer = null;
			// 如果MediaPlayer不能播放出现异常采用AudioTrack
			mAudioTrack.play(file);

		}

	}

	/**
	 * 删除朋友圈
	 */
	private void deleteStatu(final ZSpeakList zSpeakList) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.notice));
		builder.setMessage(context.getString(R.string.delete_notice));
		// A null listener on the negative button just closes the dialog.
		builder.setNegativeButton(context.getString(R.string.delete_no), null);
		builder.setPositiveButton(context.getString(R.string.delete_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				deleteSpeak(zSpeakList);
			}
		});

		builder.create().show();
	}

	/**
	 * Shows the shared progress dialog and sends the delete request; only on success is the post
	 * removed from speaks, matched with equals.
	 */
	protected void deleteSpeak(final ZSpeakList zSpeakList) {
		showProgress("正在删除中...");
		ActionService actionService = new ActionService();

		actionService.deleteSpeak(zSpeakList.getSpeakId(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				speaks.remove(zSpeakList);
				FriendsGroupAdapterpart.this.notifyDataSetChanged();
				dismissProgress();
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				dismissProgress();
			}
		});
	}

	private void addLike(final ZSpeakList zSpeakList) {
		showProgress("正提交赞...");
		ActionService actionService = new ActionService();
		actionService.sendLiked(zSpeakList.getSpeakId(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				// The list is updated locally instead of being reloaded: a ZLike holding the
				// current user is appended to zLikes.
				ZLike zLike = new ZLike();
				UserInfo user = LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo();
				zLike.setUser(user);
				zLikes.add(zLike);
				dismissProgress();
				FriendsGroupAdapterpart.this.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				dismissProgress();
			}
		});
	}

	private void deleteLike(final ZSpeakList speakList) {
		showProgress("正在删除赞...");
		ActionService actionService = new ActionService();
		actionService.deleteLike(speakList.getSpeakId(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				// Removes every like whose user targetUid equals the stored own target uid, then
				// refreshes the list.
				for (int i = 0; i < zLikes.size(); i++) {
					ZLike zLike = zLikes.get(i);
					if (zLike.getUser().getTargetUid() == PreferencesUtil.getMyTargetuid()) {
						zLikes.remove(zLike);
					}
				}
				dismissProgress();
				FriendsGroupAdapterpart.this.notifyDataSetChanged();
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				dismissProgress();
			}
		});
	}

	public int getId(String str) {
		// Resolves a resource id by name (for example "friend_layout_audio3") in the session
		// context's package; the platform returns 0 when no such id exists.
		return Session.getInstance().getContext().getResources().getIdentifier(str, "id", Session.getInstance().getContext().getPackageName());
	}

	private ViewHolder createHolder(View view) {

		ViewHolder holder = new ViewHolder();

		holder.share_title = (TextView) view.findViewById(R.id.friends_activity_share_tv);
		holder.share_img = (ImageView) view.findViewById(R.id.friends_activity_share_iv);
		holder.imgAllLayout = (RelativeLayout) view.findViewById(R.id.friend_group_logos);// 图片
		holder.share = (LinearLayout) view.findViewById(R.id.friend_tv_share);
		holder.zanNum = (TextView) view.findViewById(R.id.friend_tv_zan_num);
		holder.commentNum = (TextView) view.findViewById(R.id.friend_tv_comment_num);
		holder.contentTv = (TextView) view.findViewById(R.id.friend_tv_content);
		holder.tv_fullText = (TextView) view.findViewById(R.id.tv_fullText);
		holder.all = (LinearLayout) view.findViewById(R.id.all);
		holder.timeTv = (TextView) view.findViewById(R.id.friend_tv_time);
		holder.deleteView = (View) view.findViewById(R.id.friend_tv_delete);
		holder.commentView = (View) view.findViewById(R.id.friend_img_comment);
		holder.mCommentAndZanfather = (ViewGroup) view.findViewById(R.id.friend_tv_comment_father);// 点赞者和评论
		holder.zanViewfather = (ViewGroup) view.findViewById(R.id.friend_comment_tv_zan_farther);// +点赞者布局
		holder.zanView = (TextView) view.findViewById(R.id.friend_comment_tv_zan);
		holder.commentViewGroup = (ViewGroup) view.findViewById(R.id.friend_tv_comment);// 父布局
		holder.commentViewsun = (ViewGroup) view.findViewById(R.id.friend_tv_comment_sun);// 评论
		holder.userIconImg = (ImageView) view.findViewById(R.id.friend_img_usericon);
		holder.date = (LinearLayout) view.findViewById(R.id.date);
		holder.speak_day = (TextView) view.findViewById(R.id.friend_speak_day);
		holder.speak_month = (TextView) view.findViewById(R.id.friend_speak_month);
		holder.userNameTv = (TextView) view.findViewById(R.id.friend_tv_username);
		holder.audioAllLayout = (ViewGroup) view.findViewById(R.id.friend_layout_audio_all);
		holder.connentGone = (TextView) view.findViewById(R.id.friend_tv_gone);
		holder.zan = (ImageView) view.findViewById(R.id.friend_iv_zan);

		// Builds nine audio slots from ids with suffixes 1 to 9, in order, so list index i matches
		// suffix i + 1.
		holder.audioLayoutList = new ArrayList<AudioLayout>(9);
		for (int i = 1; i <= 9; i++) {
			AudioLayout out = new AudioLayout();
			out.audioLayout = (ViewGroup) view.findViewById(getId("friend_layout_audio" + i));
			out.audioImg = (ImageView) view.findViewById(getId("friend_img_audio" + i));
			out.audioTv = (TextView) view.findViewById(getId("friend_tv_audiotime" + i));
			holder.audioLayoutList.add(out);
		}

		holder.speakLogo = new ArrayList<ImageView>(9);
		for (int i = 1; i <= 9; i++) {
			ImageView logo = (ImageView) view.findViewById(getId("friend_img_speaklogo" + i));
			holder.speakLogo.add(logo);
		}

		return holder;
	}

	private void showDeleteCommentWindow(final CommentIndex commentIndex) {
		if (deleteCommentWindow == null) {
			// The popup is reused: the pick button is hidden and the other button is relabelled as
			// delete once, at creation.
			deleteCommentWindow = new SelectPicPopupWindow(context, null, "", "");
			deleteCommentWindow.getBtn_pick_photo().setVisibility(View.GONE);
			deleteCommentWindow.getBtn_take_photo().setText(R.string.public_delete);
		}

		// The listener is replaced on every call, so the button always deletes the comment most
		// recently chosen.
		deleteCommentWindow.getBtn_take_photo().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteCommentWindow.dismiss();
				deleteComment(commentIndex);
			}
		});
		// The popup is anchored to the comment bar only to get a window; it appears at the bottom
		// centre.
		deleteCommentWindow.showAtLocation(sendCommentLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Creates the dialog once as non-cancellable, updates only the message on later calls, and
	 * shows it if hidden.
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
		// Safe to call when no dialog was ever made or it is already hidden.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	protected void deleteComment(final CommentIndex commentIndex) {
		showProgress("正在删除评论中...");
		ActionService actionService = new ActionService();
		// The comment id is looked up by index when the request is sent; on success the same index
		// is removed from the shared list.
		actionService.deleteComment(commentIndex.comments.get(commentIndex.index).getCommentId(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				commentIndex.comments.remove(commentIndex.index);
				notifyDataSetChanged();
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
	 * Views looked up once per inflated row, so rebinding a recycled row needs no findViewById
	 * calls.
	 */
	static class ViewHolder {

		public ViewGroup audioAllLayout;
		public TextView zanNum;
		public TextView commentNum;
		public TextView timeTv;
		public TextView contentTv;
		public TextView userNameTv;
		public ViewGroup commentViewGroup;
		public ViewGroup commentViewsun;
		public TextView zanView;
		public ViewGroup mCommentAndZanfather;
		public ViewGroup zanViewfather;

		public ImageView userIconImg;

		public View deleteView;
		public View commentView;
		public LinearLayout date;
		public TextView speak_day;
		public TextView speak_month;

		public List<AudioLayout> audioLayoutList;
		public List<ImageView> speakLogo;
		public TextView connentGone;
		public RelativeLayout imgAllLayout;
		public LinearLayout share;

		public ImageView share_img;
		public TextView share_title;
		public ImageView zan;
		public TextView tv_fullText;

		public LinearLayout all;
	}

	/**
	 * Views for one of the nine audio slots: the container, its icon and its duration text.
	 */
	public static class AudioLayout {
		public ViewGroup audioLayout;
		public ImageView audioImg;
		public TextView audioTv;
	}

	/**
	 * A comment is identified by its post's list plus its position, which is what deleteComment
	 * removes on success.
	 */
	static class CommentIndex {
		public List<Comment> comments;
		public int index;
	}

	static class ZLikeIndex {
		public ZLike zLike;
		public int index;
	}

	private void sendCommmentToRefresh(ZSpeakList zspeakList) {
		// The keyboard is hidden before validation, so it closes even when the text turns out to
		// be empty.
		hideSoftInputFromActivity(((Activity) context));
		final ZSpeakList speak = zspeakList;
		final EditText contentsET = (EditText) sendCommentLayout.findViewById(R.id.edit_send_comment);
		final String contents = contentsET.getText().toString();

		// 过滤非法字段
		if (!contents.equals("") || contents != null) {
			// GolfTextUtil.FilterTex filters the text and the result is trimmed; whitespace-only
			// input ends up empty.
			contentString = GolfTextUtil.FilterTex(activity, contents).toString().trim();
		}

		if (TextUtils.isEmpty(contentString)) {
			Toast.makeText(LaijiaoliuApp.getInstance(), "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return;
		}

		if (zspeakList.getComments() == null) {
			zspeakList.setComments(new ArrayList<Comment>());
		}

		// The target is cleared before the request, so another tap on send does nothing until the
		// comment button reopens the bar for a post.
		sendCommentLayout.setTag(null);

		final String sentContent = contentString;
		ActionService actionService = new ActionService();
		actionService.send(sentContent, zspeakList.getSpeakId(), zspeakList.getUid(), new AsyncHttpClient.OnResponseHandler() {

			@Override
			public void onSuccess(String statusLine, int statusCode, String result) {
				Log.e("评论******444*****", "statusCode:" + statusCode + "result" + result);
				// A local Comment with the sent text and the current user is appended, so the new
				// comment appears without reloading.
				Comment comment = new Comment();
				comment.setContent(sentContent);
				UserInfo user = LaijiaoliuApp.getUserInfoProvider().getCurrentUserInfo();
				comment.setUser(user);
				if (speak.getComments() == null) {
					speak.setComments(new ArrayList<Comment>());
				}
				Log.e("评论***********3333", "statusCode:" + statusCode + "result" + result);
				speak.getComments().add(comment);

				// The input is cleared and the bar hidden only on success; on failure the text
				// stays in place.
				contentsET.setText("");
				FriendsGroupAdapterpart.this.notifyDataSetChanged();
				sendCommentLayout.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String statusLine, int statusCode) {
				Log.e("评论***********", "" + statusCode);
				FriendsGroupAdapterpart.this.notifyDataSetChanged();
			}
		});

	}

	public static void hideSoftInputFromActivity(Activity activity) {

		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

		View view = activity.getCurrentFocus();
		// Without a focused view there is no window token to use, so nothing is hidden.
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	/**
	 * A clickable span that opens its URL with ACTION_VIEW through the adapter's context.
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
	 * Handles the 全文/收起 toggle. It changes the post's isMore flag and the TextView's max lines
	 * directly, without notifyDataSetChanged, and getView reapplies the same pair on the next
	 * bind.
	 */
	OnClickListener onclick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.tv_fullText:// 查看全文
				int tag = Integer.valueOf(v.getTag(R.id.tv_fullText).toString());
				ZSpeakList speak2 = speaks.get(tag);
				TextView tv = (TextView) v;
				// Despite its name, this local holds the content TextView stored under the
				// item_cricle tag key, not a Context.
				TextView context = (TextView) v.getTag(R.id.item_cricle);

				if (!speak2.isMore()) {
					Log.e("log", "------speak.isMore() ------" + speak2.isMore());
					speak2.setMore(true);
					tv.setText("全文");
					context.setMaxLines(4);
				} else {
					Log.e("log", "------speak.isMore() ------" + speak2.isMore());
					speak2.setMore(false);
					tv.setText("收起");
					context.setMaxLines(100);

				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 根据文本长度判断是否显示查看全文
	 * 
	 * @param more
	 * @param content
	 * @param c
	 * @param speak
	 */
	private void measureLineCount(TextView more, TextView content, String c, ZSpeakList speak) {

		Log.e("line", "moreStatu===" + speak.getMoreStatu());
		
		// 文本长度达到一定值后再测量是否超过三行
		if(speak.getContent().length()<80){
			speak.setMoreStatu(1);
			more.setVisibility(View.GONE);//隐藏查看全部
		}else{
			int length = (int) getTextViewLength(content,c);
			int du=length/contentWidth;
			if(du>3){
				speak.setMoreStatu(2);
				more.setVisibility(View.VISIBLE);//显示查看全部
			}else{
				speak.setMoreStatu(1);
				more.setVisibility(View.GONE);//隐藏查看全部
			}
		}
		
	}

	/**
	 * 获得textview长度
	 * 
	 * @param textView
	 * @param text
	 * @return
	 */
	public static float getTextViewLength(TextView textView, String text) {
		// Measures the whole string as one unbroken line with the view's paint, so line breaks and
		// wrapping are not counted.
		TextPaint paint = textView.getPaint();
		// 得到使用该paint写上text的时候,像素为多少
		float textLength = paint.measureText(text);
		return textLength;
	}

	/**
	 * 
	 * 获取手机屏幕的宽
	 * 
	 * @param context
	 * @return
	 */
	public static int getScreenWidth(Context context) {
		// Full display width in pixels, which measureLineCount uses, after the padding is taken
		// off, as one line's width.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * dip转为PX
	 */
	public static int dipToPX(Context ctx, float dip) {
		// Converts dp to pixels with the display density and truncates; 56 dp at density 3 gives
		// 168.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, ctx.getResources().getDisplayMetrics());
	}

}
