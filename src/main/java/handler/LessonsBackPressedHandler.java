package handler;

import activity.LessonsActivity;

import androidx.fragment.app.Fragment;

import fragment.grammar.GrammarFragment;

import java.util.List;

/**
 * Decides what Back does on the lesson list. A grammar page open over the cards is closed first;
 * only when none is open does Back leave the screen.
 */
public class LessonsBackPressedHandler {

    /**
     * @return true when the press should leave the lesson list, false when it was used here
     */
    public boolean onBackPress(LessonsActivity activity) {
        if (activity == null)
            return true;

        // Every tap on the grammar button adds a page with the same tag, so all of them are
        // closed together.
        boolean closed = false;
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            if (fragment instanceof GrammarFragment && "fragment-grammar".equals(fragment.getTag())
                    && fragment.isVisible()) {
                ((GrammarFragment) fragment).close();
                closed = true;
            }
        }
        return !closed;
    }
}
