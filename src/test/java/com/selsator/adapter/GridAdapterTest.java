/*
 * Opens the coach's certification form and checks its picture grid. The grid starts as two saved
 * pictures plus an add cell. Tapping the add cell and choosing the album leads to a crop request.
 * A confirmed crop adds a picture, and a cancelled one adds nothing. Deleting the first saved
 * picture leaves the other one first.
 */
package com.selsator.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.course.book.bean.BallParkObj;
import com.garritix.UploadCertificationActivity;
import com.mygolfs.R;
import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** The picture grid of the staff certification form (job 22): the saved pictures, the add cell, a picked picture, delete. */
public class GridAdapterTest extends HomeTestBase {

	/** Waits for the form's two saved pictures and the add cell, picks a picture from the album, and gives the crop it asks for. */
	static ShadowActivity.IntentForResult pickAndCrop(UploadCertificationActivity form) throws Exception {
		final GridView grid = (GridView) form.findViewById(R.id.gridview);
		// Three items: the two saved pictures and the add cell at index 2.
		waitItems(new Callable<ListAdapter>() {
			public ListAdapter call() {
				return grid.getAdapter();
			}
		}, 3);
		// Extra pumping lets the grid lay out its children, so getChildAt below returns views.
		Start.pump(300, null);
		assertEquals(3, grid.getAdapter().getCount());
		// The add cell has no delete button.
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.namecard_delete_iv).getVisibility());

		// Position and id 2 target the add cell, which opens the popup read next.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		popup().findViewById(R.id.btn_pick_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
		// The album result carries a content URI; the form answers it by asking for the crop that
		// is read next.
		shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		return crop;
	}

	/** The coach's certification form for the park. */
	static UploadCertificationActivity form() throws Exception {
		signInCoach();
		BallParkObj park = new BallParkObj();
		park.id = "101";
		park.parkName = "海湾高尔夫俱乐部";
		// The park is passed as the ballPark extra; id 101 and its name are the fixture values.
		return start(UploadCertificationActivity.class, new Intent().putExtra("ballPark", park));
	}

	@Test
	public void aPickedPictureJoinsTheGridAndItsButtonRemovesIt() throws Exception {
		UploadCertificationActivity form = form();
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		// An OK crop with an empty intent is enough to add the picked picture.
		shadowOf(form).receiveResult(pickAndCrop(form).intent, Activity.RESULT_OK, new Intent());
		Start.pump(300, null);
		// Count 3 becomes 4: the new picture takes index 2 and the add cell moves to index 3.
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.namecard_delete_iv).getVisibility());

		// Deleting index 0 removes the first saved picture, so the second saved one becomes item
		// 0.
		grid.getChildAt(0).findViewById(R.id.namecard_delete_iv).performClick();
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("http://cdn.example/server_api/static/staff/182b.jpg", grid.getAdapter().getItem(0));
	}

	@Test
	public void aCancelledCropAddsNoPicture() throws Exception {
		UploadCertificationActivity form = form();
		GridView grid = (GridView) form.findViewById(R.id.gridview);
		// A cancelled crop passes null data, and the grid must keep its three items.
		shadowOf(form).receiveResult(pickAndCrop(form).intent, Activity.RESULT_CANCELED, null);
		Start.pump(300, null);
		assertEquals(3, grid.getAdapter().getCount());
	}
}
