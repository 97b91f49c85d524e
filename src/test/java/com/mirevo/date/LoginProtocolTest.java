package com.mirevo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.mirevo.date.beans.FileInfo;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Login, lists, status, heartbeat and reconnect through DateService and MessageDispatcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest {
	@BeforeClass
	public static void startServer() throws Exception {
		ServerHarness.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
	}

	@Before
	public void setUp() throws Exception {
		ServerHarness.setUp();
	}

	@After
	public void tearDown() {
		ServerHarness.tearDown();
	}

	@Test
	public void loginFillsTeamsAndFriendsFromServer() throws Exception {
		assertEquals(0, ServerHarness.login(100001, "123456").getByteExtra("Login success", (byte) -1));
		assertEquals(3, DataManager.getInstance().getUser().getState());
		ServerHarness.loadLists();
		Map<String, String> seed = ServerHarness.seed(100001);

		List<String> teams = new ArrayList<String>();
		for (Object t : DataManager.getInstance().getPendingList())
			teams.add(((FileInfo) t).getType() + ":" + ((FileInfo) t).getName());
		assertEquals("10000:最近联系人," + seed.get("teams") + ",9000:我的普通朋友", String.join(",", teams));

		String[] friends = seed.get("friends").split(",");
		assertEquals(friends.length, DataManager.getInstance().getFriends().size());
		for (String f : friends) {
			int uin = Integer.parseInt(f.split(":")[0]);
			ListItem li = DataManager.getInstance().getFriend(uin);
			assertEquals(Short.parseShort(f.split(":")[1]), li.score);
			assertEquals(ServerHarness.seed(uin).get("nick"), li.title);
		}
		PersonInfo me = DataManager.getInstance().getContact(100001);
		assertEquals(seed.get("nick") + "/100001/" + seed.get("sex") + "/" + seed.get("sign") + "/0/100001",
				me.hometown + "/" + me.nickname + "/" + me.zodiac + "/" + me.hobby + "/" + me.weight + "/" + me.job);
		assertTrue(me.intro.startsWith("http://127.0.0.1:" + (ServerHarness.port + 4) + "/head/100001_"));
		assertEquals(100001, DataManager.getInstance().getUser().getNumber());
	}

	@Test
	public void wrongPasswordEndsInTokenFailure() {
		Intent result = ServerHarness.login(100002, "654321");
		assertEquals("Token Result", result.getAction());
		assertEquals(3, result.getCharExtra("Token Result", (char) 0));
		assertEquals(0, DataManager.getInstance().getUser().getState());
	}

	@Test
	public void friendStatusChangeReachesAppAndLogoutReachesFriend() throws Exception {
		ServerHarness.login(100001, "123456");
		ServerHarness.loadLists();
		try (Peer peer = new Peer(100002, "123456", 0)) {
			assertEquals(0, statusBroadcast(100002));
			peer.status(4);
			assertEquals(4, statusBroadcast(100002));
			assertEquals(4, DataManager.getInstance().getFriend(100002).level);
			ServerHarness.service.getManager().disconnect(0);
			Peer.Packet offline = peer.await(0x1001);
			assertEquals(100001, offline.body.getInt());
			assertEquals(1, offline.body.get());
		}
	}

	@Test
	public void heartbeatIsAnsweredAndTokenRefreshKeepsLink() {
		ServerHarness.login(100003, "123456");
		final MessageDispatcher md = ServerHarness.service.getManager();
		assertEquals(140000L, md.toServerTime(140000L));
		assertTrue(!md.tickEnabled);
		ServerHarness.until(() -> md.tickEnabled);
		UserProfile user = DataManager.getInstance().getUser();
		byte[] key = user.getCache();
		md.connectAuxiliary();
		ServerHarness.until(() -> user.getCache() != key);
		md.sendAccountName();
		assertEquals(0, ServerHarness.await("UserRichInfo_sucess").getByteExtra("UserRichInfo_sucess", (byte) -1));
		assertEquals(3, user.getState());
	}

	@Test
	public void networkChangeReconnects() {
		ServerHarness.login(100004, "123456");
		ServerHarness.loadLists();
		final UserProfile user = DataManager.getInstance().getUser();
		RuntimeEnvironment.getApplication().sendBroadcast(network(false));
		ServerHarness.until(() -> user.isSpecialState());
		RuntimeEnvironment.getApplication().sendBroadcast(network(true));
		ServerHarness.until(() -> !user.isSpecialState() && user.getState() == 3);
	}

	private static Intent network(boolean up) {
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo",
				ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, up ? State.CONNECTED : State.DISCONNECTED));
	}

	private static byte statusBroadcast(int uin) {
		Intent i = ServerHarness.await("FriendChangeStatus success");
		assertNotNull(i);
		assertEquals(uin, i.getIntExtra("FriendChange_UIN", 0));
		return i.getByteExtra("FriendChange_STATUS", (byte) -1);
	}
}
