/*
 * Runs onboarding tours that dim the screen and spotlight views with FancyShowCaseView cards,
 * using flags in App.preference so that a tour appears once. The dashboard method chains five
 * cards in a FancyShowCaseQueue. Each card's "next" button hides the current card so the queue can
 * move on. Each "dismiss" button cancels the queue and hands off to finishDoing, while the last
 * card's own DismissListener does the closing work when the tour is finished normally. The other
 * two public methods show a single card guarded by one flag. In every method the flag is written
 * before the cards are shown, so a tour cut short is not replayed.
 */
package helper;

import activity.DashboardActivity;
import activity.PracticeParentActivity;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import application.App;

import fragment.dashboardPages.LevelSelectionFragment;

import galneria.ir.arm.R;

import me.toptas.fancyshowcase.FancyShowCaseQueue;
import me.toptas.fancyshowcase.FancyShowCaseView;
import me.toptas.fancyshowcase.FocusShape;
import me.toptas.fancyshowcase.listener.DismissListener;
import me.toptas.fancyshowcase.listener.OnViewInflateListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import utility.Utils;

public class ShowCaseViewHelper {

    /**
     * Exit path when the user skips the dashboard tour from any of its first four cards. It marks
     * six tour flags as seen, so skipping here also suppresses the practice-screen banner card and
     * any inner() call keyed on one of these constants. commitAllowingStateLoss keeps the fragment
     * commit from throwing if the activity's state was already saved.
     */
    private void finishDoing(DashboardActivity activity, boolean isLessoned) {
        if (isLessoned) {
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.fragContainer, new LevelSelectionFragment(), "fragment-level-selection-tag")
                    .commitAllowingStateLoss();
            activity.disableMenu();
        }
        // Each flag is written through its own editor and apply, so the writes are queued
        // separately but all end up true.
        App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_MICROPHONE, true).apply();
        App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_TAGS, true).apply();
        App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_REVIEW, true).apply();
        App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_DRAG, true).apply();
        App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_BANNER, true).apply();
        App.preference.edit().putBoolean("show_case_dashboard", true).apply();
        // Restores the dashboard header the same way the normal end of the tour and the no-tour
        // branch do.
        activity.mPtrFrame.refreshComplete();
        activity.mPtrFrame.setTopPicVisible();
    }

    /**
     * Shows the dashboard tour or skips it and opens level selection directly. listView must
     * already be laid out: the first card reaches its target through a fixed cast chain (child 1
     * as RelativeLayout, its child 1 as RecyclerView, then LinearLayout, FrameLayout,
     * LinearLayout, first child), so a different row layout throws ClassCastException or
     * NullPointerException here.
     */
    public void dashboard(final DashboardActivity activity, ImageView viewDailyGoal, TextView viewDayCount, LinearLayout linearShopActivity, LinearLayout filesLayout, ListView listView, final boolean isLessoned) {

        // The tour runs when the dashboard flag is unset, or whenever isLessoned is false
        // regardless of the flag. For example, flag true and isLessoned true goes to the else
        // branch, but flag true and isLessoned false still shows the tour.
        if (!App.preference.getBoolean("show_case_dashboard", false) || !isLessoned) {
            App.preference.edit().putBoolean("show_case_dashboard", true).apply();
            // Shared by both listeners below, which is why it is final; cards are shown one at a
            // time in the order they are added.
            final FancyShowCaseQueue queue = new FancyShowCaseQueue();

            // cancel(true) stops the cards still waiting in the queue before finishDoing records
            // the tour as seen and restores the screen.
            final View.OnClickListener dismissListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    queue.cancel(true);
                    finishDoing(activity, isLessoned);
                }
            };

            // Only hides the card on screen; the queue then shows the next one, and after the last
            // card the filesCase DismissListener takes over.
            final View.OnClickListener nextListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FancyShowCaseView view = queue.getCurrent();
                    if (view != null)
                        view.hide();
                }
            };
            // focuses the first level item inside the second row of the list
            FancyShowCaseView lessonViewCase = new FancyShowCaseView.Builder(activity).focusOn(((LinearLayout) ((FrameLayout) ((LinearLayout) ((RecyclerView) ((RelativeLayout) listView.getChildAt(1)).getChildAt(1)).getChildAt(0)).getChildAt(0)).getChildAt(0)).getChildAt(0)).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    ((TextView) (layoutView.findViewById(R.id.tvMain))).setText("سرفصل");
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("این یه سرفصله! هر وقت همه درس‌هاش انجام بشه، طلایی میشه؛ اما بعد از مدتی دوباره به رنگ قبلیش برمی‌گرده. این یعنی وقت تکراره و باید اون رو دوره کنی تا دوباره طلایی بشه. سرفصل‌ها کنار هم شبیه یه درخت چیده شدن و وظیفه تو اینه که این درخت رو همیشه طلایی نگه‌داری. ");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم بعدی");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setText("بلدم");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setOnClickListener(dismissListener);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).build();

            // Each card uses the same custom layout; its title, body and button labels are filled
            // in the inflate callback, and both buttons are wired to the shared listeners.
            FancyShowCaseView dailyGoalCase = new FancyShowCaseView.Builder(activity).focusOn(viewDailyGoal).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    ((TextView) (layoutView.findViewById(R.id.tvMain))).setText("هدف روزانه");
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("این نشانگر ایکس‌پی امروزه و نشون میده امروز چند ایکس‌پی تمرین کردی و چقدر مونده تا به هدف روزانه‌ت برسی. همیشه می‌تونی هدف روزانه رو از بخش تنظیمات تغییر بدی.");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم بعدی");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setText("بلدم");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setOnClickListener(dismissListener);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).build();

            final FancyShowCaseView dayCountCase = new FancyShowCaseView.Builder(activity).focusOn(viewDayCount).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    ((TextView) (layoutView.findViewById(R.id.tvMain))).setText("روز شمار");
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("این عدد نشون میده چند روز پشت سر هم تونستی به هدف روزانه‌ت برسی. وقتی این عدد به ۱۰ برسه، ۱۰ جم پاداش می‌گیری. به ۲۰ برسه، ۲۰ جم پاداش می‌گیری و به همین ترتیب، هر ۱۰ روز، به اندازه روزهایی که پشت سر هم تمرین کردی پاداش می‌گیری.");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم بعدی");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setText("بلدم");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setOnClickListener(dismissListener);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).build();

            FancyShowCaseView shopCase = new FancyShowCaseView.Builder(activity).focusOn(linearShopActivity).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    ((TextView) (layoutView.findViewById(R.id.tvMain))).setText("فروشگاه");
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("تو این بخش میتونی با خرید «اشتراک» کاربر ویژه بشی، «فریزر» یا «بسته نجات روزشمار» بخری یا «پکیج جم» تهیه کنی!");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم بعدی");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setText("بلدم");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setOnClickListener(dismissListener);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).build();


            // Last card of the tour: its dismiss button is made INVISIBLE, keeping its space in
            // the layout, so only "next" remains and the tour ends through the DismissListener
            // below.
            FancyShowCaseView filesCase = new FancyShowCaseView.Builder(activity).focusOn(filesLayout).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    ((TextView) (layoutView.findViewById(R.id.tvMain))).setText("فیلم / سریال");
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("تو این قسمت همیشه میتونی جدیدترین فیلم و سریالهای روز دنیا رو با زبان انگلیسی / فارسی  و با زیرنویس انگلیسی / فارسی برای تقویت زبان انگلیسی ببینی.");
                    ((TextView) (layoutView.findViewById(R.id.btn_dismiss))).setVisibility(View.INVISIBLE);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).dismissListener(new DismissListener() {
                @Override
                public void onDismiss(@Nullable String id) {
                    // Unlike finishDoing, this path does not set the microphone, tags, review,
                    // drag or banner flags, so those tours can still appear later. The fragment is
                    // only added while the activity is not finishing.
                    if (isLessoned) {
                        if (!activity.isFinishing()) {
                            activity.getSupportFragmentManager()
                                    .beginTransaction()
                                    .add(R.id.fragContainer, new LevelSelectionFragment(), "fragment-level-selection-tag")
                                    .commitAllowingStateLoss();
                        }
                        activity.disableMenu();
                    }
                    activity.mPtrFrame.refreshComplete();
                    activity.mPtrFrame.setTopPicVisible();
                }

                @Override
                public void onSkipped(@Nullable String id) {

                }
            }).build();


            // The order of the add calls is the order the cards appear; filesCase must stay last
            // because only it carries the closing DismissListener.
            queue.add(lessonViewCase).add(dailyGoalCase).add(dayCountCase).add(shopCase).add(filesCase);
            queue.show();
        } else {
            // Tour already seen by a lessoned user: open level selection directly. Here the menu
            // and header updates also wait on isFinishing, unlike the other two exit paths.
            if (!activity.isFinishing()) {
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .add(R.id.fragContainer, new LevelSelectionFragment(), "fragment-level-selection-tag")
                        .commitAllowingStateLoss();
                activity.disableMenu();
                activity.mPtrFrame.refreshComplete();
                activity.mPtrFrame.setTopPicVisible();
            }
        }
    }

    /**
     * Returns a constant false and reads no state.
     */
    public boolean fireSequence() {
        return false;
    }

    /**
     * Shows one card on focusOne with msg as its body and the title hidden, once per preference
     * key supplied by the caller.
     */
    public void inner(Activity context, View focusOne, String msg, final String key, boolean isRound, int width, int height) {

        // The key is set before showing, so the card is not shown again even if the user leaves
        // mid-way.
        if (!App.preference.getBoolean(key, false)) {
            App.preference.edit().putBoolean(key, true).apply();
            final FancyShowCaseQueue queue = new FancyShowCaseQueue();
            final View.OnClickListener nextListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FancyShowCaseView view = queue.getCurrent();
                    if (view != null)
                        view.hide();
                }
            };

            // Kept as a Builder rather than built at once so the rounded-shape options can be
            // added conditionally before build.
            FancyShowCaseView.Builder builder = new FancyShowCaseView.Builder(context).focusOn(focusOne).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    (layoutView.findViewById(R.id.tvMain)).setVisibility(View.INVISIBLE);
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText(msg);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                    (layoutView.findViewById(R.id.btn_dismiss)).setVisibility(View.GONE);
                }
            });
            // With isRound the highlight becomes a rounded rectangle with radius 50 and border
            // size 5; otherwise the library's default focus shape is used.
            if (isRound) {
                builder.focusShape(FocusShape.ROUNDED_RECTANGLE).roundRectRadius(50)
                        .focusBorderSize(5);
            }
            // A one-card queue is still used so nextListener can find the card through getCurrent
            // and hide it.
            queue.add(builder.build());
            queue.show();
        }
    }

    /**
     * Guarded by SHOW_CASE_VIEW_BANNER, which finishDoing also sets, so skipping the dashboard
     * tour means this card never shows.
     */
    public void practiceActivity(PracticeParentActivity activity, View focusOne) {

        if (!App.preference.getBoolean(Utils.SHOW_CASE_VIEW_BANNER, false)) {
            App.preference.edit().putBoolean(Utils.SHOW_CASE_VIEW_BANNER, true).apply();
            final FancyShowCaseQueue queue = new FancyShowCaseQueue();
            final View.OnClickListener nextListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FancyShowCaseView view = queue.getCurrent();
                    if (view != null)
                        view.hide();
                }
            };

            FancyShowCaseView appLovinBannerCase = new FancyShowCaseView.Builder(activity).focusOn(focusOne).fitSystemWindows(true).customView(R.layout.custome_show_case_view, new OnViewInflateListener() {
                @Override
                public void onViewInflated(@NotNull View layoutView) {
                    // The title is INVISIBLE and keeps its space, while the dismiss button is GONE
                    // and takes none.
                    layoutView.findViewById(R.id.tvMain).setVisibility(View.INVISIBLE);
                    ((TextView) (layoutView.findViewById(R.id.tvSub))).setText("از طریق این گزینه می‌تونی وجود خطا در سوال رو گزارش کنی");
                    (layoutView.findViewById(R.id.btn_dismiss)).setVisibility(View.GONE);
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setText("گرفتم");
                    ((TextView) (layoutView.findViewById(R.id.btn_next))).setOnClickListener(nextListener);
                }
            }).build();

            queue.add(appLovinBannerCase);
            queue.show();
        }

    }

}
