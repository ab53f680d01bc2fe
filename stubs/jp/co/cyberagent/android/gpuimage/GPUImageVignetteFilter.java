/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its centre, colour and start/end distances.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.PointF;

public class GPUImageVignetteFilter extends GPUImageFilter {

	private PointF center;
	private float[] color;
	private float start;
	private float end;

	public GPUImageVignetteFilter(PointF center, float[] color, float start, float end) {
		this.center = center;
		this.color = color;
		this.start = start;
		this.end = end;
	}
}
