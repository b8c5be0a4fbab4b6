package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.PracticeParentActivity;

import androidx.fragment.app.Fragment;

import application.App;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fragment.practiceFinalPages.QuizFailedFragment;

import galneria.ir.arm.R;

import helper.LocalDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import structure.LessonStructure;
import structure.PracticeData;
import structure.PracticeStructure;
import structure.SeasonStructure;

/**
 * After a lesson the result pages send the result and show what it earned; from the dashboard's
 * first tour the placement quiz places the user; the daily reminder that the pages schedule.
 */
@RunWith(RobolectricTestRunner.class)
public class LessonResultAndPlacementTest extends AppDriver {

    @Test
    public void finishedLessonIsStoredAndThePagesShowItsXpAndLingotsThenTheCardsReload() throws Exception {
        String phone = "09121200001";
        nearLevelTwo(loggedIn(phone, null));
        SeasonStructure greetings = new SeasonStructure();
        greetings.number = 2;
        greetings.title = "احوالپرسی";
        greetings.colorCode = "2";
        Activity lessons = start(new Intent(RuntimeEnvironment.getApplication(), LessonsActivity.class).putExtra("season", greetings));
        View cards = lessons.findViewById(android.R.id.content);
        waitUntil(() -> enabledButton(cards) != null);
        enabledButton(cards).performClick();
        PracticeParentActivity practice = (PracticeParentActivity) next(lessons);
        int before = server.xp(phone);

        playLesson(practice, true);

        View pages = finalPages(practice).getView();
        waitUntil(() -> shows(pages, "۶ ایکس پی گرفتی"));
        assertEquals(before + 6, (int) server.xp(phone));
        assertEquals(1, server.user(phone).get("lesson"));
        pages.findViewById(R.id.txtContinue).performClick();
        waitUntil(() -> shows(pages, "۵ جم دریافت کردی"));
        pages.findViewById(R.id.txtContinue).performClick();
        assertTrue(practice.isFinishing());
        assertTrue(App.preference.getBoolean("can-reload", false));
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(lessons);
        assertTrue(!App.preference.getBoolean("can-reload", false));
        assertTrue(!lessons.isFinishing());
    }

    @Test
    public void failedSendOffersSendAgainAndTheResendIsStored() throws Exception {
        String phone = "09121200002";
        loggedIn(phone, null);
        PracticeParentActivity practice = firstLesson();
        playLessonWhileServerIsDown(practice);
        View pages = finalPages(practice).getView();
        waitUntil(() -> shows(pages, practice.getString(R.string.failed_in_sending_result)));
        assertEquals(practice.getString(R.string.send_again), ((TextView) pages.findViewById(R.id.txtContinue)).getText().toString());
        assertEquals(0, (int) server.xp(phone));

        pages.findViewById(R.id.txtContinue).performClick();

        waitUntil(() -> shows(pages, "ایکس پی گرفتی"));
        assertTrue(server.xp(phone) > 0);
        String kept = LocalDatabaseHelper.getInstance(practice).getLessonResult();
        assertTrue(kept == null || kept.isEmpty());
    }

    @Test
    public void laterKeepsTheResultAndTheDashboardSendsIt() throws Exception {
        String phone = "09121200003";
        loggedIn(phone, null);
        PracticeParentActivity practice = firstLesson();
        playLessonWhileServerIsDown(practice);
        View pages = finalPages(practice).getView();
        waitUntil(() -> pages.findViewById(R.id.txtLater) != null && pages.findViewById(R.id.txtLater).isShown());

        pages.findViewById(R.id.txtLater).performClick();

        assertTrue(practice.isFinishing());
        assertTrue(LocalDatabaseHelper.getInstance(practice).getLessonResult().contains("\"lesson_id\":1"));
        App.preference.edit().putBoolean("is-user-set-level", true).apply();
        Activity dashboard = next(launch());
        assertTrue(dashboard instanceof DashboardActivity);
        waitUntil(() -> server.xp(phone) > 0);
    }

