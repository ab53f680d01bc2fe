/*
 * Loads one picture, lets the user filter it with GPUImage, cut it into a rounded, circular,
 * square or masked shape with an optional coloured border, crop it in another activity, and hand
 * the result back as a private PNG file. Pixels pass through three bitmaps: sourceBitmap keeps the
 * loaded image, baseBitmap holds it with the current filter, and resultBitmap holds the shaped
 * version that is shown and saved. The shared fields shapeMode, pickerMode, selectedColor,
 * selectedPosition and intensity decide how each handler rebuilds resultBitmap. One Gallery is
 * reused for filters, masks and border colours, so its meaning is set by whichever button last
 * gave it an adapter and listener. Each handler that draws a bitmap returns early while baseBitmap
 * is still null.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alteria.photo.grid.shape.collage.filters.FilterRise;
import com.alteria.photo.grid.shape.collage.imaging.BitmapLoader;
import com.alteria.photo.grid.shape.collage.imaging.BitmapScaler;
import com.alteria.photo.grid.shape.collage.text.ColorAdapter;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;
import com.alteria.photo.grid.shape.collage.utils.ShapeRenderer;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The activity is its own listener for button clicks, picker item clicks, the border check box and
 * the intensity slider.
 */
public class ImageEdit extends Activity implements OnClickListener, OnItemClickListener, OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener {

	private AdView adView;
	/** The main image view. */
	private ImageView imageView;
	/** The screen width and height. */
	private int screenWidth, screenHeight;
	/** 1 = round corners, 2 = circle, 3 = shape mask, 4 = square. */
	private int shapeMode;
	/** Selected shape index; picker mode: 8 = filters, 9 = shapes. */
	private int selectedPosition, pickerMode;
	/**
	 * Border colour for circle and square shapes while the border box is checked; white until a
	 * colour is picked.
	 */
	private int selectedColor = Color.WHITE;
	/**
	 * The source image with the current filter applied; every shape is cut from this bitmap.
	 */
	private Bitmap baseBitmap;
	/**
	 * The image as loaded, never filtered in place, so each new filter starts from the original.
	 */
	private Bitmap sourceBitmap;
	/**
	 * What the user sees and what Done saves; it may be the same object as baseBitmap when no
	 * shape is set.
	 */
	private Bitmap resultBitmap;
	private InterstitialAdHelper interstitialAdHelper;
	private CheckBox borderCheckBox;
	/**
	 * Taken from the launching intent's data in onCreate.
	 */
	Uri inputUri;
	/**
	 * Twice the slider progress; kept so a later filter pick redraws rounded corners with the same
	 * value.
	 */
	private float intensity;
	/**
	 * Path of the picture to edit, from the "imageUri" extra; it is loaded first and also handed
	 * to the crop screen.
	 */
	private String imageUri;
	private SeekBar intensitySeekBar;
	/**
	 * One GPUImage instance serves every filter pick; only its filter is swapped.
	 */
	private GPUImage gpuImage;
	private FilterFactory filterFactory;
	/**
	 * The shared picker strip for filters, masks and colours.
	 */
	private Gallery filterGallery;


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (baseBitmap == null) return;
		// For example, progress 30 gives an intensity of 60, which is passed to getRoundedBitmap.
		intensity = progress * 2;
		// Rounding always starts from baseBitmap, so moving the slider back lowers the effect
		// instead of adding to an already rounded image.
		resultBitmap = ShapeRenderer.getRoundedBitmap(baseBitmap, intensity);
		imageView.setImageBitmap(resultBitmap);

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * An inner, non-static class so that filter construction can reach the activity's resources
	 * and application context.
	 */
	public class FilterFactory
	{
		/**
		 * Position n in the filter picker maps to entry n here, so this order must match the order
		 * of the picker items; 23 entries, so a position of 23 or more would throw.
		 */
		final List<FilterType> filters = new LinkedList<>();

