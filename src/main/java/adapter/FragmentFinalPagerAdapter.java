/*
 * Supplies the result pages shown after a practice or placement test, turning each integer screen
 * code in the list into a fragment. The page count is the list size, but the kind of fragment
 * depends first on the result: no result gives an error page, a failed result gives a quiz-failed
 * page, and a successful result maps the codes differently for placement seasons and regular
 * seasons. Each constructor fills a different subset of fields, and getItem reads those fields to
 * pick its branch.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragment.practiceFinalPages.CompleteSeasonFragment;
import fragment.practiceFinalPages.DailyGoalFragment;
import fragment.practiceFinalPages.ErrorSentResultFragment;
import fragment.practiceFinalPages.LevelFragment;
import fragment.practiceFinalPages.LingotFragment;
import fragment.practiceFinalPages.QuizFailedFragment;
import fragment.practiceFinalPages.RewardFragment;

import java.util.ArrayList;

import structure.SeasonStructure;

import webservice.model.ModelWebServiceLessonResult;

/**
 * Adapter of all screens on game result
 */
public class FragmentFinalPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Integer> arrayList;
    private SeasonStructure season;
    private ModelWebServiceLessonResult.Season placementSeason;
    private ModelWebServiceLessonResult result;
    /**
     * Set only by the second constructor; elsewhere these stay 0 and false, and they are read only
     * when result is null.
     */
    private int practiceType;
    private boolean isServerAvailable;

    //constructor
    public FragmentFinalPagerAdapter(FragmentManager fm, @NonNull ArrayList<Integer> arrayList, SeasonStructure season, ModelWebServiceLessonResult result) {
        super(fm);
        this.arrayList = arrayList;
        this.season = season;
        this.result = result;
    }

    public FragmentFinalPagerAdapter(FragmentManager fm, ArrayList<Integer> arrayList, int practiceType, boolean isServerAvailable) {
        super(fm);
        this.arrayList = arrayList;
        this.practiceType = practiceType;
        this.isServerAvailable = isServerAvailable;
    }

    /**
     * error constructor
     *
     * @param fm : manager
     */
    public FragmentFinalPagerAdapter(FragmentManager fm) {
        super(fm);
        // The single code gives exactly one page; result stays null here, so that page is the
        // error fragment.
        this.arrayList = new ArrayList<>();

        arrayList.add(1);
    }

    public FragmentFinalPagerAdapter(FragmentManager fm, ArrayList<Integer> arrayList, ModelWebServiceLessonResult.Season placementSeason, ModelWebServiceLessonResult result) {
        super(fm);
        this.arrayList = arrayList;
        this.result = result;
        this.placementSeason = placementSeason;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A null result outranks the codes, so every page becomes the error fragment; in the same
        // way, a failed result makes every page the failed fragment.
        if (result == null)
            return ErrorSentResultFragment.newInstance(practiceType, isServerAvailable);
        else if (!result.success)
            return new QuizFailedFragment();
        else if (placementSeason != null) {
            // Placement codes: 0 is the daily goal, 1 the completed season, 2 the level, 3 the
            // lingot page and 4 the reward.
            if (arrayList.get(position) == 0) {
                return DailyGoalFragment.newInstance(result.xp, result.bonus_xp);
            } else if (arrayList.get(position) == 1) {
                return CompleteSeasonFragment.newInstance(placementSeason);
            } else if (arrayList.get(position) == 2) {
                return LevelFragment.newInstance(result.level);
            } else if (arrayList.get(position) == 3) {
                return LingotFragment.newInstance(placementSeason, result.placementLingout, result.level);
            } else if (arrayList.get(position) == 4) {
                return new RewardFragment();
            }
        } else {
            // Regular codes: 0 is the daily goal, or an error page when no xp was earned, 1 the
            // completed season, 2 the lingot page and 3 the reward.
            if (arrayList.get(position) == 0) {
                if (result.xp != 0)
                    return DailyGoalFragment.newInstance(result.xp, result.bonus_xp);
                else
                    return ErrorSentResultFragment.newInstance(true);
            } else if (arrayList.get(position) == 1) {
                return CompleteSeasonFragment.newInstance(season);
            } else if (arrayList.get(position) == 2) {
                return LingotFragment.newInstance(season, result.lingot, result.level);
            } else if (arrayList.get(position) == 3) {
                return new RewardFragment();
            }
        }
        // Codes outside the matched values reach this line and yield null.
        return null;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Makes notifyDataSetChanged rebuild all fragments rather than keep the old ones.
        return POSITION_NONE;
    }
}
