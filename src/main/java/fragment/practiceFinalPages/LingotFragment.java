/*
 * Shows how many gems (lingots) a finished practice earned, split into a level-up part and a
 * season part with a total. One factory passes a SeasonStructure and LingoutStructure, the other a
 * web-service season and a single placement count; onCreate reads whichever arguments are present.
 * onViewCreated binds the views and then fills them, choosing the path by whether season is null.
 * The layout is picked from the "default_theme" preference.
 */
package fragment.practiceFinalPages;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import helper.NumericConverter;

import galneria.ir.arm.R;

import structure.LingoutStructure;
import structure.SeasonStructure;

import utility.Utils;

import webservice.model.ModelWebServiceLessonResult;

public class LingotFragment extends Fragment {

    /**
     * Set only by the first factory; when non-null, setContent also requires lingot to be
     * non-null.
     */
    private SeasonStructure season;

    private LingoutStructure lingot;

    /**
     * Set only by the second factory; used by setContent when season is null.
     */
    private int placementLingout;

    private ModelWebServiceLessonResult.Season placementSeason;

    private int defaultTheme;

    private TextView txtSeasonLingot;

    private TextView txtLevelUpLingot;

    private TextView txtSeasonExplain;

    private TextView txtLevelUpExplain;
    private NumericConverter numericConverter;

    private TextView txtSumLingot;

    private ImageView svgLevelUp;

    private ImageView svgSeason;

    private Context context;

    private int level;

    private LinearLayout lnrSeasonLingot;
    private LinearLayout lnrLevelUpLingot;


    /**
     * PARAM1 and PARAM2 belong to the first factory, PARAM3 and PARAM4 to the second, and PARAM5
     * to both.
     */
    private static final String ARG_PARAM1 = "param1";

    private static final String ARG_PARAM3 = "param3";

    private static final String ARG_PARAM4 = "param4";
    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM5 = "param5";

    private String mParam2;


    public LingotFragment() {
        // Required empty public constructor
    }

    /**
     * Fills the same views with fixed numbers (5 for reaching level 6, 6 for the season, 10 in
     * total) instead of argument data; the view fields must already be bound by setViews.
     */
    private void fakeData() {
        numericConverter = new NumericConverter();
        lnrLevelUpLingot.setVisibility(View.VISIBLE);
        txtLevelUpLingot.setText(String.valueOf(5));
        txtLevelUpExplain.setText
                (numericConverter.engToPersian(5 + " جم برای رسیدن به سطح " +
                        (6)));

        lnrSeasonLingot.setVisibility(View.VISIBLE);
        txtSeasonLingot.setText(String.valueOf(6));
        txtSeasonExplain.setText(numericConverter.engToPersian
                (" جم برای اتمام مهارت "));

        txtSumLingot.setText(numericConverter.engToPersian(10 + " جم دریافت کردی"));
    }


