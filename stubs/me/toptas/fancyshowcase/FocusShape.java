/*
 * Stand-in for me.toptas.fancyshowcase.FocusShape of the FancyShowCaseView library (not served by
 * any registry). Written from its caller (helper/ShowCaseViewHelper), not from the library's code.
 */
package me.toptas.fancyshowcase;

/** The shape of the clear hole a FancyShowCaseView cuts around its focused view. */
public enum FocusShape {
    /** A circle around the view (the default). */
    CIRCLE,
    /** The view's rectangle, its corners rounded by Builder.roundRectRadius. */
    ROUNDED_RECTANGLE
}
