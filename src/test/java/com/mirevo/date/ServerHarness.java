package com.mirevo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.manager.ConnectionManager;
import com.mirevo.date.service.DateService;
import com.mirevo.date.util.AppContext;
import com.mirevo.date.util.Md5Util;
import com.mirevo.date.util.NetworkHelper;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the replacement server (stubs/, com.mirevo.date.stubserver.Main) as its own process on five
 * free consecutive ports, points the app at it (mirevo.server), prepares the Robolectric host and
 * the DateService the screens bind, and logs in the way the login screens drive MessageDispatcher.
 * A screen test extends it: one server for the class, the host set up before and torn down after
 * each test; it then uses login(uin), await(action), until(condition) and the screen helpers at the
 * end. A second user on the same server: Peer.
 */
public class ServerHarness {
	public static final long TIMEOUT_MS = 20000;
	public static int port;
	public static DateService service;
	private static Process server;
	/** The server's output (what it prints, e.g. "verify code KEY CODE" for each verify-code image). */
	private static File log;
	private static ServiceController<DateService> controller;
	private static final Map<Intent, Boolean> taken = new IdentityHashMap<Intent, Boolean>();

	@BeforeClass
	public static void startServer() throws Exception {
		start();
	}

	@AfterClass
	public static void stopServer() throws InterruptedException {
		stop();
	}

	@Before
	public void setUpHost() throws Exception {
		setUp();
	}

	@After
	public void tearDownHost() {
		tearDown();
	}

