/*
 * Builds a three-tab screen in which every tab embeds CourseMainActiviry_One, each launched with a
 * different "INT" level code ("14", "15" or "16"). onCreate sets the layout, takes the TabHost,
 * wires the title bar, and then adds the tabs in the order One, Two, Three, so tab indices 0 to 2
 * line up with those codes. It then selects the starting tab from the "GOTO" extra of the
 * launching intent. Each add method inflates an indicator view with text and an icon, builds an
 * Intent carrying its code, and registers a TabSpec.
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
 * TabActivity is deprecated in the platform, and this annotation silences the warnings that come
 * from extending it.
 */
@SuppressWarnings("deprecation")
public class CourseMainActiviry extends TabActivity {

	private TabHost m_tabHost;
	private ImageView aomen_jnweiImageView;
	private ImageView aomen_shijiimImageView;
	private TextView titlename;
	/**
	 * Holds the "GOTO" extra, which is compared against INT_01 to INT_03 to choose both whether
	 * tabs are built and which one starts selected.
	 */
	private String INT_04;

	/**
	 * These codes are sent as the "INT" extra to each tab's content, and their order matches the
	 * tab index: "14" goes with index 0, "15" with 1, "16" with 2.
	 */
	private final String INT_01 = "14";
	private final String INT_02 = "15";
	private final String INT_03 = "16";

	public void onCreate(Bundle savedInstanceSate) {
		super.onCreate(savedInstanceSate);

		setContentView(R.layout.fragment_bookservice_viproom);
		m_tabHost = getTabHost();
		initOnCreateView();
		// For example, GOTO "15" adds all three tabs and then selects index 1. A value other than
		// the three codes adds no tabs at all.
		INT_04 = getIntent().getStringExtra("GOTO");
		if (INT_04.equals(INT_01))
		{
			// Every branch adds all three tabs before calling setCurrentTab, because the chosen
			// index must already exist in the TabHost.
			addOneTab();
			addTwoTab();
			addThreeTab();
			m_tabHost.setCurrentTab(0);
		} else if (INT_04.equals(INT_02)) {
			addOneTab();
			addTwoTab();
			addThreeTab();
			m_tabHost.setCurrentTab(1);
		} else if (INT_04.equals(INT_03)) {
			addOneTab();
			addTwoTab();
			addThreeTab();
			m_tabHost.setCurrentTab(2);
		}

	}

	/**
	 * Inflates activity_tab as the tab indicator, sets its label and icon, and attaches an Intent
	 * that runs CourseMainActiviry_One with code "14".
	 */
	private void addOneTab() {
		View localView = LayoutInflater.from(this.m_tabHost.getContext())
				.inflate(R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_course_title_01));
		aomen_shijiimImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_shijiimImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_01);
		// All three tabs launch the same activity class; only the "INT" extra differs, and that
		// extra decides which level each list requests.
		intent.setClass(this, CourseMainActiviry_One.class);
		// The tag "One" identifies this spec inside the TabHost, so each add method uses a
		// distinct tag.
		TabHost.TabSpec spec = this.m_tabHost.newTabSpec("One")
				.setIndicator(localView);
		spec.setContent(intent);
		this.m_tabHost.addTab(spec);

	}

	private void addTwoTab() {
		View localView = LayoutInflater.from(this.m_tabHost.getContext())
				.inflate(R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_course_title_02));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_02);
		intent.setClass(this, CourseMainActiviry_One.class);
		TabHost.TabSpec spec = this.m_tabHost.newTabSpec("Two").setIndicator(
				localView);
		spec.setContent(intent);
		this.m_tabHost.addTab(spec);
	}

	private void addThreeTab() {
		View localView = LayoutInflater.from(m_tabHost.getContext()).inflate(
				R.layout.activity_tab, null);
		((TextView) localView.findViewById(R.id.main_activity_tab_text))
				.setText(getString(R.string.selsatorTeaching_course_title_03));
		aomen_jnweiImageView = (ImageView) localView
				.findViewById(R.id.main_activity_tab_image);
		aomen_jnweiImageView
				.setImageResource(R.drawable.viproom_tab);
		Intent intent = new Intent();
		intent.putExtra("INT", INT_03);
		intent.setClass(this, CourseMainActiviry_One.class);
		TabHost.TabSpec spec = m_tabHost.newTabSpec("Three").setIndicator(
				localView);
		spec.setContent(intent);
		m_tabHost.addTab(spec);
	}

	/**
	 * Sets the title text and makes the left title icon close the screen.
	 */
	private void initOnCreateView() {
		titlename = (TextView) findViewById(R.id.title);
		titlename.setText(getResources().getString(
				R.string.selsator_teaching_title_06));
		findViewById(R.id.titleLeft_iv).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CourseMainActiviry.this.finish();
						// Calling this right after finish applies the slide-in and slide-out
						// animation to this exit instead of the default transition.
						overridePendingTransition(
								R.anim.fragment_slide_left_enter_100,
								R.anim.fragment_slide_right_exit_100);
					}
				});
	}
}
