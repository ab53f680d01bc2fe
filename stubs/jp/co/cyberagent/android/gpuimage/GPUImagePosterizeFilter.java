/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): posterizes.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePosterizeFilter extends GPUImageFilter {
}
