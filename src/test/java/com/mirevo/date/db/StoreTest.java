/*
 * Checks that DataManager's data survives a round trip through its databases on a fresh
 * Robolectric application. open resets the singletons, opens the global and per-user databases,
 * and sets a user whose signature is "head_<uin>". One test writes saved login settings and reads
 * them back from Global.db; the other writes chat messages and notices and checks their order and
 * read state.
 */
package com.mirevo.date.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mirevo.date.DataManager;
import com.mirevo.date.ServerHarness;
import com.mirevo.date.beans.AppSettings;
import com.mirevo.date.beans.ChatMessage;
import com.mirevo.date.beans.Session;
import com.mirevo.date.beans.UserProfile;
import com.mirevo.date.util.Md5Util;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static DataManager open(int uin) {
		// Resetting first gives each test a new DataManager, not one left set up by an earlier
		// test.
		ServerHarness.forgetSingletons();
		Context context = RuntimeEnvironment.getApplication();
		DataManager dm = DataManager.getInstance();
		dm.setContext(context);
		dm.openGlobalDatabase();
		UserProfile user = new UserProfile();
		user.setUin(uin);
		// The saved settings take their avatar from this signature, as the first test asserts.
		user.setSignature("head_" + uin);
		dm.setUser(user);
		dm.openDatabase(uin);
		return dm;
	}

	/**
	 * Returns null when no entry has that userId.
	 */
	private static AppSettings find(ArrayList<AppSettings> list, int uin) {
		for (AppSettings s : list) {
			if (s.userId == uin) {
				return s;
			}
		}
		return null;
	}

	@Test
	public void savedAccountComesBackAfterRestartUntilCleared() {
		DataManager dm = open(100001);
		AppSettings settings = new AppSettings();
		settings.account = "100001";
		settings.passwordHash = Md5Util.md5("123456");
		settings.rememberPassword = true;
		settings.noDisturb = true;
		dm.setNotifySettings(settings);
		assertTrue(dm.saveNotifySettings());

		// a new start reads Global.db afresh
		AppSettings back = find(new ContactDataStore(RuntimeEnvironment.getApplication(), "Global.db").loadContacts(), 100001);
		// The entry is read through a separate ContactDataStore, so it must have reached the
		// database, not only memory.
		assertEquals("100001", back.account);
		assertEquals(Md5Util.md5("123456"), back.passwordHash);
		// The avatar was never set on the settings object; it comes from the user's signature.
		assertEquals("head_100001", back.avatar);
		assertTrue(back.rememberPassword && back.noDisturb && !back.hideLogin);

		assertTrue(dm.clearAccount(100001, true));
		ArrayList<AppSettings> left = dm.getRecentKeys();
		// getRecentKeys may return null once no account is left.
		assertTrue(left == null || find(left, 100001) == null);
	}

	@Test
	public void messagesAndNoticesComeBackInOrderWithTheirReadState() {
		DataManager dm = open(100002);
		// Each message gets its own status, 1000 then 1001.
		int time = 1000;
		for (String text : new String[] {"你好", "在吗"}) {
			Session s = new Session();
			s.index = 100001;
			s.status = time++;
			s.token = text;
			dm.addMessage(s);
		}
		ArrayList<Session> chat = dm.getMessages(100001);
		assertEquals(2, chat.size());
		assertEquals("你好", chat.get(0).token);
		assertEquals("在吗", chat.get(1).token);

		ChatMessage request = new ChatMessage();
		request.type = 96;
		request.uin = 100003;
		request.name = "晴天";
		ChatMessage mail = new ChatMessage();
		mail.type = 121;
		mail.uin = 100001;
		mail.text = "周末见";
		dm.addNotice(request);
		dm.addNotice(mail);
		ArrayList<ChatMessage> notices = dm.getNotices();
		assertEquals(2, notices.size());
		assertEquals("晴天", notices.get(0).name);
		assertEquals("周末见", notices.get(1).text);
		assertFalse(notices.get(0).read || notices.get(1).read);

		// The ids are read after addNotice, which fills them in.
		dm.setReadFlag(request.id, true);
		ChatMessage handled = dm.getNotice(request.id);
		// Setting the read flag also sets flagged, while the other notice stays unread.
		assertTrue(handled.read && handled.flagged);
		assertFalse(dm.getNotice(mail.id).read);
	}
}
