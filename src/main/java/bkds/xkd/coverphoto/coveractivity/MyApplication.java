package bkds.xkd.coverphoto.coveractivity;

import android.app.Application;

import com.google.android.gms.ads.a0.b_2;
import com.google.android.gms.ads.a0.c_2;
import com.google.android.gms.ads.MobileAds;

public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The completion callback is left empty, so nothing here waits for initialization to
        // finish.
        MobileAds.initialize(this, new c_2() {
            @Override
            public void a(b_2 initializationStatus) {
            }
        });
        // The manager is created for its side effects and no reference to it is kept here.
        new AppOpenManager(this);

    }
}
