/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its temperature and tint.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageWhiteBalanceFilter extends GPUImageFilter {

	private float temperature;
	private float tint;

	public GPUImageWhiteBalanceFilter(float temperature, float tint) {
		this.temperature = temperature;
		this.tint = tint;
	}
}
