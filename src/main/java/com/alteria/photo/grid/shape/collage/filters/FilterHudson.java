/*
 * Tints toward blue, stretches contrast 1.1 about 0.5, then recentres on a bluish midpoint.
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Cool, bright, blue-tinted look. */
public class FilterHudson extends ColorTransformFilter {

	public FilterHudson(Context context) {
		super("rgb = (rgb * vec3(0.9, 1.0, 1.15) - 0.5) * 1.1 + vec3(0.52, 0.55, 0.6);");
	}
}
