/*
 * Runs either a lesson's practices (practiceType 1) or a quiz (practiceType 2), showing one item
 * at a time as a fragment chosen by the item's own practiceType. In onCreate it reads the intent
 * extras and then does one of three things: offers to resume a run saved less than 24 hours ago,
 * or fetches the list through Retrofit, optionally downloads a voice zip, and saves the list
 * locally. Only after that does it call initNormalPractices or initQuizPractices. Answer results
 * arrive through the public methods correctAnswer, wrongAnswer, skipPractice, notAnswer and
 * reportBugAutomatically, which update the database, streak circle, progress bar and banner.
 * nextPractice then advances to the next item. Lessons replay wrongly answered items once the main
 * list is exhausted. The quiz moves between six levels by comparing each level's percentage of
 * correct answers with per-level thresholds. onStop saves the position and counters as an aborted
 * practice unless the user confirmed the exit dialog.
 */
package activity;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import application.App;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fragment.practices.PracticeFinalPagesFragment;
import fragment.practices.PracticeType10_Fragment;
import fragment.practices.PracticeType11_Fragment;
import fragment.practices.PracticeType12_Fragment;
import fragment.practices.PracticeType1_Fragment;
import fragment.practices.PracticeType2_Fragment;
import fragment.practices.PracticeType3_Fragment;
import fragment.practices.PracticeType4_Fragment;
import fragment.practices.PracticeType5_Fragment;
import fragment.practices.PracticeType6_Fragment;
import fragment.practices.PracticeType7_Fragment;
import fragment.practices.PracticeType8_Fragment;
import fragment.practices.PracticeType9_Fragment;
import fragment.topic.TopicFragment;

import handler.PopUpHandler;
import handler.PracticeParentBackPressedHandler;
import handler.ReportBugHandler;

import helper.CustomImageView;
import helper.CustomRelativeLayout;
import helper.DeleteRecursive;
import helper.DownloadPlacementTTS;
import helper.DownloadZipHelper;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.MyMediaPlayer;
import helper.NetworkConnectivity;
import helper.ShowCaseViewHelper;
import helper.SnackBarHelper;
import helper.dialog.NiftyDialogBuilder;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import interfaces.OnProgressListener;
import interfaces.OnTaskCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.piwik.sdk.extra.TrackHelper;

import retrofit2.Call;

import structure.AbortedPractice;
import structure.EventBusNoCredit;
import structure.LessonStructure;
import structure.PracticeStructure;
import structure.SeasonStructure;

import utility.PiwikAnalyticTrackerHelper;
import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServicePracticeList;
import webservice.model.ModelWebServiceResult;

public class PracticeParentActivity extends BasicActivity implements View.OnTouchListener {

    @BindView(R.id.actionbar_img_close)
    CustomImageView imgClose;
    @BindView(R.id.actionbar_txt_true_counter)
    TextView txtTrueCounter;
    @BindView(R.id.actionbar_progressBar)
    ProgressBar progressBar;
    @BindView(R.id.actionbar_practice)
    View actionBarPractice;
    /**
     * Circle beside the streak counter; increaseIn1RowCorrectAnswer enlarges it, and
     * cleanIn1RowCorrectAnswer restores it to R.dimen.actionbar_circle_size.
     */
    @BindView(R.id.frmCircle)
    FrameLayout frmCircle;
    /**
     * Two banner variants share these fields: showBanner makes bannerViewGalaxy visible when
     * defaultTheme is 1 and bannerView otherwise, and it styles the fields ending in 1 only in the
     * branch where defaultTheme is not 1.
     */
    @BindView(R.id.banner) View bannerView;
    @BindView(R.id.txtDialogText1) TextView bannerTxtMessage1;
    @BindView(R.id.txtDialogText) TextView bannerTxtMessage;
    @BindView(R.id.txtDialogTitle1) TextView bannerTxtTitle1;
    @BindView(R.id.txtDialogTitle) TextView bannerTxtTitle;
    @BindView(R.id.lnrReport) LinearLayout bannerLnrReport;
    @BindView(R.id.lnrTop1) LinearLayout bannerLnrTop1;
    @BindView(R.id.lnrTop) LinearLayout bannerLnrTop;
    @BindView(R.id.lnrBottom) LinearLayout bannerLnrbottom;
    @BindView(R.id.imgReport) ImageView bannerImgReport;
    @BindView(R.id.txtReport1) TextView bannerTxtReport1;
    @BindView(R.id.txtReport) TextView bannerTxtReport;
    @BindView(R.id.banner_galaxy) View bannerViewGalaxy;
    @BindView(R.id.txtPracticeCounter) TextView txtPracticeCounter;
    @BindView(R.id.txtComment) TextView txtComment;
    @BindView(R.id.lnrNoCloud) View lnrNoCloud;
    @BindView(R.id.rtlContent) public CustomRelativeLayout rtlContent;

    /**
     * Created by setSoundPool only when the "practice-sound" preference is on; otherwise it stays
     * null and loaded stays false, which is why showBanner checks loaded before playing.
     */
    public SoundPool soundPool;
    /**
     * Sample ids returned by SoundPool.load, used as the first argument of soundPool.play.
     */
    public int soundWrongAnswer;
    public int soundRightAnswer;
    public int soundLessonFailed;
    public int soundLessonComplete;
    /**
     * Set true by the first load-complete callback of any of the four samples, whatever its
     * status, so it does not prove that all four are ready.
     */
    public boolean loaded;

    private SnackBarHelper snackBarHelper;
    /**
     * Half of the status bar height, set in setContent; onTouch uses it as the highest position a
     * banner may be dragged to, with 48 as the fallback when it is zero.
     */
    private int statusBarHeight;
    private SeasonStructure season;
    private LessonStructure lesson;
    private TextToSpeech tts;
    private Loading loading;
    /**
     * 1 for a lesson's practices and 2 for the quiz, read from the "practice_type" extra;
     * getReceivedIntent starts nothing for any other value.
     */
    private int practiceType;
    /**
     * The item currently on screen; the report dialog, the topic button, saveAbortedPractice and
     * the answer callbacks all read it.
     */
    private PracticeStructure practice;

    /**
     * Position in wrongAnswerIds of the next item to replay once the main lesson list is
     * exhausted.
     */
    private int practiceWrongAnswerIndex = 0;
    private int in1RowCorrectAnswer = 0;
    /**
     * Row index passed to getPractice for lessons and saved as the resume point; nextPractice
     * increments it in quiz mode too.
     */
    private int practiceIndex = 0;
    /**
     * True only when resuming from the continue dialog; prepare then skips savePractices because
     * the rows are already stored.
     */
    private boolean isLocalLoading = false;

    private Calendar calendar;
    private String userAnswer;
    /**
     * Lesson-mode tallies; only the database callbacks in correctAnswer and wrongAnswer change
     * them.
     */
    private int localCorrectCount;
    private int localWrongCount;
    /**
     * Stored list read in calculateAbortedPractice and reused as model.data when the user chooses
     * to continue.
     */
    private ArrayList<PracticeStructure> practiceList;
    private DownloadZipHelper downloadZipHelper;
    /**
     * Set when a voice download is cancelled; prepare and prepareQuiz then delete the extracted
     * voice folder instead of keeping partial files.
     */
    private boolean cancelled;
    /**
     * Last server response or resumed model; showPractice reads its question, and
     * saveExtraPractice writes the quiz counters into it before storing it.
     */
    private ModelWebServicePracticeList modelWebServicePracticeList;
    /**
     * isWrong and wrongCount track wrongly answered items whose extra progress step has not been
     * paid back yet; while wrongCount is positive, lesson steps advance by two.
     */
    private boolean isWrong;
    private int wrongCount;
    private AbortedPractice abortedPractice;
    //Quiz Variable
    private int quizTotalTrueCount;
    /**
     * Pass thresholds per level, filled in setQuiz with defaults for any zero value.
     */
    private ModelWebServicePracticeList.Percents quizPercents;
    /**
     * Questions shown in the current quiz level; reset to 0 when the level goes up.
     */
    private int quizPracticeIndex = 0;
    /**
     * Current quiz level; gotCorrectPercent knows thresholds for levels 1 to 6.
     */
    private int quizOrderIndex = 1;
    /**
     * Questions shown over the whole quiz; nextPractice compares it with 26 and 30 to end the
     * quiz.
     */
    private int quizTotalPractice;
    /**
     * Correct answers within the current level, the numerator in gotCorrectPercent.
     */
    private int quizTrueCount;
    /**
     * Passed to getQuizPractice on every quiz request.
     */
    private final ArrayList<Integer> randomList = new ArrayList<>();
    /**
     * Position of the lesson within its season, from the "lesson-position" extra with default 0;
     * compared with the stored lesson result to decide whether to show the final pages directly.
     */
    private int lessonPosition;
    /**
     * Parallel lists: index i of wrongAnswerLessonIds is the lesson of the practice at index i of
     * wrongAnswerIds, and getWrongPractice reads both at the same index.
     */
    private ArrayList<Integer> wrongAnswerIds;
    private ArrayList<Integer> wrongAnswerLessonIds;
    private int defaultTheme;
    /**
     * Progress steps taken; setProgressbar shows lastProgress * 100 / totalPractice.
     */
    private int lastProgress;
    /**
     * Denominator of the progress bar: the list size for lessons and 30 for the quiz. It grows by
     * one for each newly wrong practice and shrinks by one for each automatic bug report.
     */
    private int totalPractice;

