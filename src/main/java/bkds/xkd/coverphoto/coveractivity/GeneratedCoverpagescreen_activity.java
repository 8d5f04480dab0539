/*
 * Shows the cover images the app has saved for the current orientation in a grid, and lets the
 * user open one in a preview screen or select and delete several. loadImagePaths fills
 * cachedPaths, and imagePaths and the adapter's paths refer to that same list, so clearing it,
 * reloading it and calling notifyDataSetChanged refreshes the grid. selectedFlags keeps one
 * Boolean per path at the same index, and selectionMode decides whether tapping an item opens it
 * or toggles its flag. Deletion uses a system delete request on content URIs above SDK 29 and
 * direct file deletion below that, and both paths end by restarting the activity to reload the
 * list.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.AppState;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * All toolbar buttons registered in onCreate share this activity as their click listener, so
 * onClick tells them apart by view id.
 */
public class GeneratedCoverpagescreen_activity extends Activity implements View.OnClickListener {


    GridView gridView;
    TextView emptyText;
    ImageView backButton, selectButton, deleteButton, selectAllButton, landscapeIndicator, portraitIndicator;
    /**
     * Raw result of the most recent listFiles call in loadImagePaths, folders included.
     */
    File[] imageFiles;
    CoverPageAdapter adapter;
    /**
     * cachedPaths is the list that loadImagePaths appends to and returns. After a load, imagePaths
     * points at this same object, so clearing imagePaths also empties cachedPaths. It has to be
     * emptied before each reload, or every path would be added a second time.
     */
    ArrayList<String> imagePaths, cachedPaths = new ArrayList<>();
    /**
     * Holds one flag per entry of imagePaths, at the same index. The delete step and getView index
     * it by position, so it must be rebuilt with matching length whenever the path list changes.
     */
    ArrayList<Boolean> selectedFlags = new ArrayList<>();
    /**
     * selectionMode shows the checkboxes and turns item taps into toggles. allSelected decides
     * what the select-all button does on its next press.
     */
    boolean selectionMode, allSelected = false;

    RelativeLayout portraitButton, landscapeButton;

