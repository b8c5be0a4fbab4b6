package fragment.practices;

import activity.PracticeParentActivity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import helper.CustomImageView;
import helper.ShowCaseViewHelper;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import java.util.ArrayList;
import java.util.Locale;

import structure.PracticeStructure;

import utility.Utils;

/**
 * Speaking exercise: «این جمله رو بگو». The English sentence (questionSentence) is shown with its
 * translation (questionSentenceTranslate) and a speaker; the user taps the microphone and says it.
 * Android's SpeechRecognizer listens, and what it heard is graded on Check: it is right when one
 * of the recognizer's guesses equals the sentence, ignoring case and punctuation. «Can't speak
 * now» turns speaking exercises off for an hour (pref last-speak-time, read by
 * PracticeParentActivity.showPractice), as type 9 does for listening.
 */
public class PracticeType10_Fragment extends Fragment {

    private static final String ARG_PRACTICE = "param3";
    private static final String ARG_PRACTICE_TYPE = "param4";
    /**
     * The same punctuation class type 9 strips, Latin and Persian or Arabic marks.
     */
    private static final String PUNCTUATION = "[:!\\?:;؛\\.:,؟،]";
    private static final int COLOR_MICROPHONE = 0xFF1CB0F6;
    private static final int COLOR_LISTENING = 0xFFFF4B4B;
    private static final int COLOR_LOCKED = 0xFFE5E5E5;

