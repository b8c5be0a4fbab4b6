/*
 * Shows a matching exercise where six shuffled option labels are dragged onto six slots, each
 * holding a subject label. onViewCreated binds the views, starts a guide on the third option,
 * fills the texts from the PracticeStructure read in onCreate, then wires the listeners. The touch
 * handler and the drag listeners share the fields set by setViews and setContent. A touch on an
 * option starts a drag that carries the option view itself. MyDragListener accepts the drop only
 * when that option sits at the same index in the original options list as the slot's subject does
 * in the subject list. Each correct drop moves the option into the slot and counts it, and when
 * the count reaches the number of options the host activity is told the answer is correct.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import android.content.ClipData;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import helper.ShowCaseViewHelper;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;
import utility.Utils;

/**
 * Acts as the shared touch listener for all six option labels. The host must be a
 * PracticeParentActivity, since the stored context is cast to it throughout.
 */
public class PracticeType11_Fragment extends Fragment implements View.OnTouchListener {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * newInstance(PracticeStructure) stores the practice under this key, and onCreate reads only
     * this key.
     */
    private static final String ARG_PRACTICE = "param3";

    private String mParam1;
    private String mParam2;

    private Context context;
    private TextView txtQuestion, txtCheck, txtContinue, txtSubject1, txtSubject2, txtSubject3,
            txtSubject4, txtSubject5, txtSubject6, txtOption1, txtOption2, txtOption3,
            txtOption4, txtOption5, txtOption6;
    private LinearLayout lnr1, lnr2, lnr3, lnr4, lnr5, lnr6;
    private PracticeStructure practice;
    /**
     * The two lists are parallel: the option at index i answers the subject at index i. verbs
     * keeps the original order, while the labels show a shuffled copy.
     */
    private ArrayList<String> subjects, verbs;
    private ClipData data;
    private View.DragShadowBuilder shadowBuilder;
    private Vibrator vibrator;
    /**
     * Counts correct drops so far and is compared with verbs.size() to detect completion.
     */
    private int trueCounter = 0;
    private ShowCaseViewHelper showCaseViewHelper;

    public PracticeType11_Fragment() {
        // Required empty public constructor
    }