    /**
     * Chooses between resuming and starting fresh. For the quiz it builds a placeholder lesson
     * with season and lesson 0, so the aborted record, the stored lists and the later deletes all
     * use the key (0, 0). Resuming needs both an aborted record and a non-null stored list.
     * Otherwise practiceIndex resets to 0 and the list is requested from the server.
     */
    private void calculateAbortedPractice() {
        if (practiceType == 2) {
            lesson = new LessonStructure();
            lesson.season_id = 0;
            lesson.lesson_id = 0;
        }
        abortedPractice = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getAbortedPractice(lesson.season_id, lesson.lesson_id);
        practiceList = (practiceType == 1) ? LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getPracticeList(lesson.season_id, lesson.lesson_id) : LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getQuizeList(lesson.season_id, lesson.lesson_id);
        if ( abortedPractice != null && practiceList != null) {
            // an aborted practice can be continued within 24 hours
            if (System.currentTimeMillis() <= abortedPractice.getCreationTime() + 86400000L) {
                // The saved index becomes the row initNormalPractices loads and the number of
                // progress steps restored in the continue dialog.
                practiceIndex = abortedPractice.getPracticeIndex();
                showContinuePracticeDialog();
            } else {
                // The stale record stays in abortedPractice, so a later saveAbortedPractice reuses
                // its id instead of using -1.
                practiceIndex = 0;
                if (practiceType == 1)
                    getPractices(lesson.lesson_id);
                else
                    getQuiz();
            }
        } else {
            practiceIndex = 0;
            if (practiceType == 1)
                getPractices(lesson.lesson_id);
            else
                getQuiz();
        }
    }

    /**
     * Records answer code 3 for the given practice (correctAnswer writes 1, wrongAnswer writes 2)
     * and advances the progress bar once the write finishes. A null practice returns at once, so
     * no progress is added. A failed write is reported as a bug, and the bar does not move.
     */
    private void cantUserAnswer(@Nullable PracticeStructure cantAnswer) {
        if (cantAnswer == null) {
            return;
        }
        LocalDatabaseHelper.getInstance(PracticeParentActivity.this).updateAnswer(cantAnswer.practiceId, cantAnswer.lessonId, getDate_Time(), 3, new OnSavePracticeListener() {
            @Override
            public void onError(int lessonId, int practiceId, String message) {
                reportError(lessonId, practiceId, message);
            }

            @Override
            public void onFinish() {
                // This goes through increaseProgressBar, so in lesson mode with a pending wrong
                // answer the step is two instead of one.
                increaseProgressBar();
            }
        });
    }

