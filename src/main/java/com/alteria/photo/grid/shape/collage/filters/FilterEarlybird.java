package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Faded sepia-cream tones with a dark vignette. */
public class FilterEarlybird extends ColorTransformFilter {

	public FilterEarlybird(Context context) {
		super("rgb = mix(rgb, lum * vec3(1.1, 0.95, 0.75), 0.5) + 0.05; rgb *= 1.0 - edge;");
	}
}
