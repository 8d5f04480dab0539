/*
 * Portrait counterpart of the landscape crop screen, built on AppCompatActivity without the
 * fullscreen window setup. onCreate takes its bitmap from
 * ChooseBackgroundpagescreen_activity.selectedBitmap or EditorPagePortrait_Activity.pickedBitmap,
 * as the "value" extra says. It scales that bitmap with scaleBitmapToScreen, wires the buttons and
 * fires the custom ratio. onClick sets the crop view's ratio and highlights one button by its list
 * index. Done saves the crop in the static lastCroppedImage and then reports it by RESULT_OK or
 * through the editor's CropCallback before finishing.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import bkds.xkd.coverphoto.R;
import app.coverphoto.croppicture.CutselPictureView;
import bkds.xkd.coverphoto.comnclass.CropCallback;

import java.util.ArrayList;

public class ImageCropPortrait_Activity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Taken from EditorPagePortrait_Activity.activityInstance in onCreate; only a sticker crop's
     * done button calls into it.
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
     * The seventeen ratio buttons in the order they are added; list position, onClick's highlight
     * index and icon array slot all have to agree.
     */
    ArrayList<ImageView> ratioButtons;

    /**
     * Set to "image" or "sticker" from the "value" extra and read by the done button to choose how
     * the crop is reported.
     */
    String sourceType;
    /**
     * Holds the source bitmap, then its scaled copy shown in cropView, then the cropped result
     * after done.
     */
    Bitmap sourceBitmap;

    RelativeLayout footerLayout;
    Animation slideUpAnimation;

    /**
     * Static, so the cropped bitmap stays reachable after this activity finishes; done fills it
     * before reporting.
     */
    public static Bitmap lastCroppedImage;

    /**
     * Unselected icon per button: index 0 custom, 1 square, 2 to 16 ratioButton1 to ratioButton15.
     * Each array needs one entry for every button in ratioButtons, or highlightRatio goes out of
     * bounds.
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
     * Selected icon per button, matched by index to unpressedRatioIcons.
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
     * Sets the pressed icon on the button at tabIndex and the unpressed icon on every other one,
     * so a single button appears chosen. An index outside 0 to 16, such as -1, unhighlights them
     * all.
     */
    private void highlightRatio(int tabIndex) {
        for (int i = 0; i < ratioButtons.size(); i++)
        {
            ImageView b = ratioButtons.get(i);
            if (i == tabIndex)
            {
                b.setImageResource(pressedRatioIcons[i]);
            } else
            {
                b.setImageResource(unpressedRatioIcons[i]);
            }
        }
    }


    /**
     * Keeps the bitmap's proportions while stretching or shrinking it to match either the display
     * width or the display height minus topOffsets. Filtering is off in createScaledBitmap, so
     * pixels are sampled without smoothing.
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
        // The image's height/width.
        float inverseImageRatio = imgH / imgW;

        // With && binding tighter than ||, the image goes to width fit when it is wider than the
        // screen, or when it fits the height and has width/height above 0.75 or height/width of
        // 1.5 or less; every other image goes to height fit.
        float MAX_RATIO = 0.75f;

        // On a 720x1280 display with offset 102, screenH is 1178. 600x700 (width/height 0.857)
        // becomes 720x840. 400x700 (height/width 1.75) becomes 673x1178. 300x2000 is taller than
        // screenH and becomes 176x1178. An image wider than the screen takes width fit even if the
        // result is taller than screenH: 1000x3000 becomes 720x2160.
        if (imgW > screenW || !(imgH > screenH) && (imageRatio > MAX_RATIO || !(inverseImageRatio > 1.5f))) {
            // fit the image to the screen's width
            imgW = screenW;
            imgH = screenW * inverseImageRatio;
        } else {
            // fit the image to the available height
            imgH = screenH;
            imgW = screenH * imageRatio;
        }

        // The casts truncate, so 673.1 gives 673; a width or height that truncates to zero makes
        // createScaledBitmap throw.
        return Bitmap.createScaledBitmap(bitmap, (int) imgW, (int) imgH, false);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop_portrait);
        // Static flag on another activity, set here on creation and again in onResume.
        Firstpagescreen_activity.isActive = true;


        ratioButtons = new ArrayList<ImageView>();

        // Captured once from the portrait editor's static field, which must be set before a
        // sticker crop begins.
        editorController = EditorPagePortrait_Activity.activityInstance;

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


        // The footer was made invisible above and is shown just as the slide-up animation starts,
        // so it enters by sliding.
        footerLayout.setVisibility(View.VISIBLE);
        footerLayout.startAnimation(slideUpAnimation);

        // The extras and their "value" string must exist; a value other than "image" or "sticker"
        // leaves sourceBitmap unset when it is scaled below.
        if (getIntent().getExtras().getString("value").equals("image")) {
            sourceType = "image";
            sourceBitmap = ChooseBackgroundpagescreen_activity.selectedBitmap;
        } else if (getIntent().getExtras().getString("value").equals("sticker")) {
            sourceType = "sticker";
            sourceBitmap = EditorPagePortrait_Activity.pickedBitmap;
        }

        // The "forcal" extra is the pixel height reserved above the crop area, defaulting to 102
        // when absent.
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

        // This order assigns the indexes used by onClick and the icon arrays: custom 0, square 1,
        // then ratioButton1 to ratioButton15 as 2 to 16.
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

        // Invokes onClick synchronously for the custom button; it has to come after the list is
        // built, since highlightRatio only iterates the buttons already in it.
        customRatioButton.callOnClick();
    }


    @Override
    public void onBackPressed() {
        // finish comes first because overridePendingTransition must directly follow it to swap the
        // closing animation; the default back handling is not used.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each case but the custom one, which leaves the window free, fixes the ratio and
            // highlights the matching list index. Keep the index, the list order and the icon
            // arrays in step.
            case R.id.crpimgoptcustm: {
                // Unlike crpimgopt4, which also passes 3:2, this case leaves the ratio unfixed.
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
                // Saved to the static field before either branch, so the new crop is in place when
                // the result is set or the editor is called.
                lastCroppedImage = cropView.getCroppedImage();
                sourceBitmap = lastCroppedImage;
                if (sourceType.equals("image")) {
                    // Only the result code is set, with no data Intent; the crop travels through
                    // lastCroppedImage.
                    setResult(Activity.RESULT_OK);
                    onBackPressed();
                } else {
                    // A sticker crop is reported by calling the portrait editor directly rather
                    // than through an activity result.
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

        // Set ahead of super.onResume each time this screen returns to the front.
        Firstpagescreen_activity.isActive = true;
        super.onResume();
    }


}
