/*
 * Implements ButterKnife binding for SliderMenuActivity: finds each annotated view by id in a
 * source view and assigns it to the matching field, and unbind clears those fields again.
 */
package activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import galneria.ir.arm.R;

public class SliderMenuActivity_ViewBinding implements Unbinder {
  private SliderMenuActivity target;

  @UiThread
  public SliderMenuActivity_ViewBinding(SliderMenuActivity target) {
    // With no source given, the window's decor view is searched, so the content view must already
    // be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SliderMenuActivity_ViewBinding(SliderMenuActivity target, View source) {
    this.target = target;

    // findRequiredView throws if an id is absent, naming the field in the message.
    target.mainActionBar = Utils.findRequiredView(source, R.id.toolbar, "field 'mainActionBar'");
    target.fullImageActionBar = Utils.findRequiredView(source, R.id.fullImageActionBar, "field 'fullImageActionBar'");
    target.fragActionBar = Utils.findRequiredView(source, R.id.fragActionBar, "field 'fragActionBar'");
    target.viewDayStrike = Utils.findRequiredView(source, R.id.dayStrike, "field 'viewDayStrike'");
    target.lnrTabBar = Utils.findRequiredViewAsType(source, R.id.lnrTabBar, "field 'lnrTabBar'", LinearLayout.class);
    target.shadowTabBar = Utils.findRequiredView(source, R.id.shadowBottom, "field 'shadowTabBar'");
    target.actionBarShadow = Utils.findRequiredView(source, R.id.shadow, "field 'actionBarShadow'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SliderMenuActivity target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainActionBar = null;
    target.fullImageActionBar = null;
    target.fragActionBar = null;
    target.viewDayStrike = null;
    target.lnrTabBar = null;
    target.shadowTabBar = null;
    target.actionBarShadow = null;
  }
}
