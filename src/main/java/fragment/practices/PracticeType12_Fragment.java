/*
 * Shows a single-choice question with three or four answers as radio buttons inside framed cards,
 * and reports the result to the host PracticeParentActivity. onViewCreated binds the views, fills
 * them from the practice given to newInstance, wires the listeners, and then passes the check
 * button to disableCheckButton. Picking an option passes it to enableCheckButton and highlights
 * that option's card. Check compares the chosen text with answer and calls correctAnswer or
 * wrongAnswer, continue calls nextPractice, and skip calls skipPractice. Check and skip both lock
 * the buttons through visualChanges and swap check for continue.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import helper.CustomFrameLayout;
import helper.MyradioGroup;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

public class PracticeType12_Fragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";
    private String mParam1;
    private String mParam2;
    /**
     * Translations passed along with a correct result; setContent assigns them last, after the
     * options are placed.
     */
    private String questionTranslate, answerTranslate;
    private Context context;
    private TextView txtCheck, txtContinue, txtQuestion, txtMainQuestion;
    private MyradioGroup rgp;
    /**
     * The text a selection must equal to count as correct. It is copied from correctAnswer1 before
     * the options are shuffled.
     */
    private String answer;
    private ArrayList<String> options;
    private PracticeStructure practice;
    private RadioButton rbtn1, rbtn2, rbtn3, rbtn4;
    private CustomFrameLayout frm1, frm2, frm3, frm4;

    public PracticeType12_Fragment() {
        // Required empty public constructor
    }

    private void initClickEvent(View view) {
        rgp.setOnCheckedChangeListener(this);
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Locks the input first, so the selection can no longer change while the result is
                // reported.
                visualChanges();
                // Comparison is by button text. The checked id is looked up through the activity,
                // and if no button is found the empty string is compared. A correct result passes
                // both translations joined by a newline, and a wrong one passes the expected
                // answer.
                int selectedId = rgp.getCheckedRadioButtonId();
                RadioButton selectedBtn = ((PracticeParentActivity) context).findViewById(selectedId);
                String myAnswer = "";
                if (selectedBtn != null)
                    myAnswer = selectedBtn.getText().toString();
                if (myAnswer.equals(answer))
                    ((PracticeParentActivity) context).correctAnswer(questionTranslate + "\n" + answerTranslate, true, myAnswer);
                else
                    ((PracticeParentActivity) context).wrongAnswer(answer, false, myAnswer);
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PracticeParentActivity) context).nextPractice();
            }
        });
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PracticeParentActivity) context).skipPractice();
                // Skipping also locks the selection before showing continue.
                visualChanges();
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
    }

    public static PracticeType12_Fragment newInstance(String param1, String param2) {
        PracticeType12_Fragment fragment = new PracticeType12_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static PracticeType12_Fragment newInstance(PracticeStructure practice) {
        PracticeType12_Fragment fragment = new PracticeType12_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A non-null, non-empty correctAnswer2 adds a fourth option; otherwise three are used and the
     * fourth frame is hidden. Any exception, such as a null practice, locks the input, shows
     * continue and calls reportBugAutomatically.
     */
    private void setContent() {
        try {
            //set practice content in views
            answer = practice.practiceData.correctAnswer1;
            options = new ArrayList<>();
            txtQuestion.setText("پاسخ صحیح رو انتخاب کن");
            txtMainQuestion.setText(practice.practiceData.questionSentence);
            if (practice.practiceData.correctAnswer2 != null && !practice.practiceData.correctAnswer2.isEmpty()) {
                options.add(practice.practiceData.wrongAnswer1);
                options.add(practice.practiceData.wrongAnswer2);
                options.add(practice.practiceData.correctAnswer1);
                options.add(practice.practiceData.correctAnswer2);
            } else {
                options.add(practice.practiceData.wrongAnswer1);
                options.add(practice.practiceData.wrongAnswer2);
                options.add(practice.practiceData.correctAnswer1);
            }
            // A fresh nanoTime seed varies where each text lands. answer was copied before this,
            // so the check does not depend on position.
            long seed = System.nanoTime();
            Collections.shuffle(options, new Random(seed));
            // The two branches above produce only lists of size 3 or 4.
            switch (options.size()) {
                case 3:
                    rbtn1.setText(options.get(0));
                    rbtn2.setText(options.get(1));
                    rbtn3.setText(options.get(2));
                    frm4.setVisibility(View.GONE);
                    break;
                case 4:
                    rbtn1.setText(options.get(0));
                    rbtn2.setText(options.get(1));
                    rbtn3.setText(options.get(2));
                    rbtn4.setText(options.get(3));
                    break;
            }
            questionTranslate = practice.practiceData.questionSentenceTranslate;
            answerTranslate = practice.practiceData.correctAnswerTranslate;
        } catch (Exception e) {
            visualChanges();
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
        }
    }

    /**
     * Puts all four cards back to the unselected white background.
     */
    private void setFrmBackground() {
        frm1.setMyBackground(R.drawable.rounded_10_rect_white);
        frm2.setMyBackground(R.drawable.rounded_10_rect_white);
        frm3.setMyBackground(R.drawable.rounded_10_rect_white);
        frm4.setMyBackground(R.drawable.rounded_10_rect_white);
    }

    private void setViews(View view) {
        rbtn1 = view.findViewById(R.id.rbtn1);
        rbtn2 = view.findViewById(R.id.rbtn2);
        rbtn3 = view.findViewById(R.id.rbtn3);
        rbtn4 = view.findViewById(R.id.rbtn4);
        rgp = view.findViewById(R.id.rgp);
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtMainQuestion = view.findViewById(R.id.txtMainQuestion);
        // The first three frames come from card ids and the fourth from frm4; setContent hides
        // frm4 for three-option questions.
        frm1 = view.findViewById(R.id.card1);
        frm2 = view.findViewById(R.id.card2);
        frm3 = view.findViewById(R.id.card3);
        frm4 = view.findViewById(R.id.frm4);
    }

    /**
     * Freezes the answer: the check label changes, selection callbacks stop, and none of the four
     * buttons accepts clicks.
     */
    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        rgp.setOnCheckedChangeListener(null);
        rbtn1.setClickable(false);
        rbtn2.setClickable(false);
        rbtn3.setClickable(false);
        rbtn4.setClickable(false);
    }

    /**
     * Every selection change passes the check button to enableCheckButton. When a button becomes
     * checked, all cards are reset and only its card turns blue. An id that is not one of the four
     * returns after the reset, leaving every card white.
     */
    @Override
    public void OnCheckedChanged(int whichChecked, boolean isChecked) {
        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
        if (isChecked) {
            CustomFrameLayout frame = null;
            setFrmBackground();
            switch (whichChecked) {
                case R.id.rbtn1:
                    frame = frm1;
                    break;
                case R.id.rbtn2:
                    frame = frm2;
                    break;
                case R.id.rbtn3:
                    frame = frm3;
                    break;
                case R.id.rbtn4:
                    frame = frm4;
                    break;
                default:
                    return;
            }
            frame.setMyBackground(R.drawable.rounded_10_rect_blue);
        }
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type12, container, false);
    }

    /**
     * Calls the host's stopSpeaking before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The action bar is hidden on every resume, when the activity has one.
        ActionBar actionBar = ((PracticeParentActivity) context).getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();
    }

    /**
     * After the three setup steps, the check button is passed to disableCheckButton. This happens
     * even when setContent failed and had already shown continue.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }
}
