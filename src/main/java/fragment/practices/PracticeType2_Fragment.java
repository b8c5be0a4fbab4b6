/*
 * Runs one multiple-choice practice screen with an SVG image, a question built from
 * questionSentence, and four shuffled options shown as radio buttons inside cards. The host is
 * cast to PracticeParentActivity, which does the scoring, speech, navigation and bug reporting.
 * This fragment only compares the chosen option's text with the stored answer. onCreate reads the
 * PracticeStructure from the arguments, then onViewCreated binds the views, fills them, wires the
 * listeners and disables the check button until a selection enables it. Check and skip both lock
 * the choices and swap the check button for a continue button that asks the activity for the next
 * practice.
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

import com.caverock.androidsvg.SVGImageView;

import helper.CustomCard;
import helper.MyradioGroup;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link PracticeType2_Fragment#newInstance} factory method to create an instance
 * of this fragment.
 */
public class PracticeType2_Fragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener {
    /**
     * onCreate reads only ARG_PRACTICE; the two string keys are written only by the two-string
     * factory.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";

    private String mParam1;
    private String mParam2;
    /**
     * Set in onCreate from the arguments; if it is null, setContent throws inside its try block
     * and takes the error path.
     */
    private PracticeStructure practice;
    /**
     * Expected option text, set by setContent from the first non-empty correctAnswer field; if all
     * five are empty it stays null, equals never matches, and every check goes to wrongAnswer.
     */
    private String answer;
    /**
     * Stored in onAttach; every activity call casts it to PracticeParentActivity, so the host must
     * be that type.
     */
    private Context context;
    private MyradioGroup rgp;
    private TextView txtCheck, txtQuestion, txtContinue;
    private RadioButton rbtn1, rbtn2, rbtn3, rbtn4;
    private CustomCard card1, card2, card3, card4;
    private SVGImageView img1;

    public PracticeType2_Fragment() {
        // Required empty public constructor
    }

