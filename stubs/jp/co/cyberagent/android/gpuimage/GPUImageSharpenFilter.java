/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps its sharpness.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {

	private float sharpness;

	public void setSharpness(float sharpness) {
		this.sharpness = sharpness;
	}
}
