/*
 * Posts one high-priority notification per broadcast, unless the "noti" string is set in the
 * "noticheck" preferences. The notification opens Firstpagescreen_activity. It builds a channel on
 * Android 8.0+ and a PendingIntent whose flags depend on the API level, then shows the result
 * through NotificationCompat.
 */
package bkds.xkd.coverphoto.coveractivity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import bkds.xkd.coverphoto.R;

public class NotifyReceiver extends BroadcastReceiver {
    /**
     * Starts at 100 and goes up by one after each notify call on this receiver object. Posting
     * with an id that is already showing replaces that notification instead of adding a second
     * one.
     */
    int notificationId = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        long when = System.currentTimeMillis();
        SharedPreferences sharedPreferences = context.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
        // A set "noti" flag skips this notification once and is then cleared
        if (sharedPreferences.getString("noti", null) == null) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            int importance;
            // Channels exist only from API 26. Creating a channel with an id that already exists
            // keeps its importance and sound, and may only refresh its name and description, so
            // doing this on every broadcast does not reset user changes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_HIGH;

                // initialize channel
                NotificationChannel notificationChannel = new
                        NotificationChannel("default", "Channel name", importance);

                // set channel description
                notificationChannel.setDescription("Channel description");

                // create notification channel
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // initialize bitmap
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

            // initialize intent
            Intent homeIntent = new Intent(context, Firstpagescreen_activity.class);
            // If Firstpagescreen_activity is already in the task, the activities above it are
            // closed rather than a new copy being stacked on top.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            int flag_pi;
            // initialize pending intent
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                flag_pi = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            } else {
                flag_pi = PendingIntent.FLAG_UPDATE_CURRENT;
            }

            // Request code 0 plus FLAG_UPDATE_CURRENT means every broadcast reuses the same
            // PendingIntent and refreshes its extras, rather than creating a new one.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, homeIntent, flag_pi);

            Uri notUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The channel id "default" must match the channel created above on API 26+. Below API
            // 26 the id is ignored.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "default");
            builder.setContentTitle(context.getResources().getString(R.string.app_name));
            NotificationCompat.BigTextStyle bigpic = new NotificationCompat.BigTextStyle();
            bigpic.bigText("Create your cover using this app, Tap to start");
            builder.setStyle(bigpic);
            builder.setSound(notUri);
            builder.setSmallIcon(R.drawable.ic_notification);
            builder.setLargeIcon(bitmap);
            // Priority, sound and vibration set on the builder only take effect below API 26. From
            // 8.0 the channel's IMPORTANCE_HIGH and settings govern instead.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setAutoCancel(true);
            builder.setWhen(when);
            builder.setContentIntent(pendingIntent);
            // The pattern alternates wait and vibrate in milliseconds. The five values mean: wait
            // 1000, vibrate 1000, wait 1000, vibrate 1000, wait 1000. That gives two one-second
            // buzzes.
            builder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
            Notification myNotification = builder.build();
            notificationManager.notify(notificationId, myNotification);
            notificationId++;
        } else {
            SharedPreferences.Editor editor = sharedPreferences.edit();

            // Putting null removes the key. commit writes synchronously, so the next broadcast
            // already sees the flag as cleared and posts normally.
            editor.putString("noti", null);
            editor.commit();
        }
    }
}
