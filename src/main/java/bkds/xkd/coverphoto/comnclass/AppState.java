package bkds.xkd.coverphoto.comnclass;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import bkds.xkd.coverphoto.R;

import java.io.IOException;
import java.io.InputStream;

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
        // Only saving is reset; appActive keeps its value.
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
        // At least 1 pixel each way, because createScaledBitmap rejects a size of zero.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        // The same object is returned when no scaling is needed, so the result may be the input
        // itself.
        if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    /**
     * Decodes the picked image, halving its size while it stays at least width x height, so that
     * a large photo comes in at about the size it is shown.
     */
    public static Bitmap decodeScaledBitmap(Context context, Uri uri, float width, float height) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size. The stream is then opened again for the real decode,
        // because the first one has been consumed.
        options.inJustDecodeBounds = true;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        int sample = 1;
        // For 4000x3000 into 1000x750, both 2000x1500 and 1000x750 still fit, so sample ends at 4.
        // If the size cannot be read, outWidth is -1 and sample stays 1.
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }
}
