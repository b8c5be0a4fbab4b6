/*
 * Stand-in for me.toptas.fancyshowcase.listener.OnViewInflateListener of the FancyShowCaseView
 * library (not served by any registry). Written from its caller (helper/ShowCaseViewHelper), not
 * from the library's code.
 */
package me.toptas.fancyshowcase.listener;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/** Hands over a FancyShowCaseView's custom layout once inflated, to fill its texts and buttons. */
public interface OnViewInflateListener {
    void onViewInflated(@NotNull View view);
}
