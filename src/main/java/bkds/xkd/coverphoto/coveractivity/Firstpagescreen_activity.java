/*
 * Home screen: four buttons lead to a landscape or portrait cover, the saved covers or the privacy
 * page, and the two cover buttons first ask for camera and storage permissions through
 * PermissionHelper. On creation, when there is no CoverMakerData folder in the app's files, the
 * asset tree of the same name is copied there. The system's permission result is handed back to
 * PermissionHelper from onRequestPermissionsResult, and on success the request's callback records
 * the orientation in PrefsStore before opening the background chooser.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import bkds.xkd.coverphoto.R;
import bkds.xkd.coverphoto.comnclass.PermissionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Home screen: starts a landscape or a portrait cover, opens the saved covers or the privacy
 * policy. On first start it copies the bundled CoverMakerData into the app's files.
 */
public class Firstpagescreen_activity extends Activity implements View.OnClickListener {
    /**
     * Set each time this screen resumes.
     */
    public static boolean isActive;
    /** Set when home is left with back. */
    public static boolean exiting;
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firstpagescreen);
        new PrefsStore(this);
        // Cleared on each creation, so it stays true only after back has been pressed since.
        exiting = false;
        findViewById(R.id.landscapeCoverBtn).setOnClickListener(this);
        findViewById(R.id.portraitCoverBtn).setOnClickListener(this);
        findViewById(R.id.myCoversBtn).setOnClickListener(this);
        findViewById(R.id.privacyBtn).setOnClickListener(this);
        File data = new File(getFilesDir(), "CoverMakerData");
        // The copy runs only while the folder is missing.
        if (!data.exists()) {
            try {
                copyAssets("CoverMakerData", data);
            } catch (IOException e) {
                // A failed copy is only logged; the screen still opens.
                e.printStackTrace();
            }
        }
    }

    private void copyAssets(String path, File target) throws IOException {
        AssetManager assets = getAssets();
        // list gives an empty array for a file, so an asset with no children is copied as a file
        // and anything else is walked; e.g. CoverMakerData/a/b.png lands in
        // files/CoverMakerData/a/b.png.
        String[] names = assets.list(path);
        if (names == null || names.length == 0) {
            // Creates each file's parent folders, as the recursion makes no folders for itself.
            target.getParentFile().mkdirs();
            try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                // Copies 8 KB at a time until read signals the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return;
        }
        for (String name : names) {
            copyAssets(path + "/" + name, new File(target, name));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.landscapeCoverBtn || id == R.id.portraitCoverBtn) {
            // Final so the callback, run after the permission request, knows which button started
            // it.
            final boolean landscape = id == R.id.landscapeCoverBtn;
            PermissionHelper.requestPermissions(this, PERMISSIONS, new PermissionHelper.PermissionCallback() {
                @Override
                public void onPermissionsResult(boolean success, int requestCode, ArrayList<String> granted, ArrayList<String> denied) {
                    if (success) {
                        // The orientation is stored before the chooser opens.
                        PrefsStore.setLandscape(landscape);
                        startActivity(new Intent(Firstpagescreen_activity.this, ChooseBackgroundpagescreen_activity.class));
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        Toast.makeText(Firstpagescreen_activity.this, "Permission needed to make a cover", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if (id == R.id.myCoversBtn) {
            startActivity(new Intent(this, GeneratedCoverpagescreen_activity.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else if (id == R.id.privacyBtn) {
            startActivity(new Intent(this, PrivacyPolicyPage.class));
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionHelper, the object that was given the callback in
        // onClick.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        isActive = true;
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Marks that home was left with back, then closes it.
        exiting = true;
        finish();
    }
}
