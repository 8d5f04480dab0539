/*
 * Robolectric tests cover the cover flow from cropping a background, through the text editor and
 * saving, to the preview screen, including two ways a save can fail. Screens hand bitmaps to each
 * other through static fields such as croppedBitmap and selectedBitmap, so setUp reseeds those
 * fields and clears Editorpagescreen_activity.pickingBackground before each test. setUp also
 * resets the test storage root and sets up the home screen once. Moving to a started screen is
 * delegated to CropTest.follow, file writing to ChooserTest.writeImage, and the failed-save check
 * to EditorTest.refusesToSave.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.attr.sticker.StickerView;
import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.TestStorage;
import bkds.xkd.coverphoto.comnclass.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The other version's crop, editor, photo crop and preview screens, started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
    /**
     * This is the external storage root that TestStorage.reset returns, fresh for each test; saved
     * covers land in its "Cover Photo Maker" folder.
     */
    private File storage;

    @Before
    public void setUp() {
        storage = TestStorage.reset();
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        // Static fields outlive a single test, so this flag is cleared to stop a value left by an
        // earlier test from carrying over.
        Editorpagescreen_activity.pickingBackground = false;
        // A 960 by 540 bitmap is exactly 16:9, the shape the crop step produces, and it is seeded
        // as the crop screen's result for editor() to use.
        Bitmap cover = Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888);
        cover.eraseColor(Color.BLUE);
        CoverCroppagescreen_activity.croppedBitmap = cover;
    }

    private static Editorpagescreen_activity editor() {
        // Every editor test starts the editor with the "ratio" extra set to "cropImg".
        return Robolectric.buildActivity(Editorpagescreen_activity.class, new Intent().putExtra("ratio", "cropImg")).setup().get();
    }

    @Test
    public void coverIsCroppedAtSixteenByNineIntoTheEditor() {
        // The background is 2:1 here, so a 16:9 result proves the crop really changed its shape.
        // The 0.02 tolerance allows for rounding to whole pixels.
        Bitmap background = Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888);
        ChooseBackgroundpagescreen_activity.selectedBitmap = background;
        Activity crop = Robolectric.buildActivity(CoverCroppagescreen_activity.class, new Intent().putExtra("value", "image")).setup().get();
        crop.findViewById(R.id.svcrpvl).performClick();
        Bitmap cover = CoverCroppagescreen_activity.croppedBitmap;
        assertEquals(16 / 9f, (float) cover.getWidth() / cover.getHeight(), 0.02f);
        Activity editor = CropTest.follow(crop, Editorpagescreen_activity.class);
        assertTrue(editor.findViewById(R.id.edtrrelanm).getBackground() != null);
    }

    @Test
    public void editorSavesTheCoverAndOpensItsPreview() throws Exception {
        Editorpagescreen_activity editor = editor();
        editor.findViewById(R.id.imgtextopt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Pressing OK with an empty field must set the "Enter Text" error on the field and leave
        // the dialog open, so the same dialog then takes the text.
        dialog.findViewById(R.id.okDialogBtn).performClick();
        assertEquals("Enter Text", ((EditText) dialog.findViewById(R.id.textEditetxt)).getError().toString());
        ((EditText) dialog.findViewById(R.id.textEditetxt)).setText("Summer");
        dialog.findViewById(R.id.okDialogBtn).performClick();
        editor.findViewById(R.id.saveactimg).performClick();
        // The save does not finish within the click itself. The loop sleeps 50 ms and idles the
        // looper each round, for up to 100 rounds (about five seconds), until a start is queued.
        // peekNextStartedActivity leaves the intent in the queue for follow.
        for (int i = 0; i < 100 && shadowOf(editor).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        File[] saved = new File(storage, "Cover Photo Maker").listFiles();
        // Exactly one file must exist, so the save wrote one cover and no leftovers.
        assertEquals(1, saved.length);
        Activity preview = CropTest.follow(editor, PreviewCoverpagescreen_activity.class);
        assertEquals(saved[0].getAbsolutePath(), preview.getIntent().getStringExtra("uri"));
    }

    @Test
    public void aCoverThatCannotBeWrittenIsNotShownAsSaved() throws Exception {
        Editorpagescreen_activity editor = editor();
        editor.findViewById(R.id.imgtextopt).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textEditetxt)).setText("Summer");
        dialog.findViewById(R.id.okDialogBtn).performClick();
        // Storage under a file: the cover's folder cannot be made.
        File blocked = new File(storage, "blocked");
        // With the storage directory placed under a plain file, the cover's folder can never be
        // created.
        blocked.createNewFile();
        ShadowEnvironment.setExternalStorageDirectory(new File(blocked, "storage").toPath());
        EditorTest.refusesToSave(editor);
        // A file where the cover's folder goes: the cover cannot be written into it.
        ShadowEnvironment.setExternalStorageDirectory(storage.toPath());
        // The storage root is restored, but a file now sits at the folder's path, so the cover
        // cannot be written into it.
        new File(storage, "Cover Photo Maker").createNewFile();
        EditorTest.refusesToSave(editor);
    }

    @Test
    public void editChangesTheChosenTextAfterAnEarlierOneIsClosed() {
        Editorpagescreen_activity editor = editor();
        ViewGroup canvas = editor.findViewById(R.id.edtrrelanm);
        // Two text boxes are added, and each one is taken as the canvas's last child right after
        // its dialog closes.
        View[] boxes = new View[2];
        for (int i = 0; i < 2; i++) {
            editor.findViewById(R.id.imgtextopt).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.textEditetxt)).setText("Text " + i);
            dialog.findViewById(R.id.okDialogBtn).performClick();
            boxes[i] = canvas.getChildAt(canvas.getChildCount() - 1);
        }
        // Each box is tapped before its close or edit button is pressed, as a user would select it
        // first. The edit after an earlier box is closed must still reach the box that was tapped.
        boxes[0].performClick();
        boxes[0].findViewById(R.id.close).performClick();
        boxes[1].performClick();
        boxes[1].findViewById(R.id.edit_text).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textEditetxt)).setText("Winter");
        dialog.findViewById(R.id.okDialogBtn).performClick();
        assertEquals("Winter", ((TextView) boxes[1].findViewById(R.id.textviewart)).getText().toString());
    }

    @Test
    public void photoCropHighlightsItsRatioInYellowAndBecomesASticker() {
        Editorpagescreen_activity editor = editor();
        // The photo-cut screen takes its source from the editor's static croppedBitmap, which is
        // 3:2 here, and the editor is built first so the sticker has a canvas to land on.
        Editorpagescreen_activity.croppedBitmap = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        Activity cut = Robolectric.buildActivity(ImageCutpagescreen_activity.class, new Intent().putExtra("value", "sticker")).setup().get();
        // The custom option starts out highlighted. Choosing crpimgopt15 moves the yellow to that
        // option and turns custom transparent.
        assertEquals(Color.YELLOW, ((ColorDrawable) cut.findViewById(R.id.crpimgoptcustm).getBackground()).getColor());
        cut.findViewById(R.id.crpimgopt15).performClick();
        assertEquals(Color.YELLOW, ((ColorDrawable) cut.findViewById(R.id.crpimgopt15).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) cut.findViewById(R.id.crpimgoptcustm).getBackground()).getColor());
        ViewGroup canvas = editor.findViewById(R.id.edtrrelanm);
        cut.findViewById(R.id.svcrpvl).performClick();
        assertTrue(canvas.getChildAt(canvas.getChildCount() - 1) instanceof StickerView);
        Bitmap sticker = ImageCutpagescreen_activity.croppedBitmap;
        // The result is 16:9 from a 3:2 source, so the chosen option really set the crop shape.
        assertEquals(16 / 9f, (float) sticker.getWidth() / sticker.getHeight(), 0.02f);
    }

    @Test
    public void previewDeletesTheFileAndBackGoesToTheListUnlessOpenedFromIt() throws Exception {
        File cover = ChooserTest.writeImage(new File(storage, "Cover Photo Maker/MyCoverImage1.png"), 320, 180);
        // With AppState.appActive false, deleting in the preview finishes it and starts the list.
        // With it true, Back only finishes and starts nothing.
        AppState.appActive = false;
        Activity preview = Robolectric.buildActivity(PreviewCoverpagescreen_activity.class,
                new Intent().putExtra("uri", cover.getAbsolutePath())).setup().get();
        preview.findViewById(R.id.imgdelvw).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is idled so the work that follows the confirmation, deleting the file and
        // finishing, can run before the checks.
        ShadowLooper.idleMainLooper();
        assertFalse(cover.exists());
        assertTrue(preview.isFinishing());
        CropTest.follow(preview, GeneratedCoverpagescreen_activity.class);

        AppState.appActive = true;
        preview = Robolectric.buildActivity(PreviewCoverpagescreen_activity.class,
                new Intent().putExtra("uri", cover.getAbsolutePath())).setup().get();
        preview.onBackPressed();
        assertTrue(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
    }
}
