package fragment.practices;

import activity.PracticeParentActivity;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;

/**
 * Tap-the-pairs exercise: «جفت ها رو پیدا کن». The English words (practiceData.words1) are shown
 * shuffled on the left and their Persian meanings (practiceData.words2, paired by index) shuffled
 * on the right. Tapping one word on each side joins them into a pair, tapping a joined word parts
 * it again; an English word is spoken when tapped. Once every word is in a pair, Check grades all
 * pairs at once.
 */
public class PracticeType4_Fragment extends Fragment {

    private static final String ARG_PRACTICE = "param3";
    private static final int COLOR_IDLE_FILL = 0xFFFFFFFF;
    private static final int COLOR_IDLE_STROKE = 0xFFE5E5E5;
    private static final int COLOR_SELECTED_FILL = 0xFFDDF4FF;
    private static final int COLOR_SELECTED_STROKE = 0xFF1CB0F6;
    private static final int COLOR_RIGHT_FILL = 0xFFD7FFB8;
    private static final int COLOR_RIGHT_STROKE = 0xFF58CC02;
    private static final int COLOR_WRONG_FILL = 0xFFFFDFE0;
    private static final int COLOR_WRONG_STROKE = 0xFFFF4B4B;
    /**
     * Fill and stroke of each joined pair, by the row of its English word, so that the two halves
     * of a pair share a colour.
     */
    private static final int[][] PAIR_COLORS = {
            {0xFFFFF2CC, 0xFFFFC800},
            {0xFFF3E5FF, 0xFFCE82FF},
            {0xFFFFE8D6, 0xFFFF9600},
            {0xFFE0F7F4, 0xFF2BC4B0},
            {0xFFFFE3F1, 0xFFFF86D0},
            {0xFFE8EAF6, 0xFF7986CB},
            {0xFFF1F8E9, 0xFF9CCC65},
            {0xFFEFEBE9, 0xFFA1887F}
    };

    private PracticeStructure practice;
    private Context context;
    private TextView txtQuestion, txtCheck, txtContinue;
    private LinearLayout lnrWords1, lnrWords2;
    private ArrayList<String> words1, words2;
    /**
     * The word views in the order shown; each view's tag is its index in words1 / words2.
     */
    private final ArrayList<TextView> leftViews = new ArrayList<>();
    private final ArrayList<TextView> rightViews = new ArrayList<>();
    /**
     * pairOfLeft[i] is the row of the right word joined to left row i, or -1; pairOfRight is the
     * same the other way round.
     */
    private int[] pairOfLeft, pairOfRight;
    private int selectedLeft = -1, selectedRight = -1;
    /**
     * Cleared once the answer is checked or skipped, which locks the words.
     */
    private boolean clickable = true;
    private Vibrator vibrator;

    public PracticeType4_Fragment() {
        // Required empty public constructor
    }

