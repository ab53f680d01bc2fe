/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): a sepia tone.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSepiaFilter extends GPUImageFilter {
}
