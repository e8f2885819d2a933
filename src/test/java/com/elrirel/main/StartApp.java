package com.elrirel.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (not a test; surefire's default includes leave it out): runs the app from its
 * launcher against the stub server, follows the screens it opens by itself, prints them and saves a
 * screenshot of the last one to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Activity screen = Robolectric.buildActivity(Welcome.class).setup().get();
		StringBuilder route = new StringBuilder(screen.getClass().getSimpleName());
		// Follows screens until one opens nothing by itself within 5 s. The last screen reached is
		// the one captured.
		for (Intent next; (next = opened(screen)) != null;) {
			// Built with the intent, so each screen gets the extras its predecessor set.
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
					next).setup().get();
			route.append(" → ").append(screen.getClass().getSimpleName());
		}
		System.out.println(route);

		View decor = screen.getWindow().getDecorView();
		// Uses the decor view's laid-out size. createBitmap throws if either side is 0.
		Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(shot));
		// Relative to the working directory, so the target folder must already exist.
		File file = new File("target/start-screen.png");
		try (OutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}

	/** The screen the activity opens by itself within 5 s (its background work running meanwhile), or null. */
	private static Intent opened(Activity a) throws InterruptedException {
		// The real 20 ms sleeps let background threads progress. Idling the main looper on each
		// pass delivers their results and posted messages.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			// Peek first, because getNextStartedActivity removes the intent. Only intents started
			// by this activity count.
			if (shadowOf(a).peekNextStartedActivity() != null)
				return shadowOf(a).getNextStartedActivity();
		}
		return null;
	}
}
