package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.PracticeParentActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import co.lujun.androidtagview.TagView;

import com.google.gson.JsonObject;

import galneria.ir.arm.R;

import helper.LocalDatabaseHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import structure.LessonStructure;
import structure.PracticeData;
import structure.PracticeStructure;
import structure.SeasonStructure;

/**
 * Seasons, lessons and a practice session: the dashboard's season list opens a season's lessons,
 * a lesson's card opens its exercises one by one, each checked, through to the result pages.
 */
@RunWith(RobolectricTestRunner.class)
public class PracticeLessonTest extends AppDriver {

    @Test
    public void seasonOpensItsLessonsAndALessonIsPlayedToTheResult() throws Exception {
        loggedIn("09121100001", null);
        Activity dashboard = next(launch());
        assertTrue(dashboard instanceof DashboardActivity);
        View seasons = dashboard.findViewById(R.id.lstSeason);
        waitUntil(() -> shows(seasons, "مقدماتی") && shows(seasons, "احوالپرسی"));
        tap(find(seasons, "مقدماتی"));

        Activity lessons = next(dashboard);
        assertTrue(lessons instanceof LessonsActivity);
        View content = lessons.findViewById(android.R.id.content);
        waitUntil(() -> enabledButton(content) != null);
        enabledButton(content).performClick();
        Activity practice = next(lessons);
        assertTrue(practice instanceof PracticeParentActivity);
        List<Integer> types = new ArrayList<>();
        PracticeStructure first = exercise(practice);
        types.add(first.practiceType);
        assertEquals(false, answer(practice, false));
        proceed(practice);
        while (exercise(practice) != null && exercise(practice).practiceId != first.practiceId) {
            types.add(exercise(practice).practiceType);
            assertEquals(true, answer(practice, true));
            proceed(practice);
        }
        assertEquals(Arrays.asList(1, 2, 3, 11, 12), types);
        // the wrong one comes back at the end
        assertNotNull(exercise(practice));
        assertEquals(true, answer(practice, true));
        proceed(practice);
        waitUntil(() -> ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages") != null);
        waitUntil(() -> server.xp("09121100001") > 0);
        View go = ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages").getView().findViewById(R.id.txtContinue);
        for (int page = 0; page < 5 && !practice.isFinishing(); page++) {
            go.performClick();
            shadowIdle();
        }
        assertTrue(practice.isFinishing());
    }

    /** A lesson answered right throughout earns the bonus: the result page's XP and bonus add up to what the server credits. */
    @Test
    public void perfectLessonShowsTheXpAndBonusThatTheServerCredits() throws Exception {
        Activity practice = start(lessonIntent("09121100011", 1));
        int before = server.xp("09121100011");
        while (exercise(practice) != null) {
            assertEquals(true, answer(practice, true));
            proceed(practice);
        }
        View pages = ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages").getView();
        waitUntil(() -> shows(pages, "۱۰ ایکس پی گرفتی") && shows(pages, "۲ ایکس پی هم از ما پاداش می گیری"));
        assertEquals(before + 12, (int) server.xp("09121100011"));
    }

    /** The season list is kept in the local database: with the server out of reach the dashboard still lists the seasons. */
    @Test
    public void seasonListComesFromTheCacheWhenTheServerIsOutOfReach() throws Exception {
        loggedIn("09121100009", null);
        Activity dashboard = next(launch());
        waitUntil(() -> shows(dashboard.findViewById(R.id.lstSeason), "احوالپرسی"));
        server.setReachable(false);
        try {
            Activity offline = start(new Intent(dashboard, DashboardActivity.class));
            waitUntil(() -> shows(offline.findViewById(R.id.lstSeason), "احوالپرسی"));
        } finally {
            server.setReachable(true);
        }
    }

    /** Lesson 2 of the first season: types 1, 5, 6, 9 and 4, each answered wrong, then right when it comes back. */
    @Test
    public void pictureBlankTranslationsListeningAndPairsTellRightFromWrong() throws Exception {
        playWrongThenRight(lesson("09121100002", 2), 1, 5, 6, 9, 4);
    }

    /** Lesson 3 of the first season: types 7, 8, 10, 3 and 12. */
    @Test
    public void translationsSpeakingAndChoicesTellRightFromWrong() throws Exception {
        grantPermissions(Manifest.permission.RECORD_AUDIO);
        installSpeechRecognizer();
        playWrongThenRight(lesson("09121100003", 3), 7, 8, 10, 3, 12);
    }

    /** Leaving in the middle keeps the session; on return the app offers to go on where it stopped. */
    @Test
    public void interruptedSessionIsOfferedAndResumed() throws Exception {
        Intent intent = lessonIntent("09121100004", 2);
        ActivityController<PracticeParentActivity> first =
                Robolectric.buildActivity(PracticeParentActivity.class, intent).setup();
        PracticeStructure one = exercise(first.get());
        assertEquals(true, answer(first.get(), true));
        proceed(first.get());
        PracticeStructure two = exercise(first.get());
        assertTrue(two.practiceId != one.practiceId);
        Calendar now = Calendar.getInstance();
        String today = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1) + "-" + now.get(Calendar.DAY_OF_MONTH) + "  ";
        assertTrue(LocalDatabaseHelper.getInstance(first.get()).getResults().stream()
                .anyMatch(r -> r.practiceId == one.practiceId && r.answerTime.startsWith(today)));
        first.pause().stop().destroy();

        Activity again = start(intent);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertTrue(shows(offer.getWindow().getDecorView(), again.getString(R.string.are_you_sure_continue_practice)));
        offer.findViewById(R.id.txtOk).performClick();
        assertEquals(two.practiceId, exercise(again).practiceId);
    }