    /**
     * Uses the fields bound by setViews, so it must run after them.
     */
    private void initClickEvent(View view) {
        rgp.setOnCheckedChangeListener(this);
        // visualChanges runs first, so the selection can no longer change while the result is
        // being reported.
        txtCheck.setOnClickListener(view1 -> {
            visualChanges();
            // This local shadows the field; if no button is found for the checked id, the empty
            // string is compared, and setContent never stores an empty expected answer.
            String answer = "";
            int selectedPosition = rgp.getCheckedRadioButtonId();
            // Activity.findViewById searches the whole window hierarchy, which includes this
            // fragment's attached view.
            final RadioButton selectedRadioButton = ((PracticeParentActivity) context).findViewById(selectedPosition);
            if (selectedRadioButton != null)
                answer = selectedRadioButton.getText().toString();
            // The match is an exact, case-sensitive comparison of the displayed text; wrongAnswer
            // receives the expected answer as its first argument, while correctAnswer receives
            // null.
            if (answer.equals(this.answer))
                ((PracticeParentActivity) context).correctAnswer(null, false, answer);
            else {
                ((PracticeParentActivity) context).wrongAnswer(this.answer, false, answer);
            }
            // Once a result is reported, only continue remains, and it calls nextPractice on the
            // activity.
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
        txtContinue.setOnClickListener(view12 -> ((PracticeParentActivity) context).nextPractice());
        // Skip notifies the activity without any comparison, then locks the choices the same way a
        // check does.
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
     * @return A new instance of fragment PracticeType2_Fragment.
     */
    public static PracticeType2_Fragment newInstance(String param1, String param2) {
        PracticeType2_Fragment fragment = new PracticeType2_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * PracticeStructure goes into the Bundle through putSerializable, so it must be Serializable;
     * onCreate reads it back under ARG_PRACTICE.
     */
    public static PracticeType2_Fragment newInstance(PracticeStructure param1) {
        PracticeType2_Fragment fragment = new PracticeType2_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, param1);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAmazonContent() {
    }

    private void setContent() {
        try {
            // Picks the first of correctAnswer1 to correctAnswer5 that is non-null and non-empty;
            // for example, if correctAnswer1 is empty and correctAnswer2 is "Apple", answer
            // becomes "Apple" and the image asset is "svg/practice/apple.svg".
            if (practice.practiceData.correctAnswer1 != null && !practice.practiceData.correctAnswer1.isEmpty()) {
                answer = practice.practiceData.correctAnswer1;
                // The asset path uses the lower-cased answer, so the asset file names must be
                // lower case.
                img1.setImageAsset("svg/practice/" + practice.practiceData.correctAnswer1.toLowerCase() + ".svg");
            } else if (practice.practiceData.correctAnswer2 != null && !practice.practiceData.correctAnswer2.isEmpty()) {
                answer = practice.practiceData.correctAnswer2;
                img1.setImageAsset("svg/practice/" + practice.practiceData.correctAnswer2.toLowerCase() + ".svg");
            } else if (practice.practiceData.correctAnswer3 != null && !practice.practiceData.correctAnswer3.isEmpty()) {
                answer = practice.practiceData.correctAnswer3;
                img1.setImageAsset("svg/practice/" + practice.practiceData.correctAnswer3.toLowerCase() + ".svg");
            } else if (practice.practiceData.correctAnswer4 != null && !practice.practiceData.correctAnswer4.isEmpty()) {
                answer = practice.practiceData.correctAnswer4;
                img1.setImageAsset("svg/practice/" + practice.practiceData.correctAnswer4.toLowerCase() + ".svg");
            } else if (practice.practiceData.correctAnswer5 != null && !practice.practiceData.correctAnswer5.isEmpty()) {
                answer = practice.practiceData.correctAnswer5;
                img1.setImageAsset("svg/practice/" + practice.practiceData.correctAnswer5.toLowerCase() + ".svg");
            }
            txtQuestion.setText("کدوم یکی میشه «" + practice.practiceData.questionSentence + "» ؟");
            // A nanoTime seed gives a different order each time the view is built; the shuffle
            // reorders the practice's own list, so speakOutOptions indexes the shuffled order.
            long seed = System.nanoTime();
            Collections.shuffle(practice.practiceData.options, new Random(seed));
            // Needs at least four options; with fewer, get throws and the catch below runs, and
            // options past the fourth are never shown.
            rbtn1.setText(practice.practiceData.options.get(0));
            rbtn2.setText(practice.practiceData.options.get(1));
            rbtn3.setText(practice.practiceData.options.get(2));
            rbtn4.setText(practice.practiceData.options.get(3));
            card1.setRadius(10);
            card2.setRadius(10);
            card3.setRadius(10);
            card4.setRadius(10);
        } catch (Exception e) {
            // Any exception while filling content locks the choices, shows continue instead of
            // check so the learner can move on, and asks the activity to report the bug.
            e.printStackTrace();
            visualChanges(); ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue); txtCheck.setVisibility(View.GONE); txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
        }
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
        card1 = view.findViewById(R.id.card1);
        card2 = view.findViewById(R.id.card2);
        card3 = view.findViewById(R.id.card3);
        card4 = view.findViewById(R.id.frm4);
        img1 = view.findViewById(R.id.img);
    }

    /**
     * Speaks the options one at a time from index i through the listener chain: each success
     * starts the next index, and the last success calls zip. A failure ends the chain, plays the
     * wrong-answer sound when the activity reports it loaded, logs the word and writes it into the
     * check button.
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
                // With four options the calls go i=0,1,2,3; at i=3 the test 4 <= 3 fails, so zip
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
     * Shared lock used by check, skip and the error path: it detaches the group listener so later
     * changes neither restyle cards nor speak, and it makes each button unclickable.
     */
    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        rgp.setOnCheckedChangeListener(null);
        rbtn1.setClickable(false);
        rbtn2.setClickable(false);
        rbtn3.setClickable(false);
        rbtn4.setClickable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type2, container, false);
    }

    /**
     * setViews must come before setContent and initClickEvent because both use the bound fields.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
        setAmazonContent();
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }

    /**
     * onAttach runs before onCreate and onViewCreated, so context is set when they use it.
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
     * Any checked change enables the check button, but only a touch restyles the cards and speaks,
     * so a change made in code stays silent.
     */
    @Override
    public void OnCheckedChanged(int checkedId, boolean isFromTouch) {
        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
        // First resets every card to style 12 on white, then highlights only the selected one;
        // tapping rbtn3 leaves cards 1, 2 and 4 white, turns card3 blue with style 13, and speaks
        // rbtn3's text.
        if (isFromTouch) {
            // 12: plain card style, 13: highlighted card style
            card1.setBackgroundStyle(12);
            card2.setBackgroundStyle(12);
            card3.setBackgroundStyle(12);
            card4.setBackgroundStyle(12);
            card1.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card2.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card3.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card4.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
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
                case R.id.rbtn4:
                    card4.setBackgroundStyle(13);
                    card4.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    ((PracticeParentActivity) context).speakOut(rbtn4.getText().toString());
                    break;
            }
        }
    }

    /**
     * Asks the activity to stop speaking before the fragment is torn down.
     */
    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }
}
