package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import activity.DashboardActivity;
import activity.RegistrationActivity;
import activity.RulesActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import application.App;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.gson.JsonObject;

import fragment.registrationPages.DailyGoalFragment;

import galneria.ir.arm.R;

import helper.LocalDatabaseHelper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new user registers from the launcher: walk-through, phone number, SMS code, referral page,
 * dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndLoginTest extends AppDriver {

    @Test
    public void newUserReachesTheDashboardWithTheCodeTheServerSent() throws Exception {
        Activity registration = next(launch());
        View step2 = sendNumber(registration, "09121000001");
        ((EditText) step2.findViewById(R.id.EdtCode)).setText(server.lastActivationCode("09121000001"));

        View referral = page(registration, "fragment-user-name-tag");
        tap(referral.findViewById(R.id.txtNext));

        Activity dashboard = next(registration);
        assertTrue(dashboard instanceof DashboardActivity);
        View seasons = dashboard.findViewById(R.id.lstSeason);
        waitUntil(() -> shows(seasons, "مقدماتی"));
        assertTrue(App.preference.getBoolean("is-user-login", false));
        String token = LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getLastToken();
        assertNotNull(token);
        assertEquals(token, server.user("09121000001").get("token"));
        assertEquals(true, server.user("09121000001").get("has_referral_number"));
    }

    @Test
    public void walkThroughRulesLinkShowsTheTerms() throws Exception {
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        page(registration, "fragment-walk-through-tag").findViewById(R.id.txtRules).performClick();

        Activity rules = next(registration);
        assertTrue(rules instanceof RulesActivity);
        assertTrue(shows(rules.findViewById(R.id.txtRules), "شرایط استفاده از خدمات"));
    }

    @Test
    public void wrongCodeShowsTheErrorAndStaysOnTheCodePage() throws Exception {
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step2 = sendNumber(registration, "09121000002");
        String right = server.lastActivationCode("09121000002");
        EditText code = step2.findViewById(R.id.EdtCode);
        code.setText(right.equals("1111") ? "2222" : "1111");

        waitUntil(() -> code.getError() != null);
        assertEquals(registration.getString(R.string.wrong_code), code.getError().toString());
        assertFalse(App.preference.getBoolean("is-user-enter-ac-code", false));
        assertNull(server.user("09121000002"));
        assertNull(shadowOf(registration).getNextStartedActivity());
    }

    @Test
    public void malformedNumberIsRefusedBeforeAnythingIsSent() throws Exception {
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step1 = phonePage(registration);
        EditText number = step1.findViewById(R.id.loginEdtPhoneNumber);
        View send = step1.findViewById(R.id.txtNext);
        for (String wrong : new String[]{"0912100000", "+9891210000", "91210000"}) {
            number.setText(wrong);
            assertFalse(wrong, send.isEnabled());
        }
        number.setText("9121000003");
        assertTrue(send.isEnabled());
        number.setText("912100000");
        tap(send);
        waitUntil(() -> true);

        assertNull(server.lastActivationCode("09121000003"));
        assertNull(server.lastActivationCode("0912100000"));
        assertNull(((AppCompatActivity) registration).getSupportFragmentManager().findFragmentByTag("fragment-login-step2-tag"));
    }

    @Test
    public void existingNumberGetsANewCodeAndLogsIn() throws Exception {
        Object id = registered("09121000004").get("id").getAsString();

        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step2 = sendNumber(registration, "9121000004");
        // The code of the first login is spent: only a newly sent one lets the user in.
        ((EditText) step2.findViewById(R.id.EdtCode)).setText(server.lastActivationCode("09121000004"));

        page(registration, "fragment-user-name-tag");
        assertEquals(id, server.user("09121000004").get("id"));
        assertEquals(server.user("09121000004").get("token"),
                LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getLastToken());
    }

    @Test
    public void theSmsRetrieverBroadcastFillsTheCode() throws Exception {
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step2 = sendNumber(registration, "09121000005");
        String sent = server.lastActivationCode("09121000005");

        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "<#> Your code: " + sent + "\nFA+9qCX9VSu");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);

        waitUntil(() -> sent.equals(((EditText) step2.findViewById(R.id.EdtCode)).getText().toString()));
        page(registration, "fragment-user-name-tag");
        assertNotNull(server.user("09121000005"));
    }

    @Test
    public void userWhoStoppedResumesWhereTheyLeft() throws Exception {
        Activity registration = next(launch());
        sendNumber(registration, "09121000006");
        registration.finish();

        Activity again = next(launch());
        View step2 = page(again, "fragment-login-step2-tag");
        ((EditText) step2.findViewById(R.id.EdtCode)).setText(server.lastActivationCode("09121000006"));
        page(again, "fragment-user-name-tag");
        again.finish();

        Activity third = next(launch());
        assertTrue(third instanceof RegistrationActivity);
        View referral = page(third, "fragment-user-name-tag");
        tap(referral.findViewById(R.id.txtNext));
        assertTrue(next(third) instanceof DashboardActivity);
    }

    @Test
    public void codeIsSentAgainOnceTheCountdownEnds() throws Exception {
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step2 = sendNumber(registration, "09121000008");
        View resend = step2.findViewById(R.id.txtNotRecieveCode);
        assertFalse(resend.isEnabled());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2 * 60 + 1));
        assertTrue(resend.isEnabled());
        server.advanceMinutes(3);
        tap(resend);

        waitUntil(() -> !resend.isEnabled() && step2.findViewById(R.id.txtCounter).isShown());
        ((EditText) step2.findViewById(R.id.EdtCode)).setText(server.lastActivationCode("09121000008"));
        page(registration, "fragment-user-name-tag");
    }

    @Test
    public void referralCodeAndPracticeTimeReachTheServer() throws Exception {
        registered("09121000010");
        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step2 = sendNumber(registration, "09121000009");
        ((EditText) step2.findViewById(R.id.EdtCode)).setText(server.lastActivationCode("09121000009"));
        View referral = page(registration, "fragment-user-name-tag");
        ((EditText) referral.findViewById(R.id.edtReagent)).setText("09121000010");
        tap(referral.findViewById(R.id.txtNext));

        assertTrue(next(registration) instanceof DashboardActivity);
        assertEquals("09121000010", server.user("09121000009").get("referred_by"));
        assertEquals(App.preference.getInt("daily-time", -1) + ":00", server.user("09121000009").get("practice_time"));
    }

    /**
     * The daily goal page, which no page opens yet, shown in the registration screen: left while a
     * failing request is out, the answer finds no page; a user with a user name sends the goal and
     * the reminder hour and goes on to the dashboard.
     */
    @Test
    public void dailyGoalPageSendsTheGoalOrIsLeftBeforeTheAnswer() throws Exception {
        loggedIn("09121000013", null);
        App.preference.edit().putBoolean("has_referral_number", false).putString("username", "goal_keeper")
                .putInt("daily-goal-xp", 30).apply();
        ActivityController<RegistrationActivity> left = Robolectric.buildActivity(RegistrationActivity.class).setup();
        server.setReachable(false);
        try {
            tap(dailyGoalPage(left).findViewById(R.id.txtContinue));
            left.pause().stop().destroy();
            finishRequests();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.setReachable(true);
        }

        Activity registration = dailyGoalPage(Robolectric.buildActivity(RegistrationActivity.class).setup());
        tap(registration.findViewById(R.id.txtContinue));
        assertTrue(next(registration) instanceof DashboardActivity);
        assertEquals(30, server.user("09121000013").get("daily_xp_goal"));
        assertTrue(App.preference.getBoolean("notify-practice-time", false));
    }

    private static Activity dailyGoalPage(ActivityController<RegistrationActivity> registration) throws InterruptedException {
        registration.get().getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, new DailyGoalFragment(), "fragment-daily-goal-tag").commitNow();
        page(registration.get(), "fragment-daily-goal-tag");
        return registration.get();
    }

    @Test
    public void smsLimitCountsDownAndSupportOffersTheServersLink() throws Exception {
        registered("09121000007");
        JsonObject body = new JsonObject();
        body.addProperty("phone_number", "09121000007");
        post("user/send-activation-code", body, null);

        Activity registration = start(new Intent(RuntimeEnvironment.getApplication(), RegistrationActivity.class));
        View step1 = phonePage(registration);
        ((EditText) step1.findViewById(R.id.loginEdtPhoneNumber)).setText("09121000007");
        tap(step1.findViewById(R.id.txtNext));

        waitUntil(() -> step1.findViewById(R.id.txtCounter).isShown());
        assertFalse(step1.findViewById(R.id.txtNext).isEnabled());
        assertFalse(step1.findViewById(R.id.loginEdtPhoneNumber).isEnabled());
        registration.findViewById(R.id.txtTelegramSupport).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOption2).performClick();
        Intent opened = shadowOf(registration).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/example_support", opened.getDataString());
    }

    /** A user the server knows already: registered and activated earlier; gives the server's answer. */
    private static JsonObject registered(String phone) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone_number", phone);
        post("user/create", body, null);
        body.addProperty("activation_code", server.lastActivationCode(phone));
        return post("user/activate", body, null);
    }

    /** Pages through the walk-through to its Start and gives the phone-number page. */
    private static View phonePage(Activity registration) throws InterruptedException {
        View walk = page(registration, "fragment-walk-through-tag");
        View start = walk.findViewById(R.id.txtStart);
        waitUntil(() -> walk.findViewById(R.id.txtNext).isShown());
        while (!start.isShown()) {
            walk.findViewById(R.id.txtNext).performClick();
            waitUntil(() -> true);
        }
        start.performClick();
        return page(registration, "fragment-login-step1-tag");
    }

    /** Types the number on the phone-number page, sends it and gives the code page. */
    private static View sendNumber(Activity registration, String phone) throws InterruptedException {
        View step1 = phonePage(registration);
        ((EditText) step1.findViewById(R.id.loginEdtPhoneNumber)).setText(phone);
        tap(step1.findViewById(R.id.txtNext));
        return page(registration, "fragment-login-step2-tag");
    }

    /** Waits until the registration screen shows the page with this tag, and gives its view. */
    private static View page(Activity registration, String tag) throws InterruptedException {
        Fragment[] page = new Fragment[1];
        waitUntil(() -> (page[0] = ((AppCompatActivity) registration).getSupportFragmentManager()
                .findFragmentByTag(tag)) != null && page[0].isResumed() && page[0].getView() != null);
        return page[0].getView();
    }

    /** A tap as the user makes it: a disabled view does not take it. */
    private static void tap(View view) {
        if (view.isEnabled()) view.performClick();
    }
}
