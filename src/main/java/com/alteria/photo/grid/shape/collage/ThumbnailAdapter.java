/*
 * Feeds MasterActivity's gallery RecyclerView one ImageView per drawable id, taken from the array
 * that ImageAdapter.arrayFor returns for the given mode.
 */
package com.alteria.photo.grid.shape.collage;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * RecyclerView adapter for MasterActivity's gallery: the thumbnails of mode 5 (stickers),
 * 6 (backgrounds) or 8 (filters). Taps are handled by the gallery's GalleryAdapter.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter<ThumbnailAdapter.Holder> {
	private final LayoutInflater inflater;
	private final int[] imageIds;

	public ThumbnailAdapter(Context context, int mode) {
		inflater = LayoutInflater.from(context);
		// The array is fixed at construction, so showing another mode needs a new adapter.
		imageIds = ImageAdapter.arrayFor(mode);
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Not attached here because RecyclerView adds the row itself.
		return new Holder(inflater.inflate(R.layout.grid_imageview, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Positions run from 0 to getItemCount() - 1, so they always index inside imageIds.
		holder.image.setImageResource(imageIds[position]);
	}

	@Override
	public int getItemCount() {
		return imageIds.length;
	}

	static final class Holder extends RecyclerView.ViewHolder {
		final ImageView image;

		Holder(View itemView) {
			super(itemView);
			image = (ImageView) itemView.findViewById(R.id.im);
		}
	}
}
