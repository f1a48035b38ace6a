/*
 * Exercises the profile editor reached from the me tab as the seed agent, on a fixed 360x640 dp
 * screen so the checked views have room to show. One test edits nickname, sex, city and signature,
 * saves through the right title text, and reads the result back from the identity/detail API.
 * Another picks a gallery picture and answers the crop step, then checks the stored avatar. A
 * third checks the city returned when only the province wheel moves. Sub-screens are driven by
 * hand: their launched intents are built into activities or answered with receiveResult.
 */
package com.selsator.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.selsator.android.friends.ui.CoverTest;
import com.selsator.home.HomeTestBase;
import com.selsator.ui.utils.GolfTextUtil;

import kankan.wheel.widget.WheelView;

import stubserver.StubServer;

/** 个人资料, from the me tab: nickname, sex, city, signature and avatar, saved to the server. */
@Config(qualifiers = "w360dp-h640dp")
public class PersonalInfoActivityTest extends AppTestCase {

	/** The profile of the signed-in agent (a woman in the seed data), once it shows her data. */
	private static PersonalInfoActivity profile() throws Exception {
		signIn("13800000003", "agent8888");
		NewSettingActivity me = SettingActivityTest.meTab();
		me.findViewById(R.id.setting_rel_01).performClick();
		PersonalInfoActivity profile = HomeTestBase.follow(me, PersonalInfoActivity.class);
		// Waiting for the agent's display name makes sure the profile data has arrived before any
		// edit or assertion.
		assertTrue(waitText(profile, "绿茵代理"));
		return profile;
	}

	private static JSONObject detail() throws Exception {
		// Fetches the BasicInfo of identity 3, the signed-in agent, straight from the API, so the
		// assertions check what was stored and not what the screen shows.
		return api("identity/detail", "fields", "BasicInfo", "identityId", "3");
	}

	@Test
	public void theEditsAreSavedAsChosen() throws Exception {
		PersonalInfoActivity profile = profile();
		// Each editable field and the save button must be visibly laid out. The resource entry
		// name serves as the failure message.
		for (int id : new int[] { R.id.nick_value, R.id.gender_value, R.id.city_value, R.id.sign_value, R.id.save_cord_btn }) {
			assertTrue(profile.getResources().getResourceEntryName(id), SettingActivityTest.shows(profile.findViewById(id)));
		}
		TextView gender = (TextView) profile.findViewById(R.id.gender_value);
		assertEquals("女", gender.getText().toString());
		LoginActivityTest.type(profile, R.id.nick_value, "绿茵小王");
		gender.performClick();
		// Item 0 of the sex dialog is picked. The saved sex value of 1 later confirms the change
		// from the seeded 女.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		profile.findViewById(R.id.city_value).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		// The city picker is built from the very intent the profile launched for a result. Its
		// result code and intent are then fed back to the profile, completing the round trip
		// startActivityForResult would make.
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		assertTrue(SettingActivityTest.shows(city.findViewById(R.id.double_wheel_select_ok)));
		city.findViewById(R.id.double_wheel_select_ok).performClick();
		shadowOf(profile).receiveResult(pick.intent, shadowOf(city).getResultCode(), shadowOf(city).getResultIntent());
		// The text shown after the pick is kept, so the saved cityCode can be checked against
		// GolfTextUtil.getLocationId of that same text, whatever city the wheels defaulted to.
		String place = ((TextView) profile.findViewById(R.id.city_value)).getText().toString();
		LoginActivityTest.type(profile, R.id.sign_value, "周末一起练球");
		assertEquals("保存", profile.getRight_tv().getText().toString());
		profile.getRight_tv().performClick();

		assertTrue(waitToast("更新成功!"));
		JSONObject saved = detail();
		assertEquals("绿茵小王", saved.getJSONObject("basicInfo").getString("nickname"));
		assertEquals(1, saved.getJSONObject("basicInfo").getIntValue("sex"));
		assertEquals(GolfTextUtil.getLocationId(place), saved.getJSONObject("basicInfo").getIntValue("cityCode"));
		assertEquals("周末一起练球", saved.getJSONObject("identityBase").getString("aboutMe"));
		// The save must also have reached identity/detail, as recorded in StubServer.tlsPaths.
		assertTrue(StubServer.tlsPaths().contains("/server_api/identity/detail"));
	}

	@Test
	public void aPickedPictureBecomesTheAvatar() throws Exception {
		PersonalInfoActivity profile = profile();
		assertTrue(SettingActivityTest.shows(profile.findViewById(R.id.user_logo)));
		profile.findViewById(R.id.user_logo).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("选择图片", shadowOf(dialog).getTitle().toString());
		// Item 1 is the gallery choice. The picker's next intent is answered with a file URI, and
		// the crop intent after it is answered with a 40x40 bitmap in the data extra.
		shadowOf(dialog).clickOnItem(1);
		PickBitmapActivity picker = HomeTestBase.follow(profile, PickBitmapActivity.class);
		Intent gallery = shadowOf(picker).getNextStartedActivity();
		shadowOf(picker).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(CoverTest.galleryPicture("me.jpg"))));
		Intent crop = shadowOf(picker).getNextStartedActivity();
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));

		assertTrue(waitToast("更新成功!"));
		// Only the http prefix is checked, because the URL of the uploaded avatar is assigned by
		// the server.
		assertTrue(detail().getJSONObject("identityBase").getString("myLogo").startsWith("http"));
	}

	@Test
	public void turningOnlyTheProvinceTakesItsShownCity() throws Exception {
		PersonalInfoActivity profile = profile();
		profile.findViewById(R.id.city_value).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class, pick.intent).setup().get();
		((WheelView) city.findViewById(R.id.primary_wheel_select)).setCurrentItem(1);
		WheelView cities = (WheelView) city.findViewById(R.id.secondary_wheel_select);
		// The expected text is built from beijin_city_item at the city wheel's current index, so
		// the test holds for whichever city is shown. getLocation then turns the returned
		// city_code back into that province-city text.
		String shown = "北京-" + city.getResources().getStringArray(R.array.beijin_city_item)[cities.getCurrentItem()];
		city.findViewById(R.id.double_wheel_select_ok).performClick();

		assertEquals(shown, GolfTextUtil.getLocation(shadowOf(city).getResultIntent().getIntExtra("city_code", 0)));
	}
}
