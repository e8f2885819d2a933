/*
 * Exercises the screens about other users: profiles with their album and details, following, user
 * search, impression notes, the blacklist, reporting, the pick-up tab and a bound external
 * account. Each test registers fresh users sharing one tag and seeds server state through
 * JBYUtilsImpl calls made under the acting user's login. It then builds screens with Robolectric,
 * either from explicit intents or from the intent the last click queued. Results are awaited with
 * waitFor or toast and checked on the views, and where it matters by reading the server back.
 * Controllers built here are not kept for teardown.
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.AttentionUserEntity;
import com.elrirel.entity.AttentionUserEntity_P;
import com.elrirel.entity.PickUpUsersEntity;
import com.elrirel.entity.UpdateUserEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;
import com.elrirel.widget.WheelView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs J30–J40: other people's profiles, follows, search, impressions, blacklist, report, pick-up. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {

	/**
	 * A test user: the uid from registration, the login that as() uses, and the nickname and
	 * gender as sent to the server.
	 */
	static class U {
		int uid;
		String login, nick, gender;
	}

	/**
	 * Last eight decimal digits of System.nanoTime; for example, 123456789012 gives "56789012".
	 * Each test appends one tag to all its nicknames.
	 */
	private static String tag() {
		return String.valueOf(System.nanoTime() % 100000000);
	}

	/**
	 * The nickname is used as given, because callers add the tag themselves.
	 */
	private static U user(String nick, String gender) throws Exception {
		U u = new U();
		u.login = TestSupport.uniqueLogin();
		u.nick = nick;
		u.gender = gender;
		u.uid = TestSupport.register(u.login, "secret1", nick, gender);
		return u;
	}

	private static void as(U u) throws Exception {
		TestSupport.login(u.login, "secret1");
	}

	/** The user fills in where they live, through the app's profile update call. */
	private static void livesIn(U u, String province, String city) throws Exception {
		// Logs in as u first, since the update acts for the session user; nickname and gender are
		// sent again along with the new province and city, and the interest field is left empty.
		as(u);
		UpdateUserEntity e = new UpdateUserEntity();
		e.setAccess_uid("" + u.uid);
		e.setNick_name(u.nick);
		e.setGender(u.gender);
		e.setProvince(province);
		e.setCity(city);
		e.setintersst("");
		// Only a non-null response is required, not its content.
		assertNotNull(JBYUtilsImpl.getInstance().updateUserInfo("http://www.tripmate.example/05/user/update.json", e));
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	/** Starts the screen the last click asked for. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the queue, so each click's intent starts
		// one screen at most.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", i);
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	private static UserActivity profile(U u) {
		Intent i = intent(UserActivity.class);
		// Here uid goes in as a String, along with the nickname.
		i.putExtra("uid", "" + u.uid);
		i.putExtra("nick_name", u.nick);
		UserActivity a = Robolectric.buildActivity(UserActivity.class, i).setup().get();
		// Waits until the nickname view can be found before the test reads the profile.
		waitFor(() -> a.findViewById(R.id.user_info_nick_name) != null);
		return a;
	}

	private static void confirm() {
		// Unlike MessagesJobsTest's version, this only idles the main looper; background results
		// are awaited afterwards with toast or waitFor.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int drawable(ImageView v) {
		// Returns the resource id the drawable was created from, so a test can tell which icon an
		// ImageView shows.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static Map<String, String> params(Object... kv) {
		// Turns alternating key and value arguments into a map of strings: params("uid", 7) gives
		// {uid="7"}. An odd count throws ArrayIndexOutOfBoundsException.
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], String.valueOf(kv[i + 1]));
		return m;
	}

	/** The uids the server lists as following of u. */
	private static List<Integer> following(U u) {
		// Asks for the first page of u's own following list, maps the JSON with Gson into
		// AttentionUserEntity_P, and collects the uid of each listed user.
		String json = JBYUtilsImpl.getInstance().getFriendShipsList("http://www.tripapp.example/05/friendships/following.json",
				params("access_uid", u.uid, "uid", u.uid, "next_cursor", 0));
		List<Integer> l = new ArrayList<Integer>();
		for (AttentionUserEntity e : new Gson().fromJson(json, AttentionUserEntity_P.class).getUsers())
			l.add(e.getUid());
		return l;
	}

	private static String impresses(U u) {
		// Returns up to 20 of u's impression notes as the raw response string.
		return JBYUtilsImpl.getInstance().getimpresslist("http://www.triphost.example/05/user/impress/list.json",
				params("access_uid", u.uid, "uid", u.uid, "next_cursor", 0, "count", 20));
	}

	@Test
	public void j30_profileWithAlbumAndDetails() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		// livesIn leaves the session as b, so the album upload below goes into b's album.
		livesIn(b, "浙江省", "杭州市");
		List<AlbumEntity> pics = new ArrayList<AlbumEntity>();
		// Two 8x8 pictures at indexes 0 and 1, each flagged as modified.
		for (int i = 0; i < 2; i++) {
			AlbumEntity p = new AlbumEntity();
			p.setModify_falg(1);
			p.setPicture_index(i);
			p.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
			pics.add(p);
		}
		JBYUtilsImpl.getInstance().addImageToAlbum("http://www.tripmate.example/05/user/album/add.json", pics);
		U a = user("安安" + t, "m");
		as(a);

		UserActivity ua = profile(b);
		assertEquals(b.nick, text(ua, R.id.user_info_nick_name));
		// Viewing someone else's profile shows the bottom action bar, and the album strip holds
		// one view per picture.
		assertEquals(View.VISIBLE, ua.findViewById(R.id.bottomLayout).getVisibility());
		LinearLayout album = ua.findViewById(R.id.scrollImageLayout);
		assertEquals(2, album.getChildCount());

		// Tapping the second thumbnail opens the preview gallery already on that picture, position
		// 1.
		album.getChildAt(1).performClick();
		ImagePreView pre = next(ua);
		Gallery gallery = pre.findViewById(R.id.image_pre_view_gallery);
		waitFor(() -> gallery.getCount() == 2);
		assertEquals(1, gallery.getSelectedItemPosition());

		ua.findViewById(R.id.person_detail_look_geren).performClick();
		UserBaseDetail detail = next(ua);
		assertEquals(b.nick, text(detail, R.id.person_base_detail_nick_name_u));
		// Gender "f" shows as 女, and the place as province and city joined by "-".
		assertEquals("女", text(detail, R.id.person_base_detail_gender_u));
		assertEquals("浙江省-杭州市", text(detail, R.id.person_base_detail_loc_u));

		as(b); // b adds a photo and a motto; a pulls the profile down
		// The first picture is uploaded again as a third one, and the motto is set through a
		// direct update post.
		JBYUtilsImpl.getInstance().addImageToAlbum("http://www.tripmate.example/05/user/album/add.json", pics.subList(0, 1));
		JBYUtilsImpl.getInstance().sendHttpPostRequest("http://www.tripmate.example/05/user/update.json",
				params("access_uid", b.uid, "description", "说走就走"));
		as(a);
		ListView list = ua.findViewById(R.id.uListView);
		// Pulling the list reloads the profile; once the motto appears, the album strip must hold
		// three pictures.
		pull(list);
		waitFor(() -> shown(list).contains("说走就走|"));
		assertEquals(3, ((LinearLayout) ua.findViewById(R.id.scrollImageLayout)).getChildCount());
	}

	@Test
	public void j31_followAndUnfollow() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		U a = user("安安" + t, "m");
		as(a);
		UserActivity ua = profile(b);
		ImageView follow = ua.findViewById(R.id.createFriendShipsBtn);
		// The add icon means a does not follow b yet.
		assertEquals(R.drawable.user_botton_lab_adduser, drawable(follow));

		// Each click flips the icon, shows a toast, and changes a's following list on the server.
		follow.performClick();
		toast("关注成功");
		assertEquals(R.drawable.user_botton_lab_removeuser, drawable(follow));
		assertTrue(following(a).contains(b.uid));

		follow.performClick();
		toast("取消关注成功");
		assertEquals(R.drawable.user_botton_lab_adduser, drawable(follow));
		assertFalse(following(a).contains(b.uid));
	}

	@Test
	public void j32_followShowsInBothLists() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		U a = user("安安" + t, "m");
		as(a);
		// a follows b from b's profile.
		profile(b).findViewById(R.id.createFriendShipsBtn).performClick();
		toast("关注成功");

		UserActivity ub = profile(b);
		// A freshly opened profile of b counts one follower.
		assertEquals("1", text(ub, R.id.followers_count));
		ub.findViewById(R.id.followersLayout).performClick();
		FriendActivity fans = next(ub);
		// a's row appears in b's fans list, and its info area opens a's profile, which counts one
		// followed user, b.
		View fan = row(fans.findViewById(R.id.favoriteListView), a.nick);

		fan.findViewById(R.id.attention_user_info_layout).performClick();
		UserActivity ua = next(fans);
		waitFor(() -> ua.findViewById(R.id.followingLayout) != null);
		assertEquals("1", text(ua, R.id.following_count));
		ua.findViewById(R.id.followingLayout).performClick();
		FriendActivity follows = next(ua);
		row(follows.findViewById(R.id.friendshipListView), b.nick);
	}

	@Test
	public void j33_searchUsersByPartOfNickname() throws Exception {
		String t = tag();
		// The nickname wraps the search term on both sides, so a match on part of a nickname is
		// what gets tested.
		U b = user("背包客" + t + "号", "f");
		as(user("安安" + t, "m"));
		Intent i = intent(FriendActivity.class);
		i.putExtra("Come_from", 1);
		i.putExtra("Tab_index", 0);
		FriendActivity friends = Robolectric.buildActivity(FriendActivity.class, i).setup().get();
		friends.findViewById(R.id.friendActionBtn).performClick();
		SearchTripUsers search = next(friends);

		((EditText) search.findViewById(R.id.inputText)).setText("包客" + t);
		// The search term is the middle of b's nickname, and only b matches it.
		search.findViewById(R.id.headModelRightBtn).performClick();
		SearchTripUsersResult result = next(search);
		ListView list = result.findViewById(R.id.searchUserListView);
		row(list, b.nick);
		assertEquals(1, count(list));

		// Twenty more matching users make the result longer than one page.
		for (int n = 0; n < 20; n++)
			user("包客" + t + "-" + n, "m");
		// The same search screen searches again and opens a new result screen.
		search.findViewById(R.id.headModelRightBtn).performClick();
		SearchTripUsersResult all = next(search);
		ListView al = all.findViewById(R.id.searchUserListView);
		row(al, "包客" + t + "-19");
		for (int k = 0; k < 2; k++) { // a second page of one user, then nothing more to load
			more(al);
			waitFor(() -> all.progress == null);
		}
		// The total is 21: b plus the 20 users added above.
		assertEquals(21, count(al));
	}

	@Test
	public void j34_postImpressionWithColour() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		as(user("安安" + t, "m"));
		UserActivity ua = profile(b);
		ua.findViewById(R.id.sendImpressBtn).performClick();
		SendImpressActivity send = next(ua);
		assertEquals("你对" + b.nick + "的印象:", text(send, R.id.send_impress_title));

		// A sample note is picked, then a colour from the colour dialog.
		send.findViewById(R.id.impress_eg_2).performClick();
		send.findViewById(R.id.send_impress_edit_color).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.color_lan_se).performClick();
		send.findViewById(R.id.send_impress_yes).performClick();
		// Sending finishes the screen at once, and the toast confirms the post.
		assertTrue(send.isFinishing());
		toast("贴条成功啦");
		// The server stores the note text and the colour as two lines, and the JSON escapes the
		// newline, hence the backslash and n in the search string.
		assertTrue(impresses(b).contains("超级吃货一枚\\n#8cc8f5"));

		UserActivity again = profile(b);
		assertEquals("好友贴条(1)", text(again, R.id.user_info_impress_count));
		TextView note = (TextView) ((ViewGroup) again.findViewById(R.id.user_details_impress_lbg)).getChildAt(0);
		assertEquals("超级吃货一枚", note.getText().toString());
		// The colour becomes the note's background with full alpha: #8cc8f5 shows as 0xff8cc8f5.
		assertEquals(0xff8cc8f5, ((ColorDrawable) note.getBackground()).getColor());

		// a note with an empty colour line shows on the default background
		JBYUtilsImpl.getInstance().addimpress("http://www.travelpal.example/05/user/impress/add.json",
				params("access_uid", Constant.ACCESS_UID, "uid", b.uid, "impress", "爱拍照\n"));
		// A freshly opened profile shows this note's text.
		assertTrue(shown(profile(b).findViewById(R.id.user_details_impress_lbg)).contains("爱拍照|"));
	}

	@Test
	public void j35_viewAndDeleteImpressions() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		U a = user("安安" + t, "m");
		as(a);
		JBYUtilsImpl.getInstance().addimpress("http://www.travelpal.example/05/user/impress/add.json",
				params("access_uid", a.uid, "uid", b.uid, "impress", "靠谱的好驴友\n#fce36b"));

		UserActivity ub = profile(b);
		ub.findViewById(R.id.user_details_impress_lbg).performClick();
		ImpressListActivity theirs = next(ub);
		View note = row(theirs.findViewById(R.id.impress_list_activity_listview), "靠谱的好驴友");
		assertTrue(shown(note).contains(a.nick + " 贴了张条"));
		// On b's profile opened by a, a's note shows its author line, and its delete control is
		// INVISIBLE.
		assertEquals(View.INVISIBLE, note.findViewById(R.id.impress_list_view_item_delete).getVisibility());

		// b deletes it from the list of their own profile card (whitch=true)
		as(b);
		// b opens their own note list directly, with uid passed as a String.
		Intent i = intent(ImpressListActivity.class);
		i.putExtra("uid", b.uid + "");
		i.putExtra("whitch", true);
		ImpressListActivity mine = Robolectric.buildActivity(ImpressListActivity.class, i).setup().get();
		ListView list = mine.findViewById(R.id.impress_list_activity_listview);
		// The delete control asks for confirmation; afterwards the empty-list toast shows and the
		// server no longer has the note.
		row(list, "靠谱的好驴友").findViewById(R.id.impress_list_view_item_delete).performClick();
		confirm();
		toast("暂时还没有好友给你贴条");
		assertEquals("", shown(list));
		assertFalse(impresses(b).contains("靠谱的好驴友"));
	}

	@Test
	public void j36_blacklistAndOutAgain() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		U a = user("安安" + t, "m");
		as(a);
		UserActivity ua = profile(b);
		ImageView black = ua.findViewById(R.id.sendBlackBtn);
		// Blacklisting asks first, with the question in a custom dialog text view.
		black.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拉入黑名单吗", ((TextView) ask.findViewById(R.id.sendblack_dialog_tv)).getText().toString());
		confirm();
		toast("已将该坏蛋加入黑名单");
		// Once b is blacklisted, the icon switches to the release drawable.
		assertEquals(R.drawable.release_blacklist, drawable(black));

		BlackList blacklist = Robolectric.buildActivity(BlackList.class, intent(BlackList.class)).setup().get();
		ListView list = blacklist.findViewById(R.id.blacklist_listview);
		// Removing b from the blacklist empties it, which the toast reports.
		row(list, b.nick).findViewById(R.id.blacklist_item_delete).performClick();
		confirm();
		toast("宝贝儿你的人气圈真好，黑名单是空的");
		assertEquals("", shown(list));
		String left = JBYUtilsImpl.getInstance().getblacklist("http://www.travelpal.example/05/friendships/blacklist/list.json",
				params("access_uid", a.uid));
		// The server check searches the raw JSON for the "uid": field with b's uid.
		assertFalse(left.contains("\"uid\":" + b.uid));
	}

	@Test
	public void j37_reportUser() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		as(user("安安" + t, "m"));
		UserActivity ua = profile(b);
		ua.findViewById(R.id.sendShieldBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The report dialog's title asks for a reason; the typed reason is sent on confirm and
		// acknowledged with a toast.
		assertEquals("请输入举报内容", shadowOf(ask).getTitle().toString());
		((EditText) ask.findViewById(R.id.sheid_edit_edit)).setText("发广告");
		confirm();
		toast("举报成功");
	}

	/** Opens the main screen on its 捡人 tab, with the default filter, and waits for the candidates. */
	private static Pick pickTab(Wizard w) {
		// These static fields hold the pick-up filter and paging cursor; they are reset before the
		// tab opens so a filter saved by an earlier PickSet does not carry over.
		Constant.PICK_GENDER = "a";
		Constant.PICK_CITY = "";
		Constant.PICK_NEXT_CURSOR = 0;
		// Tab widget child 1 is the activity held under Wizard.TAB5.
		w.tabHost.getTabWidget().getChildAt(1).performClick();
		Pick p = (Pick) w.getLocalActivityManager().getActivity(Wizard.TAB5);
		// The tab counts as loaded once its gallery has at least one candidate.
		waitFor(() -> ((Gallery) p.findViewById(R.id.app_app_image_gallery)).getCount() > 0);
		return p;
	}

	private static List<PickUpUsersEntity> candidates(Pick p) {
		// Items come from the gallery adapter in order, so index 0 is the candidate the tab shows
		// first.
		Gallery g = p.findViewById(R.id.app_app_image_gallery);
		List<PickUpUsersEntity> l = new ArrayList<PickUpUsersEntity>();
		for (int i = 0; i < g.getCount(); i++)
			l.add((PickUpUsersEntity) g.getItemAtPosition(i));
		return l;
	}

	@Test
	public void j38_pickUpCompanion() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		as(user("安安" + t, "m"));
		Wizard w = Robolectric.buildActivity(Wizard.class).setup().get();
		Pick p = pickTab(w);
		// b is expected first, and its nickname appears on the card once the card has loaded.
		assertEquals(b.uid, candidates(p).get(0).getuid());
		waitFor(() -> b.nick.equals(text(p, R.id.pick_nickname_one)));

		// Accepting a candidate opens a chat with a greeting already in the input box.
		p.findViewById(R.id.pick_ok_one).performClick();
		SendMessage chat = next(p);
		assertEquals("捡人啦，跟我一起走吧", text(chat, R.id.inputText));
	}

	@Test
	public void j39_pickUpFilter() throws Exception {
		String t = tag();
		// A city unique to this test means only its own users live there.
		String city = "测试" + t + "市";
		U f = user("北北" + t, "f");
		livesIn(f, "浙江省", city);
		U m = user("东东" + t, "m");
		livesIn(m, "浙江省", city);
		U a = user("安安" + t, "m");
		livesIn(a, "浙江省", city);
		Constant.entity = new UpdateUserEntity(); // my profile not loaded yet (PersonActivity fills it)
		Wizard w = Robolectric.buildActivity(Wizard.class).setup().get();
		Pick p = pickTab(w);
		// Under the default filter, m comes first.
		assertEquals(m.uid, candidates(p).get(0).getuid());

		w.findViewById(R.id.pick).performClick();
		PickSet set = next(w);
		set.findViewById(R.id.pickset_city_bg).performClick();
		// Choosing the nearby option while the profile has no city gives a toast and leaves the
		// city empty.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pickset_around).performClick();
		confirm();
		assertEquals("您尚未填写您的所在地，请前去完善您的个人信息", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(set, R.id.pickset_city));

		Constant.entity.setCity(city); // as PersonActivity keeps it once the profile has a city
		set.findViewById(R.id.pickset_city_bg).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.pickset_around).performClick();
		confirm();
		// With a city in the profile, the same choice fills the city field.
		assertEquals(city, text(set, R.id.pickset_city));
		set.findViewById(R.id.pickset_gender_bg).performClick(); // turned to 女, then cancelled
		((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_wheel_sex)).setCurrentItem(1);
		// Cancelling the gender dialog discards the wheel change, so the gender stays empty.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", text(set, R.id.pickset_gender));
		set.findViewById(R.id.pickset_gender_bg).performClick();
		((WheelView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_wheel_sex)).setCurrentItem(1);
		// Confirming with wheel item 1 sets the gender to 女.
		confirm();
		assertEquals("女", text(set, R.id.pickset_gender));

		// Saving closes PickSet, and the tab reloads to a single candidate, f, who matches both
		// the city and the gender.
		set.findViewById(R.id.pickset_yes).performClick();
		assertTrue(set.isFinishing());
		waitFor(() -> candidates(p).size() == 1 && f.nick.equals(text(p, R.id.pick_nickname_one)));
		assertEquals(f.uid, candidates(p).get(0).getuid());
	}

	@Test
	public void j40_weiboPageOfBoundUser() throws Exception {
		String t = tag();
		U b = user("北北" + t, "f");
		as(b);
		// Binds an account of type 1 for b, and binding_user_id is what ends up in b's profile
		// link.
		JBYUtilsImpl.getInstance().BindingAction("https://www.travelmate.example/05/user/binding_account.json",
				params("access_uid", b.uid, "account_type", 1, "binding_account_id", "token" + t, "binding_user_id", "55" + t));
		U c = user("西西" + t, "m");
		as(user("安安" + t, "m"));

		UserActivity ub = profile(b);
		ub.findViewById(R.id.user_info_binding_sina_bg).performClick();
		// Tapping the bound-account icon on b's profile opens ACTION_VIEW at a URL ending in b's
		// binding_user_id.
		Intent web = shadowOf(ub).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://m.weibo.cn/u/55" + t, web.getDataString());

		UserActivity uc = profile(c);
		uc.findViewById(R.id.user_info_binding_sina_bg).performClick();
		// c has no binding, so the same tap on c's profile starts nothing.
		assertNull(shadowOf(uc).getNextStartedActivity());
	}
}
