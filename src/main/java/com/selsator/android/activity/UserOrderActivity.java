/*
 * Lets the user pick a booker from the phone's contact numbers. getJSONByVolley queries every
 * phone row, sorted by display name, and shows the name and number of each in the list that
 * initView found. A tap returns that row's name as a RESULT_OK result and closes the screen. A
 * contact with several numbers appears once per number, so the same name can be listed more than
 * once.
 */
package com.selsator.android.activity;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.selsator.home.BaseActivity;
import com.mygolfs.R;

/**
 * 选择预订人: picks the person of a booking from the phone's contacts. The name goes back in the
 * "user" extra.
 */
public class UserOrderActivity extends BaseActivity {

	private ListView listView;

	@Override
	protected int setContentView() {
		return R.layout.a_lv_public;
	}

	@Override
	public void initView() {
		setTitle(R.string.select_booker);
		listView = (ListView) findViewById(R.id.lv_public);
	}

	@Override
	public void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter is a SimpleCursorAdapter, so the item is the shared cursor already
				// moved to this position, and reading the column gives this row's name.
				Cursor cursor = (Cursor) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.putExtra("user", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	@Override
	public void getJSONByVolley(boolean isRefresh) {
		// managedQuery ties the cursor to the activity, which closes it.
		Cursor cursor = managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {
				ContactsContract.CommonDataKinds.Phone._ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		// The _ID column is kept in the projection because a cursor adapter needs an "_id" column.
		// text1 shows the name and text2 the number.
		listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor, new String[] {
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
