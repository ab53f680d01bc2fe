/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): Sobel edges.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSobelEdgeDetection extends GPUImageFilter {
}
