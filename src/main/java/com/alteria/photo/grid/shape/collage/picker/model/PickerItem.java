package com.alteria.photo.grid.shape.collage.picker.model;

/** One picked photo. */
public class PickerItem {

	private final String uri;

	public PickerItem(String uri) {
		this.uri = uri;
	}

	/** The picked image's uri (or plain file path) as a string. */
	public String getUri() {
		return uri;
	}
}
