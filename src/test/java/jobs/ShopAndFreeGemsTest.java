package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import activity.DashboardActivity;
import activity.LessonsActivity;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import application.App;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galneria.ir.arm.R;

import helper.PaymentMyketHelper;

import util.IabHelper;
import util.IabResult;
import util.Purchase;

/**
 * The shop, the free gems and inviting friends, from the dashboard's tabs and slide-in menu.
 */
@RunWith(RobolectricTestRunner.class)
// A tall phone, so that the shop's and the free-gem page's lists show all their rows at once.
@Config(qualifiers = "h2000dp")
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

    @Test
    public void tooFewGemsAreRefusedWithTheMessage() throws Exception {
        loggedIn("09121300002", null);
        Activity dashboard = next(launch());

        dashboard.findViewById(R.id.lnrTabShop).performClick();
        waitUntil(() -> priceOf(dashboard, "فریزر") != null);
        priceOf(dashboard, "فریزر").performClick();

        waitUntil(() -> dialogShows("جم‌هایت کافی نیست"));
        assertEquals(10, (int) server.gems("09121300002"));
    }

    @Test
    public void moneyPurchaseThroughTheStoreIsNotGranted() throws Exception {
        Activity dashboard = shopOnAMyketPhone("09121300003");

        buy(dashboard, "۲۰۰ جم");

        waitUntil(() -> "خرید لغو شد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(dashboard).getNextStartedActivity());
        assertEquals(10, (int) server.gems("09121300003"));
    }

    @Test
    public void aVoucherLowersThePriceThatTheBankPageAsksForOrCoversIt() throws Exception {
        loggedIn("09121300008", null);
        Activity dashboard = next(launch());
        dashboard.findViewById(R.id.lnrTabShop).performClick();
        waitUntil(() -> priceOf(dashboard, "اشتراک یک ماهه") != null);
        priceOf(dashboard, "اشتراک یک ماهه").performClick();
        waitUntil(() -> dialogShows("هزار تومن"));
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txtTitle2).performClick();
        ((TextView) confirm.findViewById(R.id.edtVoucher)).setText("WELCOME20");
        confirm.findViewById(R.id.txtOk).performClick();
        waitUntil(() -> shows(confirm.findViewById(R.id.edtVoucher), "15920"));
        confirm.findViewById(R.id.txtOk).performClick();

        Intent bank = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, bank.getAction());
        assertEquals("6", bank.getData().getQueryParameter("product_id"));
        assertEquals("WELCOME20", bank.getData().getQueryParameter("voucher_code"));

        // A voucher that covers the whole price gives the item at once, and the gem counter shows it.
        priceOf(dashboard, "۱۰۰۰ جم").performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != confirm && dialogShows("هزار تومن"));
        Dialog full = ShadowDialog.getLatestDialog();
        full.findViewById(R.id.txtTitle2).performClick();
        ((TextView) full.findViewById(R.id.edtVoucher)).setText("FREE100");
        full.findViewById(R.id.txtOk).performClick();
        waitUntil(() -> server.gems("09121300008") == 1010);
        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "1010"));
    }

    @Test
    public void aPaidPurchaseTheServerRefusedIsKeptAndRetriedFromTheShop() throws Exception {
        Activity dashboard = shopOnAMyketPhone("09121300007");
        PaymentMyketHelper.mHelper = new PaidStore(dashboard);

        buy(dashboard, "۲۰۰ جم");
        waitUntil(() -> dialogShows("خطای ناشناخته"));
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button2).performClick();
        dashboard.findViewById(R.id.lnrTabShop).performClick();
        waitUntil(() -> dialogShows("پرداخت ناموفق بود"));
        ShadowDialog.getLatestDialog().findViewById(R.id.nifty_button1).performClick();

        waitUntil(() -> server.reports().stream().filter(r -> "paid-token-7".equals(r.get("purchaseToken"))).count() == 2);
        assertEquals(10, (int) server.gems("09121300007"));
    }

    @Test
    public void aWatchedAdBringsTheServersGemsAndStartsTheWait() throws Exception {
        loggedIn("09121300004", null);
        ActivityController<DashboardActivity> screen = dashboard();
        Activity dashboard = screen.get();
        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "10"));

        dashboard.findViewById(R.id.lnrFreeGem).performClick();
        ListView[] list = new ListView[1];
        waitUntil(() -> (list[0] = freeGemList(dashboard)) != null && shows(list[0], "ویدیو"));
        View video = rowShowing(list[0], "ویدیو");
        list[0].performItemClick(video, list[0].getPositionForView(video), 0);
        // The ad plays in its own screen over the dashboard; the free-gem page resumes after it.
        waitUntil(() -> App.preference.getBoolean("is-ad-gem-completely-viewed", false));
        screen.pause().resume();

        waitUntil(() -> dialogShows("جم دریافت کردی"));
        assertEquals(12, (int) server.gems("09121300004"));
        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "12"));
        assertFalse(video.isEnabled());
        assertTrue(video.findViewById(R.id.txtCounter).isShown());
    }

    @Test
    public void theInstagramItemOpensThePageAndBringsItsGems() throws Exception {
        loggedIn("09121300009", null);
        ActivityController<DashboardActivity> screen = dashboard();
        Activity dashboard = screen.get();
        dashboard.findViewById(R.id.lnrFreeGem).performClick();
        ListView[] list = new ListView[1];
        waitUntil(() -> (list[0] = freeGemList(dashboard)) != null && shows(list[0], "اینستاگرام"));
        View row = rowShowing(list[0], "اینستاگرام");
        list[0].performItemClick(row, list[0].getPositionForView(row), 0);

        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals("https://instagram.com/example", opened[0].getDataString());
        assertEquals(15, (int) server.gems("09121300009"));
        screen.pause().resume();
        waitUntil(() -> dialogShows("جم دریافت کردی"));
    }

    @Test
    public void anAdWatchedInTheLessonsReachesTheDashboardsCounter() throws Exception {
        loggedIn("09121300006", null);
        ActivityController<DashboardActivity> screen = dashboard();
        Activity dashboard = screen.get();
        waitUntil(() -> shows(dashboard.findViewById(R.id.lstSeason), "احوالپرسی"));
        tapText(dashboard.findViewById(R.id.lstSeason), "مقدماتی");
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        screen.pause().stop();
        ActivityController<LessonsActivity> lessons = Robolectric.buildActivity(LessonsActivity.class, opened[0]).setup();
        View offer = lessons.get().findViewById(R.id.imgAdGem);
        waitUntil(offer::isShown);

        offer.performClick();
        waitUntil(() -> App.preference.getBoolean("is-ad-gem-completely-viewed", false));
        lessons.pause().resume();
        waitUntil(() -> server.gems("09121300006") == 12);
        lessons.pause().stop();
        screen.restart().start().resume();

        waitUntil(() -> shows(dashboard.findViewById(R.id.txtGem), "12"));
    }

    @Test
    public void anInviteSharesTheServersReferralText() throws Exception {
        loggedIn("09121300005", null);
        Activity dashboard = next(launch());
        waitUntil(() -> shows(dashboard.findViewById(R.id.lstSeason), "مقدماتی"));

        dashboard.findViewById(R.id.lnrInviteFriends).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtLink).performClick();

        Intent[] shared = new Intent[1];
        waitUntil(() -> (shared[0] = shadowOf(dashboard).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_SEND, shared[0].getAction());
        String text = shared[0].getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("09121300005") && text.contains("https://app.example/download"));
    }

    /** The shop on a phone with the Myket store, whose build asks the server for Myket's gateway. */
    private Activity shopOnAMyketPhone(String phone) throws Exception {
        loggedIn(phone, null);
        App.preference.edit().putInt("gateway", 7).apply();
        PackageInfo store = new PackageInfo();
        store.packageName = "ir.mservices.market";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        Activity dashboard = next(launch());
        dashboard.findViewById(R.id.lnrTabShop).performClick();
        waitUntil(() -> priceOf(dashboard, "فریزر") != null);
        return dashboard;
    }

    /** Taps a money product's price and agrees to pay without a voucher. */
    private static void buy(Activity dashboard, String product) throws Exception {
        priceOf(dashboard, product).performClick();
        waitUntil(() -> dialogShows("هزار تومن"));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
    }

    /** A store that takes the money: the purchase flow ends paid, with the store's purchase. */
    private static class PaidStore extends IabHelper {
        PaidStore(Activity activity) {
            super(activity, "myket-public-key");
        }

        @Override
        public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    listener.onIabPurchaseFinished(new IabResult(0, "Paid."), new Purchase("inapp",
                            "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"paid-token-7\",\"purchaseTime\":7}"));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
    }

    /** The dashboard that the launcher opens, with its controller to play its screen's life. */
    private ActivityController<DashboardActivity> dashboard() throws Exception {
        Activity startup = launch();
        Intent[] opened = new Intent[1];
        waitUntil(() -> (opened[0] = shadowOf(startup).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(DashboardActivity.class, opened[0]).setup();
    }

    /** Taps the nearest clickable view around the text, as a finger on it does. */
    private static void tapText(View root, String text) {
        View v = textView(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View textView(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    private static ListView freeGemList(Activity dashboard) {
        Fragment page = ((AppCompatActivity) dashboard).getSupportFragmentManager().findFragmentByTag("fragment_free_gem");
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.listView);
    }

    private static View rowShowing(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        return null;
    }

    /** The price button of the product with this name in the shop's list, once it shows. */
    private static View priceOf(Activity dashboard, String name) {
        View v = productName(dashboard.getWindow().getDecorView(), name);
        while (v != null && v.findViewById(R.id.txtPrice) == null)
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        return v == null ? null : v.findViewById(R.id.txtPrice);
    }

    private static View productName(View root, String name) {
        if (root.getId() == R.id.txtName && ((TextView) root).getText().toString().equals(name)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = productName(((ViewGroup) root).getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    private static boolean dialogShows(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }
}
