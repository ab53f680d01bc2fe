/*
 * Builds font preview cells: each position loads a typeface from the asset path at that index of
 * the FontFamily array and shows "Abc" in it, black on a white 100x100 square.
 */
package com.alteria.photo.grid.shape.collage.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alteria.photo.grid.shape.collage.R;

public final class FontAdapter extends BaseAdapter {
	Context context;
	public Typeface typeface;
	public TextView textView;
	/**
	 * Static and reassigned by every constructor; TextActivity reads it directly by gallery
	 * position, so an adapter must be constructed before that lookup.
	 */
	public static String[] fontPaths;

	public FontAdapter(Context context) {
		super();
		this.context = context;
		fontPaths = context.getResources().getStringArray(R.array.FontFamily);
	}

	@Override
	public int getCount() {
		return fontPaths.length;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			textView = new TextView(context);
		}else{
			textView = (TextView)convertView;
		}
		// The typeface is loaded from assets again on every call, including for recycled cells;
		// the textView and typeface fields end up holding the last cell built.
		typeface = Typeface.createFromAsset(context.getAssets(), fontPaths[position]);
		textView.setTypeface(typeface);
		textView.setText("Abc");
		textView.setPadding(3, 3, 3, 3);
		textView.setTextColor(Color.BLACK);
		textView.setBackgroundColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
		textView.setWidth(100);
		textView.setHeight(100);
		return textView;

	}

}
