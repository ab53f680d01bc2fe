package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Saturated, contrasty toy-camera look with a heavy vignette. */
public class FilterLomo extends ColorTransformFilter {

	public FilterLomo(Context context) {
		super("rgb = (mix(vec3(lum), rgb, 1.4) - 0.5) * 1.35 + 0.5; rgb *= 1.0 - edge * 1.6;");
	}
}
