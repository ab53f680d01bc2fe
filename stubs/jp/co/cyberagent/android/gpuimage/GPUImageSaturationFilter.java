/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its saturation.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {

	private float saturation;

	public GPUImageSaturationFilter(float saturation) {
		this.saturation = saturation;
	}
}
