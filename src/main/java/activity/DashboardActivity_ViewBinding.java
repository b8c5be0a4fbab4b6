/*
 * Binds the view fields of a DashboardActivity to views found by resource ID under a source view,
 * and clears them again on unbind. The parent binding is built first, so inherited fields are set
 * before this class's own. Each lookup throws if its ID is missing or the view has the wrong type,
 * and the quoted field description names the culprit in that error. unbind clears this class's
 * fields, then lets the parent clear the inherited ones, and works once per instance.
 */
package activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;

import butterknife.internal.Utils;

import com.caverock.androidsvg.SVGImageView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import helper.CustomImageView;
import helper.CustomTextView;

import galneria.ir.arm.R;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public class DashboardActivity_ViewBinding extends SliderMenuActivity_ViewBinding {
  /**
   * Held until unbind; null here marks the bindings as already cleared.
   */
  private DashboardActivity target;

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target) {
    // Using the window's decor view searches the whole window hierarchy, so the content view must
    // already be set or every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DashboardActivity_ViewBinding(DashboardActivity target, View source) {
    // The parent constructor binds the inherited fields first; without it those fields would stay
    // null.
    super(target, source);

    this.target = target;

    target.imgBack1 = Utils.findRequiredViewAsType(source, R.id.imgBack1, "field 'imgBack1'", ImageView.class);
    target.imgThreeDots = Utils.findRequiredViewAsType(source, R.id.imgThreeDots, "field 'imgThreeDots'", ImageView.class);
    // Field names need not match IDs: mPtrFrame binds R.id.ptr, and switchLeaderBoard below binds
    // swLeaderBoardState. Renaming an ID in the layout means changing only the R.id argument here.
    target.mPtrFrame = Utils.findRequiredViewAsType(source, R.id.ptr, "field 'mPtrFrame'", PtrClassicFrameLayout.class);
    target.lnrFollowing = Utils.findRequiredViewAsType(source, R.id.lnrFollowing, "field 'lnrFollowing'", LinearLayout.class);
    target.switchLeaderBoard = Utils.findRequiredViewAsType(source, R.id.swLeaderBoardState, "field 'switchLeaderBoard'", SwitchCompat.class);
    target.txtLeaderBoardState = Utils.findRequiredViewAsType(source, R.id.txtLeaderBoardState, "field 'txtLeaderBoardState'", TextView.class);
    target.actionBarSave = Utils.findRequiredViewAsType(source, R.id.txtSave, "field 'actionBarSave'", CustomTextView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imgMenu, "field 'imgMenu'", CustomImageView.class);
    // listView takes the view with ID lstSeason; a layout change that swaps it for another widget
    // breaks the ListView type check.
    target.listView = Utils.findRequiredViewAsType(source, R.id.lstSeason, "field 'listView'", ListView.class);
    target.txtLanguageName = Utils.findRequiredViewAsType(source, R.id.txtLanguage, "field 'txtLanguageName'", TextView.class);
    target.txtDayStrike = Utils.findRequiredViewAsType(source, R.id.txtDayStrike, "field 'txtDayStrike'", TextView.class);
    target.txtViewDayStrike_DayStrike = Utils.findRequiredViewAsType(source, R.id.txtViewDayStrike_DayStrike, "field 'txtViewDayStrike_DayStrike'", TextView.class);
    target.txtGem = Utils.findRequiredViewAsType(source, R.id.txtGem, "field 'txtGem'", TextView.class);
    // The class argument must match both the field's declared type and the layout's widget. svgGem
    // expects SVGImageView, while the svg-named fields below expect plain ImageView.
    target.svgGem = Utils.findRequiredViewAsType(source, R.id.imgGem, "field 'svgGem'", SVGImageView.class);
    target.svgFire = Utils.findRequiredViewAsType(source, R.id.imgFire, "field 'svgFire'", ImageView.class);
    target.svgViewDayStrikeFire = Utils.findRequiredViewAsType(source, R.id.svgViewDayStrikeFire, "field 'svgViewDayStrikeFire'", ImageView.class);
    target.svgTabDashboard = Utils.findRequiredViewAsType(source, R.id.svgTabDashboard, "field 'svgTabDashboard'", ImageView.class);
    target.svgTabProfile = Utils.findRequiredViewAsType(source, R.id.svgTabProfile, "field 'svgTabProfile'", ImageView.class);
    target.svgTabShop = Utils.findRequiredViewAsType(source, R.id.svgTabShop, "field 'svgTabShop'", ImageView.class);
    target.svgTabLeadeBoard = Utils.findRequiredViewAsType(source, R.id.svgTabLeaderboard, "field 'svgTabLeadeBoard'", ImageView.class);
    target.svgTabFreeGem = Utils.findRequiredViewAsType(source, R.id.svgTabFreeGem, "field 'svgTabFreeGem'", ImageView.class);
    target.lnrTabDashboard = Utils.findRequiredViewAsType(source, R.id.lnrTabDashboard, "field 'lnrTabDashboard'", LinearLayout.class);
    target.lnrDayStrike = Utils.findRequiredViewAsType(source, R.id.lnrDayStrike, "field 'lnrDayStrike'", LinearLayout.class);
    target.lnrTabProfile = Utils.findRequiredViewAsType(source, R.id.lnrTabProfile, "field 'lnrTabProfile'", LinearLayout.class);
    target.lnrLeaderBoard = Utils.findRequiredViewAsType(source, R.id.lnrTabLeaderboard, "field 'lnrLeaderBoard'", LinearLayout.class);
    target.lnrTabShop = Utils.findRequiredViewAsType(source, R.id.lnrTabShop, "field 'lnrTabShop'", LinearLayout.class);
    target.lnrTabFreeGem = Utils.findRequiredViewAsType(source, R.id.lnrTabFreeGem, "field 'lnrTabFreeGem'", LinearLayout.class);
    target.txtTabDashboard = Utils.findRequiredViewAsType(source, R.id.txtTabDashboard, "field 'txtTabDashboard'", TextView.class);
    target.txtTabFreeGem = Utils.findRequiredViewAsType(source, R.id.txtTabFreeGem, "field 'txtTabFreeGem'", TextView.class);
    target.txtTabProfile = Utils.findRequiredViewAsType(source, R.id.txtTabProfile, "field 'txtTabProfile'", TextView.class);
    target.txtTabShop = Utils.findRequiredViewAsType(source, R.id.txtTabShop, "field 'txtTabShop'", TextView.class);
    target.txtTableaderBoard = Utils.findRequiredViewAsType(source, R.id.txtTabLeaderboard, "field 'txtTableaderBoard'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imgBack, "field 'imgBack'", CustomImageView.class);
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    // Both progress fields expect CircularProgressBar, so the layout must use that widget for
    // custom_progress and viewDayStrikeProgressBar.
    target.mCustomProgressBar = Utils.findRequiredViewAsType(source, R.id.custom_progress, "field 'mCustomProgressBar'", CircularProgressBar.class);
    target.viewDayStrikeProgressBar = Utils.findRequiredViewAsType(source, R.id.viewDayStrikeProgressBar, "field 'viewDayStrikeProgressBar'", CircularProgressBar.class);
    target.lnrLGem = Utils.findRequiredViewAsType(source, R.id.lnrGem, "field 'lnrLGem'", LinearLayout.class);
    // findRequiredView does no type check and returns a plain View, so any widget type in the
    // layout satisfies this binding.
    target.lnrTabBar = Utils.findRequiredView(source, R.id.lnrTabBar, "field 'lnrTabBar'");
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field nulled first, so a second unbind call reaches
    // the check and throws instead of clearing twice.
    DashboardActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field bound in the constructor is nulled here so the activity stops referencing its
    // views; a field added above must also be cleared here.
    target.imgBack1 = null;
    target.imgThreeDots = null;
    target.mPtrFrame = null;
    target.lnrFollowing = null;
    target.switchLeaderBoard = null;
    target.txtLeaderBoardState = null;
    target.actionBarSave = null;
    target.imgMenu = null;
    target.listView = null;
    target.txtLanguageName = null;
    target.txtDayStrike = null;
    target.txtViewDayStrike_DayStrike = null;
    target.txtGem = null;
    target.svgGem = null;
    target.svgFire = null;
    target.svgViewDayStrikeFire = null;
    target.svgTabDashboard = null;
    target.svgTabProfile = null;
    target.svgTabShop = null;
    target.svgTabLeadeBoard = null;
    target.svgTabFreeGem = null;
    target.lnrTabDashboard = null;
    target.lnrDayStrike = null;
    target.lnrTabProfile = null;
    target.lnrLeaderBoard = null;
    target.lnrTabShop = null;
    target.lnrTabFreeGem = null;
    target.txtTabDashboard = null;
    target.txtTabFreeGem = null;
    target.txtTabProfile = null;
    target.txtTabShop = null;
    target.txtTableaderBoard = null;
    target.imgBack = null;
    target.txtTitle = null;
    target.mCustomProgressBar = null;
    target.viewDayStrikeProgressBar = null;
    target.lnrLGem = null;
    target.lnrTabBar = null;

    // Clearing runs in the reverse order of binding, child fields first, then the parent releases
    // the inherited fields.
    super.unbind();
  }
}
