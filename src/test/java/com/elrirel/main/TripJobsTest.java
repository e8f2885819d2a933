/*
 * Robolectric tests drive the app's trip screens end to end against the stub server. Each test
 * registers fresh users through the app's own HTTP calls and seeds trips, comments, favourites and
 * follows through direct server calls. It then starts the Wizard and uses next() to build
 * whichever Activity the last tap asked for. It checks both what the screens show and what the
 * server holds afterwards. The session in Constant is static and changes whenever user() or as()
 * logs someone in, so the order of those calls decides who posts each trip and who views it.
 */
package com.elrirel.main;

import static com.elrirel.main.TestSupport.count;
import static com.elrirel.main.TestSupport.more;
import static com.elrirel.main.TestSupport.pull;
import static com.elrirel.main.TestSupport.row;
import static com.elrirel.main.TestSupport.shown;
import static com.elrirel.main.TestSupport.text;
import static com.elrirel.main.TestSupport.toast;
import static com.elrirel.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.database.DraftBoxDBManager;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Jobs J11–J22: the trip timeline, categories, search, details, comments, reports, favourites, publishing, drafts. */
@RunWith(RobolectricTestRunner.class)
// a tall screen, so that the rows under a trip's card are laid out
@Config(qualifiers = "w360dp-h1600dp")
public class TripJobsTest {

	/**
	 * A test user's server uid, login name and nick; user() and as() both use the password
	 * "secret1" for it.
	 */
	static class U {
		int uid;
		String login, nick;
	}

	/**
	 * Every Wizard controller built by wizard(), so that tearDown can take each one through pause,
	 * stop and destroy after the test.
	 */
	private final List<ActivityController<Wizard>> wizards = new ArrayList<>();
	/**
	 * The Intent last consumed by next(); back() passes this same request to receiveResult on the
	 * screen that issued it.
	 */
	private Intent started;

	@After
	public void tearDown() {
		// Pause, stop, destroy is the lifecycle order that Android requires for an activity that
		// setup() left resumed.
		for (ActivityController<Wizard> c : wizards)
			c.pause().stop().destroy();
	}

	/**
	 * Keeps the low eight decimal digits of System.nanoTime(); for example 123456789012345 gives
	 * "89012345". Adding it to titles and nicks lets a test pick out its own rows among data that
	 * other tests left on the shared server.
	 */
	private static String tag() {
		return "" + System.nanoTime() % 100000000;
	}

	/**
	 * Registers a user with a unique login and then logs in as that user, so the session in
	 * Constant belongs to the new user on return, and later post() and srv() calls act as that
	 * user.
	 */
	private static U user(String nick) throws Exception {
		U u = new U();
		u.login = TestSupport.uniqueLogin();
		u.nick = nick;
		u.uid = TestSupport.register(u.login, "secret1", nick, "m");
		as(u);
		return u;
	}

	private static void as(U u) throws Exception {
		TestSupport.login(u.login, "secret1");
	}

