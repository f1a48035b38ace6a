/*
 * Drives the search screen and its history. A search by the keyboard's search action lists
 * matching goods and adds the term to a history stored in preferences, each term followed by "|".
 * Repeating a term moves it to the front instead of duplicating it. A history row runs its term
 * again, and rows can be deleted one by one or the whole history cleared. The second test checks
 * that the clear control is still shown after the list shrinks.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.util.PreferencesUtil;

import org.junit.Test;

/** Searching the goods, with the search history (job 25). */
public class GoodsSearchTest extends ShopTestBase {

	@Test
	public void aSearchListsTheGoodsAndIsKeptInTheHistory() throws Exception {
		RightSearchFragment search = start(RightSearchFragment.class, new Intent());
		// The history list is tapped before any search; the no-history text must still be shown
		// afterwards.
		tapRow((ListView) search.findViewById(R.id.lv_public), 0);
		assertTrue(text(search).contains("暂无历史记录"));
		EditText field = (EditText) search.findViewById(R.id.et_search);
		field.setText("球衫");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ListView results = (ListView) search.findViewById(R.id.searcch_listview);
		waitRows(results, 2);
		assertTrue(waitText(search, "速干球衫"));
		// One term gives 球衫| because every term ends with the separator.
		assertEquals("球衫|", PreferencesUtil.getSearchHistory());
		tapRow(results, 1);
		Intent details = shadowOf(search).getNextStartedActivity();
		assertEquals(DetailsMarkShopActiviry.class.getName(), details.getComponent().getClassName());
		assertEquals(143, ((MarkShopBean) details.getSerializableExtra("MESSAGE")).id);

		field.setText("");
		field.setText("手套");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		field.setText("球衫");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// After 手套 and then 球衫 again the history is 球衫|手套|: newest first, with the repeat moved
		// rather than added twice.
		assertEquals("球衫|手套|", PreferencesUtil.getSearchHistory());

		search = start(RightSearchFragment.class, new Intent());
		ListView history = (ListView) search.findViewById(R.id.lv_public);
		// A fresh screen reads both stored terms back as rows.
		assertEquals(2, history.getAdapter().getCount());
		// Row 1 is 手套, and tapping it runs that search.
		tapRow(history, 1);
		results = (ListView) search.findViewById(R.id.searcch_listview);
		waitRows(results, 2);
		assertTrue(waitText(search, "羊皮手套"));
		row(history, 0).findViewById(R.id.delete_iv).performClick();
		// Deleting row 0 (球衫) leaves 手套|. The clear control in the remaining first row then
		// empties the history.
		assertEquals("手套|", PreferencesUtil.getSearchHistory());
		row(history, 0).findViewById(R.id.tv_clear_history).performClick();
		assertEquals("", PreferencesUtil.getSearchHistory());
	}

	@Test
	public void theHistoryCanStillBeClearedAfterARowIsDeleted() throws Exception {
		PreferencesUtil.setSearchHistory("球衫|手套|");
		RightSearchFragment search = start(RightSearchFragment.class, new Intent());
		ListView history = (ListView) search.findViewById(R.id.lv_public);
		history.getChildAt(0).findViewById(R.id.delete_iv).performClick();
		// The list's children are counted only after this pump, so they reflect the deletion.
		Start.pump(0, null);
		assertEquals(1, history.getChildCount());
		View clear = history.getChildAt(0).findViewById(R.id.tv_clear_history);
		// The clear control must be visible in the only remaining row, not merely present in it.
		assertTrue(clear.isShown());
		clear.performClick();
		assertEquals("", PreferencesUtil.getSearchHistory());
	}
}
