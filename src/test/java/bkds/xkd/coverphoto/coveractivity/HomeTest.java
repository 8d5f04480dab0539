/*
 * Robolectric tests drive the splash and home screens and check which screen each one starts, and
 * when. The helper reads the activity's queue of started intents so each assertion sees the next
 * real screen. Permissions are granted on the application shadow or answered by hand through
 * onRequestPermissionsResult, and PrefsStore carries the orientation that the two cover buttons
 * record. The permission test builds a fresh home screen for each case so that the request it
 * answers is the one its own click made.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import bkds.xkd.coverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** The next screen the activity opened, passing over the system's permission request. */
    private static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call removes one intent from the queue, so skipped intents are used up; an intent
        // with no component is passed over, and an empty queue gives null.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void splashOpensHomeAfterItsDelay() {
        Activity splash = Robolectric.buildActivity(Splashpagescreen_activity.class).setup().get();
        // After two seconds of main-looper time the delayed start has not yet run, and one more
        // second runs it, so the delay falls between two and three seconds.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertNull(next(splash));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Firstpagescreen_activity.class.getName(), next(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        // With all three permissions already granted, the buttons start their screens at once
        // instead of waiting for a permission result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
        // Setting up the home screen must have written the background category images into app
        // storage, and this single file is checked as proof of that copy.
        assertTrue(new File(home.getFilesDir(), "CoverMakerData/Bg_category/00_camera.png").isFile());

        home.findViewById(R.id.portraitCoverBtn).performClick();
        assertEquals(ChooseBackgroundpagescreen_activity.class.getName(), next(home));
        // The portrait button records portrait in PrefsStore and the landscape button flips it, so
        // each value is checked right after its own click.
        assertFalse(PrefsStore.isLandscape());
        home.findViewById(R.id.landscapeCoverBtn).performClick();
        assertEquals(ChooseBackgroundpagescreen_activity.class.getName(), next(home));
        assertTrue(PrefsStore.isLandscape());
        home.findViewById(R.id.myCoversBtn).performClick();
        assertEquals(GeneratedCoverpagescreen_activity.class.getName(), next(home));
        home.findViewById(R.id.privacyBtn).performClick();
        assertEquals(PrivacyPolicyPage.class.getName(), next(home));
    }

    @Test
    public void coverWaitsForPermissionsAndStaysHomeWhenDenied() {
        Activity home = Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
        home.findViewById(R.id.portraitCoverBtn).performClick();
        assertNull(next(home));
        int code = shadowOf(home).getLastRequestedPermission().requestCode;
        String[] asked = shadowOf(home).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        // The value -1 is PackageManager.PERMISSION_DENIED, and the zeros stay PERMISSION_GRANTED,
        // so a single refusal is enough to keep the user on home.
        denied[0] = -1;
        home.onRequestPermissionsResult(code, asked, denied);
        assertNull(next(home));

        // An interrupted request comes back with empty arrays: nothing was granted.
        home = Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
        home.findViewById(R.id.portraitCoverBtn).performClick();
        code = shadowOf(home).getLastRequestedPermission().requestCode;
        home.onRequestPermissionsResult(code, new String[0], new int[0]);
        assertNull(next(home));

        home = Robolectric.buildActivity(Firstpagescreen_activity.class).setup().get();
        home.findViewById(R.id.landscapeCoverBtn).performClick();
        code = shadowOf(home).getLastRequestedPermission().requestCode;
        // A new int array is all zeros, which is PERMISSION_GRANTED for every permission, so only
        // this case moves on to the background chooser.
        home.onRequestPermissionsResult(code, asked, new int[asked.length]);
        assertEquals(ChooseBackgroundpagescreen_activity.class.getName(), next(home));
    }
}
