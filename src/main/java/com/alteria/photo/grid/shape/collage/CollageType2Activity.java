/*
 * Runs a collage editor for one of twenty photo templates, picked in onCreate from the static
 * OverlayResources.layoutGroup and layoutIndex. onCreate wires the toolbar, the background
 * galleries, the colour picker, the padding seek bar and the filter grid, then starts
 * LoadImagesTask, which decodes the photos in PickerRegistry.items into bitmap1 to bitmap3 and
 * puts them into the photo views. One shared TouchHandler records the touched photo in
 * selectedImage and drags, pinches or rotates it through its image matrix. A tap in the filter
 * grid renders that photo's loaded bitmap through the shared GPUImage with the FilterList entry at
 * that position. Saving renders the canvas to a temp JPEG, copies it to a public folder, opens
 * ShareActivity and finishes; onDestroy deletes the temp file and recycles the bitmaps.
 */
package com.alteria.photo.grid.shape.collage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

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
import com.alteria.photo.grid.shape.collage.picker.PickerRegistry;
import com.alteria.photo.grid.shape.collage.picker.model.PickerItem;
import com.alteria.photo.grid.shape.collage.text.ColorPalette;
import com.alteria.photo.grid.shape.collage.text.LineColorPicker;
import com.alteria.photo.grid.shape.collage.text.OnColorChangedListener;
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

/**
 * The activity is its own listener for the four toolbar buttons, for the filter grid's item clicks
 * and for the padding seek bar. All of these are registered inside onCreate, after the fields they
 * read have been set.
 */
