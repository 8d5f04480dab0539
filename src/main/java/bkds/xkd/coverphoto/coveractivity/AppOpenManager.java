/*
 * Loads and shows an app open full-screen ad. The constructor reads the ad unit id from resources
 * and registers for activity callbacks, which track the current activity, and for process
 * lifecycle events. When the process starts, showAdIfAvailable shows a cached ad that is under
 * four hours old; otherwise it starts another load. Dismissing the ad clears it and loads the next
 * one, and every activity pause also starts a load. The cached ad, its load time and the static
 * isShowingAd flag are the state these paths share.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import bkds.xkd.coverphoto.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    /**
     * Replaced with the resource value in the constructor before any load uses it.
     */
    private static String AD_UNIT_ID = "abc";
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Set on start and resume, and cleared when any activity is destroyed; the ad is shown on this
     * activity.
     */
    private Activity currentActivity;
    private final MyApplication myApplication;
    /**
     * Milliseconds since the epoch of the last successful load; it stays 0 until the first load
     * succeeds.
     */
    private long loadTime = 0;
    public AppOpenManager(MyApplication myApplication)
    {
        this.myApplication = myApplication;
        AD_UNIT_ID=myApplication.getString(R.string.DK_app_open_id);
        myApplication.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }
    private AdRequest getAdRequest()
    {
        return new AdRequest.Builder().build();
    }
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
    {
        // Example: an ad loaded 5 hours ago gives 18,000,000 ms, which is not below 14,400,000 for
        // 4 hours, so the result is false.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }
    public void loadAd()
    {
        // A new callback is built on each call. Success replaces the cached ad and stamps the load
        // time. Failure only logs, so any earlier ad is kept.
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.d("AppOpenManager","failed to load");
                    }

                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        AppOpenManager.this.appOpenAd = ad;
                        AppOpenManager.this.loadTime = (new Date()).getTime();

                    }
                };
        AdRequest request = getAdRequest();

        // The fourth load argument is chosen by the shared flag that the crop screen sets: 1 when
        // it is true, 2 otherwise.
        if (Firstpagescreen_activity.isActive)
        {
            AppOpenAd.load(myApplication, AD_UNIT_ID, request, 1, loadCallback);
        }
        else
        {
            AppOpenAd.load(myApplication, AD_UNIT_ID, request, 2, loadCallback);
        }
    }
    public boolean isAdAvailable()
    {
        // An ad older than four hours counts as unavailable but is not cleared here; the next
        // successful load replaces it.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }
    public void showAdIfAvailable()
    {
        // The static flag keeps a second show from starting while one ad is on screen.
        if (!isShowingAd && isAdAvailable())
        {
            Log.d("AppOpenManager", "Will show ad.");
            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback()
            {

                @Override
                public void onAdDismissedFullScreenContent()
                {
                    // A shown ad is not kept. After dismissal the reference is cleared and the
                    // next ad is requested at once.
                    AppOpenManager.this.appOpenAd = null;
                    isShowingAd = false;
                    loadAd();

                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    // Called when fullscreen content failed to show.

                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    // The flag is set only when the ad actually appears, not when show is called.
                    isShowingAd = true;
                }
            };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
            appOpenAd.show(currentActivity);
        }
        else
        {
            Log.d("AppOpenManager", "Can not show ad.");
            // Both an absent or stale ad and an ad already on screen lead to a new load request.
            loadAd();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Every pause of any activity starts a load, even when an unexpired ad is cached. A
        // successful result replaces appOpenAd and resets loadTime.
        loadAd();
    }

    @Override
    public void onActivityResumed(Activity activity) {

        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }
    /**
     * Static, so it is shared by every AppOpenManager instance.
     */
    private static boolean isShowingAd = false;
    /**
     * Runs from the process lifecycle, which reports ON_START when the app's first activity
     * starts, so the ad is tried on each return to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Log.d("AppOpenManager", "onStart");
    }

}
