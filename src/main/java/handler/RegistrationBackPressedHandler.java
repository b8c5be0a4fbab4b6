/*
 * Decides what a back press does during registration. It scans the activity's fragments for a
 * visible one and maps that fragment's tag to a step code. It then either swaps the previous
 * screen into the container or returns a flag to the caller. onBackPress is the only public entry
 * point, and it stores the activity and resets the step code on each call.
 */
package handler;

import activity.RegistrationActivity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fragment.registrationPages.LoginStep1Fragment;
import fragment.registrationPages.WalkThroughFragment;

import galneria.ir.arm.R;

import java.util.List;

public class RegistrationBackPressedHandler{
    private final int LOGIN1_CODE = 1;
    private final int LOGIN2_CODE = 2;
    private final int LOGIN3_CODE = 3;
    private int fragCode;
    private RegistrationActivity activity;

    /**
     * Maps a fragment tag to a step code: the two login step tags give 1 and 2, the user-name tag
     * gives 3, and any other tag or a missing tag gives 0.
     */
    private int findFragment(Fragment frag) {
        if (frag.getTag() != null) {
            if (frag.getTag().equals("fragment-login-step1-tag")) {
                return LOGIN1_CODE;
            } else if (frag.getTag().equals("fragment-login-step2-tag")) {
                return LOGIN2_CODE;
            } else if (frag.getTag().equals("fragment-user-name-tag")) {
                return LOGIN3_CODE;
            }
        }
        return 0;
    }

    public boolean onBackPress(RegistrationActivity activity) {
        this.activity = activity;

        if (activity != null) {
            fragCode = 0;
            List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
            if (fragmentList != null) {
                // Each visible, non-hidden fragment overwrites fragCode, so the last such fragment
                // in the manager's list decides the outcome, even when its tag maps to 0.
                for (Fragment frag : fragmentList) {
                    if (frag != null && frag.isVisible() && !frag.isHidden())
                        fragCode = findFragment(frag);
                }
            }
            // Returns true when no known step is visible and also for the user-name step; the two
            // login steps swap the screen and fall through to return false.
            if (fragCode == 0) {
                return true;

            } else {
                switch (fragCode) {
                    // From step 2, back re-adds step 1 with the slide-in-left and slide-out-right
                    // pair as the entering and exiting animations.
                    case LOGIN2_CODE:
                        activity.removeAllFragments();
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left
                                        , R.anim.slide_out_right
                                        , R.anim.slide_in_right
                                        , R.anim.slide_out_left)
                                .add(R.id.container, new LoginStep1Fragment(), "fragment-login-step1-tag")
                                .commit();
                        break;

                    // From step 1, back goes to the walkthrough screen, using the same animation
                    // set and the same container.
                    case LOGIN1_CODE:
                        activity.removeAllFragments();
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_in_left
                                        , R.anim.slide_out_right
                                        , R.anim.slide_in_right
                                        , R.anim.slide_out_left)
                                .add(R.id.container, new WalkThroughFragment(), "fragment-walk-through-tag")
                                .commit();
                        break;

                    case LOGIN3_CODE:
                        return true;

                }
            }
        }
        return false;
    }
}
