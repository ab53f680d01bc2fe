package com.alteria.photo.grid.shape.collage.text;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A strip of colours side by side in equal bands. The selected band is drawn full height, the
 * others inset; a tap selects the band under it and tells the listener.
 */
public class LineColorPicker extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int[] colors = ColorPalette.colors;
	private int selected = -1;
	private OnColorChangedListener listener;

	public LineColorPicker(Context context) {
		super(context);
	}

	public LineColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColors(int[] colors) {
		this.colors = colors;
		selected = -1;
		invalidate();
	}

	/** Marks the band of this colour; a colour not in the strip marks none. */
	public void setSelectedColor(int color) {
		selected = -1;
		for (int i = 0; i < colors.length; i++) {
			if (colors[i] == color) {
				selected = i;
				break;
			}
		}
		invalidate();
	}

	public void setOnColorChangedListener(OnColorChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float band = (float) getWidth() / colors.length;
		float inset = getHeight() / 5f;
		for (int i = 0; i < colors.length; i++) {
			paint.setColor(colors[i]);
			float top = i == selected ? 0 : inset;
			float bottom = i == selected ? getHeight() : getHeight() - inset;
			canvas.drawRect(i * band, top, (i + 1) * band, bottom, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			int index = (int) (event.getX() * colors.length / getWidth());
			selected = Math.max(0, Math.min(colors.length - 1, index));
			invalidate();
			if (listener != null) {
				listener.onColorChanged(colors[selected]);
			}
		}
		return true;
	}
}
