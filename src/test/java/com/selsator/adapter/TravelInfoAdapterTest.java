/*
 * Files two travellers for the coach through the API and opens the traveller chooser in picking
 * mode. Each test waits for both rows. The first test checks the shown name and paper labels, then
 * checks that the confirm button returns only the checked traveller as a JSON array in the
 * travelMessage extra. The second shows that a check survives loading more travellers. The third
 * deletes the first row through its swipe button and checks the server list.
 */
package com.selsator.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.TravelBookInfoActivity;
import com.selsator.home.HomeTestBase;
import com.selsator.type.GolfTraveler;

import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;

/** Choosing the travellers of a trip booking (job 21): their names and papers, the check boxes, the delete button. */
public class TravelInfoAdapterTest extends HomeTestBase {

	static TravelBookInfoActivity travellers() throws Exception {
		signInCoach();
		// Credential type 2 is shown with the passport label and type 1 with the ID card label, as
		// the check in the first test expects.
		api("matchtravel/addOrUpdateTraveler", "name", "王五", "credentials", "2", "credentialsNum", "E1234567");
		api("matchtravel/addOrUpdateTraveler", "name", "赵六", "credentials", "1", "credentialsNum", "440301199001010011");
		// The istraverler extra is the string "true", not a boolean.
		return start(TravelBookInfoActivity.class, new Intent().putExtra("istraverler", "true"));
	}

	static ListView rows(final Activity screen, int n) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.SwipeListView);
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		}, n);
		// Extra pumping lets the list lay out rows, so getChildAt works in the tests.
		Start.pump(300, null);
		return list;
	}

	@Test
	public void theCheckedTravellersAreSentBack() throws Exception {
		TravelBookInfoActivity screen = travellers();
		ListView list = rows(screen, 2);
		String shown = Start.screenText(list);
		assertTrue(shown, shown.contains("姓名:王五") && shown.contains("护照号:E1234567") && shown.contains("身份证号:440301199001010011"));

		// Row 1 is the second traveller filed above, so the rows must follow the order in which
		// they were filed.
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		screen.findViewById(R.id.travel_sure).performClick();
		// The result is read from the shadow because the activity finishes with setResult.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		JSONArray chosen = JSON.parseArray(shadowOf(screen).getResultIntent().getStringExtra("travelMessage"));
		assertEquals(1, chosen.size());
		assertEquals("赵六", chosen.getJSONObject(0).getString("name"));
	}

	@Test
	public void aCheckedTravellerStaysCheckedWhenMoreAreLoaded() throws Exception {
		TravelBookInfoActivity screen = travellers();
		ListView list = rows(screen, 2);
		list.getChildAt(1).findViewById(R.id.checkBox1).performClick();
		GolfTraveler more = new GolfTraveler();
		more.setName("孙七");
		more.setCredentials("2");
		((TravelInfoAdapter) list.getAdapter()).addMoreDate(Arrays.asList(more));
		screen.findViewById(R.id.travel_sure).performClick();
		JSONArray chosen = JSON.parseArray(shadowOf(screen).getResultIntent().getStringExtra("travelMessage"));
		// Only the traveller checked earlier is returned; the appended one is not.
		assertEquals(1, chosen.size());
		assertEquals("赵六", chosen.getJSONObject(0).getString("name"));
	}

	@Test
	public void theSwipeButtonDeletesTheTraveller() throws Exception {
		TravelBookInfoActivity screen = travellers();
		View first = rows(screen, 2).getChildAt(0);
		// item_right is the swipe-revealed delete button of the first row.
		first.findViewById(R.id.item_right).performClick();
		assertTrue(waitToast("删除旅客信息成功!"));
		JSONArray left = api("matchtravel/getTravelers").getJSONArray("data");
		// One traveller is left, and it is the second one filed.
		assertEquals(1, left.size());
		assertEquals("赵六", left.getJSONObject(0).getString("name"));
	}
}
