/*
 * Exercises BitmapUtils.decodeSampledBitmap on real JPEG files that writeJpeg puts in a temporary
 * folder, each decoded with a 100x100 request. One test tags the file with an EXIF quarter turn
 * and expects its sides swapped; the other expects a large picture to shrink by a power-of-two
 * sample size.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BitmapUtilsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The picture is a solid blue fill, so only its size and its EXIF tags matter to the decoder.
	 */
	private String writeJpeg(int width, int height) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		File file = folder.newFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file.getPath();
	}

	@Test
	public void exifRotationOf90ComesBackTurned() throws Exception {
		String path = writeJpeg(40, 20);
		ExifInterface exif = new ExifInterface(path);
		exif.setAttribute(ExifInterface.TAG_ORIENTATION,
				String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();

		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 100, 100);

		// A 40x20 file tagged ROTATE_90 must decode as 20 wide and 40 tall, so the turn is applied
		// to the returned bitmap.
		assertEquals(20, bitmap.getWidth());
		assertEquals(40, bitmap.getHeight());
	}

	@Test
	public void largeImageIsSampledDownByAPowerOfTwo() throws Exception {
		String path = writeJpeg(800, 600);

		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, 100, 100);

		// Halved sides 400x300 stay above 100 at sample sizes 1 and 2, not at 4: sample size 4.
		assertEquals(200, bitmap.getWidth());
		assertEquals(150, bitmap.getHeight());
	}
}
