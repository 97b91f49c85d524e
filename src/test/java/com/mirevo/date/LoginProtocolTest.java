/*
 * Each test begins with the fresh host, service and singletons that ServerHarness sets up, and
 * logs in a seeded account. It then checks DataManager's singleton state, or polls with until and
 * await while the main looper idles, until the dispatcher or the user profile changes.
 */
package com.mirevo.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;

import com.mirevo.date.beans.FileInfo;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.beans.PersonInfo;
import com.mirevo.date.beans.UserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Login, lists, heartbeat, token refresh and reconnect through DateService and MessageDispatcher against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginProtocolTest extends ServerHarness {
	@Test
	public void loginFillsTeamsAndFriendsFromServer() {
		// A byte extra of 0 on the "Login success" broadcast marks success; the -1 default only
		// shows up when the extra is missing.
		assertEquals(0, login(100001, "123456").getByteExtra("Login success", (byte) -1));
		loadLists();
		StringBuilder teams = new StringBuilder();
		for (Object t : DataManager.getInstance().getPendingList())
			teams.append(((FileInfo) t).getType()).append(':').append(((FileInfo) t).getName()).append(',');
		// Each team is appended as type:name, so this assertion fixes both the set of teams and
		// their order in the pending list.
		assertEquals("10000:最近联系人,0:我的好友,1:同学,9000:我的普通朋友,", teams.toString());
		assertEquals(3, DataManager.getInstance().getFriends().size());
		String[][] friends = { { "100002", "0", "小雨" }, { "100003", "1", "晴天" }, { "100005", "9000", "川妹子" } };
		for (String[] f : friends) {
			ListItem li = DataManager.getInstance().getFriend(Integer.parseInt(f[0]));
			// For 100002 the expected value is "0" + "小雨". The friend's score must hold its team
			// type, and the title must hold its nickname.
			assertEquals(f[1] + f[2], li.score + li.title);
		}
		PersonInfo me = DataManager.getInstance().getContact(100001);
		assertEquals("阳光男孩/100001/1/喜欢旅行和摄影", me.nickname + "/" + me.account + "/" + me.zodiac + "/" + me.hobby);
		assertEquals(100001, DataManager.getInstance().getUser().getNumber());
	}

	@Test
	public void heartbeatIsAnsweredAndTokenRefreshKeepsLink() {
		login(100003, "123456");
		final MessageDispatcher md = service.getManager();
		// Right after login, 140000 must come back unchanged from toServerTime.
		assertEquals(140000L, md.toServerTime(140000L));
		assertTrue(!md.tickEnabled);
		until(() -> md.tickEnabled);
		UserProfile user = DataManager.getInstance().getUser();
		// The array reference is kept so the until below compares identity. It passes once
		// getCache returns a different array object, even one with equal content.
		byte[] key = user.getCache();
		md.connectAuxiliary();
		until(() -> user.getCache() != key);
		md.sendAccountName();
		assertEquals(0, await("UserRichInfo_sucess").getByteExtra("UserRichInfo_sucess", (byte) -1));
		assertEquals(3, user.getState());
	}

	@Test
	public void networkChangeReconnects() {
		login(100004);
		final UserProfile user = DataManager.getInstance().getUser();
		RuntimeEnvironment.getApplication().sendBroadcast(network(false));
		// Losing the network must put the profile into its special state. Coming back must clear
		// that state and return to state 3.
		until(() -> user.isSpecialState());
		RuntimeEnvironment.getApplication().sendBroadcast(network(true));
		until(() -> !user.isSpecialState() && user.getState() == 3);
	}

	private static Intent network(boolean up) {
		// The "networkInfo" extra carries a shadow Wi-Fi NetworkInfo, connected or disconnected,
		// for the app's connectivity receiver.
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkInfo",
				ShadowNetworkInfo.newInstance(up ? DetailedState.CONNECTED : DetailedState.DISCONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, up ? State.CONNECTED : State.DISCONNECTED));
	}
}