    /**
     * Each slot gets its own MyDragListener, whose field initializers read context. This must
     * therefore run after onAttach and after setViews has bound the slots.
     */
    private void initClickEvent(View view) {

        lnr1.setOnDragListener(new MyDragListener());
        lnr2.setOnDragListener(new MyDragListener());
        lnr3.setOnDragListener(new MyDragListener());
        lnr4.setOnDragListener(new MyDragListener());
        lnr5.setOnDragListener(new MyDragListener());
        lnr6.setOnDragListener(new MyDragListener());


        txtOption1.setOnTouchListener(this);
        txtOption2.setOnTouchListener(this);
        txtOption3.setOnTouchListener(this);
        txtOption4.setOnTouchListener(this);
        txtOption5.setOnTouchListener(this);
        txtOption6.setOnTouchListener(this);


        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).nextPractice();
            }
        });


        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((PracticeParentActivity) context).skipPractice();
                // Skipping leaves the same buttons visible as finishing does: check hidden,
                // continue shown.
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
    }


    public static PracticeType11_Fragment newInstance(String param1, String param2) {
        PracticeType11_Fragment fragment = new PracticeType11_Fragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static PracticeType11_Fragment newInstance(PracticeStructure practice) {
        PracticeType11_Fragment fragment = new PracticeType11_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    private void setContent() {

        txtQuestion.setText("گزینه ها رو باهم جور کن");


        try {
            // The shown labels use selectedVerb, a copy, so shuffling it leaves verbs in answer
            // order for the index lookup in MyDragListener.
            subjects = practice.practiceData.questionSentenceArr;
            verbs = practice.practiceData.options;

            ArrayList<String> selectedVerb = new ArrayList<>();

            for (int i = 0; i < practice.practiceData.options.size(); i++) {
                selectedVerb.add(practice.practiceData.options.get(i));
            }

            // A time-based seed gives a different option order on each display.
            long seed = System.nanoTime();
            Collections.shuffle(selectedVerb, new Random(seed));


            // Exactly six subjects and options are read. A shorter list throws
            // IndexOutOfBoundsException, which the catch below turns into the fallback path.
            txtSubject1.setText(subjects.get(0));
            txtSubject2.setText(subjects.get(1));
            txtSubject3.setText(subjects.get(2));
            txtSubject4.setText(subjects.get(3));
            txtSubject5.setText(subjects.get(4));
            txtSubject6.setText(subjects.get(5));

            txtOption1.setText(selectedVerb.get(0));
            txtOption2.setText(selectedVerb.get(1));
            txtOption3.setText(selectedVerb.get(2));
            txtOption4.setText(selectedVerb.get(3));
            txtOption5.setText(selectedVerb.get(4));
            txtOption6.setText(selectedVerb.get(5));

            //for vibration
            vibrator = AppUtils.getVibrate(context);

            int[] size = AppUtils.getScreenSize((PracticeParentActivity) context);
            // Integer division happens first: with size[1] = 1920, 1920 / 100 = 19 and 19 * 7 =
            // 133, so rows and labels share one height.
            lnr1.getLayoutParams().height = (size[1] / 100) * 7;
            lnr2.getLayoutParams().height = (size[1] / 100) * 7;
            lnr3.getLayoutParams().height = (size[1] / 100) * 7;
            lnr4.getLayoutParams().height = (size[1] / 100) * 7;
            lnr5.getLayoutParams().height = (size[1] / 100) * 7;
            lnr6.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption1.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption2.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption3.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption4.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption5.getLayoutParams().height = (size[1] / 100) * 7;
            txtOption6.getLayoutParams().height = (size[1] / 100) * 7;


        } catch (Exception e) {

            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);

            // Any exception in the block, such as a null practice or short lists, ends here. The
            // user can then continue past the exercise, and the activity is asked to report it.
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);

            ((PracticeParentActivity) context).reportBugAutomatically();

        }
    }

    private void setViews(View view) {
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtSubject1 = view.findViewById(R.id.txtSubject1);
        txtSubject2 = view.findViewById(R.id.txtSubject2);
        txtSubject3 = view.findViewById(R.id.txtSubject3);
        txtSubject4 = view.findViewById(R.id.txtSubject4);
        txtSubject5 = view.findViewById(R.id.txtSubject5);
        txtSubject6 = view.findViewById(R.id.txtSubject6);
        txtOption1 = view.findViewById(R.id.txtOption1);
        txtOption2 = view.findViewById(R.id.txtOption2);
        txtOption3 = view.findViewById(R.id.txtOption3);
        txtOption4 = view.findViewById(R.id.txtOption4);
        txtOption5 = view.findViewById(R.id.txtOption5);
        txtOption6 = view.findViewById(R.id.txtOption6);
        lnr1 = view.findViewById(R.id.lnr1);
        lnr2 = view.findViewById(R.id.lnr2);
        lnr3 = view.findViewById(R.id.lnr3);
        lnr4 = view.findViewById(R.id.lnr4);
        lnr5 = view.findViewById(R.id.lnr5);
        lnr6 = view.findViewById(R.id.lnr6);
    }

    private void showCaseView() {

        showCaseViewHelper = new ShowCaseViewHelper();

        // Anchors the drag guide on the third option label, so setViews must already have run.
        showCaseViewHelper.inner((PracticeParentActivity) context, txtOption3,
                "این گزینه\u200cها رو بگیر و ببر به سمت بالا، کنار گزینه متناظرش",
                Utils.SHOW_CASE_VIEW_DRAG, false, 0, 0);
    }

    /**
     * Returns false until showCaseView has created the helper; after that it returns whatever the
     * helper returns.
     */
    public boolean fireSequence(){

        if (showCaseViewHelper!=null){
            return showCaseViewHelper.fireSequence();
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the casts to PracticeParentActivity and for drawable and animation loading in
        // MyDragListener.
        this.context = context;


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {

            // Stays null when the fragment came from the string factory. setContent then throws
            // inside its try and takes the fallback path.
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type11, container, false);
    }


    @Override
    public void onDestroy() {

        ((PracticeParentActivity) context).stopSpeaking();
        System.gc();
        super.onDestroy();

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // A new ClipData and shadow are built on every touch event, though only ACTION_DOWN uses
        // them.
        data = ClipData.newPlainText("", "");
        shadowBuilder = new View.DragShadowBuilder(view);


        int action = event.getAction();
        switch (action) {
            case (MotionEvent.ACTION_DOWN):

                if (vibrator != null) {
                    vibrator.vibrate(100);
                }

                if (Build.VERSION.SDK_INT > 24) {
                    // The dragged view itself is the local state, which MyDragListener reads back
                    // with getLocalState and casts to TextView.
                    view.startDragAndDrop(data, shadowBuilder, view, 0);
                } else {
                    view.startDrag(data, shadowBuilder, view, 0);
                }

                // The original is hidden while the shadow follows the finger. It becomes visible
                // again through ACTION_DRAG_ENDED in the listeners, or in its new parent after a
                // correct drop.
                view.setVisibility(View.INVISIBLE);

                return true;


            case (MotionEvent.ACTION_UP):

                // Restores the label if an ACTION_UP reaches this listener.
                view.setVisibility(View.VISIBLE);

                return true;

        }
        // Every event is consumed, including moves and cancels.
        return true;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views are bound first, the guide and content use them, and listeners are
        // attached only once the texts are set.
        setViews(view);
        showCaseView();
        setContent();
        initClickEvent(view);

        ((PracticeParentActivity) context).disableCheckButton(txtCheck);

    }

    /**
     * One instance per slot, each holding its own drawables. The slot's background switches
     * between highlight and wrong states as drags enter, exit or fail.
     */
    class MyDragListener implements View.OnDragListener {

        /**
         * Read once when the listener is built; a value of 1 selects the alternate drawables.
         */
        int defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
        Drawable highlightDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_rect_blue);
        Drawable wrongDrawable = ContextCompat.getDrawable(context, R.drawable.zigzag_full_);


        @Override
        public boolean onDrag(View receiverView, DragEvent dragEvent) {

            int action = dragEvent.getAction();

            TextView draggedText = (TextView) dragEvent.getLocalState();

            // With theme 1, both drawables are reloaded on every drag event, not just once.
            if (defaultTheme == 1) {
                highlightDrawable = ContextCompat.getDrawable(context, R.drawable.rounded_rect_galaxy);
                wrongDrawable = ContextCompat.getDrawable(context, R.drawable.zigzag_full_galaxy_);
            }


            switch (action) {

                case DragEvent.ACTION_DRAG_STARTED:

                    break;

                case DragEvent.ACTION_DRAG_ENTERED:
                    // Highlights the slot while a dragged label hovers over it.
                    receiverView.setBackground(highlightDrawable);
                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving the slot applies the same drawable as a failed drop.
                    receiverView.setBackground(wrongDrawable);
                    break;


                case DragEvent.ACTION_DROP:

                    try {
                        // A slot holds the subject label at child 0 and a placeholder at child 1,
                        // which a correct drop replaces.
                        LinearLayout container = (LinearLayout) receiverView;

                        TextView textViewSuject = (TextView) container.getChildAt(0);
                        View view = container.getChildAt(1);

                        // Matching is by text. Duplicate subject texts resolve to the first match.
                        // Text not found gives -1, so verbs.get throws, the catch returns false,
                        // and nothing is counted.
                        int sujectIndex = subjects.indexOf(textViewSuject.getText().toString());

                        if (verbs.get(sujectIndex).equals(draggedText.getText().toString())) {

                            // With the listener removed, the filled slot gets no further drag
                            // events, so it cannot be filled or counted twice.
                            container.setOnDragListener(null);

                            // The label must leave its old parent before addView, because a view
                            // can have only one parent.
                            container.removeView(view);
                            ((ViewGroup) draggedText.getParent()).removeView(draggedText);
                            container.addView(draggedText);
                            trueCounter = trueCounter + 1;

                            draggedText.setVisibility(View.VISIBLE);

                            if (vibrator != null) {
                                vibrator.vibrate(100);
                            }

                            if (defaultTheme == 1) {
                                container.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rect_white_galaxy));
                            } else {
                                container.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rect_white));
                            }


                            // The placed label takes the subject label's current pixel size with
                            // no margins, so it lines up beside it.
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textViewSuject.getWidth(), textViewSuject.getHeight());
                            params.setMargins(0, 0, 0, 0);
                            draggedText.setLayoutParams(params);

                            // Touch and long-click handlers are cleared, so a placed label can no
                            // longer start a drag.
                            draggedText.setOnLongClickListener(null);
                            draggedText.setOnTouchListener(null);
                            draggedText.setBackground(null);

                            textViewSuject.setBackground(null);


                            // For example, with six options, the sixth correct drop makes
                            // trueCounter 6, which switches to continue and reports success.
                            if (trueCounter == verbs.size()) {

                                txtCheck.setVisibility(View.GONE);
                                txtContinue.setVisibility(View.VISIBLE);
                                ((PracticeParentActivity) context).correctAnswer(null, false, "type 11 no answer!");
                            }


                        } else {

                            if (vibrator != null) {
                                vibrator.vibrate(500);
                            }
                            receiverView.setBackground(wrongDrawable);


                            container.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate));

                            // Returning false marks the drop as not accepted and leaves
                            // trueCounter unchanged.
                            return false;


                        }

                    } catch (Exception e) {
                        // A failed cast or lookup rejects the drop without counting it.
                        e.printStackTrace();

                        return false;
                    }

                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    // Every listener that took part gets this event, so a label dropped anywhere
                    // but its matching slot becomes visible again.
                    draggedText.setVisibility(View.VISIBLE);
                    break;

            }

            try {
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }
    }


}
