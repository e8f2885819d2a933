/*
 * Drives the messages side of the app end to end under Robolectric. Users are registered and
 * logged in through TestSupport, and server-side state such as trips, comments, messages and
 * follows is seeded with direct JBYUtilsImpl calls. Screens are then started and clicked as a user
 * would use them. Helpers start each screen from the intent the previous click queued, then run
 * the queued AsyncTasks and idle the main looper so results reach the views before any assertion.
 * Every started controller goes into one list that is torn down after each test, and outcomes are
 * checked both on screen and by asking the server again.
 */
package com.elrirel.main;

import static com.elrirel.main.TestSupport.row;
import static com.elrirel.main.TestSupport.shown;
import static com.elrirel.main.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowAlertDialog;

/** J23–J28: comments to me, conversations, chat, new message, notices, feedback. */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobsTest {

	/**
	 * Base of the chat endpoints: serverChat appends "list.json" to it and send appends
	 * "send.json".
	 */
	private static final String CHAT = "http://www.chatapp.example/05/message/";

	/**
	 * JUnit makes a new test instance for each test, so this list only ever holds the controllers
	 * of the test that is running when tearDown walks it.
	 */
	private final List<ActivityController<?>> started = new ArrayList<>();

	/**
	 * Set by messages(). Tests click the tab bar, side menu and action buttons on this activity,
	 * while the list views they check are read from the MessageActivity hosted inside it.
	 */
	private Wizard wizard;

	@After
	public void tearDown() {
		// Each controller is taken through pause, stop and destroy in the order it was started, so
		// no activity from one test stays alive into the next.
		for (ActivityController<?> c : started)
			c.pause().stop().destroy();
	}

	static class U {
		int uid;
		String login, nick;
	}

	/**
	 * Keeps the last eight decimal digits of System.nanoTime; for example, 123456789012 gives
	 * "56789012". It is appended to nicknames so users from repeated runs against the same server
	 * get distinct names.
	 */
	private static String tag() {
		return String.valueOf(System.nanoTime() % 100000000);
	}

	/**
	 * Registers a fresh account with a unique login, the fixed password that as() logs in with,
	 * and gender "m". The returned uid is what the server endpoints take as access_uid and uid.
	 */
	private static U user(String nick) throws Exception {
		U u = new U();
		u.login = TestSupport.uniqueLogin();
		u.nick = nick + tag();
		u.uid = TestSupport.register(u.login, "secret1", u.nick, "m");
		return u;
	}

	/**
	 * Switches the session to u. Later server calls and screens act as this user, so tests call it
	 * before seeding data on that user's behalf.
	 */
	private static void as(U u) throws Exception {
		TestSupport.login(u.login, "secret1");
	}

	/**
	 * Turns alternating key and value arguments into a request map, converting each value with
	 * String.valueOf; params("uid", 7, "next_cursor", 0) gives {uid="7", next_cursor="0"}. Keys
	 * must be Strings, an odd count throws ArrayIndexOutOfBoundsException, and a repeated key
	 * keeps its last value.
	 */
	private static Map<String, String> params(Object... kv) {
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], String.valueOf(kv[i + 1]));
		return m;
	}

	/** The main screen on its 消息 tab (comments shown), as the logged-in user. */
	private MessageActivity messages() {
		// The server is started before the Wizard is built, because setup() takes the activity
		// through create, start and resume in one call.
		TestSupport.startServer();
		ActivityController<Wizard> c = Robolectric.buildActivity(Wizard.class).setup();
		started.add(c);
		wizard = c.get();
		// Tab widget child 0 is the tab whose activity the local activity manager holds under
		// Wizard.TAB1.
		wizard.tabHost.getTabWidget().getChildAt(0).performClick();
		MessageActivity m = (MessageActivity) wizard.getLocalActivityManager().getActivity(Wizard.TAB1);
		// The tab's list loads through AsyncTasks, so waiting for them here lets callers read the
		// rows at once.
		finishQueuedTasks();
		return m;
	}

	/** Starts the screen the last click asked for. */
	@SuppressWarnings("unchecked")
	private <T extends Activity> T next(Activity from) throws Exception {
		// getNextStartedActivity also removes the intent from the shadow's queue, so each click's
		// intent is consumed once and a second call for the same click finds nothing.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", i);
		// The class comes from the intent's component and the intent itself is handed over, so the
		// screen gets exactly the extras the app put in.
		return start((Class<T>) Class.forName(i.getComponent().getClassName()), i);
	}

	private <T extends Activity> T start(Class<T> c, Intent i) {
		// Same lifecycle and teardown handling as messages(), but for any screen.
		ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
		started.add(ac);
		finishQueuedTasks();
		return ac.get();
	}

	/** A chat as UserActivity opens it (its 私信 button). */
	private SendMessage chat(U with) {
		// uid goes in as an int here, which matches the getIntExtra("uid", 0) read in j24; photo
		// is left empty.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SendMessage.class);
		i.putExtra("uid", with.uid);
		i.putExtra("nick_name", with.nick);
		i.putExtra("photo", "");
		return start(SendMessage.class, i);
	}

	/** Lets every AsyncTask queued so far (execute() runs them one after another) finish and deliver. */
	private static void finishQueuedTasks() {
		// A latch count-down is queued behind every task already on the serial executor. That
		// executor runs one task at a time in submission order, so the latch only reaches zero
		// once all earlier doInBackground work has finished; tasks run on another executor are not
		// covered.
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
		// Idling the main looper then runs the pending onPostExecute callbacks and other posts, so
		// the views show the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the row that shows text, as the list does on a tap. */
	private static void tap(ListView list, String text) {
		// Passes on the row's adapter position and item id, as a real tap on that child would
		// report them.
		View r = row(list, text);
		int pos = list.getPositionForView(r);
		list.performItemClick(r, pos, list.getItemIdAtPosition(pos));
		// Idling runs whatever the item click posted, such as showing the popup that popup()
		// presses next.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses a button of the popup the last tap opened. */
	private static void popup(int button) {
		// Uses the popup window shown last in the app. The same ids btn_first to btn_third mean
		// different actions in different lists, as the notes at each call show.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button)
				.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void confirm() {
		// Presses the positive button of the newest alert dialog, then waits for the task it
		// starts, so a deletion has reached the server before the test checks it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		finishQueuedTasks();
	}

	/**
	 * Fills the input box and presses send, then waits for the send task, so callers see the list
	 * as it is after sending.
	 */
	private static void type(Activity a, String text) {
		((EditText) a.findViewById(R.id.inputText)).setText(text);
		a.findViewById(R.id.sendButton).performClick();
		finishQueuedTasks();
	}

	/** The messages the server keeps between me and other, as me sees them. */
	private static String serverChat(int me, int other) {
		// Asks for the first page of the conversation (next_cursor 0), seen from me's side, and
		// returns the raw response string that tests search with contains.
		return JBYUtilsImpl.getInstance().getMessageList(CHAT + "list.json", params("access_uid", me, "uid", other, "next_cursor", 0));
	}

	private static void send(U from, U to, String text) throws Exception {
		// Logs in as the sender first, so the message goes out in their session.
		as(from);
		JBYUtilsImpl.getInstance().sendAnMessage(CHAT + "send.json",
				params("access_uid", from.uid, "uid", to.uid, "content_type", 1, "content", text));
	}

	private static void follow(U who, U whom) throws Exception {
		as(who);
		// Sets up follow and fan relations: who ends up following whom.
		JBYUtilsImpl.getInstance().createFriendShips("http://www.travelpal.example/05/friendships/create.json",
				params("access_uid", who.uid, "uid", whom.uid));
	}

	@Test
	public void j23_commentsToMe() throws Exception {
		// a publishes a trip and b comments on it.
		U a = user("安安"), b = user("北北");
		as(a);
		PublishTripInfoEntity p = new PublishTripInfoEntity();
		p.setAccess_uid(a.uid);
		p.setTitle("去拉萨");
		p.setText("七月出发");
		p.setStart_day("20300701");
		// The response is JSON, and its bb_id names the new trip, which the comment below must
		// reference.
		int bb = new JSONObject(JBYUtilsImpl.getInstance().publishTripInfo(
				"http://www.travelmate.example/05/blackboard/status/post.json", p)).getInt("bb_id");
		as(b);
		// reply_comment_id 0 makes this a new comment rather than a reply to another one, and
		// to_user_id addresses it to a.
		JBYUtilsImpl.getInstance().sendComment("http://www.tripservice.example/05/blackboard/comment/post.json",
				params("access_uid", b.uid, "to_user_id", a.uid, "bb_id", bb, "reply_comment_id", 0, "text", "带我一个"));

		as(a);
		// The comments list is the one shown by default; the comment's row must also carry b's
		// nickname.
		MessageActivity m = messages();
		ListView list = m.commentUsersListView;
		assertTrue(shown(row(list, "带我一个")).contains(b.nick));

		tap(list, "带我一个");
		popup(R.id.btn_second); // 查看结伴
		// The popup action starts a load in the background, which must finish before the details
		// screen is taken from the queued intent.
		finishQueuedTasks();
		DetailsActivity trip = next(m);
		// The details screen is told through come_from that it was opened from messages, and its
		// comment list shows the comment under the trip's title.
		assertEquals("message", trip.getIntent().getStringExtra("come_from"));
		ListView comments = trip.findViewById(R.id.commentListView);
		row(comments, "带我一个");
		assertTrue(shown(comments).contains("去拉萨"));

		tap(list, "带我一个");
		popup(R.id.btn_first); // 回复
		// The reply is written in WritePage and sent with its header's right button; the screen
		// finishing marks the send as done.
		WritePage reply = next(m);
		((EditText) reply.findViewById(R.id.inputText)).setText("欢迎");
		reply.findViewById(R.id.headModelRightBtn).performClick();
		waitFor(reply::isFinishing);

		// The comment row is still there after the reply, so it can be tapped again to delete it.
		tap(list, "带我一个");
		popup(R.id.btn_third); // 删除
		confirm();
		// Deletion is checked twice: the row leaves the screen, and the server's list of comments
		// to a no longer has it.
		waitFor(() -> !shown(list).contains("带我一个"));
		String left = JBYUtilsImpl.getInstance().getAllComments("http://www.tripapp.example/05/blackboard/comment/all_me.json",
				params("access_uid", a.uid, "next_cursor", 0));
		assertFalse(left.contains("带我一个"));

		// b then sees a's reply on their own messages tab, shown as "回复@", then b's nickname, then
		// ": " and the reply text.
		as(b);
		row(messages().commentUsersListView, "回复@" + b.nick + ": 欢迎");
	}

	@Test
	public void j24_conversations() throws Exception {
		U a = user("安安"), b = user("北北"), c = user("西西");
		// b and c each start a conversation with a.
		send(b, a, "你好");
		send(c, a, "在吗");

		as(a);
		MessageActivity m = messages();
		// The private-message switch sits on the Wizard's layout, and its list loads in a task.
		wizard.findViewById(R.id.messagePrivate).performClick();
		finishQueuedTasks();
		ListView list = m.messageUsersListView;
		// Each conversation row shows the other user's nickname together with the message text.
		assertTrue(shown(row(list, b.nick)).contains("你好"));

		tap(list, b.nick);
		SendMessage chat = next(m);
		// The chat opens for the tapped partner, whose uid arrives as an int extra.
		assertEquals(b.uid, chat.getIntent().getIntExtra("uid", 0));
		row((ListView) chat.findViewById(R.id.messageListView), "你好");

		View r = row(list, c.nick);
		int pos = list.getPositionForView(r);
		// The long-press is fired by calling the list's listener directly; a true return means the
		// press was consumed, and the confirm dialog then follows.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, r, pos, list.getItemIdAtPosition(pos)));
		confirm();
		waitFor(() -> !shown(list).contains(c.nick));
		assertTrue(shown(list).contains(b.nick));
		String left = JBYUtilsImpl.getInstance().getAllMessageUsers("http://www.tripapp.example/05/message/list_users.json",
				params("access_uid", a.uid, "next_cursor", 0));
		assertFalse(left.contains(c.nick));
		// On the server only c's conversation is gone, and b's remains.
		assertTrue(left.contains(b.nick));

		chat.findViewById(R.id.headModelRightBtn).performClick(); // the whole chat, from the one opened here
		confirm();
		// Clearing the whole chat finishes the chat screen, and b's row then also leaves a's
		// conversation list.
		waitFor(chat::isFinishing);
		waitFor(() -> !shown(list).contains(b.nick));
	}

	@Test
	public void j25_chat() throws Exception {
		U a = user("安安"), b = user("北北");
		// b sends first, so a's chat opens with one message already in it.
		send(b, a, "第一条");

		as(a);
		SendMessage chat = chat(b);
		ListView list = chat.findViewById(R.id.messageListView);
		row(list, "第一条");
		// With history present, the header's right button reads "删除".
		assertEquals("删除", ((TextView) chat.findViewById(R.id.headModelRightBtn)).getText().toString());

		// Two spaces count as no content: an alert appears instead of a send.
		type(chat, "  ");
		assertEquals("您尚未输入要发送的私信内容!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(chat, "第二条");
		type(chat, "第三条");
		row(list, "第三条");
		// The app logs the URL it posts to, and the check expects the https form of the send
		// endpoint even though CHAT is written with http.
		assertTrue("sent over HTTPS", ShadowLog.getLogs().stream()
				.anyMatch(l -> l.msg.equals("URL=https://www.chatapp.example/05/message/send.json")));
		// A successful send empties the input box.
		assertEquals("", ((EditText) chat.findViewById(R.id.inputText)).getText().toString());

		tap(list, "第二条");
		popup(R.id.btn_first); // 删除
		finishQueuedTasks();
		waitFor(() -> !shown(list).contains("第二条"));
		// Deleting one message leaves its neighbours in place, both on screen and on the server.
		assertTrue(shown(list).contains("第一条") && shown(list).contains("第三条"));
		assertFalse(serverChat(a.uid, b.uid).contains("第二条"));

		as(b);
		SendMessage theirs = chat(a);
		row((ListView) theirs.findViewById(R.id.messageListView), "第三条");
		theirs.findViewById(R.id.headModelRightBtn).performClick();
		assertEquals("现在删除与" + a.nick + "的所有聊天记录？",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		confirm();
		waitFor(theirs::isFinishing);
		// Every message text in this test starts with "第", so finding none means b's copy is
		// empty. a's copy still holds the last message, because clearing a chat only affects the
		// side that clears it.
		assertFalse(serverChat(b.uid, a.uid).contains("第"));
		assertTrue(serverChat(a.uid, b.uid).contains("第三条"));
	}

	@Test
	public void j26_newMessageToFollowedOrFan() throws Exception {
		U a = user("安安"), b = user("北北"), c = user("西西");
		// a follows b and c becomes a's fan, while a has no conversations yet.
		follow(a, b);
		follow(c, a);

		as(a);
		MessageActivity m = messages();
		wizard.findViewById(R.id.messagePrivate).performClick();
		finishQueuedTasks();
		// An empty conversation list shows the placeholder row.
		assertTrue(shown(m.messageUsersListView).contains("暂无内容!"));
		// The action button opens a picker whose first list holds the users a follows, so b
		// appears there.
		wizard.findViewById(R.id.messageActionBtn).performClick();
		finishQueuedTasks();
		row(m.selectFollowListView, b.nick);
		// Going back from the picker leaves the conversation list as it was.
		wizard.findViewById(R.id.selectUserBackBtn).performClick();
		assertTrue(shown(m.messageUsersListView).contains("暂无内容!"));
		wizard.findViewById(R.id.messageActionBtn).performClick();
		finishQueuedTasks();
		// The picker's fans list holds c, and tapping c opens a chat with c.
		wizard.findViewById(R.id.selectUserFavorite).performClick();
		finishQueuedTasks();
		tap(m.selectFavoriteListView, c.nick);
		SendMessage chat = next(m);
		type(chat, "谢谢关注");

		as(c);
		// Logged in as c, the message from a shows in a chat opened with a.
		row((ListView) chat(a).findViewById(R.id.messageListView), "谢谢关注");
	}

	@Test
	public void j27_notices() throws Exception {
		U a = user("安安"), b = user("北北");
		// Following a gives a a notice about it.
		follow(b, a);

		as(a);
		MessageActivity m = messages();
		wizard.findViewById(R.id.messageNotice).performClick();
		finishQueuedTasks();
		ListView list = m.informListView;
		// The notice row shows the follower's nickname with the follow text.
		assertTrue(shown(row(list, b.nick)).contains("关注了你"));

		tap(list, b.nick);
		popup(R.id.btn_third); // 删除
		confirm();
		waitFor(() -> !shown(list).contains(b.nick));
		// After deletion the server's notice list for a no longer names b.
		String left = JBYUtilsImpl.getInstance().getAllNotices("http://www.tripapp.example/05/system/inform/list.json",
				params("access_uid", a.uid, "next_cursor", 0));
		assertFalse(left.contains(b.nick));
	}

	@Test
	public void j28_feedback() throws Exception {
		U a = user("安安");
		as(a);
		messages();
		wizard.findViewById(R.id.ll_feedback).performClick();
		SendMessage chat = next(wizard);
		// Feedback reuses the chat screen under its own header title.
		assertEquals("结伴游意见反馈", ((TextView) chat.findViewById(R.id.headModelTitle)).getText().toString());
		type(chat, "希望有夜间模式");
		// The feedback lands in the conversation between uid 29 and a, read here from uid 29's
		// side.
		assertTrue(serverChat(29, a.uid).contains("希望有夜间模式"));

		// Settings offers a second way into feedback, and it opens the same conversation, since
		// the message sent above shows in its list.
		wizard.findViewById(R.id.ll_sys_setting).performClick();
		SystemSetting settings = next(wizard);
		settings.findViewById(R.id.feedbackLayout).performClick();
		SendMessage again = next(settings);
		row((ListView) again.findViewById(R.id.messageListView), "希望有夜间模式");
	}
}
