/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): turns the image grey.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {
}
