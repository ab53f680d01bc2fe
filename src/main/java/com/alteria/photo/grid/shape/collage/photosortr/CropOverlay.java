/*
 * Draws a fixed-size crop frame centred in the view: a dashed border plus four filled bands that
 * shade everything outside it. Sizes and colours are read once from resources at construction.
 * onSizeChanged drops the cached rectangles, so the next onDraw rebuilds them for the new width
 * and height.
 */
package com.alteria.photo.grid.shape.collage.photosortr;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.alteria.photo.grid.shape.collage.R;

public class CropOverlay extends View {
	
	/**
	 * Null until the first draw after a size change; onDraw uses null as its signal to recompute
	 * both this and exteriorRects.
	 */
	private Rect cropRect;
	private Rect[] exteriorRects;
	
	private Paint borderPaint;
	private Paint exteriorPaint;
	private float cropWidth;
	private float cropHeight;
	private int borderThickness;

	public CropOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CropOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		Resources res = getContext().getResources();
		cropWidth = res.getDimension(R.dimen.crop_width);
		cropHeight = res.getDimension(R.dimen.crop_height);
		borderThickness = Math.round(res.getDimension(R.dimen.crop_border_thickness));
		
		borderPaint = new Paint();
		borderPaint.setColor(res.getColor(R.color.crop_border));
		borderPaint.setStyle(Paint.Style.STROKE);
		// Dash and gap lengths follow the stroke width: a 4 px thickness gives 4 px on, 8 px off.
		borderPaint.setPathEffect(new DashPathEffect(new float[] { borderThickness, borderThickness*2 }, 0));
		borderPaint.setStrokeWidth(borderThickness);
		
		exteriorPaint = new Paint();
		exteriorPaint.setColor(res.getColor(R.color.crop_exterior));
		exteriorPaint.setStyle(Paint.Style.FILL);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cropRect = null;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// The crop rectangle and the four shaded bands are computed on the first draw after each
		// size change.
		if (cropRect == null) {
			cropRect = new Rect();
			// Centring example: a 1000x800 view with a 600x400 crop gives left 200, top 200, right
			// 800, bottom 600.
			cropRect.left = Math.round(getWidth() / 2f - cropWidth / 2f);
			cropRect.top = Math.round(getHeight() / 2f - cropHeight / 2f);
			cropRect.right = cropRect.left + Math.round(cropWidth);
			cropRect.bottom = cropRect.top + Math.round(cropHeight);
			
			// The bands tile the outside without overlap: top and bottom span the full width,
			// while left and right cover only the crop's height between them. In the example, top
			// covers y 0..200, left x 0..200, right x 800..1000, and bottom y 600..800.
			Rect top = new Rect();
			top.left = 0;
			top.top = 0;
			top.right = getWidth();
			top.bottom = cropRect.top;
			
			Rect left = new Rect();
			left.left = 0;
			left.top = top.bottom;
			left.right = cropRect.left;
			left.bottom = cropRect.bottom;
			
			Rect right = new Rect();
			right.left = cropRect.right;
			right.top = top.bottom;
			right.right = getWidth();
			right.bottom = cropRect.bottom;
			
			Rect bottom = new Rect();
			bottom.top = cropRect.bottom;
			bottom.left = 0;
			bottom.right = getWidth();
			bottom.bottom = getHeight();
			
			exteriorRects = new Rect[] { top, left, right, bottom };
		}
		
		// The stroke straddles the rectangle's edge, so the bands drawn afterwards paint over its
		// outer half.
		canvas.drawRect(cropRect, borderPaint);
		
		for(Rect r : exteriorRects) {
			canvas.drawRect(r, exteriorPaint);
		}
	}

}
