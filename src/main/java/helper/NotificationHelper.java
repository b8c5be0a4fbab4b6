/*
 * Builds a notification and schedules it as a repeating alarm that sends it to
 * NotificationPublisher. A single instance holds all the settings, and the builder-style setters
 * change that shared state, so values set by one caller carry into later calls.
 * scheduleNotification calls generateNotification, packs the result into a broadcast intent and
 * registers it with AlarmManager. cancelScheduleNotification removes the alarm by rebuilding an
 * equal PendingIntent.
 */
package helper;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.Html;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import galneria.ir.arm.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

import receiver.NotificationPublisher;

import utility.AppUtils;

public class NotificationHelper {
    /**
     * Holds the context from the first getInstance call; contexts passed later are ignored.
     */
    private static NotificationHelper instance;
    private final Context context;
    // Define variables with default values
    private final Calendar calendar;
    /**
     * The default repeat interval is 1000 * 60 * 15 = 900000 ms, which is 15 minutes.
     */
    private long alarmInterval = 1000 * 60 * 15;
    private String notificationTitle = "Scheduled Notification";
    private String notificationContent = "Let's exercise!";
    private int smallIcon = R.drawable.logo;
    private boolean autoCancel = true;
    /**
     * When true, scheduleNotification moves the first trigger one day later.
     */
    private boolean delay;
    private Bitmap largeIcon;
    private PendingIntent resultPendingIntent;
    private Intent intent;

    private NotificationHelper(Context context) {
        this.context = context;
        calendar = new GregorianCalendar();
    }

    /**
     * Used when largeIcon is set. largeIcon becomes the expanded picture, while the collapsed
     * large icon is decoded from the smallIcon resource. The summary has the HTML stripped from
     * the content, but setContentText keeps the raw string.
     */
    private Notification generateBigNotification() {
        // Like generateNotification, this builder is created with the same channel id.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my channel id");
        NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
        s.setBigContentTitle(notificationTitle);
        s.setSummaryText(Html.fromHtml(notificationContent).toString());
        s.bigPicture(largeIcon);
        return builder.setSmallIcon(smallIcon)
                .setTicker(notificationTitle).setWhen(0)
                .setAutoCancel(autoCancel)
                .setContentTitle(notificationTitle)
                .setContentIntent(resultPendingIntent)
                .setStyle(s)
                .setSmallIcon(smallIcon)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon))
                .setContentText(notificationContent)
                .build();

    }

    // a single instance of the API can be obtained
    public static synchronized NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }

        return instance;
    }


    public void cancelScheduleNotification() {
        Intent intent = new Intent(context, NotificationPublisher.class);
        // PendingIntent matching ignores extras, so this broadcast with request code 0 matches the
        // one set by scheduleNotification, and cancelling it removes that alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = AppUtils.getAlarmManager(context);
        alarmManager.cancel(pendingIntent);
    }

    // generates the notification object with supplied parameters
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public Notification generateNotification() {
        try {
            // The click intent is turned into a PendingIntent first, so both paths use it.
            // A large icon switches to the big-picture style.
            if (intent != null)
                resultPendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            if (largeIcon != null)
                return generateBigNotification();
            // The icon and auto-cancel come from the smallIcon and autoCancel fields.
            Notification notification = new NotificationCompat.Builder(context, "my channel id")
                    .setSmallIcon(smallIcon)
                    .setTicker(notificationTitle).setWhen(0)
                    .setAutoCancel(autoCancel)
                    .setContentIntent(resultPendingIntent)
                    .build();


            // The custom layout always shows R.drawable.logo, whatever smallIcon holds.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.notification_layout);
            contentView.setImageViewResource(R.id.icon, R.drawable.logo);
            contentView.setTextViewText(R.id.title, notificationTitle);
            contentView.setTextViewText(R.id.message, notificationContent);
            notification.contentView = contentView;

            return notification;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any exception while building gives null instead of a notification.
        return null;
    }

    // schedules the notification with the supplied parameters
    public void scheduleNotification(int hour, int minute) {
        try {
            Notification notification = generateNotification();
            Intent notificationIntent = new Intent(context, NotificationPublisher.class);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, 1);
            notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification);
            // Because the request code is always 0 and FLAG_UPDATE_CURRENT is used, each call
            // replaces the extras of the existing PendingIntent, so only one schedule is kept.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // Only the hour and minute are set; the seconds and milliseconds stay from the current
            // time. For example, at 14:05:30 with 9 and 0 the trigger is today at 09:00:30. That
            // time has already passed, so AlarmManager fires it at once unless delay adds a day.
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            if (delay)
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            AlarmManager alarmManager = AppUtils.getAlarmManager(context);

            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmInterval, pendingIntent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Milliseconds between repeats. The alarm is inexact, so the system may shift when it fires.
     */
    public NotificationHelper setAlarmInterval(long miliSeconds) {
        alarmInterval = miliSeconds;
        return this;
    }

    public NotificationHelper setNotificationAutoCancel(boolean autoCancel) {
        this.autoCancel = autoCancel;
        return this;
    }

    public NotificationHelper setNotificationContent(String content) {
        notificationContent = content;
        return this;
    }

    public NotificationHelper setNotificationDelay(boolean delay) {
        this.delay = delay;
        return this;
    }

    public NotificationHelper setNotificationLargeIcon(Bitmap largeIcon) {
        this.largeIcon = largeIcon;
        return this;
    }

    public NotificationHelper setNotificationSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public NotificationHelper setNotificationTitle(String title) {
        notificationTitle = title;
        return this;
    }

    /**
     * The Intent is stored as given and wrapped into a PendingIntent only when
     * generateNotification runs.
     */
    public NotificationHelper setOnNotificationClickListener(Intent intent) {
        this.intent = intent;
        return this;
    }


}
