/*
 * Covers a park's staff list, a staff profile and the certification form. instructorProfile opens
 * park 101's instructor list and returns the intent that tapping the instructor row starts. The
 * profile test reuses that intent for a guest, for another signed-in user, and again after a
 * friend record is saved to the local finalDb. The form tests sign in, start
 * UploadCertificationActivity for a park and pick values through the latest alert dialog's items.
 * They then check the toasts and what api reads back from the server. The failure test stops
 * StubServer around the submit and restarts it in a finally block.
 */
package com.garritix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.course.book.BallParkDetailsActivity;
import com.dralelix.XListView;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.LaijiaoliuApp;
import com.selsator.android.activity.ChatActivity;
import com.selsator.android.activity.LoginActivity;
import com.selsator.mark.ShopTestBase;
import com.selsator.type.IdentityInfo;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

/** A park's staff list, a staff profile, applying for or editing a staff certification (jobs 12 to 14). */
public class ParkStaffTest extends ShopTestBase {

	/** The profile of the park's instructor (李明, user 2), opened from the staff list. */
	static Intent instructorProfile() throws Exception {
		// The TYPE extra "jiaolian" selects the instructor list, and the same value must reach the
		// profile intent.
		BallMainActivity staff = start(BallMainActivity.class, new Intent().putExtra("ballPark", park("101")).putExtra("TYPE", "jiaolian"));
		XListView list = (XListView) staff.findViewById(R.id.glof_refreshListview);
		waitRows(list, 2);
		// The instructor is tapped at index 1 of the two rows waited for.
		tapRow(list, 1);
		return shadowOf(staff).getNextStartedActivity();
	}

	@Test
	public void theParksInstructorsAreListedAndOpenAProfile() throws Exception {
		BallParkDetailsActivity details = start(BallParkDetailsActivity.class, new Intent().putExtra("name", "海湾高尔夫俱乐部")
				.putExtra("ballParkId", "101").putExtra("date", "08月17日 周一").putExtra("time", "07:00"));
		assertTrue(waitText(details, "(1)"));
		details.findViewById(R.id.instructor_more_tv).performClick();
		BallMainActivity staff = follow(details, BallMainActivity.class);
		XListView list = (XListView) staff.findViewById(R.id.glof_refreshListview);
		waitRows(list, 2);
		assertTrue(waitText(staff, "球场教练(1)"));
		// Each line of the row is checked as rendered, including the hourly price shown with one
		// decimal place.
		assertTrue(text(staff), text(staff).contains("李明 | 教龄10年") && text(staff).contains("职业教练:300.0元 / 每课时")
				&& text(staff).contains("所属球场:海湾高尔夫俱乐部"));

		tapRow(list, 1);
		Intent profile = shadowOf(staff).getNextStartedActivity();
		assertEquals(CaddieListActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("李明", ((CaddieObj) profile.getSerializableExtra("CaddieObj")).realName);
		assertEquals("jiaolian", profile.getStringExtra("TYPE"));
		assertEquals("海湾高尔夫俱乐部", profile.getStringExtra("QIUCHANG"));
	}

	@Test
	public void aProfileShowsThePhoneOnlyToAFriendWhoCanThenArrangeAGame() throws Exception {
		Intent profile = instructorProfile();
		CaddieListActivity guest = start(CaddieListActivity.class, profile);
		// Without a session the profile sends the user to LoginActivity and finishes itself.
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guest.isFinishing());

		signInAgent();
		CaddieListActivity stranger = start(CaddieListActivity.class, profile);
		assertTrue(waitText(stranger, "加好友"));
		// A signed-in viewer who is not a friend sees the add-friend prompt and the profile title,
		// but not the phone number.
		assertTrue(text(stranger), text(stranger).contains("添加TA为好友后可查看TA的电话号码") && !text(stranger).contains("13800000002")
				&& text(stranger).contains("教练资料"));

		// A local IdentityInfo for user 2 with the friend flag set to 1 makes the profile treat
		// the viewer as a friend. It is saved straight to finalDb, not through the server.
		IdentityInfo friend = new IdentityInfo();
		friend.setUserId(2);
		friend.setIdentityId(2);
		friend.setFriend(1);
		LaijiaoliuApp.finalDb.save(friend);
		CaddieListActivity mate = start(CaddieListActivity.class, profile);
		assertTrue(waitText(mate, "约球"));
		assertTrue(text(mate).contains("13800000002"));
		// For a friend, the same add_friend button starts a chat, passing the friend's user id and
		// name.
		mate.findViewById(R.id.add_friend).performClick();
		Intent chat = shadowOf(mate).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(2, chat.getIntExtra("friend_user_id", 0));
		assertEquals("李明", chat.getStringExtra("friend_name"));
	}

