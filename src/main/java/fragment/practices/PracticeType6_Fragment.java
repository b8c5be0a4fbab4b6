package fragment.practices;

import activity.PracticeParentActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import helper.CustomFrameLayout;
import helper.NumericConverter;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

/**
 * exercise 6 is multiple options questions or replacing sentences kinds of practices fragment
 */
public class PracticeType6_Fragment extends Fragment implements CompoundButton.OnCheckedChangeListener {

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Key under which newInstance(PracticeStructure) stores the practice and onCreate reads it
     * back.
     */
    private static final String ARG_PRACTICE = "param3";

    private String mParam1;
    private String mParam2;

    // views' initiation
    private TextView txtCheck, txtContinue, txtQuestion, txtMainQuestion;
    private CheckBox chk1, chk2, chk3, chk4;
    private CustomFrameLayout frm1, frm2, frm3, frm4;

    // practice arrayList
    private PracticeStructure practice;
    /**
     * selectedOptions holds the texts of the ticked boxes in the order they were ticked.
     */
    private ArrayList<String> options, selectedOptions;
    /**
     * answer holds one or two correct texts, set in setContent.
     */
    private String[] answer;

    // Context initialization
    private Context context;

    // boolean values
    boolean allCorrect = true;

    public PracticeType6_Fragment() {
        // Required empty public constructor
    }

