/*
 * Drives ImageCropActivity with a JPEG path in the "imageUri1" extra. The picture is red in its
 * left half and blue in its right, so colour reads show which way it was turned or where it was
 * cut. Each test reads the shown bitmap from the ImageView inside the crop view, then checks
 * fitting to the screen, rotation, the returned cropped file, the toast on a write failure, and an
 * empty result on cancel.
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
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The crop screen, opened as the image editor opens it (extra "imageUri1" = a JPEG path). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCropActivityTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Opens the crop screen on a width x height JPEG, red in its left half and blue in its right. */
	private ImageCropActivity open(int width, int height) throws Exception {
		Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		canvas.drawColor(Color.RED);
		// Clipping to the right half before the second fill leaves the left half red.
		canvas.clipRect(width / 2, 0, width, height);
		canvas.drawColor(Color.BLUE);
		File photo = new File(folder.getRoot(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
				new Intent().putExtra("imageUri1", photo.getPath())).setup().get();
		// Idling the main looper lets the picture load before shown reads it.
		shadowOf(Looper.getMainLooper()).idle();
		return crop;
	}

	/** The picture the crop view shows (its ImageView child). */
	private static Bitmap shown(ImageCropActivity crop) {
		ViewGroup view = crop.findViewById(R.id.CropImageView);
		for (int i = 0; i < view.getChildCount(); i++) {
			if (view.getChildAt(i) instanceof ImageView) {
				return ((BitmapDrawable) ((ImageView) view.getChildAt(i)).getDrawable()).getBitmap();
			}
		}
		// Returns null when the crop view has no ImageView child.
		return null;
	}

	private static boolean reddish(int color) {
		// Red above 200 with blue below 60 accepts JPEG-softened red and rejects both blue and the
		// mixed band at the seam.
		return Color.red(color) > 200 && Color.blue(color) < 60;
	}

	@Test
	public void pictureFitsTheScreenLess80AndRotatesBothWays() throws Exception {
		ImageCropActivity crop = open(1200, 600);

		DisplayMetrics screen = crop.getResources().getDisplayMetrics();
		Bitmap fitted = shown(crop);
		// The fit leaves 80 px spare on each axis and keeps the 2:1 shape. For example, a
		// 1080x1920 screen gives min(1000, 2*1840) = 1000 wide and 500 tall.
		int width = Math.min(screen.widthPixels - 80, 2 * (screen.heightPixels - 80));
		assertEquals(width, fitted.getWidth(), 1);
		assertEquals(width / 2, fitted.getHeight(), 1);

		crop.findViewById(R.id.rotaterightbtn).performClick();
		Bitmap right = shown(crop);
		assertEquals(fitted.getHeight(), right.getWidth());
		// A right turn puts the picture's red left edge at the top, so the top middle pixel must
		// be red.
		assertTrue(reddish(right.getPixel(right.getWidth() / 2, 2)));

		crop.findViewById(R.id.rotateleftbtn).performClick();
		// Two left turns after one right turn leave one left turn overall, which puts red at the
		// bottom.
		crop.findViewById(R.id.rotateleftbtn).performClick();
		Bitmap left = shown(crop);
		assertEquals(fitted.getHeight(), left.getWidth());
		assertTrue(reddish(left.getPixel(left.getWidth() / 2, left.getHeight() - 3)));
	}

	@Test
	public void cropWritesTheJpegAndReturnsItsPath() throws Exception {
		ImageCropActivity crop = open(1200, 600);
		crop.findViewById(R.id.cropbtn).performClick();

		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		String path = shadowOf(crop).getResultIntent().getStringExtra("imageUri1");
		// The crop is written to temp_img.jpg, and outMimeType confirms the file is a JPEG.
		assertTrue(path.endsWith("temp_img.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap cropped = BitmapFactory.decodeFile(path, options);
		assertEquals("image/jpeg", options.outMimeType);
		// The cropper's first window leaves a tenth of the picture on each side.
		assertEquals(shown(crop).getWidth() * 4 / 5, cropped.getWidth(), 2);
		// Red at the left edge and blue at the right edge show the window spans both halves.
		assertTrue(reddish(cropped.getPixel(2, cropped.getHeight() / 2)));
		assertTrue(Color.blue(cropped.getPixel(cropped.getWidth() - 3, cropped.getHeight() / 2)) > 200);
	}

	@Test
	public void cropThatCannotBeWrittenSaysSoAndReturnsNothing() throws Exception {
		// With the app folder blocked, the crop must toast the failure, stay open and set no
		// result Intent.
		TestPhotos.blockAppFolder();
		ImageCropActivity crop = open(300, 200);
		crop.findViewById(R.id.cropbtn).performClick();

		assertEquals("Could not save the crop", ShadowToast.getTextOfLatestToast());
		assertFalse(crop.isFinishing());
		assertNull(shadowOf(crop).getResultIntent());
	}

	@Test
	public void cancelReturnsNothing() throws Exception {
		ImageCropActivity crop = open(300, 200);
		crop.findViewById(R.id.cancelbtn).performClick();

		assertTrue(crop.isFinishing());
		// Cancel finishes with RESULT_CANCELED and no Intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
		assertNull(shadowOf(crop).getResultIntent());
	}
}
