/*
 * Lets the user crop and rotate one image. onCreate loads the file path passed as imageUri1 into a
 * CropImageView, halving it until both sides are at most 1000 pixels and then fitting it within
 * the screen minus 80 pixels each way. The crop button writes the cropped bitmap as a JPEG to
 * tempFile, the same scratch path FreeCollageActivity uses, and returns that path under imageUri1
 * with RESULT_OK. Cancel finishes without setting a result.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.edmodo.cropper.CropImageView;
import com.alteria.photo.grid.shape.collage.imaging.BitmapScaler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class ImageCropActivity extends Activity implements View.OnClickListener {

	private CropImageView cropView;
	private int screenHeight, screenWidth;
	private File tempFile;
	Bitmap croppedBitmap;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.crop_image_activity);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		try {

			// These sizes must be read before loadBitmap runs, because they bound the fitted
			// bitmap.
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;

		} catch (Exception e) {
		}

		String state = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().toString();

		File tempDir = new File(path + "/" + getString(R.string.app_name) + "/temp");
		tempDir.mkdirs();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			tempFile = new File(path + "/" + getString(R.string.app_name)
					+ "/temp/", "temp_img.jpg");

		} else {
			tempFile = new File(getFilesDir(), "temp_img.jpg");
		}

		// ADD ADMOB BANNER
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		cropView = (CropImageView) findViewById(R.id.CropImageView);

		String imageUri = getIntent().getExtras().getString("imageUri1");

		Bitmap bitmap = loadBitmap(imageUri);
		cropView.setImageBitmap(bitmap);

		findViewById(R.id.cropbtn).setOnClickListener(this);
		findViewById(R.id.rotateleftbtn).setOnClickListener(this);
		findViewById(R.id.rotaterightbtn).setOnClickListener(this);
		findViewById(R.id.cancelbtn).setOnClickListener(this);
	}

	/**
	 * Example: a 4000x3000 image halves to 2000x1500, then to 1000x750, giving sample size 4; the
	 * decoded bitmap is then fitted into screenWidth-80 by screenHeight-80.
	 */
	private Bitmap loadBitmap(String uri) {

		// Calculates ImageSize
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(uri, options);
		int sampleSize = 1;
		int scale_width = options.outWidth;
		int scale_height = options.outHeight;

		// A side of exactly 1000 stops the loop, so 1000 pixels is allowed.
		while (scale_width > 1000 || scale_height > 1000) {
			scale_width /= 2;
			scale_height /= 2;
			sampleSize *= 2;
		}
		BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
		decodeOptions.inSampleSize = sampleSize;
		Bitmap originalImage = BitmapFactory.decodeFile(uri, decodeOptions);
		Bitmap sizedBitmap = BitmapScaler.scaleBitmap(
				originalImage, screenWidth - 80, screenHeight - 80,
				BitmapScaler.ScaleMode.FIT);

		return sizedBitmap;
	}

	@Override
	public void onClick(View v) {
		Intent intent_crop;

		switch (v.getId()) {
		case R.id.rotaterightbtn:
			cropView.rotateImage(90);
			break;
		case R.id.rotateleftbtn:
			// A 270-degree turn is the same as 90 degrees the other way, which gives the left
			// rotation.
			cropView.rotateImage(270);
			break;
		case R.id.cancelbtn:
			// No result is set, so the caller receives RESULT_CANCELED.
			finish();
			break;
		case R.id.cropbtn:
			croppedBitmap = cropView.getCroppedImage();

			FileOutputStream fos;
			try {
				fos = new FileOutputStream(tempFile);
				croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				// The screen stays open, so the user can try again or cancel.
				Toast.makeText(this, "Could not save the crop", Toast.LENGTH_LONG).show();
				break;
			}

			// RESULT_OK is returned only once the JPEG is written.
			intent_crop = new Intent();
			intent_crop.putExtra("imageUri1", tempFile.getAbsolutePath());
			setResult(RESULT_OK, intent_crop);
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
