package bkds.xkd.coverphoto.coveractivity;

import android.content.Intent;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.AppState;

/**
 * Runs a tile tap: opens the preview for the image when not selecting, otherwise flips its
 * selection flag.
 */
class GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener$ItemClickRunnable implements Runnable {
    final GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener listener;

    GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener$ItemClickRunnable(GeneratedCoverpagescreen_activity$CoverPageAdapter$ItemClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void run() {
        GeneratedCoverpagescreen_activity activity = listener.adapter.getActivity();
        if (!activity.selectionMode) {
            // The preview screen is chosen by the stored orientation, which also decides which
            // folder's files are listed.
            if (PrefsStore.isLandscape()) {
                Intent generated = new Intent(activity, PreviewCoverPageLandscape_Activity.class);
                AppState.appActive = false;
                generated.putExtra("view", "histry");
                generated.putExtra("Activity", "GeneratedCoverpagescreen_activity");
                // Reads cachedPaths, which is the same list the adapter shows, so the position
                // points to the tapped file.
                generated.putExtra("uri", activity.cachedPaths.get(listener.position));
                activity.startActivity(generated);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                // This screen is finished, so going back from the preview does not return to it.
                activity.finish();
            } else {
                Intent generated = new Intent(activity, PreviewCoverPagePortrait_Activity.class);
                AppState.appActive = false;
                generated.putExtra("view", "histry");
                generated.putExtra("Activity", "GeneratedCoverpagescreen_activity");
                generated.putExtra("uri", activity.cachedPaths.get(listener.position));
                activity.startActivity(generated);
                activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                activity.finish();
            }
        } else {
            if (activity.selectedFlags.get(listener.position)) {
                activity.selectedFlags.set(listener.position, false);
            } else {
                activity.selectedFlags.set(listener.position, true);
            }
            // Sets allSelected to true only if every flag is true, and updates the select-all icon
            // to match.
            for (int i = 0; i < activity.selectedFlags.size(); i++) {
                if (activity.selectedFlags.get(i) == false) {
                    activity.allSelected = false;
                    activity.selectAllButton.setImageResource(R.drawable.ic_unselect);
                    break;
                } else {
                    activity.allSelected = true;
                    activity.selectAllButton.setImageResource(R.drawable.ic_select_all);
                }
            }
            // Refreshes the grid so the tapped row's checkbox shows its new state.
            activity.adapter.notifyDataSetChanged();
        }
    }
}
