package com.alteria.photo.grid.shape.collage.text;

/** Told the colour a LineColorPicker tap selected. */
public interface OnColorChangedListener {
	void onColorChanged(int color);
}
