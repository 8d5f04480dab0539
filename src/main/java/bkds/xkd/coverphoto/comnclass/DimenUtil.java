package bkds.xkd.coverphoto.comnclass;

import android.content.Context;

public class DimenUtil {
    /** Density-independent pixels to pixels for this screen, rounded. */
    public static int dpToPx(Context context, int dp) {
        // For example, 24 dp at density 2.625 gives 63 pixels.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
