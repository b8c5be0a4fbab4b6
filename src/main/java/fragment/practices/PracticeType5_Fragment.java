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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import helper.CustomCard;
import helper.MyradioGroup;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

/**
 * exercise 5 is replacing words kind of practices fragment
 */
public class PracticeType5_Fragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Key under which newInstance(PracticeStructure) stores the practice and onCreate reads it
     * back.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";

    private String mParam1;
    private String mParam2;

    // views' initiation
    private TextView txtCheck, txtContinue, txtQuestion, txtMainQuestion;
    private RadioButton rbtn1, rbtn2, rbtn3, rbtn4;
    private MyradioGroup rgp;
    private CustomCard card1, card2, card3, card4;

    // practice arrayList & String answer
    private PracticeStructure practice;
    private ArrayList<String> options;
    private String answer, answerTranslate;

    // Context initialization
    private Context context;

    public PracticeType5_Fragment() {
        // Required empty public constructor
    }

    /**
     * initialize click events
     *
     * @param view the fragment's layout view
     */
    private void initClickEvent(View view) {
        // visualChanges later sets this listener to null, so card highlighting stops once the
        // answer is checked or skipped.
        rgp.setOnCheckedChangeListener(this);

        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // doing visual changes
                visualChanges();

                // getting chosen answer
                int id = rgp.getCheckedRadioButtonId();
                // The checked id is looked up in the host activity's view tree. A null result
                // means no option is checked, and userAnswer then stays empty for the comparison
                // below.
                RadioButton rbtn = ((PracticeParentActivity) context).findViewById(id);

                // checking if user has chosen any options
                String userAnswer = "";
                if (rbtn != null) {
                    userAnswer = rbtn.getText().toString();
                }

                // checking answer
                if (userAnswer.equals(answer)) {
                    // correct answered

                    // sending this data to the parent activity
                    // displaying message and congratulations after this
                    ((PracticeParentActivity) context).correctAnswer(answerTranslate,
                            true,
                            userAnswer);

                } else {
                    // wrong answered

                    // sending this data to the parent activity
                    // displaying message and correct answer after this
                    ((PracticeParentActivity) context).wrongAnswer(answer,
                            false,
                            userAnswer);
                }

                // hiding check button & showing continue button
                txtCheck.setVisibility(View.GONE);
                // After grading, continue is the only control left, so each practice is graded
                // once.
                txtContinue.setVisibility(View.VISIBLE);
            }
        });

        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // going to next practice
                ((PracticeParentActivity) context).nextPractice();
            }
        });

        // initialize skip click event
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sending this data to the parent activity
                // displaying message and correct answer after skipping this practice
                ((PracticeParentActivity) context).skipPractice();

                // doing visual changes
                visualChanges();

                // hiding check button & showing continue button
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PracticeType5_Fragment.
     */
    public static PracticeType5_Fragment newInstance(String param1, String param2) {
        // onCreate reads only ARG_PRACTICE, so a fragment built here gets no practice data.
        // setContent then fails inside its try and shows the continue button.
        PracticeType5_Fragment fragment = new PracticeType5_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static PracticeType5_Fragment newInstance(PracticeStructure practice) {
        PracticeType5_Fragment fragment = new PracticeType5_Fragment();
        Bundle args = new Bundle();
        // putSerializable compiles only because PracticeStructure is Serializable.
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * setting content of questions
     */
    private void setContent() {
        // Any exception while building the question, such as null data, falls to
        // the catch. The catch locks the options, shows continue and reports the bug.
        try {

            // getting data
            answer = practice.practiceData.correctAnswer1;
            // The chosen option's text is compared against answer; answerTranslate is passed on
            // only when the answer is correct.
            answerTranslate = practice.practiceData.questionSentenceTranslate;
            String questionSentence,
                    correctAnswer1;

            // getting question title
            txtQuestion.setText("کلمه ی گمشده را پیدا کن");

            // getting question sentence

            questionSentence = practice.practiceData.questionSentence;

            // getting answer sentence

            correctAnswer1 = practice.practiceData.correctAnswer1;

            // removing extra spaces
            questionSentence = questionSentence.replaceAll("  ", " ");
            // Each pair of spaces becomes one in a single pass, so a run of three spaces ends as
            // two.
            correctAnswer1 = correctAnswer1.replaceAll("  ", " ");

            // making question layout
            // if correct answer had space it will be displayed in one answer format, if not
            // it will be displayed in another format
            String[] questionWords = questionSentence.split("\\s");
            // Splitting on one whitespace character leaves an empty token wherever two whitespace
            // characters meet. The trimming below leaves such a token as it is.
            String[] answerWords = correctAnswer1.split("\\s");

            // A multi-word answer is blanked as one substring of the whole sentence. The replace
            // uses the uncollapsed correctAnswer1, so it matches only if the sentence holds that
            // exact spacing.
            if (answerWords.length > 1) {
                questionSentence = questionSentence.replace(practice.practiceData.correctAnswer1, "...");
                txtMainQuestion.setText(questionSentence);
            } else {
                // A one-word answer is matched word by word, so the answer text inside a longer
                // word is not blanked.
                for (int i = 0; i < questionWords.length; i++) {

                    String comparisonWord = questionWords[i];
                    // Only one non-letter is trimmed from each end, e.g. "(cat)." becomes "cat)"
                    // and does not match "cat". A lone non-letter token becomes empty here, and
                    // is then left empty.
                    if (!comparisonWord.isEmpty() && !Character.isAlphabetic(comparisonWord.charAt(0)))
                        comparisonWord = comparisonWord.substring(1);
                    if (!comparisonWord.isEmpty() && !Character.isAlphabetic(comparisonWord.charAt(comparisonWord.length() - 1)))
                        comparisonWord = comparisonWord.substring(0, comparisonWord.length() - 1);

                    if (comparisonWord.equals(practice.practiceData.correctAnswer1)) {
                        // Only the answer inside the token is replaced, so punctuation stays, e.g.
                        // "cat," becomes "...,".
                        questionWords[i] = questionWords[i].replace(practice.practiceData.correctAnswer1, "...");
                    }

                    // Words are appended with a trailing space each, so the text ends in a space.
                    txtMainQuestion.append(questionWords[i] + " ");
                }
            }


            // getting options
            options = practice.practiceData.options;

            // shuffling options
            long seed = System.nanoTime();
            // options refers to the practice data's own list, so the shuffle reorders that list in
            // place. The time-based seed gives a new order on every view creation.
            Collections.shuffle(options, new Random(seed));

            // assign options to radioButtons
            int optionsSize = options.size();
            // Only sizes 2 to 4 are handled; any other size sets no option text and keeps all four
            // cards.
            switch (optionsSize) {
                case 4: {
                    rbtn1.setText(options.get(0));
                    rbtn2.setText(options.get(1));
                    rbtn3.setText(options.get(2));
                    rbtn4.setText(options.get(3));
                    break;
                }
                case 3: {
                    rbtn1.setText(options.get(0));
                    rbtn2.setText(options.get(1));
                    rbtn3.setText(options.get(2));
                    // Unused options are hidden through their cards.
                    card4.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    rbtn1.setText(options.get(0));
                    rbtn2.setText(options.get(1));
                    card3.setVisibility(View.GONE);
                    card4.setVisibility(View.GONE);
                    break;
                }
            }

            // initializing radioButtons card views
            card1.setRadius((int) (getResources().getDimension(R.dimen.thirthy) /
                    getResources().getDisplayMetrics().density));
            // getDimension returns pixels; dividing by density turns them back into dp, e.g. 90 px
            // at density 3.0 gives 30. The radius is therefore the same number on every screen.
            card2.setRadius((int) (getResources().getDimension(R.dimen.thirthy) /
                    getResources().getDisplayMetrics().density));
            card3.setRadius((int) (getResources().getDimension(R.dimen.thirthy) /
                    getResources().getDisplayMetrics().density));
            card4.setRadius((int) (getResources().getDimension(R.dimen.thirthy) /
                    getResources().getDisplayMetrics().density));


        } catch (Exception e) {

            // The practice is locked and can only be continued, so a broken item never blocks the
            // session.
            e.printStackTrace();

            // doing visual changes
            visualChanges();

            // enabling continue button
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);

            // hiding check button & showing continue button
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);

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
        txtMainQuestion = view.findViewById(R.id.txtMainQuestion);

        card1 = view.findViewById(R.id.card1);
        card2 = view.findViewById(R.id.card2);
        card3 = view.findViewById(R.id.card3);
        // The fourth card uses the id frm4, not card4.
        card4 = view.findViewById(R.id.frm4);
    }

    /**
     * doing visual changes such as disabling button and radioButtons
     */
    private void visualChanges() {

        // changing check button's text
        txtCheck.setText(getString(R.string.checking_response));

        // disabling listeners
        rgp.setOnCheckedChangeListener(null);

        // disabling radioButtons
        rbtn1.setClickable(false);
        rbtn2.setClickable(false);
        rbtn3.setClickable(false);
        rbtn4.setClickable(false);
    }

    /**
     * Any change enables the check button; only a checked event changes the highlighting.
     */
    @Override
    public void OnCheckedChanged(int buttonId, boolean isChecked) {

        // enabling check button
        ((PracticeParentActivity)context).enableCheckButton(txtCheck, txtContinue);

        if (isChecked) {
            // All cards are reset before one is highlighted, so exactly one card is marked at a
            // time.
            card1.setBackgroundStyle(12);
            card2.setBackgroundStyle(12);
            card3.setBackgroundStyle(12);
            card4.setBackgroundStyle(12);

            card1.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card2.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card3.setMyCardBackground(ContextCompat.getColor(context, R.color.white));
            card4.setMyCardBackground(ContextCompat.getColor(context, R.color.white));

            switch (buttonId) {
                case R.id.rbtn1: {
                    card1.setBackgroundStyle(13);
                    card1.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    break;
                }
                case R.id.rbtn2: {
                    card2.setBackgroundStyle(13);
                    card2.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    break;
                }
                case R.id.rbtn3: {
                    card3.setBackgroundStyle(13);
                    card3.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    break;
                }
                case R.id.rbtn4: {
                    card4.setBackgroundStyle(13);
                    card4.setMyCardBackground(ContextCompat.getColor(context, R.color.blue));
                    break;
                }
            }
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every activity call casts this context, so the host must be a PracticeParentActivity.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, practice stays null and setContent goes to its catch.
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_practice_type5, container, false);
    }

    @Override
    public void onDestroy() {
        // stop sounds
        ((PracticeParentActivity) context).stopSpeaking();

        // cleaning data
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Views must be found before setContent fills them and before the listeners are bound.
        // Check starts disabled until an option is chosen.
        super.onViewCreated(view, savedInstanceState);

        // find views
        setViews(view);

        // setting content to views
        setContent();

        // initializing click events
        initClickEvent(view);

        // disabling check button
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }
}
