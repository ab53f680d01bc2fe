/*
 * Checks the text editor screen through its own buttons and the collage screen that opens it. The
 * small helpers open the screen, read the preview, type words through the edit panel and read
 * which drawable a button's background came from. The first three tests drive a standalone
 * TextActivity and read the preview's text, typeface, spans, shadow, colour and size. The last
 * test builds a grid collage from two picked photos, opens the text screen from its text button
 * twice, and checks that only the OK pass leaves a layer drawn in the chosen colour.
 */
package com.alteria.photo.grid.shape.collage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** Text screen jobs: edit, style, font, colour and size, and OK / Cancel back to the collage. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {

	/**
	 * JUnit makes a fresh folder before each test and deletes it afterwards, so the photo files
	 * never collide between runs.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static TextActivity openText() {
		return Robolectric.setupActivity(TextActivity.class);
	}

	private static TextView preview(TextActivity text) {
		return text.findViewById(R.id.signaturePreview);
	}

	/**
	 * Goes through the whole edit panel: opening it, setting the field and pressing OK, so the
	 * preview takes the words as a user would see them.
	 */
	private static void type(TextActivity text, String words) {
		text.findViewById(R.id.editBtn).performClick();
		((EditText) text.findViewById(R.id.editfield)).setText(words);
		text.findViewById(R.id.okBtn).performClick();
	}

	/**
	 * Robolectric records the resource a drawable was built from, which lets tests tell a button's
	 * plain art from its hover art.
	 */
	private static int art(TextActivity text, int button) {
		return shadowOf(text.findViewById(button).getBackground()).getCreatedFromResId();
	}

	@Test
	public void typedTextShowsOnOkEmptyOkKeepsItAndCancelClosesThePanel() {
		TextActivity text = openText();

		text.findViewById(R.id.editBtn).performClick();
		assertEquals(View.VISIBLE, text.findViewById(R.id.enterTextLyt).getVisibility());
		assertEquals(View.GONE, text.findViewById(R.id.buttonLayout).getVisibility());
		((EditText) text.findViewById(R.id.editfield)).setText("Hello");
		text.findViewById(R.id.okBtn).performClick();
		assertEquals("Hello", preview(text).getText().toString());
		assertEquals(View.VISIBLE, text.findViewById(R.id.buttonLayout).getVisibility());

		// An empty entry confirmed with OK must leave the earlier "Hello" in place rather than
		// blank the preview.
		type(text, "");
		assertEquals("Hello", preview(text).getText().toString());

		text.findViewById(R.id.editBtn).performClick();
		text.findViewById(R.id.cancel1Btn).performClick();
		assertEquals(View.GONE, text.findViewById(R.id.enterTextLyt).getVisibility());
		assertEquals(View.VISIBLE, text.findViewById(R.id.buttonLayout).getVisibility());
	}

	@Test
	public void styleButtonsSetTheStyleWithHoverArtAndUnderlineAndShadowToggle() {
		TextActivity text = openText(); // nothing typed: the preview keeps its first text
		TextView preview = preview(text);
		text.findViewById(R.id.textStyleBtn).performClick();
		assertEquals(View.VISIBLE, text.findViewById(R.id.textStylelyt).getVisibility());

		int[] buttons = { R.id.boldBtn, R.id.italicBtn, R.id.bolditalicBtn };
		int[] styles = { Typeface.BOLD, Typeface.ITALIC, Typeface.BOLD_ITALIC };
		int[] hovers = { R.drawable.btn_bold_hover, R.drawable.btn_italics_hover, R.drawable.btn_bolditalics_hover };
		// The three arrays line up by index, so each pass presses one style button and checks its
		// typeface style and hover art.
		for (int i = 0; i < buttons.length; i++) {
			text.findViewById(buttons[i]).performClick();
			assertEquals(styles[i], preview.getTypeface().getStyle());
			assertEquals(hovers[i], art(text, buttons[i]));
			// Picking any other style must leave the normal button on its plain art.
			assertEquals(R.drawable.btn_normal, art(text, R.id.normalBtn));
		}
		text.findViewById(R.id.underLineBtn).performClick();
		text.findViewById(R.id.shadowBtn).performClick();
		// One underline press adds exactly one UnderlineSpan over the preview text, and the shadow
		// radius is 5 while the shadow is on.
		assertEquals(1, new SpannableString(preview.getText()).getSpans(0, preview.length(), UnderlineSpan.class).length);
		assertEquals(5, preview.getShadowRadius(), 0);
		assertEquals(R.drawable.btn_shadow_hover, art(text, R.id.shadowBtn));
		// A second shadow press turns it back off, so the radius returns to 0.
		text.findViewById(R.id.shadowBtn).performClick();
		assertEquals(0, preview.getShadowRadius(), 0);

		// Pressing underline again removes the span before normal resets the typeface, so no
		// underline is left and normal shows its hover art.
		text.findViewById(R.id.underLineBtn).performClick();
		text.findViewById(R.id.normalBtn).performClick();
		assertTrue(preview.getTypeface() == null || preview.getTypeface().getStyle() == Typeface.NORMAL);
		assertEquals(text.getString(R.string.screen_preview), preview.getText().toString());
		assertEquals(0, new SpannableString(preview.getText()).getSpans(0, preview.length(), UnderlineSpan.class).length);
		assertEquals(R.drawable.btn_normal_hover, art(text, R.id.normalBtn));
		assertEquals(R.drawable.btn_bolditalics, art(text, R.id.bolditalicBtn));
		text.findViewById(R.id.cancel2Btn).performClick();
		assertEquals(View.GONE, text.findViewById(R.id.textStylelyt).getVisibility());
	}

	@Test
	public void fontColourAndSizeChangeThePreview() {
		TextActivity text = openText();
		TextView preview = preview(text);
		// Runs tasks posted during setup before the galleries are read.
		shadowOf(Looper.getMainLooper()).idle();
		Gallery fonts = text.findViewById(R.id.fontGrid);
		Gallery colours = text.findViewById(R.id.colorGrid);
		assertEquals(3, fonts.getCount());

		fonts.performItemClick(fonts.getChildAt(2), 2, 2); // fonts/DejaVuSansMono-Bold.ttf
		colours.performItemClick(colours.getChildAt(2), 2, 2);
		((SeekBar) text.findViewById(R.id.textSizeSeekbar)).setProgress(400);

		// Equal widths for narrow and wide letters show that the fixed-width font is in use.
		assertEquals(preview.getPaint().measureText("iiii"), preview.getPaint().measureText("MMMM"), 0.01);
		assertEquals(Color.parseColor("#F44336"), preview.getCurrentTextColor());
		// The assertion expects progress 400 to give 40 sp, a tenth of the progress, scaled by the
		// display's text density.
		assertEquals(40 * text.getResources().getDisplayMetrics().scaledDensity, preview.getTextSize(), 0.01);
	}

	@Test
	public void okAddsThePreviewToTheGridCollageAndCancelAddsNothing() throws Exception {
		File[] photos = { TestPhotos.jpeg(folder.getRoot(), "a.jpg", 90, 60, Color.GREEN),
				TestPhotos.jpeg(folder.getRoot(), "b.jpg", 90, 60, Color.GREEN) };
		ActivityController<MasterActivity> grid = Robolectric.buildActivity(MasterActivity.class,
				TestPhotos.pickFromHome(0, photos)).setup();
		MasterActivity master = grid.get();
		PhotoSortrView layers = master.findViewById(R.id.photoSorter);

		// One pass ends with OK and one with Cancel, so exactly one text layer must exist
		// afterwards.
		for (boolean ok : new boolean[] { true, false }) {
			master.findViewById(R.id.textBtn).performClick();
			TextActivity text = Robolectric.buildActivity(TextActivity.class,
					shadowOf(master).getNextStartedActivity()).setup().get();
			type(text, "Hi");
			Gallery colours = text.findViewById(R.id.colorGrid);
			colours.performItemClick(colours.getChildAt(2), 2, 2);
			// Lets posted work finish before OK or Cancel is pressed.
			shadowOf(Looper.getMainLooper()).idle();
			text.findViewById(ok ? R.id.OkTextBtn : R.id.cancelTextBtn).performClick();
			assertTrue(text.isFinishing());
		}

		assertEquals(1, layers.items.size());
		CollageItem layer = layers.items.get(0);
		Bitmap shot = FreeCollageActivityTest.draw(layers);
		int red = 0;
		// Scans the layer's box, centred on its position; for example, a width of 100 at x 200
		// covers columns 150 to 249.
		for (int x = (int) (layer.getX() - layer.getWidth() / 2); x < layer.getX() + layer.getWidth() / 2; x++) {
			for (int y = (int) (layer.getY() - layer.getHeight() / 2); y < layer.getY() + layer.getHeight() / 2; y++) {
				red += FreeCollageActivityTest.near(0xFFF44336, shot.getPixel(x, y)) ? 1 : 0;
			}
		}
		// More than 20 pixels near the chosen colour shows the text was drawn over the green
		// photos.
		assertTrue(red > 20);
		// Takes the collage activity through pause, stop and destroy so it is released before the
		// next test.
		grid.pause().stop().destroy();
	}
}
