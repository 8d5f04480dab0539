/*
 * Lets the user crop a picked bitmap with a free window or one of sixteen fixed aspect ratios.
 * onCreate picks the source bitmap from a static field named by the "value" extra, scales it to
 * the screen with fitBitmap, registers this activity as click listener for every button, and fills
 * optionViews in a fixed order. It then triggers the custom option so the screen opens with a free
 * crop window already highlighted. Each option click sets the crop view's ratio mode and calls
 * highlightOption with the option's position in optionViews. Save stores the crop in the static
 * croppedBitmap, then sets RESULT_OK for an image source or calls the editor callback for a
 * sticker, before finishing.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import java.util.ArrayList;

public class ImageCutpagescreen_activity extends Activity implements View.OnClickListener {

    CutselPictureView cropView;
    ImageView saveButton; // save button
    ImageView backButton; // back button
    Bitmap bitmap;
    String sourceType;
    RelativeLayout footerLayout; // low bottom
    CropCallback callback;
    ImageView customOpt;

    ImageView squareOpt;
    ImageView ratioOpt1;
    ImageView ratioOpt2;
    ImageView ratioOpt3;
    ImageView ratioOpt4;
    ImageView ratioOpt5;
    ImageView ratioOpt6;
    ImageView ratioOpt7;
    ImageView ratioOpt8;
    ImageView ratioOpt9;
    ImageView ratioOpt10;
    ImageView ratioOpt11;
    ImageView ratioOpt12;
    ImageView ratioOpt13;
    ImageView ratioOpt14;
    ImageView ratioOpt15;
    /**
     * Holds every option button. Its index order is the contract used by onClick: 0 is custom, 1
     * is square, and 2 to 16 are ratioOpt1 to ratioOpt15.
     */
    ArrayList<ImageView> optionViews;
    /**
     * Static, so the crop outlives this activity; each save replaces the previous one.
     */
    public static Bitmap croppedBitmap;


    Animation slideUpAnim;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.imagecutpagescreen);

        optionViews = new ArrayList<ImageView>();

        // find view
        callback = Editorpagescreen_activity.activityInstance;
        RelativeLayout hdr = findViewById(R.id.relahdr);
        RelativeLayout cropHold = findViewById(R.id.relacrpvw);
        footerLayout = findViewById(R.id.ftrlinlay);

        // The footer is hidden first and shown again further down together with the slide-up
        // animation, so it appears by sliding in.
        footerLayout.setVisibility(View.INVISIBLE);

        cropView = findViewById(R.id.cutCropView);

        saveButton = findViewById(R.id.svcrpvl);
        backButton = findViewById(R.id.cutbacBtn);

        customOpt = findViewById(R.id.crpimgoptcustm);
        squareOpt =findViewById(R.id.crpimgsqur);
        ratioOpt1 = findViewById(R.id.crpimgopt1);
        ratioOpt2 = findViewById(R.id.crpimgopt2);
        ratioOpt3 = findViewById(R.id.crpimgopt3);
        ratioOpt4 = findViewById(R.id.crpimgopt4);
        ratioOpt5 = findViewById(R.id.crpimgopt5);
        ratioOpt6 = findViewById(R.id.crpimgopt6);
        ratioOpt7 = findViewById(R.id.crpimgopt7);
        ratioOpt8 = findViewById(R.id.crpimgopt8);
        ratioOpt9 = findViewById(R.id.crpimgopt9);
        ratioOpt10 = findViewById(R.id.crpimgopt10);
        ratioOpt11 = findViewById(R.id.crpimgopt11);
        ratioOpt12 = findViewById(R.id.crpimgopt12);
        ratioOpt13 = findViewById(R.id.crpimgopt13);
        ratioOpt14 = findViewById(R.id.crpimgopt14);
        ratioOpt15 = findViewById(R.id.crpimgopt15);



        TextView headTxt = findViewById(R.id.crptit);

        // animation
        slideUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anmbtmup);
        Animation slideDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.animbtndwn);

        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnim);
        // Selects the source bitmap by the "value" extra. Any value other than "image" or
        // "sticker" leaves bitmap unset.
        if (getIntent().getExtras().getString("value").equals("image")) {
            sourceType = "image";
            bitmap = ChooseBackgroundpagescreen_activity.selectedBitmap;
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            sourceType = "sticker";
            bitmap = Editorpagescreen_activity.croppedBitmap;
        }


        // The reserved height defaults to 102 pixels. For example, on a 720x1280 screen a 400x300
        // image scales up to 720x540, and a 300x900 image becomes 392x1178 from the 1178 pixels
        // left.
        bitmap = fitBitmap(bitmap, getIntent().getIntExtra("forcal", 102));
        cropView.setImageBitmap(bitmap);

        // onclicklistener
        saveButton.setOnClickListener(this);
        customOpt.setOnClickListener(this);
        squareOpt.setOnClickListener(this);
        ratioOpt1.setOnClickListener(this);
        ratioOpt2.setOnClickListener(this);
        ratioOpt3.setOnClickListener(this);
        ratioOpt4.setOnClickListener(this);
        ratioOpt5.setOnClickListener(this);
        ratioOpt6.setOnClickListener(this);
        ratioOpt7.setOnClickListener(this);
        ratioOpt8.setOnClickListener(this);
        ratioOpt9.setOnClickListener(this);
        ratioOpt10.setOnClickListener(this);
        ratioOpt11.setOnClickListener(this);
        ratioOpt12.setOnClickListener(this);
        ratioOpt13.setOnClickListener(this);
        ratioOpt14.setOnClickListener(this);
        ratioOpt15.setOnClickListener(this);
        backButton.setOnClickListener(this);

        //option views
        optionViews.add(customOpt);
        optionViews.add(squareOpt);

        optionViews.add(ratioOpt1);
        optionViews.add(ratioOpt2);
        optionViews.add(ratioOpt3);
        optionViews.add(ratioOpt4);
        optionViews.add(ratioOpt5);
        optionViews.add(ratioOpt6);
        optionViews.add(ratioOpt7);
        optionViews.add(ratioOpt8);
        optionViews.add(ratioOpt9);
        optionViews.add(ratioOpt10);
        optionViews.add(ratioOpt11);
        optionViews.add(ratioOpt12);
        optionViews.add(ratioOpt13);
        optionViews.add(ratioOpt14);
        optionViews.add(ratioOpt15);

        // Must run after the listeners are set and optionViews is filled. Before that, callOnClick
        // would find no listener, or highlightOption would have no views to mark.
        customOpt.callOnClick();
    }

    /**
     * Scales the image to the full screen width, or to the height left after imageViewHeight,
     * keeping its proportions. Because && binds before ||, the width branch is taken when the
     * image is wider than the screen, or when it fits the height and its width over height is at
     * least 2/3.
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
        return Bitmap.createScaledBitmap(img, (int) screenWidth, (int) screenHeight, false);

    }

    /**
     * Paints the view at index selectedView yellow and clears every other view. An index outside
     * the list clears them all, so the order in optionViews decides which button lights up.
     */
    private void highlightOption(int selectedView) {
        for (int i = 0; i < optionViews.size(); i++) {
            ImageView view = optionViews.get(i);
            if (i == selectedView) {
                view.setBackgroundColor(Color.YELLOW);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Only finishes. No result is set here, so a caller sees the default RESULT_CANCELED unless
     * save set RESULT_OK first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

@Override
public void onClick(View v) {
    // Each ratio case follows the same pattern: fix or free the ratio, set the ratio pair, then
    // highlight its index in optionViews.
    switch (v.getId()) {
        // The custom option leaves the crop window free.
        case R.id.crpimgoptcustm:

            // With the ratio unfixed, the crop window can be resized freely. The 3 to 2 pair is
            // still stored on the crop view.
            cropView.setFixedAspectRatio(false);
            cropView.setAspectRatio(3, 2);
            highlightOption(0);

            break;

        case R.id.crpimgsqur:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(1, 1);
            highlightOption(1);

            break;
        // The ratio buttons run from index 2 upward, each one past its number, for example
        // ratioOpt1 at index 2.
        case R.id.crpimgopt1:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(1, 2);
            highlightOption(2);

            break;
        case R.id.crpimgopt2:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(2, 1);
            highlightOption(3);

            break;
        case R.id.crpimgopt3:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(2, 3);
            highlightOption(4);

            break;
        case R.id.crpimgopt4:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3, 2);
            highlightOption(5);

            break;

        case R.id.crpimgopt5:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3, 4);
            highlightOption(6);

            break;
        case R.id.crpimgopt6:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(3, 5);
            highlightOption(7);

            break;
        case R.id.crpimgopt7:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4, 3);
            highlightOption(8);

            break;
        case R.id.crpimgopt8:

            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4, 5);
            highlightOption(9);

            break;
        case R.id.crpimgopt9:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(4, 7);
            highlightOption(10);
            break;

        case R.id.crpimgopt10:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(5, 3);
            highlightOption(11);
            break;
        case R.id.crpimgopt11:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(5, 4);
            highlightOption(12);
            break;
        case R.id.crpimgopt12:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(5, 6);
            highlightOption(13);
            break;
        case R.id.crpimgopt13:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(5, 7);
            highlightOption(14);

            break;
        case R.id.crpimgopt14:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(9, 16);
            highlightOption(15);

            break;

        case R.id.crpimgopt15:
            cropView.setFixedAspectRatio(true);
            cropView.setAspectRatio(16, 9);
            // Index 16 is the last entry of optionViews, matching ratioOpt15 as the final add.
            highlightOption(16);

            break;
        case R.id.svcrpvl:

            // The crop is read from the view at save time, so the last chosen ratio and window
            // position decide its size.
            bitmap = cropView.getCroppedImage();
            croppedBitmap = bitmap;


            // An image source reports success by result. A sticker source reports it through the
            // editor callback instead. Both then finish through onBackPressed.
            if (sourceType.equals("image")) {
                setResult(RESULT_OK);
                onBackPressed();//finishing activity
            } else {
                callback.onCropConfirmed();
                onBackPressed();
            }

            break;
        // Back from the header button behaves like the system back key: it finishes without
        // setting a result.
        case R.id.cutbacBtn:
            onBackPressed();
            break;


    }
}
}
