/*
 * Stand-in for me.toptas.fancyshowcase.FancyShowCaseQueue of the FancyShowCaseView library (not
 * served by any registry). Written from its caller (helper/ShowCaseViewHelper), not from the
 * library's code.
 */
package me.toptas.fancyshowcase;

import java.util.LinkedList;

/**
 * Shows FancyShowCaseViews one after another: each one's hide() shows the next. The last one's
 * own DismissListener is told when the tour ends.
 */
public class FancyShowCaseQueue {

    private final LinkedList<FancyShowCaseView> queue = new LinkedList<>();
    private FancyShowCaseView current;

    /** Appends a step; the add order is the display order. */
    public FancyShowCaseQueue add(FancyShowCaseView view) {
        queue.add(view);
        return this;
    }

    /** Shows the next step, if any; a step that can't be shown is skipped. */
    public void show() {
        current = queue.poll();
        if (current == null) {
            return;
        }
        current.setQueueListener(new Runnable() {
            @Override
            public void run() {
                show();
            }
        });
        current.show();
    }

    /** The step on screen, or null once the queue has ended. */
    public FancyShowCaseView getCurrent() {
        return current;
    }

    /**
     * Drops the steps not yet shown. With hideCurrent the step on screen is hidden too (its
     * DismissListener is told); otherwise it stays until hidden.
     */
    public void cancel(boolean hideCurrent) {
        queue.clear();
        if (hideCurrent && current != null) {
            current.hide();
        }
    }
}
