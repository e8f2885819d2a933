/*
 * Covers side-menu and settings features of the main Wizard screen under Robolectric: the update
 * prompt, recommended apps, the events page, cache clearing, push switches and the about page.
 * Server behaviour for the version check is steered through two system properties, which tearDown
 * clears. Screens are built with Robolectric from the intents the Wizard or settings screen
 * queued. Checks read shown dialogs, toasts, files on disk, started intents and services, and
 * pixels drawn by the switches.
 */
package com.elrirel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** J47–J52: version check, recommended apps, events page, clear cache, push switches, about. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

	/**
	 * One entry per startWizard call; the settings, web and app-list screens built elsewhere are
	 * not recorded here.
	 */
	private final List<ActivityController<Wizard>> wizards = new ArrayList<>();

	@After
	public void tearDown() {
		// System properties are shared across the whole JVM, so clearing them here keeps one
		// test's server behaviour out of the next.
		System.clearProperty("stubserver.newest_version");
		System.clearProperty("stubserver.update_forced");
		for (ActivityController<Wizard> c : wizards)
			c.pause().stop().destroy();
	}

	@Test
	public void versionCheckOffersTheNewerVersionOrForcesIt() throws Exception {
		// A logged-in user is needed before the Wizard starts; this first Wizard runs with no
		// version property set and must show no update prompt.
		TestSupport.newLoggedInUser("版本", "m");
		startWizard();
		finishQueuedTasks();
		assertEquals(0, updateDialogs().size());

		// Each later Wizard start runs the version check again against the changed property.
		System.setProperty("stubserver.newest_version", "1.1");
		Wizard w = startWizard();
		// waitFor polls because the check completes in the background.
		TestSupport.waitFor(() -> updateDialogs().size() == 1);
		AlertDialog d = updateDialogs().get(0);
		assertEquals("发现新版本 V1.1", shadowOf(d).getTitle());
		assertEquals("结伴游 V1.1 已发布，是否现在更新？", shadowOf(d).getMessage());
		// Accepting the optional update opens the apk URL with ACTION_VIEW and leaves the process
		// running.
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(w).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.travelapp.example/ElriRel_1.1.apk", view.getDataString());
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));

		System.setProperty("stubserver.update_forced", "true");
		w = startWizard();
		// getShownDialogs keeps the earlier prompt, so the forced one is the second update dialog,
		// at index 1.
		TestSupport.waitFor(() -> updateDialogs().size() == 2);
		AlertDialog f = updateDialogs().get(1);
		assertEquals("当前版本已停止使用，请更新到 V1.1。", shadowOf(f).getMessage());
		// The forced prompt hides its neutral button, leaving no way to skip the update.
		assertEquals(View.GONE, f.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		f.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://www.travelapp.example/ElriRel_1.1.apk", shadowOf(w).getNextStartedActivity().getDataString());
		// Accepting a forced update also stops TripServices and kills the app's own process;
		// clearKilledProcesses then resets that record.
		assertEquals(TripServices.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		ShadowProcess.clearKilledProcesses();
	}

	@Test
	public void recommendedAppsAreListedFromTheServerAndOpenTheirPage() throws Exception {
		TestSupport.newLoggedInUser("推荐", "f");
		Wizard w = startWizard();
		w.findViewById(R.id.ll_app_recommend).performClick();
		RecommendApps a = Robolectric.buildActivity(RecommendApps.class, shadowOf(w).getNextStartedActivity()).setup().get();
		ListView list = (ListView) a.findViewById(R.id.appListView);
		// The server supplies three apps, and rows are checked by position.
		TestSupport.waitFor(() -> list.getChildCount() == 3);
		assertEquals("途图地图", text(list.getChildAt(0), R.id.recommend_title));
		assertEquals("顺路拼车，分摊路费", text(list.getChildAt(1), R.id.recommend_content));
		assertEquals("客栈预订", text(list.getChildAt(2), R.id.recommend_title));

		// Position 1 with id 1 is the second app, whose page opens in WebViewPage.
		list.performItemClick(list.getChildAt(1), 1, 1);
		WebViewPage page = Robolectric.buildActivity(WebViewPage.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals("http://www.pinche.example/", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void eventsPageOpensFromTheSideMenu() throws Exception {
		TestSupport.newLoggedInUser("活动", "m");
		Wizard w = startWizard();
		w.findViewById(R.id.ll_activity).performClick();
		WebViewPage page = Robolectric.buildActivity(WebViewPage.class, shadowOf(w).getNextStartedActivity()).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
		assertEquals("http://www.travelapp.example/huodong.html", url);
		// The URL the web view loaded is also fetched directly to check the page's content.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("结伴游活动"));
		}
	}

	@Test
	public void clearCacheEmptiesTheImageCaches() throws Exception {
		TestSupport.newLoggedInUser("缓存", "f");
		Wizard w = startWizard();
		// One file goes into the internal image cache and one into the external app folder, and
		// both must be gone after clearing.
		File icon = write(new File(w.getCacheDir(), "imagecache/http:%%www.tripmate.example%img%31-M.res"));
		File photo = write(new File(Environment.getExternalStorageDirectory(), "ElriRel/imagecache/IMG_20130101_120000.jpg"));
		SystemSetting s = openSettings(w);
		s.findViewById(R.id.clearCacheLayout).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Button clear = (Button) popup.getContentView().findViewById(R.id.btn_first);
		assertEquals("清空缓存", clear.getText().toString());
		clear.performClick();
		// Clearing runs in the background, and the success toast marks its end.
		TestSupport.waitFor(() -> s.getString(R.string.clear_cache_success).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(icon.exists());
		assertFalse(photo.exists());
		// The popup closes itself once clearing is done.
		assertFalse(popup.isShowing());
	}

	/**
	 * Native graphics mode makes draw() paint real pixels, which colourAtMiddle reads to tell a
	 * switch's state.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pushSwitchesToggle() throws Exception {
		TestSupport.newLoggedInUser("推送", "m");
		SystemSetting s = openSettings(startWizard());
		s.findViewById(R.id.pushLayout).performClick();
		assertEquals("推送设置", text(s.getWindow().getDecorView(), R.id.headModelTitle));
		// The push settings are page 1 of the settings flipper.
		assertEquals(1, ((ViewFlipper) s.findViewById(R.id.settingViewflipper)).getDisplayedChild());
		for (int id : new int[] { R.id.pushSwitch, R.id.labelSwitch, R.id.dialogSwitch, R.id.soundSwitch }) {
			View b = s.findViewById(id);
			// Idling first lets any pending main-thread work run, so the first sample sees the
			// switch at rest.
			shadowOf(Looper.getMainLooper()).idle();
			// Each switch starts in the off colour, turns to the on colour after one click, and
			// goes back after a second.
			assertEquals(0xbdbdbd, colourAtMiddle(b));
			b.performClick();
			assertEquals(0x4caf50, colourAtMiddle(b));
			b.performClick();
			assertEquals(0xbdbdbd, colourAtMiddle(b));
		}
		// The left header button returns to the main settings page and its title.
		s.findViewById(R.id.headModelLeftBtn).performClick();
		assertEquals("系统设置", text(s.getWindow().getDecorView(), R.id.headModelTitle));
	}

	@Test
	public void aboutShowsTheVersionAndHomeGoesBackToTheTripTab() throws Exception {
		TestSupport.newLoggedInUser("关于", "f");
		Wizard w = startWizard();
		SystemSetting s = openSettings(w);
		View top = s.getWindow().getDecorView();
		s.findViewById(R.id.aboutLayout).performClick();
		assertEquals("关于结伴游", text(top, R.id.headModelTitle));
		assertEquals("V 1.0", text(top, R.id.versionTextView));
		// About is page 3 of the flipper, and the left button goes back to page 0.
		assertEquals(3, ((ViewFlipper) s.findViewById(R.id.settingViewflipper)).getDisplayedChild());

		s.findViewById(R.id.headModelLeftBtn).performClick();
		assertEquals(0, ((ViewFlipper) s.findViewById(R.id.settingViewflipper)).getDisplayedChild());
		// The right button closes settings and leaves the Wizard on the tab tagged "Message".
		s.findViewById(R.id.headModelRightBtn).performClick();
		assertTrue(s.isFinishing());
		assertEquals("Message", w.tabHost.getCurrentTabTag());
	}

	private Wizard startWizard() {
		// The server is started before setup() runs the Wizard's lifecycle, and the controller is
		// kept for teardown.
		TestSupport.startServer();
		ActivityController<Wizard> c = Robolectric.buildActivity(Wizard.class).setup();
		wizards.add(c);
		return c.get();
	}

	private static SystemSetting openSettings(Wizard w) {
		// Opens settings from the side menu and builds it from the intent that the click queued.
		w.findViewById(R.id.ll_sys_setting).performClick();
		return Robolectric.buildActivity(SystemSetting.class, shadowOf(w).getNextStartedActivity()).setup().get();
	}

	/** The update dialogs shown so far (the tabs show progress dialogs too). */
	private static List<AlertDialog> updateDialogs() {
		// Only alert dialogs whose title starts with the update prefix count, in the order shown;
		// String.valueOf keeps a null title from throwing.
		List<AlertDialog> found = new ArrayList<>();
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) d).getTitle()).startsWith("发现新版本"))
				found.add((AlertDialog) d);
		return found;
	}

	/** Lets every AsyncTask queued so far (execute() runs them one after another) finish and deliver. */
	private static void finishQueuedTasks() {
		// The count-down only runs after every task queued earlier on the serial executor, and
		// idling then delivers their onPostExecute callbacks.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		TestSupport.waitFor(() -> done.getCount() == 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Callers pass the decor view to reach the shared header title from any flipper page.
	 */
	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static File write(File f) throws Exception {
		// Creates any missing parent folders, then writes three bytes so the file exists with
		// content.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(new byte[] { 1, 2, 3 });
		}
		return f;
	}

	/** The colour the view draws at x=40, halfway down: a SlipButton's background there, its slider elsewhere. */
	private static int colourAtMiddle(View v) {
		// The view must already be laid out with a non-zero size, or createBitmap throws, and it
		// must be wider than 40 pixels for the sample.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		// The mask drops the alpha byte, so results compare directly with plain RGB values such as
		// 0x4caf50.
		return b.getPixel(40, v.getHeight() / 2) & 0xffffff;
	}
}
