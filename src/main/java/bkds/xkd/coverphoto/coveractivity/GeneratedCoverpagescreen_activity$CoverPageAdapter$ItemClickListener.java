package bkds.xkd.coverphoto.coveractivity;

import android.os.Handler;
import android.view.View;

/**
 * Click listener for a grid tile, bound to the adapter and the row position it was made for.
 */
class GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener implements View.OnClickListener {
    final GeneratedCoverpagescreen_activity.CoverPageAdapter adapter;
    final int position;

    GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener(GeneratedCoverpagescreen_activity.CoverPageAdapter adapter, int position) {
        super();
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        final Handler handler = new Handler();
        // The 150 ms delay lets the press feedback show before the tile opens or toggles.
        handler.postDelayed(new GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener$ItemClickRunnable(this), 150);
    }
}
