/*
 * Lets the user pick a cover background from one of three sources and passes it on as a bitmap in
 * static fields. onCreate fills the category grid from CoverMakerData/Bg_category in internal
 * storage. Tapping tile 0 opens a camera-or-gallery dialog, tile 1 opens a color picker, and any
 * other tile swaps in a second grid of images from that category's Landscape or Portrait folder.
 * Each path that completes sets selectedBitmap, or a crop screen's static croppedImage. It then
 * starts the crop screen or the editor, or returns RESULT_OK to the caller, depending on
 * PrefsStore.isLandscape() and static flags on the editor screens. onActivityResult links the
 * gallery (102), camera (101) and crop (4) request codes.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.AppState;
import bkds.xkd.coverphoto.comnclass.ExifRotator;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Holds the two grids, the display size and the current background choice for one selection
 * session; the produced bitmap is left in the static selectedBitmap rather than passed through an
 * Intent.
 */
public class ChooseBackgroundpagescreen_activity extends Activity implements View.OnClickListener {

    /**
     * Millisecond timestamp that names the camera output file; it is also stored through
     * PrefsStore, and case 101 rebuilds the path from that stored copy.
     */
    public static String captureTimestamp;
    /**
     * Display size in pixels, captured in onCreate; applyBackground sizes color fills to it and
     * fits decoded images to it.
     */
    float screenWidth;
    float screenHeight;
    ImageView backButton;
    GridView itemGrid;
    GridView categoryGrid;
    /**
     * Either "bg1" for an image file from the item grid or "Color" from the picker;
     * applyBackground branches on it, so it must be set before that call.
     */
    String backgroundType;
    /**
     * Only ever set to "0", in the color path, where it is passed to applyBackground as the path
     * argument that the color branch does not read.
     */
    String backgroundIndex;
    /**
     * Picker color as lowercase hex with no leading '#', e.g. 0xFF4149B6 becomes "ff4149b6".
     */
    String colorHex;
    /**
     * Absolute paths of the open category's images in sorted order; BackgroundAdapter reads it by
     * grid position.
     */
    ArrayList<String> itemPaths = new ArrayList<>();
    /**
     * Absolute paths of the category thumbnails in sorted order, matched by index with
     * categoryNames and subcategoryFolders.
     */
    ArrayList<String> categoryPaths = new ArrayList<>();

    File[] orientationFiles;
    File[] categoryFiles;
    /**
     * Both arrays come from resources and are indexed by category grid position, so their order
     * has to follow the sorted order of categoryPaths.
     */
    String[] categoryNames;
    String[] subcategoryFolders;
    /**
     * Bitmap handed to the next screen; written by the gallery, camera, image-tile and color
     * paths.
     */
    public static Bitmap selectedBitmap;
    private FrameLayout adContainer;

    private AdView adView;

