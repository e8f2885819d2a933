package com.elrirel.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrirel.entity.RegisterEntity;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** Shared by the job tests: the stub server, waiting for the app's background work, test users. */
public final class TestSupport {

	/**
	 * Counter that keeps two logins made within the same nanosecond reading apart.
	 */
	private static final AtomicInteger SEQ = new AtomicInteger();

	private TestSupport() {
	}

	public static void startServer() {
		StubServer.start();
	}

	/** Runs the main looper until cond holds: the app's AsyncTasks and threads finish meanwhile. */
	public static void waitFor(BooleanSupplier cond) {
		// One 20-second budget for the whole wait, counted from the call and not from each pass.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the queued main-looper tasks, so results posted by background work land before
			// the condition is read.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			// Checked only after the condition fails, so a condition met on the last pass still
			// succeeds.
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Every visible text under v, each followed by "|". */
	public static String shown(View v) {
		// A hidden or gone view adds nothing, and neither does anything under it.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		if (v instanceof TextView)
			return ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	/** The row of list that shows text. */
	public static View row(ViewGroup list, String text) {
		// Waits first because rows fill in asynchronously. The loop then checks only direct
		// children, so text deep inside a row still resolves to that row.
		waitFor(() -> shown(list).contains(text));
		for (int i = 0; i < list.getChildCount(); i++)
			if (shown(list.getChildAt(i)).contains(text))
				return list.getChildAt(i);
		throw new AssertionError(text);
	}

	/** Pulls the list down from its top and lets go. */
	public static void pull(ListView l) {
		// Down at y 10, moves to 50, 250 and 450, and up at 450: a 440-pixel drag in three steps.
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 50; y <= 450; y += 200)
			l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, y, 0));
		l.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 450, 0));
	}

	/** Taps the "more" footer. */
	public static void more(ListView l) {
		// The footer must be the adapter's last item. getView builds it without a convertView, and
		// that view is clicked.
		l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l).performClick();
	}

	/** The rows of l, without its headers and footers. */
	public static int count(ListView l) {
		// For example, 10 items with one header and one footer give 8.
		return l.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	public static void toast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A login name that no other test uses. */
	public static String uniqueLogin() {
		return "u" + System.nanoTime() + "_" + SEQ.incrementAndGet() + "@test.example";
	}

	/** Registers a user through the app's own register call; returns its uid. */
	public static int register(String login, String password, String nick, String gender) throws Exception {
		// Starts the server first, so this works as the very first call of a test.
		startServer();
		RegisterEntity e = new RegisterEntity();
		e.setLoginName(login);
		e.setPassword(password);
		e.setNickName(nick);
		e.setGender(gender);
		return new JSONObject(JBYUtilsImpl.getInstance().userRegister(e)).getInt("access_uid");
	}

	/** Logs in through the app's own login call and keeps the session as Start's LoginAction does. */
	public static int login(String login, String password) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("login_name", login);
		map.put("password", password);
		JSONObject obj = new JSONObject(JBYUtilsImpl.getInstance().userLogin(
				"http://www.travelmate.example/05/user/login.json", map));
		// Sets the global session fields that the app's calls read; each login replaces the
		// previous user's.
		Constant.ACCESS_UID = obj.getInt("uid");
		Constant.NICK_NAME = obj.getString("nick_name");
		Constant.GENDER = obj.getString("gender");
		Constant.AGE = obj.getString("age");
		Constant.LEVEL = obj.getString("level");
		Constant.ACCESS_TOKEN = obj.getString("access_token");
		return Constant.ACCESS_UID;
	}

	/** A new user, registered and logged in; returns its uid. */
	public static int newLoggedInUser(String nick, String gender) throws Exception {
		String login = uniqueLogin();
		register(login, "secret1", nick, gender);
		return login(login, "secret1");
	}
}
