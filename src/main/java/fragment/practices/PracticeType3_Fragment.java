/*
 * Runs a three-option translation practice: a fixed prompt, questionSentence in guillemets as the
 * main question, and three shuffled options in radio-button cards. The expected answer is always
 * correctAnswer1. The lifecycle, check, skip and continue flow match the four-option image
 * variant: the host PracticeParentActivity scores and speaks, and this fragment compares the
 * selected text and toggles the check and continue buttons. The card corner radius comes from a
 * dimension resource instead of a fixed number.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import helper.CustomCard;
import helper.MyradioGroup;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PracticeType3_Fragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class PracticeType3_Fragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";

    private String mParam1;
    private String mParam2;
    /**
     * Read from the arguments in onCreate; if it is null, setContent fails inside its try block
     * and takes the error path.
     */
    private PracticeStructure practice;
    /**
     * Set in onAttach and cast to PracticeParentActivity for every scoring, speech and navigation
     * call.
     */
    private Context context;
    /**
     * Taken from correctAnswer1 with no emptiness check; if that is null, equals with the non-null
     * selected text is always false, so every check is reported wrong.
     */
    private String answer;
    private MyradioGroup rgp;
    private TextView txtCheck, txtQuestion, txtMainQuestion, txtContinue;
    private RadioButton rbtn1, rbtn2, rbtn3;
    private CustomCard card1, card2, card3;

    public PracticeType3_Fragment() {
        // Required empty public constructor
    }

    /**
     * Must run after setViews because it wires listeners on the bound fields.
     */
    private void initClickEvent(View view) {
        rgp.setOnCheckedChangeListener(this);
        txtCheck.setOnClickListener(view1 -> {
            visualChanges();
            String answer = "";
            int selectedPosition = rgp.getCheckedRadioButtonId();
            // The lookup goes through the activity window, which contains this fragment's view
            // once it is attached.
            final RadioButton selectedRadioButton = ((PracticeParentActivity) context).findViewById(selectedPosition);
            if (selectedRadioButton != null)
                answer = selectedRadioButton.getText().toString();
            // Exact, case-sensitive text match; only wrongAnswer receives the expected answer.
            if (answer.equals(this.answer))
                ((PracticeParentActivity) context).correctAnswer(null, false, answer);
            else {
                ((PracticeParentActivity) context).wrongAnswer(this.answer, false, answer);
            }
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
        txtContinue.setOnClickListener(view12 -> ((PracticeParentActivity) context).nextPractice());
        // Skip reports to the activity, then locks the choices like a check, without comparing
        // anything.
        view.findViewById(R.id.txtSkip).setOnClickListener(view1 -> {
            ((PracticeParentActivity) context).skipPractice();
            visualChanges();
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PracticeType3_Fragment.
     */
    public static PracticeType3_Fragment newInstance(String param1, String param2) {
        PracticeType3_Fragment fragment = new PracticeType3_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * The practice is stored with putSerializable and read back under ARG_PRACTICE in onCreate.
     */
    public static PracticeType3_Fragment newInstance(PracticeStructure param1) {
        PracticeType3_Fragment fragment = new PracticeType3_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAmazonContent() {
    }

    private void setContent() {
        try {
            String questionSentence = practice.practiceData.questionSentence;
            answer = practice.practiceData.correctAnswer1;
            txtQuestion.setText("چطور میگی");
            txtMainQuestion.setText("«" + questionSentence + "»");
            long seed = System.nanoTime();
            // The shuffle is in place on the practice's list, seeded from nanoTime, so the order
            // changes on each view creation.
            Collections.shuffle(practice.practiceData.options, new Random(seed));
            // Needs at least three options; with fewer, get throws and the catch below runs, and
            // extra options are never shown.
            rbtn1.setText(practice.practiceData.options.get(0));
            rbtn2.setText(practice.practiceData.options.get(1));
            rbtn3.setText(practice.practiceData.options.get(2));
            // getDimension returns pixels, and dividing by density converts them back to dp before
            // truncating to int; a 90px dimension at density 3.0 gives a radius of 30.
            card1.setRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
            card2.setRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
            card3.setRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the choices are locked, continue replaces check so the learner can go
            // on, and the activity is asked to report the bug.
            visualChanges(); ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue); txtCheck.setVisibility(View.GONE); txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
        }

    }

    private void setViews(View view) {
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtMainQuestion = view.findViewById(R.id.txtMainQuestion);
        rbtn1 = view.findViewById(R.id.rbtn1);
        rbtn2 = view.findViewById(R.id.rbtn2);
        rbtn3 = view.findViewById(R.id.rbtn3);
        card1 = view.findViewById(R.id.card1);
        card2 = view.findViewById(R.id.card2);
        card3 = view.findViewById(R.id.card3);
        rgp = view.findViewById(R.id.rgp);
    }

    /**
     * Speaks options in order from index i: each successful save recurses to i+1, and after the
     * last index zip is called. On failure the chain stops, the wrong-answer sound plays if loaded
     * is true, and the word is logged and shown in the check button.
     */
    private void speakOutOptions(int i) {
        String currentString = practice.practiceData.options.get(i);
        ((PracticeParentActivity) getActivity()).speakOut(currentString, new OnSaveCompleteListener() {
            @Override
            public void onSaveFailed() {
                if (((PracticeParentActivity) getActivity()).loaded)
                    ((PracticeParentActivity) getActivity()).soundPool.play(((PracticeParentActivity) getActivity()).soundWrongAnswer, 1.0f, 1.0f, 1, 0, 1.0f);
                Log.e("LOG", "/////////////////////////////////////////////");
                Log.e("LOG", "The word :" + practice.practiceData.options.get(i) + " not saved or s.th like this");
                txtCheck.setText(practice.practiceData.options.get(i) + " not saved !!!");

            }

            @Override
            public void onSaveSuccess() {
                // With three options the indexes run 0, 1, 2; at i=2 the test 3 <= 2 fails, so zip
                // runs.
                if (i + 1 <= practice.practiceData.options.size() - 1)
                    speakOutOptions(i + 1);
                else {
                    ((PracticeParentActivity) getActivity()).zip();
                }
            }
        });
    }

    /**
     * Detaching the group listener keeps later changes from restyling or speaking, and each of the
     * three buttons is made unclickable.
     */
    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        rgp.setOnCheckedChangeListener(null);
        rbtn1.setClickable(false);
        rbtn2.setClickable(false);
        rbtn3.setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type3, container, false);
    }

    /**
     * The views are bound before setContent and initClickEvent use them; disableCheckButton then
     * keeps check disabled until a selection is made.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
        setAmazonContent();
    }

    /**
     * The context is set before onCreate and onViewCreated run.
     */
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
     * Every change enables check, but only a touch resets all three cards to style 12 on white and
     * highlights the selected card with style 13 in blue; tapping rbtn2 turns card2 blue and
     * speaks rbtn2's text.
     */
    @Override
    public void OnCheckedChanged(int checkedId, boolean isFromTouch) {
        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
        if (isFromTouch) {
            // 12: plain card style, 13: highlighted card style
            card1.setBackgroundStyle(12);
            card2.setBackgroundStyle(12);
            card3.setBackgroundStyle(12);
            card1.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card2.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card3.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            switch (checkedId) {
                case R.id.rbtn1:
                    card1.setBackgroundStyle(13);
                    card1.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    ((PracticeParentActivity) context).speakOut(rbtn1.getText().toString());
                    break;
                case R.id.rbtn2:
                    card2.setBackgroundStyle(13);
                    card2.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    ((PracticeParentActivity) context).speakOut(rbtn2.getText().toString());
                    break;
                case R.id.rbtn3:
                    card3.setBackgroundStyle(13);
                    card3.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    ((PracticeParentActivity) context).speakOut(rbtn3.getText().toString());
                    break;
            }
        }
    }

    /**
     * Stops any speech through the activity before the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }
}
