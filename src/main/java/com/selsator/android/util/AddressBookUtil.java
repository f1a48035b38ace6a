/*
 * Copies a user's profile into the device address book and looks up existing contacts through the
 * ContactsContract provider. importContact creates a raw contact, adds one data row for each
 * profile field that is set, then puts the contact in a group titled with the app name. The
 * group's id is found or created on the first import and kept in a static field for later calls.
 * The other methods only read: a check by display name, a comma-joined list of every phone number,
 * and the names stored for one number.
 */
package com.selsator.android.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.ImageView;

import com.selsator.android.LaijiaoliuApp;
import com.selsator.type.UserDetailInfo;
import com.mygolfs.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/***
 * 导入联系人
 * 
 */
public class AddressBookUtil {

	/**
	 * Sentinel meaning the group id has not been looked up yet.
	 */
	private static final int NUM = -1;
	/**
	 * Lock object; only isCursorSafe synchronizes on it.
	 */
	private static Object object = new Object();

	/**
	 * Static, so once resolved the group id is reused by every later import in the same process.
	 */
	private static long GROUP_ID = NUM;

	private static boolean isCursorSafe(Cursor cursor) {
		synchronized (object) {
			// True only for a non-null cursor that is still open.
			return cursor == null || cursor.isClosed() ? false : true;
		}
	}

	/***
	 * 导入联系人
	 * 
	 * @param context
	 * @param userInfo
	 */
	public final static void importContact(Context context,
			final UserDetailInfo userInfo) {

		String titleName = ResourceUtil
				.getString(R.string.app_name);

		ContentValues values = new ContentValues();
		final ContentResolver r = context.getContentResolver();

		// The group lookup happens only while the id is unresolved; after the first success it is
		// skipped.
		if (GROUP_ID == NUM) {
			Cursor cur = r.query(ContactsContract.Groups.CONTENT_URI, null,
					"title = ?", new String[] { titleName }, null);

			if (cur != null) {
				if (cur.moveToFirst()) {
					GROUP_ID = cur.getLong(cur
							.getColumnIndex(ContactsContract.Groups._ID));
				} else {
					// When no group has the app's title, one is created and then all groups are
					// scanned to read back its id. If several groups share the title, the last one
					// scanned wins.
					values.put("title", titleName);// 这里是新添加的组名
					r.insert(ContactsContract.Groups.CONTENT_URI, values);

					Cursor cursor = r.query(ContactsContract.Groups.CONTENT_URI,
							null, null, null, null);

					if (cursor != null) {
						cursor.moveToFirst();
						while (!cursor.isAfterLast()) {
							String name = cursor.getString(cursor
									.getColumnIndex(ContactsContract.Groups.TITLE));
							if (titleName.equals(name)) {
								GROUP_ID = cursor
										.getLong(cursor
												.getColumnIndex(ContactsContract.Groups._ID));
							}
							cursor.moveToNext();
						}
						cursor.close();
					}
				}
				cur.close();
			}
		}

		// Clears the group title so the raw contact is inserted with no values, which makes the
		// provider create an empty raw contact and return its URI.
		values.clear();
		Uri rowContactId = r.insert(ContactsContract.RawContacts.CONTENT_URI,
				values);// 获得新添加联系人的id
		// A null URI means the raw contact was not created, so no data rows or group membership
		// are written.
		if (rowContactId != null) {

			// The new raw contact's id is the last path segment of the returned URI; every data
			// row below points to it.
			long contactId = ContentUris.parseId(rowContactId);

			Bitmap bitmap = LaijiaoliuApp.finalBitmap
					.getBitmap(new ImageView(LaijiaoliuApp.getInstance().getApplicationContext()), userInfo.getUserInfo().getMylogo(),null);
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			// PNG is lossless, so the quality of 100 has no effect; btt stays null when no bitmap
			// came back.
			if (bitmap != null) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, outstr);
			}
			byte[] btt = bitmap != null ? outstr.toByteArray() : null;

			values.clear();
			// Every data row needs the raw contact id and a MIME type; the name row is always
			// written, even when the display name is null.
			values.put(
					ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
					contactId);
			values.put(ContactsContract.Data.MIMETYPE,
					ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.DISPLAY_NAME,
					userInfo.getUserInfo().getDisplayName());// 导入联系人姓名
			r.insert(ContactsContract.Data.CONTENT_URI, values);

