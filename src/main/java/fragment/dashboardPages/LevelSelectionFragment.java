/*
 * Lets the user choose, on a dashboard screen, between starting lessons from the beginning and
 * taking a placement quiz. onAttach keeps the host context, and every later step casts it to
 * DashboardActivity, so the fragment works only inside that activity. onViewCreated disables the
 * tab bar, binds the views, applies theme-dependent backgrounds and asset icons, and then wires
 * the two click targets. Each choice writes the "is-user-set-level" preference before acting: true
 * for starting over and false for the quiz.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import application.App;

import com.caverock.androidsvg.SVGImageView;

import helper.CustomImageView;
import helper.DeleteRecursive;
import helper.DownloadPlacementTTS;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import java.io.File;

import utility.Utils;

public class LevelSelectionFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Context context;
    private String mParam1;
    private String mParam2;

    private TextView txtLevelTest;
    private TextView txtStarter;
    private SVGImageView imgTest;
    private SVGImageView imgAlphabet;
    private CustomImageView imgDuoNude;

    /**
     * Uses getView(), so it must run after the view exists; it is called only at the end of
     * onViewCreated.
     */
    private void clickEvent() {
        getView().findViewById(R.id.lnrStarter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("lesson_start_over", 0, 6, "lnrStarter", "Button");
                // apply() writes to disk asynchronously, but the in-memory preference changes at
                // once, so code that runs after the fragments are removed already sees true.
                App.preference.edit().putBoolean("is-user-set-level", true).apply();
                ((DashboardActivity) context).enableMenu();
                ((DashboardActivity) context).removeAllFragments();
                // Halts the shared placement TTS instance before DeleteRecursive is started on the
                // extracted test cache.
                DownloadPlacementTTS.getInstance((DashboardActivity) context, "").stop();
                // The folder removed is the app's external files root plus
                // "/cache//extracted_test/"; java.io.File normalizes the doubled slash.
                String extractedQuizDirectoryPath = getActivity().getExternalFilesDir(null).getAbsolutePath();
                new DeleteRecursive(context, new File(extractedQuizDirectoryPath + "/cache//" + "extracted_test/")).start();
                ((DashboardActivity) context).enableTabBar();
            }
        });
        getView().findViewById(R.id.lnrQuiz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("lesson_leveling", 0, 7, "lnrQuiz", "Button");
                // Marks the level as not yet set. QuizFragment is added over main_view under tag
                // "fragment-quiz-tag" rather than replacing this fragment, so this one stays
                // underneath and the tab bar stays disabled.
                App.preference.edit().putBoolean("is-user-set-level", false).apply();
                ((DashboardActivity) context).getSupportFragmentManager().beginTransaction().add(R.id.main_view, new QuizFragment(), "fragment-quiz-tag").commit();
            }
        });
    }

    private void setView(View view) {
        txtStarter = view.findViewById(R.id.txtStarter);
        txtLevelTest = view.findViewById(R.id.txtLevelTest);
        imgTest = view.findViewById(R.id.imgTest);
        imgAlphabet = view.findViewById(R.id.imgAlphabet);
        imgDuoNude = view.findViewById(R.id.imgDuoNude);
    }

    /**
     * Packs both strings into the arguments bundle so they survive fragment recreation; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static LevelSelectionFragment newInstance(String param1, String param2) {
        LevelSelectionFragment fragment = new LevelSelectionFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The stored context is the host activity, and the DashboardActivity casts in this class
        // rely on that.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_selection, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        (((DashboardActivity) context)).disableTabBar();
        // Theme 1 replaces the two sphere backgrounds with red and green drawables; any other
        // theme keeps the layout's own backgrounds.
        if (App.preference.getInt("default_theme", Utils.DEFAULT_THEME) == 1) {
            imgAlphabet.setBackground(ContextCompat.getDrawable(context, R.drawable.sphere_red));
            imgTest.setBackground(ContextCompat.getDrawable(context, R.drawable.sphere_green));
        }
        imgTest.setImageAsset("svg/icon/81_3.svg");
        imgAlphabet.setImageAsset("svg/icon/1_3.svg");
        // Unlike the two SVG icons, this image is given a base asset path and a file extension
        // separately.
        imgDuoNude.setImageAssets("icon/duo_nude", ".png");
        clickEvent();
    }

}
