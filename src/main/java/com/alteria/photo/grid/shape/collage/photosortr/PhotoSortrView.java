/*
 * Keeps a list of collage items and draws them in list order, so later items appear on top. It
 * turns touches into item moves through a GestureTracker, which calls back into findTarget,
 * bindItem, onHit and onMove. A double tap, accepted only while MasterActivity or
 * FreeCollageActivity reports ready, opens a dialog that deletes the item under the last recorded
 * touch point. onMove moves the touched item to the end of the list, which raises it in drawing
 * order and makes the backwards hit search find it first.
 */
package com.alteria.photo.grid.shape.collage.photosortr;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.alteria.photo.grid.shape.collage.FreeCollageActivity;
import com.alteria.photo.grid.shape.collage.MasterActivity;
import com.alteria.photo.grid.shape.collage.touch.CollageItem;
import com.alteria.photo.grid.shape.collage.touch.GestureTracker;
import com.alteria.photo.grid.shape.collage.touch.HitTestItem;

import java.util.ArrayList;

/** 
 * A view for displaying sprites (items). This view also has the responsibility
 * for handling user interaction with sprites, which it delegates to a
 * {@link GestureTracker gesture tracker}.
 */
public class PhotoSortrView extends View implements GestureTracker.Listener {
	public ArrayList<CollageItem> items = new ArrayList<CollageItem>();
	private GestureTracker<CollageItem> tracker = new GestureTracker<CollageItem>(PhotoSortrView.this);
	/**
	 * Copy of the last point passed to onHit or onMove; the touch overlay and the delete dialog
	 * both read it.
	 */
	private GestureTracker.TouchPoint touchPoint = new GestureTracker.TouchPoint();
	private boolean showTouches = false; // Display touch points 
	// Bit flags handed to the handler in bindItem; cycled by cycleMode()
	private int mode = 1;
	private Paint touchPaint = new Paint();
	GestureDetector gestureDetector;
	private int screenWidth;
	private int screenHeight;

	public PhotoSortrView(Context context) {
		this(context, null);
	}

