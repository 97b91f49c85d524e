/*
 * Drives the friend features against a server the harness restarts for each test, since accepting,
 * upgrading or deleting friends changes server data. Besides the logged-in app, tests open Peer
 * clients for other users to send raw packets and read what the server forwards. notice decodes
 * the 0x1004 packets, and msg builds 0x05 packets. groups renders the friend list adapter into one
 * string per team, while row and popup find a friend's flat list position and open its long-press
 * popup. Many steps wait on an await action name, whose returned Intent carries the result, before
 * asserting.
 */
package com.mirevo.date.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mirevo.date.DataManager;
import com.mirevo.date.Peer;
import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;
import com.mirevo.date.beans.ListItem;
import com.mirevo.date.widget.OKDialog;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** Friend list, search, a user's home, greet, friend requests, upgrade/degrade/delete, against the replacement server (a fresh one per test). */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest extends ServerHarness {
	/** A fresh server for each test: the tests change who is whose friend. */
	@Override
	public void setUpHost() throws Exception {
		// Stopping before starting drops any server state the previous test left; the inherited
		// set-up then runs against the new server.
		stop();
		start();
		super.setUpHost();
	}

	private static LookMyHomeActivity home(int uin) {
		return open(LookMyHomeActivity.class, new Intent().putExtra("UIN", uin));
	}

	/** The greeting button of a stranger's home page; the greet answer's result. */
	private static byte greet(LookMyHomeActivity home) {
		click(home, R.id.lookmyhome_greeting);
		// The reply is read from the extra of the same name, with -1 when that extra is missing.
		// The tests expect 0 for sent, 1 for questions, 2 for a smart question, 3 for refused, 10
		// for a verify code and 11 for a wrong code.
		return await("SvrGreetPeoplePacket_sucess").getByteExtra("SvrGreetPeoplePacket_sucess", (byte) -1);
	}

	/** The next 0x1004 the peer gets: type, sender and the body as text. */
	private static String notice(Peer p) throws Exception {
		ByteBuffer b = p.await(0x1004).body;
		// Byte 0 is the type and bytes 2 to 5 are the sender. The whole backing array is decoded
		// as UTF-8, so tests can search it for text.
		return b.get(0) + " " + b.getInt(2) + " " + new String(b.array(), UTF_8);
	}

	/** A 0x05 as ChatMessagePacket writes it: u8 type, i32 to, u16, i32, u16, i32; for 96 the question/answer pairs; u8 0. */
	private static byte[] msg(int type, int to, String... qa) {
		// The header is the type, the recipient, a fixed short 10 and zero fields. Each string is
		// then written as a u16 length that counts its terminating zero, followed by the bytes and
		// the zero; a 3-byte string therefore takes 2+3+1 = 6 bytes.
		ByteBuffer b = ByteBuffer.allocate(512).put((byte) type).putInt(to).putShort((short) 10).putInt(0).putShort((short) 0).putInt(0);
		if (type == 96)
			b.put((byte) (qa.length / 2));
		for (String s : qa) {
			byte[] t = s.getBytes(UTF_8);
			b.putShort((short) (t.length + 1)).put(t).put((byte) 0);
		}
		// Adds the final zero byte and trims the 512-byte buffer to the bytes actually written.
		return Arrays.copyOf(b.put((byte) 0).array(), b.position());
	}

	/** Groups as shown: name(online/total) and the names of the friends listed under each. */
	private static String groups(friendlist a) {
		StringBuilder s = new StringBuilder();
		for (int g = 0; g < a.adapter.getGroupCount(); g++) {
			// Group views are built directly from the adapter with null parents; the number text
			// already includes the brackets, as in (1/1).
			View v = a.adapter.getGroupView(g, false, null, null);
			s.append(text(v, R.id.friendlist_group_name)).append(text(v, R.id.friendlist_group_number));
			for (int c = 0; c < a.adapter.getChildrenCount(g); c++)
				s.append(' ').append(text(a.adapter.getChildView(g, c, false, null, null), R.id.friendlist_friend_name));
			s.append(';');
		}
		return s.toString();
	}

	/** Flat list position of a friend's row in its team (the group expanded). */
	private static int row(friendlist a, int uin) {
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.friendlist_list);
		// Starts at group 1, skipping the recent contacts group. The non-short-circuit | true runs
		// expandGroup while keeping the test true, so only the group holding the uin is expanded.
		// The flat position is read after expanding, because collapsed children have none.
		for (int g = 1; g < a.adapter.getGroupCount(); g++)
			for (int c = 0; c < a.adapter.getChildrenCount(g); c++)
				if (a.adapter.resolveChildId(g, c) == uin && l.expandGroup(g) | true)
					return l.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
		// Returns -1 when no team contains the uin.
		return -1;
	}

	/** Long press on a friend row: the popup. */
	private static Dialog popup(friendlist a, int uin) {
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.friendlist_list);
		int pos = row(a, uin);
		// The item id is read from the list for the same flat position as the one passed.
		l.getOnItemLongClickListener().onItemLongClick(l, null, pos, l.getItemIdAtPosition(pos));
		return dialog();
	}

	private static void confirm(Dialog popup, int button) {
		click(popup, button);
		click(dialog(), R.id.ok_cancel_dlg_ok);
	}

	@Test
	public void friendListShowsTeamsOnlineFilterAndLiveStatus() throws Exception {
		login(100001);
		friendlist a = open(friendlist.class, null);
		// The format is name(online/total) followed by the friends; all three friends start
		// offline.
		assertEquals("最近联系人(0/0);我的好友(0/1) 小雨;同学(0/1) 晴天;我的普通朋友(0/1) 川妹子;", groups(a));
		// Logging a Peer in as 100002 sets that friend online, as the toast and the 1/1 count
		// show. showall then hides offline friends from the listing while the counts stay.
		try (Peer p = new Peer(100002)) {
			toast("小雨上线了！");
			assertEquals("最近联系人(0/0);我的好友(1/1) 小雨;同学(0/1) 晴天;我的普通朋友(0/1) 川妹子;", groups(a));
			click(a, R.id.friendlist_showall);
			assertEquals("最近联系人(0/0);我的好友(1/1) 小雨;同学(0/1);我的普通朋友(0/1);", groups(a));
		}
		// Closing the Peer brings two status changes to the app; after both, 100002 counts as
		// offline and nobody is listed.
		await("FriendChangeStatus success");
		await("FriendChangeStatus success");
		assertEquals("最近联系人(0/0);我的好友(0/1);同学(0/1);我的普通朋友(0/1);", groups(a));
	}

	@Test
	public void friendPopupOpensChatLetterAndHomePage() {
		login(100001);
		friendlist a = open(friendlist.class, null);
		ExpandableListView l = (ExpandableListView) a.findViewById(R.id.friendlist_list);
		int pos = row(a, 100002);
		l.performItemClick(null, pos, l.getItemIdAtPosition(pos));
		started(a, ChatActivity.class);
		Dialog d = popup(a, 100002);
		assertEquals("小雨", text(d, R.id.friendlist_popup_title));
		assertEquals(View.GONE, d.findViewById(R.id.friendlist_popup_upgrade).getVisibility());
		click(d, R.id.friendlist_popup_letter);
		assertEquals(100002, started(a, WriteMailActivity.class).getIntExtra("UIN", 0));
		pos = row(a, 100005); // an ordinary friend: a tap opens the popup too
		l.performItemClick(null, pos, l.getItemIdAtPosition(pos));
		click(dialog(), R.id.friendlist_popup_homepage);
		assertEquals(100005, started(a, LookMyHomeActivity.class).getIntExtra("UIN", 0));
		click(popup(a, 100003), R.id.friendlist_popup_chat);
		started(a, ChatActivity.class);
	}

	@Test
	public void searchByAccountOrNicknameOpensHome() {
		login(100004);
		friendlist list = open(friendlist.class, null);
		click(list, R.id.friendlist_search);
		SearchByAccount s = next(list, SearchByAccount.class);
		// Each case is the input, the expected account and the expected nickname; null means no
		// user is found and the empty view shows.
		String[][] cases = { { "100001", "100001", "阳光男孩" }, { "川妹子", "100005", "川妹子" }, { "999999", null, null } };
		for (String[] c : cases) {
			type(s, R.id.search_account_edit, c[0]);
			click(s, R.id.search_account_btn);
			await("SearchUserBaseInfo_sucess");
			SearchByAccountResult found = next(s, SearchByAccountResult.class);
			if (c[1] == null) {
				assertEquals(View.VISIBLE, found.findViewById(R.id.search_account_result_empty).getVisibility());
				assertEquals(View.GONE, found.findViewById(R.id.search_account_result_content2).getVisibility());
				continue;
			}
			assertEquals(c[1] + "/" + c[2], text(found, R.id.search_account_result_account) + "/" + text(found, R.id.search_account_result_nick));
			click(found, R.id.search_account_result_content2);
			assertEquals(Integer.parseInt(c[1]), started(found, LookMyHomeActivity.class).getIntExtra("UIN", 0));
		}
	}

	@Test
	public void homePageLoadsInfoAndOpensChatMailAndInfo() {
		login(100001);
		final LookMyHomeActivity h = home(100002);
		// The title and the photo count arrive asynchronously, and the count text gains its
		// bracket only once loaded.
		until(() -> text(h, R.id.lookmyhome_photonum).contains("(") && text(h, R.id.lookmyhome_title).length() > 0);
		assertEquals("小雨", text(h, R.id.lookmyhome_title));
		assertEquals("女士 24岁\n广东省-深圳市", text(h, R.id.lookmyhome_info));
		assertEquals("交友照片(0)", text(h, R.id.lookmyhome_photonum));
		assertEquals(false, h.findViewById(R.id.lookmyhome_makefriendphoto).isClickable());
		click(h, R.id.lookmyhome_chat);
		assertEquals(100002, started(h, ChatActivity.class).getIntExtra("uin", 0));
		click(h, R.id.lookmyhome_writemail);
		assertEquals(100002, started(h, WriteMailActivity.class).getIntExtra("UIN", 0));
		click(h, R.id.lookmyhome_baseinfo);
		assertEquals(100002, started(h, BaseInfoActivity.class).getIntExtra("UIN", 0));
		click(h, R.id.lookmyhome_selfdominfo);
		assertEquals(100002, started(h, SelfdomInfoActivity.class).getIntExtra("UIN", 0));
	}

	@Test
	public void greetPlainReachesTheOtherUserOrIsRefused() throws Exception {
		login(100004);
		try (Peer p = new Peer(100001)) {
			assertEquals(0, greet(home(100001)));
			toast("好友请求发送成功！耐心等待对方的回应吧！");
			assertTrue(notice(p).startsWith("96 100004 "));
		}
		LookMyHomeActivity h = home(100005);
		assertEquals(3, greet(h));
		// Code 3 opens an OKDialog that states the refusal.
		assertTrue(text(next(h, OKDialog.class), R.id.ok_dlg2_text).endsWith("拒绝任何人加TA为普通朋友"));
	}

	@Test
	public void greetAnsweringQuestions() throws Exception {
		login(100004);
		try (Peer p = new Peer(100002)) {
			LookMyHomeActivity h = home(100002);
			// Code 1 means the target asks questions; the started AnswerQuestionActivity shows two
			// of them and hides the third row.
			assertEquals(1, greet(h));
			IntentForResult asked = shadowOf(h).getNextStartedActivityForResult();
			AnswerQuestionActivity q = open(AnswerQuestionActivity.class, asked.intent);
			assertEquals("对方提问:你最喜欢哪位歌手？", text(q, R.id.aq_t1_2));
			assertEquals("对方提问:周末一般做什么？", text(q, R.id.aq_t2_2));
			assertEquals(View.GONE, q.findViewById(R.id.aq_layout_3).getVisibility());
			type(q, R.id.aq_edit_answer1, "周杰伦");
			type(q, R.id.aq_edit_answer2, "爬山");
			click(q, R.id.aq_submit);
			// The answer screen's result goes back to the home page by hand. The peer then gets a
			// type-96 notice from 100004 that carries the answers.
			shadowOf(h).receiveResult(asked.intent, shadowOf(q).getResultCode(), shadowOf(q).getResultIntent());
			toast("好友请求发送成功！耐心等待对方的回应吧！");
			String n = notice(p);
			assertTrue(n, n.startsWith("96 100004 ") && n.contains("周末一般做什么？") && n.contains("爬山"));
		}
	}

	@Test
	public void greetAnsweringSmartQuestion() throws Exception {
		login(100005);
		try (Peer p = new Peer(100003)) {
			LookMyHomeActivity h = home(100003);
			assertEquals(2, greet(h));
			AnswerSmartQuestionActivity q = next(h, AnswerSmartQuestionActivity.class);
			assertEquals("对方提问:西湖在哪个城市？", text(q, R.id.asq_t2));
			// A wrong answer shows a toast and keeps the screen open; the right one sends the
			// request and finishes the screen.
			for (String answer : new String[] { "南京", "杭州" }) {
				type(q, R.id.asq_edit_answer, answer);
				click(q, R.id.asq_submit);
				toast(answer.equals("南京") ? "回答错误" : "好友请求发送成功！耐心等待对方的回应吧！");
				assertEquals(answer.equals("杭州"), q.isFinishing());
			}
			assertTrue(notice(p).startsWith("96 100005 "));
		}
	}

	@Test
	public void greetWithVerifyCode() throws Exception {
		login(100005);
		try (Peer p = new Peer(100004)) {
			LookMyHomeActivity h = home(100004);
			// Each round greets again and gets code 10 with a verify image. A wrong code, the code
			// plus X, gives 11; the right one gives 0.
			for (boolean right : new boolean[] { false, true }) {
				assertEquals(10, greet(h));
				final Dialog d = dialog();
				until(() -> ((ImageView) d.findViewById(R.id.verify_dlg_image)).getDrawable() != null);
				String code = verifyCode();
				type(d, R.id.verify_dlg_edit, right ? code : code + "X");
				click(d, R.id.verify_dlg_send);
				assertEquals(right ? 0 : 11, await("SvrGreetPeoplePacket_sucess").getByteExtra("SvrGreetPeoplePacket_sucess", (byte) -1));
				toast(right ? "好友请求发送成功！耐心等待对方的回应吧！" : "验证码错误！");
			}
			assertTrue(notice(p).startsWith("96 100005 "));
		}
	}

	@Test
	public void inboxAcceptsAndRefusesRequestsAndBothListsFollow() throws Exception {
		login(100002);
		try (Peer asker = new Peer(100005); Peer other = new Peer(100004)) {
			for (Peer x : new Peer[] { asker, other }) {
				// Each peer first sends 0x22 for 100002 and expects 1 in the first byte of the
				// reply. It then sends a type-96 request with two question/answer pairs, the last
				// answer tagged with its own uin to tell the requests apart.
				x.send(0x22, ByteBuffer.allocate(6).putInt(100002).put((byte) 1).put((byte) 0).array());
				assertEquals(1, x.await(0x22).body.get(0));
				x.send(5, msg(96, 100002, "你最喜欢哪位歌手？", "王菲", "周末一般做什么？", "看书" + x.uin));
				await("SvrMsgPacket_sucess");
			}
			InboxFriendActivity a = open(InboxFriendActivity.class, null);
			ListView l = (ListView) a.findViewById(R.id.inbox_friend_list);
			// Row 1 is 100005's request, and its popup's second answer shows that tag.
			assertEquals(2, a.adapter.getCount());
			View row = a.adapter.getView(1, null, l);
			assertEquals("川妹子 你好，我们可以认识一下吗？", text(row, R.id.inbox_friend_item_name) + " " + text(row, R.id.inbox_friend_item_text));
			l.performItemClick(row, 1, 1);
			assertEquals(" 回   答 ：看书100005", text(dialog(), R.id.inbox_friend_popup_a2));
			click(dialog(), R.id.inbox_friend_popup_btn);

			// The top button accepts and offers two kinds of friend. Choosing ordinary friend
			// sends the asker a 0x1002 naming 100002 and a type-103 notice, drops the row and adds
			// the asker to the ordinary team.
			click(row, R.id.inbox_friend_item_top_btn);
			whole(dialog(), "加为好朋友", "加为普通朋友");
			click(dialog(), R.id.accept_add_friend_commonfriend);
			toast("已经成为普通朋友了！");
			assertEquals(100002, asker.await(0x1002).body.getInt(0));
			assertTrue(notice(asker).startsWith("103 100002 "));
			assertEquals(1, a.adapter.getCount());
			assertTrue(groups(open(friendlist.class, null)).contains("我的普通朋友(1/1) 川妹子;"));

			// The bottom button refuses: the other peer gets type 98 and the list empties. The
			// old-requests view then shows both requests again.
			click(a.adapter.getView(0, null, l), R.id.inbox_friend_item_bottom_btn);
			assertTrue(notice(other).startsWith("98 100002 "));
			until(() -> a.adapter.getCount() == 0);
			click(a, R.id.inbox_friend_old);
			assertEquals(2, a.adapter.getCount());
		}
	}

	@Test
	public void upgradeDegradeDeleteFromFriendList() throws Exception {
		login(100001);
		friendlist a = open(friendlist.class, null);
		try (Peer p5 = new Peer(100005); Peer p3 = new Peer(100003); Peer p2 = new Peer(100002)) {
			// Upgrade sends type 118 to 100005, who answers with a type-116 message; degrade sends
			// 120 and delete sends 122. In the final listing 100005 has moved to the first team,
			// 100003 to ordinary friends, and 100002 is gone.
			confirm(popup(a, 100005), R.id.friendlist_popup_upgrade);
			toast("升级请求已发送，请耐心等待回应。");
			assertTrue(notice(p5).startsWith("118 100001 "));
			p5.send(5, msg(116, 100001));
			await("SvrFriendChange_sucess");
			confirm(popup(a, 100003), R.id.friendlist_popup_degrade);
			toast("降级成功，你们成为了普通朋友！");
			assertTrue(notice(p3).startsWith("120 100001 "));
			confirm(popup(a, 100002), R.id.friendlist_popup_delete);
			await("SvrDeletContracterPacket_sucess");
			assertTrue(notice(p2).startsWith("122 100001 "));
			assertEquals("最近联系人(0/0);我的好友(1/1) 川妹子;同学(0/0);我的普通朋友(1/1) 晴天;", groups(a));
		}
	}

	@Test
	public void upgradeDegradeDeleteFromHomePage() throws Exception {
		login(100001);
		Object[][] cases = { { 100005, R.id.friendlist_popup_upgrade, "升级请求已发送，请耐心等待回应。" },
				{ 100003, R.id.friendlist_popup_degrade, "降级成功，你们成为了普通朋友！" }, { 100002, R.id.friendlist_popup_delete, "解除成功！" } };
		for (Object[] c : cases) {
			LookMyHomeActivity h = home((Integer) c[0]);
			click(h, R.id.lookmyhome_greeting);
			confirm(dialog(), (Integer) c[1]);
			toast((String) c[2]);
			// Only the delete closes the home page; afterwards 100003 holds score 9000 and 100002
			// is no longer a friend.
			assertEquals(c[0].equals(100002), h.isFinishing());
		}
		assertEquals(9000, DataManager.getInstance().getFriend(100003).score);
		assertEquals(null, DataManager.getInstance().getFriend(100002));
	}

	@Test
	public void deleteRefusedByServer() {
		login(100001);
		// a friend entry the app still shows but the server does not have (100004 is no friend of 100001)
		ListItem stale = new ListItem(null);
		stale.id = 100004;
		stale.kind = 0x40;
		stale.score = 9000;
		stale.level = 1;
		stale.title = "江南才子";
		stale.url = "";
		DataManager.getInstance().addFriend(stale);
		friendlist a = open(friendlist.class, null);
		assertTrue(groups(a).contains("我的普通朋友(0/2)"));
		confirm(popup(a, 100004), R.id.friendlist_popup_delete);
		// The server refuses the delete with the failure toast, both from the popup and from the
		// home page, and the home page stays open.
		toast("对不起，操作失败！");
		LookMyHomeActivity h = home(100004);
		click(h, R.id.lookmyhome_greeting);
		confirm(dialog(), R.id.friendlist_popup_delete);
		toast("对不起，操作失败！");
		assertEquals(false, h.isFinishing());
	}
}
