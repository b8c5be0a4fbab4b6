package jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import activity.DashboardActivity;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import application.App;

import com.google.gson.JsonObject;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import fragment.dashboardPages.LeaderBoardFragment;
import fragment.dashboardPages.PagerInnerLeaderBoardFragment;

import galneria.ir.arm.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Leaderboard, profiles and following, from the dashboard's tabs: the username asked for first,
 * the leaderboard's tabs and following filter, another user's profile with follow and unfollow,
 * and the own profile with a new picture.
 */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardAndProfilesTest extends AppDriver {

    @Test
    public void userWithoutUsernameSetsOneAndSeesTheLeaderboard() throws Exception {
        loggedIn("09121400001", null);
        DashboardActivity dashboard = dashboard();

        dashboard.findViewById(R.id.lnrTabLeaderboard).performClick();
        Dialog dialog = dialog();
        ((EditText) dialog.findViewById(R.id.edtUserName)).setText("player_first");
        dialog.findViewById(R.id.nifty_button1).performClick();

        waitUntil(() -> rows(dashboard).size() >= 3);
        assertEquals("player_first", server.user("09121400001").get("username"));
        // The board opens on weekly XP, highest first.
        List<Integer> scores = scores(dashboard, " XP");
        for (int i = 1; i < scores.size(); i++) assertTrue(scores.get(i - 1) >= scores.get(i));
    }

    @Test
    public void takenUsernameIsRefusedWithTheServersMessageAndTheDialogStays() throws Exception {
        loggedIn("09121400002", null);
        DashboardActivity dashboard = dashboard();

        dashboard.findViewById(R.id.lnrTabProfile).performClick();
        Dialog dialog = dialog();
        EditText name = dialog.findViewById(R.id.edtUserName);
        name.setText("sara_m");
        dialog.findViewById(R.id.nifty_button1).performClick();

        waitUntil(() -> name.getError() != null);
        assertEquals("این نام کاربری قبلا انتخاب شده", name.getError().toString());
        assertTrue(dialog.isShowing());
        assertNull(server.user("09121400002").get("username"));
    }

    @Test
    public void followingFilterListsTheUserAndThoseFollowedInOrderWithTheOwnRowMarked() throws Exception {
        withUsername("09121400003", "player_filter");
        follow("09121400003", "sara_m");
        follow("09121400003", "reza_k");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabLeaderboard).performClick();
        waitUntil(() -> rows(dashboard).size() >= 3);

        if (!dashboard.switchLeaderBoard.isChecked()) dashboard.switchLeaderBoard.performClick();
        dashboard.switchLeaderBoard.performClick();

        waitUntil(() -> rows(dashboard).contains("player_filter"));
        assertEquals(List.of("sara_m", "reza_k", "player_filter"), rows(dashboard));
        int marked = ContextCompat.getColor(dashboard, R.color.tr_orange);
        assertEquals(List.of(Color.TRANSPARENT, Color.TRANSPARENT, marked), rowColours(dashboard));
    }

    @Test
    public void eachTabRanksByItsOwnScore() throws Exception {
        withUsername("09121400008", "player_tabs");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabLeaderboard).performClick();
        waitUntil(() -> rows(dashboard).size() >= 3);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dashboard.findViewById(R.id.indicator)).getChildAt(0);

        tabs.getChildAt(1).performClick();
        waitUntil(() -> rowsRankBy(dashboard, " XP", "xp"));

        tabs.getChildAt(0).performClick();
        waitUntil(() -> rowsRankBy(dashboard, " روز", "day_streak"));

        // The shop tab greys the leaderboard's icon like the others, and the board shows again on return.
        dashboard.findViewById(R.id.lnrTabShop).performClick();
        assertEquals(((ImageView) dashboard.findViewById(R.id.svgTabProfile)).getColorFilter(),
                ((ImageView) dashboard.findViewById(R.id.svgTabLeaderboard)).getColorFilter());
        dashboard.findViewById(R.id.lnrTabLeaderboard).performClick();
        waitUntil(() -> rows(dashboard).size() >= 3);
    }

    /** True when the rows on show give each user's stored score in that unit, highest first. */
    private static boolean rowsRankBy(DashboardActivity dashboard, String unit, String field) {
        List<String> names = rows(dashboard);
        List<Integer> scores = scores(dashboard, unit);
        if (names.size() < 3 || scores.size() != names.size()) return false;
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).isEmpty()) continue;
            if (!scores.get(i).equals(server.user(names.get(i)).get(field))) return false;
            if (i > 0 && scores.get(i - 1) < scores.get(i)) return false;
        }
        return true;
    }

    @Test
    public void followingFromALeaderboardRowShowsOnTheOwnProfileAndUnfollowingRemovesIt() throws Exception {
        withUsername("09121400004", "player_follow");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabLeaderboard).performClick();
        waitUntil(() -> rows(dashboard).size() >= 3);

        String other = rows(dashboard).stream().filter(name -> !name.isEmpty()).findFirst().get();
        row(dashboard, other).performClick();
        View profile = usersProfile(dashboard, "@" + other);
        profile.findViewById(R.id.imgFollow).performClick();
        waitUntil(() -> ((List<?>) server.user("player_follow").get("follows")).contains(other));

        dashboard.findViewById(R.id.lnrTabProfile).performClick();
        waitUntil(() -> shows(dashboard.findViewById(R.id.recyclerViewFollowing), other));

        ((ViewGroup) dashboard.findViewById(R.id.recyclerViewFollowing)).getChildAt(1).performClick();
        View again = usersProfile(dashboard, "@" + other);
        again.findViewById(R.id.imgFollow).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        waitUntil(() -> ((List<?>) server.user("player_follow").get("follows")).isEmpty());
    }

    @Test
    public void followingANameThatDoesNotExistShowsTheNotFoundDialog() throws Exception {
        withUsername("09121400005", "player_ghost");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabProfile).performClick();
        waitUntil(() -> shows(dashboard.getWindow().getDecorView(), "@player_ghost"));
        RecyclerView following = dashboard.findViewById(R.id.recyclerViewFollowing);
        waitUntil(() -> following.getChildCount() > 0);

        following.getChildAt(0).performClick();
        Dialog search = dialog();
        search.findViewById(R.id.btnUserName).performClick();
        ((EditText) search.findViewById(R.id.edt)).setText("nobody_here");
        search.findViewById(R.id.nifty_button1).performClick();

        String notFound = dashboard.getString(R.string.follow_friends_not_found_message);
        waitUntil(() -> ShadowDialog.getLatestDialog() != search && ShadowDialog.getLatestDialog().isShowing()
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), notFound));
        assertTrue(((List<?>) server.user("player_ghost").get("follows")).isEmpty());
    }

    @Test
    public void pickedAndCroppedPictureIsUploadedAndShownOnTheProfile() throws Exception {
        withUsername("09121400006", "player_picture");
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabProfile).performClick();
        waitUntil(() -> shows(dashboard.getWindow().getDecorView(), "@player_picture"));
        ImageView picture = dashboard.findViewById(R.id.imgCircleProfile);

        picture.performClick();
        dialog().findViewById(R.id.txtOption2).performClick();
        Intent cropIntent = shadowOf(dashboard).getNextStartedActivityForResult().intent;
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        Intent pick = shadowOf(crop).getNextStartedActivityForResult().intent;
        shadowOf(crop).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo(crop))));
        for (View button : buttons(crop.getWindow().getDecorView())) {
            if (((TextView) button).getText().toString().equals("Crop")) button.performClick();
        }
        assertTrue(crop.isFinishing());
        shadowOf(dashboard).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        waitUntil(() -> !"".equals(server.user("player_picture").get("img_url")) && server.user("player_picture").get("img_url") != null);
        File sent = new File(App.preference.getString("profile_path", ""));
        try (InputStream stored = new URL((String) server.user("player_picture").get("img_url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(sent.toPath()), stored.readAllBytes());
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void resettingTheLanguageFromTheOwnProfileStartsTheDashboardAfresh() throws Exception {
        withUsername("09121400007", "player_reset");
        App.preference.edit().putBoolean("is-user-set-level", true).apply();
        DashboardActivity dashboard = dashboard();
        dashboard.findViewById(R.id.lnrTabProfile).performClick();
        waitUntil(() -> shows(dashboard.getWindow().getDecorView(), "@player_reset"));
        android.widget.ListView languages = dashboard.findViewById(R.id.listView);
        waitUntil(() -> languages.getChildCount() > 0);
        assertTrue(shows(languages.getChildAt(0), "0 XP"));

        languages.performItemClick(languages.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();

        Activity restarted = next(dashboard);
        assertTrue(restarted instanceof DashboardActivity);
        assertTrue(dashboard.isFinishing());
        assertFalse(App.preference.getBoolean("is-user-set-level", true));
    }

    private DashboardActivity dashboard() throws Exception {
        DashboardActivity dashboard = (DashboardActivity) next(launch());
        waitUntil(() -> shows(dashboard.findViewById(R.id.lstSeason), "مقدماتی"));
        return dashboard;
    }

    private String withUsername(String phone, String username) throws Exception {
        String token = loggedIn(phone, null);
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        post("user/username", body, token);
        App.preference.edit().putString("username", username).apply();
        return token;
    }

    private void follow(String phone, String username) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        post("social/follow", body, (String) server.user(phone).get("token"));
    }

    /** The other user's profile page, once it shows that user. */
    private static View usersProfile(DashboardActivity dashboard, String shown) throws InterruptedException {
        View[] page = new View[1];
        waitUntil(() -> {
            Fragment f = dashboard.getSupportFragmentManager().findFragmentByTag("fragment_users_profile");
            return f != null && (page[0] = f.getView()) != null && shows(page[0], shown);
        });
        return page[0];
    }

    private static Dialog dialog() throws InterruptedException {
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The rows of the leaderboard page on show, top first. */
    private static List<View> rowViews(DashboardActivity dashboard) {
        ViewPager pager = dashboard.findViewById(R.id.viewPager);
        List<View> rows = new ArrayList<>();
        if (pager == null) return rows;
        for (Fragment board : dashboard.getSupportFragmentManager().getFragments()) {
            if (!(board instanceof LeaderBoardFragment)) continue;
            for (Fragment f : board.getChildFragmentManager().getFragments()) {
                if (f instanceof PagerInnerLeaderBoardFragment && f.getView() != null
                        && f.requireArguments().getInt("param1") == pager.getCurrentItem()) {
                    RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                    for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
                }
            }
        }
        return rows;
    }

    private static List<String> rows(DashboardActivity dashboard) {
        List<String> names = new ArrayList<>();
        for (View row : rowViews(dashboard)) names.add(((TextView) row.findViewById(R.id.txtUserName)).getText().toString());
        return names;
    }

    /** The scores on the rows on show, read without their unit; -1 for a row in another unit. */
    private static List<Integer> scores(DashboardActivity dashboard, String unit) {
        List<Integer> scores = new ArrayList<>();
        for (View row : rowViews(dashboard)) {
            String score = ((TextView) row.findViewById(R.id.txtScore)).getText().toString();
            scores.add(score.endsWith(unit) ? Integer.parseInt(score.substring(0, score.length() - unit.length())) : -1);
        }
        return scores;
    }

    private static List<Integer> rowColours(DashboardActivity dashboard) {
        List<Integer> colours = new ArrayList<>();
        for (View row : rowViews(dashboard)) colours.add(((ColorDrawable) row.findViewById(R.id.lnr).getBackground()).getColor());
        return colours;
    }

    private static View row(DashboardActivity dashboard, String username) {
        for (View row : rowViews(dashboard)) {
            if (((TextView) row.findViewById(R.id.txtUserName)).getText().toString().equals(username)) return row;
        }
        throw new AssertionError("no row for " + username);
    }

    private static List<View> buttons(View root) {
        List<View> found = new ArrayList<>();
        if (root instanceof android.widget.Button) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(buttons(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    private static File photo(Activity activity) throws Exception {
        File file = new File(activity.getCacheDir(), "player-photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
