/*
 * Dims channels and adds a yellow lift: black becomes (0.12, 0.12, 0.08) and white is clamped to
 * (1, 1, 0.88).
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Washed-out, yellowish, overexposed look. */
public class FilterWalden extends ColorTransformFilter {

	public FilterWalden(Context context) {
		super("rgb = rgb * vec3(0.9, 0.9, 0.8) + vec3(0.12, 0.12, 0.08);");
	}
}
