/*
 * Raises red, cuts blue, then offsets; white becomes (1.28, 1.03, 0.65), clamped to (1, 1, 0.65).
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Strong orange, sun-baked warmth. */
public class FilterLordKelvin extends ColorTransformFilter {

	public FilterLordKelvin(Context context) {
		super("rgb = rgb * vec3(1.2, 1.0, 0.7) + vec3(0.08, 0.03, -0.05);");
	}
}
