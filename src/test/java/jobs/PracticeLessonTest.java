package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import activity.DashboardActivity;
import activity.LessonsActivity;
import activity.PracticeParentActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import galneria.ir.arm.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import structure.PracticeData;
import structure.PracticeStructure;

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
        System.out.println("TYPES " + types);
        // the wrong one comes back at the end
        assertNotNull(exercise(practice));
        assertEquals(true, answer(practice, true));
        proceed(practice);
        waitUntil(() -> ((AppCompatActivity) practice).getSupportFragmentManager().findFragmentByTag("fragment-final_pages") != null);
        waitUntil(() -> server.xp("09121100001") > 0);
    }

    // ---- driving helpers ----

    /** The exercise on screen, once its fragment is shown (null when the session has ended). */
    private static PracticeStructure exercise(Activity practice) throws InterruptedException {
        Fragment[] shown = new Fragment[1];
        waitUntil(() -> (shown[0] = current(practice)) != null && shown[0].getView() != null);
        if (shown[0].getArguments() == null || shown[0].getArguments().getSerializable("param3") == null) return null;
        return (PracticeStructure) shown[0].getArguments().getSerializable("param3");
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
        java.lang.reflect.Field onDrag = listeners.getClass().getDeclaredField("mOnDragListener");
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
