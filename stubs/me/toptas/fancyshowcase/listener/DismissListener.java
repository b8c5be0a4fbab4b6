/*
 * Stand-in for me.toptas.fancyshowcase.listener.DismissListener of the FancyShowCaseView library
 * (not served by any registry). Written from its caller (helper/ShowCaseViewHelper), not from the
 * library's code.
 */
package me.toptas.fancyshowcase.listener;

import org.jetbrains.annotations.Nullable;

/** Told when a FancyShowCaseView goes away; id is the view's id, null when it has none. */
public interface DismissListener {

    /** The view was shown and then hidden. */
    void onDismiss(@Nullable String id);

    /** The view was not shown at all (there was no window to show it in). */
    void onSkipped(@Nullable String id);
}
