/*
 * Calls the app's JBYUtilsImpl with the URLs and parameters its screens send, against the stub
 * server, and parses the answers with the app's entity classes through Gson or the app's own
 * parsers. The first test walks one session in screen order: device registration, user
 * registration and login, profile read and update, a post, timelines, a follow and messages. Each
 * step there relies on the Constant values and server data that earlier steps left. The second
 * test makes calls with access_uid 0; all but the own-profile call must answer error_code 0, and
 * that one must fail with a nonzero code.
 */
package com.elrirel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;

import com.elrirel.entity.AlbumEntity_P;
import com.elrirel.entity.ClassifyInfoEntity_P;
import com.elrirel.entity.CommentUsersEntity_P;
import com.elrirel.entity.MessageListEntity;
import com.elrirel.entity.MessageListEntity_P;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.entity.RecommendAppEntity_P;
import com.elrirel.entity.RegisterEntity;
import com.elrirel.entity.SysVersionCheckEntity;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.entity.UpdateUserEntity;
import com.elrirel.entity.UserDetailEntity;
import com.elrirel.entity.UserDetailSecondEntity;
import com.elrirel.entity.UserOtherDetailEntity;
import com.elrirel.entity.UserStatusUpdateEntity;
import com.elrirel.main.TestSupport;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stub server against the app's own calls (URLs and params as the screens send them) and parsers. */
@RunWith(RobolectricTestRunner.class)
public class StubServerTest {

	/**
	 * One shared instance of the app's network helper, taken from getInstance().
	 */
	final JBYUtilsImpl u = JBYUtilsImpl.getInstance();
	final Gson gson = new Gson();

	/**
	 * Pairs alternating arguments into a map; unlike params() in the trip tests, it adds no
	 * access_uid, so each call passes its own. An odd number of arguments throws on the last key.
	 */
	static Map<String, String> map(String... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put(kv[i], kv[i + 1]);
		return m;
	}

