package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Faded pink-red look with lifted shadows. */
public class Filter1977 extends ColorTransformFilter {

	public Filter1977(Context context) {
		super("rgb = mix(vec3(lum), rgb, 1.1) * vec3(1.05, 0.92, 0.98) + vec3(0.12, 0.03, 0.08);");
	}
}
