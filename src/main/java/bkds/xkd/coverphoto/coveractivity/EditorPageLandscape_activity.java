/*
 * Runs the landscape cover editor. A background picked on an earlier screen fills canvasLayout,
 * the user layers movable text boxes (TextStickerView) and image stickers over it, and the save
 * button renders the canvas to a PNG and opens the preview screen. Fonts, text gradients, text
 * backgrounds and sticker categories are read from assets and app storage into sorted path lists,
 * which feed the nested RecyclerView adapters. The static selectedTextView is the shared target of
 * every text control, and tapping a box copies its stored positions back into those controls.
 * Camera, gallery and background-chooser results return through onActivityResult as request codes
 * 101, 102 and 4.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.AppState;
import bkds.xkd.coverphoto.comnclass.ColorSlider;
import bkds.xkd.coverphoto.comnclass.CropCallback;
import bkds.xkd.coverphoto.comnclass.DimenUtil;
import bkds.xkd.coverphoto.comnclass.ExifRotator;
import bkds.xkd.coverphoto.mainemojy.TextSticky.ResizeTextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import app.attr.sticker.StickerView;

import yuku.ambilwarna.AmbilWarnaDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the click and seek-bar listeners for its own controls, so onClick and
 * onProgressChanged dispatch on view ids. It also implements CropCallback, so a confirmed crop
 * arrives in onCropConfirmed and becomes a sticker.
 */
public class EditorPageLandscape_activity extends AppCompatActivity implements OnClickListener, OnSeekBarChangeListener, CropCallback {
    /**
     * Set true when the cover option asks for the background chooser, and set false again when
     * request 4 returns, whether with RESULT_OK or RESULT_CANCELED.
     */
    public static boolean coverRequested;
    /**
     * Photo decoded from the camera file or the gallery and turned upright by ExifRotator. It is
     * left in this static field for the ImageCropLandscape_activity screen, which is started right
     * after the field is set.
     */
    public static Bitmap sourceBitmap;
    /**
     * Points at the most recently created editor; assigned in onCreate right after bindViews.
     */
    public static EditorPageLandscape_activity instance;
    public static boolean imageSaved;
    /**
     * Copied from the launch extras profile, hex and position. hexColor holds hex digits without a
     * leading '#', which the code adds before Color.parseColor. A request 4 result replaces
     * hexColor with the chooser's color extra.
     */
    public static String profileType, hexColor, backgroundPosition;
    /**
     * Set true when a photo or background is picked. On save, any text box or sticker on the
     * canvas also sets it, and while it stays false the save button asks for confirmation instead
     * of saving.
     */
    public static boolean hasChanges;
    /**
     * Every text control writes to this box: the color sliders, seek bars, color dialogs and the
     * gradient and background adapters. It is replaced when a box is created or tapped, so a box
     * has to be selected before those controls are used. Only FontAdapter checks it for null.
     */
    public static TextStickerView selectedTextView;
    /**
     * The sticker reported last by onStickerTouched. Its counter decides which entry
     * onStickerDeleted drops from stickers.
     */
    public static StickerView selectedSticker;
    public static RecyclerView fontRecycler;
    public static RelativeLayout textEditLayout;
    ImageView bgColorButton, shadowColorButton, bgNoneButton, coverOptionButton, textureButton, stickerOptionButton, imageOptionButton, textBgButton, textOptionButton,
            saveButton, textColorButton, textFontButton, opacityButton, shadowButton, editorBackButton;
    LinearLayout templateLayout, colorLayout, opacityLayout, shadowLayout, textureLayout, bgLayout, subOptionLayout;
    RelativeLayout fontLayout;
    SeekBar opacitySeek, blurSeek, offsetSeek, bgOpacitySeek;
    RecyclerView bgRecycler, gradientRecycler, stickerListRecycler, stickerImageRecycler;
    FontAdapter fontAdapter;
    GradientAdapter gradientAdapter;
    BackgroundAdapter bgAdapter;
    StickerNameAdapter stickerNameAdapter;
    StickerAdapter stickerAdapter;
    ColorSlider bgColorPicker, shadowColorPicker, textColorPicker;
    String[] stickerNames;
    /**
     * Size in pixels of solid-color backgrounds: the full display width, and the display height
     * less DimenUtil.dpToPx(this, 50).
     */
    float canvasWidth;
    float canvasHeight;
    /**
     * Set by the save thread before the write, and read by the dismiss listener for the preview
     * intent's uri extra.
     */
    String savedImagePath;
    File[] stickerCategoryFiles, pressStickerFiles, unpressStickerFiles, gradientFiles, bgFiles;
    boolean hasBackgroundImage = false;
    /**
     * When true, the next showInterstitialAd opens the background chooser, either after the ad is
     * dismissed or at once when no ad is loaded. The flag is cleared as soon as that happens.
     */
    public boolean pendingInterstitial = false;
    /**
     * Save-button tap guard. Once a first tap has been accepted, any tap less than delay
     * milliseconds after the last accepted one is ignored.
     */
    private boolean clickedOnce = false;
    private long lastClickTime = 0, delay = 500;
    /**
     * Bitmap captured from canvasLayout on the UI thread in the save branch of onClick;
     * saveCover's worker thread compresses it.
     */
    private Bitmap coverBitmap;
    private Bitmap backgroundBitmap = null;
    /**
     * Mirror the TextStickerView and StickerView children added to canvasLayout. The save button
     * reads their sizes, and the close and delete handlers remove entries from them by id or by
     * counter.
     */
    private ArrayList<TextStickerView> textViews;
    private ArrayList<StickerView> stickers;
    /**
     * The loaded ad, or null until a load succeeds. It is set back to null once the ad has shown,
     * so each loaded ad is shown at most once; onResume then loads the next one.
     */
    private InterstitialAd interstitialAd;

