/*
 * Shows an order screen as four tabs, each hosting ShopOrderActiviry with its own ORDER code and a
 * URL. onCreate reads the ORDER and WX extras, sets the title and builds the tabs through the four
 * addXTab helpers. Each helper also stores its tab's count badge in a field. The handler later
 * writes order counts from an OrderBean into those badges, so it only has views to update once the
 * tabs exist. A public static reference to the running instance gives outside code a way to reach
 * the handler.
 */
package com.selsator.mark;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * 订单
 */
public class MarkOrderTabMAinActivity extends TabActivity {

	private TabHost m_tabHost;
	private ImageView backImage;
	private TextView titlename;
	private String type;
	private String playtype;

	/**
	 * Set to the current instance in onCreate, so other code can post count messages to its
	 * handler.
	 */
	public static MarkOrderTabMAinActivity markOrderTabMAinActivity;
	/**
	 * Count badges: 1, 2 and 3 belong to tabs One, Two and Three, while 0 belongs to tab Four,
	 * which the handler fills with the all-orders total.
	 */
	private TextView countTextView0, countTextView1, countTextView2,
			countTextView3;
	/**
	 * This field and aomen_jnweiImageView are overwritten by each addXTab call, so after onCreate
	 * they refer to the last tab's views.
	 */
	private TextView messageTextView;
	private ImageView aomen_jnweiImageView;
	/**
	 * ORDER codes: onCreate compares the incoming ORDER extra with 02 and 03, and tabs One to Four
	 * pass 01 to 04 to their content activity.
	 */
	public final String PLAY_STAT_01 = "1";
	public final String PLAY_STAT_02 = "2";
	public final String PLAY_STAT_03 = "3";
	public final String PLAY_STAT_04 = "4";

	/**
	 * Same text as both the extra key and the value that onCreate checks for the WX extra.
	 */
	public final String PLAY_STAT = "WX";

	// 查询订单状态当前数量

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages without an OrderBean are ignored; otherwise nopay, payed, nocomment and
			// allOrder go to tabs One, Two, Three and Four. A badge field stays null until its tab
			// has been added.
			if (msg.obj != null) {
				OrderBean orderBean = (OrderBean) msg.obj;
				countTextView1.setText(orderBean.nopay + "");

				countTextView2.setText(orderBean.payed + "");
				// 评论
				countTextView3.setText(orderBean.nocomment + "");

				// 全部
				countTextView0.setText(orderBean.allOrder + "");

			}

		}
	};

	/**
	 * 返回按钮
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.titleLeft_iv:
					// overridePendingTransition comes right after finish so the slide pair
					// replaces the default close animation.
					finish();
					overridePendingTransition(R.anim.fragment_slide_left_enter_100, R.anim.fragment_slide_right_exit_100);
					break;
				default:
					break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_bookservice_viproom);
		markOrderTabMAinActivity = this;
		m_tabHost = getTabHost();
		Intent intent = getIntent();
		type = intent.getStringExtra("ORDER");
		playtype = intent.getStringExtra("WX");
		backImage = (ImageView) findViewById(R.id.titleLeft_iv);
		backImage.setOnClickListener(mClickListener);
		titlename = (TextView) findViewById(R.id.title);

		// Type 3 builds the four tabs with empty URLs, and type 2 gives all four /order/myOrder.
		// Any other value leaves the title unset and adds no tabs.
		if (type.equals(PLAY_STAT_03)) {
			titlename.setText("课程订单");
			addOneTab("");
			addTwoTab("");
			addThreeTab("");
			addFourTab("");
		} else if (type.equals(PLAY_STAT_02)) {
			titlename.setText("商品订单");
			// Both branches add the same tabs; with the WX extra equal to WX, the second tab
			// (index 1, ORDER 02) is shown first instead of the first.
			if (playtype.equals("WX")) {
				addOneTab("/order/myOrder");
				addTwoTab("/order/myOrder");
				addThreeTab("/order/myOrder");
				addFourTab("/order/myOrder");
				m_tabHost.setCurrentTab(1);
			} else {
				addOneTab("/order/myOrder");
				addTwoTab("/order/myOrder");
				addThreeTab("/order/myOrder");
				addFourTab("/order/myOrder");
			}

		}

	}

	/**
	 * Builds tab One: inflates activity_order as the indicator, resets its badge to 0 and keeps it
	 * in countTextView1. It then sets ShopOrderActiviry as the content, with ORDER 01 and the
	 * given URL. The other three helpers differ only in the badge field, title string, tag and
	 * ORDER code.
	 */
	private void addOneTab(String url) {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_order, null);
		countTextView1 = (TextView) localView
				.findViewById(R.id.main_activity_count); // 数量
		countTextView1.setText("0");
		messageTextView = (TextView) localView
				.findViewById(R.id.main_activity_tab_text);
		messageTextView.setText(getResources().getString(
				R.string.mark_tabtitle_01));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView.setImageResource(R.drawable.viproom_tab);

		Intent intent = new Intent();
		intent.putExtra("ORDER", PLAY_STAT_01);
		intent.putExtra("URL", url);
		intent.setClass(this, ShopOrderActiviry.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("One").setIndicator(
				localView);
		spec.setContent(intent);
		// Tab index follows the order of addTab calls, so setCurrentTab(1) in onCreate relies on
		// One being added before Two.
		m_tabHost.addTab(spec);
	}

	private void addTwoTab(String url) {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_order, null);
		countTextView2 = (TextView) localView
				.findViewById(R.id.main_activity_count); // 数量
		countTextView2.setText("0");
		messageTextView = (TextView) localView
				.findViewById(R.id.main_activity_tab_text);
		messageTextView.setText(getResources().getString(
				R.string.mark_tabtitle_02));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView.setImageResource(R.drawable.viproom_tab);

		Intent intent = new Intent();
		intent.putExtra("ORDER", PLAY_STAT_02);
		intent.putExtra("URL", url);
		intent.setClass(this, ShopOrderActiviry.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Two").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	private void addThreeTab(String url) {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_order, null);
		countTextView3 = (TextView) localView
				.findViewById(R.id.main_activity_count); // 数量
		countTextView3.setText("0");
		messageTextView = (TextView) localView
				.findViewById(R.id.main_activity_tab_text);
		messageTextView.setText(getResources().getString(
				R.string.mark_tabtitle_03));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView.setImageResource(R.drawable.viproom_tab);

		Intent intent = new Intent();
		intent.putExtra("ORDER", PLAY_STAT_03);
		intent.putExtra("URL", url);
		intent.setClass(this, ShopOrderActiviry.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Three").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	private void addFourTab(String url) {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_order, null);
		// Unlike the other helpers, tab Four keeps its badge in countTextView0.
		countTextView0 = (TextView) localView
				.findViewById(R.id.main_activity_count); // 数量
		countTextView0.setText("0");
		messageTextView = (TextView) localView
				.findViewById(R.id.main_activity_tab_text);
		messageTextView.setText(getResources().getString(
				R.string.mark_tabtitle_04));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView.setImageResource(R.drawable.viproom_tab);

		Intent intent = new Intent();
		intent.putExtra("ORDER", PLAY_STAT_04);
		intent.putExtra("URL", url);
		intent.setClass(this, ShopOrderActiviry.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Four").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

}
