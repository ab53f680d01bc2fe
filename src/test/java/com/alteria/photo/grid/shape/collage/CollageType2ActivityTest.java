/*
 * Drives CollageType2Activity under Robolectric with native graphics and opens it through home's
 * photo pick, as a user would. open waits until the expected number of cells hold pictures. Each
 * test writes solid red, green and blue JPEGs with photos, then checks cell order, the background
 * panel, filters, touch gestures, padding, saving and the back dialog. The helpers read back what
 * the screen shows: shown takes a cell's bitmap, middle draws a drawable and samples its centre,
 * and assertNear allows for JPEG colour drift.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;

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

import com.alteria.photo.grid.shape.collage.text.ColorPalette;
import com.alteria.photo.grid.shape.collage.text.LineColorPicker;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;

/** Jobs of the two/three-photo collage, opened from home as a user does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollageType2ActivityTest {

	/**
	 * Photo i is coloured COLORS[i], so photos can write at most three files before the index runs
	 * past the array.
	 */
	private static final int[] COLORS = { Color.RED, Color.GREEN, Color.BLUE };

	/**
	 * TemporaryFolder gives each test a fresh directory, and JUnit deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File[] photos(int count) throws Exception {
		File[] files = new File[count];
		for (int i = 0; i < count; i++) {
			// Each call writes 200x200 files named p0.jpg, p1.jpg and so on, in COLORS order.
			files[i] = TestPhotos.jpeg(folder.getRoot(), "p" + i + ".jpg", 200, 200, COLORS[i]);
		}
		return files;
	}

	/** Home position 59 is group 6 (two cells), 75 is group 7 index 4 (three). */
	private static CollageType2Activity open(int position, int cells, File... photos) throws Exception {
		Intent started = TestPhotos.pickFromHome(position, photos);
		CollageType2Activity collage = Robolectric.buildActivity(CollageType2Activity.class, started).setup().get();
		// The cells may fill after setup returns, so no test reads a cell until
		// MainActivityTest.filled counts all of them.
		TestPhotos.waitUntil(() -> MainActivityTest.filled(collage, cells) == cells);
		return collage;
	}

	/** JPEG colours come back within a few steps of what was written. */
	private static void assertNear(int expected, int actual) {
		// The summed channel distance must stay under 24, and the failure message shows the actual
		// colour in hex. For example, red (255,0,0) read back as (250,6,3) sums to 5+6+3=14 and
		// passes.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual))
				+ Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 24);
	}

	private static Bitmap shown(CollageType2Activity collage, int cell) {
		return ((BitmapDrawable) MainActivityTest.cell(collage, cell).getDrawable()).getBitmap();
	}

	/** The colour in the middle of a drawable drawn 8 px square. */
	private static int middle(Drawable drawable) {
		// Drawing every drawable at the same 8 px size lets two of them be compared by one centre
		// pixel, whatever their own sizes.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		drawable.setBounds(0, 0, 8, 8);
		drawable.draw(new Canvas(b));
		return b.getPixel(4, 4);
	}

	private static int background(CollageType2Activity collage) {
		// The panel changes the background of mLayout, so this centre pixel is what each step
		// compares against the chosen resource.
		return middle(collage.findViewById(R.id.mLayout).getBackground());
	}

	private static void touch(View view, int action, float... xy) {
		// Every event gets time 0; none of these tests relies on the gap between two taps.
		TestPhotos.touch(view, 0, action, xy);
	}

	@Test
	public void photosFillTheCellsInOrderAndTheDialogCloses() throws Exception {
		CollageType2Activity three = open(75, 3, photos(3));
		for (int i = 0; i < 3; i++) {
			assertNear(COLORS[i], shown(three, i).getPixel(50, 50));
		}
		// Once the photos are loaded, the pick dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// A pick that cannot be read leaves no gap: the next photos move up.
		File[] files = photos(3);
		// gone.jpg is never written, so the first pick cannot be read. The two cells must then
		// hold green and blue, in that order.
		files[0] = new File(folder.getRoot(), "gone.jpg");
		CollageType2Activity two = open(59, 2, files);
		assertNear(Color.GREEN, shown(two, 0).getPixel(50, 50));
		assertNear(Color.BLUE, shown(two, 1).getPixel(50, 50));
	}

	@Test
	public void backgroundPanelSetsTheCanvasBackground() throws Exception {
		CollageType2Activity collage = open(59, 2, photos(2));
		assertEquals(View.VISIBLE, collage.findViewById(R.id.bgLyt).getVisibility());
		// The background panel is already open at start, with ColorPalette.colors[1] as the
		// background.
		assertEquals(ColorPalette.colors[1], background(collage));

		Gallery backgrounds = collage.findViewById(R.id.gallery_background);
		// Gallery children are only the visible items, so the child for position 3 is found by
		// subtracting the first visible position.
		backgrounds.performItemClick(backgrounds.getChildAt(3 - backgrounds.getFirstVisiblePosition()), 3, 3);
		assertEquals(middle(collage.getDrawable(OverlayResources.backgroundResources[3])), background(collage));

		Gallery gradients = collage.findViewById(R.id.gallery_gradient);
		gradients.performItemClick(gradients.getChildAt(2 - gradients.getFirstVisiblePosition()), 2, 2);
		assertEquals(middle(collage.getDrawable(OverlayResources.gradients[2])), background(collage));

		LineColorPicker band = collage.findViewById(R.id.picker);
		// x = width * 4.5 / count hits the middle of swatch 4. For example, a 400 px band with 10
		// colours gives x = 180, inside swatch 4's span of 160 to 200.
		float x = band.getWidth() * 4.5f / ColorPalette.colors.length;
		touch(band, MotionEvent.ACTION_DOWN, x, 5);
		touch(band, MotionEvent.ACTION_UP, x, 5);
		assertEquals(ColorPalette.colors[4], background(collage));
	}

	@Test
	public void filterAppliesToTheTouchedPhotoOnly() throws Exception {
		CollageType2Activity collage = open(59, 2, photos(2));
		Bitmap loaded = shown(collage, 0);
		collage.findViewById(R.id.filterBtn).performClick();
		GridView grid = collage.findViewById(R.id.effectGallery);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, collage.findViewById(R.id.bgLyt).getVisibility());

		// No photo has been touched yet, so the first effect must leave the very same bitmap
		// object in cell 0.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertSame(loaded, shown(collage, 0));

		ImageView first = MainActivityTest.cell(collage, 0);
		// A tap on the first cell is what lets the effects grid act on it.
		touch(first, MotionEvent.ACTION_DOWN, 5, 5);
		touch(first, MotionEvent.ACTION_UP, 5, 5);
		// After every effect has been clicked, the cell must hold a different bitmap whose middle
		// still reads near red.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		assertNotSame(loaded, shown(collage, 0));
		assertNear(Color.RED, shown(collage, 0).getPixel(50, 50));
	}

	@Test
	public void oneFingerMovesAndTwoFingersZoomAndTurnThePhoto() throws Exception {
		CollageType2Activity collage = open(59, 2, photos(2));
		ImageView first = MainActivityTest.cell(collage, 0);
		// A one-finger drag from (10,10) to (30,40) must translate the image matrix by (20,30).
		touch(first, MotionEvent.ACTION_DOWN, 10, 10);
		touch(first, MotionEvent.ACTION_MOVE, 30, 40);
		touch(first, MotionEvent.ACTION_UP, 30, 40);
		float[] m = new float[9];
		first.getImageMatrix().getValues(m);
		assertEquals(20f, m[Matrix.MTRANS_X], 0.01f);
		assertEquals(30f, m[Matrix.MTRANS_Y], 0.01f);

		// The other photo keeps its own place when touched, then zooms 2x and turns a quarter.
		ImageView second = MainActivityTest.cell(collage, 1);
		touch(second, MotionEvent.ACTION_DOWN, 50, 50);
		touch(second, MotionEvent.ACTION_UP, 50, 50);
		// A tap with no movement leaves the second cell at the identity matrix, so the first
		// cell's drag did not reach it.
		assertTrue(second.getImageMatrix().isIdentity());
		touch(second, MotionEvent.ACTION_DOWN, 50, 50);
		// Fingers start 100 px apart along x, at (50,50) and (150,50). The move puts them 200 px
		// apart along y, so their distance doubles and their direction turns a quarter.
		touch(second, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 50, 50, 150, 50);
		touch(second, MotionEvent.ACTION_MOVE, 50, 50, 50, 250);
		float[] v = { 1, 0 };
		// Mapping the unit x vector gives (0, ±2), that is scale 2 plus a quarter turn; the sign
		// of y is left open, so either turning direction passes.
		second.getImageMatrix().mapVectors(v);
		assertEquals(0f, v[0], 0.01f);
		assertEquals(2f, Math.abs(v[1]), 0.01f);
	}

	@Test
	public void paddingBarPadsTheOuterLayout() throws Exception {
		CollageType2Activity collage = open(59, 2, photos(2));
		collage.findViewById(R.id.settingBtn).performClick();
		assertEquals(View.VISIBLE, collage.findViewById(R.id.settingLyt).getVisibility());
		((SeekBar) collage.findViewById(R.id.paddingSeekbar)).setProgress(25);
		View outer = collage.findViewById(R.id.outerLyt);
		assertEquals(25, outer.getPaddingLeft());
		assertEquals(25, outer.getPaddingBottom());
	}

	@Test
	public void saveWritesTheJpegAndOpensShare() throws Exception {
		// With mounted storage, the save goes into a folder named after the app on external
		// storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		CollageType2Activity collage = open(75, 3, photos(3));
		collage.findViewById(R.id.saveBtn).performClick();

		Intent share = shadowOf(collage).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		String path = share.getStringExtra("mImageUri");
		File dir = new File(Environment.getExternalStorageDirectory(), collage.getString(R.string.app_name));
		assertEquals(dir.getPath(), new File(path).getParent());
		// The file name is photo_collage2 followed by digits and .jpg.
		assertTrue(new File(path).getName().matches("photo_collage2\\d+\\.jpg"));
		Bitmap saved = BitmapFactory.decodeFile(path);
		// The saved image is as wide as mLayout, so the whole canvas was captured.
		assertEquals(collage.findViewById(R.id.mLayout).getWidth(), saved.getWidth());
		assertNear(Color.RED, saved.getPixel(20, 20)); // the first photo, top left
		assertTrue(collage.isFinishing());

		// After saving, back must open no new dialog, so the latest alert dialog stays the same
		// object.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		collage.onBackPressed();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void saveWithNoAppFolderSaysSoThenSavesPrivatelyWhenUnmounted() throws Exception {
		// With the app folder blocked, save must toast the failure, start nothing and keep the
		// screen open.
		TestPhotos.blockAppFolder();
		CollageType2Activity collage = open(59, 2, photos(2));
		collage.findViewById(R.id.saveBtn).performClick();
		assertEquals("Could not save the collage", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(collage).getNextStartedActivity());
		assertFalse(collage.isFinishing());

		// Once storage is unmounted, the save goes to the private files directory under the bare
		// name photo_collage2, with no number or extension.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		collage.findViewById(R.id.saveBtn).performClick();
		String path = shadowOf(collage).getNextStartedActivity().getStringExtra("mImageUri");
		assertEquals(new File(collage.getFilesDir(), "photo_collage2").getPath(), path);
		assertNear(Color.RED, BitmapFactory.decodeFile(path).getPixel(20, 20));
	}

	@Test
	public void backAsksBeforeLeaving() throws Exception {
		CollageType2Activity collage = open(59, 2, photos(2));
		collage.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(exit.isShowing());
		// The negative button keeps the screen open. Idling the main looper lets the click's
		// queued work run before isFinishing is checked.
		exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(collage.isFinishing());

		collage.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(collage.isFinishing());
	}
}
