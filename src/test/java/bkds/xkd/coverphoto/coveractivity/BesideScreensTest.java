/*
 * Tests three jobs that run beside the screens, each reading system services from the Robolectric
 * application. The first starts the splash screen, reads the alarm it schedules and delivers that
 * alarm's intent to NotifyReceiver twice. The first delivery must post nothing, and the second
 * must post the reminder. The second test loads the privacy page and checks its WebView address
 * and its back button. The third starts the process lifecycle provider by hand, opens the home
 * screen and reads the "AppOpenManager" log tag to see that the manager was reached and went on to
 * its ad step.
 */
package bkds.xkd.coverphoto.coveractivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.webkit.WebView;

import androidx.core.app.NotificationCompat;
import androidx.lifecycle.Lifecycling;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import bkds.xkd.coverphoto.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

/** The jobs beside the screens: the daily reminder, the privacy page and the app-open ad manager. */
@RunWith(RobolectricTestRunner.class)
public class BesideScreensTest {
    @Test
    public void splashSchedulesTheDailyReminderWhichSkipsTheSameDayThenPosts() {
        Application app = RuntimeEnvironment.getApplication();
        // setup() runs create, start and resume, so any scheduling the splash does in those
        // callbacks is done before the alarm is read.
        Robolectric.buildActivity(Splashpagescreen_activity.class).setup();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The soonest alarm the shadow holds is taken to be the splash's reminder.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // Calendar.getInstance uses the default time zone, so the checks below mean 09:00 local
        // time, repeating every day.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        // The shadow returns the Intent the PendingIntent was built with, so the test can deliver
        // it by hand instead of waiting for the alarm.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotifyReceiver.class.getName(), fired.getComponent().getClassName());

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences flag = app.getSharedPreferences("noticheck", Context.MODE_PRIVATE);
        // As the test's name says, this first delivery falls on the day of scheduling: no
        // notification may appear and the "noti" key in the "noticheck" preferences must stay
        // unset.
        new NotifyReceiver().onReceive(app, fired);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertNull(flag.getString("noti", null));

        // A second delivery to a new receiver now posts, and notification 0 is the reminder.
        new NotifyReceiver().onReceive(app, fired);
        Notification reminder = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), reminder.extras.getString(NotificationCompat.EXTRA_TITLE));
        assertEquals("Create your cover using this app, Tap to start", reminder.extras.getCharSequence(NotificationCompat.EXTRA_BIG_TEXT).toString());
        assertEquals(R.drawable.ic_notification, reminder.getSmallIcon().getResId());
        assertEquals("default", reminder.getChannelId());
        // The tap intent's component shows that the reminder opens the home screen.
        Intent tap = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(Firstpagescreen_activity.class.getName(), tap.getComponent().getClassName());
    }

    @Test
    public void privacyPageShowsThePolicyAndBackLeaves() {
        PrivacyPolicyPage page = Robolectric.buildActivity(PrivacyPolicyPage.class).setup().get();
        WebView web = page.findViewById(R.id.privacypolicyweb);
        assertEquals("file:///android_asset/html/DKTechnologies_pp.html", shadowOf(web).getLastLoadedUrl());
        page.findViewById(R.id.imageViewBack).performClick();
        // isFinishing after the click shows that the back image finishes the page.
        assertTrue(page.isFinishing());
    }

    @Test
    public void appComingToTheForegroundReachesTheAppOpenManager() {
        // Android starts the manifest's providers with the process; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "bkds.xkd.coverphoto.lifecycle-process");
        // The log is cleared first, so only messages from this start are counted.
        ShadowLog.clear();
        Robolectric.buildActivity(Firstpagescreen_activity.class).setup();
        // Idling runs the posted lifecycle and manager callbacks before the log is read.
        ShadowLooper.idleMainLooper();
        boolean started = false;
        boolean askedForAd = false;
        // The flags use |= so a matching message anywhere in the tag's log counts, whatever its
        // order.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            started |= item.msg.equals("onStart");
            askedForAd |= item.msg.equals("Can not show ad.");
        }
        assertTrue(started);
        assertTrue(askedForAd);
        // The lifecycle library finds the manager's generated adapter by this name.
        assertEquals(AppOpenManager_LifecycleAdapter.class.getName(), AppOpenManager.class.getPackage().getName() + "."
                + Lifecycling.getAdapterName(AppOpenManager.class.getSimpleName()));
    }
}
