package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import activity.DashboardActivity;
import activity.RegistrationActivity;

import androidx.appcompat.app.AppCompatActivity;

import helper.LocalDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: the launcher checks the user's token and the app's version against the server,
 * then opens registration or the dashboard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartFromLauncherTest extends AppDriver {

    @Test
    public void newUserReachesTheWalkthrough() throws Exception {
        Activity registration = next(launch());

        assertTrue(registration instanceof RegistrationActivity);
        waitUntil(() -> ((AppCompatActivity) registration).getSupportFragmentManager()
                .findFragmentByTag("fragment-walk-through-tag") != null);
    }

    @Test
    public void loggedInUserReachesTheDashboardWithTheSeasons() throws Exception {
        loggedIn("09121110001", null);

        Activity dashboard = next(launch());

        assertTrue(dashboard instanceof DashboardActivity);
        View seasons = dashboard.findViewById(galneria.ir.arm.R.id.lstSeason);
        waitUntil(() -> shows(seasons, "مقدماتی") && shows(seasons, "احوالپرسی"));
    }

    @Test
    public void expiredTokenIsRenewedBeforeTheDashboard() throws Exception {
        String old = loggedIn("09121110002", "2020-01-01T00:00:00");

        Activity dashboard = next(launch());

        assertTrue(dashboard instanceof DashboardActivity);
        String renewed = LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).getLastToken();
        assertNotEquals(old, renewed);
        assertEquals(renewed, server.user("09121110002").get("token"));
    }

    @Test
    public void unreachableServerOffersRetryThatGoesOnOnceItIsBack() throws Exception {
        loggedIn("09121110003", "2020-01-01T00:00:00");
        server.setReachable(false);
        Activity startup = launch();
        View[] retry = new View[1];
        try {
            waitUntil(() -> (retry[0] = startup.getWindow().getDecorView()
                    .findViewById(com.google.android.material.R.id.snackbar_action)) != null && retry[0].isShown());
        } finally {
            server.setReachable(true);
        }
        retry[0].performClick();

        Activity dashboard = next(startup);
        assertTrue(dashboard instanceof DashboardActivity);
        assertNotNull(server.user("09121110003").get("token"));
    }
}
