/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its hue turn in degrees.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHueFilter extends GPUImageFilter {

	private float hue;

	public GPUImageHueFilter(float hue) {
		this.hue = hue;
	}
}
