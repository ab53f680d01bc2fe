package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Dark, desaturated purple-brown with a deep vignette. */
public class FilterSutro extends ColorTransformFilter {

	public FilterSutro(Context context) {
		super("rgb = pow(mix(vec3(lum), rgb, 0.5) * vec3(0.95, 0.85, 0.9), vec3(1.2)) * (1.0 - edge * 1.5);");
	}
}
