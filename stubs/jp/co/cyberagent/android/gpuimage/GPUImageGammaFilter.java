/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its gamma.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {

	private float gamma;

	public GPUImageGammaFilter(float gamma) {
		this.gamma = gamma;
	}
}
