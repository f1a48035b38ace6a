package com.elrolin.weblist.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mygolfs.Start;
import com.selsator.home.HomeTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;

/** The full-screen picture of a piece of evidence (job 26). Nothing in the app opens this screen; it is started alone. */
public class ImageActivityTest extends HomeTestBase {

	@Test
	public void theEvidenceIsShown() throws Exception {
		ImageActivity screen = start(ImageActivity.class,
				new Intent().putExtra("evidence", "http://cdn.example/server_api/static/staff/182c.jpg"));
		final ImageView picture = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		Start.pump(10000, new Callable<Boolean>() {
			public Boolean call() {
				return picture.getDrawable() instanceof BitmapDrawable;
			}
		});
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
	}
}
