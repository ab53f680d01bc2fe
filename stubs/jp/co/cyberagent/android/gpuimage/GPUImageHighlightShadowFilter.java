/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its shadow and highlight levels.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHighlightShadowFilter extends GPUImageFilter {

	private float shadows;
	private float highlights;

	public GPUImageHighlightShadowFilter(float shadows, float highlights) {
		this.shadows = shadows;
		this.highlights = highlights;
	}
}