    /**
     * Level-up and season counts both come from param2.
     */
    public static LingotFragment newInstance(SeasonStructure param1,
                                             LingoutStructure param2, int level) {
        LingotFragment fragment = new LingotFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putSerializable(ARG_PARAM2, param2);
        args.putInt(ARG_PARAM5, level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Placement variant; param2 becomes the only gem count shown.
     */
    public static LingotFragment newInstance(ModelWebServiceLessonResult.Season param1,
                                             int param2, int level) {
        LingotFragment fragment = new LingotFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM3, param1);
        args.putInt(ARG_PARAM4, param2);
        args.putInt(ARG_PARAM5, level);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses context for dimension lookups, so it must run after onAttach.
     */
    private void setContent(View view) {
        numericConverter = new NumericConverter();
        if (season != null) {
            // When no level-up gems were earned that row is hidden and svgSeason is resized to
            // final_page_img_size.
            if (lingot.levelLingot == 0) {
                lnrLevelUpLingot.setVisibility(View.GONE);
                svgSeason.getLayoutParams().height = (int)
                        context.getResources().getDimension(R.dimen.final_page_img_size);

            } else {
                lnrLevelUpLingot.setVisibility(View.VISIBLE);
                txtLevelUpLingot.setText(String.valueOf(lingot.levelLingot));
                txtLevelUpExplain.setText
                        (numericConverter.engToPersian(lingot.levelLingot + " جم برای رسیدن به سطح " +
                                (level)));
            }

            // When no season gems were earned that row is hidden and svgLevelUp is resized the
            // same way.
            if (lingot.seasonLingot == 0) {
                lnrSeasonLingot.setVisibility(View.GONE);
                svgLevelUp.getLayoutParams().height = (int)
                        context.getResources().getDimension(R.dimen.final_page_img_size);
            } else {
                lnrSeasonLingot.setVisibility(View.VISIBLE);
                txtSeasonLingot.setText(String.valueOf(lingot.seasonLingot));
                txtSeasonExplain.setText(numericConverter.engToPersian
                        (lingot.seasonLingot + " جم برای اتمام مهارت " + season.title));

            }

            // Java adds the two ints before joining the text: levelLingot 3 and seasonLingot 2
            // give "5" followed by the message, not "32".
            txtSumLingot.setText(numericConverter.engToPersian(lingot.levelLingot +
                    lingot.seasonLingot + " جم دریافت کردی"));

        } else {
            // With no season the season row is always hidden, and the level-up row shows the
            // placement count even when it is 0.
            lnrSeasonLingot.setVisibility(View.GONE);
            lnrLevelUpLingot.setVisibility(View.VISIBLE);
            txtLevelUpLingot.setText(String.valueOf(placementLingout));
            txtLevelUpExplain.setText
                    (numericConverter.engToPersian(placementLingout + " جم برای رسیدن به سطح " +
                            (level)));
            txtSumLingot.setText(numericConverter.engToPersian
                    (placementLingout + " جم دریافت کردی"));
        }
    }

    /**
     * Both layouts must contain each of these ids; a missing one leaves its field null and
     * setContent would fail.
     */
    private void setViews(View v) {

        txtSeasonLingot = (TextView) v.findViewById(R.id.txtSeasonLingot);
        txtLevelUpLingot = (TextView) v.findViewById(R.id.txtLevelupLingot);

        txtSeasonExplain = (TextView) v.findViewById(R.id.txtseasonExplain);
        txtLevelUpExplain = (TextView) v.findViewById(R.id.txtLevelupExplain);

        txtSumLingot = (TextView) v.findViewById(R.id.txtSumLingot);

        svgLevelUp = (ImageView) v.findViewById(R.id.imgLingotLevelup);

        svgSeason = (ImageView) v.findViewById(R.id.imgLingotSeason);

        lnrSeasonLingot = (LinearLayout) v.findViewById(R.id.lnrSeasonLingot);
        lnrLevelUpLingot = (LinearLayout) v.findViewById(R.id.lnrLevelUpLingot);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A key the chosen factory did not write reads back as null for getSerializable and 0 for
        // getInt.
        if (getArguments() != null) {
            season = (SeasonStructure) getArguments().getSerializable(ARG_PARAM1);
            lingot = (LingoutStructure) getArguments().getSerializable(ARG_PARAM2);
            placementSeason = (ModelWebServiceLessonResult.Season)
                    getArguments().getSerializable(ARG_PARAM3);
            placementLingout = getArguments().getInt(ARG_PARAM4);
            level = getArguments().getInt(ARG_PARAM5);
        }

        defaultTheme = App.preference.getInt("default_theme", Utils.DEFAULT_THEME);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layoutInflater;
        // Theme value 1 selects the galaxy layout, as in LevelFragment.
        if (defaultTheme == 1)
            layoutInflater = inflater.inflate
                    (R.layout.fragment_lingout_fragment_galaxy, container, false);
        else layoutInflater = inflater.inflate
                (R.layout.fragment_lingout_fragment, container, false);


        return layoutInflater;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setViews must come first, because setContent writes to the fields it binds.
        setViews(view);
        setContent(view);


    }
}
