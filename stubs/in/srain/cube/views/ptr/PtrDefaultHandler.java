/*
 * Stand-in for in.srain.cube.views.ptr.PtrDefaultHandler of the ultra-ptr library (the served
 * ultra-ptr 1.0.11 lacks PtrClassicFrameLayout.setTopPicVisible(), so the whole package is
 * replaced). activity/DashboardActivity calls its static checkContentCanBePulledDown. Written from
 * that caller, not from the library's code.
 */
package in.srain.cube.views.ptr;

import android.view.View;

/** A handler whose pull check is "the content is at its top"; the owner supplies onRefreshBegin. */
public abstract class PtrDefaultHandler implements PtrHandler {

    /** True when the content cannot scroll further up, so a downward drag should pull the frame. */
    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        return content == null || !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}
