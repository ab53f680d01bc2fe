/*
 * Decodes the saved collage file named by the "mImageUri" extra into the preview. The share button
 * sends that same file as a JPEG stream through the system chooser.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a saved collage (its path in extra "mImageUri") and sends it through the system chooser.
 */
public class ShareActivity extends Activity implements View.OnClickListener {

	private File imageFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_activity);
		// The extra holds a file path rather than a uri, so it is wrapped straight into a File.
		imageFile = new File(getIntent().getStringExtra("mImageUri"));
		((ImageView) findViewById(R.id.shareImage)).setImageBitmap(
				BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
		findViewById(R.id.shareBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/jpeg");
		// The stream is a file uri built from the same File that the preview decoded.
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
		startActivity(Intent.createChooser(send, getString(R.string.screen_share)));
	}
}
