/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its contrast (1 leaves the image as is).
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {

	private float contrast;

	public GPUImageContrastFilter() {
		this(1.0f);
	}

	public GPUImageContrastFilter(float contrast) {
		this.contrast = contrast;
	}
}
