/*
 * Drives the background chooser from a tile or photo source to the next screen. Each test starts
 * from emptied storage and a home-screen start, which copies the bundled data set. It also clears
 * two static editor flags, because they outlive a test and change where the chooser sends its
 * result. The helpers store the orientation in PrefsStore before building the chooser, click a
 * tile's image and let 300 ms of delayed work run, pop the next started activity and write a solid
 * blue image file. CropTest reuses tapTile and writeImage.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.TestStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChooserTest {
    @Before
    public void setUp() {
        // reset points external storage at an emptied folder, so a camera file from one test can't
        // show up in another.
        TestStorage.reset();
        // The home screen copies the bundled data set into the app's files, as on a first start.
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        // Both flags are static; aCoverChosenForAnEditorReturnsToIt sets one, and without this
        // reset it would change later tests.
        EditorPageLandscape_activity.coverRequested = false;
        EditorPagePortrait_Activity.coverPicked = false;
    }

    private static ChooseBackgroundpagescreen_activity open(boolean landscape) {
        // The orientation is stored before the activity is built. As the tests show, true leads to
        // the landscape crop screen and false to the portrait one.
        PrefsStore.setLandscape(landscape);
        return Robolectric.buildActivity(ChooseBackgroundpagescreen_activity.class).setup().get();
    }

    static void tapTile(GridView grid, int position) {
        // Idling first lets the grid lay out its children, so getChildAt finds the tile; position
        // is a child index and must be on screen.
        ShadowLooper.idleMainLooper();
        // The click goes to the tile's adptimgitem view, not through the grid's item-click path.
        grid.getChildAt(position).findViewById(R.id.adptimgitem).performClick();
        // 300 ms of looper time pass, so work the tap posts with a delay has run before the caller
        // looks for a dialog or a started activity.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
    }

    private static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null once none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static File writeImage(File file, int width, int height) throws IOException {
        // Parent folders are made first, so a path inside the public Pictures folder can be
        // written even when the folder is missing.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The format follows the name: ".png" writes PNG and anything else JPEG, both at
            // quality 100. For example, pick.jpg becomes a JPEG that can carry EXIF tags.
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    @Test
    public void categoryImageReachesTheCropScreen() {
        ChooseBackgroundpagescreen_activity chooser = open(true);
        GridView categories = chooser.findViewById(R.id.bgGridView);
        GridView items = chooser.findViewById(R.id.comnbkggrid);
        // The copied data set has four categories; the tile at position 2 is Nature, and it has
        // two items.
        assertEquals(4, categories.getAdapter().getCount());
        tapTile(categories, 2);
        assertEquals("Nature", ((TextView) categories.getChildAt(2).findViewById(R.id.catNameTxt)).getText().toString());
        assertEquals(View.VISIBLE, items.getVisibility());
        assertEquals(2, items.getAdapter().getCount());
        tapTile(items, 0);
        Intent crop = next(chooser);
        assertEquals(CoverCropPageLandscape_Activity.class.getName(), crop.getComponent().getClassName());
        // The crop screen is told through the "value" extra that its source is an image.
        assertEquals("image", crop.getStringExtra("value"));
        // The picture travels in the static selectedBitmap rather than in the intent; a landscape
        // pick must be wider than tall.
        Bitmap chosen = ChooseBackgroundpagescreen_activity.selectedBitmap;
        assertTrue(chosen.getWidth() > chosen.getHeight());
    }

    @Test
    public void colourGoesStraightToTheEditor() {
        ChooseBackgroundpagescreen_activity chooser = open(false);
        // In portrait, tile 1 opens the colour picker, and its positive button accepts the colour
        // shown.
        tapTile(chooser.findViewById(R.id.bgGridView), 1);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent editor = next(chooser);
        assertEquals(EditorPagePortrait_Activity.class.getName(), editor.getComponent().getClassName());
        assertEquals("cropImg", editor.getStringExtra("ratio"));
        // The colour skips cropping: the editor receives ratio "cropImg", and the portrait crop
        // screen's static croppedImage holds the picker's colour, #4149b6, at pixel (0, 0).
        assertEquals(Color.parseColor("#4149b6"), CoverCropPagePortrait_Activity.croppedImage.getPixel(0, 0));
    }

    @Test
    public void galleryAndCameraPhotosGoToTheCropScreenAndACancelledPickDoesNothing() throws IOException {
        ChooseBackgroundpagescreen_activity chooser = open(true);
        // Tile 0 opens a dialog with a gallery and a camera source.
        tapTile(chooser.findViewById(R.id.bgGridView), 0);
        Dialog source = ShadowDialog.getLatestDialog();
        source.findViewById(R.id.actgallyimg).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent pick = next(chooser);
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A cancelled pick with null data starts nothing.
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(next(chooser));

        // A photo taken sideways: stored 300x200 with an EXIF turn of 90 degrees, shown upright.
        File photo = writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick.jpg"), 300, 200);
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        shadowOf(chooser).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(CoverCropPageLandscape_Activity.class.getName(), next(chooser).getComponent().getClassName());
        // The EXIF turn of 90 degrees swaps the sides: the 300x200 file decodes as 200 wide and
        // 300 high, which shows that the chooser applies the orientation tag.
        assertEquals(200, ChooseBackgroundpagescreen_activity.selectedBitmap.getWidth());
        assertEquals(300, ChooseBackgroundpagescreen_activity.selectedBitmap.getHeight());

        chooser = open(false);
        tapTile(chooser.findViewById(R.id.bgGridView), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.actcamimg).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent camera = next(chooser);
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result is read from Pictures/temp<name>.jpg in the public folder, with the
        // name taken from PrefsStore; the test builds the same path so it can write the file the
        // camera would.
        File shot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "temp" + PrefsStore.getCameraFileName() + ".jpg");
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(next(chooser));
        assertFalse(chooser.isFinishing());
        // A cancelled shot starts nothing, keeps the chooser open and leaves no file behind.
        assertFalse(shot.exists());
        writeImage(shot, 200, 300);
        // The OK result carries no data intent, so the chooser must read the file at the path it
        // chose.
        shadowOf(chooser).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(CoverCropPagePortrait_Activity.class.getName(), next(chooser).getComponent().getClassName());
        // The 200x300 shot has no EXIF turn and keeps its height of 300.
        assertEquals(300, ChooseBackgroundpagescreen_activity.selectedBitmap.getHeight());
    }

    @Test
    public void backStepsFromItemsToCategoriesThenLeaves() {
        // Built without open(), so it uses whatever orientation PrefsStore already holds.
        ActivityController<ChooseBackgroundpagescreen_activity> controller = Robolectric.buildActivity(ChooseBackgroundpagescreen_activity.class).setup();
        ChooseBackgroundpagescreen_activity chooser = controller.get();
        tapTile(chooser.findViewById(R.id.bgGridView), 3);
        // The first back hides the items grid and shows the categories again without finishing;
        // only the second back finishes.
        chooser.onBackPressed();
        assertEquals(View.GONE, chooser.findViewById(R.id.comnbkggrid).getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.bgGridView).getVisibility());
        assertTrue(!chooser.isFinishing());
        chooser.onBackPressed();
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCoverChosenForAnEditorReturnsToIt() {
        // With the landscape editor's flag set, the chooser hands its cover back to that editor
        // instead of opening one.
        EditorPageLandscape_activity.coverRequested = true;
        ChooseBackgroundpagescreen_activity chooser = open(true);
        tapTile(chooser.findViewById(R.id.bgGridView), 2);
        tapTile(chooser.findViewById(R.id.comnbkggrid), 1);
        Intent crop = next(chooser);
        assertEquals(CoverCropPageLandscape_Activity.class.getName(), crop.getComponent().getClassName());
        // An OK result from the crop screen makes the chooser finish with RESULT_OK and a
        // "profile" extra of "no".
        shadowOf(chooser).receiveResult(crop, Activity.RESULT_OK, null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals("no", shadowOf(chooser).getResultIntent().getStringExtra("profile"));
    }
}
