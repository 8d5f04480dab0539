/*
 * Runs the cover editor screen. The canvas view, editArea, holds a background bitmap plus
 * TextArtView text boxes and StickerView stickers that the user can move, and saving draws it into
 * a PNG file. Toolbar clicks, the seek bars and the colour sliders all come to this activity,
 * which applies them to whichever text art is in currentTextArt. Each text art keeps its own
 * colour, font, gradient, texture, shadow and opacity indexes, so the panels can be restored when
 * it is selected again. Background and photo choices leave through startActivityForResult and
 * return in onActivityResult, and cropped images pass between screens through static bitmap
 * fields. Saving draws editArea into a bitmap, writes it on a background thread and opens the
 * preview screen once the progress dialog is dismissed.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bkds.xkd.coverphoto.comnclass.ColorSlider;
import bkds.xkd.coverphoto.comnclass.CropCallback;
import bkds.xkd.coverphoto.comnclass.DimenUtil;
import bkds.xkd.coverphoto.comnclass.AppState;
import bkds.xkd.coverphoto.mainemojy.TextSticky.ResizeTextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import app.attr.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Serves as the click listener for every toolbar and panel button, the change listener for all
 * four seek bars, and a CropCallback whose onCropConfirmed adds the cropped image as a sticker.
 * Most handlers write to the static currentTextArt directly, so they rely on a text art having
 * been added or tapped before its panel can be used.
 */
