/*
 * Stand-in for the GPUImage library (no GPU here; filtering returns a copy): a filter keeps its
 * shader texts, which nothing compiles or runs in this host.
 */
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

	public static final String NO_FILTER_VERTEX_SHADER = ""
			+ "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "void main() {\n"
			+ "	textureCoordinate = inputTextureCoordinate.xy;\n"
			+ "	gl_Position = position;\n"
			+ "}\n";

	public static final String NO_FILTER_FRAGMENT_SHADER = ""
			+ "precision mediump float;\n"
			+ "varying vec2 textureCoordinate;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "void main() {\n"
			+ "	gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
			+ "}\n";

	private final String vertexShader;
	private final String fragmentShader;

	public GPUImageFilter() {
		this(NO_FILTER_VERTEX_SHADER, NO_FILTER_FRAGMENT_SHADER);
	}

	public GPUImageFilter(String vertexShader, String fragmentShader) {
		this.vertexShader = vertexShader;
		this.fragmentShader = fragmentShader;
	}
}
