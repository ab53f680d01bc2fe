/*
 * Softens contrast to 0.92 about 0.5 and recentres warm, so grey 0.5 becomes (0.56, 0.53, 0.48).
 */
package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** Slightly faded, warm vintage tones. */
public class FilterValencia extends ColorTransformFilter {

	public FilterValencia(Context context) {
		super("rgb = (rgb - 0.5) * 0.92 + vec3(0.56, 0.53, 0.48);");
	}
}
