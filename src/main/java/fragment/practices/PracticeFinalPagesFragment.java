/*
 * Sends the result of a finished lesson or placement quiz to the server as soon as its view
 * exists, then fills a pager with result pages chosen from the reply. onCreate reads the
 * arguments, and onViewCreated finds the views and calls setContent. setContent either resends a
 * JSON that was passed in, builds a quiz JSON when practiceType is 2, or builds a lesson JSON from
 * locally stored results. Each send first checks connectivity and caches the JSON locally before
 * the request. A failure leaves a single page with a "go" or "send again" label. The continue
 * button's label is the state its click handler reads to choose between paging, resending and
 * finishing the host activity.
 */
package fragment.practices;

import activity.PracticeParentActivity;

import adapter.FragmentFinalPagerAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import application.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import handler.PopUpHandler;

import helper.DeleteRecursive;
import helper.Loading;
import helper.LocalDatabaseHelper;
import helper.NetworkConnectivity;
import helper.SnackBarHelper;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import structure.EventBusModelRefresh;
import structure.LessonResult;
import structure.LessonStructure;
import structure.QuizResult;
import structure.ResultStructure;
import structure.SeasonStructure;

import utility.AppUtils;
import utility.Utils;

import webservice.OnRetrofitResponse;
import webservice.RetrofitCallback;
import webservice.RetrofitController;
import webservice.model.ModelWebServiceLessonResult;
import webservice.model.ModelWebServiceResult;

public class PracticeFinalPagesFragment extends Fragment {

    /**
     * Each newInstance fills only some of these keys. Absent keys read back in onCreate as null
     * for season, lesson and JSON, and as 0 for the int values.
     */
    private static final String SEASON = "param1";
    private static final String QUIZ_SEASON_ID = "param3";
    private static final String LESSON_POS = "param2";
    private static final String PRACTICE_TYPE = "param4";
    private static final String JSON = "param5";
    private static final String LESSON = "param6";
    private SeasonStructure season;
    private String receivedJson;
    private LessonStructure lessonStructure;
    /**
     * lessonPosition is sent as lesson_id in the lesson JSON, and quizOrderIndex is sent as level
     * in the quiz JSON.
     */
    private int lessonPosition, quizOrderIndex;
    private SnackBarHelper snackBarHelper;
    private ViewPager viewPager;
    private FragmentFinalPagerAdapter adapter;
    private TextView txtContinue;
    /**
     * Holds the page ids handed to the adapter, and its size is the number of pages the continue
     * button walks through. It stays null until a pager is set up, and while it is null a tap on
     * continue does nothing beyond logging.
     */
    private ArrayList<Integer> finalPagesID;
    private Context context;
    /**
     * A value of 2 selects the quiz path in setContent. A value of 1 enables the rating dialog and
     * the results check on resend.
     */
    private int practiceType;
    private int defaultTheme;
    private Loading loading;

