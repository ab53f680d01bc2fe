/*
 * Robolectric tests of the grid collage, covering stickers, backgrounds, filters, text, cell
 * settings, layout shape, drag swap, save and back. open writes 80 x 60 photos in COLORS and waits
 * until that many cells fill. Touches go through TestPhotos.touch with millisecond timestamps:
 * tapGallery taps a panel thumbnail, twoFingers pinches and twists, doubleTap double taps. Overlay
 * layers are read from PhotoSortrView.items, and answer clicks through alert dialogs.
 */
package com.alteria.photo.grid.shape.collage;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alteria.photo.grid.shape.collage.photosortr.PhotoSortrView;
import com.alteria.photo.grid.shape.collage.text.TextActivity;
import com.alteria.photo.grid.shape.collage.touch.CollageItem;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The grid collage's jobs, on the three-cell layout 6 opened from home. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MasterActivityTest {

	/**
	 * A red and a blue photo; open reads COLORS[i] for each photo, so it supports at most two.
	 */
	private static final int[] COLORS = { Color.rgb(240, 30, 20), Color.rgb(20, 40, 230) };
	/**
	 * Puts pointer index 1 into the action's index bits, so ACTION_POINTER_DOWN | SECOND_FINGER
	 * means the second finger went down.
	 */
	private static final int SECOND_FINGER = 1 << ACTION_POINTER_INDEX_SHIFT;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MasterActivity open(int photos) throws Exception {
		File[] files = new File[photos];
		for (int i = 0; i < photos; i++) {
			files[i] = TestPhotos.jpeg(folder.getRoot(), "p" + i + ".jpg", 80, 60, COLORS[i]);
		}
		MasterActivity collage = Robolectric.buildActivity(MasterActivity.class, TestPhotos.pickFromHome(6, files)).setup().get();
		// Waits until exactly the requested number of cells hold bitmaps; the wait result is not
		// asserted.
		TestPhotos.waitUntil(() -> MainActivityTest.filled(collage, 3) == photos);
		return collage;
	}

	private static Bitmap shown(MasterActivity collage, int cell) {
		return ((BitmapDrawable) MainActivityTest.cell(collage, cell).getDrawable()).getBitmap();
	}

	/**
	 * The summed channel difference must stay below 30; alpha is not compared.
	 */
	private static void assertColor(int expected, int actual) {
		assertTrue(Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
				+ Math.abs(Color.blue(expected) - Color.blue(actual)) < 30);
	}

	/**
	 * The view must already be laid out, as createBitmap rejects a zero width or height.
	 */
	private static Bitmap render(View view) {
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		return shot;
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Opens a gallery by its button and taps the thumbnail at position. */
	private static void tapGallery(MasterActivity collage, int button, int position) {
		click(collage, button);
		RecyclerView gallery = collage.findViewById(R.id.common_gallery);
		// Scrolling and then idling lets a layout pass attach the thumbnail; otherwise
		// findViewByPosition returns null. A down and an up 50 ms apart, 10 px inside the
		// thumbnail, make the tap.
		gallery.scrollToPosition(position);
		shadowOf(Looper.getMainLooper()).idle();
		View thumb = gallery.getLayoutManager().findViewByPosition(position);
		TestPhotos.touch(gallery, 0, ACTION_DOWN, thumb.getX() + 10, thumb.getY() + 10);
		TestPhotos.touch(gallery, 50, ACTION_UP, thumb.getX() + 10, thumb.getY() + 10);
	}

	/** Two fingers 40 px apart around (x, y), each then moved (dx, dy) away from the other. */
	private static void twoFingers(View view, long t, float x, float y, float dx, float dy) {
		// Final pointer positions: the first moves by (-dx, -dy) and the second by (+dx, +dy);
		// with dx 0 and dy 20 they end at (x-20, y-20) and (x+20, y+20).
		float[] end = { x - 20 - dx, y - dy, x + 20 + dx, y + dy };
		TestPhotos.touch(view, t, ACTION_DOWN, x - 20, y);
		TestPhotos.touch(view, t + 10, ACTION_POINTER_DOWN | SECOND_FINGER, x - 20, y, x + 20, y);
		TestPhotos.touch(view, t + 20, ACTION_MOVE, end);
		TestPhotos.touch(view, t + 30, ACTION_POINTER_UP | SECOND_FINGER, end);
		TestPhotos.touch(view, t + 40, ACTION_UP, end[0], end[1]);
	}

	/** Answers the latest alert dialog and returns its title. */
	private static CharSequence answer(int button) {
		// The title is read before the click, which dismisses the dialog; idling runs any work the
		// click posts.
		CharSequence title = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}

	private static void doubleTap(View view, long t, float x, float y) {
		// The second down comes 100 ms after the first, inside Android's default 300 ms double-tap
		// timeout.
		for (int i = 0; i < 2; i++) {
			TestPhotos.touch(view, t + 100 * i, ACTION_DOWN, x, y);
			TestPhotos.touch(view, t + 100 * i + 50, ACTION_UP, x, y);
		}
	}

	private static void key(MasterActivity collage, int code) {
		// Sends both halves of the press through the activity, so handlers for either key down or
		// key up see it.
		collage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		collage.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static void bar(MasterActivity collage, int id, int value) {
		((SeekBar) collage.findViewById(id)).setProgress(value);
	}

	@Test
	public void pickedPhotosFillTheFirstCellsInOrder() throws Exception {
		MasterActivity collage = open(2);

		// (40, 30) is the centre of an 80 x 60 photo; the third cell stays empty, and the progress
		// dialog is gone once loading ends.
		assertColor(COLORS[0], shown(collage, 0).getPixel(40, 30));
		assertColor(COLORS[1], shown(collage, 1).getPixel(40, 30));
		assertNull(MainActivityTest.cell(collage, 2).getDrawable());
		assertFalse(((ProgressDialog) ShadowDialog.getLatestDialog()).isShowing());
	}

	@Test
	public void stickerLayerDragsPinchesTwistsAndIsDeletedOnlyOnYes() throws Exception {
		MasterActivity collage = open(1);
		// Thumbnail 2 adds sticker_3 as the first overlay item; the sticker's (64, 64) pixel must
		// appear at the item's x and y.
		tapGallery(collage, R.id.stickerBtn, 2);
		PhotoSortrView overlay = collage.findViewById(R.id.photoSorter);
		CollageItem sticker = overlay.items.get(0);
		float x = sticker.getX(), y = sticker.getY(), size = sticker.getWidth();
		int centre = BitmapFactory.decodeResource(collage.getResources(), R.drawable.sticker_3).getPixel(64, 64);
		assertEquals(centre, render(collage.findViewById(R.id.mlayout)).getPixel((int) x, (int) y));

		// A one-finger drag by (30, 20) must move the item by exactly that much.
		TestPhotos.touch(overlay, 0, ACTION_DOWN, x, y);
		TestPhotos.touch(overlay, 10, ACTION_MOVE, x + 30, y + 20);
		TestPhotos.touch(overlay, 20, ACTION_UP, x + 30, y + 20);
		assertEquals(x + 30, sticker.getX(), 0.01);
		assertEquals(y + 20, sticker.getY(), 0.01);
		twoFingers(overlay, 100, x + 30, y + 20, 0, 20); // 40 px apart to 40 * sqrt(2) at 45 degrees
		// The finger distance grows from 40 to 40 * sqrt(2), so the size scales by sqrt(2), and
		// the line between the fingers turns by PI/4.
		assertEquals(size * Math.sqrt(2), sticker.getWidth(), 0.1);
		assertEquals(Math.PI / 4, sticker.getRotation(), 0.001);
		// D-pad centre: the next mode scales width and height apart and does not turn.
		key(collage, KeyEvent.KEYCODE_DPAD_CENTER);
		// With dx 20 the fingers end at x - 40 and x + 40, 80 px apart from 40, which doubles the
		// width only; height and angle stay.
		twoFingers(overlay, 200, x + 30, y + 20, 20, 0);
		assertEquals(size * Math.sqrt(2) * 2, sticker.getWidth(), 0.1);
		assertEquals(size * Math.sqrt(2), sticker.getHeight(), 0.1);
		assertEquals(Math.PI / 4, sticker.getRotation(), 0.001);

		// Double tap asks "Delete"; No keeps the item, and a later double tap answered Yes removes
		// it. Starting at 300 and 600 keeps the two double taps apart.
		doubleTap(overlay, 300, x + 30, y + 20);
		assertEquals("Delete", answer(BUTTON_NEGATIVE));
		assertEquals(1, overlay.items.size());
		doubleTap(overlay, 600, x + 30, y + 20);
		answer(BUTTON_POSITIVE);
		assertEquals(0, overlay.items.size());
	}

	@Test
	public void backgroundTapSetsTheContainerBackground() throws Exception {
		MasterActivity collage = open(1);
		// Background thumbnail 1 is bg_2; its pixel is compared exactly, with no tolerance.
		tapGallery(collage, R.id.backgroundBtn, 1);

		int bg = BitmapFactory.decodeResource(collage.getResources(), R.drawable.bg_2).getPixel(5, 5);
		assertEquals(bg, render(collage.findViewById(R.id.mlayout)).getPixel(2, 2));
	}

	@Test
	public void filterAppliesToTheTouchedCellAfterAskingForOne() throws Exception {
		MasterActivity collage = open(2);
		Bitmap first = shown(collage, 0), second = shown(collage, 1);
		// A filter chosen with no cell selected only asks for a tap.
		tapGallery(collage, R.id.filterBtn, 0);
		assertEquals("Tap on image to select", ShadowToast.getTextOfLatestToast());

		// Touching cell 1 selects it; each of the 23 filter positions must put a new bitmap object
		// there with the same pixels as the original photo, while cell 0 keeps its own object.
		TestPhotos.touch(MainActivityTest.cell(collage, 1), 0, ACTION_DOWN, 5, 5);
		for (int position = 0; position < 23; position++) {
			Bitmap before = shown(collage, 1);
			tapGallery(collage, R.id.filterBtn, position);
			assertNotSame(before, shown(collage, 1));
			assertTrue(second.sameAs(shown(collage, 1))); // the GPUImage stand-in filters nothing
		}
		assertSame(first, shown(collage, 0));

		TestPhotos.touch(MainActivityTest.cell(collage, 2), 0, ACTION_DOWN, 5, 5); // the empty cell
		// Clears the earlier toast so the next assertion sees a new one.
		ShadowToast.reset();
		tapGallery(collage, R.id.filterBtn, 0);
		assertEquals("Tap on image to select", ShadowToast.getTextOfLatestToast());
		assertNull(MainActivityTest.cell(collage, 2).getDrawable());
	}

	@Test
	public void typedTextBecomesAnOverlayLayer() throws Exception {
		MasterActivity collage = open(1);
		// The text button starts TextActivity; the test runs it from that intent: edit, type, ok,
		// idle, then the final button adds the text as an overlay layer on the still-open collage.
		click(collage, R.id.textBtn);
		Intent started = shadowOf(collage).getNextStartedActivity();
		assertEquals(TextActivity.class.getName(), started.getComponent().getClassName());

		TextActivity text = Robolectric.buildActivity(TextActivity.class, started).setup().get();
		click(text, R.id.editBtn);
		((TextView) text.findViewById(R.id.editfield)).setText("Hello");
		click(text, R.id.okBtn);
		shadowOf(Looper.getMainLooper()).idle();
		click(text, R.id.OkTextBtn);

		PhotoSortrView overlay = collage.findViewById(R.id.photoSorter);
		assertEquals(1, overlay.items.size());
		// The layer's width equals the width of the text preview.
		assertEquals(text.findViewById(R.id.signaturePreview).getWidth(), overlay.items.get(0).getWidth(), 0.01);
	}

	@Test
	public void settingBarsSetInsetCornerRadiusAndOuterPadding() throws Exception {
		MasterActivity collage = open(1);
		// Opens the settings panel holding the three bars.
		click(collage, R.id.settingBtn);
		View frame = collage.findViewById(R.id.image1lyt);
		bar(collage, R.id.roundSeekbar, 0);
		bar(collage, R.id.paddingSeekbar, 399); // inset 9
		Bitmap inset = render(frame);
		// With radius 0 and the bar at 399, column 8 is fully clear while column 9 shows the
		// photo.
		assertEquals(0, inset.getPixel(8, 30));
		assertColor(COLORS[0], inset.getPixel(9, 30));

		bar(collage, R.id.paddingSeekbar, 0);
		bar(collage, R.id.roundSeekbar, 300); // radius 30
		// At radius 30 the corner pixel (3, 3) is clipped away.
		assertEquals(0, render(frame).getPixel(3, 3));
		bar(collage, R.id.outerPaddingSeekbar, 155);
		// The outer bar at 155 gives the container 15 px of top padding.
		assertEquals(15, collage.findViewById(R.id.bglyt).getPaddingTop());
	}

	@Test
	public void layoutOptionTogglesSquareAndWrapContent() throws Exception {
		MasterActivity collage = open(1);
		View button = collage.findViewById(R.id.btn_layoutOption), container = collage.findViewById(R.id.mlayout);
		// The starting width is the square side, which the last asserts show equals the screen
		// width.
		int side = container.getLayoutParams().width;

		// The first click switches to wrap content with the rect icon, and the second restores the
		// square height and icon.
		button.performClick();
		assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, container.getLayoutParams().width);
		assertEquals(R.mipmap.btn_layout_rect, shadowOf(button.getBackground()).getCreatedFromResId());
		button.performClick();
		assertEquals(side, container.getLayoutParams().height);
		assertEquals(collage.getResources().getDisplayMetrics().widthPixels, side);
		assertEquals(R.mipmap.btn_layout_square, shadowOf(button.getBackground()).getCreatedFromResId());
	}

	/** View.startDragAndDrop finds no drawing surface in the host, so the drop is dispatched here. */
	@Test
	public void longPressedCellDroppedOnAnotherSwapsTheirPictures() throws Exception {
		MasterActivity collage = open(2);
		View dragged = MainActivityTest.cell(collage, 0);
		Bitmap first = shown(collage, 0), second = shown(collage, 1);
		// The long click starts the drag; the drop on cell 1 carries the dragged view as local
		// state and swaps the two bitmap objects.
		dragged.performLongClick();

		MainActivityTest.cell(collage, 1).dispatchDragEvent(
				DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setLocalState(dragged).build());
		assertSame(second, shown(collage, 0));
		assertSame(first, shown(collage, 1));

		// Touching the dragged view selects it, and the filter result matches the picture now in
		// it, the second photo.
		TestPhotos.touch(dragged, 0, ACTION_DOWN, 5, 5);
		tapGallery(collage, R.id.filterBtn, 0);
		assertTrue(second.sameAs(shown(collage, 0)));
	}

	@Test
	public void saveWritesTheCollageJpegAndOpensShare() throws Exception {
		// With storage mounted, save writes into a folder named after app_name in external
		// storage, names the file photo_collage1 plus digits and .jpg, opens share and finishes.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MasterActivity collage = open(1);
		click(collage, R.id.saveBtn);

		Intent share = shadowOf(collage).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		File saved = new File(share.getStringExtra("mImageUri"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), collage.getString(R.string.app_name)), saved.getParentFile());
		assertTrue(saved.getName().matches("photo_collage1\\d+\\.jpg"));
		BitmapFactory.Options options = new BitmapFactory.Options();
		assertColor(COLORS[0], BitmapFactory.decodeFile(saved.getPath(), options).getPixel(20, 20));
		// The decoded MIME type confirms JPEG, not just the extension.
		assertEquals("image/jpeg", options.outMimeType);
		assertTrue(collage.isFinishing());
	}

	@Test
	public void saveWithNoAppFolderSaysSoThenSavesPrivatelyWhenUnmounted() throws Exception {
		// With TestPhotos.blockAppFolder applied, save shows a failure toast, starts nothing and
		// keeps the collage open; back then raises Exit, answered No.
		TestPhotos.blockAppFolder();
		MasterActivity collage = open(1);
		click(collage, R.id.saveBtn);
		assertEquals("Could not save the collage", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(collage).getNextStartedActivity());
		assertFalse(collage.isFinishing());
		key(collage, KeyEvent.KEYCODE_BACK);
		assertEquals("Exit", answer(BUTTON_NEGATIVE));

		// Once storage is unmounted, save writes photo_collage1, without an extension, into the
		// private files folder and opens share.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(collage, R.id.saveBtn);
		File saved = new File(shadowOf(collage).getNextStartedActivity().getStringExtra("mImageUri"));
		assertEquals(new File(collage.getFilesDir(), "photo_collage1"), saved);
		assertColor(COLORS[0], BitmapFactory.decodeFile(saved.getPath()).getPixel(20, 20));
	}

	@Test
	public void backAndCloseShutPanelsThenBackAsksToExit() throws Exception {
		MasterActivity collage = open(1);
		View close = collage.findViewById(R.id.btn_panel_close);
		// Back first hides the open filter gallery and its close button; the close button also
		// hides the settings panel.
		click(collage, R.id.filterBtn);
		key(collage, KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, collage.findViewById(R.id.common_gallery).getVisibility());
		assertEquals(View.GONE, close.getVisibility());
		click(collage, R.id.settingBtn);
		close.performClick();
		assertEquals(View.GONE, collage.findViewById(R.id.settingPanel).getVisibility());

		// Only with every panel closed does back ask to exit; No keeps the collage and Yes
		// finishes it.
		key(collage, KeyEvent.KEYCODE_BACK);
		assertEquals("Exit", answer(BUTTON_NEGATIVE));
		assertFalse(collage.isFinishing());
		key(collage, KeyEvent.KEYCODE_BACK);
		answer(BUTTON_POSITIVE);
		assertTrue(collage.isFinishing());
	}
}
