/*
 * Landscape crop screen. It shows an adaptive banner, picks its source bitmap from another
 * screen's static field according to the "value" extra, scales it to the display and shows it in a
 * crop view fixed at 16:9. On done, the crop goes into the static croppedImage field. What happens
 * next depends on EditorPageLandscape_activity.coverRequested: the editor is opened, RESULT_OK is
 * returned for an image, or the editor instance is notified through CropCallback for a sticker.
 * Back asks for confirmation in the first case and cancels in the others.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.CropCallback;
import app.coverphoto.croppicture.CutselPictureView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class CoverCropPageLandscape_Activity extends Activity implements View.OnClickListener{

    /**
     * Converts the screen width from pixels to dp for the adaptive banner; for example, 1080 px at
     * density 3 gives 360 dp.
     */
    private AdSize getAdSize()
    {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private AdView adView;
   private FrameLayout adContainerView;
    private void loadAd()
    {
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

    /**
     * Static field holding the most recent crop; it outlives this activity.
     */
    public static Bitmap croppedImage;
    CropCallback cropListener;
    String cropType;
    CutselPictureView cropView;
    ImageView cropBackButton, cropDoneButton;
    Bitmap croppedBitmap;
    /**
     * Replaces croppedBitmap with the scaled copy, so a later crop is taken from the scaled image.
     */
    private void init(Bitmap bitmap, int heightOffset){
        croppedBitmap = scaleBitmap(bitmap, heightOffset );
        cropView.setImageBitmap(croppedBitmap);
    }

    /**
     * Fits to height when the bitmap is no wider than the screen and either taller than the usable
     * height or tall in ratio; otherwise it fits to width, keeping the aspect in both cases. Take
     * a 1920x1080 screen with offset 102, so the usable height is 978. An 800x1200 bitmap becomes
     * 652x978. A 3000x2000 bitmap becomes 1920x1280. Smaller bitmaps are enlarged too.
     */
    Bitmap scaleBitmap(Bitmap bitmap, int heightOffset ){
        DisplayMetrics display = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(display);
        float screenWidth = display.widthPixels;
        // heightOffset pixels come off the usable height; onCreate passes the "forcal" extra, 102
        // by default.
        float screenHeight = display.heightPixels -heightOffset;

        float bitmapWidth = bitmap.getWidth();
        float bitmapHeight = bitmap.getHeight();

        float a = bitmapWidth/bitmapHeight;
        float b = bitmapHeight/bitmapWidth;
        // a <= 0.75 already implies b >= 1.33, so the second clause amounts to b > 1.5, meaning
        // height more than 1.5 times width.
        if(bitmapWidth <= screenWidth && (bitmapHeight > screenHeight || a <= 0.75 && b > 1.5)){
            bitmapWidth = screenHeight * a;//Long Image
            bitmapHeight = screenHeight;
        }else{
            bitmapHeight = b * screenWidth;
            bitmapWidth = screenWidth;
        }
        bitmap = Bitmap.createScaledBitmap(bitmap,(int)bitmapWidth,(int)bitmapHeight,false);
        return bitmap;
    }

    @Override
    public void onBackPressed(){

        // When the editor did not ask for this crop, leaving needs confirmation and opens the
        // background chooser. Otherwise this screen just returns RESULT_CANCELED to its caller.
        if(!EditorPageLandscape_activity.coverRequested)
        {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            Intent intent=new Intent(CoverCropPageLandscape_Activity.this, ChooseBackgroundpagescreen_activity.class);
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.cancel();
                            //No button clicked
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(CoverCropPageLandscape_Activity.this);
            builder.setMessage("Do you want to go back without crop the cover image?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);

            // The button and message views exist only after the dialog is shown, so styling comes
            // after show().
            final AlertDialog alert =  builder.show();

            TextView messageText = (TextView)alert.findViewById(android.R.id.message);
            final Button yesBtn = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            final Button noBtn = alert.getButton(DialogInterface.BUTTON_NEGATIVE);

            // The font is loaded from the assets again each time the dialog is built.
            Typeface font = Typeface.createFromAsset(getAssets(), "segoeui.ttf");
            messageText.setTextSize(20);
            noBtn.setTextSize(18);
            yesBtn.setTextSize(18);
            messageText.setTypeface(font);
            noBtn.setTypeface(font,Typeface.BOLD);
            yesBtn.setTypeface(font,Typeface.BOLD);

            messageText.setAllCaps(false); // For the message
            noBtn.setAllCaps(false); //the button text
            yesBtn.setAllCaps(false);

            yesBtn.setTextColor(getResources().getColor(R.color.colorPrimary));
            noBtn.setTextColor(getResources().getColor(R.color.colorPrimary));


        }
        else
        {

            Intent returnIntent = new Intent();
            setResult(RESULT_CANCELED, returnIntent);

            finish();
            overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cropBackBtn) {
            onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_covercroppagelandscape);
        // This shared flag decides which value AppOpenManager passes when it loads an app open ad.
        Firstpagescreen_activity.isActive = true;

        adContainerView = findViewById(R.id.dkiad_ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(getString(R.string.DK_Banner));
        adContainerView.addView(adView);
        loadAd();

        Firstpagescreen_activity.isActive = true;
        // Taken from the editor's static instance at creation; it is used only on the sticker path
        // of the done button.
        cropListener = EditorPageLandscape_activity.instance;

        cropBackButton = findViewById(R.id.cropBackBtn);
        cropBackButton.setOnClickListener(this);

        RelativeLayout relativeLayoutCropper = findViewById(R.id.relahdr);

        cropView = findViewById(R.id.actcrpvw);
        // The crop frame keeps a fixed 16:9 ratio, so every crop comes out landscape.
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(16,9);

        cropDoneButton = findViewById(R.id.cropdonebtn);

        Animation slideup, slidedown;
        TextView crptit = findViewById(R.id.crptit);

        slideup = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmbtmup);
        slidedown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animbtndwn);


        // The "value" extra chooses the source bitmap; any value other than "image" or "sticker"
        // leaves croppedBitmap unset before init.
        if(getIntent().getExtras().getString("value").equals("image"))
        {
            cropType="image";
            Bitmap bitmap= ChooseBackgroundpagescreen_activity.selectedBitmap;
            croppedBitmap=bitmap;
        }
        else if(getIntent().getExtras().getString("value").equals("sticker"))
        {
            cropType="sticker";
            Bitmap bitmap= EditorPageLandscape_activity.sourceBitmap;
            croppedBitmap=bitmap;
        }

        // A missing "forcal" extra uses a 102-pixel offset.
        init(croppedBitmap, getIntent().getIntExtra("forcal",102));

        cropDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The crop is taken from the scaled bitmap and published through the static
                // croppedImage field before any navigation.
                croppedBitmap = cropView.getCroppedImage();
                croppedImage = croppedBitmap;

                // Three outcomes: open the editor when it did not request the crop, return
                // RESULT_OK for an image, or notify the editor for a sticker.
                if(!EditorPageLandscape_activity.coverRequested)
                {
                    Intent intent=new Intent(CoverCropPageLandscape_Activity.this, EditorPageLandscape_activity.class);
                    intent.putExtra("ratio","cropImg");
                    startActivity(intent);
                }
                else if(cropType.equals("image")){
                    setResult(RESULT_OK);
                    finish();
                    overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    return;
                }else{
                    // The sticker path notifies the editor and then falls through to the shared
                    // finish below.
                    cropListener.onCropConfirmed();

                }
                finish();
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
            }
        });
    }
}