    /**
     * Ends the streak: resets the count, hides the number and shrinks the circle back to its base
     * dimension.
     */
    private void cleanIn1RowCorrectAnswer() {
        in1RowCorrectAnswer = 0;
        txtTrueCounter.setVisibility(View.INVISIBLE);
        frmCircle.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar_circle_size);
        frmCircle.getLayoutParams().width = (int) getResources().getDimension(R.dimen.actionbar_circle_size);
        // Editing the LayoutParams fields in place does not re-measure the view; requestLayout
        // applies the new size.
        frmCircle.requestLayout();
    }

    /**
     * Shows the bottom dialog warning that all progress will be lost; only the OK button gets a
     * listener here. Confirming clears every saved record for the lesson key, closes the database,
     * cancels any voice download and then leaves the screen.
     */
    private void confirmExitDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(PracticeParentActivity.this);
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_custom_view_bottom, PracticeParentActivity.this)
                .withDialogColor(null)
                .show();
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.all_progress_will_be_lost_));
        ((TextView) dialog.findViewById(R.id.txtCancel)).setText(getString(R.string.take_it_easy_));
        ((TextView) dialog.findViewById(R.id.txtOk)).setText(getString(R.string.lets_go_));
        (dialog.findViewById(R.id.txtOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (loading != null){
                    dismissDialogLoading();
                }
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("cancel_with_back", 0, 12, "lets_go_back", "Button");
                // Cleared before the records are deleted so that the onStop following the exit
                // does not write a new aborted practice.
                shouldCachePractice = false;
                deleteAbortedPractice();
                deleteExtraPractice();
                deletePercent();
                TrackHelper.track().event("تنطیمات","خروج").name("لغو تمرین ها").with(PiwikAnalyticTrackerHelper.getTracker(PracticeParentActivity.this));
                // Also starts deleting the extracted voice folder; it reads lesson.season_id, so
                // lesson must be set by now.
                deletePractices();
                LocalDatabaseHelper.getInstance(PracticeParentActivity.this).closeDB();
                if (downloadZipHelper != null)
                    downloadZipHelper.cancelDownloading();
                // Calls BasicActivity's onBackPressed directly; this class's own override would
                // show this dialog again.
                PracticeParentActivity.super.onBackPressed();
            }
        });

    }

    /**
     * deleteAbortedPractice, deleteExtraPractice and deletePercent share the (season_id,
     * lesson_id) key, which is (0, 0) for the quiz; each does nothing while lesson is null, as
     * when the intent had no extras.
     */
    private void deleteAbortedPractice() {
        if (lesson != null)
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).deleteAbortedPractice(lesson.season_id, lesson.lesson_id);
    }

    private void deleteExtraPractice() {
        if (lesson != null)
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).deletePracticeExtra(lesson.season_id, lesson.lesson_id);
    }

    private void deletePercent() {
        if (lesson != null)
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).deletePercent(lesson.season_id, lesson.lesson_id);
    }

    /**
     * Any exception from dismissing, including a null loading, is caught and logged under the
     * "practicebug" tag instead of reaching the caller.
     */
    @SuppressWarnings("deprecation")
    private void dismissDialogLoading() {
        try{
            loading.dismissLoading();
        }catch (Exception e){
            e.printStackTrace();
            Log.d("practicebug", "dismissDialogLoading: "+e.getMessage());
        }
    }

    /**
     * Calendar.MONTH is zero-based, so one is added. The fields are not zero-padded, and two spaces
     * separate the date from the time.
     */
    private String getDate_Time() {
        calendar = Calendar.getInstance();
        // Example: 5 March at 9:07:03 gives "YYYY-3-5  9:7:3", with the four-digit year first.
        String date = (calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH) + "  " + calendar.get(Calendar.HOUR_OF_DAY) + ":" + calendar.get(Calendar.MINUTE) + ":" + calendar.get(Calendar.SECOND));
        if (date == null || date.isEmpty())
            return "2018-04-17 15:41:00";
        return date;
    }

    /**
     * Requests a lesson's exercise list, or the season review list when lessonId is -1 (using
     * season.number). No connectivity, or no stored token, each shows a retry snackbar and stops.
     * A successful response goes to setPractices. A false success flag, or a transport error,
     * dismisses loading and shows the retry snackbar for the same lessonId.
     */
    private void getPractices(final int lessonId) {

        if (!NetworkConnectivity.isConnectedOrConnecting(PracticeParentActivity.this)) {
            showSnakeBarPractice(getString(R.string.error_connect_internet), lessonId);
            return;
        }
        // Reset for each new request so that a cancel from an earlier download does not make
        // prepare delete the new voices.
        cancelled = false;

        if (LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getLastToken() == null) {
            showSnakeBarPractice(getString(R.string.error_create_json), lessonId);
            return;
        }


        // lesson id -1 requests the season review exercises
        Call<ModelWebServicePracticeList> call;
        if (lessonId == -1 ) {
            call = RetrofitController.getInstance().getApi().reviewExerciseList(season.number);
        } else {
            call = RetrofitController.getInstance().getApi().exerciseList(lessonId);
        }


        new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServicePracticeList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServicePracticeList response) {
                if (response.success) {
                    setPractices(response);
                } else {
                    dismissDialogLoading();
                    showSnakeBarPractice(getString(R.string.error_response_false), lessonId);
                }
            }

            @Override
            public void onError(String message) {
                // AppUtils.changeServerAddress runs on every transport error, before the retry
                // snackbar is shown.
                AppUtils.changeServerAddress();
                dismissDialogLoading();
                showSnakeBarPractice(getString(R.string.error_connection), lessonId);
            }
        }).start();
    }

    /**
     * Same guards and error handling as getPractices, for the quiz; a successful response also
     * calls AppUtils.setServerPathFirst before setQuiz stores the questions.
     */
    private void getQuiz() {
        if (!NetworkConnectivity.isConnectedOrConnecting(PracticeParentActivity.this)) {
            showSnakeBarQuiz(getString(R.string.error_connect_internet));
            return;
        }
        cancelled = false;

        if (LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getLastToken() == null) {
            showSnakeBarQuiz(getString(R.string.error_create_json));
            return;
        }

        Call<ModelWebServicePracticeList> call = RetrofitController.getInstance().getApi().getQuiz();
        new RetrofitCallback<>(call, new OnRetrofitResponse<ModelWebServicePracticeList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResponse(ModelWebServicePracticeList response) {
                if (response.success) {
                    AppUtils.setServerPathFirst();
                    setQuiz(response);
                } else {
                    dismissDialogLoading();
                    showSnakeBarQuiz(getString(R.string.error_response_false));
                }
            }

            @Override
            public void onError(String message) {
                AppUtils.changeServerAddress();
                dismissDialogLoading();
                showSnakeBarQuiz(getString(R.string.error_connection));
            }
        }).start();
    }

    /**
     * Reads lesson, season, lesson position and practice type from the extras. For lessons it
     * first parses the stored lesson result with Gson. If that result matches this season number
     * and lesson position, it shows the final pages with the stored data instead of practices.
     * Otherwise, and always for the quiz, calculateAbortedPractice chooses between resuming and
     * fetching.
     */
    private void getReceivedIntent() {

        Intent intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                lesson = (LessonStructure) bundle.getSerializable("lesson");
                season = (SeasonStructure) bundle.getSerializable("season");
                lessonPosition = bundle.getInt("lesson-position", 0);
                practiceType = bundle.getInt("practice_type");
                switch (practiceType) {
                    case 1:
                        txtPracticeCounter.setVisibility(View.GONE);
                        final String data = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getLessonResult();
                        ModelWebServiceResult result = new Gson().fromJson(
                                data,
                                new TypeToken<ModelWebServiceResult>() {
                                }.getType()
                        );
                        // When a stored result exists, season.number is read here, so the "season"
                        // extra must be present for lessons.
                        if (result == null || result.lessonPosition != lessonPosition || result.seasonId != season.number) {
                            if (lesson == null) {
                                // Returns with no lesson because calculateAbortedPractice reads
                                // lesson.season_id; only the quiz path builds a placeholder
                                // lesson.
                                return;
                            }
                            calculateAbortedPractice();
                        } else {
                            dismissDialogLoading();
                            getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeFinalPagesFragment.newInstance(season, lessonPosition, data, practiceType, lesson), "fragment-final_pages").commitAllowingStateLoss();
                        }
                        break;
                    case 2:
                        txtPracticeCounter.setVisibility(View.VISIBLE);
                        calculateAbortedPractice();
                        break;
                }
            }

        }
    }

    /**
     * Computes the percentage of correct answers in the current level, rounded to two places by
     * AppUtils.round, and compares it with the threshold for quizOrderIndex. Example: 4 right of 5
     * shown gives 80.0, which passes level 4's fallback of 60 but not level 6's fallback of 100.
     * Levels outside 1 to 6 give false.
     */
    private boolean gotCorrectPercent() {
        boolean result = false;
        double percentCorrect = AppUtils.round(((float) quizTrueCount / (float) (quizPracticeIndex)) * 100, 2);
        switch (quizOrderIndex) {
            case 1:
                if (percentCorrect >= quizPercents.level1)
                    result = true;
                break;
            case 2:
                if (percentCorrect >= quizPercents.level2)
                    result = true;
                break;
            case 3:
                if (percentCorrect >= quizPercents.level3)
                    result = true;
                break;
            case 4:
                if (percentCorrect >= quizPercents.level4)
                    result = true;
                break;
            case 5:
                if (percentCorrect >= quizPercents.level5)
                    result = true;
                break;
            case 6:
                if (percentCorrect >= quizPercents.level6)
                    result = true;
                break;
        }
        return result;
    }

    /**
     * Hides both banner variants and moves them back to the vertical centre of rtlContent, undoing
     * any drag from onTouch. Example: content 1000 px high with a 200 px banner gives y = 500 -
     * 100 = 400.
     */
    private void hideBanner() {
        if (bannerView != null || bannerViewGalaxy != null) {
            bannerView.setVisibility(View.GONE);
            bannerViewGalaxy.setVisibility(View.GONE);

            int to = rtlContent.getHeight()/ 2 - bannerView.getHeight() / 2;
            bannerView.setY(to);
            bannerViewGalaxy.setY(to);

            bannerView.requestLayout();
            bannerViewGalaxy.requestLayout();
        }
    }

    /**
     * The counter appears from the second correct answer in a row. The circle grows by a factor of
     * 1.9 only at streak 2 and by a further 1.2 only at streak 10. With a 40 px base it becomes 76
     * px at 2 and 91 px at 10, and other streak values keep the current size. A streak of 1 resets
     * the circle to its base dimension.
     */
    private void increaseIn1RowCorrectAnswer() {
        in1RowCorrectAnswer++;
        if (in1RowCorrectAnswer > 1) {
            if (in1RowCorrectAnswer < 3) {
                frmCircle.getLayoutParams().height = (int) (frmCircle.getLayoutParams().height * 1.9);
                frmCircle.getLayoutParams().width = (int) (frmCircle.getLayoutParams().width * 1.9);

            } else if (in1RowCorrectAnswer == 10) {
                frmCircle.getLayoutParams().height = (int) (frmCircle.getLayoutParams().height * 1.2);
                frmCircle.getLayoutParams().width = (int) (frmCircle.getLayoutParams().width * 1.2);

            }
            txtTrueCounter.setText(String.valueOf(in1RowCorrectAnswer));
            txtTrueCounter.setVisibility(View.VISIBLE);

        } else {
            txtTrueCounter.setVisibility(View.INVISIBLE);
            frmCircle.getLayoutParams().height = (int) getResources().getDimension(R.dimen.actionbar_circle_size);
            frmCircle.getLayoutParams().width = (int) getResources().getDimension(R.dimen.actionbar_circle_size);
        }
    }

    /**
     * In lesson mode while isWrong holds, each step adds two and uses up one wrongCount, paying
     * back the item that wrongAnswer added to totalPractice. Example: totalPractice 10 and
     * lastProgress 3; one wrong answer makes the total 11, and the next step moves lastProgress to
     * 5 and clears isWrong. All other cases add one step.
     */
    private void increaseProgressBar() {
        if (isWrong && practiceType == 1) {
            ++ lastProgress;
            ++lastProgress;
            --wrongCount;
            if (wrongCount <= 0) {
                isWrong = false;
            }
        }else{
            ++ lastProgress;
        }
        setProgressbar();
    }

    /**
     * Clears every fragment, then loads the row at practiceIndex for this lesson. When that row is
     * missing, the main list is done, and the recorded wrong answers replay in order, one per
     * call. When both are exhausted, the final pages fragment is added instead. Exceptions are
     * printed and swallowed after the fragments were removed.
     */
    private void initNormalPractices(int practiceIndex) {
        try {
            removeAllFragments();

            practice = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getPractice(practiceIndex, lesson.season_id, lesson.lesson_id);

            if (practice == null) {
                // wrongAnswerIds is created in setContent, which onCreate runs before
                // getReceivedIntent starts any loading.
                if (practiceWrongAnswerIndex < wrongAnswerIds.size()) {
                    practice = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getWrongPractice(wrongAnswerIds.get(practiceWrongAnswerIndex), wrongAnswerLessonIds.get(practiceWrongAnswerIndex));
                }

                if (practice == null) {

                    getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeFinalPagesFragment.newInstance(season, lessonPosition, practiceType, lesson), "fragment-final_pages").commitAllowingStateLoss();
                    return;
                } else {
                    // Advanced only when a replay item was found, so the next empty row from
                    // getPractice moves on to the next recorded wrong answer.
                    ++practiceWrongAnswerIndex;
                }
            }
            showPractice(practice);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the database for a question of the current level; each one found counts toward both the
     * level total and the whole-quiz total. No question means the level has run out. If the
     * percentage passes, the quiz ends at this level. Otherwise it ends one level lower, for
     * example level 3 failing gives 2, and 0 when the level drops to zero or below.
     */
    private void initQuizPractices() {
        try {
            removeAllFragments();
            practice = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getQuizPractice(quizOrderIndex, randomList);
            if (practice != null) {
                quizTotalPractice++;
                quizPracticeIndex++;
                showPractice(practice);
            } else {
                int orderQuiz;
                if (gotCorrectPercent()) {
                    orderQuiz = quizOrderIndex;
                } else {
                    orderQuiz = quizOrderIndex - 1;
                    quizOrderIndex = orderQuiz;
                    if (orderQuiz <= 0) {
                        sendQuizResult(0);
                        return;
                    }

                }
                sendQuizResult(orderQuiz);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs once the voice download completes, fails or is skipped. It always deletes the download
     * scratch folder and deletes the extracted voices only after a cancel. On resume the rows are
     * already stored, so it shows practiceIndex at once. Otherwise it saves response.data under
     * the lesson key and shows practices only in onFinish.
     */
    private void prepare(final ModelWebServicePracticeList response) {
        final String pathCache = getExternalFilesDir(null).getAbsolutePath();
        if (cancelled)
            new DeleteRecursive(PracticeParentActivity.this, new File(pathCache + "/cache//extracted/")).start();
        new DeleteRecursive(PracticeParentActivity.this, new File(pathCache + "/cache//.mydownload/")).start();

        if (isLocalLoading) {
            dismissDialogLoading();
            initNormalPractices(practiceIndex);
        } else {
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).savePractices(response.data, lesson.season_id, lesson.lesson_id, new OnSavePracticeListener() {
                @Override
                public void onError(int lessonId, int practiceId, String message) {
                    // A failed save shows the message and files a bug report; practices start only
                    // from onFinish.
                    Toast.makeText(PracticeParentActivity.this, message, Toast.LENGTH_SHORT).show();
                    reportError(lessonId, practiceId, message);
                }

                @Override
                public void onFinish() {
                    dismissDialogLoading();
                    initNormalPractices(practiceIndex);
                }
            });
        }
    }

    /**
     * Removes each attached fragment in its own transaction with commitAllowingStateLoss, so it
     * also works after state was saved; the final pages and topic fragments are removed too.
     */
    private void removeAllFragments() {
        try {
            List<Fragment> fList = getSupportFragmentManager().getFragments();
            if (fList != null)
                for (Fragment fragment : fList) {
                    if (fragment != null) {
                        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a bug report only when the description is non-empty, with the user's last answer
     * appended; before the first answer that part reads "null". Lessons send the season number
     * with the practice's lesson and id. The quiz sends zeros and prefixes the text with
     * "Placement Error: ". The view only supplies the context for the custom layout.
     */
    private void reportDialog(final View view) {
        @SuppressWarnings("deprecation") final NiftyDialogBuilder dialog = new NiftyDialogBuilder(PracticeParentActivity.this);
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 70 / 100)
                .withTitle(getString(R.string.bug_report))
                .isCancelableOnTouchOutside(true)
                .withButton1Text(getString(R.string.send))
                .withButton2Text(getString(R.string.take_it_easy_))
                .withTitleColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.accent))
                .withComment(getString(R.string.explain_error)
                )
                .setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.dialog_bg))
                .withTitleAlignment(8388613)
                .setCustomView(R.layout.dialog_report, view.getContext())
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText edtReport = (EditText) dialog.getCustomView().findViewById(R.id.edtDescription);
                        if (edtReport.getText().toString().length() != 0) {
                            if (practiceType == 1) {
                                if (practice == null) {
                                    Toast.makeText(PracticeParentActivity.this, getString(R.string.no_exercise_found), Toast.LENGTH_SHORT).show();
                                } else {
                                    ReportBugHandler reportHandler = new ReportBugHandler();
                                    reportHandler.reportBug(PracticeParentActivity.this, season.number, practice.lessonId, practice.practiceId, edtReport.getText().toString() + "\n User Answer is: " + userAnswer);
                                }
                            } else {
                                if (practice == null) {
                                    Toast.makeText(PracticeParentActivity.this, getString(R.string.no_exercise_found), Toast.LENGTH_SHORT).show();
                                } else {
                                    ReportBugHandler reportHandler = new ReportBugHandler();
                                    reportHandler.reportBug(PracticeParentActivity.this, 0, 0, practice.practiceId, "Placement Error: " + edtReport.getText().toString() + "\n User Answer is: " + userAnswer);
                                }
                            }
                            dialog.dismiss();
                        } else {
                            Toast.makeText(PracticeParentActivity.this, getString(R.string.no_description_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setButton2Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("cancel_with_back", 0, 12, "lets_go_back", "Button");
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Files a report with the season number for lessons and 0 for the quiz; lessonId and
     * practiceId come from the caller unchanged.
     */
    private void reportError(int lessonId, int practiceId, String message) {
        if (practiceType == 1)
            new ReportBugHandler().reportBug(PracticeParentActivity.this, season.number, lessonId, practiceId, message);
        else
            new ReportBugHandler().reportBug(PracticeParentActivity.this, 0, lessonId, practiceId, message);
    }

    /**
     * Read by onStop; only the confirmed exit dialog sets it to false.
     */
    public boolean shouldCachePractice = true;

    /**
     * Stores the position, shown practice id, type and current time. It reuses the loaded record's
     * id, or -1 when there is none, then saves the counters and, for the quiz, the thresholds. Any
     * failure, such as no practice shown yet or no response model, is printed and ignored.
     */
    private void saveAbortedPractice() {

        try {
            int abortedPracticeId;
            if (abortedPractice != null) {
                abortedPracticeId = abortedPractice.getId();
            } else {
                abortedPracticeId = -1;
            }

            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).saveAbortedPractice(new AbortedPractice(abortedPracticeId, lesson.lesson_id, lesson.season_id, practice.practiceId, practiceType, practiceIndex, System.currentTimeMillis()));
            saveExtraPractice(modelWebServicePracticeList);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the five quiz counters into the response object itself before storing it, so the
     * in-memory model and the stored copy match; setQuizParameter reads them back on resume.
     */
    private void saveExtraPractice(ModelWebServicePracticeList response) {
        try {
            response.quizTotalTrueCount = quizTotalTrueCount;
            response.quizPracticeIndex = quizPracticeIndex;
            response.quizTrueCount = quizTrueCount;
            response.quizOrderIndex = quizOrderIndex;
            response.quizTotalPractice = quizTotalPractice;
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).saveExtraPractice(response, lesson.season_id, lesson.lesson_id);
            if (practiceType == 2)
                savePercent();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void savePercent() {
        try {
            LocalDatabaseHelper.getInstance(PracticeParentActivity.this).savePercent(modelWebServicePracticeList.percents , lesson.season_id, lesson.lesson_id);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Replaces every fragment with the final pages for the given quiz level; 0 is used when the
     * quiz ends below level 1.
     */
    private void sendQuizResult(final int level) {
        removeAllFragments();
        getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeFinalPagesFragment.newInstance(level, practiceType, lesson), "fragment-final_pages").commitAllowingStateLoss();

    }

    /**
     * Sets up the images, the wrong-answer lists, banner dragging, the close button and the
     * translucent status bar. The progress bar is rotated 180 degrees, so it fills from the
     * opposite side. defaultTheme is read here, so showBanner and disableCheckButton depend on
     * this running first.
     */
    private void setContent() {
        CustomImageView imgStars = findViewById(R.id.imgStars);
        imgStars.setImageAssets("icon/stare", ".png");
        imgClose.setImageAssets("icon/ic_close", ".png");
        wrongAnswerIds = new ArrayList<>();
        wrongAnswerLessonIds = new ArrayList<>();
        progressBar.setRotation(180);
        bannerView.setOnTouchListener(PracticeParentActivity.this);
        bannerViewGalaxy.setOnTouchListener(PracticeParentActivity.this);

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmExitDialog();
            }
        });

        View[] viewsMatchParent = new View[1];
        viewsMatchParent[0] = rtlContent;

        statusBarHeight = AppUtils.getStatusBarHeight(PracticeParentActivity.this) / 2;
        AppUtils.setStatusBarTranslucent(true, viewsMatchParent, PracticeParentActivity.this);
        actionBarPractice.setBackgroundColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.practice_back_color));
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);

    }

    /**
     * A "no credit" message normally posts a sticky EventBusNoCredit with the gateway and finishes
     * the activity. It continues only when the "active-lesson-by-video" preference is on and
     * gateWay is neither 3 nor 4. When a voice URL exists and the alternate-voice preference is
     * off, the zip downloads with a percentage shown, and prepare runs after completion or error.
     * Otherwise prepare runs at once.
     */
    private void setPractices(final ModelWebServicePracticeList response) {
        modelWebServicePracticeList = response;
        if (response.message.equals("no credit")) {
            boolean activePractice = App.preference.getBoolean("active-lesson-by-video", false);
            if (response.gateWay != 4 && response.gateWay !=3 && activePractice) {
            } else {
                EventBus.getDefault().postSticky(new EventBusNoCredit(response.gateWay));
                finish();
                return;
            }
        }
        AppUtils.setServerPathFirst();
        // totalPractice is set before any callback, so progress restored by the continue dialog
        // divides by the list size.
        totalPractice = response.data.size();
        boolean isAmazonSelected = App.preference.getBoolean("is-amazon-voice-selected", false);
        if (response.voiceUrl != null && !isAmazonSelected) {
            loading.setHasPercent(true);
            loading.setHasTxtPackage2(true);
            downloadZipHelper = new DownloadZipHelper(PracticeParentActivity.this);
            downloadZipHelper.setUrl(response.voiceUrl)
                    .hasChildren(true)
                    .setTimeCounter(true)
                    .setOnCompleteListener(new OnTaskCompleteListener() {
                        @Override
                        public void onComplete() {
                            Log.d("DownloadManagerLog", "downloadFile: onComplete");
                            prepare(response);
                            Log.e("LOG", "complete!");
                        }

                        @Override
                        public void onError(String error) {
                            dismissDialogLoading();
                            Log.e("LOG", "error!");
                            Toast.makeText(PracticeParentActivity.this, error, Toast.LENGTH_SHORT).show();
                            prepare(response);
                        }

                        @Override
                        public void onCancel(String from) {
                            // A "size" cancel shows the no-space dialog and stops the download.
                            // Any other reason turns the loading dialog's second text into a
                            // cancel button that sets cancelled and stops the download.
                            if (from.equals("size")) {
                                new PopUpHandler().showCreditDialogMessage(PracticeParentActivity.this, getString(R.string.space_error_tittle), getString(R.string.no_enough_space), ContextCompat.getColor(PracticeParentActivity.this, R.color.red));
                                cancelled = true;
                                downloadZipHelper.cancelDownloading();
                            } else {
                                loading.getTxtPackage2().setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.white));
                                loading.getTxtPackage2().setEnabled(true);
                                loading.getTxtPackage2().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelled = true;
                                        downloadZipHelper.cancelDownloading();
                                    }
                                });
                            }
                        }
                    }).setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(int progress) {
                            loading.setPercent(progress);
                        }
                    });
            downloadZipHelper.startDownload();
        } else {
            prepare(response);
        }
    }

    /**
     * Integer percentage, for example 7 steps of 20 gives 35. A zero totalPractice throws
     * ArithmeticException, which is caught and leaves the bar unchanged.
     */
    private void setProgressbar() {
        try {
            int per;
            per = lastProgress*100 / totalPractice;
            progressBar.setProgress(per);

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Fixes totalPractice at 30 and saves the quiz questions. In onFinish it replaces each zero
     * threshold with a default: levels 1 to 6 become 40, 50, 50, 60, 70 and 100. response.percents
     * must be non-null. The voices are then downloaded or reused before prepareQuiz shows the
     * first question.
     */
    private void setQuiz(final ModelWebServicePracticeList response) {
        totalPractice = 30;
        modelWebServicePracticeList = response;
        LocalDatabaseHelper.getInstance(PracticeParentActivity.this).saveQuiz(response.data, new OnSavePracticeListener() {
            @Override
            public void onError(int lessonId, int practiceId, String message) {
                reportError(lessonId, practiceId, message);
            }

            @Override
            public void onFinish() {
                String pathCache;
                quizPercents = response.percents;
                if (quizPercents.level1 == 0)
                    quizPercents.level1 = 40;
                if (quizPercents.level2 == 0)
                    quizPercents.level2 = 50;
                if (quizPercents.level3 == 0)
                    quizPercents.level3 = 50;
                if (quizPercents.level4 == 0)
                    quizPercents.level4 = 60;
                if (quizPercents.level5 == 0)
                    quizPercents.level5 = 70;
                if (quizPercents.level6 == 0)
                    quizPercents.level6 = 100;
                pathCache = getExternalFilesDir(null).getAbsolutePath();
                final File extractedFolder = new File(pathCache + "/cache//extracted_test/");
                // download the voices unless an extracted folder or a zip is already there
                if (!extractedFolder.isDirectory() || extractedFolder.listFiles() == null || extractedFolder.listFiles().length == 0 || ((!extractedFolder.listFiles()[0].isDirectory() || extractedFolder.listFiles()[0].listFiles().length == 0) && (!extractedFolder.listFiles()[0].getName().toString().contains(".zip")))) {
                    loading.setHasTxtPackage2(true);
                    loading.setIsProgressBar(true);
                    loading.setHasPercent(true);
                    final DownloadPlacementTTS downloader = DownloadPlacementTTS.getInstance(PracticeParentActivity.this, response.voiceUrl);
                    // A non-zero percent on the shared DownloadPlacementTTS instance is treated as
                    // a download already running, so only the listeners are attached and the timer
                    // counter is turned on; a zero percent starts a new download below.
                    if (downloader.getDownloadPercent() != 0) {
                        downloader.setTimerCounterTrue();
                        downloader.setProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                loading.setPercent(progress);
                            }
                        });

                        downloader.setOnCompleteListener(new OnTaskCompleteListener() {
                            @Override
                            public void onComplete() {
                                prepareQuiz();
                            }

                            @Override
                            public void onError(String error) {
                                // Even after an error the quiz goes on through prepareQuiz, so
                                // questions may play through text-to-speech instead of stored
                                // files.
                                Toast.makeText(PracticeParentActivity.this, error, Toast.LENGTH_SHORT).show();
                                prepareQuiz();
                            }

                            @Override
                            public void onCancel(String from) {
                                if (from.equals("size")) {
                                    new PopUpHandler().showCreditDialogMessage(PracticeParentActivity.this, getString(R.string.space_error_tittle), getString(R.string.no_enough_space), ContextCompat.getColor(PracticeParentActivity.this, R.color.red));
                                    cancelled = true;
                                    if (downloader != null) {
                                        downloader.cancelDownloading();
                                    }
                                } else {
                                    loading.getTxtPackage2().setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.white));
                                    loading.getTxtPackage2().setEnabled(true);
                                    loading.getTxtPackage2().setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            cancelled = true;
                                            if (downloader != null) {
                                                downloader.cancelDownloading();
                                            }
                                        }
                                    });
                                }

                            }
                        });
                    } else {
                        // In the fresh-download branch an error continues to prepareQuiz without a
                        // toast.
                        downloader.setTimerCounter(true);
                        downloader.startDownload();
                        downloader.setProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(int progress) {
                                loading.setPercent(progress);
                            }
                        });
                        downloader.setCompleteListener(new OnTaskCompleteListener() {
                            @Override
                            public void onComplete() {
                                prepareQuiz();
                            }

                            @Override
                            public void onError(String error) {
                                prepareQuiz();
                            }

                            @Override
                            public void onCancel(String from) {
                                if (from.equals("size")) {
                                    new PopUpHandler().showCreditDialogMessage(PracticeParentActivity.this, getString(R.string.space_error_tittle), getString(R.string.no_enough_space), ContextCompat.getColor(PracticeParentActivity.this, R.color.red));
                                    cancelled = true;
                                    if (downloader != null) {
                                        downloader.cancelDownloading();
                                    }
                                }
                                // In this branch the second text becomes a cancel button for every
                                // cancel reason, including "size".
                                loading.getTxtPackage2().setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.white));
                                loading.getTxtPackage2().setEnabled(true);
                                loading.getTxtPackage2().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        cancelled = true;
                                        if (downloader != null) {
                                            downloader.cancelDownloading();
                                        }
                                    }
                                });
                            }
                        });


                    }

                } else {
                    prepareQuiz();
                }
            }

            // Deletes the download scratch folder, and after a cancel the extracted quiz voices as
            // well, then dismisses loading and requests the first question of the current level.
            private void prepareQuiz() {
                String pathCache = getExternalFilesDir(null).getAbsolutePath();
                new DeleteRecursive(PracticeParentActivity.this, new File(pathCache + "/cache//.mydownload/")).start();
                if (cancelled)
                    new DeleteRecursive(PracticeParentActivity.this, new File(pathCache + "/cache//extracted_test/")).start();
                dismissDialogLoading();
                initQuizPractices();
            }
        });
    }

    /**
     * Restores the counters saved by saveExtraPractice. The two "shown" counters are lowered by
     * one because initQuizPractices increments both when it shows the next question. Example: a
     * saved quizPracticeIndex of 4 becomes 3, then 4 again once a question appears.
     */
    private void setQuizParameter(ModelWebServicePracticeList response) {
        quizTotalTrueCount = response.quizTotalTrueCount;
        quizPracticeIndex = response.quizPracticeIndex - 1;
        quizTrueCount = response.quizTrueCount;
        quizOrderIndex = response.quizOrderIndex;
        quizTotalPractice = response.quizTotalPractice - 1;
    }

    /**
     * Skipped when the "practice-sound" preference is off. Otherwise it loads the four answer and
     * result sounds into a pool limited to one stream, so at most one of them plays at a time.
     */
    private void setSoundPool() {
        boolean soundPool = App.preference.getBoolean("practice-sound", true);
        if (!soundPool)
            return;
        // Makes the hardware volume keys change the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        AudioAttributes audioAttrib = new AudioAttributes.Builder()
                .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                .build();
        this.soundPool = new SoundPool.Builder()
                .setAudioAttributes(audioAttrib)
                .setMaxStreams(1)
                .build();

        this.soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
        soundWrongAnswer = this.soundPool.load(this, R.raw.sound_wrong_answer, 1);

        soundRightAnswer = this.soundPool.load(this, R.raw.sound_right_answer, 1);

        soundLessonFailed = this.soundPool.load(this, R.raw.sound_lesson_failed, 1);

        soundLessonComplete = this.soundPool.load(this, R.raw.sound_lesson_complete, 1);


    }

    /**
     * Starts text-to-speech on the engine package given as the third argument and sets the
     * device's default locale; the result of setLanguage is only logged, and a failed init leaves
     * tts without a language set.
     */
    private void setTTS() {
        tts = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status == TextToSpeech.SUCCESS) {
                    int result = tts.setLanguage(Locale.getDefault());
                    if (result == TextToSpeech.LANG_MISSING_DATA
                            || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("TTS", "This Language is not supported");
                    } else {
                        Log.e("TTS", "This Language is  supported");
                    }
                } else {
                    Log.e("TTS", "Initialization Failed!");
                }
            }
        },"com.google.android.tts");
    }

    /**
     * Shows the banner for the current theme, plays the matching sound once samples are loaded,
     * and colours it green or red. Both variants start the slide animation, though only one is
     * made visible. A null title keeps the previous title, and a null subject empties and hides
     * the message. hasIcon aligns the message right, otherwise left.
     */
    private void showBanner(boolean isTrueAnswer, @Nullable String title, @Nullable String subject, boolean hasIcon) {
        // With both banners missing, only a log line is written and nothing is shown.
        if (bannerView == null && bannerViewGalaxy == null) {
            Log.e("LOG", "banner view is null");
        }else {
            (defaultTheme == 1 ? bannerViewGalaxy : bannerView).setVisibility(View.VISIBLE);
            if (defaultTheme == 1)
                new ShowCaseViewHelper().practiceActivity(PracticeParentActivity.this, bannerTxtReport);
            else
                new ShowCaseViewHelper().practiceActivity(PracticeParentActivity.this, bannerLnrReport);
            bannerView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left));
            bannerViewGalaxy.startAnimation(AnimationUtils.loadAnimation(this, R.anim.right_to_left));

            if (isTrueAnswer) {
                if (loaded)
                    soundPool.play(soundRightAnswer, 1, 1, 1, 0, 1);
                if (defaultTheme == 1) {
                    bannerLnrTop.setBackgroundResource(R.drawable.banner_true);
                } else {
                    bannerLnrTop1.setBackgroundResource(R.drawable.banner_true_top);
                    bannerLnrbottom.setBackgroundResource(R.drawable.banner_true_bottom);
                    bannerImgReport.setImageResource(R.drawable.ic_report_green);
                    bannerTxtTitle1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_correct_text_color));
                    bannerTxtMessage1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_correct_text_color));
                    bannerTxtReport1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_correct2_text_color));
                }
            } else {
                if (loaded)
                    soundPool.play(soundWrongAnswer, 1, 1, 1, 0, 1);
                if (defaultTheme == 1) {
                    bannerLnrTop.setBackgroundResource(R.drawable.banner_wrong);
                } else {
                    bannerLnrTop1.setBackgroundResource(R.drawable.banner_wrong_top);
                    bannerLnrbottom.setBackgroundResource(R.drawable.banner_wrong_bottom);
                    bannerImgReport.setImageResource(R.drawable.ic_report_red);
                    bannerTxtTitle1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_wrong_text_color));
                    bannerTxtReport1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_wrong2_text_color));
                    bannerTxtMessage1.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.dialog_wrong_text_color));

                }
            }
            if (title != null) {
                bannerTxtTitle.setText(title);
                bannerTxtTitle1.setText(title);
            }
            if (subject != null) {
                bannerTxtMessage.setText(subject);
                bannerTxtMessage.setVisibility(View.VISIBLE);
                bannerTxtMessage1.setText(subject);
                bannerTxtMessage1.setVisibility(View.VISIBLE);
                bannerTxtMessage.setGravity(hasIcon ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.CENTER_VERTICAL | Gravity.LEFT);
                bannerTxtMessage1.setGravity(hasIcon ? Gravity.CENTER_VERTICAL | Gravity.RIGHT : Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                bannerTxtMessage.setText("");
                bannerTxtMessage.setVisibility(View.INVISIBLE);
                bannerTxtMessage1.setText("");
                bannerTxtMessage1.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * OK resumes from stored data. isLocalLoading makes prepare skip re-saving, and the stored
     * extra model gets the stored practice list and thresholds. Lessons go through setPractices,
     * so its credit check and voice download run again. The quiz restores its counters first, then
     * runs setQuiz. Cancel fetches a fresh list and deletes the three saved records for the lesson
     * key.
     */
    private void showContinuePracticeDialog() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(PracticeParentActivity.this);
        dialog.setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 95 / 100)
                .isCancelableOnTouchOutside(true)
                .setGravity(Gravity.BOTTOM)
                .setCustomView(R.layout.dialog_custom_view_bottom, PracticeParentActivity.this)
                .withDialogColor(null)
                .show();
        ((TextView) dialog.findViewById(R.id.txtMessage)).setText(getString(R.string.are_you_sure_continue_practice));
        ((TextView) dialog.findViewById(R.id.txtCancel)).setText(getString(R.string.from_scratch));
        ((TextView) dialog.findViewById(R.id.txtOk)).setText(getString(R.string.lets_go_));
        (dialog.findViewById(R.id.txtOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                isLocalLoading = true;
                ModelWebServicePracticeList model = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getExtraPractice(lesson.season_id, lesson.lesson_id);
                ModelWebServicePracticeList.Percents percents = LocalDatabaseHelper.getInstance(PracticeParentActivity.this).getPercent(lesson.season_id, lesson.lesson_id);
                model.data = practiceList;
                model.percents = percents;
                if (practiceType == 1) {
                    setPractices(model);
                } else {
                    setQuizParameter(model);
                    setQuiz(model);
                }
                // Each saved index counts as one completed step; setPractices and setQuiz assign
                // totalPractice before any callback, so the bar divides by the new total.
                lastProgress = practiceIndex;
                setProgressbar();
            }
        });

        dialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isLocalLoading = false;
                practiceIndex = 0;
                if (practiceType == 1)
                    getPractices(lesson.lesson_id);
                else
                    getQuiz();

                deleteAbortedPractice();
                deleteExtraPractice();
                deletePercent();
                dialog.dismiss();
            }
        });
    }

    /**
     * Adds the fragment for practice.practiceType; types 7 to 10 also receive this activity's
     * practiceType, and an unknown type adds nothing. The counter shows quizTotalTrueCount out of
     * 30 unless the model has a non-empty question, which replaces it. modelWebServicePracticeList
     * must already be set by setPractices, setQuiz or the continue dialog.
     */
    private void showPractice(@NonNull PracticeStructure practice) {
        try {
            if (isDestroyed()) return;
            txtPracticeCounter.setText(quizTotalTrueCount + "/" + "30");
            if (modelWebServicePracticeList.question != null && !modelWebServicePracticeList.question.equals("")) {
                txtPracticeCounter.setText(modelWebServicePracticeList.question);

            }
            FragmentTransaction transaction = null;
            switch (practice.practiceType) {
                case 1:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType1_Fragment.newInstance(practice), "fragment-type1");
                    break;
                case 2:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType2_Fragment.newInstance(practice), "fragment-type2");
                    break;
                case 3:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType3_Fragment.newInstance(practice), "fragment-type3");
                    break;
                case 4:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType4_Fragment.newInstance(practice), "fragment-type4");
                    break;
                case 5:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType5_Fragment.newInstance(practice), "fragment-type5");
                    break;
                case 6:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType6_Fragment.newInstance(practice), "fragment-type6");
                    break;
                case 7:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType7_Fragment.newInstance(practice, practiceType), "fragment-inner");
                    break;
                case 8:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType8_Fragment.newInstance(practice, practiceType), "fragment-type8");
                    break;
                case 9:
                    // listening practices are skipped for one hour after the user declined one
                    long lastTimeOfListening = App.preference.getLong("last-listening-time", 0);
                    // Example: a decline stored 30 minutes ago is 1,800,000 ms old, within
                    // 3,600,000, so the item is recorded as unanswerable and skipped; a stored 0
                    // means no decline was recorded.
                    if ((System.currentTimeMillis() - lastTimeOfListening) <= 3600000L && lastTimeOfListening != 0) {
                        cantUserAnswer(practice);
                        // nextPractice is called directly, so a skipped listening or speaking item
                        // never shows a banner.
                        nextPractice();
                        return;
                    }
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType9_Fragment.newInstance(practice, practiceType), "fragment-type9");
                    break;
                case 10:
                    // speaking practices are skipped for one hour after the user declined one
                    long lastTimeOfSpeak = App.preference.getLong("last-speak-time", 0);
                    // Same one-hour window as listening, measured from the "last-speak-time"
                    // preference.
                    if ((System.currentTimeMillis() - lastTimeOfSpeak) <= 3600000L && lastTimeOfSpeak != 0) {
                        cantUserAnswer(practice);
                        nextPractice();
                        return;
                    }
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType10_Fragment.newInstance(practice, practiceType), "fragment-type10");
                    break;
                case 11:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType11_Fragment.newInstance(practice), "fragment-type11");
                    break;
                case 12:
                    transaction = getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, PracticeType12_Fragment.newInstance(practice), "fragment-type12");
                    break;
            }
            if (transaction != null) {
                transaction.commitAllowingStateLoss()
                ;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the no-connection view and a snackbar whose action hides it and retries getPractices
     * with the same lessonId; each call builds a new SnackBarHelper.
     */
    private void showSnakeBarPractice(String message, final int lessonId) {
        lnrNoCloud.setVisibility(View.VISIBLE);

        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(PracticeParentActivity.this, findViewById(R.id.practiceContainer), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrNoCloud.setVisibility(View.GONE);
                getPractices(lessonId);
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void showSnakeBarQuiz(String message) {
        lnrNoCloud.setVisibility(View.VISIBLE);
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(PracticeParentActivity.this, findViewById(R.id.practiceContainer), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lnrNoCloud.setVisibility(View.GONE);
                getQuiz();
            }
        });
    }

    @SuppressWarnings("deprecation")
    private void speakSlowWithGoogle(String word) {
        if (tts.isSpeaking()) {
            tts.stop();
        }
        // TextToSpeech treats 1.0 as normal speed, so 0.010 is a hundredth of it, compared with
        // 0.7 in speakWithGoogle.
        tts.setSpeechRate((float) 0.010);
        tts.setPitch(1);
        ttsGreater21(word);
    }

    @SuppressWarnings("deprecation")
    private void speakWithGoogle(String word) {
        if (tts.isSpeaking()) {
            tts.stop();
        }
        tts.setSpeechRate((float) 0.7);
        tts.setPitch(1);
        ttsGreater21(word);
    }

    /**
     * Speaks through the HashMap overload of speak with the activity's hash code as the utterance
     * id and network synthesis requested; QUEUE_FLUSH drops anything still queued.
     */
    @TargetApi(21)
    private void ttsGreater21(String text) {
        HashMap<String, String> hashMap = new HashMap<>(2);
        hashMap.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, this.hashCode() + "");
        hashMap.put(TextToSpeech.Engine.KEY_FEATURE_NETWORK_SYNTHESIS, "true");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, hashMap);
    }

    /**
     * Same as ttsGreater21 but with a fixed utterance id and no network-synthesis flag.
     */
    @SuppressWarnings("deprecation")
    private void ttsUnder20(String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
    }

    /**
     * Picks a random title from R.array.correct_answers. In lesson mode it writes answer code 1
     * first, and the counter, green bar, streak, progress and banner update only in onFinish; a
     * failed write files a report and shows no banner. The quiz updates at once and counts the
     * answer in both the level and the whole-quiz totals.
     */
    public void correctAnswer(@Nullable String subject, boolean hasIcon, String studentAnswer) {
        try {
            userAnswer = studentAnswer;
            String[] correctAnser = getResources().getStringArray(R.array.correct_answers);
            Random randomCorrectAnswer = new Random();
            // nextInt needs a non-zero length; an empty array throws, and the catch below swallows
            // it before any update.
            final String correctTitle = correctAnser[randomCorrectAnswer.nextInt(correctAnser.length)];

            if (practiceType == 1) {
                LocalDatabaseHelper.getInstance(PracticeParentActivity.this).updateAnswer(practice.practiceId, practice.lessonId, getDate_Time(), 1, new OnSavePracticeListener() {
                    @Override
                    public void onError(int lessonId, int practiceId, String message) {
                        reportError(lessonId, practiceId, message);
                    }

                    @Override
                    public void onFinish() {
                        ++localCorrectCount;


                        progressBar.setProgressDrawable(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.gradient_green));

                        increaseIn1RowCorrectAnswer();

                        increaseProgressBar();

                        showBanner(true, correctTitle, subject, hasIcon);

                    }
                });
            } else {
                progressBar.setProgressDrawable(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.gradient_green));
                increaseIn1RowCorrectAnswer();
                increaseProgressBar();
                showBanner(true, correctTitle, subject, hasIcon);
                ++quizTrueCount;
                ++quizTotalTrueCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes both the lesson rows and the quiz rows under the current key, then starts removing
     * the extracted voice folder; lesson must be non-null.
     */
    public void deletePractices() {
        String pathCache = getExternalFilesDir(null).getAbsolutePath();
        LocalDatabaseHelper.getInstance(PracticeParentActivity.this).deletePractices(lesson.season_id, lesson.lesson_id);
        LocalDatabaseHelper.getInstance(PracticeParentActivity.this).deleteQuizPractices(lesson.season_id, lesson.lesson_id);
        new DeleteRecursive(PracticeParentActivity.this, new File(pathCache + "/cache//extracted/")).start();
    }

    /**
     * Resets the button to the "check" label and a disabled look; in the galaxy theme the disabled
     * background is the green drawable rather than gray.
     */
    public void disableCheckButton(TextView txtCheckButton) {
        txtCheckButton.setEnabled(false);
        txtCheckButton.setBackground(ContextCompat.getDrawable(PracticeParentActivity.this, defaultTheme == 1 ? R.drawable.rounded_50_rect_galaxy_green : R.drawable.rounded_50_rect_gray));
        txtCheckButton.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.darkGray));
        txtCheckButton.setText(getString(R.string.check));

    }

    /**
     * Enables only the first button; the second only gets the same background.
     */
    public void enableCheckButton(TextView txtCheckButton, TextView txtCheckButton2) {
        txtCheckButton.setEnabled(true);
        txtCheckButton.setBackground(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.selector_button));
        txtCheckButton.setTextColor(ContextCompat.getColor(PracticeParentActivity.this, R.color.white));
        txtCheckButton2.setBackground(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.selector_button));

    }

    public void hideActionBar() {
        actionBarPractice.setVisibility(View.GONE);

    }

    public void next() {

    }

    /**
     * Hides the banner and advances practiceIndex. A quiz level is judged once it has shown at
     * least 5 questions. Passing moves up a level and resets the level counters, unless 26 or more
     * questions have been shown, which ends the quiz at this level. Failing ends it one level
     * lower only after 30 questions, otherwise the level continues. Example: level 2 with 3 of 5
     * right is 60, which passes the default of 50 and moves to level 3; with 27 questions shown,
     * the result is level 2 instead.
     */
    public void nextPractice() {
        hideBanner();
        ++practiceIndex;
        if (practiceType == 1) {
            initNormalPractices(practiceIndex);
        } else {
            if (quizPracticeIndex >= 5) {
                int orderQuiz;
                if (gotCorrectPercent()) {
                    if (quizTotalPractice >= 26) {
                        orderQuiz = quizOrderIndex;
                        sendQuizResult(orderQuiz);
                        return;
                    }
                    quizOrderIndex++;
                    quizPracticeIndex = 0;
                    quizTrueCount = 0;
                } else {
                    if (quizTotalPractice >= 30) {
                        orderQuiz = quizOrderIndex - 1;
                        quizOrderIndex = orderQuiz;
                        if (orderQuiz <= 0) {
                            sendQuizResult(0);
                            return;
                        }
                        sendQuizResult(orderQuiz);
                        return;
                    }
                }

            }
            initQuizPractices();
        }
    }

    /**
     * Shows the banner in its correct-answer style, including the right-answer sound, with the
     * cancelled texts, then records code 3, which also advances the progress bar.
     */
    public void notAnswer() {
        showBanner(true, getString(R.string.practice_cancelled), getString(R.string.this_practice_not_shown_untill_one_hour), true);
        cantUserAnswer(practice);
    }

    @Override
    public void onBackPressed() {
        // The inner handler gets the key first; the exit dialog appears only when it reports that
        // it did not consume the press.
        boolean hasInnerBackpress = new PracticeParentBackPressedHandler().onBackPress(PracticeParentActivity.this);
        if (!hasInnerBackpress)
            confirmExitDialog();
    }

    /**
     * The order matters: views are bound before the loading dialog and content set-up, and
     * setContent creates the wrong-answer lists and reads the theme before getReceivedIntent can
     * start loading practices.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_parent);
        ButterKnife.bind(PracticeParentActivity.this);
        loading = new Loading(PracticeParentActivity.this);
        loading.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackPressed();
                }
                // Returning true consumes every key, so the loading dialog never closes itself;
                // back instead goes through onBackPressed and the exit dialog.
                return true;
            }
        });
        loading.showLoading();
        setTTS();
        setContent();
        getReceivedIntent();
        setSoundPool();

        bannerLnrReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog(v);
            }
        });

        bannerTxtReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportDialog(v);
            }
        });

        txtComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a shown practice with practiceData; unlike the other transactions here it
                // uses commit, and it drops the container's padding and hides the galaxy banner
                // while the topic is open.
                getSupportFragmentManager().beginTransaction().add(R.id.practiceContainer, TopicFragment.newInstance(practice.topicId , practice.practiceData.questionSentence , practice.practiceData.correctAnswer1), "fragment-topic-tag").commit();
                findViewById(R.id.practiceContainer).setPadding(0,0,0,0);
                bannerViewGalaxy.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops and shuts down text-to-speech and releases the sound pool; loaded is cleared first
        // so no banner tries to play a released sample.
        if (tts != null) {
            tts.stop();
            tts.shutdown();
        }
        if (soundPool != null) {
            loaded = false;
            soundPool.release();
        }
        super.onDestroy();
    }



    @Override
    protected void onResume() {

        super.onResume();
        if (getSupportActionBar() != null )
            getSupportActionBar().hide();
    }

    @Override
    protected void onStop() {
        // Runs on every stop, including going to the background, so a run can be resumed later.
        if (this.shouldCachePractice) {
            saveAbortedPractice();
        }

        if (loading != null){
            dismissDialogLoading();
        }
        super.onStop();
    }

    /**
     * Offset between a dragged banner's top edge and the finger's raw y, captured on ACTION_DOWN.
     */
    float touchOffsetX, touchOffsetY;

    /**
     * Drags a banner vertically with the finger and clamps it between statusBarHeight and the
     * screen height minus the banner height. Example: a banner at y 300 touched at raw y 350 gives
     * an offset of -50, and moving to raw y 500 places it at 450. Other actions return false and
     * are left to the view.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchOffsetX = v.getX() - event.getRawX();
                touchOffsetY = v.getY() - event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (statusBarHeight == 0) {
                    statusBarHeight = 2 * 24;
                }
                // With a negative offset the move is applied only while the banner is at or below
                // the top limit; otherwise only while it is above the bottom limit; the two clamps
                // below correct any overshoot.
                if (touchOffsetY < 0 ? v.getY() >= statusBarHeight : v.getY() < AppUtils.getScreenSize(PracticeParentActivity.this)[1] - v.getHeight()) {
                    v.setY(event.getRawY() + touchOffsetY);
                }

                if (v.getY() < statusBarHeight)
                    v.setY(statusBarHeight);

                if (v.getY() > AppUtils.getScreenSize(PracticeParentActivity.this)[1] - v.getHeight())
                    v.setY(AppUtils.getScreenSize(PracticeParentActivity.this)[1] - v.getHeight());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Files an automatic report, records code 3, and then, whether the write succeeds or fails,
     * removes the item from totalPractice and moves on. The percentage rises without lastProgress
     * changing: 4 steps of 20 is 20, and 4 of 19 becomes 21.
     */
    public void reportBugAutomatically() {
        reportError(practice.lessonId, practice.practiceId, getString(R.string.auto_error_message));
        LocalDatabaseHelper.getInstance(PracticeParentActivity.this).updateAnswer(practice.practiceId, practice.lessonId, getDate_Time(), 3, new OnSavePracticeListener() {
            @Override
            public void onError(int lessonId, int practiceId, String message) {
                reportError(lessonId, practiceId, message);
                totalPractice--;
                setProgressbar();
                nextPractice();
            }

            @Override
            public void onFinish() {
                totalPractice--;
                setProgressbar();
                nextPractice();
            }
        });
    }

    public void reverseVoiceID() {
    }

    public void setVoiceIdMatthew() {
    }

    public void setVoiceIdSalli() {
    }

    /**
     * Files a report with a fixed message, shows the banner in its wrong-answer style with fixed
     * texts, and records code 3, which advances the progress bar.
     */
    public void skipPractice() {
        reportError(practice.lessonId, practice.practiceId, "این تمرین Skip شد، گزارش اتوماتیک سیستم");
        showBanner(false, "Skip", "این تمرین رو رد کردی.", true);
        cantUserAnswer(practice);
    }

    /**
     * Unless the alternate-voice preference is on, looks for an mp3 named after the word after
     * AppUtils.applyAlphabetRegex and lower-casing, in the extracted folder for lessons or
     * extracted_test for the quiz. Text-to-speech is used when that playback reports failure or
     * the preference is on.
     */
    public void speakOut(final String word) {
        try {
            boolean isAmazonSelected = App.preference.getBoolean("is-amazon-voice-selected", false);
            String pathCache;
            if (!isAmazonSelected) {
                String fileName = AppUtils.applyAlphabetRegex(word).toLowerCase();
                pathCache = getExternalFilesDir(null).getAbsolutePath();
                File file = practiceType == 1 ? new File(pathCache + "/cache//extracted//" + fileName + ".mp3") : new File(pathCache + "/cache//extracted_test//" + fileName + ".mp3");
                boolean isSuccessFullyPlayed = MyMediaPlayer.play(PracticeParentActivity.this, file);
                if (isSuccessFullyPlayed) {
                    return;
                }
            }
            speakWithGoogle(word);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void speakOut(String text, final interfaces.OnSaveCompleteListener listener){
    }

    /**
     * Slow counterpart of speakOut: the same file lookup played through MyMediaPlayer.playSlow,
     * with speakSlowWithGoogle as the fallback.
     */
    public void speakOutSlow(@NonNull final String word) {
        try {
            boolean isAmazonSelected = App.preference.getBoolean("is-amazon-voice-selected", false);
            String pathCache;
            if (!isAmazonSelected) {
                String fileName = AppUtils.applyAlphabetRegex(word).toLowerCase();
                pathCache = getExternalFilesDir(null).getAbsolutePath();
                File file = practiceType == 1 ? new File(pathCache + "/cache//extracted//" + fileName + ".mp3") : new File(pathCache + "/cache//extracted_test//" + fileName + ".mp3");
                boolean isSuccessFullyPlayed = MyMediaPlayer.playSlow(PracticeParentActivity.this, file);
                if (isSuccessFullyPlayed) {
                    return;
                }
            }
            speakSlowWithGoogle(word);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Stops only text-to-speech; an mp3 started through MyMediaPlayer is not touched here.
     */
    public void stopSpeaking() {
        if (tts.isSpeaking()) {
            tts.stop();
        }
    }

    /**
     * In lesson mode, after answer code 2 is saved, the practice is queued for replay while it
     * appears fewer than twice in wrongAnswerIds. Only its first wrong answer adds one to
     * totalPractice and wrongCount. Example: the first miss queues it and raises the total, the
     * second queues it again, and the third adds nothing. The bar does not advance here; the
     * doubled step in increaseProgressBar pays it back. The quiz advances progress at once and
     * counts no correct answer.
     */
    public void wrongAnswer(@Nullable String subject, boolean hasIcon, String studentAnswer) {
        try {
            userAnswer = studentAnswer;
            String[] correctAnser = getResources().getStringArray(R.array.wrong_answers);
            Random randomCorrectAnswer = new Random();
            final String correctTitle = correctAnser[randomCorrectAnswer.nextInt(correctAnser.length)];
            if (practiceType == 1) {
                LocalDatabaseHelper.getInstance(PracticeParentActivity.this).updateAnswer(practice.practiceId, practice.lessonId, getDate_Time(), 2, new OnSavePracticeListener() {
                    @Override
                    public void onError(int lessonId, int practiceId, String message) {
                        reportError(lessonId, practiceId, message);
                    }

                    @Override
                    public void onFinish() {
                        ++localWrongCount;
                        int count = 0;
                        for (int i = 0; i < wrongAnswerIds.size(); i++) {
                            if (wrongAnswerIds.get(i) == practice.practiceId) {
                                ++count;
                            }
                        }
                        // Checked against the list before this answer is added, so the total grows
                        // only on a practice's first miss.
                        if (!wrongAnswerIds.contains(practice.practiceId)) {
                            totalPractice= totalPractice+1;
                            setProgressbar();
                            ++wrongCount;
                        }
                        // a wrong practice is repeated at most twice
                        if (count < 2) {
                            wrongAnswerIds.add(practice.practiceId);
                            wrongAnswerLessonIds.add(practice.lessonId);
                        }
                        cleanIn1RowCorrectAnswer();
                        progressBar.setProgressDrawable(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.gradient_orange));
                        isWrong = true;
                        showBanner(false, correctTitle, subject, hasIcon);
                    }
                });
            } else {
                increaseProgressBar();
                cleanIn1RowCorrectAnswer();
                progressBar.setProgressDrawable(ContextCompat.getDrawable(PracticeParentActivity.this, R.drawable.gradient_orange));
                showBanner(false, correctTitle, subject, hasIcon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void zip() {
    }

    /**
     * Callback for LocalDatabaseHelper writes; each caller in this class runs its next UI step
     * from onFinish and only reports the failure in onError.
     */
    public interface OnSavePracticeListener {
        void onError(int lessonId, int practiceId, String mess);

        void onFinish();
    }

    public interface OnSaveCompleteListener {

        void onSaveSuccess();

        void onSaveFailed();

    }
}
