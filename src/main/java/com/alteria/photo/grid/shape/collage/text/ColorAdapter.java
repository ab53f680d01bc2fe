/*
 * Supplies square swatch cells for the colour gallery, one per entry of
 * OverlayResources.colorBackgrounds. It also loads the colorFamily strings that TextActivity
 * parses when a swatch is tapped. Both arrays are indexed by the same position, so they must keep
 * the same length and order.
 */
package com.alteria.photo.grid.shape.collage.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alteria.photo.grid.shape.collage.R;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;

public final class ColorAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	public String[] colorNames;

	public ColorAdapter(Context context) {
		super();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context=context;
		colorNames=context.getResources().getStringArray(R.array.colorFamily);
	}

	@Override
	public int getCount() {
		return OverlayResources.colorBackgrounds.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		ImageView im;
		if (convertView == null) {

			vi = inflater.inflate(R.layout.grid_imageview, null);
			im = (ImageView) vi.findViewById(R.id.im);
			// The 90x90 pixel size is set only when a cell is inflated; a recycled cell keeps that
			// size and only gets a new background.
			im.setLayoutParams(new RelativeLayout.LayoutParams(90, 90));
		} else {
			im = (ImageView) vi.findViewById(R.id.im);
		}

			im.setBackgroundResource(OverlayResources.colorBackgrounds[position]);

		return vi;
	}

}
