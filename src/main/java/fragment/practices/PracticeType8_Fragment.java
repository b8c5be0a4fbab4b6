/*
 * Runs a sentence-translation exercise: the question sentence is laid out word by word in
 * right-to-left rows, the shuffled option words appear as tags, and tapping options builds an
 * answer in a second tag container. Check joins the chosen tags, strips punctuation, lowercases
 * the text, compares it with up to three accepted answers and reports the result to the host
 * PracticeParentActivity. onViewCreated calls setViews, then setContent, which returns false on
 * bad data, then setQuestionParts and initClickEvent, in that order. After the first layout pass,
 * a listener draws lines under the option rows and dotted underlines under hint phrases; tapping
 * an underline shows a tooltip. The host is captured in onAttach and cast to
 * PracticeParentActivity throughout.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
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
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import helper.CustomTextView;
import helper.ShowCaseViewHelper;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;
import utility.Utils;

public class PracticeType8_Fragment extends Fragment {

    /**
     * Written by nothing in this class; the two-string factory stores its values under ARG_PARAM1
     * and ARG_PARAM2 instead.
     */
    private String mParam1;
    private String mParam2;

    private TextView txtQuestion;
    private TextView txtCheck;

    private Context context;

    private TextView txtContinue;

    /**
     * Set by the check handler: true once the cleaned answer equals any accepted answer.
     */
    private boolean isRightAnswer = false;
    private PracticeStructure practice;
    private TagContainerLayout hashTagViewOptions;
    private TagContainerLayout hashTagViewAnswer;

    /**
     * Option words after shuffling, in the order they are handed to the options container.
     */
    private String[] tags;
    /**
     * Accepted answers with punctuation stripped but case kept; the check handler lowercases
     * copies and compares against those.
     */
    private String[] answers;

    /**
     * Option TagViews the user picked, in answer order. Index i matches tag i in the answer
     * container, because both are appended together and removed at the same position.
     */
    private ArrayList<TagView> arrViewGroup;

    private TagView tagView;

    /**
     * Cleared by visualChanges after a check, or when setContent fails; from then on both tag
     * containers ignore taps.
     */
    private boolean clickable = true;
    private LinearLayout textContainer;
    private String fullString;
    /**
     * Index in textContainer of the last word row. Rows sit at even indices and their underline
     * overlays at the next odd index, so it moves in steps of 2.
     */
    private int containerTextIndex;
    /**
     * Set on the first global layout callback so the underline and hint pass runs once.
     */
    private boolean flag = false;
    private SimpleTooltip simpleToolTip;
    private int practiceType;
    private Vibrator vibrator;
    private FrameLayout frameLayout;

    //for show case :
    private ShowCaseViewHelper showCaseViewHelper;

    /**
     * Every FrameLayout created while scanning the sentence for hints. The tooltip dismiss
     * listener resets all of them to the plain dotted background.
     */
    private final ArrayList<FrameLayout> frames = new ArrayList<>();
    /**
     * One list of underline segments for each hint that wraps across two rows, also reset on
     * tooltip dismiss.
     */
    private final ArrayList<ArrayList<FrameLayout>> frameLayouts = new ArrayList<>();
    /**
     * Despite the names, hintsFA receives practiceData.hintsEN and supplies the phrases searched
     * in the sentence. hintsEN receives practiceData.hintsFA and supplies the tooltip text at the
     * same index.
     */
    private ArrayList<String> hintsFA;
    private ArrayList<String> hintsEN;

    /**
     * True while the current occurrence of a hint has matched every one of its words.
     */
    private boolean canAdd;
    /**
     * Read from preferences in setContent; the value 1 selects the galaxy colour resources
     * throughout.
     */
    private int defaultTheme;
    /**
     * Word views belonging to the hint occurrence being matched.
     */
    private ArrayList<TextView> textViews;
    private boolean textViewsClickEventDone;
    /**
     * Segments of the most recent wrapping hint; textViewsClickEvent wires word clicks to these.
     */
    private ArrayList<FrameLayout> frms;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PRACTICE = "param3";
    private static final String ARG_PRACTICE_TYPE = "param4";


    public PracticeType8_Fragment() {
        // Required empty public constructor
    }

    /**
     * onCreate reads only the practice and type keys, so a fragment built by this factory gets no
     * practice from its arguments.
     */
    public static PracticeType8_Fragment newInstance(String param1, String param2) {
        PracticeType8_Fragment fragment = new PracticeType8_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The int type is stored as a boxed Integer via putSerializable; onCreate reads it back with
     * getInt.
     */
    public static PracticeType8_Fragment newInstance(PracticeStructure practice, int type) {
        PracticeType8_Fragment fragment = new PracticeType8_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        args.putSerializable(ARG_PRACTICE_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
            practiceType = getArguments().getInt(ARG_PRACTICE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type8, container, false);
    }

    /**
     * Each call appends two children to textContainer: a horizontal right-to-left row for words,
     * then a RelativeLayout overlay that later holds underlines for that row. setQuestionParts and
     * the hint code depend on this even/odd order. API 17 is needed for setLayoutDirection.
     */
    @TargetApi(17)
    private void addContainerView() {
        LinearLayout.LayoutParams layoutHint = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layoutRelative = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(layoutHint);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // In a right-to-left row, later words sit further left, so the last word of a phrase has
        // the smallest x.
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(layoutRelative);

        textContainer.addView(linearLayout);
        textContainer.addView(relativeLayout);

    }

    /**
     * Wires the check, continue and both tag containers. It is called even when setContent failed,
     * so the check and continue buttons still work.
     */
    private void initClickEvent(final View view) {
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                visualChanges();

                String text = "";
                for (int i = 0; i < arrViewGroup.size(); i++) {
                    if (i != 0) {
                        text += " ";
                    }
                    text += arrViewGroup.get(i).getText();
                }

                String plainText1 = text.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
                String plainAnswer1 = plainText1.toLowerCase();

                String[] answersArray = new String[answers.length];

                // Compares against lowercased copies so that the answers array itself keeps its
                // original case.
                for (int i = 0; i < answersArray.length; i++) {
                    answersArray[i] = answers[i];
                    answersArray[i] = answersArray[i].toLowerCase();
                }

                // The flag ends up true only if some accepted answer matches; without a match, the
                // last comparison leaves it false.
                for (int i = 0; i < answersArray.length; i++) {
                    if (plainAnswer1.equals(answersArray[i])) {
                        isRightAnswer = true;
                        break;
                    } else {
                        isRightAnswer = false;
                    }
                }

                if (isRightAnswer) {
                    String correctAnswer = null;
                    if (!plainText1.equals(answers[0])) {
                        correctAnswer = practice.practiceData.correctAnswer1;
                        ((PracticeParentActivity) context).correctAnswer(correctAnswer, false, plainText1);
                    } else {
                        ((PracticeParentActivity) context).correctAnswer(correctAnswer, false, plainText1);
                    }
                } else {
                    ((PracticeParentActivity) context).wrongAnswer(practice.practiceData.correctAnswer1, false, plainText1);
                }

                // Swaps the check button for continue after any result.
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

        hashTagViewOptions.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // Looks up the tapped child by position; a disabled child is an option already
                // moved to the answer.
                tagView = (TagView) hashTagViewOptions.getChildAt(position);
                if (clickable && tagView.isEnabled()) {
                    ((PracticeParentActivity) context).speakOut(tagView.getText());
                    if (vibrator != null) {
                        vibrator.vibrate(50);
                    }
                    // The option stays in place as a greyed, transparent-text placeholder and is
                    // disabled so it cannot be picked twice; the answer tag removal handler
                    // restores it.
                    arrViewGroup.add(tagView);
                    tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.darkGray2));
                    tagView.setTagTextColor(ContextCompat.getColor(context, R.color.transparent));
                    tagView.setEnabled(false);

                    ((PracticeParentActivity) context).disableCheckButton(txtCheck);

                    // The answer tag is added after the option is recorded in arrViewGroup, which
                    // keeps the two lists index-aligned.
                    hashTagViewAnswer.addTag(text);
                    if (defaultTheme == 1) {
                        setGreenGalaxy(hashTagViewAnswer);
                        tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.black1));
                    }
                    if (!txtCheck.isEnabled()) {
                        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    }
                    // A new showcase helper is created on every tap, anchored on the first answer
                    // tag; fireSequence delegates to it.
                    showCaseViewHelper = new ShowCaseViewHelper();
                    showCaseViewHelper.inner((PracticeParentActivity) context, hashTagViewAnswer.getChildAt(0), "یه بار دیگه روی این گزینه بزنی، حذف میشه و برمیگرده سرجای قبلیش!", Utils.SHOW_CASE_VIEW_TAGS, false, 0, 0);
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });

        hashTagViewAnswer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (clickable) {
                    if (vibrator != null) {
                        vibrator.vibrate(50);
                    }
                    // Removing the tag shifts later positions down by one, and
                    // arrViewGroup.remove(position) below shifts the same way, so the indices stay
                    // aligned.
                    hashTagViewAnswer.removeTag(position);

                    if (arrViewGroup.get(position) != null) {
                        // Restores the option's normal colours, then overrides them with galaxy
                        // colours when that theme is active.
                        arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.white));
                        arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.black));

                        if (defaultTheme == 1) {
                            arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
                            arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.white));
                        }

                        arrViewGroup.get(position).setEnabled(true);
                        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                        arrViewGroup.remove(position);
                    }

                    // The check button is enabled only while at least one word is picked.
                    if (arrViewGroup.size() != 0) {
                        if (!txtCheck.isEnabled()) {
                            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                        }
                    } else {
                        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
                    }
                }
            }

            @Override
            public void onTagLongClick(int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // setContent must run first: it fills answers, fullString, the hint lists and the vibrator
        // that later steps read. On false, the sentence layout is skipped.
        if (setContent()) {
            setQuestionParts();
            setAmazonContent();
        }
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);

    }

    private boolean setContent() {
        // Falls back to Utils.DEFAULT_THEME when no preference is stored.
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        txtQuestion.setText("این جمله رو ترجمه کن");
        // Any exception in this block, including the deliberate one for mismatched hint lists,
        // lands in the catch. The catch marks the exercise as broken.
        try {
            String ans1 = practice.practiceData.correctAnswer1;
            String ans2 = practice.practiceData.correctAnswer2;
            String ans3 = practice.practiceData.correctAnswer3;

            String str1 = ans1.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            String str2 = ans2.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            String str3 = ans3.replaceAll("[:!\\?:;؛\\.:,؟،]", "");

            // The answers array takes one, two or three entries, depending on whether the second
            // and third answers are non-empty.
            if (practice.practiceData.correctAnswer3 == null || practice.practiceData.correctAnswer3.isEmpty()) {
                if (practice.practiceData.correctAnswer2 == null || practice.practiceData.correctAnswer2.isEmpty()) {
                    if (practice.practiceData.correctAnswer1 == null || practice.practiceData.correctAnswer1.isEmpty()) {
                    } else {
                        answers = new String[]{str1};
                    }
                } else {
                    answers = new String[]{str1, str2};
                }

            } else {
                answers = new String[]{str1, str2, str3};
            }

            // The pixel dimension divided by the density gives the value in dp units before it is
            // passed to the container.
            hashTagViewOptions.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
            hashTagViewAnswer.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));

            arrViewGroup = new ArrayList<>();
            tags = new String[practice.practiceData.options.size()];

            // Shuffles the practice's own options list in place, so speakOutOptions later reads
            // the same shuffled order.
            long seed = System.nanoTime();
            Collections.shuffle(practice.practiceData.options, new Random(seed));

            for (int i = 0; i < practice.practiceData.options.size(); i++) {
                tags[i] = practice.practiceData.options.get(i);
            }

            // With more than 14 options, both containers use 75% of the normal spacing; for
            // example, a 40px interval at density 2 becomes 20 * 75 / 100 = 15.
            if (tags.length > 14) {
                hashTagViewOptions.setHorizontalInterval((getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density) * 75 / 100);
                hashTagViewOptions.setVerticalInterval((getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density) * 75 / 100);

                hashTagViewAnswer.setHorizontalInterval((getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density) * 75 / 100);
                hashTagViewAnswer.setVerticalInterval((getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density) * 75 / 100);
            }

            Typeface fontTag = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
            hashTagViewOptions.setTagTypeface(fontTag);
            hashTagViewAnswer.setTagTypeface(fontTag);

            hashTagViewOptions.setTags(tags);
            if (defaultTheme == 1) {
                setGreenGalaxy(hashTagViewOptions);
            }

            // set hint
            hintsFA = practice.practiceData.hintsEN;
            // The two hint fields are cross-assigned here; the hint matching loop and the tooltip
            // text depend on exactly this pairing.
            hintsEN = practice.practiceData.hintsFA;

            fullString = practice.practiceData.questionSentence;

            // both hint lists must have the same size
            if (!(practice.practiceData.hintsFA == null || practice.practiceData.hintsEN == null)) {
                if (practice.practiceData.hintsFA.size() != hintsFA.size()) {
                    throw new Exception();
                }
            }
            // Assigned last, so it stays null if anything above fails; the tap handlers check for
            // null before vibrating.
            vibrator = AppUtils.getVibrate(context);
        } catch (Exception e) {
            // Failure path: input is frozen, the continue button replaces check, and the host is
            // asked to report the bug.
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

    private void setAmazonContent() {
    }

    private void setGreenGalaxy(TagContainerLayout hashTagViewOptions) {
        for (int j = 0; j < hashTagViewOptions.getChildCount(); j++) {
            ((TagView) hashTagViewOptions.getChildAt(j)).setTagTextColor(ContextCompat.getColor(context, R.color.white));
            ((TagView) hashTagViewOptions.getChildAt(j)).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
        }
    }

    /**
     * Flows the sentence into rows that fit the screen width. It then registers a one-shot layout
     * listener, because underlines need the real x positions and sizes of laid-out views.
     */
    private void setQuestionParts() {
        // Splits on single whitespace characters, so two consecutive spaces produce an empty word
        // view.
        String[] arrStr = fullString.split("\\s");

        int[] screenSize = AppUtils.getScreenSize(((PracticeParentActivity) context));
        int horizontalMargin = (int) getResources().getDimension(R.dimen.practice_horizontal_margin);
        int verticalMargin = (int) getResources().getDimension(R.dimen.padding_vertical_big);

        // Usable row width: the screen width minus twice the horizontal margin and one vertical
        // padding.
        int maxWidth = screenSize[0] - (horizontalMargin * 2 + verticalMargin);

        // add first container to textContainer
        containerTextIndex = 0;
        addContainerView();

        int wordWidth = 0;

        for (int i = 0; i < arrStr.length; i++) {
            CustomTextView textView = new CustomTextView(context);
            textView.setText(arrStr[i]);
            textView.setTextSize((int) (getResources().getDimension(R.dimen.normal_font_size) / getResources().getDisplayMetrics().density));
            textView.setTextColor(ContextCompat.getColor(context, R.color.title_color));
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            if (i != (arrStr.length - 1)) {
                textView.append(" ");
            }
            // Measuring with 0, 0 means an unspecified size, which gives each word's natural width
            // before layout.
            textView.measure(0, 0);

            // Each word adds its width plus 5. With maxWidth 1000 and widths 400, 400 and 300, the
            // totals are 405, 810, then 1115, so the third word starts a new row and the running
            // width restarts at 300.
            wordWidth += textView.getMeasuredWidth() + 5;
            if (wordWidth < maxWidth) {
                final LinearLayout row = (LinearLayout) textContainer.getChildAt(containerTextIndex);
                row.addView(textView);
            } else {
                addContainerView();
                // The new row is two children further on, because addContainerView also adds an
                // overlay.
                containerTextIndex += 2;
                final LinearLayout row1 = (LinearLayout) textContainer.getChildAt(containerTextIndex);
                row1.addView(textView);
                wordWidth = 0 + textView.getMeasuredWidth();
            }
        }

        final ViewTreeObserver observer = textContainer.getViewTreeObserver();
        // Global layout fires repeatedly; the listener removes itself, and the flag blocks a
        // second run if it fires again before removal.
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(16)
            @Override
            public void onGlobalLayout() {
                if (observer.isAlive()) {
                    observer.removeOnGlobalLayoutListener(this);
                }
                if (!flag) {
                    try {
                        flag = true;

                        setUnderLines();

                        // Type 2 practices get only the option row lines, not sentence hints.
                        if (practiceType == 2) {
                            return;
                        } else {
                            if (hintsFA == null || hintsEN == null) {
                                return;
                            }

                            for (int l = 0; l < hintsFA.size(); l++) {
                                // A substring test on the raw sentence; word-by-word matching
                                // below decides where the phrase actually sits.
                                if (fullString.contains(hintsFA.get(l))) {

                                    String[] word = hintsFA.get(l).split("\\s");
                                    final int[] width = new int[word.length];
                                    final float[] firstX = new float[word.length];
                                    textViews = new ArrayList<>();
                                    // Visits word rows only, at even indices, up to the last row.
                                    for (int k = 0; k <= containerTextIndex; k += 2) {
                                        // index of the hint word currently being matched
                                        int wordIndex = 0;
                                        // wordIndex resets for each row, so an occurrence cannot
                                        // start in one row and resume in a later pass.
                                        for (int j = 0; j < ((LinearLayout) textContainer.getChildAt(k)).getChildCount(); j++) {
                                            final FrameLayout layout = new FrameLayout(context);
                                            // Every child visit creates a frame and registers it,
                                            // even if the child never matches.
                                            frames.add(layout);
                                            TextView txt = null;
                                            try {
                                                txt = (TextView) ((LinearLayout) textContainer.getChildAt(k)).getChildAt(j);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // Strips punctuation and whitespace before comparing,
                                            // so a view reading "book، " matches the hint word
                                            // "book".
                                            String replaceAll = txt.getText().toString().replaceAll("[:!\\?;\\.:,؟،\\s]", "");
                                            if (replaceAll.equals(word[wordIndex])) {
                                                Rect textRect = new Rect();

                                                // The first word's width comes from the text bounds
                                                // of the stripped text, not the view width.
                                                txt.getPaint().getTextBounds(replaceAll, 0, replaceAll.length(), textRect);
                                                final int wFirst = textRect.width();

                                                //Obtain the scaling factor
                                                final float scale = getContext().getResources().getDisplayMetrics().density;
                                                float wordHeightPx = scale * 20;
                                                Paint paintFirst = new Paint();
                                                paintFirst.setTextSize(wordHeightPx);

                                                float comma = 0;
                                                float question = 0;
                                                float exclamation = 0;

                                                // Adds the width of a trailing comma plus space, or
                                                // of a single space, and of a trailing question or
                                                // exclamation mark, to the view's x, measured at a
                                                // 20dp text size.
                                                if (txt.getText().toString().endsWith("، ")) {
                                                    comma = paintFirst.measureText("، ");
                                                } else if (txt.getText().toString().endsWith(" ")) {
                                                    exclamation = paintFirst.measureText(" ");
                                                }
                                                if (txt.getText().toString().endsWith("؟")) {
                                                    question += paintFirst.measureText("؟");
                                                }
                                                if (txt.getText().toString().endsWith("!")) {
                                                    question += paintFirst.measureText("!");
                                                }

                                                width[wordIndex] = wFirst;
                                                firstX[wordIndex] = txt.getX() + exclamation + question + comma;
                                                textViews.add(txt);
                                                canAdd = true;
                                                wordIndex++;

                                                // children taken from the next row when the hint wraps
                                                int nextRowChild = 0;
                                                // Collects the remaining hint words from the
                                                // following children. When the row runs out,
                                                // getChildAt returns null and the search moves on to
                                                // the next row's children from index 0.
                                                while (wordIndex < word.length) {
                                                    j++;
                                                    TextView txt2 = null;
                                                    try {
                                                        txt2 = (TextView) ((LinearLayout) textContainer.getChildAt(k)).getChildAt(j);
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }
                                                    if (txt2 == null) {
                                                        try {
                                                            txt2 = (TextView) ((LinearLayout) textContainer.getChildAt(k + 2)).getChildAt(nextRowChild);
                                                            nextRowChild++;
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                    if (txt2 != null) {
                                                        if (txt2.getText().toString().replaceAll("[:!\\?;\\.:,؟،\\s]", "").equals(word[wordIndex])) {
                                                            txt2.measure(0, 0);
                                                            // Later words use the full view width, which
                                                            // includes any trailing space.
                                                            width[wordIndex] = txt2.getWidth();
                                                            firstX[wordIndex] = txt2.getX() + exclamation;
                                                            textViews.add(txt2);
                                                            canAdd = true;
                                                            wordIndex++;
                                                            // Taps on later words of the phrase are forwarded to
                                                            // this occurrence's frame.
                                                            txt2.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    layout.callOnClick();
                                                                }
                                                            });
                                                        } else {
                                                            // A mismatch abandons this occurrence only.
                                                            // wordIndex resets and scanning resumes at the
                                                            // mismatching view.
                                                            j--;
                                                            canAdd = false;
                                                            // Drops the views collected for this occurrence,
                                                            // starting from the first word's view.
                                                            textViews.subList(textViews.lastIndexOf(txt), textViews.size()).clear();
                                                            wordIndex = 0;
                                                            break;
                                                        }
                                                    } else {
                                                        // No view was left in this row or the next, so the
                                                        // occurrence is abandoned.
                                                        canAdd = false;
                                                        textViews.subList(textViews.lastIndexOf(txt), textViews.size()).clear();
                                                        wordIndex = 0;
                                                        break;
                                                    }
                                                }
                                                // Full match. The underline is 4px tall, as wide as
                                                // the sum of word widths, and starts at the x of the
                                                // last hint word, which is leftmost in the
                                                // right-to-left row.
                                                if (canAdd) {
                                                    int sum = 0;
                                                    for (int i = 0; i < word.length; i++) {
                                                        sum += width[i];
                                                    }
                                                    FrameLayout.LayoutParams layoutFrame = new FrameLayout.LayoutParams(sum, 4);

                                                    layout.setLayoutParams(layoutFrame);
                                                    layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                    layout.setBackgroundResource(R.drawable.dott_line);
                                                    layout.setX(firstX[word.length - 1]);

                                                    // firstX[0] + width[0] is the right edge of the
                                                    // first hint word. Subtracting the total width gives
                                                    // where a single-row underline would begin. If that
                                                    // is not past the margin sum, the hint is treated as
                                                    // wrapping onto the next row, unless this is the last
                                                    // row, which has no next row.
                                                    if (k != containerTextIndex && !(firstX[0] + width[0] - layoutFrame.width > horizontalMargin * 2 + verticalMargin)) {
                                                        // the underline is split over this row and the next one
                                                        ArrayList<Integer> widths = new ArrayList<>();
                                                        ArrayList<Float> xs = new ArrayList<>();
                                                        int temp = 0;
                                                        int o = 0;
                                                        frms = new ArrayList<>();
                                                        // The final copy keeps this hint's segment list for
                                                        // its click listeners, because frms is replaced by
                                                        // later wrapping hints.
                                                        final ArrayList<FrameLayout> hintFrms = frms;
                                                        for (; o < word.length; o++) {
                                                            temp += width[o];

                                                            // Adds word widths until the run would pass the
                                                            // row's left edge. With firstX[0] 120 and widths 80,
                                                            // 60, 90 (no trailing offset), 120 - 80 + 5 = 45
                                                            // keeps going, but 120 - 140 + 5 = -15 stops. That
                                                            // gives a first segment of width 80 at firstX[0].
                                                            if (firstX[0] - temp + exclamation + 5 < 0) {
                                                                widths.add(temp - width[o]);
                                                                xs.add(firstX[o - 1]);
                                                                temp = 0;
                                                                break;
                                                            }
                                                        }
                                                        // Continues from the word that overflowed: 60 + 90 =
                                                        // 150 becomes the second segment, at the last word's
                                                        // x. Without an overflow there is one segment
                                                        // covering all words.
                                                        for (; o < word.length; o++) {
                                                            temp += width[o];
                                                        }
                                                        widths.add(temp);
                                                        xs.add(firstX[o - 1]);
                                                        for (int i = 0; i < widths.size(); i++) {
                                                            FrameLayout frame = new FrameLayout(context);
                                                            frame.setLayoutParams(new FrameLayout.LayoutParams(widths.get(i), 4));
                                                            frame.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                                                            frame.setBackgroundResource(R.drawable.dott_line);
                                                            frame.setX(xs.get(i));
                                                            RelativeLayout relativeLayout;
                                                            // The first segment goes in this row's overlay (k +
                                                            // 1) and the second in the next row's overlay (k +
                                                            // 3).
                                                            if (i == 0) {
                                                                relativeLayout = (RelativeLayout) textContainer.getChildAt(k + 1);
                                                            } else {
                                                                relativeLayout = (RelativeLayout) textContainer.getChildAt(k + 2 + 1);
                                                            }
                                                            relativeLayout.addView(frame);
                                                            frms.add(frame);

                                                            if (i == (widths.size() - 1)) {
                                                                frameLayouts.add(frms);
                                                            }
                                                            final int finalK1 = k;
                                                            final int finalL1 = l;
                                                            // Tapping either segment highlights every segment of
                                                            // this hint in orange and opens the hint tooltip on
                                                            // the tapped segment.
                                                            frame.setOnClickListener(new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View view) {
                                                                    for (int j = 0; j < hintFrms.size(); j++) {
                                                                        hintFrms.get(j).setBackgroundResource(R.drawable.dott_line_orange);
                                                                    }
                                                                    showHint(view, hintsEN.get(finalL1));
                                                                }
                                                            });

                                                            // Only the first call does any work, because the
                                                            // flag it sets is not cleared in this class.
                                                            textViewsClickEvent(finalK1);


                                                        }

                                                    } else {
                                                        // the underline fits in a single row
                                                        RelativeLayout relativeLayout = (RelativeLayout) textContainer.getChildAt(k + 1);
                                                        // Single-row case: the occurrence's own frame goes
                                                        // in this row's overlay, and the collected word
                                                        // views are released.
                                                        relativeLayout.addView(layout);
                                                        textViews.clear();
                                                        final int finalL = l;
                                                        layout.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                view.setBackgroundResource(R.drawable.dott_line_orange);
                                                                showHint(view, hintsEN.get(finalL));
                                                            }
                                                        });
                                                        // Tapping the first word acts like tapping its
                                                        // underline.
                                                        txt.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View view) {
                                                                layout.performClick();
                                                            }
                                                        });
                                                    }
                                                    // Lets the scan of the same row look for another
                                                    // occurrence of the phrase.
                                                    wordIndex = 0;
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any failure in the hint pass is printed and swallowed, leaving whatever
                        // underlines were already added.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Adds one 2px line per option row into frameLayout, each positioned by its top margin.
     */
    private void setUnderLines() {
        int childLines = hashTagViewOptions.getChildLines(hashTagViewOptions.getTags().size());
        int childHeight = hashTagViewOptions.getChildAt(0).getHeight();
        int verInterval = hashTagViewOptions.getVerticalInterval();

        // Lines step by the measured tag height plus the vertical interval; with height 100,
        // interval 20 and three rows, the margins are 100, 220 and 340.
        int cutY = childHeight;
        if (childHeight == 0) {
            // Before the tags have a height, the first line uses 111px, and cutY stays 0.
            childHeight = 111;
        }
        for (int i = 0; i < childLines; i++) {
            CustomTextView binView = new CustomTextView(context);
            FrameLayout.LayoutParams layoutFrame = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 2);
            layoutFrame.setMargins(0, childHeight, 0, 0);
            binView.setLayoutParams(layoutFrame);
            binView.setBackgroundColor(ContextCompat.getColor(context, defaultTheme == 1 ? R.color.tr_white : R.color.line_gray));
            frameLayout.addView(binView);
            childHeight += verInterval + cutY;
        }
    }

    private void setViews(View view) {
        // The answer container is tagcontainerLayout1 and the options container is
        // tagcontainerLayout2.
        hashTagViewAnswer = (TagContainerLayout) view.findViewById(R.id.tagcontainerLayout1);
        hashTagViewOptions = (TagContainerLayout) view.findViewById(R.id.tagcontainerLayout2);
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
        txtCheck = (TextView) view.findViewById(R.id.txtCheck);
        txtContinue = (TextView) view.findViewById(R.id.txtContinue);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
        textContainer = (LinearLayout) view.findViewById(R.id.containerText);
    }

    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();
    }

    private void showHint(View view, String hint) {
        // Replaces semicolons in the hint with a backslash character.
        hint = hint.replace(";", "\\");
        // Only one tooltip is shown at a time; a visible one is dismissed before the new one is
        // built.
        if (simpleToolTip != null) {
            if (simpleToolTip.isShowing()) {
                simpleToolTip.dismiss();
            }
        }

        int color = ContextCompat.getColor(context, R.color.tooltipColor);
        int resource = R.drawable.rounded_3_rect_gray;

        if (defaultTheme == 1) {
            color = ContextCompat.getColor(context, R.color.tooltipColorGalaxy);
            resource = R.drawable.rounded_3_rect_tooltip_galaxy;
        }

        simpleToolTip = new SimpleTooltip.Builder(context)
                .anchorView(view)
                .text(hint)
                .gravity(Gravity.BOTTOM)
                .animated(false)
                .backgroundColor(color)
                .textColor(Color.WHITE)
                .arrowColor(color)
                .backgroundRes(resource)
                .transparentOverlay(true)
                .onDismissListener(new SimpleTooltip.OnDismissListener() {
                    // On dismiss, every underline frame and segment returns to the plain dotted
                    // background, undoing the orange highlight.
                    @Override
                    public void onDismiss(SimpleTooltip tooltip) {
                        if (frames.size() > 0) {
                            for (int i = 0; i < frames.size(); i++) {
                                frames.get(i).setBackgroundResource(R.drawable.dott_line);
                            }
                        }
                        if (frameLayouts.size() > 0) {
                            for (int i = 0; i < frameLayouts.size(); i++) {
                                for (int j = 0; j < frameLayouts.get(i).size(); j++) {
                                    for (int k = 0; k < frameLayouts.get(i).size(); k++) {
                                        frameLayouts.get(i).get(j).setBackgroundResource(R.drawable.dott_line);
                                    }
                                }
                            }
                        }
                    }
                })
                .build();
        simpleToolTip.show();

    }

    /**
     * Speaks option number count and, on success, moves on to count + 1. After the last option,
     * the host's zip is called.
     */
    private void speakOutOptions(final int count) {
        final String text = practice.practiceData.options.get(count);
        ((PracticeParentActivity) getActivity()).speakOut(text, new OnSaveCompleteListener() {
            @Override
            public void onSaveSuccess() {
                int index = count + 1;
                if (index <= practice.practiceData.options.size() - 1) {
                    speakOutOptions(index);
                } else {
                    ((PracticeParentActivity) getActivity()).zip();
                }
            }

            @Override
            public void onSaveFailed() {
                // On failure, plays the wrong-answer sound if the host has loaded it, logs the
                // word, and shows it on the check button; the chain stops there.
                if (((PracticeParentActivity) getActivity()).loaded) {
                    ((PracticeParentActivity) getActivity()).soundPool.play((((PracticeParentActivity) getActivity()).soundWrongAnswer), 1, 1, 1, 0, 1f);
                }
                Log.e("LOG", "/////////////////////////////////////////////");
                Log.e("LOG", "The word :" + practice.practiceData.options.get(count) + " not saved or s.th like this");
                txtCheck.setText(practice.practiceData.options.get(count) + " not saved !!!");
            }
        });
    }

    /**
     * Points each word view of the latest wrapping hint at its segment: a word in row k clicks the
     * first segment, and a word in row k + 2 clicks the second. Both also speak the word.
     */
    private void textViewsClickEvent(final int k) {
        try {
            final ArrayList<FrameLayout> hintFrms = frms;
            if (!textViewsClickEventDone) {
                textViewsClickEventDone = true;
                for (int i1 = 0; i1 < textViews.size(); i1++) {

                    final String finalText = textViews.get(i1).getText().toString();
                    for (int j1 = 0; j1 < ((LinearLayout) textContainer.getChildAt(k)).getChildCount(); j1++) {
                        if (((LinearLayout) textContainer.getChildAt(k)).getChildAt(j1) == textViews.get(i1)) {
                            textViews.get(i1).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((PracticeParentActivity) context).speakOut(finalText);
                                    hintFrms.get(0).performClick();
                                }
                            });
                        }
                        for (int m = 0; m < ((LinearLayout) textContainer.getChildAt(k + 2)).getChildCount(); m++) {
                            if (((LinearLayout) textContainer.getChildAt(k + 2)).getChildAt(m) == textViews.get(i1)) {
                                textViews.get(i1).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        ((PracticeParentActivity) context).speakOut(finalText);
                                        hintFrms.get(1).performClick();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void visualChanges() {
        // Freezes both tag containers.
        clickable = false;
    }

    public boolean fireSequence() {
        // Returns false until an option tap has created the showcase helper.
        if (showCaseViewHelper != null) {
            return showCaseViewHelper.fireSequence();
        } else {
            return false;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Every cast to PracticeParentActivity in this class uses this context, so the host must
        // be that activity.
        context = activity;
    }

    @Override
    public void onResume() {
        super.onResume();

        // hide action bar
        final PracticeParentActivity practice = (PracticeParentActivity) context;
        ActionBar actionBar = practice.getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
