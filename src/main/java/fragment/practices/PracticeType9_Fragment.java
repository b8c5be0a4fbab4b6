/*
 * Runs a listen-and-build exercise: the host activity speaks the target sentence, the learner taps
 * shuffled word tags in the options container to copy them into the answer container, and the
 * check button compares the joined words with the sentence. onCreate reads the practice and its
 * type from the arguments. onViewCreated then binds views with setViews, fills them with
 * setContent, draws row separators after layout, speaks the sentence and wires every handler in
 * initClickEvent. arrViewGroup keeps the picked option tags in pick order, so its index lines up
 * with the answer container's tags. speakOutOptions speaks each option in turn and calls zip after
 * the last one.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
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
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import helper.CustomImageView;
import helper.ShowCaseViewHelper;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnSaveCompleteListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;
import utility.Utils;

public class PracticeType9_Fragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Receives a copy of each picked word; a tap here sends the word back to the options
     * container.
     */
    private TagContainerLayout hashTagViewAnswer;
    /**
     * Holds the shuffled words; a picked tag stays in place, disabled and recoloured as a
     * placeholder.
     */
    private TagContainerLayout hashTagViewOptions;
    private String[] tags;
    /**
     * The option tag most recently tapped.
     */
    private TagView tagView;
    /**
     * Original option tags in pick order; index i matches the i-th tag in hashTagViewAnswer.
     */
    private ArrayList<TagView> arrViewGroup;
    private String mParam1;
    private String mParam2;
    private ShowCaseViewHelper showCaseViewHelper;
    private Vibrator vibrator;
    /**
     * Set on the first layout pass so the separator lines are added only once.
     */
    private boolean flag;
    private FrameLayout frameLayout;
    /**
     * Set in onAttach and cast to PracticeParentActivity wherever the host is called.
     */
    private Context context;
    /**
     * Value 1 selects the galaxy colours for tags and separator lines.
     */
    private int defaultTheme;
    private TextView txtQuestion;
    private TextView txtCheck;
    private TextView txtCantListenNow;
    private TextView txtContinue;
    private CustomImageView imgSpeaker;
    private CustomImageView imgSpeakSlow;
    private String strAnswerTranslate;
    /**
     * Cleared by visualChanges so both tag containers ignore taps once the answer is checked or
     * skipped.
     */
    private boolean clickable = true;
    /**
     * The question sentence with punctuation removed, compared against the built sentence.
     */
    private String strAnswer;
    private static final String ARG_PRACTICE = "param3";
    private static final String ARG_PRACTICE_TYPE = "param4";
    PracticeStructure practice;
    private int practiceType;
    /**
     * Read and set by SentenceVoiceListener; once true, its voice selection is skipped.
     */
    boolean justOneVoice;

    /**
     * Needs setViews to have run first, because every handler uses the bound view fields.
     */
    private void initClickEvent(View view) {
        txtCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Locks the tags before grading so further taps cannot change the answer.
                visualChanges();

                String sentence = "";
                for (int i = 0; i < arrViewGroup.size(); i++) {
                    if (i != 0)
                        sentence += " ";
                    sentence += arrViewGroup.get(i).getText();
                }
                // Removes the same punctuation set that setContent removes from strAnswer, so
                // neither side keeps punctuation.
                sentence = sentence.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
                if (sentence.toLowerCase().equals(strAnswer.toLowerCase())) {
                    if (sentence.equals(strAnswer))
                        ((PracticeParentActivity) context).correctAnswer(strAnswerTranslate, true, sentence);
                    else
                        ((PracticeParentActivity) context).correctAnswer(strAnswer + "\n" + strAnswerTranslate, false, sentence);
                } else {
                    ((PracticeParentActivity) context).wrongAnswer(practice.practiceData.questionSentence, false, sentence);
                }
                // Checking and skipping both end by swapping the check button for the continue
                // button.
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
        imgSpeaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSentences();
            }
        });

        imgSpeakSlow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is set only in onAttach, so speech is skipped before attachment.
                if (context != null)
                    ((PracticeParentActivity) context).speakOutSlow(strAnswer);
            }
        });
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).skipPractice();
                // Skipping locks the tags and swaps the buttons just as checking does.
                visualChanges();
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
        txtCantListenNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
                // Bottom dialog 95% as wide as the screen, e.g. 1080 px gives 1026 px.
                dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100).isCancelableOnTouchOutside(true)
                        .setGravity(Gravity.BOTTOM)
                        .setCustomView(R.layout.dialog_custom_view_bottom, context)
                        .withDialogColor(null)
                        .show();

                ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.r_u_sure));
                ((TextView) dialog.findViewById(R.id.txtCancel)).setText(getString(R.string.take_it_easy_));
                ((TextView) dialog.findViewById(R.id.txtOk)).setText(getString(R.string.ok));

                dialog.findViewById(R.id.txtOk)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();

                                ((PracticeParentActivity) context).stopSpeaking();

                                // Records when the learner opted out of listening, under the
                                // preference key "last-listening-time".
                                App.preference.edit().putLong("last-listening-time", System.currentTimeMillis()).apply();

                                ((PracticeParentActivity) context).notAnswer();
                                ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                                txtCheck.setVisibility(View.GONE);
                                txtContinue.setVisibility(View.VISIBLE);

                                // Removes the handler so the dialog cannot be opened again for
                                // this practice.
                                txtCantListenNow.setOnClickListener(null);
                            }
                        });

            }
        });
        hashTagViewOptions.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                // The tap position indexes the options container's children, which keep their
                // places because picked tags are disabled rather than removed.
                tagView = (TagView) hashTagViewOptions.getChildAt(position);

                // Ignores taps after grading and taps on words already picked.
                if (!clickable || !tagView.isEnabled())
                    return;
                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
                ((PracticeParentActivity) context).speakOut(tagView.getText());
                // The tag is recorded here and its text is added to the answer container in the
                // same step, which keeps the two in the same order.
                arrViewGroup.add(tagView);
                // Grey background with transparent text leaves an empty slot where the word was.
                tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.darkGray2));
                tagView.setTagTextColor(ContextCompat.getColor(context, R.color.transparent));
                tagView.setEnabled(false);
                ((PracticeParentActivity) context).disableCheckButton(txtCheck);
                hashTagViewAnswer.addTag(text);
                // In the galaxy theme the slot turns black1, and every answer tag, the new one
                // included, gets the galaxy colours.
                if (defaultTheme == 1) {
                    tagView.setTagBackgroundColor(ContextCompat.getColor(context, R.color.black1));
                    setGreenGalaxy(hashTagViewAnswer);
                }
                // After any pick the check button ends up enabled, so a partial sentence can be
                // checked.
                if (!txtCheck.isEnabled()) {
                    ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);

                }
                // hint on the first answer tag: tapping it again sends it back
                showCaseViewHelper = new ShowCaseViewHelper();
                // Shows the hint on the first answer tag.
                showCaseViewHelper.inner(
                        (PracticeParentActivity) context,
                        hashTagViewAnswer.getChildAt(0),
                        "یه بار دیگه روی این گزینه بزنی، حذف میشه و برمیگرده سرجای قبلیش!",
                        Utils.SHOW_CASE_VIEW_TAGS,
                        false, 0, 0
                );
            }

            @Override
            public void onTagLongClick(final int position, String text) {
            }

            @Override
            public void onTagCrossClick(int position) {
            }
        });
        hashTagViewAnswer.setOnTagClickListener(new TagView.OnTagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                if (!clickable)
                    return;

                if (vibrator != null) {
                    vibrator.vibrate(50);
                }
                // The same position in arrViewGroup holds the option tag this word came from.
                hashTagViewAnswer.removeTag(position);
                if (arrViewGroup.get(position) != null) {

                    // Restores the option tag to the normal white/black colours, or to the galaxy
                    // colours when defaultTheme is 1, and re-enables it.
                    arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.black));
                    if (defaultTheme == 1) {
                        arrViewGroup.get(position).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
                        arrViewGroup.get(position).setTagTextColor(ContextCompat.getColor(context, R.color.white));
                    }
                    arrViewGroup.get(position).setEnabled(true);
                    ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    // Removed only after restoring, so the list stays aligned with the answer
                    // container.
                    arrViewGroup.remove(position);
                }
                // The check button stays enabled while at least one word is picked and is disabled
                // once the answer is empty.
                if (arrViewGroup.size() != 0) {
                    if (!txtCheck.isEnabled()) {
                        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    }
                } else {
                    ((PracticeParentActivity) context).disableCheckButton(txtCheck);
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

    /**
     * Needed so the framework can recreate the fragment from its arguments.
     */
    public PracticeType9_Fragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment PracticeType9_Fragment.
     */
    public static PracticeType9_Fragment newInstance(String param1, String param2) {
        // Stores two strings under ARG_PARAM1 and ARG_PARAM2; onCreate reads neither key.
        PracticeType9_Fragment fragment = new PracticeType9_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static PracticeType9_Fragment newInstance(PracticeStructure practice, int practiceType) {
        PracticeType9_Fragment fragment = new PracticeType9_Fragment();
        Bundle args = new Bundle();
        // The practice travels in the argument bundle, so a recreated fragment reads it again in
        // onCreate.
        args.putSerializable(ARG_PRACTICE, practice);
        args.putInt(ARG_PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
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
            // Without arguments, practice stays null and practiceType stays 0.
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
            practiceType = getArguments().getInt(ARG_PRACTICE_TYPE);
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        return inflater.inflate(R.layout.fragment_practice_type9, container, false);
    }

    @Override
    public void onDestroy() {
        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onPause() {
        ((PracticeParentActivity) context).stopSpeaking();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the action bar on every resume, when the activity has one.
        ActionBar ab = ((PracticeParentActivity) context).getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //Set Views
        setViews(view);
        //Set Content
        if (setContent()) {
            //Set Lines
            setUnderLines(view);
            playSentences();
        }
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);

    }

    /**
     * Speaks the stripped answer sentence at normal speed; the slow button speaks the same text.
     */
    private void playSentences() {
        if (context != null)
            ((PracticeParentActivity) context).speakOut(strAnswer);
    }

    private boolean setContent() {

        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        // Practice type 2 hides the "can't listen now" option.
        if (practiceType == 2)
            txtCantListenNow.setVisibility(View.GONE);

        imgSpeaker.setImageAssets("icon/speaker", ".png");
        imgSpeakSlow.setImageAssets("icon/speaker_slow", ".png");

        try {
            strAnswerTranslate = practice.practiceData.questionSentenceTranslate;
            strAnswer = practice.practiceData.questionSentence;
            // E.g. "Where is it?" becomes "Where is it".
            strAnswer = strAnswer.replaceAll("[:!\\?:;؛\\.:,؟،]", "");
            txtQuestion.setText("جمله ای که میشنوی رو بساز");

            // The dimension in pixels divided by density gives the dp value, e.g. 90 px at density
            // 3 gives 30.
            hashTagViewOptions.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));
            hashTagViewAnswer.setTagBorderRadius((int) (getResources().getDimension(R.dimen.thirthy) / getResources().getDisplayMetrics().density));

            arrViewGroup = new ArrayList<>();

            tags = new String[practice.practiceData.options.size()];

            long seed = System.nanoTime();
            // Shuffles the practice's own options list in place, so later speakOutOptions indices
            // follow the shuffled order.
            Collections.shuffle(practice.practiceData.options, new Random(seed));
            for (int i = 0; i < practice.practiceData.options.size(); i++) {
                tags[i] = practice.practiceData.options.get(i);
            }
            // With more than 14 words, spacing shrinks to 75% and vertical padding to 85%, e.g. an
            // 8 dp interval becomes 6 dp.
            if (tags.length > 14) {
                hashTagViewOptions.setHorizontalInterval((getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density) * 75f / 100f);
                hashTagViewOptions.setVerticalInterval((getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density) * 75f / 100f);
                hashTagViewOptions.setTagVerticalPadding((int) ((getResources().getDimension(R.dimen.tag_vertical_margin) / getResources().getDisplayMetrics().density) * 85f / 100f));

                hashTagViewAnswer.setHorizontalInterval((getResources().getDimension(R.dimen.tag_horizontal_interval) / getResources().getDisplayMetrics().density) * 75f / 100f);
                hashTagViewAnswer.setVerticalInterval((getResources().getDimension(R.dimen.tag_vertical_interval) / getResources().getDisplayMetrics().density) * 75f / 100f);
                hashTagViewAnswer.setTagVerticalPadding((int) ((getResources().getDimension(R.dimen.tag_vertical_margin) / getResources().getDisplayMetrics().density) * 85f / 100f));
            }

            // One font from the assets is shared by both containers.
            Typeface tf = Typeface.createFromAsset(context.getAssets(), "font/IRANSansMobile.ttf");
            hashTagViewOptions.setTagTypeface(tf);
            hashTagViewAnswer.setTagTypeface(tf);
            hashTagViewOptions.setTags(tags);

            if (defaultTheme == 1) {
                setGreenGalaxy(hashTagViewOptions);
            }

            // May be null; both tag listeners check it before vibrating.
            vibrator = AppUtils.getVibrate(context);

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();

            visualChanges();
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
            return false;
        }
    }

    /**
     * Gives every child tag of the container white text on the galaxy deselect background.
     */
    private void setGreenGalaxy(TagContainerLayout hashTagViewOption) {

        for (int i = 0; i < hashTagViewOption.getChildCount(); i++) {
            ((TagView) hashTagViewOption.getChildAt(i)).setTagTextColor(ContextCompat.getColor(context, R.color.white));
            ((TagView) hashTagViewOption.getChildAt(i)).setTagBackgroundColor(ContextCompat.getColor(context, R.color.button_deselect_galaxy));
        }
    }

    /**
     * Waits for the first global layout, because the row count and tag height are known only after
     * measuring.
     */
    private void setUnderLines(final View view) {
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            public void onGlobalLayout() {
                if (viewTreeObserver.isAlive()) {
                    // Unregisters after the first call; flag also guards against a second run.
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                }
                if (!flag) {
                    flag = true;
                    // Number of rows the option tags occupy.
                    int size = hashTagViewOptions.getChildLines(hashTagViewOptions.getTags().size());
                    int height = hashTagViewOptions.getChildAt(0).getHeight();
                    int previousHeight = 0;
                    // A zero first-tag height falls back to 111 for the first line's offset, but
                    // later lines still add the real height.
                    if (height == 0)
                        previousHeight = 111;
                    else
                        previousHeight = height;
                    // Adds one 2 px line per row, each lower by the tag height plus the vertical
                    // interval; e.g. height 100 and interval 20 give top margins 100, 220 and 340.
                    for (int i = 0; i < size; i++) {
                        TextView textView = new TextView(context);
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2);
                        layoutParams.setMargins(0, previousHeight, 0, 0);
                        textView.setLayoutParams(layoutParams);
                        if (defaultTheme == 1) {
                            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.tr_white));
                        } else {
                            textView.setBackgroundColor(ContextCompat.getColor(context, R.color.line_gray));
                        }
                        frameLayout.addView(textView);
                        previousHeight += hashTagViewOptions.getVerticalInterval() + height;
                    }
                }
            }
        });
    }

    private void setViews(View view) {
        hashTagViewAnswer = (TagContainerLayout) view.findViewById(R.id.tagcontainerLayout1);
        hashTagViewOptions = (TagContainerLayout) view.findViewById(R.id.tagcontainerLayout2);
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestion);
        txtCheck = (TextView) view.findViewById(R.id.txtCheck);
        txtCantListenNow = (TextView) view.findViewById(R.id.txtCantListen);
        txtContinue = (TextView) view.findViewById(R.id.txtContinue);
        imgSpeaker = (CustomImageView) view.findViewById(R.id.imgSpeak);
        imgSpeakSlow = (CustomImageView) view.findViewById(R.id.imgSpeakSlow);
        frameLayout = (FrameLayout) view.findViewById(R.id.frame_layout);
    }

    /**
     * Advances the hint sequence; returns false until an option tap has created the helper.
     */
    public boolean fireSequence() {
        if (showCaseViewHelper != null)
            return showCaseViewHelper.fireSequence();
        return false;
    }

    /**
     * Relabels the check button and freezes the tags.
     */
    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        clickable = false;
    }

    /**
     * Speaks option index; on success it recurses to index+1, and after the last one it calls zip.
     * For 3 options the order is 0, 1, 2, then zip. A failure ends the chain.
     */
    final void speakOutOptions(int index) {
        String phrase = practice.practiceData.options.get(index);
        ((PracticeParentActivity) getActivity()).speakOut(phrase, new OnSaveCompleteListener() {

            @Override
            public void onSaveFailed() {
                // The wrong-answer sound plays only once the host reports its sounds as loaded.
                if (((PracticeParentActivity) getActivity()).loaded)
                    ((PracticeParentActivity) getActivity()).soundPool.play(((PracticeParentActivity) getActivity()).soundWrongAnswer, 1f, 1f, 1, 0, 1f);

                Log.e("LOG", "/////////////////////////////////////////////");
                Log.e("LOG", "The word :" + practice.practiceData.options.get(index) + " not saved or s.th like this");
                // Shows the failing word on the check button.
                txtCheck.setText(practice.practiceData.options.get(index) + " not saved !!!");
            }

            @Override
            public void onSaveSuccess() {
                int next = index + 1;
                if (next <= practice.practiceData.options.size() - 1) {
                    speakOutOptions(next);
                } else {
                    ((PracticeParentActivity) getActivity()).zip();
                }
            }
        });
    }
}
