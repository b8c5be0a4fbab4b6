package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.NumberPicker;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.RegistrationActivity;
import activity.StartupActivity;

import application.App;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import helper.LocalDatabaseHelper;
import helper.TimePicker;
import helper.fcm.model.ModelPushStructure;

import java.io.File;
import java.security.Permission;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Settings, the daily reminder, the slide-in menu, app updates and the actions that a
 * notification hands to the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuAndUpdatesTest extends AppDriver {

    @Test
    public void changedNameSurnameAndEmailAreSavedAndShownOnReturn() throws Exception {
        loggedIn("09121500001", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        openSettings(dashboard);

        dashboard.findViewById(R.id.lnrName).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtDescription)).setText("سارا");
        dialog.findViewById(R.id.nifty_button1).performClick();
        dashboard.findViewById(R.id.lnrLName).performClick();
        Dialog surname = ShadowDialog.getLatestDialog();
        ((EditText) surname.findViewById(R.id.edtDescription)).setText("احمدی");
        surname.findViewById(R.id.nifty_button1).performClick();
        assertTrue(shows(dashboard.findViewById(R.id.lnrLName), "احمدی"));
        dashboard.findViewById(R.id.lnrEmail).performClick();
        Dialog email = ShadowDialog.getLatestDialog();
        ((EditText) email.findViewById(R.id.edtDescription)).setText("sara@example.com");
        email.findViewById(R.id.nifty_button1).performClick();
        dashboard.actionBarSave.performClick();
        // The app keeps the profile once the server's answer is in.
        waitUntil(() -> {
            String stored = LocalDatabaseHelper.getInstance(dashboard).getProfile();
            return stored.contains("سارا") && stored.contains("احمدی") && stored.contains("sara@example.com");
        });
        assertEquals("sara@example.com", server.user("09121500001").get("email"));
        assertEquals("سارا", server.user("09121500001").get("name"));
        assertEquals("احمدی", server.user("09121500001").get("last_name"));

        dashboard.findViewById(R.id.lnrTabDashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(dashboard.getSupportFragmentManager().findFragmentByTag("setting_fragment"));
        View page = openSettings(dashboard);
        waitUntil(() -> shows(page, "سارا") && shows(page.findViewById(R.id.lnrLName), "احمدی"));
    }

    @Test
    public void onlyChangedFieldsAreSentAndTheIranianBirthDateGoesAsGregorian() throws Exception {
        String token = loggedIn("09121500002", null);
        JsonObject name = new JsonObject();
        name.addProperty("name", "مریم");
        post("user-profile/update", name, token);
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        openSettings(dashboard);

        dashboard.findViewById(R.id.lnrBirthDate).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((NumberPicker) date.findViewById(R.id.npYear)).setValue(1373);
        ((NumberPicker) date.findViewById(R.id.npMonth)).setValue(12);
        ((NumberPicker) date.findViewById(R.id.npDay)).setValue(16);
        date.findViewById(R.id.nifty_button1).performClick();
        dashboard.findViewById(R.id.lnrProvinces).performClick();
        pick(1);
        View cities = dashboard.findViewById(R.id.lnrCities);
        waitUntil(() -> cities.getVisibility() == View.VISIBLE);
        cities.performClick();
        pick(1);
        dashboard.actionBarSave.performClick();
        waitUntil(() -> "کاشان".equals(server.user("09121500002").get("city")));

        assertEquals("1995-3-7", server.user("09121500002").get("birth_date"));
        assertEquals("اصفهان", server.user("09121500002").get("province"));
        assertEquals("مریم", server.user("09121500002").get("name"));
        dashboard.findViewById(R.id.lnrTabDashboard).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View page = openSettings(dashboard);
        waitUntil(() -> shows(page, "۱۳۷۳/۱۲/۱۶") && shows(page, "کاشان") && shows(page, "مریم"));
    }

    @Test
    public void reminderTimeSchedulesADailyAlarmThatPostsTheReminder() throws Exception {
        loggedIn("09121500003", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        openSettings(dashboard);

        dashboard.findViewById(R.id.lnrReminder).performClick();
        dashboard.findViewById(R.id.lnrPracticeTime).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TimePicker) dialog.findViewById(R.id.timePicker)).setCurrentHour(8);
        dialog.findViewById(R.id.nifty_button1).performClick();

        AlarmManager alarms = (AlarmManager) dashboard.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) dashboard.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification reminder = shadowOf(manager).getNotification(1);
        assertEquals(StartupActivity.class.getName(),
                shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());

        dashboard.actionBarSave.performClick();
        waitUntil(() -> "8:00".equals(server.user("09121500003").get("practice_time")));
    }

    @Test
    public void logoutWipesTheUserAndReturnsToRegistration() throws Exception {
        loggedIn("09121500004", null);
        DashboardActivity dashboard = (DashboardActivity) next(launch());

        dashboard.findViewById(R.id.lnrLogOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        Activity startup = next(dashboard);
        assertTrue(startup instanceof StartupActivity);
        assertTrue(next(startup) instanceof RegistrationActivity);
        assertNull(LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getLastToken());
        assertFalse(App.preference.getBoolean("is-user-login", false));
    }

    /** Help in the slide-in menu takes the season list to its top and shows the tour again from its first step. */
    @Test
    public void helpShowsTheTourAgain() throws Exception {
        loggedIn("09121500011", null);
        App.preference.edit().putBoolean("is-user-set-level", true).apply();
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        waitUntil(() -> shows(dashboard.findViewById(R.id.lstSeason), "مقدماتی"));
        assertNull(dashboard.getWindow().getDecorView().findViewById(R.id.tvMain));

        dashboard.findViewById(R.id.lnrHelp).performClick();
        waitUntil(() -> {
            View step = dashboard.getWindow().getDecorView().findViewById(R.id.tvMain);
            return step != null && step.isShown() && shows(step, "سرفصل");
        });
    }

    @Test
    public void preferredUpdateCanBeSkippedAndIsNotAskedAgainWithinThreeDays() throws Exception {
        loggedIn("09121500005", null);
        installedVersion("3.2");
        Activity startup = launch();
        Dialog prompt = updatePrompt();
        prompt.findViewById(R.id.nifty_button2).performClick();
        assertTrue(next(startup) instanceof DashboardActivity);

        Activity again = launch();
        Intent dashboard = shadowOfNext(again);
        assertEquals(1, ShadowDialog.getShownDialogs().stream()
                .filter(shown -> shows(shown.getWindow().getDecorView(), "نسخه جدید آیلینگو")).count());
        assertNotNull(dashboard.getSerializableExtra("response"));
    }

    @Test
    public void forcedUpdateCannotBeSkipped() throws Exception {
        loggedIn("09121500006", null);
        installedVersion("2.9");
        Activity startup = launch();
        Dialog prompt = updatePrompt();

        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app closed itself");
            }
        });
        try {
            prompt.findViewById(R.id.nifty_button2).performClick();
            fail("a forced update went on without updating");
        } catch (SecurityException closed) {
            // AppUtils.close ends the process
        } finally {
            System.setSecurityManager(before);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(startup).getNextStartedActivity());
    }

    @Test
    public void updateIsDownloadedAndHandedToTheInstaller() throws Exception {
        loggedIn("09121500007", null);
        installedVersion("3.2");
        Activity startup = launch();
        Dialog prompt = updatePrompt();
        prompt.findViewById(R.id.nifty_button1).performClick();

        Dialog install = installOffer(prompt);
        install.findViewById(R.id.nifty_button1).performClick();
        Intent installer = shadowOf(startup).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        assertEquals("ir.galneria.caf.provider", installer.getData().getAuthority());
        assertTrue(new File(startup.getExternalFilesDir(null), "update/latest.apk").length() > 0);
    }

    @Test
    public void directDownloadPushOffersTheInstallAndGoesOnWhenDeclined() throws Exception {
        loggedIn("09121500008", null);
        Activity startup = start(push("DIRECT_DL_LINK", "{\"url\":\"" + server.baseUrl() + "files/app/latest.apk\"}"));

        installOffer(null).cancel();
        assertTrue(next(startup) instanceof DashboardActivity);
    }

    @Test
    public void generalMessagePushShowsItsDialogAndItsButtonOpensTheShop() throws Exception {
        loggedIn("09121500009", null);
        Activity startup = start(push("GENERAL_MESSAGE", "{\"title\":\"خبر\",\"message\":\"فصل تازه آمد\","
                + "\"btn_ok\":\"برو\",\"btn_cancel\":\"بعدا\",\"event\":\"STORE\","
                + "\"icon_url\":\"" + server.baseUrl() + "files/icon/ad-gem.png\","
                + "\"img_url\":\"" + server.baseUrl() + "files/icon/free-gem-1.png\"}"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(shows(dialog.getWindow().getDecorView(), "فصل تازه آمد"));
        assertNotNull(((ImageView) dialog.findViewById(R.id.nifty_icon)).getDrawable());
        assertNotNull(((ImageView) dialog.findViewById(R.id.nifty_image)).getDrawable());
        dialog.findViewById(R.id.nifty_button1).performClick();
        DashboardActivity dashboard = (DashboardActivity) next(startup);
        waitUntil(() -> dashboard.getSupportFragmentManager().findFragmentByTag("fragment_shop") != null);

        // A message without an event just goes on to the dashboard.
        Activity plain = start(push("GENERAL_MESSAGE", "{\"title\":\"خبر\",\"message\":\"سلام\",\"btn_ok\":\"باشه\",\"btn_cancel\":\"بعدا\"}"));
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();
        assertTrue(next(plain) instanceof DashboardActivity);
    }

    @Test
    public void lessonListPushOpensTheSeasonsLessons() throws Exception {
        loggedIn("09121500010", null);
        Activity startup = start(push("LESSON_LIST",
                "{\"season\":{\"number\":1,\"title\":\"مقدماتی\",\"color\":\"1\",\"is_active\":true}}"));

        Activity lessons = next(startup);
        assertTrue(lessons instanceof LessonsActivity);
        View root = lessons.getWindow().getDecorView();
        waitUntil(() -> shows(root, "apple"));
    }

    private View openSettings(DashboardActivity dashboard) throws InterruptedException {
        dashboard.findViewById(R.id.lnrSetting).performClick();
        View page = dashboard.findViewById(R.id.fragContainer);
        waitUntil(() -> shows(page, "۱۲:۰۰"));
        return page;
    }

    /** Picks the row at this index in the picker dialog on screen and confirms it. */
    private static void pick(int index) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.numPicker)).setValue(index);
        dialog.findViewById(R.id.nifty_button1).performClick();
    }

    private static Dialog updatePrompt() throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && shows(dialog[0].getWindow().getDecorView(), "نسخه جدید آیلینگو"));
        return dialog[0];
    }

    /** The install dialog shown once the download is done. */
    private static Dialog installOffer(Dialog before) throws InterruptedException {
        Dialog[] dialog = new Dialog[1];
        waitUntil(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0] != before
                && dialog[0].isShowing() && dialog[0].findViewById(R.id.nifty_button1) != null);
        return dialog[0];
    }

    private static Intent shadowOfNext(Activity from) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return started[0];
    }

    private static Intent push(String event, String data) {
        ModelPushStructure push = new ModelPushStructure();
        push.event = event;
        push.data = data;
        return new Intent(RuntimeEnvironment.getApplication(), StartupActivity.class).setAction(event)
                .putExtra("notification_structure", push);
    }

    /** An older app installed, for the server's version check. */
    private static void installedVersion(String name) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = name;
    }
}
