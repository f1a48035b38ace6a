/*
 * Opens the member-club list, waits for its first row and taps it. It then follows to the QR-code
 * screen, which must show the same club. Pressing save must then write a non-empty image file
 * under external storage. The file is deleted first, so its presence afterwards can only come from
 * this save.
 */
package com.selsator.memberarea;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.mygolfs.R;
import com.selsator.android.activity.CodeActivity;
import com.selsator.mark.ShopTestBase;

import java.io.File;

import org.junit.Test;

/** The member clubs with their QR codes, and saving a club's code (jobs 30 and 31). */
public class MemberClubTest extends ShopTestBase {

	@Test
	public void aClubsCodeIsShownAndSavedToTheCard() throws Exception {
		CodeActivity clubs = start(CodeActivity.class, new Intent());
		ListView list = (ListView) clubs.findViewById(R.id.lv_public);
		waitRows(list, 1);
		assertTrue(waitText(clubs, "海湾高尔夫俱乐部会员"));
		tapRow(list, 0);
		TwoCodeActtivity code = follow(clubs, TwoCodeActtivity.class);
		assertTrue(text(code).contains("海湾高尔夫俱乐部会员"));

		File saved = new File(Environment.getExternalStorageDirectory(), "hqgaoerfu_data/leao.jpg");
		saved.delete();
		code.findViewById(R.id.save_button).performClick();
		assertTrue(waitToast("你的图片已保存到本地hqgaoerfu_data文件中,请查看"));
		assertTrue(saved.exists());
		assertTrue(saved.length() > 0);
	}
}
