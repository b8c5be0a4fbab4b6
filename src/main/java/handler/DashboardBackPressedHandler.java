/*
 * Decides what the back button does on the dashboard. onBackPress maps the visible fragment's tag
 * to a code through findFragment, then switches on it. Simple pages return to the main tab, the
 * quiz page is removed, the profile page decides for itself, and the two detail pages pop the back
 * stack. The boolean result says whether the press was consumed, and the passed activity is kept
 * for goToMain and getListener.
 */
package handler;

import activity.DashboardActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import fragment.dashboardPages.ProfileFragment;
import fragment.dashboardPages.QuizFragment;

import java.util.List;

public class DashboardBackPressedHandler {

    private final int SETTING_CODE = 1;
    private final int QUIZ_CODE = 2;
    private final int ABOUT_US_CODE = 3;
    private final int RULE_CODE = 4;
    private final int HELP_CODE = 5;
    private final int CONTACT_US_CODE = 6;
    private final int PROFILE_CODE = 7;
    private final int USERS_PROFILE_CODE = 8;
    private final int SHOW_IMAGE_CODE = 9;
    private final int FREE_GEM = 10;
    /**
     * Kept across calls: if no fragment qualifies on a press, the previous press's code is reused.
     */
    private int fragCode;
    private DashboardActivity activity;


    public DashboardBackPressedHandler() {

    }

    /**
     * Exact tag matches only; a null or unknown tag gives 0, which no case in onBackPress handles,
     * so that press returns false.
     */
    private int findFragment(Fragment fragment) {
        if (fragment.getTag() != null) {
            if (fragment.getTag().equals("setting_fragment")) {
                return SETTING_CODE;
            } else if (fragment.getTag().equals("fragment_about_us")) {
                return ABOUT_US_CODE;
            } else if (fragment.getTag().equals("fragment-contact-us")) {
                return CONTACT_US_CODE;
            } else if (fragment.getTag().equals("fragment-quiz-tag")) {
                return QUIZ_CODE;
            } else if (fragment.getTag().equals("fragment_rule")) {
                return RULE_CODE;
            } else if (fragment.getTag().equals("fragment_help")) {
                return HELP_CODE;
            } else if (fragment.getTag().equals("fragment_profile")) {
                return PROFILE_CODE;
            } else if (fragment.getTag().equals("fragment_users_profile")) {
                return USERS_PROFILE_CODE;
            } else if (fragment.getTag().equals("show image fragments")) {
                return SHOW_IMAGE_CODE;
            } else if (fragment.getTag().equals("fragment_free_gem")) {
                return FREE_GEM;
            }
        }
        return 0;
    }

    /**
     * Finishes the activity when the back stack is empty, then resumes the fragment at index
     * backStackEntryCount - 1 of the manager's list; two entries resume the second fragment.
     */
    private FragmentManager.OnBackStackChangedListener getListener() {

        return new FragmentManager.OnBackStackChangedListener() {

            public void onBackStackChanged() {
                FragmentManager manager = activity.getSupportFragmentManager();
                if (manager != null) {
                    int backStackEntryCount = manager.getBackStackEntryCount();
                    if (backStackEntryCount == 0) {
                        activity.finish();
                    }
                    List<Fragment> frags = manager.getFragments();
                    frags.get(backStackEntryCount - 1).onResume();
                }
            }
        };
    }

    private void goToMain() {
        // Tab index 1 with an empty string is how the simple pages go back to the main view.
        activity.enableTabBarItem(1, "");
    }

    public boolean onBackPress(DashboardActivity activity) {
        this.activity = activity;

        if (activity == null)
            return false;

        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();

        if (fragments != null) {
            // Each visible, non-hidden fragment overwrites fragCode, so the last qualifying one in
            // the list decides.
            for (Fragment fragment : fragments) {
                if (fragment != null && fragment.isVisible() && !fragment.isHidden())
                    fragCode = findFragment(fragment);
            }
        }

        switch (fragCode) {
            case SETTING_CODE:
            case ABOUT_US_CODE:
            case CONTACT_US_CODE:
            case RULE_CODE:
            case HELP_CODE:
            case FREE_GEM:
                goToMain();
                return true;

            case QUIZ_CODE:
                activity.showMainActionBar();
                // Same tag findFragment matched; the main action bar is restored even if nothing
                // is removed.
                QuizFragment fragment = (QuizFragment) activity.getSupportFragmentManager().findFragmentByTag("fragment-quiz-tag");
                if (fragment != null && fragment.isVisible()) {
                    activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                }
                return true;

            case PROFILE_CODE:
                ProfileFragment pf = (ProfileFragment) activity.
                        getSupportFragmentManager().
                        findFragmentByTag("fragment_profile");
                if (pf != null && pf.isVisible()) {
                    // The profile fragment's own result decides whether the press is consumed.
                    return pf.fireSequence();
                }
                return false;

            case USERS_PROFILE_CODE:
            case SHOW_IMAGE_CODE:

                // Returns to the previous back-stack state instead of switching tabs.
                activity.getSupportFragmentManager().popBackStack();
                return true;

        }

        return false;


    }
}
