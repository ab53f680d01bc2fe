/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy).
 * Keeps its 3 x 3 kernel, row by row.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImage3x3ConvolutionFilter extends GPUImageFilter {

	private float[] convolutionKernel;

	public void setConvolutionKernel(float[] convolutionKernel) {
		this.convolutionKernel = convolutionKernel;
	}
}
