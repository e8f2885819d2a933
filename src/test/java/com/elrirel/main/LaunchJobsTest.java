/*
 * Runs the launch, account, main-screen, badge, push and location flows end to end. Real
 * activities and the location service are built under Robolectric, the app talks to the server
 * that TestSupport starts, and the tests press views and dialogs, then check screens, preferences,
 * static Constant fields and what the server stored. Background work finishes on its own schedule,
 * so checks after an action wait through TestSupport.waitFor, and next() waits until an activity
 * has asked for its next screen. setUp clears the static login, token, badge and trip-filter
 * state, and tearDown shuts down each Wizard that wizard() built.
 */
package com.elrirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

/** J1–J10, J29, J53: launch, account, the main screen, badges, push id and location. */
@RunWith(RobolectricTestRunner.class)
public class LaunchJobsTest {

	/**
	 * This is the application whose preference files the app writes; prefs() reads them from here.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Only Wizards built through wizard() are listed; other activities are built and left running.
	 */
	private final List<ActivityController<Wizard>> wizards = new ArrayList<>();

	@Before
	public void setUp() {
		TestSupport.startServer();
		// These fields are static and would otherwise carry an earlier test's login, device token,
		// badge counts and trip filter into this one.
		Constant.ACCESS_UID = 0;
		Constant.DEVICE_TOKEN = "";
		Constant.UNREAD_COMMENT_COUNT = Constant.UNREAD_MESSAGE_COUNT = Constant.NEW_INFORM_COUNT = 0;
		Constant.NEW_FOLLOWER_COUNT = Constant.NEW_STATUS_COUNT = 0;
		TripActivity.INFO_TYPE = TripActivity.ALL_INFO;
		TripActivity.placeName = "";
	}

	@After
	public void tearDown() {
		// @After runs even when a test fails, so a failed test still takes its Wizards through
		// pause, stop and destroy.
		for (ActivityController<Wizard> c : wizards)
			c.pause().stop().destroy();
	}

