/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps the stream of its curve file, unread.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.InputStream;

public class GPUImageToneCurveFilter extends GPUImageFilter {

	private InputStream curveFile;

	public void setFromCurveFileInputStream(InputStream curveFile) {
		this.curveFile = curveFile;
	}
}