    /**
     * Used for a lesson with no stored JSON, so receivedJson is null and setContent builds a fresh
     * JSON. The quiz level is left at 0.
     */
    public static PracticeFinalPagesFragment newInstance(SeasonStructure season, int lessonPosition, int practiceType, LessonStructure lessonStructure) {
        PracticeFinalPagesFragment fragment = new PracticeFinalPagesFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEASON, season);
        args.putSerializable(LESSON, lessonStructure);
        args.putInt(LESSON_POS, lessonPosition);
        args.putInt(PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used for a quiz. Season is left null, so after the final page the click handler posts a
     * sticky refresh event instead of setting can-reload.
     */
    public static PracticeFinalPagesFragment newInstance(int quizOrderIndex, int practiceType,LessonStructure lessonStructure) {
        PracticeFinalPagesFragment fragment = new PracticeFinalPagesFragment();
        Bundle args = new Bundle();
        args.putInt(QUIZ_SEASON_ID, quizOrderIndex);
        args.putSerializable(LESSON, lessonStructure);
        args.putInt(PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Used when a stored result JSON is passed in. setContent sends that JSON through the lesson
     * path whatever practiceType is.
     */
    public static PracticeFinalPagesFragment newInstance(SeasonStructure season, int lessonPosition, String json, int practiceType,LessonStructure lessonStructure) {
        PracticeFinalPagesFragment fragment = new PracticeFinalPagesFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEASON, season);
        args.putInt(LESSON_POS, lessonPosition);
        args.putSerializable(LESSON, lessonStructure);
        args.putString(JSON, json);
        args.putInt(PRACTICE_TYPE, practiceType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * These three deletions are keyed by the season_id and lesson_id of the passed
     * LessonStructure. Both send paths run all three after a successful reply.
     */
    private void deleteExtraPractice() {
        LocalDatabaseHelper.getInstance(getActivity()).deletePracticeExtra(lessonStructure.season_id,lessonStructure.lesson_id);
    }

    private void deleteAbortedPractice() {
        LocalDatabaseHelper.getInstance(getActivity()).deleteAbortedPractice(lessonStructure.season_id,lessonStructure.lesson_id);
    }

    private void deletePercent() {
        LocalDatabaseHelper.getInstance(getActivity()).deletePercent(lessonStructure.season_id,lessonStructure.lesson_id);
    }

    /**
     * Shows a single page 0. The label is "go" when isLesson is true and "send again" when it is
     * false, and the click handler later acts on that text. In sendLessonResult, only a request
     * error passes false; a reply without success and a missing token both pass true.
     */
    private void initFailedViewPager(boolean isLesson) {
        txtContinue.setText(getString(isLesson? R.string.go :R.string.send_again));
        finalPagesID = new ArrayList<>();
        finalPagesID.add(0);
        adapter = new FragmentFinalPagerAdapter(((PracticeParentActivity) context).getSupportFragmentManager(), finalPagesID,practiceType,isLesson);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Builds {"season_id", "lesson_id", "results":[{exe_id, answer_count, answer_time}, ...]} from
     * every stored result row. With two stored rows, results holds two objects; with none, it is
     * an empty array. A JSONException on one row drops only that row. A failure on an outer put
     * still returns whatever was built so far.
     */
    private String initLessonJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("season_id", season.number);
            result.put("lesson_id", lessonPosition);
            ArrayList<ResultStructure> results = LocalDatabaseHelper.getInstance(context).getResults();
            JSONArray exe_results = new JSONArray();
            for (int i = 0; i < results.size(); i++) {
                JSONObject exe_result = new JSONObject();
                try {
                    exe_result.put("exe_id", results.get(i).practiceId);
                    exe_result.put("answer_count", results.get(i).answerCount);
                    exe_result.put("answer_time", results.get(i).answerTime);
                    exe_results.put(exe_result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            result.put("results", exe_results);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * For example, a quizOrderIndex of 3 yields {"level":3}.
     */
    private String initQuizJson() {
        JSONObject test = new JSONObject();
        try {
            test.put("level", quizOrderIndex);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return test.toString();
    }

    /**
     * type 1 builds the lesson pages and type 2 builds the quiz pages. Any other type returns
     * early, after the label has already been reset to continue, without touching the pager.
     */
    private void initViewPager(ModelWebServiceLessonResult response, int type) {
        txtContinue.setText(getString(R.string.continue_));
        switch (type) {
            case 1:
                finalPagesID = new ArrayList<>();
                finalPagesID.add(0);
                // For example, seasonLingot 0 with levelLingot 5 gives [0, 2], two pages. A
                // nonzero seasonLingot gives [0, 1, 2], and both values at 0 give [0] alone.
                if (response.lingot.seasonLingot != 0) {
                    finalPagesID.add(1);
                    finalPagesID.add(2);
                } else {
                    if (response.lingot.levelLingot != 0) {
                        finalPagesID.add(2);
                    }
                }

                adapter = new FragmentFinalPagerAdapter(((PracticeParentActivity) context).getSupportFragmentManager(), finalPagesID,season,response);
                break;
            case 2:
                finalPagesID = new ArrayList<>();
                // A successful quiz gives [0, 1, 2], plus page 3 when placementLingout is nonzero.
                // A failed quiz gives [0] only. This path plays its own sound, and the adapter
                // takes the season from the reply.
                if (response.success) {
                    loaCompletedSound();
                    finalPagesID.add(0);
                    finalPagesID.add(1);
                    finalPagesID.add(2);
                    if(response. placementLingout!=0)finalPagesID.add(3);

                } else {
                    loadFailedSound();
                    finalPagesID.add(0);
                }
                adapter = new FragmentFinalPagerAdapter(((PracticeParentActivity) context).getSupportFragmentManager(), finalPagesID,response.season, response);
                break;
            default:
                return;
        }
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * The sound plays only when the host reports its sounds as loaded, and is otherwise skipped.
     * The play arguments are full left and right volume, priority 1, no loop and normal rate.
     */
    private void loaCompletedSound() {
        if (((PracticeParentActivity)context).loaded) {
            ((PracticeParentActivity) context).soundPool.play(((PracticeParentActivity) context).soundLessonComplete, 1, 1, 1, 0, 1f);
        }
    }

    private void loadFailedSound() {
        if (((PracticeParentActivity)context).loaded) {
            ((PracticeParentActivity) context).soundPool.play(((PracticeParentActivity) context).soundLessonFailed, 1, 1, 1, 0, 1f);
        }
    }

    /**
     * When offline, nothing is cached; a snackbar is shown whose retry calls this method again
     * with the same JSON. When online, the JSON is cached before the token check, so a later "send
     * again" tap can reload it through getLessonResult.
     */
    private void sendLessonResult(final String json, final View view) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBarLesson(getString(R.string.error_connect_internet), view, json);
            return;
        }

        // Created before the token check so that the no-token branch below can dismiss it, even
        // though it was never shown there.
        loading = new Loading(context);
        //keep a local copy of the result before sending it
        LocalDatabaseHelper.getInstance(context).insertLessonResult(json);

        // With no stored token, no request is made. The exception is thrown and caught at once, so
        // it only logs before the failed page is shown with the "go" label.
        if (LocalDatabaseHelper.getInstance(context).getLastToken() != null) {
            loading.showLoading();
            LessonResult lessonResult = new Gson().fromJson(json, LessonResult.class);
            new RetrofitCallback<>(
                    RetrofitController.getInstance().getApi().lessonResult(lessonResult),
                    new OnRetrofitResponse<ModelWebServiceLessonResult>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String error) {
                            // The server address is changed first. The UI steps are wrapped so
                            // that an exception among them is only logged. The false argument
                            // gives the "send again" label.
                            AppUtils.changeServerAddress();
                            try{
                                ((PracticeParentActivity)context).deletePractices();
                                loading.dismissLoading();
                                loadFailedSound();
                                initFailedViewPager(false);
                            }catch (Exception e){e.printStackTrace();}
                        }

                        @Override
                        public void onResponse(ModelWebServiceLessonResult response) {
                            // Local practice records are cleared on every reply. Only a successful
                            // reply clears the aborted, extra and percent data, turns off practice
                            // caching on the host and clears the cached result JSON.
                            loading.dismissLoading();
                            ((PracticeParentActivity) context).deletePractices();
                            if (response.success) {
                                deleteAbortedPractice();
                                deleteExtraPractice();
                                deletePercent();
                                ((PracticeParentActivity) getActivity()).shouldCachePractice = false;
                                showRatingDialog();
                                AppUtils.setServerPathFirst();
                                App.preference.edit().putBoolean("can-reload", true).apply();
                                // A non-empty receivedJson means this send was a resend of a
                                // stored result, so a toast confirms it.
                                if (receivedJson != null && !receivedJson.isEmpty()) {
                                    Toast.makeText(context, getString(R.string.last_lesson_sent_successfully), Toast.LENGTH_LONG).show();
                                }
                                LocalDatabaseHelper.getInstance(context).deleteLessonResultCache();
                                initViewPager(response, 1);
                                // Only a nonzero xp plays the completed sound and returns early.
                                // Every other outcome reaches the failed sound below, including a
                                // successful reply with xp 0.
                                if (response.xp != 0) {
                                    loaCompletedSound();
                                    return;
                                }
                            } else {
                                // The "go" label means the next tap deletes the cached JSON and
                                // finishes the activity, so this result is not offered for
                                // resending.
                                initFailedViewPager(true);
                            }
                            loadFailedSound();
                        }
                    }
            ).start();
        } else {
            try {
                showSnackBarLesson(getString(R.string.error_create_json), view, json);
                loading.dismissLoading();
                throw new Exception(getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
                initFailedViewPager(true);
                loadFailedSound();
            }
        }
    }

    /**
     * Has the same shape as sendLessonResult, but it posts a QuizResult parsed from the JSON, and
     * on error it does not clear the host's practices.
     */
    private void sendQuizResult(final String json, final View view) {
        if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
            showSnackBarQuiz(getString(R.string.error_connect_internet), view, json);
            return;
        }
        loading = new Loading(context);
        //keep a local copy of the result before sending it
        LocalDatabaseHelper.getInstance(context).insertLessonResult(json);
        if (LocalDatabaseHelper.getInstance(context).getLastToken() != null) {
            loading.showLoading();
            QuizResult result = new Gson().fromJson(json, QuizResult.class);
            new RetrofitCallback<>(
                    RetrofitController.getInstance().getApi().sendQuizResult(result),
                    new OnRetrofitResponse<ModelWebServiceLessonResult>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(String error) {
                            AppUtils.changeServerAddress();
                            loading.dismissLoading();
                            loadFailedSound();
                            initFailedViewPager(false);
                        }

                        @Override
                        public void onResponse(ModelWebServiceLessonResult response) {
                            // The reply's success flag is not checked here. Local quiz data is
                            // cleared and is-user-set-level is set on every reply, and
                            // initViewPager with type 2 then picks the pages and sound from
                            // success.
                            AppUtils.setServerPathFirst();
                            loading.dismissLoading();
                            deleteAbortedPractice();
                            deleteExtraPractice();
                            deletePercent();
                            App.preference.edit().putBoolean("is-user-set-level", true).apply();
                            initViewPager(response, 2);
                            LocalDatabaseHelper.getInstance(context).deleteLessonResultCache();
                            String path = getActivity().getExternalFilesDir(null).getAbsolutePath();
                            // Removes the extracted test files under the app's external files
                            // cache folder on a background helper.
                            new DeleteRecursive(context, new File(path + "/cache//extracted_test/")).start();
                        }
                    }
            ).start();
        } else {
            try {
                showSnackBarQuiz(getString(R.string.error_create_json), view, json);
                loading.dismissLoading();
                throw new Exception(getString(R.string.error_token));
            } catch (Exception e) {
                e.printStackTrace();
                initFailedViewPager(true);
                loadFailedSound();
            }
        }
    }

    /**
     * Theme 1 restyles the host container, background and continue button, and shows the planet
     * image. This runs before the send starts.
     */
    private void setContent(View view) {
        if (defaultTheme == 1) {
            ((PracticeParentActivity) context).findViewById(R.id.practiceContainer).setPadding(0, 0, 0, 0);
            ((PracticeParentActivity) context).rtlContent.setBackgroundStyle(10);
            ((PracticeParentActivity) context).rtlContent.setBackgroundColor(1);
            view.findViewById(R.id.imgPlanet).setVisibility(View.VISIBLE);
            txtContinue.setBackground(ContextCompat.getDrawable(context, R.drawable.selector_rouned_btn));
            txtContinue.setTextColor(ContextCompat.getColorStateList(context, R.color.selector_text_color_purple));
            txtContinue.requestLayout();
        }
        String finishPractice;
        //a result passed in as json is sent again as it is
        if (receivedJson != null && !receivedJson.isEmpty()) {
            finishPractice = receivedJson;
            sendLessonResult(finishPractice, view);
        } else {
            if (practiceType == 2) {
                finishPractice = initQuizJson();
                sendQuizResult(finishPractice, view);
            } else {
                // Each freshly finished lesson raises done-lessons-number-by-videos by one, for
                // example from 4 to 5, and clears active-lesson-by-video. Both changes happen
                // before the JSON is built.
                int temp = App.preference.getInt("done-lessons-number-by-videos", 0);
                App.preference.edit().putInt("done-lessons-number-by-videos", temp + 1).apply();
                App.preference.edit().putBoolean("active-lesson-by-video", false).apply();
                finishPractice = initLessonJson();
                sendLessonResult(finishPractice, view);
            }
        }
    }

    private void setViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        txtContinue = (TextView) view.findViewById(R.id.txtContinue);
    }

    /**
     * Shown only for practiceType 1 while seen_rating_dialog is false. The flag is not set here,
     * so this check is repeated on every successful lesson send.
     */
    private void showRatingDialog() {
        if (!App.preference.getBoolean("seen_rating_dialog", false) && practiceType==1) {
            new PopUpHandler().rateApp(getActivity(), false, null);
        }
    }

    /**
     * Shows the no-connection layout under the snackbar. Its retry hides the layout and sends
     * again, which shows a new snackbar if the device is still offline. Each call replaces
     * snackBarHelper, so onDestroy disposes only the last one.
     */
    private void showSnackBarLesson(String message, final View rootView, final String json) {
        rootView.findViewById(R.id.lnrNoCloud).setVisibility(View.VISIBLE);
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, rootView.findViewById(R.id.lnrContent), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.lnrNoCloud).setVisibility(View.GONE);
                sendLessonResult(json, rootView);
            }
        });
    }