		FilterFactory()
		{
			filters.add(FilterType.I_1977);
			filters.add(FilterType.I_AMARO);
			filters.add(FilterType.I_BRANNAN);
			filters.add(FilterType.I_EARLYBIRD);
			filters.add(FilterType.I_HEFE);
			filters.add(FilterType.I_HUDSON);
			filters.add(FilterType.I_INKWELL);
			filters.add(FilterType.I_LOMO);
			filters.add(FilterType.I_LORDKELVIN);
			filters.add(FilterType.I_NASHVILLE);
			filters.add(FilterType.I_RISE);
			filters.add(FilterType.I_SIERRA);
			filters.add(FilterType.I_SUTRO);
			filters.add(FilterType.I_TOASTER);
			filters.add(FilterType.I_VALENCIA);
			filters.add(FilterType.I_WALDEN);
			filters.add(FilterType.I_XPROII);
			filters.add(FilterType.CONTRAST);
			filters.add(FilterType.BRIGHTNESS);
			filters.add(FilterType.SEPIA);
			filters.add(FilterType.VIGNETTE);
			filters.add(FilterType.TONE_CURVE);
			filters.add(FilterType.LOOKUP_AMATORKA);
		}

		/**
		 * Builds a fresh filter on every call; resource-backed filters decode or read their
		 * resource again each time.
		 */
		private GPUImageFilter createFilter(FilterType type)
		{
			switch (type)
			{
				case CONTRAST:
					return new GPUImageContrastFilter(2.0f);
				case GAMMA:
					return new GPUImageGammaFilter(2.0f);
				case BRIGHTNESS:
					return new GPUImageBrightnessFilter(1.5f);
				case SEPIA:
					return new GPUImageSepiaFilter();
				case GRAYSCALE:
					return new GPUImageGrayscaleFilter();
				case SHARPEN:
					GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
					sharpness.setSharpness(2.0f);
					return sharpness;
				case SOBEL_EDGE_DETECTION:
					return new GPUImageSobelEdgeDetection();
				case THREE_X_THREE_CONVOLUTION:
					GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
					convolution.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
					return convolution;
				case EMBOSS:
					return new GPUImageEmbossFilter();
				case POSTERIZE:
					return new GPUImagePosterizeFilter();
				case FILTER_GROUP:
					List<GPUImageFilter> filters = new LinkedList<>();
					filters.add(new GPUImageContrastFilter());
					filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
					filters.add(new GPUImageGrayscaleFilter());
					return new GPUImageFilterGroup(filters);
				case SATURATION:
					return new GPUImageSaturationFilter(1.0f);
				case EXPOSURE:
					return new GPUImageExposureFilter(0.0f);
				case HIGHLIGHT_SHADOW:
					return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
				case MONOCHROME:
					return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
				case OPACITY:
					return new GPUImageOpacityFilter(1.0f);
				case RGB:
					return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
				case WHITE_BALANCE:
					return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
				case VIGNETTE:
					PointF center = new PointF();
					center.x = 0.5f;
					center.y = 0.5f;
					// The centre (0.5, 0.5) is the middle of the image in normalised coordinates,
					// the colour is black, and 0.3 and 0.75 are the vignette start and end values.
					return new GPUImageVignetteFilter(center, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
				case TONE_CURVE:
					GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
					// The curve is read from a raw resource stream each time this case runs.
					toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
					return toneCurveFilter;
				case BLEND_COLOR_BURN:
					return createBlendFilter(GPUImageColorBurnBlendFilter.class);
				case BLEND_COLOR_DODGE:
					return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
				case BLEND_DARKEN:
					return createBlendFilter(GPUImageDarkenBlendFilter.class);
				case BLEND_DIFFERENCE:
					return createBlendFilter(GPUImageDifferenceBlendFilter.class);
				case BLEND_DISSOLVE:
					return createBlendFilter(GPUImageDissolveBlendFilter.class);
				case BLEND_EXCLUSION:
					return createBlendFilter(GPUImageExclusionBlendFilter.class);
				case BLEND_SOURCE_OVER:
					return createBlendFilter(GPUImageSourceOverBlendFilter.class);
				case BLEND_HARD_LIGHT:
					return createBlendFilter(GPUImageHardLightBlendFilter.class);
				case BLEND_LIGHTEN:
					return createBlendFilter(GPUImageLightenBlendFilter.class);
				case BLEND_ADD:
					return createBlendFilter(GPUImageAddBlendFilter.class);
				case BLEND_DIVIDE:
					return createBlendFilter(GPUImageDivideBlendFilter.class);
				case BLEND_MULTIPLY:
					return createBlendFilter(GPUImageMultiplyBlendFilter.class);
				case BLEND_OVERLAY:
					return createBlendFilter(GPUImageOverlayBlendFilter.class);
				case BLEND_SCREEN:
					return createBlendFilter(GPUImageScreenBlendFilter.class);
				case BLEND_ALPHA:
					return createBlendFilter(GPUImageAlphaBlendFilter.class);
				case BLEND_COLOR:
					return createBlendFilter(GPUImageColorBlendFilter.class);
				case BLEND_HUE:
					return createBlendFilter(GPUImageHueBlendFilter.class);
				case BLEND_SATURATION:
					return createBlendFilter(GPUImageSaturationBlendFilter.class);
				case BLEND_LUMINOSITY:
					return createBlendFilter(GPUImageLuminosityBlendFilter.class);
				case BLEND_LINEAR_BURN:
					return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
				case BLEND_SOFT_LIGHT:
					return createBlendFilter(GPUImageSoftLightBlendFilter.class);
				case BLEND_SUBTRACT:
					return createBlendFilter(GPUImageSubtractBlendFilter.class);
				case BLEND_CHROMA_KEY:
					return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
				case BLEND_NORMAL:
					return createBlendFilter(GPUImageNormalBlendFilter.class);
				case LOOKUP_AMATORKA:
					GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
					// The lookup table image is decoded from a drawable resource on each call.
					amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
					return amatorka;
				case INVERT:
					return new GPUImageColorInvertFilter();
				case PIXELATION:
					return new GPUImagePixelationFilter();
				case HUE:
					return new GPUImageHueFilter(90.0f);
				case I_1977:
					// These filters get the application context rather than the activity.
					return new com.alteria.photo.grid.shape.collage.filters.Filter1977(getApplicationContext());
				case I_AMARO:
					return new com.alteria.photo.grid.shape.collage.filters.FilterAmaro(getApplicationContext());
				case I_RISE:
					return new FilterRise(getApplicationContext());
				case I_BRANNAN:
					return new com.alteria.photo.grid.shape.collage.filters.FilterBrannan(getApplicationContext());
				case I_EARLYBIRD:
					return new com.alteria.photo.grid.shape.collage.filters.FilterEarlybird(getApplicationContext());
				case I_HEFE:
					return new com.alteria.photo.grid.shape.collage.filters.FilterHefe(getApplicationContext());
				case I_HUDSON:
					return new com.alteria.photo.grid.shape.collage.filters.FilterHudson(getApplicationContext());
				case I_INKWELL:
					return new com.alteria.photo.grid.shape.collage.filters.FilterInkwell(getApplicationContext());
				case I_LOMO:
					return new com.alteria.photo.grid.shape.collage.filters.FilterLomo(getApplicationContext());
				case I_LORDKELVIN:
					return new com.alteria.photo.grid.shape.collage.filters.FilterLordKelvin(getApplicationContext());
				case I_NASHVILLE:
					return new com.alteria.photo.grid.shape.collage.filters.FilterNashville(getApplicationContext());
				case I_SIERRA:
					return new com.alteria.photo.grid.shape.collage.filters.FilterSierra(getApplicationContext());
				case I_SUTRO:
					return new com.alteria.photo.grid.shape.collage.filters.FilterSutro(getApplicationContext());
				case I_TOASTER:
					return new com.alteria.photo.grid.shape.collage.filters.FilterToaster(getApplicationContext());
				case I_VALENCIA:
					return new com.alteria.photo.grid.shape.collage.filters.FilterValencia(getApplicationContext());
				case I_WALDEN:
					return new com.alteria.photo.grid.shape.collage.filters.FilterWalden(getApplicationContext());
				case I_XPROII:
					return new com.alteria.photo.grid.shape.collage.filters.FilterXproII(getApplicationContext());
				default:
					// Reached only by a FilterType constant without a case above; each current
					// constant has one.
					throw new IllegalStateException("No filter of that type!");
			}
		}

		/**
		 * Creates any two-input blend filter by reflection and gives it a fixed second image.
		 */
		private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass)
		{
			try
			{
				// newInstance needs an accessible no-argument constructor; any failure is logged
				// and null is returned.
				GPUImageTwoInputFilter filter = filterClass.newInstance();
				// The launcher icon is the second input the picture is blended with.
				filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
				return filter;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
	}

	/**
	 * Every constant can be built by createFilter, but only those placed in FilterFactory.filters
	 * can be chosen from the picker.
	 */
	private enum FilterType
	{
		CONTRAST,
		GRAYSCALE,
		SHARPEN,
		SEPIA,
		SOBEL_EDGE_DETECTION,
		THREE_X_THREE_CONVOLUTION,
		FILTER_GROUP,
		EMBOSS,
		POSTERIZE,
		GAMMA,
		BRIGHTNESS,
		INVERT,
		HUE,
		PIXELATION,
		SATURATION,
		EXPOSURE,
		HIGHLIGHT_SHADOW,
		MONOCHROME,
		OPACITY,
		RGB,
		WHITE_BALANCE,
		VIGNETTE,
		TONE_CURVE,
		BLEND_COLOR_BURN,
		BLEND_COLOR_DODGE,
		BLEND_DARKEN,
		BLEND_DIFFERENCE,
		BLEND_DISSOLVE,
		BLEND_EXCLUSION,
		BLEND_SOURCE_OVER,
		BLEND_HARD_LIGHT,
		BLEND_LIGHTEN,
		BLEND_ADD,
		BLEND_DIVIDE,
		BLEND_MULTIPLY,
		BLEND_OVERLAY,
		BLEND_SCREEN,
		BLEND_ALPHA,
		BLEND_COLOR,
		BLEND_HUE,
		BLEND_SATURATION,
		BLEND_LUMINOSITY,
		BLEND_LINEAR_BURN,
		BLEND_SOFT_LIGHT,
		BLEND_SUBTRACT,
		BLEND_CHROMA_KEY,
		BLEND_NORMAL,
		LOOKUP_AMATORKA,
		I_1977,
		I_AMARO,
		I_BRANNAN,
		I_EARLYBIRD,
		I_HEFE,
		I_HUDSON,
		I_INKWELL,
		I_LOMO,
		I_LORDKELVIN,
		I_NASHVILLE,
		I_RISE,
		I_SIERRA,
		I_SUTRO,
		I_TOASTER,
		I_VALENCIA,
		I_WALDEN,
		I_XPROII
	}

	/**
	 * Must run before ImageLoadTask starts, since the loader reads screenWidth as its size bound.
	 */
	private void readScreenSize() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		try {
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves the just edited image.
	 * @param image The edited image.
	 * @return false when there was no image or the file could not be written.
	 */
	private boolean saveEditedImage(Bitmap image) {
		// A null image fails on compress, which lands in the catch and returns false.
		try {
			ByteArrayOutputStream outstr = new ByteArrayOutputStream();
			// PNG is lossless, so the quality value 100 does not change the output.
			image.compress(CompressFormat.PNG, 100, outstr);
			// MODE_PRIVATE replaces any earlier "editImage" file, so each Done keeps only the
			// latest edit; try-with-resources closes the stream even when the write fails.
			try (FileOutputStream fos = this.openFileOutput("editImage",
					Context.MODE_PRIVATE)) {
				fos.write(outstr.toByteArray());
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Turns the shared gallery into a border colour picker and replaces whatever item listener it
	 * had before.
	 */
	private void setupColorPicker() {
		filterGallery.setAdapter(new ColorAdapter(this));
		filterGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (baseBitmap == null) return;
				// Colour picks only act in circle (2) and square (4) modes; in other modes a tap
				// changes nothing, not even selectedColor.
				if (shapeMode == 2 || shapeMode == 4) {
					// The position indexes ShapeRenderer.borderColors, whose entries are colour
					// resource ids resolved here.
					selectedColor = getResources().getColor(ShapeRenderer.borderColors[position]);
					if (borderCheckBox.isChecked()) {
						if (shapeMode == 2) {
							resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, selectedColor);
							imageView.setImageBitmap(resultBitmap);
						} else if (shapeMode == 4) {
							resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, selectedColor);
							imageView.setImageBitmap(resultBitmap);
						} else {
							imageView.setImageBitmap(resultBitmap);
						}
					} else {
						// With the border box unchecked the shape is drawn with colour 0, but the
						// picked colour is still stored for when the box is checked again.
						if (shapeMode == 2) {
							resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, 0);
							imageView.setImageBitmap(resultBitmap);
						} else if (shapeMode == 4) {
							resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, 0);
							imageView.setImageBitmap(resultBitmap);
						} else {
							imageView.setImageBitmap(resultBitmap);
						}
					}
				}
			}
		});
	}

	/**
	 * Restores the plain background of all five tool buttons; each click handler then sets the
	 * hover image on its own button.
	 */
	private void resetShapeButtons() {
		findViewById(R.id.roundBtn).setBackgroundResource(R.mipmap.btn_img_edit_round);
		findViewById(R.id.circleBtn).setBackgroundResource(R.mipmap.btn_img_edit_circle);
		findViewById(R.id.squareBtn).setBackgroundResource(R.mipmap.btn_img_edit_square);
		findViewById(R.id.ShapeBtn).setBackgroundResource(R.mipmap.btn_img_edit_shapes);
		findViewById(R.id.filterBtn).setBackgroundResource(R.mipmap.btn_img_edit_filter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or failed crops are ignored and the current image stays as it is.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				// Request code 1 is used only by the crop button.
				case 1:
					Uri resultUri;
					// The crop screen returns a file path in "imageUri1"; it is wrapped as a file
					// URI and its path is passed on.
					resultUri = Uri.fromFile(new java.io.File(data.getStringExtra("imageUri1")));
					if (resultUri != null) {
						Log.i("Hello", "" + resultUri);
						// Loading the cropped file replaces all three bitmaps with a plain copy,
						// so the earlier filter and shape are dropped while shapeMode and
						// pickerMode keep their values.
						new ImageLoadTask(this, resultUri.getPath()).execute();
					}
					break;
			}

		}
	}

	@Override
	public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
		if (baseBitmap == null) return;
		// Only circle and square shapes carry a border, so in rounded or mask mode toggling the
		// box leaves the image as it is.
		if (borderCheckBox.isChecked()) {
			if (shapeMode == 2) {
				resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, selectedColor);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 4) {
				resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, selectedColor);
				imageView.setImageBitmap(resultBitmap);
			}
		} else {
			if (shapeMode == 2) {
				resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, 0);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 4) {
				resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, 0);
				imageView.setImageBitmap(resultBitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.cancelBtn:
				finish();
				break;
			case R.id.doneBtn:
				// The edited image goes to the private file "editImage" and the caller gets
				// RESULT_OK with that file's path in the "imageUri" extra. A failed save keeps the
				// editor open.
				if (!saveEditedImage(resultBitmap)) {
					Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
					break;
				}
				this.setResult(RESULT_OK, new Intent().putExtra("imageUri", getFileStreamPath("editImage").getPath()));
				interstitialAdHelper.showAndReload();
				// Safe to free here because the file was written from resultBitmap before this
				// point.
				if (sourceBitmap != null) {
					sourceBitmap.recycle();
				}
				if (baseBitmap != null) {
					baseBitmap.recycle();
				}
				finish();
				break;
			case R.id.circleBtn:
				// Until a picture has loaded the circle button does nothing, not even its
				// highlight.
				if (baseBitmap == null) break;
				resetShapeButtons();
				filterGallery.setVisibility(View.VISIBLE);
				borderCheckBox.setVisibility(View.VISIBLE);
				// setChecked fires onCheckedChanged only if the box was unchecked; shapeMode still
				// holds the old mode then, and the circle drawn below replaces whatever that
				// callback drew.
				borderCheckBox.setChecked(true);
				findViewById(R.id.borderText).setVisibility(View.VISIBLE);
				findViewById(R.id.circleBtn).setBackgroundResource(R.mipmap.btn_img_edit_circle_hover);
				shapeMode = 2;
				intensitySeekBar.setVisibility(View.GONE);
				resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, selectedColor);
				imageView.setImageBitmap(resultBitmap);
				setupColorPicker();
				break;
			// Unlike the circle button, this keeps the current state of the border box.
			case R.id.squareBtn:
				if (baseBitmap == null) break;
				resetShapeButtons();
				findViewById(R.id.squareBtn).setBackgroundResource(R.mipmap.btn_img_edit_square_hover);
				filterGallery.setVisibility(View.VISIBLE);
				borderCheckBox.setVisibility(View.VISIBLE);
				findViewById(R.id.borderText).setVisibility(View.VISIBLE);
				shapeMode = 4;
				setupColorPicker();
				intensitySeekBar.setVisibility(View.GONE);
				if (borderCheckBox.isChecked()) {
					resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, selectedColor);
					imageView.setImageBitmap(resultBitmap);
				} else {
					resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, 0);
					imageView.setImageBitmap(resultBitmap);
				}
				break;
			case R.id.cropBtn:
				resetShapeButtons();
				intensitySeekBar.setVisibility(View.GONE);
				filterGallery.setVisibility(View.GONE);
				// Cropping always starts from the "imageUri" extra, never from an earlier crop
				// result.
				startActivityForResult(new Intent(this, ImageCropActivity.class).putExtra("imageUri1", imageUri), 1);
				break;
			// Switches to rounded mode but leaves the image unchanged until the slider moves.
			case R.id.roundBtn:
				resetShapeButtons();
				findViewById(R.id.roundBtn).setBackgroundResource(R.mipmap.btn_img_edit_round_hover);
				shapeMode = 1;
				borderCheckBox.setVisibility(View.GONE);
				findViewById(R.id.borderText).setVisibility(View.GONE);
				filterGallery.setVisibility(View.GONE);
				intensitySeekBar.setVisibility(View.VISIBLE);
				break;
			case R.id.ShapeBtn:
				resetShapeButtons();
				// Mode 9 makes onItemClick treat the gallery position as a mask index.
				pickerMode = 9;
				borderCheckBox.setVisibility(View.GONE);
				findViewById(R.id.borderText).setVisibility(View.GONE);
				findViewById(R.id.ShapeBtn).setBackgroundResource(R.mipmap.btn_img_edit_shapes_hover);
				intensitySeekBar.setVisibility(View.GONE);
				filterGallery.setVisibility(View.VISIBLE);
				// Gives the gallery its own adapter for this mode and routes its clicks to
				// onItemClick, replacing any colour picker listener.
				filterGallery.setAdapter(new ImageAdapter(this, pickerMode));
				filterGallery.setOnItemClickListener(this);
				break;
			case R.id.filterBtn:
			resetShapeButtons();
			// Mode 8 makes onItemClick treat the gallery position as an index into
			// FilterFactory.filters.
			pickerMode = 8;
			filterGallery.setVisibility(View.VISIBLE);
			findViewById(R.id.filterBtn).setBackgroundResource(R.mipmap.btn_img_edit_filter_hover);
			intensitySeekBar.setVisibility(View.GONE);
			borderCheckBox.setVisibility(View.GONE);
			findViewById(R.id.borderText).setVisibility(View.GONE);
			filterGallery.setAdapter(new ImageAdapter(this, pickerMode));
			filterGallery.setOnItemClickListener(this);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_edit_activity);
		// The screen size has to be known before the load task reads screenWidth.
		readScreenSize();
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		adView.loadAd(adRequest);
		interstitialAdHelper = new InterstitialAdHelper(this);

		inputUri = getIntent().getData();
		imageUri = getIntent().getStringExtra("imageUri");
		imageView = (ImageView) findViewById(R.id.image);
		findViewById(R.id.cancelBtn).setOnClickListener(this);
		findViewById(R.id.doneBtn).setOnClickListener(this);
		findViewById(R.id.circleBtn).setOnClickListener(this);
		findViewById(R.id.filterBtn).setOnClickListener(this);
		findViewById(R.id.squareBtn).setOnClickListener(this);
		findViewById(R.id.cropBtn).setOnClickListener(this);
		findViewById(R.id.roundBtn).setOnClickListener(this);
		findViewById(R.id.ShapeBtn).setOnClickListener(this);
		filterGallery = (Gallery) findViewById(R.id.commonGallery);
		borderCheckBox = (CheckBox) findViewById(R.id.checkborder);
		borderCheckBox.setOnCheckedChangeListener(this);
		intensitySeekBar = (SeekBar) findViewById(R.id.mainSeekBar);
		intensitySeekBar.setOnSeekBarChangeListener(this);
		// Without the extra nothing is loaded, and the drawing handlers stay inactive because
		// baseBitmap stays null.
		if (imageUri != null) {
			new ImageLoadTask(this, imageUri).execute();
		}
		// Created after the load task starts; this works because onPostExecute and every click run
		// later on the UI thread.
		gpuImage = new GPUImage(this);
		filterFactory = new FilterFactory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Until ImageLoadTask has shown the picture there is nothing to filter or shape.
		if (baseBitmap == null) return;
		switch (pickerMode)
		{
			case 8:
				// The position is looked up in FilterFactory.filters to pick the filter type.
				gpuImage.setFilter(filterFactory.createFilter(filterFactory.filters.get(position)));
				// The filter is applied to the unfiltered sourceBitmap, so picking a second filter
				// replaces the first instead of stacking on it.
				baseBitmap = gpuImage.getBitmapWithFilterApplied(sourceBitmap);

				if (borderCheckBox.isChecked()) {
			// After filtering, the current shape is redrawn from the new baseBitmap so the shape
			// survives a filter change.
			if (shapeMode == 1) {
				resultBitmap = ShapeRenderer.getRoundedBitmap(baseBitmap, intensity);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 2) {
				resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, selectedColor);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 3) {
				// The masked shape is built from the same 500 x 500 crop used when the mask was
				// picked, with the border box checked or not.
				Bitmap tempBaseBm = ThumbnailUtils.extractThumbnail(baseBitmap, 500, 500);
				resultBitmap = ShapeRenderer.getMaskedBitmap(tempBaseBm, BitmapFactory.decodeResource(getResources(), OverlayResources.shapeMasks[selectedPosition]));
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 4) {
				resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, selectedColor);
				imageView.setImageBitmap(resultBitmap);
			} else {
				// With no shape chosen yet (shapeMode 0), the filtered bitmap is shown and saved
				// as it is.
				resultBitmap = baseBitmap;
				imageView.setImageBitmap(baseBitmap);
			}
		} else {
			if (shapeMode == 1) {
				resultBitmap = ShapeRenderer.getRoundedBitmap(baseBitmap, intensity);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 2) {
				resultBitmap = ShapeRenderer.getCircleBitmap(baseBitmap, 0);
				imageView.setImageBitmap(resultBitmap);
			} else if (shapeMode == 3) {
				resultBitmap = ShapeRenderer.getMaskedBitmap(ThumbnailUtils.extractThumbnail(baseBitmap, 500, 500), BitmapFactory.decodeResource(getResources(), OverlayResources.shapeMasks[selectedPosition]));
				imageView.setImageBitmap(resultBitmap);

			} else if (shapeMode == 4) {
				resultBitmap = ShapeRenderer.getSquareBitmap(baseBitmap, 0);
				imageView.setImageBitmap(resultBitmap);
			} else {
				resultBitmap = baseBitmap;
				imageView.setImageBitmap(baseBitmap);
			}
		}
				// Frees the image held by GPUImage after the filtered bitmap has been read back.
				gpuImage.deleteImage();
				break;
			case 9:
				// The chosen index is stored so that later filter picks redraw the same mask.
				shapeMode = 3;
				selectedPosition = position;
				// The mask is cut from baseBitmap, so a filter chosen before keeps showing inside
				// the shape.
				resultBitmap = ShapeRenderer.getMaskedBitmap(ThumbnailUtils.extractThumbnail(baseBitmap, 500, 500), BitmapFactory.decodeResource(getResources(), OverlayResources.shapeMasks[position]));
				imageView.setImageBitmap(resultBitmap);
				break;
			default:
				break;
		}
	}

	@Override
	 public void onPause() {
	  if (adView != null) {
	   adView.pause();
	  }
	  super.onPause();
	  
	 }

	@Override
	protected void onResume() {
		if (adView != null) {
			adView.resume();
		}
		// A new interstitial is requested on every resume.
		if (interstitialAdHelper != null) {
			interstitialAdHelper.reloadAd();
		}
		super.onResume();
	}

	/**
	 * Decodes and scales the picture on a worker thread, then fills the bitmap fields on the UI
	 * thread.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {

		private final WeakReference<ImageEdit> activityRef;
		private String imagePath;

		ImageLoadTask(ImageEdit activity, String imagePath) {
			this.activityRef = new WeakReference<>(
					activity);
			this.imagePath = imagePath;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// A plain file path parses to a URI without a scheme; both it and the cropped file
			// path go through here.
			Uri uri = Uri.parse(imagePath);
			Log.i("imgUri", "" + imagePath);
			// This runs off the UI thread, so it leaves the activity's bitmap fields alone. Both
			// bounds are screenWidth, so the image is fitted into a square as wide as the screen:
			// a 1080 px wide screen gives at most 1080 x 1080.
			Bitmap loaded = BitmapLoader.decodeBitmap(activityRef.get(), uri, screenWidth, screenWidth);
			return BitmapScaler.scaleBitmap(loaded, screenWidth, screenWidth, BitmapScaler.ScaleMode.FIT);
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			super.onPostExecute(bitmap);
			// This runs on the UI thread, so the fields are set and the image is shown here rather
			// than in doInBackground.
			sourceBitmap = bitmap;
			if (sourceBitmap != null) {
				// Two mutable copies, so filtering and shaping never change sourceBitmap and
				// baseBitmap and resultBitmap start as separate objects.
				baseBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
				resultBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
			}
			// If decoding returned null, baseBitmap keeps its earlier value, so the view shows the
			// previous image or nothing on a first load.
			imageView.setImageBitmap(baseBitmap);
		}
	}
}