    private PracticeStructure practice;
    /**
     * 1 for a lesson, 2 for the placement quiz; the quiz offers no «can't speak now».
     */
    private int practiceType;
    private Context context;
    private TextView txtQuestion, txtMainQuestion, txtTranslate, txtMicrophone, txtMicrophoneHint,
            txtHeard, txtCantSpeak, txtCheck, txtContinue;
    private CustomImageView imgSpeaker;
    private String strAnswer;
    private String strAnswerTranslate;
    /**
     * What the recognizer heard, its guess that matches the sentence when there is one.
     */
    private String heardSentence;
    private boolean heardCorrect;
    /**
     * Cleared once the answer is checked, skipped or declined; the microphone is dead from then
     * on.
     */
    private boolean clickable = true;
    private boolean listening;
    private SpeechRecognizer speechRecognizer;
    private ShowCaseViewHelper showCaseViewHelper;
    private final ActivityResultLauncher<String> audioPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), granted -> {
                if (granted) {
                    startListening();
                } else {
                    txtHeard.setText("برای این تمرین، اجازه ی استفاده از میکروفون لازمه");
                }
            });

    public PracticeType10_Fragment() {
        // Required empty public constructor
    }

    /**
     * The practice is passed as a Serializable, and practiceType decides whether the can't-speak
     * option is shown.
     */
    public static PracticeType10_Fragment newInstance(PracticeStructure practice, int practiceType) {
        PracticeType10_Fragment fragment = new PracticeType10_Fragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PRACTICE, practice);
        args.putInt(ARG_PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
    }

    private void initClickEvent(View view) {
        txtMicrophone.setOnClickListener(v -> {
            if (!clickable)
                return;
            if (listening) {
                // A second tap ends the recording; the recognizer then reports what it heard.
                speechRecognizer.stopListening();
                return;
            }
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                startListening();
            } else {
                audioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO);
            }
        });
        imgSpeaker.setOnClickListener(v -> {
            if (context != null && strAnswer != null && !listening)
                ((PracticeParentActivity) context).speakOut(strAnswer);
        });
        txtCheck.setOnClickListener(v -> {
            visualChanges();
            String answer = heardSentence == null ? "" : heardSentence;
            if (heardCorrect) {
                ((PracticeParentActivity) context).correctAnswer(strAnswerTranslate, true, answer);
            } else {
                ((PracticeParentActivity) context).wrongAnswer(practice.practiceData.questionSentence, false, answer);
            }
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
        txtContinue.setOnClickListener(v -> ((PracticeParentActivity) context).nextPractice());
        view.findViewById(R.id.txtSkip).setOnClickListener(v -> {
            if (!clickable)
                return;
            ((PracticeParentActivity) context).skipPractice();
            visualChanges();
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
        });
        txtCantSpeak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing to decline once the practice is checked, skipped or reported.
                if (!clickable)
                    return;
                final NiftyDialogBuilder dialog = new NiftyDialogBuilder(context);
                dialog.setWidth((Resources.getSystem().getDisplayMetrics().widthPixels * 95) / 100).isCancelableOnTouchOutside(true)
                        .setGravity(Gravity.BOTTOM)
                        .setCustomView(R.layout.dialog_custom_view_bottom, context)
                        .withDialogColor(null)
                        .show();

                ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.r_u_sure));
                ((TextView) dialog.findViewById(R.id.txtCancel)).setText(getString(R.string.take_it_easy_));
                ((TextView) dialog.findViewById(R.id.txtOk)).setText(getString(R.string.ok));

                dialog.findViewById(R.id.txtCancel).setOnClickListener(view1 -> dialog.dismiss());
                dialog.findViewById(R.id.txtOk).setOnClickListener(view1 -> {
                    dialog.dismiss();
                    ((PracticeParentActivity) context).stopSpeaking();
                    visualChanges();

                    // Speaking exercises are skipped for an hour from now.
                    App.preference.edit().putLong("last-speak-time", System.currentTimeMillis()).apply();

                    ((PracticeParentActivity) context).notAnswer();
                    ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
                    txtCheck.setVisibility(View.GONE);
                    txtContinue.setVisibility(View.VISIBLE);

                    // The practice is already recorded as not answered, so this runs once.
                    txtCantSpeak.setOnClickListener(null);
                });
            }
        });
    }

    /**
     * Returns false while the microphone hint has not been created.
     */
    public boolean fireSequence() {
        if (showCaseViewHelper != null)
            return showCaseViewHelper.fireSequence();
        return false;
    }

    /**
     * Compared form of a sentence: no punctuation, lower case, single spaces.
     */
    private static String normalize(String sentence) {
        return sentence.replaceAll(PUNCTUATION, "").toLowerCase(Locale.US).replaceAll("\\s+", " ").trim();
    }

    /**
     * Takes the recognizer's guesses, best first: the first one that matches the sentence wins,
     * otherwise the best guess is kept as the user's answer.
     */
    private void onHeard(@Nullable ArrayList<String> guesses) {
        if (guesses == null || guesses.isEmpty()) {
            txtHeard.setText("چیزی نشنیدم، دوباره امتحان کن");
            return;
        }
        heardSentence = guesses.get(0);
        heardCorrect = false;
        String expected = normalize(strAnswer);
        for (String guess : guesses) {
            if (guess != null && normalize(guess).equals(expected)) {
                heardSentence = guess;
                heardCorrect = true;
                break;
            }
        }
        txtHeard.setText(heardSentence);
        ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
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
            practice = (PracticeStructure) getArguments().getSerializable(ARG_PRACTICE);
            practiceType = getArguments().getInt(ARG_PRACTICE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.practice_type10_page, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        setContent();
        initClickEvent(view);
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
        if (clickable) {
            // hint on the microphone, once per user
            showCaseViewHelper = new ShowCaseViewHelper();
            showCaseViewHelper.inner((PracticeParentActivity) context, txtMicrophone,
                    "روی میکروفون بزن و جمله رو به انگلیسی بگو",
                    Utils.SHOW_CASE_VIEW_MICROPHONE, true, 0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ActionBar ab = ((PracticeParentActivity) context).getSupportActionBar();
        if (ab != null) {
            ab.hide();
        }
    }

    @Override
    public void onPause() {
        // Recording stops with the screen; the microphone can be tapped again on return.
        if (listening && speechRecognizer != null) {
            speechRecognizer.cancel();
            setListening(false);
        }
        ((PracticeParentActivity) context).stopSpeaking();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (speechRecognizer != null) {
            speechRecognizer.destroy();
            speechRecognizer = null;
        }
        ((PracticeParentActivity) context).stopSpeaking();
        super.onDestroy();
    }

    private void setContent() {
        // Practice type 2 (the placement quiz) hides the can't-speak option.
        if (practiceType == 2)
            txtCantSpeak.setVisibility(View.GONE);

        imgSpeaker.setImageAssets("icon/speaker", ".png");
        setListening(false);

        try {
            txtQuestion.setText("این جمله رو بگو");
            strAnswer = practice.practiceData.questionSentence;
            strAnswerTranslate = practice.practiceData.questionSentenceTranslate;
            if (normalize(strAnswer).isEmpty())
                throw new IllegalArgumentException("type 10 without a sentence");
            txtMainQuestion.setText(strAnswer);
            txtTranslate.setText(strAnswerTranslate == null ? "" : strAnswerTranslate);
        } catch (Exception e) {
            // Bad data: inputs locked, Continue shown and the practice reported, as the other types
            // do.
            e.printStackTrace();
            visualChanges();
            ((PracticeParentActivity) context).enableCheckButton(txtCheck, txtContinue);
            txtCheck.setVisibility(View.GONE);
            txtContinue.setVisibility(View.VISIBLE);
            ((PracticeParentActivity) context).reportBugAutomatically();
        }
    }

    /**
     * Shows whether the microphone is recording: red while listening, blue when ready, grey when
     * locked.
     */
    private void setListening(boolean listening) {
        this.listening = listening;
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(!clickable ? COLOR_LOCKED : listening ? COLOR_LISTENING : COLOR_MICROPHONE);
        txtMicrophone.setBackground(circle);
        txtMicrophoneHint.setText(listening ? "دارم گوش میدم..." : "برای صحبت کردن بزن");
    }

    private void setViews(View view) {
        txtQuestion = view.findViewById(R.id.txtQuestion);
        txtMainQuestion = view.findViewById(R.id.txtMainQuestion);
        txtTranslate = view.findViewById(R.id.txtSentenceTranslate);
        txtMicrophone = view.findViewById(R.id.txtMicrophone);
        txtMicrophoneHint = view.findViewById(R.id.txtMicrophoneHint);
        txtHeard = view.findViewById(R.id.txtHeard);
        txtCantSpeak = view.findViewById(R.id.txtCantSpeak);
        txtCheck = view.findViewById(R.id.txtCheck);
        txtContinue = view.findViewById(R.id.txtContinue);
        imgSpeaker = view.findViewById(R.id.imgSpeak);
    }

    /**
     * Starts one recording in English; the result comes back through the listener.
     */
    private void startListening() {
        if (!clickable || !isAdded())
            return;
        if (!SpeechRecognizer.isRecognitionAvailable(context)) {
            txtHeard.setText("تشخیص گفتار روی این گوشی در دسترس نیست");
            return;
        }
        // The sentence being read aloud would be heard as the answer.
        ((PracticeParentActivity) context).stopSpeaking();
        if (speechRecognizer == null) {
            speechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            speechRecognizer.setRecognitionListener(new SpeechListener());
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());
        txtHeard.setText("");
        heardSentence = null;
        heardCorrect = false;
        ((PracticeParentActivity) context).disableCheckButton(txtCheck);
        setListening(true);
        speechRecognizer.startListening(intent);
    }

    private void visualChanges() {
        txtCheck.setText(getString(R.string.checking_response));
        if (listening && speechRecognizer != null)
            speechRecognizer.cancel();
        // Cleared once the answer is checked, skipped or declined, which locks the microphone.
        clickable = false;
        setListening(false);
    }

    /**
     * Receives the recognizer's answer on the main thread.
     */
    private class SpeechListener implements RecognitionListener {

        @Override
        public void onReadyForSpeech(Bundle params) {
        }

        @Override
        public void onBeginningOfSpeech() {
        }

        @Override
        public void onRmsChanged(float rmsdB) {
        }

        @Override
        public void onBufferReceived(byte[] buffer) {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onError(int error) {
            if (!isAdded())
                return;
            setListening(false);
            if (!clickable)
                return;
            if (error == SpeechRecognizer.ERROR_NO_MATCH || error == SpeechRecognizer.ERROR_SPEECH_TIMEOUT) {
                txtHeard.setText("چیزی نشنیدم، دوباره امتحان کن");
            } else if (error == SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT) {
                txtHeard.setText(getString(R.string.error_connect_internet));
            } else {
                txtHeard.setText("مشکلی پیش اومد، دوباره امتحان کن");
            }
        }

        @Override
        public void onResults(Bundle results) {
            if (!isAdded())
                return;
            setListening(false);
            if (!clickable)
                return;
            onHeard(results == null ? null : results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION));
        }

        @Override
        public void onPartialResults(Bundle partialResults) {
        }

        @Override
        public void onEvent(int eventType, Bundle params) {
        }
    }
}
