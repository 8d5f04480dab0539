/*
 * Runs every test once for each editor through the parameterized runner, with native graphics so
 * that drawn and saved pixels are real. setUp empties storage, runs the home screen, clears both
 * editors' static hasChanges flags, puts one 960x540 dark-blue cover into both crop screens'
 * croppedImage and builds the editor with ratio "cropImg". Helpers add a text box through its
 * dialog and return the canvas's last child, read a box's text, and wait for background work by
 * taking turns between real sleeps and looper time. The tests cover saving and preview, failed
 * saves, text entry, per-box text settings, stickers and back navigation.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.attr.sticker.StickerView;
import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.TestStorage;
import bkds.xkd.coverphoto.mainemojy.TextSticky.ResizeTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

/** The landscape and the portrait editor, which share their layout's ids and their jobs. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * "{2}" names each run by its third value, which is also the editor's folder under
     * "Pictures/Cover Photo Maker".
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{2}")
    public static Collection<Object[]> editors() {
        return Arrays.asList(new Object[][]{
                {EditorPageLandscape_activity.class, PreviewCoverPageLandscape_Activity.class, "Landscape"},
                {EditorPagePortrait_Activity.class, PreviewCoverPagePortrait_Activity.class, "Portrait"}});
    }

    private final Class<? extends Activity> editorClass;
    private final Class<? extends Activity> previewClass;
    private final String folder;
    /**
     * The emptied external storage root from TestStorage.reset, against which the saved files are
     * looked up.
     */
    private File storage;
    private Activity editor;
    /**
     * The editor's edtrrelanm layout, which holds added text boxes and stickers as its children.
     */
    private ViewGroup canvas;

    /**
     * The runner passes each row's three values in this order.
     */
    public EditorTest(Class<? extends Activity> editorClass, Class<? extends Activity> previewClass, String folder) {
        this.editorClass = editorClass;
        this.previewClass = previewClass;
        this.folder = folder;
    }

    @Before
    public void setUp() {
        storage = TestStorage.reset();
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        // The flags are static and would carry one test's edits into the next.
        EditorPageLandscape_activity.hasChanges = false;
        EditorPagePortrait_Activity.hasChanges = false;
        // 960x540 is 16:9. The same bitmap serves both editors, and its blue of 200 is what the
        // saved file is checked for.
        Bitmap cover = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.rgb(0, 0, 200));
        CoverCropPageLandscape_Activity.croppedImage = cover;
        CoverCropPagePortrait_Activity.croppedImage = cover;
        editor = Robolectric.buildActivity(editorClass, new Intent().putExtra("ratio", "cropImg")).setup().get();
        canvas = editor.findViewById(R.id.edtrrelanm);
        // Idling lets layout and posted start-up work finish before the canvas is read.
        ShadowLooper.idleMainLooper();
    }

    private View addText(String text) {
        editor.findViewById(R.id.imgtextopt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textEditetxt)).setText(text);
        dialog.findViewById(R.id.okDialogBtn).performClick();
        ShadowLooper.idleMainLooper();
        // The new box is taken to be the canvas's last child.
        return canvas.getChildAt(canvas.getChildCount() - 1);
    }

    private static String textOf(View box) {
        return ((TextView) box.findViewById(R.id.textviewart)).getText().toString();
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each a real 50 ms sleep for background threads plus 100 ms of looper
        // time, so at most about 5 s of real waiting. When the rounds run out it returns quietly,
        // and the caller's next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void textIsAddedAndTheCoverSavedAndPreviewed() throws Exception {
        View box = addText("Summer");
        assertEquals("Summer", textOf(box));
        editor.findViewById(R.id.saveactimg).performClick();
        File dir = new File(storage, "Pictures/Cover Photo Maker/" + folder);
        // peek leaves the intent queued, so the later getNextStartedActivity still returns it.
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        File[] saved = dir.listFiles();
        // Exactly one file is expected in the editor's folder after one save.
        assertEquals(1, saved.length);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(previewClass.getName(), preview.getComponent().getClassName());
        // The preview receives the saved file's absolute path in the "uri" extra.
        assertEquals(saved[0].getAbsolutePath(), preview.getStringExtra("uri"));
        Bitmap png = BitmapFactory.decodeFile(saved[0].getAbsolutePath());
        // The PNG has the canvas's width, and a pixel 2 px in from its bottom-right corner has the
        // cover's colour.
        assertEquals(canvas.getWidth(), png.getWidth());
        assertEquals(Color.rgb(0, 0, 200), png.getPixel(png.getWidth() - 2, png.getHeight() - 2));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aCoverThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        addText("Summer");
        // A file where the app's folder goes: the cover's folder cannot be made.
        File app = new File(storage, "Pictures/Cover Photo Maker");
        app.getParentFile().mkdirs();
        app.createNewFile();
        refusesToSave(editor);
        // A file where the cover's folder goes: the cover cannot be written into it.
        app.delete();
        app.mkdirs();
        new File(app, folder).createNewFile();
        refusesToSave(editor);
    }

    /** Saving ends in an error toast: the saving dialog is gone, no preview opens, the editor stays. */
    static void refusesToSave(Activity editor) throws InterruptedException {
        // SystemClock.sleep moves Robolectric's clock 600 ms ahead before the click; the same step
        // comes before the confirm click in saveWithNothingAddedAsksFirstThenSaves.
        SystemClock.sleep(600);
        // Clearing the toasts makes the wait below react only to this save's toast.
        ShadowToast.reset();
        editor.findViewById(R.id.saveactimg).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Could not save the cover", ShadowToast.getTextOfLatestToast());
        // The latest dialog here is the saving dialog, and it must be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void emptyTextIsRefusedAndEditReplacesTheText() {
        int before = canvas.getChildCount();
        editor.findViewById(R.id.imgtextopt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // OK with an empty field sets the "Enter Text" error, keeps the dialog open and adds
        // nothing.
        dialog.findViewById(R.id.okDialogBtn).performClick();
        assertEquals("Enter Text", ((EditText) dialog.findViewById(R.id.textEditetxt)).getError().toString());
        assertTrue(dialog.isShowing());
        assertEquals(before, canvas.getChildCount());

        View box = addText("Summer");
        // The box's edit_text control reopens the dialog filled with the current text; OK then
        // replaces the text and adds no box.
        box.findViewById(R.id.edit_text).performClick();
        dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.textEditetxt);
        assertEquals("Summer", field.getText().toString());
        field.setText("Winter");
        dialog.findViewById(R.id.okDialogBtn).performClick();
        assertEquals("Winter", textOf(box));
        assertEquals(before + 1, canvas.getChildCount());

        // The close control removes the box from the canvas.
        box.findViewById(R.id.close).performClick();
        assertEquals(before, canvas.getChildCount());
    }

    @Test
    public void textPanelShowsTheSelectedBoxsOwnValues() {
        View first = addText("One");
        View second = addText("Two");
        SeekBar opacity = editor.findViewById(R.id.textOpacitySeek);
        SeekBar blur = editor.findViewById(R.id.textBlurSeek);
        // Clicking a box selects it and shows the text panel edttxlay.
        first.performClick();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.edttxlay).getVisibility());
        opacity.setProgress(40);
        blur.setProgress(10);
        // Opacity progress 40 becomes alpha 0.4, that is progress divided by 100.
        assertEquals(0.4f, first.findViewById(R.id.textviewart).getAlpha(), 0.01f);

        second.performClick();
        // The second box still has the defaults of 100 and 50, so the sliders are reloaded from
        // each selected box, not kept from the last one.
        assertEquals(100, opacity.getProgress());
        assertEquals(50, blur.getProgress());
        first.performClick();
        assertEquals(40, opacity.getProgress());
        assertEquals(10, blur.getProgress());

        ResizeTextView text = first.findViewById(R.id.textviewart);
        long t = SystemClock.uptimeMillis();
        editor.findViewById(R.id.textShadowBtn).performClick();
        ShadowLooper.idleMainLooper();
        View shadowSlider = editor.findViewById(R.id.textShadowColorPicker);
        // An ACTION_UP at the far right of the shadow colour slider, x = width - 1 and y = 5,
        // picks that end's colour.
        shadowSlider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, shadowSlider.getWidth() - 1, 5, 0));
        editor.findViewById(R.id.textColorBtn).performClick();
        ShadowLooper.idleMainLooper();
        View slider = editor.findViewById(R.id.textcolorpicker);
        // The same touch on the text colour slider gives #6D4C41.
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, slider.getWidth() - 1, 5, 0));
        assertEquals(Color.parseColor("#6D4C41"), text.getCurrentTextColor());
        // The new colour keeps the shadow's blur of 10 (2.9 px) and its offset.
        assertEquals(2.9f, text.getShadowRadius(), 0.01f);
        // The shadow's x offset of 5 survives the colour change.
        assertEquals(5f, text.getShadowDx(), 0.01f);
    }

    @Test
    public void stickerIsAddedAndItsCloseHandleRemovesIt() {
        editor.findViewById(R.id.imgstickeropt).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView categories = editor.findViewById(R.id.stickerListRecycler);
        RecyclerView stickers = editor.findViewById(R.id.stickerImageRecycler);
        // Two sticker categories; the first holds three stickers and the second two.
        assertEquals(2, categories.getAdapter().getItemCount());
        assertEquals(3, stickers.getAdapter().getItemCount());
        categories.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, stickers.getAdapter().getItemCount());
        stickers.getChildAt(0).performClick();
        // The picked sticker is added as the canvas's last child.
        StickerView sticker = (StickerView) canvas.getChildAt(canvas.getChildCount() - 1);

        long t = SystemClock.uptimeMillis();
        // A touch down on the sticker's image selects it and shows its handles.
        sticker.imgSticker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, sticker.imgClose.getVisibility());
        sticker.imgFlip.performClick();
        // The flip handle mirrors the image horizontally, giving scaleX -1.
        assertEquals(-1f, sticker.imgSticker.getScaleX(), 0f);
        sticker.imgClose.performClick();
        // The close handle hides the sticker (GONE) rather than removing it from the canvas.
        assertEquals(View.GONE, sticker.getVisibility());

        // With the sticker gone nothing is on the cover, so saving asks first.
        editor.findViewById(R.id.saveactimg).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to save without create cover image?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backClosesThePanelsThenAsksBeforeLeaving() {
        // Adding and selecting a box opens the text panel; the first back only closes it.
        addText("Summer").performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.edttxlay).getVisibility());
        // The sticker panel relaemojy opens, and the next back only closes it.
        editor.findViewById(R.id.imgstickeropt).performClick();
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.relaemojy).getVisibility());
        // With no panel open, back asks before leaving; the negative button keeps the editor.
        editor.onBackPressed();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go back without saving the cover image?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Confirming finishes the editor and opens the chooser.
        assertTrue(editor.isFinishing());
        assertEquals(ChooseBackgroundpagescreen_activity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saveWithNothingAddedAsksFirstThenSaves() throws Exception {
        // With nothing added, save asks for confirmation first.
        editor.findViewById(R.id.saveactimg).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(ask);
        SystemClock.sleep(600);
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        // After confirming, exactly one cover is written to the editor's folder.
        assertEquals(1, new File(storage, "Pictures/Cover Photo Maker/" + folder).listFiles().length);
    }
}
