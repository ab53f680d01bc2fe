/*
 * Drives FreeCollageActivity, opened from home's free-collage button, and checks results through
 * PhotoSortrView's item list and pixel reads of drawn views. Touches go through TestPhotos.touch
 * with a shared clock that advances 10 ms per event, so taps, drags and double taps are timed
 * apart; twist builds a two-finger pinch-and-turn on top of that. Other flows follow the Intents
 * the activity starts (text screen, gallery picker, camera, image editor, share) and feed results
 * back with receiveResult. Saves are checked on disk and in the default SharedPreferences.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.alteria.photo.grid.shape.collage.photosortr.PhotoSortrView;
import com.alteria.photo.grid.shape.collage.text.TextActivity;
import com.alteria.photo.grid.shape.collage.touch.CollageItem;

import java.io.File;
import java.io.OutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Free collage jobs: background, stickers, text, added photos, save, back and D-pad. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FreeCollageActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens the free collage as home's button does. */
	static FreeCollageActivity openFree() {
		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		home.findViewById(R.id.freeCollageBtn).performClick();
		// The activity is built from the Intent home actually started, so it gets the same extras
		// as a real launch.
		FreeCollageActivity free = Robolectric.buildActivity(FreeCollageActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Runs main-looper work queued during setup before any test reads sizes or positions.
		shadowOf(Looper.getMainLooper()).idle();
		return free;
	}

	static Bitmap draw(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	/**
	 * Each channel separately must differ by less than 12. For example, (250,5,0) is near red but
	 * (255,20,0) is not.
	 */
	static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
	}

	private static void tapStrip(Activity free, int button, int position) {
		free.findViewById(button).performClick();
		Gallery strip = free.findViewById(R.id.common_gallery);
		// The child index equals the position only while the strip's first visible item is
		// position 0.
		strip.performItemClick(strip.getChildAt(position), position, position);
	}

	private static PhotoSortrView sorter(Activity free) {
		return free.findViewById(R.id.photoSorter);
	}

	/** Event time in ms; each event is 10 ms after the one before. */
	private static long clock = 1000;

	/**
	 * Pointer index 1 is shifted into the action, so POINTER_DOWN and POINTER_UP refer to the
	 * second finger.
	 */
	private static final int SECOND_FINGER = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;

	private static void touch(View view, int action, float... xy) {
		TestPhotos.touch(view, clock += 10, action, xy);
	}

	/** Two fingers across the item, turned a quarter and spread to twice their distance. */
	private static void twist(View view, float x, float y) {
		// The fingers start 40 px apart across the item at (x±20, y), then sit 80 px apart at (x,
		// y±40). Their distance doubles and the line between them turns a quarter, so the item
		// should scale 2x and rotate by π/2.
		touch(view, MotionEvent.ACTION_DOWN, x - 20, y);
		touch(view, MotionEvent.ACTION_POINTER_DOWN | SECOND_FINGER, x - 20, y, x + 20, y);
		touch(view, MotionEvent.ACTION_MOVE, x, y - 40, x, y + 40);
		touch(view, MotionEvent.ACTION_POINTER_UP | SECOND_FINGER, x, y - 40, x, y + 40);
		// The first finger lifts last, which ends the gesture.
		touch(view, MotionEvent.ACTION_UP, x, y - 40);
	}

	@Test
	public void backgroundStripSetsTheCanvasBackground() {
		FreeCollageActivity free = openFree();

		tapStrip(free, R.id.backgroundBtn, 2);

		assertEquals(View.VISIBLE, free.findViewById(R.id.common_gallery).getVisibility());
		// Pixel (1,1) of bg_3 must equal pixel (2,2) of the drawn layout, so strip position 2
		// selects bg_3.
		int bg = BitmapFactory.decodeResource(free.getResources(), R.drawable.bg_3).getPixel(1, 1);
		assertEquals(bg, draw(free.findViewById(R.id.mlayout)).getPixel(2, 2));
	}

	@Test
	public void stickerLayerIsDraggedPinchedTurnedAndDeletedByDoubleTap() {
		FreeCollageActivity free = openFree();
		tapStrip(free, R.id.stickerBtn, 1);
		PhotoSortrView view = sorter(free);
		// Position and width are read before any gesture, so the later asserts measure change from
		// them.
		CollageItem sticker = view.items.get(0);
		float x = sticker.getX(), y = sticker.getY(), width = sticker.getWidth();

		// The drag starts at the item's own X,Y, so the touch lands on it.
		touch(view, MotionEvent.ACTION_DOWN, x, y);
		touch(view, MotionEvent.ACTION_MOVE, x + 30, y - 10);
		touch(view, MotionEvent.ACTION_UP, x + 30, y - 10);
		assertEquals(x + 30, sticker.getX(), 0.01);
		assertEquals(y - 10, sticker.getY(), 0.01);
		twist(view, x + 30, y - 10);
		assertEquals(2 * width, sticker.getWidth(), 0.01);
		assertEquals(Math.PI / 2, sticker.getRotation(), 0.01);

		// Each tap lasts 10 ms, and 100 ms is added after each one, so the second tap starts 110
		// ms after the first ends. The two taps count as a double tap and open the delete dialog,
		// where the positive button removes the layer.
		for (int tap = 0; tap < 2; tap++) {
			touch(view, MotionEvent.ACTION_DOWN, x + 30, y - 10);
			touch(view, MotionEvent.ACTION_UP, x + 30, y - 10);
			clock += 100;
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(view.items.isEmpty());
	}

	@Test
	public void textScreenOkAddsALayerAfterAGridCollageWasClosed() throws Exception {
		File[] photos = { TestPhotos.jpeg(folder.getRoot(), "a.jpg", 90, 60, Color.RED),
				TestPhotos.jpeg(folder.getRoot(), "b.jpg", 90, 60, Color.BLUE) };
		Intent grid = TestPhotos.pickFromHome(0, photos);
		// A grid collage runs through its whole lifecycle and is destroyed first, so the text flow
		// is checked after that screen has closed.
		Robolectric.buildActivity(MasterActivity.class, grid).setup().pause().stop().destroy();
		FreeCollageActivity free = openFree();

		free.findViewById(R.id.textBtn).performClick();
		TextActivity text = Robolectric.buildActivity(TextActivity.class, shadowOf(free).getNextStartedActivity()).setup().get();
		// editBtn opens text entry, okBtn commits the text, and after the looper idles, OkTextBtn
		// sends the layer back to the free collage.
		text.findViewById(R.id.editBtn).performClick();
		((EditText) text.findViewById(R.id.editfield)).setText("Hello");
		text.findViewById(R.id.okBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		text.findViewById(R.id.OkTextBtn).performClick();

		assertTrue(text.isFinishing());
		assertEquals(1, sorter(free).items.size());
		// The new layer must be as wide as the text screen's preview.
		assertEquals(text.findViewById(R.id.signaturePreview).getWidth(), sorter(free).items.get(0).getWidth(), 0.01);
	}

	@Test
	public void galleryPhotoGoesThroughTheEditorAndBecomesALayer() throws Exception {
		FreeCollageActivity free = openFree();
		File photo = TestPhotos.jpeg(folder.getRoot(), "blue.jpg", 120, 80, Color.BLUE);

		free.findViewById(R.id.addImageBtn).performClick();
		// The add-image dialog's gallery button must start an ACTION_GET_CONTENT picker.
		ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
		Intent picker = shadowOf(free).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// The picker's answer is a file URI, after which the activity must start ImageEdit.
		shadowOf(free).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent toEditor = shadowOf(free).getNextStartedActivity();
		assertEquals(ImageEdit.class.getName(), toEditor.getComponent().getClassName());
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class, toEditor).setup().get();
		// Done is pressed only once the editor's image view has a drawable.
		assertTrue(TestPhotos.waitUntil(() -> ((ImageView) editor.findViewById(R.id.image)).getDrawable() != null));
		editor.findViewById(R.id.doneBtn).performClick();
		// The editor's own result code and Intent are passed back, as the system would pass them
		// when it finishes.
		shadowOf(free).receiveResult(toEditor, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		CollageItem layer = sorter(free).items.get(0);
		// The drawn sorter view must show blue at the layer's X,Y.
		assertTrue(near(Color.BLUE, draw(sorter(free)).getPixel((int) layer.getX(), (int) layer.getY())));
	}

	@Test
	public void cameraWritesTheTempFileOrThroughTheProviderThenTheEditorOpens() throws Exception {
		// The same camera flow runs once with storage mounted and once with it removed.
		for (String state : new String[] { Environment.MEDIA_MOUNTED, Environment.MEDIA_REMOVED }) {
			ShadowEnvironment.setExternalStorageState(state);
			FreeCollageActivity free = openFree();
			free.findViewById(R.id.addImageBtn).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.cameraBtn).performClick();
			Intent camera = shadowOf(free).getNextStartedActivity();
			assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
			// The test writes three bytes to the EXTRA_OUTPUT URI, as a camera app would.
			Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			try (OutputStream out = free.getContentResolver().openOutputStream(output)) {
				out.write(new byte[] { 1, 2, 3 });
			}
			shadowOf(free).receiveResult(camera, Activity.RESULT_OK, new Intent());

			File temp = new File(shadowOf(free).getNextStartedActivity().getStringExtra("imageUri"));
			// A length of 3 shows that the editor received the very file written through
			// EXTRA_OUTPUT.
			assertEquals(3, temp.length());
			// Mounted storage uses Photo Collage/temp/temp_img.jpg on external storage; otherwise
			// temp_img.jpg goes in the app's files directory.
			File expected = state.equals(Environment.MEDIA_MOUNTED)
					? new File(Environment.getExternalStorageDirectory(), "Photo Collage/temp/temp_img.jpg")
					: new File(free.getFilesDir(), "temp_img.jpg");
			assertEquals(expected, temp);
		}
	}

	@Test
	public void eachSaveWritesTheNextNumberedJpegAndOpensShare() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FreeCollageActivity free = openFree();
		// Background 0 and sticker 1 give the saved file pixels known from bg_1 and sticker_2.
		tapStrip(free, R.id.backgroundBtn, 0);
		tapStrip(free, R.id.stickerBtn, 1);
		CollageItem sticker = sorter(free).items.get(0);
		File dir = new File(Environment.getExternalStorageDirectory(), free.getString(R.string.app_name));

		for (int count = 1; count <= 2; count++) {
			free.findViewById(R.id.saveBtn).performClick();
			Intent share = shadowOf(free).getNextStartedActivity();
			assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
			// Save number n writes photo_collage1 followed by n, so the second save is
			// photo_collage12.jpg.
			assertEquals(new File(dir, "photo_collage1" + count + ".jpg").getAbsolutePath(), share.getStringExtra("mImageUri"));
		}

		// After two saves, the "count" preference must hold 2.
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(free).getInt("count", 0));
		assertEquals("Save to : " + Environment.getExternalStorageDirectory(), ShadowToast.getTextOfLatestToast());
		Bitmap saved = BitmapFactory.decodeFile(new File(dir, "photo_collage12.jpg").getPath());
		Bitmap bg = BitmapFactory.decodeResource(free.getResources(), R.drawable.bg_1);
		Bitmap st = BitmapFactory.decodeResource(free.getResources(), R.drawable.sticker_2);
		assertTrue(near(bg.getPixel(1, 1), saved.getPixel(3, 3)));
		// The saved pixel at the sticker's X,Y must match sticker_2's centre pixel, so the layer
		// lands where the item reports.
		assertTrue(near(st.getPixel(st.getWidth() / 2, st.getHeight() / 2), saved.getPixel((int) sticker.getX(), (int) sticker.getY())));
	}

	@Test
	public void backClosesTheStripFirstAndDpadCentreTurnsRotationOff() {
		FreeCollageActivity free = openFree();
		tapStrip(free, R.id.stickerBtn, 0);
		CollageItem sticker = sorter(free).items.get(0);

		// After D-pad centre, a full twist must leave the sticker's rotation at 0.
		free.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		twist(sorter(free), sticker.getX(), sticker.getY());
		assertEquals(0, sticker.getRotation(), 0);

		// The first back only hides the strip and keeps the screen open; the second back finishes
		// it.
		free.onBackPressed();
		assertEquals(View.GONE, free.findViewById(R.id.common_gallery).getVisibility());
		assertFalse(free.isFinishing());
		free.onBackPressed();
		assertTrue(free.isFinishing());
	}
}
