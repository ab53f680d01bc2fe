package com.alteria.photo.grid.shape.collage.filters;

import android.content.Context;

/** High contrast, muted colours with a metallic yellow cast. */
public class FilterBrannan extends ColorTransformFilter {

	public FilterBrannan(Context context) {
		super("rgb = (mix(vec3(lum), rgb, 0.6) - 0.5) * 1.4 + 0.5; rgb *= vec3(1.05, 1.02, 0.85);");
	}
}