    /** The topic of an exercise lists its comments; a new comment and a reply reach the server and show in the topic, and its back arrow returns to the exercise. Without a login, no comment goes. */
    @Test
    public void commentAndReplyShowInTheTopic() throws Exception {
        Activity practice = start(lessonIntent("09121100005", 1));
        assertEquals(10101, exercise(practice).practiceId);
        answer(practice, true);
        tap(practice.findViewById(R.id.txtComment));
        waitUntil(() -> topicShows(practice, "عکس سیب خیلی کمک کرد!"));

        tap(topic(practice).findViewById(R.id.imgCompose));
        comment(practice, "سیب یعنی apple");
        waitUntil(() -> compose(practice) == null && topicShows(practice, "سیب یعنی apple"));
        tap(find(topic(practice), "پاسخ"));
        comment(practice, "ممنون!");
        waitUntil(() -> compose(practice) == null && topicShows(practice, "ممنون!"));
        assertTrue(server.comments("topic-10101").stream().anyMatch(c -> c.get("text").equals("ممنون!") && c.get("reply_to") != null));

        tap(topic(practice).findViewById(R.id.imgBack));
        waitUntil(() -> ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-topic-tag") == null);
        assertEquals(View.VISIBLE, practice.findViewById(R.id.banner_galaxy).getVisibility());
        assertEquals(10101, exercise(practice).practiceId);

        // Logged out meanwhile: the comment isn't sent, and its loading doesn't stay over the screen.
        tap(practice.findViewById(R.id.txtComment));
        tap(topic(practice).findViewById(R.id.imgCompose));
        LocalDatabaseHelper.getInstance(practice).deleteAllTables();
        comment(practice, "بدون ورود");
        shadowIdle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.comments("topic-10101").stream().noneMatch(c -> c.get("text").equals("بدون ورود")));
    }

    /** The topic closed, or the lesson left with a comment on its way, before the server's answer comes: the answer finds no screen, and the app doesn't fall over. */
    @Test
    public void topicOrCommentLeftBeforeTheAnswerComes() throws Exception {
        ActivityController<PracticeParentActivity> lesson =
                Robolectric.buildActivity(PracticeParentActivity.class, lessonIntent("09121100014", 1)).setup();
        PracticeParentActivity practice = lesson.get();
        assertEquals(10101, exercise(practice).practiceId);
        answer(practice, true);
        FragmentManager fragments = practice.getSupportFragmentManager();
        server.setReachable(false);
        try {
            tap(practice.findViewById(R.id.txtComment));
            fragments.executePendingTransactions();
            tap(fragments.findFragmentByTag("fragment-topic-tag").getView().findViewById(R.id.imgBack));
            fragments.executePendingTransactions();
            finishRequests();
            shadowIdle();
            assertEquals(10101, exercise(practice).practiceId);

            server.setReachable(true);
            tap(practice.findViewById(R.id.txtComment));
            waitUntil(() -> topicShows(practice, "عکس سیب خیلی کمک کرد!"));
            tap(topic(practice).findViewById(R.id.imgCompose));
            server.setReachable(false);
            comment(practice, "سیب یعنی apple");
            lesson.pause().stop().destroy();
            finishRequests();
            shadowIdle();
        } finally {
            server.setReachable(true);
        }
    }

