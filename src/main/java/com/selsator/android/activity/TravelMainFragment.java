/*
 * Hosts three travel tabs, overseas, domestic and events, whose radio buttons swap fragments in
 * one container, with overseas shown first. Each tab tap records tag and typeString, which the
 * search icon passes to HomeSearchActivity, so search always reflects the current tab. The key
 * strings given to startFragment are the same ones onBackPressed matches against to re-select the
 * right tab after going back.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selsator.home.FrameActivity;
import com.selsator.home.fragment.HomeSearchActivity;
import com.selsator.home.fragment.TraverFragment_China;
import com.selsator.home.fragment.TraverFragment_Match;
import com.selsator.home.fragment.TraverFragment_Overseas;
import com.mygolfs.R;

/**
 * 全球旅游
 */
public class TravelMainFragment extends FrameActivity {

	private RadioButton rb_ChinaTravel;

	private RadioButton rb_TravelControl;

	private RadioButton rb_overseasTravel;

	private TextView mHeader_name;

	private ImageView mLeft;

	private ImageView mRight;
	
	/**
	 * Starts matching the overseas fragment shown first; changed only by tab taps.
	 */
	private String  tag="TraverFragment";
	
	private String  typeString="TraverFragment_Overseas";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travelmainfragment);
		// Must be set before the first fragment is started, since fragments go into this
		// container.
		setFragmentConrainerId(R.id.hoem_content);
		initView();
		// The first fragment is shown before listeners are attached.
		satertFristFragment();
		setListenter();
	}

	private void satertFristFragment() {
		Fragment fragment = TraverFragment_Overseas.newInstance();
		startFirstFragment(fragment, "TraverFragment_Overseas");
	}

	private void initView() {
		rb_ChinaTravel = (RadioButton) findViewById(R.id.rb_ChinaTravel);
		rb_overseasTravel = (RadioButton) findViewById(R.id.rb_overseasTravel);
		rb_TravelControl= (RadioButton) findViewById(R.id.rb_TravelControl);
		mHeader_name = (TextView) findViewById(R.id.title);
		mHeader_name.setText(R.string.global_travel);
		mLeft = (ImageView) findViewById(R.id.titleLeft_iv);
		mRight = (ImageView) findViewById(R.id.titleRight_iv);
		mRight.setImageResource(R.drawable.search_white);
	}

	private void setListenter() {
		rb_ChinaTravel.setOnClickListener(listener);
		rb_overseasTravel.setOnClickListener(listener);
		rb_TravelControl.setOnClickListener(listener);
		mLeft.setOnClickListener(listener);
		mRight.setOnClickListener(listener);
	}

	/** Back steps to the list below; its tab is tapped again, which checks it and sets tag and typeString (the list is already shown). */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Any key other than "MatchFragment" or "TraverFragment_China" selects the overseas tab.
		String key = fragmentKeys.lastElement();
		(key.equals("MatchFragment") ? rb_TravelControl
				: key.equals("TraverFragment_China") ? rb_ChinaTravel : rb_overseasTravel).performClick();
	}

	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titleLeft_iv: // 返回
				finish();
				break;
			case R.id.rb_overseasTravel: //海外旅游
				// Both travel tabs share this tag; only the events tab uses a different one.
				tag="TraverFragment";
				typeString="TraverFragment_Overseas";
				Fragment TraverFragment = TraverFragment_Overseas.newInstance();
				startFragment(TraverFragment, "TraverFragment_Overseas", null);
				break;
			case R.id.rb_ChinaTravel: // 国内旅游
				tag="TraverFragment";
				typeString="TraverFragment_China";
				Fragment TraverFragmen = TraverFragment_China.newInstance();
				startFragment(TraverFragmen, "TraverFragment_China", null);
				break;
			case R.id.rb_TravelControl: // 赛事
				tag="ListTopImageFragment";
				typeString="MatchFragment";
				Fragment MatchFragment = TraverFragment_Match.newInstance();
				startFragment(MatchFragment, "MatchFragment", null);
				break;
			case R.id.titleRight_iv: //搜索
				Intent intent =new Intent(TravelMainFragment.this,HomeSearchActivity.class);
				// The search screen receives the tag and type of whichever tab was tapped last.
				intent.putExtra("tag", tag);
				intent.putExtra("type", typeString);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

}
