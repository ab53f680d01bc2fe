package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Rich, warm, high contrast colours with a vignette. */
public class FilterHefe extends ColorTransformFilter {

	public FilterHefe(Context context) {
		super("rgb = (mix(vec3(lum), rgb, 1.3) - 0.5) * 1.3 + 0.5; rgb *= vec3(1.08, 1.0, 0.9) * (1.0 - edge * 0.8);");
	}
}
