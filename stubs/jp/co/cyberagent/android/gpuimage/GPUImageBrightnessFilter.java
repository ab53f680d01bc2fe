/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its brightness.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {

	private float brightness;

	public GPUImageBrightnessFilter(float brightness) {
		this.brightness = brightness;
	}
}
