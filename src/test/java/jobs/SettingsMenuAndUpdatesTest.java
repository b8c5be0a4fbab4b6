package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.EditText;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.RegistrationActivity;
import activity.StartupActivity;

import application.App;

import com.google.gson.Gson;

import galneria.ir.arm.R;

import helper.LocalDatabaseHelper;
import helper.NotificationHelper;
import helper.TimePicker;
import helper.fcm.model.ModelPushStructure;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/**
 * Settings, the daily reminder, the slide-in menu, app updates and the actions a notification
 * hands to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuAndUpdatesTest extends AppDriver {

    /** The reminder helper is a process singleton too; each test's app is new. */
    @Before
    public void forgetNotificationHelper() throws Exception {
        Field instance = NotificationHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void changedNameIsSavedAndShownAgain() throws Exception {
        loggedIn("09121500001", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        View page = openSettings(dashboard);

        dashboard.findViewById(R.id.lnrName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDescription)).setText("سارا");
        dialog.findViewById(R.id.nifty_button1).performClick();
        dashboard.actionBarSave.performClick();
        waitUntil(() -> "سارا".equals(server.user("09121500001").get("name")));

        dashboard.findViewById(R.id.lnrAboutUs).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        page = openSettings(dashboard);
        View p = page;
        waitUntil(() -> shows(p, "سارا"));
    }

    @Test
    public void reminderTimeSchedulesAnAlarmThatPostsTheReminder() throws Exception {
        loggedIn("09121500002", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        openSettings(dashboard);

        dashboard.findViewById(R.id.lnrReminder).performClick();
        dashboard.findViewById(R.id.lnrPracticeTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(8);
        dialog.findViewById(R.id.nifty_button1).performClick();

        AlarmManager alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull(alarm);
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(8, App.preference.getInt("daily-time", 0));
        dashboard.actionBarSave.performClick();
        waitUntil(() -> "8:00".equals(server.user("09121500002").get("practice_time")));
    }

    @Test
    public void logoutWipesTheUserAndReturnsToRegistration() throws Exception {
        loggedIn("09121500003", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());

        dashboard.findViewById(R.id.lnrLogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        Activity startup = next(dashboard);
        assertTrue(startup instanceof StartupActivity);
        assertTrue(next(startup) instanceof RegistrationActivity);
        assertNull(LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getLastToken());
        assertTrue(!App.preference.getBoolean("is-user-login", false));
    }

    @Test
    public void preferredUpdateCanBeSkipped() throws Exception {
        loggedIn("09121500004", null);
        installedVersion("3.2");
        Activity startup = launch();
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());
        View later = dialog[0].findViewById(R.id.nifty_button2);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        assertTrue(next(startup) instanceof DashboardActivity);
    }

    @Test
    public void forcedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        loggedIn("09121500005", null);
        installedVersion("2.9");
        Activity startup = launch();
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing());
        dialog[0].findViewById(R.id.nifty_button1).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != dialog[0] && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
        Intent install = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    }

    @Test
    public void generalMessageShowsItsDialogAndItsButtonOpensTheShop() throws Exception {
        loggedIn("09121500006", null);
        Activity startup = start(push("GENERAL_MESSAGE", "{\"title\":\"خبر\",\"message\":\"فصل تازه آمد\",\"btn_ok\":\"برو\",\"btn_cancel\":\"بعدا\",\"event\":\"STORE\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "فصل تازه آمد"));
        dialog.findViewById(R.id.nifty_button1).performClick();
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(startup).getNextStartedActivity()) != null);
        assertEquals(2, started[0].getIntExtra("enable_tab", 0));
    }

    @Test
    public void lessonListOpensTheSeasonsLessons() throws Exception {
        loggedIn("09121500007", null);
        Activity startup = start(push("LESSON_LIST", "{\"season\":{\"number\":1,\"title\":\"مقدماتی\",\"color\":\"1\",\"is_active\":true}}"));
        Activity lessons = next(startup);
        assertTrue(lessons instanceof LessonsActivity);
        View root = lessons.getWindow().getDecorView();
        waitUntil(() -> shows(root, "apple"));
    }

    private Intent push(String event, String data) {
        ModelPushStructure push = new ModelPushStructure();
        push.event = event;
        push.data = data;
        return new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class).setAction(event)
                .putExtra("notification_structure", push);
    }

    private void installedVersion(String name) {
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        info.versionName = name;
    }

    private View openSettings(DashboardActivity dashboard) throws InterruptedException {
        dashboard.findViewById(R.id.lnrSetting).performClick();
        View page = dashboard.findViewById(R.id.fragContainer);
        waitUntil(() -> shows(page, "۱۲:۰۰") || shows(page, "12:00"));
        return page;
    }
}
