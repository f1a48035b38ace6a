/*
 * Drives the address list and address form screens and checks both the UI and the server's stored
 * list, read back through the address-list API. One test adds an address from the list's title
 * button, then reopens it from its row and edits it. Another checks the form's validation order.
 * The last picks an address to return it to the caller and deletes another. A saved address is the
 * city and street joined by a hyphen.
 */
package com.selsator.mark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.mygolfs.R;
import com.selsator.android.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The delivery addresses: adding, editing, choosing and deleting one (job 24). */
public class AddressTest extends ShopTestBase {

	static JSONArray addresses() throws Exception {
		// Reads the addresses from the server, so assertions check what was saved rather than what
		// the screen shows.
		return api("identity/userAddressList").getJSONArray("data");
	}

	@Test
	public void anAddressIsAddedThenEditedFromTheList() throws Exception {
		signInAgent();
		AdressActivity list = start(AdressActivity.class, new Intent().putExtra("citys", ""));
		// Waiting for the add label makes sure the list has drawn its title before the title
		// button is tapped.
		assertTrue(waitText(list, "新增"));
		list.findViewById(R.id.titleRight_tv).performClick();
		NewAddressActivity add = follow(list, NewAddressActivity.class);
		((EditText) add.findViewById(R.id.use_name)).setText("王先生");
		((EditText) add.findViewById(R.id.use_phone)).setText("13800000003");
		((EditText) add.findViewById(R.id.use_city)).setText("广东省 深圳市");
		((EditText) add.findViewById(R.id.use_adds)).setText("福田区福华路1号");
		add.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("保存成功"));
		// City and street are joined with a hyphen: 广东省 深圳市 and 福田区福华路1号 give 广东省 深圳市-福田区福华路1号.
		// The save request must have gone over TLS.
		assertEquals("广东省 深圳市-福田区福华路1号", addresses().getJSONObject(0).getString("address"));
		assertTrue(StubServer.tlsPaths().contains("/server_api/identity/addOrUpdateUserAddress"));

		ListView rows = (ListView) list.findViewById(R.id.public_listview_new);
		waitRows(rows, 1);
		assertTrue(waitText(list, "福田区福华路1号"));
		// Tapping the row reopens the form with the saved address split back at the hyphen into
		// its city and street fields.
		tapRow(rows, 0);
		NewAddressActivity edit = follow(list, NewAddressActivity.class);
		assertEquals("广东省 深圳市", ((EditText) edit.findViewById(R.id.use_city)).getText().toString());
		assertEquals("福田区福华路1号", ((EditText) edit.findViewById(R.id.use_adds)).getText().toString());
		((EditText) edit.findViewById(R.id.use_adds)).setText("南山区海湾路2号");
		edit.findViewById(R.id.titleRight_tv).performClick();
		assertTrue(waitToast("更新成功"));
		// Still one address, so an edit updates the existing record instead of adding a second.
		assertEquals(1, addresses().size());
		assertEquals("广东省 深圳市-南山区海湾路2号", addresses().getJSONObject(0).getString("address"));
	}

	@Test
	public void anAddressNeedsAValidPhoneAndAName() throws Exception {
		signInAgent();
		Intent intent = new Intent();
		SelectMallRecommendBean fresh = new SelectMallRecommendBean();
		fresh.typeString = "null";
		NewAddressActivity add = start(NewAddressActivity.class, intent.putExtra("USE", fresh));
		((EditText) add.findViewById(R.id.use_phone)).setText("123");
		add.findViewById(R.id.titleRight_tv).performClick();
		// A three-digit phone is refused with the invalid-phone message even though the name is
		// empty too. Only once the phone is valid does the empty name get its message, so the
		// phone is checked first.
		assertEquals(add.getString(R.string.public_register_invalid_phone), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.use_phone)).setText("13800000003");
		add.findViewById(R.id.titleRight_tv).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refused tap saved anything.
		assertTrue(addresses().isEmpty());
	}

	@Test
	public void choosingAnAddressHandsItBackAndDeletingOneRemovesIt() throws Exception {
		signInAgent();
		// Two addresses are set up: 王先生 through PlaceOrderTest.addAddress, then 李女士 directly. Row
		// 0 is expected to be 王先生.
		PlaceOrderTest.addAddress();
		api("identity/addOrUpdateUserAddress", "consignee", "李女士", "mobile", "13800000002", "address", "广东省 广州市-天河路3号");
		AdressActivity list = start(AdressActivity.class, new Intent().putExtra("citys", "广东省 广州市-天河路3号"));
		ListView rows = (ListView) list.findViewById(R.id.public_listview_new);
		waitRows(rows, 2);
		// Tapping the row's image sets RESULT_OK and returns that row's bean under city_code. The
		// stored citys value then holds the chosen address.
		row(rows, 0).findViewById(R.id.adds_image).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		SelectMallRecommendBean chosen = (SelectMallRecommendBean) shadowOf(list).getResultIntent().getSerializableExtra("city_code");
		assertEquals("王先生", chosen.consignee);
		assertTrue(PreferencesUtil.getCitys(), PreferencesUtil.getCitys().contains("福田区福华路1号"));

		list = start(AdressActivity.class, new Intent().putExtra("citys", ""));
		rows = (ListView) list.findViewById(R.id.public_listview_new);
		waitRows(rows, 2);
		// Deleting row 1 removes 李女士 on the server. The stored chosen address still names 王先生's.
		row(rows, 1).findViewById(R.id.item_right).performClick();
		assertTrue(waitToast("删除成功"));
		assertEquals(1, addresses().size());
		assertEquals("王先生", addresses().getJSONObject(0).getString("consignee"));
		assertTrue(PreferencesUtil.getCitys(), PreferencesUtil.getCitys().contains("福田区福华路1号"));
	}
}
