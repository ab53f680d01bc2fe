/*
 * Builds a photo collage screen from a grid layout and lets the user edit and save it. onCreate
 * picks the content view from the static OverlayResources.layoutGroup and layoutIndex, then runs
 * prepareTempFile, measureScreen and initViews in that order, because initViews needs canvasSize.
 * initViews binds only the image cells that the chosen layout contains and wires the seek bars and
 * a single thumbnail gallery. That gallery adds a sticker, sets a background or filters the
 * selected cell, depending on galleryMode. It also starts LoadImagesTask, which decodes the picked
 * images into bitmap1..bitmap9 in the background and shows them in the matching cells. Touching a
 * cell records selectedIndex, and a long press starts a drag whose drop swaps two cells'
 * drawables. Saving renders the collage container to the temp file, copies it to a named file in
 * shared storage, asks the system to scan it, opens ShareActivity and finishes the activity.
 */
package com.alteria.photo.grid.shape.collage;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.alteria.photo.grid.shape.collage.touch.HitTestItem;
import com.alteria.photo.grid.shape.collage.touch.CollageItem;
import com.alteria.photo.grid.shape.collage.filters.Filter1977;
import com.alteria.photo.grid.shape.collage.filters.FilterAmaro;
import com.alteria.photo.grid.shape.collage.filters.FilterBrannan;
import com.alteria.photo.grid.shape.collage.filters.FilterEarlybird;
import com.alteria.photo.grid.shape.collage.filters.FilterHefe;
import com.alteria.photo.grid.shape.collage.filters.FilterHudson;
import com.alteria.photo.grid.shape.collage.filters.FilterInkwell;
import com.alteria.photo.grid.shape.collage.filters.FilterLomo;
import com.alteria.photo.grid.shape.collage.filters.FilterLordKelvin;
import com.alteria.photo.grid.shape.collage.filters.FilterNashville;
import com.alteria.photo.grid.shape.collage.filters.FilterRise;
import com.alteria.photo.grid.shape.collage.filters.FilterSierra;
import com.alteria.photo.grid.shape.collage.filters.FilterSutro;
import com.alteria.photo.grid.shape.collage.filters.FilterToaster;
import com.alteria.photo.grid.shape.collage.filters.FilterValencia;
import com.alteria.photo.grid.shape.collage.filters.FilterWalden;
import com.alteria.photo.grid.shape.collage.filters.FilterXproII;
import com.alteria.photo.grid.shape.collage.imaging.BitmapLoader;
import com.alteria.photo.grid.shape.collage.photosortr.PhotoSortrView;
import com.alteria.photo.grid.shape.collage.picker.PickerRegistry;
import com.alteria.photo.grid.shape.collage.picker.model.PickerItem;
import com.alteria.photo.grid.shape.collage.text.TextActivity;
import com.alteria.photo.grid.shape.collage.utils.CustomLayout;
import com.alteria.photo.grid.shape.collage.utils.GalleryAdapter;
import com.alteria.photo.grid.shape.collage.utils.OverlayResources;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImage3x3ConvolutionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageAlphaBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLinearBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLuminosityBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMonochromeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOpacityFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePixelationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSourceOverBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSubtractBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageChromaKeyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDirectionalSobelEdgeDetectionFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDissolveBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDivideBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageEmbossFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;

