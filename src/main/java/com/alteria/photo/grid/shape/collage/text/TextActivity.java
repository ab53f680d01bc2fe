/*
 * Lets the user compose a text label on a preview TextView. The user types the text, picks a font
 * and a colour from two galleries, sets the size with a seek bar, and toggles bold, italic,
 * underline and shadow. OK captures the preview as a bitmap and hands it to addBitmapLayer of
 * MasterActivity, or of FreeCollageActivity when no MasterActivity instance exists, then finishes.
 * The bottom button bar and the two panels, text entry and style, swap visibility in onClick.
 */
package com.alteria.photo.grid.shape.collage.text;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alteria.photo.grid.shape.collage.FreeCollageActivity;
import com.alteria.photo.grid.shape.collage.MasterActivity;
import com.alteria.photo.grid.shape.collage.R;

public class TextActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	RelativeLayout layoutMain, textLayout;
	public static String signaturePrefix = "signature_";
	private TextView previewText;
	private EditText editField;
	private ColorAdapter colorAdapter;
	private Gallery colorGallery;
	private int fontIndex, colorIndex;
	private FontAdapter fontAdapter;
	private Gallery fontGallery;
	private Typeface typeface;
	private boolean shadowOn = false;
	private boolean underlineOn = false;
	/**
	 * Plain text last confirmed with OK, or the preview's initial text; reapplying it strips the
	 * underline span.
	 */
	private String savedText;
	boolean active = false;
	boolean enabled = false;
	private SeekBar textSizeBar;
	private Point size;
	private Display display;
	private int width;
	private int height;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);

		layoutMain = (RelativeLayout) findViewById(R.id.mlayout);
		textLayout = (RelativeLayout) findViewById(R.id.textlyt);
		editField = (EditText)findViewById(R.id.editfield);
		previewText = (TextView)findViewById(R.id.signaturePreview);
		previewText.setTextSize(20);
		savedText = previewText.getText().toString();

		findViewById(R.id.editBtn).setOnClickListener(this);
		findViewById(R.id.textStyleBtn).setOnClickListener(this);
		findViewById(R.id.normalBtn).setOnClickListener(this);
		findViewById(R.id.boldBtn).setOnClickListener(this);
		findViewById(R.id.italicBtn).setOnClickListener(this);
		findViewById(R.id.bolditalicBtn).setOnClickListener(this);
		findViewById(R.id.underLineBtn).setOnClickListener(this);
		findViewById(R.id.shadowBtn).setOnClickListener(this);
		findViewById(R.id.okBtn).setOnClickListener(this);
		findViewById(R.id.OkTextBtn).setOnClickListener(this);
		findViewById(R.id.cancelTextBtn).setOnClickListener(this);
		findViewById(R.id.cancel1Btn).setOnClickListener(this);
		findViewById(R.id.cancel2Btn).setOnClickListener(this);

		fontAdapter = new FontAdapter(this);
		fontGallery = (Gallery) findViewById(R.id.fontGrid);
		fontGallery.setAdapter(fontAdapter);
		fontGallery.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				fontIndex=position;
				// The gallery position indexes the static path array loaded by the FontAdapter
				// built just above.
				typeface = Typeface.createFromAsset(getAssets(),
						FontAdapter.fontPaths[position]);
				previewText.setTypeface(typeface);
			}
		}) ;

		colorAdapter = new ColorAdapter(this);
		colorGallery = (Gallery) findViewById(R.id.colorGrid);
		colorGallery.setOnItemClickListener(this);
		colorGallery.setAdapter(colorAdapter);

		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		display = wm.getDefaultDisplay();
		size = new Point();
		// Display.getSize arrived in API 13; older devices fall back to the deprecated getters.
		if(Build.VERSION.SDK_INT > 12){
			display.getSize(size);
			width = size.x;
			height = size.y;}
		else{
			width = display.getWidth();  // deprecated
			height = display.getHeight();  // deprecated
		}

		// Makes the main layout a square as wide as the display and centres it; onActivityResult
		// scales picked images to the same square.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		layoutMain.setLayoutParams(params);

		textSizeBar=(SeekBar)findViewById(R.id.textSizeSeekbar);
		textSizeBar.setOnSeekBarChangeListener(textSizeListener);
	}

	SeekBar.OnSeekBarChangeListener textSizeListener=new SeekBar.OnSeekBarChangeListener(){
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {		
			// Progress is in tenths, so 250 gives 25; TextView.setTextSize(float) takes scaled
			// pixels.
			float textSize=progress/10f;
			previewText.setTextSize(textSize);

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

	};

	/**
	 * Renders the view into a new ARGB bitmap of its current size, so the view must be laid out
	 * with nonzero width and height. When the view has a background drawable, only that drawable
	 * is drawn; otherwise the view draws itself.
	 */
	private static Bitmap captureView (View view){
		Bitmap viewBitmap=Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888) ;
		Canvas canvas = new Canvas (viewBitmap) ;
		Drawable backgroundDrawable = view.getBackground();
		if(backgroundDrawable != null) {
			backgroundDrawable.draw(canvas);
		}
		else {
			view.draw(canvas);
		}
		return viewBitmap;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancelTextBtn:
			finish();
			break;

		case R.id.OkTextBtn:
			// A MasterActivity instance that exists but is not ready means no layer is added, even
			// when FreeCollageActivity is ready.
			if (MasterActivity.getInstance() != null) {
				if (MasterActivity.getInstance().ready) {
					MasterActivity.getInstance().addBitmapLayer(captureView(previewText));
				}
			} else if (FreeCollageActivity.getInstance() != null) {
				if (FreeCollageActivity.getInstance().ready) {
					FreeCollageActivity.getInstance().addBitmapLayer(captureView(previewText));
				}
			}

			textLayout.setVisibility(View.GONE);
			if(findViewById(R.id.enterTextLyt).getVisibility()==View.VISIBLE){
				findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			} else if(findViewById(R.id.textStylelyt).getVisibility()==View.VISIBLE){
				findViewById(R.id.textStylelyt).setVisibility(View.GONE);
			}
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);

			finish();
			break;

		case R.id.editBtn:
			// Hiding both panels first leaves at most one visible: the one this case then shows.
			hideEditPanels();
			textLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.enterTextLyt).setVisibility(View.VISIBLE);
			break;

		case R.id.textStyleBtn:
			hideEditPanels();
			textLayout.setVisibility(View.VISIBLE);
			findViewById(R.id.buttonLayout).setVisibility(View.GONE);
			findViewById(R.id.textStylelyt).setVisibility(View.VISIBLE);
			break;

		case R.id.cancel1Btn:
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			break;

		case R.id.okBtn:
			// An empty field leaves the preview and savedText as they were, but the panel still
			// closes.
			if (editField.getText().length() != 0){
				savedText = editField.getText().toString();
				previewText.setText(editField.getText().toString());
			}
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
			break;

		case R.id.cancel2Btn:
			findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
			findViewById(R.id.textStylelyt).setVisibility(View.GONE);
			break;

		case R.id.normalBtn:
			// Normal clears every style at once: it resets the style buttons, unhighlights the
			// underline and shadow toggles, resets the typeface style and clears the shadow.
			resetStyleButtons();
			findViewById(R.id.normalBtn).setBackgroundResource(R.drawable.btn_normal_hover);
			findViewById(R.id.underLineBtn).setBackgroundResource(
					R.drawable.btn_underline);
			findViewById(R.id.shadowBtn).setBackgroundResource(
					R.drawable.btn_shadow);
			// typeface stays null until a font is picked; setTypeface(Typeface, int) then derives
			// the style from the default family.
			previewText.setTypeface(typeface, Typeface.NORMAL);
			// Reapplying savedText removes any underline span; it holds the preview's first text
			// until OK has been pressed with some text.
			previewText.setText(savedText);
			underlineOn = false;
			previewText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
			shadowOn = false;
			break;

		case R.id.boldBtn:
			// Bold, italic and bold-italic are exclusive: resetStyleButtons clears all four
			// highlights before one is set. Underline and shadow toggle independently.
			resetStyleButtons();
			findViewById(R.id.boldBtn).setBackgroundResource(R.drawable.btn_bold_hover);
			previewText.setTypeface(typeface, Typeface.BOLD);
			break;
		case R.id.italicBtn:
			resetStyleButtons();
			findViewById(R.id.italicBtn).setBackgroundResource(R.drawable.btn_italics_hover);
			previewText.setTypeface(typeface, Typeface.ITALIC);
			break;

		case R.id.bolditalicBtn:
			resetStyleButtons();
			findViewById(R.id.bolditalicBtn).setBackgroundResource(R.drawable.btn_bolditalics_hover);
			previewText.setTypeface(typeface, Typeface.BOLD_ITALIC);
			break;

		case R.id.underLineBtn:
			if (!underlineOn) {
				SpannableString content = new SpannableString(previewText.getText());
				// The span covers the whole current text; turning underline off restores savedText
				// rather than removing the span.
				content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
				previewText.setText(content);
				underlineOn = true;
				findViewById(R.id.underLineBtn).setBackgroundResource(R.drawable.btn_underline_hover);
			} else {
				previewText.setText(savedText);
				underlineOn = false;
				findViewById(R.id.underLineBtn).setBackgroundResource(R.drawable.btn_underline);
			}
			break;

		case R.id.shadowBtn:
			if (!shadowOn) {
				// Shadow on: radius 5, offset 4,4, black. Off: zero radius with a transparent
				// colour.
				previewText.setShadowLayer(5, 4, 4, Color.BLACK);
				shadowOn = true;
				findViewById(R.id.shadowBtn).setBackgroundResource(R.drawable.btn_shadow_hover);
			} else {
				previewText.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
				shadowOn = false;
				findViewById(R.id.shadowBtn).setBackgroundResource(R.drawable.btn_shadow);
			}
			break;
		}
	}

	private void resetStyleButtons() {
		findViewById(R.id.normalBtn).setBackgroundResource(R.drawable.btn_normal);
		findViewById(R.id.boldBtn).setBackgroundResource(R.drawable.btn_bold);
		findViewById(R.id.italicBtn).setBackgroundResource(R.drawable.btn_italics);
		findViewById(R.id.bolditalicBtn).setBackgroundResource(R.drawable.btn_bolditalics);
	}

	private void hideEditPanels() {

		findViewById(R.id.enterTextLyt).setVisibility(View.GONE);
		findViewById(R.id.textStylelyt).setVisibility(View.GONE);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		colorIndex=position;
		// colorNames and the swatch gallery share positions; Color.parseColor throws
		// IllegalArgumentException on an entry it cannot parse.
		previewText.setTextColor(Color.parseColor(colorAdapter.colorNames[colorIndex]));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Request code 1 resolves the picked image's URI to a file path through the MediaStore
			// DATA column. It decodes that file, scales it without filtering to the width-by-width
			// square of layoutMain, and sets it as that layout's background.
			case 1:
				try {
					Uri selectedImageUri = data.getData();

					Log.i("check", "uri:" + selectedImageUri);

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(selectedImageUri,
							filePathColumn, null, null, null);
					c.moveToFirst();

					int columnIndex = c.getColumnIndex(filePathColumn[0]);
					String imgDecodableString = c.getString(columnIndex);

					// decodeFile returns null for an unreadable path; this and any other exception
					// in the block falls to the empty catch, leaving the background as it was.
					Bitmap b = BitmapFactory.decodeFile(imgDecodableString);
					b=Bitmap.createScaledBitmap(b,
							width,width, false);
					Log.i("check", "bitmap " + b);

					BitmapDrawable background = new BitmapDrawable(getResources(), b);
					layoutMain.setBackgroundDrawable(background);
					c.close();

				} catch (Exception e) {
				}

			}
		}
	}

	/**
	 * These lifecycle overrides only call through to Activity and add no behaviour.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop(){
		super.onStop();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

}
