/*
 * Starts the Mobile Ads SDK once when the application process is created, with a completion
 * callback that does nothing, and then constructs an AppOpenManager with this application.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        new AppOpenManager(this);

    }
}