@SuppressWarnings("deprecation")
public class CollageType2Activity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Square collage area whose drawing cache becomes the saved image; the galleries and the
     * colour picker set its background, and onCreate sizes it to screenWidth by screenWidth.
     */
    private RelativeLayout canvasLayout;
    /**
     * Display width in pixels, used both as the canvas side and as the target size when each photo
     * is decoded.
     */
    private int screenWidth;
    /**
     * Photo slots whose view ids onCreate replaces with 1, 2 and 3 so TouchHandler can tell them
     * apart; imageView3 stays null on two-photo layouts, and imageView2 stays null when no layout
     * case matched.
     */
    private ImageView imageView1, imageView2, imageView3;
    /**
     * Panel holding the background and gradient galleries and the colour picker; the bgBtn branch
     * of onClick shows it and the other branches hide it.
     */
    private RelativeLayout backgroundLayout;
    /**
     * Grid of filter thumbnails whose item clicks reach onItemClick; its position indexes
     * FilterList.filters.
     */
    private GridView effectGrid;
    /**
     * Container whose padding follows the seek bar, putting a border of that width around its
     * content.
     */
    private RelativeLayout outerLayout;
    private AdView adView;
    /**
     * Decoded photos, filled in order by LoadImagesTask. The filter step always reads these
     * untouched bitmaps, so a new filter replaces the one shown before instead of stacking on it;
     * onDestroy recycles them.
     */
    private Bitmap bitmap1, bitmap2, bitmap3;

    /**
     * Name of the scratch JPEG that saveCollage writes before copying it to its final place.
     */
    private final String TEMP_FILE_NAME = "temp_img.jpg";
    /**
     * Set by prepareTempFile in onCreate, overwritten by each save and deleted in onDestroy.
     */
    private File tempFile;
    /**
     * Created in onCreate; saveCollage calls showAndReload just before finishing.
     */
    private InterstitialAdHelper interstitialAdHelper;

    /**
     * 1, 2 or 3 for the photo last touched, set by TouchHandler; it is 0 until the first touch,
     * and a filter tap then leaves every photo unchanged.
     */
    private int selectedImage;
    // 6 = background panel, 8 = filter panel
    private int mode;

    /**
     * The save button sets this to true before saveCollage runs and saveFailed sets it back to
     * false; onBackPressed leaves without asking only while it is true.
     */
    private boolean saved = false;

    /**
     * Reads the default display's metrics into screenWidth; it must run before LoadImagesTask is
     * built, because the task copies screenWidth in its constructor, and before the canvas layout
     * params at the end of onCreate.
     */
    private void initScreenWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        try {
            screenWidth = dm.widthPixels;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets a flat colour that replaces any drawable background a gallery tap put on the canvas;
     * the colour picker's listener is the caller.
     */
    private void setCanvasBackground(int i) {
        canvasLayout.setBackgroundColor(i);
    }

    /**
     * The loop stops at the first read that returns 0 or less. Both streams are closed, also when
     * a read or write throws.
     */
    private void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            // A 1 KB buffer; each write copies only the len bytes the last read filled, so a
            // 1324-byte file is copied as one write of 1024 bytes and one of 300.
            byte[] buf = new byte[1024];
            int len;

            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * When the folder can neither be found nor made, the temp file goes to app-private storage,
     * as it does when storage is not mounted.
     */
    private void prepareTempFile() {
        // The folder path is the external storage root, then the app_name string, then temp.
        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name)
                + "/temp");
        boolean isFolderCreated = false;
        // isFolderCreated ends true when the folder already existed or mkdirs made it, and false
        // only when mkdirs fails.
        if (!myDir.exists()) {
            isFolderCreated = myDir.mkdirs();
        } else
            isFolderCreated = myDir.exists();

        String status = Environment.getExternalStorageState();
        if (isFolderCreated) {
            if (Environment.MEDIA_MOUNTED.equals(status)) {
                tempFile = new File(myDir + "/", TEMP_FILE_NAME);
            } else {
                tempFile = new File(this.getFilesDir(), TEMP_FILE_NAME);
            }

            // createNewFile makes an empty file up front; a failure here is only printed, and the
            // FileOutputStream opened in saveCollage will still try to create the file itself.
            if (!tempFile.exists()) {
                try {
                    tempFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            tempFile = new File(this.getFilesDir(), TEMP_FILE_NAME);
        }
    }

    /** A save that could not write its file keeps the screen open, and back asks again. */
    private void saveFailed() {
        // Turns off the drawing cache that saveCollage switched on before rendering.
        canvasLayout.setDrawingCacheEnabled(false);
        saved = false;
        Toast.makeText(this, "Could not save the collage", Toast.LENGTH_LONG).show();
    }

    /**
     * The canvas is first drawn into the temp JPEG at quality 90 and then copied to the visible
     * folder. An IO failure stops the save at saveFailed, so no empty or stale file is shared.
     */
    private void saveCollage() {

        // Enabling the cache lets getDrawingCache(true) render the canvas and all it holds,
        // photos, their matrices, padding and background, into one bitmap.
        canvasLayout.setDrawingCacheEnabled(true);
        Bitmap bmp = canvasLayout.getDrawingCache(true);
        try {
            // FileOutputStream truncates tempFile, so it holds only the latest render and never a
            // tail left from an earlier, larger one.
            FileOutputStream out = new FileOutputStream(tempFile);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed();
            return;
        }

        String root = Environment.getExternalStorageDirectory().toString();
        File myDir = new File(root + "/" + getString(R.string.app_name));
        // mkdir makes only this one folder level and its result is not checked; if the folder is
        // missing, copyFile throws an IOException and the save ends in saveFailed.
        myDir.mkdir();
        File destFile = null;
        String status = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            // The millisecond clock is appended straight after photo_collage2 with no separator,
            // so a clock reading of 12345 gives photo_collage212345.jpg, and each save gets its
            // own file.
            destFile = new File(root + "/" + getString(R.string.app_name) + "/photo_collage2" + System.currentTimeMillis() + ".jpg");
        } else {
            // Without mounted storage the copy goes to one fixed name in app storage, so each save
            // there replaces the previous one.
            destFile = new File(this.getFilesDir(), "photo_collage2");
        }
        try {
            copyFile(tempFile, destFile);
        } catch (IOException e) {
            e.printStackTrace();
            saveFailed();
            return;
        }
        // The cache is released only after the copy succeeded; both failure paths above release it
        // through saveFailed instead.
        canvasLayout.setDrawingCacheEnabled(false);

        try {
            // Tell the media scanner about the new file so that it is
            // immediately available to the user.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{destFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        }
                );
            } else {
                // Before KitKat, a media-mounted broadcast for the whole external storage root is
                // sent in place of a single-file scan.
                sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));

            }
        } catch (Exception e) {
            // A failure to notify the scanner is only printed; the save still counts and the share
            // screen still opens.
            e.printStackTrace();
        }
        // The only caller sets saved to true first, so a written save always opens the share
        // screen and the toast is never shown. The activity finishes after the interstitial.
        if (saved == true) {
            Intent i = new Intent(CollageType2Activity.this, ShareActivity.class);
            // ShareActivity receives the absolute file path under the extra key mImageUri, a plain
            // path rather than a content URI.
            i.putExtra("mImageUri", destFile.getAbsolutePath());
            startActivity(i);
        } else {
            Toast.makeText(CollageType2Activity.this, "Please Save Your Work First !", Toast.LENGTH_LONG).show();
        }
        interstitialAdHelper.showAndReload();
        // finish runs straight after startActivity, so going back from the share screen does not
        // return to this editor.
        finish();
    }

    /**
     * Asks before leaving unsaved work: Yes finishes the activity without saving, No only
     * dismisses the dialog, and setCancelable(true) lets back close it just as No does.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit");
        builder.setMessage("Are you sure you want to Exit?").setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onBackPressed() {
        // saved is true only after the save button was pressed and before any saveFailed; at every
        // other time back opens the exit dialog.
        if (saved == true) {
            super.onBackPressed();
        } else {
            showExitDialog();
        }
    }

    public void onClick(View v) {
        // Each of the four branches shows at most one of the three panels, background, settings or
        // filter grid, and hides the others; only the background and filter branches change mode.
        switch (v.getId()) {
            case R.id.bgBtn:
                mode = 6;
                backgroundLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.settingLyt).setVisibility(View.GONE);
                effectGrid.setVisibility(View.GONE);
                break;

            case R.id.filterBtn:
                mode = 8;
                backgroundLayout.setVisibility(View.GONE);
                findViewById(R.id.settingLyt).setVisibility(View.GONE);
                // A fresh type-8 adapter is set on every press, rebuilding the filter thumbnails.
                effectGrid.setAdapter(new ImageAdapter(this, 8));
                effectGrid.setVisibility(View.VISIBLE);
                break;

            case R.id.saveBtn:
                // saved must be set before saveCollage runs, since saveCollage opens the share
                // screen only when it is true.
                saved = true;
                saveCollage();
                break;
            case R.id.settingBtn:
                // mode is left as it was here, so the filter grid behaves the same after the
                // settings panel was shown.
                findViewById(R.id.settingLyt).setVisibility(View.VISIBLE);
                effectGrid.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Group 6 with index 0 to 11 picks type2_grid2_1 to type2_grid2_12; group 7 with index 0
        // to 7 picks type2_grid2_13 to type2_grid2_16 and then type2_grid3_1 to type2_grid3_4, so
        // group 7, index 5 gives type2_grid3_2. Any other pair sets no layout.
        switch (OverlayResources.layoutGroup) {
            case 6:
                switch (OverlayResources.layoutIndex) {
                    case 0:
                        setContentView(R.layout.type2_grid2_1);
                        break;
                    case 1:
                        setContentView(R.layout.type2_grid2_2);
                        break;
                    case 2:
                        setContentView(R.layout.type2_grid2_3);
                        break;
                    case 3:
                        setContentView(R.layout.type2_grid2_4);
                        break;
                    case 4:
                        setContentView(R.layout.type2_grid2_5);
                        break;
                    case 5:
                        setContentView(R.layout.type2_grid2_6);
                        break;
                    case 6:
                        setContentView(R.layout.type2_grid2_7);
                        break;
                    case 7:
                        setContentView(R.layout.type2_grid2_8);
                        break;
                    case 8:
                        setContentView(R.layout.type2_grid2_9);
                        break;
                    case 9:
                        setContentView(R.layout.type2_grid2_10);
                        break;
                    case 10:
                        setContentView(R.layout.type2_grid2_11);
                        break;
                    case 11:
                        setContentView(R.layout.type2_grid2_12);
                        break;
                }
                break;
            case 7:
                switch (OverlayResources.layoutIndex) {
                    case 0:
                        setContentView(R.layout.type2_grid2_13);
                        break;
                    case 1:
                        setContentView(R.layout.type2_grid2_14);
                        break;
                    case 2:
                        setContentView(R.layout.type2_grid2_15);
                        break;
                    case 3:
                        setContentView(R.layout.type2_grid2_16);
                        break;
                    case 4:
                        setContentView(R.layout.type2_grid3_1);
                        break;
                    case 5:
                        setContentView(R.layout.type2_grid3_2);
                        break;
                    case 6:
                        setContentView(R.layout.type2_grid3_3);
                        break;
                    case 7:
                        setContentView(R.layout.type2_grid3_4);
                        break;
                }
                break;
            default:
                break;
        }
        // The banner starts loading at once; onPause, onResume and onDestroy pass the lifecycle on
        // to adView.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        initScreenWidth();
        // The temp file is prepared here so that saveCollage always has a target, in public or
        // app-private storage.
        prepareTempFile();

        interstitialAdHelper = new InterstitialAdHelper(this);

        findViewById(R.id.bgBtn).setOnClickListener(this);
        findViewById(R.id.settingBtn).setOnClickListener(this);
        findViewById(R.id.filterBtn).setOnClickListener(this);
        findViewById(R.id.saveBtn).setOnClickListener(this);

        canvasLayout = (RelativeLayout) findViewById(R.id.mLayout);

        backgroundLayout = (RelativeLayout) findViewById(R.id.bgLyt);

        Gallery backgroundGallery = (Gallery) findViewById(R.id.gallery_background);
        // The type-6 adapter lists background thumbnails; a tap uses the same position to index
        // OverlayResources.backgroundResources, so that array needs at least as many entries as
        // the gallery shows.
        backgroundGallery.setAdapter(new ImageAdapter(this, 6));

        backgroundGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                canvasLayout.setBackgroundResource(OverlayResources.backgroundResources[position]);
            }
        });

        Gallery gradientGallery = (Gallery) findViewById(R.id.gallery_gradient);
        // Same pattern as the background gallery, with a type-4 adapter whose positions index
        // OverlayResources.gradients.
        gradientGallery.setAdapter(new ImageAdapter(this, 4));

        gradientGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("deprecation")
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                canvasLayout.setBackgroundResource(OverlayResources.gradients[position]);
            }
        });

        effectGrid = (GridView) findViewById(R.id.effectGallery);

        outerLayout = (RelativeLayout) findViewById(R.id.outerLyt);

        imageView1 = (ImageView) findViewById(R.id.image1);
        // The layout id is replaced with 1 so that TouchHandler's switch on view ids maps this
        // view to selectedImage 1.
        imageView1.setId(1);
        // MATRIX scale type makes the view draw its bitmap through the image matrix, which
        // TouchHandler replaces on every touch event.
        imageView1.setScaleType(ImageView.ScaleType.MATRIX);

        SeekBar seekBar = (SeekBar) findViewById(R.id.paddingSeekbar);
        // Seek bar progress goes straight into outerLayout's padding through onProgressChanged.
        seekBar.setOnSeekBarChangeListener(this);

        // Each group-6 template has two photo slots; in group 7, indexes 0 to 3 have two slots and
        // indexes 4 to 7, the grid3 layouts, also get image3.
        if (OverlayResources.layoutGroup == 6) {
            switch (OverlayResources.layoutIndex) {
                case 0:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 1:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 2:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 3:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 4:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 5:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 6:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 7:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 8:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 9:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 10:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 11:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
            }
        } else if (OverlayResources.layoutGroup == 7) {
            switch (OverlayResources.layoutIndex) {
                case 0:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 1:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 2:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 3:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    break;
                case 4:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    imageView3 = (ImageView) findViewById(R.id.image3);
                    break;
                case 5:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    imageView3 = (ImageView) findViewById(R.id.image3);
                    break;
                case 6:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    imageView3 = (ImageView) findViewById(R.id.image3);
                    break;
                case 7:
                    imageView2 = (ImageView) findViewById(R.id.image2);
                    imageView3 = (ImageView) findViewById(R.id.image3);
                    break;
            }
        }


        // A single TouchHandler serves every photo view, so only one gesture is tracked at a time,
        // and its matrices are reloaded from the touched view on each first-finger down.
        TouchHandler touchHandler = new TouchHandler();
        imageView1.setOnTouchListener(touchHandler);
        if (imageView2 != null) {
            imageView2.setId(2);
            imageView2.setOnTouchListener(touchHandler);
        }
        if (imageView3 != null) {
            imageView3.setId(3);
            imageView3.setOnTouchListener(touchHandler);
        }

        // One GPUImage is reused for all filter taps; onItemClick sets its filter and calls
        // deleteImage after each render.
        gpuImage = new GPUImage(this);
        filters = new FilterList();

        // The filter grid is ready and mode is 8 from the start, so filter taps work before the
        // filter button is ever pressed.
        effectGrid.setAdapter(new ImageAdapter(this, 8));
        effectGrid.setOnItemClickListener(this);
        mode = 8;

        // The default background is entry 1 of OverlayResources.backgroundResources, which matches colour 1
        // preselected in the picker.
        canvasLayout.setBackgroundResource(OverlayResources.backgroundResources[1]);

        // Collage Background Color Picker
        LineColorPicker bgColor = (LineColorPicker) findViewById(R.id.picker);
        // Picking a colour replaces any gallery background on the canvas, and a later gallery tap
        // replaces the colour in turn.
        bgColor.setColors(ColorPalette.colors);
        bgColor.setSelectedColor(ColorPalette.colors[1]);
        bgColor.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int color) {
                setCanvasBackground(color);
            }
        });

        // The task runs its decode work on a worker thread while onCreate continues; the photos
        // appear only in onPostExecute.
        new LoadImagesTask(CollageType2Activity.this).execute();

        // The background panel is what opens first, while mode stays 8, a value only the filter
        // grid's clicks read.
        backgroundLayout.setVisibility(View.VISIBLE);

        // The canvas becomes a square of side screenWidth centred in its parent; a 1080-pixel-wide
        // display gives a 1080 by 1080 canvas, and that is also the size of the saved image.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        canvasLayout.setLayoutParams(params);
    }

    @Override
    protected void onDestroy() {

        // Only the scratch file is removed; the copy that saveCollage wrote to the app folder
        // stays.
        if (tempFile != null && tempFile.exists()) {
            tempFile.delete();
        }
        if (adView != null) {
            adView.destroy();
        }
        // Recycling frees the pixel memory of the decoded photos.
        if(bitmap1!=null){
            bitmap1.recycle();
        }
        if(bitmap2!=null){
            bitmap2.recycle();
        }
        if(bitmap3!=null){
            bitmap3.recycle();
        }
        super.onDestroy();
    }

    @SuppressWarnings("deprecation")
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Only mode 8 acts. position indexes FilterList.filters directly, so position 0 picks
        // I_1977 and position 17 picks CONTRAST.
        switch (mode) {
            case 8: //filter

                // A new filter object is built on every tap, so the tone curve file or lookup
                // image is read again each time.
                gpuImage.setFilter(filters.createFilter(filters.filters.get(position)));

                // The filter runs on the loaded bitmap, not on the image now shown, so choosing
                // Sepia after Contrast shows Sepia alone.
                if (selectedImage == 1) {
                    Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap1);
                    imageView1.setImageBitmap(bitmap);
                } else if (selectedImage == 2) {
                    Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap2);
                    imageView2.setImageBitmap(bitmap);
                } else if (selectedImage == 3) {
                    Bitmap bitmap = gpuImage.getBitmapWithFilterApplied(bitmap3);
                    imageView3.setImageBitmap(bitmap);
                }

                // deleteImage clears the image GPUImage holds, so the next tap starts with no
                // leftover input.
                gpuImage.deleteImage();
                break;
        }
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress becomes equal padding on all four sides, so progress 20 insets the content 20
        // pixels from each edge of outerLayout.
        outerLayout.setPadding(progress, progress, progress, progress);
    }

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
     * Gesture state is mode 0 idle, 1 one-finger drag, 2 two-finger pinch and rotate. Each move
     * rebuilds currentMatrix from savedMatrix, the matrix at gesture start, so the total change is
     * applied once rather than added step by step.
     */
    private class TouchHandler implements View.OnTouchListener {

        /**
         * Angle in degrees of the line between the two fingers when the second one went down.
         */
        private float startRotation;
        /**
         * The matrix being built and set on the view; it carries the result of one gesture into
         * the next pinch.
         */
        private Matrix currentMatrix = new Matrix();
        /**
         * Snapshot at the start of a drag or pinch that each move starts again from.
         */
        private Matrix savedMatrix = new Matrix();
        /**
         * This field hides the activity's mode inside TouchHandler; here it holds the gesture
         * state, not the panel.
         */
        int mode = 0;
        PointF startPoint = new PointF();
        PointF midPoint = new PointF();
        /**
         * Finger spacing at pinch start; the default of 1 is replaced on the first second-finger
         * down before any scale is computed.
         */
        float oldDistance = 1f;
        ImageView imageView;

        /**
         * Straight-line distance between the first two pointers, so pointers at (0,0) and (30,40)
         * give 50; it needs two pointers and is called only at pinch start and during a pinch.
         */
        private float spacing(MotionEvent event) {
            float x = event.getX(0) - event.getX(1);
            float y = event.getY(0) - event.getY(1);
            return (float) Math.sqrt(x * x + y * y);
        }

        /**
         * Writes the average of the two pointer positions into the given point instead of
         * returning a new one, so (0,0) and (30,40) give (15,20).
         */
        private void midPointOf(PointF point, MotionEvent event) {
            float x = event.getX(0) + event.getX(1);
            float y = event.getY(0) + event.getY(1);
            point.set(x / 2, y / 2);

        }

        /**
         * Angle of the vector from pointer 1 to pointer 0 through atan2, from -180 to 180 degrees;
         * a difference of (10,10) gives 45.
         */
        private float rotation(MotionEvent event) {
            double delta_x = (event.getX(0) - event.getX(1));
            double delta_y = (event.getY(0) - event.getY(1));
            double radians = Math.atan2(delta_y, delta_x);
            return (float) Math.toDegrees(radians);
        }

        public boolean onTouch(View view, MotionEvent event) {

            // Any touch on a photo, even one that moves nothing, makes it the target of the next
            // filter tap.
            switch (view.getId()) {
                case 1:
                    selectedImage = 1;
                    break;
                case 2:
                    selectedImage = 2;
                    break;
                case 3:
                    selectedImage = 3;
                    break;
            }

            imageView = (ImageView) view;
            // ACTION_MASK strips the pointer index, so a second finger's down and up arrive as
            // POINTER_DOWN and POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // A one-finger drag starts from the matrix the view holds at this moment. The
                    // pinch case below starts from currentMatrix, taken from the same view here, so
                    // both gestures continue from where this photo's last gesture ended.
                    currentMatrix.set(imageView.getImageMatrix());
                    savedMatrix.set(imageView.getImageMatrix());
                    startPoint.set(event.getX(), event.getY());
                    mode = 1;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    // savedMatrix takes currentMatrix, so the pinch continues from any drag made
                    // before the second finger touched; later moves are measured against this
                    // angle, spacing and midpoint.
                    startRotation = rotation(event);
                    oldDistance = spacing(event);
                    savedMatrix.set(currentMatrix);
                    midPointOf(midPoint, event);
                    mode = 2;
                    break;

                // Lifting any finger ends the gesture; the finger left down then moves nothing
                // until a new first-finger down, since mode stays 0.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    mode = 0;
                    break;

                case MotionEvent.ACTION_MOVE:

                    if (mode == 1) {
                        currentMatrix.set(savedMatrix);
                        // The shift is the total offset from the down point, so a finger moved
                        // from (100,100) to (130,90) moves the photo by (30,-10) from the saved
                        // matrix.
                        currentMatrix.postTranslate(event.getX() - startPoint.x, event.getY() - startPoint.y);
                    } else if (mode == 2) {
                        float newDistance = spacing(event);
                        currentMatrix.set(savedMatrix);
                        // Scaling is skipped while the fingers are 10 pixels apart or less;
                        // otherwise the scale is new over old spacing, so 300 over 200 gives 1.5
                        // around the starting midpoint.
                        if (newDistance > 10f) {
                            float scale = newDistance / oldDistance;
                            currentMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                        }
                        // Rotation is applied after scaling and pivots on the view's centre, not
                        // on the fingers' midpoint.
                        float rotation = rotation(event) - startRotation;
                        currentMatrix.postRotate(rotation, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                    }
                    break;
            }
            // The matrix is set on every event, down and up included, where it repeats the current
            // one; returning true keeps the rest of the gesture coming to this listener.
            imageView.setImageMatrix(currentMatrix);
            return true;
        }
    }

    // Image filter functions...
    private FilterList filters;
    /**
     * Created in onCreate and reused for each filter render.
     */
    private GPUImage gpuImage;

    /**
     * Holds the filter types shown in the grid, in grid order, and builds a fresh GPUImageFilter
     * for any FilterType on demand; every FilterType value has a case in createFilter, but only
     * the listed ones are reachable from the grid.
     */
    private class FilterList {
        /**
         * The add order is the grid order: positions 0 to 16 are the named presets and 17 to 22
         * the six GPUImage filters, 23 entries in all.
         */
        final List<FilterType> filters = new LinkedList<FilterType>();

        FilterList() {

            filters.add(FilterType.I_1977);
            filters.add(FilterType.I_AMARO);
            filters.add(FilterType.I_BRANNAN);
            filters.add(FilterType.I_EARLYBIRD);
            filters.add(FilterType.I_HEFE);
            filters.add(FilterType.I_HUDSON);
            filters.add(FilterType.I_INKWELL);
            filters.add(FilterType.I_LOMO);
            filters.add(FilterType.I_LORDKELVIN);
            filters.add(FilterType.I_NASHVILLE);
            filters.add(FilterType.I_RISE);
            filters.add(FilterType.I_SIERRA);
            filters.add(FilterType.I_SUTRO);
            filters.add(FilterType.I_TOASTER);
            filters.add(FilterType.I_VALENCIA);
            filters.add(FilterType.I_WALDEN);
            filters.add(FilterType.I_XPROII);

            filters.add(FilterType.CONTRAST);
            filters.add(FilterType.BRIGHTNESS);
            filters.add(FilterType.SEPIA);
            filters.add(FilterType.VIGNETTE);
            filters.add(FilterType.TONE_CURVE);
            filters.add(FilterType.LOOKUP_AMATORKA);
        }

        /**
         * Returns a new filter on every call; the preset classes get the base context, while the
         * tone curve and lookup cases load their resources each time they are built.
         */
        private GPUImageFilter createFilter(FilterType type) {
            switch (type) {
                case I_1977:
                    return new Filter1977(
                            getBaseContext());
                case I_AMARO:
                    return new FilterAmaro(
                            getBaseContext());
                case I_BRANNAN:
                    return new FilterBrannan(
                            getBaseContext());
                case I_EARLYBIRD:
                    return new FilterEarlybird(
                            getBaseContext());
                case I_HEFE:
                    return new FilterHefe(
                            getBaseContext());
                case I_HUDSON:
                    return new FilterHudson(
                            getBaseContext());
                case I_INKWELL:
                    return new FilterInkwell(
                            getBaseContext());
                case I_LOMO:
                    return new FilterLomo(
                            getBaseContext());
                case I_LORDKELVIN:
                    return new FilterLordKelvin(
                            getBaseContext());
                case I_NASHVILLE:
                    return new FilterNashville(
                            getBaseContext());
                case I_RISE:
                    return new FilterRise(getBaseContext());
                case I_SIERRA:
                    return new FilterSierra(
                            getBaseContext());
                case I_SUTRO:
                    return new FilterSutro(
                            getBaseContext());
                case I_TOASTER:
                    return new FilterToaster(
                            getBaseContext());
                case I_VALENCIA:
                    return new FilterValencia(
                            getBaseContext());
                case I_WALDEN:
                    return new FilterWalden(
                            getBaseContext());
                case I_XPROII:
                    return new FilterXproII(
                            getBaseContext());
                case SEPIA:
                    return new GPUImageSepiaFilter();
                // These cases use fixed settings: contrast 2.0, hue 90, gamma 2.0, brightness 1.5
                // and sharpness 2.0.
                case CONTRAST:
                    return new GPUImageContrastFilter(2.0f);
                case INVERT:
                    return new GPUImageColorInvertFilter();
                case PIXELATION:
                    return new GPUImagePixelationFilter();
                case HUE:
                    return new GPUImageHueFilter(90.0f);
                case GAMMA:
                    return new GPUImageGammaFilter(2.0f);
                case BRIGHTNESS:
                    return new GPUImageBrightnessFilter(1.5f);
                case SHARPEN:
                    GPUImageSharpenFilter sharpness = new GPUImageSharpenFilter();
                    sharpness.setSharpness(2.0f);
                    return sharpness;
                case SOBEL_EDGE_DETECTION:
                    return new GPUImageSobelEdgeDetection();
                case EMBOSS:
                    return new GPUImageEmbossFilter();
                case POSTERIZE:
                    return new GPUImagePosterizeFilter();
                case GRAYSCALE:
                    return new GPUImageGrayscaleFilter();
                case TONE_CURVE:
                    GPUImageToneCurveFilter toneCurveFilter = new GPUImageToneCurveFilter();
                    // The curve is read from the raw tone_cuver_sample resource each time this
                    // filter is built.
                    toneCurveFilter.setFromCurveFileInputStream(getResources().openRawResource(R.raw.tone_cuver_sample));
                    return toneCurveFilter;
                case VIGNETTE:
                    PointF centerPoint = new PointF();
                    centerPoint.x = 0.5f;
                    centerPoint.y = 0.5f;
                    // The vignette is centred at the middle in normalised coordinates, uses a
                    // black colour and fades from 0.3 to 0.75 of the distance from the centre.
                    return new GPUImageVignetteFilter(centerPoint, new float[]{0.0f,
                            0.0f, 0.0f}, 0.3f, 0.75f);
                case BLEND_DIFFERENCE:
                    return createBlendFilter(GPUImageDifferenceBlendFilter.class);
                case BLEND_SOURCE_OVER:
                    return createBlendFilter(GPUImageSourceOverBlendFilter.class);
                case BLEND_COLOR_BURN:
                    return createBlendFilter(GPUImageColorBurnBlendFilter.class);
                case BLEND_COLOR_DODGE:
                    return createBlendFilter(GPUImageColorDodgeBlendFilter.class);
                case BLEND_DARKEN:
                    return createBlendFilter(GPUImageDarkenBlendFilter.class);
                case BLEND_DISSOLVE:
                    return createBlendFilter(GPUImageDissolveBlendFilter.class);
                case BLEND_EXCLUSION:
                    return createBlendFilter(GPUImageExclusionBlendFilter.class);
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
                case LOOKUP_AMATORKA:
                    GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                    // The lookup table image is decoded from the drawable each time this filter is
                    // built.
                    amatorka.setBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.lookup_amatorka));
                    return amatorka;
                case FILTER_GROUP:
                    // This local list hides the outer filters field inside the case; the group
                    // runs contrast, directional Sobel edge detection and grayscale in that order.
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
                    return new GPUImageMonochromeFilter(
                            1.0f,
                            new float[]{0.6f,
                                    0.45f,
                                    0.3f,
                                    1.0f});
                case OPACITY:
                    return new GPUImageOpacityFilter(1.0f);
                case RGB:
                    return new GPUImageRGBFilter(1.0f, 1.0f, 1.0f);
                case WHITE_BALANCE:
                    return new GPUImageWhiteBalanceFilter(5000.0f, 0.0f);
                case THREE_X_THREE_CONVOLUTION:
                    GPUImage3x3ConvolutionFilter convolution = new GPUImage3x3ConvolutionFilter();
                    convolution.setConvolutionKernel(new float[]{-1.0f, 0.0f, 1.0f, -2.0f, 0.0f,
                            2.0f, -1.0f, 0.0f, 1.0f});
                    return convolution;
                default:
                    throw new IllegalStateException("No filter of that type!");
            }

        }

        /**
         * Builds the blend class through its no-argument constructor by reflection and gives it
         * the launcher icon as the second input image; any failure there is printed and null is
         * returned.
         */
        private GPUImageFilter createBlendFilter(
                Class<? extends GPUImageTwoInputFilter> filterClass) {
            try {
                GPUImageTwoInputFilter filter = filterClass.newInstance();
                filter.setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
                return filter;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Shows a progress dialog, decodes each PickerRegistry item on a worker thread into the next
     * empty bitmap field, then sets the bitmaps on their views on the main thread.
     */
    private class LoadImagesTask extends AsyncTask<Void, Void, Void> {

        private WeakReference<CollageType2Activity> activityRef;
        ProgressDialog progressDialog;
        /**
         * Last decoded bitmap, shared between doInBackground and onPostExecute.
         */
        Bitmap result = null;
        /**
         * Square decode target copied from screenWidth when the task is built, so screenWidth must
         * already be set then.
         */
        final int size;

        LoadImagesTask(CollageType2Activity activity) {
            progressDialog = null;
            activityRef = new WeakReference<CollageType2Activity>(activity);
            size = screenWidth;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(activityRef.get());
            progressDialog.setMessage("Please Wait...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Items fill bitmap1, then bitmap2, then bitmap3 in list order. Null items and failed
            // decodes are skipped, so a failed second photo moves the third into bitmap2; a fourth
            // decoded item is decoded and recycled without being kept.
            for (PickerItem item : PickerRegistry.items) {
                if (item != null) {
                    Uri uri = Uri.parse(item.getUri());
                    result = BitmapLoader.decodeBitmap(this.activityRef.get(), uri, size, size);
                    if (bitmap1 == null) {
                        if (result != null)
                            bitmap1 = result.copy(result.getConfig(), true);
                    } else if (bitmap2 == null) {
                        if (result != null)
                            bitmap2 = result.copy(result.getConfig(), true);
                    } else if (bitmap3 == null) {
                        if (result != null)
                            bitmap3 = result.copy(result.getConfig(), true);
                    }

                    if (result != null) {
                        result.recycle();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void missingImageCount) {
            super.onPostExecute(missingImageCount);

            // A bitmap with no view, such as a third photo on a two-photo layout, is kept but not
            // shown.
            if (imageView1 != null) {
                if (bitmap1 != null)
                    imageView1.setImageBitmap(bitmap1);
            }
            if (imageView2 != null) {
                if (bitmap2 != null)
                    imageView2.setImageBitmap(bitmap2);
            }
            if (imageView3 != null) {
                if (bitmap3 != null)
                    imageView3.setImageBitmap(bitmap3);
            }

            if (result != null) {
                result.recycle();
            }

            // cancel closes the dialog opened in onPreExecute once the photos are in place.
            if (progressDialog.isShowing())
                progressDialog.cancel();
        }

    }

    /**
     * Enum order plays no part in the grid; the add order in FilterList does.
     */
    private enum FilterType {
        CONTRAST,
        GRAYSCALE,
        SHARPEN,
        SEPIA,
        SOBEL_EDGE_DETECTION,
        THREE_X_THREE_CONVOLUTION,
        FILTER_GROUP,
        EMBOSS,
        POSTERIZE,
        GAMMA,
        BRIGHTNESS,
        INVERT,
        HUE,
        PIXELATION,
        SATURATION,
        EXPOSURE,
        HIGHLIGHT_SHADOW,
        MONOCHROME,
        OPACITY,
        RGB,
        WHITE_BALANCE,
        VIGNETTE,
        TONE_CURVE,
        BLEND_COLOR_BURN,
        BLEND_COLOR_DODGE,
        BLEND_DARKEN,
        BLEND_DIFFERENCE,
        BLEND_DISSOLVE,
        BLEND_EXCLUSION,
        BLEND_SOURCE_OVER,
        BLEND_HARD_LIGHT,
        BLEND_LIGHTEN,
        BLEND_ADD,
        BLEND_DIVIDE,
        BLEND_MULTIPLY,
        BLEND_OVERLAY,
        BLEND_SCREEN,
        BLEND_ALPHA,
        BLEND_COLOR,
        BLEND_HUE,
        BLEND_SATURATION,
        BLEND_LUMINOSITY,
        BLEND_LINEAR_BURN,
        BLEND_SOFT_LIGHT,
        BLEND_SUBTRACT,
        BLEND_CHROMA_KEY,
        BLEND_NORMAL,
        LOOKUP_AMATORKA,
        I_1977,
        I_AMARO,
        I_BRANNAN,
        I_EARLYBIRD,
        I_HEFE,
        I_HUDSON,
        I_INKWELL,
        I_LOMO,
        I_LORDKELVIN,
        I_NASHVILLE,
        I_RISE,
        I_SIERRA,
        I_SUTRO,
        I_TOASTER,
        I_VALENCIA,
        I_WALDEN,
        I_XPROII
    }

}
