package com.alteria.photo.grid.shape.collage.picker;

import com.alteria.photo.grid.shape.collage.picker.model.PickerItem;

import java.util.ArrayList;
import java.util.List;

/** The photos picked on the home screen, in the order they were picked; the collage screens load them. */
public final class PickerRegistry {

	public static List<PickerItem> items = new ArrayList<>();
}
