/*
 * Shows a bitmap taken from another screen's static field in a crop view and hands the crop back.
 * onCreate reads the "value" extra to pick the source and scales it with scaleBitmapToScreen. It
 * then wires the buttons to onClick and fires the custom button, so cropping starts unconstrained
 * with index 0 highlighted. Each ratio click sets the crop view's ratio and redraws every icon
 * through highlightRatio, which needs ratioButtons and both icon arrays in one index order. Done
 * stores the crop in lastCroppedImage, then sets RESULT_OK or calls the editor's CropCallback, and
 * finishes with a slide transition.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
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

import java.util.ArrayList;

public class ImageCropLandscape_activity extends Activity implements View.OnClickListener {
    /**
     * Read from EditorPageLandscape_activity.instance in onCreate and used only by the sticker
     * branch of the done button.
     */
    CropCallback editorController;
    CutselPictureView cropView;
    ImageView doneButton;
    ImageView backButton;
    ImageView customRatioButton;
    ImageView squareRatioButton;
    ImageView ratioButton1;
    ImageView ratioButton2;
    ImageView ratioButton3;
    ImageView ratioButton4;
    ImageView ratioButton5;
    ImageView ratioButton6;
    ImageView ratioButton7;
    ImageView ratioButton8;
    ImageView ratioButton9;
    ImageView ratioButton10;
    ImageView ratioButton11;
    ImageView ratioButton12;
    ImageView ratioButton13;
    ImageView ratioButton14;
    ImageView ratioButton15;

    /**
     * Holds the seventeen ratio buttons in the order onCreate adds them; a button's position here
     * is the index its onClick case passes to highlightRatio and the slot it reads in both icon
     * arrays.
     */
    ArrayList<ImageView> ratioButtons;

    /**
     * Either "image" or "sticker", copied from the "value" extra; on done it chooses between
     * returning RESULT_OK and calling editorController.
     */
    String sourceType;
    /**
     * Starts as the bitmap read from the chosen static field, is replaced by its screen-scaled
     * copy before it is shown, and after done holds the cropped bitmap.
     */
    Bitmap sourceBitmap;

    RelativeLayout footerLayout;
    Animation slideUpAnimation;

    /**
     * Static, so the crop outlives this activity once it finishes; done assigns it before setting
     * the result or calling the callback.
     */
    public static Bitmap lastCroppedImage;

    /**
     * Idle icon for each ratio button, indexed like ratioButtons: 0 is the custom button, 1 the
     * square one, 2 to 16 are ratioButton1 to ratioButton15. Both arrays hold seventeen entries,
     * one per listed button; a longer list would make highlightRatio read past their end.
     */
    int[] unpressedRatioIcons = {
            R.drawable.cropratio_01_unpresed,
            R.drawable.cropratio_02_unpresed,
            R.drawable.cropratio_03_unpresed,
            R.drawable.cropratio_04_unpresed,
            R.drawable.cropratio_05_unpresed,
            R.drawable.cropratio_06_unpresed,
            R.drawable.cropratio_07_unpresed,
            R.drawable.cropratio_08_unpresed,
            R.drawable.cropratio_09_unpresed,
            R.drawable.cropratio_10_unpresed,
            R.drawable.cropratio_11_unpresed,
            R.drawable.cropratio_12_unpresed,
            R.drawable.cropratio_13_unpresed,
            R.drawable.cropratio_14_unpresed,
            R.drawable.cropratio_15_unpresed,
            R.drawable.cropratio_16_unpresed,
            R.drawable.cropratio_17_unpresed
    };
    /**
     * Selected icon for each button, in the same index order as unpressedRatioIcons.
     */
    int[] pressedRatioIcons = {
            R.drawable.cropratio_01_presed,
            R.drawable.cropratio_02_presed,
            R.drawable.cropratio_03_presed,
            R.drawable.cropratio_04_presed,
            R.drawable.cropratio_05_presed,
            R.drawable.cropratio_06_presed,
            R.drawable.cropratio_07_presed,
            R.drawable.cropratio_08_presed,
            R.drawable.cropratio_09_presed,
            R.drawable.cropratio_10_presed,
            R.drawable.cropratio_11_presed,
            R.drawable.cropratio_12_presed,
            R.drawable.cropratio_13_presed,
            R.drawable.cropratio_14_presed,
            R.drawable.cropratio_15_presed,
            R.drawable.cropratio_16_presed,
            R.drawable.cropratio_17_presed
    };


    /**
     * Redraws all the ratio buttons so that only the one at tabIndex shows its pressed icon. For
     * example highlightRatio(1) marks the square button and resets the other sixteen; an index
     * outside 0 to 16 leaves every button unpressed.
     */
    private void highlightRatio(int tabIndex) {
        for (int i = 0; i < ratioButtons.size(); i++) {
            ImageView b = ratioButtons.get(i);
            if (i == tabIndex) {
                b.setImageResource(pressedRatioIcons[i]);
            } else {
                b.setImageResource(unpressedRatioIcons[i]);
            }
        }
    }


    /**
     * Resizes the bitmap to span either the display width or the display height minus topOffsets,
     * keeping its width/height ratio. It enlarges small images as well as shrinking large ones,
     * and passing false to createScaledBitmap turns off bilinear filtering.
     */
    Bitmap scaleBitmapToScreen(Bitmap bitmap, int topOffsets) {


        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float screenW = metrics.widthPixels;//this is the rsolution
        float screenH = metrics.heightPixels - topOffsets; // we must leave some height if we want the crop area to be below the top bar

        float imgW = bitmap.getWidth();
        float imgH = bitmap.getHeight();


        //calculate ratios
        float imageRatio = imgW / imgH;
        // The image's height/width, the inverse of imageRatio.
        float inverseImageRatio = imgH / imgW;

        // Because && binds tighter than ||, the width branch is taken when the image is wider than
        // the screen, or when it fits the available height and its width/height is above 0.75 or
        // its height/width is at most 1.5.
        float MAX_RATIO = 0.75f;

        // On a 1080x1920 display with offset 102, screenH is 1818. An 800x1200 image has
        // height/width of exactly 1.5, so it is fit to width as 1080x1620. A 600x1500 image
        // (ratios 0.4 and 2.5) is fit to height as 727x1818. A 2000x1000 image is wider than the
        // screen and becomes 1080x540.
        if (imgW > screenW || !(imgH > screenH) && (imageRatio > MAX_RATIO || !(inverseImageRatio > 1.5f))) {
            // fit the image to the screen's width
            imgW = screenW;
            imgH = screenW * inverseImageRatio;
        } else {
            // fit the image to the available height
            imgH = screenH;
            imgW = screenH * imageRatio;
        }

        // The casts drop fractions, so 727.2 becomes 727; a size that truncates to zero makes
        // createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) imgW, (int) imgH, false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, so the title and fullscreen setup
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_cut_landscape);
        // A static flag on another activity; this screen sets it on creation and again on every
        // resume.
        Firstpagescreen_activity.isActive = true;


        ratioButtons = new ArrayList<ImageView>();

        // Captured once at creation from the editor screen's static field, so that field has to be
        // set before a sticker crop starts.
        editorController = EditorPageLandscape_activity.instance;

        RelativeLayout header = findViewById(R.id.relahdr);
        RelativeLayout rellacrpvw = findViewById(R.id.relacrpvw);

        footerLayout = findViewById(R.id.ftrlinlay);
        footerLayout.setVisibility(View.INVISIBLE);

        cropView = findViewById(R.id.cutCropView);
        doneButton = findViewById(R.id.cropdonebtn);
        backButton = findViewById(R.id.cutbacBtn);

        customRatioButton = findViewById(R.id.crpimgoptcustm);
        squareRatioButton = findViewById(R.id.crpimgsqur);
        ratioButton1 = findViewById(R.id.crpimgopt1);
        ratioButton2 = findViewById(R.id.crpimgopt2);
        ratioButton3 = findViewById(R.id.crpimgopt3);
        ratioButton4 = findViewById(R.id.crpimgopt4);
        ratioButton5 = findViewById(R.id.crpimgopt5);
        ratioButton6 = findViewById(R.id.crpimgopt6);
        ratioButton7 = findViewById(R.id.crpimgopt7);
        ratioButton8 = findViewById(R.id.crpimgopt8);
        ratioButton9 = findViewById(R.id.crpimgopt9);
        ratioButton10 = findViewById(R.id.crpimgopt10);
        ratioButton11 = findViewById(R.id.crpimgopt11);
        ratioButton12 = findViewById(R.id.crpimgopt12);
        ratioButton13 = findViewById(R.id.crpimgopt13);
        ratioButton14 = findViewById(R.id.crpimgopt14);
        ratioButton15 = findViewById(R.id.crpimgopt15);

        TextView cropTextView = findViewById(R.id.crptit);


        slideUpAnimation = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.anmbtmup);
        Animation slidedownAnimation = AnimationUtils.loadAnimation(
                getApplicationContext(), R.anim.animbtndwn);


        // The footer was hidden above and is made visible just as the slide-up animation starts,
        // so it appears through that animation.
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The extras bundle and its "value" string must be present; any value other than "image"
        // or "sticker" leaves sourceBitmap unassigned for the scaling step below.
        if (getIntent().getExtras().getString("value").equals("image")) {
            sourceType = "image";
            sourceBitmap = ChooseBackgroundpagescreen_activity.selectedBitmap;
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            sourceType = "sticker";
            sourceBitmap = EditorPageLandscape_activity.sourceBitmap;
        }

        // The "forcal" extra is the height in pixels kept free above the crop area; when it is
        // absent, 102 is used.
        sourceBitmap = scaleBitmapToScreen(sourceBitmap, getIntent().getIntExtra("forcal", 102));
        cropView.setImageBitmap(sourceBitmap);

        doneButton.setOnClickListener(this);
        customRatioButton.setOnClickListener(this);
        squareRatioButton.setOnClickListener(this);
        ratioButton1.setOnClickListener(this);
        ratioButton2.setOnClickListener(this);
        ratioButton3.setOnClickListener(this);
        ratioButton4.setOnClickListener(this);
        ratioButton5.setOnClickListener(this);
        ratioButton6.setOnClickListener(this);
        ratioButton7.setOnClickListener(this);
        ratioButton8.setOnClickListener(this);
        ratioButton9.setOnClickListener(this);
        ratioButton10.setOnClickListener(this);
        ratioButton11.setOnClickListener(this);
        ratioButton12.setOnClickListener(this);
        ratioButton13.setOnClickListener(this);
        ratioButton14.setOnClickListener(this);
        ratioButton15.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The add order fixes the indexes shared with onClick and the icon arrays: custom is 0,
        // square is 1, and ratioButton1 to ratioButton15 are 2 to 16.
        ratioButtons.add(customRatioButton);
        ratioButtons.add(squareRatioButton);
        ratioButtons.add(ratioButton1);
        ratioButtons.add(ratioButton2);
        ratioButtons.add(ratioButton3);
        ratioButtons.add(ratioButton4);
        ratioButtons.add(ratioButton5);
        ratioButtons.add(ratioButton6);
        ratioButtons.add(ratioButton7);
        ratioButtons.add(ratioButton8);
        ratioButtons.add(ratioButton9);
        ratioButtons.add(ratioButton10);
        ratioButtons.add(ratioButton11);
        ratioButtons.add(ratioButton12);
        ratioButtons.add(ratioButton13);
        ratioButtons.add(ratioButton14);
        ratioButtons.add(ratioButton15);

        // Runs onClick at once with the custom button's id. It must come after the list is filled,
        // because highlightRatio only walks the buttons already added.
        customRatioButton.callOnClick();
    }


    @Override
    public void onBackPressed() {
        // overridePendingTransition has to follow finish directly to replace the default exit
        // animation; super.onBackPressed is not called, so finish does the closing.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Every ratio case but the custom one, which leaves the window free, fixes the aspect
            // ratio and then highlights its own list index. A new button needs both a matching
            // index and icons at that index.
            case R.id.crpimgoptcustm: {
                // The custom case and crpimgopt4 both pass 3:2 and differ only in the fixed flag.
                cropView.setFixedAspectRatio(false);
                cropView.setAspectRatio(3, 2);
                highlightRatio(0);
                break;
            }
            case R.id.crpimgsqur: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 1);
                highlightRatio(1);
                break;
            }
            case R.id.crpimgopt1: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(1, 2);
                highlightRatio(2);
                break;
            }
            case R.id.crpimgopt2: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 1);
                highlightRatio(3);
                break;
            }
            case R.id.crpimgopt3: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(2, 3);
                highlightRatio(4);
                break;
            }
            case R.id.crpimgopt4: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
                highlightRatio(5);
                break;
            }
            case R.id.crpimgopt5: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 4);
                highlightRatio(6);
                break;
            }
            case R.id.crpimgopt6: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 5);
                highlightRatio(7);
                break;
            }
            case R.id.crpimgopt7: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 3);
                highlightRatio(8);
                break;
            }
            case R.id.crpimgopt8: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 5);
                highlightRatio(9);
                break;
            }
            case R.id.crpimgopt9: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(4, 7);
                highlightRatio(10);
                break;
            }
            case R.id.crpimgopt10: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 3);
                highlightRatio(11);
                break;
            }
            case R.id.crpimgopt11: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
                highlightRatio(12);
                break;
            }
            case R.id.crpimgopt12: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 6);
                highlightRatio(13);
                break;
            }
            case R.id.crpimgopt13: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 7);
                highlightRatio(14);
                break;
            }
            case R.id.crpimgopt14: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(9, 16);
                highlightRatio(15);
                break;
            }

            case R.id.crpimgopt15: {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
                highlightRatio(16);
                break;
            }

            case R.id.cropdonebtn: {
                // The crop is stored in the static field first, so both branches below finish with
                // it already in place.
                lastCroppedImage = cropView.getCroppedImage();
                sourceBitmap = lastCroppedImage;
                if (sourceType.equals("image")) {
                    // The result carries no data Intent, so a caller can reach the crop only
                    // through lastCroppedImage.
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                } else {
                    // A sticker crop notifies the editor directly instead of through an activity
                    // result, then closes the same way.
                    editorController.onCropConfirmed();
                    onBackPressed();
                }
                break;
            }
            case R.id.cutbacBtn: {
                onBackPressed();
                break;
            }

            default:
                break;
        }

    }


    @Override
    protected void onResume() {

        // The flag is set before super.onResume, each time this screen comes back to the front.
        Firstpagescreen_activity.isActive = true;
        super.onResume();
    }


}
