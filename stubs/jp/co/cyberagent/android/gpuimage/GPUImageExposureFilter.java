/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its exposure.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {

	private float exposure;

	public GPUImageExposureFilter(float exposure) {
		this.exposure = exposure;
	}
}
