/*
 * Shows a picked bitmap in a crop view fixed to a 16 to 9 frame and passes the crop on. onCreate
 * takes the source bitmap from a static field of another screen, chosen by the "value" extra,
 * scales it with fitBitmap and loads it into the crop view. Saving stores the crop in the static
 * croppedBitmap. Then, depending on Editorpagescreen_activity.pickingBackground and the source
 * type, it opens the editor, returns RESULT_OK or calls the editor's callback. Back uses the same
 * flag to reopen the background chooser or to cancel.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.CropCallback;
import app.coverphoto.croppicture.CutselPictureView;

public class CoverCroppagescreen_activity extends Activity implements View.OnClickListener {

    CutselPictureView cropView;
    ImageView saveButton;
    Bitmap pickedBitmap;
    /**
     * Static, so the last crop stays readable after this activity finishes; each save overwrites
     * it.
     */
    public static Bitmap croppedBitmap;
    String sourceType;
    /**
     * Taken from the editor's static instance in onCreate and used only when a sticker crop is
     * confirmed while a background is being picked.
     */
    CropCallback callback;
    ImageView backButton;

    /**
     * Scales the bitmap to fill the screen width or the height left after subtracting
     * imageViewHeight, keeping its proportions. For example, on a 1080x1920 screen with 102
     * reserved, the available height is 1818. A 2000x1000 image is wider than the screen and
     * becomes 1080x540. A 600x1200 image falls to the else branch and becomes 909x1818. Small
     * images are scaled up as well as down.
     */
    Bitmap fitBitmap(Bitmap img, int imageViewHeight) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        float screenWidth = displaymetrics.widthPixels;
        float screenHeight = displaymetrics.heightPixels-imageViewHeight;
        float imgWidth = img.getWidth();
        float imgHeight = img.getHeight();
        float imgRatio = imgWidth / imgHeight;
        float oppRatio = imgHeight / imgWidth;
        // fit to screen width, or to the available height for tall images
        if (imgWidth > screenWidth || imgHeight <= screenHeight && (imgRatio > 0.75f || oppRatio <= 1.5f)) {
            screenHeight = screenWidth * oppRatio;
        } else {
            screenWidth = screenHeight * imgRatio;
        }
        // Casting to int truncates, so 908.9 becomes 908. Passing false turns off filtering for
        // the resize.
        return Bitmap.createScaledBitmap(img, (int) screenWidth, (int) screenHeight, false);

    }

    @Override
    public void onBackPressed() {
        // Outside background picking, back returns to the chooser screen. While picking, it
        // reports a cancelled result to the caller instead.
        if (!Editorpagescreen_activity.pickingBackground) {
            startActivity(new Intent(CoverCroppagescreen_activity.this, ChooseBackgroundpagescreen_activity.class));
        } else{
            setResult(RESULT_CANCELED, new Intent());
        }
        finish();

    }

    @Override
    public void onClick(View view) {
        if(view.getId()==R.id.cropBackBtn){
            onBackPressed();
         }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.covercroppagescreen);
        callback = Editorpagescreen_activity.activityInstance;
        backButton =findViewById(R.id.cropBackBtn);
        backButton.setOnClickListener((View.OnClickListener)this);

        RelativeLayout hdr = findViewById(R.id.relahdr);


        cropView = findViewById(R.id.actcrpvw);
        cropView.setFixedAspectRatio(true);
        cropView.setAspectRatio(16, 9);

        saveButton = findViewById(R.id.svcrpvl);
        TextView headTxt = findViewById(R.id.crptit);

        Animation slideUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmbtmup);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animbtndwn);

        // The "value" extra selects which static bitmap is the source. Any other value leaves
        // pickedBitmap unset before fitBitmap runs.
        if (getIntent().getExtras().getString("value").equals("image")) {
            sourceType = "image";
            pickedBitmap = ChooseBackgroundpagescreen_activity.selectedBitmap;
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            sourceType = "sticker";
            pickedBitmap = Editorpagescreen_activity.croppedBitmap;
        }
        // The "forcal" extra is the height reserved below the image; it is 102 pixels when the
        // extra is absent.
        pickedBitmap = fitBitmap(pickedBitmap, getIntent().getIntExtra("forcal", 102));
        cropView.setImageBitmap(pickedBitmap);


        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickedBitmap = cropView.getCroppedImage();
                croppedBitmap = pickedBitmap;

                // The same pickingBackground flag as onBackPressed decides where the crop goes:
                // the editor is opened with ratio "cropImg" when not picking a background.
                if (!Editorpagescreen_activity.pickingBackground) {
                    Intent i = new Intent(CoverCroppagescreen_activity.this, Editorpagescreen_activity.class);
                    i.putExtra("ratio", "cropImg");
                    startActivity(i);
                } else {
                    if (sourceType.equals("image")) {
                        setResult(RESULT_OK);
                        finish();//finishing activity
                        // Returning here skips the finish call below, so the activity is finished
                        // only once on the image path.
                        return;
                    } else {
                        callback.onCropConfirmed();
                    }

                }

                finish();
            }
        });
    }
}
