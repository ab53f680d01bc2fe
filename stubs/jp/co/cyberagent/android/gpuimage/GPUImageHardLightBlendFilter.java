/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): a blend filter.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageHardLightBlendFilter() {
		super(NO_FILTER_FRAGMENT_SHADER);
	}
}