	/**
	 * A bitmap filled with one colour; its width comes back later as the check that the server
	 * returned the uploaded image, for example 180 for the head image and 64 for the trip photo.
	 */
	static Bitmap bitmap(int w, int h, int color) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void serverAnswersTheAppsOwnCalls() throws Exception {
		TestSupport.startServer();
		Context ctx = RuntimeEnvironment.getApplication();
		// Welcome: device values, then system register
		Constant.USER_AGENT = u.getUserAgent(ctx);
		Constant.VERSION = u.getVersion(ctx);
		Constant.UDID = u.getUDID(ctx);
		Constant.TERMINALDESC = "Android; " + Build.MODEL;
		// The version and udid sent here are read back from Constant, where the lines above just
		// stored them.
		JSONObject sys = new JSONObject(u.systemRegister("http://www.travelapp.example/05/system/register.json",
				map("mobile_type", "2", "version", Constant.VERSION, "device_model", Build.MODEL, "os_ver",
						Build.VERSION.RELEASE, "udid", Constant.UDID)));
		assertEquals(0, sys.getInt("error_code"));
		// client_token stays in Constant for the rest of the session.
		Constant.CLIENT_TOKEN = sys.getString("client_token");
		assertFalse(Constant.CLIENT_TOKEN.isEmpty());

		// A second user is registered first; only its uid is kept, as the target of the follow and
		// the messages below.
		int other = TestSupport.register(TestSupport.uniqueLogin(), "secret1", "小李", "f");

		// Start: register with a head image (multipart), then login
		String login = TestSupport.uniqueLogin();
		// The profile image set on this entity makes the register call multipart.
		RegisterEntity reg = new RegisterEntity();
		reg.setLoginName(login);
		reg.setPassword("secret1");
		reg.setNickName("老王");
		reg.setGender("m");
		reg.setProfileImage(ImageHelper.convertBitmapToFile(bitmap(180, 180, Color.RED)));
		String regJson = u.userRegister(reg);
		assertNotNull("multipart register failed", regJson);
		JSONObject r = new JSONObject(regJson);
		assertEquals(0, r.getInt("error_code"));
		int uid = r.getInt("access_uid");
		assertEquals("老王", r.getString("nick_name"));
		// getString throws JSONException when the key is absent, so these two calls only prove
		// that age and level are present.
		r.getString("age");
		r.getString("level");
		assertFalse(r.getString("access_token").isEmpty());
		// Registering the same login a second time must be refused with a nonzero error_code.
		assertNotEquals(0, new JSONObject(u.userRegister(reg)).getInt("error_code"));

		// Logging in with a wrong password must be refused before the correct login is tried.
		assertNotEquals(0, new JSONObject(u.userLogin("http://www.travelmate.example/05/user/login.json",
				map("login_name", login, "password", "wrong1"))).getInt("error_code"));
		JSONObject lg = new JSONObject(u.userLogin("http://www.travelmate.example/05/user/login.json",
				map("login_name", login, "password", "secret1")));
		assertEquals(0, lg.getInt("error_code"));
		assertEquals(uid, lg.getInt("uid"));
		// The profile image URL from login must serve the 180-pixel-wide bitmap that was uploaded
		// at registration.
		Bitmap head = u.getHttpBitmap(lg.getString("profile_image_url"));
		assertEquals(180, head.getWidth());
		// The session is set by hand, as TestSupport.login does, so that later calls run as this
		// user.
		Constant.ACCESS_UID = uid;
		Constant.ACCESS_TOKEN = lg.getString("access_token");

		// PersonActivity: album + show_me, copied into the edit buffer, BasePersonInfo edits, update (multipart)
		String me = "" + uid;
		AlbumEntity_P album = gson.fromJson(u.getAlbum("http://www.tripmate.example/05/user/album/get.json",
				map("access_uid", me, "uid", me, "next_cursor", "0")), AlbumEntity_P.class);
		assertEquals(0, album.getError_code());
		// The new user's album must hold exactly one picture, and the next check makes it the
		// profile image.
		assertEquals(1, album.getReturn_count());
		UserDetailEntity d = gson.fromJson(u.getMeInfo("http://www.tripmate.example/05/user/show_me.json",
				map("access_uid", me)), UserDetailEntity.class);
		assertEquals(0, d.getError_code());
		assertEquals(album.getPictures().get(0).getPicture_url(), d.getProfile_image_url());
		// Unchanged fields are copied from show_me, and only the ones asserted below take new
		// values.
		UpdateUserEntity e = new UpdateUserEntity();
		e.setAccess_uid(me);
		e.setNick_name("老王2");
		e.setGender(d.getGender());
		e.setBirthday("19900305");
		e.setAstro("双鱼座");
		e.setTrue_name("王五");
		e.setProvince("浙江");
		e.setCity("杭州");
		e.setPhone(d.getPhone());
		e.setEmail(d.getEmail());
		e.setDescription(d.getDescription());
		e.setcompany("未填写");
		e.setschool("未填写");
		e.setposition("未填写");
		e.setbusniess("未填写");
		e.setintersst("未填写");
		e.settravelmode(d.gettravelmode());
		e.setsleepplace(d.getsleepplace());
		e.setfoodrequest(d.getfoodrequest());
		e.setfootprint("北京|@杭州|");
		e.settags(d.gettags());
		e.setpickup_status(d.getpickup_status());
		e.setheight(175);
		e.setsmokestatus(2);
		String upd = u.updateUserInfo("http://www.tripmate.example/05/user/update.json", e);
		assertNotNull("multipart update failed", upd);
		assertEquals(0, new JSONObject(upd).getInt("error_code"));
		String showMe = u.getMeInfo("http://www.tripmate.example/05/user/show_me.json", map("access_uid", me));
		d = gson.fromJson(showMe, UserDetailEntity.class);
		assertEquals("老王2", d.getNick_name());
		assertEquals("19900305", d.getBirthday());
		assertEquals("杭州", d.getCity());
		assertEquals("北京|@杭州|", d.getfootprint());
		assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1989, d.getAge());
		// The same show_me JSON goes through the app's own second parser for the height and smoke
		// status set in the update.
		UserDetailSecondEntity second = u.analyuserinfo(showMe);
		assertEquals(175, second.getheight());
		assertEquals(2, second.getsomkestatus());
		// A user who has bound nothing must get a null binding from the app's own binding parser.
		assertNull(u.analybind(showMe).getbinding());

