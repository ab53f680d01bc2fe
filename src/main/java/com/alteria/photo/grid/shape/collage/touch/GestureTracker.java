package com.alteria.photo.grid.shape.collage.touch;

import android.view.MotionEvent;

/**
 * Turns touch events into changes of the item under the finger: one finger drags it; two also
 * scale it by the change in their distance and turn it by the change in their angle, each only
 * where the listener enabled it in bindItem. Every change goes to the listener's onHit.
 */
public class GestureTracker<T> {

	public interface Listener<T> {
		/** The item under the point, or null. */
		T findTarget(TouchPoint pt);

		/** Fills the handler with the item's present centre, size and angle, and what may change. */
		void bindItem(T target, Handler handler);

		/** Applies the handler's new values to the item; false when it does not take them. */
		boolean onHit(T target, Handler handler, TouchPoint pt);

		/** Reports the item just picked up, or null when it is let go. */
		void onMove(T target, TouchPoint pt);
	}

	/** The fingers of one touch event. */
	public static class TouchPoint {
		private static final int MAX_POINTS = 10;
		private final float[] xs = new float[MAX_POINTS];
		private final float[] ys = new float[MAX_POINTS];
		private final float[] pressures = new float[MAX_POINTS];
		private int count;
		private boolean active;

		public void set(TouchPoint other) {
			System.arraycopy(other.xs, 0, xs, 0, MAX_POINTS);
			System.arraycopy(other.ys, 0, ys, 0, MAX_POINTS);
			System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTS);
			count = other.count;
			active = other.active;
		}

		/** Reads the event's fingers, leaving out one being lifted. */
		private void read(MotionEvent e) {
			int action = e.getActionMasked();
			int lifted = action == MotionEvent.ACTION_POINTER_UP ? e.getActionIndex() : -1;
			count = 0;
			for (int i = 0; i < e.getPointerCount() && count < MAX_POINTS; i++) {
				if (i == lifted) continue;
				xs[count] = e.getX(i);
				ys[count] = e.getY(i);
				pressures[count] = e.getPressure(i);
				count++;
			}
			active = action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;
		}

		/** The single point, or the middle of the first two. */
		public float getX() {
			return count > 1 ? (xs[0] + xs[1]) / 2 : xs[0];
		}

		public float getY() {
			return count > 1 ? (ys[0] + ys[1]) / 2 : ys[0];
		}

		public float[] getXs() {
			return xs;
		}

		public float[] getYs() {
			return ys;
		}

		public float[] getPressures() {
			return pressures;
		}

		public int getCount() {
			return count;
		}

		public boolean isActive() {
			return active;
		}

		private float spanX() {
			return xs[1] - xs[0];
		}

		private float spanY() {
			return ys[1] - ys[0];
		}
	}

	/** An item's centre, scale (mean size), width, height and angle, and which of them may change. */
	public static class Handler {
		private float x, y, scale, scaleX, scaleY, angle;
		private boolean updateScale, updateScaleXY, updateAngle;

		public void apply(float x, float y, boolean updateScale, float scale, boolean updateScaleXY,
				float scaleX, float scaleY, boolean updateAngle, float angle) {
			this.x = x;
			this.y = y;
			this.updateScale = updateScale;
			this.scale = scale;
			this.updateScaleXY = updateScaleXY;
			this.scaleX = scaleX;
			this.scaleY = scaleY;
			this.updateAngle = updateAngle;
			this.angle = angle;
		}

		public float getX() {
			return x;
		}

		public float getY() {
			return y;
		}

		public float getScale() {
			return scale;
		}

		public float getScaleX() {
			return scaleX;
		}

		public float getScaleY() {
			return scaleY;
		}

		public float getAngle() {
			return angle;
		}

		public boolean isUpdateScale() {
			return updateScale;
		}

		public boolean isUpdateScaleXY() {
			return updateScaleXY;
		}
	}

	// Finger spans below this many pixels count as this many, so scaling never divides by zero
	private static final float MIN_SPAN = 30f;

	private final Listener<T> listener;
	private final TouchPoint current = new TouchPoint();
	private final TouchPoint start = new TouchPoint();
	private final Handler bound = new Handler();
	private final Handler handler = new Handler();
	private T target;

	public GestureTracker(Listener<T> listener) {
		this.listener = listener;
	}

	/** Returns whether the touch is handled, that is, whether it holds (or just let go) an item. */
	public boolean onTouch(MotionEvent e) {
		current.read(e);
		if (!current.isActive()) {
			if (target == null) return false;
			target = null;
			listener.onMove(null, current);
			return true;
		}
		if (target == null) {
			target = listener.findTarget(current);
			if (target == null) return false;
			listener.onMove(target, current);
			anchor();
		} else if (Math.min(current.count, 2) != Math.min(start.count, 2)) {
			// A finger came or went: go on from the item's present state
			anchor();
		} else {
			track();
		}
		return true;
	}

	private void anchor() {
		start.set(current);
		listener.bindItem(target, bound);
	}

	private void track() {
		float scale = bound.scale, scaleX = bound.scaleX, scaleY = bound.scaleY, angle = bound.angle;
		if (current.count > 1) {
			float distance = (float) Math.hypot(current.spanX(), current.spanY());
			float startDistance = (float) Math.hypot(start.spanX(), start.spanY());
			if (bound.updateScale) scale *= ratio(distance, startDistance);
			if (bound.updateScaleXY) {
				scaleX *= ratio(current.spanX(), start.spanX());
				scaleY *= ratio(current.spanY(), start.spanY());
			}
			if (bound.updateAngle) {
				angle += (float) (Math.atan2(current.spanY(), current.spanX()) - Math.atan2(start.spanY(), start.spanX()));
			}
		}
		handler.apply(bound.x + current.getX() - start.getX(), bound.y + current.getY() - start.getY(),
				bound.updateScale, scale, bound.updateScaleXY, scaleX, scaleY, bound.updateAngle, angle);
		listener.onHit(target, handler, current);
	}

	private static float ratio(float now, float then) {
		return Math.max(Math.abs(now), MIN_SPAN) / Math.max(Math.abs(then), MIN_SPAN);
	}
}
