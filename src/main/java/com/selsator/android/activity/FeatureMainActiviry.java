/*
 * Builds a four-tab screen in which every tab embeds FeatureMainActiviry_one, each with its own
 * "INT" teachType code from "18" to "21". onCreate sets the shared layout, takes the TabHost, sets
 * up the title bar, and then always adds all four tabs in order. Unlike the course host, it reads
 * no extra and never calls setCurrentTab. Each add method follows the same steps: inflate an
 * indicator view, set a label from its own string resource and the shared icon, attach an Intent
 * carrying its code, and register the spec under a distinct tag.
 */
package com.selsator.android.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.mygolfs.R;

/**
 * TabActivity is deprecated in the platform, and this annotation hides the warnings that come from
 * extending it.
 */
@SuppressWarnings("deprecation")
public class FeatureMainActiviry extends TabActivity {

	private TabHost m_tabHost;
	private ImageView aomen_jnweiImageView;
	private ImageView aomen_shijiimImageView;
	private TextView titlename;

	/**
	 * These are the teachType values the tab lists send to the server. Tab order maps "18" to
	 * index 0 through "21" to index 3.
	 */
	private final String INT_01 = "18";
	private final String INT_02 = "19";
	private final String INT_03 = "20";
	private final String INT_04 = "21";

	public void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);

		setContentView(R.layout.fragment_bookservice_viproom);
		m_tabHost = getTabHost();
		initOnCreateView();

		// The call order fixes the tab order, and with it which teachType appears at which
		// position.
		addOneTab();
		addTwoTab();
		addThreeTab();
		addFourTab();

	}

	/**
	 * Creates the first tab, labelled with feature title 01, whose content is
	 * FeatureMainActiviry_one started with code "18".
	 */
	private void addOneTab() {
		View localView = LayoutInflater.from(this.m_tabHost.getContext())
				.inflate(R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_feature_title_01));
		aomen_shijiimImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_shijiimImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_01);
		// Every tab runs the same list activity; only the "INT" extra changes what it fetches.
		intent.setClass(this, FeatureMainActiviry_one.class);
		// The tags "One" to "Four" keep the specs apart inside the TabHost.
		TabHost.TabSpec spec = this.m_tabHost.newTabSpec("One")
				.setIndicator(localView);
		spec.setContent(intent);
		this.m_tabHost.addTab(spec);

	}

	private void addTwoTab() {
		View localView = LayoutInflater.from(this.m_tabHost.getContext())
				.inflate(R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_feature_title_02));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_02);
		intent.setClass(this, FeatureMainActiviry_one.class);
		TabHost.TabSpec spec = this.m_tabHost.newTabSpec("Two").setIndicator(
				localView);
		spec.setContent(intent);
		this.m_tabHost.addTab(spec);
	}

	private void addThreeTab() {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_feature_title_03));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_03);
		intent.setClass(this, FeatureMainActiviry_one.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Three").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/**
	 * Adds the fourth tab the same way as the others, with code "21" and feature title 04.
	 */
	private void addFourTab() {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_feature_title_04));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_04);
		intent.setClass(this, FeatureMainActiviry_one.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Four").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/**
	 * Puts teaching title 04 in the title bar and makes the left icon close this host.
	 */
	private void initOnCreateView() {
		titlename = (TextView) findViewById(R.id.title);
		titlename.setText(getResources().getString(
				R.string.selsator_teaching_title_04));
		findViewById(R.id.titleLeft_iv).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						FeatureMainActiviry.this.finish();
						// Calling this right after finish replaces the default exit transition
						// with the slide animations.
						overridePendingTransition(
								R.anim.fragment_slide_left_enter_100,
								R.anim.fragment_slide_right_exit_100);
					}
				});
	}
}
