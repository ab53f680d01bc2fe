package com.alteria.photo.grid.shape.collage.text;

/**
 * Colours of the background colour picker (ARGB). Entry 1 is the colour of
 * OverlayResources.backgroundResources[1], the default background.
 */
public final class ColorPalette {
	public static int[] colors = {
			0xFFFFFFFF, 0xFFF8BBD0, 0xFFFFCDD2, 0xFFFFF9C4, 0xFFC8E6C9,
			0xFFB3E5FC, 0xFFD1C4E9, 0xFF9E9E9E, 0xFF795548, 0xFF000000
	};
}
