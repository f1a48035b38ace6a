/*
 * Drives the add-friend screen's QR card and the scanner activity under Robolectric. A card is
 * saved to external storage, its path is read from the toast that reports the save, and the
 * scanner receives that file as if it had been picked from the album. scan performs these shared
 * steps and waits for a final status, and status reads the status view. The three cases check a
 * successful decode, handing the decoded id back to the add screen, which then opens that member's
 * profile, and a blank picture that produces the not-found message.
 */
package com.GalteVik.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.mygolfs.AppTestCase;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.android.activity.AddRelationShipActivity;
import com.selsator.android.activity.MemberInfoActivity;
import com.selsator.type.UserInfo;

/** The QR card of 添加朋友 and the scanner it opens (job J11): a card saved as a picture is read back from the album. */
public class CaptureActivityTest extends AppTestCase {

	/** The scanner, as 添加朋友's scan button opens it; the user picks that picture from the album. */
	static CaptureActivity scan(Activity from, File picture) throws Exception {
		// The scan button must start CaptureActivity, and its intent is reused to build the
		// scanner so that the scanner sees the same extras.
		from.findViewById(R.id.barcode_scanner).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
		// setup takes the scanner through create, start and resume so that its views exist.
		final CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
		scanner.findViewById(R.id.pick_picture_btn).performClick();
		// The pick button must ask for content with ACTION_GET_CONTENT for a result; that result
		// is then delivered by hand with the file's Uri, in place of an album app.
		ShadowActivity.IntentForResult album = shadowOf(scanner).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
		shadowOf(scanner).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Decoding finishes later, so the pump waits, with a limit of 10000, until the status is
		// non-empty and is neither the hint nor the no-camera text.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return status(scanner).length() > 0 && !status(scanner).equals(scanner.getString(R.string.capture_hint))
						&& !status(scanner).equals(scanner.getString(R.string.capture_no_camera));
			}
		});
		return scanner;
	}

	static String status(CaptureActivity scanner) {
		return ((TextView) scanner.findViewById(R.id.status_view)).getText().toString();
	}

	@Test
	public void aSavedCardIsReadBackByTheScanner() throws Exception {
		// Saving the card needs mounted external storage, so the shadow state is set first.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("13800000003", "agent8888");
		AddRelationShipActivity card = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();
		card.findViewById(R.id.save_cord_btn).performClick();
		// The toast is a fixed prefix followed by the saved path; cutting off the prefix's length
		// leaves the path.
		File saved = new File(ShadowToast.getTextOfLatestToast().toString().substring("图片已保存到".length()));

		CaptureActivity scanner = scan(card, saved);
		assertEquals(scanner.getString(R.string.capture_success), status(scanner));
		// The card of the account signed in above decodes to 3, and the scanner also returns that
		// value as its result extra.
		assertEquals("3", ((TextView) scanner.findViewById(R.id.result_view)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals("3", shadowOf(scanner).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void aScannedCardOpensThatMembersProfile() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		signIn("13800000002", "coach8888");
		// The second account's card is saved before the third account signs in, so the card that
		// is scanned belongs to another user.
		Robolectric.buildActivity(AddRelationShipActivity.class).setup().get().findViewById(R.id.save_cord_btn).performClick();
		File coachsCard = new File(ShadowToast.getTextOfLatestToast().toString().substring("图片已保存到".length()));
		signIn("13800000003", "agent8888");
		final AddRelationShipActivity add = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();

		CaptureActivity scanner = scan(add, coachsCard);
		assertTrue(scanner.isFinishing());
		// The scanner's result code and intent are handed to the add screen by hand through
		// receiveResult.
		shadowOf(add).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
		// The profile lookup is asynchronous, so this waits until the add screen has started some
		// activity.
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(add).peekNextStartedActivity() != null;
			}
		});
		Intent profile = shadowOf(add).getNextStartedActivity();
		assertEquals(MemberInfoActivity.class.getName(), profile.getComponent().getClassName());
		// The profile carries the card owner's UserInfo, not the scanning user's.
		assertEquals("李教练", ((UserInfo) profile.getSerializableExtra("user_info")).getDisplayName());
	}

	@Test
	public void aPictureWithoutACodeIsSaidSo() throws Exception {
		// A blank 200x200 ARGB_8888 bitmap, compressed to PNG in the cache dir, contains no code
		// to find; no one signs in for this case.
		File plain = new File(RuntimeEnvironment.getApplication().getCacheDir(), "plain.png");
		FileOutputStream out = new FileOutputStream(plain);
		Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		AddRelationShipActivity card = Robolectric.buildActivity(AddRelationShipActivity.class).setup().get();

		CaptureActivity scanner = scan(card, plain);
		assertEquals(scanner.getString(R.string.capture_not_found), status(scanner));
		// When nothing decodes, no result intent is set.
		assertNull(shadowOf(scanner).getResultIntent());
	}
}
