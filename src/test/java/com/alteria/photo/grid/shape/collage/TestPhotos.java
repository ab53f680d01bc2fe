package com.alteria.photo.grid.shape.collage;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Test helper: photos as a camera or gallery would hold them, the home screen's pick, and touches. */
public final class TestPhotos {

	private TestPhotos() {
	}

	/** Runs the main looper until the condition holds (background tasks finish), for up to 10 s. */
	public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Mounts external storage with a file standing where the app's folder would be made. */
	public static void blockAppFolder() throws IOException {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String appName = RuntimeEnvironment.getApplication().getString(R.string.app_name);
		if (!new File(Environment.getExternalStorageDirectory(), appName).createNewFile()) {
			throw new IOException("the app folder already exists");
		}
	}

	/** Dispatches a touch event at time (ms) to the view, with one finger per (x, y) pair. */
	public static void touch(View view, long time, int action, float... xy) {
		int fingers = xy.length / 2;
		MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[fingers];
		MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[fingers];
		for (int i = 0; i < fingers; i++) {
			ids[i] = new MotionEvent.PointerProperties();
			ids[i].id = i;
			at[i] = new MotionEvent.PointerCoords();
			at[i].x = xy[2 * i];
			at[i].y = xy[2 * i + 1];
			at[i].pressure = 1;
		}
		view.dispatchTouchEvent(MotionEvent.obtain(0, 1000 + time, action, fingers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	/** Writes a one-colour JPEG of the given size. */
	public static File jpeg(File dir, String name, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/**
	 * Taps the home screen's thumbnail at position, answers the system picker with the photos
	 * (null: the pick is cancelled) and returns the intent that home started then (or null).
	 */
	public static Intent pickFromHome(int position, File... photos) {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		GridView grid = home.findViewById(R.id.layoutGrid);
		grid.performItemClick(grid.getChildAt(position), position, position);
		Intent picker = shadowOf(home).getNextStartedActivity();
		Intent result = new Intent();
		if (photos != null) {
			ClipData clip = ClipData.newRawUri("photos", Uri.fromFile(photos[0]));
			for (int i = 1; i < photos.length; i++) {
				clip.addItem(new ClipData.Item(Uri.fromFile(photos[i])));
			}
			result.setClipData(clip);
		}
		shadowOf(home).receiveResult(picker, photos == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(home).getNextStartedActivity();
	}
}