	public PhotoSortrView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		// The double-tap detector is created only on this path, after the three-argument
		// constructor returns; the one-argument constructor also passes through here.
		gestureDetector = new GestureDetector(context, new TouchGestureListener());
	}

	public PhotoSortrView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		Resources res = context.getResources();

		touchPaint.setColor(Color.YELLOW);
		touchPaint.setStrokeWidth(5);
		touchPaint.setStyle(Paint.Style.STROKE);
		touchPaint.setAntiAlias(true);

		DisplayMetrics metrics = res.getDisplayMetrics();
		// Width and height are chosen by orientation rather than taken raw: with 1080x1920 metrics
		// in landscape, screenWidth becomes 1920 and screenHeight 1080.
		screenWidth=res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels);
		screenHeight=res.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels);
	}
	
	
	public final void loadItems(Context context, ArrayList<CollageItem> items) {
		// Replaces the list outright, so the caller's list is the one that gets drawn, hit-tested
		// and reordered.
		this.items = items;
		
		Log.d("PhotoSortrView","Width: "+getWidth());
		Log.d("PhotoSortrView","Height: "+getHeight());
		
		//get the size
		int size = items.size();
		if (size == 1) {
			this.items.get(0).place(context, screenWidth/2, screenHeight/2);
		}
		else {
			for (int i=0; i < size; i++) {
				//random starting x, y - make sure totally on screen
				float randomX = 100 + (float)(Math.random() * (screenWidth-200f));
				float randomY = 100 + (float)(Math.random() * (screenHeight-200f));
				this.items.get(i).place(context, randomX, randomY);
			}
		}	
	}
	

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for(int k=0,s=items.size(); k<s; k++) {
			items.get(k).draw(canvas);
		}
		if (showTouches && touchPoint.isActive()) {
			float[] x = touchPoint.getXs();
			float[] y = touchPoint.getYs();
			float[] pressure = touchPoint.getPressures();
			// At most two points are shown, even when more are tracked; radius grows with
			// pressure, so 0.5 gives 50 + 40 = 90 px.
			int count = Math.min(touchPoint.getCount(), 2);
			for(int i=0; i<count; i++) {
				canvas.drawCircle(x[i], y[i], 50f + pressure[i] * 80f, touchPaint);
			}
			if (count==2) {
				canvas.drawLine(x[0], y[0], x[1], y[1], touchPaint);
			}
		}
	}

	public final void cycleMode() {
		// Cycles 1 → 2 → 0 → 1; from 2, (2 + 1) % 3 gives 0, which clears both bits.
		mode = (mode + 1) % 3;
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// MasterActivity takes precedence: if its instance exists but is not ready, touches are
		// ignored even when FreeCollageActivity is ready. In that branch the gesture detector sees
		// events only while ready, whereas the Free branch feeds it every event.
		if (MasterActivity.getInstance() != null) {
			if (MasterActivity.getInstance().ready) {
				if (gestureDetector.onTouchEvent(e) && items.size() > 0) {
					confirmDelete();
				}
				return tracker.onTouch(e);
			}
		} else if (FreeCollageActivity.getInstance() != null) {
			boolean doubleTapped = gestureDetector.onTouchEvent(e);
			if (FreeCollageActivity.getInstance().ready) {
				if (doubleTapped && items.size() > 0) {
					confirmDelete();
				}
				return tracker.onTouch(e);
			}
		}

		return false;
	}

	private void confirmDelete() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setTitle("Delete");
		builder
				.setMessage("Are you sure you want to delete")
				.setCancelable(true)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// touchPoint is read when Yes is clicked, not when the dialog
								// opened; if no item lies under it, remove(null) removes nothing
								// unless the list holds a null.
								items.remove(findItemAt(touchPoint));
								invalidate();
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private class TouchGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Returning true reports the double tap to onTouchEvent, which then opens the delete
			// dialog.
			return true;
		}
	
	 }

	public final CollageItem findItemAt(GestureTracker.TouchPoint pt) {
		//get the x and y coordinates of the touch point
		float x = pt.getX();
		float y = pt.getY();
		//iterate backwards through sprites, so we find the one on top...
		for (int i=items.size()-1; i>=0; i--) {
			HitTestItem test=(HitTestItem)items.get(i);
			if (test.contains(x, y)) return (CollageItem) test;
		}
		return null;
	}

	@Override
	public final Object findTarget(GestureTracker.TouchPoint pt) {
		return findItemAt(pt);
	}

	@Override
	public final void bindItem(Object target, GestureTracker.Handler x) {
		CollageItem item = (CollageItem)target;

		// The first boolean is true when bit 2 of mode is clear and the second when it is set, so
		// exactly one of them holds; the third follows bit 1. Mode 1 gives true, false, true; mode
		// 2 gives false, true, false; mode 0 gives true, false, false. The size argument is the
		// mean of width and height.
		x.apply(item.getX(), item.getY(),
				(mode & 2) == 0,
				(item.getWidth() + item.getHeight()) / 2, (mode & 2) != 0,
						item.getWidth(), item.getHeight(), (mode & 1) != 0,
								item.getRotation());
	}

	@Override
	public final boolean onHit(Object target, GestureTracker.Handler x, GestureTracker.TouchPoint pt) {
		CollageItem item = (CollageItem)target;
		touchPoint.set(pt);
		boolean hit = ((HitTestItem)item).hitTest(x);
		if (hit) invalidate();
		return hit;
	}

	@Override
	public final void onMove(Object target, GestureTracker.TouchPoint touchPoint) {
		CollageItem item = (CollageItem) target;
		this.touchPoint.set(touchPoint);
		// A null target still triggers a redraw, so the touch overlay follows the finger.
		if (item != null) {
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

}
