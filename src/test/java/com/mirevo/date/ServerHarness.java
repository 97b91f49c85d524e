package com.mirevo.date;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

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
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Runs the replacement server (stubs/, com.mirevo.date.stubserver.Main) as its own process on five
 * free consecutive ports, points the app at it (mirevo.server), prepares the Robolectric host and
 * the DateService the screens bind, and logs in the way the login screens drive MessageDispatcher.
 * In a Robolectric test class: start() in @BeforeClass, stop() in @AfterClass, setUp() in @Before,
 * tearDown() in @After; then login(uin, password), loadLists(), await(action), until(condition).
 * A second user on the same server: Peer.
 */
public final class ServerHarness {
	public static final long TIMEOUT_MS = 20000;
	public static int port;
	public static DateService service;
	private static Process server;
	/** The server's output (what it prints, e.g. "verify code KEY CODE" for each verify-code image). */
	public static File log;
	private static ServiceController<DateService> controller;
	private static final Map<Intent, Boolean> taken = new IdentityHashMap<Intent, Boolean>();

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

	/** The seed line of uin in stubs/accounts.txt as key=value pairs. */
	public static Map<String, String> seed(int uin) throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("uin=" + uin + " "))
				continue;
			Map<String, String> m = new HashMap<String, String>();
			for (String f : line.trim().split("\\s+"))
				m.put(f.substring(0, f.indexOf('=')), f.substring(f.indexOf('=') + 1));
			return m;
		}
		return null;
	}
}