			// Each optional row below is written only when the contact info exists and the field
			// is set.
			if (userInfo.getUserContactInfo() != null
					&& userInfo.getUserContactInfo().getMobile() != null) {
				values.clear();
				values.put(
						ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
						contactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);

				values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
						ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
				values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
						userInfo.getUserContactInfo().getMobile());// 导入联系人手机号
				r.insert(ContactsContract.Data.CONTENT_URI, values);
			}

			if (userInfo.getUserContactInfo() != null
					&& userInfo.getUserContactInfo().getMsn() != null) {
				values.clear();
				values.put(
						ContactsContract.CommonDataKinds.Im.RAW_CONTACT_ID,
						contactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);

				values.put(ContactsContract.CommonDataKinds.Im.PROTOCOL,
						ContactsContract.CommonDataKinds.Im.PROTOCOL_MSN);
				values.put(ContactsContract.CommonDataKinds.Im.DATA,
						userInfo.getUserContactInfo().getMsn());
				r.insert(ContactsContract.Data.CONTENT_URI, values);
			}

			if (userInfo.getUserContactInfo() != null
					&& userInfo.getUserContactInfo().getEmail() != null) {
				values.clear();
				values.put(
						ContactsContract.CommonDataKinds.Email.RAW_CONTACT_ID,
						contactId);
				values.put(ContactsContract.Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);

				values.put(ContactsContract.CommonDataKinds.Email.TYPE,
						ContactsContract.CommonDataKinds.Email.TYPE_WORK);
				values.put(ContactsContract.CommonDataKinds.Email.DATA,
						userInfo.getUserContactInfo().getEmail());
				r.insert(ContactsContract.Data.CONTENT_URI, values);
			}

			if (userInfo.getUserContactInfo() != null) {
				// A QQ value of 0 is treated as no QQ number. Phone.NUMBER names the same data1
				// column as Im.DATA, so the number is stored as the IM address.
				if (userInfo.getUserContactInfo().getQq() != 0) {
					values.clear();
					values.put(
							ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
							contactId);
					values.put(
							ContactsContract.Data.MIMETYPE,
							ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE);
					values.put(CommonDataKinds.Im.PROTOCOL,
							CommonDataKinds.Im.PROTOCOL_QQ);
					values.put(
							ContactsContract.CommonDataKinds.Phone.NUMBER,
							String.valueOf(userInfo.getUserContactInfo()
									.getQq()));// 导入联系人QQ号
					r.insert(ContactsContract.Data.CONTENT_URI, values);
				}
			}

			// The photo row is added only when a logo address is set and its image was found.
			if(userInfo.getUserInfo().getMylogo() != null && btt != null){
				values.clear();
				values.put(Data.RAW_CONTACT_ID, contactId);
				values.put(Data.MIMETYPE,
						ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
				values.put(ContactsContract.CommonDataKinds.Photo.PHOTO, btt);

				r.insert(ContactsContract.Data.CONTENT_URI, values);
			}

			// 添加到分组
			values.clear();
			values.put(StructuredName.RAW_CONTACT_ID, contactId);
			// GROUP_ID is whatever the lookup above resolved.
			values.put(GroupMembership.GROUP_ROW_ID, GROUP_ID);
			values.put(StructuredName.MIMETYPE,
					GroupMembership.CONTENT_ITEM_TYPE);

			r.insert(ContactsContract.Data.CONTENT_URI, values);
		}
	}
	
	/***
	 * 是否 已经 导入
	 * 
	 * @param context
	 * @param name 联系人姓名
	 * @return
	 */
	public final static boolean isImported(Context context,
			final String name) {

		boolean flag = false;
		// The MIME type is written into the clause while the name is bound as an argument, so a
		// name containing quotes cannot break the query.
		String where = Data.MIMETYPE + " = '" + StructuredName.CONTENT_ITEM_TYPE
				+ "' AND " + StructuredName.DISPLAY_NAME + " = ?";

		String[] nameParams = new String[] { name };
		ContentResolver r = context.getContentResolver();

		Cursor cur = r.query(ContactsContract.Data.CONTENT_URI, null, where,
				nameParams, null);
		if (cur != null) {
			// Any structured-name row with exactly this display name counts as imported, whichever
			// account or group holds it.
			if (cur.moveToFirst()) {
				flag = true;
			} 
			cur.close();
		}
		return flag;
	}
	
	/***
	 * 获得本地所有联系人电话
	 * 
	 * @param activity
	 * @return
	 */
	public final static String getAllContactsPhoneNumbers(Activity activity){
		StringBuilder sb = new StringBuilder(1024);	
        String PROJECTION[] = { 
        		ContactsContract.CommonDataKinds.Phone._ID, 
        		ContactsContract.CommonDataKinds.Phone.NUMBER };
        
        // managedQuery ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor c = activity.managedQuery(
        		ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
        		PROJECTION,
             null, null, null);  
		// Column 1 is NUMBER in the projection. Numbers are joined with commas and no trailing
		// comma, for example two numbers a and b give "a,b"; no contacts give "".
		if (c.moveToFirst()) {
			String num = c.getString(1);
			sb.append(num);
			while (c.moveToNext()) {
				num = c.getString(1);
				sb.append(",");
				sb.append(num);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 通过电话获取名字
	 * @param context
	 * @return
	 */
	public final static List<String> getLocalNameFromNumber(final Context context,final String num){
		final String[] selPhoneCols = new String[]{
				ContactsContract.CommonDataKinds.Phone.NUMBER,
			    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
		};
		
		// Exact match on the stored number string, so the same number written in another format is
		// not found.
		final String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " = ? ";
		final Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, selPhoneCols, selection, new String[]{num},ContactsContract.CommonDataKinds.Phone.SORT_KEY_ALTERNATIVE);
		final List<String> names=new ArrayList<String>();
		for(cursor.moveToFirst(); ! cursor.isAfterLast(); cursor.moveToNext()){
			// Column 1 of the projection is DISPLAY_NAME, so the list holds contact names despite
			// the variable name; no match gives an empty list.
			final String phonenum = cursor.getString(1);
			names.add(phonenum);
		}
		
		cursor.close();
		return names;
	}

	
}
