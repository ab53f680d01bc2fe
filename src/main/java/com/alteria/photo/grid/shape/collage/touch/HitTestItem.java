package com.alteria.photo.grid.shape.collage.touch;

import android.graphics.Bitmap;

/**
 * A collage item that can be found under a touch and moved, sized and turned by a gesture.
 */
public class HitTestItem extends CollageItem {
	// Smallest shown width or height a gesture may shrink the item to
	private static final float MIN_SIZE = 20f;

	public HitTestItem(Bitmap bitmap) {
		super(bitmap);
	}

	/** Whether (px, py) lies inside the item's turned box. */
	public boolean contains(float px, float py) {
		double cos = Math.cos(-rotation), sin = Math.sin(-rotation);
		float dx = px - x, dy = py - y;
		double lx = dx * cos - dy * sin;
		double ly = dx * sin + dy * cos;
		return Math.abs(lx) <= width / 2 && Math.abs(ly) <= height / 2;
	}

	/**
	 * Takes the centre, size and angle from the handler; refuses them all (false) when the size
	 * would drop below MIN_SIZE.
	 */
	public boolean hitTest(GestureTracker.Handler handler) {
		float w = width, h = height;
		if (handler.isUpdateScaleXY()) {
			w = handler.getScaleX();
			h = handler.getScaleY();
		} else if (handler.isUpdateScale()) {
			float k = 2 * handler.getScale() / (width + height);
			w *= k;
			h *= k;
		}
		if (w < MIN_SIZE || h < MIN_SIZE) return false;
		x = handler.getX();
		y = handler.getY();
		width = w;
		height = h;
		rotation = handler.getAngle();
		return true;
	}
}
