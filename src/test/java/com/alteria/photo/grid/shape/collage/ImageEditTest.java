/*
 * Robolectric tests that drive the image editor through its shape, filter, crop, done and cancel
 * buttons, its seek bar and its strip gallery, then check pixels of the shown bitmap or of the
 * file that done writes. Each test writes a green JPEG of a chosen size into a temporary folder
 * and opens the editor on it. The shared helpers work together: open waits until shown finds a
 * bitmap, tap and tapStrip press controls, and near compares colours with a small tolerance.
 * Native graphics mode gives the bitmaps real pixels to read.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/** The image editor's jobs, opened as the free collage opens it (extra "imageUri" = a JPEG path). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageEditTest {

	/**
	 * Fill colour of every generated photo; assertions expect it wherever the photo itself should
	 * show through.
	 */
	private static final int GREEN = Color.rgb(30, 160, 60);

	/**
	 * TemporaryFolder makes a fresh directory before each test and deletes it afterwards, so photo
	 * files never carry over between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Set by open and by tests that build their own photo; the crop test checks the crop screen
	 * receives this same path.
	 */
	private File photo;

	/** Opens the editor on a width x height green JPEG and waits until the picture shows. */
	private ImageEdit open(int width, int height) throws Exception {
		// setup runs create, start and resume, but the picture loads asynchronously, so open polls
		// shown until the ImageView holds a bitmap and fails the test if waitUntil gives up.
		photo = TestPhotos.jpeg(folder.getRoot(), "photo.jpg", width, height, GREEN);
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class,
				new Intent().putExtra("imageUri", photo.getPath())).setup().get();
		assertTrue(TestPhotos.waitUntil(() -> shown(editor) != null));
		return editor;
	}

	/**
	 * Returns null while the ImageView holds no BitmapDrawable, which is the state before the load
	 * finishes.
	 */
	static Bitmap shown(ImageEdit editor) {
		ImageView image = editor.findViewById(R.id.image);
		return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
	}

	private static void tap(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Taps the item at position of the editor's strip (colours, shapes or filters). */
	private static void tapStrip(ImageEdit editor, int position) {
		Gallery strip = editor.findViewById(R.id.commonGallery);
		// performItemClick needs a row view, so one is built from the adapter for that position,
		// and the position is also passed as the item id.
		strip.performItemClick(strip.getAdapter().getView(position, null, strip), position, position);
	}

	/**
	 * A per-channel difference below 12 absorbs JPEG and scaling drift, while alpha must be
	 * exactly 255, so a transparent pixel never passes even when its RGB matches.
	 */
	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 12 && Color.alpha(actual) == 255;
	}

	@Test
	public void pictureShowsFittedToScreenWidth() throws Exception {
		// The photo is 2:1, so fitted to a screen width W it must measure W by W/2, and its centre
		// pixel sits at (W/2, W/4).
		ImageEdit editor = open(960, 480);

		int screen = editor.getResources().getDisplayMetrics().widthPixels;
		assertEquals(screen, shown(editor).getWidth());
		assertEquals(screen / 2, shown(editor).getHeight());
		assertTrue(near(GREEN, shown(editor).getPixel(screen / 2, screen / 4)));
	}

	@Test
	public void roundCornersFollowTheSeekBarFromTheUnroundedPicture() throws Exception {
		ImageEdit editor = open(160, 80);
		// The round button makes the main seek bar control the corner radius.
		tap(editor, R.id.roundBtn);
		SeekBar bar = editor.findViewById(R.id.mainSeekBar);

		// At progress 25 the corner pixel (8, 8) is fully clear while (20, 20) still shows the
		// photo.
		bar.setProgress(25);
		assertEquals(0, Color.alpha(shown(editor).getPixel(8, 8)));
		assertTrue(near(GREEN, shown(editor).getPixel(20, 20)));
		// Going back to 0 must restore the full corner, so each value rounds the original picture
		// rather than the previous result.
		bar.setProgress(0);
		assertTrue(near(GREEN, shown(editor).getPixel(0, 0)));
	}

	@Test
	public void circleAndSquareHaveAWhiteBorderThatCanBeRecolouredOrDropped() throws Exception {
		ImageEdit editor = open(160, 80);
		CheckBox border = editor.findViewById(R.id.checkborder);

		// The circle result is square; (1, 1) lies outside the inscribed circle and is clear, and
		// (size/2, 2) lies in the border ring at its top, which starts white.
		tap(editor, R.id.circleBtn);
		Bitmap circle = shown(editor);
		int size = circle.getWidth();
		assertEquals(circle.getHeight(), size);
		assertEquals(0, Color.alpha(circle.getPixel(1, 1)));
		assertTrue(near(Color.WHITE, circle.getPixel(size / 2, 2)));
		// While the circle is active, strip item 2 recolours the border with the swatch_red colour
		// resource.
		tapStrip(editor, 2);
		assertTrue(near(editor.getResources().getColor(R.color.swatch_red), shown(editor).getPixel(size / 2, 2)));
		// Unticking the border leaves the photo itself at the top edge.
		border.performClick();
		assertTrue(near(GREEN, shown(editor).getPixel(size / 2, 2)));

		// The square keeps the unticked border, so its corner shows the photo; ticking it again
		// brings back red, not white, so the chosen colour persists across shapes.
		tap(editor, R.id.squareBtn);
		assertTrue(near(GREEN, shown(editor).getPixel(1, 1)));
		border.performClick();
		assertTrue(near(editor.getResources().getColor(R.color.swatch_red), shown(editor).getPixel(1, 1)));
	}

	@Test
	public void shapeMasksA500PixelCrop() throws Exception {
		ImageEdit editor = open(160, 80);
		// Shape mode turns the strip into masks; item 0 is shape_mask_1, and the result is 500 x
		// 500 whatever the source size.
		tap(editor, R.id.ShapeBtn);

		tapStrip(editor, 0);
		Bitmap masked = shown(editor);
		assertEquals(500, masked.getWidth());
		assertEquals(500, masked.getHeight());
		Bitmap mask = BitmapFactory.decodeResource(editor.getResources(), R.drawable.shape_mask_1);
		Bitmap stretched = Bitmap.createScaledBitmap(mask, 500, 500, true);
		// Samples a 13 x 13 grid, every 40 px starting at 10; each masked alpha must be within 40
		// of the mask scaled to 500 x 500, and clear counts fully transparent samples.
		int clear = 0;
		for (int y = 10; y < 500; y += 40) {
			for (int x = 10; x < 500; x += 40) {
				assertEquals(Color.alpha(stretched.getPixel(x, y)), Color.alpha(masked.getPixel(x, y)), 40);
				clear += Color.alpha(masked.getPixel(x, y)) == 0 ? 1 : 0;
			}
		}
		// Some transparent samples show the mask cut something away, and the centre still shows
		// the photo.
		assertTrue(clear > 0 && near(GREEN, masked.getPixel(250, 250)));
	}

	@Test
	public void everyFilterKeepsTheCurrentShape() throws Exception {
		ImageEdit editor = open(160, 80);
		// A filter picked after the circle must keep the clear corner and the white border ring.
		tap(editor, R.id.circleBtn);
		tap(editor, R.id.filterBtn);
		tapStrip(editor, 0);
		assertEquals(0, Color.alpha(shown(editor).getPixel(1, 1)));
		assertTrue(near(Color.WHITE, shown(editor).getPixel(shown(editor).getWidth() / 2, 2)));

		// A mask picked after the border was unticked on the circle.
		tap(editor, R.id.circleBtn);
		((CheckBox) editor.findViewById(R.id.checkborder)).performClick();
		// This mask inherits the unticked border from the circle; mask item 1 becomes the
		// reference bitmap.
		tap(editor, R.id.ShapeBtn);
		tapStrip(editor, 1);
		Bitmap masked = shown(editor);
		tap(editor, R.id.filterBtn);
		Gallery strip = editor.findViewById(R.id.commonGallery);
		// sameAs requires equal size, config and pixels, so every filter in the strip must leave
		// the masked shape, its clear areas and the missing border exactly as they were.
		for (int i = 0; i < strip.getAdapter().getCount(); i++) {
			tapStrip(editor, i);
			assertTrue(masked.sameAs(shown(editor)));
		}
	}

	@Test
	public void doneSavesAFilterTappedWithNoShapeChosen() throws Exception {
		ImageEdit editor = open(160, 80);
		// The GPUImage stand-in copies its input, so this one paints the filtered picture blue.
		Field gpu = ImageEdit.class.getDeclaredField("gpuImage");
		gpu.setAccessible(true);
		gpu.set(editor, new GPUImage(editor) {
			@Override
			public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
				Bitmap filtered = bitmap.copy(bitmap.getConfig(), true);
				filtered.eraseColor(Color.BLUE);
				return filtered;
			}
		});
		// Filter item 3 is applied with no shape chosen, so the blue must reach the shown picture.
		tap(editor, R.id.filterBtn);
		tapStrip(editor, 3);
		assertTrue(near(Color.BLUE, shown(editor).getPixel(5, 5)));
		// Done writes the shown picture to the private file "editImage"; decoding that file proves
		// the filtered version was saved.
		tap(editor, R.id.doneBtn);

		Bitmap saved = BitmapFactory.decodeFile(editor.getFileStreamPath("editImage").getPath());
		assertTrue(near(Color.BLUE, saved.getPixel(5, 5)));
	}

	@Test
	public void tapsBeforeThePictureLoadsChangeNothingAndDoneWaitsForIt() throws Exception {
		List<Runnable> loads = new ArrayList<>();
		// Captures the AsyncTask runnables instead of running them, so the editor has no picture
		// until the first one is run.
		ShadowPausedAsyncTask.overrideExecutor(loads::add); // the load is held until run below
		photo = TestPhotos.jpeg(folder.getRoot(), "photo.jpg", 160, 80, GREEN);
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class,
				new Intent().putExtra("imageUri", photo.getPath())).setup().get();
		// Taps made before the picture arrives must not change anything; done then shows a failure
		// toast and leaves the editor open.
		tap(editor, R.id.circleBtn);
		tap(editor, R.id.filterBtn);
		tapStrip(editor, 0);
		tap(editor, R.id.doneBtn);
		assertEquals("Could not save the picture", ShadowToast.getTextOfLatestToast());
		assertFalse(editor.isFinishing());

		// Running the held load and idling the main looper delivers its result; the green corner
		// (1, 1) shows the earlier circle tap left no mark.
		loads.get(0).run();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(near(GREEN, shown(editor).getPixel(1, 1)));
		// Once the picture is loaded, done succeeds and sets RESULT_OK.
		tap(editor, R.id.doneBtn);
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
	}

	@Test
	public void cropOpensTheCropScreenAndItsResultReloadsTheEditor() throws Exception {
		ImageEdit editor = open(160, 80);
		// Crop starts ImageCropActivity for a result, passing the current photo path under the
		// extra "imageUri1".
		tap(editor, R.id.cropBtn);

		ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
		assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(photo.getPath(), crop.intent.getStringExtra("imageUri1"));
		// The crop screen runs for real: rotate right, idle so the rotation completes, then crop
		// sets its result, which receiveResult hands back to the editor.
		ImageCropActivity cropScreen = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
		cropScreen.findViewById(R.id.rotaterightbtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		cropScreen.findViewById(R.id.cropbtn).performClick();
		shadowOf(editor).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
		// The picture turned upright comes back cropped and fitted into the screen-wide square again.
		assertTrue(TestPhotos.waitUntil(() -> shown(editor).getHeight() > shown(editor).getWidth()));
		// Rotating 160 x 80 gives a portrait picture, so after fitting its height rather than its
		// width matches the screen width, within 1 px.
		assertEquals(editor.getResources().getDisplayMetrics().widthPixels, shown(editor).getHeight(), 1);
		assertTrue(near(GREEN, shown(editor).getPixel(shown(editor).getWidth() / 2, shown(editor).getHeight() / 2)));
	}

	@Test
	public void doneReturnsTheEditedFileToTheFreeCollageAndCancelReturnsNothing() throws Exception {
		// Full path from the free collage: the add button opens a dialog, its gallery button
		// starts a picker, and the picked file Uri makes the free collage start the editor.
		FreeCollageActivity free = Robolectric.setupActivity(FreeCollageActivity.class);
		free.findViewById(R.id.addImageBtn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.galleryBtn).performClick();
		Intent picker = shadowOf(free).getNextStartedActivity();
		photo = TestPhotos.jpeg(folder.getRoot(), "photo.jpg", 160, 80, GREEN);
		shadowOf(free).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// The editor is built from the intent the free collage produced, so it depends on whatever
		// extras that screen sets.
		Intent opened = shadowOf(free).getNextStartedActivity();
		ImageEdit editor = Robolectric.buildActivity(ImageEdit.class, opened).setup().get();
		assertTrue(TestPhotos.waitUntil(() -> shown(editor) != null));
		tap(editor, R.id.circleBtn);
		tap(editor, R.id.doneBtn);

		// Done finishes with RESULT_OK and the editImage path; the saved file keeps the shown
		// width and the circle's clear corner.
		assertTrue(editor.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		String path = shadowOf(editor).getResultIntent().getStringExtra("imageUri");
		assertEquals(editor.getFileStreamPath("editImage").getPath(), path);
		Bitmap saved = BitmapFactory.decodeFile(path);
		assertEquals(shown(editor).getWidth(), saved.getWidth());
		assertEquals(0, Color.alpha(saved.getPixel(1, 1)));
		// Handing the result back makes the free collage add exactly one photo.
		shadowOf(free).receiveResult(opened, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		assertEquals(1, free.photos.size());

		// open rewrites the same photo file; cancel finishes with RESULT_CANCELED and no result
		// intent.
		ImageEdit cancelled = open(160, 80);
		tap(cancelled, R.id.cancelBtn);
		assertTrue(cancelled.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
		assertNull(shadowOf(cancelled).getResultIntent());
	}
}
