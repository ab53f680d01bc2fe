/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): holds the chosen
 * filter, and getBitmapWithFilterApplied hands back an unfiltered mutable copy of its input.
 */
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;

public class GPUImage {

	private GPUImageFilter filter;

	public GPUImage(Context context) {
		this.filter = new GPUImageFilter();
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap) {
		return bitmap.copy(bitmap.getConfig(), true);
	}

	public void deleteImage() {
		// No image is held between calls, so there is nothing to free.
	}
}
