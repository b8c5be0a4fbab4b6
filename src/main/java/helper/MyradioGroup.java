/*
 * A LinearLayout that acts as a radio group over any Checkable children, including ones nested
 * inside child layouts. Each added child is scanned, and every Checkable found is collected and
 * given a click listener. That listener checks the clicked view, unchecks the rest and updates
 * viewId, which getCheckedRadioButtonId returns.
 */
package helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class MyradioGroup extends LinearLayout {
    private final ArrayList<View> mCheckables = new ArrayList<View>();
    public int viewId;
    private SetOnCheckedChangeListener listener;

    public MyradioGroup(Context context) {
        super(context);
    }

    public MyradioGroup(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyradioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * Every addView overload of ViewGroup ends here, so children from XML inflation are scanned
     * too. Checkables added later to an already added nested layout are not seen.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        parseChild(child);
    }

    public int getCheckedRadioButtonId() {
        return viewId;
    }


    /**
     * A Checkable is not searched further, even if it is also a ViewGroup, and any click listener
     * it had is replaced. The loop only matches the child just added, so viewId ends as the id of
     * the last checked Checkable added, or stays 0 if none is checked.
     */
    public void parseChild(View child) {
        if (child instanceof Checkable) {
            mCheckables.add(child);
            for (int i = 0; i < mCheckables.size(); i++) {
                Checkable ch = (Checkable) mCheckables.get(i);
                if (ch == (Checkable) child) {
                    if (ch.isChecked()) {
                        viewId = child.getId();
                    }
                }
            }
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < mCheckables.size(); i++) {
                        Checkable ch = (Checkable) mCheckables.get(i);

                        // Each click calls the listener once per Checkable, with that view's
                        // id: true for the clicked one and false for each of the others.
                        if (ch == v) {
                            ch.setChecked(true);
                            viewId = v.getId();
                            if (listener != null)
                                listener.OnCheckedChanged(v.getId(), true);
                        } else {
                            ch.setChecked(false);
                            if (listener != null)
                                listener.OnCheckedChanged(mCheckables.get(i).getId(), false);
                        }
                    }
                }
            });

        } else if (child instanceof ViewGroup) {
            parseChildren((ViewGroup) child);
        }
    }

    public void parseChildren(ViewGroup viewGroup) {

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            parseChild(viewGroup.getChildAt(i));
        }
    }

    public void setOnCheckedChangeListener(SetOnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface SetOnCheckedChangeListener {
        void OnCheckedChanged(int viewId, boolean isChecked);
    }
}
