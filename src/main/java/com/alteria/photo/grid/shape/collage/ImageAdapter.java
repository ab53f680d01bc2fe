package com.alteria.photo.grid.shape.collage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alteria.photo.grid.shape.collage.utils.OverlayResources;

/**
 * Grid adapter over OverlayResources.images; the item id is the position and getItem always
 * returns null.
 */
public final class ImageAdapter extends BaseAdapter {
	private int imageIds[];
	private Context mContext;

	public ImageAdapter(Context c) {
		mContext = c;
		imageIds = OverlayResources.images;
	}

	/**
	 * Shows the array of a gallery mode instead: 4 gradients, 5 stickers, 6 backgrounds,
	 * 8 filter thumbnails, 9 shape masks.
	 */
	public ImageAdapter(Context c, int mode) {
		mContext = c;
		imageIds = arrayFor(mode);
	}

	/** The resource array of a gallery mode; ThumbnailAdapter uses it too. */
	static int[] arrayFor(int mode) {
		switch (mode) {
		case 4:
			return OverlayResources.gradients;
		case 5:
			return OverlayResources.stickerResources;
		case 6:
			return OverlayResources.backgroundResources;
		case 8:
			return OverlayResources.filterThumbnails;
		case 9:
			return OverlayResources.shapeMasks;
		default:
			throw new IllegalArgumentException("mode " + mode);
		}
	}

	public int getCount() {
		return imageIds.length;
	}

	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return arg0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView i = null;

		// Recycled views are reused, so the 8 px padding is set only when a view is first created.
		if (convertView == null) {
			i = new ImageView(mContext);
			i.setPadding(8, 8, 8, 8);
		} else {
			i = (ImageView) convertView;
		}
		i.setImageResource(imageIds[position]);
		return i;
	}
}
