/*
 * Robolectric tests cover the saved-covers list and its two preview screens. The covers are image
 * files in the Landscape and Portrait folders under Pictures/Cover Photo Maker, and PrefsStore
 * chooses which folder the grid loads. setUp writes two landscape covers and one portrait cover,
 * sets up home, then sets landscape. The tests read the list's fields cachedPaths, selectedFlags
 * and selectionMode directly, and they idle the main looper after taps so that work the screens
 * post runs before each check.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.TestStorage;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SavedCoversTest {
    /**
     * The folders are kept so tests can name expected paths or delete covers to empty a folder.
     */
    private File landscape;
    private File portrait;

    @Before
    public void setUp() throws IOException {
        File root = TestStorage.reset();
        landscape = new File(root, "Pictures/Cover Photo Maker/Landscape");
        portrait = new File(root, "Pictures/Cover Photo Maker/Portrait");
        // The landscape covers are 320 by 180 and the portrait cover is 200 by 300, so a preview's
        // bitmap width shows which file, at what size, was decoded.
        ChooserTest.writeImage(new File(landscape, "MyCoverImage1.png"), 320, 180);
        ChooserTest.writeImage(new File(landscape, "MyCoverImage2.png"), 320, 180);
        ChooserTest.writeImage(new File(portrait, "MyCoverImage3.png"), 200, 300);
        // Home is set up before the preference is written, so landscape holds whatever home's
        // setup does.
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        PrefsStore.setLandscape(true);
    }

    private static void tap(View view) {
        view.performClick();
        // A 200 ms idle lets work the list posts after a click, such as adapter refreshes, run
        // before the next check.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    /** The tile's checkbox (the adapter gives it the tile's position as its id). */
    private static CheckBox check(GridView grid, int position) {
        // The checkbox is taken as the first child of the tile's vslincheckbox group.
        return (CheckBox) ((ViewGroup) grid.getChildAt(position).findViewById(R.id.vslincheckbox)).getChildAt(0);
    }

    @Test
    public void savedCoverOpensInItsPreviewWhoseBackReturnsToTheList() throws Exception {
        Activity home = Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
        home.findViewById(R.id.myCoversBtn).performClick();
        GeneratedCoverpagescreen_activity list = CropTest.follow(home, GeneratedCoverpagescreen_activity.class);
        // PrefsStore says landscape, so the list opens on the landscape folder with its indicator
        // shown.
        assertEquals(View.VISIBLE, list.findViewById(R.id.landscapindicatore).getVisibility());
        GridView grid = list.findViewById(R.id.imggridvw);
        ShadowLooper.idleMainLooper();
        // Only the two landscape covers are listed; the portrait cover sits in the other folder.
        assertEquals(2, grid.getAdapter().getCount());
        // Outside selection mode, tapping a tile opens the landscape preview with that tile's
        // cached path and finishes the list.
        String path = list.cachedPaths.get(1);
        tap(grid.getChildAt(1));
        assertTrue(list.isFinishing());
        Activity preview = CropTest.follow(list, PreviewCoverPageLandscape_Activity.class);
        assertEquals(path, preview.getIntent().getStringExtra("uri"));
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.adptimgitem)).getDrawable()).getBitmap();
        // The width of 320 matches the file written in setUp, so the preview shows the cover at
        // full size.
        assertEquals(320, shown.getWidth());

        // An interstitial that loaded but then cannot be shown still lets Back leave.
        FullScreenContentCallback[] callback = new FullScreenContentCallback[1];
        // Reflection puts a fake ad into the private field. Its show does nothing and its
        // setFullScreenContentCallback keeps the callback, so the test can report a failure
        // itself.
        Field ad = PreviewCoverPageLandscape_Activity.class.getDeclaredField("mInterstitialAd");
        ad.setAccessible(true);
        ad.set(preview, new InterstitialAd() {
            @Override
            public void show(Activity activity) {
            }

            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
                callback[0] = fullScreenContentCallback;
            }
        });
        preview.onBackPressed();
        // One second of idling lets the Back handling reach the ad and register its callback
        // before the failure is fired with a null error.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        callback[0].onAdFailedToShowFullScreenContent(null);
        assertTrue(preview.isFinishing());
        CropTest.follow(preview, GeneratedCoverpagescreen_activity.class);
    }

    @Test
    public void orientationSwitchReloadsTheFolderAndLeavesSelection() {
        GeneratedCoverpagescreen_activity list = Robolectric.buildActivity(GeneratedCoverpagescreen_activity.class).setup().get();
        GridView grid = list.findViewById(R.id.imggridvw);
        // The select button turns on selection mode, so tapping a tile marks it instead of opening
        // its preview.
        tap(list.findViewById(R.id.select_img));
        tap(grid.getChildAt(0));
        assertTrue(list.selectedFlags.get(0));
        // Switching to portrait rewrites PrefsStore, swaps the indicators, reloads the grid with
        // the single portrait cover, and ends selection: the flag is cleared and the delete button
        // is hidden.
        tap(list.findViewById(R.id.myportraitbtn));
        assertFalse(PrefsStore.isLandscape());
        assertEquals(View.VISIBLE, list.findViewById(R.id.portraitindicatore).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.landscapindicatore).getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(new File(portrait, "MyCoverImage3.png").getAbsolutePath(), list.cachedPaths.get(0));
        assertFalse(list.selectionMode);
        assertFalse(list.selectedFlags.get(0));
        assertEquals(View.GONE, list.findViewById(R.id.img_delsel).getVisibility());

        // With both landscape covers deleted, switching back shows the empty view and hides the
        // select button, since there is nothing to select.
        new File(landscape, "MyCoverImage1.png").delete();
        new File(landscape, "MyCoverImage2.png").delete();
        tap(list.findViewById(R.id.mylandscapebtn));
        assertTrue(PrefsStore.isLandscape());
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyimges).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.select_img).getVisibility());
    }

    @Test
    public void selectAllTogglesAndDeleteAsksAboutTheCheckedCovers() {
        GeneratedCoverpagescreen_activity list = Robolectric.buildActivity(GeneratedCoverpagescreen_activity.class).setup().get();
        GridView grid = list.findViewById(R.id.imggridvw);
        ImageView all = list.findViewById(R.id.imgSelAll);
        tap(list.findViewById(R.id.select_img));
        // Delete with nothing checked gives a toast and no dialog.
        tap(list.findViewById(R.id.img_delsel));
        assertEquals("Cover image not selected", ShadowToast.getTextOfLatestToast());

        // The first select-all tap checks every tile and shows ic_select_all. The idle lets the
        // grid redraw its checkboxes before they are read.
        tap(all);
        ShadowLooper.idleMainLooper();
        assertTrue(check(grid, 0).isChecked() && check(grid, 1).isChecked());
        assertEquals(R.drawable.ic_select_all, shadowOf(all.getDrawable()).getCreatedFromResId());
        tap(list.findViewById(R.id.img_delsel));
        // With both covers checked, the question uses the plural "images"; with one tile checked
        // below, it uses the singular "image".
        assertEquals("Do you want to delete select cover images ?", message());
        // A second tap unchecks every tile and switches the icon to ic_unselect, so the button
        // toggles.
        tap(all);
        ShadowLooper.idleMainLooper();
        assertFalse(check(grid, 0).isChecked() || check(grid, 1).isChecked());
        assertEquals(R.drawable.ic_unselect, shadowOf(all.getDrawable()).getCreatedFromResId());

        tap(grid.getChildAt(1));
        tap(list.findViewById(R.id.img_delsel));
        assertEquals("Do you want to delete select cover image ?", message());
    }

    private static String message() {
        // The text is read from the platform message view of the latest AlertDialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void backLeavesSelectionThenTheList() {
        GeneratedCoverpagescreen_activity list = Robolectric.buildActivity(GeneratedCoverpagescreen_activity.class).setup().get();
        tap(list.findViewById(R.id.select_img));
        // The first Back only leaves selection mode, bringing the select button back, and the
        // second Back finishes the list.
        list.onBackPressed();
        assertFalse(list.selectionMode);
        assertEquals(View.VISIBLE, list.findViewById(R.id.select_img).getVisibility());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void previewSharesAsksBeforeDeletingAndGoesBackToTheList() {
        File cover = new File(portrait, "MyCoverImage3.png");
        Activity preview = Robolectric.buildActivity(PreviewCoverPagePortrait_Activity.class,
                new Intent().putExtra("uri", cover.getAbsolutePath())).setup().get();
        // Share starts a chooser that wraps an ACTION_SEND intent. Its stream is the cover's file
        // Uri, and its text names the app.
        preview.findViewById(R.id.shrimgvw).performClick();
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(cover), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Cover Photo Maker"));

        // Delete only asks for confirmation here; the dialog is left unanswered, so the cover
        // stays.
        preview.findViewById(R.id.imgdelvw).performClick();
        assertEquals("Do you want to delete cover image?", message());

        preview.onBackPressed();
        // The preview goes back to the list only after some posted work, so one second of idling
        // comes before the finish and the list start are checked.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(preview.isFinishing());
        CropTest.follow(preview, GeneratedCoverpagescreen_activity.class);
    }
}
