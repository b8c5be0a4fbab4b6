package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import activity.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import galneria.ir.arm.R;

/**
 * The shop, the free gems and inviting friends, from the dashboard's tabs and slide-in menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopAndFreeGemsTest extends AppDriver {

    @Test
    public void gemsBuyADaySubscriptionAndTheCounterDrops() throws Exception {
        loggedIn("09121300001", null);
        server.giveGems("09121300001", 300);
        Activity dashboard = next(launch());
        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "310"));

        dashboard.findViewById(R.id.lnrTabShop).performClick();
        waitUntil(() -> priceOf(dashboard, "اشتراک یک روزه") != null);
        priceOf(dashboard, "اشتراک یک روزه").performClick();
        waitUntil(() -> dialogShows("پرداخت"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        waitUntil(() -> server.gems("09121300001") == 160);
        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "160"));
    }

    /** The price button of the product with this name in the shop's list, once it shows. */
    private static View priceOf(Activity dashboard, String name) {
        View row = rowOf(dashboard.getWindow().getDecorView(), name);
        return row == null ? null : row.findViewById(R.id.txtPrice);
    }

    private static View rowOf(View root, String name) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group.findViewById(R.id.txtPrice) != null && group.findViewById(R.id.txtName) != null
                    && ((TextView) group.findViewById(R.id.txtName)).getText().toString().equals(name)
                    && group.findViewById(R.id.txtPrice).getParent() != null && root.getId() != R.id.listView) {
                for (int i = 0; i < group.getChildCount(); i++) {
                    View inner = rowOf(group.getChildAt(i), name);
                    if (inner != null) return inner;
                }
                return group;
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                View inner = rowOf(group.getChildAt(i), name);
                if (inner != null) return inner;
            }
        }
        return null;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }
}
