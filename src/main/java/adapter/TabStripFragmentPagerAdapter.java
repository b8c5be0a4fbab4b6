/*
 * Backs a tabbed ViewPager of four leaderboard pages. Each page is a new
 * PagerInnerLeaderBoardFragment for its position, and each tab icon is taken from the given array
 * of resource ids.
 */
package adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import fragment.dashboardPages.PagerInnerLeaderBoardFragment;

import helper.viewpagerindicator.IconTabProvider;

public class TabStripFragmentPagerAdapter extends FragmentStatePagerAdapter implements IconTabProvider {
    private final int[] tabs;

    public TabStripFragmentPagerAdapter(FragmentManager supportFragmentManager, int[] tabs) {
        super(supportFragmentManager);
        this.tabs = tabs;
    }


    @Override
    public int getCount() {
        // The page count is fixed at four, so tabs needs at least four entries.
        return 4;
    }

    @Override
    public int getPageIconResId(int position) {
        return tabs[position];
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }


    @Override
    public Fragment getItem(int position) {
        return PagerInnerLeaderBoardFragment.newInstance(position);
    }
}
