/*
 * Runs one four-option picture practice: the fragment receives a PracticeStructure through its
 * arguments, shuffles the options into four radio buttons with matching SVG images, and asks the
 * user to pick the one the question names. onViewCreated binds the views, fills the content, wires
 * the listeners and then disables the check button until an option is chosen. Choosing an option
 * highlights its card, speaks it aloud and enables checking. Checking compares the chosen button's
 * text with the first non-empty correct answer and reports the result to the host. Every host call
 * casts the attached context to PracticeParentActivity, so only that activity can host this
 * fragment.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.caverock.androidsvg.SVGImageView;

import helper.CustomFrameLayout;
import helper.MyradioGroup;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

/**
 * Implements the MyradioGroup callback so that selections in rgp arrive at OnCheckedChanged.
 */
public class PracticeType1_Fragment extends Fragment implements MyradioGroup.SetOnCheckedChangeListener  {
    private static final String INDEX = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";
    /**
     * Set by setContent; if every correctAnswer field is null or empty it stays null, and the
     * check handler then always reports a wrong answer.
     */
    private String answer;
    private MyradioGroup rgp;
    private CustomFrameLayout frm1, frm2, frm3, frm4;
    private RadioButton rbtn1 , rbtn2 , rbtn3  , rbtn4;
    private RelativeLayout rt2 , rtl , rt3 ,rt4;
    private SVGImageView img1 , img2;
    private SVGImageView img3;
    private SVGImageView img4;
    private TextView txtCheck ,txtContinue,txtQuestion;
    private Context context;
    /**
     * Read from the arguments in onCreate; it stays null when the fragment was built with the
     * two-string factory.
     */
    private PracticeStructure practice;

