package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Burnt orange glow in the middle, darkened corners. */
public class FilterToaster extends ColorTransformFilter {

	public FilterToaster(Context context) {
		super("rgb = rgb * vec3(1.1, 0.95, 0.8) + vec3(0.1, 0.02, 0.0) * (1.0 - edge * 4.0); rgb *= 1.0 - edge * 1.2;");
	}
}
