/*
 * Shows the privacy policy page bundled in the app's assets inside a WebView with JavaScript
 * enabled. The on-screen back image and the system back key both finish with a slide-out
 * animation. The screen sets Firstpagescreen_activity.isActive to true on create and resume.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import bkds.xkd.coverphoto.R;

public class PrivacyPolicyPage extends Activity  {
    WebView webView;
    ImageView backButton;
    @Override
    public void onBackPressed() {
        // Does not call super. finish() followed by overridePendingTransition applies the slide
        // animation to this exit.
        finish();
        overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
    }
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.privacypolicypage);

        Firstpagescreen_activity.isActive =true;
        webView = findViewById(R.id.privacypolicyweb);
        backButton = findViewById(R.id.imageViewBack);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl("file:///android_asset/html/DKTechnologies_pp.html");

         backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v) {
                onBackPressed();
            }
        });

    }

    @Override
    protected void onResume() {
        Firstpagescreen_activity.isActive =true;
        super.onResume();
    }
}
