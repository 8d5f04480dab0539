/*
 * Shows one saved cover image, passed in as a "uri" string extra, with a banner ad, and lets the
 * user share or delete it. onCreate loads the ad, then calls loadPreviewImage, which fills
 * coverUri, and only then wires the back, share and delete buttons to onClick. Share and delete
 * both turn coverUri's path into a File, so they rely on that order. Deleting and going back both
 * end in onBackPressed, which reopens GeneratedCoverpagescreen_activity only when
 * AppState.appActive is false.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.AppState;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PreviewCoverpagescreen_activity extends Activity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView shareButton;
    private ImageView deleteButton;
    /**
     * Set once by loadPreviewImage and then read by the share and delete actions.
     */
    private Uri coverUri = null;
    private ImageView previewImage;

    public void loadPreviewImage() {
        previewImage = findViewById(R.id.adptimgitem);
        // Only the path part of this URI is used later, so the extra must carry a file path or a
        // file-scheme URI.
        coverUri = Uri.parse(getIntent().getStringExtra("uri"));
        try {
            File reqFile = new File(coverUri.getPath());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Full 32-bit colour, four bytes per pixel, so a 1000x1000 cover takes about 4 MB.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            previewImage.setImageBitmap(BitmapFactory.decodeFile(reqFile.getAbsolutePath(), options));
        } catch (Exception e) {
            // If reading the file throws, the ImageView is asked to load the URI itself. Only an
            // OutOfMemoryError from that second try is caught; it shows a message and closes the
            // screen.
            e.printStackTrace();
            try {
                previewImage.setImageURI(coverUri);
            } catch (OutOfMemoryError err) {
                err.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.tmpstrerval).toString(), Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When AppState.appActive is false, the list of generated covers is started again before
        // this screen closes; otherwise finishing just returns to what lies below.
        if (!AppState.appActive) {
            startActivity(new Intent(PreviewCoverpagescreen_activity.this, GeneratedCoverpagescreen_activity.class));
        }
        finish();

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgdelvw:
                final DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                // If the file is missing or delete() fails, nothing is shown and
                                // the dialog just closes.
                                File fdelete = new File(coverUri.getPath());
                                if (fdelete.exists()) {
                                    if (fdelete.delete()) {
                                        // Rescanning the deleted path lets the media store drop
                                        // its entry, so galleries stop listing the image.
                                        MediaScannerConnection.scanFile(PreviewCoverpagescreen_activity.this, new String[]{coverUri.getPath()}, null, null);
                                        Toast.makeText(PreviewCoverpagescreen_activity.this, "Cover Deleted", Toast.LENGTH_SHORT).show();
                                        onBackPressed();
                                    }
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.cancel();
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(PreviewCoverpagescreen_activity.this);
                builder.setMessage("Do you want to delete cover image?");
                builder.setPositiveButton("Yes", dialogListener);
                builder.setNegativeButton("No", dialogListener);
                AlertDialog currentDialog = builder.show();

                // The message and button views exist only after show(), so they are looked up
                // here. -1 and -2 are the positive and negative button ids.
                TextView headltxtvw = currentDialog.findViewById(android.R.id.message);
                TextView btn1 = currentDialog.getButton(-1);
                TextView btn2 = currentDialog.getButton(-2);

                // The typeface is read from assets again each time the delete dialog opens.
                Typeface face = Typeface.createFromAsset(getAssets(), "cvrtxstyle.otf");
                headltxtvw.setTextSize(20);
                btn1.setTextSize(18);
                btn2.setTextSize(18);

                headltxtvw.setTypeface(face);
                btn1.setTypeface(face, Typeface.BOLD);
                btn2.setTypeface(face, Typeface.BOLD);

                headltxtvw.setAllCaps(false);
                btn1.setAllCaps(false);
                btn2.setAllCaps(false);

                btn2.setTextColor(getResources().getColor(R.color.colorPrimary));
                btn1.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;

            case R.id.shrimgvw:
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                // Shares a file-scheme URI. This works because of the VM policy set in onCreate.
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(coverUri.getPath())));
                shareIntent.putExtra(Intent.EXTRA_TEXT, "I created this cover image using this " + getResources().getString(R.string.app_name) + " App\nhttp://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Logo via"));
                break;

            case R.id.previewBackBtn:
                onBackPressed();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.previewcoverpagescreen);
        // An empty VmPolicy replaces the default one, so passing a file-scheme URI to other apps
        // in the share intent does not throw on newer Android versions.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        MobileAds.initialize(this, getString(R.string.DK_app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        // Must run before the listeners below, since share and delete read coverUri.
        loadPreviewImage();     // Loading and setting image to imageview

        backButton = findViewById(R.id.previewBackBtn);
        shareButton = findViewById(R.id.shrimgvw);
        deleteButton = findViewById(R.id.imgdelvw);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }
}
