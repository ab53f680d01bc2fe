/*
 * Shows the layout thumbnail grid and a free-collage button. A grid tap stores the chosen layout's
 * group and index in OverlayResources, then opens the system picker for one or more images. On a
 * successful result, it refills PickerRegistry with the picked uris in picked order and starts the
 * collage screen that handles that group.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alteria.photo.grid.shape.collage.picker.PickerRegistry;
import com.alteria.photo.grid.shape.collage.picker.model.PickerItem;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;

/**
 * Home screen: a grid of layout thumbnails (a tap picks photos for that layout and opens its
 * collage) and a button for the free collage.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/** Layout groups in the order of OverlayResources.images, and how many layouts each holds. */
	private static final int[] GROUPS = { 1, 2, 3, 4, 6, 7 };
	/**
	 * These sizes total 79, the length of OverlayResources.images, in the same group order.
	 */
	private static final int[] GROUP_SIZES = { 16, 16, 16, 11, 12, 8 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		GridView grid = (GridView) findViewById(R.id.layoutGrid);
		grid.setAdapter(new ImageAdapter(this));
		grid.setOnItemClickListener(this);
		findViewById(R.id.freeCollageBtn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, FreeCollageActivity.class));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Subtracts whole groups until the position fits inside one, e.g. position 35 becomes 19
		// and then 3, so group 3 and layout index 3.
		int group = 0;
		while (position >= GROUP_SIZES[group]) {
			position -= GROUP_SIZES[group++];
		}
		OverlayResources.layoutGroup = GROUPS[group];
		OverlayResources.layoutIndex = position;

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
		// The answer arrives in onActivityResult, which ignores the request code.
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		// Cleared first so that photos from an earlier pick do not carry over into this collage.
		PickerRegistry.items.clear();
		// A multiple selection comes back as ClipData, while a single pick may come only through
		// getData.
		ClipData clip = data.getClipData();
		if (clip != null) {
			for (int i = 0; i < clip.getItemCount(); i++) {
				PickerRegistry.items.add(new PickerItem(clip.getItemAt(i).getUri().toString()));
			}
		} else {
			PickerRegistry.items.add(new PickerItem(data.getData().toString()));
		}
		// Groups 1 to 4 open MasterActivity, and groups 6 and 7 open CollageType2Activity.
		startActivity(new Intent(this, OverlayResources.layoutGroup <= 4 ? MasterActivity.class
				: CollageType2Activity.class));
	}
}
