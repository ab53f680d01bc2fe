package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Cross-processed: hard contrast, yellow-green highlights, blue shadows, vignette. */
public class FilterXproII extends ColorTransformFilter {

	public FilterXproII(Context context) {
		super("rgb = (rgb - 0.5) * 1.3 + 0.5; rgb = vec3(rgb.r * 1.1, rgb.g * 1.05, rgb.b * 0.8 + 0.1) * (1.0 - edge * 1.2);");
	}
}
