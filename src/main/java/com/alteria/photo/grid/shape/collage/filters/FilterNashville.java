/*
 * Tints, softens contrast to 0.9 and recentres pink, so black becomes (0.2, 0.12, 0.17).
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Washed-out peach and pink tones. */
public class FilterNashville extends ColorTransformFilter {

	public FilterNashville(Context context) {
		super("rgb = (rgb * vec3(1.0, 0.9, 0.8) - 0.5) * 0.9 + vec3(0.65, 0.57, 0.62);");
	}
}
