/*
 * A 0.85 gamma lifts midtones, with 0.5 rising to about 0.555 before the warm tint.
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Soft, glowing, gently warm light. */
public class FilterRise extends ColorTransformFilter {

	public FilterRise(Context context) {
		super("rgb = pow(rgb, vec3(0.85)) * vec3(1.05, 1.0, 0.92) + 0.03;");
	}
}
