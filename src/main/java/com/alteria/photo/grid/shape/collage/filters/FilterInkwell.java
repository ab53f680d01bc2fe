package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Black and white with a little extra contrast. */
public class FilterInkwell extends ColorTransformFilter {

	public FilterInkwell(Context context) {
		super("rgb = vec3((lum - 0.5) * 1.2 + 0.5);");
	}
}
