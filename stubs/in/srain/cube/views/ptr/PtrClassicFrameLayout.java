/*
 * Stand-in for in.srain.cube.views.ptr.PtrClassicFrameLayout of the ultra-ptr library; the served
 * ultra-ptr 1.0.11 lacks setTopPicVisible(), which activity/DashboardActivity and
 * helper/ShowCaseViewHelper call, so the whole package is replaced. Written from those callers,
 * not from the library's code.
 */
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The pull-to-refresh layout with the classic header, built in code: a picture (the app's icon),
 * a spinner while refreshing, a status line and the time of the last refresh.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private static final String PREFS_NAME = "ptr_classic_last_update";

    private final ImageView topPic;
    private final ProgressBar progress;
    private final TextView title;
    private final TextView lastUpdate;
    /** The preference key the last refresh time is kept under; null until a relate object is set. */
    private String lastUpdateKey;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (36 * density);
        int padding = (int) (12 * density);

        LinearLayout headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.HORIZONTAL);
        headerView.setGravity(Gravity.CENTER);
        headerView.setPadding(padding, padding, padding, padding);

        topPic = new ImageView(context);
        topPic.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        headerView.addView(topPic, new LinearLayout.LayoutParams(size, size));

        progress = new ProgressBar(context);
        progress.setIndeterminate(true);
        progress.setVisibility(View.GONE);
        headerView.addView(progress, new LinearLayout.LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        title = new TextView(context);
        title.setTextColor(Color.parseColor("#4D4D4D"));
        title.setTextSize(14);
        texts.addView(title);
        lastUpdate = new TextView(context);
        lastUpdate.setTextColor(Color.parseColor("#999999"));
        lastUpdate.setTextSize(12);
        lastUpdate.setVisibility(View.GONE);
        texts.addView(lastUpdate);
        headerView.addView(texts);

        setHeaderView(headerView);
        onUIReset();
    }

    /**
     * Keeps the last refresh time per owner: the time is stored under the object's class name, so
     * it is shown again after the owner is created anew.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        lastUpdateKey = object == null ? null : object.getClass().getName();
    }

    /** Shows the header's picture again in place of the spinner, e.g. once a refresh ended. */
    public void setTopPicVisible() {
        progress.setVisibility(View.GONE);
        topPic.setVisibility(View.VISIBLE);
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void showLastUpdate() {
        long last = lastUpdateKey == null ? 0 : prefs().getLong(lastUpdateKey, 0);
        if (last <= 0) {
            lastUpdate.setVisibility(View.GONE);
            return;
        }
        lastUpdate.setText("Last update: " + DateUtils.getRelativeTimeSpanString(last,
                System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS));
        lastUpdate.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onUIReset() {
        progress.setVisibility(View.GONE);
        title.setText("Pull down to refresh");
        showLastUpdate();
    }

    @Override
    protected void onUIRefreshPrepare() {
        title.setText("Pull down to refresh");
        showLastUpdate();
    }

    @Override
    protected void onUIPositionChange(int offset, int threshold) {
        title.setText(offset >= threshold ? "Release to refresh" : "Pull down to refresh");
    }

    @Override
    protected void onUIRefreshBegin() {
        topPic.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
        title.setText("Updating...");
        showLastUpdate();
    }

    @Override
    protected void onUIRefreshComplete() {
        progress.setVisibility(View.GONE);
        title.setText("Updated");
        if (lastUpdateKey != null) {
            prefs().edit().putLong(lastUpdateKey, System.currentTimeMillis()).apply();
        }
    }
}
