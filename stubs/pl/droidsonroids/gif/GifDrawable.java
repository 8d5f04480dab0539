// Stand-in for pl.droidsonroids.gif: the library needs a native part that cannot load here, so
// this drawable shows the GIF's first frame, still.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {
    public GifDrawable(Resources res, int id) throws IOException {
        super(res, firstFrame(res, id));
    }

    private static Bitmap firstFrame(Resources res, int id) throws IOException {
        // BitmapFactory keeps only one frame of a GIF.
        Bitmap frame = BitmapFactory.decodeResource(res, id);
        if (frame == null) {
            throw new IOException("Cannot decode GIF resource " + id);
        }
        return frame;
    }

    /** Called by the splash screen; a still frame has nothing for it to change. */
    public void h(int value) {
    }
}