    private FrameLayout adContainer;
    private AdView adView;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392 dp after the int cast.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The ad size is set on the view before loadAd, as the ads library expects.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.generatedcoverpagescreen);

        // The banner view is built in code with the unit id from a string resource, then placed in
        // the layout's container before loading.
        adContainer = findViewById(R.id.dkiad_ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.DK_Banner));
        adContainer.addView(adView);
        loadAd();

        // PrefsStore is constructed with this activity before its static isLandscape is first read
        // below.
        new PrefsStore(this);
        Firstpagescreen_activity.isActive = true;
        PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        emptyText = findViewById(R.id.emptyimges);
        gridView = findViewById(R.id.imggridvw);
        backButton = findViewById(R.id.generateBackBtn);
        deleteButton = findViewById(R.id.img_delsel);
        selectAllButton = findViewById(R.id.imgSelAll);
        selectButton = findViewById(R.id.select_img);

        portraitButton = findViewById(R.id.myportraitbtn);
        landscapeButton = findViewById(R.id.mylandscapebtn);

        landscapeIndicator = findViewById(R.id.landscapindicatore);
        portraitIndicator = findViewById(R.id.portraitindicatore);


        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        selectButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        portraitButton.setOnClickListener(this);
        landscapeButton.setOnClickListener(this);

        imagePaths = new ArrayList<String>();
        // Because loadImagePaths returns cachedPaths, imagePaths becomes another reference to it,
        // and the adapter built next shares that same list.
        imagePaths = loadImagePaths();
        adapter = new CoverPageAdapter(imagePaths);
        gridView.setAdapter(adapter);
        gridView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.item_animation_fall_down));
        // Fills one false flag per image so selectedFlags matches imagePaths in length. An empty
        // folder hides the grid and every selection button and shows the empty-state text instead.
        if (imagePaths.size() > 0) {
            for (int i = 0; i < imagePaths.size(); i++) {
                selectedFlags.add(false);
            }
            gridView.setVisibility(View.VISIBLE);
            selectButton.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }

        // The indicators mark the orientation whose folder was just loaded.
        if (PrefsStore.isLandscape()) {
            landscapeIndicator.setVisibility(View.VISIBLE);
            portraitIndicator.setVisibility(View.GONE);
        } else {
            portraitIndicator.setVisibility(View.VISIBLE);
            landscapeIndicator.setVisibility(View.GONE);
        }

        // A transparent selector keeps the grid from drawing its own highlight on pressed items.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

    }

    /**
     * Finds the MediaStore row whose DATA column equals the file's absolute path. If one is found,
     * it returns the images base URI with that row's _ID appended as the last segment. If none is
     * found and the file exists, it inserts a new row holding only the path and returns the URI
     * the insert gives back. For a missing file it returns null.
     */
    public Uri getMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        // moveToFirst is false when no row matches. If several rows match, only the first one's id
        // is used.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The cursor is closed on every branch before returning.
            cursor.close();
            return Uri.withAppendedPath(baseUri, "" + id);

        } else {
            if (cursor != null) {
                cursor.close();
            }
            // if media file does not exist -> add to MediaStore and return it
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }

    /**
     * Builds the folder <external storage>/Pictures/<app_name>/Landscape or /Portrait from the
     * stored orientation; both SDK branches give the same prefix. A missing folder is created, so
     * the first run yields an empty list. Paths are appended to cachedPaths without clearing it
     * first, so callers must clear it before calling again.
     */
    ArrayList<String> loadImagePaths() {//This method will load images path
        File file;
        String folderpath;
        if (Build.VERSION.SDK_INT > 29) {
            String filepath = "" + Environment.getExternalStorageDirectory().getAbsolutePath();
            folderpath = filepath + "/" + Environment.DIRECTORY_PICTURES;
        } else {
            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath();
            folderpath = filepath + "/" + Environment.DIRECTORY_PICTURES;
        }
        if (PrefsStore.isLandscape()) {
            file = new File(folderpath + "/" + getResources().getString(R.string.app_name) + "/Landscape");
        } else {
            file = new File(folderpath + "/" + getResources().getString(R.string.app_name) + "/Portrait");
        }
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            imageFiles = file.listFiles();
            if (imageFiles != null) {
                // Walks the listFiles result from last to first, so [a, b, c] is added as c, b, a.
                // Only regular files are kept, so subfolders never reach the grid.
                for (int i = imageFiles.length - 1; i >= 0; i--) {
                    File outputFile = new File(imageFiles[i].getAbsolutePath());
                    if (outputFile.isFile()) {
                        cachedPaths.add(imageFiles[i].getAbsolutePath());
                    }
                }
            }
        }
        return cachedPaths;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.generateBackBtn:
                onBackPressed();
                break;
            case R.id.img_delsel:
                // The delete work runs 100 ms after the tap rather than inside the click itself.
                final Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean flag = false;
                        final ArrayList<String> paths = new ArrayList<>();
                        // Collects the path at each index whose flag is true. This depends on
                        // selectedFlags and imagePaths having the same length.
                        for (int i = 0; i < selectedFlags.size(); i++) {
                            if (selectedFlags.get(i)) {
                                paths.add(imagePaths.get(i));
                                flag = true;
                            }
                        }
                        String tempmsg;
                        // The singular message is used only when exactly one image is selected;
                        // any other count gets the plural.
                        if (paths.size() == 1) {
                            tempmsg = "Do you want to delete select cover image ?";
                        } else {
                            tempmsg = "Do you want to delete select cover images ?";
                        }
                        if (flag) {
                            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            // Above SDK 29, each path becomes a MediaStore content
                                            // URI and deleteImages asks the system for consent.
                                            // The list is then reloaded in onActivityResult. If no
                                            // URI can be made, no request is sent and nothing else
                                            // happens.
                                            if (Build.VERSION.SDK_INT > 29) {
                                                List<Uri> urisList = new ArrayList<>();
                                                for (int i = 0; i < paths.size(); i++) {
                                                    File fdelete = new File(paths.get(i));
                                                    Uri uri = getMediaUri(GeneratedCoverpagescreen_activity.this, fdelete);
                                                    // getMediaUri gives null for a file that no longer
                                                    // exists; there is nothing to delete for it.
                                                    if (uri != null) {
                                                        urisList.add(uri);
                                                    }
                                                }
                                                if (!urisList.isEmpty()) {
                                                    deleteImages(urisList);
                                                }
                                            } else {
                                                // At SDK 29 and below, files are deleted directly
                                                // and files already gone are skipped. Each deleted
                                                // path is scanned so the MediaStore updates its
                                                // entry; the scan callback does nothing.
                                                for (int i = 0; i < paths.size(); i++) {
                                                    File fdelete = new File(paths.get(i));
                                                    if (fdelete.exists()) {
                                                        fdelete.delete();
                                                        MediaScannerConnection.scanFile(GeneratedCoverpagescreen_activity.this, new String[]{fdelete.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                                            public void onScanCompleted(String paths, Uri uri) {

                                                            }
                                                        });
                                                    }
                                                }
                                                Toast.makeText(GeneratedCoverpagescreen_activity.this, "Deleted", Toast.LENGTH_SHORT).show();
                                                // finish followed by startActivity(getIntent()),
                                                // with no transition animations, restarts this
                                                // screen so onCreate reloads the folder and rebuilds
                                                // all flags.
                                                finish();
                                                overridePendingTransition(0, 0);
                                                startActivity(getIntent());
                                                overridePendingTransition(0, 0);
                                            }
                                            break;
                                        case DialogInterface.BUTTON_NEGATIVE:
                                            dialog.cancel();
                                            break;
                                    }
                                }
                            };
                            AlertDialog.Builder builder = new AlertDialog.Builder(GeneratedCoverpagescreen_activity.this);
                            builder.setMessage(tempmsg);
                            builder.setPositiveButton("Yes", dialogClickListener);
                            builder.setNegativeButton("No", dialogClickListener);
                            // The styling below comes after show(), because the message view and
                            // the dialog buttons are looked up from the dialog once it is shown.
                            AlertDialog alertDialog = builder.show();

                            TextView textView = alertDialog.findViewById(android.R.id.message);
                            Button bq = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                            Button bz = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                            // The font is loaded from the app's assets each time the dialog is
                            // built.
                            Typeface face = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
                            textView.setTextSize(20);
                            bz.setTextSize(18);
                            bq.setTextSize(18);
                            textView.setTypeface(face);
                            bz.setTypeface(face, Typeface.BOLD);
                            bq.setTypeface(face, Typeface.BOLD);
                            textView.setAllCaps(false);
                            bz.setAllCaps(false);
                            bq.setAllCaps(false);
                            bq.setTextColor(getResources().getColor(R.color.colorPrimary));
                            bz.setTextColor(getResources().getColor(R.color.colorPrimary));

                        } else {
                            Toast.makeText(GeneratedCoverpagescreen_activity.this, "Cover image not selected", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 100);
                break;
            case R.id.imgSelAll:
                // Select-all acts as a toggle. When not everything is selected it sets every flag
                // to true; otherwise it clears every flag but stays in selection mode.
                if (!allSelected) {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imagePaths.size() > 0) {
                                selectedFlags.clear();
                                // The field gets a new list object. The adapter reads
                                // selectedFlags through the activity on every bind, so it picks up
                                // the replacement.
                                selectedFlags = new ArrayList<Boolean>();
                                for (int i = 0; i < imagePaths.size(); i++) {
                                    selectedFlags.add(true);
                                }
                                selectionMode = true;
                                allSelected = true;
                                adapter.notifyDataSetChanged();
                                // Both branches enter selection mode the same way the select
                                // button does. The button icon then shows which state the next
                                // press will undo.
                                selectButton.setVisibility(View.GONE);
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllButton.setVisibility(View.VISIBLE);
                                selectAllButton.setImageResource(R.drawable.ic_select_all);
                            }
                        }
                    }, 100);
                } else {
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (imagePaths.size() > 0) {
                                selectedFlags.clear();
                                selectedFlags = new ArrayList<Boolean>();
                                for (int i = 0; i < imagePaths.size(); i++) {
                                    selectedFlags.add(false);
                                }
                                selectionMode = true;
                                allSelected = false;
                                adapter.notifyDataSetChanged();
                                selectButton.setVisibility(View.GONE);
                                deleteButton.setVisibility(View.VISIBLE);
                                selectAllButton.setVisibility(View.VISIBLE);
                                // After a deselect-all the icon switches to ic_unselect, so the
                                // next press selects everything again.
                                selectAllButton.setImageResource(R.drawable.ic_unselect);
                            }
                        }
                    }, 100);
                }
                break;

            case R.id.select_img:
                final Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // Enters selection mode and keeps the existing flags. notifyDataSetChanged
                        // rebinds each row so getView shows its checkbox.
                        selectionMode = true;
                        adapter.notifyDataSetChanged();
                        selectButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.VISIBLE);
                        selectAllButton.setVisibility(View.VISIBLE);
                    }
                }, 100);
                break;
            case R.id.myportraitbtn:
                // The portrait button acts only when landscape is currently stored, so pressing it
                // again does nothing.
                if (PrefsStore.isLandscape()) {
                    PrefsStore.setLandscape(false);
                    landscapeIndicator.setVisibility(View.GONE);
                    portraitIndicator.setVisibility(View.VISIBLE);

                    // Both lists are cleared before loadImagePaths, because it appends to
                    // cachedPaths, which is the same object as imagePaths.
                    imagePaths.clear();
                    selectedFlags.clear();
                    imagePaths=loadImagePaths();
                    allSelected=false;

                    // For a non-empty folder, the flags are rebuilt as all false and the grid is
                    // shown again, even if it was hidden for an earlier empty folder.
                    if (imagePaths.size() > 0) {
                        for (int i = 0; i < imagePaths.size(); i++) {
                            selectedFlags.add(false);
                        }
                        adapter.notifyDataSetChanged();
                        gridView.setVisibility(View.VISIBLE);
                        selectButton.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        if (imagePaths.size() > 0){
                            adapter.notifyDataSetChanged();
                        }

                        gridView.setVisibility(View.GONE);
                        selectButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        // With the delete button hidden the step below is passed over, so an
                        // empty folder leaves selection mode here.
                        selectionMode = false;
                        selectAllButton.setImageResource(R.drawable.ic_unselect);
                    }


                    // If selection mode was on before the switch, so the delete button is still
                    // visible, this leaves it. The flags are reset, the checkboxes hidden and the
                    // select button brought back.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        if (imagePaths.size() > 0) {
                            selectedFlags.clear();
                            selectedFlags = new ArrayList<>();
                            for (int i = 0; i < imagePaths.size(); i++) {
                                selectedFlags.add(false);
                            }
                        }
                        selectionMode = false;
                        adapter.notifyDataSetChanged();
                        selectButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        selectAllButton.setImageResource(R.drawable.ic_unselect);
                    }
                }
                break;
            case R.id.mylandscapebtn:
                // Mirrors the portrait case: it acts only when portrait is currently stored, then
                // reloads the Landscape folder.
                if (!PrefsStore.isLandscape()) {
                    PrefsStore.setLandscape(true);
                    landscapeIndicator.setVisibility(View.VISIBLE);
                    portraitIndicator.setVisibility(View.GONE);

                    imagePaths.clear();
                    selectedFlags.clear();
                    // Order matters for the same reason as in the portrait case: imagePaths and
                    // cachedPaths are one list and the loader appends to it.
                    imagePaths=loadImagePaths();
                    allSelected=false;

                    if (imagePaths.size() > 0) {
                        for (int i = 0; i < imagePaths.size(); i++) {
                            selectedFlags.add(false);
                        }
                        adapter.notifyDataSetChanged();
                        gridView.setVisibility(View.VISIBLE);
                        selectButton.setVisibility(View.VISIBLE);
                        emptyText.setVisibility(View.GONE);
                    } else {
                        if (imagePaths.size() > 0){
                            adapter.notifyDataSetChanged();
                        }
                        gridView.setVisibility(View.GONE);
                        selectButton.setVisibility(View.GONE);
                        deleteButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        emptyText.setVisibility(View.VISIBLE);
                        // With the delete button hidden the step below is passed over, so an
                        // empty folder leaves selection mode here.
                        selectionMode = false;
                        selectAllButton.setImageResource(R.drawable.ic_unselect);
                    }



                    // Leaves any selection mode that was active before switching, the same way the
                    // portrait case does.
                    if (deleteButton.getVisibility() == View.VISIBLE) {
                        if (imagePaths.size() > 0) {
                            selectedFlags.clear();
                            selectedFlags = new ArrayList<>();
                            for (int i = 0; i < imagePaths.size(); i++) {
                                selectedFlags.add(false);
                            }
                        }
                        selectionMode = false;
                        adapter.notifyDataSetChanged();
                        selectButton.setVisibility(View.VISIBLE);
                        deleteButton.setVisibility(View.GONE);
                        selectAllButton.setVisibility(View.GONE);
                        selectAllButton.setImageResource(R.drawable.ic_unselect);
                    }
                }
                break;
        }
    }


    @Override
    public void onBackPressed() {
        // The delete button being visible marks selection mode. Back first leaves selection mode
        // and resets every flag to false; only a back press outside selection mode finishes the
        // activity, with a slide animation.
        if (deleteButton.getVisibility() == View.VISIBLE) {
            if (imagePaths.size() > 0) {
                selectedFlags.clear();
                selectedFlags = new ArrayList<Boolean>();
                for (int i = 0; i < imagePaths.size(); i++) {
                    selectedFlags.add(false);
                }
            }
            selectionMode = false;
            adapter.notifyDataSetChanged();
            selectButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            selectAllButton.setVisibility(View.GONE);
            selectAllButton.setImageResource(R.drawable.ic_unselect);
        } else {
            finish();
            GeneratedCoverpagescreen_activity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }

    }


    /**
     * Binds one grid cell per path. paths is the activity's shared list, so edits to imagePaths
     * appear here after notifyDataSetChanged. Checkbox visibility and state come from the
     * activity's selectionMode and selectedFlags on every bind.
     */
    class CoverPageAdapter extends BaseAdapter {
        public class ViewHolder {
            ImageView image;
            CheckBox checkBox;
            RelativeLayout container;
            LinearLayout checkContainer;
            int position;
        }

        LayoutInflater inflater = null;
        ArrayList<String> paths = new ArrayList<>();

        public CoverPageAdapter(ArrayList<String> paths) {
            this.paths = paths;
            inflater = (LayoutInflater) GeneratedCoverpagescreen_activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Gives the item click classes access to the owning activity
        GeneratedCoverpagescreen_activity getActivity() {
            return GeneratedCoverpagescreen_activity.this;
        }

        @Override
        public int getCount() {
            return paths.size();
        }

        /**
         * Items are identified by index only: both getItem and getItemId return the position
         * itself.
         */
        @Override
        public Object getItem(int pos) {
            return pos;
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled cells reuse their ViewHolder from the view tag, and every field is bound
            // again below.
            ViewHolder holder;
            View rowView;
            if (convertView == null) {
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.adapter_mycove, null);
                holder.image = rowView.findViewById(R.id.adptimgitem);
                holder.checkContainer = rowView.findViewById(R.id.vslincheckbox);
                holder.checkBox = rowView.findViewById(R.id.vsimgcheckbox);
                holder.container = rowView.findViewById(R.id.mygeneratemain);
                rowView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                rowView = convertView;
            }
            if (!selectionMode) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // Each cell is half the screen width wide. On a 1080 px screen, width is 540 and
            // old_height is 270. Portrait gives new_height 540*550/360 = 825, and landscape gives
            // 540*337/600 = 303.
            int old_height, new_height;
            if (!PrefsStore.isLandscape()) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                GeneratedCoverpagescreen_activity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels / 2;
                old_height = width / 2;
                new_height = (width * 550) / 360;
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                GeneratedCoverpagescreen_activity.this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels / 2;
                old_height = width / 2;
                new_height = (width * 337) / 600;
            }
            // sub_height cancels old_height, so the image height ends up equal to new_height, for
            // example 825 px in portrait on that screen.
            int sub_height = new_height - old_height;
            ViewGroup.LayoutParams params = holder.image.getLayoutParams();
            params.height = old_height + sub_height;
            // The position is stored as the checkbox's view id so its click listener can find the
            // flag index with getId.
            holder.checkBox.setId(position);
            holder.image.setId(position);
            final ViewHolder finalHolder = holder;
            // A tap on the area around the checkbox is passed to performClick. That toggles the
            // box's checked state and runs the checkbox listener below.
            holder.checkContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.checkBox.performClick();
                }
            });
            // Flips the flag for this position to match the box, then recomputes allSelected and
            // the select-all icon.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = ((CheckBox) v).getId();
                    if (selectedFlags.get(id)) {
                        selectedFlags.set(id, false);
                    } else {
                        selectedFlags.set(id, true);
                    }

                    // The scan stops at the first false flag. For [true, false, true], it stops at
                    // index 1 and sets allSelected to false. Only when every flag is true does the
                    // last pass leave allSelected true. An empty list changes nothing.
                    for (int i = 0; i < selectedFlags.size(); i++) {
                        if (selectedFlags.get(i) == false) {
                            allSelected = false;
                            selectAllButton.setImageResource(R.drawable.ic_unselect);
                            break;
                        } else {
                            allSelected = true;
                            selectAllButton.setImageResource(R.drawable.ic_select_all);
                        }
                    }
                }
            });

            // A new listener per bind captures the current position for this recycled cell.
            holder.container.setOnClickListener(new ItemClickListener(this, position));

            // Glide loads the image from its file path. Any exception is printed and binding
            // continues.
            try {
                Glide.with(GeneratedCoverpagescreen_activity.this)
                        .load(paths.get(position))
                        .into(holder.image);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // The checked state is set from the flag on every bind, so a reused cell never keeps
            // another position's check.
            holder.checkBox.setChecked(selectedFlags.get(position));
            holder.position = position;

            return rowView;


        }

        /**
         * Holds the adapter and the position captured at bind time for a tap on one grid cell.
         */
        class ItemClickListener implements View.OnClickListener {
            final GeneratedCoverpagescreen_activity.CoverPageAdapter adapter;
            final int position;

            ItemClickListener(GeneratedCoverpagescreen_activity.CoverPageAdapter adapter, int position) {
                super();
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View v) {

                final Handler handler = new Handler();
                // The tap is handled 150 ms later through ItemClickRunnable.
                handler.postDelayed(new ItemClickRunnable(this), 150);
            }

            class ItemClickRunnable implements Runnable {
                final ItemClickListener listener;

                ItemClickRunnable(ItemClickListener listener) {
                    super();
                    this.listener = listener;
                }

                @Override
                public void run() {
                    // Outside selection mode, a tap opens the preview activity for the stored
                    // orientation and finishes this one. The "uri" extra is the file path from
                    // cachedPaths; since that is the adapter's own list, the position picks the
                    // tapped image.
                    GeneratedCoverpagescreen_activity activity = listener.adapter.getActivity();
                    if (!activity.selectionMode) {
                        if (PrefsStore.isLandscape()) {
                            Intent generated = new Intent(activity, PreviewCoverPageLandscape_Activity.class);
                            AppState.appActive = false;
                            generated.putExtra("view", "histry");
                            generated.putExtra("Activity", "GeneratedCoverpagescreen_activity");
                            generated.putExtra("uri", activity.cachedPaths.get(listener.position));
                            activity.startActivity(generated);
                            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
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
                        // In selection mode, a tap toggles that cell's flag and runs the same
                        // allSelected scan as the checkbox listener. The rebind then shows the new
                        // checked state.
                        if (activity.selectedFlags.get(listener.position)) {
                            activity.selectedFlags.set(listener.position, false);
                        } else {
                            activity.selectedFlags.set(listener.position, true);
                        }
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
                        activity.adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Sets the same static flag on every resume that onCreate sets.
        Firstpagescreen_activity.isActive = true;
        super.onResume();
    }

    /**
     * createDeleteRequest needs API 30, which the caller's SDK > 29 check already ensures. The
     * system shows its own confirmation, and the result comes back to onActivityResult with
     * request code 102. If the sender cannot be started, nothing else happens.
     */
    private void deleteImages(List<Uri> urisList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), urisList);
            try {
                startIntentSenderForResult(pi.getIntentSender(), 102,
                        null, 0, 0, 0);
            } catch (IntentSender.SendIntentException e) {
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 matches the delete request. Only RESULT_OK restarts the screen to reload the
        // folder; if the user declines, the grid and selection stay as they were.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                Toast.makeText(this, "Delete", Toast.LENGTH_SHORT).show();
                finish();
                overridePendingTransition(0, 0);
                startActivity(getIntent());
                overridePendingTransition(0, 0);
            }
        }
    }
}