	private Wizard wizard(Intent intent) {
		// setup() takes the activity through create, start and resume before the test touches it.
		ActivityController<Wizard> c = Robolectric.buildActivity(Wizard.class, intent).setup();
		wizards.add(c);
		return c.get();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Checks the target class first, so a wrong navigation fails here instead of building an
		// activity from the wrong intent.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The next screen the activity opens, once its background work has opened it. */
	private static Intent next(Activity a) {
		// peek leaves the intent queued so the wait does not use it up; get then removes it, so
		// the next call sees the following launch.
		TestSupport.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity();
	}

	private static void click(Activity a, int id) {
		// A false result means the view had no click listener to run.
		assertTrue(a.findViewById(id).performClick());
		TestSupport.waitFor(() -> true);
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		// Searching from the decor view reaches anything in the window, such as the views of
		// Wizard's tab activities.
		return text(a.getWindow().getDecorView(), id);
	}

	/** Waits for the dialog with this message, then presses its button. */
	private static void answer(String message, int button) {
		// Matching on the exact message keeps a different dialog that is still the latest from
		// being taken for the awaited one.
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(button).performClick();
		// Clears the latest dialog so the next answer() cannot match this one again.
		ShadowAlertDialog.reset();
		TestSupport.waitFor(() -> true);
	}

	private SharedPreferences prefs(String name) {
		return app.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Takes key and value pairs in turn; an odd count throws ArrayIndexOutOfBoundsException, and a
	 * repeated key keeps its last value.
	 */
	private static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * Logs in through the utility class straight against the server, bypassing every screen, to
	 * read what the server holds for an account.
	 */
	private static JSONObject loginReply(String login, String password) throws Exception {
		return new JSONObject(JBYUtilsImpl.getInstance().userLogin("http://www.travelmate.example/05/user/login.json",
				map("login_name", login, "password", password)));
	}

	/** A field of the server's record of a user that no app call reads back (its position, its push device). */
	private static String held(int uid, String field) {
		try {
			// The server object is found under a system property; its private users map is keyed
			// by uid.
			Object server = System.getProperties().get("stubserver.instance");
			Field users = server.getClass().getDeclaredField("users");
			users.setAccessible(true);
			synchronized (server) {
				Object user = ((Map<?, ?>) users.get(server)).get(uid);
				Field f = user.getClass().getDeclaredField(field);
				f.setAccessible(true);
				return (String) f.get(user);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures become assertion failures, so held() needs no throws clause.
			throw new AssertionError(e);
		}
	}

	/** Runs the location service as Welcome starts it and gives it one fix; waits for the place it stores. */
	private SharedPreferences fix(double lat, double lon, String city) {
		// Creates the service and sends it one start command with flags 0 and start id 1.
		Robolectric.buildService(TripServices.class).create().startCommand(0, 1);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The same fix goes to every provider, so the service gets it whichever provider it
		// listens on.
		for (String provider : lm.getAllProviders()) {
			Location l = new Location(provider);
			l.setLatitude(lat);
			l.setLongitude(lon);
			l.setTime(System.currentTimeMillis());
			shadowOf(lm).simulateLocation(l);
		}
		SharedPreferences loc = prefs("location_info");
		// The wait keys on the zipcode entry; the city is checked once it exists.
		TestSupport.waitFor(() -> loc.contains("location_zipcode"));
		assertEquals(city, loc.getString("location_city", ""));
		return loc;
	}

	private static List<String> titles(ListView list) {
		List<String> t = new ArrayList<String>();
		// The list can hold rows that are not trips, so only TripInfoEntity rows give titles.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof TripInfoEntity)
				t.add(((TripInfoEntity) list.getItemAtPosition(i)).getTitle());
		return t;
	}

	private static void publish(int uid, String title, String place) {
		PublishTripInfoEntity e = new PublishTripInfoEntity();
		e.setAccess_uid(uid);
		e.setTitle(title);
		e.setText(title);
		e.setStart_day("20300101");
		e.setPlace_name(place);
		// Success is read from the raw reply text containing error code 0.
		assertTrue(JBYUtilsImpl.getInstance().publishTripInfo("http://www.travelmate.example/05/blackboard/status/post.json", e)
				.contains("\"error_code\":0"));
	}

	/**
	 * On first launch Welcome opens the guide with come_from set, finishes, clears the first-start
	 * flag and stores the device token; asked again for the same udid, the server returns the same
	 * token.
	 */
	@Test
	public void j1j2_firstLaunchRegistersTheDeviceAndTheGuideLeadsToStart() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent guideIntent = next(welcome);
		assertEquals("Welcome", guideIntent.getStringExtra("come_from"));
		TestSupport.waitFor(welcome::isFinishing);
		assertFalse(prefs("app_info").getBoolean("app_first_start", true));
		String token = prefs("app_info").getString("app_client_token", "");
		assertEquals(token, Constant.CLIENT_TOKEN);
		// the server keeps the device: asking again for the same udid gives the same token
		assertEquals(token, new JSONObject(JBYUtilsImpl.getInstance().systemRegister(
				"http://www.travelapp.example/05/system/register.json", map("mobile_type", "2", "udid", Constant.UDID)))
				.getString("client_token"));

		NavigationPage guide = start(NavigationPage.class, guideIntent);
		((ViewPager) guide.findViewById(R.id.guidePages)).setCurrentItem(2);
		// The start button is looked for after moving to the third page, index 2.
		TestSupport.waitFor(() -> guide.findViewById(R.id.startUse) != null);
		click(guide, R.id.startUse);
		assertEquals(Start.class.getName(), next(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// later launches: nobody logged in, so straight to Start
		Welcome again = Robolectric.buildActivity(Welcome.class).setup().get();
		// The first-start flag is now cleared and no uid is stored, so Welcome goes to Start.
		assertEquals(Start.class.getName(), next(again).getComponent().getClassName());
		assertEquals(token, Constant.CLIENT_TOKEN);
	}

	/**
	 * Walks registration from empty fields, through a refused login name, to an account with a
	 * picked and cropped avatar, then checks the main screen, the saved avatar file and the
	 * server's gender, nick name and image.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the start command's mode: Wizard decodes the saved avatar
	public void j3_registerWithAvatarFromAlbum() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		click(start, R.id.registerImg);
		click(start, R.id.doneInFlip3);
		answer("注册字段不能为空!", DialogInterface.BUTTON_POSITIVE);
		type(start, R.id.nameInFlip3, "xiaoxue.example");
		type(start, R.id.passwordInFlip3, "secret1");
		type(start, R.id.nickNameInFlip3, "小雪");
		click(start, R.id.doneInFlip3);
		answer("请输入有效的邮箱!", DialogInterface.BUTTON_POSITIVE);

		// the screen takes top-level domains of 2 to 4 letters only
		String login = TestSupport.uniqueLogin().replace(".example", ".test");
		type(start, R.id.nameInFlip3, login);
		click(start, R.id.headInFlip3);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.btn_second).performClick();
		Intent album = shadowOf(start).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, album.getAction());
		// The picked image's uri must come back as the data of the crop request.
		shadowOf(start).receiveResult(album, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(start).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// The crop result returns its bitmap in the data extra.
		Bitmap photo = Bitmap.createBitmap(180, 180, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.RED);
		shadowOf(start).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		start.findViewById(R.id.femaleInFlip3).performClick();
		start.findViewById(R.id.agreeInFlip3).performClick();
		click(start, R.id.doneInFlip3);

		Wizard w = wizard(next(start));
		TestSupport.waitFor(start::isFinishing);
		int uid = prefs("userinfo.pref").getInt("access_uid", 0);
		assertEquals(uid, Constant.ACCESS_UID);
		assertEquals("小雪", text(w, R.id.tv_nick_name));
		// The avatar is kept as a file whose path is stored in the user preferences.
		assertTrue(new java.io.File(prefs("userinfo.pref").getString("profile_image_url", "")).isFile());
		JSONObject held = loginReply(login, "secret1");
		assertEquals(uid, held.getInt("uid"));
		assertEquals("f", held.getString("gender"));
		assertEquals("小雪", held.getString("nick_name"));
		// An http url shows that the avatar was uploaded, not only saved on the device.
		assertTrue(held.getString("profile_image_url").startsWith("http://"));
	}

	/**
	 * The link opens WebViewPage on the agreement page, which is then fetched to check that it
	 * holds the agreement title.
	 */
	@Test
	public void j4_agreementPage() throws Exception {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		click(start, R.id.registerImg);
		click(start, R.id.agree_page_link);
		WebViewPage page = start(WebViewPage.class, next(start));
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://www.travelmate.example/agreement.html", url);
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("结伴游用户协议"));
	}

	/**
	 * A wrong password draws the error dialog and leaves nobody logged in; the right one opens
	 * Wizard, logs nothing containing the password, and stores the uid and access token.
	 */
	@Test
	public void j5_logInAfterAWrongPasswordAndStayRemembered() throws Exception {
		String login = TestSupport.uniqueLogin();
		int uid = TestSupport.register(login, "secret1", "阿明", "m");
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		click(start, R.id.loginImg);
		type(start, R.id.nameInFlip2, login);
		type(start, R.id.passwordInFlip2, "secret9");
		click(start, R.id.doneInFlip2);
		answer("帐号或密码错误", DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Constant.ACCESS_UID);

		type(start, R.id.passwordInFlip2, "secret1");
		click(start, R.id.doneInFlip2);
		Intent main = next(start);
		assertEquals(Wizard.class.getName(), main.getComponent().getClassName());
		assertEquals(uid, Constant.ACCESS_UID);
		for (ShadowLog.LogItem l : ShadowLog.getLogs())
			assertFalse("the password is logged: " + l.msg, l.msg.contains("secret1"));
		assertEquals(uid, prefs("userinfo.pref").getInt("access_uid", 0));
		// The stored token must equal the one a fresh login returns.
		assertEquals(loginReply(login, "secret1").getString("access_token"),
				prefs("app_info").getString("app_access_token", ""));

		// the next launch (device registered before) opens the main screen for the remembered user
		prefs("app_info").edit().putBoolean("app_first_start", false).commit();
		// Zeroing the static uid and nick name means that what Wizard shows must come from the
		// remembered account; the flag set above makes Welcome skip the guide.
		Constant.ACCESS_UID = 0;
		Constant.NICK_NAME = "";
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Wizard w = wizard(next(welcome));
		assertEquals(uid, Constant.ACCESS_UID);
		assertEquals("阿明", text(w, R.id.tv_nick_name));
	}

	/**
	 * A guest reaches Wizard under the browsing nick name; tabs and actions that need an account
	 * ask the guest to log in.
	 */
	@Test
	public void j6_guestBrowsesAndMeetsTheLoginPrompt() {
		Start start = Robolectric.buildActivity(Start.class).setup().get();
		click(start, R.id.browsingImg);
		Intent main = next(start);
		assertTrue(start.isFinishing());
		Wizard w = wizard(main);
		assertEquals("随便逛逛", text(w, R.id.tv_nick_name));

		// the messages tab asks to log in; cancel goes back to the trips
		w.tabwidget.getChildTabViewAt(0).performClick();
		// The neutral button is the prompt's cancel, and it leaves the trip tab selected.
		answer("您尚未登录，登录后才能进行该操作，现在就登录？", DialogInterface.BUTTON_NEUTRAL);
		assertEquals(Wizard.TAB2, w.tabHost.getCurrentTabTag());

		click(w, R.id.tripMenuBtn);
		click(w, R.id.ll_release_new_trip);
		answer("您尚未登录，登录后才能进行该操作，现在就登录？", DialogInterface.BUTTON_POSITIVE);
		assertEquals(Start.class.getName(), next(w).getComponent().getClassName());
	}

	/**
	 * Waiting until the server holds a push device lets the test check that logout clears it.
	 */
	@Test
	public void j7_logOut() throws Exception {
		int uid = TestSupport.newLoggedInUser("要走", "f");
		prefs("userinfo.pref").edit().putInt("access_uid", uid).commit();
		Wizard w = wizard(new Intent());
		TestSupport.waitFor(() -> !held(uid, "device").isEmpty());
		click(w, R.id.ll_sys_setting);
		SystemSetting settings = start(SystemSetting.class, next(w));
		click(settings, R.id.logoutButton);

		assertEquals(Start.class.getName(), next(settings).getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertTrue(w.isFinishing());
		assertEquals(0, Constant.ACCESS_UID);
		// -1 as the default tells a stored 0 apart from a missing key.
		assertEquals(0, prefs("userinfo.pref").getInt("access_uid", -1));
		assertEquals("", held(uid, "device"));
	}

	/**
	 * Changing the password swaps the settings header title and then swaps it back; afterwards the
	 * server accepts only the new password.
	 */
	@Test
	public void j8_changePassword() throws Exception {
		String login = TestSupport.uniqueLogin();
		TestSupport.register(login, "secret1", "改密", "m");
		TestSupport.login(login, "secret1");
		Wizard w = wizard(new Intent());
		click(w, R.id.ll_sys_setting);
		SystemSetting settings = start(SystemSetting.class, next(w));
		click(settings, R.id.changePasswordLayout);
		assertEquals("修改密码", text(settings, R.id.headModelTitle));
		type(settings, R.id.oldPassword, "secret1");
		type(settings, R.id.newPassword, "secret2");
		type(settings, R.id.confirmPassword, "secret2");
		click(settings, R.id.headModelRightBtn);
		answer("密码修改成功", DialogInterface.BUTTON_POSITIVE);

		assertEquals("系统设置", text(settings, R.id.headModelTitle));
		assertEquals(0, loginReply(login, "secret2").getInt("error_code"));
		assertNotEquals(0, loginReply(login, "secret1").getInt("error_code"));
	}

	/**
	 * Back on the trip tab asks whether to quit; TripServices is stopped and the process killed
	 * only after the dialog is confirmed.
	 */
	@Test
	public void j9_quitFromTheTripTab() throws Exception {
		TestSupport.newLoggedInUser("再见", "m");
		Wizard w = wizard(new Intent());
		Activity trips = w.getLocalActivityManager().getActivity(Wizard.TAB2);
		trips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		answer("确定要退出吗？", DialogInterface.BUTTON_POSITIVE);
		assertEquals(TripServices.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/**
	 * The ten ids pair by index with the screens they open; the search header opens the same input
	 * screen as the side-menu search item.
	 */
	@Test
	public void mainScreenTabsHeadersAndSideMenuOpenTheirScreens() throws Exception {
		TestSupport.newLoggedInUser("导航", "m");
		Wizard w = wizard(new Intent());
		int[] ids = { R.id.ll_release_new_trip, R.id.ll_search_tripinfo, R.id.ll_favorites, R.id.ll_draft_box,
				R.id.ll_app_recommend, R.id.ll_activity, R.id.ll_feedback, R.id.ll_sys_setting, R.id.search_info,
				R.id.classify_info };
		Class<?>[] screens = { PublishTripInfo.class, SearchTripInfoInput.class, FavoriteBox.class, DraftBox.class,
				RecommendApps.class, WebViewPage.class, SendMessage.class, SystemSetting.class, SearchTripInfoInput.class,
				TripInfoClassify.class };
		for (int i = 0; i < ids.length; i++) {
			click(w, ids[i]);
			assertEquals(screens[i].getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
		}

		// each tab brings its own header
		int[][] tabHeader = { { 0, R.id.messageMenuBtn }, { 3, R.id.personMenuBtn }, { 2, R.id.tripMenuBtn },
				{ 1, R.id.pick } };
		// Each pair is a tab index and a view in the header that tab shows; the tabs are visited
		// out of order.
		for (int[] t : tabHeader) {
			w.tabwidget.getChildTabViewAt(t[0]).performClick();
			TestSupport.waitFor(() -> true);
			assertTrue(w.findViewById(t[1]).isShown());
		}
		click(w, R.id.pick);
		assertEquals(PickSet.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());

		// a finger on the side menu's gap above its first item drags the menu down at 30 percent
		View navi = w.findViewById(R.id.mll_usercenter_navi);
		// 0.5 px below the menu's top lies in the gap above its first item; a 100 px move at 30
		// percent gives a top margin of 30.
		float x = navi.getLeft() + 10, y = navi.getTop() + 0.5f;
		((ViewGroup) navi.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		((ViewGroup) navi.getParent()).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x, y + 100, 0));
		assertEquals(30, ((ViewGroup.MarginLayoutParams) navi.getLayoutParams()).topMargin);
	}

	/**
	 * Another user sends a message and posts a trip once the main screen has loaded its trip list;
	 * the first status poll must then show the unread message badge, the new-trip mark and the
	 * position taken from the fix.
	 */
	@Test
	public void j10_statusPollShowsUnreadBadgesAndSendsThePosition() throws Exception {
		int other = TestSupport.newLoggedInUser("来信", "m");
		int uid = TestSupport.newLoggedInUser("等信", "f");
		fix(31.23, 121.47, "上海市");
		Wizard w = wizard(new Intent());
		// Marks when the main screen opened; the sleep below ends one second before the poll is
		// due and leaves the rest to waitFor.
		long created = System.currentTimeMillis();
		ListView trips = (ListView) w.getLocalActivityManager().getActivity(Wizard.TAB2).findViewById(R.id.xListView);
		TestSupport.waitFor(() -> trips.getAdapter() != null);
		JBYUtilsImpl.getInstance().sendAnMessage("http://www.chatapp.example/05/message/send.json",
				map("access_uid", "" + other, "uid", "" + uid, "content", "一起去吗"));
		publish(other, "外滩夜游", "上海市,上海市");

		// the first poll runs 20 s after the main screen opens
		Thread.sleep(Math.max(0, created + 19000 - System.currentTimeMillis()));
		TabWidget tabs = w.tabwidget;
		TestSupport.waitFor(() -> "1".equals(text(tabs.getChildTabViewAt(0), R.id.tab_new_count)));
		assertEquals(View.VISIBLE, tabs.getChildTabViewAt(2).findViewById(R.id.tab_new_layout).getVisibility());
		// The server keeps the fixed position as text.
		assertEquals("31.23", held(uid, "lat"));
		assertEquals("121.47", held(uid, "lng"));
		tabs.getChildTabViewAt(0).performClick();
		assertEquals("1", text(w, R.id.messagePrivateNew));
	}

	/**
	 * The push client id saved by the push library must reach the server as the user's device and
	 * also become Constant.DEVICE_TOKEN.
	 */
	@Test
	public void j29_pushClientIdReachesTheServer() throws Exception {
		int uid = TestSupport.newLoggedInUser("推送", "m");
		wizard(new Intent());
		// This is read once, right after Wizard starts, so the id must already be in that
		// preference file.
		String clientid = app.getSharedPreferences("igexin_push", Context.MODE_PRIVATE).getString("clientid", null);
		TestSupport.waitFor(() -> clientid.equals(held(uid, "device")));
		assertEquals(clientid, Constant.DEVICE_TOKEN);
	}

	/**
	 * After a fix in one city, choosing the nearby entry in the trip type menu sets that city as
	 * the filter and reloads the list, so a trip elsewhere drops out while the one in that city
	 * stays.
	 */
	@Test
	public void j53_locationFixGivesThePlaceForNearbyTrips() throws Exception {
		int other = TestSupport.newLoggedInUser("杭州人", "m");
		publish(other, "西湖骑行", "浙江省,杭州市");
		publish(other, "故宫一日", "北京市,北京市");
		TestSupport.newLoggedInUser("附近", "f");
		SharedPreferences loc = fix(30.28, 120.16, "杭州市");
		// Latitude and longitude are kept as the text of the numbers given.
		assertEquals("30.28", loc.getString("location_lat", ""));
		assertEquals("120.16", loc.getString("location_lon", ""));
		assertEquals("延安路", loc.getString("location_street", ""));
		assertEquals("浙江省", loc.getString("location_province", ""));

		Wizard w = wizard(new Intent());
		ListView trips = (ListView) w.getLocalActivityManager().getActivity(Wizard.TAB2).findViewById(R.id.xListView);
		TestSupport.waitFor(() -> titles(trips).contains("故宫一日"));
		click(w, R.id.tripLayout);
		ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listView);
		// Position 1 of the trip type popup is the nearby choice.
		menu.performItemClick(null, 1, 1);
		assertEquals("周边", text(w, R.id.tripTitle));
		assertEquals("杭州市", TripActivity.placeName);
		TestSupport.waitFor(() -> !titles(trips).contains("故宫一日"));
		assertTrue(titles(trips).contains("西湖骑行"));
	}
}
