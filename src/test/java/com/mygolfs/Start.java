package com.mygolfs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: Robolectric plays the launcher (with its native graphics). It starts the server stand-in, then the app as the launcher
 * would (the Application class, then the launcher activity of the manifest), lets it run its splash, prints
 * the screen it shows and saves a screenshot as target/start-screen.png. Not a test: README's start command
 * runs its main.
 */
@Config(qualifiers = "w360dp-h640dp")
public class Start extends AppTestCase {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the launcher activity, runs the splash it asks for and hands its result back. */
	public static Activity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		final Activity activity = Robolectric.buildActivity(main, launcher).setup().get();
		ShadowActivity.IntentForResult splashIntent = shadowOf(activity).getNextStartedActivityForResult();
		if (splashIntent != null) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> splashClass = (Class<? extends Activity>) Class.forName(splashIntent.intent.getComponent().getClassName());
			final Activity splash = Robolectric.buildActivity(splashClass, splashIntent.intent).setup().get();
			pump(10000, new Callable<Boolean>() {
				public Boolean call() {
					return splash.isFinishing();
				}
			});
			shadowOf(activity).receiveResult(splashIntent.intent, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
		}
		pump(500, null);
		return activity;
	}

	/**
	 * The page a tab host shows. Robolectric's TabHost only keeps the tabs, so the host's part is done here: the
	 * current tab's activity is started with the host as its parent, as LocalActivityManager would.
	 */
	public static Activity currentPage(Activity activity) throws Exception {
		if (!(activity instanceof TabActivity)) {
			return activity;
		}
		TabHost.TabSpec spec = shadowOf(((TabActivity) activity).getTabHost()).getCurrentTabSpec();
		Intent intent = shadowOf(spec).getContentAsIntent();
		@SuppressWarnings("unchecked")
		Class<? extends Activity> page = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(page, intent);
		ReflectionHelpers.setField(controller.get(), "mParent", activity);
		return controller.setup().get();
	}

	/** Runs the main looper, with the app's background work going on, until {@code done} says so or the time is up. */
	public static void pump(long millis, Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			if (done != null && done.call()) {
				return;
			}
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/** The texts the screen shows, one a line. */
	public static String screenText(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}

	public static File screenshot(Activity activity, File file) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		Activity activity = launch();
		Activity page = currentPage(activity);
		pump(3000, null);
		System.out.println("Screen: " + activity.getClass().getName() + ", page " + page.getClass().getName());
		System.out.println(screenText(page.getWindow().getDecorView()));
		System.out.println("Screenshot: " + screenshot(page, new File("target/start-screen.png")));
	}
}
