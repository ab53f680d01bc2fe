/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its intensity and RGBA colour.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageMonochromeFilter extends GPUImageFilter {

	private float intensity;
	private float[] color;

	public GPUImageMonochromeFilter(float intensity, float[] color) {
		this.intensity = intensity;
		this.color = color;
	}
}
