/*
 * A portrait cover editor screen. The user sets a background on editCanvas, either from the launch
 * intent or from the background chooser, and then layers movable text boxes (TextArtView) and
 * image stickers (StickerView) on top of it. The style controls for text all write to
 * currentTextArt, the box created or tapped last. The adapters highlight the item whose index
 * matches the shared fields fontPosition, gradientPosition and bgPosition. Gallery and camera
 * images are decoded into the static pickedBitmap and cropped in ImageCropPortrait_Activity, then
 * come back as stickers through onCropConfirmed. Saving draws editCanvas into coverBitmap and
 * writes it on a worker thread, and the progress dialog's dismiss listener then opens the preview
 * screen and shows the interstitial ad that onResume loaded.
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
import android.view.ViewTreeObserver;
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
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.attr.sticker.StickerView;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Every tappable control in the layout is routed to the single onClick switch through its view id,
 * and the four seek bars share onProgressChanged in the same way. The CropCallback method adds the
 * cropped image as a sticker.
 */
public class EditorPagePortrait_Activity extends AppCompatActivity implements OnClickListener, SeekBar.OnSeekBarChangeListener, CropCallback {
    /**
     * Set to the running instance in onCreate. The field is static, so it keeps that reference
     * until another instance replaces it.
     */
    public static EditorPagePortrait_Activity activityInstance;
    /**
     * Holds the decoded, EXIF-rotated gallery or camera image. It is handed to
     * ImageCropPortrait_Activity through this static field, and the intent that starts that screen
     * carries only the extra value "sticker".
     */
    public static Bitmap pickedBitmap;
    public static RelativeLayout textEditLayout;
    public static RecyclerView fontRecycler;
    /**
     * Holds the text box that was created or tapped last. Nearly every text style control writes
     * to it without a null check. The font list's click handler is the exception, because the font
     * row can be tapped before any box exists.
     */
    public static TextArtView currentTextArt;
    public static StickerView currentSticker;
    /**
     * Holds the canvas size as first measured. It is recorded in the one-shot layout listener in
     * onCreate, before the canvas is refitted to 720x1100.
     */
    public static int measuredWidth,measuredHeight;
    /**
     * hasChanges is set by the gallery, camera and background results, and at save time whenever a
     * text box or sticker exists. If it is still false when saving, a confirm dialog is shown
     * first. coverPicked is set by the cover button and cleared by both the OK and the cancelled
     * chooser results.
     */
    public static boolean hasChanges,coverPicked;
    /**
     * Filled from the launch intent or from the chooser result. backgroundPosition is used as an
     * image file path. backgroundHex carries no leading '#', because one is prepended before
     * Color.parseColor.
     */
    public static String backgroundPosition,backgroundProfile,backgroundHex;
    /**
     * Holds the millisecond stamp that names the camera temp file. It survives activity recreation
     * through onSaveInstanceState and onCreate, so onActivityResult can rebuild the same file
     * name.
     */
    public String tempTimestamp;
    FontAdapter fontAdapter;
    RecyclerView gradientRecycler,bgRecycler,stickerListRecycler,stickerImageRecycler;
    /**
     * Holds sorted asset-relative font paths such as "font/x.ttf" that FontAdapter shows. A font's
     * index in this list is the font style number stored on each text box.
     */
    ArrayList<String> fontNames = new ArrayList<>();
    ArrayList<String> fontPaths = new ArrayList<>();
    GradientAdapter gradientAdapter;
    BackgroundAdapter bgAdapter;
    HashMap<String,Integer> viewSizeMap;
    /**
     * fontPosition starts at 13, which selects the fourteenth font and is scrolled into view by
     * loadFonts. A value of -1 for the gradient or background position means no item is chosen, so
     * no adapter row is highlighted.
     */
    int fontPosition = 13,gradientPosition = -1,bgPosition = -1,stickerCategoryPosition = 0;
    ArrayList<String> gradientPaths = new ArrayList<>();
    ArrayList<String> bgPaths = new ArrayList<>();
    /**
     * These two lists mirror the text boxes and stickers placed on editCanvas. Save checks whether
     * either one is non-empty, and the delete handlers remove entries from them.
     */
    private ArrayList<TextArtView> textArts;
    private ArrayList<StickerView> stickers;
    /**
     * Incremented before each new text box is made, so the first box gets id 0, the next gets 1,
     * and so on. updateTextById and the close button find boxes by this id.
     */
    int textArtCounter = -1;
    Dialog textDialog;
    EditText textEditText;
    ImageView textOkButton,textCloseButton,saveButton,coverOptButton,imageOptButton,textOptButton,stickerOptButton;
    ColorSlider textColorSlider,bgColorSlider,shadowColorSlider;
    File[] bgFiles;
    private RelativeLayout imageChooseLayout,bgChooseLayout,emojiLayout,textEntryLayout;
    private RelativeLayout stickerPanel;
    private RelativeLayout canvasContainer;
    private RelativeLayout editCanvas;
    ImageView backButton,textColorButton,textFontButton,textOpacityButton,textShadowButton,textTextureButton,textBgButton,shadowColorButton,bgColorButton,bgNoneButton;
    LinearLayout textSubOptions,textColorLayout,textOpacityLayout,textShadowLayout,textTextureLayout,textBgLayout;
    RelativeLayout textFontLayout;
    LinearLayout templateLayout;
    SeekBar opacitySeek,blurSeek,offsetSeek,bgOpacitySeek;
    File[] gradientFiles;
    File[] stickerFiles;
    File[] pressedFiles;
    File[] unpressedFiles;
    ArrayList<String> stickerPaths = new ArrayList<>();
    ArrayList<String> pressedStickerPaths = new ArrayList<>();
    ArrayList<String> unpressedStickerPaths = new ArrayList<>();
    StickerAdapter stickerAdapter;
    StickerNameAdapter stickerNameAdapter;
    /**
     * Incremented per sticker and stored through setStickerCounter. The delete callback matches
     * stickers in the list by this value.
     */
    int stickerCounter = -1;
    String[] stickerNames;
    private static final int CAMERA_CAPTURE_REQUEST = 101;
    private static final int BACKGROUND_CHOOSER_REQUEST = 4;
    private static final int PICTURE_GALLERY = 102;
    /**
     * Holds the snapshot of editCanvas taken when the save button is tapped. The worker thread in
     * saveCoverImage reads it.
     */
    private Bitmap coverBitmap;
    private Bitmap backgroundBitmap = null;
    /**
     * Written by the save thread before the file is created, and read by the dismiss listener as
     * the "uri" extra for the preview screen.
     */
    String savedPath;

    private Animation slideOutAnim;
    float canvasWidth,canvasHeight;

    /**
     * Together with actionInProgress, this guards the save button. A second tap within 500 ms
     * returns early once a save has started.
     */
    private long lastClickTime = 0;
    private boolean actionInProgress = false;
    /**
     * Holds the ad loaded in onResume. It is null until loading succeeds, and null again once the
     * ad has been shown.
     */
    private InterstitialAd interstitialAd;

    /**
     * Handles a pick from the text colour slider. The pick replaces any gradient, so the box's
     * gradient index and the adapter highlight are cleared first. setTextColor also drops the
     * gradient shader.
     */
    private ColorSlider.ColorSliderListener textColorListener = new ColorSlider.ColorSliderListener() {
        @Override
        public void onColorChanged(int position, int color) {
            currentTextArt.setGradientPosition(-1);
            gradientPosition = -1;
            gradientAdapter.notifyDataSetChanged();
            currentTextArt.setTextColor(color);
            currentTextArt.textView.invalidate();
            // The mask drops alpha before formatting. For example, 0xFFE64A19 becomes 0xE64A19,
            // which formats as "#E64A19". The result is the string later fed back to the colour
            // picker dialog.
            String colorHex = String.format("#%06X", (0xFFFFFF & color));
            currentTextArt.setHexaColor(colorHex);
            currentTextArt.setColorPosition(position);
        }
    };

    /**
     * Renders the view and all of its children, including background, text boxes and stickers,
     * into a new ARGB_8888 bitmap of the view's current size through view.draw. The view must
     * already be laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap captureViewBitmap(View view) {
        Bitmap bitmap;
        try {
            bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
        } finally {
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    /**
     * Copies the view's drawing cache, built over a transparent background colour, and then
     * restores the view's previous cache flag and colour. Returns null when no cache could be
     * built, and logs the failure.
     */
    private Bitmap captureViewCache(View view) {
        view.clearFocus();
        view.setPressed(false);
        boolean willNotCache = view.willNotCacheDrawing();
        view.setWillNotCacheDrawing(false);
        int color = view.getDrawingCacheBackgroundColor();
        view.setDrawingCacheBackgroundColor(0);
        // A non-zero old cache colour means any existing cache was built over that colour.
        // Destroying it makes the next line rebuild the cache transparent.
        if (color != 0) {
            view.destroyDrawingCache();
        }
        view.buildDrawingCache();
        Bitmap cacheBitmap = view.getDrawingCache();
        if (cacheBitmap == null) {
            Log.e("save Log--->", "failed getViewBitmap(" + view + ")", new RuntimeException());
            return null;
        }
        // The cache bitmap belongs to the view and is released by the next call, so it is copied
        // first.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);
        view.destroyDrawingCache();
        view.setWillNotCacheDrawing(willNotCache);
        view.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }

    private static void discardBitmap(final Bitmap bmp) {
    }

    /**
     * Writes coverBitmap to the app's Pictures folder on a worker thread. When the progress dialog
     * is dismissed, the preview screen opens, or an error toast shows when the cover was not
     * written. The PNG path keeps transparency. The JPEG path flattens it onto white first.
     */
    private void saveCoverImage(final boolean withBackground) {
        // imageSaved is a static flag on the landscape editor that this screen shares. It is reset
        // here so the dismiss listener reports success only when this run wrote the file.
        AppState.saving = true;
        EditorPageLandscape_activity.imageSaved = false;
        final ProgressDialog dialog = new ProgressDialog(EditorPagePortrait_Activity.this);
        dialog.setMessage("Saving Image . . .");
        // The dialog cannot be cancelled because its dismissal is the signal that the write has
        // finished. A user dismissal would run the listener early.
        dialog.setCancelable(false);
        dialog.show();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String path;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                    } else {
                        path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES;
                    }

                    File dir = new File(path + "/" + getResources().getString(R.string.app_name) + "/Portrait");
                    // mkdirs returns false when the folder already exists. The folder is therefore
                    // checked for existence, and mkdirs is retried, before the save is treated as
                    // failed.
                    dir.mkdirs();
                    if (!dir.exists()) {
                        if (!dir.mkdirs()) {
                            // The dismiss listener tells that the cover was not saved.
                            dialog.dismiss();
                            return;
                        }
                    }

                    // The millisecond timestamp gives each save its own name, for example
                    // MyCoverImage1700000000000.png.
                    String title = "MyCoverImage" + System.currentTimeMillis();
                    String file = null;
                    // Only the PNG branch is reached from this file, because the save button
                    // passes true.
                    if (withBackground) {
                        file = title + ".png";
                    } else {
                        file = title + ".jpg";
                    }

                    String filename = dir.getPath() + File.separator + file;
                    // Set even if the write below fails. In that case imageSaved stays false, so
                    // the preview never opens with this path.
                    savedPath = filename;
                    File newfile = new File(filename);

