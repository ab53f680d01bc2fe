package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Faded, low contrast and warm, with a soft vignette. */
public class FilterSierra extends ColorTransformFilter {

	public FilterSierra(Context context) {
		super("rgb = mix(vec3(lum), (rgb - 0.5) * 0.8 + 0.52, 0.8) * vec3(1.05, 1.0, 0.92) * (1.0 - edge * 0.5);");
	}
}
