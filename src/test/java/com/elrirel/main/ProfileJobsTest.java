/*
 * Drives the profile screens end to end under Robolectric against the server that TestSupport
 * starts. Each test registers and logs in a fresh user, opens the fourth tab of Wizard, works its
 * rows, dialogs and popups, then checks both the screen and what the server returns for that user
 * through JBYUtilsImpl. The fields uid, nick and login set by newUser are shared by the request
 * helpers, and every Wizard built by personTab is kept so tearDown can take it down. Background
 * work runs on AsyncTask's serial executor, so settle and tapAndBackOut queue their own runnables
 * on it before idling the main looper. The dialog helpers act on the latest AlertDialog, so each
 * is called right after the click that opens its dialog.
 */
package com.elrirel.main;

import static com.elrirel.main.TestSupport.shown;
import static com.elrirel.main.TestSupport.text;
import static com.elrirel.main.TestSupport.toast;
import static com.elrirel.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.HorizontalListView;
import com.elrirel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J41–J46: my profile, editing it, the album, host status, identity verification, Weibo binding. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

	/**
	 * Holds one controller per personTab call, so a test that opens the tab several times, as j46
	 * does, leaves several here for tearDown.
	 */
	private final List<ActivityController<Wizard>> wizards = new ArrayList<>();
	/**
	 * Set by newUser and read by me, album and the request params; j46 sets it back by hand
	 * because TestSupport.login's result is not stored there.
	 */
	private int uid;
	private String nick, login;

	@After
	public void tearDown() {
		// Takes each screen down through pause, stop and destroy, in that order.
		for (ActivityController<Wizard> c : wizards)
			c.pause().stop().destroy();
	}

	private void newUser(String gender) throws Exception {
		// The nickname is 游 plus the last eight digits of nanoTime; for example, nanoTime
		// 1234567890123 gives 游67890123. This keeps names apart between tests.
		nick = "游" + System.nanoTime() % 100000000;
		login = TestSupport.uniqueLogin();
		TestSupport.register(login, "secret1", nick, gender);
		uid = TestSupport.login(login, "secret1");
		// A static field, so it is reset here for each new user rather than left at whatever an
		// earlier test set.
		PersonActivity.i = 0;
	}

	/**
	 * Arguments alternate key and value; keys must be Strings or the cast throws, and values pass
	 * through String.valueOf, so uid 42 becomes "42". An odd count throws on the last key, and a
	 * repeated key keeps its later value.
	 */
	private static Map<String, String> params(Object... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], String.valueOf(kv[i + 1]));
		return m;
	}

	/** What the server now holds of me (show_me). */
	private JSONObject me() throws Exception {
		// Each call is a separate request, so j42's two calls at its end each read the server
		// anew.
		return new JSONObject(JBYUtilsImpl.getInstance().getMeInfo("http://www.tripmate.example/05/user/show_me.json",
				params("access_uid", uid)));
	}

	/** Lets every AsyncTask queued so far finish and deliver. */
	private static void settle() {
		CountDownLatch done = new CountDownLatch(1);
		// The serial executor runs one task at a time in queue order, so once this runnable has
		// counted down, every task queued before it has finished its background part.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		// Idling then delivers those tasks' results on the main thread; tasks that those results
		// queue in turn are not covered.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps v, whose task execute() queues behind a held one, and backs out of its progress dialog before the request is sent. */
	private static void tapAndBackOut(View v) {
		CountDownLatch hold = new CountDownLatch(1);
		// This runnable occupies the serial executor until hold is released, so the task the click
		// queues cannot start its background work yet.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				hold.await();
			} catch (InterruptedException e) {
			}
		});
		v.performClick();
		// Cancels the progress dialog that the click just showed.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog's cancel listener cancels the task while it is still held
		// Releasing the hold lets the executor reach the queued task; a task cancelled before it
		// started does not run doInBackground, so no request is sent.
		hold.countDown();
		settle();
	}

	/** The main screen on its 个人 tab, my profile loaded. */
	private PersonActivity personTab() {
		// The server is started on every call, including a second or third personTab call within
		// one test.
		TestSupport.startServer();
		ActivityController<Wizard> c = Robolectric.buildActivity(Wizard.class).setup();
		wizards.add(c);
		Wizard w = c.get();
		// Child 3 is the fourth tab; its activity is then fetched from the LocalActivityManager
		// under Wizard.TAB3.
		w.tabHost.getTabWidget().getChildAt(3).performClick();
		PersonActivity p = (PersonActivity) w.getLocalActivityManager().getActivity(Wizard.TAB3);
		settle();
		// The tab has loaded my profile once the list shows Constant.NICK_NAME.
		waitFor(() -> shown(p.personListView).contains(Constant.NICK_NAME));
		return p;
	}

	/** Starts the screen the last click asked for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next() throws Exception {
		// Taking the intent removes it from the application's queue, so each next() handles one
		// start; the assertion fails the test when the click started nothing.
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen started", i);
		// The activity is built with the intent itself, so its extras reach the new screen.
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static void confirm() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	private static void press(int button) {
		// The idle lets any work posted by the button's listener run before the test goes on.
		dialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Turns a wheel of the open dialog to item i. */
	private static void wheel(int id, int i) {
		((WheelView) dialog().findViewById(id)).setCurrentItem(i);
	}

	/** Types into the open dialog's text box and confirms. */
	private static void type(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
		confirm();
	}

	/** Taps the views of the open dialog and confirms. */
	private static void tick(int... ids) {
		// The dialog is looked up again on each pass, so the ids must all belong to the one dialog
		// that is open.
		for (int id : ids)
			dialog().findViewById(id).performClick();
		confirm();
	}

	/** Taps tile i of the album strip of my profile's edit page, a second after the last tap. */
	private static void tapTile(PersonActivity p, int i) {
		// Advancing the looper clock by one second puts each tap a full second after the previous
		// one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		HorizontalListView strip = p.findViewById(R.id.albumListView);
		View tile = strip.getChildAt(i);
		// These are the centre of the tile in the strip's coordinates; for example, a tile at left
		// 100 with width 80 gives x = 140.
		float x = tile.getLeft() + tile.getWidth() / 2f, y = tile.getTop() + tile.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// A DOWN and an UP at the same point, 50 ms apart, make a tap that the strip itself must
		// resolve to a tile.
		strip.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Presses a button of the popup just shown. */
	private static void popup(int id) {
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
	}

	/** The photos of my album on the server, in its order. */
	private List<String> album() throws Exception {
		// Only the first page is read (next_cursor 0).
		JSONArray a = new JSONObject(JBYUtilsImpl.getInstance().getAlbum("http://www.tripmate.example/05/user/album/get.json",
				params("access_uid", uid, "uid", uid, "next_cursor", 0))).getJSONArray("pictures");
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.getJSONObject(i).getString("picture_url"));
		return l;
	}

	/** Opens a row of my profile's edit page and the screen it starts. */
	private static <T extends Activity> T row(PersonActivity p, int id) throws Exception {
		// The row's click must start exactly one screen, which next then builds.
		p.findViewById(id).performClick();
		return next();
	}

	@Test
	public void j41_myProfile() throws Exception {
		newUser("f");
		// Description and location are written straight to the server before the tab opens, so the
		// card shows them on its first load.
		JBYUtilsImpl.getInstance().sendHttpPostRequest("http://www.tripmate.example/05/user/update.json",
				params("access_uid", uid, "description", "说走就走", "province", "浙江", "city", "杭州"));
		PersonActivity p = personTab();
		String card = shown(p.personListView);
		assertTrue(card, card.contains("说走就走|"));
		assertTrue(card, card.contains("主人还没有添加足迹|"));

		p.findViewById(R.id.person_detail_look_geren_p).performClick();
		PersonBaseDetail d = next();
		assertEquals(nick, text(d, R.id.person_base_detail_nick_name));
		// A user registered with gender "f" is shown as 女.
		assertEquals("女", text(d, R.id.person_base_detail_gender));
		assertEquals("浙江-杭州", text(d, R.id.person_base_detail_loc));
	}

	@Test
	public void j42_editAndSaveMyProfile() throws Exception {
		newUser("m");
		PersonActivity p = personTab();
		Button edit = ((Wizard) Wizard.context).findViewById(R.id.personActionBtn);
		edit.performClick();
		// The first tap on the action button opens the edit rows; a later tap saves them.
		assertEquals(View.VISIBLE, p.modifyLayout.getVisibility());

		BasePersonInfo b = row(p, R.id.user_modify_item_ziliao);
		b.findViewById(R.id.basepersoninfo_name_bg).performClick();
		// A nickname of spaces alone is refused with a toast, and nothing is kept.
		type(R.id.editInputText, "  ");
		assertEquals("昵称有效长度不能小于1！", ShadowToast.getTextOfLatestToast());
		b.findViewById(R.id.basepersoninfo_name_bg).performClick();
		type(R.id.editInputText, nick + "改");
		b.findViewById(R.id.basepersoninfo_gender_bg).performClick();
		wheel(R.id.dialog_wheel_sex, 1);
		confirm();
		b.findViewById(R.id.basepersoninfo_age_bg).performClick();
		// Item 70 is 1990 only if the year wheel starts at 1920, as the index 1990 - 1920 assumes.
		wheel(R.id.dialog_year, 1990 - 1920);
		wheel(R.id.dialog_month, 0);
		wheel(R.id.dialog_day, 30);
		wheel(R.id.dialog_month, 1); // 31 January, then February: the 28th
		// The result must be 28 February, saved as birthday 19900228 with astro 双鱼座.
		confirm();
		b.findViewById(R.id.basepersoninfo_loc_bg).performClick();
		wheel(R.id.dialog_wheel_province, 4);
		wheel(R.id.dialog_wheel_city, 5);
		// Province item 4 and city item 5 are expected to save 浙江 and 杭州.
		confirm();
		b.findViewById(R.id.basepersoninfo_yes).performClick();

		WritePage sign = row(p, R.id.user_modify_item_travel_speak);
		((EditText) sign.findViewById(R.id.inputText)).setText("说走就走");
		sign.findViewById(R.id.headModelRightBtn).performClick();
		waitFor(sign::isFinishing);

		p.findViewById(R.id.user_modify_item_lianxi).performClick();
		((EditText) dialog().findViewById(R.id.editText_phone)).setText("13800000000");
		// type confirms the dialog, so the phone set on the line above is taken in the same
		// confirm.
		type(R.id.editText_eamil, "me@trip.example");

		ItemOtherInfo o = row(p, R.id.user_modify_item_other_info);
		o.findViewById(R.id.item_other_info_height_bg).performClick();
		// Item 80 is expected to save height 180, and weight item 40 below to save 70, per the
		// values checked at the end.
		wheel(R.id.dialog_wheel_height, 80);
		confirm();
		o.findViewById(R.id.item_other_info_weight_bg).performClick();
		wheel(R.id.dialog_wheel_weight, 40);
		confirm();
		o.findViewById(R.id.item_other_info_interest_bg).performClick();
		tick(R.id.interest_checkBox1, R.id.interest_checkBox2);
		o.findViewById(R.id.item_other_info_yes).performClick();

		Life_habits h = row(p, R.id.user_modify_item_habits);
		h.findViewById(R.id.habits_issmoke_bg).performClick();
		// The ticks here and below are expected to save smoke 2, drink 1 and sleep habits 3.
		tick(R.id.is_smoke_two);
		h.findViewById(R.id.habits_isdrink_bg).performClick();
		tick(R.id.is_drink_one);
		h.findViewById(R.id.habits_islife_bg).performClick();
		tick(R.id.is_life_three);
		h.findViewById(R.id.habits_yes).performClick();

		WorkStudy ws = row(p, R.id.user_modify_item_work_study);
		ws.findViewById(R.id.work_study_company_bg).performClick();
		type(R.id.editInputText, "结伴科技");
		ws.findViewById(R.id.work_study_business_bg).performClick();
		tick(R.id.workstudy_business_checkBox2);
		ws.findViewById(R.id.work_study_yes).performClick();

		PersonTags tags = row(p, R.id.user_modify_item_tags);
		for (int id : new int[] { 102, 102, 117 }) // 幽默 twice, 随和
			tags.findViewById(id).performClick();
		// Tag 102 was tapped twice, yet 幽默 must be saved once in "幽默,随和,".
		tags.findViewById(R.id.person_tags_yes).performClick();

		FootPrint f = row(p, R.id.user_modify_item_footprint);
		f.findViewById(R.id.foot_print_bg).performClick();
		wheel(R.id.dialog_wheel_province, 34); // 国外
		wheel(R.id.dialog_wheel_city, 5); // 日本
		confirm();
		f.findViewById(R.id.foot_print_bg).performClick();
		wheel(R.id.dialog_wheel_province, 4);
		// Only the province is turned this time, and the saved footprint must be "日本|@杭州|".
		confirm(); // 杭州
		f.findViewById(R.id.foot_print_yes).performClick();

		TravelLike t = row(p, R.id.user_modify_item_like);
		t.findViewById(R.id.travellike_membergender_bg).performClick();
		tick(R.id.check_member_gender_two);
		t.findViewById(R.id.travellike_pay_mode_bg).performClick();
		tick(R.id.pay_mode_one);
		t.findViewById(R.id.travellike_consume_mode_bg).performClick();
		tick(R.id.consume_mode_three);
		int[][] boxes = { { R.id.travellike_travelmode_bg, R.id.travel_mode_two },
				{ R.id.travellike_sleep_place_bg, R.id.sleep_place_two }, { R.id.travellike_food_request_bg, R.id.food_request_three } };
		for (int[] box : boxes) { // picked, then the dialog opened again and cancelled
			t.findViewById(box[0]).performClick();
			tick(box[1]);
			t.findViewById(box[0]).performClick();
			// Cancelling the reopened dialog must keep the earlier pick, for example travel_mode
			// "徒步 ".
			press(DialogInterface.BUTTON_NEGATIVE);
		}
		t.findViewById(R.id.travellike_yes).performClick();

		p.findViewById(R.id.user_modify_item_person_status).performClick();
		tick(R.id.pick_status_zero);

		// The second tap saves every section edited above in one upload.
		edit.performClick();
		toast("上传用户信息成功");
		// The toast only shows the upload came back; settling lets the tasks queued with it
		// deliver before the server is read.
		settle();
		JSONObject me = me();
		String[][] saved = { { "nick_name", nick + "改" }, { "gender", "f" }, { "birthday", "19900228" }, { "astro", "双鱼座" },
				{ "province", "浙江" }, { "city", "杭州" }, { "description", "说走就走" }, { "phone", "13800000000" },
				{ "email", "me@trip.example" }, { "height", "180" }, { "weight", "70" }, { "interest", " 读书 音乐" },
				{ "smoke_status", "2" }, { "drink_status", "1" }, { "sleep_habits", "3" }, { "company", "结伴科技" },
				{ "business", "学生" }, { "tags", "幽默,随和," }, { "footprint", "日本|@杭州|" }, { "member_gender", "3" },
				{ "pay_mode", "1" }, { "consume_mode", "3" }, { "travel_mode", "徒步 " }, { "sleep_place", "青年旅馆 " },
				{ "food_request", "特色小吃 " }, { "pickup_status", "0" } };
		for (String[] kv : saved)
			assertEquals(kv[0], kv[1], me.getString(kv[0]));
		waitFor(() -> shown(p.personListView).contains(nick + "改|"));
		assertEquals("徒步 ", text(p, R.id.user_info_jby_travel_mode_p));
		assertEquals("特色小吃 ", text(p, R.id.user_info_jby_food_request_p));
		assertEquals("AA制", text(p, R.id.user_info_jby_pay_mode_p));
		// The footprint line on the card shows only the first place, 日本|.
		assertEquals("日本|", shown(p.findViewById(R.id.user_info_footprint_p)));
		edit.performClick(); // 求捡 on again
		p.findViewById(R.id.user_modify_item_person_status).performClick();
		tick(R.id.pick_status_one);
		b = row(p, R.id.user_modify_item_ziliao); // the nickname alone: the astro stays
		b.findViewById(R.id.basepersoninfo_name_bg).performClick();
		type(R.id.editInputText, nick);
		b.findViewById(R.id.basepersoninfo_yes).performClick();
		h = row(p, R.id.user_modify_item_habits); // confirmed with nothing ticked: the habit stays
		h.findViewById(R.id.habits_isdrink_bg).performClick();
		confirm();
		h.findViewById(R.id.habits_yes).performClick();
		// This save must change only pickup status, the nickname and nothing else.
		edit.performClick();
		waitFor(() -> shown(p.personListView).contains("| 求捡|"));
		assertEquals("双鱼座", me().getString("astro"));
		// Confirming the drink dialog with nothing ticked must leave the earlier value 1.
		assertEquals(1, me().getInt("drink_status"));
	}

	@Test
	public void j43_album() throws Exception {
		newUser("f");
		PersonActivity p = personTab();
		Button edit = ((Wizard) Wizard.context).findViewById(R.id.personActionBtn);
		edit.performClick();
		for (int n = 0; n < 3; n++) { // 从现有相片中选择, then the crop
			tapTile(p, 0);
			popup(R.id.btn_second);
			ShadowActivity shadow = shadowOf(p);
			// Choosing from existing photos must start a pick for result, answered here with a
			// fake content URI numbered by n.
			Intent pick = shadow.getNextStartedActivityForResult().intent;
			assertEquals(Intent.ACTION_PICK, pick.getAction());
			shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
			Intent crop = shadow.getNextStartedActivityForResult().intent;
			// The crop names its output file; a 40×40 JPEG is written there so the screen finds a
			// real image when the crop returns.
			Uri output = crop.getParcelableExtra("output");
			File out = new File(output.getPath());
			out.getParentFile().mkdirs();
			try (FileOutputStream o = new FileOutputStream(out)) {
				Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
			}
			shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("output", output));
		}
		edit.performClick();
		toast("上传用户信息成功");
		settle();
		List<String> photos = album();
		// Each of the three passes added one photo through tile 0.
		assertEquals(3, photos.size());

		edit.performClick();
		tapTile(p, 1);
		popup(R.id.btn_second); // 删除 the first photo
		// With tile 1 holding the first photo, deleting it shifts the rest left, so tile 2 is now
		// the third photo and tile 1 the second.
		tapTile(p, 2);
		popup(R.id.btn_second); // and the third
		tapTile(p, 1);
		popup(R.id.btn_first); // 设置为头像 the second
		// Two entries are left: tile 0 and the second photo.
		assertEquals(2, ((HorizontalListView) p.findViewById(R.id.albumListView)).getAdapter().getCount());
		edit.performClick();
		toast("上传用户信息成功");
		settle();
		// The save must delete both photos on the server and make the second one the profile
		// image.
		assertEquals(photos.subList(1, 2), album());
		assertEquals(photos.get(1), me().getString("profile_image_url"));
	}

	private static int badge(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void j44_hostStatus() throws Exception {
		newUser("m");
		// The identity request is filed before the tab opens; alone it still leaves the user below
		// the host level.
		JBYUtilsImpl.getInstance().identifiedapply("http://www.travelmate.example/05/user/ident_apply.json",
				params("access_uid", uid, "real_name", "张三", "id_card_no", "110101199003071234"));
		PersonActivity p = personTab();
		Button edit = ((Wizard) Wizard.context).findViewById(R.id.personActionBtn);
		edit.performClick();
		IsHost h = row(p, R.id.user_modify_item_is_host);
		h.findViewById(R.id.for_host).performClick();
		assertEquals("亲，你的条件还不符合哦", ShadowToast.getTextOfLatestToast()); // level 1

		for (int n = 0; n < 26; n++) { // 20 exp a trip: level 6
			PublishTripInfoEntity e = new PublishTripInfoEntity();
			e.setAccess_uid(uid);
			e.setTitle("第" + n + "次出行");
			e.setText("走走");
			e.setStart_day("20300101");
			JBYUtilsImpl.getInstance().publishTripInfo("http://www.travelmate.example/05/blackboard/status/post.json", e);
		}
		((Wizard) Wizard.context).tabHost.getTabWidget().getChildAt(3).performClick();
		settle();
		h = row(p, R.id.user_modify_item_is_host);
		assertEquals("申请地主", text(h, R.id.for_host));
		tapAndBackOut(h.findViewById(R.id.for_host)); // backed out of the request: applying is still offered
		h.findViewById(R.id.for_host).performClick();
		toast("已提交申请,我们会尽快审核");
		// The server marks the host request at once, without any review step in this test.
		assertEquals(1, me().getInt("isHost"));

		h = row(p, R.id.user_modify_item_is_host);
		assertEquals("取消地主申请", text(h, R.id.for_host));
		h.findViewById(R.id.for_host).performClick();
		// Withdrawing asks for confirmation first.
		confirm();
		toast("已提交申请,我们会尽为您解除");
		assertEquals(0, me().getInt("isHost"));
	}

	@Test
	public void j45_identityVerification() throws Exception {
		newUser("f");
		PersonActivity p = personTab();
		// A new user starts with the unverified badge.
		assertEquals(R.drawable.is_chengxin_no, badge(p, R.id.person_detail_is_chengxi_p));
		((Wizard) Wizard.context).findViewById(R.id.personActionBtn).performClick();
		IsIdentified id = row(p, R.id.user_modify_item_is_identified);
		id.findViewById(R.id.is_identified_name).performClick();
		type(R.id.input_edit, "张三");
		id.findViewById(R.id.for_identified).performClick();
		// With only the name filled in, sending is refused.
		assertEquals("亲，信息还没填全哦", ShadowToast.getTextOfLatestToast());

		id.findViewById(R.id.is_identified_number).performClick();
		type(R.id.card_id_input, "110101199003071234");
		tapAndBackOut(id.findViewById(R.id.for_identified)); // backed out of the request: it can be sent again
		id.findViewById(R.id.for_identified).performClick();
		toast("已提交申请,我们会尽快审核");
		assertEquals(1, me().getInt("isIdentified"));
		// A second send after submitting only shows the pending toast.
		id.findViewById(R.id.for_identified).performClick();
		assertEquals("真正审核中", ShadowToast.getTextOfLatestToast());

		p.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back on the edit page asks whether to drop the changes; confirming leaves edit mode.
		assertEquals("您确定要放弃修改吗?", shadowOf(dialog()).getMessage());
		confirm();
		((Wizard) Wizard.context).tabHost.getTabWidget().getChildAt(3).performClick();
		// Reopening the tab reloads the profile until the verified badge shows.
		waitFor(() -> badge(p, R.id.person_detail_is_chengxi_p) == R.drawable.is_chengxin_yes);
	}

	private JSONArray bindings() throws Exception {
		return me().getJSONArray("bindings");
	}

	private static int sinaIcon(PersonActivity p) {
		return shadowOf(p.findViewById(R.id.user_info_binding_sina_p).getBackground()).getCreatedFromResId();
	}

	@Test
	public void j46_bindAndUnbindWeibo() throws Exception {
		newUser("m");
		// The first user's id and login are kept so the test can return to that account.
		int a = uid;
		String aLogin = login;
		PersonActivity p = personTab();
		assertEquals(R.drawable.user_info_binding_sina_p_black, sinaIcon(p));
		p.findViewById(R.id.user_info_binding_sina_bg_p).performClick();
		toast("绑定成功啦！");
		settle();
		JSONObject bound = bindings().getJSONObject(0);
		assertEquals(1, bound.getInt("account_type"));
		// The binding must carry account type 1 and the fixed id in Constant.BINDING_USER_ID_SINA.
		assertEquals(Constant.BINDING_USER_ID_SINA, bound.getString("binding_user_id"));
		assertEquals(R.drawable.user_info_binding_sina_p, sinaIcon(p));

		newUser("f"); // on the same phone, the same Weibo account
		p = personTab();
		p.findViewById(R.id.user_info_binding_sina_bg_p).performClick();
		toast("亲，出了点意外，绑定失败了，再试试");
		// The same social account cannot be bound to a second user, so this user ends with no
		// bindings.
		assertEquals(0, bindings().length());

		// uid is set back by hand before the login, so me() and bindings() read the first user
		// again.
		uid = a;
		TestSupport.login(aLogin, "secret1");
		p = personTab();
		assertEquals(R.drawable.user_info_binding_sina_p, sinaIcon(p));
		p.findViewById(R.id.user_info_binding_sina_bg_p).performClick();
		toast("解除成功");
		settle();
		assertEquals(0, bindings().length());
		// Unbinding must empty the list on the server and turn the icon back to its unbound
		// drawable.
		assertEquals(R.drawable.user_info_binding_sina_p_black, sinaIcon(p));
	}
}