	public static void start() throws Exception {
		port = freePorts(5);
		log = File.createTempFile("stubserver", ".log");
		log.deleteOnExit();
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
				System.getProperty("java.class.path"), "-Djava.library.path=" + System.getProperty("java.library.path"),
				"com.mirevo.date.stubserver.Main", String.valueOf(port), "stubs/accounts.txt")
				.redirectErrorStream(true).redirectOutput(log).start();
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", port + 4)) {
				break;
			} catch (IOException e) {
				assertTrue("server did not start: " + new String(Files.readAllBytes(log.toPath())),
						server.isAlive() && System.currentTimeMillis() < end);
				Thread.sleep(50);
			}
		}
		System.setProperty("mirevo.server", "127.0.0.1:" + port);
	}

	public static void stop() throws InterruptedException {
		System.clearProperty("mirevo.server");
		if (server != null) {
			server.destroy();
			server.waitFor();
		}
	}

	private static int freePorts(int n) throws IOException {
		for (int tries = 0;; tries++) {
			int base;
			try (ServerSocket s = new ServerSocket(0)) {
				base = s.getLocalPort();
			}
			boolean free = base + n <= 65536;
			for (int i = 1; i < n && free; i++) {
				try (ServerSocket s = new ServerSocket(base + i, 1, InetAddress.getByName("127.0.0.1"))) {
				} catch (IOException e) {
					free = false;
				}
			}
			if (free || tries > 100)
				return base;
		}
	}

	/** Wi-Fi network, storage mounted, AppContext set, fresh app singletons, no earlier broadcasts, DateService created and bindable. */
	public static DateService setUp() {
		Application app = RuntimeEnvironment.getApplication();
		forgetSingletons();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppContext.getInstance().setActivity(Robolectric.buildActivity(Activity.class).get());
		taken.clear();
		shadowOf(app).clearBroadcastIntents();
		controller = Robolectric.buildService(DateService.class).create();
		service = controller.get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DateService.class),
				service.onBind(null));
		return service;
	}

	/** Logs out if logged in, lets the selector close the links, runs what is posted, destroys the service. */
	public static void tearDown() {
		if (service == null)
			return;
		UserProfile user = DataManager.getInstance().getUser();
		if (user != null && user.getState() > 0)
			service.getManager().disconnect(0);
		ConnectionManager cm = ConnectionManager.getInstance();
		waitFor(() -> cm.getReactor() == null || cm.getReactor().getSelector() == null
				|| cm.getReactor().getSelector().keys().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
		controller.destroy();
		service = null;
		forgetSingletons();
	}

	/** DataManager and NetworkHelper keep the context of the test that made them. */
	public static void forgetSingletons() {
		for (Class<?> c : new Class<?>[] { DataManager.class, NetworkHelper.class })
			try {
				java.lang.reflect.Field f = c.getDeclaredField("instance");
				f.setAccessible(true);
				f.set(null, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
	}

	/** What login's checkLoginInput and LoginingActivity do: a new profile, then sendLogin. Returns "Login success" or "Token Result". */
	public static Intent login(int uin, String password) {
		AppSettings settings = new AppSettings();
		settings.account = String.valueOf(uin);
		settings.passwordHash = Md5Util.md5(password);
		settings.shakeEnabled = true;
		DataManager.getInstance().setNotifySettings(settings);
		UserProfile user = new UserProfile();
		user.setAccount(settings.account);
		user.reset();
		user.setPasswordHash(settings.passwordHash);
		user.setLoginStatus((byte) 0);
		DataManager.getInstance().setUser(user);
		service.getManager().sendLogin();
		return await("Login success", "Token Result");
	}

	/**
	 * After "Login success" 0, what LoginingActivity (teams, own rich info) and HomePageActivity
	 * (friends) ask for, up to the end of the base-info pass and its settings answer.
	 */
	public static void loadLists() {
		MessageDispatcher md = service.getManager();
		MessageDispatcher.restoreContacts();
		md.requestSequence(0);
		await("TeamList success");
		md.sendAccountName();
		await("UserRichInfo_sucess");
		if (DataManager.getInstance().getFriends() == null)
			md.requestShortList(0);
		await("FriendList success");
		await("UserBaseInfo_sucess");
		await("SvrOfflineMsg_result");
	}

	/** The first broadcast not yet returned whose action is one of these; idles the main looper while waiting. */
	public static Intent await(String... actions) {
		Intent[] found = new Intent[1];
		until(() -> {
			for (Intent i : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()))
				for (String a : actions)
					if (i != null && a.equals(i.getAction()) && !taken.containsKey(i)) {
						taken.put(i, true);
						found[0] = i;
						return true;
					}
			return false;
		});
		return found[0];
	}

	public static void until(BooleanSupplier done) {
		assertTrue("timed out", waitFor(done));
	}

	/** Idles the main looper (its clock going with real time) until done, at most TIMEOUT_MS. */
	private static boolean waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + TIMEOUT_MS;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				return false;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		return true;
	}

	/** Logs uin in (password 123456) and loads its lists, as the login screens and the home page do. */
	public static void login(int uin) {
		assertEquals(0, login(uin, "123456").getByteExtra("Login success", (byte) -1));
		loadLists();
	}

	/** The code drawn on the latest verify-code image (the server logs it). */
	public static String verifyCode() throws IOException {
		String code = null;
		for (String line : Files.readAllLines(log.toPath(), StandardCharsets.UTF_8))
			if (line.startsWith("verify code "))
				code = line.split(" ")[3];
		return code;
	}

	/** Builds and shows the screen of type for intent (which must name it, if it names a screen). */
	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		if (intent != null && intent.getComponent() != null)
			assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Opens a screen, leaves it for a moment before the loads it starts come back, then returns to it. */
	public static <T extends Activity> T openLeftWhileLoading(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).create().start().resume().pause().resume().visible().get();
	}

	/** The intent of the next screen from started, which must be of type. */
	public static Intent started(Activity from, Class<?> type) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Builds and shows the next screen from started, which must be of type. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		return open(type, started(from, type));
	}

	private static View root(Object in) {
		return in instanceof Activity ? ((Activity) in).getWindow().getDecorView()
				: in instanceof Dialog ? ((Dialog) in).getWindow().getDecorView() : (View) in;
	}

	/** The text of view id in a screen, a dialog or a view. */
	public static String text(Object in, int id) {
		return ((TextView) root(in).findViewById(id)).getText().toString();
	}

	public static void click(Object in, int id) {
		root(in).findViewById(id).performClick();
	}

	/** Types text into the field id, the cursor after it. */
	public static void type(Object in, int id, String text) {
		EditText e = (EditText) root(in).findViewById(id);
		e.setText(text);
		e.setSelection(e.length());
	}

	/** Waits until view id shows a text other than before; returns it. */
	public static String changed(Object in, int id, String before) {
		until(() -> text(in, id).length() > 0 && !text(in, id).equals(before));
		return text(in, id);
	}

	/** The latest dialog once what is posted has run; it must be showing. */
	public static Dialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		return d;
	}

	/** Each label of the dialog has room on one line in its row (Chinese: each character as wide as the text size). */
	public static void whole(Dialog d, String... labels) {
		for (String label : labels) {
			ArrayList<View> found = new ArrayList<View>();
			root(d).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
			TextView t = (TextView) found.get(0);
			View row = (View) t.getParent();
			assertTrue(label, label.length() * t.getTextSize() <= row.getWidth() - row.getPaddingRight() - t.getLeft() - t.getTotalPaddingLeft());
		}
	}

	/** Waits for the toast, then forgets it. */
	public static void toast(String text) {
		until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
	}

	/** Taps the row showing text (a map row shows its "name") in the open drop-down of the picker, once offered. */
	public static void pick(AutoCompleteTextView picker, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(picker, "mPopup")).getListView();
		int[] at = new int[1];
		until(() -> (at[0] = index(rows.getAdapter(), text)) >= 0);
		rows.performItemClick(rows.getAdapter().getView(at[0], null, rows), at[0], at[0]);
	}

	private static int index(ListAdapter rows, String text) {
		for (int i = 0; rows != null && i < rows.getCount(); i++) {
			Object row = rows.getItem(i);
			if (text.equals(row instanceof Map ? ((Map<?, ?>) row).get("name") : row.toString()))
				return i;
		}
		return -1;
	}
}
