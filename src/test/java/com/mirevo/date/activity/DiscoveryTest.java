package com.mirevo.date.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;

import com.mirevo.date.R;
import com.mirevo.date.ServerHarness;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/** Discovery: nearby people and their searches, love at first sight, who first-sighted me, SaySay. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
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

	/** Logs uin in and opens the home page. */
	private static HomePageActivity home(int uin) {
		assertEquals(0, ServerHarness.login(uin, "123456").getByteExtra("Login success", (byte) -1));
		ServerHarness.loadLists();
		return Robolectric.buildActivity(HomePageActivity.class).setup().get();
	}

	/** Taps the view and builds the screen it starts. */
	private static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return GuestScreensTest.next(from, type);
	}

	/** Opens the drop-down of the picker and taps the row showing text. */
	private static void pick(AutoCompleteTextView picker, String text) {
		shadowOf(Looper.getMainLooper()).idle();
		ListView rows = ((ListPopupWindow) ReflectionHelpers.getField(picker, "mPopup")).getListView();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object row = rows.getAdapter().getItem(i);
			if (text.equals(row instanceof Map ? ((Map<?, ?>) row).get("name") : row.toString())) {
				rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
				return;
			}
		}
		throw new AssertionError(text + " not offered");
	}

	private ListAdapter shownList;

	/** Waits for a new nearby list; returns its rows as "name age uin". */
	private List<String> rows(NearByPeopleActivity nearby) {
		ServerHarness.until(() -> nearby.listView != null && nearby.listView.getAdapter() != shownList);
		shownList = nearby.listView.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < shownList.getCount(); i++) {
			View row = nearby.listView.getAdapter().getView(i, null, nearby.listView);
			rows.add(text(row, R.id.nearby_list_item_name) + " " + text(row, R.id.nearby_list_item_age) + " " + text(row, R.id.nearby_list_item_uin));
		}
		return rows;
	}

	private static String text(Object in, int id) {
		View v = in instanceof View ? ((View) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	@Test
	public void nearbySearchesOwnCityThenAreaAgeGenderAndOpensHome() {
		NearByPeopleActivity nearby = tap(home(100002), R.id.homepage_nearby, NearByPeopleActivity.class);
		assertEquals(0, rows(nearby).size());
		assertEquals(View.VISIBLE, nearby.findViewById(R.id.nearbypeople_text).getVisibility());
		assertEquals("广东省 - 深圳市 0岁 - 40 岁 男", text(nearby, R.id.nearybypeople_search_text));

		nearby.findViewById(R.id.nearybypeople_search).performClick();
		IntentForResult asked = shadowOf(nearby).getNextStartedActivityForResult();
		SearchByAreaActivity area = GuestScreensTest.open(SearchByAreaActivity.class, asked.intent);
		area.findViewById(R.id.searchbyarea_city).performClick();
		pick(area.cityInput, "广州市");
		area.findViewById(R.id.cr_age).performClick();
		pick(area.ageInput, "25-30岁");
		area.findViewById(R.id.cr_gender).performClick();
		pick(area.genderInput, "不限");
		area.findViewById(R.id.searchbyarea_search).performClick();
		shadowOf(nearby).receiveResult(asked.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
		assertEquals("广东省 - 广州市 25岁 - 30岁 ", text(nearby, R.id.nearybypeople_search_text));
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
		SearchByAgeActivity ages = Robolectric.buildActivity(SearchByAgeActivity.class).setup().get();
		ages.findViewById(R.id.searchbyage_agestart).performClick();
		pick(ages.startAgeInput, "20");
		ages.findViewById(R.id.searchbyage_search).performClick();
		assertEquals("20-25", shadowOf(ages).getResultIntent().getStringExtra("ageStart") + "-" + shadowOf(ages).getResultIntent().getStringExtra("ageEnd"));
		nearby.findViewById(R.id.nearbypeople_refresh).performClick();
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
		nearby.listView.performItemClick(nearby.listView.getAdapter().getView(0, null, nearby.listView), 0, 0);
		assertEquals(100001, GuestScreensTest.next(nearby, LookMyHomeActivity.class).getIntent().getIntExtra("UIN", 0));

		nearby = tap(Robolectric.buildActivity(HomePageActivity.class).setup().get(), R.id.homepage_nearby, NearByPeopleActivity.class);
		assertEquals("广东省 - 广州市 25岁 - 30岁 ", text(nearby, R.id.nearybypeople_search_text));
		assertEquals("[阳光男孩 26 100001]", rows(nearby).toString());
	}

	/** Waits until the view shows another text than before; returns it. */
	private static String next(Activity screen, int id, String before) {
		ServerHarness.until(() -> text(screen, id).length() > 0 && !text(screen, id).equals(before));
		return text(screen, id);
	}

	private static void shake(SensorManager sensors, float... magnitudes) {
		for (float m : magnitudes)
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setTimestamp(System.nanoTime()).setValues(new float[] { m, 0, 0 }).build());
	}

	@Test
	public void firstSightSentShowsInWhoFirstSightedMe() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		LoveAtFirstLightActivity love = tap(home(100001), R.id.homepage_loveatfirstlight, LoveAtFirstLightActivity.class);
		int name = R.id.loveatfirstsight_accountandage;
		assertEquals("小雨", next(love, name, ""));
		assertEquals("24岁  广东省-深圳市", text(love, R.id.loveatfirstsight_area));
		assertEquals("今天还有5次一见钟情的机会", text(love, R.id.loveatfirstsight_num));
		love.findViewById(R.id.loveatfirstsight_nofeeling).performClick();
		assertEquals("晴天", next(love, name, "小雨"));
		shake(sensors, 20, 9);
		assertEquals("江南才子", next(love, name, "晴天"));
		love.findViewById(R.id.loveatfirstsight_send).performClick();
		ServerHarness.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals("一见钟情消息已发送给对方。", text(sent, R.id.ok_cancel_dlg_text));
		sent.findViewById(R.id.ok_cancel_dlg_cancel).performClick();
		assertEquals("川妹子", next(love, name, "江南才子"));
		assertEquals("今天还有4次一见钟情的机会", text(love, R.id.loveatfirstsight_num));
		assertEquals(View.INVISIBLE, love.findViewById(R.id.loveatfirstsight_numtome).getVisibility());

		ServerHarness.tearDown();
		ServerHarness.setUp();
		LoveAtFirstLightActivity loved = tap(home(100004), R.id.homepage_loveatfirstlight, LoveAtFirstLightActivity.class);
		assertEquals("有1人对你一见钟情", next(loved, R.id.loveatfirstsight_numtome, ""));
		loved.findViewById(R.id.loveatfirstsight_directsearch).performClick();
		IntentForResult asked = shadowOf(loved).getNextStartedActivityForResult();
		WhoFirstSightToMeActivity who = GuestScreensTest.open(WhoFirstSightToMeActivity.class, asked.intent);
		int[] heads = { R.id.sighttome_top, R.id.sighttome_left, R.id.sighttome_right };
		ServerHarness.until(() -> who.rightUin.equals("100001") && heads(who, heads));
		assertEquals("有1人对你一见钟情", next(who, R.id.sighttome_num, ""));
		who.findViewById(R.id.sighttome_nextgroup).performClick();
		ServerHarness.until(() -> who.rightUin.equals("100001") && heads(who, heads) && !ShadowDialog.getLatestDialog().isShowing());
		who.findViewById(heads[who.rightIndex]).performClick();
		Dialog guess = ShadowDialog.getLatestDialog();
		assertEquals("缘分啊！我也对你一见钟情!", text(guess, R.id.ok_cancel_dlg_text));
		guess.findViewById(R.id.ok_cancel_dlg_ok).performClick();
		ServerHarness.until(() -> "好友请求发送成功！耐心等待对方的回应吧！".equals(ShadowToast.getTextOfLatestToast()));
		who.findViewById(heads[(who.rightIndex + 1) % 3]).performClick();
		guess = ShadowDialog.getLatestDialog();
		assertEquals("猜错了!其实是我对你一见钟情!", text(guess, R.id.ok_cancel_dlg_text));
		guess.findViewById(R.id.ok_cancel_dlg_ok).performClick();
		assertEquals(100001, shadowOf(who).getNextStartedActivityForResult().intent.getIntExtra("UIN", 0));
		who.findViewById(R.id.sighttome_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_cancel_dlg_ok).performClick();
		ServerHarness.until(who::isFinishing);
		shadowOf(loved).receiveResult(asked.intent, shadowOf(who).getResultCode(), shadowOf(who).getResultIntent());
		ServerHarness.until(() -> loved.findViewById(R.id.loveatfirstsight_numtome).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void firstSightTwinShowsCandidateAndSends() {
		assertEquals(0, ServerHarness.login(100003, "123456").getByteExtra("Login success", (byte) -1));
		FirstSightActivity sight = Robolectric.buildActivity(FirstSightActivity.class).setup().get();
		assertEquals("阳光男孩-26", next(sight, R.id.firstsight_accountandage, ""));
		assertEquals("广东省-广州市", text(sight, R.id.firstsight_area));
		sight.findViewById(R.id.firstsight_nofeeling).performClick();
		assertEquals("小雨-24", next(sight, R.id.firstsight_accountandage, "阳光男孩-26"));
		assertEquals("今天还有5次一见钟情的机会", text(sight, R.id.firstsight_num));
		sight.findViewById(R.id.firstsight_send).performClick();
		ServerHarness.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog sent = ShadowDialog.getLatestDialog();
		assertEquals("一见钟情消息已发送给对方。", text(sent, R.id.ok_cancel_dlg_text));
		sent.findViewById(R.id.ok_cancel_dlg_ok).performClick();
		assertEquals(100002, shadowOf(sight).getNextStartedActivityForResult().intent.getIntExtra("UIN", 0));
	}

	@Test
	public void saySayBrowseLookAndWriteWithEmoji() {
		SaySayListActivity list = tap(home(100005), R.id.homepage_saysay, SaySayListActivity.class);
		ListView posts = list.listView;
		assertEquals(2, posts.getAdapter().getCount());
		posts.getAdapter().getView(1, null, posts).performClick();
		assertEquals(22, posts.getAdapter().getCount());
		View post = posts.getAdapter().getView(1, null, posts);
		assertEquals("分享(8)", text(post, R.id.ssi_share));
		assertEquals("评论(5)", text(post, R.id.ssi_discuss));
		posts.performItemClick(post, 1, 1);
		GuestScreensTest.next(list, SaySayLookActivity.class);
		ListView held = (ListView) Robolectric.buildActivity(SaySayActivity.class).setup().get().findViewById(R.id.ss_list);
		assertEquals(22, held.getAdapter().getCount());
		assertEquals("分享(8)", text(held.getAdapter().getView(1, null, held), R.id.ssi_share));
		SaySayWriteActivity write = tap(list, R.id.ss_write, SaySayWriteActivity.class);
		shadowOf(write).setCurrentFocus(write.commentEdit);
		write.findViewById(R.id.ssw_face).performClick();
		assertEquals(View.VISIBLE, write.emotionGrid.getVisibility());
		write.emotionGrid.performItemClick(null, 2, 2);
		assertEquals("[I:0:2]", write.commentEdit.getText().toString());
		write.commentEdit.performClick();
		assertEquals(View.GONE, write.emotionGrid.getVisibility());
	}

	private static boolean heads(Activity screen, int... ids) {
		for (int id : ids)
			if (((ImageView) screen.findViewById(id)).getDrawable() == null)
				return false;
		return true;
	}
}
