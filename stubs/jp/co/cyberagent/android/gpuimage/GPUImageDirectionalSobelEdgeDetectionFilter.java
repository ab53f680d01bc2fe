/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Directional Sobel edges.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageDirectionalSobelEdgeDetectionFilter extends GPUImageFilter {
}