    @Test
    public void reopenedLessonShowsItsKeptResultWithoutTheLoading() throws Exception {
        loggedIn("09121200008", null);
        PracticeParentActivity practice = firstLesson();
        playLessonWhileServerIsDown(practice);
        View pages = finalPages(practice).getView();
        waitUntil(() -> pages.findViewById(R.id.txtLater) != null && pages.findViewById(R.id.txtLater).isShown());
        pages.findViewById(R.id.txtLater).performClick();

        int shown = ShadowDialog.getShownDialogs().size();
        finalPages(firstLesson());
        waitUntil(() -> ShadowDialog.getShownDialogs().stream().skip(shown)
                .noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void lessonWithoutXpShowsTheNoXpPage() throws Exception {
        loggedIn("09121200004", null);
        PracticeParentActivity practice = firstLesson();
        playLesson(practice, null);
        View pages = finalPages(practice).getView();
        waitUntil(() -> shows(pages, practice.getString(R.string.did_not_get_xp)));
        assertEquals(0, (int) server.xp("09121200004"));
    }

    @Test
    public void placementAnsweredRightClimbsToTheTopLevelAndTheServerPlacesTheUser() throws Exception {
        String phone = "09121200005";
        loggedIn(phone, null);
        PracticeParentActivity quiz = openPlacementQuiz(launch());
        int asked = 0;
        while (answer(quiz, true)) asked++;
        assertEquals(30, asked);
        View pages = finalPages(quiz).getView();
        waitUntil(() -> App.preference.getBoolean("is-user-set-level", false));
        assertEquals(true, server.user(phone).get("placement_done"));
        assertEquals(4, server.user(phone).get("season"));
        waitUntil(() -> shows(pages, "۳۰ ایکس پی گرفتی"));
        for (int page = 0; page < 3; page++) pages.findViewById(R.id.txtContinue).performClick();
        waitUntil(() -> pages.findViewById(R.id.txtLevelupLingot) != null
                && ((TextView) pages.findViewById(R.id.txtLevelupLingot)).getText().toString().equals("15"));
        assertEquals(15, server.gems(phone) - 10);
        pages.findViewById(R.id.txtContinue).performClick();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void placementAnsweredWrongEndsBelowTheFirstLevelAndFails() throws Exception {
        String phone = "09121200006";
        loggedIn(phone, null);
        PracticeParentActivity quiz = openPlacementQuiz(launch());
        while (answer(quiz, false)) ;
        waitUntil(() -> {
            for (Fragment f : quiz.getSupportFragmentManager().getFragments())
                if (f instanceof QuizFailedFragment) return true;
            return false;
        });
        assertEquals(1, server.user(phone).get("season"));
        assertEquals(true, server.user(phone).get("placement_done"));
    }

    @Test
    public void reachedDailyGoalSchedulesTheReminderThatPostsANotification() throws Exception {
        loggedIn("09121200007", null);
        App.preference.edit().putBoolean("notify-practice-time", true).putInt("daily-goal-xp", 5).apply();
        PracticeParentActivity practice = firstLesson();
        playLesson(practice, true);
        View pages = finalPages(practice).getView();
        waitUntil(() -> shows(pages, practice.getString(R.string.you_earned_today_daily_xp)));

        Context app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) practice.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        shadowOf(alarms).getScheduledAlarms().get(0).operation.send();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitUntil(() -> shadowOf(notifications).size() == 1);
    }

    // ---------------------------------------------------------------- driving

    /** The first lesson of the first season, opened as its card does. */
    private PracticeParentActivity firstLesson() throws Exception {
        SeasonStructure season = new SeasonStructure();
        season.number = 1;
        season.title = "مقدماتی";
        season.colorCode = "1";
        LessonStructure lesson = new LessonStructure();
        lesson.season_id = 1;
        lesson.lesson_id = 101;
        lesson.lesson_order = 1;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeParentActivity.class);
        intent.putExtra("practice_type", 1);
        intent.putExtra("lesson", lesson);
        intent.putExtra("season", season);
        intent.putExtra("lesson-position", 1);
        return (PracticeParentActivity) start(intent);
    }

    /** Placed past the first season, then three reviews of it: 46 XP, four short of level 2. */
    private void nearLevelTwo(String token) throws Exception {
        JsonObject level = new JsonObject();
        level.addProperty("level", 2);
        post("dashboard/placement-result-2", level, token);
        for (int review = 0; review < 3; review++) {
            JsonObject result = new JsonObject();
            result.addProperty("season_id", 1);
            result.addProperty("lesson_id", -1);
            JsonArray results = new JsonArray();
            for (int exercise : new int[]{10101, 10102, 10103}) {
                JsonObject one = new JsonObject();
                one.addProperty("exe_id", exercise);
                one.addProperty("answer_count", 0);
                results.add(one);
            }
            result.add("results", results);
            post("dashboard/lesson-result", result, token);
        }
    }

    /** Answers every exercise (right, wrong, or null: skipping it) until the result pages come. */
    private void playLesson(PracticeParentActivity practice, Boolean right) throws Exception {
        while (answer(practice, right)) ;
    }

    /** Plays the lesson; the server goes away just before the last answer and is back after the failure. */
    private void playLessonWhileServerIsDown(PracticeParentActivity practice) throws Exception {
        try {
            while (finalPagesOrNull(practice) == null) {
                // the lesson's exercises are in the database once the first one shows
                waitUntil(() -> exercise(practice) != null || finalPagesOrNull(practice) != null);
                if (LocalDatabaseHelper.getInstance(practice).getPractice(practiceIndex(practice) + 1, 1, 101) == null)
                    server.setReachable(false);
                answer(practice, true);
            }
            View pages = finalPages(practice).getView();
            waitUntil(() -> pages.findViewById(R.id.txtMessage) != null);
        } finally {
            server.setReachable(true);
        }
    }

    private static int practiceIndex(PracticeParentActivity practice) throws Exception {
        java.lang.reflect.Field index = PracticeParentActivity.class.getDeclaredField("practiceIndex");
        index.setAccessible(true);
        return index.getInt(practice);
    }

    private PracticeParentActivity openPlacementQuiz(Activity startup) throws Exception {
        DashboardActivity dashboard = (DashboardActivity) next(startup);
        View[] skip = new View[1];
        waitUntil(() -> (skip[0] = dashboard.getWindow().getDecorView().findViewById(R.id.btn_dismiss)) != null && skip[0].isShown());
        skip[0].performClick();
        waitUntil(() -> dashboard.findViewById(R.id.lnrQuiz) != null);
        dashboard.findViewById(R.id.lnrQuiz).performClick();
        waitUntil(() -> dashboard.findViewById(R.id.txtStart) != null);
        dashboard.findViewById(R.id.txtStart).performClick();
        return (PracticeParentActivity) next(dashboard);
    }

    private static Fragment exercise(PracticeParentActivity activity) {
        Fragment shown = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f.getTag() != null && f.getTag().startsWith("fragment-type") && f.getView() != null) shown = f;
        return shown;
    }

