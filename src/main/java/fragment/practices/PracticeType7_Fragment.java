/*
 * Runs one sentence-building practice screen: the learner taps shuffled option tags into an answer
 * container, and the check button compares the joined tags with up to 17 accepted answers.
 * onCreate reads the practice and its type from the arguments. onViewCreated binds views and calls
 * setContent to build the answers and tags; only if that succeeds does setQuestionParts lay the
 * question sentence out in word rows, and then the voice is chosen and the sentence spoken. After
 * the first layout pass, hint phrases found in the sentence get dotted underlines that open a
 * tooltip. arrViewGroup keeps the picked option tags in the same order as the answer tags, and
 * clickable locks tag taps once the answer is checked or skipped.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import helper.CustomImageView;
import helper.CustomTextView;
import helper.ShowCaseViewHelper;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;
import utility.Utils;

public class PracticeType7_Fragment extends Fragment {
    /**
     * Bundle keys for the two factories; onCreate reads back only the practice and practice-type
     * keys.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";
    private static final String ARG_PRACTICE_TYPE = "param4";
    /**
     * Receives a new FrameLayout for every word view visited during the hint scan; the tooltip
     * dismiss listener resets each one to the plain dotted background.
     */
    private final ArrayList<FrameLayout> frames = new ArrayList<>();
    /**
     * Groups of underline pieces for hints that wrap onto a second row; each inner list holds
     * every piece of one hint so they can be highlighted and reset together.
     */
    private final ArrayList<ArrayList<FrameLayout>> frameLayouts = new ArrayList<ArrayList<FrameLayout>>();
    /**
     * The question sentence: spoken aloud, split into word views, searched for hint phrases and
     * scanned for voice keywords; package-private so SentenceSaveListener can read it.
     */
    String fullString;
    /**
     * Words of fullString split on whitespace; speakOutOptions walks it by index and
     * setAmazonContent tests exact membership in it.
     */
    private ArrayList<String> options;
    private String mParam1;
    private String mParam2;
    private boolean isRightAnswer = false;
    /**
     * Cleared by visualChanges after check, skip or a failed setContent; both tag listeners test
     * it, so tag taps stop having any effect from then on.
     */
    private boolean clickable = true;
    private CustomImageView imgSpeaker;
    /**
     * Makes sure the global-layout hint pass runs only once, even if the listener fires again
     * before it is removed.
     */
    private boolean flag = false;
    /**
     * Pixel width available to one text row, computed in setQuestionParts and used both for word
     * wrapping and for deciding whether an underline must be split.
     */
    private int containerWidth;
    /**
     * Pieces of the most recent split hint; textViewsClickEvent captures this list when it first
     * runs.
     */
    private ArrayList<FrameLayout> frms;
    /**
     * Word views matched so far for the hint being scanned; partial matches are trimmed off on a
     * mismatch and the list is cleared after a single-row hint is placed.
     */
    private ArrayList<TextView> textViews;
    /**
     * Once set, later calls to textViewsClickEvent do nothing.
     */
    private boolean textViewsClickeEventDone;
    /**
     * Set when setAmazonContent has already fixed a voice; SentenceSaveListener then leaves the
     * voice unchanged.
     */
    boolean justOneVoice;
    private PracticeStructure practice;
    /**
     * A value of 2 makes the layout pass draw only the option separator lines and skip hint
     * underlines.
     */
    private int practiceType;
    private TextView txtQuestion;
    private TextView txtCheck;
    private TextView txtContinue;
    /**
     * Parallel to hintsEN: hintsFA.get(i) is the tooltip text for the phrase hintsEN.get(i), and
     * setContent fails if both are present with different sizes.
     */
    private ArrayList<String> hintsFA;
    private ArrayList<String> hintsEN;
    private ShowCaseViewHelper showCaseViewHelper;
    private Vibrator vibrator;
    /**
     * True only while every word of the current hint has matched consecutive word views; decides
     * whether an underline is created.
     */
    private boolean canAdd;
    private TagContainerLayout hashTagViewOptions;
    private TagContainerLayout hashTagViewAnswer;
    /**
     * Option TagViews in tap order. Index i always refers to the tag shown at position i in the
     * answer container, which the answer-tap handler relies on to restore the right option.
     */
    private ArrayList<TagView> arrViewGroup;
    private int row;
    /**
     * Container for the grey separator lines that setUnderLines draws under each row of option
     * tags.
     */
    private FrameLayout relativeLayout;
    private TagView tagView;
    /**
     * Accepted answers with punctuation stripped; answers[0] is the primary one, and the check
     * handler reports differently when another entry matched.
     */
    private String[] answers;
    /**
     * Option texts in the shuffled order they are shown in.
     */
    private String[] tags;
    private Context context;
    /**
     * The tooltip currently shown, kept so showHint can dismiss it before opening another.
     */
    private SimpleTooltip simpleToolTip;
    /**
     * Holds alternating children: a horizontal LinearLayout of word views at each even index and a
     * RelativeLayout for its hint underlines at the following odd index.
     */
    private LinearLayout textContainer;
    /**
     * Index of the last text row in textContainer; it starts at 0 and grows by 2, so it is always
     * even.
     */
    private int containerTextIndex;
    /**
     * Theme preference; 1 switches tags, lines and tooltips to the galaxy colours.
     */
    private int defaultTheme;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PracticeType7_Fragment.
     */
    public static PracticeType7_Fragment newInstance(String param1, String param2) {
        // Stores only the two strings; the practice and type keys stay unset, so onCreate leaves
        // practice null.
        PracticeType7_Fragment fragment = new PracticeType7_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Factory used to show a practice; the int is boxed to an Integer, which onCreate reads back
     * with getInt.
     */
    public static PracticeType7_Fragment newInstance(PracticeStructure practice, int practiceType) {
        PracticeType7_Fragment fragment = new PracticeType7_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        args.putSerializable(ARG_PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Adds a new text row and the hint row below it
     */
    private void addContainerView() {
        // Rows fill the width; the text row's height follows its words and the hint row's height
        // follows its underlines.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearParams);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout hintView = new RelativeLayout(context);
        hintView.setLayoutParams(layoutParams);


        // The text row must be added before its hint row so that text rows land on even indexes
        // and each hint row sits at text index + 1.
        textContainer.addView(linearLayout);
        textContainer.addView(hintView);
    }

    /**
     * Initialize Click Events
     */
    private void initClickEvent(final View view) {
        //Check button
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are locked first, so the answer cannot change while feedback is shown.
                visualChanges();
                String s = "";
                for (int i = 0; i < arrViewGroup.size(); i++) {
                    if (i != 0)
                        s += " ";
                    s = s + arrViewGroup.get(i).getText();
                }

                // Stops at the first exact, case-sensitive match; each miss resets the flag, so it
                // ends true only if some accepted answer equals s.
                for (int i = 0; i < answers.length; i++) {
                    if (s.equals(answers[i])) {
                        isRightAnswer = true;
                        break;
                    } else
                        isRightAnswer = false;
                }

                // A match on a non-primary answer passes correctAnswer1 with true so the activity
                // also receives the primary wording; a match on answers[0] passes null and false.
                if (isRightAnswer) {
                    if (!s.equals(answers[0])) {
                        ((PracticeParentActivity) context).correctAnswer(practice.practiceData.correctAnswer1, true, s);
                    } else {
                        ((PracticeParentActivity) context).correctAnswer(null, false, s);
                    }

                } else {
                    ((PracticeParentActivity) context).wrongAnswer(practice.practiceData.correctAnswer1, true, s);
                }
                // Check is replaced by continue after both a right and a wrong answer.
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

        // The speaker icon replays the whole question sentence.
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSentence();
            }
        });

        // Skipping reports to the activity and then leaves the screen in the same state as after a
        // check: tags locked and continue shown.
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PracticeParentActivity) context).skipPractice();
                visualChanges();
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });

        // Moving an option into the answer: the option stays in place but is greyed out and
        // disabled, and a copy of its text is appended to the answer container.
        hashTagViewOptions.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tapped option's own view is kept so a later tap in the answer container can
                // restore it.
                tagView = (TagView) hashTagViewOptions.getChildAt(position);
                // A disabled tag has already been moved into the answer, so tapping it again does
                // nothing.
                if (clickable && tagView.isEnabled()) {
                    if (vibrator != null)
                        vibrator.vibrate(50);
                    // Appending here and adding the tag to the end of the answer container keeps
                    // both in the same order.
                    arrViewGroup.add(tagView);
                    tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.darkGray2));
                    tagView.setTagTextColor(ContextCompat.getColor(context, R.color.transparent));
                    tagView.setEnabled(false);
                    ((PracticeParentActivity) context).disableCheckButton(txtCheck);
                    hashTagViewAnswer.addTag(text);
                    // The galaxy theme restyles every answer tag, including the new one, and uses
                    // a darker placeholder for the option.
                    if (defaultTheme == 1) {
                        setGreenGalaxy(hashTagViewAnswer);
                        tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.black1));
                    }
                    if (!txtCheck.isEnabled())
                        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    // A fresh helper is created on each pick, anchored to the first answer tag;
                    // fireSequence works through the most recent one.
                    showCaseViewHelper = new ShowCaseViewHelper();
                    showCaseViewHelper.inner((PracticeParentActivity) context,
                            hashTagViewAnswer.getChildAt(0),
                            "یه بار دیگه روی این گزینه بزنی، حذف میشه و برمیگرده سرجای قبلیش!",
                            Utils.SHOW_CASE_VIEW_TAGS, false, 0, 0);
                }
            }

            @Override
            public void onTagLongClick(final int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });

        // Returning an answer tag: position is both its index in the answer container and its
        // index in arrViewGroup, because both were appended in the same order.
        hashTagViewAnswer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (clickable) {
                    if (vibrator != null)
                        vibrator.vibrate(50);
                    // Example: answers [a, b, c] and a tap on b at position 1 remove b here,
                    // restore b's option below, and leave arrViewGroup as [a, c], still aligned.
                    hashTagViewAnswer.removeTag(position);

                    // Restores the option's normal or galaxy colours and re-enables it so it can
                    // be picked again.
                    if (arrViewGroup.get(position) != null) {
                        arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.white));
                        arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.black));
                        if (defaultTheme == 1) {
                            arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
                            arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.white));
                        }
                        arrViewGroup.get(position).setEnabled(true);
                        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                        // Removing at the same index keeps arrViewGroup aligned with the answer
                        // container.
                        arrViewGroup.remove(position);
                    }

                    // Check stays enabled while at least one tag is picked and is disabled once
                    // the answer is empty.
                    if (arrViewGroup.size() != 0) {
                        if (!txtCheck.isEnabled())
                            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    } else {
                        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
                    }
                }
            }

            @Override
            public void onTagLongClick(final int position, String text) {

            }

            @Override
            public void onTagCrossClick(int position) {

            }
        });
    }

    /**
     * speak out sentence
     */
    private void playSentence() {
        // Guards against a call before onAttach has stored the context.
        if (context != null)
            ((PracticeParentActivity) context).speakOut(fullString);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every activity call in this class casts this context to PracticeParentActivity, so the
        // fragment must be hosted by that activity.
        this.context = context;
    }

    /**
     * Returns false until an option has been tapped, because the showcase helper is only created
     * then.
     */
    public boolean fireSequence() {
        if (showCaseViewHelper != null)
            return showCaseViewHelper.fireSequence();
        return false;
    }

    /**
     * Initialize diffrent components of the view
     */
    private boolean setContent() {
        // Read on every setContent, so later styling here and in the listeners follows the current
        // preference.
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        imgSpeaker.setImageAssets("icon/speaker", ".png");
        // Fixed prompt text shown above the sentence.
        txtQuestion.setText("این جمله رو ترجمه کن");
        // Any exception from missing or inconsistent practice data leads to the fallback in the
        // catch block instead of a crash.
        try {
            String correctAnswer1 = practice.practiceData.correctAnswer1;
            String correctAnswer2 = practice.practiceData.correctAnswer2;
            String correctAnswer3 = practice.practiceData.correctAnswer3;
            String correctAnswer4 = practice.practiceData.correctAnswer4;
            String correctAnswer5 = practice.practiceData.correctAnswer5;
            String correctAnswer6 = practice.practiceData.correctAnswer6;
            String correctAnswer7 = practice.practiceData.correctAnswer7;
            String correctAnswer8 = practice.practiceData.correctAnswer8;
            String correctAnswer9 = practice.practiceData.correctAnswer9;
            String correctAnswer10 = practice.practiceData.correctAnswer10;
            String correctAnswer11 = practice.practiceData.correctAnswer11;
            String correctAnswer12 = practice.practiceData.correctAnswer12;
            String correctAnswer13 = practice.practiceData.correctAnswer13;
            String correctAnswer14 = practice.practiceData.correctAnswer14;
            String correctAnswer15 = practice.practiceData.correctAnswer15;
            String correctAnswer16 = practice.practiceData.correctAnswer16;
            String correctAnswer17 = practice.practiceData.correctAnswer17;

            // Removes every character in the class from each answer, so spacing is kept but
            // punctuation is ignored when compared. A null answer field throws here and takes the
            // catch path.
            correctAnswer1 = correctAnswer1.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer2 = correctAnswer2.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer3 = correctAnswer3.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer4 = correctAnswer4.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer5 = correctAnswer5.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer6 = correctAnswer6.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer7 = correctAnswer7.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer8 = correctAnswer8.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer9 = correctAnswer9.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer10 = correctAnswer10.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer11 = correctAnswer11.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer12 = correctAnswer12.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer13 = correctAnswer13.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer14 = correctAnswer14.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer15 = correctAnswer15.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer16 = correctAnswer16.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            correctAnswer17 = correctAnswer17.replaceAll("[:!\\?:;؛\\.:,؟،]", "");

            // The array length is the number of the highest non-empty answer field. Example:
            // fields 1 to 3 set and 4 to 17 empty give three entries; an empty field below the
            // highest set one is kept as "". The raw fields are tested, and the stripped values
            // are stored.
            if (practice.practiceData.correctAnswer17 != null && !practice.practiceData.correctAnswer17.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12, correctAnswer13, correctAnswer14
                        , correctAnswer15, correctAnswer16, correctAnswer17};
            else if (practice.practiceData.correctAnswer16 != null && !practice.practiceData.correctAnswer16.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12, correctAnswer13, correctAnswer14
                        , correctAnswer15, correctAnswer16};
            else if (practice.practiceData.correctAnswer15 != null && !practice.practiceData.correctAnswer15.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12, correctAnswer13, correctAnswer14
                        , correctAnswer15};
            else if (practice.practiceData.correctAnswer14 != null && !practice.practiceData.correctAnswer14.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12, correctAnswer13, correctAnswer14};
            else if (practice.practiceData.correctAnswer13 != null && !practice.practiceData.correctAnswer13.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12, correctAnswer13};
            else if (practice.practiceData.correctAnswer12 != null && !practice.practiceData.correctAnswer12.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11, correctAnswer12};
            else if (practice.practiceData.correctAnswer11 != null && !practice.practiceData.correctAnswer11.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10, correctAnswer11};
            else if (practice.practiceData.correctAnswer10 != null && !practice.practiceData.correctAnswer10.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9
                        , correctAnswer10};
            else if (practice.practiceData.correctAnswer9 != null && !practice.practiceData.correctAnswer9.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8, correctAnswer9};
            else if (practice.practiceData.correctAnswer8 != null && !practice.practiceData.correctAnswer8.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7, correctAnswer8};
            else if (practice.practiceData.correctAnswer7 != null && !practice.practiceData.correctAnswer7.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6, correctAnswer7};
            else if (practice.practiceData.correctAnswer6 != null && !practice.practiceData.correctAnswer6.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5, correctAnswer6};
            else if (practice.practiceData.correctAnswer5 != null && !practice.practiceData.correctAnswer5.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4
                        , correctAnswer5};
            else if (practice.practiceData.correctAnswer4 != null && !practice.practiceData.correctAnswer4.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3, correctAnswer4};
            else if (practice.practiceData.correctAnswer3 != null && !practice.practiceData.correctAnswer3.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2, correctAnswer3};
            else if (practice.practiceData.correctAnswer2 != null && !practice.practiceData.correctAnswer2.isEmpty())
                answers = new String[]{correctAnswer1, correctAnswer2};
            else if (practice.practiceData.correctAnswer1 != null && !practice.practiceData.correctAnswer1.isEmpty())
                answers = new String[]{correctAnswer1};

            // Dividing the pixel dimension by the display density gives the dp value the tag
            // library takes.
            hashTagViewOptions.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
            hashTagViewAnswer.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));

            hintsFA = practice.practiceData.hintsFA;
            hintsEN = practice.practiceData.hintsEN;
            fullString = practice.practiceData.questionSentence;

            // Unequal hint lists would break the index pairing used by showHint, so they are sent
            // to the failure path.
            if (hintsEN != null && hintsFA != null)
                if (hintsEN.size() != hintsFA.size())
                    throw new Exception();

            // The options list inside the practice data is shuffled in place, then copied into
            // tags in that order.
            tags = new String[practice.practiceData.options.size()];
            // A seed taken from the nanosecond clock gives a different option order on each
            // display.
            long seed = System.nanoTime();
            Collections.shuffle(practice.practiceData.options, new Random(seed));
            for (int i = 0; i < practice.practiceData.options.size(); i++) {
                tags[i] = practice.practiceData.options.get(i);
            }
            // With 15 to 18 options the gaps between tags shrink to 75 percent; with 19 or more
            // the tag vertical padding also shrinks to 90 percent, so more tags fit.
            if (tags.length > 14 && tags.length < 19) {
                hashTagViewOptions.setHorizontalInterval(getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewOptions.setVerticalInterval(getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewAnswer.setHorizontalInterval(getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewAnswer.setVerticalInterval(getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
            } else if (tags.length >= 19) {
                hashTagViewOptions.setHorizontalInterval(getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewOptions.setVerticalInterval(getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewOptions.setTagVerticalPadding((int) (getResources().getDimension(R.dimen.tag_vertical_margin) / getResources().getDisplayMetrics().density * 90f / 100f));
                hashTagViewAnswer.setHorizontalInterval(getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewAnswer.setVerticalInterval(getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density * 75f / 100f);
                hashTagViewAnswer.setTagVerticalPadding((int) (getResources().getDimension(R.dimen.tag_vertical_margin) / getResources().getDisplayMetrics().density * 90f / 100f));
            }

            // The same typeface is used for options and answers so a moved tag looks the same in
            // both containers.
            Typeface typeface = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
            hashTagViewOptions.setTagTypeface(typeface);
            hashTagViewAnswer.setTagTypeface(typeface);
            // Tags must exist before setGreenGalaxy runs, because it restyles the existing child
            // views.
            hashTagViewOptions.setTags(tags);

            if (defaultTheme == 1) {
                setGreenGalaxy(hashTagViewOptions);
            }

            // Created only on success; on failure the catch block clears clickable and hides
            // check, so neither the tag handlers nor the check handler reach it.
            arrViewGroup = new ArrayList<>();
            vibrator = AppUtils.getVibrate(context);

        } catch (Exception e) {
            // Failure path: tags locked, continue shown instead of check, the activity reports the
            // problem, and false tells onViewCreated to skip layout, voice and speech.
            e.printStackTrace();
            e.printStackTrace();
            visualChanges();
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
            return false;
        }
        return true;
    }

    /**
     * Set different styles for green galaxy theme
     */
    private void setGreenGalaxy(TagContainerLayout tagContainerLayout) {
        // Restyles every tag currently in the container; tags added later need another call, as
        // the option-tap handler does.
        for (int i = 0; i < tagContainerLayout.getChildCount(); i++) {
            ((TagView) tagContainerLayout.getChildAt(i)).setTagTextColor(ContextCompat.getColor(context, R.color.white));
            ((TagView) tagContainerLayout.getChildAt(i)).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
        }
    }

    private void setQuestionParts() {
        // Splits on each single whitespace character, so each word of the sentence becomes its own
        // clickable view.
        String[] words = fullString.split("\\s");
        options = new ArrayList<>(Arrays.asList(words));
        int[] screenSize = AppUtils.getScreenSize((PracticeParentActivity) context);
        int txtQuestionMargin = getResources().getDimensionPixelSize(R.dimen.practice_horizontal_margin);
        int imgCheckPadding = getResources().getDimensionPixelSize(R.dimen.padding_vertical_big);
        // Row width = screen width − both horizontal margins − (padding + speaker icon width).
        // Example: 1080 − 2·48 − (24 + 120) = 840 px.
        containerWidth = screenSize[0] - (txtQuestionMargin * 2) - (imgCheckPadding + imgSpeaker.getLayoutParams().width);

        // Starts with one text row at index 0 and its hint row at index 1.
        containerTextIndex = 0;
        addContainerView();


        // A one-element array so the running width can be updated from code that requires
        // effectively final locals.
        final int[] totalCharWidth = {0};
        for (int i = 0; i < words.length; i++) {

            final CustomTextView textView = new CustomTextView(context);
            textView.setText(words[i]);
            textView.setTextSize((int) (getResources().getDimension(R.dimen.normal_font_size) / getResources().getDisplayMetrics().density));
            textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

            // Every word but the last gets a trailing space, so its measured width includes the
            // gap to the next word.
            if (i != words.length - 1) {
                textView.append(" ");
            }

            // Tapping a word speaks it; the hint pass may later replace this listener with one
            // that also opens the hint.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((PracticeParentActivity) context).speakOut(textView.getText().toString());

                }
            });

            // Measuring with unspecified specs gives the word's natural width before layout.
            textView.measure(0, 0);
            // Greedy wrap: each word adds its width plus 5 px. Example: running total 800, row
            // width 840, next word 60 → 865, which is not below 840, so a new row pair is added,
            // the index moves by 2 and the total restarts at 60.
            totalCharWidth[0] += textView.getMeasuredWidth() + 5;

            if (totalCharWidth[0] < containerWidth) {
                ((LinearLayout) textContainer.getChildAt(containerTextIndex)).addView(textView);
            } else {
                addContainerView();
                containerTextIndex += 2;
                ((LinearLayout) textContainer.getChildAt(containerTextIndex)).addView(textView);
                totalCharWidth[0] = 0 + textView.getMeasuredWidth();
            }
        }

        // Word x positions and tag heights are known only after layout, so hint underlines and
        // separator lines are built in the first global layout callback.
        ViewTreeObserver observer = textContainer.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onGlobalLayout() {
                        // Removed on first call so later layouts don't rebuild underlines; flag
                        // also guards the body.
                        if (observer.isAlive()) {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                        if (!flag) {
                            try {
                                flag = true;

                                // Separator lines for the option rows are drawn for every practice
                                // type.
                                setUnderLines();

                                if (practiceType == 2) {
                                    return;
                                }

                                // Without both hint lists there is nothing to underline.
                                if (hintsFA == null || hintsEN == null)
                                    return;

                                // loop for checking hints existance
                                for (int i = 0; i < hintsEN.size(); i++) {

                                    // A hint is searched for only if its whole phrase occurs in
                                    // the sentence.
                                    if (!fullString.contains(hintsEN.get(i)))
                                        continue;

                                    // Per hint word, the text width and the x position of its
                                    // matched view are recorded; the first word's x becomes the
                                    // underline's start.
                                    String[] hintWords = hintsEN.get(i).split("\\s");
                                    final int[] textViewWidths = new int[hintWords.length];
                                    final float[] textViewStarterPointX = new float[hintWords.length];

                                    textViews = new ArrayList<>();
                                    // loop for required text views (text rows are at even indexes)
                                    for (int cIndex = 0; cIndex <= containerTextIndex; cIndex += 2) {
                                        // j walks the word views of one row and k counts how many
                                        // hint words have matched in sequence.
                                        for (int j = 0, k = 0; j < ((LinearLayout) textContainer.getChildAt(cIndex)).getChildCount(); j++) {
                                            final FrameLayout frame = new FrameLayout(context);
                                            frames.add(frame);

                                            TextView textView = null;
                                            try {
                                                textView = (TextView) ((LinearLayout) textContainer.getChildAt(cIndex)).getChildAt(j);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                            // Punctuation and whitespace are stripped before
                                            // comparing, e.g. a view reading "home? " matches the
                                            // hint word "home".
                                            String txt = textView.getText().toString().replaceAll("[:!\\?;\\.:,؟،\\s]", "");

                                            // A first-word match records its drawn text width and
                                            // x, then tries to match the remaining hint words in
                                            // the views that follow.
                                            if (txt.equals(hintWords[k])) {
                                                Rect bound = new Rect();
                                                Paint p = textView.getPaint();
                                                p.getTextBounds(txt, 0, txt.length(), bound);
                                                textViewWidths[k] = bound.width();
                                                textViewStarterPointX[k] = textView.getX();
                                                k++;
                                                textViews.add(textView);
                                                canAdd = true;

                                                // Each further hint word advances j; past the end of
                                                // the row getChildAt returns null, which leads to
                                                // the next row's first view.
                                                for (k = k; k < hintWords.length; k++) {
                                                    j++;

                                                    TextView textView1 = null;
                                                    try {
                                                        textView1 = ((TextView) ((LinearLayout) textContainer.getChildAt(cIndex)).getChildAt(j));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                    // the hint may continue on the next text row
                                                    if (textView1 == null) {
                                                        try {
                                                            textView1 = ((TextView) ((LinearLayout) textContainer.getChildAt(cIndex + 2)).getChildAt(0));
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    if (textView1 != null) {

                                                        String txt1 = textView1.getText().toString().replaceAll("[:!\\?;\\.:,؟،\\s]", "");

                                                        if (txt1.equals(hintWords[k])) {

                                                            // Each word after the first is widened by the width
                                                            // of a space at the small font size, so the
                                                            // underline also covers the gaps.
                                                            int textToFrameMargin = (int) (getResources().getDimension(R.dimen.small_font_size));
                                                            Paint paint = new Paint();
                                                            paint.setTextSize(textToFrameMargin);
                                                            float spaceWidth = paint.measureText(" ");
                                                            Rect bound1 = new Rect();
                                                            Paint p1 = textView1.getPaint();
                                                            p1.getTextBounds(txt1, 0, txt1.length(), bound1);

                                                            textViewWidths[k] = (int) (bound1.width() + spaceWidth);

                                                            textViewStarterPointX[k] = textView1.getX();
                                                            textViews.add(textView1);
                                                            canAdd = true;


                                                            // A continuation word speaks itself and opens the
                                                            // hint through its frame.
                                                            textView1.setOnClickListener(
                                                                    new View.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(View view) {
                                                                            ((PracticeParentActivity) context).speakOut(((TextView) view).getText().toString());
                                                                            frame.performClick();
                                                                        }
                                                                    }
                                                            );

                                                        } else {
                                                            // On a mismatch the views matched in this attempt are
                                                            // dropped and k is reset. The scan of this row resumes
                                                            // at the mismatched word.
                                                            canAdd = false;
                                                            textViews.subList(textViews.lastIndexOf(textView), textViews.size()).clear();
                                                            k = 0;
                                                            j--;
                                                            break;
                                                        }
                                                    } else {
                                                        // The sentence ran out before the hint was complete,
                                                        // so this attempt is dropped and scanning continues
                                                        // after it.
                                                        canAdd = false;
                                                        textViews.subList(textViews.lastIndexOf(textView), textViews.size()).clear();
                                                        k = 0;
                                                        break;
                                                    }
                                                }

                                                // The underline width is the sum of the matched
                                                // words' widths.
                                                if (canAdd) {
                                                    int hintWidth = 0;
                                                    for (int indx = 0; indx < hintWords.length; indx++) {
                                                        hintWidth += textViewWidths[indx];
                                                    }
                                                    // A total of exactly 6 px is widened to 18 px.
                                                    if (hintWidth == 6) {
                                                        hintWidth = 18;
                                                    }
                                                    // Underlines are 4 px tall and start at the first
                                                    // matched word's x.
                                                    frame.setLayoutParams(new FrameLayout.LayoutParams(hintWidth,
                                                            4));
                                                    frame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                    frame.setBackgroundResource(R.drawable.dott_line);
                                                    frame.setX(textViewStarterPointX[0]);

                                                    // The underline fits on this row, or this is the last
                                                    // row and there is no next hint row to split onto, so
                                                    // one frame goes in the hint row under it.
                                                    if (textViewStarterPointX[0] + frame.getLayoutParams().width < containerWidth || cIndex == containerTextIndex) {
                                                        ((RelativeLayout) textContainer.getChildAt(cIndex + 1)).addView(frame);
                                                        // Cleared so the next hint starts its own match
                                                        // list.
                                                        textViews.clear();

                                                        // i is copied into a final local so the listener can
                                                        // read the hint index.
                                                        final int ii = i;

                                                        // Tapping the underline turns it orange and shows
                                                        // the matching hint; the dismiss listener turns it
                                                        // back.
                                                        frame.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                v.setBackgroundResource(R.drawable.dott_line_orange);
                                                                showHint(v, hintsFA.get(ii));
                                                            }
                                                        });

                                                        // The first word of the hint also opens the hint
                                                        // when tapped.
                                                        final TextView finalTextView = textView;
                                                        textView.setOnClickListener(
                                                                new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View view) {
                                                                        ((PracticeParentActivity) context).speakOut(finalTextView.getText().toString());
                                                                        frame.performClick();
                                                                    }
                                                                }
                                                        );

                                                    } else {

                                                        // The underline would overflow the row, so it is
                                                        // split into a piece on this row and a piece
                                                        // starting at x 0 on the next hint row.
                                                        frms = new ArrayList<>();
                                                        ArrayList<Integer> frmsWidths = new ArrayList<>();
                                                        ArrayList<Float> frmsX = new ArrayList<>();

                                                        // Finds the first word whose running width passes
                                                        // the row end; the first piece gets the width before
                                                        // it. Example: start x 700, row width 840, widths
                                                        // [80, 90]: 780 fits, 870 does not, so the pieces
                                                        // are 80 at x 700 and 90 at x 0.
                                                        int indx = 0;
                                                        int temp = 0;
                                                        // part of the hint that still fits on the current row
                                                        for (; indx < hintWords.length; indx++) {
                                                            temp += textViewWidths[indx];

                                                            // If start plus total lands exactly on the row
                                                            // width, nothing breaks here, so the whole width
                                                            // becomes a single piece at x 0 on the next hint
                                                            // row.
                                                            if (textViewStarterPointX[0] + temp > containerWidth) {
                                                                frmsWidths.add(temp - textViewWidths[indx]);
                                                                frmsX.add(textViewStarterPointX[0]);
                                                                temp = 0;
                                                                break;
                                                            }
                                                        }

                                                        // the rest of the hint goes to the next row
                                                        for (; indx < hintWords.length; indx++) {
                                                            temp += textViewWidths[indx];
                                                        }

                                                        // The last piece always starts at the left edge of
                                                        // the next hint row.
                                                        frmsWidths.add(temp);
                                                        frmsX.add(0f);

                                                        for (int fIndx = 0; fIndx < frmsWidths.size(); fIndx++) {

                                                            FrameLayout frame1 = new FrameLayout(context);
                                                            frame1.setLayoutParams(new FrameLayout.LayoutParams(frmsWidths.get(fIndx),
                                                                    4));
                                                            frame1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                            frame1.setBackgroundResource(R.drawable.dott_line);
                                                            frame1.setX(frmsX.get(fIndx));

                                                            // The first piece goes under the current row (cIndex
                                                            // + 1); later pieces go under the next text row
                                                            // (cIndex + 3), which exists because this branch
                                                            // only runs when cIndex is not the last row.
                                                            if (fIndx == 0)
                                                                ((RelativeLayout) textContainer.getChildAt(cIndex + 1)).addView(frame1);
                                                            else
                                                                ((RelativeLayout) textContainer.getChildAt(cIndex + 2 + 1)).addView(frame1);
                                                            frms.add(frame1);

                                                            // frms is the same list that receives every piece,
                                                            // so registering it once after the last piece covers
                                                            // them all.
                                                            if (fIndx == frmsWidths.size() - 1)
                                                                frameLayouts.add(frms);

                                                            final int hintIndex = i;
                                                            final ArrayList<FrameLayout> hintFrms = frms;
                                                            // Tapping any piece highlights every piece of this
                                                            // hint and opens its tooltip.
                                                            frame1.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    for (int piece = 0; piece < hintFrms.size(); piece++) {
                                                                        hintFrms.get(piece).setBackgroundResource(R.drawable.dott_line_orange);
                                                                    }
                                                                    showHint(v, hintsFA.get(hintIndex));
                                                                }
                                                            });

                                                            // Called once per piece, but the guard inside lets
                                                            // the handlers attach only on the first call.
                                                            textViewsClickEvent(cIndex);
                                                        }
                                                    }

                                                    // Reset so the same hint can still match a later
                                                    // occurrence in this row.
                                                    k = 0;
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                // An exception stops the remaining hint scan; already placed
                                // underlines stay.
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    /**
     * Setting the underlines behind the options
     */
    private void setUnderLines() {
        // Number of option rows the tag library computes for the current tags.
        row = hashTagViewOptions.getChildLines(hashTagViewOptions.getTags().size());
        // Before the first option tag has been laid out its height is 0, and the first line is
        // then placed at 111 px.
        int tagHeight = hashTagViewOptions.getChildAt(0).getHeight();
        int h = tagHeight;
        if (tagHeight == 0)
            h = 111;

        for (int i = 0; i < row; i++) {
            TextView textView = new TextView(context);
            ViewGroup.MarginLayoutParams layoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    2
            );
            // Each 2 px line sits at the bottom edge of a tag row. Example: tag height 100 and
            // interval 20 put lines at 100, 220 and 340.
            layoutParams.setMargins(0, h, 0, 0);
            textView.setLayoutParams(layoutParams);
            if (defaultTheme == 1)
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.tr_white));
            else
                textView.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
            relativeLayout.addView(textView);
            h += hashTagViewOptions.getVerticalInterval() + tagHeight;
        }
    }

    private void setViews(View view) {
        // Must run before setContent and initClickEvent, which use these views.
        hashTagViewAnswer = view.findViewById(R.id.tagcontainerLayout1);
        hashTagViewOptions = view.findViewById(R.id.tagcontainerLayout2);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        imgSpeaker = view.findViewById(R.id.imgSpeak);
        relativeLayout = view.findViewById(R.id.relative);
        textContainer = view.findViewById(R.id.containerText);
    }

    private void showHint(View view, String hint) {
        int color = ContextCompat.getColor(context, R.color.tooltipColor);
        int background = R.drawable.rounded_3_rect_gray;

        // The galaxy theme swaps both the tooltip colour and its background drawable.
        if (defaultTheme == 1) {
            color = ContextCompat.getColor(context, R.color.tooltipColorGalaxy);
            background = R.drawable.rounded_3_rect_tooltip_galaxy;
        }

        // Only one tooltip is shown at a time; the previous one is closed first.
        if (simpleToolTip != null && simpleToolTip.isShowing())
            simpleToolTip.dismiss();

        simpleToolTip = new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(hint)
                .gravity(Gravity.BOTTOM)
                .animated(false)
                .backgroundColor(color)
                .textColor(Color.WHITE)
                .textSize((int) (getResources().getDimension(R.dimen.small_font_size) / getResources().getDisplayMetrics().density))
                .arrowColor(color)
                .backgroundRes(background)
                .transparentOverlay(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    // On close, every underline, single or split, is reset to the plain dotted
                    // background.
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        if (frames.size() > 0)
                            for (int i = 0; i < frames.size(); i++) {
                                frames.get(i).setBackgroundResource(R.drawable.dott_line);
                            }
                        if (frameLayouts.size() > 0)
                            for (int i = 0; i < frameLayouts.size(); i++) {
                                for (int j = 0; j < frameLayouts.get(i).size(); j++) {
                                    for (int k = 0; k < frameLayouts.get(i).size(); k++) {
                                        frameLayouts.get(i).get(j).setBackgroundResource(R.drawable.dott_line);
                                    }
                                }
                            }
                    }
                })
                .build();

        simpleToolTip.show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, practice stays null, and setContent then takes its failure path.
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
            practiceType = getArguments().getInt(ARG_PRACTICE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_practice_type7, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // Layout, voice selection and speech need valid content; click handlers are installed in
        // either case, and check starts disabled.
        if (setContent()) {
            setQuestionParts();
            // for voice Id
            setAmazonContent();
            // Spoken after setAmazonContent so the chosen voice is used.
            playSentence();
        }
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
    }

    /**
     * speaking out the options
     *
     * @param optionNumber options index
     */
    final void speakOutOptions(final int optionNumber) {
        // Speaks the option at optionNumber through the activity; each successful save moves on to
        // the next index, and after the last word the activity's zip is called. Example: three
        // words run 0, 1, 2 and then zip.
        String option = options.get(optionNumber);

        ((PracticeParentActivity) getActivity()).speakOut(option, new OnSaveCompleteListener() {
            @Override
            public void onSaveSuccess() {
                if (optionNumber + 1 <= options.size() - 1) {
                    speakOutOptions(optionNumber + 1);
                } else {
                    ((PracticeParentActivity) getActivity()).zip();
                }
            }

            @Override
            public void onSaveFailed() {
                // A failed save stops the chain, plays the wrong-answer sound if loaded and shows
                // the word in the check button's text.
                if (((PracticeParentActivity) getActivity()).loaded)
                    ((PracticeParentActivity) getActivity()).soundPool.play(((PracticeParentActivity) getActivity()).soundWrongAnswer, 1, 1, 1, 0, 1);
                Log.e("LOG", "/////////////////////////////////////////////");
                Log.e("LOG", "The word :" + option + " not saved or s.th like this");
                txtCheck.setText(option + " not saved !!!");
            }
        });
    }

    /**
     * Attaching the text view to the other ones with them having same english words to donate the right position for a hint views
     */
    private void textViewsClickEvent(int cIndex) {

        // Runs only on the first call in the life of this fragment.
        if (!textViewsClickeEventDone) {

            textViewsClickeEventDone = true;
            // Captured so the word listeners keep pointing to this hint's pieces.
            final ArrayList<FrameLayout> hintFrms = frms;

            // A matched word in the current row opens the hint through its first piece, and one in
            // the next row through its second piece.
            for (int ind = 0; ind < textViews.size(); ind++) {
                final String word = textViews.get(ind).getText().toString();

                //loop for adding onClick event to the other text views
                for (int j = 0; j < ((LinearLayout) textContainer.getChildAt(cIndex)).getChildCount(); j++) {
                    if (((LinearLayout) textContainer.getChildAt(cIndex)).getChildAt(j) == textViews.get(ind)) {
                        textViews.get(ind).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ((PracticeParentActivity) context).speakOut(word);
                                hintFrms.get(0).performClick();
                            }
                        });
                    }

                    for (int i = 0; i < ((LinearLayout) textContainer.getChildAt(cIndex + 2)).getChildCount(); i++) {
                        if (((LinearLayout) textContainer.getChildAt(cIndex + 2)).getChildAt(i) == textViews.get(ind)) {
                            textViews.get(ind).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ((PracticeParentActivity) context).speakOut(word);
                                    hintFrms.get(1).performClick();
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    /**
     * checking passed parameters for amazon voice change
     */
    public void setAmazonContent() {
        // Specific lesson and practice pairs fix the voice and return before the keyword checks;
        // only the second group also sets justOneVoice.
        if (practice.lessonId == 71 && practice.practiceId == 35 || practice.lessonId == 71 && practice.practiceId == 38 || practice.lessonId == 58 && practice.practiceId == 34 ||
                practice.lessonId == 81 && practice.practiceId == 15 || practice.lessonId == 31 && practice.practiceId == 14) {

            ((PracticeParentActivity) getActivity()).setVoiceIdMatthew();
            return;

        } else if (practice.lessonId == 24 && practice.practiceId == 21 || practice.lessonId == 55 && practice.practiceId == 32) {

            ((PracticeParentActivity) getActivity()).setVoiceIdSalli();
            justOneVoice = true;
            return;
        }

        // Keyword checks are substring matches on the sentence, listed in both capitalizations,
        // and the first matching branch wins.
        if (fullString.contains("Iran") || fullString.contains("iran") || fullString.contains("Iranian") || fullString.contains("iranian") ||
                fullString.contains("Iranians") || fullString.contains("iranians") || fullString.contains("neither") || fullString.contains("Neither") ||
                fullString.contains("dentist") || fullString.contains("Dentist") || fullString.contains("dentists") || fullString.contains("Dentists")) {

            ((PracticeParentActivity) getActivity()).setVoiceIdMatthew();
            justOneVoice = true;

        } else if (fullString.contains("Famous") || fullString.contains("famous") || fullString.contains("Lions") || fullString.contains("lions") ||
                fullString.contains("Dangerous") || fullString.contains("dangerous")) {

            ((PracticeParentActivity) getActivity()).setVoiceIdSalli();
            justOneVoice = true;

        } else if (fullString.contains("Often") || fullString.contains("often") || fullString.contains("Pens") || fullString.contains("pens") ||
                options.contains("Cows") || options.contains("cows") || options.contains("Cow's") || options.contains("cow's")) {

            ((PracticeParentActivity) getActivity()).setVoiceIdMatthew();
            justOneVoice = true;

        } else if (fullString.contains("Pen") || fullString.contains("pen")) {

            ((PracticeParentActivity) getActivity()).setVoiceIdSalli();
            justOneVoice = true;

        } else if (practice.lessonId == 39 && practice.practiceId == 26 || practice.lessonId == 44 && practice.practiceId == 4) {

            ((PracticeParentActivity) getActivity()).setVoiceIdSalli();

        } else if (fullString.contains("approximately") || fullString.contains("Approximately")) {

            ((PracticeParentActivity) getActivity()).setVoiceIdMatthew();
        }
    }

    /**
     * destroying Fragment and also stopping every sound
     */
    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        // Speech is stopped before the fragment is torn down.
        System.gc();
        super.onDestroy();
    }

    /**
     * stopping the speech when the fragment pauses
     */
    @Override
    public void onPause() {
        ((PracticeParentActivity) context).stopSpeaking();
        // Speech stops whenever the fragment leaves the foreground.
        super.onPause();
    }

    /**
     * dis-able all the buttons of the view after each click
     */
    private void visualChanges() {
        // Only taps are locked; the buttons' visibility is changed by each caller.
        clickable = false;
    }
}
