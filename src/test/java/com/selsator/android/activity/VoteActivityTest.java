package com.selsator.android.activity;

import static com.selsator.android.activity.SelsatorTeachingTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.mygolfs.R;
import com.selsator.home.HomeTestBase;

/** 投票, opened from a vote banner's list of activities: the activity's rules and its sign-up form. */
@Config(qualifiers = "w360dp-h640dp")
public class VoteActivityTest extends HomeTestBase {

	@Test
	public void theRulesShowInAPopup() throws Exception {
		signInCoach();
		SecondADVActivity activities = start(SecondADVActivity.class,
				new Intent().putExtra("parentId", 2).putExtra("ismultiple", 1).putExtra("endTime", "2030/12/31 23:59"));
		final ListView list = (ListView) activities.findViewById(R.id.adv_list);
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		}, 1);
		list.getAdapter().getView(0, null, list).findViewById(R.id.adv_texview).performClick();
		VoteActivity vote = follow(activities, VoteActivity.class);
		final GridView grid = vote.mgridView.getRefreshableView();
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		}, 0);
		assertEquals(View.GONE, vote.findViewById(R.id.mycount).getVisibility());

		tap(vote.findViewById(R.id.image_02));
		PopupWindow rules = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("http://golf-api.example/server_api/golfconst/appAdvDetails?Id=21",
				shadowOf((WebView) rules.getContentView().findViewById(R.id.webView)).getLastLoadedUrl());
		rules.getContentView().findViewById(R.id.popu_rel).performClick();
		assertFalse(rules.isShowing());
	}

	@Test
	public void theSignUpFormNamesEachInput() throws Exception {
		signInCoach();
		VoteActivity vote = start(VoteActivity.class, new Intent().putExtra("id", 21).putExtra("endTime", "2030/12/31 23:59"));
		tap(vote.findViewById(R.id.image_01));
		SignUpActivity form = follow(vote, SignUpActivity.class);
		int[] inputs = { R.id.signuoactivity_gexing, R.id.signuoactivity_gonghao, R.id.signuoactivity_name,
				R.id.signuoactivity_phone, R.id.signuoactivity_qiuchang };
		String[] hints = { "个性宣言（20字以内）", "工号", "姓名", "电话", "所属球场" };
		for (int i = 0; i < inputs.length; i++) {
			assertEquals(hints[i], String.valueOf(((EditText) form.findViewById(inputs[i])).getHint()));
		}
	}
}
