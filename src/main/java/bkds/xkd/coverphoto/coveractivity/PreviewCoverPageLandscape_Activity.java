/*
 * Shows one saved cover image, taken from the "uri" string extra, above an adaptive banner ad, and
 * lets the user share or delete it. Back, from the button or the system, shows a one-second
 * blocking dialog and then hands off to showInterstitialAd. That method returns to
 * GeneratedCoverpagescreen_activity after the interstitial closes or fails, or at once if none is
 * loaded. Deleting uses a MediaStore delete request from API 30, whose outcome comes back through
 * onActivityResult with code 102. Older versions delete the file directly. The interstitial is
 * reloaded on each resume.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bkds.xkd.coverphoto.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewCoverPageLandscape_Activity extends Activity implements View.OnClickListener {
    private ImageView imgdel, imgshr, imgbck;
    private ImageView img;
    /**
     * Set by loadCoverImage. Share and delete both treat uri.getPath() as a filesystem path, so
     * the extra is expected to be a plain path or a file URI.
     */
    private Uri uri = null;

    /// ADS
    private FrameLayout adContainerView;
    private AdView adView;


    //////// FULLSCREEN AD/////////////////
    private InterstitialAd mInterstitialAd;


    /**
     * Converts the screen width from pixels to dp, truncating the result. For example, 1080 px at
     * density 2.75 gives 392.7, which becomes 392 dp. The adaptive banner height is then chosen
     * for that width.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Adaptive banner size for the screen width in dp
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Does something only on API 30+. The system dialog asks the user to approve deleting the
     * listed media items, and its result returns with request code 102. If the intent cannot be
     * sent, nothing else happens and the screen stays open.
     */
    private void requestDeletePermission(List<Uri> uriList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            PendingIntent pi = MediaStore.createDeleteRequest(getContentResolver(), uriList);
            try {
                startIntentSenderForResult(pi.getIntentSender(), 102, null, 0,
                        0, 0);
            } catch (IntentSender.SendIntentException e) {
            }

        }
    }


    /**
     * Finds the MediaStore image row whose DATA column equals the file's absolute path and returns
     * its content URI. For example, _ID 42 gives EXTERNAL_CONTENT_URI/42. If no row exists but the
     * file does, it inserts a row holding only the path and returns the new URI, which can be null
     * if the insert fails. If the file is missing, it returns null.
     */
    public Uri getMediaStoreUri(Context ctx, File fileToQuery){
        ContentResolver resolver = ctx.getContentResolver();
        String filePath = fileToQuery.getAbsolutePath();

        String[] projection = new String[]{BaseColumns._ID};
        String selection = MediaStore.MediaColumns.DATA+"=? ";
        String[] selectionArgs = new String[]{filePath};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,projection,selection,selectionArgs,null);

        // moveToFirst is false for an empty result. When several rows match, only the first one is
        // used.
        if(cursor!=null && cursor.moveToFirst()){
            int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,""+id);
        }
        if(cursor!=null){
            cursor.close();
        }
        if(fileToQuery.exists()){
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA,filePath);
            Uri media = ctx.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
            return media;
        }
        else {
            return null;
        }
    }



    /**
     * Relies on onCreate having already created adView, set its unit id and attached it to the
     * container.
     */
    private void loadBannerAd(){


        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = createAdSize();

        //set the adSize
        adView.setAdSize(adSize);

        //load Ad request
        adView.loadAd(adRequest);
    }



    /**
     * Loads asynchronously. The callbacks store the result in mInterstitialAd, so an ad is only
     * available some time after this call returns.
     */
    void loadInterstitialAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(this, getString(R.string.DK_Interstitial), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 102 comes from requestDeletePermission. RESULT_OK means the user approved and the
        // system removed the item. Declining leaves this screen open.
        if (requestCode == 102 && resultCode == RESULT_OK) {
            Toast.makeText(PreviewCoverPageLandscape_Activity.this,"Cover Deleted",Toast.LENGTH_SHORT).show();
            Intent i = new Intent(PreviewCoverPageLandscape_Activity.this,GeneratedCoverpagescreen_activity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    /**
     * Does not call super. Leaving the screen happens only inside showInterstitialAd. The dialog
     * cannot be cancelled, so input is blocked for the one-second delay.
     */
    @Override
    public void onBackPressed() {
        // for fullscreen ad

        // Create the progress dialog
        ProgressDialog loadingDialog = new ProgressDialog(PreviewCoverPageLandscape_Activity.this);
        loadingDialog.setMessage("Showing ads...");
        loadingDialog.setCancelable(false);
        loadingDialog.show();

        // Show the loading dialog for 1 seconds
        new Handler().postDelayed(() -> {
            loadingDialog.dismiss();
            showInterstitialAd();
        }, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The on-screen back image goes through the same ad-then-navigate path as the system back
        // key.
        if (id == R.id.previewBackBtn) {
            onBackPressed();
        } else if (id == R.id.shrimgvw) {
            String name = getResources().getString(R.string.app_name);
            String text = "I created this cover image using this " + name + " app.\n" + "Click the link to download now http://play.google.com/store/apps/details?id=" + getPackageName();
            Intent intent = new Intent(Intent.ACTION_SEND);
            File f = new File(uri.getPath());
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(f));
            intent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(intent, "Share via"));
        } else if (id == R.id.imgdelvw) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            File file = new File(uri.getPath());

                            // Greater than Q means API 30 or higher, which matches the version
                            // check inside requestDeletePermission.
                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                                List<Uri> urilist = new ArrayList<Uri>();
                                // getMediaStoreUri gives null when the file is gone; there is
                                // then nothing to delete.
                                Uri mediaUri = getMediaStoreUri(PreviewCoverPageLandscape_Activity.this, file);
                                if (mediaUri != null) {
                                    urilist.add(mediaUri);
                                    requestDeletePermission(urilist);
                                }
                            } else {
                                if (file.exists()) {
                                    // On failed deletion nothing is shown and the dialog just
                                    // closes. On success, the path is rescanned so the media
                                    // database drops its entry, and then the app returns to the
                                    // cover list.
                                    boolean deletedd = file.delete();
                                    if (deletedd) {
                                        MediaScannerConnection.scanFile(PreviewCoverPageLandscape_Activity.this, new String[]{uri.getPath()}, null, null);

                                        Toast.makeText(PreviewCoverPageLandscape_Activity.this, "Cover Deleted", Toast.LENGTH_SHORT).show();
                                        Intent i = new Intent(PreviewCoverPageLandscape_Activity.this, GeneratedCoverpagescreen_activity.class);
                                        startActivity(i);
                                        finish();
                                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                    }
                                }
                            }

                            break;

                        case DialogInterface.BUTTON_NEGATIVE:

                            dialog.cancel();
                            //No button clicked
                            break;
                    }
                }
            };

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PreviewCoverPageLandscape_Activity.this);
            builder.setMessage("Do you want to delete cover image?");
            builder.setPositiveButton("Yes", dialogClickListener);
            builder.setNegativeButton("No", dialogClickListener);
            // The dialog's views exist only after show(), so finding and styling the message and
            // buttons has to come after this call.
            androidx.appcompat.app.AlertDialog alert = builder.show();


            final TextView message = alert.findViewById(android.R.id.message);
            final TextView yes = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            final TextView no = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
            // Reads the font from the assets folder each time the dialog opens. createFromAsset
            // throws if the asset is not found.
            Typeface face = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
            message.setTextSize(20);
            no.setTextSize(18);
            yes.setTextSize(18);
            message.setTypeface(face);
            no.setTypeface(face, Typeface.BOLD);
            yes.setTypeface(face, Typeface.BOLD);
            message.setAllCaps(false);
            no.setAllCaps(false);
            yes.setAllCaps(false);
            yes.setTextColor(getResources().getColor(R.color.colorPrimary));
            no.setTextColor(getResources().getColor(R.color.colorPrimary));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_cover_page_landsacape);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // Sets the shared static flag to false. The portrait preview and the privacy page set it
        // to true instead.
        Firstpagescreen_activity.isActive =false;

        // fort Adview
        adContainerView = findViewById(R.id.dkiad_ad_view_container);

        ///Banner ads
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.DK_Banner));
        adContainerView.addView(adView);
        loadBannerAd();

        // Must run before the click listeners can fire, because it fills uri, which share and
        // delete read.
        loadCoverImage();
        imgbck = findViewById(R.id.previewBackBtn);
        imgshr = findViewById(R.id.shrimgvw);
        imgdel = findViewById(R.id.imgdelvw);

        imgbck.setOnClickListener(this);
        imgshr.setOnClickListener(this);
        imgdel.setOnClickListener(this);
    }



    @Override
    protected void onResume() {
        // Requests a fresh interstitial on every resume. This replaces one that was consumed when
        // shown or that failed to load.
        loadInterstitialAd();
        Firstpagescreen_activity.isActive =false;
        super.onResume();
    }

    /**
     * Decodes the whole file at ARGB_8888, four bytes per pixel; a 1920×1080 image takes about 8.3
     * MB. If decoding throws an exception, it falls back to setImageURI. If that runs out of
     * memory, it shows a toast and finishes the activity.
     */
    public void loadCoverImage() {
        img = findViewById(R.id.adptimgitem);
        uri = Uri.parse(getIntent().getStringExtra("uri"));

        try {
            File file = new File(uri.getPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            img.setImageBitmap(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                img.setImageURI(uri);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * With a loaded ad, navigation waits for the ad's callbacks. Without one, it happens
     * immediately in the else branch.
     */
    void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdShowedFullScreenContent() {
                    // Cleared as soon as the ad appears so the same ad object is never shown
                    // twice. onResume loads the next one.
                    mInterstitialAd = null;
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    mInterstitialAd = null;
                    // Routes a show failure into the dismiss handler so the user still leaves the
                    // screen.
                    onAdDismissedFullScreenContent();
                }

                // Moves on after the user closes the ad, or when it cannot be shown.
                @Override
                public void onAdDismissedFullScreenContent() {
                    Intent i = new Intent(PreviewCoverPageLandscape_Activity.this, GeneratedCoverpagescreen_activity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            });
        } else {
            Intent i = new Intent(PreviewCoverPageLandscape_Activity.this, GeneratedCoverpagescreen_activity.class);
            startActivity(i);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }
}