    /**
     * Must run after setViews, because every listener here uses the bound views.
     */
    private void initClickEvent(View view){
        // Each card forwards its click to its radio button, so a tap anywhere on the card selects
        // that option.
        frm1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn1.callOnClick();
            }
        });
        frm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn2.callOnClick();
            }
        });
        frm3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn3.callOnClick();
            }
        });
        frm4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rbtn4.callOnClick();
            }
        });
        rgp.setOnCheckedChangeListener(this);
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done first so the group listener is detached and the options are locked before
                // the result is reported; the answer cannot change after checking.
                visualChanges();
                // With nothing checked the id is -1, the lookup gives null and res stays "", which
                // never equals a non-empty answer, so it counts as wrong.
                int id = rgp.getCheckedRadioButtonId();
                RadioButton radioButton =  ((PracticeParentActivity)context).findViewById(id);
                String res = "";
                if (radioButton != null) {
                    res = radioButton.getText().toString();
                }
                if (res.equals(answer)) {
                    ((PracticeParentActivity)context).correctAnswer(null,false,res);
                }
                else
                    ((PracticeParentActivity)context).wrongAnswer(answer,false,res);
                // Swapping check for continue allows only one answer per practice.
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).nextPractice();
            }
        });
        // Skip reports to the host first and then locks the options and shows continue, the same
        // way check does.
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).skipPractice();
                visualChanges();
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
    }


    public PracticeType1_Fragment() {

    }
    /**
     * Stores both strings under keys that onCreate never reads, so practice stays null for
     * fragments made here.
     */
    public static PracticeType1_Fragment newInstance(String param1, String param2) {
        PracticeType1_Fragment fragment = new PracticeType1_Fragment();
        Bundle args = new Bundle();
        args.putString(INDEX, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The practice is put into the arguments as a Serializable, so it survives recreation;
     * onCreate reads it back under ARG_PRACTICE.
     */
    public static PracticeType1_Fragment newInstance(PracticeStructure structure) {
        PracticeType1_Fragment fragment = new PracticeType1_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, structure);
        fragment.setArguments(args);
        return fragment;
    }

    private void setAmazonContent(){
    }
    private void setContent() {
        try {
            // the first non-empty correct answer is the expected one
            if (practice.practiceData.correctAnswer1 != null && !practice.practiceData.correctAnswer1.isEmpty())
                answer = practice.practiceData.correctAnswer1;
            else if (practice.practiceData.correctAnswer2 != null && !practice.practiceData.correctAnswer2.isEmpty())
                answer = practice.practiceData.correctAnswer2;
            else if (practice.practiceData.correctAnswer3 != null && !practice.practiceData.correctAnswer3.isEmpty())
                answer = practice.practiceData.correctAnswer3;
            else if (practice.practiceData.correctAnswer4 != null && !practice.practiceData.correctAnswer4.isEmpty())
                answer = practice.practiceData.correctAnswer4;
            else if (practice.practiceData.correctAnswer5 != null && !practice.practiceData.correctAnswer5.isEmpty())
                answer = practice.practiceData.correctAnswer5;
            // Wraps questionSentence in a fixed prompt string.
            txtQuestion.setText("کدوم یکی «" + practice.practiceData.questionSentence + "» هست؟" );

            // A fresh nanoTime seed gives a different order on each showing. The shuffle reorders
            // practice's own options list, so later index lookups, as in speakOutOptions, follow
            // the shuffled order.
            long seed = System.nanoTime();

            Collections.shuffle(practice.practiceData.options, new Random(seed));
            // Needs at least four options; with fewer, get throws and the catch below takes over,
            // and any options past the fourth are not shown.
            rbtn1.setText(practice.practiceData.options.get(0));
            rbtn2.setText(practice.practiceData.options.get(1));
            rbtn3.setText(practice.practiceData.options.get(2));
            rbtn4.setText(practice.practiceData.options.get(3));
            // The asset path comes from the lowercased option text, e.g. "Apple" loads
            // "svg/practice/apple.svg"; a missing asset is handled by the image view, not by this
            // catch.
            img1.setImageAsset("svg/practice/" + practice.practiceData.options.get(0).toLowerCase() + ".svg");
            img2.setImageAsset("svg/practice/" + practice.practiceData.options.get(1).toLowerCase() + ".svg");
            img3.setImageAsset("svg/practice/" + practice.practiceData.options.get(2).toLowerCase() + ".svg");
            img4.setImageAsset("svg/practice/" + practice.practiceData.options.get(3).toLowerCase() + ".svg");
            // Starts all four cards with the neutral outline.
            setFrmBackground();
        }catch (Exception e){
            // On any failure the options are locked and continue is shown instead of check, so the
            // user can still move on while the host reports the bug.
            e.printStackTrace();
            visualChanges();
            ((PracticeParentActivity)context).enableCheckButton(txtCheck,txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity)context).reportBugAutomatically();
        }
    }

    /**
     * Gives every card the neutral outline; OnCheckedChanged calls it before highlighting, so only
     * the chosen card is blue.
     */
    private void setFrmBackground() {
        frm1.setMyBackground(R.drawable.rounded_20_rect_trans_stoke);
        frm2.setMyBackground(R.drawable.rounded_20_rect_trans_stoke);
        frm3.setMyBackground(R.drawable.rounded_20_rect_trans_stoke);
        frm4.setMyBackground(R.drawable.rounded_20_rect_trans_stoke);
    }

    private void setViews(View v) {
        rbtn1 = v.findViewById(R.id.rbtn1);
        rbtn2 = v.findViewById(R.id.rbtn2);
        rbtn3 = v.findViewById(R.id.rbtn3);
        rbtn4 = v.findViewById(R.id.rbtn4);
        img1 = v.findViewById(R.id.img1);
        img2 = v.findViewById(R.id.img2);
        img3 = v.findViewById(R.id.img3);
        img4 = v.findViewById(R.id.img4);
        rgp = v.findViewById(R.id.rgp);
        frm1 = v.findViewById(R.id.card1);
        frm2 = v.findViewById(R.id.card2);
        frm3 = v.findViewById(R.id.card3);
        frm4 = v.findViewById(R.id.frm4);
        rtl = v.findViewById(R.id.rtl1);
        rt2 = v.findViewById(R.id.rtl2);
        rt3 = v.findViewById(R.id.rtl3);
        rt4 = v.findViewById(R.id.rtl4);
        txtCheck = v.findViewById(R.id.txtCheck);
        txtContinue = v.findViewById(R.id.txtContinue);
        txtQuestion = v.findViewById(R.id.txtQuestion);
    }

    /**
     * Speaks option i and, on success, recurses with i+1 until the last index, then asks the host
     * to zip. With four options the calls go 0, 1, 2, 3; at i=3 the test (3+1) <= 3 fails, so zip
     * runs. A failure ends the chain.
     */
    private void speakOutOptions(final int i) {
        String option = practice.practiceData.options.get(i);
        ((PracticeParentActivity) getActivity()).speakOut(option, new OnSaveCompleteListener() {
            @Override
            public void onSaveFailed() {
                // Plays the wrong-answer sound only once the host has finished loading it (volumes
                // 1, priority 1, no loop, rate 1). It then logs the word and shows it in txtCheck.
                if (((PracticeParentActivity)getActivity()).loaded)((PracticeParentActivity)getActivity()).soundPool.play(((PracticeParentActivity)getActivity()).soundWrongAnswer, 1, 1, 1, 0, 1);
                Log.e("LOG" ,"/////////////////////////////////////////////");
                Log.e("LOG" ,"The word :" + practice.practiceData.options.get(i) +" not saved or s.th like this" );
                txtCheck.setText(  practice.practiceData.options.get(i) + " not saved !!!");
            }

            @Override
            public void onSaveSuccess() {
                if ((i+1) <= practice.practiceData.options.size()-1) {
                    speakOutOptions(i+1);
                } else {
                    ((PracticeParentActivity)getActivity()).zip();
                }
            }
        });
    }

    /**
     * Locks the question: it shows the checking text, detaches the group listener so further
     * clicks cause no highlight or speech, and makes all cards and radio buttons unclickable.
     */
    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        rgp.setOnCheckedChangeListener(null);
        frm1.setClickable(false);
        frm2.setClickable(false);
        frm3.setClickable(false);
        frm4.setClickable(false);
        rbtn1.setClickable(false);
        rbtn2.setClickable(false);
        rbtn3.setClickable(false);
        rbtn4.setClickable(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so every handler can cast it to the host activity.
        this.context=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The cast needs the ARG_PRACTICE argument to hold a PracticeStructure.
            practice= (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_type1, container, false);
    }

    @Override
    public void onDestroy() {
        ((PracticeParentActivity)context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order matters: views are bound before setContent fills them, and listeners are wired
        // after the content is set.
        setViews(view);
        setContent();
        initClickEvent(view);
        setAmazonContent();
        ((PracticeParentActivity)context).disableCheckButton(txtCheck);
    }

    @Override
    public void OnCheckedChanged(int id , boolean isChecked) {
            // Only a newly checked button is handled; unchecking does nothing.
            if (isChecked){
                ((PracticeParentActivity) context).enableCheckButton(txtCheck,txtContinue);
                // All highlights are cleared first; the matching case then turns its card blue and
                // speaks the button's shown text, so the spoken word is always the one on screen.
                setFrmBackground();
                switch (id){
                    case R.id.rbtn1: {
                        frm1.setMyBackground(R.drawable.rounded_20_rect_blue);
                        ((PracticeParentActivity) context).speakOut(rbtn1.getText().toString());
                    }break;
                    case R.id.rbtn2: {
                        frm2.setMyBackground(R.drawable.rounded_20_rect_blue);
                        ((PracticeParentActivity) context).speakOut(rbtn2.getText().toString());
                    }break;
                    case R.id.rbtn3: {
                        frm3.setMyBackground(R.drawable.rounded_20_rect_blue);
                        ((PracticeParentActivity) context).speakOut(rbtn3.getText().toString());
                    }break;
                    case R.id.rbtn4: {
                        frm4.setMyBackground(R.drawable.rounded_20_rect_blue);
                        ((PracticeParentActivity) context).speakOut(rbtn4.getText().toString());
                    }break;
                }
            }
    }
}
