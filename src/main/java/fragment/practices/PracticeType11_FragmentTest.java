/*
 * Runs a six-pair matching exercise. Each of six rows is a LinearLayout holding a subject text as
 * its first child and a placeholder as its second, and the user drags six shuffled option texts
 * onto the rows. onViewCreated binds the views, fills them from the practice given to newInstance,
 * then wires the listeners, so binding must come before content and both before listeners. onTouch
 * starts a drag that carries the touched option as its local state. MyDragListener on each row
 * compares that option with the row's expected answer, moves it into the row on a match, and
 * counts matches in trueCounter.
 */
package fragment.practices;

import activity.DashboardActivity;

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

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import structure.PracticeStructure;

import utility.AppUtils;
import utility.Utils;

public class PracticeType11_FragmentTest extends Fragment implements View.OnTouchListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Bundle key for the serialized practice. onCreate reads only this key, so the two-string
     * factory leaves practice null and setContent then ends in its catch branch.
     */
    private static final String ARG_PRACTICE = "param3";
    private String mParam1;
    private String mParam2;
    private Context context;
    private TextView txtCheck, txtContinue, txtQuestion, txtSubject1, txtOption1, txtSubject2, txtOption2, txtSubject3, txtOption3, txtSubject4, txtOption4;
    private TextView txtSubject5, txtOption5, txtSubject6, txtOption6;
    private LinearLayout lnr1, lnr2, lnr3, lnr4, lnr5, lnr6;
    /**
     * These are the practice's own lists, paired by index: verbs.get(i) is the expected option for
     * subjects.get(i).
     */
    private ArrayList<String> subjects, verbs;
    private PracticeStructure practice;
    /**
     * Both are rebuilt on every touch event in onTouch, so they hold only the latest drag's
     * payload and shadow.
     */
    private ClipData data;
    private View.DragShadowBuilder shadowBuilder;
    private boolean flag;
    /**
     * Number of rows matched so far; the exercise is finished when it equals verbs.size().
     */
    private int trueCounter = 0;
    /**
     * Stays null if setContent fails before assigning it, and every use checks for null.
     */
    private Vibrator vibrator;

    public PracticeType11_FragmentTest() {
        // Required empty public constructor
    }

    /**
     * Gives each row its own MyDragListener and routes touches on all six options to onTouch.
     * MyDragListener reads context in its field initializers, so this must run after onAttach.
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
            public void onClick(View v) {

            }
        });
        // Skip only hides the check button and shows continue; the rows keep their drag listeners.
        view.findViewById(R.id.txtSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                txtCheck.setVisibility(View.GONE);
                txtContinue.setVisibility(View.VISIBLE);
            }
        });
    }

    public static PracticeType11_FragmentTest newInstance(String param1, String param2) {
        PracticeType11_FragmentTest fragment = new PracticeType11_FragmentTest();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The practice is stored serialized in the fragment arguments, so it is available again when
     * the fragment is recreated.
     */
    public static PracticeType11_FragmentTest newInstance(PracticeStructure practice) {
        PracticeType11_FragmentTest fragment = new PracticeType11_FragmentTest();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fills the rows and options, then sizes them. Any exception in the try skips the rest and
     * shows continue instead of check. Examples are fewer than six subjects or options, a null
     * practice, or a host that is not a DashboardActivity. Heights are therefore set only when all
     * twelve texts were set.
     */
    private void setContent(View view) {
        txtQuestion.setText("گزینه ها رو باهم جور کن");
        try {
            //set practice content in views
            subjects = practice.practiceData.questionSentenceArr;
            verbs = practice.practiceData.options;
            // The shuffle runs on a copy because verbs is the same list object as
            // practiceData.options. Shuffling it in place would break the index pairing with
            // subjects that MyDragListener relies on.
            ArrayList<String> options = new ArrayList<String>();
            for (int i = 0; i < practice.practiceData.options.size(); i++) {
                options.add(practice.practiceData.options.get(i));
            }
            // A nanoTime seed gives a different option order on each load.
            long seed = System.nanoTime();
            Collections.shuffle(options, new Random(seed));

            txtSubject1.setText(subjects.get(0));
            txtSubject2.setText(subjects.get(1));
            txtSubject3.setText(subjects.get(2));
            txtSubject4.setText(subjects.get(3));
            txtSubject5.setText(subjects.get(4));
            txtSubject6.setText(subjects.get(5));

            txtOption1.setText(options.get(0));
            txtOption2.setText(options.get(1));
            txtOption3.setText(options.get(2));
            txtOption4.setText(options.get(3));
            txtOption5.setText(options.get(4));
            txtOption6.setText(options.get(5));

            vibrator = AppUtils.getVibrate(context);

            //set sizes
            int[] dims = AppUtils.getScreenSize((DashboardActivity) context);
            // Each height is 7 percent of the second value returned by getScreenSize, with the
            // division done first in integers. For example, 1920 gives 1920/100 = 19, times 7 =
            // 133 pixels rather than 134.
            lnr1.getLayoutParams().height = (dims[1] / 100) * 7;
            lnr2.getLayoutParams().height = (dims[1] / 100) * 7;
            lnr3.getLayoutParams().height = (dims[1] / 100) * 7;
            lnr4.getLayoutParams().height = (dims[1] / 100) * 7;
            lnr5.getLayoutParams().height = (dims[1] / 100) * 7;
            lnr6.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption1.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption2.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption3.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption4.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption5.getLayoutParams().height = (dims[1] / 100) * 7;
            txtOption6.getLayoutParams().height = (dims[1] / 100) * 7;
        } catch (Exception e) {
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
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

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for drawable lookups and host casts; MyDragListener's initializers need it to be
        // set before they run.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, practice stays null.
        if (getArguments() != null) {
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_practice_type11, container, false);
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent(view);
        initClickEvent(view);
    }

    /**
     * Every touch on an option is consumed. On ACTION_DOWN the option vibrates briefly and starts
     * a drag whose local state is the option view itself, which MyDragListener reads back through
     * getLocalState. The option is hidden during the drag and shown again by ACTION_UP or by the
     * ACTION_DRAG_ENDED handler.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        data = ClipData.newPlainText("", "");
        shadowBuilder = new View.DragShadowBuilder(v);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (vibrator != null)
                    vibrator.vibrate(100);
                // startDragAndDrop is used only above API level N; N itself and older levels use
                // startDrag.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N)
                    v.startDragAndDrop(data, shadowBuilder, v, 0);
                else
                    v.startDrag(data, shadowBuilder, v, 0);
                v.setVisibility(View.INVISIBLE);
                break;
            case MotionEvent.ACTION_UP:
                v.setVisibility(View.VISIBLE);
                break;
        }
        return true;
    }

    /**
     * One instance per row. Its drawables start as the default highlight and error backgrounds.
     * When the default_theme preference read at construction is 1, each event swaps them for the
     * galaxy variants.
     */
    class MyDragListener implements View.OnDragListener {
        Drawable highlightBackground = ContextCompat.getDrawable(context, R.drawable.rounded_rect_blue);
        Drawable errorBackground = ContextCompat.getDrawable(context, R.drawable.zigzag_full_);
        int theme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

        public boolean onDrag(View v, DragEvent event) {
            final int action = event.getAction();
            // The dragged option TextView that onTouch set as local state.
            final TextView droppedView = (TextView) event.getLocalState();

            if (theme == 1) {//galaxy
                highlightBackground = ContextCompat.getDrawable(context, R.drawable.rounded_rect_galaxy);
                errorBackground = ContextCompat.getDrawable(context, R.drawable.zigzag_full_galaxy_);
            }

            switch (action) {
                case DragEvent.ACTION_DROP:
                    //set View
                    final LinearLayout lnr = (LinearLayout) v;
                    // Each row must hold the subject TextView at index 0 and a placeholder view at
                    // index 1.
                    final TextView subjectView = (TextView) lnr.getChildAt(0);
                    final View replaceView = lnr.getChildAt(1);
                    // The expected option is found through the subject's text, and indexOf returns
                    // the first equal entry. A row showing subjects.get(2) is checked against
                    // verbs.get(2).
                    int i = subjects.indexOf(subjectView.getText().toString());
                    // On a match, the row first drops its own drag listener so later drags over it
                    // are ignored, then swaps its placeholder for the option.
                    if (verbs.get(i).equals(droppedView.getText().toString())) {
                        //deactivate dropListener
                        v.setOnDragListener(null);
                        //drag option to subject
                        lnr.removeView(replaceView);
                        // The option must leave its current parent before addView, which rejects a
                        // child that already has one.
                        ViewGroup owner = (ViewGroup) droppedView.getParent();
                        owner.removeView(droppedView);
                        lnr.addView(droppedView);
                        trueCounter++;
                        droppedView.setVisibility(View.VISIBLE);
                        if (vibrator != null)
                            vibrator.vibrate(100);
                        //set subject drawables
                        if (theme == 1) {//galaxy
                            lnr.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rect_white_galaxy));
                        } else {
                            lnr.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_rect_white));
                        }
                        //set param to moved option
                        ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(subjectView.getWidth(), subjectView.getHeight());
                        // The moved option takes the subject view's current pixel width and height
                        // with zero margins, so it fills the freed slot.
                        layoutParams.setMargins(0, 0, 0, 0);
                        droppedView.setLayoutParams(layoutParams);
                        //disable drag,click & longClick for option
                        droppedView.setOnLongClickListener(null);
                        // Clearing the touch listener keeps a placed option from being dragged
                        // again.
                        droppedView.setOnTouchListener(null);
                        //set subject's & option's drawable to null
                        droppedView.setBackground(null);
                        subjectView.setBackground(null);
                        // With six pairs, the sixth correct drop makes trueCounter 6, equal to
                        // verbs.size(), and swaps check for continue.
                        if (trueCounter == verbs.size()) {
                            txtCheck.setVisibility(View.GONE);
                            txtContinue.setVisibility(View.VISIBLE);
                        }
                    } else {
                        //vibrate
                        if (vibrator != null)
                            vibrator.vibrate(500);
                        //set subject drawables
                        v.setBackground(errorBackground);
                        lnr.startAnimation(AnimationUtils.loadAnimation(context, R.anim.vibrate));
                        // Returning false reports the drop as not accepted, so the option stays in
                        // its original row, and ACTION_DRAG_ENDED makes it visible again.
                        return false;
                    }
                    break;
                // Reaching the final return true here is what lets this row receive the later
                // events of the drag.
                case DragEvent.ACTION_DRAG_STARTED:

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:
                    v.setBackground(highlightBackground);
                    break;
                case DragEvent.ACTION_DRAG_EXITED:
                    // Leaving a row gives it the error background, not the one it had before.
                    v.setBackground(errorBackground);
                    break;
                case DragEvent.ACTION_DRAG_ENDED:
                    // Every row listener that accepted the drag gets this event, and each one
                    // restores the option that onTouch hid.
                    droppedView.setVisibility(View.VISIBLE);
                    break;
            }
            return true;
        }
    }
}
