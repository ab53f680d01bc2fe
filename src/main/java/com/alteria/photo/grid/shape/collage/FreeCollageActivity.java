/*
 * Hosts the free-form collage editor. Image, sticker and text layers are appended to a shared item
 * list, which the static PhotoSortrView reloads and redraws. The background and sticker buttons
 * share one Gallery, and selectionMode tells onItemClick which resource array a tap indexes. New
 * photos arrive through the gallery picker (request 1) or the camera (request 3), both landing in
 * tempFile, and then pass through ImageEdit (request 7) before decodeSampledBitmap turns the
 * returned path into a layer. Saving renders the layout's drawing cache to tempFile, copies it to
 * a numbered file in the app folder, asks the media scanner to index it and opens ShareActivity
 * with its path.
 */
package com.alteria.photo.grid.shape.collage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alteria.photo.grid.shape.collage.touch.CollageItem;
import com.alteria.photo.grid.shape.collage.touch.HitTestItem;
import com.alteria.photo.grid.shape.collage.photosortr.PhotoSortrView;
import com.alteria.photo.grid.shape.collage.text.TextActivity;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;
import com.alteria.photo.grid.shape.collage.utils.InternalStorageContentProvider;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class FreeCollageActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * Every layer added so far, in the order added; the whole list is handed to photoSorterView on
	 * each addition, not just the new item.
	 */
	public ArrayList<CollageItem> photos = new ArrayList<CollageItem>();
	/**
	 * tempFile is one scratch image reused for camera output, gallery copies, the editor hand-off
	 * and the rendered collage, so each of these overwrites the last; savedFile is the collage
	 * file written by the most recent save.
	 */
	private File tempFile, savedFile;
	/**
	 * Where the camera app is asked to write its picture: tempFile when external storage is
	 * mounted, otherwise the internal content provider's URI.
	 */
	Uri outputUri = null;
	private RelativeLayout mLayout;
	private Gallery commonGallery;
	/**
	 * 6 means gallery taps set the background and 5 means they add a sticker; any other value
	 * makes taps do nothing.
	 */
	private int selectionMode;
	private Dialog dialog;
	Bitmap pendingBitmap;
	/**
	 * Set in onCreate and read through getInstance and addBitmapLayer, so code outside the
	 * activity can add layers to the running editor.
	 */
	static FreeCollageActivity instance;
	static PhotoSortrView photoSorterView;
	public boolean ready = false;
	private Animation slideUp;

	private boolean saved;

	private InterstitialAdHelper interstitialAdHelper;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.free_collage_activity);
		instance = this;
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
		interstitialAdHelper = new InterstitialAdHelper(FreeCollageActivity.this);

		String state = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().toString();

		// The folder is created even when storage is not mounted; in that case tempFile falls back
		// to internal storage and the result of mkdirs does not matter.
		File tempDir = new File(path + "/" + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempFile = new File(path + "/" + getString(R.string.app_name)
					+ "/temp/", "temp_img.jpg");

		} else {
			tempFile = new File(getFilesDir(), "temp_img.jpg");
		}

		mLayout = (RelativeLayout) findViewById(R.id.mlayout);
		commonGallery = (Gallery) findViewById(R.id.common_gallery);

		findViewById(R.id.backgroundBtn).setOnClickListener(this);
		findViewById(R.id.stickerBtn).setOnClickListener(this);
		findViewById(R.id.textBtn).setOnClickListener(this);
		findViewById(R.id.addImageBtn).setOnClickListener(this);
		findViewById(R.id.filterBtn).setVisibility(View.GONE);
		findViewById(R.id.saveBtn).setOnClickListener(this);

		photoSorterView = (PhotoSortrView) findViewById(R.id.photoSorter);
		photoSorterView.setVisibility(View.VISIBLE);
		ready = true;
	}

	/**
	 * Returns the most recently created editor, or null if onCreate has not run yet.
	 */
	public static FreeCollageActivity getInstance() {
		return instance;
	}

	/**
	 * Copies in 1 KB chunks until read returns 0 or -1; both streams are closed, also when an
	 * exception is thrown.
	 */
	private static void copyFile(File sourceFile, File destFile)
			throws IOException {
		try (FileInputStream source = new FileInputStream(sourceFile);
				FileOutputStream destination = new FileOutputStream(destFile)) {
			byte[] buffer = new byte[1024];
			int read;
			while ((read = source.read(buffer)) > 0) {
				destination.write(buffer, 0, read);
			}
		}
	}

	/** A save that could not write its file says so and opens no share screen. */
	private void saveFailed() {
		mLayout.setDrawingCacheEnabled(false);
		Toast.makeText(this, "Could not save the collage", Toast.LENGTH_LONG).show();
	}

	/**
	 * Puts the four toolbar buttons back to their idle drawables; each handler calls this before
	 * highlighting its own button, so only one button looks selected.
	 */
	private void resetButtonBackgrounds() {
		findViewById(R.id.backgroundBtn).setBackgroundResource(
				R.drawable.btn_bg);
		findViewById(R.id.addImageBtn).setBackgroundResource(
				R.drawable.btn_select_image);
		findViewById(R.id.stickerBtn).setBackgroundResource(
				R.drawable.btn_sticker);
		findViewById(R.id.textBtn).setBackgroundResource(
				R.drawable.btn_master_text);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backgroundBtn:
			resetButtonBackgrounds();
			findViewById(R.id.backgroundBtn).setBackgroundResource(
					R.drawable.btn_bg_hover);

			// The slide-up animation plays only when the gallery is hidden, so switching from
			// stickers to backgrounds swaps the adapter without replaying it.
			if (commonGallery.getVisibility() == View.GONE) {
				slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.startAnimation(slideUp);
			}
			// Mode 6 makes onItemClick treat the position as an index into
			// OverlayResources.backgroundResources.
			commonGallery.setAdapter(new ImageAdapter(this, 6));
			commonGallery.setOnItemClickListener(this);
			selectionMode = 6;

			break;

		case R.id.stickerBtn:
			resetButtonBackgrounds();
			findViewById(R.id.stickerBtn).setBackgroundResource(
					R.drawable.btn_sticker_hover);
			if (commonGallery.getVisibility() == View.GONE) {
				slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
				commonGallery.setVisibility(View.VISIBLE);
				commonGallery.startAnimation(slideUp);
			}
			// Mode 5 makes onItemClick treat the position as an index into
			// OverlayResources.stickerResources.
			commonGallery.setAdapter(new ImageAdapter(this, 5));
			commonGallery.setOnItemClickListener(this);
			selectionMode = 5;
			ready = true;
			break;

		case R.id.textBtn:
			resetButtonBackgrounds();
			findViewById(R.id.textBtn).setBackgroundResource(
					R.drawable.btn_master_text_hover);
			startActivity(new Intent(this, TextActivity.class));
			ready = true;
			break;

		case R.id.saveBtn:
			saved = true;
			// Turns on the cache and lays the layout out at its measured size from the origin, so
			// getDrawingCache renders the collage exactly as it is shown.
			mLayout.setDrawingCacheEnabled(true);
			int width = mLayout.getMeasuredWidth();
			int height = mLayout.getMeasuredHeight();
			mLayout.layout(0, 0, width, height);

			Bitmap b = mLayout.getDrawingCache(true);
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(tempFile);
				// JPEG at quality 90; the scratch file is written first and copied to the numbered
				// file afterwards.
				b.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e1) {
				e1.printStackTrace();
				saveFailed();
				return;
			}

			// Running counter used to name each saved collage
			SharedPreferences mPrefs = PreferenceManager
					.getDefaultSharedPreferences(FreeCollageActivity.this);
			// Example: a stored count of 4 becomes 5, giving photo_collage15.jpg. The count is
			// committed before the copy, so a failed copy still uses up a number.
			int mCurrentCount = mPrefs.getInt("count", 0);

			SharedPreferences.Editor mEditor = mPrefs.edit();
			mCurrentCount += 1;
			mEditor.putInt("count", mCurrentCount);
			mEditor.commit();

			String state = Environment.getExternalStorageState();
			String pathForNewFolder = Environment.getExternalStorageDirectory()
					.toString();

			File mainDir = new File(pathForNewFolder + "/"
					+ getString(R.string.app_name));
			mainDir.mkdir();

			if (Environment.MEDIA_MOUNTED.equals(state)) {
				savedFile = new File(pathForNewFolder + "/"
						+ getString(R.string.app_name) + "/photo_collage1"
						+ mCurrentCount + ".jpg");
				FileOutputStream stream;
				try {
					// Opening and closing the stream creates the file, or empties an existing one.
					// An error here is only logged, because copyFile opens the file again and its
					// failure goes to saveFailed.
					stream = new FileOutputStream(savedFile);
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}

			} else {
				// Without external storage every save uses this one internal name, so each save
				// replaces the previous one.
				savedFile = new File(getFilesDir(), "photo_collage1");
			}

			try {
				copyFile(tempFile, savedFile);
			} catch (IOException e) {
				e.printStackTrace();
				saveFailed();
				return;
			}

			// Pins the layout to the captured bitmap's width and height, centred in its parent; b
			// is still read here, before the drawing cache is switched off.
			RelativeLayout.LayoutParams longLayout = new RelativeLayout.LayoutParams(b.getWidth(),
					b.getHeight());
			longLayout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			mLayout.setLayoutParams(longLayout);

			mLayout.setDrawingCacheEnabled(false);

			// The toast shows the storage root, not the file name.
			Toast.makeText(FreeCollageActivity.this, "Save to : " + pathForNewFolder,
					Toast.LENGTH_SHORT).show();

			try {
				// Any exception from the scan or the broadcast is swallowed, so the share screen
				// still opens.
				MediaScannerConnection.scanFile(getApplicationContext(),
						new String[] { savedFile.getAbsolutePath() }, null,
						new MediaScannerConnection.OnScanCompletedListener() {
							public void onScanCompleted(String path, Uri uri) {
							}
						});
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
						Uri.parse("file://"
								+ Environment.getExternalStorageDirectory())));
			} catch (Exception e) {
			}

			if (saved) {
				Intent intent = new Intent(FreeCollageActivity.this,
						ShareActivity.class);
				// The extra carries a plain file path, not a URI string.
				intent.putExtra("mImageUri", savedFile.getAbsolutePath());
				startActivity(intent);
			} else {
				Toast.makeText(FreeCollageActivity.this,
						"Please Save Your Work First !", Toast.LENGTH_LONG)
						.show();
			}

			interstitialAdHelper.showAndReload();
			break;

		case R.id.addImageBtn:
			// The dialog's camera and gallery buttons report back to this same onClick, which is
			// why their cases below can use the dialog field.
			dialog = new Dialog(this, R.style.alert_dialog);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.camera_gallery_dialog);
			dialog.findViewById(R.id.cameraBtn).setOnClickListener(this);
			dialog.findViewById(R.id.galleryBtn).setOnClickListener(this);

			dialog.show();
			resetButtonBackgrounds();

			if (commonGallery.getVisibility() == View.VISIBLE) {
				commonGallery.setVisibility(View.GONE);
			}

			findViewById(R.id.addImageBtn).setBackgroundResource(
					R.drawable.btn_select_image_hover);
			break;
		case R.id.galleryBtn:
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1; onActivityResult copies the picked content into tempFile.
			startActivityForResult(intent, 1);
			dialog.cancel();
			break;
		case R.id.cameraBtn:
			Intent cintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// Cleared first, so a stale target from an earlier capture is never reused.
				outputUri = null;
				if (Environment.MEDIA_MOUNTED.equals(Environment
						.getExternalStorageState())) {
					outputUri = Uri.fromFile(tempFile);
				} else {
					outputUri = InternalStorageContentProvider.CONTENT_URI;
				}
				cintent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
				cintent.putExtra("return-data", true);
				// Request code 3. If no camera app exists, ActivityNotFoundException is swallowed
				// and the dialog still closes.
				startActivityForResult(cintent, 3);
			} catch (ActivityNotFoundException e) {

			}
			dialog.cancel();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Cancelled results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				try {
					// A failure during the gallery copy is shown in a toast, and the editor then
					// does not open.
					try (InputStream inputStream = getContentResolver()
							.openInputStream(intent.getData());
							FileOutputStream fileOutputStream = new FileOutputStream(
									tempFile)) {
						copyStream(inputStream, fileOutputStream);
					}
					openImageEditor();
				} catch (Exception e) {
					Toast.makeText(this, "Could not open the photo", Toast.LENGTH_LONG).show();
				}
				break;
			case 3:
				// The camera has already written to outputUri, so the editor opens directly on
				// tempFile's path.
				openImageEditor();
				break;
			case 7:
				// The editor returns its output path as imageUri. Screen width is used for both
				// limits: on a 1080-pixel-wide screen, a 4000x3000 photo gets inSampleSize 2 and
				// decodes to 2000x1500, then is rotated by its EXIF angle.
				String imagePath = intent.getStringExtra("imageUri");
				pendingBitmap = BitmapUtils.decodeSampledBitmap(imagePath, getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().widthPixels);
				this.addBitmapLayer(pendingBitmap);
				break;
			case 2:

				// Text layer: the string, its asset font path and its colour all come from the
				// result extras.
				String text = intent.getStringExtra("text");
				int txtlen = text.length();
				String typefaceFullPathName = intent.getExtras().getString(
						"textTypeface");
				Typeface typeface = Typeface.createFromAsset(getAssets(),
						typefaceFullPathName);

				Paint tPaint = new Paint();

				tPaint.setTextSize(100);
				tPaint.setColor(intent.getExtras().getInt("textColor"));
				tPaint.setTextAlign(Paint.Align.LEFT);
				tPaint.setTypeface(typeface);

				// Negating the negative ascent and rounding puts the baseline just far enough down
				// that the tallest glyphs start at the top edge.
				float baseline = (int) (-tPaint.ascent() + 0.5f);

				// Width allows 90 pixels per character and height is fixed at 150, so "Hello" gets
				// a 450x150 bitmap; anything drawn past those bounds is cut off.
				Bitmap mBitmap = Bitmap.createBitmap(txtlen * 90, 150,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(mBitmap);

				canvas.drawText(text, 0, baseline, tPaint);
				this.addBitmapLayer(mBitmap);

				resetButtonBackgrounds();
			}
		}
	}

	/**
	 * Hands tempFile's path to ImageEdit as imageUri; its result comes back as request 7.
	 */
	private void openImageEditor() {
		Intent intent = new Intent(this, ImageEdit.class);
		intent.putExtra("imageUri", tempFile.getPath());
		startActivityForResult(intent, 7);
	}

	/**
	 * Wraps the bitmap in a HitTestItem, appends it to photos, then reloads the full list into the
	 * static view and forces a redraw. Sticker taps and results 2 and 7 all arrive here.
	 */
	public final void addBitmapLayer(Bitmap bitmap) {
		photos.add(new HitTestItem(bitmap));
		photoSorterView.loadItems(instance, photos);
		photoSorterView.invalidate();
	}

	/**
	 * Unlike copyFile, this stops only at -1, so a read that returns 0 bytes does not end the
	 * copy.
	 */
	private static void copyStream(InputStream inputStream,
			OutputStream outputStream) throws IOException {
		byte[] buffer = new byte[1024];
		while (true) {
			int read = inputStream.read(buffer);
			if (read == -1) {
				return;
			}
			outputStream.write(buffer, 0, read);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the same array ImageAdapter.arrayFor gave the gallery for this mode, so
		// positions line up with the thumbnails shown.
		if (selectionMode == 6) {
			mLayout.setBackgroundResource(OverlayResources.backgroundResources[position]);
		} else if (selectionMode == 5) {
			Bitmap b = BitmapFactory.decodeResource(getResources(),
					OverlayResources.stickerResources[position]);
			this.addBitmapLayer(b);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// The centre D-pad key cycles the sorter view's mode; every other key gets default
			// handling.
			photoSorterView.cycleMode();
			handled = true;
			break;
		}

		return handled || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// The first back press only hides an open gallery; the next one closes the editor.
		if (commonGallery.getVisibility() == View.VISIBLE) {
			commonGallery.setVisibility(View.GONE);
			resetButtonBackgrounds();
		} else {
			finish();
			super.onBackPressed();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		resetButtonBackgrounds();
		if (interstitialAdHelper != null) {
			interstitialAdHelper.reloadAd();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The scratch image is deleted when the editor goes away. ImageCropActivity writes to the
		// same path when storage is mounted.
		if (tempFile.exists()) {
			tempFile.delete();
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
