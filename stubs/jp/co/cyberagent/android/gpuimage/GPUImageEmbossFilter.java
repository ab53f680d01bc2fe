/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): embosses.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageEmbossFilter extends GPUImageFilter {
}