    /**
     * Mirrors showSnackBarLesson, but its retry goes through sendQuizResult.
     */
    private void showSnackBarQuiz(String message, final View rootView, final String json) {
        rootView.findViewById(R.id.lnrNoCloud).setVisibility(View.VISIBLE);
        snackBarHelper = new SnackBarHelper();
        snackBarHelper.show(context, rootView.findViewById(R.id.lnrContent), message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rootView.findViewById(R.id.lnrNoCloud).setVisibility(View.GONE);
                sendQuizResult(json, rootView);
            }
        });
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
            season = (SeasonStructure) getArguments().getSerializable(SEASON);
            lessonStructure = (LessonStructure) getArguments().getSerializable(LESSON);
            lessonPosition = getArguments().getInt(LESSON_POS);
            quizOrderIndex = getArguments().getInt(QUIZ_SEASON_ID);
            practiceType = getArguments().getInt(PRACTICE_TYPE);
            receivedJson = getArguments().getString(JSON);
        }
        // The theme is read from preferences on every create, falling back to Utils.DEFAULT_THEME.
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice_final_pages, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (snackBarHelper != null) {
            snackBarHelper.dispose();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PracticeParentActivity) context).hideActionBar();
    }

    @Override
    public void onViewCreated(final View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);

        setViews(rootView);
        setContent(rootView);

        // An analytics event is logged on every tap before anything else.
        txtContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseAnalyticsHelper()
                        .sendAnalyticsLogsEvent("start_button",
                                0,
                                1,
                                "txtStart",
                                "Button");
                if (finalPagesID != null) {
                    int i = viewPager.getCurrentItem();
                    // For example, with pages [0, 2], a tap on item 0 moves to item 1. At item 1,
                    // 1 + 1 = 2 is not below the size 2, so the final action runs instead.
                    if (i + 1 < finalPagesID.size()) {
                        viewPager.setCurrentItem(i + 1);
                    } else {
                        // The label text set by initFailedViewPager or initViewPager decides the
                        // action. "send again" reloads the cached JSON and resends it without
                        // finishing.
                        if (txtContinue.getText().toString().equals(getString(R.string.send_again))) {
                            String json = LocalDatabaseHelper.getInstance(context).getLessonResult();
                            Gson gson = new Gson();
                            // A lesson is resent only when the cached JSON parses to a result with
                            // a non-empty results list; otherwise the tap does nothing. A quiz
                            // JSON is resent as it is.
                            if (practiceType == 1) {
                                ModelWebServiceResult result = gson.fromJson(json, new TypeToken<ModelWebServiceResult>() {
                                }.getType());
                                if (result != null && result.results != null && result.results.size() != 0) {
                                    sendLessonResult(json, rootView);
                                }
                            } else {
                                sendQuizResult(json, rootView);
                            }
                        } else {
                            // "go" drops the cached result. Either way, the host activity is then
                            // finished.
                            if (txtContinue.getText().toString().equals(getString(R.string.go))) {
                                LocalDatabaseHelper.getInstance(context).deleteLessonResultCache();
                            } else {
                                System.gc();
                                // Because && binds tighter than ||, this reads as season != null
                                // || (a non-empty receivedJson). Only when both are absent, as in
                                // the quiz form, is the sticky refresh event posted instead of
                                // can-reload.
                                if (season != null || receivedJson != null && !receivedJson.isEmpty()) {
                                    App.preference.edit().putBoolean("can-reload", true).apply();
                                } else {
                                    EventBus.getDefault().postSticky(new EventBusModelRefresh());
                                }
                            }
                            ((PracticeParentActivity) context).finish();
                        }
                    }
                }
            }
        });
    }
}
