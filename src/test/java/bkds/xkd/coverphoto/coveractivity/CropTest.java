/*
 * Tests the crop screens and the CutselPictureView crop window. The crop screens read their source
 * from the chooser's static selectedBitmap and leave their output in static fields (croppedImage,
 * or lastCroppedImage for the photo crop), which the tests read after clicking done. follow()
 * checks the next started screen and builds it from that same intent. The window's edges are read
 * through the CropEdge enum constants and its static width and height, so they are global and are
 * read right after each action. Later tests lay out a bare view at 400x400 to check the fixed
 * ratio, the bounds and the pixels cut out.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.coverphoto.croppicture.CropEdge;
import app.coverphoto.croppicture.CutselPictureView;
import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.TestStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CropTest {
    @Before
    public void setUp() {
        // Each test starts from emptied storage and a home-screen start, and clears the two static
        // editor flags that change where a crop result goes.
        TestStorage.reset();
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        EditorPageLandscape_activity.coverRequested = false;
        EditorPagePortrait_Activity.coverPicked = false;
    }

    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // The intent is popped from the queue, so a second follow on the same activity sees the
        // next one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // The screen is built with the very intent that was sent, so its extras arrive as in the
        // app.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All four events share down time t and are 10 ms apart; the midpoint move gives the view
        // one step between the start and the end. Coordinates are in the view's own space.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private static Bitmap background(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        return bitmap;
    }

    private static float ratio() {
        // Width over height of the current window, for example 1.5 for 3:2 and 1 for a square.
        return CropEdge.getWidth() / CropEdge.getHeight();
    }

    @Test
    public void coverIsCroppedAtSixteenByNineAndOpensTheEditor() {
        PrefsStore.setLandscape(true);
        ChooseBackgroundpagescreen_activity chooser = Robolectric.buildActivity(ChooseBackgroundpagescreen_activity.class).setup().get();
        ChooserTest.tapTile(chooser.findViewById(R.id.bgGridView), 2);
        ChooserTest.tapTile(chooser.findViewById(R.id.comnbkggrid), 0);
        // The bitmap is replaced after the tap but before the crop screen is built, so the crop
        // uses a 2000x1000 picture instead of the tile's.
        ChooseBackgroundpagescreen_activity.selectedBitmap = background(2000, 1000);
        CoverCropPageLandscape_Activity crop = follow(chooser, CoverCropPageLandscape_Activity.class);
        crop.findViewById(R.id.cropdonebtn).performClick();
        Bitmap cover = CoverCropPageLandscape_Activity.croppedImage;
        // 16/9 is about 1.778; the 0.02 margin allows for rounding to whole pixels.
        assertEquals(16 / 9f, (float) cover.getWidth() / cover.getHeight(), 0.02f);
        follow(crop, EditorPageLandscape_activity.class);

        // A second crop screen is built directly with an "image" intent and still reads the static
        // selectedBitmap.
        crop = Robolectric.buildActivity(CoverCropPageLandscape_Activity.class, new Intent().putExtra("value", "image")).setup().get();
        CutselPictureView view = crop.findViewById(R.id.actcrpvw);
        float right = CropEdge.RIGHT.getCoordinate();
        float bottom = CropEdge.BOTTOM.getCoordinate();
        // Dragging the bottom-right corner 80 left and 10 up shrinks the window, and the result
        // keeps 16:9 within 0.03.
        drag(view, right, bottom, right - 80, bottom - 10);
        crop.findViewById(R.id.cropdonebtn).performClick();
        Bitmap smaller = CoverCropPageLandscape_Activity.croppedImage;
        assertTrue(smaller.getWidth() < cover.getWidth());
        assertEquals(16 / 9f, (float) smaller.getWidth() / smaller.getHeight(), 0.03f);
    }

    @Test
    public void portraitCoverIsCroppedAtTwoByThreeAndBackAsksFirst() {
        // A 1000x2000 picture is taller than wide; the portrait crop keeps 2:3, about 0.667.
        ChooseBackgroundpagescreen_activity.selectedBitmap = background(1000, 2000);
        CoverCropPagePortrait_Activity crop = Robolectric.buildActivity(CoverCropPagePortrait_Activity.class, new Intent().putExtra("value", "image")).setup().get();
        crop.findViewById(R.id.cropdonebtn).performClick();
        Bitmap cover = CoverCropPagePortrait_Activity.croppedImage;
        assertEquals(2 / 3f, (float) cover.getWidth() / cover.getHeight(), 0.02f);
        follow(crop, EditorPagePortrait_Activity.class);

        crop = Robolectric.buildActivity(CoverCropPagePortrait_Activity.class, new Intent().putExtra("value", "image")).setup().get();
        // Back asks before leaving. The negative button keeps the screen, and both the back button
        // and onBackPressed show the same question.
        crop.findViewById(R.id.cropBackBtn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to go back without crop the cover image?",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(crop.isFinishing());
        crop.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(crop.isFinishing());
        // Confirming finishes the crop and opens the chooser again.
        follow(crop, ChooseBackgroundpagescreen_activity.class);

        // With coverPicked set, back skips the question: the latest dialog is still the one from
        // before this screen, and the crop finishes with RESULT_CANCELED.
        EditorPagePortrait_Activity.coverPicked = true;
        crop = Robolectric.buildActivity(CoverCropPagePortrait_Activity.class, new Intent().putExtra("value", "image")).setup().get();
        Dialog shown = ShadowDialog.getLatestDialog();
        crop.findViewById(R.id.cropBackBtn).performClick();
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
    }

    @Test
    public void coverForAWaitingEditorIsReturnedToIt() {
        // With an editor waiting, done returns RESULT_OK and starts no editor of its own.
        EditorPageLandscape_activity.coverRequested = true;
        ChooseBackgroundpagescreen_activity.selectedBitmap = background(2000, 1000);
        CoverCropPageLandscape_Activity crop = Robolectric.buildActivity(CoverCropPageLandscape_Activity.class, new Intent().putExtra("value", "image")).setup().get();
        crop.findViewById(R.id.cropdonebtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void photoIsCroppedAtTheChosenRatioAndAddedToTheEditorAsASticker() throws Exception {
        // The editor needs a cover in croppedImage before it is built.
        CoverCropPageLandscape_Activity.croppedImage = background(320, 180);
        EditorPageLandscape_activity editor = Robolectric.buildActivity(EditorPageLandscape_activity.class,
                new Intent().putExtra("ratio", "cropImg")).setup().get();
        File photo = ChooserTest.writeImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png"), 600, 400);
        // The image option opens the source dialog, and the gallery is chosen.
        editor.findViewById(R.id.imgimageopt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actgallyimg).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        // Returning the photo's file URI makes the editor start the landscape photo crop.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ImageCropLandscape_activity crop = follow(editor, ImageCropLandscape_activity.class);
        CutselPictureView view = crop.findViewById(R.id.cutCropView);
        ImageView first = crop.findViewById(R.id.crpimgoptcustm);
        ImageView square = crop.findViewById(R.id.crpimgsqur);
        // The first ratio option starts pressed, and the window starts at 1.5, that is 3:2.
        assertEquals(R.drawable.cropratio_01_presed, shadowOf(first.getDrawable()).getCreatedFromResId());
        assertEquals(1.5f, ratio(), 0.01f);

        // The square option sets 1:1 and swaps the pressed and unpressed drawables of the two
        // options.
        square.performClick();
        assertEquals(1f, ratio(), 0.01f);
        assertEquals(R.drawable.cropratio_02_presed, shadowOf(square.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cropratio_01_unpresed, shadowOf(first.getDrawable()).getCreatedFromResId());

        // Robolectric keeps the editor alive behind the crop screen, so its canvas can be counted
        // before and after done.
        RelativeLayout canvas = editor.findViewById(R.id.edtrrelanm);
        int children = canvas.getChildCount();
        crop.findViewById(R.id.cropdonebtn).performClick();
        Bitmap sticker = ImageCropLandscape_activity.lastCroppedImage;
        // Done returns a square sticker and adds one child to the editor's canvas.
        assertEquals(sticker.getWidth(), sticker.getHeight());
        assertEquals(children + 1, canvas.getChildCount());
        assertTrue(crop.isFinishing());
    }

    private static CutselPictureView laidOut(Bitmap bitmap) {
        // The view is measured and laid out at exactly 400x400 before the bitmap is set, so the
        // image has a size to fit into. As the bounds tests show, a 400x200 image fills the width
        // and sits from y=100 to y=300.
        CutselPictureView view = new CutselPictureView(RuntimeEnvironment.getApplication(), null);
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 400);
        view.setImageBitmap(bitmap);
        return view;
    }

    @Test
    public void fixedRatioHoldsUnderCornerAndEdgeDrags() {
        CutselPictureView view = laidOut(background(400, 200));
        // Aspect ratio 4:3 on the 400x200 image: the window takes the full height of 200 and is
        // about 266.7 wide.
        view.setFixedAspectRatio(true);
        view.setAspectRatio(4, 3);
        assertEquals(200f, CropEdge.getHeight(), 1f);
        float left = CropEdge.LEFT.getCoordinate();
        // Moving the top-left corner 60 right and 10 down shrinks the window; the ratio stays 4:3,
        // so the height leaves 200.
        drag(view, left, CropEdge.TOP.getCoordinate(), left + 60, CropEdge.TOP.getCoordinate() + 10);
        assertEquals(4 / 3f, ratio(), 0.01f);
        assertNotEquals(200f, CropEdge.getHeight(), 1f);
        // Pulling the right edge 50 in at y=200 also changes the height, because the ratio is
        // held.
        drag(view, CropEdge.RIGHT.getCoordinate(), 200, CropEdge.RIGHT.getCoordinate() - 50, 200);
        assertEquals(4 / 3f, ratio(), 0.01f);
        // Growing past the image stops at its edge with the ratio kept.
        drag(view, CropEdge.RIGHT.getCoordinate(), 200, 399, 200);
        assertEquals(4 / 3f, ratio(), 0.01f);
        // The window must stay within the image's rows 100 to 300, with half a pixel of slack.
        assertTrue(CropEdge.TOP.getCoordinate() >= 100 - 0.5f && CropEdge.BOTTOM.getCoordinate() <= 300 + 0.5f);
    }

    @Test
    public void windowStaysInsideTheImage() {
        CutselPictureView view = laidOut(background(400, 200));
        view.setFixedAspectRatio(true);
        // A square window on the 400x200 image is at most 200 on a side, bounded by the image's
        // height.
        view.setAspectRatio(1, 1);
        // Dragging from the centre moves the whole window by 190, but it stops at the image's
        // right edge of 400 and bottom of 300, keeping its width of 200.
        drag(view, 200, 200, 390, 390);
        assertEquals(400f, CropEdge.RIGHT.getCoordinate(), 0.5f);
        assertEquals(300f, CropEdge.BOTTOM.getCoordinate(), 0.5f);
        assertEquals(200f, CropEdge.getWidth(), 0.5f);
        // With the ratio free, the top-left corner dragged to (-50, 10) stops at the image's own
        // corner, x=0 and y=100.
        view.setFixedAspectRatio(false);
        drag(view, CropEdge.LEFT.getCoordinate(), CropEdge.TOP.getCoordinate(), -50, 10);
        assertEquals(0f, CropEdge.LEFT.getCoordinate(), 0.5f);
        assertEquals(100f, CropEdge.TOP.getCoordinate(), 0.5f);
    }

    @Test
    public void croppedImageIsTheBitmapUnderTheWindow() {
        // Left half red and right half blue. In the 400x400 view the image is shown at half scale,
        // from y=100 to y=300.
        Bitmap bitmap = Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int x = 400; x < 800; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        CutselPictureView view = laidOut(bitmap);
        // The drag ends with the window over the right half of the shown image, x 200 to 400 and y
        // 100 to 300. At half scale those 200x200 view pixels are 400x400 bitmap pixels, all blue,
        // as both corner checks confirm.
        drag(view, 0, 200, 200, 200);
        Bitmap crop = view.getCroppedImage();
        assertEquals(400, crop.getWidth());
        assertEquals(400, crop.getHeight());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        assertEquals(Color.BLUE, crop.getPixel(399, 399));
    }
}