	/**
	 * Builds form parameters from alternating key/value arguments and always starts with
	 * access_uid from the current session. Values go through String.valueOf, so params("bb_id", 7)
	 * gives access_uid plus bb_id "7". An odd number of arguments throws
	 * ArrayIndexOutOfBoundsException when it reads the last key's value.
	 */
	private static Map<String, String> params(Object... kv) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("access_uid", "" + Constant.ACCESS_UID);
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], String.valueOf(kv[i + 1]));
		return m;
	}

	/**
	 * Posts to the path under a fixed base URL with ".json" added and parses the answer. For
	 * example, srv("blackboard/favorites/show", "next_cursor", 0) asks for the first page of the
	 * session user's favourites.
	 */
	private static JSONObject srv(String path, Object... kv) throws Exception {
		return new JSONObject(JBYUtilsImpl.getInstance().sendHttpPostRequest("http://www.tripapp.example/05/" + path + ".json", params(kv)));
	}

	/**
	 * Index 0 of the user timeline from cursor 0; the tests read it as u's most recent trip.
	 */
	private static JSONObject newest(U u) throws Exception {
		return srv("blackboard/status/user_timeline", "uid", u.uid, "next_cursor", 0).getJSONArray("statuses").getJSONObject(0);
	}

	/**
	 * Counts the rows in the publish screen's companion adapter, which is the number of members
	 * chosen so far.
	 */
	private static int companions(Activity p) {
		return ((AdapterView<?>) p.findViewById(R.id.publish_member_list)).getAdapter().getCount();
	}

	/**
	 * Uses a default place and start day, so a test that only needs some trip passes just its
	 * title.
	 */
	private static int post(String title) throws Exception {
		return post(title, "北京市, 北京市", "20300101", null);
	}

	/**
	 * Publishes as the session user through the app's own publish call and returns the new trip's
	 * bb_id. The body text is "正文" followed by the title. A null image means no photo, and an
	 * empty uids list means no companions.
	 */
	private static int post(String title, String place, String day, String image, String... uids) throws Exception {
		PublishTripInfoEntity e = new PublishTripInfoEntity();
		e.setAccess_uid(Constant.ACCESS_UID);
		e.setTitle(title);
		e.setText("正文" + title);
		e.setStart_day(day);
		e.setPlace_name(place);
		e.setImage(image);
		e.setUids(Arrays.asList(uids));
		return new JSONObject(JBYUtilsImpl.getInstance().publishTripInfo("http://www.travelmate.example/05/blackboard/status/post.json", e)).getInt("bb_id");
	}

	/** Where TripServices last located the phone. */
	private static void location(String province, String city) {
		// commit() writes synchronously, so the stored province and city are in place before the
		// next screen starts and reads them.
		getApplication().getSharedPreferences("location_info", 0).edit()
				.putString("location_province", province).putString("location_city", city).commit();
	}

	/**
	 * Writes an 8×8 JPEG at f, creating parent folders first, and returns f so the call can be
	 * used inline. Calling it again on the same path writes the file anew, which j21 uses to
	 * restore a deleted photo.
	 */
	private static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** A freshly started app: the timeline shows all trips. */
	private Wizard wizard() {
		// These TripActivity statics outlive a test within the same JVM; resetting them makes each
		// Wizard start on the all-trips timeline with no place filter.
		TripActivity.INFO_TYPE = TripActivity.ALL_INFO;
		TripActivity.placeName = "";
		// setup() runs create, start and resume, so the tab host and the timeline tab exist when
		// this method returns.
		ActivityController<Wizard> c = Robolectric.buildActivity(Wizard.class).setup();
		wizards.add(c);
		return c.get();
	}

	private static ListView timeline(Wizard w) {
		// The timeline sits inside the "Message" tab's embedded activity, so it is reached through
		// the Wizard's LocalActivityManager and not through the Wizard's own views.
		return w.getLocalActivityManager().getActivity("Message").findViewById(R.id.xListView);
	}

	/** Starts the screen the last click asked for. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T next() throws Exception {
		// Each call consumes one recorded start, so calls to next() must follow the taps in order.
		// If nothing was started, started is null and the next line fails.
		started = shadowOf(getApplication()).getNextStartedActivity();
		// The unchecked cast is not checked here; if the caller assigns the result to the wrong
		// screen type, the failure shows up as a ClassCastException at the caller.
		Class<T> c = (Class<T>) Class.forName(started.getComponent().getClassName());
		return Robolectric.buildActivity(c, started).setup().get();
	}

	/** Lets the screen that finished hand its result to the one that started it. */
	private void back(Activity from, Activity to) {
		// The screen finishes only after its background work completes; driving the looper until
		// isFinishing() is true ensures that the result code read next is final.
		waitFor(from::isFinishing);
		// Only the result code is delivered, with null data, together with the same intent that
		// started the screen.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), null);
	}

	private static void tap(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/**
	 * Waits for a row showing text, then fires an item click at that row's adapter position.
	 * getPositionForView counts header rows, so the position matches what a real tap would report.
	 */
	private static void click(ListView list, String text) {
		View r = row(list, text);
		list.performItemClick(r, list.getPositionForView(r), 0);
	}

	/**
	 * Keeps only TripInfoEntity items, in list order, so headers, footers and placeholder rows
	 * never count toward sizes or positions.
	 */
	private static List<String> titles(ListView l) {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < l.getCount(); i++)
			if (l.getItemAtPosition(i) instanceof TripInfoEntity)
				r.add(((TripInfoEntity) l.getItemAtPosition(i)).getTitle());
		return r;
	}

	/**
	 * Returns the latest visible alert dialog, or fails once waitFor's 20-second limit passes.
	 */
	private static AlertDialog dialog() {
		// not a progress dialog of a screen still loading (ProgressDialog is an AlertDialog too)
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/**
	 * Idling the looper after the click runs the work that the button's handler posted before the
	 * test checks its effects.
	 */
	private static void confirm() {
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Returns the session user's first page of favourites as raw JSON text, which the tests search
	 * for a title.
	 */
	private static String favourites() throws Exception {
		return srv("blackboard/favorites/show", "next_cursor", 0).toString();
	}

	/**
	 * The month is zero-based, as in DatePickerDialog.updateDate, so pickDate(2031, 4, 6) picks 6
	 * May 2031; j20 then expects this to show as "2031年05月06日".
	 */
	private static void pickDate(int year, int month, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(year, month, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes a photo with the camera and crops it, as the publish screen asks; returns its file. */
	private static File photo(Activity p) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		tap(p, R.id.publish_add_photo);
		shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_first).performClick();
		Intent camera = shadowOf(p).getNextStartedActivity();
		// Writes a JPEG at the EXTRA_OUTPUT path that the camera intent carries, so a file exists
		// there when the camera result is delivered.
		File f = jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		// The next activity started after the camera result is the crop step; answering it with
		// RESULT_OK and a "data" extra completes the flow.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("data", 1));
		// The preview becoming visible shows that both results were handled.
		assertEquals(View.VISIBLE, p.findViewById(R.id.publish_photo_image).getVisibility());
		return f;
	}

	private DetailsActivity details(Wizard w, String title) throws Exception {
		// The tap goes to the content area inside the row, which is the view that opens the
		// details.
		row(timeline(w), title).findViewById(R.id.tripContentLayout_n).performClick();
		return next();
	}

	/**
	 * One user posts 22 trips, two with places and then 20 default ones, and a second user views
	 * them located in Hangzhou. The first page holds 20 rows, newest first, so the 20 filler trips
	 * fill it. The two placed trips appear only after "more", in reverse posting order.
	 */
	@Test
	public void j11_timelineAllNearbyAndPassingWithRefreshAndMore() throws Exception {
		String t = tag();
		user("甲" + t);
		post("杭" + t, "浙江省, 杭州市", "20300101", null);
		post("昆" + t, "云南省, 昆明市", "20300101", null);
		for (int i = 0; i < 20; i++)
			post("满" + t + "-" + i);
		user("乙" + t);
		location("浙江省", "杭州市");
		Wizard w = wizard();
		ListView list = timeline(w);
		// These 20 rows are all this test's trips, because its 20 filler posts are the newest on
		// the server.
		waitFor(() -> titles(list).size() == 20);
		assertEquals("满" + t + "-19", titles(list).get(0));
		more(list);
		waitFor(() -> titles(list).size() > 20);
		// Positions 20 and 21 hold this test's two oldest posts, newest first, so "昆" (posted
		// second) comes before "杭".
		assertEquals(Arrays.asList("昆" + t, "杭" + t), titles(list).subList(20, 22));

		post("新" + t);
		// The pull gesture refreshes the list, and a trip posted after the first load must move to
		// the top.
		pull(list);
		waitFor(() -> titles(list).indexOf("新" + t) == 0);

		tap(w, R.id.tripLayout);
		ListView menu = shadowOf(getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		// Picking menu position 1 must keep the trip in the located city (Hangzhou) and drop the
		// one in Kunming.
		menu.performItemClick(null, 1, 1);
		waitFor(() -> titles(list).contains("杭" + t));
		assertFalse(titles(list).contains("昆" + t));

		tap(w, R.id.tripLayout);
		// Menu position 2 opens a wheel dialog; the place it confirms replaces the filter and is
		// shown in the passPlace label.
		menu.performItemClick(null, 2, 2);
		AlertDialog wheels = dialog();
		((WheelView) wheels.findViewById(R.id.dialog_wheel_province)).setCurrentItem(13);
		((WheelView) wheels.findViewById(R.id.dialog_wheel_city)).setCurrentItem(7);
		wheels.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> titles(list).contains("昆" + t));
		assertFalse(titles(list).contains("杭" + t));
		assertEquals("云南,昆明", text(w, R.id.passPlace));
	}

	@Test
	public void j12_categories() throws Exception {
		String t = tag();
		user("藏" + t);
		post("拉" + t, "西藏自治区, 拉萨市", "20300101", null);
		// The Kunming trip carries a photo, which gives that category's tile a picture for the
		// rebind check below.
		post("滇" + t, "云南省, 昆明市", "20300101", jpeg(new File(getApplication().getCacheDir(), "k.jpg")).getPath());
		user("看" + t);
		Wizard w = wizard();
		tap(w, R.id.classify_info);
		TripInfoClassify c = next();
		// The tap goes to the enter button inside the tile, not to the grid item itself.
		row((ViewGroup) c.findViewById(R.id.classify_gridview), "拉萨").findViewById(R.id.enter_classify_info).performClick();
		ClassifyInfoItem items = next();
		assertEquals("拉萨", text(items, R.id.classify_info_item_title));
		ListView l = items.findViewById(R.id.classify_xListView);
		row(l, "拉" + t);
		assertFalse(titles(l).contains("滇" + t));
		// a tile with a picture, bound again to a category without one, drops the picture
		AdapterView<?> g = c.findViewById(R.id.classify_gridview);
		View tile = row(g, "昆明");
		// Passing tile as convertView makes the adapter rebind that same view to the 拉萨 position
		// instead of building a new one.
		g.getAdapter().getView(g.getPositionForView(row(g, "拉萨")), tile, g);
		assertEquals(null, ((ImageView) tile.findViewById(R.id.classify_info_image)).getDrawable());
	}

	/**
	 * Two tagged trips start two months apart. Searching by the tag over 1–31 January 2030 must
	 * return only the January one.
	 */
	@Test
	public void j13_searchByKeywordAndDates() throws Exception {
		String t = tag();
		user("搜" + t);
		post("寻" + t + "一", "北京市, 北京市", "20300110", null);
		post("寻" + t + "二", "北京市, 北京市", "20300310", null);
		Wizard w = wizard();
		tap(w, R.id.search_info);
		SearchTripInfoInput in = next();
		type(in, R.id.destinationPlace, "寻" + t);
		tap(in, R.id.startTime);
		// Month 0 is January, because pickDate is zero-based.
		pickDate(2030, 0, 1);
		tap(in, R.id.endTime);
		pickDate(2030, 0, 31);
		tap(in, R.id.headModelRightBtn);
		SearchTripInfo s = next();
		ListView l = s.findViewById(R.id.searchResultListView);
		row(l, "寻" + t + "一");
		// The list must equal exactly this one title; the keyword contains the tag, so no other
		// test's trip can match.
		assertEquals(Arrays.asList("寻" + t + "一"), titles(l));
		tap(s, R.id.headModelRightBtn); // 首页
		assertTrue(s.isFinishing());
	}

	/**
	 * Five users are registered to become companions. The owner posts a photo trip with all five,
	 * a third user comments, and a fourth user opens the details. The content line joins the start
	 * day, "出发 |" and the body text.
	 */
	@Test
	public void j14_detailsWithTextPhotoMembersAndComments() throws Exception {
		String t = tag();
		List<String> uids = new ArrayList<String>();
		for (int i = 0; i < 5; i++)
			uids.add("" + user("伴" + i + t).uid);
		user("主" + t);
		File pic = jpeg(new File(getApplication().getCacheDir(), "p.jpg"));
		// Companion uids are passed as strings, through the varargs of post().
		int bb = post("详" + t, "浙江省, 杭州市", "20300101", pic.getPath(), uids.toArray(new String[0]));
		user("评" + t);
		srv("blackboard/comment/post", "bb_id", bb, "text", "好行程" + t);
		user("读" + t);
		DetailsActivity d = details(wizard(), "详" + t);
		assertEquals("详" + t, text(d, R.id.trip_detail_title));
		assertEquals("20300101 出发 | 正文详" + t, text(d, R.id.trip_detail_content));
		assertTrue(shown(row((ViewGroup) d.findViewById(R.id.commentListView), "好行程" + t)).contains("评" + t));
		tap(d, R.id.memberDetailLayout);
		row((ViewGroup) d.findViewById(R.id.memberListView), "伴4" + t);
		// The detail screen just opened is the trip's only view, and the server must count it as
		// one read.
		assertEquals(1, srv("blackboard/status/detail", "bb_id", bb).getJSONObject("status").getInt("read_count"));

		tap(d, R.id.trip_detail_image);
		ImageView full = ((Activity) next()).findViewById(R.id.trip_details_image_img);
		// A BitmapDrawable with created-from resource id -1 was not built from a resource, so the
		// full-screen view shows the loaded photo.
		waitFor(() -> full.getDrawable() instanceof BitmapDrawable && shadowOf(full.getDrawable()).getCreatedFromResId() == -1);
	}

	/**
	 * The owner posts and comments first. Guest a then sends an empty comment, which the check
	 * rejects, then a real comment, and then a reply to the owner's comment, which opens from a
	 * tap on that comment's row.
	 */
	@Test
	public void j15_commentAndReplyWithTheEmptyTextCheck() throws Exception {
		String t = tag();
		user("主" + t);
		int bb = post("评" + t);
		srv("blackboard/comment/post", "bb_id", bb, "text", "欢迎" + t);
		U a = user("客" + t);
		DetailsActivity d = details(wizard(), "评" + t);
		tap(d, R.id.labComment);
		WritePage wp = next();
		tap(wp, R.id.headModelRightBtn);
		// Pressing send with empty text must raise the alert and not send anything.
		assertEquals("您尚未输入任何内容!", message());
		type(wp, R.id.inputText, "同去" + t);
		tap(wp, R.id.headModelRightBtn);
		back(wp, d);
		ListView l = d.findViewById(R.id.commentListView);
		row(l, "同去" + t);

		// Tapping another user's comment opens a reply page titled with that commenter's nick.
		click(l, "欢迎" + t);
		WritePage reply = next();
		assertEquals("回复：主" + t, text(reply, R.id.headModelTitle));
		type(reply, R.id.inputText, "好的" + t);
		tap(reply, R.id.headModelRightBtn);
		back(reply, d);
		row(l, "好的" + t);
		// Comments come back newest first: index 0 is the reply, 1 is a's comment and 2 is the
		// owner's welcome.
		JSONArray cs = srv("blackboard/comment/show", "bb_id", bb, "next_cursor", 0).getJSONArray("comments");
		assertEquals("好的" + t, cs.getJSONObject(0).getString("text"));
		// The reply's reply_comment_id must equal the id of the welcome comment it answered.
		assertEquals(cs.getJSONObject(2).getInt("id"), cs.getJSONObject(0).getInt("reply_comment_id"));
		assertEquals(a.uid, cs.getJSONObject(1).getInt("from_user_id"));
	}

	/**
	 * Reporting uses the same write page titled "举报"; after the empty-text check, a filled report
	 * finishes the page, and the detail screen shows a success toast.
	 */
	@Test
	public void j16_reportWithTheEmptyTextCheck() throws Exception {
		String t = tag();
		user("主" + t);
		post("报" + t);
		user("客" + t);
		DetailsActivity d = details(wizard(), "报" + t);
		tap(d, R.id.labShield);
		WritePage wp = next();
		assertEquals("举报", text(wp, R.id.headModelTitle));
		tap(wp, R.id.headModelRightBtn);
		assertEquals("您尚未输入任何内容!", message());
		type(wp, R.id.inputText, "虚假信息");
		tap(wp, R.id.headModelRightBtn);
		back(wp, d);
		// The toast appears only after back() has delivered the write page's result to the detail
		// screen.
		toast("举报成功");
	}

	/**
	 * The guest favourites the trip on the server before opening it, so the label must start as
	 * "取消收藏". Each click then toggles both the label and the server's favourites, which are
	 * checked through favourites().
	 */
	@Test
	public void j17_favouriteAndUnfavourite() throws Exception {
		String t = tag();
		user("主" + t);
		int bb = post("藏" + t);
		user("客" + t);
		// The favourite is created before the details load, so the screen must read the favourite
		// state from the server.
		srv("blackboard/favorites/create", "bb_id", bb);
		DetailsActivity d = details(wizard(), "藏" + t);
		TextView fav = d.findViewById(R.id.labLocked);
		// The label is set after a background load, hence the wait.
		waitFor(() -> fav.getText().toString().equals("取消收藏"));
		fav.performClick();
		toast("已取消收藏");
		assertEquals("收藏", fav.getText().toString());
		assertFalse(favourites().contains("藏" + t));
		fav.performClick();
		toast("收藏成功");
		assertEquals("取消收藏", fav.getText().toString());
		assertTrue(favourites().contains("藏" + t));
	}

	/**
	 * A new guest first sees the empty placeholder row. After 21 favourites and a pull to refresh,
	 * the first page shows the newest one and "more" brings the count to 21. Reopening the box
	 * then opens a trip's details from its row.
	 */
	@Test
	public void j18_favouritesBox() throws Exception {
		String t = tag();
		user("主" + t);
		int bb = post("夹" + t);
		user("客" + t);
		Wizard w = wizard();
		tap(w, R.id.ll_favorites);
		FavoriteBox empty = next();
		ListView el = empty.findViewById(R.id.favoriteBoxListView);
		row(el, "暂无内容!");
		// Each trip is posted and favourited by the guest in the same step, so the box holds
		// exactly these 21 trips.
		for (int i = 0; i < 21; i++)
			srv("blackboard/favorites/create", "bb_id", post("页" + t + "-" + i));
		pull(el); // a refresh after the empty box: the next page can be loaded again
		row(el, "页" + t + "-20");
		more(el);
		// count() leaves out the list's headers and footers. The favourite for bb is only added
		// after the box closes, so it cannot change this total.
		waitFor(() -> count(el) == 21);
		tap(empty, R.id.headModelRightBtn); // 首页
		assertTrue(empty.isFinishing());
		// bb is added only now, so the box opened next must list it.
		srv("blackboard/favorites/create", "bb_id", bb);
		tap(w, R.id.ll_favorites);
		ListView l = ((Activity) next()).findViewById(R.id.favoriteBoxListView);
		row(l, "夹" + t).findViewById(R.id.tripContentLayout_n).performClick();
		assertEquals("夹" + t, text(next(), R.id.trip_detail_title));
	}

	/**
	 * The owner sees "删除" where other users see the report action; confirming deletes the trip on
	 * the server. The timeline and another user's favourites then both lose it.
	 */
	@Test
	public void j19_deleteMyOwnTrip() throws Exception {
		String t = tag();
		U me = user("删" + t);
		int bb = post("弃" + t);
		U other = user("藏" + t);
		srv("blackboard/favorites/create", "bb_id", bb);
		as(me);
		Wizard w = wizard();
		DetailsActivity d = details(w, "弃" + t);
		// The same labShield view serves as delete for the owner and as report for everyone else.
		assertEquals("删除", text(d, R.id.labShield));
		tap(d, R.id.labShield);
		assertEquals("确定要删除这条结伴信息吗？", message());
		confirm();
		toast("删除成功");
		assertFalse(titles(timeline(w)).contains("弃" + t));
		// A detail call for the deleted trip must answer with error_code 3 and not with the trip.
		assertEquals(3, srv("blackboard/status/detail", "bb_id", bb).getInt("error_code"));
		as(other);
		assertFalse(favourites().contains("弃" + t));
	}

	/**
	 * Three users are set up: me follows followed, and fan follows me. Publishing is blocked first
	 * by an empty title, then by empty content, and the content is capped at 300 characters. A
	 * date, a photo and two companions (one from the follow list and one from the fans tab) go
	 * into the published trip.
	 */
	@Test
	public void j20_publishWithDatePhotoPlaceAndCompanions() throws Exception {
		String t = tag();
		U followed = user("关" + t), me = user("发" + t);
		// The session user at this point is me, because user() just logged me in.
		srv("friendships/create", "uid", followed.uid);
		U fan = user("粉" + t);
		// The session user at this point is fan, so this call makes fan follow me.
		srv("friendships/create", "uid", me.uid);
		as(me);
		location("浙江省", "杭州市");
		Wizard w = wizard();
		tap(w, R.id.ll_release_new_trip);
		PublishTripInfo p = next();
		View publish = p.findViewById(R.id.headModelRightBtn);
		publish.performClick();
		assertEquals("请填写要发布的结伴标题", message());
		type(p, R.id.publish_title, "游" + t);
		publish.performClick();
		assertEquals("请填写要发布的结伴内容", message());
		EditText content = p.findViewById(R.id.publish_content);
		// Fills the content with 300 copies of "字" and puts the cursor at the end.
		content.setText(new String(new char[300]).replace('\0', '字'));
		content.setSelection(300);
		// Typing one more character through the input connection must be refused, leaving the
		// length at 300 and the cursor at 300.
		content.onCreateInputConnection(new EditorInfo()).commitText("多", 1);
		assertEquals(300, content.length());
		assertEquals(300, content.getSelectionEnd());

		tap(p, R.id.publish_time);
		pickDate(2031, 4, 6);
		assertEquals("2031年05月06日", text(p, R.id.publish_time));
		photo(p);

		tap(p, R.id.publish_add_member);
		ListView follow = p.findViewById(R.id.selectFollowListView);
		row(follow, followed.nick);
		pull(follow);
		// The refresh must end (the loading text disappears) with still just one followed user
		// listed.
		waitFor(() -> !shown(follow).contains("正在加载"));
		assertEquals(1, count(follow));
		click(follow, followed.nick);
		waitFor(() -> companions(p) == 1);
		tap(p, R.id.publish_add_member);
		tap(p, R.id.selectUserFavorite);
		click((ListView) p.findViewById(R.id.selectFavoriteListView), fan.nick);
		waitFor(() -> companions(p) == 2);

		publish.performClick();
		// The progress dialog must show its message while the post is sent in the background.
		assertEquals("正在发布...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitFor(p::isFinishing);
		// After publishing, the Wizard switches to the "Message" tab, and the new trip heads the
		// timeline.
		assertEquals("Message", w.tabHost.getCurrentTabTag());
		waitFor(() -> titles(timeline(w)).indexOf("游" + t) == 0);

		JSONObject s = newest(me);
		assertEquals("游" + t, s.getString("title"));
		assertEquals("20310506", s.getString("start_day"));
		assertEquals("浙江省, 杭州市", s.getString("place_name"));
		assertTrue(s.getString("image_url").endsWith(".jpg"));
		assertEquals(3, s.getInt("member_count"));
	}

	/**
	 * Saves a trip draft with a photo and a reply draft. In between it publishes a photo-less trip
	 * to show that the draft's photo does not carry over. Both drafts are then resent from the
	 * draft box, and one resend first fails while its photo file is missing.
	 */
	@Test
	public void j21_tripAndReplyDraftsSavedAndResentFromTheDraftBox() throws Exception {
		String t = tag();
		user("主" + t);
		int bb = post("原" + t);
		U me = user("稿" + t);
		location("浙江省", "杭州市");
		Wizard w = wizard();
		tap(w, R.id.ll_release_new_trip);
		PublishTripInfo p = next();
		type(p, R.id.publish_title, "草" + t);
		type(p, R.id.publish_content, "草稿正文");
		File pic = photo(p);
		tap(p, R.id.headModelLeftBtn);
		assertEquals("将结伴信息存入草稿箱？", message());
		confirm();
		tap(w, R.id.ll_release_new_trip); // a new trip after the draft: no photo of its own
		PublishTripInfo fresh = next();
		type(fresh, R.id.publish_title, "新" + t);
		type(fresh, R.id.publish_content, "没有照片");
		tap(fresh, R.id.headModelRightBtn);
		waitFor(fresh::isFinishing);
		// optString gives "" when there is no image_url, which shows the new trip went out without
		// the draft's photo.
		assertEquals("", newest(me).optString("image_url"));
		DetailsActivity d = details(w, "原" + t);
		tap(d, R.id.labComment);
		WritePage wp = next();
		type(wp, R.id.inputText, "回草" + t);
		tap(wp, R.id.headModelLeftBtn);
		assertEquals("将回复信息存入草稿箱？", message());
		confirm();

		// The location changes before the draft reopens, so the place shown must come from the
		// draft (Hangzhou), not from the current location.
		location("云南省", "昆明市");
		tap(w, R.id.ll_draft_box);
		DraftBox box = next();
		ListView l = box.findViewById(R.id.draftboxListView);
		click(l, "草" + t);
		PublishTripInfo again = next();
		assertEquals("草稿正文", text(again, R.id.publish_content));
		// The draft keeps the place it was saved with, even though the location now reads Kunming.
		assertEquals("浙江省, 杭州市", text(again, R.id.publish_location_button));
		assertEquals(View.VISIBLE, again.findViewById(R.id.publish_photo_image).getVisibility());
		pic.delete(); // the photo is gone meanwhile: publishing fails, the draft and its photo stay
		tap(again, R.id.headModelRightBtn);
		assertEquals("发布信息失败, 请检查网络！", message());
		DraftBoxDBManager db = new DraftBoxDBManager(getApplication());
		db.open();
		assertEquals(1, db.queryALLDraftBox().size());
		db.close();
		jpeg(pic);
		tap(again, R.id.headModelRightBtn);
		back(again, box);
		assertEquals(0, companions(again));
		click(l, "回草" + t);
		WritePage r = next();
		assertEquals("回草" + t, text(r, R.id.inputText));
		tap(r, R.id.headModelRightBtn);
		back(r, box);
		// Once both drafts are resent, the box list has no rows left.
		assertEquals(0, l.getCount());

		JSONObject s = newest(me);
		assertEquals("草" + t, s.getString("title"));
		assertEquals("浙江省, 杭州市", s.getString("place_name"));
		assertTrue(s.getString("image_url").endsWith(".jpg"));
		assertTrue(srv("blackboard/comment/show", "bb_id", bb, "next_cursor", 0).toString().contains("回草" + t));
	}

	/**
	 * b applies as host and posts two trips; a guest sees the host icon on b's row and opens b's
	 * profile and trip list, newest first. A second, new user starts with no trips; after 21 posts
	 * and a refresh, "more" loads all 21.
	 */
	@Test
	public void j22_aUsersTrips() throws Exception {
		String t = tag();
		U b = user("旅" + t);
		// The host application is made for b, the session user at this point.
		srv("user/host_apply");
		post("一" + t);
		post("二" + t);
		user("客" + t);
		View r = row(timeline(wizard()), "二" + t);
		// Checks which drawable resource the host icon came from.
		assertEquals(R.drawable.ishost, shadowOf(((ImageView) r.findViewById(R.id.ishost_n)).getDrawable()).getCreatedFromResId());
		r.findViewById(R.id.tripUserLayout_n).performClick();
		UserActivity ua = next();
		// The right header button is hidden when the profile shown belongs to another user.
		assertEquals(View.INVISIBLE, ua.findViewById(R.id.headModelRightBtn).getVisibility());
		waitFor(() -> ua.findViewById(R.id.user_info_last_bb_title_bg) != null);
		tap(ua, R.id.user_info_last_bb_title_bg);
		MyTripInfo m = next();
		assertEquals(b.nick + "的结伴信息", text(m, R.id.headModelTitle));
		ListView l = m.findViewById(R.id.myTripInfoListView);
		row(l, "二" + t);
		assertEquals(Arrays.asList("二" + t, "一" + t), titles(l));
		tap(m, R.id.headModelRightBtn); // 首页
		assertTrue(m.isFinishing());

		U c = user("空" + t);
		// Opened directly with uid as text and name as extras, skipping the profile screen for a
		// user who has no trips.
		MyTripInfo none = Robolectric.buildActivity(MyTripInfo.class,
				new Intent(getApplication(), MyTripInfo.class).putExtra("uid", "" + c.uid).putExtra("name", c.nick)).setup().get();
		ListView nl = none.findViewById(R.id.myTripInfoListView);
		row(nl, "暂无内容!");
		for (int i = 0; i < 21; i++)
			post("页" + t + "-" + i);
		pull(nl); // a refresh after no trips: the next page can be loaded again
		row(nl, "页" + t + "-20");
		more(nl);
		// The session user is c, so all 21 trips belong to c, and after "more" the list holds
		// exactly these.
		waitFor(() -> titles(nl).size() == 21);
	}

	/**
	 * getDisplayTime shows counted seconds for recent times, "昨天" plus the time for yesterday, and
	 * an MM-dd date plus the time for older days.
	 */
	@Test
	public void displayTimeCountsSecondsAndCalendarDays() {
		JBYUtilsImpl u = JBYUtilsImpl.getInstance();
		// Either "5" or "6" is accepted, because the clock can pass a second boundary between the
		// two calls.
		assertTrue(u.getDisplayTime(System.currentTimeMillis() - 5000).matches("[56] 秒前"));
		Calendar c = Calendar.getInstance();
		// Sets today at 23:59:00 and keeps the current milliseconds; the later steps move it back
		// one day at a time.
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), 23, 59, 0);
		c.add(Calendar.DAY_OF_MONTH, -1);
		assertEquals("昨天 23:59", u.getDisplayTime(c.getTimeInMillis()));
		c.add(Calendar.DAY_OF_MONTH, -1);
		String label = u.getDisplayTime(c.getTimeInMillis());
		// The label doubles as the failure message, so a mismatch shows what was produced.
		assertTrue(label, label.endsWith(DateFormat.format("MM-dd", c) + " 23:59"));
	}
}
