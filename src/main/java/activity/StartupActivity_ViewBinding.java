/*
 * Looks up the splash FrameLayout and stores it in StartupActivity's frmSplash on construction;
 * unbind clears that field and the target once.
 */
package activity;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import galneria.ir.arm.R;

public class StartupActivity_ViewBinding implements Unbinder {
  private StartupActivity target;

  @UiThread
  public StartupActivity_ViewBinding(StartupActivity target) {
    // Uses the window's decor view as the root for the lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartupActivity_ViewBinding(StartupActivity target, View source) {
    this.target = target;

    // Throws if no view with id splash exists or it is not a FrameLayout.
    target.frmSplash = Utils.findRequiredViewAsType(source, R.id.splash, "field 'frmSplash'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartupActivity target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frmSplash = null;
  }
}
