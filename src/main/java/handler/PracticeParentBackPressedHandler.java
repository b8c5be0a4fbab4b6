/*
 * Routes a back press to the practice fragment currently on screen in a PracticeParentActivity. It
 * scans the activity's fragments and maps the visible one's tag to a type code. It then fetches
 * that fragment by tag and returns its fireSequence() result. A false result means no known
 * practice fragment handled the press.
 */
package handler;

import activity.PracticeParentActivity;

import androidx.fragment.app.Fragment;

import fragment.practices.PracticeType10_Fragment;
import fragment.practices.PracticeType11_Fragment;
import fragment.practices.PracticeType7_Fragment;
import fragment.practices.PracticeType8_Fragment;
import fragment.practices.PracticeType9_Fragment;

import java.util.List;

public class PracticeParentBackPressedHandler {

    /**
     * Internal codes for the recognised fragment tags; 0 means no match.
     */
    private final int TYPE7_CODE = 1;
    private final int TYPE8_CODE = 2;
    private final int TYPE9_CODE = 3;
    private final int TYPE10_CODE = 4;
    private final int TYPE11_CODE = 5;

    /**
     * Kept between calls. If no fragment is visible during a call, the code from the previous call
     * is used.
     */
    private int fragCode;

    private PracticeParentActivity activity;


    /**
     * Maps a fragment's tag to its type code. "fragment-inner" maps to the type-7 code, and a null
     * or unknown tag gives 0.
     */
    private int findFragment(Fragment fragment) {
        if (fragment.getTag() != null) {
            if (fragment.getTag().equals("fragment-type10")) {
                return TYPE10_CODE;
            } else if (fragment.getTag().equals("fragment-type9")) {
                return TYPE9_CODE;
            } else if (fragment.getTag().equals("fragment-type8")) {
                return TYPE8_CODE;
            } else if (fragment.getTag().equals("fragment-inner")) {
                return TYPE7_CODE;
            } else if (fragment.getTag().equals("fragment-type11")) {
                return TYPE11_CODE;
            }
        }
        return 0;
    }

    /**
     * Returns true only when the matched fragment is found again by tag, is visible, and its
     * fireSequence() returns true. A null activity returns false.
     */
    public boolean onBackPress(PracticeParentActivity activity) {
        this.activity = activity;

        if (this.activity != null) {
            List<Fragment> fragments = this.activity.getSupportFragmentManager().getFragments();

            if (fragments != null) {
                // Every visible fragment overwrites fragCode, so when more than one is visible the
                // last one in the manager's list decides, even if its tag maps to 0.
                for (Fragment fragment : fragments) {
                    if (fragment != null)
                        if (fragment.isVisible() && !fragment.isHidden())
                            this.fragCode = findFragment(fragment);
                }
            }

            // Each case looks the fragment up again by its tag and casts it to the matching
            // practice class, then checks visibility before delegating.
            switch (this.fragCode) {
                case 0:
                    return false;
                case TYPE7_CODE:
                    PracticeType7_Fragment fragment7 = (PracticeType7_Fragment)
                            this.activity.getSupportFragmentManager().findFragmentByTag("fragment-inner");
                    if (fragment7 != null)
                        if (fragment7.isVisible())
                            return fragment7.fireSequence();
                    return false;
                case TYPE8_CODE:
                    PracticeType8_Fragment fragment8 = (PracticeType8_Fragment)
                            this.activity.getSupportFragmentManager().findFragmentByTag("fragment-type8");
                    if (fragment8 != null)
                        if (fragment8.isVisible())
                            return fragment8.fireSequence();
                    return false;
                case TYPE9_CODE:
                    PracticeType9_Fragment fragment9 = (PracticeType9_Fragment)
                            this.activity.getSupportFragmentManager().findFragmentByTag("fragment-type9");
                    if (fragment9 != null)
                        if (fragment9.isVisible())
                            return fragment9.fireSequence();
                    return false;
                case TYPE10_CODE:
                    PracticeType10_Fragment fragment10 = (PracticeType10_Fragment)
                            this.activity.getSupportFragmentManager().findFragmentByTag("fragment-type10");
                    if (fragment10 != null)
                        if (fragment10.isVisible())
                            return fragment10.fireSequence();
                    return false;
                case TYPE11_CODE:
                    PracticeType11_Fragment fragment11 = (PracticeType11_Fragment)
                            this.activity.getSupportFragmentManager().findFragmentByTag("fragment-type11");
                    if (fragment11 != null)
                        if (fragment11.isVisible())
                            return fragment11.fireSequence();
                    return false;
            }
        }
        return false;
    }

}
