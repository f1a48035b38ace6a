/*
 * Shows the details of one shop item, which arrives in the launching Intent as a serialized
 * MarkShopBean under the MESSAGE key. onCreate reads the bean before initView, which fills the
 * text fields from it and then builds the picture pager; every later handler reads the same bean.
 * The pager and its row of indicator dots are built from the same comma-split URL list, and
 * onPageSelected keeps the highlighted dot in step with the page on screen. One click listener
 * sends the share, buy and two detail-row taps to their screens or to the share popup.
 */
package com.selsator.mark;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selsator.android.activity.BaseActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.android.group.model.ImageBean;
import com.selsator.android.util.PreferencesUtil;
import com.selsator.ui.utils.SelectPicPopup;
import com.mygolfs.R;

import java.util.ArrayList;
import java.util.List;

public class DetailsMarkShopActiviry extends BaseActivity implements ViewPager.OnPageChangeListener{
	/**
	 * Set once in onCreate from the Intent; initView and every click handler dereference it, so it
	 * must be non-null before initView runs.
	 */
	private MarkShopBean bMarkShopBean;
	private TextView righTextView, markTextView,markTextView2,markTextView3,markTextView4
					,markTextView5,markTextView7,dazheButton,goumaiButton,yunfeiTextView;
	private RelativeLayout relativeLayout;
	private RelativeLayout relativeLayout2;
	private String[] imageUrl;
	private List<ImageBean> mImageUrl;
	private List<ImageView> mImageViews;
	private ViewPager viewpager;
	/**
	 * Indicator dots, one per picture URL; dot i pairs with pager page i.
	 */
	private ImageView[] tips;
	private SelectPicPopup menuWindow;
	/**
	 * Anchor view for the share popup, looked up at the end of initView, so ShowPopupWindow needs
	 * initView to have run first.
	 */
	private View view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView because every view filled there takes its value from this bean.
		bMarkShopBean = (MarkShopBean)getIntent().getSerializableExtra("MESSAGE");
		initView();
	}

	private void initView(){
		mImageViews = new ArrayList<ImageView>();
		righTextView = (TextView)findViewById(R.id.titleRight_tv);
		righTextView.setText("分享");
		righTextView.setOnClickListener(mClickListener);
		relativeLayout = (RelativeLayout)findViewById(R.id.details_rel_01);
		relativeLayout.setOnClickListener(mClickListener);
		relativeLayout2 = (RelativeLayout)findViewById(R.id.details_rel_02);
		relativeLayout2.setOnClickListener(mClickListener);
		markTextView = (TextView)findViewById(R.id.details_shop_title);
		markTextView.setText(bMarkShopBean.goodsName);
		markTextView2 = (TextView)findViewById(R.id.details_shop_prise);
		markTextView2.setText(getResources().getString(R.string.selsator_money)+bMarkShopBean.discountPrice);
		markTextView3 = (TextView)findViewById(R.id.details_shop_yuanprise);
		markTextView3.setText("原价"+getResources().getString(R.string.selsator_money)+bMarkShopBean.originPrice);
		markTextView4 = (TextView)findViewById(R.id.details_shop_yishou);
		markTextView4.setText("已售"+bMarkShopBean.selledNum+"件");
		markTextView5 = (TextView)findViewById(R.id.details_shop_message_title_tex);
		markTextView5.setText(bMarkShopBean.introduce);
		markTextView7 = (TextView)findViewById(R.id.details_shop_goumei);
		markTextView7.setText(bMarkShopBean.buyKnow);
		dazheButton = (TextView)findViewById(R.id.details_shop_dazhe);
		// A discount of 0 shows a fixed no-discount label; any other value, e.g. 8, is shown as
		// the number followed by a discount suffix.
		if (bMarkShopBean.discount == 0) {
			dazheButton.setText("无折扣");
		}else {
			dazheButton.setText(bMarkShopBean.discount+"折");
		}
		goumaiButton = (TextView)findViewById(R.id.details_shop_surebutton);
		goumaiButton.setOnClickListener(mClickListener);
		yunfeiTextView = (TextView)findViewById(R.id.details_shop_ynfei);
		// Only isfreight 1 shows free shipping; every other value, not just 2, shows the freight
		// amount.
		if (bMarkShopBean.isfreight == 1) {
			yunfeiTextView.setText("运费:免运费");
		}else {
			yunfeiTextView.setText("运费:"+bMarkShopBean.freight);
		}
		// Runs after the text fields are set, and relies on mImageViews having been created at the
		// top of initView before inintViewpager clears it.
		inintViewpager();
		view = findViewById(R.id.include);
	}

	/**
	 * Splits bigPicUrl on commas and builds, for each URL, an ImageBean holding its index and the
	 * whole URL array, plus a blank ImageView for PicFilterAdapter. For "a,b,c" this gives three
	 * beans at positions 0 to 2, three pages and three dots, with dot 0 selected. An empty
	 * bigPicUrl still yields one element, so one page and one dot, while split drops trailing
	 * empties, so "a,b," gives two.
	 */
	private void inintViewpager(){
		mImageUrl = new ArrayList<ImageBean>();
		imageUrl = bMarkShopBean.bigPicUrl.split("\\,");
		// Cleared so that a repeat call does not stack ImageViews from an earlier URL list onto
		// this one.
		mImageViews.clear();
		for (int i = 0; i < imageUrl.length; i++) {
			ImageBean imageBean = new ImageBean();
			imageBean.setPosition(i);
			imageBean.setUrls(imageUrl);
			mImageUrl.add(imageBean);
			ImageView imageView = new ImageView(this);
			mImageViews.add(imageView);
		}
		viewpager = (ViewPager)findViewById(R.id.viewPager);
		viewpager.setAdapter(new PicFilterAdapter(this, mImageUrl, mImageViews));
		ViewGroup viewGroup = (ViewGroup)findViewById(R.id.viewGroup);
		// one indicator dot per picture
		tips = new ImageView[imageUrl.length];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(50,50));
			tips[i] = imageView;
			// Dot 0 starts selected to match setCurrentItem(0) below.
			if (i==0) {
				tips[i].setBackgroundResource(R.drawable.mian_pager_point_select);
			}else {
				tips[i].setBackgroundResource(R.drawable.mian_pager_point);
			}
			// Each dot gets 5 pixel margins on both sides within the dot row.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			layoutParams.leftMargin = 5;
			layoutParams.rightMargin = 5;
			viewGroup.addView(imageView, layoutParams);
		}
		// Registered after the dots exist, since onPageSelected indexes into tips.
		viewpager.setOnPageChangeListener(this);
		viewpager.setCurrentItem(0);
	}

	private View.OnClickListener onBackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			exit();
		}
	};

	private void exit() {
		super.exitActivity();
	}

	/**
	 * A stored user id of 0 sends the user to LoginActivity; any other id opens
	 * MarkPredetermineActivity with the current bean attached.
	 */
	public void GoActivity(){
		if (PreferencesUtil.getMyId() == 0) {
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
		}else {
			Intent intent = new Intent(this, MarkPredetermineActivity.class);
			intent.putExtra("MESSAFE", bMarkShopBean);
			startActivity(intent);
		}
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves four views and picks the action by view id; any id not listed is
			// ignored.
			switch (v.getId()) {
			case R.id.titleRight_tv:
				// The share link is the goods share page with this item's id appended as the
				// goodsId query value.
				String url = "http://shop.example/server_api/golfgoods/cgoodsShareDetails?goodsId="+
				+ bMarkShopBean.id ;
				// The goods name is passed as both the title and the message text.
				ShowPopupWindow(bMarkShopBean.goodsName, bMarkShopBean.goodsName, bMarkShopBean.smallPicUrl, url);
				break;
			case R.id.details_shop_surebutton:
				GoActivity();
				break;
			case R.id.details_rel_01:
				Intent intent = new Intent(DetailsMarkShopActiviry.this,MarkWebActivity.class);
				intent.putExtra("MESSAGE", bMarkShopBean);
				startActivity(intent);
				break;
			case R.id.details_rel_02:
				Intent intentl = new Intent(DetailsMarkShopActiviry.this,MarkPinglunActivity.class);
				intentl.putExtra("MESSAGE", bMarkShopBean);
				startActivity(intentl);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Creates the popup on first use and reuses it afterwards. Every call overwrites the title,
	 * image URL, link, type and forward flag before showing the popup at the bottom centre,
	 * anchored on view.
	 */
	public void ShowPopupWindow(String title, String messString,
			String imageUrl, String url) {
		if (menuWindow == null) {
			menuWindow = new SelectPicPopup(DetailsMarkShopActiviry.this);
		}
		menuWindow.setTitlemString(title);
		menuWindow.setImurlString(imageUrl);
		menuWindow.setLinkUrl(url);
		menuWindow.setType("weixin");
		menuWindow.setIsForward("1");
		menuWindow.showAtLocation(view,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	protected int preContentView() {
		return 0;
	}

	@Override
	protected void release() {
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		// Wires the left title icon to onBackClickListener, which ends the screen through
		// exitActivity.
		setLeft_ivListener(R.drawable.back, onBackClickListener);
	}

	@Override
	protected int getLayout() {
		return R.layout.activity_mark_details;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void reLoad() {

	}

	@Override
	protected String getActivityTitle() {
		return getResources().getString(R.string.selsator_marktitle);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		setImageBackground(position);
	}

	/**
	 * Highlights only the dot at selectItems; e.g. with three dots and selectItems 2, dots 0 and 1
	 * get the plain drawable and dot 2 the selected one.
	 */
	private void setImageBackground(int selectItems){
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.mian_pager_point_select);
			}else {
				tips[i].setBackgroundResource(R.drawable.mian_pager_point);
			}
		}
	}
}
