/*
 * A LinearLayout that clips its background and children to a rounded rectangle. Each draw pass
 * rebuilds the clip path from the inset, measured size and corner radius, then runs the normal
 * drawing inside that clip; the setters store new values and invalidate so the next pass uses
 * them.
 */
package com.alteria.photo.grid.shape.collage.utils;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CustomLayout extends LinearLayout {

    float cornerRadius;
    Context context;
    int height;
    /**
     * Shifts only the left and top edges; a 200x100 view with inset 5 clips to (5,5,200,100).
     */
    int inset;
    Paint paint;
    RectF rect;
    float strokeSize;
    int width;

    public CustomLayout(Context context) {
        super(context);
        this.cornerRadius = 30.0f;
        this.strokeSize = 6.0f;
        this.inset = 5;
        this.context = context;
    }

    public CustomLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.cornerRadius = 30.0f;
        this.strokeSize = 6.0f;
        this.inset = 5;
        this.context = context;
        // Only the XML-inflation constructor makes the background transparent.
        setBackgroundColor(0);
    }

    public CustomLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.cornerRadius = 30.0f;
        this.strokeSize = 6.0f;
        this.inset = 5;
        this.context = context;
    }

    public void draw(Canvas canvas) {
        // The save/restore pair keeps the clip confined to this draw pass.
        canvas.save();
        Paint paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(this.strokeSize);
        paint2.setStyle(Paint.Style.STROKE);
        paint2.setMaskFilter(new BlurMaskFilter(4.0f, BlurMaskFilter.Blur.SOLID));
        this.paint = paint2;
        Rect rect2 = new Rect();
        rect2.left = this.inset;
        rect2.top = this.inset;
        // Uses the measured size rather than the width and height fields.
        rect2.right = getMeasuredWidth();
        rect2.bottom = getMeasuredHeight();
        this.rect = new RectF(rect2);
        this.clipPath = new Path();
        this.clipPath.addRoundRect(this.rect, this.cornerRadius, this.cornerRadius, Path.Direction.CW);
        this.clipPath.close();
        canvas.clipPath(this.clipPath);
        // Background and children draw inside the rounded clip.
        super.draw(canvas);
        canvas.restore();
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        this.width = w;
        this.height = h;
    }

    public final void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        // Forces a redraw so the path is rebuilt with the new radius.
        invalidate();
    }

    public final void setInset(int inset) {
        this.inset = inset;
        invalidate();
    }

    Path clipPath;
}
