/*
 * Follows a nationality pick from end to end. A click on the travel form's country field records a
 * start-for-result, and the test starts CountryListActivity with that intent. It waits for the
 * server's list, checks the first entries and the title, filters by one character and picks the
 * single match. The result is then fed back to the form with receiveResult, since Robolectric does
 * not deliver it by itself, and the form field must show the chosen country.
 */
package com.example.sortlistview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mygolfs.R;
import com.selsator.android.activity.AddTravelInfoActivity;
import com.selsator.home.HomeTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Picking a traveller's nationality (job 28): the server's list by pinyin, the filter, the choice sent back. */
public class CountryListTest extends HomeTestBase {

	@Test
	public void theCountriesAreSortedFilteredAndTheChoiceReturned() throws Exception {
		AddTravelInfoActivity form = start(AddTravelInfoActivity.class,
				new Intent().putExtra("type", "add").putExtra("istraverler", "true"));
		form.findViewById(R.id.traver_book_country).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(form).getNextStartedActivityForResult();
		// The list is started with the recorded intent, so it sees the same extras the form sent.
		CountryListActivity countries = start(CountryListActivity.class, asked.intent);
		final ListView list = (ListView) countries.findViewById(R.id.lv_public);
		ListAdapter rows = waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return list.getAdapter();
			}
		}, 12);
		// The entries come sorted by pinyin, so 澳大利亚 precedes 韩国. The title must match the first
		// row's name.
		assertEquals("澳大利亚", ((SortModel) rows.getItem(0)).getName());
		assertEquals("韩国", ((SortModel) rows.getItem(1)).getName());
		assertEquals("澳大利亚", ((TextView) countries.findViewById(R.id.title_text)).getText().toString());

		((EditText) countries.findViewById(R.id.filter_edit)).setText("英");
		// Setting the filter text is expected to narrow the adapter at once, with no looper run,
		// to the one match for 英.
		assertEquals(1, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(countries).getResultCode());
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(countries).getResultIntent());
		assertEquals("英国", ((TextView) form.findViewById(R.id.traver_book_country)).getText().toString());
	}
}
