/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): pixelates.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImagePixelationFilter extends GPUImageFilter {
}