public class Editorpagescreen_activity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, CropCallback {
    /**
     * Static fields are shared with any other class that reads them and outlive this instance.
     * onCreate and bindViews assign the static views again each time the screen is created.
     */
    public static RelativeLayout editTextLayout;
    public static RecyclerView fontRecycler;
    /**
     * Every text panel control writes to this text art. addTextArt and each text art's click
     * listener set it. Touching a text art runs that click listener first, which is why its own
     * close and edit buttons can act on currentTextArt.
     */
    public static TextArtView currentTextArt;
    /**
     * Set when a sticker is touched. The delete callback reads its counter to find which entry to
     * drop from stickerViews.
     */
    public static StickerView currentSticker;
    /**
     * Becomes true after a photo or background is picked, or when the save confirmation is
     * accepted. The save button also counts any text art or sticker on the canvas as an edit.
     * While it is false, saving asks for confirmation first.
     */
    public static boolean hasEdits = false;
    /**
     * Written by the save thread once the file is fully written. The progress dialog's dismiss
     * listener reads it to choose between the error toast and the preview screen.
     */
    public static boolean imageSaved;
    public static String backgroundProfile;
    /**
     * Holds hex digits with no leading '#'. For example "FF0000" is parsed as "#FF0000". Any other
     * form makes Color.parseColor throw.
     */
    public static String hexColor;
    /**
     * True from the moment the background chooser is started until its result comes back as either
     * OK or cancelled for request code 4.
     */
    public static boolean pickingBackground = false;
    /**
     * The gallery or camera photo after fitting. It is left here for ImageCutpagescreen_activity,
     * which is started right after the field is set.
     */
    public static Bitmap croppedBitmap;
    public static Editorpagescreen_activity activityInstance;
    public static String backgroundFilePath;
    /**
     * The raw listing of the current sticker folder. stickerPaths holds the same files as sorted
     * absolute paths.
     */
    File[] stickerFiles;
    /**
     * The camera writes its full-size photo to this file. Request 905 reads it back, so it must
     * still point at the same path when the result arrives.
     */
    private File tempPhotoFile = null;
    FontAdapter fontAdapter;
    StickerAdapter stickerImageAdapter;
    StickerNameAdapter stickerNameAdapter;
    GradientAdapter gradientAdapter;
    BackgroundAdapter backgroundAdapter;
    File[] gradientFilesArray;
    File[] backgroundFiles;
    RecyclerView backgroundRecycler;
    RecyclerView gradientRecycler;
    RecyclerView stickerImageRecycler;
    Dialog textDialog;
    EditText textEditor;
    ImageView okDialogButton;
    ImageView dialogCloseButton;
    ImageView textColorButton;
    ImageView textFontButton;
    ImageView textOpacityButton;
    ImageView textShadowButton;
    ImageView textTextureButton;
    ImageView textBackgroundButton;
    ImageView shadowColorButton;
    ImageView bgColorButton;
    SeekBar opacitySeek;
    SeekBar bgOpacitySeek;
    SeekBar blurSeek;
    SeekBar offsetSeek;
    LinearLayout colorPanel;
    LinearLayout textSubOptionPanel;
    LinearLayout opacityPanel;
    LinearLayout shadowPanel;
    RelativeLayout fontPanel;
    LinearLayout backgroundPanel;
    LinearLayout texturePanel;
    /**
     * Index into the sorted font list. Every text art shares it: tapping a text art reloads it
     * from that art's stored index, and FontAdapter compares each row with it to draw the
     * highlight.
     */
    int fontPosition = 13;
    /**
     * Index of the highlighted gradient row. -1 means no gradient is selected, and then no row is
     * highlighted.
     */
    int gradientPosition = -1;
    /**
     * Index of the highlighted text background texture. Picking a solid background colour resets
     * it to -1.
     */
    int bgTexturePosition = -1;
    /**
     * Index of the highlighted sticker category. It starts at 0, so the first name in the list is
     * highlighted at first.
     */
    int stickerCategoryPosition = 0;
    /**
     * Asset-relative font paths such as "font/a.ttf", sorted. FontAdapter passes them to
     * Typeface.createFromAsset.
     */
    ArrayList<String> fontPaths = new ArrayList<>();
    ArrayList<String> fontAssetUris = new ArrayList<>();
    ArrayList<String> gradientPaths = new ArrayList<>();
    ArrayList<String> backgroundPaths = new ArrayList<>();
    private RelativeLayout centerLayout;
    /**
     * Loaded from AppState in bindViews. It is played each time the text editing layout slides out
     * of view.
     */
    private Animation slideAnimation;
    private RelativeLayout bgChooseLayout;
    private RelativeLayout imageChooseLayout;
    private RelativeLayout textLayout;
    private RelativeLayout emojiOptionLayout;
    private RelativeLayout emojiPanel;
    ColorSlider textColorSlider;
    ColorSlider bgColorSlider;
    ColorSlider shadowColorSlider;
    /**
     * Category names from the string array resource. Each name is also the name of a folder under
     * CoverMakerData/allcoverstickers.
     */
    String[] stickerNames;
    /**
     * Starts at -1, so the first sticker gets counter 0. The counter only grows, so no two
     * stickers share one.
     */
    int stickerCounter = -1;
    /**
     * Set in onCreate from the display metrics. Colour backgrounds are built at canvasWidth by
     * canvasHeight, and picked photos are fitted to a canvasWidth square.
     */
    float canvasWidth;
    float canvasHeight;
    RecyclerView stickerListRecycler;
    /**
     * Stickers in the order they were added. The delete callback removes entries by sticker
     * counter.
     */
    private ArrayList<StickerView> stickerViews;
    ImageView textOptionButton;
    ImageView stickerOptionButton;
    ImageView imageOptionButton;
    ImageView coverOptionButton;
    ImageView backButton;
    ImageView saveButton;
    String savedImagePath;
    /**
     * Text arts in the order they were added. An art's index here, not its view id, is what
     * updateTextAt receives when an existing text is edited.
     */
    private ArrayList<TextArtView> textArts;
    /**
     * Starts at -1, so the first text art gets view id 0, the next 1, and so on. The close button
     * and removeEmptyTextArts look text arts up by these ids.
     */
    int textArtCounter = -1;
    LinearLayout templateLayout;
    /**
     * A new instance is built and loaded in every onResume. The save button shows it only if
     * loading has finished.
     */
    private InterstitialAd interstitialAd;
    /**
     * Set from the editArea capture just before saveImage runs. The save thread compresses this
     * bitmap.
     */
    private Bitmap canvasBitmap;
    /**
     * The current solid colour or decoded image background, wrapped in a BitmapDrawable for
     * editArea.
     */
    private Bitmap backgroundBitmap = null;
    boolean isImageBackground = false;
    /**
     * The canvas. Text arts and stickers are added to it as children, and its click listener
     * deselects them all.
     */
    private RelativeLayout editArea;
    /**
     * Handles swatch picks on the text colour slider. A solid colour replaces any gradient, so the
     * gradient index is cleared on the text art and in the adapter highlight before the colour is
     * applied.
     */
    private ColorSlider.ColorSliderListener textColorListener = new ColorSlider.ColorSliderListener() {

        @Override
        public void onColorChanged(int position, int color) {
            currentTextArt.setGradientposition(-1);
            gradientPosition = -1;
            gradientAdapter.notifyDataSetChanged();
            currentTextArt.setColorText(color);
            currentTextArt.textView.invalidate();
            // Masking drops the alpha byte. For example 0xFFE64A19 becomes 0xE64A19 and is
            // formatted as "#E64A19", so the stored hex always has six digits, which the custom
            // colour dialog later parses back.
            int clr = 0xFFFFFF & color;
            // This local hexColor shadows the static field of the same name, which this listener
            // leaves unchanged.
            String hexColor = String.format("#%06X", clr);
            currentTextArt.setHexaColorposition(hexColor);
            // Stores the swatch index so the slider can show the same swatch when this text art is
            // tapped again.
            currentTextArt.setColorposition(position);

        }
    };
    /**
     * Handles swatch picks on the shadow colour slider. setShadowColor redraws the shadow using
     * the art's current blur and offset values.
     */
    private ColorSlider.ColorSliderListener shadowColorListener = new ColorSlider.ColorSliderListener() {

        @Override
        public void onColorChanged(int position, int color) {
            int clr = 0xFFFFFF & color;
            String hexColor = String.format("#%06X", clr);

            currentTextArt.setShadowColor(color);
            currentTextArt.setHexaShadowColorposition(hexColor);
            currentTextArt.setShadowColorposition(position);
        }
    };
    /**
     * Handles swatch picks on the text background colour slider. A solid colour replaces any
     * texture, so the texture index goes to -1 on the art and in the adapter highlight.
     */
    private ColorSlider.ColorSliderListener bgColorListener = new ColorSlider.ColorSliderListener() {

        @Override
        public void onColorChanged(int position, int color) {
            int clr = 0xFFFFFF & color;
            String hexColor = String.format("#%06X", clr);
            currentTextArt.setBkgclr(color);
            currentTextArt.setBGHexaColorposition(hexColor);
            currentTextArt.setBGColorposition(position);
            currentTextArt.settextBGposition(-1);
            bgTexturePosition = -1;
            // backgroundAdapter is first built by the textBackgroundBtn click, and onCreate does
            // not build it.
            backgroundAdapter.notifyDataSetChanged();

        }
    };

    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap. A width or height of 0 makes
     * Bitmap.createBitmap throw, so the view must already be laid out. The capture includes every
     * visible child, which is why the save path deselects items first.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bitmap);
            view.draw(c);
        } finally {
            view.destroyDrawingCache();
        }


        return bitmap;
    }

    /**
     * Closes the soft keyboard for whichever view has focus. When nothing has focus,
     * getCurrentFocus returns null, the exception is swallowed, and the call does nothing.
     */
    public static void hideKeyboard(final Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(activity.INPUT_METHOD_SERVICE);

            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }

    }

    /**
     * position is an index into textArts. For an out-of-range index, ArrayList.get throws.
     */
    private void updateTextAt(String text, int position) {

        textArts.get(position).setstring(text);


    }

    /**
     * Opens the text entry dialog. With isEdit false, the entered text becomes a new text art.
     * With isEdit true, it replaces the text of the art at position in textArts, and position is
     * -1 for new text.
     */
    private void showTextDialog(String message, boolean isEdit, final int position) {
        textDialog = new Dialog(Editorpagescreen_activity.this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be cancelled, so the back key and taps outside it do not close it.
        // Only the OK and close buttons dismiss it.
        textDialog.setCancelable(false);
        textDialog.setContentView(bkds.xkd.coverphoto.R.layout.textadddialogitem);
        // Opens the soft keyboard together with the dialog.
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        textEditor = textDialog.findViewById(bkds.xkd.coverphoto.R.id.textEditetxt);
        textEditor.setText(message);
        // Puts the cursor after any existing text, so an edit continues at the end.
        textEditor.setSelection(textEditor.getText().length());
        textEditor.requestFocus();

        okDialogButton = textDialog.findViewById(bkds.xkd.coverphoto.R.id.okDialogBtn);
        dialogCloseButton = textDialog.findViewById(bkds.xkd.coverphoto.R.id.diCloseBtn);

        okDialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String txt = textEditor.getText().toString();

                // Only an exactly empty field is rejected. Text made only of spaces passes and
                // trims to "". addTextArt("") then keeps the white placeholder text, while
                // updateTextAt with "" empties the art, which the next removeEmptyTextArts call
                // takes off the canvas.
                if (!txt.equalsIgnoreCase("")) {
                    if (!isEdit) {
                        addTextArt(txt.trim());
                    } else {
                        updateTextAt(txt.trim(), position);
                    }
                    textDialog.dismiss();
                } else {
                    // setError shows the message on the field and leaves the dialog open.
                    textEditor.setError("Enter Text");
                }
            }
        });
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });


        textDialog.show();
    }

    /**
     * Saves canvasBitmap under the app-named folder on external storage. The name uses a
     * millisecond timestamp, for example MyCoverImage1700000000000.png. The work runs on a
     * background thread, and the preview screen opens from the dismiss listener, or an error toast
     * shows when the cover was not written.
     */
    private void saveImage(final boolean isPNG) {

        // Raises the app-wide saving flag in AppState before any work starts.
        AppState.saving = true;
        // Resets the flag so the dismiss listener reports this save and not an earlier one.
        imageSaved = false;


        final ProgressDialog progressDialog = new ProgressDialog(Editorpagescreen_activity.this);
        progressDialog.setMessage("Saving Image . . .");
        progressDialog.setCancelable(false);
        progressDialog.show();
        // File writing and compression run off the UI thread. The only call back to the dialog is
        // dismiss.
        Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    File mainDir = new File(
                            Environment.getExternalStorageDirectory(), "/" + getResources().getString(bkds.xkd.coverphoto.R.string.app_name));


                    // The app-named folder is created when it is missing. If it can be neither
                    // found nor made, the dialog is dismissed with imageSaved still false.
                    if (mainDir.exists() || mainDir.mkdirs()) {
                        long imageTimeStamp = System.currentTimeMillis();
                        // For a timestamp of 1700000000000 this gives
                        // MyCoverImage1700000000000.png, or .jpg when isPNG is false.
                        String savedImageTitle = "MyCoverImage" + (isPNG ? imageTimeStamp + ".png" : imageTimeStamp + ".jpg");

                        savedImagePath = mainDir.getPath() + File.separator + savedImageTitle;
                        File savedImageFile = new File(savedImagePath);

                        try {
                            if (!savedImageFile.exists()) {
                                savedImageFile.createNewFile();
                            }
                            // try-with-resources closes the stream even when compress throws.
                            try (FileOutputStream savedImageFileOutputStream = new FileOutputStream(savedImageFile)) {

                                // PNG keeps the canvas transparency as it is.
                                if (isPNG) {
                                    canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100, savedImageFileOutputStream);

                                } else {
                                    // JPEG has no alpha channel, so the canvas is first drawn over
                                    // a white fill of the same size and config. Transparent areas
                                    // therefore come out white.
                                    Bitmap imageBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(), canvasBitmap.getHeight(), canvasBitmap.getConfig());
                                    Canvas imageCanvas = new Canvas(imageBitmap);
                                    imageCanvas.drawColor(Color.WHITE);
                                    imageCanvas.drawBitmap(canvasBitmap, 0, 0, null);
                                    imageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, savedImageFileOutputStream);
                                    // Frees only the temporary white-backed copy. canvasBitmap is
                                    // left as it is.
                                    imageBitmap.recycle();
                                }

                                savedImageFileOutputStream.flush();
                            }

                            // Reached only after compression finished and the stream closed
                            // without an exception.
                            imageSaved = true;

                            // Asks the media scanner to index the new file so gallery apps can
                            // list it.
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            Uri contentUri = Uri.fromFile(savedImageFile);
                            mediaScanIntent.setData(contentUri);
                            sendBroadcast(mediaScanIntent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The one-second pause holds the progress dialog up for a moment.
                        // Dismissing it triggers the "Saved" toast and the preview screen, or the
                        // error toast if writing failed.
                        Thread.sleep(1000);
                        progressDialog.dismiss();

                    } else {
                        // The dismiss listener tells that the cover was not saved.
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {

                }
            }

        };
        timerThread.start();


        // The dismiss listener is attached after the thread starts. A dismiss from the thread is
        // posted to the UI thread, so it runs after this line.
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on the UI thread. A failed save stops after the toast and the editor stays
                // open.
                if (!imageSaved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(bkds.xkd.coverphoto.R.string.erstrvl), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();


                // The "uri" extra carries the plain file path string, and "Activity" names this
                // screen as the caller. finish takes the editor off the back stack once the
                // preview opens.
                Intent intent = new Intent(Editorpagescreen_activity.this, PreviewCoverpagescreen_activity.class);
                intent.putExtra("uri", savedImagePath);
                intent.putExtra("Activity", "Editorpagescreen_activity");
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Builds a bitmap from the view's drawing cache. It temporarily allows caching and clears the
     * cache background colour, then restores both settings.
     */
    private Bitmap captureViewCache(View view) {
        view.clearFocus();
        view.setPressed(false);

        // Saves the current setting so it can be put back after the capture.
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);

        // A cache built with another background colour is discarded so that it is rebuilt with the
        // transparent one.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        // When no cache can be built, the method logs with a stack trace and returns null.
        if (cacheBitmap == null) {
            Log.e("save Log--->",
                    "failed getViewBitmap(" + view + ")",
                    new RuntimeException());
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        view.destroyDrawingCache();
        // Puts back the caching flag and background colour saved above.
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    private static void discardBitmap(Bitmap bmp) {
    }

    /**
     * Creates a text art, makes it current and adds it to the canvas and to textArts. An empty
     * message keeps the white placeholder. A non-empty one gets the first bundled font and the
     * orange colour #E64A19.
     */
    private void addTextArt(String message) {
        final TextArtView textArt = new TextArtView(this);
        currentTextArt = textArt;
        // The counter becomes the view id, so ids run 0, 1, 2 in creation order and ids of removed
        // arts are not reused.
        textArtCounter++;
        currentTextArt.setColorText(Color.WHITE);
        currentTextArt.setId(textArtCounter);
        // Tag 2 makes the close button appear when this art is touched.
        currentTextArt.setnum(2);
        currentTextArt.setstring("Double Tap To Enter Text");
        if (!message.equalsIgnoreCase("")) {
            currentTextArt.setstring(message.trim());
            Typeface userFont = Typeface.createFromAsset(getAssets(), "font/cvrtxstyl01.ttf");
            currentTextArt.textView.setTypeface(userFont);
            currentTextArt.setColorText(Color.parseColor("#E64A19"));
            textArt.setfontstyleposition(0);
            textArt.setColorposition(0);


        }
        // Called before the new art is attached, so it deselects the existing arts and drops any
        // empty ones. The new art is not yet among the children it visits.
        removeEmptyTextArts();
        editArea.addView(currentTextArt);
        textArts.add(currentTextArt);

        // Tapping the art selects it and loads every text panel control from the values the art
        // stored, so the panels show its own settings.
        currentTextArt.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  // This must come before the seek bars are set.
                                                  // setProgress calls onProgressChanged, which writes
                                                  // to currentTextArt, and each stored value must go
                                                  // back to this art and not the previously selected
                                                  // one.
                                                  currentTextArt = textArt;
                                                  currentTextArt.bringToFront();
                                                  removeEmptyTextArts();

                                                  editTextLayout.setVisibility(View.VISIBLE);
                                                  textSubOptionPanel.setVisibility(View.VISIBLE);
                                                  textColorSlider.setSelection(currentTextArt.getColorposition());

                                                  fontPosition = currentTextArt.getfontstyleposition();
                                                  fontAdapter.notifyDataSetChanged();
                                                  // The recycler scrolls to the position the view
                                                  // remembered.
                                                  fontRecycler.scrollToPosition(fontPosition);


                                                  // With the art already current, the resulting
                                                  // onProgressChanged writes the same opacity back. A
                                                  // progress equal to the bar's current value fires no
                                                  // callback.
                                                  opacitySeek.setProgress(currentTextArt.getOpacityValue());


                                                  shadowColorSlider.setSelection(currentTextArt.getShadowColorposition());

                                                  blurSeek.setProgress(currentTextArt.getShadowBlur());
                                                  offsetSeek.setProgress(currentTextArt.getShadowOffset());

                                                  gradientPosition = currentTextArt.getGradientposition();
                                                  // -1 means no gradient is selected, so there is
                                                  // nothing to scroll to. The adapter is still
                                                  // refreshed to clear the old highlight.
                                                  if (gradientPosition != -1) {
                                                      gradientRecycler.scrollToPosition(gradientPosition);
                                                  }
                                                  gradientAdapter.notifyDataSetChanged();

                                                  bgTexturePosition = currentTextArt.gettextBGposition();
                                                  if (bgTexturePosition != -1) {
                                                      backgroundRecycler.scrollToPosition(bgTexturePosition);
                                                  }

                                                  // The background adapter exists only after the text
                                                  // background panel has been opened once.
                                                  if (backgroundAdapter != null) {
                                                      backgroundAdapter.notifyDataSetChanged();

                                                  }

                                                  bgColorSlider.setSelection(currentTextArt.getBGColorposition());

                                                  bgOpacitySeek.setProgress(currentTextArt.getBGOpacityValue());

                                              }
                                          }
        );


    }


    private void loadFontList(String fontFolder) {

        fontPaths.clear();
        fontAssetUris.clear();
        String[] fontFiles = null;
        try {
            // When listing fails, fontFiles stays null.
            fontFiles = getAssets().list(fontFolder);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fontFiles.length; i++) {
            // Store the asset uri and the asset-relative path of each font

            fontAssetUris.add("assets://" + fontFolder + "/" + fontFiles[i]);
            this.fontPaths.add(fontFolder + "/" + fontFiles[i]);

        }
        // String.compareTo orders by code point, so capitals come first. For example "font/B.ttf"
        // sorts before "font/a.ttf". Only fontPaths is sorted.
        Collections.sort(fontPaths, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        // A new adapter is built over the sorted list on each load. fontPosition indexes into that
        // sorted order.
        fontAdapter = new FontAdapter(fontPaths);


        fontRecycler.setAdapter(fontAdapter);

        // Scrolls so the highlighted font row is in view.
        fontRecycler.scrollToPosition(fontPosition);

    }

    /**
     * Resets the four option buttons to their normal background and slides the text editing layout
     * out if it is showing.
     */
    private void hideEditorPanels() {

        bgChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
        imageChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

        textLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
        emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

        // The slide animation starts first and the layout is set GONE right after. The sub-option
        // panel hides together with it.
        if (editTextLayout.getVisibility() == View.VISIBLE) {
            editTextLayout.startAnimation(slideAnimation);
            editTextLayout.setVisibility(View.GONE);
            textSubOptionPanel.setVisibility(View.GONE);
        }


    }

    /**
     * Deselects every text art on the canvas and removes any whose text is empty, from the canvas
     * and from textArts. The loop runs from the last child down, so a removal moves no child that
     * is still to be visited.
     */
    private void removeEmptyTextArts() {
        // The child count is read once. Removals only affect positions at or above the current
        // index, so the countdown stays valid.
        final int size = editArea.getChildCount();


        for (int i = size - 1; i >= 0; i--) {
            if (editArea.getChildAt(i) instanceof TextArtView) {
                // Looks the art up again by its id, which addTextArt set from textArtCounter.
                TextArtView textArt = findViewById(editArea.getChildAt(i).getId());

                // Every art is deselected, including those that are kept.
                textArt.deselect();
                if (textArt.textView.getText().toString().isEmpty()) {

                    editArea.removeView(textArt);
                    textArts.remove(textArt);
                }
                // Runs once per text art found, so the keyboard closes whenever at least one art
                // is on the canvas.
                hideKeyboard(Editorpagescreen_activity.this);
            }

        }


    }

    /**
     * Hides the controls of every sticker on the canvas. Exceptions thrown by any sticker are
     * swallowed.
     */
    private void deselectStickers() {
        try {
            final int size = editArea.getChildCount();

            for (int i = 0; i < size; i++) {

                if (editArea.getChildAt(i) instanceof StickerView) {
                    ((StickerView) editArea.getChildAt(i)).hideControls();
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows a two-choice dialog. The camera choice starts request 905 and the gallery choice
     * starts request 907, and the dialog closes after either one.
     */
    private void showImagePicker() {
        final Dialog myDialog = new Dialog(Editorpagescreen_activity.this);
        myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        myDialog.setContentView(bkds.xkd.coverphoto.R.layout.choseimgdigvw);

        ImageView cameraImage = (ImageView) myDialog
                .findViewById(bkds.xkd.coverphoto.R.id.actcamimg);
        cameraImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                captureFromCamera();
                myDialog.dismiss();

            }
        });

        ImageView galleryImage = (ImageView) myDialog
                .findViewById(bkds.xkd.coverphoto.R.id.actgallyimg);
        galleryImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pickFromGallery();
                myDialog.dismiss();
            }
        });

        myDialog.show();
    }

    /**
     * Binds the main toolbar views. AppState must be initialised before the hide animation is
     * read from it.
     */
    private void bindViews() {

        textOptionButton = findViewById(bkds.xkd.coverphoto.R.id.imgtextopt);
        stickerOptionButton = findViewById(bkds.xkd.coverphoto.R.id.imgstickeropt);
        imageOptionButton = findViewById(bkds.xkd.coverphoto.R.id.imgimageopt);
        coverOptionButton = findViewById(bkds.xkd.coverphoto.R.id.imgcoveropt);
        centerLayout = findViewById(bkds.xkd.coverphoto.R.id.edtrrelacntr);
        editArea = findViewById(bkds.xkd.coverphoto.R.id.edtrrelanm);
        // Taps on empty canvas come to onClick under the canvas id and deselect everything.
        editArea.setOnClickListener(this);
        ImageView backgroundImage = findViewById(bkds.xkd.coverphoto.R.id.edtrimgbkg);
        imageChooseLayout = findViewById(bkds.xkd.coverphoto.R.id.relachoseimg);
        bgChooseLayout = findViewById(bkds.xkd.coverphoto.R.id.relachosebkg);
        emojiOptionLayout = findViewById(bkds.xkd.coverphoto.R.id.remaemjy);
        textLayout = findViewById(bkds.xkd.coverphoto.R.id.relaentrtx);
        emojiPanel = findViewById(bkds.xkd.coverphoto.R.id.relaemojy);
        textOptionButton.setOnClickListener(this);
        stickerOptionButton.setOnClickListener(this);
        imageOptionButton.setOnClickListener(this);
        coverOptionButton.setOnClickListener(this);
        templateLayout = findViewById(bkds.xkd.coverphoto.R.id.tmplay);
        saveButton = findViewById(bkds.xkd.coverphoto.R.id.saveactimg);
        saveButton.setOnClickListener(this);
        imageChooseLayout.setOnClickListener(this);
        bgChooseLayout.setOnClickListener(this);
        emojiOptionLayout.setOnClickListener(this);
        textLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);


        editTextLayout = findViewById(bkds.xkd.coverphoto.R.id.edttxlay);

        AppState.init(this);
        this.slideAnimation = AppState.loadSlideAnimation(this);
    }

    /**
     * Wraps the bitmap in a new StickerView with the next counter and adds it on top of the canvas
     * and to stickerViews.
     */
    public void addSticker(Bitmap bitmap) {

        StickerView sticker = new StickerView(this, new StickerView.StickerListener() {
            @Override
            public void onStickerDeleted(StickerView stickerView) {
                // Uses the counter of currentSticker, which the touch callback set when this
                // sticker was last touched.
                int positionOfDeleted = currentSticker.getStickerCounter();

                // Counters are unique, so at most one entry matches.
                for (int i = 0; i < stickerViews.size(); i++) {
                    if (stickerViews.get(i).getStickerCounter() == positionOfDeleted) {
                        stickerViews.remove(i);
                    }


                }

            }

            @Override
            public void onStickerTouched(StickerView stickerView) {
                // The touched sticker becomes current and moves to the top. Then the controls of
                // all stickers are hidden, empty text arts are dropped and text editing closes.
                currentSticker = stickerView;
                stickerView.bringToFront();
                deselectStickers();
                removeEmptyTextArts();

                editTextLayout.setVisibility(View.GONE);
                textSubOptionPanel.setVisibility(View.GONE);
            }
        });
        // Incremented before use, so the first sticker gets 0.
        stickerCounter++;

        sticker.setImageBitmap(bitmap);

        sticker.setStickerCounter(stickerCounter);

        editArea.addView(sticker);
        stickerViews.add(sticker);

    }

    /**
     * Lists the files in getFilesDir()/CoverMakerData/<bgFolder> into backgroundPaths as sorted
     * absolute paths.
     */
    public void loadBackgroundFiles(String bgFolder) {

        File folder = new File(getFilesDir() + "/CoverMakerData/" + bgFolder);
        // When the folder does not exist, backgroundPaths keeps its earlier list, and the adapter
        // built next shows that list.
        if (folder.isDirectory()) {
            backgroundFiles = folder.listFiles();
            // A fresh list is made on each load. An adapter built earlier keeps the old list,
            // which is why callers build a new adapter after loading.
            backgroundPaths = new ArrayList<>();
            for (int j = 0; j < backgroundFiles.length; j++) {

                backgroundPaths.add(backgroundFiles[j].getAbsolutePath());
            }
            Collections.sort(backgroundPaths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.compareTo(b);
                }
            });
        }
    }


    /**
     * Same as loadBackgroundFiles, but fills gradientPaths from
     * getFilesDir()/CoverMakerData/<gradientFolder>.
     */
    public void loadGradientFiles(String gradientFolder) {

        File folder = new File(getFilesDir() + "/CoverMakerData/" + gradientFolder);
        if (folder.isDirectory()) {
            gradientFilesArray = folder.listFiles();
            gradientPaths = new ArrayList<>();
            for (int j = 0; j < gradientFilesArray.length; j++) {

                gradientPaths.add(gradientFilesArray[j].getAbsolutePath());
            }
            Collections.sort(gradientPaths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.compareTo(b);
                }
            });
        }
    }


    /**
     * Fills stickerPaths with the sorted absolute paths in
     * CoverMakerData/allcoverstickers/<stickerFolder>. A missing folder leaves the earlier list in
     * place.
     */
    public void loadStickerFiles(String stickerFolder) {
        File folder = new File(getFilesDir() + "/CoverMakerData/allcoverstickers/" + stickerFolder);
        if (folder.isDirectory()) {
            stickerFiles = folder.listFiles();
            stickerPaths = new ArrayList<>();

            for (int j = 0; j < stickerFiles.length; j++) {

                stickerPaths.add(stickerFiles[j].getAbsolutePath());
            }

            Collections.sort(stickerPaths, new Comparator<String>() {
                @Override
                public int compare(String a, String b) {
                    return a.compareTo(b);
                }
            });

        }

    }

    /**
     * Field initialisers run when the activity object is constructed, so this list exists before
     * onCreate even though it is declared here.
     */
    ArrayList<String> stickerPaths = new ArrayList<>();

    /**
     * Adds the cropped image from ImageCutpagescreen_activity to the canvas as a new sticker.
     */
    @Override
    public void onCropConfirmed() {
        addSticker(ImageCutpagescreen_activity.croppedBitmap);
    }

    /**
     * When a text art's closeListener is set, its close button calls close before the art is
     * removed.
     */
    interface CloseListener {
        void close();
    }

    /**
     * Dispatches on request code: 907 is a gallery pick, 905 a camera photo, and 4 the background
     * chooser. Photos go to the cut screen and come back as stickers, while the chooser result
     * replaces the canvas background.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled here. Of the other results, only a cancelled background
        // choice is acted on.
        if (resultCode == RESULT_OK) {


            // The gallery result carries the picked image as the intent data.
            if (requestCode == 907) {
                hasEdits = true;
                Uri selectImageUri = data.getData();
                try {
                    // The image fits a canvas-width square, keeping its aspect ratio.
                    Bitmap bitmap = AppState.fitBitmap(AppState.decodeScaledBitmap(this, selectImageUri, canvasWidth, canvasHeight), (int) canvasWidth, (int) canvasWidth);
                    // Hands the fitted photo to the cut screen through the static field before
                    // that screen starts.
                    croppedBitmap = bitmap;


                    // The "value" extra "sticker" is passed along when the cut screen is started.
                    Intent intent = new Intent(Editorpagescreen_activity.this, ImageCutpagescreen_activity.class);
                    intent.putExtra("value", "sticker");
                    startActivity(intent);


                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // The background chooser result. Its extras carry "profile", "position" (a file path)
            // and "color" (hex digits with no '#').
            if (requestCode == 4) {
                pickingBackground = false;
                hasEdits = true;
                Bundle b = data.getExtras();

                String profile = b.getString("profile");

                // Profile "no" uses the bitmap left by CoverCroppagescreen_activity and returns
                // before position and color are read.
                if (profile.equals("no")) {
                    editArea.setBackground(new BitmapDrawable(CoverCroppagescreen_activity.croppedBitmap));
                    return;
                }
                String backgroundPath = b.getString("position");

                hexColor = b.getString("color");

                // "Color" matches here in any letter case. Any other profile decodes the file at
                // the given path.
                if (profile.equalsIgnoreCase("Color")) {
                    // Fills a canvas-sized bitmap with the colour. For example "00FF00" fills it
                    // with green.
                    Bitmap colorbitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                    colorbitmap.eraseColor(Color.parseColor("#" + hexColor));
                    backgroundBitmap = colorbitmap;
                    isImageBackground = false;
                    editArea.setBackground(new BitmapDrawable(backgroundBitmap));


                } else {

                    backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
                    editArea.setBackground(new BitmapDrawable(backgroundBitmap));

                }
            }

            // The camera wrote its photo to tempPhotoFile and not to the result intent, so the
            // file path is read instead of data.
            if (requestCode == 905) {
                hasEdits = true;
                Uri selectedImageUri = Uri.fromFile(tempPhotoFile.getAbsoluteFile());

                try {
                    Bitmap bitmap = AppState.fitBitmap(AppState.decodeScaledBitmap(this, selectedImageUri, canvasWidth, canvasHeight), (int) canvasWidth, (int) canvasWidth);
                    croppedBitmap = bitmap;


                    Intent intent = new Intent(Editorpagescreen_activity.this, ImageCutpagescreen_activity.class);
                    intent.putExtra("value", "sticker");
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("_test", "Error : " + e.getMessage());
                }


            }
        } else {
            // A cancelled background choice still clears the flag set when the chooser was opened.
            if (resultCode == RESULT_CANCELED && requestCode == 4)

                pickingBackground = false;
        }

    }

    /**
     * Back closes the text editing layout first, then the sticker panel. Only when both are closed
     * does it ask before leaving for the background chooser.
     */
    @Override
    public void onBackPressed() {

        if (editTextLayout.getVisibility() == View.VISIBLE) {
            editTextLayout.startAnimation(slideAnimation);
            editTextLayout.setVisibility(View.GONE);
            textSubOptionPanel.setVisibility(View.GONE);

        } else if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
            emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
            saveButton.setVisibility(View.VISIBLE);
        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes goes back to the background chooser and finishes the editor,
                            // dropping the unsaved cover.
                            Intent intent = new Intent(Editorpagescreen_activity.this, ChooseBackgroundpagescreen_activity.class);
                            startActivity(intent);

                            finish();
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Editorpagescreen_activity.this);
            builder.setMessage("Do you want to go back without saving the cover image?");
            builder.setPositiveButton("Yes", dialogClickListener);
            builder.setNegativeButton("No", dialogClickListener);
            // Styling comes after show, because AlertDialog creates its message and button views
            // only when it is shown.
            AlertDialog alert = builder.show();

            TextView message = (TextView) alert
                    .findViewById(android.R.id.message);
            TextView okBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            TextView cancleBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

            // The typeface file sits at the assets root, not in the font folder.
            Typeface customTypeface = Typeface.createFromAsset(getAssets(),
                    "cvrtxstyle.otf");
            message.setTextSize(20);
            cancleBtn.setTextSize(18);
            okBtn.setTextSize(18);

            message.setTypeface(customTypeface);
            cancleBtn.setTypeface(customTypeface, Typeface.BOLD);
            okBtn.setTypeface(customTypeface, Typeface.BOLD);

            message.setAllCaps(false);
            cancleBtn.setAllCaps(false);
            okBtn.setAllCaps(false);

            okBtn.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));
            cancleBtn.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));

        }

    }

    /**
     * Toggles for the text panels hide every other panel and reset its icon, so at most one panel
     * is open. Other cases open dialogs or screens, or clear the selection.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Opens the custom colour dialog, seeded with the art's stored hex. The stored text
            // colour hex must be valid for Color.parseColor, and the default is "#E64A19".
            case bkds.xkd.coverphoto.R.id.txclrimgbtn:

                 String curColor = currentTextArt.getHexaColorposition();

                final AmbilWarnaDialog colorDialog = new AmbilWarnaDialog(this, Color.parseColor(curColor), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        // Same conversion as the slider listener. Alpha is dropped and six hex
                        // digits are kept.
                        int clr = 0xFFFFFF & color;
                        String hexColor = String.format("#%06X", clr);
                        currentTextArt.setGradientposition(-1);
                        gradientPosition = -1;
                        gradientAdapter.notifyDataSetChanged();
                        currentTextArt.setColorText(color);
                        currentTextArt.setHexaColorposition(hexColor);
                        currentTextArt.textView.invalidate();
                        // A custom colour matches no swatch, so both the art and the slider store
                        // -1 to show that no swatch is selected.
                        currentTextArt.setColorposition(-1);
                        textColorSlider.setSelection(-1);

                    }
                });

                colorDialog.show();
                break;


            // The colour panel toggle. The other five panels close and their icons go back to
            // normal, then this panel flips between shown and hidden.
            case bkds.xkd.coverphoto.R.id.textColorBtn:
                fontPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                texturePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                if (colorPanel.getVisibility() == View.VISIBLE) {
                    textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                    colorPanel.setVisibility(View.GONE);
                } else {
                    textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_press);
                    colorPanel.setVisibility(View.VISIBLE);
                }

                break;


            // Closes the sticker panel and opens the text dialog for a new text art. The -1
            // position is not used when adding.
            case bkds.xkd.coverphoto.R.id.imgtextopt:
                stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);
                emojiPanel.setVisibility(View.GONE);

                bgChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                imageChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

                showTextDialog("", false, -1);

                break;


            // Custom background colour for the text art. It clears the swatch selection and any
            // texture highlight.
            case bkds.xkd.coverphoto.R.id.bgcolorBtn:
                String curStrBGColor = currentTextArt.getBGHexaColorposition();

                final AmbilWarnaDialog dialogTextBG = new AmbilWarnaDialog(this, Color.parseColor(curStrBGColor), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        int clr = 0xFFFFFF & color;
                        String hexColor = String.format("#%06X", clr);
                        currentTextArt.setBkgclr(color);
                        currentTextArt.setBGHexaColorposition(hexColor);
                        currentTextArt.setBGColorposition(-1);
                        bgColorSlider.setSelection(-1);
                        bgTexturePosition = -1;
                        backgroundAdapter.notifyDataSetChanged();

                    }
                });

                dialogTextBG.show();


                break;

            // A tap on the empty canvas deselects all stickers and text arts, drops empty text
            // arts and closes the sticker and text panels.
            case bkds.xkd.coverphoto.R.id.edtrrelanm:

                deselectStickers();
                removeEmptyTextArts();

                emojiPanel.setVisibility(View.GONE);
                stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);
                editTextLayout.setVisibility(View.GONE);
                textSubOptionPanel.setVisibility(View.GONE);


                break;
            // A tap on the area around the canvas closes the sticker panel, brings the save button
            // back and hides the editing panels.
            case bkds.xkd.coverphoto.R.id.edtrrelacntr:

                if (emojiPanel.getVisibility() == View.VISIBLE) {
                    saveButton.setVisibility(View.VISIBLE);
                    emojiPanel.setVisibility(View.GONE);
                }
                hideEditorPanels();

                break;

            // The editor's back button behaves the same as the hardware back key.
            case bkds.xkd.coverphoto.R.id.editorBack:
                onBackPressed();

                break;

            // Custom shadow colour. The shadow swatch selection goes to -1 because a custom colour
            // matches no swatch.
            case bkds.xkd.coverphoto.R.id.shadowcolorBtn:

                String curStr = currentTextArt.getHexaShadowColorposition();

                final AmbilWarnaDialog dialog1 = new AmbilWarnaDialog(this, Color.parseColor(curStr), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog, int color) {

                        int clr = 0xFFFFFF & color;
                        String hexColor = String.format("#%06X", clr);
                        currentTextArt.setShadowColor(color);
                        currentTextArt.setHexaShadowColorposition(hexColor);
                        currentTextArt.setShadowColorposition(-1);
                        shadowColorSlider.setSelection(-1);


                    }
                });

                dialog1.show();

                break;


            // The shadow panel toggle. It follows the same hide-others-then-flip pattern as the
            // colour panel.
            case bkds.xkd.coverphoto.R.id.textShadowBtn:
                colorPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                texturePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                if (shadowPanel.getVisibility() == View.VISIBLE) {
                    textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                    shadowPanel.setVisibility(View.GONE);
                } else {
                    textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_press);
                    shadowPanel.setVisibility(View.VISIBLE);
                }

                break;


            // The opacity panel toggle, using the same pattern.
            case bkds.xkd.coverphoto.R.id.textopacityBtn:
                colorPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                texturePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                if (opacityPanel.getVisibility() == View.VISIBLE) {
                    textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                    opacityPanel.setVisibility(View.GONE);
                } else {
                    textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_press);
                    opacityPanel.setVisibility(View.VISIBLE);
                }

                break;

            // The font panel toggle, using the same pattern.
            case bkds.xkd.coverphoto.R.id.textFontBtn:
                colorPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                texturePanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                if (fontPanel.getVisibility() == View.VISIBLE) {
                    textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                    fontPanel.setVisibility(View.GONE);

                } else {
                    textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_press);
                    fontPanel.setVisibility(View.VISIBLE);

                }
                break;

            // The gradient panel toggle. The gradient folder is reloaded and a new adapter is set
            // on every press, including the press that hides the panel.
            case bkds.xkd.coverphoto.R.id.textTexureBtn:
                colorPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                backgroundPanel.setVisibility(View.GONE);

                textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                if (texturePanel.getVisibility() == View.VISIBLE) {
                    textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                    texturePanel.setVisibility(View.GONE);
                } else {
                    textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_press);
                    texturePanel.setVisibility(View.VISIBLE);
                }

                loadGradientFiles("textGradient");
                gradientAdapter = new GradientAdapter(gradientPaths);


                gradientRecycler.setHasFixedSize(true);


                gradientRecycler.setAdapter(gradientAdapter);


                break;

            // The text background panel toggle. This is where backgroundAdapter is first created,
            // and other code checks for it or relies on it afterwards.
            case bkds.xkd.coverphoto.R.id.textBackgroundBtn:
                colorPanel.setVisibility(View.GONE);
                fontPanel.setVisibility(View.GONE);
                opacityPanel.setVisibility(View.GONE);
                shadowPanel.setVisibility(View.GONE);
                texturePanel.setVisibility(View.GONE);

                textColorButton.setImageResource(bkds.xkd.coverphoto.R.drawable.color_normal);
                textFontButton.setImageResource(bkds.xkd.coverphoto.R.drawable.font_normal);
                textTextureButton.setImageResource(bkds.xkd.coverphoto.R.drawable.gradient_normal);
                textShadowButton.setImageResource(bkds.xkd.coverphoto.R.drawable.shadow_normal);
                textOpacityButton.setImageResource(bkds.xkd.coverphoto.R.drawable.opacity_normal);
                if (backgroundPanel.getVisibility() == View.VISIBLE) {
                    textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_normal);
                    backgroundPanel.setVisibility(View.GONE);
                } else {
                    textBackgroundButton.setImageResource(bkds.xkd.coverphoto.R.drawable.bg_press);
                    backgroundPanel.setVisibility(View.VISIBLE);
                }


                loadBackgroundFiles("TextBackground");
                backgroundAdapter = new BackgroundAdapter(backgroundPaths);


                backgroundRecycler.setHasFixedSize(true);


                backgroundRecycler.setAdapter(backgroundAdapter);


                break;


            // Opens the background chooser for a result under request code 4. pickingBackground
            // stays true until that result arrives.
            case bkds.xkd.coverphoto.R.id.imgcoveropt:

                stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);


                imageOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.imageopt);
                emojiPanel.setVisibility(View.GONE);

                imageChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

                textLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editTextLayout.startAnimation(slideAnimation);
                    editTextLayout.setVisibility(View.GONE);
                    textSubOptionPanel.setVisibility(View.GONE);
                }

                pickingBackground = true;

                Intent i = new Intent(this, ChooseBackgroundpagescreen_activity.class);
                startActivityForResult(i, 4);



                break;


            // Builds a new category adapter on each press and toggles the sticker panel. The save
            // button is shown either way.
            case bkds.xkd.coverphoto.R.id.imgstickeropt:
                stickerNameAdapter = new StickerNameAdapter(stickerNames);

                stickerListRecycler.setHasFixedSize(true);
                stickerListRecycler.setAdapter(stickerNameAdapter);


                if (emojiPanel.getVisibility() == View.GONE) {
                    emojiPanel.setVisibility(View.VISIBLE);
                    stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeroptpress);
                } else {
                    emojiPanel.setVisibility(View.GONE);
                    stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);
                }


                bgChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                imageChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

                textLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                saveButton.setVisibility(View.VISIBLE);
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editTextLayout.startAnimation(slideAnimation);
                    editTextLayout.setVisibility(View.GONE);
                    textSubOptionPanel.setVisibility(View.GONE);
                }


                break;


            // Closes the sticker and text panels, then offers camera or gallery for a photo
            // sticker.
            case bkds.xkd.coverphoto.R.id.imgimageopt:

                stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);


                emojiPanel.setVisibility(View.GONE);


                bgChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

                textLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                if (editTextLayout.getVisibility() == View.VISIBLE) {
                    editTextLayout.startAnimation(slideAnimation);
                    editTextLayout.setVisibility(View.GONE);
                    textSubOptionPanel.setVisibility(View.GONE);
                }

                showImagePicker();


                break;


            // Saves the canvas as a PNG. With nothing on the canvas and no earlier edits, it asks
            // for confirmation first.
            case bkds.xkd.coverphoto.R.id.saveactimg:

                if (stickerViews.size() != 0) {
                    hasEdits = true;
                }
                if (textArts.size() != 0) {
                    hasEdits = true;
                }
                if (hasEdits) {
                    // Selection is cleared before the capture. Text arts hide their buttons here
                    // and stickers get hideControls, so these controls are left out of the drawn
                    // bitmap.
                    removeEmptyTextArts();
                    deselectStickers();


                    emojiPanel.setVisibility(View.GONE);

                    bgChooseLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);

                    textLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                    emojiOptionLayout.setBackgroundResource(bkds.xkd.coverphoto.R.drawable.imgtrs);
                    if (editTextLayout.getVisibility() == View.VISIBLE) {
                        editTextLayout.startAnimation(slideAnimation);
                        editTextLayout.setVisibility(View.GONE);
                        textSubOptionPanel.setVisibility(View.GONE);
                    }

                    // captureView draws the canvas area. That bitmap is what gets saved. The
                    // bitmap from captureViewCache and the template cache bitmap are built and then
                    // dropped.
                    Bitmap aa = captureView(editArea);
                    discardBitmap(aa);
                    discardBitmap(captureViewCache(editArea));

                    // This capture is the bitmap that the save thread compresses.
                    canvasBitmap = aa;


                    {

                        templateLayout.setVisibility(View.VISIBLE);
                        templateLayout.setDrawingCacheEnabled(true);
                        Bitmap.createBitmap(templateLayout.getDrawingCache());
                        templateLayout.setDrawingCacheEnabled(false);
                        templateLayout.setVisibility(View.INVISIBLE);


                        // Saving always uses PNG here. The ad, if loaded, shows while the save
                        // thread runs.
                        saveImage(true);
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }

                    }


                } else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    hasEdits = true;
                                    // performClick re-enters onClick with hasEdits now true, so
                                    // the save path runs.
                                    saveButton.performClick();


                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                            }
                        }
                    };


                    AlertDialog.Builder builder = new AlertDialog.Builder(Editorpagescreen_activity.this);
                    builder.setMessage("Do you want to save without create cover image?");
                    builder.setPositiveButton("Yes", dialogClickListener);
                    builder.setNegativeButton("No", dialogClickListener);
                    AlertDialog alert = builder.show();
                    TextView message = alert.findViewById(android.R.id.message);
                    TextView okBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    TextView cancleBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    Typeface customTypeface = Typeface.createFromAsset(getAssets(), "cvrtxstyle.otf");
                    message.setTextSize(18);
                    cancleBtn.setTextSize(16);
                    okBtn.setTextSize(16);
                    message.setTypeface(customTypeface);
                    cancleBtn.setTypeface(customTypeface, Typeface.BOLD);
                    okBtn.setTypeface(customTypeface, Typeface.BOLD);
                    message.setAllCaps(false);
                    cancleBtn.setAllCaps(false);
                    okBtn.setAllCaps(false);
                    okBtn.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));
                    cancleBtn.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));


                }

                break;


        }
    }

    /**
     * Sets up the editor. It builds the lists and views, sizes the canvas from the display, loads
     * the fonts, gradients, backgrounds and first sticker folder, then applies the background
     * described by the launching intent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bkds.xkd.coverphoto.R.layout.editorpagescreen);
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        new PrefsStore(this);
        // Sets the camera target path up front, so request 905 has a file to read even though
        // captureFromCamera sets it again.
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
        // The lists must exist before any click or result handler touches them.
        textArts = new ArrayList<>();
        stickerViews = new ArrayList<>();
        bindViews();
        activityInstance = this;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The canvas takes the full display width. Its height is the display height minus
        // DimenUtil.dpToPx(this, 50).
        canvasWidth = metrics.widthPixels;
        canvasHeight = metrics.heightPixels - DimenUtil.dpToPx(this, 50);
        stickerNames = getResources().getStringArray(bkds.xkd.coverphoto.R.array.stickerNameArray);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        backButton = findViewById(bkds.xkd.coverphoto.R.id.editorBack);
        colorPanel = findViewById(bkds.xkd.coverphoto.R.id.textColorLayoutView);
        opacityPanel = findViewById(bkds.xkd.coverphoto.R.id.textOpacityLayoutView);
        shadowPanel = findViewById(bkds.xkd.coverphoto.R.id.textShadowLayoutView);
        fontPanel = findViewById(bkds.xkd.coverphoto.R.id.textFontLayoutView);
        texturePanel = findViewById(bkds.xkd.coverphoto.R.id.textTextureLayoutView);
        backgroundPanel = findViewById(bkds.xkd.coverphoto.R.id.textBackgroundLayoutView);
        textColorButton = findViewById(bkds.xkd.coverphoto.R.id.textColorBtn);
        textFontButton = findViewById(bkds.xkd.coverphoto.R.id.textFontBtn);
        textOpacityButton = findViewById(bkds.xkd.coverphoto.R.id.textopacityBtn);
        textShadowButton = findViewById(bkds.xkd.coverphoto.R.id.textShadowBtn);
        textTextureButton = findViewById(bkds.xkd.coverphoto.R.id.textTexureBtn);
        textBackgroundButton = findViewById(bkds.xkd.coverphoto.R.id.textBackgroundBtn);
        shadowColorButton = findViewById(bkds.xkd.coverphoto.R.id.shadowcolorBtn);
        bgColorButton = findViewById(bkds.xkd.coverphoto.R.id.bgcolorBtn);
        textSubOptionPanel = findViewById(bkds.xkd.coverphoto.R.id.textSubOptionView);
        fontRecycler = findViewById(bkds.xkd.coverphoto.R.id.textFontRecycler);
        // Every picker strip scrolls horizontally with its own layout manager.
        LinearLayoutManager fontLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        fontRecycler.setLayoutManager(fontLayoutManager);
        gradientRecycler = findViewById(bkds.xkd.coverphoto.R.id.textGradientRecycler);
        LinearLayoutManager gradientLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        gradientRecycler.setLayoutManager(gradientLayoutManager);
        backgroundRecycler = findViewById(bkds.xkd.coverphoto.R.id.textBackgroundRecycler);
        LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        backgroundRecycler.setLayoutManager(backgroundLayoutManager);
        stickerListRecycler = findViewById(bkds.xkd.coverphoto.R.id.stickerListRecycler);
        LinearLayoutManager stickerListLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerListRecycler.setLayoutManager(stickerListLayoutManager);
        stickerImageRecycler = findViewById(bkds.xkd.coverphoto.R.id.stickerImageRecycler);
        LinearLayoutManager stickerImageLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerImageRecycler.setLayoutManager(stickerImageLayoutManager);
        // The sticker strip starts on the "Animal" folder, whatever category is highlighted.
        loadStickerFiles("Animal");
        stickerImageAdapter = new StickerAdapter(stickerPaths);
        stickerImageRecycler.setHasFixedSize(true);
        stickerImageRecycler.setAdapter(stickerImageAdapter);
        backButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textFontButton.setOnClickListener(this);
        textOpacityButton.setOnClickListener(this);
        textShadowButton.setOnClickListener(this);
        textTextureButton.setOnClickListener(this);
        textBackgroundButton.setOnClickListener(this);
        shadowColorButton.setOnClickListener(this);
        bgColorButton.setOnClickListener(this);
        opacitySeek = findViewById(bkds.xkd.coverphoto.R.id.textOpacitySeek);
        blurSeek = findViewById(bkds.xkd.coverphoto.R.id.textBlurSeek);
        offsetSeek = findViewById(bkds.xkd.coverphoto.R.id.textoffsetSeek);
        bgOpacitySeek = findViewById(bkds.xkd.coverphoto.R.id.textBgOpacitySeek);
        // All four bars share onProgressChanged, which tells them apart by view id.
        opacitySeek.setOnSeekBarChangeListener(this);
        blurSeek.setOnSeekBarChangeListener(this);
        offsetSeek.setOnSeekBarChangeListener(this);
        bgOpacitySeek.setOnSeekBarChangeListener(this);
        textColorSlider = findViewById(bkds.xkd.coverphoto.R.id.textcolorpicker);
        textColorSlider.setListener(textColorListener);
        bgColorSlider = findViewById(bkds.xkd.coverphoto.R.id.textBGcolorpicker);
        bgColorSlider.setListener(bgColorListener);
        shadowColorSlider = findViewById(bkds.xkd.coverphoto.R.id.textShadowColorPicker);
        shadowColorSlider.setListener(shadowColorListener);
        // fontRecycler must be found before this call, because loadFontList sets its adapter and
        // scrolls it.
        loadFontList("font");
        // The gradient adapter is built here because the text colour listener and the text art
        // click listener refresh it before the texture panel is ever opened.
        loadGradientFiles("textGradient");
        gradientAdapter = new GradientAdapter(gradientPaths);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.setAdapter(gradientAdapter);
        // Only the paths are loaded here. The adapter is created when the text background panel
        // opens.
        loadBackgroundFiles("TextBackground");
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // When extras are present they must include "ratio", or getString returns null and
            // equals throws. Any value other than "cropImg" means a chosen background.
            if (!extras.getString("ratio").equals("cropImg")) {
                backgroundFilePath = extras.getString("position");
                backgroundProfile = extras.getString("profile");
                hexColor = extras.getString("hex");
                // Here only the exact string "Color" selects a solid fill. The colour comes from
                // the "hex" extra, while onActivityResult reads "color".
                if (backgroundProfile.equals("Color")) {
                    Bitmap colorbitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);
                    colorbitmap.eraseColor(Color.parseColor("#" + hexColor));
                    backgroundBitmap = colorbitmap;
                    isImageBackground = false;
                    editArea.setBackground(new BitmapDrawable(backgroundBitmap));
                } else {
                    emojiPanel.setVisibility(View.GONE);
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundFilePath);
                    editArea.setBackground(new BitmapDrawable(backgroundBitmap));
                }
            } else if (extras.getString("ratio").equals("cropImg")) {
                // "cropImg" uses the bitmap left by CoverCroppagescreen_activity. When it is
                // missing or setting it fails, a toast shows and the editor finishes.
                try {
                    if (CoverCroppagescreen_activity.croppedBitmap != null) {
                        editArea.setBackground(new BitmapDrawable(CoverCroppagescreen_activity.croppedBitmap));
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(bkds.xkd.coverphoto.R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(),
                            getResources().getString(bkds.xkd.coverphoto.R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    }

    /**
     * Applies a seek bar change to the current text art. Programmatic setProgress calls land here
     * too, so restoring a selected art writes its own values back.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case bkds.xkd.coverphoto.R.id.textBgOpacitySeek:
                // The progress is used directly as alpha over 255. For example 128 gives 128/255,
                // about 0.50, and the stored default of 255 is fully opaque.
                currentTextArt.setBkgpla(progress);
                currentTextArt.setBGOpacityValue(progress);
                break;
            case bkds.xkd.coverphoto.R.id.textBlurSeek:
                currentTextArt.setShadowBlur(progress);
                break;
            case bkds.xkd.coverphoto.R.id.textOpacitySeek:
                // Text opacity is given to PrefsStore.interpolate with slider scale 100 and the
                // range 0 to 1. The result becomes the text view's alpha, and the raw progress is
                // stored for restoring.
                currentTextArt.textView.setAlpha(PrefsStore.interpolate(100, progress, 0.0F, 1.0F));
                currentTextArt.setOpacityValue(progress);
                break;
            case bkds.xkd.coverphoto.R.id.textoffsetSeek:
                currentTextArt.setShadowOffset(progress);
                break;
            // Any other seek bar is ignored.
            default:
                return;
        }
    }

    /**
     * Initialises the ads SDK and loads a fresh interstitial each time the screen resumes, so the
     * save button finds a new instance.
     */
    @Override
    protected void onResume() {
        MobileAds.initialize(this, getString(bkds.xkd.coverphoto.R.string.DK_app_id));
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(bkds.xkd.coverphoto.R.string.DK_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Opens an image picker over external images. The result comes back under request code 907.
     */
    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 907);
    }

    /**
     * Asks the camera app to write its photo to temp.jpeg in external storage. The result comes
     * back under request code 905 and is read from that file.
     */
    public void captureFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        tempPhotoFile = new File(Environment.getExternalStorageDirectory(), "temp.jpeg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempPhotoFile));
        startActivityForResult(intent, 905);
    }

    /**
     * Lists the text background textures. A tap applies the texture to the current art, clears its
     * solid colour selection and moves the highlight.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {

        ArrayList<String> paths;

        public BackgroundAdapter(ArrayList<String> paths) {
            this.paths = paths;

        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(bkds.xkd.coverphoto.R.layout.bgadapteritem, parent, false);
            BackgroundViewHolder vh = new BackgroundViewHolder(v);
            return vh;


        }


        @Override
        public void onBindViewHolder(final BackgroundViewHolder holder, final int position) {


            // Glide loads the file path into the thumbnail off the UI thread.
            Glide.with(Editorpagescreen_activity.this).load(paths.get(position)).into(holder.bgImage);


            holder.bgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The activity-level index drives the highlight in every bound row, so only
                    // one row is marked.
                    bgTexturePosition = position;

                    currentTextArt.setBgDrawable(paths.get(bgTexturePosition));

                    currentTextArt.settextBGposition(bgTexturePosition);


                    // A texture replaces the solid colour, so the colour swatch selection is
                    // cleared on the art and the slider.
                    currentTextArt.setBGColorposition(-1);
                    bgColorSlider.setSelection(-1);
                    // Rebinds every row so the old highlight goes away and the new one appears.
                    BackgroundAdapter.this.notifyDataSetChanged();


                }
            });

            if (bgTexturePosition == position) {
                holder.bgLayout.setBackgroundColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));
            } else {
                holder.bgLayout.setBackgroundColor(Color.TRANSPARENT);

            }

        }


        @Override
        public int getItemCount() {
            return paths.size();

        }


        public class BackgroundViewHolder extends RecyclerView.ViewHolder {

            ImageView bgImage;
            LinearLayout bgLayout;


            public BackgroundViewHolder(View v) {
                super(v);

                bgImage = v.findViewById(bkds.xkd.coverphoto.R.id.bgimg);
                bgLayout = v.findViewById(bkds.xkd.coverphoto.R.id.bglayout);


            }

        }


    }

    /**
     * Lists the text gradients. A tap stores the gradient's path on the current art's text view,
     * clears its colour swatch and moves the highlight.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        ArrayList<String> paths;


        public GradientAdapter(ArrayList<String> paths) {
            this.paths = paths;
        }

        @Override
        public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(bkds.xkd.coverphoto.R.layout.gradientadapteritem, parent, false);
            GradientViewHolder vh = new GradientViewHolder(v);
            return vh;


        }


        @Override

        public void onBindViewHolder(final GradientViewHolder holder, final int position) {

            Glide.with(Editorpagescreen_activity.this).load(paths.get(position)).into(holder.gradientImage);

            holder.gradientLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gradientPosition = position;
                    textColorSlider.setSelection(-1);
                    currentTextArt.setColorposition(-1);
                    currentTextArt.setGradientposition(gradientPosition);
                    // setColorText later clears gradientPath, so choosing a solid colour undoes
                    // this.
                    currentTextArt.textView.gradientPath = paths.get(gradientPosition);
                    // Asks the text view to redraw now that gradientPath has changed.
                    currentTextArt.textView.invalidate();

                    GradientAdapter.this.notifyDataSetChanged();


                }
            });


            if (gradientPosition == position) {
                holder.gradientLayout.setBackgroundColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));
            } else {
                holder.gradientLayout.setBackgroundColor(Color.TRANSPARENT);

            }


        }

        @Override
        public int getItemCount() {
            return paths.size();
        }


        public class GradientViewHolder extends RecyclerView.ViewHolder {

            ImageView gradientImage;
            LinearLayout gradientLayout;


            public GradientViewHolder(View v) {
                super(v);

                gradientImage = v.findViewById(bkds.xkd.coverphoto.R.id.gradientimg);
                gradientLayout = v.findViewById(bkds.xkd.coverphoto.R.id.gradientlayout);


            }

        }


    }

    /**
     * Lists the stickers in the current folder. A tap decodes the full file and adds it to the
     * canvas as a new sticker.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {

        ArrayList<String> items;

        public StickerAdapter(ArrayList<String> items) {
            this.items = items;
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(bkds.xkd.coverphoto.R.layout.stickeritem, parent, false);
            StickerViewHolder vh = new StickerViewHolder(v);
            return vh;


        }


        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            Glide.with(Editorpagescreen_activity.this).load(items.get(position)).into(holder.stickerImage);
            holder.stickerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The file is decoded at full size each time, separately from the Glide
                    // thumbnail.
                    Bitmap bitmap = (BitmapFactory.decodeFile(items.get(position)));
                    addSticker(bitmap);

                }
            });


        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class StickerViewHolder extends RecyclerView.ViewHolder {

            ImageView stickerImage;
            LinearLayout stickerLayout;

            public StickerViewHolder(View v) {
                super(v);

                stickerImage = v.findViewById(bkds.xkd.coverphoto.R.id.stickeydis);
                stickerLayout = v.findViewById(bkds.xkd.coverphoto.R.id.stickerlayout);
            }


        }


    }

    /**
     * Lists the sticker categories. A tap loads that category's folder and swaps in a new sticker
     * adapter.
     */
    private class StickerNameAdapter extends RecyclerView.Adapter<StickerNameAdapter.StickerNameViewHolder> {

        String[] items;

        public StickerNameAdapter(String[] items) {
            this.items = items;
        }

        @Override

        public StickerNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(bkds.xkd.coverphoto.R.layout.stickernameadapteritem, parent, false);
            StickerNameViewHolder vh = new StickerNameViewHolder(v);
            return vh;

        }


        @Override
        public void onBindViewHolder(final StickerNameViewHolder holder, final int position) {

            holder.nameText.setText(items[position].toString());
            holder.nameLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    stickerCategoryPosition = position;

                    // The category name doubles as the folder name under allcoverstickers.
                    String gradientFolderName = items[stickerCategoryPosition].toString();

                    loadStickerFiles(gradientFolderName);

                    // A new adapter is needed because loadStickerFiles replaces stickerPaths with
                    // a new list object.
                    stickerImageAdapter = new StickerAdapter(stickerPaths);


                    stickerImageRecycler.setHasFixedSize(true);


                    stickerImageRecycler.setAdapter(stickerImageAdapter);

                    StickerNameAdapter.this.notifyDataSetChanged();

                }
            });

            // The selected category gets the pressed border and text colour, and every other row
            // gets the normal ones.
            if (stickerCategoryPosition == position) {

                holder.borderLayout.setBackground(getResources().getDrawable(bkds.xkd.coverphoto.R.drawable.stickernamepressborder));
                holder.nameText.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.stnamepresscolor));
            } else {
                holder.borderLayout.setBackground(getResources().getDrawable(bkds.xkd.coverphoto.R.drawable.stickernameunpressborder));
                holder.nameText.setTextColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));

            }
        }

        @Override
        public int getItemCount() {
            return items.length;
        }


        public class StickerNameViewHolder extends RecyclerView.ViewHolder {

            TextView nameText;
            LinearLayout nameLayout;
            RelativeLayout borderLayout;


            public StickerNameViewHolder(View v) {
                super(v);


                nameText = v.findViewById(bkds.xkd.coverphoto.R.id.stName);
                nameLayout = v.findViewById(bkds.xkd.coverphoto.R.id.stnamelayout);
                borderLayout = v.findViewById(bkds.xkd.coverphoto.R.id.stickernameborderview);

            }

        }


    }

    /**
     * Shows each font as the sample "Abc" in that font. A tap sets the font on the current art and
     * records its index.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder> {


        private List<String> fonts;


        public FontAdapter(ArrayList<String> fontPaths) {

            this.fonts = fontPaths;
        }

        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(bkds.xkd.coverphoto.R.layout.myfontitem2, parent, false);
            FontViewHolder vh = new FontViewHolder(v);
            return vh;
        }


        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {


            holder.fontText.setText("Abc");


            // The typeface is created from the asset on every bind, using the asset-relative path.
            holder.fontText.setTypeface(Typeface.createFromAsset(getApplication().getAssets(), fonts.get(position)));


            holder.fontText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a current text art, the tap changes nothing.
                    if (currentTextArt != null) {
                        fontPosition = position;
                        currentTextArt.textView.setTypeface(Typeface.createFromAsset(getAssets(), fonts.get(fontPosition)));
                        currentTextArt.setfontstyleposition(fontPosition);
                        FontAdapter.this.notifyDataSetChanged();
                    }

                }
            });

            if (fontPosition == position) {
                holder.fontLayout.setBackgroundColor(getResources().getColor(bkds.xkd.coverphoto.R.color.colorPrimary));
            } else {
                holder.fontLayout.setBackgroundColor(Color.TRANSPARENT);

            }


        }

        @Override
        public int getItemCount() {
            return fonts.size();
        }


        public class FontViewHolder extends RecyclerView.ViewHolder {

            public TextView fontText;
            RelativeLayout fontLayout;

            public FontViewHolder(View view) {
                super(view);
                fontText = view.findViewById(bkds.xkd.coverphoto.R.id.textdfdview2);
                fontLayout = view.findViewById(bkds.xkd.coverphoto.R.id.mainfontview2);

            }

        }
    }

    /**
     * A movable, resizable, rotatable text box. It wraps a ResizeTextView over a background image
     * view, and the art itself stores the style indexes and values that the activity panels read
     * back. Its handlers cast its layout params to RelativeLayout.LayoutParams, so it must sit in
     * a RelativeLayout such as editArea.
     */
    public class TextArtView extends RelativeLayout {
        /**
         * Read from the text view's tag on each touch. Only value 2 shows the close button.
         */
        public int tagType;
        private int startHeight;
        private int startWidth;
        public int fontStyle;
        /**
         * The defaults line up with addTextArt. Swatch 0 and "#E64A19" match the orange it applies
         * to non-empty text, and -1 means no swatch, gradient or texture is selected.
         */
        public int colorPosition = 0;
        public int bgColorPosition = -1;
        public String hexColor = "#E64A19";
        public String bgHexColor = "#000000";
        public String shadowHexColor = "#000000";
        public int gradientPosition = -1;
        public int textBgPosition = -1;
        public int shadowColorPosition = -1;
        /**
         * Slider positions. opacity uses a 0 to 100 scale and bgOpacity is an alpha out of 255.
         * shadowBlur 50 and shadowOffset 75 are the blur and offset slider starting values.
         */
        public int opacity = 100;
        public int bgOpacity = 255;
        int shadowBlur = 50;
        int shadowOffset = 75;
        ImageView bgImageView;
        public ResizeTextView textView;
        private CloseListener closeListener;
        private Button closeButton;
        private Button rotateButton;
        private Button zoomButton;
        private Button outlineButton;
        private Button editButton;
        private boolean locked = false;
        private float scale = 1;
        private int textColor = Color.BLACK;
        /**
         * 0 means no shadow, and applyStyle then clears the text shadow.
         */
        private int shadowColor = 0;
        private int letterSpacing = 0;
        /**
         * Texture settings passed to setTexture in applyStyle. setColorText resets all three to 0.
         */
        private int textureMode = 0;
        private int textureStart = 0;
        private int textureEnd = 0;
        private RelativeLayout selfLayout;
        public LayoutInflater inflater;
        /**
         * Reused by three handlers. Drag stores the finger's offset from the left and top margins,
         * zoom stores the start point of the finger, and rotate stores the starting vector from
         * the centre.
         */
        private int touchOffsetX;
        private int touchOffsetY;
        /**
         * The box centre in parent coordinates, taken when a rotation starts.
         */
        private int centerX;
        private int centerY;
        private RelativeLayout parentLayout;
        private Context context;

        private float startLeftMargin;
        private float startTopMargin;
        private float startRotation;

        @SuppressLint("ClickableViewAccessibility")
        public TextArtView(Context context) {
            super(context);

            this.context = context;


            final RelativeLayout mainLayout = this;

            selfLayout = this;

            touchOffsetX = 0;
            touchOffsetY = 0;
            centerX = 0;
            centerY = 0;

            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflates text_art directly into this layout, so its buttons and text view are
            // children of the art.
            inflater.inflate(bkds.xkd.coverphoto.R.layout.text_art, this, true);
            // The size is in pixels, not dp. Zoom changes it later through the same params object.
            mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(320, 170));

            textView = findViewById(bkds.xkd.coverphoto.R.id.textviewart);
            textView.setText("Double Tap To Enter Text");
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            textView.setEnableSizeCache(true);
            // The large text size is a starting value. ResizeTextView refits it to the bounds
            // through adjustTextSize.
            textView.setTextSize(900);

            closeButton = findViewById(bkds.xkd.coverphoto.R.id.close);
            rotateButton = findViewById(bkds.xkd.coverphoto.R.id.rotate);
            zoomButton = findViewById(bkds.xkd.coverphoto.R.id.zoom);
            outlineButton = findViewById(bkds.xkd.coverphoto.R.id.outring);
            editButton = findViewById(bkds.xkd.coverphoto.R.id.edit_text);


            bgImageView = findViewById(bkds.xkd.coverphoto.R.id.bgimageview);

            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    // Returning false leaves editor actions to the default handling.
                    return false;
                }

            });
            // Drags the art by the text view. The first touch selects it and shows its handles,
            // and each event is also passed to a gesture detector that clears placeholder text on
            // a double tap.
            textView.setOnTouchListener(new OnTouchListener() {

                final GestureDetector gesture = new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {

                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                textView.setFocusable(false);
                                textView.setFocusableInTouchMode(false);
                                textView.setClickable(true);
                                textView.setSelected(true);
                                textView.setCursorVisible(false);
                                // Clear the placeholder text on double tap
                                if (textView.getText().toString().equals("Double Tap To Enter His Name") || textView.getText().toString().equals("Double Tap To Enter Text") || textView.getText().toString().equals("Double Tap To Enter Her Name") || textView.getText().toString().equals("Double Tap To Enter Name")) {
                                    textView.setText("");


                                }


                                // Returning false lets the rest of the touch handling go on as
                                // normal.
                                return false;
                            }
                        });


                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int X;
                    int Y;


                    deselectStickers();
                    emojiPanel.setVisibility(View.GONE);
                    stickerOptionButton.setImageResource(bkds.xkd.coverphoto.R.drawable.stickeropt);


                    if (locked) {
                        return locked;
                    } else {

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) selfLayout
                                .getLayoutParams();

                        // While the text view has focus, touches are left to it and the box is not
                        // moved.
                        if (textView.isFocused()) {
                            return false;
                        }

                        int action = event.getAction();

                        switch (action) {

                            case MotionEvent.ACTION_MOVE:


                                X = (int) event.getRawX();
                                Y = (int) event.getRawY();

                                parentLayout = (RelativeLayout) getParent();

                                // Keep at least a third of the view inside the parent
                                if (X - touchOffsetX > -((selfLayout.getWidth() * 2) / 3)
                                        && X - touchOffsetX < parentLayout.getWidth()
                                        - (selfLayout.getWidth() / 3)) {
                                    // For a 320 px wide box in a 1080 px parent, the new margin is
                                    // accepted only between -213 (640/3) and 974 (1080 minus 106).
                                    // Outside that range the box stops at the last accepted
                                    // margin.
                                    layoutParams.leftMargin = X - touchOffsetX;
                                }

                                if (Y - touchOffsetY > -((selfLayout.getHeight() * 2) / 3)
                                        && Y - touchOffsetY < parentLayout.getHeight()
                                        - (selfLayout.getHeight() / 3)) {
                                    layoutParams.topMargin = Y - touchOffsetY;
                                }
                                // Large negative right and bottom margins stop RelativeLayout from
                                // squeezing the box as it nears the right or bottom edge.
                                layoutParams.rightMargin = -1000;
                                layoutParams.bottomMargin = -1000;
                                selfLayout.setLayoutParams(layoutParams);

                                break;
                            case MotionEvent.ACTION_DOWN:
                                // Runs the click listener from addTextArt, which makes this art
                                // currentTextArt and restores the panels from its values.
                                selfLayout.performClick();

                                // The cast needs a tag to be set. addTextArt sets it to 2 through
                                // setnum.
                                tagType = (int) textView.getTag();
                                if (tagType == 2) {
                                    closeButton.setVisibility(View.VISIBLE);
                                } else {
                                    closeButton.setVisibility(View.GONE);
                                }
                                rotateButton.setVisibility(View.VISIBLE);
                                zoomButton.setVisibility(View.VISIBLE);
                                outlineButton.setVisibility(View.VISIBLE);
                                editButton.setVisibility(View.VISIBLE);

                                // Keeps the finger on the same spot of the box. Touching at raw x
                                // 500 with left margin 300 stores 200, and moving to 550 then sets
                                // the margin to 350.
                                touchOffsetX = (int) (event.getRawX() - layoutParams.leftMargin);
                                touchOffsetY = (int) (event.getRawY() - layoutParams.topMargin);

                                break;


                            default:
                                break;

                        }


                    }
                    selfLayout.invalidate();
                    // The gesture detector sees every event, so it can spot double taps.
                    return gesture.onTouchEvent(event);
                }

            });


            // Resizes the box from the zoom handle. The drag since the first touch is measured in
            // screen pixels and turned into new width, height and margins.
            zoomButton.setOnTouchListener(new OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return locked;
                    }

                    int X = (int) event.getRawX();
                    int Y = (int) event.getRawY();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selfLayout
                            .getLayoutParams();
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            // Saves the start point, size and margins. Every move is measured from
                            // these values, not from the previous move.
                            touchOffsetX = X;
                            touchOffsetY = Y;

                            startWidth = selfLayout.getWidth();
                            startHeight = selfLayout.getHeight();
                            int loc[] = new int[2];
                            selfLayout.getLocationOnScreen(loc);
                            startLeftMargin = params.leftMargin;
                            startTopMargin = params.topMargin;
                            break;


                        case MotionEvent.ACTION_POINTER_UP:
                        case MotionEvent.ACTION_UP:
                            selfLayout.performLongClick();

                            break;
                        case MotionEvent.ACTION_MOVE:

                            float x2 = X - touchOffsetX;
                            float y2 = Y - touchOffsetY;
                            // Shifts the angle from -180..180 into 0..360. Only its cosine and
                            // sine are used below.
                            float angle = (float) Math.toDegrees(Math.atan2(y2, x2));
                            double R2 = Math.sqrt(x2 * x2 + y2 * y2);
                            if (angle < 0) {
                                angle = angle + 360;
                            }

                            // Project the drag onto the view's rotated axes and grow symmetrically around its center
                            float newX = (int) (((R2) * Math.cos(Math.toRadians(angle - selfLayout.getRotation()))));
                            float newY = (int) ((R2 * Math.sin(Math.toRadians(angle - selfLayout.getRotation()))));
                            // With no rotation and a drag of 40 px to the right, R2 is 40 and newX
                            // is 40, so a 320 px box becomes 400 wide and its left margin moves 40
                            // px left. The height stays 170 because newY is 0.
                            float newWidth = startWidth + newX * 2;
                            float newHeight = startHeight + newY * 2;


                            // A dimension is changed only while the new value stays above 150 px.
                            // Below that, the old size and margin stay in place.
                            if (newWidth > 150) {
                                params.width = (int) (newWidth);
                                params.leftMargin = (int) (startLeftMargin - newX);
                            }
                            if (newHeight > 150) {
                                params.height = (int) (newHeight);
                                params.topMargin = (int) (startTopMargin - newY);
                            }
                            selfLayout.setLayoutParams(params);
                            selfLayout.invalidate();


                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:

                            break;
                        case MotionEvent.ACTION_CANCEL:

                            selfLayout.performLongClick();

                            break;
                    }

                    selfLayout.invalidate();
                    // Each change refits the text size to the box's new bounds.
                    textView.adjustTextSize();
                    textView.invalidate();
                    invalidate();
                    return true;
                }
            });

            // Rotates the box by the change in angle of the finger around the box centre, measured
            // from where the drag began.
            rotateButton.setOnTouchListener(new OnTouchListener() {

                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked) {
                        return locked;
                    }

                    int x;
                    int y;
                    double xDis;
                    double yDis;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) selfLayout
                            .getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int myparentLoc[] = new int[2];
                    // The parent's screen position turns raw touch coordinates into parent
                    // coordinates, the same space as the margins.
                    parentLayout.getLocationOnScreen(myparentLoc);
                    switch (event.getAction()) {

                        case MotionEvent.ACTION_DOWN:
                            startRotation = selfLayout.getRotation();
                            centerX = params.leftMargin + (int) (getWidth() / 2);
                            centerY = params.topMargin + (int) (getHeight() / 2);
                            x = (int) event.getRawX() - myparentLoc[0];
                            y = (int) event.getRawY() - myparentLoc[1];
                            touchOffsetX = x - centerX;
                            // The y difference is flipped so that up is positive, as atan2
                            // expects.
                            touchOffsetY = centerY - y;
                            break;


                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getRawX() - myparentLoc[0];
                            y = (int) event.getRawY() - myparentLoc[1];
                            xDis = x - centerX;
                            yDis = centerY - y;
                            // Example: the drag starts to the right of the centre (angle1 0) and
                            // moves straight above it (angle2 90). With a start rotation of 30
                            // this gives (0 - 90) + 30 = -60, so the box turns the same way as the
                            // finger.
                            double angle1 = Math.toDegrees(Math.atan2(touchOffsetY,
                                    touchOffsetX));

                            double angle2 = Math.toDegrees(Math.atan2(yDis, xDis));

                            selfLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // The remainder keeps the value between -360 and 360.
                            selfLayout.setRotation((((int) (angle1 - angle2) + startRotation) % 360));

                            break;
                        case MotionEvent.ACTION_POINTER_UP:

                            break;
                        case MotionEvent.ACTION_UP:

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:

                            break;

                    }
                    selfLayout.invalidate();
                    textView.invalidate();
                    textView.adjustTextSize();
                    return true;
                }
            });
            // Removes this art from textArts by id and from the canvas. It first clicks the
            // canvas, which deselects everything and closes the text panels.
            closeButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!locked) {

                        if (closeListener != null) {
                            closeListener.close();

                        }

                        // currentTextArt is this art here, because touching it before the close
                        // button appeared made it current.
                        int posOfViewDeleted = currentTextArt.getId();

                        for (int i = 0; i < textArts.size(); i++) {
                            if (textArts.get(i).getId() == posOfViewDeleted) {
                                textArts.remove(i);
                            }
                        }


                        parentLayout = (RelativeLayout) getParent();
                        // The canvas click drops any empty text arts and hides the panels while
                        // this art is still attached.
                        parentLayout.performClick();
                        parentLayout.removeView(selfLayout);


                    }
                }
            });
            // Opens the text dialog with this art's current text.
            editButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!locked) {

                        // updateTextAt takes the text art's place in textArts, which differs from
                        // its id once an earlier one has been removed.
                        int posOfViewDeleted = textArts.indexOf(currentTextArt);
                        showTextDialog(currentTextArt.getstring(), true, posOfViewDeleted);

                    }


                }
            });

        }

        /**
         * Hides every handle and turns off focus, selection and the cursor on the text view.
         */
        public void deselect() {

            closeButton.setVisibility(GONE);
            rotateButton.setVisibility(INVISIBLE);
            zoomButton.setVisibility(INVISIBLE);
            outlineButton.setVisibility(INVISIBLE);
            editButton.setVisibility(INVISIBLE);
            textView.setFocusable(false);
            textView.setFocusableInTouchMode(false);
            textView.setClickable(false);
            textView.setSelected(false);
            textView.setCursorVisible(false);
        }

        /**
         * Applies the stored texture, shadow and spacing to the text view, then redraws the box
         * and refits the text.
         */
        public void applyStyle() {
            textView.setTexture(textureMode, textureStart, textureEnd);

            if (shadowColor != 0) {
                // One interpolated value serves as both the x and y shadow offset, so the shadow
                // always falls along the diagonal.
                float dx = PrefsStore.interpolate(100, shadowOffset, -10, 10);
                textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1, 20), dx, dx, shadowColor);
            } else {
                textView.clearTextShadow();
            }

            textView.setSpacing(scale, letterSpacing);

            selfLayout.invalidate();
            textView.invalidate();
            textView.adjustTextSize();
            invalidate();
        }

        /**
         * Hex strings are kept as "#" plus six digits. The custom colour dialogs read them back
         * through Color.parseColor.
         */
        public String getHexaColorposition() {
            return hexColor;
        }

        public void setHexaColorposition(String hexColorposition) {
            this.hexColor = hexColorposition;

        }

        public String getBGHexaColorposition() {
            return bgHexColor;
        }

        public void setBGHexaColorposition(String hexColorposition) {
            this.bgHexColor = hexColorposition;

        }

        public String getHexaShadowColorposition() {
            return shadowHexColor;
        }

        public void setHexaShadowColorposition(String hexShadowColorposition) {
            this.shadowHexColor = hexShadowColorposition;

        }

        /**
         * -1 means no gradient is applied.
         */
        public int getGradientposition() {
            return gradientPosition;
        }

        public void setGradientposition(int gradientposition) {
            this.gradientPosition = gradientposition;
        }

        public int gettextBGposition() {
            return textBgPosition;
        }

        public void settextBGposition(int textBGposition) {
            this.textBgPosition = textBGposition;
        }

        public int getShadowColorposition() {
            return shadowColorPosition;
        }

        public void setShadowColorposition(int ShadowColorposition) {
            this.shadowColorPosition = ShadowColorposition;
        }

        /**
         * Returns the text as shown, which may be the placeholder.
         */
        public String getstring() {
            return textView.getText().toString();
        }

        public void setstring(String string) {
            this.textView.setText(string);
        }

        public int getfontstyleposition() {
            return fontStyle;
        }

        public void setfontstyleposition(int value) {
            this.fontStyle = value;
        }

        public int getColorposition() {
            return colorPosition;
        }

        public void setColorposition(int cont) {
            this.colorPosition = cont;
        }

        public int getBGColorposition() {
            return bgColorPosition;
        }

        public void setBGColorposition(int cont) {
            this.bgColorPosition = cont;
        }

        public int getOpacityValue() {
            return opacity;
        }

        public void setOpacityValue(int cont) {
            opacity = cont;
        }


        /**
         * Sets a texture file as the text background. The image view takes the text view's layout
         * params, so the texture covers the same area as the text.
         */
        public void setBgDrawable(String file) {
            try {
                Bitmap myBitmap = BitmapFactory.decodeFile(file);

                bgImageView.setLayoutParams(textView.getLayoutParams());
                bgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                bgImageView.invalidate();

                BitmapDrawable bitmapDrawable = new BitmapDrawable(myBitmap);
                // The scale type applies only to image content. The texture is the view's
                // background drawable and is tiled in both directions.
                bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                bgImageView.setBackgroundDrawable(bitmapDrawable);
            } catch (OutOfMemoryError e) {
            } catch (Exception r) {

            }
        }

        /**
         * Alpha is the value out of 255. For example 255 is opaque and 0 is invisible.
         */
        public void setBkgpla(int value) {
            this.bgImageView.setAlpha((float) (value / 255f));
        }

        /**
         * Drops any texture drawable and fills the background with the solid colour.
         */
        public void setBkgclr(int value) {
            this.bgImageView.setBackgroundDrawable(null);
            this.bgImageView.setBackgroundColor(value);
        }

        public int getBGOpacityValue() {
            return bgOpacity;
        }

        public void setBGOpacityValue(int cont) {
            // Only stores the value so the seek bar can be restored. setBkgpla applies it.
            bgOpacity = cont;
        }

        /**
         * Stores the value as the text view's tag. It is read back as tagType on each touch.
         */
        public void setnum(int cont) {
            this.textView.setTag(cont);
        }

        public int getShadowBlur() {
            return shadowBlur;
        }

        /**
         * Stores the blur and redraws the shadow with the current offset and colour. Blur passes
         * through PrefsStore.interpolate with the range 1 to 20, and offset with -10 to 10.
         */
        public void setShadowBlur(int cont) {
            shadowBlur = cont;
            float dx = PrefsStore.interpolate(100, shadowOffset, -10, 10);

            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1, 20), dx, dx,
                    shadowColor);
        }

        public int getShadowOffset() {
            return shadowOffset;
        }

        /**
         * Stores the offset and redraws the shadow with the current blur and colour.
         */
        public void setShadowOffset(int cont) {
            shadowOffset = cont;
            float dx = PrefsStore.interpolate(100, shadowOffset, -10, 10);

            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1, 20), dx, dx,
                    shadowColor);
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getCurrentTextColor() {
            return textView.getCurrentTextColor();
        }


        /**
         * Sets a solid text colour. It first clears any gradient path and shader and resets the
         * texture, and the parameter is the text colour despite its name.
         */
        public void setColorText(int shadowColor) {
            textView.gradientPath = null;
            textView.getPaint().setShader(null);
            this.textColor = shadowColor;
            textureMode = 0;
            textureStart = 0;
            textureEnd = 0;
            applyStyle();
            // Set after applyStyle so the solid colour is in place once the shader is cleared.
            textView.setTextColor(textColor);
        }

        /**
         * Stores the shadow colour and redraws the shadow with the current blur and offset.
         */
        public void setShadowColor(int shadowcolor) {
            this.shadowColor = shadowcolor;
            float dx = PrefsStore.interpolate(100, shadowOffset, -10, 10);


            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1, 20), dx, dx,
                    shadowColor);
        }
    }
}
