/*
 * Shows a paged list of teaching videos fetched from a server. The signed-in user can record or
 * pick a video, open a video's comments or likes, view a poster's profile and delete their own
 * videos. Pull-to-refresh and onResume set page to 1 and call getDates with isRefresh true, which
 * swaps in a fresh adapter; load-more increments page and appends rows instead. Data flows from
 * getDates through jsonParse into LineTeachAdapter, whose getView binds each VideoBean and
 * attaches click handlers that hold the adapter's own list. Deletion goes through a confirmation
 * popup to delVideo, which removes the row from that same list on success.
 */
package com.selsator.android.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obteVo.RefreshListView;
import com.selsator.android.group.ui.SelectPicPopupWindow;
import com.selsator.android.group.util.GroupUtils;
import com.selsator.android.util.DateUtil;
import com.selsator.android.util.ImageUtil;
import com.selsator.android.util.ParserUtil;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.home.adapter.BaseAdapter;
import com.selsator.type.UserInfo;
import com.selsator.type.VideoBean;
import com.selsator.ui.utils.JsonParse;
import com.selsator.ui.utils.ScreenUtils;
import com.selsator.ui.utils.WidgetUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.mygolfs.R;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LineTeachMainActiviry extends com.selsator.home.BaseActivity {
	/**
	 * Created lazily by MyCameraServ on first use, then reused for every later show.
	 */
	private SelectPicPopupWindow famenuWindow;
	/**
	 * Request code for the album picker; recording uses request code 1, and onActivityResult
	 * handles both the same way.
	 */
	private static final int ALBUM_PIC = 2;
	private RefreshListView lv_refresh;
	/**
	 * Next page to request; refresh resets it to 1, load-more raises it, and a failed load-more
	 * lowers it again.
	 */
	private int page = 1;
	/**
	 * Replaced by a new instance on every refresh; load-more appends to whichever instance is
	 * current.
	 */
	public LineTeachAdapter adapter;
	/**
	 * Holds only the most recently parsed page, not the whole list; the accumulated rows live in
	 * the adapter.
	 */
	private List<VideoBean> Videodates = new ArrayList<VideoBean>();
	
	/**
	 * Type sent to PinLunActivity when the comment area is tapped.
	 */
	private final String TYPE_01 = "0";
	/**
	 * Type sent to PinLunActivity when the like area is tapped.
	 */
	private final String TYPE_02 = "1";
/*****在  LineTeachMainActiviry 里声明一个  static的 LineTeachMainActiviry实例 *****/
	public static LineTeachMainActiviry lineTeachMainActiviry;
	
	public Context context;

	@Override
	protected void onDestroy() {
		// Cleared only if it still points at this activity, so destroying an older instance cannot
		// wipe out the reference a newer one set in initView.
		if (lineTeachMainActiviry == this) {
			lineTeachMainActiviry = null;
		}
		super.onDestroy();
	}
	@Override
	protected int setContentView() {	    
	    return R.layout.lineteachmainactiviry;
	}

	@Override
	public void initView() {
	    setTitle(R.string.selsator_teaching);	   
	    // Published here, and cleared in onDestroy, so other code can reach the live instance
	    // through the static field.
	    lineTeachMainActiviry = this;
	    context=this;       
		// setListener attaches listeners to this view, so it expects initView to have run first.
		lv_refresh = (RefreshListView) findViewById(R.id.lv_refresh);		
		
	}

	@Override
	public void setListener() {
	    // The title's right icon opens the record-or-pick popup, or the login screen if nobody is
	    // signed in.
	    clickRight_iv(R.drawable.group_title_add_content, mClickListener);
	    
	    
	    lv_refresh.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 设置当前页为1
				page = 1;
				// Refresh mode makes jsonParse build a new adapter, so old rows are dropped, not
				// duplicated.
				getDates(true,page);
			}
		});

		// 注册加载布局刷新
		lv_refresh.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// 设置当前页数自增
				page++;
				// If this request fails, the failure callback decrements page again; for example,
				// a failed page 3 leaves page at 2, so the next scroll asks for 3 again.
				getDates(false,page);
			}
		});
		
		
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {			 
		 // Always runs as a refresh with the current page value, so the adapter is rebuilt instead
		 // of appended to.
		 getDates(true, page);			
	}
	
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // This reloads from page 1, so the list is rebuilt from the first page.
        page = 1;
        getDates(true, page);
    }
	