public class MasterActivity extends Activity implements View.OnClickListener, android.widget.SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    /**
     * Created in initViews. Each filter tap in the gallery hands it a new filter from
     * filterFactory and runs it on the selected cell's bitmap to produce the displayed result. Its
     * deleteImage() is then called after every filter tap.
     */
    private GPUImage gpuImage;
    /**
     * Set to true only by the save button, just before saveCollage runs. onBackPressed reads it to
     * choose between leaving at once and asking for confirmation, and saveCollage reads it to
     * decide whether to open ShareActivity.
     */
    private boolean saved;
    /**
     * TextActivity and PhotoSortrView reach the live screen through getInstance(); onCreate sets
     * it and onDestroy clears it. ready turns true once onCreate has bound every view.
     */
    static MasterActivity instance;
    public boolean ready = false;

    /**
     * A single RecyclerView serves stickers, backgrounds and filters. onClick swaps its adapter
     * and sets galleryMode, so the same tap position means a different thing in each mode.
     */
    private RecyclerView galleryView;
    /**
     * 5 means stickers, 6 means backgrounds and 8 means filters. The field starts at 0, and any
     * value other than these three makes a gallery tap do nothing.
     */
    private int galleryMode;
    private AdView adView;
    /**
     * Shown at the end of every saveCollage call, right before the activity finishes.
     */
    private InterstitialAdHelper interstitialAdHelper;
    /**
     * Visible whenever the gallery or the setting panel is open. Tapping it, or pressing back,
     * hides whichever of the two is showing, and then hides this panel.
     */
    private RelativeLayout closePanel;
    /**
     * Overlay items (stickers and text images) collect here in the order added. addBitmapLayer
     * passes the whole list to photoSorter each time, and nothing in this class ever removes an
     * entry.
     */
    private ArrayList<CollageItem> items;
    private PhotoSortrView photoSorter;
    private RelativeLayout collageContainer, backgroundLayout;
    /**
     * When true, the collage container is a centred canvasSize × canvasSize square. When false, it
     * wraps its content. The layout option button flips it.
     */
    private boolean squareMode = true;
    /**
     * Screen width in pixels, written by measureScreen. It must be set before initViews, which
     * uses it for both sides of the square container.
     */
    private int canvasSize;
    // Id (1-9) of the image cell last touched; filters are applied to it
    private int selectedIndex;
    /**
     * Set by prepareTempFile. It stays null if the temp folder cannot be created, and saveCollage
     * writes the rendered collage into it before copying it to its final name.
     */
    private File tempFile;
    /**
     * Starts a system drag with the pressed view itself as the local state. DragListener reads
     * that state on drop to know which cell to swap with. The ClipData is empty because nothing is
     * passed through it. Android N and later use startDragAndDrop, and older releases use
     * startDrag. Returning false leaves the long click unconsumed.
     */
    private final View.OnLongClickListener longClickListener = currentView -> {
        ClipData dragData = ClipData.newPlainText("", "");
        ImageDragShadow myShadow = new ImageDragShadow(currentView);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            currentView.startDragAndDrop(dragData, myShadow, currentView, 0);
        } else {
            currentView.startDrag(dragData, myShadow, currentView, 0);
        }
        return false;
    };
    /**
     * Maps gallery positions to filter objects, and is built once in initViews.
     */
    private FilterFactory filterFactory;
    /**
     * Frame layouts around the cells. Only those that initViews binds for the current layout are
     * non-null, which is why the seek bar handler null-checks each one.
     */
    private CustomLayout imageLayout1, imageLayout2, imageLayout3, imageLayout4, imageLayout5, imageLayout6, imageLayout7, imageLayout8,
            imageLayout9;
    /**
     * Cells 3–9 stay null unless initViews binds them for the chosen layout, and onPostExecute
     * skips the null ones.
     */
    private ImageView imageView1, imageView2, imageView3, imageView4, imageView5, imageView6, imageView7, imageView8, imageView9;
    /**
     * Unfiltered images filled in by LoadImagesTask. Filters always run on these originals, so a
     * second filter replaces the first on screen instead of stacking on it.
     */
    private Bitmap bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap9;

    public MasterActivity() {
        // Same as the field default; only a failed save sets it back to false afterwards.
        saved = false;
    }

    /**
     * Binds every view and listener used by the screen. It must run after setContentView and
     * measureScreen. Which cells exist is decided by the same layoutGroup/layoutIndex pair that
     * onCreate used to choose the layout, so the two tables have to stay in step.
     */
    private void initViews() {
        // Built from the base context and reused for every filter tap rather than created per tap.
        gpuImage = new GPUImage(getBaseContext());
        filterFactory = new FilterFactory();

        // The ad request goes to adView.loadAd. The ad view is later driven by onResume,
        // onPause and onDestroy.
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Created here and used only at the end of saveCollage.
        interstitialAdHelper = new InterstitialAdHelper(this);

        // collageContainer is what saveCollage renders to a bitmap and what the background and
        // square toggle act on. backgroundLayout receives the outer padding.
        collageContainer = findViewById(R.id.mlayout);
        backgroundLayout = findViewById(R.id.bglyt);

        // Group 1 binds cell 3 for indices 6–13 and cells 3–4 for indices 14–15. Indices 0–5 get
        // only the cells 1 and 2 bound below.
        if (OverlayResources.layoutGroup == 1) {
            if (OverlayResources.layoutIndex == 6 || OverlayResources.layoutIndex == 7 || OverlayResources.layoutIndex == 8 || OverlayResources.layoutIndex == 9 || OverlayResources.layoutIndex == 10 || OverlayResources.layoutIndex == 11
                    || OverlayResources.layoutIndex == 12 || OverlayResources.layoutIndex == 13) {
                imageView3 = findViewById(R.id.image3);
                // Replacing the layout id with the cell number lets onTouch switch on 1–9
                // directly. After this call the view can no longer be found by R.id.image3.
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);
            } else if (OverlayResources.layoutIndex == 14 || OverlayResources.layoutIndex == 15) {
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);
            }
        } else if (OverlayResources.layoutGroup == 2) {
            // Every index from 0 to 15 in group 2 binds cells 3–4, so each group 2 layout has four
            // cells.
            if (OverlayResources.layoutIndex == 0 || OverlayResources.layoutIndex == 1 || OverlayResources.layoutIndex == 2 || OverlayResources.layoutIndex == 3 || OverlayResources.layoutIndex == 4 || OverlayResources.layoutIndex == 5
                    || OverlayResources.layoutIndex == 6 || OverlayResources.layoutIndex == 7 || OverlayResources.layoutIndex == 8 || OverlayResources.layoutIndex == 9 || OverlayResources.layoutIndex == 10
                    || OverlayResources.layoutIndex == 11 || OverlayResources.layoutIndex == 12 || OverlayResources.layoutIndex == 13 || OverlayResources.layoutIndex == 14 || OverlayResources.layoutIndex == 15) {
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);
            }
        } else if (OverlayResources.layoutGroup == 3) {
            // Every index from 0 to 15 in group 3 binds cells 3–5, giving five cells in total.
            if (OverlayResources.layoutIndex == 0 || OverlayResources.layoutIndex == 1 || OverlayResources.layoutIndex == 2 || OverlayResources.layoutIndex == 3 || OverlayResources.layoutIndex == 4 || OverlayResources.layoutIndex == 5
                    || OverlayResources.layoutIndex == 6 || OverlayResources.layoutIndex == 7 || OverlayResources.layoutIndex == 8 || OverlayResources.layoutIndex == 9 || OverlayResources.layoutIndex == 10
                    || OverlayResources.layoutIndex == 11 || OverlayResources.layoutIndex == 12 || OverlayResources.layoutIndex == 13 || OverlayResources.layoutIndex == 14 || OverlayResources.layoutIndex == 15) {
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);

                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView5.setOnTouchListener(this);
                imageLayout5 = findViewById(R.id.image5lyt);
            }
        } else if (OverlayResources.layoutGroup == 4) {
            // Group 4 indices 0–3 bind cells 3–5, so those layouts have five cells.
            if (OverlayResources.layoutIndex == 0 || OverlayResources.layoutIndex == 1 || OverlayResources.layoutIndex == 2 || OverlayResources.layoutIndex == 3) {
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);

                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView5.setOnTouchListener(this);
                imageLayout5 = findViewById(R.id.image5lyt);
            }
            // A separate if rather than else-if, but its range 4–9 does not overlap 0–3, so at
            // most one branch runs. It binds cells 3–6.
            if (OverlayResources.layoutIndex == 4 || OverlayResources.layoutIndex == 5 || OverlayResources.layoutIndex == 6 || OverlayResources.layoutIndex == 7 || OverlayResources.layoutIndex == 8 || OverlayResources.layoutIndex == 9) {

                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);

                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView5.setOnTouchListener(this);
                imageLayout5 = findViewById(R.id.image5lyt);

                imageView6 = findViewById(R.id.image6);
                imageView6.setId(6);
                imageView6.setOnTouchListener(this);
                imageLayout6 = findViewById(R.id.image6lyt);
            } else if (OverlayResources.layoutIndex == 10) {
                imageView3 = findViewById(R.id.image3);
                imageView3.setId(3);
                imageView3.setOnTouchListener(this);
                imageLayout3 = findViewById(R.id.image3lyt);

                imageView4 = findViewById(R.id.image4);
                imageView4.setId(4);
                imageView4.setOnTouchListener(this);
                imageLayout4 = findViewById(R.id.image4lyt);

                imageView5 = findViewById(R.id.image5);
                imageView5.setId(5);
                imageView5.setOnTouchListener(this);
                imageLayout5 = findViewById(R.id.image5lyt);

                imageView6 = findViewById(R.id.image6);
                imageView6.setId(6);
                imageView6.setOnTouchListener(this);
                imageLayout6 = findViewById(R.id.image6lyt);

                imageView7 = findViewById(R.id.image7);
                imageView7.setId(7);
                imageView7.setOnTouchListener(this);
                imageLayout7 = findViewById(R.id.image7lyt);

                imageView8 = findViewById(R.id.image8);
                imageView8.setId(8);
                imageView8.setOnTouchListener(this);
                imageLayout8 = findViewById(R.id.image8lyt);

                imageView9 = findViewById(R.id.image9);
                imageView9.setId(9);
                imageView9.setOnTouchListener(this);
                imageLayout9 = findViewById(R.id.image9lyt);
            }
        }

        // Cells 1 and 2 are bound for every layout, so every grid layout must contain image1,
        // image2 and their containers.
        imageLayout1 = findViewById(R.id.image1lyt);
        imageLayout2 = findViewById(R.id.image2lyt);

        imageView1 = findViewById(R.id.image1);
        // As with the other cells, the new id 1 is what onTouch maps to selectedIndex.
        imageView1.setId(1);
        imageView2 = findViewById(R.id.image2);
        imageView2.setId(2);

        imageView1.setOnTouchListener(this);
        imageView2.setOnTouchListener(this);

        // All three seek bars share onProgressChanged, which tells them apart by view id.
        SeekBar paddingSeekbar = findViewById(R.id.paddingSeekbar);
        SeekBar roundSeekBar = findViewById(R.id.roundSeekbar);

        paddingSeekbar.setOnSeekBarChangeListener(this);
        roundSeekBar.setOnSeekBarChangeListener(this);
        ((SeekBar) findViewById(R.id.outerPaddingSeekbar)).setOnSeekBarChangeListener(this);

        galleryView = findViewById(R.id.common_gallery);
        // An 8-column grid, shared by all gallery modes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(MasterActivity.this, 8);
        galleryView.setLayoutManager(gridLayoutManager);
        // The gallery tap handler. It dispatches on galleryMode, which onClick sets before showing
        // the gallery, and the position is the index of the tapped thumbnail.
        GalleryAdapter galleryThumbnailAdapter = new GalleryAdapter(this, (view, position) -> {
            Bitmap filtered;
            Bitmap bMap;
            switch (galleryMode) {
                case 5:
                    // The sticker resource at the tapped position is decoded at full size and
                    // added to the overlay list.
                    bMap = BitmapFactory.decodeResource(MasterActivity.this.getResources(), OverlayResources.stickerResources[position]);
                    addBitmapLayer(bMap);
                    break;
                case 6:
                    // The tapped background resource replaces the container background. Nothing
                    // else changes.
                    collageContainer.setBackgroundResource(OverlayResources.backgroundResources[position]);
                    break;
                case 8:
                    // The position indexes filterFactory.filterTypes directly, e.g. position 0 →
                    // I_1977 and position 17 → CONTRAST. A new filter object is created on every
                    // tap.
                    gpuImage.setFilter(filterFactory.createFilter(filterFactory.filterTypes.get(position)));

                    // Only the selected cell's original bitmapN is filtered. A cell whose image
                    // has not loaded, so bitmapN is still null, gets the toast instead.
                    if (selectedIndex == 1 && bitmap1 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap1);
                        imageView1.setImageBitmap(filtered);
                    } else if (selectedIndex == 2 && bitmap2 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap2);
                        imageView2.setImageBitmap(filtered);
                    } else if (selectedIndex == 3 && bitmap3 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap3);
                        imageView3.setImageBitmap(filtered);
                    } else if (selectedIndex == 4 && bitmap4 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap4);
                        imageView4.setImageBitmap(filtered);
                    } else if (selectedIndex == 5 && bitmap5 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap5);
                        imageView5.setImageBitmap(filtered);
                    } else if (selectedIndex == 6 && bitmap6 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap6);
                        imageView6.setImageBitmap(filtered);
                    } else if (selectedIndex == 7 && bitmap7 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap7);
                        imageView7.setImageBitmap(filtered);
                    } else if (selectedIndex == 8 && bitmap8 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap8);
                        imageView8.setImageBitmap(filtered);
                    } else if (selectedIndex == 9 && bitmap9 != null) {
                        filtered = gpuImage.getBitmapWithFilterApplied(bitmap9);
                        imageView9.setImageBitmap(filtered);
                    } else {
                        Toast.makeText(MasterActivity.this, "Tap on image to select", Toast.LENGTH_SHORT).show();
                    }
                    // Runs after every filter tap, including the toast branch.
                    gpuImage.deleteImage();
                    break;
            }
        });

        // The tap handler above is added through galleryView.addOnItemTouchListener. onClick
        // later installs ThumbnailAdapter instances through setAdapter.
        galleryView.addOnItemTouchListener(galleryThumbnailAdapter);

        // Starts empty, and addBitmapLayer appends to it.
        items = new ArrayList<>();
        photoSorter = findViewById(R.id.photoSorter);

        findViewById(R.id.backgroundBtn).setOnClickListener(this);
        findViewById(R.id.settingBtn).setOnClickListener(this);
        findViewById(R.id.stickerBtn).setOnClickListener(this);
        findViewById(R.id.textBtn).setOnClickListener(this);
        findViewById(R.id.filterBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);
        findViewById(R.id.btn_layoutOption).setOnClickListener(this);

        closePanel = findViewById(R.id.btn_panel_close);
        closePanel.setOnClickListener(this);

        // Loading is asynchronous, so the cells stay empty and bitmap1..9 stay null until
        // onPostExecute runs.
        new LoadImagesTask(this).execute();

        // Square mode is the starting state. For example, a 1080-pixel-wide screen gives a 1080 ×
        // 1080 container centred in its parent.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        collageContainer.setLayoutParams(layoutParams);
        // stickerMode is static, so it is reset here in case a previous screen left it set.
        OverlayResources.stickerMode = false;
    }

    /**
     * Appends the bitmap as a HitTestItem, passes the whole list back to photoSorter and
     * invalidates the view so the new overlay is drawn.
     */
    public void addBitmapLayer(Bitmap bMap) {
        items.add(new HitTestItem(bMap));
        photoSorter.loadItems(MasterActivity.this, items);
        photoSorter.invalidate();
    }

    /**
     * Copies src to dst through a 1 KB buffer until read returns a value of 0 or less (-1 at end
     * of stream). For example, a 2500-byte file is copied as 1024 + 1024 + 452 bytes. dst is
     * overwritten if it already exists. Both streams are closed, also when a read or write throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Only the display width is read, and it is used for both sides of the square canvas.
     */
    private void measureScreen() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        try {
            canvasSize = displaymetrics.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picks the temp JPEG that saveCollage renders into. The folder is <external storage>/<app
     * name>/temp. If that folder can't be made, or external storage is not mounted, the file goes
     * in the app's private files directory instead. A failure in createNewFile is only printed.
     */
    private void prepareTempFile() {
        boolean success = true;
        String r = Environment.getExternalStorageDirectory().toString();
        File folder = new File(r + "/" + getString(R.string.app_name) + "/temp");

        if (!folder.exists()) {
            success = folder.mkdirs();
        }

        String res = Environment.getExternalStorageState();
        if (success) {
            if (Environment.MEDIA_MOUNTED.equals(res)) {
                tempFile = new File(folder + "/", "temp_img.jpg");
            } else {
                tempFile = new File(this.getFilesDir(), "temp_img.jpg");
            }
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            tempFile = new File(this.getFilesDir(), "temp_img.jpg");
        }
    }

    /** A save that could not write its file keeps the screen open, and back asks again. */
    private void saveFailed() {
        collageContainer.setDrawingCacheEnabled(false);
        saved = false;
        Toast.makeText(this, "Could not save the collage", Toast.LENGTH_LONG).show();
    }

    /**
     * Saves the collage in a fixed order. It renders the container through its drawing cache and
     * writes a JPEG to tempFile. It then copies that file to a final location and has the media
     * store scan the result. Next it opens ShareActivity when saved is set, shows the
     * interstitial, and finishes the activity. A write that fails stops at saveFailed instead.
     */
    private void saveCollage() {
        // Enabling the cache first is what makes getDrawingCache return the container's current
        // rendering as a bitmap.
        collageContainer.setDrawingCacheEnabled(true);
        Bitmap bMap = collageContainer.getDrawingCache(true);
        try {
            FileOutputStream fos = new FileOutputStream(tempFile);
            // JPEG at quality 90. The stream is closed only if compress returns normally.
            bMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed();
            return;
        }

        File mediaStorageDir;

        // The folder is created with mkdir (a single level), and its result is ignored.
        String r = Environment.getExternalStorageDirectory().toString();
        File folder = new File(r + "/" + getString(R.string.app_name));
        folder.mkdir();

        String res = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(res)) {
            // The name ends in System.currentTimeMillis() so each save gets a new file. The
            // unmounted fallback uses the fixed name photo_collage1, with no extension, so
            // repeated saves overwrite it.
            mediaStorageDir = new File(r + "/" + getString(R.string.app_name) + "/photo_collage1" + System.currentTimeMillis() + ".jpg");
        } else {
            mediaStorageDir = new File(this.getFilesDir(), "photo_collage1");
        }
        try {
            copyFile(tempFile, mediaStorageDir);
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed();
            return;
        }
        // Turned off after the copy, so the next save takes a fresh rendering.
        collageContainer.setDrawingCacheEnabled(false);

        try {
            // On API 19 and later only the new file is scanned, with an empty completion callback.
            // Older versions broadcast ACTION_MEDIA_MOUNTED for the whole external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(this.getApplicationContext(), new String[]{mediaStorageDir.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The path is passed to ShareActivity under the key "mImageUri".
        if (saved) {
            Intent shareIntent = new Intent(MasterActivity.this, ShareActivity.class);
            shareIntent.putExtra("mImageUri", mediaStorageDir.getAbsolutePath());
            startActivity(shareIntent);
        } else {
            Toast.makeText(this, "Please Save Your Work First !", Toast.LENGTH_LONG).show();
        }

        // The activity closes after every save that was written, whichever branch ran above.
        interstitialAdHelper.showAndReload();
        finish();
    }

    /**
     * Shown on back press while saved is false. "Yes" finishes the activity, and "No" only
     * dismisses the dialog.
     */
    private void confirmExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Exit?").setCancelable(true).setPositiveButton("Yes", (dialog, id) -> finish()).setNegativeButton("No", (dialog, id) -> dialog.dismiss());
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 comes from the text button. Its result is read
        // from the private file "myImage", not from the Intent, and is added as an overlay.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Bitmap bMap = null;
                    try (InputStream in = MasterActivity.this.openFileInput("myImage")) {
                        bMap = BitmapFactory.decodeStream(in);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    addBitmapLayer(bMap);
                    break;
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Back closes one thing at a time: first the gallery, then the setting panel, and only
        // then does it exit or ask for confirmation. Both branches hide the gallery; the sticker
        // branch also clears stickerMode.
        if (galleryView.getVisibility() == View.VISIBLE) {
            if (OverlayResources.stickerMode) {
                OverlayResources.stickerMode = false;
                galleryView.setVisibility(View.GONE);
            } else {
                galleryView.setVisibility(View.GONE);
            }
            closePanel.setVisibility(View.GONE);
        } else if (findViewById(R.id.settingPanel).getVisibility() == View.VISIBLE) {
            findViewById(R.id.settingPanel).setVisibility(View.GONE);
            closePanel.setVisibility(View.GONE);
            OverlayResources.stickerMode = false;
        } else {
            if (saved) {
                super.onBackPressed();
            } else {
                confirmExit();
            }
        }
    }

    /**
     * Toolbar buttons each set stickerMode, galleryMode and panel visibility themselves. Opening
     * one panel hides the other, so the gallery and the setting panel are never both visible.
     */
    @Override
    public void onClick(View v) {
        Animation slide;
        switch (v.getId()) {
            case R.id.btn_layoutOption:
                // Toggles between wrap-content and a canvasSize square, and changes the button
                // image to show the current shape.
                if (squareMode) {
                    findViewById(R.id.btn_layoutOption).setBackgroundResource(R.mipmap.btn_layout_rect);
                    squareMode = false;
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    collageContainer.setLayoutParams(layoutParams);
                } else {
                    squareMode = true;
                    findViewById(R.id.btn_layoutOption).setBackgroundResource(R.mipmap.btn_layout_square);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(canvasSize, canvasSize);
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                    collageContainer.setLayoutParams(layoutParams);
                }
                break;
            case R.id.backgroundBtn:
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                // The adapter is replaced even if the gallery is already open, so switching modes
                // refreshes the thumbnails. The slide-up animation runs only when the gallery was
                // hidden.
                galleryView.setAdapter(new ThumbnailAdapter(this, 6));
                if (galleryView.getVisibility() == View.GONE) {
                    slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    closePanel.setVisibility(View.VISIBLE);
                    closePanel.startAnimation(slide);
                    galleryView.setVisibility(View.VISIBLE);
                    galleryView.startAnimation(slide);
                }
                OverlayResources.stickerMode = false;
                galleryMode = 6;
                break;

            // Same pattern as backgrounds, with mode 8. The tap handler uses selectedIndex to
            // decide which cell gets the filter.
            case R.id.filterBtn:
                OverlayResources.stickerMode = false;
                if (galleryView.getVisibility() == View.GONE) {
                    slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    closePanel.setVisibility(View.VISIBLE);
                    closePanel.startAnimation(slide);
                    galleryView.setVisibility(View.VISIBLE);
                    galleryView.startAnimation(slide);
                }
                galleryView.setAdapter(new ThumbnailAdapter(this, 8));
                galleryMode = 8;
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                break;

            // stickerMode is turned on and the overlay view made visible before the sticker
            // thumbnails load. Mode 5 makes taps add stickers.
            case R.id.stickerBtn:
                OverlayResources.stickerMode = true;
                photoSorter.setVisibility(View.VISIBLE);
                galleryMode = 5;
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                if (galleryView.getVisibility() == View.GONE) {
                    slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    closePanel.setVisibility(View.VISIBLE);
                    closePanel.startAnimation(slide);
                    galleryView.setVisibility(View.VISIBLE);
                    galleryView.startAnimation(slide);
                }
                galleryView.setAdapter(new ThumbnailAdapter(this, 5));
                break;
            // Opens TextActivity with request code 2. Its result arrives in onActivityResult as an
            // image overlay, so the overlay view is made visible here.
            case R.id.textBtn:
                photoSorter.setVisibility(View.VISIBLE);
                OverlayResources.stickerMode = true;
                galleryView.setVisibility(View.GONE);
                startActivityForResult(new Intent(this, TextActivity.class), 2);
                findViewById(R.id.settingPanel).setVisibility(View.GONE);
                break;
            // Opens the setting panel holding the three seek bars, animating it only if it was
            // hidden. Tapping again while it is open does not close it.
            case R.id.settingBtn:
                OverlayResources.stickerMode = false;
                galleryView.setVisibility(View.GONE);
                if (findViewById(R.id.settingPanel).getVisibility() == View.GONE) {
                    slide = AnimationUtils.loadAnimation(this, R.anim.slide_up);
                    closePanel.setVisibility(View.VISIBLE);
                    closePanel.startAnimation(slide);
                    findViewById(R.id.settingPanel).setVisibility(View.VISIBLE);
                    findViewById(R.id.settingPanel).startAnimation(slide);
                }
                break;
            // saved is set first so that saveCollage takes the ShareActivity path, and the back
            // press no longer asks for confirmation.
            case R.id.saveBtn:
                saved = true;
                saveCollage();
                break;
            // Closes whichever panel is open; the gallery is checked first.
            case R.id.btn_panel_close:
                closePanel.setVisibility(View.GONE);
                if (galleryView.getVisibility() == View.VISIBLE) {
                    if (OverlayResources.stickerMode) {
                        OverlayResources.stickerMode = false;
                        galleryView.setVisibility(View.GONE);
                    } else {
                        galleryView.setVisibility(View.GONE);
                    }
                } else if (findViewById(R.id.settingPanel).getVisibility() == View.VISIBLE) {
                    findViewById(R.id.settingPanel).setVisibility(View.GONE);
                    OverlayResources.stickerMode = false;
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        if (OverlayResources.layoutGroup == 1) {
            if (OverlayResources.layoutIndex == 0) {
                setContentView(R.layout.grid2_1);
            } else if (OverlayResources.layoutIndex == 1) {
                setContentView(R.layout.grid2_2);
            } else if (OverlayResources.layoutIndex == 2) {
                setContentView(R.layout.grid2_3);
            } else if (OverlayResources.layoutIndex == 3) {
                setContentView(R.layout.grid2_4);
            } else if (OverlayResources.layoutIndex == 4) {
                setContentView(R.layout.grid2_5);
            } else if (OverlayResources.layoutIndex == 5) {
                setContentView(R.layout.grid2_6);
            } else if (OverlayResources.layoutIndex == 6) {
                setContentView(R.layout.grid3_1);
            } else if (OverlayResources.layoutIndex == 7) {
                setContentView(R.layout.grid3_2);
            } else if (OverlayResources.layoutIndex == 8) {
                setContentView(R.layout.grid3_3);
            } else if (OverlayResources.layoutIndex == 9) {
                setContentView(R.layout.grid3_4);
            } else if (OverlayResources.layoutIndex == 10) {
                setContentView(R.layout.grid3_5);
            } else if (OverlayResources.layoutIndex == 11) {
                setContentView(R.layout.grid3_6);
            } else if (OverlayResources.layoutIndex == 12) {
                setContentView(R.layout.grid3_7);
            } else if (OverlayResources.layoutIndex == 13) {
                setContentView(R.layout.grid3_8);
            } else if (OverlayResources.layoutIndex == 14) {
                setContentView(R.layout.grid4_1);
            } else if (OverlayResources.layoutIndex == 15) {
                setContentView(R.layout.grid4_2);
            }
        } else if (OverlayResources.layoutGroup == 2) {

            if (OverlayResources.layoutIndex == 0) {
                setContentView(R.layout.grid4_3);
            } else if (OverlayResources.layoutIndex == 1) {
                setContentView(R.layout.grid4_4);
            } else if (OverlayResources.layoutIndex == 2) {
                setContentView(R.layout.grid4_5);
            } else if (OverlayResources.layoutIndex == 3) {
                setContentView(R.layout.grid4_6);
            } else if (OverlayResources.layoutIndex == 4) {
                setContentView(R.layout.grid4_7);
            } else if (OverlayResources.layoutIndex == 5) {
                setContentView(R.layout.grid4_8);
            } else if (OverlayResources.layoutIndex == 6) {
                setContentView(R.layout.grid4_9);
            } else if (OverlayResources.layoutIndex == 7) {
                setContentView(R.layout.grid4_10);
            } else if (OverlayResources.layoutIndex == 8) {
                setContentView(R.layout.grid4_11);
            } else if (OverlayResources.layoutIndex == 9) {
                setContentView(R.layout.grid4_12);
            } else if (OverlayResources.layoutIndex == 10) {
                setContentView(R.layout.grid4_13);
            } else if (OverlayResources.layoutIndex == 11) {
                setContentView(R.layout.grid4_14);
            } else if (OverlayResources.layoutIndex == 12) {
                setContentView(R.layout.grid4_15);
            } else if (OverlayResources.layoutIndex == 13) {
                setContentView(R.layout.grid4_16);
            } else if (OverlayResources.layoutIndex == 14) {
                setContentView(R.layout.grid4_17);
            } else if (OverlayResources.layoutIndex == 15) {
                setContentView(R.layout.grid4_18);
            }
        } else if (OverlayResources.layoutGroup == 3) {
            if (OverlayResources.layoutIndex == 0) {
                setContentView(R.layout.grid5_1);
            } else if (OverlayResources.layoutIndex == 1) {
                setContentView(R.layout.grid5_2);
            } else if (OverlayResources.layoutIndex == 2) {
                setContentView(R.layout.grid5_3);
            } else if (OverlayResources.layoutIndex == 3) {
                setContentView(R.layout.grid5_4);
            } else if (OverlayResources.layoutIndex == 4) {
                setContentView(R.layout.grid5_5);
            } else if (OverlayResources.layoutIndex == 5) {
                setContentView(R.layout.grid5_6);
            } else if (OverlayResources.layoutIndex == 6) {
                setContentView(R.layout.grid5_7);
            } else if (OverlayResources.layoutIndex == 7) {
                setContentView(R.layout.grid5_8);
            } else if (OverlayResources.layoutIndex == 8) {
                setContentView(R.layout.grid5_9);
            } else if (OverlayResources.layoutIndex == 9) {
                setContentView(R.layout.grid5_10);
            } else if (OverlayResources.layoutIndex == 10) {
                setContentView(R.layout.grid5_11);
            } else if (OverlayResources.layoutIndex == 11) {
                setContentView(R.layout.grid5_12);
            } else if (OverlayResources.layoutIndex == 12) {
                setContentView(R.layout.grid5_13);
            } else if (OverlayResources.layoutIndex == 13) {
                setContentView(R.layout.grid5_14);
            } else if (OverlayResources.layoutIndex == 14) {
                setContentView(R.layout.grid5_15);
            } else if (OverlayResources.layoutIndex == 15) {
                setContentView(R.layout.grid5_16);
            }
        } else if (OverlayResources.layoutGroup == 4) {
            switch (OverlayResources.layoutIndex) {
                case 0:
                    setContentView(R.layout.grid5_17);
                    break;
                case 1:
                    setContentView(R.layout.grid5_18);
                    break;
                case 2:
                    setContentView(R.layout.grid5_19);
                    break;
                case 3:
                    setContentView(R.layout.grid5_20);
                    break;
                case 4:
                    setContentView(R.layout.grid6_1);
                    break;
                case 5:
                    setContentView(R.layout.grid6_2);
                    break;
                case 6:
                    setContentView(R.layout.grid6_3);
                    break;
                case 7:
                    setContentView(R.layout.grid6_4);
                    break;
                case 8:
                    setContentView(R.layout.grid6_5);
                    break;
                case 9:
                    setContentView(R.layout.grid6_6);
                    break;
                case 10:
                    setContentView(R.layout.grid9_1);
                    break;
            }
        }

        // The order matters: measureScreen must run before initViews sizes the container with
        // canvasSize.
        prepareTempFile();
        measureScreen();
        initViews();
        ready = true;
    }

    /**
     * Returns the instance that ran onCreate last, or null when none is alive.
     */
    public static MasterActivity getInstance() {
        return instance;
    }

    /**
     * deleteOnExit only marks the temp file for removal when the VM exits; it is not deleted here.
     */
    @Override
    protected void onDestroy() {
        if (tempFile != null && tempFile.exists()) {
            tempFile.deleteOnExit();
        }
        // Paired with adView.pause() in onPause and adView.resume() in onResume.
        if (adView != null) {
            adView.destroy();
        }
        instance = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rt;
        // The D-pad centre key cycles the overlay's mode and is consumed. Every other key goes to
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            photoSorter.cycleMode();
            rt = true;
        } else {
            rt = super.onKeyDown(keyCode, event);
        }
        return rt;
    }

    /**
     * Called before super.onPause so the ad view is handled while the activity is still active.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
        // Value scaling differs per bar. Inner padding is value / 40, truncated: for example, 100
        // gives 2.5, which becomes 2, and anything below 40 gives 0. Outer padding is value / 10,
        // truncated, so 55 gives 5 pixels on all sides. Corner radius is value / 10 as a float, so
        // 55 gives 5.5.
        switch (seekBar.getId()) {
            case R.id.paddingSeekbar:
                float v = value / 40F;
                int intv = (int) v;
                // Only cells bound for the current layout are non-null, so each one is checked
                // before use.
                if (imageLayout1 != null) {
                    imageLayout1.setInset(intv);
                }
                if (imageLayout2 != null) {
                    imageLayout2.setInset(intv);
                }
                if (imageLayout3 != null) {
                    imageLayout3.setInset(intv);
                }
                if (imageLayout4 != null) {
                    imageLayout4.setInset(intv);
                }
                if (imageLayout5 != null) {
                    imageLayout5.setInset(intv);
                }

                if (imageLayout6 != null) {
                    imageLayout6.setInset(intv);
                }
                if (imageLayout7 != null) {
                    imageLayout7.setInset(intv);
                }
                if (imageLayout8 != null) {
                    imageLayout8.setInset(intv);
                }
                if (imageLayout9 != null) {
                    imageLayout9.setInset(intv);
                }
                break;
            case R.id.outerPaddingSeekbar:
                float v2 = value / 10F;
                int intv2 = (int) v2;
                // Applied to the background layout, not to the cells.
                backgroundLayout.setPadding(intv2, intv2, intv2, intv2);
                break;
            // The float radius keeps the fraction, so it changes in 0.1 steps per seek bar unit.
            case R.id.roundSeekbar:
                float r = value / 10F;
                if (imageLayout1 != null) {
                    imageLayout1.setCornerRadius(r);
                }
                if (imageLayout2 != null) {
                    imageLayout2.setCornerRadius(r);
                }
                if (imageLayout3 != null) {
                    imageLayout3.setCornerRadius(r);
                }
                if (imageLayout4 != null) {
                    imageLayout4.setCornerRadius(r);
                }
                if (imageLayout5 != null) {
                    imageLayout5.setCornerRadius(r);
                }
                if (imageLayout6 != null) {
                    imageLayout6.setCornerRadius(r);
                }
                if (imageLayout7 != null) {
                    imageLayout7.setCornerRadius(r);
                }
                if (imageLayout8 != null) {
                    imageLayout8.setCornerRadius(r);
                }
                if (imageLayout9 != null) {
                    imageLayout9.setCornerRadius(r);
                }
                break;
        }
    }

    /**
     * The ad view is called after super.onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Maps the cell ids 1–9 set in initViews to selectedIndex. Touches on other views leave the
     * selection unchanged. Returning false lets the long click and drag handling still receive the
     * touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case 1:
                selectedIndex = 1;
                break;
            case 2:
                selectedIndex = 2;
                break;
            case 3:
                selectedIndex = 3;
                break;
            case 4:
                selectedIndex = 4;
                break;
            case 5:
                selectedIndex = 5;
                break;
            case 6:
                selectedIndex = 6;
                break;
            case 7:
                selectedIndex = 7;
                break;
            case 8:
                selectedIndex = 8;
                break;
            case 9:
                selectedIndex = 9;
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Only the 23 types added in FilterFactory are reachable from the gallery. The rest still have
     * cases in createFilter.
     */
    private enum FilterType {
        CONTRAST, GRAYSCALE, SHARPEN, SEPIA, SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, FILTER_GROUP, EMBOSS, POSTERIZE, GAMMA,
        BRIGHTNESS, INVERT, HUE, PIXELATION, SATURATION, EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN, BLEND_DIFFERENCE,
        BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_SOURCE_OVER, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE, BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN,
        BLEND_ALPHA, BLEND_COLOR, BLEND_HUE, BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT,
        BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, I_1977, I_AMARO,
        I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII
    }

    /**
     * Swaps the images of two cells when one is dropped on another. Returning true for every
     * action keeps the view receiving drag events up to the drop. It is attached only to cells
     * that have an image.
     */
    private class DragListener implements View.OnDragListener {
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:
                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    Log.i("Drag Event", "Entered");
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    Log.i("Drag Event", "Exited");
                    break;

                case DragEvent.ACTION_DROP:
                    // The local state is the view passed to startDrag by longClickListener, so
                    // both casts expect an ImageView. The displayed drawables swap, and so do the
                    // originals in bitmap1..9 that the filters start from.
                    ImageView target = (ImageView) v;
                    ImageView dropped = (ImageView) event.getLocalState();
                    Drawable targetDraw = target.getDrawable();
                    Drawable droppedDraw = dropped.getDrawable();
                    dropped.setImageDrawable(targetDraw);
                    target.setImageDrawable(droppedDraw);
                    swapOriginals(target.getId(), dropped.getId());
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                default:
                    break;
            }
            return true;
        }
    }

    /** Swaps the originals of the cells with ids a and b (1-9). */
    private void swapOriginals(int a, int b) {
        Bitmap[] originals = {null, bitmap1, bitmap2, bitmap3, bitmap4, bitmap5, bitmap6, bitmap7, bitmap8, bitmap9};
        Bitmap first = originals[a];
        originals[a] = originals[b];
        originals[b] = first;
        bitmap1 = originals[1];
        bitmap2 = originals[2];
        bitmap3 = originals[3];
        bitmap4 = originals[4];
        bitmap5 = originals[5];
        bitmap6 = originals[6];
        bitmap7 = originals[7];
        bitmap8 = originals[8];
        bitmap9 = originals[9];
    }

    /**
     * Translates gallery positions into filter objects for gpuImage.
     */
    public class FilterFactory {
        final List<FilterType> filterTypes;

        /**
         * The list order defines the gallery positions 0–22. The 17 I_ types come first, then
         * CONTRAST (17), BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, and finally LOOKUP_AMATORKA at
         * 22.
         */
        FilterFactory() {
            filterTypes = new LinkedList<FilterType>();
            filterTypes.add(FilterType.I_1977);
            filterTypes.add(FilterType.I_AMARO);
            filterTypes.add(FilterType.I_BRANNAN);
            filterTypes.add(FilterType.I_EARLYBIRD);
            filterTypes.add(FilterType.I_HEFE);
            filterTypes.add(FilterType.I_HUDSON);
            filterTypes.add(FilterType.I_INKWELL);
            filterTypes.add(FilterType.I_LOMO);
            filterTypes.add(FilterType.I_LORDKELVIN);
            filterTypes.add(FilterType.I_NASHVILLE);
            filterTypes.add(FilterType.I_RISE);
            filterTypes.add(FilterType.I_SIERRA);
            filterTypes.add(FilterType.I_SUTRO);
            filterTypes.add(FilterType.I_TOASTER);
            filterTypes.add(FilterType.I_VALENCIA);
            filterTypes.add(FilterType.I_WALDEN);
            filterTypes.add(FilterType.I_XPROII);
            filterTypes.add(FilterType.CONTRAST);
            filterTypes.add(FilterType.BRIGHTNESS);
            filterTypes.add(FilterType.SEPIA);
            filterTypes.add(FilterType.VIGNETTE);
            filterTypes.add(FilterType.TONE_CURVE);
            filterTypes.add(FilterType.LOOKUP_AMATORKA);
        }

        /**
         * Returns a new filter for every call. Most get fixed constructor arguments, and the blend
         * types share createBlendFilter. Each I_ filter is built with the activity's base context.
         */
        private GPUImageFilter createFilter(FilterType type) {
            switch (type) {
                case I_1977:
                    return new Filter1977(getBaseContext());
                case I_AMARO:
                    return new FilterAmaro(getBaseContext());
                case I_BRANNAN:
                    return new FilterBrannan(getBaseContext());
                case I_EARLYBIRD:
                    return new FilterEarlybird(getBaseContext());
                case I_HEFE:
                    return new FilterHefe(getBaseContext());
                case I_HUDSON:
                    return new FilterHudson(getBaseContext());
                case I_INKWELL:
                    return new FilterInkwell(getBaseContext());
                case I_LOMO:
                    return new FilterLomo(getBaseContext());
                case I_LORDKELVIN:
                    return new FilterLordKelvin(getBaseContext());
                case I_NASHVILLE:
                    return new FilterNashville(getBaseContext());
                case I_RISE:
                    return new FilterRise(getBaseContext());
                case I_SIERRA:
                    return new FilterSierra(getBaseContext());
                case I_SUTRO:
                    return new FilterSutro(getBaseContext());
                case I_TOASTER:
                    return new FilterToaster(getBaseContext());
                case I_VALENCIA:
                    return new FilterValencia(getBaseContext());
                case I_WALDEN:
                    return new FilterWalden(getBaseContext());
                case I_XPROII:
                    return new FilterXproII(getBaseContext());
                // Every blend type goes through createBlendFilter, so all of them get the same
                // bitmap as their second input.
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_HARD_LIGHT:
                    return createBlendFilter(GPUImageHardLightBlendFilter.class);
                case BLEND_LIGHTEN:
                    return createBlendFilter(GPUImageLightenBlendFilter.class);
                case BLEND_ADD:
                    return createBlendFilter(GPUImageAddBlendFilter.class);
                case BLEND_DIVIDE:
                    return createBlendFilter(GPUImageDivideBlendFilter.class);
                case BLEND_MULTIPLY:
                    return createBlendFilter(GPUImageMultiplyBlendFilter.class);
                case BLEND_OVERLAY:
                    return createBlendFilter(GPUImageOverlayBlendFilter.class);
                case BLEND_SCREEN:
                    return createBlendFilter(GPUImageScreenBlendFilter.class);
                case BLEND_ALPHA:
                    return createBlendFilter(GPUImageAlphaBlendFilter.class);
                case BLEND_COLOR:
                    return createBlendFilter(GPUImageColorBlendFilter.class);
                case BLEND_HUE:
                    return createBlendFilter(GPUImageHueBlendFilter.class);
                case BLEND_SATURATION:
                    return createBlendFilter(GPUImageSaturationBlendFilter.class);
                case BLEND_LUMINOSITY:
                    return createBlendFilter(GPUImageLuminosityBlendFilter.class);
                case BLEND_LINEAR_BURN:
                    return createBlendFilter(GPUImageLinearBurnBlendFilter.class);
                case BLEND_SOFT_LIGHT:
                    return createBlendFilter(GPUImageSoftLightBlendFilter.class);
                case BLEND_SUBTRACT:
                    return createBlendFilter(GPUImageSubtractBlendFilter.class);
                case BLEND_CHROMA_KEY:
                    return createBlendFilter(GPUImageChromaKeyBlendFilter.class);
                case BLEND_NORMAL:
                    return createBlendFilter(GPUImageNormalBlendFilter.class);
                case CONTRAST:
                    // The constants for this and the following cases are fixed per type and are
                    // passed straight to the constructors; the user cannot adjust them.
                    return new GPUImageContrastFilter(2.0f);
                case GAMMA:
                    return new GPUImageGammaFilter(2.0f);
                case INVERT:
                    return new GPUImageColorInvertFilter();
                case PIXELATION:
                    return new GPUImagePixelationFilter();
                case HUE:
                    return new GPUImageHueFilter(90.0f);
                case BRIGHTNESS:
                    return new GPUImageBrightnessFilter(1.5f);
                case SEPIA:
                    return new GPUImageSepiaFilter();
                case GRAYSCALE:
                    return new GPUImageGrayscaleFilter();
                case SHARPEN:
                    // Built with no arguments, then given 2.0f through setSharpness().
                    GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                    sharpness.setSharpness(2.0f);
                    return sharpness;
                case SOBEL_EDGE_DETECTION:
                    return new GPUImageSobelEdgeDetection();
                case EMBOSS:
                    return new GPUImageEmbossFilter();
                case POSTERIZE:
                    return new GPUImagePosterizeFilter();
                case THREE_X_THREE_CONVOLUTION:
                    // The nine values are passed to setConvolutionKernel() as one array.
                    GPUImage3x3ConvolutionFilter convolution3X3 = new GPUImage3x3ConvolutionFilter();
                    convolution3X3
                            .setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f, 2.0f, -1.0f, 0.0f, 1.0f});
                    return convolution3X3;
                case FILTER_GROUP:
                    // The three filters are added in this order and wrapped as one filter object
                    // GPUImageFilterGroup.
                    List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
                    filters.add(new GPUImageContrastFilter());
                    filters.add(new GPUImageDirectionalSobelEdgeDetectionFilter());
                    filters.add(new GPUImageGrayscaleFilter());
                    return new GPUImageFilterGroup(filters);
                case SATURATION:
                    return new GPUImageSaturationFilter(1.0f);
                case EXPOSURE:
                    return new GPUImageExposureFilter(0.0f);
                case HIGHLIGHT_SHADOW:
                    return new GPUImageHighlightShadowFilter(0.0f, 1.0f);
                case MONOCHROME:
                    return new GPUImageMonochromeFilter(1.0f, new float[]{0.6f, 0.45f, 0.3f, 1.0f});
                case OPACITY:
                    return new GPUImageOpacityFilter(1.0f);
                case RGB:
                    return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                case WHITE_BALANCE:
                    return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                case VIGNETTE:
                    // The centre is at (0.5, 0.5), passed together with a colour array and the two
                    // numbers 0.3f and 0.75f.
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f, 0.0f, 0.0f}, 0.3f, 0.75f);
                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // The raw resource stream is handed straight in and is not closed here.
                    toneCurveFilter.setFromCurveFileInputStream(getResources()
                            .openRawResource(R.raw.tone_cuver_sample));
                    return toneCurveFilter;
                case LOOKUP_AMATORKA:
                    // The lookup bitmap is decoded from resources on every call, because each call
                    // builds a new filter.
                    GPUImageLookupFilter lookup = new GPUImageLookupFilter();

                    // Second input is a bitmap resource
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
                            R.drawable.lookup_amatorka);
                    lookup.setBitmap(bitmap);
                    return lookup;
                // Every constant currently has a case, so this runs only if a FilterType is added
                // without one.
                default:
                    throw new IllegalStateException("No filter of that type!");
            }

        }

        /**
         * Instantiates the class by reflection, which needs an accessible no-argument constructor.
         * It then gives the filter the app launcher icon as its bitmap. Any exception is printed
         * and null is returned.
         */
        private GPUImageFilter createBlendFilter(Class<? extends GPUImageTwoInputFilter> filterClass) {
            try {
                GPUImageTwoInputFilter filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Draws the drag shadow as a plain light-gray rectangle the same size as the dragged cell,
     * with the finger at its centre.
     */
    private class ImageDragShadow extends View.DragShadowBuilder {
        final ColorDrawable shadowDrawable;

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private ImageDragShadow(View v) {
            super(v);
            shadowDrawable = new ColorDrawable(Color.LTGRAY);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onDrawShadow(Canvas canvas) {
            shadowDrawable.draw(canvas);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onProvideShadowMetrics(Point sz, Point touch) {
            View v = getView();
            int height = v.getHeight();
            int width = v.getWidth();
            // Without these bounds the ColorDrawable would keep its default empty bounds and draw
            // nothing in onDrawShadow.
            shadowDrawable.setBounds(0, 0, width, height);
            /*
             * these are used to set the shadow size as well as how the shadow is positioned under the finger. We want to have a shadow that is the same size as the original view,
             * so we use the same measurements. For positioning, we just place the touch point in the middle of the shadow.
             */
            sz.set(width, height);
            // For example, a 300 × 200 cell gives a touch point of (150, 100).
            touch.set(width / 2, height / 2);
        }

    }

    /**
     * Loads the picked images off the UI thread. It fills the first empty bitmapN slot for each
     * picker item, then shows each loaded bitmap in its cell and enables drag on that cell. A
     * progress dialog covers the load.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog progressDialog = null;
        Bitmap bMap = null;
        /**
         * The background work reads the activity through this reference when it calls
         * BitmapLoader.
         */
        WeakReference<MasterActivity> activityRef;
        final int thumbSize;

        LoadImagesTask(MasterActivity activity) {
            activityRef = new WeakReference<>(activity);

            DisplayMetrics dm = getResources().getDisplayMetrics();
            // Both target sizes are the screen width divided by 0.55. For example, 1080 / 0.55 =
            // 1963.6, which truncates to 1963.
            thumbSize = (int) (Math.min(dm.widthPixels, dm.widthPixels) / 0.55);
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Items are taken in PickerRegistry order, and null entries are skipped. A failed load
            // (null bMap) leaves the slot empty, so the next item fills it. Once all nine slots
            // are full, later items are still loaded but then dropped.
            for (PickerItem item : PickerRegistry.items) {
                if (item != null) {
                    Uri imageUri = Uri.parse(item.getUri());
                    bMap = BitmapLoader.decodeBitmap(activityRef.get(), imageUri, thumbSize, thumbSize);
                    if (bitmap1 == null) {
                        if (bMap != null) {
                            // A mutable copy is kept because the loader's bitmap is recycled right
                            // after.
                            bitmap1 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap2 == null) {
                        if (bMap != null) {
                            bitmap2 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap3 == null) {
                        if (bMap != null) {
                            bitmap3 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap4 == null) {
                        if (bMap != null) {
                            bitmap4 = bMap.copy(bMap.getConfig(), true);
                        }

                    } else if (bitmap5 == null) {
                        if (bMap != null) {
                            bitmap5 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap6 == null) {
                        if (bMap != null) {
                            bitmap6 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap7 == null) {
                        if (bMap != null) {
                            bitmap7 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap8 == null) {
                        if (bMap != null) {
                            bitmap8 = bMap.copy(bMap.getConfig(), true);
                        }
                    } else if (bitmap9 == null) {
                        if (bMap != null) {
                            bitmap9 = bMap.copy(bMap.getConfig(), true);
                        }
                    }
                    // Recycles the loader's bitmap after each item. Only the copies in bitmapN
                    // stay in use.
                    if (bMap != null) {
                        bMap.recycle();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            DragListener dragListener = new DragListener();
            if (imageView1 != null) {
                if (bitmap1 != null) {
                    imageView1.setImageBitmap(bitmap1);
                    imageView1.setOnLongClickListener(longClickListener);
                    imageView1.setOnDragListener(dragListener);
                }
            }
            if (imageView2 != null) {
                if (bitmap2 != null) {
                    imageView2.setImageBitmap(bitmap2);
                    imageView2.setOnLongClickListener(longClickListener);
                    imageView2.setOnDragListener(dragListener);
                }
            }

            if (imageView3 != null) {
                if (bitmap3 != null) {
                    imageView3.setImageBitmap(bitmap3);
                    imageView3.setOnLongClickListener(longClickListener);
                    imageView3.setOnDragListener(dragListener);
                }
            }

            if (imageView4 != null) {
                if (bitmap4 != null) {
                    imageView4.setImageBitmap(bitmap4);
                    imageView4.setOnLongClickListener(longClickListener);
                    imageView4.setOnDragListener(dragListener);
                }
            }
            if (imageView5 != null) {
                if (bitmap5 != null) {
                    imageView5.setImageBitmap(bitmap5);
                    imageView5.setOnLongClickListener(longClickListener);
                    imageView5.setOnDragListener(dragListener);
                }
            }

            if (imageView6 != null) {
                if (bitmap6 != null) {
                    imageView6.setImageBitmap(bitmap6);
                    imageView6.setOnLongClickListener(longClickListener);
                    imageView6.setOnDragListener(dragListener);
                }
            }
            if (imageView7 != null) {
                if (bitmap7 != null) {
                    imageView7.setImageBitmap(bitmap7);
                    imageView7.setOnLongClickListener(longClickListener);
                    imageView7.setOnDragListener(dragListener);
                }
            }
            if (imageView8 != null) {
                if (bitmap8 != null) {
                    imageView8.setImageBitmap(bitmap8);
                    imageView8.setOnLongClickListener(longClickListener);
                    imageView8.setOnDragListener(dragListener);
                }
            }
            if (imageView9 != null) {
                if (bitmap9 != null) {
                    imageView9.setImageBitmap(bitmap9);
                    imageView9.setOnLongClickListener(longClickListener);
                    imageView9.setOnDragListener(dragListener);
                }
            }

            if (bMap != null) {
                bMap.recycle();
            }

            // Closes the dialog opened in onPreExecute once the cells are filled.
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please Wait...");
            if (progressDialog != null) {
                progressDialog.show();
            }
        }
    }
}
