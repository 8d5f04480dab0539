/*
 * Shows a chosen bitmap in a crop view locked to a 2:3 ratio and returns the crop to the portrait
 * editor flow. onCreate takes the source bitmap from a static field on another activity, picked by
 * the "value" extra, and scales it to fit the screen above the controls. On done, the crop goes
 * into the static croppedImage field. Then the activity either opens the portrait editor or
 * finishes back to its caller. Both back and done branch on the static
 * EditorPagePortrait_Activity.coverPicked flag. An adaptive banner ad is added and loaded while
 * the activity is created.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.CropCallback;
import app.coverphoto.croppicture.CutselPictureView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CoverCropPagePortrait_Activity extends AppCompatActivity implements View.OnClickListener {
    String sourceType;
    Bitmap sourceBitmap;
    ImageView cropBackButton, cropDoneButton;
    CutselPictureView cropView;
    /**
     * Static so that other activities can read the crop after this one finishes; it is written
     * only when the done button is pressed.
     */
    public static Bitmap croppedImage;
    /**
     * Taken from EditorPageLandscape_activity.instance in onCreate. It is called only on done,
     * when a cover is already picked and the source is not "image".
     */
    CropCallback editorCallback;
    //*******************  for ads **********************//
    private FrameLayout adContainer;
    private AdView adView;
    //*******************  for ads **********************//

    //*******************  for ads **********************//
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive banner API expects; for example, 1080 px at
        // density 3.0 gives 360 dp.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        AdSize adSize = getAdSize();
        // The size is set before the request is sent, since the view loads at the size it holds.
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }
    //*******************  for ads **********************//

    @Override
    public void onBackPressed() {
        // With no cover picked yet, leaving needs confirmation. Yes goes to the background chooser
        // rather than simply closing.
        if (!EditorPagePortrait_Activity.coverPicked) {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Yes button clicked
                            Intent intent = new Intent(CoverCropPagePortrait_Activity.this, ChooseBackgroundpagescreen_activity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            // No button clicked
                            dialog.cancel();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(CoverCropPagePortrait_Activity.this);
            builder.setMessage("Do you want to go back without crop the cover image?").setPositiveButton("Yes", dialogClickListener)
                    .setNegativeButton("No", dialogClickListener);
            // The message and button views are looked up only after show(), because the dialog
            // builds them when shown.
            AlertDialog A =  builder.show();
            TextView textView = A.findViewById(android.R.id.message);
            TextView nbutton = A.getButton(DialogInterface.BUTTON_NEGATIVE);
            TextView pbutton = A.getButton(DialogInterface.BUTTON_POSITIVE);
            Typeface face=Typeface.createFromAsset(getAssets(),"segoeui.ttf");
            textView.setTextSize(20);
            nbutton.setTextSize(18);
            pbutton.setTextSize(18);
            textView.setTypeface(face);
            nbutton.setTypeface(face, Typeface.BOLD);
            pbutton.setTypeface(face, Typeface.BOLD);
            textView.setAllCaps(false);
            nbutton.setAllCaps(false);
            pbutton.setAllCaps(false);
            pbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
            nbutton.setTextColor(getResources().getColor(R.color.colorPrimary));
        }else
        {
            // Once a cover exists, back returns RESULT_CANCELED to the activity that started this
            // one, and no crop is stored.
            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);
            finish();
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cropBackBtn:
                onBackPressed();
                break;
            case R.id.cropdonebtn:
                // The crop replaces sourceBitmap too, and both references point to the same
                // bitmap.
                croppedImage = sourceBitmap = cropView.getCroppedImage();
                if (!EditorPagePortrait_Activity.coverPicked) {
                    // On the first pick, the portrait editor is started with ratio "cropImg", and
                    // this activity still finishes below.
                    Intent in = new Intent(CoverCropPagePortrait_Activity.this, EditorPagePortrait_Activity.class);
                    in.putExtra("ratio", "cropImg");
                    startActivity(in);
                } else {
                    // An "image" source reports RESULT_OK and returns early, so finish() runs only
                    // once on this path.
                    if(sourceType.equals("image")) {
                        setResult(RESULT_OK);
                        finish();
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return;
                    }
                    // The sticker path notifies the editor through the callback, then falls
                    // through to finish.
                    editorCallback.onCropConfirmed();
                }
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_covercroppageportrait);

        Firstpagescreen_activity.isActive = false;
        //*******************  for ads **********************//
        adContainer = findViewById(R.id.dkiad_ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.DK_Banner));
        adContainer.addView(adView);
        loadAd();
        //*******************  for ads **********************//
        cropBackButton = findViewById(R.id.cropBackBtn);
        editorCallback = EditorPageLandscape_activity.instance;

        cropDoneButton = findViewById(R.id.cropdonebtn);
        cropBackButton.setOnClickListener(this);
        cropDoneButton.setOnClickListener(this);

        cropView = findViewById(R.id.actcrpvw);
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(2, 3);

        // The "value" extra selects which static bitmap to crop; both branches read the same
        // extras bundle.
        if(getIntent().getExtras().getString("value").equals("image")){
            sourceType = "image";
            sourceBitmap = ChooseBackgroundpagescreen_activity.selectedBitmap;
        }else if(getIntent().getExtras().getString("value").equals("sticker")){
            sourceType = "sticker";
            sourceBitmap = EditorPageLandscape_activity.sourceBitmap;
        }

        // "forcal" gives the pixel height kept free for controls, and it defaults to 102.
        sourceBitmap = fitBitmap(sourceBitmap, getIntent().getIntExtra("forcal", 102));
        cropView.setImageBitmap(sourceBitmap);
    }
    /**
     * Scales the bitmap to fill the screen area above heightOfControls while keeping its ratio.
     * Small images can be scaled up as well as down.
     */
    Bitmap fitBitmap(Bitmap mBitmapPhotoFull, int heightOfControls){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Find the width and height of the screen:
        int screenHeight = metrics.heightPixels, screenWidth = metrics.widthPixels;

        float incH = screenHeight-heightOfControls;
        float incW = screenWidth;
        float initW = mBitmapPhotoFull.getWidth();
        float initH = mBitmapPhotoFull.getHeight();
        float initRatio = initW/initH;
        float revRatio = initH/initW;
        // Width is fixed when the image is wider than the screen, or when it fits the height and
        // is not narrower than 3:4 or not taller than 1:1.5. Otherwise height is fixed. On a
        // 1080x1920 screen with 102 reserved, the box is 1080x1818. A 2000x1000 image gives
        // 1080x540, and a 600x1200 image gives 909x1818.
        if(initW > incW || (!(initH > incH) && (initRatio > 0.75F || !(revRatio > 1.5F)))){
            // Scale with fixed width, height follows the ratio
            incH = incW * revRatio;
        }else{
            // Scale with fixed height, width follows the ratio
            incW = incH * initRatio;
        }
        // The float sizes are truncated to whole pixels. The false argument turns off filtering,
        // so scaling uses nearest-neighbour sampling.
        return Bitmap.createScaledBitmap(mBitmapPhotoFull, (int)incW, (int)incH, false);
    }
}