	@Test
	public void aStaffMemberEditsTheCertification() throws Exception {
		signInAgent();
		UploadCertificationActivity form = start(UploadCertificationActivity.class, new Intent().putExtra("ballPark", park("101")));
		assertTrue(waitText(form, "修改认证"));
		assertEquals("陈绿茵", ((EditText) form.findViewById(R.id.uploadcertification_name)).getText().toString());
		assertEquals("销售", ((EditText) form.findViewById(R.id.uploadcertification_job)).getText().toString());
		assertEquals("5年", ((EditText) form.findViewById(R.id.uploadcertification_jiaoling)).getText().toString());

		form.findViewById(R.id.uploadcertification_jiaoling).performClick();
		// Choosing item index 5 in this dialog is expected to store staffAge 6, which the
		// read-back below checks.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
		((EditText) form.findViewById(R.id.uploadcertification_jingli)).setText("六年球场销售经验");
		form.findViewById(R.id.add_sure).performClick();
		assertTrue(waitToast("您的审核资料已成功提交,请等待审核"));
		// Reads the stored staff record for park 101. An id of 181 is expected after the edit,
		// alongside the new experience, age and staffType.
		JSONObject stored = api("golfpark/ballParkStaffIsExist", "ballparkId", "101").getJSONObject("result");
		assertEquals("六年球场销售经验", stored.getString("experience"));
		assertEquals(6, stored.getIntValue("staffAge"));
		assertEquals(181, stored.getIntValue("id"));
		assertEquals(2, stored.getIntValue("staffType"));
	}

	@Test
	public void aFailedUploadClosesTheLoadingAndSaysSo() throws Exception {
		signInAgent();
		UploadCertificationActivity form = start(UploadCertificationActivity.class, new Intent().putExtra("ballPark", park("101")));
		assertTrue(waitText(form, "修改认证"));
		// Stopping the server makes the submit's request fail. The finally block restarts it
		// because startServer runs only once per class, and later tests still need the server.
		StubServer.stop();
		try {
			form.findViewById(R.id.add_sure).performClick();
			assertTrue(waitToast("您的审核资料提交失败"));
		} finally {
			StubServer.start();
		}
		// The dialog is read by reflection through the field name loading_Dialog, so renaming that
		// field breaks this test.
		final Dialog loading = ReflectionHelpers.getField(form, "loading_Dialog");
		// Waits up to 2 s for the dialog to close after the failure toast.
		Start.pump(2000, new Callable<Boolean>() {
			public Boolean call() {
				return !loading.isShowing();
			}
		});
		assertFalse(loading.isShowing());
	}

	@Test
	public void anApplicationNeedsANameTheRoleAndTheIdPicture() throws Exception {
		signInAgent();
		UploadCertificationActivity form = start(UploadCertificationActivity.class, new Intent().putExtra("ballPark", park("102")));
		assertTrue(waitText(form, "上传认证"));
		form.findViewById(R.id.add_sure).performClick();
		// Each submit stops at the first missing item, in this order: name, role, staff number,
		// then the ID picture. Each step fills only what the previous toast asked for.
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.uploadcertification_name)).setText("陈绿茵");
		((EditText) form.findViewById(R.id.uploadcertification_phone)).setText("13800000003");
		form.findViewById(R.id.uploadcertification_sex).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		form.findViewById(R.id.uploadcertification_jiaoling).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		form.findViewById(R.id.add_sure).performClick();
		assertEquals("请选择你的职能", ShadowToast.getTextOfLatestToast());
		form.findViewById(R.id.uploadcertification_job).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		form.findViewById(R.id.add_sure).performClick();
		assertEquals("请填写您的工号", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.uploadcertification_gonghao)).setText("A08");
		form.findViewById(R.id.add_sure).performClick();
		assertEquals("请上传您的身份证或名片", ShadowToast.getTextOfLatestToast());
		// The submit button must stay visible after every refusal.
		assertEquals(View.VISIBLE, form.findViewById(R.id.add_sure).getVisibility());
	}
}
