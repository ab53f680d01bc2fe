package com.alteria.photo.grid.shape.collage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public final class BitmapUtils {

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
			int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// Picks the largest power of two that keeps both halved sides above the request: 4000x3000
		// requested at 500x500 gives 4.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	private static int getExifRotation(String imgPath) {
		try {
			ExifInterface exif = new ExifInterface(
					new File(imgPath).getAbsolutePath());
			// We only recognize a subset of orientation tag values.
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;

			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;

			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;

			default:
				return 0;
			}
		} catch (IOException e) {
			Log.e("BitmapUtils", "Failed to read rotation from file: "
					+ imgPath, e);
			return 0;
		}
	}

	private static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
		if (rotation != 0) {
			Bitmap rotated;
			try {
				Matrix matrix = new Matrix();
				matrix.preRotate(rotation);

				rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			} finally {
				// The input bitmap is always recycled; the rotated copy is
				// returned in its place.
				bitmap.recycle();
			}
			// When rotation is 0 the same bitmap comes back unrecycled.
			bitmap = rotated;
		}
		return bitmap;
	}

	public static Bitmap decodeSampledBitmap(String imgPath, int reqWidth,
			int reqHeight) {
		int rotation = getExifRotation(imgPath);

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imgPath, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeFile(imgPath, options);

			// With rotation, rotateBitmap has already recycled the decoded bitmap; the finally
			// block recycles it a second time, and only the rotated copy is returned.
			return rotateBitmap(bitmap, rotation);
		} finally {
			if (rotation != 0 && bitmap != null) {
				bitmap.recycle();
			}
		}
	}

}
