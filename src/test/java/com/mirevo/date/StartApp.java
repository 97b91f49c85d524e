/*
 * Drives the app under Robolectric as a scripted walk-through rather than a check. It returns at
 * once unless a server address property is set; otherwise it starts the server harness and moves
 * screen by screen from cover to the guide, and optionally through login to the home page. Each
 * hop reads the activity the previous screen started from its Robolectric shadow, builds that
 * class through next or activityClass, and hands it to show. show runs the full lifecycle, drains
 * the main looper and saves a screenshot. The shot counter is the only state shared across steps,
 * and it orders the PNG file names.
 */
package com.mirevo.date;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mirevo.date.activity.cover;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * The app's start under Robolectric (README, "Start the app"), not a test: builds cover against the
 * server named by -Dmirevo.server=HOST:PORT, lets its 2 s start run, follows the screens it opens
 * and writes a PNG of each to target/screens/ (or -Dmirevo.screens=DIR). With -Dmirevo.account=UIN -Dmirevo.password=PW (or
 * the environment variables MIREVO_ACCOUNT, MIREVO_PASSWORD) it goes on from the guide to login,
 * types them in and logs in to the home page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	/**
	 * Output folder for the screenshots. start creates it before the first save, because
	 * FileOutputStream fails when the parent directory is missing.
	 */
	private final File dir = new File(System.getProperty("mirevo.screens", "target/screens"));
	/**
	 * Running screenshot count. save increments it before use, so names start at 01 and sort in
	 * capture order.
	 */
	private int shot;

	@Test
	public void start() throws Exception {
		if (System.getProperty("mirevo.server") == null) {
			System.out.println("Start the replacement server (README) and pass -Dmirevo.server=127.0.0.1:PORT");
			return;
		}
		System.out.println("server: " + System.getProperty("mirevo.server"));
		ServerHarness.setUp();
		dir.mkdirs();
		Activity cover = show(Robolectric.buildActivity(cover.class));
		// Advances the paused main looper's clock by two seconds, so the cover's delayed work runs
		// and starts the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Activity guide = show(next(cover));
		final ListView list = (ListView) guide.findViewById(R.id.listview_userguide);
		// The guide fills its list asynchronously, so its screenshot waits until an adapter is
		// set.
		ServerHarness.until(() -> list.getAdapter() != null);
		save(guide);
		// A command-line property wins over the matching environment variable, and both values
		// must be present to go on to login.
		String account = setting("mirevo.account", "MIREVO_ACCOUNT"), password = setting("mirevo.password", "MIREVO_PASSWORD");
		if (account == null || password == null)
			return;
		guide.findViewById(R.id.userGuide_button_login).performClick();
		Activity login = show(next(guide));
		((EditText) login.findViewById(R.id.login_account_edit)).setText(account);
		((EditText) login.findViewById(R.id.login_password_edit)).setText(password);
		save(login);
		login.findViewById(R.id.login_login_btn).performClick();
		// Login starts its waiting screen for a result, so the run builds that screen itself,
		// waits for it to finish, and feeds its result code and data back through receiveResult.
		// Only then may login start the home page; the intent is null when login did not succeed.
		ShadowActivity.IntentForResult logining = shadowOf(login).getNextStartedActivityForResult();
		final Activity waiting = show(Robolectric.buildActivity(activityClass(logining.intent), logining.intent));
		ServerHarness.until(() -> waiting.isFinishing());
		System.out.println("login result " + shadowOf(waiting).getResultCode());
		shadowOf(login).receiveResult(logining.intent, shadowOf(waiting).getResultCode(), shadowOf(waiting).getResultIntent());
		Intent home = shadowOf(login).getNextStartedActivity();
		if (home != null)
			show(Robolectric.buildActivity(activityClass(home), home));
		ServerHarness.tearDown();
	}

	private ActivityController<? extends Activity> next(Activity from) {
		// Takes the next intent the screen started off the shadow's queue; if nothing was started,
		// activityClass fails on the null intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(activityClass(intent), intent);
	}

	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			// Resolves the component's class by name and rethrows ClassNotFoundException
			// unchecked, so callers need not declare it.
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	private Activity show(ActivityController<? extends Activity> controller) throws Exception {
		// setup runs create, start, postCreate, resume and visible. Idling afterwards runs the
		// tasks the screen posted while starting, before the screenshot is taken.
		Activity activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		save(activity);
		return activity;
	}

	/** Draws the window's decor view into a PNG named after the order and the activity. */
	private void save(Activity activity) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size. Bitmap.createBitmap rejects a zero width or height,
		// so the view must already have been measured.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// For example, if the third capture is the login screen, it is written as 03-login.png.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen " + file);
	}

	private static String setting(String property, String env) {
		String value = System.getProperty(property);
		return value != null ? value : System.getenv(env);
	}
}
