package com.alteria.photo.grid.shape.collage.utils;

import com.alteria.photo.grid.shape.collage.R;

/**
 * Static state shared between the home screen and the collage screens (the chosen layout and
 * whether sticker mode is on), and the resource arrays the galleries and adapters show.
 */
public final class OverlayResources {

    /** Layout group chosen on the home screen: 1-4 for MasterActivity, 6-7 for CollageType2Activity. */
    public static int layoutGroup;
    /** Index of the chosen layout inside its group. */
    public static int layoutIndex;
    /** True while MasterActivity's sticker or text overlay is being edited. */
    public static boolean stickerMode;

    public static int[] stickerResources = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6
    };

    /** Entry 1 has the colour of ColorPalette.colors[1], the picker's preselected colour. */
    public static int[] backgroundResources = {
            R.drawable.bg_1, R.drawable.bg_2, R.drawable.bg_3,
            R.drawable.bg_4, R.drawable.bg_5, R.drawable.bg_6
    };

    public static int[] gradients = {
            R.drawable.gradient_1, R.drawable.gradient_2, R.drawable.gradient_3, R.drawable.gradient_4
    };

    /**
     * One thumbnail per layout on the home screen, in the order MasterActivity and then
     * CollageType2Activity number them; layouts with the same number of cells share a picture.
     */
    public static int[] images = repeat(
            // group 1: indices 0-5 two cells, 6-13 three, 14-15 four
            R.drawable.layout_thumb_2, 6, R.drawable.layout_thumb_3, 8, R.drawable.layout_thumb_4, 2,
            // groups 2 and 3: sixteen layouts each, four and five cells
            R.drawable.layout_thumb_4, 16, R.drawable.layout_thumb_5, 16,
            // group 4: indices 0-3 five cells, 4-9 six, 10 nine
            R.drawable.layout_thumb_5, 4, R.drawable.layout_thumb_6, 6, R.drawable.layout_thumb_9, 1,
            // CollageType2Activity: group 6 has twelve two-photo layouts, group 7 four two-photo
            // and four three-photo layouts
            R.drawable.layout_thumb_type2_2, 16, R.drawable.layout_thumb_type2_3, 4);

    /** Colour resources for the text colour swatches, in the order of the colorFamily array. */
    public static int[] colorBackgrounds = {
            R.color.swatch_white, R.color.swatch_black, R.color.swatch_red, R.color.swatch_orange,
            R.color.swatch_yellow, R.color.swatch_green, R.color.swatch_blue, R.color.swatch_purple
    };

    /** Opaque inside the shape and clear around it. */
    public static int[] shapeMasks = {
            R.drawable.shape_mask_1, R.drawable.shape_mask_2, R.drawable.shape_mask_3,
            R.drawable.shape_mask_4, R.drawable.shape_mask_5
    };

    /** One per filter, in the order of MasterActivity's FilterFactory. */
    public static int[] filterThumbnails = {
            R.drawable.filter_thumb_1, R.drawable.filter_thumb_2, R.drawable.filter_thumb_3,
            R.drawable.filter_thumb_4, R.drawable.filter_thumb_5, R.drawable.filter_thumb_6,
            R.drawable.filter_thumb_7, R.drawable.filter_thumb_8, R.drawable.filter_thumb_9,
            R.drawable.filter_thumb_10, R.drawable.filter_thumb_11, R.drawable.filter_thumb_12,
            R.drawable.filter_thumb_13, R.drawable.filter_thumb_14, R.drawable.filter_thumb_15,
            R.drawable.filter_thumb_16, R.drawable.filter_thumb_17, R.drawable.filter_thumb_18,
            R.drawable.filter_thumb_19, R.drawable.filter_thumb_20, R.drawable.filter_thumb_21,
            R.drawable.filter_thumb_22, R.drawable.filter_thumb_23
    };

    /** Expands pairs of (drawable id, count) into one entry per layout. */
    private static int[] repeat(int... idsAndCounts) {
        int total = 0;
        for (int i = 1; i < idsAndCounts.length; i += 2) {
            total += idsAndCounts[i];
        }
        int[] result = new int[total];
        int next = 0;
        for (int i = 0; i < idsAndCounts.length; i += 2) {
            for (int n = 0; n < idsAndCounts[i + 1]; n++) {
                result[next++] = idsAndCounts[i];
            }
        }
        return result;
    }
}