/***************************************拍一段视频**********************************************	*/	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {			    
		super.onActivityResult(requestCode, resultCode, data);	
		// requestCode and resultCode are not checked: any returned Intent with a content Uri is
		// resolved to a file path and played.
		if(data!=null){
		Uri uri=data.getData();
		if(uri!=null){
			// Asks the content provider for the DATA column, which holds the file path; the path
			// is read from column 0 of the first row.
			Cursor c=getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null);	
			if(c!=null&&c.moveToFirst()){
				String filPath=c.getString(0);
			    Intent mediaIntent=new Intent(this, VideoPlayActivity.class);
			    mediaIntent.putExtra("PATH", filPath);
			    startActivity(mediaIntent);				
			}				
			// Closed on both paths, including when the cursor is empty and moveToFirst returns
			// false.
			if(c!=null){
				c.close();
			}
		  }
		}		
	}

	/**
	 * The page parameter shadows the field; the failure callback uses
	 * LineTeachMainActiviry.this.page to change the field itself.
	 */
	private void getDates(final boolean isRefresh,int page) {
		// Every exit path of the callbacks calls closeDialog, pairing with this showDialog.
		showDialog();
		
/******************************网络请求*********************************************/		
	      

      
        AjaxParams ajaxParams = new AjaxParams();
        FinalHttp fh = new FinalHttp();  		
		// The stored auth token is sent as a cookie so the server can identify the user.
		fh.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
		
		ajaxParams.put("pageIndex",""+page);
		fh.post("https://api.service.example/server_api/golflimit/listSpeak",ajaxParams,new AjaxCallBack<String>() {          	
		        @Override
		        public void onSuccess(String json){
		        	closeDialog();
		        	Log.e("在线教学视频数据获取", "json:"+json);
		        	jsonParse(json, isRefresh);		   
		        }
		        @Override
		        public void onFailure(Throwable t, int errorNo, String strMsg) {
		        	closeDialog();
		        	// On failure only the matching list state is reset: a refresh ends the pull
		        	// indicator, while a load-more rolls the page counter back.
		        	if (isRefresh) {
		        		lv_refresh.onRefreshComplete();
		        	} else {
		        		LineTeachMainActiviry.this.page--;
		        	}
		        	// Called on both failure paths so the list can trigger another load-more
		        	// later.
		        	lv_refresh.onLoadMoreComplete();
		        	WidgetUtil.ToastMessage(LineTeachMainActiviry.this, strMsg);
		        }
		    });

	}

	/**
	 * 解析最新Json数据
	 * 
	 * @param json
	 * @param isRefresh
	 */
	protected void jsonParse(String json,boolean isRefresh){
 		//下载后
		Videodates = JsonParse.parse_LinVideos(json);
		// An empty page after scrolling means the end of the list; an empty refresh shows no toast
		// and just leaves an empty adapter.
		if (Videodates.size()==0 && !isRefresh) {
			Toast.makeText(this, "没有数据", Toast.LENGTH_LONG).show();
		}
    	if (isRefresh) {
    		// Order matters here: the new adapter must be set on the list before addMoreDate below
    		// fills it.
    		adapter = new LineTeachAdapter(this);
    		lv_refresh.onRefreshComplete();
            lv_refresh.setAdapter(adapter);
		}
    	lv_refresh.onLoadMoreComplete();//每一次加载完数据都必须调用这个方法，这样加载下一页才可以重复
    	// Load-more reaches this line with the adapter from the last refresh; onResume and the
    	// pull listener both refresh, so one has normally run first.
    	adapter.addMoreDate(Videodates);
		
     }
	/**
	 * Shared by all rows; used when DateUtil.beforeTime returns null, giving text like 2020-05-01
	 * 13:45.
	 */
	DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	/**
	 * Accumulates pages in listCompanyObj and binds each VideoBean to a recycled row; click
	 * listeners get this same list, so removals in delVideo show up in the adapter.
	 */
	class LineTeachAdapter extends BaseAdapter<Object> {
		
		private Context context;
		private List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();		
		private DisplayImageOptions options;
		public LineTeachAdapter(Context context) {
			this.context = context;	
            int width=ScreenUtils.getScreenWidth(context);
            int height=ScreenUtils.getScreenHeight(context);
            // Images go through MyDisPlay, scaled against the screen size measured once here, and
            // are cached in memory only.
            options = new DisplayImageOptions.Builder().displayer(new MyDisPlay(width,height)).cacheInMemory().build(); //图像不加载SD卡上	         
		}
        public void addMoreDate(List<VideoBean> listCompanyObj) {			
			// Appends, never replaces, so a fresh adapter per refresh is what clears old rows.
			this.listCompanyObj.addAll(listCompanyObj);
			notifyDataSetChanged();
		}			
		@Override
		public int getCount() {
			return listCompanyObj.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup group){
		
			ViewHolder holder;
			// The first inflation caches every child view in a ViewHolder tag; recycled rows reuse
			// it and skip findViewById.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView=View.inflate(context, R.layout.line_teach, null);
				holder.textView=(TextView)convertView.findViewById(R.id.selsator_speak_day);
				holder.textView2=(TextView)convertView.findViewById(R.id.selsator_speak_month);	
				holder.textView3=(TextView)convertView.findViewById(R.id.pinglun_texveiw);
				holder.textView4=(TextView)convertView.findViewById(R.id.zan_texveiw);
				holder.textView5=(TextView)convertView.findViewById(R.id.video_title);
				holder.usImageView=(ImageView)convertView.findViewById(R.id.selsator_img_usericon);//图像,大图背景图,点赞,评论图像
				holder.videoImage=(ImageView)convertView.findViewById(R.id.selsator_img_video);
				holder.pingImageView=(ImageView)convertView.findViewById(R.id.pinglun_image);				
				holder.zanImageView=(ImageView)convertView.findViewById(R.id.zan_image);
				holder.videoPlayBtn=(ImageButton)convertView.findViewById(R.id.video_play_btn);
				holder.relativeLayoutpin=(RelativeLayout)convertView.findViewById(R.id.rel_rel_pin);
				holder.relativeLayoutzant=(RelativeLayout)convertView.findViewById(R.id.rel_rel_zan);
				holder.imageLayout=(LinearLayout)convertView.findViewById(R.id.image_line);
				holder.delTextView = (Button)convertView.findViewById(R.id.del_tex_vodeo);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}		
			holder.videoBean = listCompanyObj.get(position);
			holder.textView.setText(listCompanyObj.get(position).displayName);//名字
			if (TextUtils.isEmpty(listCompanyObj.get(position).createTime + "")) {
				holder.textView2.setText(R.string.public_time_unknow);
			}else {
				// Tries a relative time first; a null result falls back to the absolute date
				// format above.
				String time = DateUtil.beforeTime(new Date(Long.valueOf(listCompanyObj.get(position).createTime)));
				if (time!=null) {
					holder.textView2.setText(time);
				}else{
					holder.textView2.setText(format.format(new Date(Long.valueOf(listCompanyObj.get(position).createTime))));
				}
			}		
			holder.textView3.setText(listCompanyObj.get(position).commentCount+"");//评论数
			holder.textView4.setText(listCompanyObj.get(position).likeNum+"");
			//视频标题
			if (listCompanyObj.get(position).content!=null&&!"".equals(listCompanyObj.get(position).content)) {
				holder.textView5.setVisibility(View.VISIBLE);
				holder.textView5.setText(listCompanyObj.get(position).content);
			}else{
				holder.textView5.setVisibility(View.GONE);
			}
			ImageDisplayer.load(holder.usImageView,listCompanyObj.get(position).myLogo, null, null);//我的头像
			ImageDisplayer.load(holder.videoImage,listCompanyObj.get(position).realPicUrl, options,null);
			holder.videoPlayBtn.setVisibility(View.VISIBLE);
			holder.videoImage.setVisibility(View.VISIBLE);
			
			//播放视频
			 holder.videoPlayBtn.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					Intent mediaIntent=new Intent(LineTeachMainActiviry.this, MediaPlayeractivity.class);
				    // Launches the player with the item's realAudioUrl as the path and its content
				    // as the title.
				    mediaIntent.putExtra("path", listCompanyObj.get(position).realAudioUrl);
				    mediaIntent.putExtra("title", listCompanyObj.get(position).content);//视频标题
				    startActivity(mediaIntent);
					
				}
			});
			 
			//赞
			holder.relativeLayoutzant.setOnClickListener(new PinLunOnclick(holder.videoBean,TYPE_02));
			//评论
			holder.relativeLayoutpin.setOnClickListener(new PinLunOnclick(holder.videoBean,TYPE_01));
			
			//用户只能删除自己的视频
			if((PreferencesUtil.getMyId()+"").equals(holder.videoBean.userId+"")){
				holder.delTextView.setVisibility(View.VISIBLE);
				
			}else{
				holder.delTextView.setVisibility(View.GONE);
			}	
			
			// The captured index points into the adapter's list, which delVideo removes from on
			// success.
			holder.delTextView.setOnClickListener(new DelVideoOnclick(listCompanyObj.get(position).speakId,listCompanyObj,position));
			
			holder.usImageView.setOnClickListener(new IconOnclick(listCompanyObj,position));
			return convertView;
		}
	
	}
	
	private View.OnClickListener myGolfspopItemClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_take_photo:				
				  famenuWindow.dismiss();
				  Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
			      // MediaStore reads this limit in bytes, as a long, so 5120 KB caps the capture at 5 MB.
			      intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 5120L * 1024);
			      intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 6000);
			      intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
			      intent.putExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, true);			     
			      // Result comes back to onActivityResult, which plays the recorded file.
			      startActivityForResult(intent, 1);
				break;

			case R.id.btn_pick_photo:	
				famenuWindow.dismiss();			
			    // Opens the system picker with ALBUM_PIC as the request code; the chosen video
			    // also ends up in onActivityResult.
			    GroupUtils.gotoSysPic_Video(LineTeachMainActiviry.this, ALBUM_PIC);			
				break;
			default:
				break;
			}
		}
	};
	
	public void MyCameraServ() {
		// The popup is built once with myGolfspopItemClick wired to both buttons and then shown
		// again on each tap.
		if (famenuWindow == null) {
			famenuWindow = new SelectPicPopupWindow(LineTeachMainActiviry.this,
					myGolfspopItemClick, "拍一段", "从手机相册中选取");
		}
		// 显示窗口,设置窗口位置//设置layout在PopupWindow中显示的位置
		famenuWindow.showAtLocation((View) findViewById(R.id.baseTitle), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = null;
			switch (v.getId()) {
			case R.id.titleRight_iv:
					// A user id of 0 is treated as not signed in.
					if (PreferencesUtil.getMyId()==0) {				
						intent=new Intent(LineTeachMainActiviry.this, LoginActivity.class);
						startActivity(intent);
					}else{
						MyCameraServ();						
					}							
				break;

			default:
				break;
		}	
	   }
	};
  /**
   * 列表项控件的缓存
   */
	
	class ViewHolder{
		//在里面声明view的东西 
		public TextView textView;
		public TextView textView2;
		public TextView textView3;
		public TextView textView4;
		public TextView textView5;
		public ImageView usImageView;
		public ImageView videoImage;
		public ImageView pingImageView;
		public ImageView zanImageView;
		public ImageButton videoPlayBtn;
		public RelativeLayout relativeLayoutpin;
		public RelativeLayout relativeLayoutzant;
		public LinearLayout imageLayout;
		/**
		 * Despite its name this is a Button; it is shown only on the user's own videos.
		 */
		public Button delTextView;
		/**
		 * The bean this row currently shows, passed to the like and comment handlers.
		 */
		public VideoBean videoBean;
	
	}
	
	/**
	 * 
	 *@package com.selsator.android.activity
	 *@className LineTeachMainActiviry.java
	 *@description  点击前往评论
	 *	
	 */
	class PinLunOnclick implements View.OnClickListener{	
		
		public VideoBean videoBean;
		public String type;
		public PinLunOnclick(VideoBean videoBean,String type) {
			this.videoBean = videoBean;
			this.type = type;
		}

		@Override
		public void onClick(View v) {
			// Sends a user who is not signed in to login instead of PinLunActivity.
			if (PreferencesUtil.getMyId()==0) {
				//未登陆,跳到登陆界面
				Intent intent = new Intent(LineTeachMainActiviry.this, LoginActivity.class);
				startActivity(intent);
    		}else {
				Intent mediaIntent=new Intent(LineTeachMainActiviry.this, PinLunActivity.class);
				mediaIntent.putExtra("USE", videoBean);
				mediaIntent.putExtra("TYPE", type);
				startActivity(mediaIntent);
			}			
		}
	  	
	}
	
	
	
	/**
	 * Custom displayer that scales each loaded bitmap before showing it and returns the scaled
	 * copy; one instance is shared by every row of an adapter.
	 */
	class MyDisPlay implements BitmapDisplayer{
        /**
         * Holds only the latest result; each display call overwrites it.
         */
        private Bitmap scaleImg;
        private int newHeight;
        private int newWidth;
    public MyDisPlay(int width,int height){
    this.newHeight=height;
	this.newWidth=width;
    }
	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView,LoadedFrom loadedFrom) {
		int picWidth=bitmap.getWidth();
		// Wide images are scaled to the screen width only. Others are scaled to both screen
		// width and height.
		if(picWidth>400){
			scaleImg = ImageUtil.scaleImg(bitmap, newWidth);
			imageView.setImageBitmap(scaleImg);
		}else{
			scaleImg = ImageUtil.scaleImg(bitmap, newWidth,newHeight);
			imageView.setImageBitmap(scaleImg);
		}
		return scaleImg;
	}
  }	
	
  /**
   * 弹出删除视频的确认窗口
   */	
   private void showDeleteCommentWindow(final Integer speakID, final List<VideoBean> listCompanyObj,final int argo) {			
		if (deleteCommentWindow == null) {
			deleteCommentWindow = new SelectPicPopupWindow(LineTeachMainActiviry.this, null,"", "");
			deleteCommentWindow.getBtn_pick_photo().setVisibility(View.GONE);
			deleteCommentWindow.getBtn_take_photo().setText(R.string.public_delete);
		}
		// The click listener is replaced on every show so it captures the speakID and index of the
		// row that was tapped.
		deleteCommentWindow.getBtn_take_photo().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				deleteCommentWindow.dismiss();
				delVideo(speakID,listCompanyObj,argo);
			}
		});
		// 显示窗口
		deleteCommentWindow.showAtLocation((View) findViewById(R.id.baseTitle), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置PopupWindow显示的位置
	}
   
   /**
    * Created lazily by showDeleteCommentWindow and reused for every later deletion.
    */
   private SelectPicPopupWindow deleteCommentWindow;
   
   /**
 * @description 某个用户删除自己的视频,只能删除自己的
 */
  private void delVideo(Integer speakId,final List<VideoBean> listCompanyObj,final int index){
	  showDialog();
	  AsyncHttpClient client = new AsyncHttpClient();
	  // Sends the same auth cookie as getDates, so the server can check the user owns the video.
	  client.addHeader("Cookie", ParserUtil.getCookieValue(PreferencesUtil.getAuthToken()));
	 	RequestParams params = new RequestParams();
	 	params.put("speakId", String.valueOf(speakId));
	 	client.post("https://api.service.example/server_api/golflimit/deleteSpeak/", params, 
	 			new AsyncHttpResponseHandler(){

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					closeDialog();
					Toast.makeText(LineTeachMainActiviry.this, "视频删除失败!!", Toast.LENGTH_LONG).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					try {
						JSONObject jsonObject = new JSONObject(new String(responseBody));
						// A "success" msg removes the row from the adapter's own list and redraws
						// it.
						if (jsonObject.getString("msg").equals("success")) {
							listCompanyObj.remove(index);
							adapter.notifyDataSetChanged();
							closeDialog();
							Toast.makeText(LineTeachMainActiviry.this, "删除成功!!", Toast.LENGTH_LONG).show();
						}else if (jsonObject.getInt("error_code") == 90010) {
							    adapter.notifyDataSetChanged();
								closeDialog();
								Toast.makeText(LineTeachMainActiviry.this, "该视频已经删除!!", Toast.LENGTH_LONG).show();
						}else{
							closeDialog();
							Toast.makeText(LineTeachMainActiviry.this, "视频删除失败!!", Toast.LENGTH_LONG).show();
						}										
					} catch (JSONException e) {					
						e.printStackTrace();
						closeDialog();
						Toast.makeText(LineTeachMainActiviry.this, "视频删除失败!!", Toast.LENGTH_LONG).show();
					}								
				}	 		
	 	});
	
  }
   
   /**
    * Holds the adapter's list and the row index, and opens the delete confirmation popup, which
    * calls delVideo.
    */
   class DelVideoOnclick implements View.OnClickListener{	
		
		public List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
		public int item;
		public Integer speakID;
		
		public DelVideoOnclick(Integer speakId, List<VideoBean> listCompanyObj,int item) {
			this.item = item;
			this.listCompanyObj = listCompanyObj;
			this.speakID = speakId;
		}

		@Override
		public void onClick(View v) {
			showDeleteCommentWindow(speakID, listCompanyObj,item);	
		}
	  	
	}
   
   /**
    * Copies the tapped row's poster fields into a UserInfo with TAG 0 and opens MemberInfoActivity
    * with it under "user_info".
    */
   private void incon(List<VideoBean> listCompanyObj,int item) {
	 	Log.e("走111111","userInfo.getUserId():"+ listCompanyObj.get(item).userId);
		 
		UserInfo userinfo = new UserInfo();
		userinfo.setUserId(listCompanyObj.get(item).userId);
		userinfo.setIdentityId(listCompanyObj.get(item).identityId);
		userinfo.setMylogo(listCompanyObj.get(item).myLogo);
		userinfo.setAboutme(listCompanyObj.get(item).aboutMe);
		userinfo.setDisplayName(listCompanyObj.get(item).displayName);
		userinfo.setTAG(0);
		
		Intent intent = new Intent(LineTeachMainActiviry.this, MemberInfoActivity.class);
		intent.putExtra("user_info", userinfo);
		startActivity(intent);
	}
    
   /**
    * Bound to the avatar in getView; keeps the adapter's list and row index so incon can read that
    * poster's details.
    */
   class IconOnclick implements View.OnClickListener{
	    
		public List<VideoBean> listCompanyObj = new ArrayList<VideoBean>();
		public int item;		
		
		public IconOnclick(List<VideoBean> listCompanyObj,int item) {
			this.item = item;
			this.listCompanyObj = listCompanyObj;
		}

		@Override
		public void onClick(View v) {
			Log.e("点击我的头像********", "item:"+item);
			incon(listCompanyObj,item);
		}
	  	
	}
}