    public static PracticeType4_Fragment newInstance(PracticeStructure practice) {
        PracticeType4_Fragment fragment = new PracticeType4_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    private void initClickEvent(View view) {
        txtCheck.setOnClickListener(v -> {
            visualChanges();
            boolean allRight = true;
            StringBuilder studentAnswer = new StringBuilder();
            StringBuilder correctPairs = new StringBuilder();
            for (int i = 0; i < leftViews.size(); i++) {
                TextView left = leftViews.get(i);
                int index = (Integer) left.getTag();
                TextView right = pairOfLeft[i] == -1 ? null : rightViews.get(pairOfLeft[i]);
                String chosen = right == null ? "" : right.getText().toString();
                // Compared by text, so two words with the same meaning may swap places.
                boolean isRight = chosen.equals(words2.get(index));
                allRight &= isRight;
                style(left, isRight ? COLOR_RIGHT_FILL : COLOR_WRONG_FILL, isRight ? COLOR_RIGHT_STROKE : COLOR_WRONG_STROKE);
                if (right != null)
                    style(right, isRight ? COLOR_RIGHT_FILL : COLOR_WRONG_FILL, isRight ? COLOR_RIGHT_STROKE : COLOR_WRONG_STROKE);
                if (i != 0) {
                    studentAnswer.append(", ");
                    correctPairs.append("\n");
                }
                studentAnswer.append(words1.get(index)).append(" = ").append(chosen);
                correctPairs.append(words1.get(index)).append(" = ").append(words2.get(index));
            }
            if (allRight)
                ((PracticeParentActivity) context).correctAnswer(null, false, studentAnswer.toString());
            else
                ((PracticeParentActivity) context).wrongAnswer(correctPairs.toString(), false, studentAnswer.toString());
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
        txtContinue.setOnClickListener(v -> ((PracticeParentActivity) context).nextPractice());
        // Skipping locks the words the same way grading does, but passes no answer.
        view.findViewById(R.id.txtSkip).setOnClickListener(v -> {
            ((PracticeParentActivity) context).skipPractice();
            visualChanges();
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
    }

    /**
     * A tap on a word of either column. A joined word is parted (and stays selected, to be joined
     * again); a free word is selected, or deselected on a second tap, and is joined as soon as a
     * word of the other column is selected too.
     */
    private void onWordTapped(boolean isLeft, int row) {
        if (!clickable)
            return;
        if (vibrator != null)
            vibrator.vibrate(50);
        if (isLeft)
            ((PracticeParentActivity) context).speakOut(leftViews.get(row).getText().toString());

        int[] pairs = isLeft ? pairOfLeft : pairOfRight;
        if (pairs[row] != -1) {
            unpair(isLeft ? row : pairs[row], isLeft ? pairs[row] : row);
        }
        if (isLeft) {
            selectedLeft = selectedLeft == row ? -1 : row;
        } else {
            selectedRight = selectedRight == row ? -1 : row;
        }
        if (selectedLeft != -1 && selectedRight != -1) {
            pairOfLeft[selectedLeft] = selectedRight;
            pairOfRight[selectedRight] = selectedLeft;
            selectedLeft = -1;
            selectedRight = -1;
        }
        refresh();
    }

    private void unpair(int leftRow, int rightRow) {
        pairOfLeft[leftRow] = -1;
        pairOfRight[rightRow] = -1;
    }

    /**
     * Colours every word by its state and allows Check only when every word is in a pair.
     */
    private void refresh() {
        boolean allPaired = true;
        for (int i = 0; i < leftViews.size(); i++) {
            if (pairOfLeft[i] != -1) {
                int[] colors = PAIR_COLORS[i % PAIR_COLORS.length];
                style(leftViews.get(i), colors[0], colors[1]);
                style(rightViews.get(pairOfLeft[i]), colors[0], colors[1]);
            } else {
                allPaired = false;
                if (i == selectedLeft)
                    style(leftViews.get(i), COLOR_SELECTED_FILL, COLOR_SELECTED_STROKE);
                else
                    style(leftViews.get(i), COLOR_IDLE_FILL, COLOR_IDLE_STROKE);
            }
        }
        for (int j = 0; j < rightViews.size(); j++) {
            if (pairOfRight[j] == -1) {
                if (j == selectedRight)
                    style(rightViews.get(j), COLOR_SELECTED_FILL, COLOR_SELECTED_STROKE);
                else
                    style(rightViews.get(j), COLOR_IDLE_FILL, COLOR_IDLE_STROKE);
            }
        }
        if (allPaired)
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
        else
            ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }

    private void style(TextView word, int fill, int stroke) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(fill);
        background.setCornerRadius(dp(12));
        background.setStroke(Math.round(dp(2)), stroke);
        word.setBackground(background);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Needs as many meanings as words, at least two pairs and no empty word; anything else is
     * reported as a bad practice.
     */
    private void setContent() {
        try {
            txtQuestion.setText("جفت ها رو پیدا کن");
            words1 = practice.practiceData.words1;
            words2 = practice.practiceData.words2;
            if (words1 == null || words2 == null || words1.size() != words2.size() || words1.size() < 2)
                throw new IllegalArgumentException("type 4 needs words1 and words2 of the same size");
            ArrayList<Integer> leftOrder = new ArrayList<>();
            ArrayList<Integer> rightOrder = new ArrayList<>();
            for (int i = 0; i < words1.size(); i++) {
                if (words1.get(i) == null || words1.get(i).trim().isEmpty()
                        || words2.get(i) == null || words2.get(i).trim().isEmpty())
                    throw new IllegalArgumentException("type 4 with an empty word");
                leftOrder.add(i);
                rightOrder.add(i);
            }
            // Each column is shuffled on its own, so rows don't give the pairs away.
            Random random = new Random(System.nanoTime());
            Collections.shuffle(leftOrder, random);
            Collections.shuffle(rightOrder, random);
            for (int i = 0; i < leftOrder.size(); i++) {
                final int row = i;
                TextView left = addWord(lnrWords1, words1.get(leftOrder.get(i)), leftOrder.get(i));
                left.setOnClickListener(v -> onWordTapped(true, row));
                leftViews.add(left);
                TextView right = addWord(lnrWords2, words2.get(rightOrder.get(i)), rightOrder.get(i));
                right.setOnClickListener(v -> onWordTapped(false, row));
                rightViews.add(right);
            }
            pairOfLeft = new int[leftViews.size()];
            pairOfRight = new int[rightViews.size()];
            Arrays.fill(pairOfLeft, -1);
            Arrays.fill(pairOfRight, -1);
            vibrator = AppUtils.getVibrate(context);
        } catch (Exception e) {
            // The fallback keeps the practice passable: inputs locked, Continue shown, and the
            // failure reported.
            e.printStackTrace();
            visualChanges();
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
        }
    }

    private TextView addWord(LinearLayout column, String text, int index) {
        TextView word = new TextView(context);
        word.setText(text);
        word.setTag(index);
        word.setGravity(Gravity.CENTER);
        word.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        word.setTextColor(0xFF3C3C3C);
        int padding = Math.round(dp(8));
        word.setPadding(padding, padding, padding, padding);
        word.setMinHeight(Math.round(dp(52)));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = Math.round(dp(10));
        column.addView(word, params);
        style(word, COLOR_IDLE_FILL, COLOR_IDLE_STROKE);
        return word;
    }

    private void setViews(View view) {
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        lnrWords1 = view.findViewById(R.id.lnrPairWords1);
        lnrWords2 = view.findViewById(R.id.lnrPairWords2);
    }

    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        // Cleared once the answer is checked or skipped; word taps are ignored from here on.
        clickable = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.practice_type4_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    /**
     * Speech is stopped here so no word keeps playing after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        super.onDestroy();
    }
}
