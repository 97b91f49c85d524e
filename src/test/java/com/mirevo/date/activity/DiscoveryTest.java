/*
 * Checks the discovery screens against the harness server: nearby people with its area search,
 * love at first sight with shake and send, the list of who first-sighted the user, and SaySay
 * posts with the emoji grid. Each test logs a user in and opens the home page through home, then
 * reaches further screens with tap, which clicks a view and builds the activity that click
 * started. rows keeps the last adapter it read in shownList, so each call waits for a list the
 * nearby screen has replaced since the previous call.
 */
package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

/** Discovery: nearby people and their searches, love at first sight, who first-sighted me, SaySay. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest extends ServerHarness {
	/** Logs uin in and opens the home page. */
	private static HomePageActivity home(int uin) {
		login(uin);
		return open(HomePageActivity.class, null);
	}

	/** Taps the view and builds the screen it starts. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	/**
	 * Adapter from the previous rows call. JUnit makes a new instance per test, so it starts as
	 * null in each test.
	 */
	private ListAdapter shownList;

	/** Waits for a new nearby list; returns its rows as "name age uin". */
	private List<String> rows(NearByPeopleActivity nearby) {
		// The first call only needs a non-null list. Later calls wait for a new adapter, as
		// produced by a search result or a refresh.
		until(() -> nearby.listView != null && nearby.listView.getAdapter() != shownList);
		shownList = nearby.listView.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < shownList.getCount(); i++) {
			View row = nearby.listView.getAdapter().getView(i, null, nearby.listView);
			rows.add(text(row, R.id.nearby_list_item_name) + " " + text(row, R.id.nearby_list_item_age) + " " + text(row, R.id.nearby_list_item_uin));
		}
		return rows;
	}

	@Test
	public void nearbySearchesOwnCityThenAreaAgeGenderAndOpensHome() {
		NearByPeopleActivity nearby = tap(home(100002), R.id.homepage_nearby, NearByPeopleActivity.class);
		// User 100002's own city yields no match, so the empty text shows and the summary states
		// the default search.
		assertEquals(0, rows(nearby).size());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.nearbypeople_text).getVisibility());
		assertEquals("没有找到符合条件的用户", text(nearby, R.id.nearbypeople_text));
		assertEquals("广东省 - 深圳市 0岁 - 40 岁 男", text(nearby, R.id.nearybypeople_search_text));

		nearby.findViewById(R.id.nearybypeople_search).performClick();
		IntentForResult asked = shadowOf(nearby).getNextStartedActivityForResult();
		SearchByAreaActivity area = open(SearchByAreaActivity.class, asked.intent);
		area.findViewById(R.id.searchbyarea_city).performClick();
		// Typing 25 narrows the age input's adapter to a single entry before the age row is tapped
		// and the range is picked.
		pick(area.cityInput, "广州市");
		area.ageInput.setText("25");
		until(() -> area.ageInput.getAdapter().getCount() == 1);
		area.findViewById(R.id.cr_age).performClick();
		pick(area.ageInput, "25-30岁");
		area.findViewById(R.id.cr_gender).performClick();
		pick(area.genderInput, "不限");
		area.findViewById(R.id.searchbyarea_search).performClick();
		// The search screen's result is fed back to the nearby screen by hand.
		shadowOf(nearby).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("广东省 - 广州市 25岁 - 30岁 ", text(nearby, R.id.nearybypeople_search_text));
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
		// Refresh must produce a new adapter holding the same single row.
		nearby.findViewById(R.id.nearbypeople_refresh).performClick();
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
		nearby.listView.performItemClick(nearby.listView.getAdapter().getView(0, null, nearby.listView), 0, 0);
		assertEquals(100001, next(nearby, LookMyHomeActivity.class).getIntent().getIntExtra("UIN", 0));

		// A new nearby screen shows the last search, so the criteria outlive the activity.
		nearby = tap(open(HomePageActivity.class, null), R.id.homepage_nearby, NearByPeopleActivity.class);
		assertEquals("广东省 - 广州市 25岁 - 30岁 ", text(nearby, R.id.nearybypeople_search_text));
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
	}

	private static void shake(SensorManager sensors, float... magnitudes) {
		// Each magnitude becomes one accelerometer event on the x axis; the pair 20 then 9 is what
		// the love screen treats as a shake here.
		for (float m : magnitudes)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setTimestamp(System.nanoTime()).setValues(new float[] { m, 0, 0 }).build());
	}

	@Test
	public void firstSightSentShowsInWhoFirstSightedMe() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// Without this added accelerometer, getDefaultSensor in shake would return null.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LoveAtFirstLightActivity love = tap(home(100001), R.id.homepage_loveatfirstlight, LoveAtFirstLightActivity.class);
		int name = R.id.loveatfirstsight_accountandage;
		// changed is given the previous name. Candidates advance on no-feeling, on a shake and
		// after a send, and the daily count drops from 5 to 4 only on the send.
		assertEquals("小雨", changed(love, name, ""));
		assertEquals("24岁  广东省-深圳市", text(love, R.id.loveatfirstsight_area));
		assertEquals("今天还有5次一见钟情的机会", text(love, R.id.loveatfirstsight_num));
		love.findViewById(R.id.loveatfirstsight_nofeeling).performClick();
		assertEquals("晴天", changed(love, name, "小雨"));
		shake(sensors, 20, 9);
		assertEquals("江南才子", changed(love, name, "晴天"));
		love.findViewById(R.id.loveatfirstsight_send).performClick();
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sent = dialog();
		assertEquals("一见钟情消息已发送给对方。", text(sent, R.id.ok_cancel_dlg_text));
		click(sent, R.id.ok_cancel_dlg_cancel);
		assertEquals("川妹子", changed(love, name, "江南才子"));
		assertEquals("今天还有4次一见钟情的机会", text(love, R.id.loveatfirstsight_num));
		assertEquals(View.INVISIBLE, love.findViewById(R.id.loveatfirstsight_numtome).getVisibility());

		// Restarting the harness gives a fresh session for 100004, the user who received the first
		// sight just sent.
		ServerHarness.tearDown();
		ServerHarness.setUp();
		LoveAtFirstLightActivity loved = tap(home(100004), R.id.homepage_loveatfirstlight, LoveAtFirstLightActivity.class);
		assertEquals("有1人对你一见钟情", changed(loved, R.id.loveatfirstsight_numtome, ""));
		loved.findViewById(R.id.loveatfirstsight_directsearch).performClick();
		IntentForResult asked = shadowOf(loved).getNextStartedActivityForResult();
		WhoFirstSightToMeActivity who = openLeftWhileLoading(WhoFirstSightToMeActivity.class, asked.intent);
		int[] heads = { R.id.sighttome_top, R.id.sighttome_left, R.id.sighttome_right };
		// Waits until rightUin names the sender and all three head images have drawables.
		until(() -> who.rightUin.equals("100001") && heads(who, heads));
		assertEquals("有1人对你一见钟情", changed(who, R.id.sighttome_num, ""));
		who.findViewById(R.id.sighttome_nextgroup).performClick();
		until(() -> who.rightUin.equals("100001") && heads(who, heads) && !ShadowDialog.getLatestDialog().isShowing());
		// rightIndex is the head of the real sender. The next index modulo 3 is a wrong guess; for
		// example, index 2 wraps to 0.
		who.findViewById(heads[who.rightIndex]).performClick();
		Dialog guess = dialog();
		assertEquals("缘分啊！我也对你一见钟情!", text(guess, R.id.ok_cancel_dlg_text));
		click(guess, R.id.ok_cancel_dlg_ok);
		toast("好友请求发送成功！耐心等待对方的回应吧！");
		who.findViewById(heads[(who.rightIndex + 1) % 3]).performClick();
		guess = dialog();
		assertEquals("猜错了!其实是我对你一见钟情!", text(guess, R.id.ok_cancel_dlg_text));
		click(guess, R.id.ok_cancel_dlg_ok);
		assertEquals(100001, shadowOf(who).getNextStartedActivityForResult().intent.getIntExtra("UIN", 0));
		// Clearing finishes the screen, and passing its result back to the love screen hides the
		// count of who first-sighted the user.
		who.findViewById(R.id.sighttome_clear).performClick();
		click(dialog(), R.id.ok_cancel_dlg_ok);
		until(who::isFinishing);
		shadowOf(loved).receiveResult(asked.intent, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
		until(() -> loved.findViewById(R.id.loveatfirstsight_numtome).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void saySayBrowseLookAndWriteWithEmoji() {
		SaySayListActivity list = tap(home(100005), R.id.homepage_saysay, SaySayListActivity.class);
		ListView posts = list.listView;
		// Two adapter rows at first; tapping the row at position 1 grows the list to 22.
		assertEquals(2, posts.getAdapter().getCount());
		posts.getAdapter().getView(1, null, posts).performClick();
		assertEquals(22, posts.getAdapter().getCount());
		View post = posts.getAdapter().getView(1, null, posts);
		assertEquals("分享(8)", text(post, R.id.ssi_share));
		assertEquals("评论(5)", text(post, R.id.ssi_discuss));
		posts.performItemClick(post, 1, 1);
		next(list, SaySayLookActivity.class);
		SaySayWriteActivity write = tap(list, R.id.ss_write, SaySayWriteActivity.class);
		shadowOf(write).setCurrentFocus(write.commentEdit);
		write.findViewById(R.id.ssw_face).performClick();
		assertEquals(View.VISIBLE, write.emotionGrid.getVisibility());
		// The emotion at position 2 inserts the markup [I:0:2] into the focused edit.
		write.emotionGrid.performItemClick(null, 2, 2);
		assertEquals("[I:0:2]", write.commentEdit.getText().toString());
		write.commentEdit.performClick();
		assertEquals(View.GONE, write.emotionGrid.getVisibility());
	}

	/**
	 * True only when every given ImageView has a drawable; with no ids it is true.
	 */
	private static boolean heads(Activity screen, int... ids) {
		for (int id : ids)
			if (((ImageView) screen.findViewById(id)).getDrawable() == null)
				return false;
		return true;
	}
}
