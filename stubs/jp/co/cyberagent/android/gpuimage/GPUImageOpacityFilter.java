/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its opacity.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageOpacityFilter extends GPUImageFilter {

	private float opacity;

	public GPUImageOpacityFilter(float opacity) {
		this.opacity = opacity;
	}
}
