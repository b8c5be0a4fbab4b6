/*
 * Stand-in for in.srain.cube.views.ptr.PtrHandler of the ultra-ptr library (the served ultra-ptr
 * 1.0.11 lacks PtrClassicFrameLayout.setTopPicVisible(), so the whole package is replaced).
 * Written from activity/DashboardActivity, which implements it; not from the library's code.
 */
package in.srain.cube.views.ptr;

import android.view.View;

/** What the pull-to-refresh layout asks its owner. */
public interface PtrHandler {

    /**
     * Asked when the user starts to pull down: true lets the pull begin (typically when the
     * content is scrolled to its top).
     */
    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    /** A refresh began, by a pull past the threshold or by autoRefresh(); end it with refreshComplete(). */
    void onRefreshBegin(PtrFrameLayout frame);
}
