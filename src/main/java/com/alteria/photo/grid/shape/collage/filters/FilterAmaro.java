package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Bright, airy and slightly warm, with a light vignette. */
public class FilterAmaro extends ColorTransformFilter {

	public FilterAmaro(Context context) {
		super("rgb = (rgb - 0.5) * 0.9 + 0.56 + vec3(0.03, 0.02, -0.02); rgb *= 1.0 - edge * 0.6;");
	}
}
