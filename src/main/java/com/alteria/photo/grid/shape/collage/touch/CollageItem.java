/*
 * Holds one bitmap together with its on-screen centre, size and rotation, which subclasses may
 * change. place positions and shrinks the item to fit the display, and draw paints the bitmap
 * stretched to that size and turned about its centre.
 */
package com.alteria.photo.grid.shape.collage.touch;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * A bitmap shown on the collage: its centre, shown size and rotation (radians).
 */
public class CollageItem {
	protected final Bitmap bitmap;
	protected float x, y, width, height, rotation;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();

	/**
	 * Starts at the bitmap's pixel size until place or a subclass changes it.
	 */
	protected CollageItem(Bitmap bitmap) {
		this.bitmap = bitmap;
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}

	/** Centres the item at (x, y), shrunk if needed so that it fits the screen. */
	public void place(Context context, float x, float y) {
		// fit never exceeds 1, so place only ever shrinks: a 2000x1000 bitmap on a 1080x1920
		// screen gets fit 0.54 and shows at 1080x540.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float fit = Math.min(1f, Math.min(metrics.widthPixels / (float) bitmap.getWidth(),
				metrics.heightPixels / (float) bitmap.getHeight()));
		this.x = x;
		this.y = y;
		width = bitmap.getWidth() * fit;
		height = bitmap.getHeight() * fit;
	}

	/**
	 * Translating before rotating turns the item about its own centre, and the bounds are centred
	 * on that origin.
	 */
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate((float) Math.toDegrees(rotation));
		bounds.set(-width / 2, -height / 2, width / 2, height / 2);
		canvas.drawBitmap(bitmap, null, bounds, paint);
		canvas.restore();
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getRotation() {
		return rotation;
	}
}
