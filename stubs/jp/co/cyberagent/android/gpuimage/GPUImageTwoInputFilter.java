/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): a filter with a
 * second input image, which it only keeps.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;

public class GPUImageTwoInputFilter extends GPUImageFilter {

	private Bitmap bitmap;

	public GPUImageTwoInputFilter(String fragmentShader) {
		super(NO_FILTER_VERTEX_SHADER, fragmentShader);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
