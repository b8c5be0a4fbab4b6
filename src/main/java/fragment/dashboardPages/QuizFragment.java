/*
 * Dashboard page that offers a placement test. onCreate reads the stored theme once, and both
 * onCreateView and onViewCreated branch on it, using the purple layout and the star image when it
 * is 1. The start button checks connectivity, then either opens PracticeParentActivity with
 * practice_type 2 or shows a snackbar whose action retries the same click. The decline button
 * stores false under "is-user-set-level" and backs out of the host DashboardActivity. The last
 * snackbar helper created is disposed in onDestroy.
 */
package fragment.dashboardPages;

import activity.DashboardActivity;
import activity.PracticeParentActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import helper.CustomImageView;
import helper.NetworkConnectivity;
import helper.NumericConverter;
import helper.SnackBarHelper;
import helper.fcm.FirebaseAnalyticsHelper;

import galneria.ir.arm.R;

import org.piwik.sdk.extra.TrackHelper;

import utility.PiwikAnalyticTrackerHelper;
import utility.Utils;

public class QuizFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Set in onAttach; used for the connectivity check, the intent, the tracker and the cast to
     * DashboardActivity.
     */
    private Context context;
    private String mParam1,
            mParam2;
    private TextView txtStart;
    private TextView txtExplain;
    private TextView txtNoThanks;
    /**
     * Replaced on every offline tap of the start button, so only the most recent helper is
     * disposed in onDestroy.
     */
    private SnackBarHelper snackBarHelper;
    /**
     * Read in onCreate, which always runs before onCreateView, so the layout choice sees the
     * stored value.
     */
    private int defaultTheme;
    private LinearLayout lnrQuiz;

    public QuizFragment() {
    }

    /**
     * Stores both strings in the arguments Bundle, which survives recreation through the no-arg
     * constructor.
     */
    public static QuizFragment newInstance(String param1, String param2) {
        QuizFragment fragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setView(View view) {
        txtStart = view.findViewById(R.id.txtStart);
        txtExplain = view.findViewById(R.id.txtExplain);
        txtNoThanks = view.findViewById(R.id.txtNoThanks);
        lnrQuiz = view.findViewById(R.id.lnrQuiz);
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
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Falls back to Utils.DEFAULT_THEME when the key has never been stored.
        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Theme 1 selects the purple layout; any other value, including the default, gets the
        // standard layout.
        View view = inflater.inflate(defaultTheme == 1 ? R.layout.fragment_quiz_purple : R.layout.fragment_quiz, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        if (snackBarHelper != null)
            snackBarHelper.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen to the tracker on every resume, not only on first display.
        TrackHelper.track().screen("/PlacementTest").with(PiwikAnalyticTrackerHelper.getTracker(context));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setView(view);
        if (defaultTheme == 1)
            ((CustomImageView) view.findViewById(R.id.imgStars)).setImageAssets("icon/stare", ".png");
        txtStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("let's_go", 0, 71, "txtStart", "Button");

                // When offline, the snackbar action calls txtStart.callOnClick and reruns this
                // same listener. A retry therefore logs the analytics event again and repeats the
                // connectivity check before anything opens.
                if (!NetworkConnectivity.isConnectedOrConnecting(context)) {
                    snackBarHelper = new SnackBarHelper();
                    snackBarHelper.show(context, lnrQuiz, getString(R.string.error_connect_internet), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            txtStart.callOnClick();
                        }
                    });
                    return;
                }


                Intent intent = new Intent(context, PracticeParentActivity.class);
                // Opens the practice screen with practice_type 2. This fragment's host stays
                // underneath it.
                intent.putExtra("practice_type", 2);
                startActivity(intent);

            }
        });

        txtNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new FirebaseAnalyticsHelper().sendAnalyticsLogsEvent("leveling_cancel", 0, 72, "txtNoThanks", "Button");

                // apply writes in the background; the cast on the next line throws
                // ClassCastException if the host is not DashboardActivity.
                App.preference.edit().putBoolean("is-user-set-level", false).apply();
                ((DashboardActivity) context).onBackPressed();
            }
        });

        // Passes the text set by the layout through engToPersian and writes the result back. This
        // happens on each view creation.
        txtExplain.setText(new NumericConverter().engToPersian(txtExplain.getText().toString()));
    }
}