		// PublishTripInfo: post with a photo (multipart)
		PublishTripInfoEntity p = new PublishTripInfoEntity();
		p.setAccess_uid(uid);
		p.setTitle("西藏自驾");
		p.setText("八月一起去拉萨");
		p.setStart_day("20260801");
		// The photo is a 64×48 blue bitmap written to a file, and its width is checked again once
		// the timeline serves it.
		p.setImage(ImageHelper.convertBitmapToFile(bitmap(64, 48, Color.BLUE)).getPath());
		p.setPlace_name("浙江, 杭州");
		String post = u.publishTripInfo("http://www.travelmate.example/05/blackboard/status/post.json", p);
		assertNotNull("multipart post failed", post);
		assertEquals(0, new JSONObject(post).getInt("error_code"));

		// MyTripInfo: user timeline; TripActivity: public timeline (type 1, no place)
		TripInfoEntity_P mine = u.analyLatestTripInfo(u.getMyTripInfo(
				"http://www.tripapp.example/05/blackboard/status/user_timeline.json",
				map("access_uid", me, "uid", me, "next_cursor", "0")));
		assertEquals(0, mine.getErrorCode());
		// The user is new and has posted once, so the timeline holds exactly one status.
		assertEquals(1, mine.getStatuses().size());
		TripInfoEntity t = mine.getStatuses().get(0);
		assertEquals("西藏自驾", t.getTitle());
		assertEquals("20260801", t.getStartDay());
		assertEquals("浙江, 杭州", t.getPlaceName());
		assertEquals("老王2", t.getUser().getNick_name());
		assertEquals(64, u.getHttpBitmap(t.getImageUrl()).getWidth());
		TripInfoEntity_P all = u.analyLatestTripInfo(u.getLatestTripInfo(
				"http://www.tripmate.example/05/blackboard/status/public_timeline.json",
				map("access_uid", me, "type", "1", "place_name", "", "next_cursor", "0")));
		assertEquals(0, all.getErrorCode());
		// The public timeline from cursor 0 must lead with this post, which is the newest on the
		// server.
		assertEquals(t.getBb_id(), all.getStatuses().get(0).getBb_id());
		assertEquals(uid, all.getStatuses().get(0).getUser().getUid());

		// UserActivity: follow, then the profile shows it
		String o = "" + other;
		// The session user follows the earlier registered user, whose profile is then fetched.
		assertEquals(0, new JSONObject(u.createFriendShips("http://www.travelpal.example/05/friendships/create.json",
				map("access_uid", me, "uid", o))).getInt("error_code"));
		UserOtherDetailEntity od = gson.fromJson(u.getOtherInfo("http://www.travelpal.example/05/user/show.json",
				map("access_uid", me, "uid", o)), UserOtherDetailEntity.class);
		assertEquals(0, od.getError_code());
		// following is 1 from the session user toward that user, and that user's only follower is
		// the session user.
		assertEquals(1, od.getFollowing());
		assertEquals(1, od.getFollowers_count());

