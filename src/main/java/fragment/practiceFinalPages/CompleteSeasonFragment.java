/*
 * Season-completion screen built from one of two argument types: a SeasonStructure, or a season
 * from a lesson result. onCreate reads both keys, and the absent one stays null. setContent
 * prefers the lesson-result season and otherwise uses the regular one. The stored theme chooses
 * between a gold sphere with a row of stars and a progress bar that fills after a delay.
 */
package fragment.practiceFinalPages;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import application.App;

import com.caverock.androidsvg.SVGImageView;

import helper.NumericConverter;
import helper.ProgressDrawable;

import galneria.ir.arm.R;

import structure.SeasonStructure;

import utility.Utils;

import webservice.model.ModelWebServiceLessonResult;

public class CompleteSeasonFragment extends Fragment {
    /**
     * Argument keys; each newInstance overload fills exactly one of them.
     */
    private static final String SEASON = "param1";
    private static final String PLACEMENT_SEASON = "param2";
    private LinearLayout lnrStar;
    private TextView txtCompletedSeasonName;
    private SVGImageView imgSeason;
    private Context context;
    private ProgressBar progressBar;
    /**
     * Created in setContent only for themes other than 1; the delayed runnable drives it.
     */
    private ProgressDrawable progressDrawable;
    private SeasonStructure season;
    private ModelWebServiceLessonResult.Season placementSeason;
    public CompleteSeasonFragment() {
    }

    public static CompleteSeasonFragment newInstance(SeasonStructure param1) {
        CompleteSeasonFragment fragment = new CompleteSeasonFragment();
        Bundle args = new Bundle();
        args.putSerializable(SEASON, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Overload for a lesson-result season; the caption then also counts the skills before it.
     */
    public static CompleteSeasonFragment newInstance(ModelWebServiceLessonResult.Season placementSeason) {
        CompleteSeasonFragment fragment = new CompleteSeasonFragment();
        Bundle args = new Bundle();
        args.putSerializable(PLACEMENT_SEASON, placementSeason);
        fragment.setArguments(args);
        return fragment;
    }
    private void setContent(){
        // Theme 1 shows the gold sphere background and the star row. Every other theme shows the
        // progress bar instead.
        if (App.preference.getInt("default_theme", Utils.DEFAULT_THEME) == 1){
            imgSeason.setBackgroundResource(R.drawable.season_sphere_gold);
            lnrStar.setVisibility(View.VISIBLE);
        }
        else{
            progressBar.setVisibility(View.VISIBLE);
            progressDrawable = new ProgressDrawable(context.getResources(), false);
            progressBar.setProgressDrawable(progressDrawable);
            // After 3000 ms the drawable receives level 100. The Handler is bound to the looper of
            // the calling thread, which is the main thread here.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    progressDrawable.onLevelChange(100);
                }
            }, 3000);
        }

        if (placementSeason != null){
            // Uses the id as a position. Id 3 gives previousSeason 2 and the caption "you learned
            // skill <title> and 2 other skills"; id 1 gives 0 and the single-skill caption.
            int previousSeason = placementSeason.id - 1;
            if (previousSeason > 0)
                txtCompletedSeasonName.setText(new NumericConverter().engToPersian("مهارت "+placementSeason.title+" و "+previousSeason+" مهارت دیگه رو یاد گرفتی"));
            else txtCompletedSeasonName.setText(new NumericConverter().engToPersian("مهارت "+placementSeason.title+" رو یاد گرفتی"));

            // Builds the icon path from the id; id 3 loads svg/icon/3_1.svg.
            imgSeason.setImageAsset("svg/icon/" + placementSeason.id + "_1.svg");
        }
        else{
            // The regular path uses season.number for the icon and skips digit conversion. It
            // dereferences season, so one of the two arguments must be set.
            txtCompletedSeasonName.setText("مهارت " + season.title + " رو یاد گرفتی");
            imgSeason.setImageAsset("svg/icon/" + season.number + "_1.svg");

        }
    }

    private void setViews(View view) {
        txtCompletedSeasonName = view.findViewById(R.id.txtCompletedSeasonName);
        imgSeason = view.findViewById(R.id.imgSeason);
        progressBar = view.findViewById(R.id.progressBar);
        lnrStar = view.findViewById(R.id.lnrStar);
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
            placementSeason = (ModelWebServiceLessonResult.Season) getArguments().getSerializable(PLACEMENT_SEASON);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_complete_season, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setViews(view);
        // setViews must run first, since setContent writes straight into the bound views.
        setContent();
    }
}
