package bkds.xkd.coverphoto.comnclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import bkds.xkd.coverphoto.R;

/**
 * State shared by the editor, crop and preview screens, and the small helpers they share.
 */
public class AppState {
    /** Set while an editor writes its cover to storage. */
    public static boolean saving;
    /** Cleared when a saved cover is opened from the saved list. */
    public static boolean appActive;

    /** Starts an editor session: nothing is being saved yet. */
    public static void init(Context context) {
        saving = false;
    }

    /** The animation that slides the text panel out of sight. */
    public static Animation loadSlideAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.animbtndwn);
    }

    /**
     * Scales the bitmap to the largest size that fits width x height with its own aspect ratio;
     * e.g. 2000x1000 into 1080x1920 gives 1080x540.
     */
    public static Bitmap fitBitmap(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
