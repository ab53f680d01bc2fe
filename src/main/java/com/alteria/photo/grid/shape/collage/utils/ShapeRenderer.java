package com.alteria.photo.grid.shape.collage.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import com.alteria.photo.grid.shape.collage.R;

/** Cuts bitmaps into the editor's shapes; each call returns a new ARGB bitmap. */
public final class ShapeRenderer {

	/** Border colour resources, one per text.ColorAdapter swatch and in the same order. */
	public static final int[] borderColors = {
			R.color.shape_border_white, R.color.shape_border_black, R.color.shape_border_red,
			R.color.shape_border_orange, R.color.shape_border_yellow, R.color.shape_border_green,
			R.color.shape_border_blue, R.color.shape_border_purple
	};

	/** The whole bitmap with its corners rounded by radius pixels. */
	public static Bitmap getRoundedBitmap(Bitmap bitmap, float radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(output).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
		return output;
	}

	/** The centre square of the bitmap cut to a circle, ringed in borderColor (0 draws no ring). */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int borderColor) {
		return cropToSquare(bitmap, true, borderColor);
	}

	/** The centre square of the bitmap, framed in borderColor (0 draws no frame). */
	public static Bitmap getSquareBitmap(Bitmap bitmap, int borderColor) {
		return cropToSquare(bitmap, false, borderColor);
	}

	/** The bitmap kept only where the mask, stretched over it, is opaque. */
	public static Bitmap getMaskedBitmap(Bitmap bitmap, Bitmap mask) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		canvas.drawBitmap(bitmap, 0, 0, null);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawBitmap(mask, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
		return output;
	}

	private static Bitmap cropToSquare(Bitmap bitmap, boolean circle, int borderColor) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix centre = new Matrix();
		centre.setTranslate((size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f);
		shader.setLocalMatrix(centre);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		float half = size / 2f;
		if (circle) {
			canvas.drawCircle(half, half, half, paint);
		} else {
			canvas.drawRect(0, 0, size, size, paint);
		}
		// The border lies over the outer edge of the picture; a transparent colour leaves it bare.
		float stroke = size / 25f;
		paint.setShader(null);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(borderColor);
		if (circle) {
			canvas.drawCircle(half, half, half - stroke / 2, paint);
		} else {
			canvas.drawRect(stroke / 2, stroke / 2, size - stroke / 2, size - stroke / 2, paint);
		}
		return output;
	}
}
