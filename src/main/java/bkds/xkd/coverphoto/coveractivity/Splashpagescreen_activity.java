/*
 * Shows an animated GIF title, stores today's date in a preferences file and schedules a daily
 * broadcast to NotifyReceiver at 9:00. It then opens the first page, either at once when
 * Firstpagescreen_activity's exiting flag is set or after a three-second delay that onDestroy can
 * cancel.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import bkds.xkd.coverphoto.R;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class Splashpagescreen_activity extends Activity {
    GifImageView gifView;
    private final Handler handler = new Handler();

    /**
     * finish removes the splash from the back stack, so Back from the first page does not return
     * here.
     */
    private void openFirstPage() {
        startActivity(new Intent(Splashpagescreen_activity.this,
                Firstpagescreen_activity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashpagescreen);

        try {
            gifView = findViewById(R.id.gifImageView3);
            GifDrawable gifFromResource = new GifDrawable(getResources(),
                    R.drawable.title_animation);
            gifFromResource.h(1);
            gifView.setImageDrawable(gifFromResource);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        Calendar calendar = Calendar.getInstance();
        // The date is stored as day-month-year with two-digit day and month.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String currentDate = sdf.format(calendar.getTime());
        SharedPreferences.Editor editor = getSharedPreferences("noticheck", MODE_PRIVATE).edit();
        editor.putString("noti", currentDate);
        editor.commit();

        // The same calendar keeps today's date with the time set to 9:00:00. Milliseconds from the
        // current time remain. If 9:00 has already passed, AlarmManager fires the first alarm
        // right away.
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        Intent intent = new Intent(this, NotifyReceiver.class);
        // The fixed request code 0 yields a matching PendingIntent on each launch, so setRepeating
        // replaces the earlier alarm instead of adding another. Android 12 and later require the
        // immutability flag.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
                flags);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        if (Firstpagescreen_activity.exiting) {
            startActivity(new Intent(Splashpagescreen_activity.this,
                    Firstpagescreen_activity.class));
            finish();
        } else {
            // The delayed open is posted on this handler so that onDestroy can remove it.
            handler.postDelayed(this::openFirstPage, 3000L);
        }
    }

    /** Leaving the splash before its delay ends cancels the first page. */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
