/*
 * Opens the traveller list in picking mode, waits for its adapter, and uses its right-hand title
 * button to start the add screen with the intent that the list sent. It fills every text field and
 * clicks relative_man, but leaves the credential type unset. One test chooses a credential type
 * and saves, then waits until the add screen finishes and the list shows the new name. The other
 * saves with no type and expects a toast and an open screen.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;

/** 添加旅客信息, opened from the traveller list of a travel booking. */
public class AddTravelInfoActivityTest extends AppTestCase {

	/**
	 * Kept as a field because the saving test reads the list's page after the add screen finishes.
	 */
	private TravelBookInfoActivity list;
	private AddTravelInfoActivity screen;

	@Before
	public void openFromTheTravellerList() throws Exception {
		signIn("13800000003", "agent8888");
		list = Robolectric.buildActivity(TravelBookInfoActivity.class, new Intent().putExtra("istraverler", "true")).setup().get();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) list.findViewById(R.id.SwipeListView)).getAdapter() != null;
			}
		});
		list.getRight_tv().performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		// The add screen is built from the intent the list started, so it opens as it would from
		// the list.
		screen = Robolectric.buildActivity(AddTravelInfoActivity.class, add).setup().get();
		text(R.id.traver_info_name, "王小明");
		text(R.id.traver_info_elname_ed, "wang");
		text(R.id.traver_info_elname_ed_01, "xiaoming");
		text(R.id.traver_book_birthday, "1990-05-01");
		text(R.id.traver_book_country, "中国");
		text(R.id.traver_zhengjianhaom, "E12345678");
		screen.findViewById(R.id.relative_man).performClick();
	}

	private void text(int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	@Test
	public void travellerIsAddedAndListed() throws Exception {
		screen.findViewById(R.id.traver_info_huzhao).performClick();
		// The dialog opened by traver_info_huzhao offers credential types, and item 1 is chosen
		// with a null view.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1);
		screen.getRight_tv().performClick();
		Start.pump(5000, new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both the finish and the new name on the list, since the list can
				// refresh after the add screen closes.
				return screen.isFinishing() && Start.screenText(list.getWindow().getDecorView()).contains("王小明");
			}
		});

		assertTrue(screen.isFinishing());
		assertEquals("添加旅客信息成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(Start.screenText(list.getWindow().getDecorView()).contains("王小明"));
	}

	@Test
	public void credentialTypeIsRequired() throws Exception {
		screen.getRight_tv().performClick();

		assertFalse(screen.isFinishing());
		// With no credential type chosen, saving stops at this toast before any request.
		assertEquals("请选择证件类型.", ShadowToast.getTextOfLatestToast());
	}
}