                    try {
                        if (!newfile.exists()) {
                            newfile.createNewFile();
                        }

                        // The try-with-resources block closes the stream even when compress
                        // throws. The exception then lands in the catch below, and imageSaved
                        // stays false.
                        try (FileOutputStream fileOutputStream = new FileOutputStream(newfile)) {
                            if (withBackground) {
                                coverBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            } else {
                                // JPEG has no alpha, so draw onto a white background first
                                Bitmap newBitmap = Bitmap.createBitmap(coverBitmap.getWidth(), coverBitmap.getHeight(), coverBitmap.getConfig());
                                Canvas canvas = new Canvas(newBitmap);
                                canvas.drawColor(Color.WHITE);
                                canvas.drawBitmap(coverBitmap, 0, 0, null);
                                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                                // Only the flattened copy is recycled. coverBitmap itself is left
                                // as it is.
                                newBitmap.recycle();
                            }
                            fileOutputStream.flush();
                        }
                        // Reached only when compressing and flushing threw nothing. This is the
                        // sole place that marks the save as successful.
                        EditorPageLandscape_activity.imageSaved = true;

                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.fromFile(newfile)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps the progress dialog on screen for at least one second after the write.
                    Thread.sleep(1000);

                    // Dismissing here fires the dismiss listener set below on the UI thread, which
                    // opens the preview, or tells that the cover was not saved.
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }

        });
        thread.start();

        // The listener is attached after the thread starts. A dismiss from the thread is posted to
        // the UI thread, so it runs after this line.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            // Closes the "Showing ads" dialog, opens the preview screen with the saved path, and
            // shows the interstitial over it. It then finishes this editor, so going back from the
            // preview does not return here.
            private void openPreview(ProgressDialog dialog){
                dialog.dismiss();
                Intent intent = new Intent(EditorPagePortrait_Activity.this, PreviewCoverPagePortrait_Activity.class);
                intent.putExtra("uri", savedPath);
                intent.putExtra("Activity", "Editorpagescreen_activity");
                EditorPagePortrait_Activity.this.startActivity(intent);
                showInterstitialAd();
                EditorPagePortrait_Activity.this.finish();
                EditorPagePortrait_Activity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Failure path. An error toast is shown and the user stays in the editor with all
                // boxes intact.
                if (!EditorPageLandscape_activity.imageSaved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.erstrvl), Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Saved", Toast.LENGTH_SHORT).show();

                final ProgressDialog dialog = new ProgressDialog(EditorPagePortrait_Activity.this);
                dialog.setMessage("Showing ads...");
                dialog.setCancelable(false);
                dialog.show();
                // Waits one second behind a second progress dialog before leaving for the preview.
                new Handler().postDelayed(() -> openPreview(dialog), 1000L);

            }
        });
    }

    /**
     * Creates a text box, makes it current and gives it the next counter id. An empty message
     * keeps the white placeholder text. A non-empty message sets the trimmed text, the first
     * bundled font, colour #E64A19, font style 0 and colour slot 0, which keeps the panel's stored
     * selections consistent with what is drawn.
     */
    private void addTextArt(String message) {
        final TextArtView newArt = new TextArtView(this);
        currentTextArt = newArt;
        textArtCounter++;
        newArt.setTextColor(Color.WHITE);
        newArt.setId(textArtCounter);
        // Text type 2 is stored as the view's tag. On touch-down the box reads it back and shows
        // the close button only for this type.
        newArt.setTextType(2);
        newArt.setText("Double Tap To Enter Text");
        if (!message.equalsIgnoreCase("")) {
            newArt.setText(message.trim());
            Typeface face = Typeface.createFromAsset(getAssets(), "font/cvrtxstyl01.ttf");
            newArt.textView.setTypeface(face);
            newArt.setTextColor(Color.parseColor("#E64A19"));
            newArt.setFontStyle(0);
            newArt.setColorPosition(0);
        }
        // Runs before the new box is added, so existing boxes lose their handles and emptied boxes
        // are dropped first.
        removeEmptyTextArts();

        editCanvas.addView(newArt);
        textArts.add(newArt);
        // Runs when the box is touched, because its ACTION_DOWN handler calls performClick. It
        // makes the box current and loads its stored values back into every panel control.
        newArt.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                currentTextArt = newArt;
                currentTextArt.bringToFront();
                removeEmptyTextArts();
                textEditLayout.setVisibility(View.VISIBLE);
                textSubOptions.setVisibility(View.VISIBLE);
                textColorSlider.setSelection(currentTextArt.getColorPosition());
                fontPosition = currentTextArt.getFontStyle();
                fontAdapter.notifyDataSetChanged();
                fontRecycler.scrollToPosition(fontPosition);
                // setProgress fires onProgressChanged when the value changes, and that handler
                // writes the same value straight back to currentTextArt, which is already this
                // box.
                opacitySeek.setProgress(currentTextArt.getOpacityValue());
                shadowColorSlider.setSelection(currentTextArt.getShadowColorPosition());
                blurSeek.setProgress(currentTextArt.getShadowBlur());
                offsetSeek.setProgress(currentTextArt.getShadowOffset());
                gradientPosition = currentTextArt.getGradientPosition();
                if (gradientPosition != -1) {
                    gradientRecycler.scrollToPosition(gradientPosition);
                }
                gradientAdapter.notifyDataSetChanged();
                bgPosition = currentTextArt.getTextBgPosition();
                if (bgPosition != -1) {
                    bgRecycler.scrollToPosition(bgPosition);
                }
                // bgAdapter stays null until the background tab has been opened once, hence the
                // check.
                if (bgAdapter != null) {
                    bgAdapter.notifyDataSetChanged();
                }

                bgColorSlider.setSelection(currentTextArt.getBgColorPosition());
                bgOpacitySeek.setProgress(currentTextArt.getBgOpacity());
            }
        });
    }

    /**
     * Opens the text entry dialog. In add mode, OK creates a new box. In edit mode, it updates the
     * box whose counter id equals id. Empty input shows an error and keeps the dialog open, and
     * the stored text is always trimmed.
     */
    private void showTextDialog(String hintString, final boolean editMode, final int id) {
        textDialog = new Dialog(this);
        textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        textDialog.setCancelable(false);
        textDialog.setContentView(R.layout.dialog_addtext);
        textDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        textDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        textEditText = textDialog.findViewById(R.id.textEditetxt);
        textEditText.setText(hintString);
        // Puts the cursor at the end of any prefilled text being edited.
        textEditText.setSelection(textEditText.getText().length());
        textEditText.requestFocus();
        textOkButton = textDialog.findViewById(R.id.okDialogBtn);
        textCloseButton = textDialog.findViewById(R.id.diCloseBtn);


        textOkButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                String temp = textEditText.getText().toString();
                if (!temp.equalsIgnoreCase("")) {
                    if (!editMode)
                        addTextArt(temp.trim());
                    else {
                        updateTextById(temp.trim(), id);
                    }
                    textDialog.dismiss();
                } else {
                    textEditText.setError("Enter Text");
                }
            }
        });
        textCloseButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                textDialog.dismiss();
            }
        });
        WindowManager.LayoutParams lp = textDialog.getWindow().getAttributes();
        lp.dimAmount = 0.7f; // Dim level. 0.0 - no dim, 1.0 - completely opaque
        textDialog.getWindow().setAttributes(lp);
        textDialog.show();

    }

    /**
     * Hides the controls on every text art and drops those with empty text, such as a box whose
     * placeholder was cleared by double tap and never filled in, from the canvas and from
     * textArts. The loop runs from the last child down, so a removal moves no child still to visit.
     */
    private void removeEmptyTextArts() {
        int count = editCanvas.getChildCount();
        String checkText;
        for (int i = count - 1; i >= 0; i--) {
            if (editCanvas.getChildAt(i) instanceof TextArtView) {
                // Finds the box through the activity by its counter id instead of casting the
                // child directly.
                final TextArtView view = findViewById(editCanvas
                        .getChildAt(i).getId());
                view.hideControls();
                checkText = view.textView.getText().toString();
                if (checkText.isEmpty()) {
                    editCanvas.removeView(view);
                    textArts.remove(view);
                }
                // Runs once for each text box child and hides the keyboard through the focused
                // view's window token.
                hideKeyboard(this);
            }
        }
    }

    /**
     * Hides the handles on every sticker on the canvas, so none is shown as selected. Any
     * exception is swallowed.
     */
    private void clearStickerBorders() {
        try {
            int count = editCanvas.getChildCount();
            for (int i = 0; i < count; i++) {
                if (editCanvas.getChildAt(i) instanceof StickerView) {
                    final StickerView view = (StickerView) editCanvas.getChildAt(i);
                    view.hideControls();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Asks for camera or gallery. Either choice launches its picker and then closes this dialog,
     * and the result comes back in onActivityResult.
     */
    private void showImageSourceDialog() {
        final Dialog dialog = new Dialog(EditorPagePortrait_Activity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_cameragallery);
        ImageView camIm = dialog.findViewById(R.id.actcamimg);
        camIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCamera();
                dialog.dismiss();
            }
        });
        ImageView gallIm = dialog.findViewById(R.id.actgallyimg);
        gallIm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Sets the text on each box whose id matches. Ids come from textArtCounter and are unique, so
     * at most one box changes.
     */
    private void updateTextById(String str, int i) {
        for (int j = 0; j <= textArts.size() - 1; j++) {
            if (i == textArts.get(j).getId())
                textArts.get(j).setText(str);
        }
    }

    /**
     * Looks up the main toolbar, the canvas and the panels, and routes their taps to onClick. It
     * must run before anything in onCreate that touches editCanvas or stickerPanel.
     */
    private void initViews() {
        textOptButton = findViewById(R.id.imgtextopt);
        stickerOptButton = findViewById(R.id.imgstickeropt);
        imageOptButton = findViewById(R.id.imgimageopt);
        coverOptButton = findViewById(R.id.imgcoveropt);
        canvasContainer = findViewById(R.id.edtrrelacntr);
        editCanvas = findViewById(R.id.edtrrelanm);
        // Tapping empty canvas reaches the edtrrelanm case in onClick, which deselects everything.
        editCanvas.setOnClickListener(this);
        ImageView backgroundImageView = findViewById(R.id.edtrimgbkg);
        imageChooseLayout = findViewById(R.id.relachoseimg);
        bgChooseLayout = findViewById(R.id.relachosebkg);
        emojiLayout = findViewById(R.id.remaemjy);
        textEntryLayout = findViewById(R.id.relaentrtx);
        stickerPanel = findViewById(R.id.relaemojy);
        textOptButton.setOnClickListener(this);
        stickerOptButton.setOnClickListener(this);
        imageOptButton.setOnClickListener(this);
        coverOptButton.setOnClickListener(this);
        templateLayout = findViewById(R.id.tmplay);
        saveButton = findViewById(R.id.saveactimg);
        saveButton.setOnClickListener(this);
        imageChooseLayout.setOnClickListener(this);
        bgChooseLayout.setOnClickListener(this);
        emojiLayout.setOnClickListener(this);
        textEntryLayout.setOnClickListener(this);
        canvasContainer.setOnClickListener(this);
        textEditLayout = findViewById(R.id.edttxlay);
        AppState.init(this);
        // Used by the tab and back handlers to animate the text panel out as it is hidden.
        slideOutAnim = AppState.loadSlideAnimation(this);
    }

    /**
     * Lists the texture images that can fill a text box's background. Choosing one stores the
     * index on the box and clears the colour slider selection, because a box's background is
     * either an image or a colour.
     */
    private class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundViewHolder> {
        ArrayList<String> bgPaths;

        public BackgroundAdapter(ArrayList<String> bgPaths) {
            this.bgPaths = bgPaths;
        }

        @Override
        public int getItemCount() {
            return bgPaths.size();
        }

        @Override
        public void onBindViewHolder(final BackgroundViewHolder holder, final int position) {
            Glide.with(EditorPagePortrait_Activity.this).load(bgPaths.get(position)).into(holder.bgImage);
            holder.bgLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The tapped row's index becomes both the shared highlight and the box's
                    // stored index. notifyDataSetChanged then rebinds the rows so the highlight
                    // moves.
                    bgPosition = position;
                    currentTextArt.setBgDrawable(bgPaths.get(bgPosition));
                    currentTextArt.setTextBgPosition(bgPosition);
                    currentTextArt.setBgColorPosition(-1);
                    bgColorSlider.setSelection(-1);
                    notifyDataSetChanged();
                }
            });
            // Rows are recycled, so each bind must set one drawable or the other, or else a stale
            // highlight would remain.
            if (bgPosition == position)
                holder.bgLayout.setBackgroundResource(R.drawable.textstyle_pressbg);
            else
                holder.bgLayout.setBackgroundResource(R.drawable.textstyle_bg);

        }

        @Override
        public BackgroundViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_background, parent,
                    false);
            return new BackgroundViewHolder(view);
        }

        public class BackgroundViewHolder extends RecyclerView.ViewHolder {
            ImageView bgImage;
            LinearLayout bgLayout;

            public BackgroundViewHolder(View view) {
                super(view);
                bgImage = view.findViewById(R.id.bgimg);
                bgLayout = view.findViewById(R.id.bglayout);
            }
        }
    }

    /**
     * Reads the file path from the DATA column of the first row. A null cursor or a missing column
     * ends in an exception, which onActivityResult catches to show its error toast.
     */
    public static String getPathFromDataColumn(Context context, Uri uri) {
        String[] projection = {MediaStore.Images.ImageColumns.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String file;
        try {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
            cursor.moveToFirst();
            file = cursor.getString(column_index);
        } finally {
            cursor.close();
        }
        return file;

    }

    /**
     * Returns the URI's own path when the resolver gives no cursor, and otherwise the DATA column
     * of the first row. Any exception goes back to onActivityResult, which then tries
     * getPathFromDataColumn.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        String res = null;
        if (cursor == null) {
            res = contentUri.getPath();
        } else {
            try {
                cursor.moveToFirst();
                res = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            } finally {
                cursor.close();
            }
        }
        return res;
    }

    /**
     * Hides the soft keyboard through the focused view's window token. With nothing focused,
     * getCurrentFocus returns null, and the resulting exception is swallowed, so nothing happens.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            InputMethodManager inputManager = (InputMethodManager)
                    activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * Runs one second after the cover button is tapped. It opens the chooser for a result, so the
     * new background arrives in onActivityResult with BACKGROUND_CHOOSER_REQUEST.
     */
    private void openBackgroundChooser(ProgressDialog progressDialog) {
        progressDialog.dismiss();
        Intent intent = new Intent(this, ChooseBackgroundpagescreen_activity.class);
        startActivityForResult(intent, BACKGROUND_CHOOSER_REQUEST);
        showInterstitialAd();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /** Keeps tempTimestamp for a screen that is rebuilt while the camera app is open. */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("tempTimestamp", tempTimestamp);
    }

    /**
     * Creates an empty temp file named from a fresh timestamp in the public Pictures folder. The
     * file is passed to the camera as a FileProvider URI with authority packageName + ".provider".
     * onActivityResult rebuilds the same path from tempTimestamp, decodes it and deletes it. If
     * createNewFile fails, the camera is still launched.
     */
    public void openCamera() {
        tempTimestamp = String.valueOf(System.currentTimeMillis());
        String fileName = "temp" + tempTimestamp + ".jpg";
        File imageFile = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), fileName);
        try {
            imageFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent camIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", imageFile);
        camIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
        camIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(camIntent, CAMERA_CAPTURE_REQUEST);
    }

    /**
     * Shows the ad only when one has loaded. The reference is cleared once the ad is shown, so one
     * load gives at most one display, and onResume loads the next.
     */
    void showInterstitialAd(){
        if (interstitialAd != null) {
            interstitialAd.show(EditorPagePortrait_Activity.this);

            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError error) {

                }

                @Override
                public void onAdShowedFullScreenContent() {

                    interstitialAd = null;
                }
            });
        }
    }

    /**
     * Wraps a bitmap in a new sticker view, numbers it with the next counter value, and adds it on
     * top of the canvas and to the stickers list. Touching a sticker makes it current and
     * deselects every text box.
     */
    public void addSticker(Bitmap bitmap) {
        final StickerView mCurrentView = new StickerView(this, new StickerView.StickerListener() {
            @Override
            public void onStickerTouched(StickerView view) {
                currentSticker = view;
                currentSticker.bringToFront();
                clearStickerBorders();
                removeEmptyTextArts();
                textEditLayout.setVisibility(View.GONE);
                textSubOptions.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDeleted(StickerView stickerView) {
                // The counter is read from currentSticker, the sticker touched last, and every
                // list entry with that counter is removed.
                int stickerCount = currentSticker.getStickerCounter();

                for (int j = 0; j < stickers.size(); j++) {
                    if (stickers.get(j).getStickerCounter() == stickerCount)
                        stickers.remove(j);
                }
            }
        });
        stickerCounter++;
        mCurrentView.setImageBitmap(bitmap);
        mCurrentView.setStickerCounter(stickerCounter);
        editCanvas.addView(mCurrentView);
        stickers.add(mCurrentView);
    }

    @Override
    public void onCropConfirmed() {
        // The crop screen leaves its result in the static lastCroppedImage, which becomes a new
        // sticker here.
        addSticker(ImageCropPortrait_Activity.lastCroppedImage);
    }

    /**
     * Opens the system picker over external images. The chosen URI returns with PICTURE_GALLERY.
     */
    public void openGallery() {
        Intent gallIntent = new Intent(Intent.ACTION_PICK,
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        gallIntent.setType("image/*");
        startActivityForResult(gallIntent, PICTURE_GALLERY);
    }

    /**
     * Handles the gallery, camera and background chooser results. Gallery and camera results both
     * decode the image into pickedBitmap and open the crop screen. A cancelled chooser only clears
     * coverPicked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (resultCode == RESULT_OK) {
            if (requestCode == PICTURE_GALLERY) {
                hasChanges = true;
                Uri contentURI = intent.getData();
                String filePath = null;

                // Tries the generic query first and the DATA-column query second. If both fail,
                // filePath stays null, new File(null) below throws, and the catch skips the crop
                // screen.
                try {
                    filePath = getRealPathFromUri(getApplicationContext(), contentURI);
                } catch (Exception e) {
                    try {
                        filePath = getPathFromDataColumn(getApplicationContext(), contentURI);
                    } catch (Exception e2) {
                        Toast.makeText(getApplicationContext(), "Load Image failed. Try again",
                                Toast.LENGTH_SHORT).show();
                    }

                }
                try {
                    pickedBitmap = BitmapFactory.decodeFile(filePath);
                    // Applies the EXIF orientation, so photos stored sideways reach the crop
                    // screen upright.
                    pickedBitmap = ExifRotator.rotateBitmap(new File(filePath), pickedBitmap);
                    Intent intent2 = new Intent(this, ImageCropPortrait_Activity.class);
                    intent2.putExtra("value","sticker");
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (requestCode == BACKGROUND_CHOOSER_REQUEST) {
                coverPicked = false;
                hasChanges = true;
                // The chooser returns "profile", "position" (an image path) and "color" (a hex
                // string without '#').
                Bundle bundle = intent.getExtras();
                String profile = bundle.getString("profile");
                Bitmap bitmap = null;
                // Profile "no" reuses the image cropped by CoverCropPagePortrait_Activity as the
                // background. It returns early, leaving backgroundHex and backgroundBitmap as they
                // were.
                if (profile.equals("no")) {
                    editCanvas.setBackground(new BitmapDrawable(CoverCropPagePortrait_Activity.croppedImage));
                    return;
                }
                String backgroundPath = bundle.getString("position");
                backgroundHex = bundle.getString("color");
                if (profile.equalsIgnoreCase("Color")) {
                    // Builds a solid bitmap the size of the screen minus the 50 dp bar. On a
                    // 1080x2340 screen at density 3 this is 1080x2190, and BitmapDrawable
                    // stretches it to the canvas bounds.
                    bitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);

                    bitmap.eraseColor(Color.parseColor("#" + backgroundHex));
                    backgroundBitmap = bitmap;

                    editCanvas.setBackground(new BitmapDrawable(backgroundBitmap));
                } else {
                    // Any other profile decodes the image file at "position" at full size.
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundPath);
                    editCanvas.setBackground(new BitmapDrawable(backgroundBitmap));
                }
            }
            if (requestCode == CAMERA_CAPTURE_REQUEST) {
                hasChanges = true;
                // Rebuilds the same temp file that openCamera created. This only works if
                // tempTimestamp survived, which onSaveInstanceState ensures when the screen is
                // recreated.
                File cameraImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "temp" + tempTimestamp + ".jpg");
                String downloadSavePath = cameraImageFile.getAbsolutePath();
                try {
                    pickedBitmap = BitmapFactory.decodeFile(downloadSavePath);
                    pickedBitmap = ExifRotator.rotateBitmap(cameraImageFile, pickedBitmap);
                    // The temp file is deleted once it is decoded, so camera captures do not pile
                    // up in Pictures.
                    cameraImageFile.delete();
                    Intent intent2 = new Intent(this, ImageCropPortrait_Activity.class);
                    intent2.putExtra("value", "sticker");
                    startActivity(intent2);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("_test", "Error : " + e.getMessage());
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            if (requestCode == BACKGROUND_CHOOSER_REQUEST) {
                coverPicked = false;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back works in three levels. It first closes the text panel, then the sticker panel, and
        // only then asks before leaving.
        if (textEditLayout.getVisibility() == View.VISIBLE) {

            textEditLayout.startAnimation(slideOutAnim);
            textEditLayout.setVisibility(View.GONE);
            textSubOptions.setVisibility(View.GONE);
            removeEmptyTextArts();
        } else if (stickerPanel.getVisibility() == View.VISIBLE) {
            stickerPanel.setVisibility(View.GONE);
            emojiLayout.setBackgroundResource(R.drawable.imgtrs);
            saveButton.setVisibility(View.VISIBLE);

        } else {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes goes back to the background chooser as a plain start, not for a
                            // result, and finishes this editor, which drops the unsaved work.
                            Intent intent = new Intent(EditorPagePortrait_Activity.this, ChooseBackgroundpagescreen_activity.class);
                            startActivity(intent);
                            EditorPagePortrait_Activity.this.finish();
                            EditorPagePortrait_Activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            break;
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(EditorPagePortrait_Activity.this);
            builder.setMessage("Do you want to go back without saving the cover image?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener);

            AlertDialog alert = builder.show();

            // The message view and buttons exist only after builder.show(), so they are fetched
            // and styled afterwards.
            TextView textView = alert.findViewById(android.R.id.message);
            final TextView btn1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            final TextView btn2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

            Typeface font = Typeface.createFromAsset(EditorPagePortrait_Activity.this.getAssets(), "segoeui.ttf");

            textView.setTextSize(20);
            btn1.setTextSize(18);
            btn2.setTextSize(18);
            textView.setTypeface(font);
            btn1.setTypeface(font, Typeface.BOLD);
            btn2.setTypeface(font, Typeface.BOLD);
            textView.setAllCaps(false);
            btn1.setAllCaps(false);
            btn2.setAllCaps(false);
            btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
            btn2.setTextColor(getResources().getColor(R.color.colorPrimary));

        }
    }


    @Override
    public void onClick(View view){
        // Dispatches every tap routed to the activity by view id. Most toolbar cases first reset
        // the other panels and toolbar highlights before doing their own work.
        switch(view.getId()){
            // Closes the sticker and text panels, then asks for camera or gallery.
            case R.id.imgimageopt:
                stickerOptButton.setImageResource(R.drawable.sticker_unpresed);
                stickerPanel.setVisibility(View.GONE);

                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textEntryLayout.setBackgroundResource(R.drawable.imgtrs);
                emojiLayout.setBackgroundResource(R.drawable.imgtrs);

                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    textSubOptions.setVisibility(View.GONE);
                }
                showImageSourceDialog();
                break;
            case R.id.saveactimg:
                // Ignore repeated taps within 500 ms
                if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
                    // For example, with taps 300 ms apart, the second tap returns here because the
                    // first has already set actionInProgress.
                    if(actionInProgress) return;
                }
                lastClickTime = SystemClock.elapsedRealtime();
                actionInProgress = true;
                // Any text box or sticker on the canvas counts as a change, even when no
                // background or image result set hasChanges.
                if(stickers.size() != 0){
                    hasChanges = true;
                }
                if(textArts.size() != 0){
                    hasChanges = true;
                }

                if(hasChanges){
                    // Empty boxes and all handles are removed before the capture, so they do not
                    // appear in the saved image.
                    removeEmptyTextArts();
                    clearStickerBorders();

                    stickerPanel.setVisibility(View.GONE);
                    bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                    textEntryLayout.setBackgroundResource(R.drawable.imgtrs);
                    emojiLayout.setBackgroundResource(R.drawable.imgtrs);
                    if (textEditLayout.getVisibility() == View.VISIBLE) {
                        textEditLayout.startAnimation(slideOutAnim);
                        textEditLayout.setVisibility(View.GONE);
                        textSubOptions.setVisibility(View.GONE);
                    }

                    // The canvas is captured after the panels are hidden, using the draw-based
                    // capture.
                    coverBitmap = captureViewBitmap(editCanvas);
                    discardBitmap(coverBitmap);

                    discardBitmap(captureViewCache(editCanvas));

                    templateLayout.setVisibility(View.VISIBLE);
                    templateLayout.setDrawingCacheEnabled(true);

                    Bitmap.createBitmap(templateLayout.getDrawingCache());

                    templateLayout.setDrawingCacheEnabled(false);
                    templateLayout.setVisibility(View.INVISIBLE);
                    // true selects the PNG branch, which keeps transparent pixels as they are.
                    saveCoverImage(true);
                }else {
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    hasChanges = true;
                                    // Yes sets hasChanges and taps the save button again. The
                                    // re-entered case then takes the save branch above.
                                    saveButton.performClick();
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    dialog.cancel();
                                    break;
                            }
                        }
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder(EditorPagePortrait_Activity.this);
                    builder.setMessage("Do you want to save without create cover image?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener);
                    AlertDialog alert = builder.show();
                    TextView textView = alert.findViewById(android.R.id.message);
                    final TextView btn1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    final TextView btn2 = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

                    Typeface font = Typeface.createFromAsset(EditorPagePortrait_Activity.this.getAssets(), "segoeui.ttf");

                    textView.setTextSize(18);
                    btn1.setTextSize(16);
                    btn2.setTextSize(16);
                    textView.setTypeface(font);
                    btn1.setTypeface(font, Typeface.BOLD);
                    btn2.setTypeface(font, Typeface.BOLD);
                    textView.setAllCaps(false);
                    btn1.setAllCaps(false);
                    btn2.setAllCaps(false);
                    btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
                    btn2.setTextColor(getResources().getColor(R.color.colorPrimary));
                }
                break;
            // Clears both the image and the colour background of the current box, and deselects
            // the slider and the image list.
            case R.id.bgnoneBtn:
                currentTextArt.clearBackgroundImage();
                currentTextArt.setBgColorPosition(-1);
                bgColorSlider.setSelection(-1);
                bgPosition = -1;
                currentTextArt.setTextBgPosition(bgPosition);
                bgAdapter.notifyDataSetChanged();
                break;
            // Opens a colour picker seeded with the box's stored background hex. OK applies the
            // colour and clears the slider and image selections, since a custom colour matches
            // neither.
            case R.id.bgcolorBtn:
                String bgHex = currentTextArt.getBgHexaColor();
                AmbilWarnaDialog bgColorPicker = new AmbilWarnaDialog(
                        EditorPagePortrait_Activity.this,
                        Color.parseColor(bgHex), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog,
                                  int color) {
                        String bghex = String.format("#%06X", (0xFFFFFF & color));
                        currentTextArt.setBgColor(color);
                        currentTextArt.setBgHexaColor(bghex);
                        currentTextArt.setBgColorPosition(-1);
                        bgColorSlider.setSelection(-1);
                        bgPosition = -1;
                        bgAdapter.notifyDataSetChanged();
                    }
                });
                bgColorPicker.show();
                break;
            // Opens a custom shadow colour picker seeded with the box's stored shadow hex. OK
            // applies the colour and sets the slot to -1, so no slider swatch stays highlighted.
            case R.id.shadowcolorBtn:
                String hex = currentTextArt.getHexaShadowColor();
                AmbilWarnaDialog shadowColorPicker = new AmbilWarnaDialog(
                        EditorPagePortrait_Activity.this,
                        Color.parseColor(hex), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog,
                                  int color) {
                        String hex = String.format("#%06X", (0xFFFFFF & color));
                        currentTextArt.setShadowColor(color);
                        currentTextArt.setHexaShadowColor(hex);
                        currentTextArt.setShadowColorPosition(-1);
                        shadowColorSlider.setSelection(-1);
                    }
                });
                shadowColorPicker.show();
                break;
            // Tapping blank canvas drops all selection. It removes emptied text boxes and closes
            // the sticker and text panels.
            case R.id.edtrrelanm:
                clearStickerBorders();
                removeEmptyTextArts();
                stickerPanel.setVisibility(View.GONE);
                stickerOptButton.setImageResource(R.drawable.sticker_unpresed);
                textEditLayout.setVisibility(View.GONE);
                textSubOptions.setVisibility(View.GONE);
                break;
            // Rebuilds the category list on each tap so the highlighted icon follows
            // stickerCategoryPosition, then toggles the sticker panel.
            case R.id.imgstickeropt:
                stickerNameAdapter = new StickerNameAdapter(stickerNames,pressedStickerPaths,unpressedStickerPaths);
                stickerListRecycler.setHasFixedSize(true);
                stickerListRecycler.setAdapter(stickerNameAdapter);
                if (stickerPanel.getVisibility() == View.GONE) {
                    stickerPanel.setVisibility(View.VISIBLE);
                    stickerOptButton.setImageResource(R.drawable.sticker_presed);
                } else {
                    stickerPanel.setVisibility(View.GONE);
                    stickerOptButton.setImageResource(R.drawable.sticker_unpresed);
                }
                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);

                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textEntryLayout.setBackgroundResource(R.drawable.imgtrs);
                emojiLayout.setBackgroundResource(R.drawable.imgtrs);
                saveButton.setVisibility(View.VISIBLE);
                if (textEditLayout.getVisibility() == View.VISIBLE) {

                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    textSubOptions.setVisibility(View.GONE);
                }
                break;
            // Closes the sticker panel and opens the add-text dialog. Nothing is created until OK
            // is pressed with non-empty text.
            case R.id.imgtextopt:
                stickerOptButton.setImageResource(R.drawable.sticker_unpresed);
                stickerPanel.setVisibility(View.GONE);
                bgChooseLayout.setBackgroundResource(R.drawable.imgtrs);

                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                showTextDialog("", false, -1);
                break;
            // Marks coverPicked and shows "Showing ads" for one second before opening the
            // background chooser, which also shows the interstitial.
            case R.id.imgcoveropt:
                stickerOptButton.setImageResource(R.drawable.sticker_unpresed);
                stickerPanel.setVisibility(View.GONE);
                imageChooseLayout.setBackgroundResource(R.drawable.imgtrs);
                textEntryLayout.setBackgroundResource(R.drawable.imgtrs);
                emojiLayout.setBackgroundResource(R.drawable.imgtrs);
                if (textEditLayout.getVisibility() == View.VISIBLE) {
                    textEditLayout.startAnimation(slideOutAnim);
                    textEditLayout.setVisibility(View.GONE);
                    textSubOptions.setVisibility(View.GONE);
                }
                coverPicked = true;


                final ProgressDialog dialog = new ProgressDialog(EditorPagePortrait_Activity.this);
                dialog.setMessage("Showing ads...");
                dialog.setCancelable(false);
                dialog.show();
                new Handler().postDelayed(() -> openBackgroundChooser(dialog), 1000L);

                break;
            // Opens a full colour picker seeded with the box's stored text hex. OK replaces any
            // gradient with the colour and sets the slot to -1, so no slider swatch is
            // highlighted.
            case R.id.txclrimgbtn:
                String hex1 = currentTextArt.getHexaColor();
                AmbilWarnaDialog textColorPikcer = new AmbilWarnaDialog(
                        EditorPagePortrait_Activity.this,
                        Color.parseColor(hex1), new AmbilWarnaDialog.OnAmbilWarnaListener() {

                    @Override
                    public void onCancel(AmbilWarnaDialog dialog) {

                    }

                    @Override
                    public void onOk(AmbilWarnaDialog dialog,
                                  int color) {

                        String hexaTextColor = String.format("#%06X",
                                (0xFFFFFF & color));
                        currentTextArt.setGradientPosition(-1);
                        gradientPosition = -1;
                        gradientAdapter.notifyDataSetChanged();
                        currentTextArt.setTextColor(color);
                        currentTextArt.setHexaColor(hexaTextColor);
                        currentTextArt.textView.invalidate();
                        currentTextArt.setColorPosition(-1);
                        textColorSlider.setSelection(-1);
                    }
                });
                textColorPikcer.show();
                break;
            // This is the first of six text style tabs (colour, font, texture, shadow, opacity,
            // background). Each closes the other five, resets their icons, and toggles its own
            // layout and icon.
            case R.id.textColorBtn:
                textFontLayout.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textTextureLayout.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);

                textFontButton.setImageResource(R.drawable.font_unpresed);
                textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                textOpacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textColorLayout.getVisibility() == View.VISIBLE) {
                    textColorButton.setImageResource(R.drawable.color_unpresed);
                    textColorLayout.setVisibility(View.GONE);
                } else {
                    textColorButton.setImageResource(R.drawable.color_presed);
                    textColorLayout.setVisibility(View.VISIBLE);

                }
                break;
            // The font tab toggles the font list. The list itself was filled once by loadFonts in
            // onCreate.
            case R.id.textFontBtn:
                textColorLayout.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textTextureLayout.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);

                textColorButton.setImageResource(R.drawable.color_unpresed);
                textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                textOpacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textFontLayout.getVisibility() == View.VISIBLE) {
                    textFontButton.setImageResource(R.drawable.font_unpresed);
                    textFontLayout.setVisibility(View.GONE);
                } else {
                    textFontButton.setImageResource(R.drawable.font_presed);
                    textFontLayout.setVisibility(View.VISIBLE);

                }
                break;
            // Opening the texture tab also rescans the gradient folder and attaches a new adapter.
            // loadGradientFiles replaces the list object, so an old adapter would keep the
            // previous list.
            case R.id.textTexureBtn:
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);

                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                textOpacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textTextureLayout.getVisibility() == View.VISIBLE) {
                    textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                    textTextureLayout.setVisibility(View.GONE);
                } else {
                    textTextureButton.setImageResource(R.drawable.gradient_presed);
                    textTextureLayout.setVisibility(View.VISIBLE);

                }
                loadGradientFiles("textGradient");
                gradientAdapter = new GradientAdapter(gradientPaths);
                gradientRecycler.setHasFixedSize(true);
                gradientRecycler.setAdapter(gradientAdapter);
                break;
            // The shadow tab holds the shadow colour slider, the picker button and the blur and
            // offset bars.
            case R.id.textShadowBtn:
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textTextureLayout.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);

                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                textOpacityButton.setImageResource(R.drawable.opacity_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textShadowLayout.getVisibility() == View.VISIBLE) {
                    textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                    textShadowLayout.setVisibility(View.GONE);
                } else {
                    textShadowButton.setImageResource(R.drawable.shadow_presed);
                    textShadowLayout.setVisibility(View.VISIBLE);

                }
                break;
            // The opacity tab holds the text opacity seek bar, which onProgressChanged maps to the
            // text view's alpha.
            case R.id.textopacityBtn:
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textTextureLayout.setVisibility(View.GONE);
                textBgLayout.setVisibility(View.GONE);

                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                textBgButton.setImageResource(R.drawable.bg_unpresed);

                if (textOpacityLayout.getVisibility() == View.VISIBLE) {
                    textOpacityButton.setImageResource(R.drawable.opacity_unpresed);
                    textOpacityLayout.setVisibility(View.GONE);
                } else {
                    textOpacityButton.setImageResource(R.drawable.opacity_presed);
                    textOpacityLayout.setVisibility(View.VISIBLE);

                }
                break;
            // The on-screen back button behaves like the system back key.
            case R.id.editorBack:
                onBackPressed();
                break;
            case R.id.textBackgroundBtn:
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textOpacityLayout.setVisibility(View.GONE);
                textShadowLayout.setVisibility(View.GONE);
                textTextureLayout.setVisibility(View.GONE);

                textColorButton.setImageResource(R.drawable.color_unpresed);
                textFontButton.setImageResource(R.drawable.font_unpresed);
                textTextureButton.setImageResource(R.drawable.gradient_unpresed);
                textShadowButton.setImageResource(R.drawable.shadow_unpresed);
                textOpacityButton.setImageResource(R.drawable.opacity_unpresed);

                if (textBgLayout.getVisibility() == View.VISIBLE) {
                    textBgButton.setImageResource(R.drawable.bg_unpresed);
                    textBgLayout.setVisibility(View.GONE);
                } else {
                    textBgButton.setImageResource(R.drawable.bg_presed);
                    textBgLayout.setVisibility(View.VISIBLE);

                }

                // Opening the tab also creates bgAdapter. Before that it is null, which a text
                // box's click handler checks for.
                loadBackgroundFiles("TextBackground");
                bgAdapter = new BackgroundAdapter(bgPaths);
                bgRecycler.setHasFixedSize(true);
                bgRecycler.setAdapter(bgAdapter);
                break;
            default:
                break;
        }
    }


    /**
     * Shows one tab per sticker category. names comes from the string array, bitmapsOne from the
     * Press icon folder and bitmapsTwo from the unPress folder. The three lists are matched by
     * index, so each icon folder must hold at least as many files as there are names.
     */
    private class StickerNameAdapter extends RecyclerView.Adapter<StickerNameAdapter.StickerNameViewHolder>{
        String[] names;
        ArrayList<String> bitmapsOne,bitmapsTwo;

        public StickerNameAdapter(String[] names,ArrayList<String> bitmapsOne,ArrayList<String> bitmapsTwo){
            this.names = names;
            this.bitmapsOne = bitmapsOne;
            this.bitmapsTwo = bitmapsTwo;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        public class StickerNameViewHolder extends RecyclerView.ViewHolder {
            TextView nameText;
            ImageView nameImage;
            LinearLayout nameLayout;

            public StickerNameViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.stName);
                nameLayout = itemView.findViewById(R.id.stnamelayout);
                RelativeLayout borderView = itemView.findViewById(R.id.stickernameborderview);
                nameImage = itemView.findViewById(R.id.stnameiv);
            }
        }


        @Override
        public void onBindViewHolder(StickerNameViewHolder holder, final int position) {
            holder.nameText.setText(names[position].toString());
            holder.nameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap loads that category's sticker files and swaps in a new sticker
                    // adapter. It then rebinds this list so the pressed icon moves to the tapped
                    // tab.
                    stickerCategoryPosition = position;
                    String category = names[stickerCategoryPosition].toString();
                    loadStickerCategory(category);
                    stickerAdapter = new StickerAdapter(stickerPaths);
                    stickerImageRecycler.setHasFixedSize(true);
                    stickerImageRecycler.setAdapter(stickerAdapter);
                    notifyDataSetChanged();
                }
            });
            ArrayList<String> arrayList;
            // The selected tab shows its pressed icon, and every other tab shows its unpressed
            // icon.
            if(stickerCategoryPosition == position){
                arrayList = bitmapsOne;
            }else {
                arrayList = bitmapsTwo;
            }
            String path = arrayList.get(position);
            Glide.with(EditorPagePortrait_Activity.this).load(path).into(holder.nameImage);
        }

        @Override
        public StickerNameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stickernameadapteritem,parent,false);
            return new StickerNameViewHolder(view);
        }
    }

    /**
     * Shows the stickers of the loaded category. A tap decodes the full file and places it on the
     * canvas as a new sticker.
     */
    private class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder>{
        ArrayList<String> stickerPaths;
        public StickerAdapter(ArrayList<String> stickerPaths){
            this.stickerPaths = stickerPaths;
        }

        @Override
        public int getItemCount() {
            return stickerPaths.size();
        }

        @Override
        public void onBindViewHolder(StickerViewHolder holder, final int position) {
            String path = stickerPaths.get(position);
            Glide.with(EditorPagePortrait_Activity.this).load(path).into(holder.stickerImage);
            holder.stickerLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bitmap sticker = BitmapFactory.decodeFile(stickerPaths.get(position));
                    addSticker(sticker);
                }
            });
        }

        @Override
        public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_stickeritem,parent,false);
            return new StickerViewHolder(view);
        }

        public class StickerViewHolder extends RecyclerView.ViewHolder {
            ImageView stickerImage;
            LinearLayout stickerLayout;
            public StickerViewHolder(View itemView) {
                super(itemView);
                stickerImage = itemView.findViewById(R.id.stickeydis);
                stickerLayout = itemView.findViewById(R.id.stickerlayout);
            }
        }
    }

    /**
     * Previews each bundled font by drawing "Abc" in it. A row's index is the fontStyle stored on
     * the box, and addTextArt and the box click handler read it back.
     */
    public class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontViewHolder>{
        private List<String> fontPaths;

        public FontAdapter(ArrayList<String> paths){
            this.fontPaths = paths;
        }
        @Override
        public int getItemCount() {
            return fontPaths.size();
        }

        public class FontViewHolder extends RecyclerView.ViewHolder {
            public TextView fontText;
            RelativeLayout fontLayout;
            public FontViewHolder(View itemView) {
                super(itemView);
                fontText = itemView.findViewById(R.id.textdfdview2);
                fontLayout = itemView.findViewById(R.id.mainfontview2);
            }
        }

        @Override
        public void onBindViewHolder(FontViewHolder holder, final int position) {
            holder.fontText.setText("Abc");
            // A Typeface is created from the asset on every bind, so the row shows its own font
            // even when the holder is recycled.
            Typeface face = Typeface.createFromAsset(getApplication().getAssets(),
                    fontPaths.get(position));
            holder.fontText.setTypeface(face);

            holder.fontText.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The font row can be tapped before any text box exists, so it does nothing
                    // when currentTextArt is null.
                    if (currentTextArt != null) {
                        fontPosition = position;
                        currentTextArt.textView.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths.get(position)));
                        currentTextArt.setFontStyle(position);
                        notifyDataSetChanged();
                    }
                }
            });
            if (fontPosition == position)
                holder.fontLayout.setBackgroundResource(R.drawable.textstyle_pressbg);
            else
                holder.fontLayout.setBackgroundResource(R.drawable.textstyle_bg);

        }
        @Override
        public FontViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.myfontitem2, parent,
                    false);
            return new FontViewHolder(view);
        }
    }

    /**
     * Lists the gradient images used to fill a text box's letters. Choosing one stores its index
     * on the box and clears the colour slider selection, because the fill is either a gradient or
     * a plain colour.
     */
    private class GradientAdapter extends RecyclerView.Adapter<GradientAdapter.GradientViewHolder> {
        ArrayList<String> gradientPaths;

        public GradientAdapter(ArrayList<String> gradientPaths) {
            this.gradientPaths = gradientPaths;
        }

        @Override
        public int getItemCount() {
            return gradientPaths.size();
        }

        @Override
        public void onBindViewHolder(final GradientViewHolder holder, final int position) {
            Glide.with(EditorPagePortrait_Activity.this).load(gradientPaths.get(position)).into(holder.gradientImage);
            holder.gradientLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    gradientPosition = position;
                    textColorSlider.setSelection(-1);
                    currentTextArt.setColorPosition(-1);
                    currentTextArt.setGradientPosition(position);
                    // Stores the image path on the text view and invalidates it, so it redraws
                    // with the gradient. setTextColor later clears this path again.
                    currentTextArt.textView.gradientPath = gradientPaths.get(position);
                    currentTextArt.textView.invalidate();
                    notifyDataSetChanged();
                }
            });
            if (gradientPosition == position)
                holder.gradientLayout.setBackgroundResource(R.drawable.textstyle_pressbg);
            else
                holder.gradientLayout.setBackgroundResource(R.drawable.textstyle_bg);
        }

        @Override
        public GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gradient, parent,
                    false);
            return new GradientViewHolder(view);
        }

        public class GradientViewHolder extends RecyclerView.ViewHolder {

            ImageView gradientImage;
            LinearLayout gradientLayout;

            public GradientViewHolder(View itemView) {
                super(itemView);
                gradientImage = itemView.findViewById(R.id.gradientimg);
                gradientLayout = itemView.findViewById(R.id.gradientlayout);
            }
        }
    }

    /**
     * An optional hook that a text box's close button calls before it removes the box.
     */
    interface CloseListener {
        public void close();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seek) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {

    }

    /**
     * Routes each seek bar to the current box. The bars also fire when the box click handler
     * restores their values with setProgress, so a text box must exist before they can change.
     */
    @Override
    public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
        switch (seek.getId()) {

            case R.id.textOpacitySeek:
                // The 0 to 100 progress is mapped into a 0.0 to 1.0 alpha. The raw progress is
                // kept separately, so the bar can be restored exactly.
                currentTextArt.textView.setAlpha(PrefsStore.interpolate(100, progress, 0f, 1.0f));
                currentTextArt.setOpacityValue(progress);
                break;

            case R.id.textBlurSeek:
                currentTextArt.setShadowBlur(progress);
                break;

            case R.id.textoffsetSeek:
                currentTextArt.setShadowOffset(progress);
                break;
            case R.id.textBgOpacitySeek:
                // setBgAlpha divides by 255, so a progress of 128 gives an alpha of about 0.50,
                // and the default of 255 is fully opaque.
                currentTextArt.setBgAlpha(progress);
                currentTextArt.setBgOpacity(progress);
                break;

            default:
                break;
        }
    }

    /**
     * A movable text box. It inflates text_art with a resizing text view, a background image view
     * and close, rotate, zoom, outline and edit handles. It also keeps every style choice (slider
     * slots, hex strings, opacity and shadow values) so the panel can be restored when the box is
     * tapped. The box moves by changing its margins in the parent RelativeLayout.
     */
    public class TextArtView extends RelativeLayout {
        private Context context;
        public LayoutInflater inflater;
        private RelativeLayout root;
        private Button closeButton, rotateButton, zoomButton,
                outlineButton, editButton;
        /**
         * The touch fields are reused per gesture. On drag they hold the finger's offset from the
         * margins, on zoom the starting raw point, and on rotate the starting vector from the
         * centre.
         */
        private int touchX, touchY, centerX, centerY, startWidth, startHeight;
        private float initialRotation, initialLeftMargin, initialTopMargin;
        private RelativeLayout parentLayout;
        private CloseListener closeListener;
        public int textType;
        public ResizeTextView textView;
        /**
         * Slot and position values of -1 mean no swatch or image is selected. colorPosition starts
         * at 0, matching the slider's first swatch.
         */
        public int colorPosition = 0, bgColorPosition = -1;
        public String hexaColor = "#E64A19",bgHexaColor = "#000000";
        public int gradientPosition = -1, textBgPosition = -1;
        public String hexaShadowColor = "#000000";
        public int shadowColorPosition = -1;
        /**
         * opacityValue is on the 0 to 100 opacity scale, and bgOpacity is on the 0 to 255
         * background scale.
         */
        public int opacityValue = 100,bgOpacity = 255;
        /**
         * These hold raw 0 to 100 seek values. They are mapped when applied, blur into 1 to 20 and
         * offset into -10 to 10.
         */
        int shadowBlur = 50, shadowOffset = 75;
        public int fontStyle;
        ImageView backgroundImage;
        /**
         * While this is true, every touch handler on the box returns early and consumes the event.
         */
        private boolean locked = false;
        private float textAlpha = 1f;
        private int textColor = Color.BLACK;
        /**
         * Zero means no shadow colour has been chosen. applyTextStyle then clears the shadow
         * instead of drawing one.
         */
        private int shadowColor = 0;
        private int textAlphaMode = 0;

        //#region Texture variables
        private int textureOffsetX = 0;
        private int textureOffsetY = 0;
        private int textureSize = 0;
        //#endregion

        @SuppressLint("ClickableViewAccessibility")
        public TextArtView(Context context) {
            super(context);
            this.context = context;
            root = this;
            touchX = 0;
            touchY = 0;
            centerX = 0;
            centerY = 0;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.text_art, this, true);
            int size = 170;
            int size2 = 320;
            // A new box starts at 320 by 170 pixels at the top left of the canvas.
            root.setLayoutParams(new RelativeLayout.LayoutParams(size2, size));
            textView = findViewById(R.id.textviewart);
            textView.setText("Double Tap To Enter Text");
            textView.setTextColor(textColor);
            textView.setGravity(Gravity.CENTER);
            textView.setEnableSizeCache(true);
            // A very large starting size is given to the resizing text view, and adjustTextSize is
            // called after each resize to fit the text to the box.
            textView.setTextSize(900f);

            closeButton = findViewById(R.id.close);
            rotateButton = findViewById(R.id.rotate);
            zoomButton = findViewById(R.id.zoom);
            outlineButton = findViewById(R.id.outring);
            editButton = findViewById(R.id.edit_text);
            backgroundImage = findViewById(R.id.bgimageview);

            textView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return false;
                }
            });

            // Double tap clears the placeholder text; drag moves the view
            textView.setOnTouchListener(new View.OnTouchListener() {

                // A double tap clears the text if it is one of the four placeholder strings,
                // leaving an empty box for the edit dialog or for removal.
                final GestureDetector gestureDetector = new GestureDetector(context,
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onDoubleTap(MotionEvent e) {
                                textView.setFocusable(false);
                                textView.setFocusableInTouchMode(false);
                                textView.setClickable(true);
                                textView.setSelected(true);

                                textView.setCursorVisible(false);
                                if (textView.getText().toString()
                                        .equals("Double Tap To Enter His Name")
                                        || textView.getText().toString()
                                        .equals("Double Tap To Enter Text")
                                        || textView.getText().toString()
                                        .equals("Double Tap To Enter Her Name")
                                        || textView.getText().toString()
                                        .equals("Double Tap To Enter Name")) {
                                    textView.setText("");
                                }
                                return false;
                            }
                        });

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Any touch on a text box deselects every sticker and closes the sticker
                    // panel.
                    clearStickerBorders();
                    stickerPanel.setVisibility(View.GONE);
                    stickerOptButton
                            .setImageResource(R.drawable.sticker_unpresed);
                    int x, y;
                    if (locked) {
                        return locked;
                    }
                    LayoutParams params = (LayoutParams) root
                            .getLayoutParams();

                    // While the text view has focus, events pass to it, so editing does not move
                    // the box.
                    if (textView.isFocused())
                        return false;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            break;
                        case MotionEvent.ACTION_DOWN:
                            // performClick runs the click listener from addTextArt, which makes
                            // this box current and syncs the panel. The tag must have been set by
                            // setTextType, because unboxing a missing tag throws.
                            root.performClick();
                            textType = (int) textView.getTag();
                            if (textType == 2)
                                closeButton.setVisibility(View.VISIBLE);
                            else
                                closeButton.setVisibility(View.GONE);

                            outlineButton.setVisibility(View.VISIBLE);
                            rotateButton.setVisibility(View.VISIBLE);
                            zoomButton.setVisibility(View.VISIBLE);
                            editButton.setVisibility(View.VISIBLE);
                            // The offset between the finger and the margins is kept, so the box
                            // does not jump. For example, a raw x of 500 with a leftMargin of 200
                            // gives touchX 300.
                            touchX = (int) (event.getRawX() - params.leftMargin);
                            touchY = (int) (event.getRawY() - params.topMargin);

                            break;
                        case MotionEvent.ACTION_POINTER_DOWN:
                            break;
                        case MotionEvent.ACTION_POINTER_UP:
                            break;
                        case MotionEvent.ACTION_UP:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            x = (int) event.getRawX();
                            y = (int) event.getRawY();
                            parentLayout = (RelativeLayout) getParent();
                            // Horizontal moves are accepted only while at least a third of the box
                            // stays inside the parent. For a 320 px box the left margin must stay
                            // above -213 and below the parent width minus 106.
                            if (x - touchX > -(root.getWidth() * (2))
                                    / (3)
                                    && x - touchX < parentLayout.getWidth()
                                    - (root.getWidth()) / (3)) {
                                params.leftMargin = x - touchX;
                            }
                            if (y - touchY > -(root.getHeight() * (2))
                                    / (3)
                                    && y - touchY < parentLayout.getHeight()
                                    - (root.getHeight()) / (3)) {
                                params.topMargin = y - touchY;
                            }
                            // The large negative right and bottom margins stop RelativeLayout from
                            // squeezing the box when it nears the right or bottom edge.
                            params.rightMargin = -1000;
                            params.bottomMargin = -1000;
                            root.setLayoutParams(params);
                            break;
                        default:
                            break;
                    }
                    root.invalidate();
                    // Every event, including ones that moved the box, reaches the gesture
                    // detector, so double taps are still recognised.
                    return gestureDetector.onTouchEvent(event);
                }
            });

            zoomButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x, y;
                    if (locked)
                        return locked;

                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    LayoutParams params;
                    float angle;
                    int w, h;
                    params = (LayoutParams) root.getLayoutParams();
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The start point, size and margins are captured once, and every move
                            // is measured from them rather than from the previous event.
                            touchX = x;
                            touchY = y;
                            startWidth = root.getWidth();
                            startHeight = root.getHeight();
                            int pos[] = new int[2];
                            root.getLocationOnScreen(pos);
                            initialLeftMargin = params.leftMargin;
                            initialTopMargin = params.topMargin;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            // Gives the angle of the drag vector in the range 0 to 360.
                            // Subtracting the box's rotation below expresses the drag along the
                            // box's own axes.
                            angle = (float) Math.toDegrees(Math.atan2(y
                                            - touchY,
                                    x - touchX));
                            if (angle < 0) {
                                angle += 360;
                            }
                            w = x - touchX;
                            h = y - touchY;
                            w = (int) ((Math.sqrt(w * w + h * h)) * Math
                                    .cos(Math.toRadians(angle
                                            - root.getRotation())));
                            // Same projection onto the rotated y axis, of the same drag length,
                            // built from the raw x delta since w now holds the projected width.
                            h = (int) ((Math.sqrt((x - touchX) * (x - touchX) + h * h)) * Math
                                    .sin(Math.toRadians(angle
                                            - root.getRotation())));
                            // The delta is doubled because the box grows on both sides and stays
                            // centred. Example: a 30 px drag on a 320 px wide view gives 380 px,
                            // and leftMargin moves back by 30 below to keep the centre still.
                            w = w * 2 + startWidth;
                            h = h * 2 + startHeight;
                            // Sizes of 150 px or less are ignored on each axis, so the box keeps
                            // its previous size in that direction rather than shrinking further.
                            if (w > 150) {
                                params.width = w;
                                params.leftMargin = (int) (initialLeftMargin - (w - startWidth) / 2.0f);
                            }
                            if (h > 150) {
                                params.height = h;
                                params.topMargin = (int) (initialTopMargin - (h - startHeight) / 2.0f);
                            }
                            root.setLayoutParams(params);
                            root.invalidate();
                            break;

                        case MotionEvent.ACTION_CANCEL:
                            root.performLongClick();
                            break;

                        case MotionEvent.ACTION_POINTER_UP:
                            root.performLongClick();
                            break;

                        case MotionEvent.ACTION_UP:
                            root.performLongClick();
                            break;

                        default:
                            break;
                    }
                    root.invalidate();
                    // adjustTextSize runs after every zoom event so the text is refitted to the new
                    // box size.
                    textView.adjustTextSize();
                    textView.invalidate();
                    invalidate();
                    // Returning true consumes the zoom gesture, so the drag listener on the text
                    // view never sees it.
                    return true;
                }
            });

            // rotate listener
            rotateButton.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (locked)
                        return locked;
                    LayoutParams params = (LayoutParams) root
                            .getLayoutParams();
                    parentLayout = (RelativeLayout) getParent();
                    int[] location = new int[2];
                    parentLayout.getLocationOnScreen(location);

                    int x = (int) event.getRawX();
                    int y = (int) event.getRawY();
                    x -= location[0];
                    y -= location[1];
                    int cy, cx;
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // The current rotation is stored, so each move is applied as a delta
                            // from where this gesture began.
                            initialRotation = root.getRotation();
                            // The pivot is the view's centre in parent coordinates, worked out
                            // from the margins. This matches x and y, which were made
                            // parent-relative just above.
                            centerX = params.leftMargin + getWidth() / 2;
                            centerY = params.topMargin + getHeight() / 2;
                            touchX = x - centerX;
                            // The y axis is flipped so the vector uses math orientation, with
                            // counter-clockwise angles positive.
                            touchY = centerY - y;
                            break;

                        case MotionEvent.ACTION_MOVE:
                            cx = x - centerX;
                            cy = centerY - y;
                            // The start angle minus the current angle gives the clockwise turn.
                            // For example, dragging from 100 px right of the centre to 100 px
                            // below it gives 0 minus -90, so the box turns 90 degrees clockwise.
                            double angle = Math.toDegrees(Math.atan2(
                                    touchY, touchX))
                                    - Math.toDegrees(Math.atan2(cy, cx));
                            int r = (int) angle;
                            root.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                            // The modulo keeps the stored rotation between -360 and 360 degrees.
                            root.setRotation((initialRotation + r) % 360);
                            break;
                        case MotionEvent.ACTION_UP:
                            break;

                        default:
                            break;
                    }

                    root.invalidate();
                    textView.invalidate();
                    textView.adjustTextSize();
                    return true;
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Removes each list entry whose id matches currentTextArt's. The parent's
                    // click then deselects everything through onClick, and only after that is this
                    // box removed from the canvas.
                    if (!locked) {
                        if (closeListener != null) {
                            closeListener.close();
                        }
                        int id = currentTextArt.getId();
                        for (int j = 0; j < textArts.size(); j++) {
                            if (textArts.get(j).getId() == id)
                                textArts.remove(j);
                        }
                        parentLayout = (RelativeLayout) getParent();
                        parentLayout.performClick();
                        parentLayout.removeView(root);
                    }
                }
            });

            editButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (!locked) {
                        int id = currentTextArt.getId();
                        // Opens the text dialog prefilled with the box's text in edit mode, so OK
                        // updates this id instead of adding a box.
                        showTextDialog(currentTextArt.getText(), true, id);
                    }
                }
            });

        }

        /**
         * Hides all handles and stops the text view from taking focus or selection. The close
         * button is set to GONE, while the others stay INVISIBLE and keep their layout space.
         */
        public void hideControls() {
            outlineButton.setVisibility(View.INVISIBLE);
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
         * Removes both the image and the colour background, leaving the box transparent behind the
         * text.
         */
        public void clearBackgroundImage() {
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage.setBackgroundColor(Color.TRANSPARENT);
        }

        public void applyTextStyle() {
            textView.setTexture(textureOffsetX, textureOffsetY, textureSize);
            // The shadow is drawn only when a shadow colour has been set, with the stored blur and
            // offset. Otherwise it is cleared, so a text colour change does not leave a stale
            // shadow behind.
            if (shadowColor != 0) {
                float interpShadowOffset = PrefsStore.interpolate(100, shadowOffset, -10f, 10f);
                textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1f, 20f), interpShadowOffset, interpShadowOffset, shadowColor);
            } else {
                textView.clearTextShadow();
            }
            textView.setAlphaMode(textAlpha, textAlphaMode);
            root.invalidate();
            textView.invalidate();
            textView.adjustTextSize();
            invalidate();
        }

        public int getBgColorPosition() {
            return bgColorPosition;
        }

        public String getBgHexaColor() {
            return bgHexaColor;
        }

        public int getBgOpacity() {
            return bgOpacity;
        }

        public int getColorPosition() {
            return colorPosition;
        }

        public int getCurrentTextColor() {
            return textView.getCurrentTextColor();
        }

        public int getGradientPosition() {
            return gradientPosition;
        }

        public String getHexaColor() {
            return hexaColor;
        }

        public String getHexaShadowColor() {
            return hexaShadowColor;
        }

        public int getOpacityValue() {
            return opacityValue;
        }

        public int getShadowBlur() {
            return shadowBlur;
        }

        public int getShadowColor() {
            return shadowColor;
        }

        public int getShadowColorPosition() {
            return shadowColorPosition;
        }

        public int getShadowOffset() {
            return shadowOffset;
        }

        public int getFontStyle() {
            return fontStyle;
        }

        public String getText() {
            return textView.getText().toString();
        }

        public int getTextBgPosition() {
            return textBgPosition;
        }

        public void setBgColorPosition(int bgColorPosition) {
            this.bgColorPosition = bgColorPosition;
        }

        public void setBgHexaColor(String bgHexaColor) {
            this.bgHexaColor = bgHexaColor;
        }

        public void setBgOpacity(int bgOpacity) {
            this.bgOpacity = bgOpacity;
        }

        /**
         * Decodes the image file, gives the background view the text view's layout params, and
         * tiles the image in both directions behind the text. Decode or memory errors are
         * swallowed, which leaves the previous background in place.
         */
        public void setBgDrawable(String path){
            try {
                Bitmap bg = BitmapFactory.decodeFile(path);

                backgroundImage.setLayoutParams(textView.getLayoutParams());
                backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
                backgroundImage.invalidate();
                BitmapDrawable resizedBg = new BitmapDrawable(bg);
                resizedBg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backgroundImage.setBackgroundDrawable(resizedBg);
            } catch (OutOfMemoryError e) {

            } catch (Exception e) {

            }
        }

        public void setBgColor(int bgColor) {
            // The drawable is cleared first, so the colour shows instead of an earlier texture.
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage.setBackgroundColor(bgColor);
        }

        public void setBgAlpha(int bgAlpha) {
            backgroundImage.setAlpha((float) bgAlpha / 255);
        }

        /**
         * A plain colour replaces any gradient or texture. The gradient path, shader and texture
         * values are cleared before applyTextStyle reapplies the shadow and alpha.
         */
        public void setTextColor(int textColor) {
            textView.gradientPath = null;
            textView.getPaint().setShader(null);
            this.textColor = textColor;
            textureOffsetX = 0;
            textureOffsetY = 0;
            textureSize = 0;
            applyTextStyle();
            textView.setTextColor(this.textColor);
        }

        public void setColorPosition(int colorPosition) {
            this.colorPosition = colorPosition;
        }

        public void setGradientPosition(int gradientPosition) {
            this.gradientPosition = gradientPosition;
        }

        public void setHexaColor(String hexaColor) {
            this.hexaColor = hexaColor;
        }

        public void setHexaShadowColor(String hexaShadowColor) {
            this.hexaShadowColor = hexaShadowColor;
        }

        public void setOpacityValue(int opacityValue) {
            this.opacityValue = opacityValue;
        }

        /**
         * Stores the blur and rebuilds the whole shadow from all three stored values, so adjusting
         * one does not reset the others.
         */
        public void setShadowBlur(int shadowBlur) {
            this.shadowBlur = shadowBlur;
            float interpShadowOffset = PrefsStore.interpolate(100, shadowOffset, -10f, 10f);
            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1f, 20f), interpShadowOffset, interpShadowOffset, shadowColor);
        }

        /**
         * Stores the colour and redraws the shadow with the current blur and offset. The same
         * value later makes applyTextStyle keep the shadow.
         */
        public void setShadowColor(int shadowColor) {
            this.shadowColor = shadowColor;
            float interpShadowOffset = PrefsStore.interpolate(100, shadowOffset, -10f, 10f);
            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1f, 20f), interpShadowOffset, interpShadowOffset, this.shadowColor);
        }

        public void setShadowColorPosition(int shadowColorPosition) {
            this.shadowColorPosition = shadowColorPosition;
        }

        /**
         * Stores the offset and redraws the shadow. The same mapped value is used for both x and
         * y, so the shadow moves diagonally.
         */
        public void setShadowOffset(int shadowOffset) {
            this.shadowOffset = shadowOffset;
            float interpShadowOffset = PrefsStore.interpolate(100, shadowOffset, -10f, 10f);
            textView.setTextShadow(PrefsStore.interpolate(100, shadowBlur, 1f, 20f), interpShadowOffset, interpShadowOffset, shadowColor);
        }

        public void setFontStyle(int fontStyle) {
            this.fontStyle = fontStyle;
        }

        public void setTextType(int i) {
            // The type is kept in the text view's tag. The drag handler reads it on touch-down to
            // decide whether to show the close button.
            textView.setTag(i);
        }

        public void setText(String str) {
            textView.setText(str);
        }

        public void setTextBgPosition(int textBgPosition) {
            this.textBgPosition = textBgPosition;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editor_page_portrait_activity);
        if (savedInstanceState != null) {
            // Restores the camera temp-file stamp after the activity is recreated, before any
            // camera result can arrive.
            tempTimestamp = savedInstanceState.getString("tempTimestamp");
        }

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        Firstpagescreen_activity.isActive = true;
        new PrefsStore(this);
        new File(Environment.getExternalStorageDirectory(), "temp" + ".jpeg");
        // Both lists are created before initViews and before any box or sticker can be added.
        textArts = new ArrayList<TextArtView>();
        stickers = new ArrayList<StickerView>();
        initViews();
        activityInstance = this;

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        canvasWidth = metrics.widthPixels;
        // The canvas is taken as the full screen minus a 50 dp bar. For example, 2340 px at
        // density 3 leaves 2190 px. Solid colour backgrounds use this size.
        canvasHeight = metrics.heightPixels - DimenUtil.dpToPx(this, 50);
        stickerNames = getResources().getStringArray(R.array.stickerNameArray);
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        backButton = findViewById(R.id.editorBack);
        textColorLayout = findViewById(R.id.textColorLayoutView);
        textOpacityLayout = findViewById(R.id.textOpacityLayoutView);
        textShadowLayout = findViewById(R.id.textShadowLayoutView);
        textFontLayout = findViewById(R.id.textFontLayoutView);
        textTextureLayout = findViewById(R.id.textTextureLayoutView);
        textBgLayout = findViewById(R.id.textBackgroundLayoutView);

        textColorButton = findViewById(R.id.textColorBtn);
        textFontButton = findViewById(R.id.textFontBtn);
        textOpacityButton = findViewById(R.id.textopacityBtn);
        textShadowButton = findViewById(R.id.textShadowBtn);
        textTextureButton = findViewById(R.id.textTexureBtn);
        textBgButton = findViewById(R.id.textBackgroundBtn);
        shadowColorButton = findViewById(R.id.shadowcolorBtn);
        bgColorButton = findViewById(R.id.bgcolorBtn);
        bgNoneButton = findViewById(R.id.bgnoneBtn);

        textSubOptions = findViewById(R.id.textSubOptionView);

        fontRecycler = findViewById(R.id.textFontRecycler);
        LinearLayoutManager manager = new LinearLayoutManager(EditorPagePortrait_Activity.this,RecyclerView.HORIZONTAL, false);
        fontRecycler.setLayoutManager(manager);

        gradientRecycler = findViewById(R.id.textGradientRecycler);
        LinearLayoutManager manager2 = new LinearLayoutManager(EditorPagePortrait_Activity.this,RecyclerView.HORIZONTAL,false);
        gradientRecycler.setLayoutManager(manager2);

        bgRecycler = findViewById(R.id.textBackgroundRecycler);
        LinearLayoutManager manager3= new LinearLayoutManager(EditorPagePortrait_Activity.this,RecyclerView.HORIZONTAL,false);
        bgRecycler.setLayoutManager(manager3);

        stickerListRecycler = findViewById(R.id.stickerListRecycler);
        LinearLayoutManager manager4= new LinearLayoutManager(EditorPagePortrait_Activity.this,RecyclerView.HORIZONTAL,false);
        stickerListRecycler.setLayoutManager(manager4);

        stickerImageRecycler = findViewById(R.id.stickerImageRecycler);
        LinearLayoutManager manager5= new LinearLayoutManager(EditorPagePortrait_Activity.this,RecyclerView.HORIZONTAL,false);
        stickerImageRecycler.setLayoutManager(manager5);

        // Fills stickerPaths for the first category shown, before the sticker adapter is attached.
        loadStickerCategory("Animal");

        stickerAdapter = new StickerAdapter(stickerPaths);
        stickerImageRecycler.setHasFixedSize(true);
        stickerImageRecycler.setAdapter(stickerAdapter);

        backButton.setOnClickListener(this);
        textColorButton.setOnClickListener(this);
        textFontButton.setOnClickListener(this);
        textOpacityButton.setOnClickListener(this);
        textShadowButton.setOnClickListener(this);
        textTextureButton.setOnClickListener(this);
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

        textColorSlider = findViewById(R.id.textcolorpicker);
        textColorSlider.setListener(textColorListener);

        bgColorSlider = findViewById(R.id.textBGcolorpicker);
        // The listener fields are declared below, but field initialisers run at construction, so
        // they are non-null here.
        bgColorSlider.setListener(bgColorListener);
        shadowColorSlider = findViewById(R.id.textShadowColorPicker);
        shadowColorSlider.setListener(shadowColorListener);

        // Needs fontRecycler, which was looked up just above, because loadFonts attaches the
        // adapter and scrolls to fontPosition.
        loadFonts("font");
        loadGradientFiles("textGradient");
        loadPressedStickers();
        loadUnpressedStickers();

        gradientAdapter = new GradientAdapter(gradientPaths);
        gradientRecycler.setHasFixedSize(true);
        gradientRecycler.setAdapter(gradientAdapter);

        // Fills bgPaths early. The background adapter itself is only created when the background
        // tab is opened.
        loadBackgroundFiles("TextBackground");

        final ViewTreeObserver observer1 = editCanvas.getViewTreeObserver();

        // Fit the editing canvas to a 720x1100 aspect ratio once it has been measured
        observer1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    editCanvas.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    editCanvas.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }


                measuredWidth = editCanvas.getMeasuredWidth();
                measuredHeight = editCanvas.getMeasuredHeight();
                viewSizeMap = PrefsStore.fitSize(720, 1100, measuredWidth, measuredHeight);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editCanvas.getLayoutParams();
                params.height = viewSizeMap.get("h");
                params.width = viewSizeMap.get("w");
                editCanvas.setLayoutParams(params);
            }
        });

        final Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            // Any launch intent with extras must carry "ratio", which is read without a null
            // check. Any value other than "cropImg" means a background from the chooser.
            if (!extras.getString("ratio").equals("cropImg")) {
                backgroundPosition = extras.getString("position");
                backgroundProfile = extras.getString("profile");
                // The launch intent sends the colour as "hex", while the chooser result in
                // onActivityResult sends it as "color".
                backgroundHex = extras.getString("hex");

                Bitmap bitmap;
                // A Color profile builds a screen-sized solid bitmap. Any other profile decodes
                // the image file named by "position".
                if (backgroundProfile.equals("Color")) {
                    bitmap = Bitmap.createBitmap((int) canvasWidth, (int) canvasHeight, Bitmap.Config.ARGB_8888);

                    bitmap.eraseColor(Color.parseColor("#" + backgroundHex));
                    backgroundBitmap = bitmap;
                    editCanvas.setBackground(new BitmapDrawable(backgroundBitmap));
                } else {
                    stickerPanel.setVisibility(View.GONE);
                    backgroundBitmap = BitmapFactory.decodeFile(backgroundPosition);
                    editCanvas.setBackground(new BitmapDrawable(backgroundBitmap));
                }
            } else if (extras.getString("ratio").equals("cropImg")) {
                try {
                    // The cropped cover image comes from a static field on the crop screen. If it
                    // is missing, the editor shows an error and closes.
                    if (CoverCropPagePortrait_Activity.croppedImage != null) {
                        editCanvas.setBackground(new BitmapDrawable(CoverCropPagePortrait_Activity.croppedImage));
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                        this.finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                    this.finish();
                }
            }
        }
    }

    /**
     * Handles a pick from the background colour slider. The colour replaces any texture image, so
     * the image index on the box and the list highlight are both cleared.
     */
    private ColorSlider.ColorSliderListener bgColorListener = new ColorSlider.ColorSliderListener() {

        @Override
        public void onColorChanged(int position, int color) {
            String bghex = String.format("#%06X", (0xFFFFFF & color));
            currentTextArt.setBgColor(color);
            currentTextArt.setBgHexaColor(bghex);
            currentTextArt.setBgColorPosition(position);
            currentTextArt.setTextBgPosition(-1);
            bgPosition = -1;
            bgAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Handles a pick from the shadow colour slider. It applies the colour with the box's current
     * blur and offset and records the swatch slot for restoring later.
     */
    private ColorSlider.ColorSliderListener shadowColorListener = new ColorSlider.ColorSliderListener() {
        @Override
        public void onColorChanged(int position, int color) {
            String colorHex = String.format("#%06X", (0xFFFFFF & color));
            currentTextArt.setShadowColor(color);
            currentTextArt.setHexaShadowColor(colorHex);
            currentTextArt.setShadowColorPosition(position);
        }
    };

    /**
     * Lists the files in CoverMakerData/<folder> under the app's internal files folder and sorts
     * their paths as plain strings, so "bg10" sorts before "bg2". bgPaths becomes a new list, so
     * an adapter built earlier still holds the old one. When the folder is missing, the previous
     * list is kept.
     */
    public void loadBackgroundFiles(String BgFolderName) {

        File files = new File(getFilesDir() + "/CoverMakerData/" + BgFolderName);
        if (files.isDirectory()) {
            bgFiles = files.listFiles();
            bgPaths = new ArrayList<>();
            for (int i = 0; i < bgFiles.length; i++) {
                bgPaths.add(bgFiles[i].getAbsolutePath());
            }
            Collections.sort(bgPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Loads the gradient images the same way. The new sorted list reaches the screen only through
     * a GradientAdapter made after the call.
     */
    public void loadGradientFiles(String GradientFolderName) {

        File files = new File(getFilesDir() + "/CoverMakerData/" + GradientFolderName);
        if (files.isDirectory()) {
            gradientFiles = files.listFiles();
            gradientPaths = new ArrayList<>();
            for (int i = 0; i < gradientFiles.length; i++) {
                gradientPaths.add(gradientFiles[i].getAbsolutePath());
            }
            Collections.sort(gradientPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Loads the sticker files of one category folder into a new sorted stickerPaths list. Callers
     * then build a new StickerAdapter on it.
     */
    public void loadStickerCategory(String stickerFolderName) {

        File files = new File(getFilesDir() + "/CoverMakerData/allcoverstickers/" + stickerFolderName);
        if (files.isDirectory()) {
            stickerFiles = files.listFiles();
            stickerPaths = new ArrayList<>();
            for (int i = 0; i < stickerFiles.length; i++) {
                stickerPaths.add(stickerFiles[i].getAbsolutePath());
            }
            Collections.sort(stickerPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Loads the pressed tab icons. After sorting, the icon at index i is shown for stickerNames[i]
     * when that tab is selected.
     */
    public void loadPressedStickers(){
        File files = new File(getFilesDir() + "/CoverMakerData/allcoverstickers/StickerCategory/Press");
        if (files.isDirectory()) {
            pressedFiles = files.listFiles();
            pressedStickerPaths = new ArrayList<>();
            for (int i = 0; i < pressedFiles.length; i++) {
                pressedStickerPaths.add(pressedFiles[i].getAbsolutePath());
            }
            Collections.sort(pressedStickerPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Loads the unpressed tab icons, matched by index to stickerNames in the same way as the
     * pressed set.
     */
    public void loadUnpressedStickers(){
        File files = new File(getFilesDir() + "/CoverMakerData/allcoverstickers/StickerCategory/unPress");
        if (files.isDirectory()) {
            unpressedFiles = files.listFiles();
            unpressedStickerPaths = new ArrayList<>();
            for (int i = 0; i < unpressedFiles.length; i++) {
                unpressedStickerPaths.add(unpressedFiles[i].getAbsolutePath());
            }
            Collections.sort(unpressedStickerPaths, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return lhs.compareTo(rhs);
                }
            });
        }
    }

    /**
     * Lists the font assets, sorts the asset-relative names and attaches FontAdapter to them. It
     * then scrolls to fontPosition, so the default fourteenth font is visible.
     */
    private void loadFonts(String asset_dir) {
        fontNames.clear();
        fontPaths.clear();
        String[] fonts = null;
        try {
            fonts = this.getAssets().list(asset_dir);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < fonts.length; i++) {
            fontPaths.add("assets://" + asset_dir + "/" + fonts[i]);
            fontNames.add(asset_dir + "/" + fonts[i]);
        }

        Collections.sort(fontNames, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return lhs.compareTo(rhs);
            }
        });
        fontAdapter = new FontAdapter(fontNames);
        fontRecycler.setAdapter(fontAdapter);

        fontRecycler.scrollToPosition(fontPosition);
    }

    /**
     * Requests an interstitial for the ad unit id stored in resources. On success the ad is stored
     * for showInterstitialAd, and on failure the field is cleared.
     */
    public void loadInterstitialAd() {
        AdRequest request = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.DK_Interstitial), request, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                EditorPagePortrait_Activity.this.interstitialAd = interstitialAd;
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs each time the screen resumes, for example after the chooser, crop or camera
        // screens, so a fresh ad is ready after the previous one was shown.
        loadInterstitialAd();
        Firstpagescreen_activity.isActive = true;
        super.onResume();
    }

}
