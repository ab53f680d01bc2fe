/*
 * Robolectric tests of the splash screen: once set up, it starts the home screen by itself after a
 * delay, and back pressed during that delay stops it. waitForNextActivity is the shared poll both
 * tests use. The home test also lays out and draws the home window at 480 x 800, saves it as a PNG
 * and prints its path.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The start job: the splash leads to the home screen. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadingActivityTest {

	/** Idles the main looper for up to 10 s, time enough for the splash (about 4.25 s) to finish. */
	private static Intent waitForNextActivity(LoadingActivity splash) throws InterruptedException {
		// Each round sleeps 100 ms and then idles the main looper so posted work runs; the first
		// intent the splash started is returned, or null after 100 rounds.
		for (int i = 0; i < 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(splash).getNextStartedActivity();
			if (next != null) {
				return next;
			}
		}
		return null;
	}

	@Test
	public void splashOpensHomeScreen() throws Exception {
		// setupActivity creates, starts and resumes the splash, which starts its delay.
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);

		Intent next = waitForNextActivity(splash);

		assertNotNull(next);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// Home is built from the exact intent the splash sent.
		MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		View window = home.getWindow().getDecorView();
		// Measuring and laying out the decor view at a fixed 480 x 800 gives it a size before draw
		// fills the bitmap.
		window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		window.layout(0, 0, 480, 800);
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// Resolved against the run's working directory; FileOutputStream fails if the target
		// folder does not exist.
		File png = new File("target/home-screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("On screen: " + home.getClass().getSimpleName() + " (picture: " + png + ")");
	}

	@Test
	public void backDuringSplashCancelsIt() throws Exception {
		LoadingActivity splash = Robolectric.setupActivity(LoadingActivity.class);

		// Back comes before the delay ends, so the poll runs its full 10 s and must find no
		// started activity.
		splash.onBackPressed();

		assertNull(waitForNextActivity(splash));
	}
}
