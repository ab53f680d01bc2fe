/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): inverts colours.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorInvertFilter extends GPUImageFilter {
}
