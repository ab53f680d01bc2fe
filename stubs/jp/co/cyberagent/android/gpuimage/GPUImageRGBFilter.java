/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its channel factors.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageRGBFilter extends GPUImageFilter {

	private float red;
	private float green;
	private float blue;

	public GPUImageRGBFilter(float red, float green, float blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