    /**
     * Renders the view into a new ARGB_8888 bitmap of its current size by calling draw on a
     * Canvas. The view must already be laid out, because Bitmap.createBitmap throws when the width
     * or height is 0. The caller owns the returned bitmap.
     */
    private Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        try {
            returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(returnedBitmap));
        } finally {
            view.destroyDrawingCache();
        }
        return returnedBitmap;
    }

    /**
     * Copies the view through the legacy drawing cache. It returns null and logs when no cache can
     * be built. On success it restores the view's will-not-cache flag and cache background color
     * before returning.
     */
    private Bitmap captureViewCache(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        // A cache background of 0 (transparent) keeps see-through areas transparent in the copy. A
        // cache built earlier with another color is thrown away so that the rebuild uses this
        // color.
        view.setDrawingCacheBackgroundColor(0);
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("save Log--->", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }

        // Copied because destroyDrawingCache below releases the cache bitmap that getDrawingCache
        // returned.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    // Does nothing with the bitmap.
    private static void releaseBitmap(Bitmap bm) {
    }

    /**
     * Writes coverBitmap to Pictures/<app name>/Landscape as a PNG or a JPEG on a worker thread.
     * coverBitmap must already be captured on the UI thread before this is called. Dismissing the
     * progress dialog triggers the Saved toast and then the preview screen, or an error toast when
     * the cover was not written.
     */
    private void saveCover(final boolean savePng) {

        AppState.saving = true;
        // Reset first, so the dismiss listener reports a failure unless this run writes the file.
        imageSaved = false;

        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Saving Image . . .");
        // Not cancelable, so only the worker thread's dismiss can close the dialog and fire the
        // listener.
        dialog.setCancelable(false);
        dialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {

                String file_path = "";
                try {


                    if (android.os.Build.VERSION.SDK_INT > 29) {
                        file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                    } else {

                        file_path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                    }

                    // Covers go to Pictures/<app_name>/Landscape under the external storage root;
                    // app_name is read from the string resources.
                    File dir = new File(file_path + "/" + EditorPageLandscape_activity.this.getResources().getString(R.string.app_name) + "/Landscape");
                    dir.mkdirs();
                    // mkdirs returns false when the folder already exists, so the exists() check
                    // is what lets a later save go ahead. The else branch runs only when the
                    // folder is missing and cannot be made.
                    if (dir.exists() || dir.mkdirs()) {


                        String fileName;
                        // The name is MyCoverImage followed by System.currentTimeMillis(), so
                        // saves made in different milliseconds get different file names.
                        String name = "MyCoverImage" + System.currentTimeMillis();
                        if (savePng) {
                            fileName = name + ".png";
                        } else {
                            fileName = name + ".jpg";
                        }


                        // Assigned before the write, so a failed write still leaves the path set.
                        // The listener checks imageSaved before it uses the path.
                        savedImagePath = dir.getPath() + File.separator + fileName;
                        File file = new File(savedImagePath);
                        try {
                            if (!file.exists()) {
                                file.createNewFile();
                            }
                            try (FileOutputStream fout = new FileOutputStream(file)) {

                                if (savePng) {
                                    // PNG keeps the alpha channel, so coverBitmap is written
                                    // unchanged at quality 100.
                                    coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
                                } else {
                                    // JPEG stores no alpha, so the cover is first drawn over an
                                    // opaque white bitmap of the same size and config, which turns
                                    // transparent pixels white. The temporary bitmap is recycled
                                    // after compressing.
                                    Bitmap bitmap = Bitmap.createBitmap(coverBitmap.getWidth(), coverBitmap.getHeight(), coverBitmap.getConfig());
                                    Canvas canvas = new Canvas(bitmap);
                                    canvas.drawColor(Color.WHITE);
                                    canvas.drawBitmap(coverBitmap, 0, 0, null);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                                    bitmap.recycle();
                                }
                                fout.flush();
                            }
                            // Set only after the stream has closed without an exception. Any
                            // failure in the write lands in the catch below and leaves the flag
                            // false.
                            imageSaved = true;
                            // Asks the media scanner to index the new file so that gallery apps
                            // list it.
                            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Keeps the progress dialog up for at least a second.
                        Thread.sleep(1000);
                        dialog.dismiss();
                    } else {
                        // The dismiss listener tells that the cover was not saved.
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                }
            }
        }).start();

        // Registered after the thread starts. This is still in time because a dismiss from the
        // thread is posted to the UI thread, so it runs after this line.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on the UI thread after the worker's dismiss. A failed or skipped write
                // shows the erstrvl error string and stops here.
                if (!imageSaved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.erstrvl), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();
                ProgressDialog dialog2 = new ProgressDialog(EditorPageLandscape_activity.this);
                dialog2.setMessage("Showing ads...");
                dialog2.setCancelable(false);
                dialog2.show();

                // The preview opens one second after the Showing ads dialog appears.
                new Handler().postDelayed(() -> openPreview(dialog2), 1000);
            }

            // Closes the ads dialog and starts PreviewCoverPageLandscape_Activity with the saved
            // file path in uri and the caller tag in Activity. It then shows any loaded
            // interstitial over the preview and finishes the editor, so Back from the preview does
            // not return here.
            private void openPreview(ProgressDialog dialog2) {
                dialog2.dismiss();

                Intent startIntent = new Intent(EditorPageLandscape_activity.this, PreviewCoverPageLandscape_Activity.class);
                startIntent.putExtra("uri", savedImagePath);
                startIntent.putExtra("Activity", "Editorpagescreen_activity");
                startActivity(startIntent);

                showInterstitialAd();

                finish();
                EditorPageLandscape_activity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
    }

    /**
     * Handles a swatch picked on the text color slider. A flat color replaces any gradient, so the
     * gradient highlight is cleared. The color, its hex form and the swatch index are stored on
     * the box so the controls can be restored later. Example: 0xFFE64A19 masked with 0xFFFFFF and
     * formatted with #%06X gives #E64A19.
     */
    private ColorSlider.ColorSliderListener textColorListener = new ColorSlider.ColorSliderListener() {
        @Override
        public void onColorChanged(int position, int color) {
            selectedTextView.setGradientposition(-1);
            gradientIndex = -1;
            gradientAdapter.notifyDataSetChanged();
            selectedTextView.setColorText(color);
            selectedTextView.textView.invalidate();
            String hexColor = String.format("#%06X",
                    (0xFFFFFF & color));
            selectedTextView.setHexaColorposition(hexColor);
            selectedTextView.setColorposition(position);
        }
    };
    /**
     * Applies a shadow swatch to the selected text and stores its hex form and index, which the
     * shadow color dialog and the slider read back later.
     */
    private ColorSlider.ColorSliderListener shadowColorListener = new ColorSlider.ColorSliderListener() {
        @Override
        public void onColorChanged(int position, int color) {
            String hexColor1 = String.format("#%06X",
                    (0xFFFFFF & color));
            selectedTextView.setShadowColor(color);
            selectedTextView.setHexaShadowColorposition(hexColor1);
            selectedTextView.setShadowColorposition(position);
        }
    };
    /**
     * A flat background color replaces any texture picked from BackgroundAdapter. The box's
     * texture index and bgIndex therefore go to -1, and the list is redrawn with no highlight.
     */
    private ColorSlider.ColorSliderListener bgColorListener = new ColorSlider.ColorSliderListener() {
        @Override
        public void onColorChanged(int position, int color) {
            String hexColor2 = String.format("#%06X",
                    (0xFFFFFF & color));
            selectedTextView.setBkgclr(color);
            selectedTextView.setBGHexaColorposition(hexColor2);
            selectedTextView.setBGColorposition(position);
            selectedTextView.settextBGposition(-1);
            bgIndex = -1;
            bgAdapter.notifyDataSetChanged();
        }
    };
    ArrayList<String> textFontNames = new ArrayList<>();
    ArrayList<String> textFontPaths = new ArrayList<>();
    /**
     * The highlighted item in FontAdapter and the font list's first scroll position. It starts at
     * 13, and a tapped box replaces it with its own font index.
     */
    int fontIndex = 13;
    /**
     * -1 means no gradient or background item is highlighted. Each rebind compares these values
     * with the adapter position.
     */
    int gradientIndex = -1;
    int bgIndex = -1;
    int stickerCategoryIndex = 0;
    ArrayList<String> gradientPaths = new ArrayList<>();
    ArrayList<String> bgPaths = new ArrayList<>();
    /**
     * The last id given to a text box. Starting at -1 makes the first box id 0, and each later box
     * gets the next number.
     */
    int textCounter = -1;
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> pressStickerPaths = new ArrayList<>();
    ArrayList<String> unpressStickerPaths = new ArrayList<>();
    /**
     * Same scheme for sticker counters: the first sticker gets 0.
     */
    int stickerCounterValue = -1;
    private Animation slideAnimation;
    private RelativeLayout canvasLayout, imageChooseLayout, bgChooseLayout, textOptionLayout, stickerOptionLayout, centerLayout, emojiLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the window full screen; done before setContentView.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_editor_page_landscape);
        // Restores the camera file's timestamp when the activity is recreated while the camera is
        // open, so request 101 can find temp<timestamp>.jpg.
        if (savedInstanceState != null) {
            timestamp = savedInstanceState.getString("timestamp");
        }


        // Installs a VM policy built with no checks enabled, replacing any earlier VM policy for
        // the process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        Firstpagescreen_activity.isActive = false;

        PrefsStore store = new PrefsStore(this);

        File tempimage = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
        textViews = new ArrayList<>();
        stickers = new ArrayList<>();

        // Must run before any code below that uses canvasLayout, emojiLayout or textEditLayout,
        // because those views are only found inside bindViews.
        bindViews();

        instance = this;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        canvasWidth = screenWidth;
        // Used as the size of solid-color background bitmaps, here and in request 4.
        canvasHeight = screenHeight - DimenUtil.dpToPx(this, 50);


        // Category names. StickerNameAdapter shows them in this order and loads the folder named
        // by each one.
        stickerNames = getResources().getStringArray(R.array.stickerNameArray);
        PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());


        editorBackButton = findViewById(R.id.editorBack);
        colorLayout = findViewById(R.id.textColorLayoutView);
        opacityLayout = findViewById(R.id.textOpacityLayoutView);
        shadowLayout = findViewById(R.id.textShadowLayoutView);
        fontLayout = findViewById(R.id.textFontLayoutView);
        textureLayout = findViewById(R.id.textTextureLayoutView);
        bgLayout = findViewById(R.id.textBackgroundLayoutView);
        textColorButton = findViewById(R.id.textColorBtn);
        textFontButton = findViewById(R.id.textFontBtn);
        opacityButton = findViewById(R.id.textopacityBtn);
        shadowButton = findViewById(R.id.textShadowBtn);
        textureButton = findViewById(R.id.textTexureBtn);
        textBgButton = findViewById(R.id.textBackgroundBtn);
        shadowColorButton = findViewById(R.id.shadowcolorBtn);
        bgColorButton = findViewById(R.id.bgcolorBtn);
        bgNoneButton = findViewById(R.id.bgnoneBtn);
        subOptionLayout = findViewById(R.id.textSubOptionView);
        fontRecycler = findViewById(R.id.textFontRecycler);
        LinearLayoutManager fontLi = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        fontRecycler.setLayoutManager(fontLi);
        gradientRecycler = findViewById(R.id.textGradientRecycler);
        LinearLayoutManager textlm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        gradientRecycler.setLayoutManager(textlm);
        bgRecycler = findViewById(R.id.textBackgroundRecycler);
        LinearLayoutManager bglm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        bgRecycler.setLayoutManager(bglm);

        stickerListRecycler = findViewById(R.id.stickerListRecycler);
        LinearLayoutManager strl = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        stickerListRecycler.setLayoutManager(strl);


        stickerImageRecycler = findViewById(R.id.stickerImageRecycler);
        LinearLayoutManager sticklm = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        stickerImageRecycler.setLayoutManager(sticklm);


        // The sticker grid starts on the Animal folder before any category is tapped.
        loadStickerFiles("Animal");
        stickerAdapter = new StickerAdapter(stickerPaths);
        stickerImageRecycler.setHasFixedSize(true);
        stickerImageRecycler.setAdapter(stickerAdapter);


        editorBackButton.setOnClickListener(this);

        textColorButton.setOnClickListener(this);


        textFontButton.setOnClickListener(this);


        opacityButton.setOnClickListener(this);

        shadowButton.setOnClickListener(this);
        textureButton.setOnClickListener(this);
        textBgButton.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        bgNoneButton.setOnClickListener(this);

        opacitySeek = findViewById(R.id.textOpacitySeek);
        blurSeek = findViewById(R.id.textBlurSeek);
        offsetSeek = findViewById(R.id.textoffsetSeek);
        bgOpacitySeek = findViewById(R.id.textBgOpacitySeek);
        opacitySeek.setOnSeekBarChangeListener(this);
        blurSeek.setOnSeekBarChangeListener(this);
        offsetSeek.setOnSeekBarChangeListener(this);
        bgOpacitySeek.setOnSeekBarChangeListener(this);


        textColorPicker = findViewById(R.id.textcolorpicker);
        textColorPicker.setListener(textColorListener);
        bgColorPicker = findViewById(R.id.textBGcolorpicker);
        bgColorPicker.setListener(bgColorListener);
        shadowColorPicker = findViewById(R.id.textShadowColorPicker);
        shadowColorPicker.setListener(shadowColorListener);
        // Sets fontRecycler's adapter, so it must come after fontRecycler is found above.
        loadFontList("font");
        loadGradientFiles("textGradient");
        loadPressStickerCategories();
        loadUnpressStickerCategories();
        // The adapter keeps the list object that loadGradientFiles just built. A later reload
        // makes a new list, which is why the texture button creates a new adapter each time.
        gradientAdapter = new GradientAdapter(gradientPaths);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.setAdapter(gradientAdapter);
        // Only fills bgPaths. The background adapter is made when the text background button is
        // tapped, so bgAdapter stays null until then.
        loadBackgroundFiles("TextBackground");

        Intent intent1 = getIntent();
        if (intent1 != null && getIntent().getExtras() != null) {

            Bundle bundle = getIntent().getExtras();
            // The launch extras must include ratio. The value cropImg means the background is
            // CoverCropPageLandscape_Activity.croppedImage; any other value means profile, hex and
            // position describe the background.
            if (!bundle.getString("ratio").equals("cropImg")) {

                backgroundPosition = bundle.getString("position");
                profileType = bundle.getString("profile");
                hexColor = bundle.getString("hex");
                // Color profile: a canvas-sized ARGB bitmap filled with #<hex> becomes the canvas
                // background. For example, hex FF0000 on a 1080-pixel-wide display gives a solid
                // red bitmap 1080 pixels wide.
                if (profileType.equals("Color")) {
                    Bitmap bitmap2 = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                    bitmap2.eraseColor(Color.parseColor("#" + hexColor));

                    backgroundBitmap = bitmap2;
                    hasBackgroundImage = false;
                    canvasLayout.setBackground(new BitmapDrawable(backgroundBitmap));
                } else {


                    emojiLayout.setVisibility(View.GONE);


                    // Any other profile reads position as an image file path and decodes it at
                    // full size on this thread.
                    @SuppressLint("WrongThread") Bitmap bitmap2 = BitmapFactory.decodeFile(backgroundPosition);

                    backgroundBitmap = bitmap2;
                    canvasLayout.setBackground(new BitmapDrawable(backgroundBitmap));
                }
            } else if (bundle.getString("ratio").equals("cropImg")) {
                try {
                    // If the cropped image is missing, or setting it throws, the tmpstrerval
                    // message is shown and the editor closes.
                    if (CoverCropPageLandscape_Activity.croppedImage != null) {
                        canvasLayout.setBackground(new BitmapDrawable(CoverCropPageLandscape_Activity.croppedImage));
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Creates a text box, adds it on top of canvasLayout and to textViews, and makes it the
     * selected text. An empty str keeps the white placeholder text with the default style. Any
     * other str is shown trimmed, in the asset font cvrtxstyl01 and color #E64A19, with font and
     * color positions 0.
     */
    private void addTextView(String str) {

        selectedTextView = new TextStickerView(this);
        textCounter++;
        selectedTextView.setColorText(Color.WHITE);
        // Ids follow textCounter; updateTextById and the close handler both match boxes by this
        // id.
        selectedTextView.setId(this.textCounter);
        // Tag 2 makes the close button appear when the box is touched.
        selectedTextView.setnum(2);
        selectedTextView.setstring("Double Tap To Enter Text");

        if (!str.equalsIgnoreCase("")) {
            selectedTextView.setstring(str.trim());
            Typeface customTypeface2 = Typeface.createFromAsset(getAssets(), "font/cvrtxstyl01.ttf");
            selectedTextView.textView.setTypeface(customTypeface2);
            selectedTextView.setColorText(Color.parseColor("#E64A19"));
            selectedTextView.setfontstyleposition(0);
            selectedTextView.setColorposition(0);
        }
        // Clears empty boxes and hides handles on the rest before the new box is added, so the new
        // box is never checked here.
        removeEmptyTexts();

        canvasLayout.addView(selectedTextView);
        textViews.add(selectedTextView);

        View view = selectedTextView;

        // A tap selects the box and brings it to the front. The box's touch handler fires this tap
        // on ACTION_DOWN. It copies the box's stored color, font, opacity, shadow, gradient and
        // background settings into the controls, so the panel always shows this box's values.
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {

                selectedTextView = (TextStickerView) view;

                selectedTextView.bringToFront();
                removeEmptyTexts();
                textEditLayout.setVisibility(View.VISIBLE);
                subOptionLayout.setVisibility(View.VISIBLE);
                textColorPicker.setSelection(selectedTextView.getColorposition());
                fontIndex = selectedTextView.getfontstyleposition();
                fontAdapter.notifyDataSetChanged();
                fontRecycler.scrollToPosition(fontIndex);
                opacitySeek.setProgress(selectedTextView.getOpacityValue());
                shadowColorPicker.setSelection(selectedTextView.getShadowColorposition());
                blurSeek.setProgress(selectedTextView.getShadowBlur());
                offsetSeek.setProgress(selectedTextView.getShadowOffset());
                gradientIndex = selectedTextView.getGradientposition();
                // -1 means the box has no gradient, so there is nothing to scroll to. The adapter
                // is still redrawn so the old highlight is dropped.
                if (gradientIndex != -1) {
                    gradientRecycler.scrollToPosition(gradientIndex);
                }
                gradientAdapter.notifyDataSetChanged();
                bgIndex = selectedTextView.gettextBGposition();
                if (bgIndex != -1) {
                    bgRecycler.scrollToPosition(bgIndex);
                }
                // bgAdapter exists only after the text background button has been used.
                if (bgAdapter != null) {
                    bgAdapter.notifyDataSetChanged();
                }
                bgColorPicker.setSelection(selectedTextView.getBGColorposition());
                bgOpacitySeek.setProgress(selectedTextView.getBGOpacityValue());
            }
        });
    }

    /**
     * Every seek bar writes to the selected text box, so one must be selected. The raw progress is
     * also stored on the box, so tapping the box later restores the bar.
     */
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.textBgOpacitySeek:
                // setBkgpla divides by 255, so progress 128 gives a view alpha of 128/255, about
                // 0.5. A box's stored value starts at 255, which is fully opaque.
                EditorPageLandscape_activity.selectedTextView.setBkgpla(progress);
                EditorPageLandscape_activity.selectedTextView.setBGOpacityValue(progress);
                return;
            case R.id.textBlurSeek:
                EditorPageLandscape_activity.selectedTextView.setShadowBlur(progress);
                return;
            case R.id.textOpacitySeek:
                // The text alpha comes from PrefsStore.interpolate called with 100, the progress
                // and the range 0 to 1. A box starts with opacityValue 100.
                EditorPageLandscape_activity.selectedTextView.textView.setAlpha(PrefsStore.interpolate(100, progress, 0, 1));
                EditorPageLandscape_activity.selectedTextView.setOpacityValue(progress);
                return;
            case R.id.textoffsetSeek:
                EditorPageLandscape_activity.selectedTextView.setShadowOffset(progress);
                return;
            default:
                return;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Lists every entry of filesDir/CoverMakerData/<folderName> as absolute paths sorted with
     * String.compareTo, so bg10.png sorts before bg2.png. A missing folder leaves bgPaths
     * unchanged. Each call makes a new list object, so an adapter built on the old list keeps
     * showing the old one.
     */
    public void loadBackgroundFiles(String folderName) {
        File folder = new File(this.getFilesDir() + "/CoverMakerData/" + folderName);
        if (folder.isDirectory()) {
            bgFiles = folder.listFiles();
            bgPaths = new ArrayList<>();
            for (int i = 0; i < bgFiles.length; i++) {
                this.bgPaths.add(bgFiles[i].getAbsolutePath());
            }
            Collections.sort(this.bgPaths, new Comparator<String>() {
                public int compare(String path1, String path2) {
                    return path1.compareTo(path2);
                }
            });
        }
    }

    /**
     * Same listing and sort as loadBackgroundFiles, filling gradientPaths from
     * filesDir/CoverMakerData/<folderName>.
     */
    public void loadGradientFiles(String folderName) {
        File folder = new File(this.getFilesDir() + "/CoverMakerData/" + folderName);
        if (folder.isDirectory()) {
            gradientFiles = folder.listFiles();
            gradientPaths = new ArrayList<>();
            for (int i = 0; i < gradientFiles.length; i++) {
                this.gradientPaths.add(gradientFiles[i].getAbsolutePath());
            }
            Collections.sort(this.gradientPaths, new Comparator<String>() {
                public int compare(String path1, String path2) {
                    return path1.compareTo(path2);
                }
            });
        }
    }

    /**
     * Fills stickerPaths from filesDir/CoverMakerData/allcoverstickers/<folderName>, where
     * folderName is a category name. A missing folder keeps the previous category's list.
     */
    public void loadStickerFiles(String folderName) {
        File folder = new File(this.getFilesDir() + "/CoverMakerData/allcoverstickers/" + folderName);
        if (folder.isDirectory()) {
            stickerCategoryFiles = folder.listFiles();
            this.stickerPaths = new ArrayList<>();
            for (int i = 0; i < stickerCategoryFiles.length; i++) {
                this.stickerPaths.add(stickerCategoryFiles[i].getAbsolutePath());
            }
            Collections.sort(this.stickerPaths, new Comparator<String>() {
                public int compare(String path1, String path2) {
                    return path1.compareTo(path2);
                }
            });
        }
    }

    /**
     * Reads the highlighted category icons. StickerNameAdapter takes the entry at the same index
     * as each category name, so this sorted list has to line up with stickerNameArray.
     */
    public void loadPressStickerCategories() {
        File folder = new File(this.getFilesDir() + "/CoverMakerData/allcoverstickers/" + "StickerCategory/Press");
        if (folder.isDirectory()) {
            this.pressStickerFiles = folder.listFiles();
            this.pressStickerPaths = new ArrayList<>();
            for (int i = 0; i < this.pressStickerFiles.length; i++) {
                this.pressStickerPaths.add(this.pressStickerFiles[i].getAbsolutePath());
            }
            Collections.sort(this.pressStickerPaths, new Comparator<String>() {
                public int compare(String path1, String path2) {
                    return path1.compareTo(path2);
                }
            });
        }
    }

    /**
     * Reads the plain category icons; the same index rule applies as for the highlighted ones.
     */
    public void loadUnpressStickerCategories() {
        File folder = new File(this.getFilesDir() + "/CoverMakerData/allcoverstickers/" + "StickerCategory/unPress");
        if (folder.isDirectory()) {
            this.unpressStickerFiles = folder.listFiles();
            this.unpressStickerPaths = new ArrayList<>();
            for (int i = 0; i < this.unpressStickerFiles.length; i++) {
                this.unpressStickerPaths.add(this.unpressStickerFiles[i].getAbsolutePath());
            }
            Collections.sort(this.unpressStickerPaths, new Comparator<String>() {
                public int compare(String path1, String path2) {
                    return path1.compareTo(path2);
                }
            });
        }
    }

    /**
     * Starts a new interstitial load on every resume, since an ad that has shown is dropped from
     * interstitialAd.
     */
    @Override
    protected void onResume() {

        loadInterstitialAd();

        Firstpagescreen_activity.isActive = false;
        super.onResume();
    }

    /**
     * Opens the text entry dialog prefilled with currentText. With editing false, OK adds a new
     * box; with editing true, OK replaces the text of the box whose id is id. Empty input shows an
     * error on the field and keeps the dialog open.
     */
    private void showAddTextDialog(String currentText, final boolean editing, final int id) {

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_addtext);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Keeps the soft keyboard shown while the dialog is up.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        editTextField = dialog.findViewById(R.id.textEditetxt);

        editTextField.setText(currentText);

        // Puts the cursor after the existing text, which matters when editing.
        editTextField.setSelection(editTextField.getText().length());
        editTextField.requestFocus();
        okButton = dialog.findViewById(R.id.okDialogBtn);
        dialogCloseButton = dialog.findViewById(R.id.diCloseBtn);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String textView = editTextField.getText().toString();
                // Only the empty string is refused. Input of spaces alone passes and is trimmed to
                // an empty string. For a new box that keeps the placeholder text; for an edited
                // box it leaves empty text, which removeEmptyTexts later drops.
                if (!textView.equalsIgnoreCase("")) {
                    if (!editing) {
                        addTextView(textView.trim());
                    } else {
                        updateTextById(textView.trim(), id);
                    }
                    dialog.dismiss();
                } else editTextField.setError("Enter Text");
            }
        });

        dialogCloseButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

    Dialog dialog;
    ImageView okButton, dialogCloseButton;
    EditText editTextField;

    /**
     * Resets the four option areas to the imgtrs background, and slides away the text edit panel
     * and its sub-options when they are showing.
     */
    private void hideEditOptions() {
        bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
        imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
        textOptionLayout.setBackgroundResource(R.drawable.imgtrs);
        stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideAnimation);
            textEditLayout.setVisibility(View.GONE);
            subOptionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Sets text on every box whose id equals id. Ids come from the ever-rising textCounter, so at
     * most one box matches.
     */
    private void updateTextById(String text, int id) {
        for (int i = 0; i <= this.textViews.size() - 1; i++) {
            if (id == this.textViews.get(i).getId()) {
                this.textViews.get(i).setstring(text);
            }
        }
    }

    /**
     * Finds the bottom option buttons, the canvas and the option areas, and routes their clicks to
     * onClick. It then prepares the shared slide animation through AppState, which needs
     * AppState.init to run first.
     */
    private void bindViews() {
        textOptionButton = findViewById(R.id.imgtextopt);
        stickerOptionButton = findViewById(R.id.imgstickeropt);
        imageOptionButton = findViewById(R.id.imgimageopt);
        coverOptionButton = findViewById(R.id.imgcoveropt);
        centerLayout = findViewById(R.id.edtrrelacntr);
        canvasLayout = findViewById(R.id.edtrrelanm);
        canvasLayout.setOnClickListener(this);
        ImageView backgroundImageView = findViewById(R.id.edtrimgbkg);
        imageChooseLayout = findViewById(R.id.relachoseimg);
        bgChooseLayout = findViewById(R.id.relachosebkg);
        stickerOptionLayout = findViewById(R.id.remaemjy);
        textOptionLayout = findViewById(R.id.relaentrtx);
        emojiLayout = findViewById(R.id.relaemojy);
        textOptionButton.setOnClickListener(this);

        stickerOptionButton.setOnClickListener(this);
        imageOptionButton.setOnClickListener(this);
        coverOptionButton.setOnClickListener(this);

        templateLayout = findViewById(R.id.tmplay);

        saveButton = findViewById(R.id.saveactimg);
        saveButton.setOnClickListener(this);
        imageChooseLayout.setOnClickListener(this);
        bgChooseLayout.setOnClickListener(this);
        stickerOptionLayout.setOnClickListener(this);
        textOptionLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        textEditLayout = findViewById(R.id.edttxlay);

        AppState.init(this);
        slideAnimation = AppState.loadSlideAnimation(this);
    }

    /**
     * Lists the assets folder str, records the asset-relative names, sorts them, and attaches a
     * new FontAdapter to fontRecycler scrolled to fontIndex.
     */
    private void loadFontList(String str) {
        this.textFontNames.clear();
        this.textFontPaths.clear();
        String[] files = null;
        try {
            files = getAssets().list(str);
        } catch (final IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            this.textFontPaths.add("assets://" + str + "/" + files[i]);
            this.textFontNames.add(str + "/" + files[i]);
        }
        // Sorted with String.compareTo, so font/a10.ttf comes before font/a2.ttf. Text boxes store
        // their index into this sorted list.
        Collections.sort(this.textFontNames, new Comparator<String>() {
            public int compare(String f1, String f2) {
                return f1.compareTo(f2);
            }
        });
        this.fontAdapter = new FontAdapter(this.textFontNames);
        fontRecycler.setAdapter(this.fontAdapter);
        fontRecycler.scrollToPosition(this.fontIndex);
    }

    /**
     * Reads the _data column of the first row for uri. It throws when the column is missing, and
     * the cursor is closed either way.
     */
    public static String getPathFromMediaData(Context context, Uri uri) {
        String[] projection = new String[]{"_data"};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String path;
        try {
            int columnIndex = cursor.getColumnIndexOrThrow("_data");
            cursor.moveToFirst();
            path = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
        return path;
    }

    /**
     * Returns uri.getPath() when the resolver gives no cursor, otherwise the _data column of the
     * first row. onActivityResult falls back to getPathFromMediaData when this method throws.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) return uri.getPath();
        String realPath;
        try {
            cursor.moveToFirst();
            realPath = cursor.getString(cursor.getColumnIndex("_data"));
        } finally {
            cursor.close();
        }
        return realPath;
    }

    /**
     * Hides the soft keyboard for the focused view using flag 2,
     * InputMethodManager.HIDE_NOT_ALWAYS. Any exception, such as when no view has focus, is
     * ignored.
     */
    public static void hideKeyboard(Activity context) {
        try {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(context.getCurrentFocus().getWindowToken(), 2);
        } catch (Exception exception) {
        }
    }

    /**
     * Runs one second after the cover option's Showing ads dialog appears. pendingInterstitial is
     * already true at that point, so showInterstitialAd ends in the background chooser.
     */
    private void dismissAndShowInterstitial(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        showInterstitialAd();
    }

    /**
     * Hides the handles on every text sticker, drops those whose text is empty from the canvas and
     * from textViews, and closes the keyboard. The loop runs from the last child down, so a
     * removal moves no child still to visit.
     */
    private void removeEmptyTexts() {
        int childCount = this.canvasLayout.getChildCount();
        for (int i = childCount - 1; i >= 0; i--) {
            if (this.canvasLayout.getChildAt(i) instanceof TextStickerView) {
                // The box is looked up again by its id; as the method comment says, the loop walks
                // down from the last child.
                TextStickerView textView = findViewById(this.canvasLayout.getChildAt(i).getId());
                textView.hideHandles();
                if (textView.textView.getText().toString().isEmpty()) {
                    this.canvasLayout.removeView(textView);
                    this.textViews.remove(textView);
                }
                hideKeyboard(this);
            }
        }
    }

    /**
     * Wraps bitmap2 in a StickerView, gives it the next counter starting at 0, and adds it on top
     * of canvasLayout and to stickers. Touching a sticker selects it, hides the controls on every
     * sticker, removes empty text boxes and closes the text panel.
     */
    public void addStickerBitmap(Bitmap bitmap2) {
        StickerView stickView = new StickerView(this, new StickerView.StickerListener() {
            public void onStickerTouched(StickerView stickView) {
                selectedSticker = stickView;
                selectedSticker.bringToFront();
                clearStickerSelection();
                removeEmptyTexts();
                textEditLayout.setVisibility(View.GONE);
                subOptionLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDeleted(StickerView stickView) {
                // Uses the counter of selectedSticker, the sticker touched last, and removes the
                // stickers entries that carry that counter.
                int counter = selectedSticker.getStickerCounter();
                for (int i = 0; i < stickers.size(); i++) {
                    if (stickers.get(i).getStickerCounter() == counter) {
                        stickers.remove(i);
                    }
                }
            }
        });
        this.stickerCounterValue++;
        stickView.setImageBitmap(bitmap2);
        stickView.setStickerCounter(stickerCounterValue);
        canvasLayout.addView(stickView);
        stickers.add(stickView);
    }

    /**
     * Hides the controls on every StickerView child of canvasLayout; any exception is swallowed.
     */
    private void clearStickerSelection() {
        try {
            int childCount = this.canvasLayout.getChildCount();
            for (int i = 0; i < childCount; i++) {
                if (this.canvasLayout.getChildAt(i) instanceof StickerView) {
                    ((StickerView) this.canvasLayout.getChildAt(i)).hideControls();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Called through CropCallback. The crop screen's static lastCroppedImage becomes a new sticker
     * on the canvas.
     */
    @Override
    public void onCropConfirmed() {
        this.addStickerBitmap(ImageCropLandscape_activity.lastCroppedImage);
    }

    /**
     * Small dialog with two choices: camera runs launchCamera and gallery runs openGallery. Either
     * choice also closes the dialog.
     */
    private void showImageSourceDialog() {
        final Dialog dialog1 = new Dialog(this);
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog1.setContentView(R.layout.dialog_cameragallery);
        dialog1.findViewById(R.id.actcamimg).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                launchCamera();
                dialog1.dismiss();
            }
        });
        dialog1.findViewById(R.id.actgallyimg).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                openGallery();
                dialog1.dismiss();
            }
        });
        dialog1.show();
    }

    public String timestamp;

    /** Keeps timestamp for a screen that is rebuilt while the camera app is open. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("timestamp", timestamp);
    }

    /**
     * Creates an empty temp<timestamp>.jpg in the public Pictures folder and asks a camera app to
     * write the photo there through a FileProvider uri. Request 101 rebuilds the same name from
     * timestamp. The provider authority is the package name plus .provider, and the intent grants
     * read access to the uri.
     */
    public void launchCamera() {
        timestamp = String.valueOf(System.currentTimeMillis());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + timestamp + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Firstpagescreen_activity.isActive = true;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);

        // output is the MediaStore.EXTRA_OUTPUT key, so the camera writes the full-size photo to
        // the file instead of returning a thumbnail.
        intent.putExtra("output", uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, 101);
    }

    // Shows the loaded interstitial; the background chooser opens after it when the cover option asked for it.
    void showInterstitialAd() {
        InterstitialAd ad = interstitialAd;
        if (ad != null) {
            ad.show(this);
            // The callback is attached after show. onAdShowedFullScreenContent drops the ad, and
            // dismissal opens the chooser only when pendingInterstitial is still set.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (pendingInterstitial) {
                        pendingInterstitial = false;
                        startActivityForResult(new Intent(EditorPageLandscape_activity.this, ChooseBackgroundpagescreen_activity.class), 4);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    interstitialAd = null;
                }
            });
        } else if (pendingInterstitial) {
            pendingInterstitial = false;
            startActivityForResult(new Intent(this, ChooseBackgroundpagescreen_activity.class), 4);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Opens the image picker on the external image collection; the result arrives as request 102.
     */
    public void openGallery() {
        Intent startOpenGallery = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startOpenGallery.setType("image/*");
        Firstpagescreen_activity.isActive = true;

        startActivityForResult(startOpenGallery, 102);
    }

    /**
     * Handles RESULT_OK results, plus a canceled request 4, which only resets coverRequested.
     * Requests 102 and 101 turn a photo into sourceBitmap and open the crop screen with value
     * sticker. Request 4 replaces the canvas background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 102) {
                hasChanges = true;
                Uri selectedImage = data.getData();
                String imgPath = null;
                try {
                    // The first lookup can throw. If it does, the _data query is tried; if that
                    // also throws, a toast is shown, imgPath stays null, and the decode block
                    // below then fails inside its own try.
                    imgPath = getPathFromUri(getApplicationContext(), selectedImage);
                } catch (Exception e) {
                    try {
                        imgPath = getPathFromMediaData(getApplicationContext(), selectedImage);
                    } catch (Exception e2) {
                        Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_SHORT).show();
                    }
                }
                try {


                    sourceBitmap = BitmapFactory.decodeFile(imgPath);

                    // Turns the decoded bitmap upright according to the file's EXIF data before
                    // the crop screen reads sourceBitmap.
                    sourceBitmap = ExifRotator.rotateBitmap(new File(imgPath), sourceBitmap);
                    Intent i = new Intent(this, ImageCropLandscape_activity.class);
                    i.putExtra("value", "sticker");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
            if (requestCode == 4) {

                coverRequested = false;

                hasChanges = true;
                Bundle extras = data.getExtras();
                String profile = extras.getString("profile");
                // profile no means the chooser handed back a cropped image, read from
                // CoverCropPageLandscape_Activity.croppedImage. Otherwise the same color-or-file
                // choice is made as in onCreate, using the color extra instead of hex.
                if (profile.equals("no")) {

                    canvasLayout.setBackground(new BitmapDrawable(CoverCropPageLandscape_Activity.croppedImage));
                } else {
                    String backgroundPath = extras.getString("position");
                    EditorPageLandscape_activity.hexColor = extras.getString("color");
                    if (profile.equalsIgnoreCase("Color")) {
                        Bitmap bitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                        // hexColor comes without '#', as it does in onCreate.
                        bitmap.eraseColor(Color.parseColor("#" + EditorPageLandscape_activity.hexColor));
                        this.backgroundBitmap = bitmap;
                        hasBackgroundImage = false;
                        canvasLayout.setBackground(new BitmapDrawable(this.backgroundBitmap));
                    } else {

                        @SuppressLint("WrongThread") Bitmap bitmap2 = BitmapFactory.decodeFile(backgroundPath);

                        this.backgroundBitmap = bitmap2;
                        canvasLayout.setBackground(new BitmapDrawable(this.backgroundBitmap));
                    }
                }
            }

            if (requestCode == 101) {
                hasChanges = true;
                // Rebuilt from timestamp, which onSaveInstanceState keeps, so it names the file
                // that launchCamera created.
                File f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + timestamp + ".jpg");
                String path = f.getAbsolutePath();
                try {

                    sourceBitmap = BitmapFactory.decodeFile(path);
                    sourceBitmap = ExifRotator.rotateBitmap(f, sourceBitmap);
                    // The temp file is deleted once it is decoded. An exception before this line
                    // leaves the file in Pictures.
                    f.delete();

                    Intent i = new Intent(this, ImageCropLandscape_activity.class);
                    i.putExtra("value", "sticker");
                    startActivity(i);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception e4) {
                    e4.printStackTrace();
                    Log.i("_test", "Error : " + e4.getMessage());
                }
            }
        } else if (resultCode == RESULT_CANCELED && requestCode == 4) {
            coverRequested = false;

        }
    }

    /**
     * Back closes one layer per press: first the text edit panel, then the sticker panel. Only
     * when neither is open does it ask whether to leave without saving.
     */
    public void onBackPressed() {
        if (textEditLayout.getVisibility() == View.VISIBLE) {
            textEditLayout.startAnimation(slideAnimation);
            textEditLayout.setVisibility(View.GONE);
            subOptionLayout.setVisibility(View.GONE);
        } else if (emojiLayout.getVisibility() == View.VISIBLE) {
            emojiLayout.setVisibility(View.GONE);
            stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
            saveButton.setVisibility(View.VISIBLE);
        } else {

            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int button) {
                    switch (button) {
                        // -2 is DialogInterface.BUTTON_NEGATIVE (No), which just closes the
                        // prompt. -1 is BUTTON_POSITIVE (Yes), which returns to the background
                        // chooser and finishes this screen.
                        case -2:
                            dialog.cancel();
                            return;
                        case -1:
                            Intent intent = new Intent(EditorPageLandscape_activity.this, ChooseBackgroundpagescreen_activity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            return;
                        default:
                            return;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Do you want to go back without saving the cover image?");
            builder.setPositiveButton("Yes", listener);
            builder.setNegativeButton("No", listener);
            AlertDialog dialogAlert = builder.create();
            dialogAlert.show();
            // The message view and buttons exist only after show(), so the styling has to come
            // after it.
            TextView msg = dialogAlert.findViewById(android.R.id.message);
            TextView btn2 = dialogAlert.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView btn1 = dialogAlert.getButton(DialogInterface.BUTTON_NEGATIVE);
            Typeface typeface = Typeface.createFromAsset(EditorPageLandscape_activity.this.getAssets(), "segoeui.ttf");
            msg.setTextSize(20);
            btn1.setTextSize(18);
            btn2.setTextSize(18);
            msg.setTypeface(typeface);
            btn1.setTypeface(typeface, Typeface.BOLD);
            btn2.setTypeface(typeface, Typeface.BOLD);
            msg.setAllCaps(false);
            btn1.setAllCaps(false);
            btn2.setAllCaps(false);
            btn2.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    /**
     * Dispatches every click wired to this activity by view id. Each case ends in a return, so no
     * case falls through to the next.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bgcolorBtn:
                // Opens the color picker dialog seeded with the box's stored background hex, which
                // starts as #000000. OK applies the color, stores its hex, and clears the slider
                // and texture selections with -1.
                new AmbilWarnaDialog(this, Color.parseColor(selectedTextView.getBGHexaColorposition()), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        String hexColor1 = String.format("#%06X",
                                (0xFFFFFF & color));
                        selectedTextView.setBkgclr(color);
                        selectedTextView.setBGHexaColorposition(hexColor1);
                        selectedTextView.setBGColorposition(-1);
                        bgColorPicker.setSelection(-1);
                        bgIndex = -1;
                        bgAdapter.notifyDataSetChanged();
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
                return;
            // Removes the text background image or color, and clears every selection that pointed
            // at it.
            case R.id.bgnoneBtn:
                selectedTextView.clearBgImage();
                selectedTextView.setBGColorposition(-1);
                bgColorPicker.setSelection(-1);
                this.bgIndex = -1;
                selectedTextView.settextBGposition(-1);
                bgAdapter.notifyDataSetChanged();
                return;
            case R.id.editorBack:
                onBackPressed();
                return;
            // A tap on the center area closes the sticker panel, which brings the save button
            // back, then hides the text edit options.
            case R.id.edtrrelacntr:
                if (emojiLayout.getVisibility() == View.VISIBLE) {
                    saveButton.setVisibility(View.VISIBLE);
                    emojiLayout.setVisibility(View.GONE);
                }
                hideEditOptions();
                return;
            // A tap on the empty canvas deselects everything. Sticker controls and text handles
            // are hidden, empty text boxes are removed, and the sticker and text panels close.
            case R.id.edtrrelanm:
                clearStickerSelection();
                removeEmptyTexts();

                emojiLayout.setVisibility(View.GONE);

                stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);

                textEditLayout.setVisibility(View.GONE);
                this.subOptionLayout.setVisibility(View.GONE);
                return;
            // Cover option: closes the other panels and marks the chooser as pending. After a
            // one-second Showing ads dialog it shows the interstitial, and showInterstitialAd then
            // opens the background chooser as request 4.
            case R.id.imgcoveropt:
                stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);
                emojiLayout.setVisibility(View.GONE);
                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideAnimation);
                    textEditLayout.setVisibility(View.GONE);
                    subOptionLayout.setVisibility(View.GONE);
                }
                coverRequested = true;
                pendingInterstitial = true;
                ProgressDialog dialog2 = new ProgressDialog(this);
                dialog2.setMessage("Showing ads...");
                dialog2.setCancelable(false);
                dialog2.show();

                new Handler().postDelayed(() -> dismissAndShowInterstitial(dialog2), 1000);
                return;
            // Image option: closes the other panels and asks for camera or gallery. The chosen
            // photo is cropped and comes back as a sticker.
            case R.id.imgimageopt:
                stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);
                emojiLayout.setVisibility(View.GONE);
                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideAnimation);
                    textEditLayout.setVisibility(View.GONE);
                    subOptionLayout.setVisibility(View.GONE);
                }
                showImageSourceDialog();
                return;
            // Rebuilds the category adapter on every tap and toggles the sticker panel; the
            // sticker button shows its pressed icon while the panel is open.
            case R.id.imgstickeropt:
                this.stickerNameAdapter = new StickerNameAdapter(this.stickerNames, this.pressStickerPaths, this.unpressStickerPaths);
                stickerListRecycler.setHasFixedSize(true);
                stickerListRecycler.setAdapter(this.stickerNameAdapter);
                if (emojiLayout.getVisibility() == View.GONE) {
                    emojiLayout.setVisibility(View.VISIBLE);
                    stickerOptionButton.setImageResource(R.drawable.sticker_presed);
                } else {
                    emojiLayout.setVisibility(View.GONE);
                    stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);
                }
                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                saveButton.setVisibility(View.VISIBLE);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideAnimation);
                    textEditLayout.setVisibility(View.GONE);
                    this.subOptionLayout.setVisibility(View.GONE);
                }
                return;
            // Text option: closes the sticker panel and opens the dialog for a new text box.
            case R.id.imgtextopt:
                stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);
                emojiLayout.setVisibility(View.GONE);
                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                showAddTextDialog("", false, -1);
                return;
            case R.id.saveactimg:

                // Debounce with delay 500: after a tap accepted at 10000 ms of elapsed time, a tap
                // at 10300 ms returns here, while a tap at 10600 ms goes through. Ignored taps do
                // not move lastClickTime.
                if (SystemClock.elapsedRealtime() - lastClickTime < delay && clickedOnce) {
                    return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                clickedOnce = true;


                // Any text box or sticker on the canvas counts as a change, so the confirmation
                // below only appears for an untouched background.
                if (stickers.size() != 0) {
                    hasChanges = true;
                }
                if (textViews.size() != 0) {
                    hasChanges = true;
                }
                if (hasChanges) {

                    // Handles, sticker controls and panels are hidden before the capture so they
                    // do not appear in the saved image.
                    removeEmptyTexts();
                    clearStickerSelection();

                    emojiLayout.setVisibility(View.GONE);
                    bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                    textOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                    stickerOptionLayout.setBackgroundResource(R.drawable.imgtrs);
                    if (textEditLayout.getVisibility() == View.VISIBLE) {
                        textEditLayout.startAnimation(slideAnimation);
                        textEditLayout.setVisibility(View.GONE);
                        subOptionLayout.setVisibility(View.GONE);
                    }


                    // coverBitmap is captured here on the UI thread; saveCover's worker thread
                    // only compresses it.
                    releaseBitmap(coverBitmap = captureView(canvasLayout));
                    releaseBitmap(captureViewCache(canvasLayout));

                    templateLayout.setVisibility(View.VISIBLE);

                    templateLayout.setDrawingCacheEnabled(true);
                    Bitmap.createBitmap(templateLayout.getDrawingCache());
                    templateLayout.setDrawingCacheEnabled(false);

                    templateLayout.setVisibility(View.INVISIBLE);


                    // true selects PNG output.
                    saveCover(true);
                } else {
                    DialogInterface.OnClickListener s = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int button) {
                            switch (button) {
                                // No closes the prompt. Yes marks the canvas as changed and clicks
                                // save again, which passes the same 500 ms guard. A Yes within 500
                                // ms of the tap that opened this prompt is therefore ignored.
                                case -2:
                                    dialog.cancel();
                                    return;
                                case -1:
                                    hasChanges = true;
                                    saveButton.performClick();
                                    return;
                                default:
                                    return;
                            }
                        }
                    };
                    AlertDialog.Builder builderbtn = new AlertDialog.Builder(this);
                    builderbtn.setMessage("Do you want to save without create cover image?");
                    builderbtn.setPositiveButton("Yes", s);
                    builderbtn.setNegativeButton("No", s);
                    AlertDialog dialogAlertbtn = builderbtn.create();
                    dialogAlertbtn.show();
                    TextView msgbtn = dialogAlertbtn.findViewById(android.R.id.message);
                    TextView btn2 = dialogAlertbtn.getButton(DialogInterface.BUTTON_POSITIVE);
                    TextView btn1 = dialogAlertbtn.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Typeface typeface3 = Typeface.createFromAsset(EditorPageLandscape_activity.this.getAssets(), "segoeui.ttf");
                    msgbtn.setTextSize(18);
                    btn1.setTextSize(16);
                    btn2.setTextSize(16);
                    msgbtn.setTypeface(typeface3);
                    btn1.setTypeface(typeface3, Typeface.BOLD);
                    btn2.setTypeface(typeface3, Typeface.BOLD);
                    msgbtn.setAllCaps(false);
                    btn1.setAllCaps(false);
                    btn2.setAllCaps(false);
                    btn2.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    return;
                }

                return;
            case R.id.shadowcolorBtn:
                new AmbilWarnaDialog(this, Color.parseColor(selectedTextView.getHexaShadowColorposition()), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        String hexColor = String.format("#%06X",
                                (0xFFFFFF & color));
                        selectedTextView.setShadowColor(color);
                        selectedTextView.setHexaShadowColorposition(hexColor);
                        selectedTextView.setShadowColorposition(-1);
                        shadowColorPicker.setSelection(-1);
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
                return;
            // Each text sub-option button hides the other five panels, resets their icons to the
            // unpresed images, and toggles its own panel and icon.
            case R.id.textBackgroundBtn:
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);


                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);

                textureButton.setImageResource(R.drawable.gradient_unpresed);
                shadowButton.setImageResource(R.drawable.shadow_unpresed);
                opacityButton.setImageResource(R.drawable.opacity_unpresed);

                if (bgLayout.getVisibility() == View.VISIBLE) {
                    textBgButton.setImageResource(R.drawable.bg_unpresed);
                    bgLayout.setVisibility(View.GONE);
                } else {
                    textBgButton.setImageResource(R.drawable.bg_presed);
                    bgLayout.setVisibility(View.VISIBLE);
                }
                // Reloads the texture files and makes a new adapter on each tap, because the
                // loader replaces bgPaths with a new list.
                loadBackgroundFiles("TextBackground");
                this.bgAdapter = new BackgroundAdapter(bgPaths);
                bgRecycler.setHasFixedSize(true);
                bgRecycler.setAdapter(this.bgAdapter);
                return;
            case R.id.textColorBtn:
                fontLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);

                textFontButton.setImageResource(R.drawable.font_unpresed);
                textureButton.setImageResource(R.drawable.gradient_unpresed);
                shadowButton.setImageResource(R.drawable.shadow_unpresed);
                opacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (colorLayout.getVisibility() == View.VISIBLE) {
                    textColorButton.setImageResource(R.drawable.color_unpresed);
                    colorLayout.setVisibility(View.GONE);
                    return;
                } else {
                    textColorButton.setImageResource(R.drawable.color_presed);
                    colorLayout.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.textFontBtn:
                colorLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);


                textColorButton.setImageResource(R.drawable.color_unpresed);
                textureButton.setImageResource(R.drawable.gradient_unpresed);
                shadowButton.setImageResource(R.drawable.shadow_unpresed);
                opacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (fontLayout.getVisibility() == View.VISIBLE) {
                    textFontButton.setImageResource(R.drawable.font_unpresed);
                    fontLayout.setVisibility(View.GONE);
                    return;
                } else {
                    textFontButton.setImageResource(R.drawable.font_presed);
                    fontLayout.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.textShadowBtn:
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);


                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textureButton.setImageResource(R.drawable.gradient_unpresed);
                opacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (shadowLayout.getVisibility() == View.VISIBLE) {
                    shadowButton.setImageResource(R.drawable.shadow_unpresed);
                    shadowLayout.setVisibility(View.GONE);
                    return;
                } else {
                    shadowButton.setImageResource(R.drawable.shadow_presed);
                    shadowLayout.setVisibility(View.VISIBLE);
                    return;
                }
            case R.id.textTexureBtn:
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                opacityLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);


                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                shadowButton.setImageResource(R.drawable.shadow_unpresed);
                opacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textureLayout.getVisibility() == View.VISIBLE) {
                    textureButton.setImageResource(R.drawable.gradient_unpresed);
                    textureLayout.setVisibility(View.GONE);
                } else {
                    textureButton.setImageResource(R.drawable.gradient_presed);
                    textureLayout.setVisibility(View.VISIBLE);
                }
                // Same reload and new adapter for gradients, because loadGradientFiles replaces
                // gradientPaths.
                loadGradientFiles("textGradient");
                this.gradientAdapter = new GradientAdapter(this.gradientPaths);
                gradientRecycler.setHasFixedSize(true);
                gradientRecycler.setAdapter(this.gradientAdapter);
                return;
            case R.id.textopacityBtn:
                colorLayout.setVisibility(View.GONE);
                fontLayout.setVisibility(View.GONE);
                shadowLayout.setVisibility(View.GONE);
                textureLayout.setVisibility(View.GONE);
                bgLayout.setVisibility(View.GONE);


                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textureButton.setImageResource(R.drawable.gradient_unpresed);
                shadowButton.setImageResource(R.drawable.shadow_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (opacityLayout.getVisibility() == View.VISIBLE) {
                    opacityButton.setImageResource(R.drawable.opacity_unpresed);
                    opacityLayout.setVisibility(View.GONE);
                    return;
                } else {
                    opacityButton.setImageResource(R.drawable.opacity_presed);
                    opacityLayout.setVisibility(View.VISIBLE);
                    return;
                }
            // Custom text color from the color picker dialog, seeded with the stored hex. It
            // replaces any gradient and clears the slider selection with -1.
            case R.id.txclrimgbtn:
                new AmbilWarnaDialog(this, Color.parseColor(selectedTextView.getHexaColorposition()), new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    public void onOk(AmbilWarnaDialog dialog, int color) {
                        String hexColor = String.format("#%06X",
                                (0xFFFFFF & color));
                        selectedTextView.setGradientposition(-1);
                        gradientIndex = -1;
                        gradientAdapter.notifyDataSetChanged();
                        selectedTextView.setColorText(color);
                        selectedTextView.setHexaColorposition(hexColor);
                        selectedTextView.textView.invalidate();
                        selectedTextView.setColorposition(-1);
                        textColorPicker.setSelection(-1);
                    }

                    public void onCancel(AmbilWarnaDialog dialog) {
                    }
                }).show();
                return;
            default:
                return;
        }
    }

    /**
     * Requests an interstitial for the DK_Interstitial unit. Success stores the ad; failure leaves
     * the field null, so showInterstitialAd takes its no-ad path.
     */
    void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.DK_Interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
            }
        });
    }

    /**
     * Single callback that a text box calls before its close button removes the box.
     */
    interface CloseListener {
        void close();
    }

    /**
     * Shows one Abc sample per font, drawn in that font. Tapping a sample applies the font to the
     * selected text and stores its index on the box. All rows are then rebound, so only the row at
     * fontIndex gets the pressed background.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {
        private List<String> fontPaths;

        public FontAdapter(ArrayList<String> arrayList) {
            this.fontPaths = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.fontPaths.size();
        }

        @Override
        public void onBindViewHolder(FontViewHolder fontViewHolder, final int i) {
            fontViewHolder.fontText.setText("Abc");
            // Each bind creates the Typeface from assets again.
            fontViewHolder.fontText.setTypeface(Typeface.createFromAsset(EditorPageLandscape_activity.this.getApplication().getAssets(), this.fontPaths.get(i)));
            fontViewHolder.fontText.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Taps do nothing until a text box has been selected.
                    if (EditorPageLandscape_activity.selectedTextView != null) {
                        EditorPageLandscape_activity.this.fontIndex = i;
                        EditorPageLandscape_activity.selectedTextView.textView.setTypeface(Typeface.createFromAsset(EditorPageLandscape_activity.this.getAssets(), FontAdapter.this.fontPaths.get(i)));
                        EditorPageLandscape_activity.selectedTextView.setfontstyleposition(i);
                        FontAdapter.this.notifyDataSetChanged();
                    }
                }
            });
            if (EditorPageLandscape_activity.this.fontIndex == i) {
                fontViewHolder.itemLayout.setBackgroundResource(R.drawable.textstyle_pressbg);
            } else {
                fontViewHolder.itemLayout.setBackgroundResource(R.drawable.textstyle_bg);
            }
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new FontViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.myfontitem2, viewGroup, false));
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontText;
            RelativeLayout itemLayout;

            public FontViewHolder(View view) {
                super(view);
                this.fontText = view.findViewById(R.id.textdfdview2);
                this.itemLayout = view.findViewById(R.id.mainfontview2);
            }
        }
    }

    /**
     * Thumbnails of the text background textures, loaded with Glide. A tap applies the tiled
     * texture to the selected text, records the index in bgIndex and on the box, clears the color
     * slider choice, and rebinds so only one row is highlighted.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        ArrayList<String> paths;

        public BackgroundAdapter(ArrayList<String> arrayList) {
            this.paths = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        @Override
        public void onBindViewHolder(BackgroundViewHolder backgroundViewHolder, final int i) {
            Glide.with(EditorPageLandscape_activity.this).load(this.paths.get(i)).into(backgroundViewHolder.image);
            backgroundViewHolder.layout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    EditorPageLandscape_activity.this.bgIndex = i;
                    EditorPageLandscape_activity.selectedTextView.setBgDrawable(BackgroundAdapter.this.paths.get(EditorPageLandscape_activity.this.bgIndex));
                    EditorPageLandscape_activity.selectedTextView.settextBGposition(EditorPageLandscape_activity.this.bgIndex);
                    EditorPageLandscape_activity.selectedTextView.setBGColorposition(-1);
                    EditorPageLandscape_activity.this.bgColorPicker.setSelection(-1);
                    BackgroundAdapter.this.notifyDataSetChanged();
                }
            });
            if (EditorPageLandscape_activity.this.bgIndex == i) {
                backgroundViewHolder.layout.setBackgroundResource(R.drawable.textstyle_pressbg);
            } else {
                backgroundViewHolder.layout.setBackgroundResource(R.drawable.textstyle_bg);
            }
        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new BackgroundViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_background, viewGroup, false));
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            LinearLayout layout;

            public BackgroundViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.bgimg);
                this.layout = view.findViewById(R.id.bglayout);
            }
        }
    }

    /**
     * Thumbnails of text gradients. A tap sets the gradient file path on the selected text's
     * ResizeTextView and redraws it, stores the index, and clears the flat color selection, the
     * reverse of what the color slider does.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        ArrayList<String> paths;

        public GradientAdapter(ArrayList<String> arrayList) {
            this.paths = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        @Override
        public void onBindViewHolder(GradientViewHolder gradientViewHolder, final int i) {
            Glide.with(EditorPageLandscape_activity.this).load(this.paths.get(i)).into(gradientViewHolder.image);
            gradientViewHolder.layout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    EditorPageLandscape_activity.this.gradientIndex = i;
                    EditorPageLandscape_activity.this.textColorPicker.setSelection(-1);
                    EditorPageLandscape_activity.selectedTextView.setColorposition(-1);
                    EditorPageLandscape_activity.selectedTextView.setGradientposition(i);
                    EditorPageLandscape_activity.selectedTextView.textView.gradientPath = GradientAdapter.this.paths.get(i);
                    EditorPageLandscape_activity.selectedTextView.textView.invalidate();
                    GradientAdapter.this.notifyDataSetChanged();
                }
            });
            if (EditorPageLandscape_activity.this.gradientIndex == i) {
                gradientViewHolder.layout.setBackgroundResource(R.drawable.textstyle_pressbg);
            } else {
                gradientViewHolder.layout.setBackgroundResource(R.drawable.textstyle_bg);
            }
        }

        @Override
        public GradientViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new GradientViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_gradient, viewGroup, false));
        }

        public class GradientViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            LinearLayout layout;

            public GradientViewHolder(View view) {
                super(view);
                this.image = view.findViewById(R.id.gradientimg);
                this.layout = view.findViewById(R.id.gradientlayout);
            }
        }
    }

    /**
     * Grid of sticker files from the current category. A tap decodes the file at full size and
     * adds it to the canvas as a new sticker.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
        ArrayList<String> paths;

        public StickerAdapter(ArrayList<String> arrayList) {
            this.paths = arrayList;
        }

        @Override
        public int getItemCount() {
            return this.paths.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder stickerViewHolder, final int i) {
            Glide.with(EditorPageLandscape_activity.this).load(this.paths.get(i)).into(stickerViewHolder.stickerImage);
            stickerViewHolder.stickerLayout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    @SuppressLint("WrongThread") Bitmap bitmap = BitmapFactory.decodeFile(StickerAdapter.this.paths.get(i));
                    EditorPageLandscape_activity.this.addStickerBitmap(bitmap);
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_stickeritem, viewGroup, false));
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;
            LinearLayout stickerLayout;

            public StickerViewHolder(View view) {
                super(view);
                this.stickerImage = view.findViewById(R.id.stickeydis);
                this.stickerLayout = view.findViewById(R.id.stickerlayout);
            }
        }
    }

    /**
     * Category row with one item per name: the highlighted icon at stickerCategoryIndex and the
     * plain icon elsewhere, both taken at the same position. A tap reloads stickerPaths for that
     * name and installs a new StickerAdapter, because the loader creates a new list.
     */
    private class StickerNameAdapter extends RecyclerView.Adapter<StickerNameAdapter.StickerNameViewHolder> {
        String[] names;
        ArrayList<String> pressPaths;
        ArrayList<String> unpressPaths;

        public StickerNameAdapter(String[] strArr, ArrayList<String> arrayList, ArrayList<String> arrayList2) {
            this.names = strArr;
            this.pressPaths = arrayList;
            this.unpressPaths = arrayList2;
        }

        @Override
        public int getItemCount() {
            return this.names.length;
        }

        @Override
        public void onBindViewHolder(StickerNameViewHolder stickerNameViewHolder, final int i) {
            stickerNameViewHolder.nameText.setText(this.names[i].toString());
            stickerNameViewHolder.layout.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    EditorPageLandscape_activity.this.stickerCategoryIndex = i;
                    EditorPageLandscape_activity.this.loadStickerFiles(StickerNameAdapter.this.names[i].toString());
                    EditorPageLandscape_activity.this.stickerAdapter = new StickerAdapter(EditorPageLandscape_activity.this.stickerPaths);
                    EditorPageLandscape_activity.this.stickerImageRecycler.setHasFixedSize(true);
                    EditorPageLandscape_activity.this.stickerImageRecycler.setAdapter(EditorPageLandscape_activity.this.stickerAdapter);
                    StickerNameAdapter.this.notifyDataSetChanged();
                }
            });
            // Needs pressPaths and unpressPaths to hold at least as many entries as names;
            // otherwise get(i) throws.
            Glide.with(EditorPageLandscape_activity.this).load((EditorPageLandscape_activity.this.stickerCategoryIndex == i ? this.pressPaths : this.unpressPaths).get(i)).into(stickerNameViewHolder.image);
        }

        @Override
        public StickerNameViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new StickerNameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.stickernameadapteritem, viewGroup, false));
        }

        public class StickerNameViewHolder extends RecyclerView.ViewHolder {
            ImageView image;
            TextView nameText;
            LinearLayout layout;

            public StickerNameViewHolder(View view) {
                super(view);
                this.nameText = view.findViewById(R.id.stName);
                this.layout = view.findViewById(R.id.stnamelayout);
                RelativeLayout borderView = view.findViewById(R.id.stickernameborderview);
                this.image = view.findViewById(R.id.stnameiv);
            }
        }
    }

    /**
     * A movable, resizable, rotatable text box: a ResizeTextView over a background ImageView, with
     * close, rotate, zoom, ring and edit handles. Position is kept in its RelativeLayout margins,
     * size in its layout params and angle in its rotation. The public position and value fields
     * record which control values were last applied, so the activity can restore its pickers when
     * the box is tapped.
     */
    public class TextStickerView extends RelativeLayout {
        public LayoutInflater inflater;
        public ResizeTextView textView;
        public int tag;
        /**
         * Defaults: color swatch 0; no background swatch, texture or gradient (-1); opacity 100;
         * background alpha 255.
         */
        public int colorPosition = 0;
        public int bgColorPosition = -1;
        public String hexColor = "#E64A19";
        public String bgHexColor = "#000000";
        public String shadowHexColor = "#000000";
        public int gradientPosition = -1;
        public int textBgPosition = -1;
        public int shadowColorPosition = -1;
        public int opacityValue = 100;
        public int bgOpacityValue = 255;
        public int fontStylePosition;
        private Button closeButton;
        private int originalWidth;
        private int originalHeight;
        private float initialTopMargin;
        private Button rotateButton;
        private Button zoomButton;
        private Button outRingButton;
        private Button editButton;
        private float initialRotation;
        private int shaderRed;
        private int shaderGreen;
        private int shaderBlue;
        private float initialLeftMargin;
        /**
         * Shadow slider values, set to 50 blur and 75 offset in the constructor. They feed
         * PrefsStore.interpolate whenever a shadow is applied.
         */
        int shadowBlur;
        int shadowOffset;
        private Context context;
        private RelativeLayout stickerView;
        /**
         * While true, every handle and drag is ignored; this class never sets it.
         */
        private boolean locked;
        private float spacingMultiplier;
        private int spacingAdd;
        private int textColor;
        private int shadowColor;
        private RelativeLayout parentLayout;
        /**
         * Shared touch state. Drag stores the finger's offset from the margins, zoom stores the
         * press point, and rotate stores the start vector from the box center.
         */
        private int touchOffsetX;
        private int touchOffsetY;
        private int centerX;
        private int centerY;
        private CloseListener closeListener;
        ImageView bgImageView;

        @SuppressLint("ClickableViewAccessibility")
        public TextStickerView(Context context) {
            super(context);

            textColor = Color.BLACK;
            shadowColor = Color.TRANSPARENT;
            spacingAdd = 0;
            spacingMultiplier = 1f;

            shaderRed = 0;
            shaderGreen = 0;
            shaderBlue = 0;
            shadowBlur = 50;
            shadowOffset = 75;

            locked = false;

            this.context = context;
            this.stickerView = this;

            touchOffsetX = touchOffsetY = centerX = centerY = 0;
            this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            this.inflater.inflate(R.layout.text_art, this, true);

            // The initial size is 320 by 170 pixels.
            this.stickerView.setLayoutParams(new LayoutParams(320, 170));

            this.textView = findViewById(R.id.textviewart);
            this.textView.setText("Double Tap To Enter Text");
            this.textView.setTextColor(textColor);
            this.textView.setGravity(Gravity.CENTER);
            this.textView.setEnableSizeCache(true);

            this.textView.setTextSize(900);


            this.closeButton = findViewById(R.id.close);
            this.rotateButton = findViewById(R.id.rotate);
            this.zoomButton = findViewById(R.id.zoom);
            this.outRingButton = findViewById(R.id.outring);
            this.editButton = findViewById(R.id.edit_text);
            this.bgImageView = findViewById(R.id.bgimageview);


            this.textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });


            this.textView.setOnTouchListener(new OnTouchListener() {
                // A double tap clears the text when it is one of the placeholder prompts. The
                // emptied box is then dropped by the next removeEmptyTexts unless text is entered
                // first.
                final GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                    public boolean onDoubleTap(MotionEvent e) {

                        textView.setFocusable(false);
                        textView.setFocusableInTouchMode(false);
                        textView.setClickable(true);
                        textView.setSelected(true);
                        textView.setCursorVisible(false);
                        if (textView.getText().toString().equals("Double Tap To Enter His Name")
                         || textView.getText().toString().equals("Double Tap To Enter Text")
                         || textView.getText().toString().equals("Double Tap To Enter Her Name")
                         || textView.getText().toString().equals("Double Tap To Enter Name")
                        ) {
                            textView.setText("");
                        }
                        return false;
                    }
                });

                // Every touch on the text first hides sticker controls and closes the sticker
                // panel, then drags the box. The event always goes on to the double-tap detector
                // at the end.
                public boolean onTouch(View view, MotionEvent event) {


                    clearStickerSelection();
                    emojiLayout.setVisibility(View.GONE);
                    stickerOptionButton.setImageResource(R.drawable.sticker_unpresed);

                    if (locked) return locked;

                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                    if (textView.isFocused()) {
                        return false;
                    }

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // performClick runs the listener set in addTextView, which selects
                            // this box and fills the edit panel.
                            stickerView.performClick();
                            // The tag must be an Integer set by setnum before the first touch;
                            // only tag 2 shows the close button.
                            tag = (int) textView.getTag();
                            if (tag == 2) {
                                closeButton.setVisibility(View.VISIBLE);

                            } else {
                                closeButton.setVisibility(View.GONE);
                            }

                            outRingButton.setVisibility(View.VISIBLE);
                            rotateButton.setVisibility(View.VISIBLE);
                            zoomButton.setVisibility(View.VISIBLE);


                            editButton.setVisibility(View.VISIBLE);


                            // Offset between the finger and the box's left and top margins, so the
                            // box moves with the finger instead of jumping to it.
                            touchOffsetX = (int) (event.getRawX() - parms.leftMargin);
                            touchOffsetY = (int) (event.getRawY() - parms.topMargin);
                            break;
                        case MotionEvent.ACTION_MOVE:

                            int positionalX = (int) event.getRawX();
                            int positionalY = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // keep at least a third of the view inside the parent
                            if (positionalX - touchOffsetX > -(stickerView.getWidth() * 2 / 3) &&
                                    positionalX - touchOffsetX < parentLayout.getWidth() - (stickerView.getWidth() / 3)) {
                                // Example: for a box 300 wide in a parent 1080 wide, a new left
                                // margin is accepted only strictly between -200 and 980. Outside
                                // that range the margin keeps its last value.
                                parms.leftMargin = positionalX - touchOffsetX;
                            }
                            if (positionalY - touchOffsetY > -(stickerView.getHeight() * 2 / 3) &&
                                    positionalY - touchOffsetY < parentLayout.getHeight() - (stickerView.getHeight() / 3)) {
                                parms.topMargin = positionalY - touchOffsetY;
                            }


                            // Large negative right and bottom margins let the box run past the
                            // parent's right and bottom edges without RelativeLayout shrinking it.
                            parms.rightMargin = -1000;
                            parms.bottomMargin = -1000;

                            stickerView.setLayoutParams(parms);


                            break;

                    }

                    stickerView.invalidate();


                    return gestureDetector.onTouchEvent(event);

                }

            });

            // Zoom handle: resizes the box around its center, with a floor of 150 pixels per side.
            // Every event ends with a text size adjustment and returns true, so the handle keeps
            // the whole gesture.
            this.zoomButton.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if (locked) return locked;
                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            // Press point, starting size and starting margins; every ACTION_MOVE
                            // is measured from these.
                            touchOffsetX = x;
                            touchOffsetY = y;
                            originalWidth = stickerView.getWidth();
                            originalHeight = stickerView.getHeight();
                            int[] location = new int[2];
                            stickerView.getLocationOnScreen(location);
                            initialLeftMargin = parms.leftMargin;
                            initialTopMargin = parms.topMargin;
                            break;
                        case MotionEvent.ACTION_UP:
                            stickerView.performLongClick();
                            break;
                        case MotionEvent.ACTION_CANCEL:
                            stickerView.performLongClick();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // drag distance projected onto the view's rotated axes gives the growth in each direction
                            float nowAngle = (float) Math.toDegrees(Math.atan2(y - touchOffsetY, x - touchOffsetX));
                            if (nowAngle < 0) {
                                nowAngle = 360 + nowAngle;
                            }
                            int positionX = x - touchOffsetX;
                            int positionY = y - touchOffsetY;
                            int positionXabs = positionX * positionX;
                            int positionYabs = positionY * positionY;
                            int posx1 = (int) (Math.sqrt(positionXabs + positionYabs) * Math.cos(Math.toRadians(nowAngle - stickerView.getRotation())));
                            int posy1 = (int) (Math.sqrt(positionXabs + positionYabs) * Math.sin(Math.toRadians(nowAngle - stickerView.getRotation())));
                            // Each side grows by twice the projection and the margin moves back by
                            // the projection, so the center stays fixed. Example: with rotation 0
                            // and a 60-pixel drag to the right, posx1 is 60, the width becomes the
                            // start width plus 120, and leftMargin becomes the start margin minus
                            // 60.
                            int addXParm = originalWidth + posx1 * 2;
                            int addYParm = originalHeight + posy1 * 2;
                            // A result of 150 or less leaves that dimension and its margin
                            // unchanged.
                            if (addXParm > 150) {
                                parms.width = addXParm;
                                parms.leftMargin = (int) (initialLeftMargin - posx1);
                            }
                            if (addYParm > 150) {
                                parms.height = addYParm;
                                parms.topMargin = (int) (initialTopMargin - posy1);
                            }
                            stickerView.setLayoutParams(parms);
                            stickerView.invalidate();
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            stickerView.performLongClick();
                            break;
                    }

                    stickerView.invalidate();
                    textView.adjustTextSize();
                    textView.invalidate();
                    invalidate();

                    return true;
                }
            });

            // Rotate handle: turns the box by the change in angle of the finger around the box
            // center, measured from where the press began.
            rotateButton.setOnTouchListener(new OnTouchListener() {

                public boolean onTouch(View v, MotionEvent event) {

                    if (locked) return locked;

                    RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) stickerView.getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int loc[] = new int[2];
                    parentLayout.getLocationOnScreen(loc);
                    // Finger position in the parent's coordinates, which matches the margin-based
                    // center below.
                    int x = (int) event.getRawX() - loc[0];
                    int y = (int) event.getRawY() - loc[1];

                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            initialRotation = stickerView.getRotation();
                            centerX = parms.leftMargin + getWidth() / 2;
                            centerY = parms.topMargin + getHeight() / 2;
                            touchOffsetX = (int) (x - centerX);
                            // The y axis is flipped so that atan2 gives angles that grow
                            // counterclockwise.
                            touchOffsetY = (int) (centerY - y);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            int positionX = (int) (x - centerX);
                            int positionY = (int) (centerY - y);
                            // Example: a press right of center at (100, 0) is 0 degrees, and
                            // moving above center to (0, 100) is 90 degrees. The angle is then
                            // -90, so the box turns 90 degrees counterclockwise on screen. The %
                            // 360 keeps the rotation between -360 and 360.
                            double angle = Math.toDegrees(Math.atan2(touchOffsetY, touchOffsetX)) -
                                    Math.toDegrees(Math.atan2(positionY, positionX));
                            stickerView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            stickerView.setRotation((initialRotation + (int) angle) % 360);
                    }

                    stickerView.invalidate();
                    textView.invalidate();
                    textView.adjustTextSize();
                    return true;
                }
            });

            // Close handle: runs closeListener if one is set and removes the selected box's id
            // from textViews. It then clicks the canvas so its tap handler clears selections and
            // panels, and finally removes this box from the canvas.
            this.closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked) {
                        if (closeListener != null) closeListener.close();
                        // Uses the id of the static selectedTextView. A box becomes selected
                        // through performClick on ACTION_DOWN, so this is normally the box being
                        // closed.
                        int viewId = EditorPageLandscape_activity.this.selectedTextView.getId();
                        for (int i = 0; i < textViews.size(); i++) {
                            if (textViews.get(i).getId() == viewId) {
                                textViews.remove(i);
                            }
                        }

                        parentLayout = (RelativeLayout) stickerView.getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(stickerView);
                    }
                }
            });

            // Edit handle: reopens the text dialog in edit mode with the current text and the
            // selected box's id.
            this.editButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked) {
                        int viewId = EditorPageLandscape_activity.this.selectedTextView.getId();
                        String mtext = EditorPageLandscape_activity.this.selectedTextView.getstring();

                        EditorPageLandscape_activity.this.showAddTextDialog(mtext, true, viewId);
                    }
                }
            });
        }

        /**
         * Hides all handles, the close button with GONE and the rest with INVISIBLE, and turns off
         * focus, selection and the cursor on the text.
         */
        public void hideHandles() {
            outRingButton.setVisibility(View.INVISIBLE);
            closeButton.setVisibility(View.GONE);
            rotateButton.setVisibility(View.INVISIBLE);
            zoomButton.setVisibility(View.INVISIBLE);
            editButton.setVisibility(View.INVISIBLE);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setClickable(false);
            textView.setSelected(false);
            textView.setCursorVisible(false);
        }

        /**
         * Drops both the texture and the flat color, leaving a transparent background.
         */
        public void clearBgImage() {
            bgImageView.setBackgroundDrawable(null);
            bgImageView.setBackgroundColor(Color.TRANSPARENT);
        }

        /**
         * Applies the shader channels, shadow and spacing, then redraws and adjusts the text size.
         * A transparent shadow color, the default, clears the shadow instead of setting one.
         * Otherwise the same offset is used for x and y, so the shadow moves diagonally.
         */
        public void applyStyle() {
            textView.setShaderColors(this.shaderRed, this.shaderGreen, this.shaderBlue);
            if (this.shadowColor != Color.TRANSPARENT) {

                float offset = PrefsStore.interpolate(100, this.shadowOffset, -10.0f, 10.0f);
                textView.setTextShadow(PrefsStore.interpolate(100, this.shadowBlur, 1.0f, 20.0f), offset, offset, this.shadowColor);

            } else
                textView.clearTextShadow();
            textView.setSpacing(this.spacingMultiplier, (float) this.spacingAdd);
            stickerView.invalidate();
            textView.invalidate();
            textView.adjustTextSize();
            invalidate();
        }

        public int getBGColorposition() {
            return this.bgColorPosition;
        }

        public String getBGHexaColorposition() {
            return this.bgHexColor;
        }

        public int getBGOpacityValue() {
            return this.bgOpacityValue;
        }

        public int getColorposition() {
            return this.colorPosition;
        }

        public int getCurrentTextColor() {
            return this.textView.getCurrentTextColor();
        }

        public int getGradientposition() {
            return this.gradientPosition;
        }

        public String getHexaColorposition() {
            return this.hexColor;
        }

        public String getHexaShadowColorposition() {
            return this.shadowHexColor;
        }

        public int getOpacityValue() {
            return this.opacityValue;
        }

        public int getShadowBlur() {
            return this.shadowBlur;
        }

        public int getShadowColor() {
            return this.shadowColor;
        }

        public int getShadowColorposition() {
            return this.shadowColorPosition;
        }

        public int getShadowOffset() {
            return this.shadowOffset;
        }

        public int getfontstyleposition() {
            return this.fontStylePosition;
        }

        public String getstring() {
            return this.textView.getText().toString();
        }

        public int gettextBGposition() {
            return this.textBgPosition;
        }

        public void setBGColorposition(int i) {
            this.bgColorPosition = i;
        }

        public void setBGHexaColorposition(String str) {
            this.bgHexColor = str;
        }

        public void setBGOpacityValue(int i) {
            this.bgOpacityValue = i;
        }

        /**
         * Decodes the file, sizes the background view like the text view, and fills it with the
         * image repeated in both directions. Any exception or OutOfMemoryError is swallowed, so a
         * failed load shows no error.
         */
        public void setBgDrawable(String path) {
            try {
                Bitmap bmp = BitmapFactory.decodeFile(path);
                this.bgImageView.setLayoutParams(textView.getLayoutParams());
                bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                this.bgImageView.invalidate();
                BitmapDrawable drawable = new BitmapDrawable(bmp);
                Shader.TileMode tileModeX = Shader.TileMode.REPEAT;
                Shader.TileMode tileModeY = Shader.TileMode.REPEAT;
                drawable.setTileModeXY(tileModeX, tileModeY);
                this.bgImageView.setBackgroundDrawable(drawable);
            } catch (OutOfMemoryError | Exception e) {
            }
        }

        /**
         * A flat color replaces any texture drawable.
         */
        public void setBkgclr(int color) {
            bgImageView.setBackgroundDrawable(null);
            bgImageView.setBackgroundColor(color);
        }

        /**
         * alpha runs from 0 to 255 and becomes a view alpha of alpha / 255.
         */
        public void setBkgpla(int alpha) {
            float opacity = ((float) alpha) / 255.0f;
            bgImageView.setAlpha(opacity);
        }

        /**
         * A flat color clears the gradient path, the paint shader and the shader channels.
         * applyStyle runs before the new color is set on the text.
         */
        public void setColorText(int i) {
            this.textView.gradientPath = null;
            this.textView.getPaint().setShader(null);
            this.textColor = i;
            this.shaderRed = 0;
            this.shaderGreen = 0;
            this.shaderBlue = 0;

            applyStyle();

            this.textView.setTextColor(this.textColor);
        }

        public void setColorposition(int i) {
            this.colorPosition = i;
        }

        public void setGradientposition(int i) {
            this.gradientPosition = i;
        }

        public void setHexaColorposition(String str) {
            this.hexColor = str;
        }

        public void setHexaShadowColorposition(String str) {
            this.shadowHexColor = str;
        }

        public void setOpacityValue(int i) {
            this.opacityValue = i;
        }

        /**
         * Each shadow setter stores its own value and applies the shadow at once with the other
         * two stored values, even while the color is transparent.
         */
        public void setShadowBlur(int progress) {
            this.shadowBlur = progress;
            float offset = PrefsStore.interpolate(100, this.shadowOffset, -10.0f, 10.0f);
            this.textView.setTextShadow(PrefsStore.interpolate(100, progress, 1.0f, 20.0f), offset, offset, this.shadowColor);
        }

        public void setShadowColor(int i) {
            this.shadowColor = i;
            float offset = PrefsStore.interpolate(100, this.shadowOffset, -10.0f, 10.0f);
            this.textView.setTextShadow(PrefsStore.interpolate(100, this.shadowBlur, 1.0f, 20.0f), offset, offset, i);
        }

        public void setShadowColorposition(int i) {
            this.shadowColorPosition = i;
        }

        public void setShadowOffset(int progress) {
            this.shadowOffset = progress;
            float offset = PrefsStore.interpolate(100, progress, -10.0f, 10.0f);
            this.textView.setTextShadow(PrefsStore.interpolate(100, this.shadowBlur, 1.0f, 20.0f), offset, offset, this.shadowColor);
        }

        public void setfontstyleposition(int i) {
            this.fontStylePosition = i;
        }

        /**
         * Stored as the text view's tag, which the touch handler reads back on ACTION_DOWN.
         */
        public void setnum(int i) {
            this.textView.setTag(i);
        }

        public void setstring(String str) {
            this.textView.setText(str);
        }

        public void settextBGposition(int i) {
            this.textBgPosition = i;
        }
    }

}
