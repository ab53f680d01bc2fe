package com.alteria.photo.grid.shape.collage.imaging;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alteria.photo.grid.shape.collage.BitmapUtils;

import java.io.IOException;
import java.io.InputStream;

/** Decodes picked images, sampled down toward the size they will be shown at. */
public final class BitmapLoader {

	/**
	 * A uri without a scheme is a plain file path and goes through BitmapUtils; content and file
	 * uris are read through the ContentResolver. Returns null when the image cannot be read.
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri, int reqWidth, int reqHeight) {
		if (uri.getScheme() == null) {
			return BitmapUtils.decodeSampledBitmap(uri.toString(), reqWidth, reqHeight);
		}
		ContentResolver resolver = context.getContentResolver();
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			options.inJustDecodeBounds = true;
			InputStream in = resolver.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();

			options.inSampleSize = BitmapUtils.calculateInSampleSize(options, reqWidth, reqHeight);
			options.inJustDecodeBounds = false;
			in = resolver.openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			return bitmap;
		} catch (IOException e) {
			return null;
		}
	}
}