    private static Fragment compose(Activity practice) {
        return ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-compose-comment-tag");
    }

    private static boolean topicShows(Activity practice, String text) {
        Fragment topic = ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-topic-tag");
        if (topic == null || topic.getView() == null) return false;
        // Every row of the comment list as the list binds it, also those scrolled out of view.
        RecyclerView list = topic.getView().findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            if (find(row.itemView, text) != null) return true;
        }
        return false;
    }

    private static View topic(Activity practice) throws InterruptedException {
        Fragment[] topic = new Fragment[1];
        waitUntil(() -> (topic[0] = ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-topic-tag")) != null && topic[0].getView() != null);
        return topic[0].getView();
    }

    private static void comment(Activity practice, String text) throws InterruptedException {
        Fragment[] compose = new Fragment[1];
        waitUntil(() -> (compose[0] = compose(practice)) != null && compose[0].getView() != null);
        ((TextView) compose[0].getView().findViewById(R.id.edtComment)).setText(text);
        compose[0].getView().findViewById(R.id.txtSubmit).performClick();
    }

    /** Once checked, a fill-the-blank answer can't be changed by touching another option, the fourth included. */
    @Test
    public void checkedBlankAnswerStaysAsChecked() throws Exception {
        Activity practice = start(lessonIntent("09121100006", 2, 1));
        while (exercise(practice).practiceType != 5) {
            answer(practice, true);
            proceed(practice);
        }
        assertEquals(true, answer(practice, true));
        View view = current(practice).getView();
        String answer = exercise(practice).practiceData.correctAnswer1;
        for (int id : new int[]{R.id.rbtn1, R.id.rbtn2, R.id.rbtn3, R.id.rbtn4}) touch(view.findViewById(id));
        for (int id : new int[]{R.id.rbtn1, R.id.rbtn2, R.id.rbtn3, R.id.rbtn4}) {
            CompoundButton option = view.findViewById(id);
            assertEquals(option.getText().toString(), option.getText().toString().equals(answer), option.isChecked());
        }
    }

    /** A finger's tap: down and up on the view, which acts only where the view takes taps. */
    private static void touch(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowIdle();
    }

    /** Skip reports the exercise and moves on; a content error told through the banner's report reaches the server with the answer given. */
    @Test
    public void skipAndContentErrorReportReachTheServer() throws Exception {
        Activity practice = start(lessonIntent("09121100007", 1));
        PracticeStructure skipped = exercise(practice);
        tap(current(practice).getView().findViewById(R.id.txtSkip));
        waitUntil(() -> reported("09121100007", skipped.practiceId, "Skip"));
        proceed(practice);

        PracticeStructure next = exercise(practice);
        assertTrue(next.practiceId != skipped.practiceId);
        assertEquals(false, answer(practice, false));
        tap(practice.findViewById(R.id.lnrReport));
        Dialog report = ShadowDialog.getLatestDialog();
        ((TextView) report.findViewById(R.id.edtDescription)).setText("تصویر نان درست نیست");
        report.findViewById(R.id.nifty_button1).performClick();
        waitUntil(() -> reported("09121100007", next.practiceId, "تصویر نان درست نیست"));
    }

    private static boolean reported(String phone, int exerciseId, String text) {
        return server.reports().stream().anyMatch(r -> "content-error".equals(r.get("kind")) && phone.equals(r.get("user"))
                && String.valueOf(exerciseId).equals(r.get("exercise_id")) && r.get("text") != null && r.get("text").contains(text));
    }

    /** A past season's lessons: the grammar page shows the season's grammar, and the review card opens a review of the season's exercises. */
    @Test
    public void grammarPageAndReviewCardOfAPastSeason() throws Exception {
        Intent practiceIntent = lessonIntent("09121100008", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonsActivity.class);
        intent.putExtra("season", practiceIntent.getSerializableExtra("season"));
        Activity lessons = start(intent);
        View grammar = lessons.findViewById(R.id.txtGrammar);
        waitUntil(() -> grammar.isShown());
        grammar.performClick();
        waitUntil(() -> ((AppCompatActivity) lessons).getSupportFragmentManager().findFragmentByTag("fragment-grammar") != null);
        WebView page = lessons.findViewById(R.id.grammarWebView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("a book, an apple"));
        lessons.findViewById(R.id.grammarClose).performClick();

        View content = lessons.findViewById(android.R.id.content);
        TextView review = find(content, lessons.getString(R.string.redo));
        assertNotNull(review);
        View card = review;
        while (card.findViewById(R.id.btn) == null) card = (View) card.getParent();
        card.findViewById(R.id.btn).performClick();
        Activity practice = next(lessons);
        assertEquals(-1, practice.getIntent().getIntExtra("lesson-position", 0));
        PracticeStructure first = exercise(practice);
        assertEquals(1, first.practiceId / 10000);
        assertEquals(true, answer(practice, true));
    }

    /** "Can't listen now" passes the listening exercise, and listening exercises are passed over for an hour. */
    @Test
    public void declinedListeningIsPassedOverForAnHour() throws Exception {
        Activity practice = start(lessonIntent("09121100010", 1, 2));
        while (exercise(practice).practiceType != 9) {
            answer(practice, true);
            proceed(practice);
        }
        tap(current(practice).getView().findViewById(R.id.txtCantListen));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        proceed(practice);
        assertEquals(4, exercise(practice).practiceType);
        answer(practice, true);
        proceed(practice);
        waitUntil(() -> ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages") != null);

        Activity later = start(lessonIntent(null, 2, 1));
        List<Integer> types = new ArrayList<>();
        while (exercise(later) != null) {
            types.add(exercise(later).practiceType);
            answer(later, true);
            proceed(later);
        }
        assertEquals(Arrays.asList(3, 6, 5, 11), types);
    }

    /** Each exercise answered wrong is told wrong and asked again at the end, then told right. */
    private void playWrongThenRight(Activity practice, int... expected) throws Exception {
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < expected.length; i++) {
            types.add(exercise(practice).practiceType);
            assertEquals("type " + types.get(i) + " wrong", false, answer(practice, false));
            proceed(practice);
        }
        for (int i = 0; i < expected.length; i++) {
            assertEquals("asked again", (int) types.get(i), exercise(practice).practiceType);
            assertEquals("type " + types.get(i) + " right", true, answer(practice, true));
            proceed(practice);
        }
        List<Integer> want = new ArrayList<>();
        for (int t : expected) want.add(t);
        assertEquals(want, types);
        waitUntil(() -> ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages") != null);
    }

    /** The phone's speech recognition service, as a phone with a recognizer has one. */
    private static void installSpeechRecognizer() throws Exception {
        ComponentName service = new ComponentName("com.google.android.tts", "com.google.android.tts.RecognitionService");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    private static void grantPermissions(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /**
     * A user placed past the first season opens its lesson at this position straight from the
     * lesson card's intent (the card itself is driven by the first test).
     */
    private Activity lesson(String phone, int position) throws Exception {
        return start(lessonIntent(phone, position));
    }

    private Intent lessonIntent(String phone, int position) throws Exception {
        return lessonIntent(phone, 1, position);
    }

    /** phone: a new user placed past the first season; null: the user of the test so far. */
    private Intent lessonIntent(String phone, int seasonNumber, int position) throws Exception {
        if (phone != null) {
            String token = loggedIn(phone, null);
            JsonObject level = new JsonObject();
            level.addProperty("level", 2);
            post("dashboard/placement-result-2", level, token);
        }
        SeasonStructure season = new SeasonStructure();
        season.number = seasonNumber;
        season.colorCode = "1";
        LessonStructure lesson = new LessonStructure();
        lesson.season_id = seasonNumber;
        lesson.lesson_id = seasonNumber * 100 + position;
        lesson.lesson_order = position;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeParentActivity.class);
        intent.putExtra("practice_type", 1);
        intent.putExtra("lesson", lesson);
        intent.putExtra("season", season);
        intent.putExtra("lesson-position", position);
        return intent;
    }

    // ---- driving helpers ----

    /** The exercise on screen, once its fragment is shown (null when the session has ended). */
    private static PracticeStructure exercise(Activity session) throws InterruptedException {
        Fragment[] shown = new Fragment[1];
        waitUntil(() -> (shown[0] = current(session)) != null && shown[0].getView() != null);
        Object practice = shown[0].getArguments() == null ? null : shown[0].getArguments().get("param3");
        return practice instanceof PracticeStructure ? (PracticeStructure) practice : null;
    }

    private static Fragment current(Activity practice) {
        return ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentById(R.id.practiceContainer);
    }

    /** Answers the exercise on screen right or wrong, checks it and returns the verdict the banner gives. */
    private static boolean answer(Activity practice, boolean right) throws Exception {
        Fragment fragment = current(practice);
        View view = fragment.getView();
        PracticeStructure p = exercise(practice);
        PracticeData d = p.practiceData;
        switch (p.practiceType) {
            case 1: case 2: case 3: case 5:
                choose(view, right ? d.correctAnswer1 : other(d.options, d.correctAnswer1));
                break;
            case 12:
                choose(view, right ? d.correctAnswer1 : d.wrongAnswer1);
                break;
            case 6:
                if (right) {
                    choose(view, d.correctAnswer1);
                    if (d.correctAnswer2 != null) choose(view, d.correctAnswer2);
                } else choose(view, d.wrongAnswer1);
                break;
            case 11:
                return match(practice, view, right);
            case 7: case 8:
                build(view, d.correctAnswer1, right);
                break;
            case 9:
                build(view, d.questionSentence.replaceAll("[^A-Za-z ]", ""), right);
                break;
            case 4:
                pair(view, d, right);
                break;
            case 10:
                tap(view.findViewById(R.id.txtMicrophone));
                Bundle heard = new Bundle();
                heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                        new ArrayList<>(Arrays.asList(right ? d.questionSentence : "I like bananas")));
                shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
                shadowIdle();
                break;
            default:
                throw new AssertionError("type " + p.practiceType);
        }
        tap(view.findViewById(R.id.txtCheck));
        return verdict(practice);
    }

    private static void proceed(Activity practice) throws InterruptedException {
        View go = current(practice).getView().findViewById(R.id.txtContinue);
        waitUntil(() -> go.isShown());
        go.performClick();
        shadowIdle();
    }

    private static void shadowIdle() throws InterruptedException {
        waitUntil(() -> true);
    }

    /** Which of the banner's titles the screen shows: one of the praises or one of the regrets. */
    private static boolean verdict(Activity practice) throws InterruptedException {
        List<String> good = Arrays.asList(practice.getResources().getStringArray(R.array.correct_answers));
        List<String> bad = Arrays.asList(practice.getResources().getStringArray(R.array.wrong_answers));
        View root = practice.getWindow().getDecorView();
        Boolean[] said = new Boolean[1];
        waitUntil(() -> {
            for (String s : good) if (shows(root, s)) said[0] = true;
            for (String s : bad) if (shows(root, s)) said[0] = false;
            return said[0] != null;
        });
        return said[0];
    }

    /** Types 7, 8, 9: taps the word tags of the sentence in order (right) or in reverse order (wrong). */
    private static void build(View view, String sentence, boolean right) throws InterruptedException {
        List<String> words = new ArrayList<>(Arrays.asList(sentence.split(" ")));
        if (!right) Collections.reverse(words);
        ViewGroup options = view.findViewById(R.id.tagcontainerLayout2);
        for (String word : words) {
            View tag = null;
            for (int i = 0; i < options.getChildCount(); i++) {
                View child = options.getChildAt(i);
                if (child.isEnabled() && ((TagView) child).getText().equals(word)) tag = child;
            }
            assertNotNull("tag " + word, tag);
            tag.performClick();
            shadowIdle();
        }
    }

    /** Type 4: taps each English word and then its meaning (right), with the first two meanings swapped (wrong). */
    private static void pair(View view, PracticeData d, boolean right) {
        for (int i = 0; i < d.words1.size(); i++) {
            int meaning = right || i > 1 ? i : 1 - i;
            tapText(view.findViewById(R.id.lnrPairWords1), d.words1.get(i));
            tapText(view.findViewById(R.id.lnrPairWords2), d.words2.get(meaning));
        }
    }

    private static void tapText(View root, String text) {
        TextView word = null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
            if (((TextView) ((ViewGroup) root).getChildAt(i)).getText().toString().equals(text)) word = (TextView) ((ViewGroup) root).getChildAt(i);
        assertNotNull(text, word);
        word.performClick();
    }

    private static String other(List<String> options, String answer) {
        for (String o : options) if (!o.equals(answer)) return o;
        throw new AssertionError("no other option");
    }

    /** Ticks the option that shows exactly this text. */
    private static void choose(View root, String text) {
        CompoundButton option = option(root, text);
        assertNotNull("option " + text, option);
        option.performClick();
    }

    private static CompoundButton option(View root, String text) {
        if (root instanceof CompoundButton && ((TextView) root).getText().toString().equals(text)) return (CompoundButton) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                CompoundButton found = option(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static final int[] ROWS = {R.id.lnr1, R.id.lnr2, R.id.lnr3, R.id.lnr4, R.id.lnr5, R.id.lnr6};
    private static final int[] OPTIONS = {R.id.txtOption1, R.id.txtOption2, R.id.txtOption3, R.id.txtOption4, R.id.txtOption5, R.id.txtOption6};

    /**
     * Type 11: drags each option onto the row of its subject (right), or the first option onto a
     * row it doesn't belong to (wrong: the drop is refused and nothing is reported).
     */
    private static boolean match(Activity practice, View view, boolean right) throws Exception {
        PracticeData d = exercise(practice).practiceData;
        for (int row : ROWS) {
            ViewGroup lnr = view.findViewById(row);
            String subject = ((TextView) lnr.getChildAt(0)).getText().toString();
            String meaning = d.options.get(d.questionSentenceArr.indexOf(subject));
            for (int id : OPTIONS) {
                TextView option = view.findViewById(id);
                boolean fits = option.getText().toString().equals(meaning);
                if (option.getParent() != lnr && fits == right) {
                    drop(lnr, option);
                    if (!right) return option.getParent() == lnr;
                    break;
                }
            }
        }
        return verdict(practice);
    }

    private static void drop(View target, View dragged) throws Exception {
        Method obtain = null;
        for (Method m : DragEvent.class.getDeclaredMethods())
            if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount())) obtain = m;
        obtain.setAccessible(true);
        Object[] args = new Object[obtain.getParameterCount()];
        Class<?>[] kinds = obtain.getParameterTypes();
        for (int i = 0; i < args.length; i++) {
            if (kinds[i] == int.class) args[i] = 0;
            else if (kinds[i] == float.class) args[i] = 0f;
            else if (kinds[i] == boolean.class) args[i] = false;
            else if (kinds[i] == Object.class) args[i] = dragged;
        }
        args[0] = DragEvent.ACTION_DROP;
        // The row's own drag listener gets the drop, as the system hands it over at the drop point.
        Method info = View.class.getDeclaredMethod("getListenerInfo");
        info.setAccessible(true);
        Object listeners = info.invoke(target);
        Field onDrag = listeners.getClass().getDeclaredField("mOnDragListener");
        onDrag.setAccessible(true);
        ((View.OnDragListener) onDrag.get(listeners)).onDrag(target, (DragEvent) obtain.invoke(null, args));
        shadowIdle();
    }

    private static TextView find(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return (TextView) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view, or the nearest parent that listens to taps (a list row). */
    private static void tap(View view) {
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
    }

    private static Button enabledButton(View root) {
        if (root instanceof Button && root.isEnabled() && root.isShown()) return (Button) root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = enabledButton(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
