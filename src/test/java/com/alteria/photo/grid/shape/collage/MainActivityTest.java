/*
 * Robolectric tests of home routing: TestPhotos.pickFromHome picks a layout index with photo files
 * and returns the intent home started, or null. openAndLoad checks the target class, builds that
 * collage and waits for its cells to show bitmaps. cell and filled reach cells for either collage
 * class and are static, so MasterActivityTest reuses them. The last test checks the share screen
 * shows a saved JPEG and sends it through a chooser.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Home screen jobs (a layout and picked photos open its collage) and the share screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

	/** MasterActivity renumbers its cells' ImageViews, so they are reached through their frames. */
	static final int[] GRID_CELLS = { R.id.image1lyt, R.id.image2lyt, R.id.image3lyt, R.id.image4lyt,
			R.id.image5lyt, R.id.image6lyt, R.id.image7lyt, R.id.image8lyt, R.id.image9lyt };

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Photo i is (120 + 40i) x (90 + 20i) with red channel 40i, so photo 2 is 200 x 130 in rgb(80,
	 * 200, 90), and each photo differs in size and colour.
	 */
	private File[] photos(int count) throws Exception {
		File[] files = new File[count];
		for (int i = 0; i < count; i++) {
			files[i] = TestPhotos.jpeg(folder.getRoot(), "p" + i + ".jpg", 120 + 40 * i, 90 + 20 * i, Color.rgb(40 * i, 200, 90));
		}
		return files;
	}

	/** Starts the collage that home opened and waits until its photos are loaded. */
	private static <T extends Activity> T openAndLoad(Class<T> type, Intent started, int cells) throws Exception {
		// Fails early when home started a different collage class than the test expects.
		assertEquals(type.getName(), started.getComponent().getClassName());
		T collage = Robolectric.buildActivity(type, started).setup().get();
		// The wait result is not asserted here; callers check filled themselves.
		TestPhotos.waitUntil(() -> filled(collage, cells) == cells);
		return collage;
	}

	/**
	 * Grid cells are the first child of the frame at GRID_CELLS[index]; the other collage finds
	 * its cell by the numeric id.
	 */
	static ImageView cell(Activity collage, int index) {
		if (collage instanceof MasterActivity) {
			return (ImageView) ((ViewGroup) collage.findViewById(GRID_CELLS[index])).getChildAt(0);
		}
		return collage.findViewById(index + 1); // CollageType2Activity numbers its cells 1 to 3

	}

	/**
	 * Counts cells 0 to cells - 1 that hold a BitmapDrawable; cells must not exceed what the
	 * layout has, since a missing cell view is null and gets dereferenced.
	 */
	static int filled(Activity collage, int cells) {
		int filled = 0;
		for (int i = 0; i < cells; i++) {
			if (cell(collage, i).getDrawable() instanceof BitmapDrawable) {
				filled++;
			}
		}
		return filled;
	}

	@Test
	public void twoCellLayoutOpensGridCollageWithBothPhotos() throws Exception {
		// Layout 0 is a two-cell grid, as the absent third frame confirms.
		MasterActivity collage = openAndLoad(MasterActivity.class, TestPhotos.pickFromHome(0, photos(2)), 2);

		assertEquals(2, filled(collage, 2));
		assertNull(collage.findViewById(R.id.image3lyt));
	}

	@Test
	public void nineCellLayoutFillsTheFirstThreeCells() throws Exception {
		// Group 4, index 10: after the 16 + 16 + 16 layouts of groups 1 to 3.
		MasterActivity collage = openAndLoad(MasterActivity.class, TestPhotos.pickFromHome(58, photos(3)), 3);

		// The ninth frame exists, yet only three cells fill, one per photo.
		assertNotNull(collage.findViewById(R.id.image9lyt));
		assertEquals(3, filled(collage, 9));
	}

	@Test
	public void threePhotoLayoutOpensTypeTwoCollage() throws Exception {
		// Group 7, index 4: after the 59 grid layouts and group 6's 12.
		CollageType2Activity collage = openAndLoad(CollageType2Activity.class, TestPhotos.pickFromHome(75, photos(3)), 3);

		assertEquals(3, filled(collage, 3));
	}

	@Test
	public void cancelledPickStaysHomeAndFreeCollageButtonOpensIt() {
		// Passing no files stands for a cancelled pick; a null intent means home started nothing.
		assertNull(TestPhotos.pickFromHome(0, (File[]) null));

		MainActivity home = Robolectric.setupActivity(MainActivity.class);
		// The free collage button starts FreeCollageActivity directly, with no photo pick.
		home.findViewById(R.id.freeCollageBtn).performClick();
		assertEquals(FreeCollageActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shareShowsTheSavedJpegAndSendsIt() throws Exception {
		// A 60 x 40 red JPEG is handed to the share screen under the extra "mImageUri".
		File saved = TestPhotos.jpeg(folder.getRoot(), "photo_collage1.jpg", 60, 40, Color.RED);
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class,
				new Intent().putExtra("mImageUri", saved.getPath())).setup().get();

		ImageView shown = share.findViewById(R.id.shareImage);
		// The shown bitmap keeps the file's full 60 px width.
		assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		share.findViewById(R.id.shareBtn).performClick();
		// Share starts a chooser wrapping ACTION_SEND with type image/jpeg and the file Uri of the
		// same path as EXTRA_STREAM.
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/jpeg", send.getType());
		assertEquals(Uri.fromFile(saved), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(shown.getDrawable().getIntrinsicHeight() > 0);
	}
}
