package com.alteria.photo.grid.shape.collage.imaging;

import android.graphics.Bitmap;

/** Resizes bitmaps to a bounding box. */
public final class BitmapScaler {

	public enum ScaleMode {
		/** The whole bitmap fits inside the box, aspect ratio kept. */
		FIT
	}

	/** Returns the bitmap scaled to fit inside width by height, or null when given none. */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, ScaleMode mode) {
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}
}