    /**
     * initialize click events
     *
     * @param view the fragment's layout view
     */
    private void initClickEvent(View view) {

        chk1.setOnCheckedChangeListener(this);
        chk2.setOnCheckedChangeListener(this);
        chk3.setOnCheckedChangeListener(this);
        chk4.setOnCheckedChangeListener(this);

        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // doing visual changes
                visualChanges();

                // setting allcorrect to first true
                allCorrect = true;

                // getting count of question size
                if (selectedOptions.size() == answer.length) {


                    // shifting all answers
                    for (int i = 0; i < selectedOptions.size(); i++) {

                        // opening an inner loop to check answers with correct
                        // answers
                        if (allCorrect) {
                            // The answer counts only if the counts match and every selected text
                            // equals some correct text, e.g. answers {A, B} with {B, A} ticked
                            // pass but {A} alone fails. A miss leaves allCorrect false, and the
                            // outer loop then stops.
                            for (int j = 0; j < answer.length; j++) {

                                // if selected answers were equal to the correct
                                // answer then setting rightAnswer to true, and
                                // breaking
                                if (selectedOptions.get(i).equals(answer[j])) {
                                    // A match resets allCorrect to true after earlier misses
                                    // against other answers. Only a selection matching no answer
                                    // leaves it false.
                                    allCorrect = true;
                                    break;
                                }

                                // setting right answer to false
                                allCorrect = false;
                            }
                        } else break;
                    }

                } else {
                    allCorrect = false;
                }

                // getting user answer
                String userAnswer = "";
                // Texts are joined with no separator in tick order, e.g. "A" then "B" gives "AB".
                for (int i = 0; i < selectedOptions.size(); i++)
                    userAnswer += selectedOptions.get(i);

                // checking if all answers were right or not
                String correctPath;
                if (allCorrect) {

                    correctPath = null;   // there is no need for showing correct answer's path

                    // sending this data to the parent activity
                    // displaying message and congratulations after this
                    ((PracticeParentActivity) context).correctAnswer(correctPath,
                            false,
                            userAnswer);

                } else {

                    // Two correct answers are shown on separate lines.
                    if (answer.length == 2) {
                        correctPath = answer[0] + '\n' + answer[1];
                    } else {
                        correctPath = answer[0];   // equals to 1
                    }

                    // sending this data to the parent activity
                    // displaying message and correct answer after this
                    ((PracticeParentActivity) context).wrongAnswer(correctPath,
                            false,
                            userAnswer);

                }

                // hiding check button & showing continue button
                txtCheck.setVisibility(View.GONE);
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
     * @return A new instance of fragment PracticeType6_Fragment.
     */
    public static PracticeType6_Fragment newInstance(String param1, String param2) {
        // onCreate reads only ARG_PRACTICE, so a fragment built here gets no practice data and
        // setContent goes to its catch.
        PracticeType6_Fragment fragment = new PracticeType6_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static PracticeType6_Fragment newInstance(PracticeStructure practice) {
        PracticeType6_Fragment fragment = new PracticeType6_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * set checked selected answers' backgrounds
     */
    private void setBackground(View view, int resId) {

        // Ids other than the four boxes are ignored. requestLayout makes the frame redraw with its
        // new background.
        switch (view.getId()) {
            case R.id.chk1: {
                frm1.setMyBackground(resId);
                frm1.requestLayout();
                break;

            }
            case R.id.chk2: {
                frm2.setMyBackground(resId);
                frm2.requestLayout();
                break;
            }

            case R.id.chk3: {
                frm3.setMyBackground(resId);
                frm3.requestLayout();
                break;
            }
            case R.id.chk4: {
                frm4.setMyBackground(resId);
                frm4.requestLayout();
                break;
            }
        }
    }

    /**
     * setting content of questions
     */
    private void setContent() {
        try {

            // getting question title
            txtQuestion.setText("همه ی ترجمه های صحیح رو انتخاب کن");

            // getting question sentence
            String questionSentence;
            questionSentence = practice.practiceData.questionSentence;

            // converting eng to persian
            NumericConverter num = new NumericConverter();
            questionSentence = num.engToPersian(questionSentence);

            // setting question text
            txtMainQuestion.setText(questionSentence);

            // getting options
            options = new ArrayList<>();
            selectedOptions = new ArrayList<>();

            // setting correct answers
            if (practice.practiceData.correctAnswer2 == null || practice.practiceData.correctAnswer2.isEmpty()) {

                // Two wrong answers plus one or two correct ones give 3 or 4 options, which is why
                // the switch below covers only 3 and 4.
                options.add(practice.practiceData.wrongAnswer1);
                options.add(practice.practiceData.wrongAnswer2);
                options.add(practice.practiceData.correctAnswer1);

                answer = new String[1];
                answer[0] = practice.practiceData.correctAnswer1;
            } else {

                options.add(practice.practiceData.wrongAnswer1);
                options.add(practice.practiceData.wrongAnswer2);
                options.add(practice.practiceData.correctAnswer1);
                options.add(practice.practiceData.correctAnswer2);

                answer = new String[2];
                answer[0] = practice.practiceData.correctAnswer1;
                answer[1] = practice.practiceData.correctAnswer2;
            }

            // shuffling options
            long seed = System.nanoTime();
            // options is a fresh list here, so the shuffle leaves the practice data's order
            // untouched.
            Collections.shuffle(options, new Random(seed));

            // assign options to checkBoxes
            int optionsSize = options.size();
            switch (optionsSize) {
                case 4: {
                    chk1.setText(options.get(0));
                    chk2.setText(options.get(1));
                    chk3.setText(options.get(2));
                    chk4.setText(options.get(3));
                    // frm4 is shown explicitly so four options display whatever the layout's
                    // default is.
                    frm4.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    chk1.setText(options.get(0));
                    chk2.setText(options.get(1));
                    chk3.setText(options.get(2));
                    frm4.setVisibility(View.GONE);
                    break;
                }
            }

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

    /**
     * find views
     */
    private void setViews(View view) {
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);

        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtMainQuestion = view.findViewById(R.id.txtMainQuestion);

        chk1 = view.findViewById(R.id.chk1);
        chk2 = view.findViewById(R.id.chk2);
        chk3 = view.findViewById(R.id.chk3);
        chk4 = view.findViewById(R.id.chk4);

        // The frames use the ids card1 to card3 and frm4.
        frm1 = view.findViewById(R.id.card1);
        frm2 = view.findViewById(R.id.card2);
        frm3 = view.findViewById(R.id.card3);
        frm4 = view.findViewById(R.id.frm4);
    }

    /**
     * doing visual changes such as disabling button and checkBoxes
     */
    private void visualChanges() {

        // changing check button's text
        txtCheck.setText(getString(R.string.checking_response));

        // disabling checkBoxes
        chk1.setClickable(false);
        chk2.setClickable(false);
        chk3.setClickable(false);
        // The listeners stay bound, but unclickable boxes cannot change state, so the selection is
        // frozen.
        chk4.setClickable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            int resId = R.drawable.rounded_10_rect_blue;
            if (!Arrays.asList(selectedOptions).contains(compoundButton.getText().toString())) {
                selectedOptions.add(compoundButton.getText().toString());
            }

            setBackground(compoundButton, resId);

        } else {
            int resId = R.drawable.rounded_10_rect_white;
            // remove(Object) drops the first entry with this text; entries are tracked by text,
            // not by box.
            selectedOptions.remove(compoundButton.getText().toString());

            setBackground(compoundButton, resId);
        }

        // Check is enabled only while at least one box is ticked.
        if (selectedOptions.size() != 0) {

            // enabling check button
            ((PracticeParentActivity)context).enableCheckButton(txtCheck, txtContinue);

        } else {

            // disabling check button
            ((PracticeParentActivity)context).disableCheckButton(txtCheck);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.fragment_practice_type6, container, false);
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
        // Views must be found before setContent fills them. Check starts disabled until a box is
        // ticked.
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
