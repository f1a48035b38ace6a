/*
 * List adapter holding BSingleModel rows and drawing each with one of three layouts, chosen once
 * by the type string given to the constructor. getView dispatches on that string, and each row
 * builder reuses a recycled row through a ViewHodler stored in the view's tag before binding text
 * and loading images through ImageDisplayer. On game rows, sign-up taps go to the static listener
 * installed by setAdapterListening. That listener and singleModel are static, so every instance of
 * the adapter shares them.
 */
package com.selsator.home.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selsator.android.util.ImageUtil;
import com.selsator.home.http.BSingleModel;
import com.mygolfs.R;
import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class HBaseAdapter extends BaseAdapter<BSingleModel> {
	/**
	 * Rows only grow: both add methods append, and nothing in this class removes entries.
	 */
	private List<BSingleModel> data = new ArrayList<BSingleModel>();
	/**
	 * Built once in the constructor and passed only to the waterfall image load.
	 */
	private DisplayImageOptions options;
	private Context context;
	/**
	 * Static, so one listener serves every adapter instance and the last setAdapterListening call
	 * wins.
	 */
	public static FragmentAdapterListening lis;
	/**
	 * Only "gameing", "waterfall" and "play" pick a layout in getView.
	 */
	private String type;

	/**
	 * Half of this width becomes the target width of MyDisPlay, for example 1080 px wide gives 540
	 * px images.
	 */
	int screenWidth ;
	public HBaseAdapter(Context context,String type) {
		
		this.context=context;
		this.type = type;
		screenWidth=ScreenUtils.getScreenWidth(context);
		
		// The same default icon stands in while loading, for an empty URI and on failure, and
		// results are cached in memory and on disc.
		options=new DisplayImageOptions.Builder().
				displayer(new MyDisPlay(screenWidth/2,0)).
				cacheInMemory().cacheOnDisc().showStubImage(R.drawable.default_icon).
					//设置图片显示状态的图片
					showImageForEmptyUri(R.drawable.default_icon).
					showImageOnFail(R.drawable.default_icon).build();		
	}


	public void addMoreDate(List<BSingleModel> data){
		this.data.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public boolean addDate(List<BSingleModel> data) {
		boolean isScuess = this.data.addAll(data);
		notifyDataSetChanged();
		return isScuess;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public BSingleModel getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items are only appended at the end, so an existing row keeps its position and therefore
		// its id.
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// For a null, empty or unmatched type the passed convertView is returned unchanged; "play"
		// uses the default layout.
		if (!StringUtils.isEmpty(type)) {
			if (type.equals("gameing")) {
				convertView = getGameView(position, convertView, parent);
			} else if (type.equals("waterfall")) {
				convertView = getWaterfallView(position, convertView, parent);
			} else if (type.equals("play")) {
				convertView = getDefault(position, convertView, parent);
			}
		}
		return convertView;

	}
	
	
	/**
	 * Each waterfall or default bind overwrites this shared field, so it holds the last bound
	 * item, not the one under a tap.
	 */
	public static BSingleModel singleModel;
	private View getWaterfallView(int position, View convertView, ViewGroup parent) {
		singleModel = data.get(position);
		ViewHodler viewhodler;
		// A view is inflated only when nothing is recycled, and its children are cached in the
		// tag. Reuse works because one adapter always uses one layout.
		if (convertView == null) {
			viewhodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.home_water_itme_view, null);
			viewhodler.image = (ImageView) convertView.findViewById(R.id.image);
			viewhodler.title = (TextView) convertView.findViewById(R.id.title);
			
			convertView.setTag(viewhodler);
			
		}else {
			viewhodler=(ViewHodler) convertView.getTag();
		}
		//来自网络的图片加载
		ImageDisplayer.load(viewhodler.image, 
				singleModel.getPicUrl(), options,null);
		
		viewhodler.title.setText(singleModel.getTitle());
		
		return convertView;
	}
	
	private View getDefault(int position, View convertView, ViewGroup parent) {
		singleModel = data.get(position);
		ViewHodler viewhodler;
		if (convertView == null) {
			viewhodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.home_default_itme_view, null);
			viewhodler.image = (ImageView) convertView.findViewById(R.id.image);
			viewhodler.title = (TextView) convertView.findViewById(R.id.title);
			viewhodler.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(viewhodler);
			
		}else {
			viewhodler=(ViewHodler) convertView.getTag();
		}
		//来自网络的图片加载
		ImageDisplayer.loadRound(viewhodler.image, 
				singleModel.getImg().getUrl(),9,null
				);
				
		// A null co falls back to three lines of phone, mobile and address. A non-null empty
		// string is shown as is.
		String content = singleModel.getCo();
		if (content == null) {
			content = "电话：" + singleModel.getTel() +"\n"
					+"手机：" + singleModel.getMob() +"\n"
					+"地址："+ singleModel.getAddr();
		}
		
		viewhodler.title.setText(singleModel.getTitle());
		viewhodler.content.setText(content);
		
		return convertView;
	}
	
	private View getGameView(int position, View convertView, ViewGroup parent) {
		
		// The local final copy shadows the static field, so each click listener captures its own
		// row's model.
		final BSingleModel singleModel = data.get(position);
		ViewHodler viewhodler;
		if (convertView == null) {
			viewhodler = new ViewHodler();
			convertView = View.inflate(context, R.layout.home_game_itme_view, null);
			viewhodler.image = (ImageView) convertView.findViewById(R.id.image);
			viewhodler.title = (TextView) convertView.findViewById(R.id.title);
			viewhodler.apply_date = (TextView) convertView.findViewById(R.id.apply_date);
			viewhodler.match_date = (TextView) convertView.findViewById(R.id.match_date);
			viewhodler.match_type = (TextView) convertView.findViewById(R.id.match_type);
			viewhodler.signUp  = (TextView) convertView.findViewById(R.id.sign_up_itme);
			viewhodler.match_address  = (TextView) convertView.findViewById(R.id.apply_address);
			
			convertView.setTag(viewhodler);
			
		}else {
			viewhodler=(ViewHodler) convertView.getTag();
		}
		//来自网络的图片加载
		ImageDisplayer.loadRound(viewhodler.image, 
				singleModel.getPicUrl(),9,null);
		
		
		viewhodler.title.setText(singleModel.getTitle());
		viewhodler.match_date.setText("比赛日期:"+singleModel.getMatchTime());
		viewhodler.apply_date.setText("报名截止:"+singleModel.getEndTime());
		viewhodler.match_type.setText(singleModel.getMatchType() + "预告");
		viewhodler.match_address.setText("比赛地点:"+singleModel.getAddress());
		
		
		// Only isEnd == 1 counts as ended, and it gets a grey, unclickable label. Any other value
		// gets a fresh listener that replaces the one from the row's previous use.
		if (singleModel.getIsEnd() == 1) {
			viewhodler.signUp.setText("已结束");
			viewhodler.signUp.setClickable(false);
			viewhodler.signUp.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_green_corner_cancle_sing_up));
		}else {
			// A recycled row may come from an ended game.
			viewhodler.signUp.setText(R.string.home_game_signup_button);
			viewhodler.signUp.setClickable(true);
			viewhodler.signUp.setBackgroundResource(R.color.title_bg);
			viewhodler.signUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Calls the static listener, so setAdapterListening must have run before a
					// tap.
					lis.gameSignup(singleModel);
				}
			});
		}
		return convertView;
	}

	/**
	 * Each layout fills only its own fields: waterfall sets image and title, default adds content,
	 * and game sets everything except content.
	 */
	class ViewHodler {
		ImageView image;
		TextView signUp;
		TextView title;
		TextView apply_date;
		TextView match_date;
		TextView match_type;
		TextView match_address;
		TextView content;

	}

	/**
	 * Pushes the finished bitmap into the ImageView it was built with; the other callbacks do
	 * nothing.
	 */
	public class Listener implements ImageLoadingListener {
		ImageView image;

		public Listener(ImageView image) {
			this.image = image;
		}

		@Override
		public void onLoadingStarted(String url, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
			image.setImageBitmap(bitmap);
		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}

	}
	
	
	/**
	 * Scales every loaded bitmap to newWidth with ImageUtil.scaleImg, then shows and returns the
	 * scaled copy.
	 */
	class MyDisPlay implements BitmapDisplayer {
		private int newWidth;
		private int newHeight;
		public MyDisPlay(int newWidth,int newHeight) {
			this.newHeight = newHeight;
			this.newWidth = newWidth;
		}
		@Override
		public Bitmap display(Bitmap bitmap, ImageView imageView,
				LoadedFrom loadFrom) {
			Bitmap scaleImg = ImageUtil.scaleImg(bitmap, newWidth);
			imageView.setImageBitmap(scaleImg);
			return scaleImg;
		}

	}

	public interface FragmentAdapterListening {
		public void gameSignup(BSingleModel singleModel);
	}

	public void setAdapterListening(FragmentAdapterListening lis) {
		// Writes the static field, which replaces the listener for all instances.
		HBaseAdapter.lis = lis;
	}


}
