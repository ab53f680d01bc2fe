package com.alteria.photo.grid.shape.collage.filters;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Base of the named photo looks: wraps a GLSL statement list that rewrites "rgb" into a whole
 * fragment shader. Before it runs, "lum" holds the pixel's luminance and "edge" its squared
 * distance from the image centre (0 in the middle, 0.5 in the corners) for vignettes.
 */
abstract class ColorTransformFilter extends GPUImageFilter {

	ColorTransformFilter(String transform) {
		super(NO_FILTER_VERTEX_SHADER,
				"varying highp vec2 textureCoordinate;\n"
				+ "uniform sampler2D inputImageTexture;\n"
				+ "void main() {\n"
				+ "  highp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
				+ "  highp vec3 rgb = color.rgb;\n"
				+ "  highp float lum = dot(rgb, vec3(0.299, 0.587, 0.114));\n"
				+ "  highp vec2 d = textureCoordinate - vec2(0.5);\n"
				+ "  highp float edge = dot(d, d);\n"
				+ "  " + transform + "\n"
				+ "  gl_FragColor = vec4(clamp(rgb, 0.0, 1.0), color.a);\n"
				+ "}\n");
	}
}