    private static Fragment finalPagesOrNull(PracticeParentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("fragment-final_pages");
    }

    private static Fragment finalPages(PracticeParentActivity activity) throws InterruptedException {
        waitUntil(() -> finalPagesOrNull(activity) != null && finalPagesOrNull(activity).getView() != null);
        return finalPagesOrNull(activity);
    }

    /**
     * Waits for the exercise on screen (or the result pages), then ticks the right options and
     * checks, or, for a wrong answer, ticks one wrong option; with right null, or for an exercise
     * without options (the pairs), skips it. Then goes on. False when the result pages came instead.
     */
    private boolean answer(PracticeParentActivity activity, Boolean right) throws Exception {
        Fragment[] shown = new Fragment[1];
        waitUntil(() -> (shown[0] = exercise(activity)) != null || finalPagesOrNull(activity) != null);
        if (shown[0] == null) return false;
        PracticeStructure practice = (PracticeStructure) shown[0].getArguments().getSerializable("param3");
        List<String> correct = correctTexts(practice);
        View root = shown[0].getView();
        List<CompoundButton> options = options(root, new ArrayList<>());
        if (right == null || options.isEmpty()) {
            root.findViewById(R.id.txtSkip).performClick();
        } else {
            for (CompoundButton option : options) {
                if (correct.contains(option.getText().toString()) == right) {
                    option.performClick();
                    if (!right) break;
                }
            }
            root.findViewById(R.id.txtCheck).performClick();
        }
        waitUntil(() -> root.findViewById(R.id.txtContinue).isShown());
        root.findViewById(R.id.txtContinue).performClick();
        return true;
    }

    private static List<String> correctTexts(PracticeStructure practice) {
        PracticeData d = practice.practiceData;
        List<String> texts = new ArrayList<>();
        for (String a : new String[]{d.correctAnswer1, d.correctAnswer2, d.correctAnswer3, d.correctAnswer4, d.correctAnswer5})
            if (a != null && !a.isEmpty()) {
                texts.add(a);
                // only the "select all translations" exercise takes more than one
                if (practice.practiceType != 6 || texts.size() == 2) break;
            }
        return texts;
    }

    private static List<CompoundButton> options(View view, List<CompoundButton> found) {
        if (view instanceof CompoundButton && view.isShown()) found.add((CompoundButton) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) options(((ViewGroup) view).getChildAt(i), found);
        return found;
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static View enabledButton(View root) {
        if (root instanceof android.widget.Button && root.isShown() && root.isEnabled()) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = enabledButton(((ViewGroup) root).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }
}