    /**
     * Shows an untitled dialog on a transparent background with a gallery button and a camera
     * button; each waits 100 ms, dismisses the dialog and launches its intent, whose result comes
     * back in onActivityResult.
     */
    final void showSourceDialog() {

        final Dialog dialog = new Dialog(ChooseBackgroundpagescreen_activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_cameragallery);

        dialog.findViewById(R.id.actgallyimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();

                        // Request 102 picks from the media store; case 102 reads the chosen URI
                        // from the returned Intent's data.
                        Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        i.setType("image/*");
                        startActivityForResult(i, 102);
                    }
                }, 100);
            }
        });

        dialog.findViewById(R.id.actcamimg)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();

                                // A fresh timestamp per capture gives each shot its own
                                // temp<millis>.jpg file in the public Pictures folder.
                                captureTimestamp = String.valueOf(System.currentTimeMillis());
                                PrefsStore.setCameraFileName(captureTimestamp);
                                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + PrefsStore.getCameraFileName() + ".jpg");
                                try {
                                    // The empty file is created before the URI is built; if
                                    // creation fails the error is only logged and the camera is
                                    // still launched.
                                    f.createNewFile();

                                } catch (IOException e) {

                                    e.printStackTrace();
                                }

                                Intent i = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

                                // The camera app writes into this content URI; getUriForFile needs
                                // a FileProvider declared with the authority packageName +
                                // ".provider", or it throws.
                                i.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ChooseBackgroundpagescreen_activity.this, getPackageName() + ".provider", f));
                                i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                ChooseBackgroundpagescreen_activity.this.startActivityForResult(i, 101);
                            }
                        }, 100);
                    }
                });
        // Dims what lies behind the dialog to 70 percent.
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(wlp);

        dialog.show();
    }

    /**
     * Opens a color picker seeded with #4149b6. On OK it records the color, marks the choice as
     * "Color" and routes through applyBackground just like an image tile. Cancel leaves the screen
     * as it is.
     */
    final void showColorPicker() {
        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(ChooseBackgroundpagescreen_activity.this, Color.parseColor("#4149b6"), new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onCancel(AmbilWarnaDialog cpd) {
                // cancel was selected by the user

            }

            @Override
            public void onOk(AmbilWarnaDialog cpd, int color) {
                // color was selected by the user

                Log.i("_test", "Color Dialog");
                // Integer.toHexString gives the ARGB value without a prefix, which applyBackground
                // later turns into "#ff4149b6" for Color.parseColor.
                colorHex = Integer.toHexString(color);
                backgroundType = "Color";
                backgroundIndex = "0";
                applyBackground(backgroundIndex);
            }

        });
        ambilWarnaDialog.show();
    }

    /**
     * Converts the screen width from pixels to dp for an anchored adaptive banner; e.g. 1080 px at
     * density 2.75 gives (int) 392.7 = 392 dp.
     */
    private AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Second lookup for a picked image. It queries only the DATA column and returns the first
     * row's value. A null cursor or a missing column throws, and onActivityResult catches that.
     */
    public static String getDataColumnPath(Context context, Uri uri) {

        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null,
                null);
        String imgPath;
        try {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            imgPath = cursor.getString(column_index);
        } finally {
            cursor.close();
        }
        return imgPath;
    }

    /**
     * First lookup for a picked image. It queries all columns and reads DATA from the first row.
     * When the resolver returns no cursor, it falls back to the URI's own path. Exceptions
     * propagate so that onActivityResult can try getDataColumnPath.
     */
    public static String getImagePath(Context context, Uri uri) {
        String path;
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            path = uri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                path = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Sizes the banner and then loads it; adView must already exist, which onCreate ensures before
     * calling this.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        AdSize adSize = getAdSize();

        adView.setAdSize(adSize);

        adView.loadAd(adRequest);
    }

    /**
     * Lists every entry in the named folder under internal CoverMakerData, sorts the absolute
     * paths and binds them to the category grid. If the folder is absent, nothing changes and the
     * grid keeps whatever it had.
     */
    public void loadCategories(final String categoryDirName) {
        File mediaStorage;
        mediaStorage = new File(getFilesDir() + "/CoverMakerData/" + categoryDirName);

        if (mediaStorage.isDirectory()) {
            categoryFiles = mediaStorage.listFiles();
            categoryPaths = new ArrayList<>();

            for (int i = 0; i < categoryFiles.length; i++) {
                categoryPaths.add(categoryFiles[i].getAbsolutePath());
            }

            // Plain string order, so a file named 10 sorts before one named 2; names and folder
            // names are matched to this order by position.
            Collections.sort(categoryPaths, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            CategoryAdapter adapter = new CategoryAdapter(categoryPaths, categoryNames);
            categoryGrid.setAdapter(adapter);
        }
    }

    /**
     * Fills the item grid from CoverMakerData/<folder>/Landscape or /Portrait according to the
     * saved orientation. It is called right after showItemGrid, so if the folder is missing the
     * grid is shown with whatever adapter it had before.
     */
    public void loadItems(final String folderName) {
        File mediaStorage = null;

        if (PrefsStore.isLandscape()) {
            mediaStorage = new File(getFilesDir() + "/CoverMakerData/" + folderName + "/Landscape");
        } else {
            mediaStorage = new File(getFilesDir() + "/CoverMakerData/" + folderName + "/Portrait");
        }

        if (mediaStorage.isDirectory()) {
            orientationFiles = mediaStorage.listFiles();
            itemPaths = new ArrayList<>();

            for (int i = 0; i < orientationFiles.length; i++) {
                itemPaths.add(orientationFiles[i].getAbsolutePath());
            }

            Collections.sort(itemPaths, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    return o1.compareTo(o2);
                }
            });

            BackgroundAdapter adapter = new BackgroundAdapter(itemPaths);
            itemGrid.setAdapter(adapter);
        }
    }

    /**
     * Dispatches on request code: 102 for gallery, 101 for camera, 4 for crop. Case 102 and the
     * default return early, so only 101 and 4 reach the slide transition at the end; 102 applies
     * its own transition.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 102:
                // Only a null Intent counts as no selection; resultCode is not checked in this
                // case.
                if (null != data) {// checking empty selection
                    Uri imgUri = data.getData();

                    // If both lookups fail, path stays null and the toast is shown. new File(path)
                    // below then throws a NullPointerException, which the outer catch logs.
                    String path = null;
                    try {
                        path = getImagePath(getApplicationContext(), imgUri);
                    } catch (Exception e) {
                        try {
                            path = getDataColumnPath(getApplicationContext(), imgUri);
                        } catch (Exception e1) {
                            Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    try {
                        selectedBitmap = BitmapFactory.decodeFile(path);


                        selectedBitmap = ExifRotator.rotateBitmap(new File(path), selectedBitmap);


                        if (PrefsStore.isLandscape()) {

                            // coverRequested and coverPicked are static flags on the editor screens.
                            // When set, this screen was opened for a result, so the crop screen's
                            // result comes back as request 4 and this activity stays alive.
                            // Otherwise the crop screen replaces this one.
                            if (!EditorPageLandscape_activity.coverRequested) {

                                Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                                cropIntent.putExtra("value", "image");
                                startActivity(cropIntent);
                                finish();
                            } else {
                                Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                                cropIntent.putExtra("value", "image");
                                // The crop screen's result comes back as case 4, which passes
                                // RESULT_OK up to this screen's own caller.
                                startActivityForResult(cropIntent, 4);

                            }
                        } else {

                            if (!EditorPagePortrait_Activity.coverPicked) {

                                Intent showEditIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                                showEditIntent.putExtra("value", "image");
                                startActivity(showEditIntent);
                                finish();
                            } else {

                                Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                                cropIntent.putExtra("value", "image");
                                startActivityForResult(cropIntent, 4);

                            }
                        }
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } catch (Exception e) {
                        Log.e("err1", e.getMessage() + "-");
                    }
                }
                return;
            case 101:

                // The path is rebuilt from the name stored in PrefsStore, the same name used for
                // EXTRA_OUTPUT in showSourceDialog.
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + PrefsStore.getCameraFileName() + ".jpg");
                // When the camera is cancelled, the empty file is removed and this screen stays
                // as it was.
                if (resultCode != Activity.RESULT_OK) {
                    f.delete();
                    return;
                }

                // The image is decoded into memory before the file is deleted below, so later
                // screens work from selectedBitmap rather than the file.
                selectedBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());


                selectedBitmap = ExifRotator.rotateBitmap(f, selectedBitmap);


                if (PrefsStore.isLandscape()) {

                    // Both branches start the crop screen for request 4 and delete the temp file;
                    // the branch without the flag also finishes this screen at once.
                    if (EditorPageLandscape_activity.coverRequested) {
                        Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                        cropIntent.putExtra("value", "image");
                        startActivityForResult(cropIntent, 4);

                        f.delete();
                    } else {

                        Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                        cropIntent.putExtra("value", "image");
                        startActivityForResult(cropIntent, 4);
                        f.delete();
                        finish();
                    }
                } else {

                    if (EditorPagePortrait_Activity.coverPicked) {
                        Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                        cropIntent.putExtra("value", "image");
                        startActivityForResult(cropIntent, 4);
                        f.delete();
                    } else {
                        Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                        cropIntent.putExtra("value", "image");
                        startActivityForResult(cropIntent, 4);
                        f.delete();
                        finish();
                    }

                }

                // break rather than return, so the slide transition after the switch runs.
                break;
            // The crop step is done: report RESULT_OK with profile=no to whoever opened this
            // screen, then close it, passing the outcome up one level.
            case 4:

                Bundle extra = new Bundle();
                extra.putString("profile", "no");
                Intent intent = new Intent();
                intent.putExtras(extra);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            default:
                return;
        }

        // Reached only by cases 101 and 4.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Back first steps from the item grid to the category grid; only from the category grid does
     * it leave the screen.
     */
    @Override
    public void onBackPressed() {

        if (itemGrid.getVisibility() == View.VISIBLE) {
            itemGrid.setVisibility(View.GONE);
            categoryGrid.setVisibility(View.VISIBLE);

        } else {

            // A canceled result is set only when the landscape editor's flag is on.
            if (EditorPageLandscape_activity.coverRequested)
                setResult(RESULT_CANCELED, new Intent());
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.combk)
            onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.changecoverpagescreen);


        Firstpagescreen_activity.isActive = true;

        adContainer = findViewById(R.id.dkiad_ad_view_container);
        // The banner view is created and attached here because loadAd sizes and loads this same
        // adView.
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.DK_Banner));
        adContainer.addView(adView);
        loadAd();

        // A builder with no options gives a VM policy with no detections, replacing any VM policy
        // set earlier in the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();

        StrictMode.setVmPolicy(builder.build());

        // Created before the grids and routing run, since later steps read orientation and the
        // camera file name through PrefsStore's static methods.
        new PrefsStore(this);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Kept as floats and cast back to int wherever a bitmap size is needed.
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;

        new File(Environment.getExternalStorageDirectory(), "temp.jpg");

        backButton = findViewById(R.id.combk);
        itemGrid = findViewById(R.id.comnbkggrid);
        categoryGrid = findViewById(R.id.bgGridView);

        backButton.setOnClickListener(this);

        // The resource arrays are loaded before loadCategories, which hands categoryNames to the
        // adapter.
        categoryNames = getResources().getStringArray(R.array.categoryNameArray);
        subcategoryFolders = getResources().getStringArray(R.array.subcategoryfolderArray);

        loadCategories("Bg_category");

        itemGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });

        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    /**
     * Switches to the second level; onBackPressed reverses it.
     */
    void showItemGrid() {
        itemGrid.setVisibility(View.VISIBLE);
        categoryGrid.setVisibility(View.GONE);
    }

    /**
     * Builds selectedBitmap from an image file ("bg1") or a screen-sized solid fill (any other
     * type), fits it to the screen, then routes by orientation and the editor flag. With the flag
     * on, an image goes through the crop screen for request 4, while a color skips cropping and
     * returns RESULT_OK at once. With the flag off, an image opens the crop screen, a color opens
     * the editor directly, and this screen finishes.
     */
    void applyBackground(String path) {
        try {
            if (backgroundType.equals("bg1")) {
                selectedBitmap = BitmapFactory.decodeFile(path);

            } else {
                // The color fill is already screen-sized, yet it still passes through fitBitmap
                // below.
                Bitmap bmp = Bitmap.createBitmap((int) screenWidth, (int) screenHeight, Bitmap.Config.ARGB_8888);
                // An eight-digit string such as #ff4149b6 is parsed as alpha, red, green and blue.
                bmp.eraseColor(Color.parseColor("#" + colorHex));
                selectedBitmap = bmp;
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(),
                    Toast.LENGTH_SHORT).show();

            finish();
            return;
        }

        // fitBitmap receives either the decoded image or the fill, together with the integer
        // screen size.
        selectedBitmap = AppState.fitBitmap(selectedBitmap, (int) screenWidth, (int) screenHeight);


        if (PrefsStore.isLandscape()) {

            if (EditorPageLandscape_activity.coverRequested) {
                if (backgroundType.equals("bg1")) {
                    Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                    cropIntent.putExtra("value", "image");
                    startActivityForResult(cropIntent, 4);

                } else {
                    // A color fill skips the crop screen, so the bitmap goes straight into the
                    // crop screen's static output field.
                    CoverCropPageLandscape_Activity.croppedImage = selectedBitmap;
                    Bundle extra = new Bundle();
                    extra.putString("profile", "no");
                    Intent intent = new Intent();
                    intent.putExtras(extra);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                Intent intent;
                if (!backgroundType.equals("bg1")) {
                    CoverCropPageLandscape_Activity.croppedImage = selectedBitmap;
                    intent = new Intent(ChooseBackgroundpagescreen_activity.this, EditorPageLandscape_activity.class);
                    // ratio=cropImg accompanies a bitmap that is already in croppedImage when this
                    // screen opens the editor.
                    intent.putExtra("ratio", "cropImg");
                } else {
                    intent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPageLandscape_Activity.class);
                    intent.putExtra("value", "image");
                }

                startActivity(intent);
                finish();
            }
        } else {
            Intent intent;
            if (EditorPagePortrait_Activity.coverPicked) {
                if (backgroundType.equals("bg1")) {
                    Intent cropIntent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                    cropIntent.putExtra("value", "image");
                    startActivityForResult(cropIntent, 4);
                } else {
                    CoverCropPagePortrait_Activity.croppedImage = selectedBitmap;
                    Bundle extra = new Bundle();
                    extra.putString("profile", "no");
                    intent = new Intent();
                    intent.putExtras(extra);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } else {
                if (!backgroundType.equals("bg1")) {
                    CoverCropPagePortrait_Activity.croppedImage = selectedBitmap;
                    intent = new Intent(ChooseBackgroundpagescreen_activity.this, EditorPagePortrait_Activity.class);
                    intent.putExtra("ratio", "cropImg");
                } else {
                    intent = new Intent(ChooseBackgroundpagescreen_activity.this, CoverCropPagePortrait_Activity.class);
                    intent.putExtra("value", "image");
                }
                startActivity(intent);
                finish();
            }
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Binds category thumbnails and their names; the click handler in each row decides what the
     * position means.
     */
    class CategoryAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> paths;
        String[] names;
        View rowView;

        public CategoryAdapter(ArrayList<String> paths, String[] names) {
            this.paths = paths;
            this.names = names;
            inflater = LayoutInflater.from(ChooseBackgroundpagescreen_activity.this);
        }

        @Override
        public int getCount() {
            return paths.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call; convertView is not reused, and rowView keeps
            // only the latest row.
            rowView = inflater.inflate(R.layout.adapter_bgcategory, null);
            ImageView img = rowView.findViewById(R.id.adptimgitem);
            TextView txt = rowView.findViewById(R.id.catNameTxt);
            txt.setText(names[position].toString());
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The height works out to square + rec = dimensions * 110 / 155 in integer steps; e.g.
            // a 1080 px width gives dimensions 540, square 270, rec 383 - 270 = 113, height 383
            // px.
            int dimensions = displayMetrics.widthPixels / 2;
            int square = dimensions / 2;
            int rec = dimensions * 110 / 155 - square;

            img.getLayoutParams().height = square + rec;

            Glide.with(ChooseBackgroundpagescreen_activity.this).load(paths.get(position)).into(img);
            img.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.item_animation_fall_down));

            // first tile opens camera/gallery, second the color picker, the rest a background folder
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The outer and inner 100 ms delays add up to about 200 ms before the action;
                    // each new Handler() binds to the UI thread that is running the click.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            if (position == 0) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showSourceDialog();
                                    }
                                }, 100);
                            } else if (position == 1) {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showColorPicker();
                                    }
                                }, 100);
                            } else {
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The grid is made visible before its adapter is set;
                                        // subcategoryFolders is indexed by the same position as
                                        // the tile.
                                        showItemGrid();
                                        loadItems(subcategoryFolders[position].toString());
                                    }
                                }, 100);
                            }
                        }
                    }, 100);
                }
            });
            return rowView;
        }
    }

    /**
     * Binds the images of one category and, on a tap, sends the tapped file's path to
     * applyBackground.
     */
    class BackgroundAdapter extends BaseAdapter {
        LayoutInflater inflater;
        ArrayList<String> paths;
        View rowView;

        public BackgroundAdapter(ArrayList<String> paths) {
            this.paths = paths;
            inflater = LayoutInflater.from(ChooseBackgroundpagescreen_activity.this);
        }

        @Override
        public int getCount() {
            return paths.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            rowView = inflater.inflate(R.layout.selbackgrounditem, null);
            ImageView img = rowView.findViewById(R.id.adptimgitem);
            Glide.with(ChooseBackgroundpagescreen_activity.this).load(paths.get(position)).into(img);
            img.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.item_animation_fall_down));


            int squre;
            int dimensions;
            int rec;

            if (!PrefsStore.isLandscape()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                dimensions = displayMetrics.widthPixels / 2;
                squre = dimensions / 2;
                // The height works out to rec alone, since squre cancels out; in portrait a 1080
                // px width gives 540 * 550 / 360 = 825 px.
                rec = dimensions * 550 / 360;
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                dimensions = displayMetrics.widthPixels / 2;
                squre = dimensions / 2;
                // In landscape a 1080 px width gives 540 * 337 / 600 = 181980 / 600, truncated to
                // 303 px.
                rec = dimensions * 337 / 600;
            }
            img.getLayoutParams().height = squre + (rec - squre);
            img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // Marks an image choice so that applyBackground decodes the file at
                            // this tile's path.
                            backgroundType = "bg1";
                            String path = paths.get(position);
                            applyBackground(path);
                        }
                    }, 100);
                }
            });
            return rowView;
        }
    }
}
