/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): keeps the filters
 * that would run one after another.
 */
package jp.co.cyberagent.android.gpuimage;

import java.util.List;

public class GPUImageFilterGroup extends GPUImageFilter {

	private final List<GPUImageFilter> filters;

	public GPUImageFilterGroup(List<GPUImageFilter> filters) {
		this.filters = filters;
	}
}