		// SendMessage: send, then list from both sides
		assertEquals(0, new JSONObject(u.sendAnMessage("http://www.chatapp.example/05/message/send.json",
				map("access_uid", me, "uid", o, "content_type", "1", "content", "一起去吗？"))).getInt("error_code"));
		// The list is read from the sender's side, and the single message comes back with type 1.
		MessageListEntity_P ml = gson.fromJson(u.getMessageList("http://www.chatapp.example/05/message/list.json",
				map("access_uid", me, "uid", o, "next_cursor", "0", "Count", "0")), MessageListEntity_P.class);
		assertEquals(0, ml.getError_code());
		List<MessageListEntity> msgs = ml.getMessages();
		assertEquals(1, msgs.size());
		assertEquals("一起去吗？", msgs.get(0).getContent());
		assertEquals(1, msgs.get(0).getType());
		ml = gson.fromJson(u.getMessageList("http://www.chatapp.example/05/message/list.json",
				map("access_uid", o, "uid", me, "next_cursor", "0")), MessageListEntity_P.class);
		// The same message listed from the receiver's side comes back with type 2, so the type
		// differs by side.
		assertEquals(2, ml.getMessages().get(0).getType());
	}

	/** server.md §7.4: calls reached without logging in get 200 and the JSON their screens parse. */
	@Test
	public void anonymousCallsGetJson() throws Exception {
		TestSupport.startServer();
		// Constant.ACCESS_UID is a static and may still hold a uid from an earlier test in the
		// same JVM, so it is reset to 0 here.
		Constant.ACCESS_UID = 0;
		UserStatusUpdateEntity st = gson.fromJson(u.getUserStatusUpdate(
				"http://www.travelapp.example/05/system/user_status_update.json",
				map("access_uid", "0", "lat", "", "long", "", "last_bb_id", "0")), UserStatusUpdateEntity.class);
		assertEquals(0, st.getError_code());
		assertEquals(0, gson.fromJson(u.systemVersionCheck("http://www.travelapp.example/05/system/ver_check.json",
				map("access_uid", "0", "mobile_type", "2", "version", "1.0")), SysVersionCheckEntity.class).getError_code());
		// Each of the three timeline types, filtered by a place name, must answer error_code 0.
		for (String type : new String[] { "1", "2", "3" }) {
			TripInfoEntity_P tl = u.analyLatestTripInfo(u.getLatestTripInfo(
					"http://www.tripmate.example/05/blackboard/status/public_timeline.json",
					map("access_uid", "0", "type", type, "place_name", "杭州", "next_cursor", "0")));
			assertEquals(0, tl.getErrorCode());
		}
		CommentUsersEntity_P cm = gson.fromJson(u.getAllComments("http://www.tripapp.example/05/blackboard/comment/all_me.json",
				map("access_uid", "0", "next_cursor", "0")), CommentUsersEntity_P.class);
		assertEquals(0, cm.getError_code());
		// Apart from the code, the comments array itself must be present, because the screen
		// iterates over it.
		assertNotNull(cm.getComments());
		ClassifyInfoEntity_P cl = u.analyClassifyInfo(u.getClassifyInfo(
				"http://www.tripmate.example/05/blackboard/status/group/get.json", map("access_uid", "0")));
		assertEquals(0, cl.geterrorcode());
		assertEquals(0, u.analyLatestTripInfo(u.searchTripInfo(
				"http://www.companion-trips.example/05/blackboard/status/public_search.json",
				map("access_uid", "0", "keyword", "拉萨", "start_day", "", "end_day", "", "next_cursor", "0"))).getErrorCode());
		RecommendAppEntity_P apps = gson.fromJson(u.getRecommendAppList("https://www.tripmates.example/05/system/app/show.json",
				map("access_uid", "0", "mobile_type", "2")), RecommendAppEntity_P.class);
		assertEquals(0, apps.getError_code());
		// a profile opened from a list (feedback account 29), with its album
		assertEquals(0, gson.fromJson(u.getAlbum("http://www.travelpal.example/05/user/album/get.json",
				map("access_uid", "0", "uid", "29", "next_cursor", "0")), AlbumEntity_P.class).getError_code());
		// The profile JSON is parsed the way the screen parses it, through UserOtherDetailEntity.
		String show = u.getOtherInfo("http://www.travelpal.example/05/user/show.json", map("access_uid", "0", "uid", "29"));
		assertEquals(0, gson.fromJson(show, UserOtherDetailEntity.class).getError_code());
		assertEquals(0, u.analyLatestTripInfo(u.getMyTripInfo(
				"http://www.tripapp.example/05/blackboard/status/user_timeline.json",
				map("access_uid", "0", "uid", "29", "next_cursor", "0"))).getErrorCode());
		assertEquals(0, new JSONObject(u.getimpresslist("http://www.triphost.example/05/user/impress/list.json",
				map("access_uid", "0", "uid", "29", "next_cursor", "0", "count", "20"))).getInt("error_code"));
		// the Person tab while anonymous: a JSON error, never an empty body
		UserDetailEntity d = gson.fromJson(u.getMeInfo("http://www.tripmate.example/05/user/show_me.json",
				map("access_uid", "0")), UserDetailEntity.class);
		// Gson returns null for an empty body, so an empty answer would throw here instead of
		// reaching the assertion.
		assertTrue(d.getError_code() != 0);
	}
}
