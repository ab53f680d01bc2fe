/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * A colour lookup; its lookup image is the second input.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageLookupFilter extends GPUImageTwoInputFilter {

	public GPUImageLookupFilter() {
		super(NO_FILTER_FRAGMENT_SHADER);
	}
}
