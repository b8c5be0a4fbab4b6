/*
 * Binds the view fields of a PracticeParentActivity to views found by resource ID under a source
 * view, and clears them on unbind. It implements Unbinder directly, so no parent binding runs
 * before or after. The constructor fills 22 fields, and unbind nulls the same 22 and can succeed
 * only once. Each required lookup throws when its ID is absent or the view type does not match,
 * and the quoted description names the field in that error.
 */
package activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import helper.CustomImageView;
import helper.CustomRelativeLayout;

import galneria.ir.arm.R;

public class PracticeParentActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; the check in unbind relies on this.
   */
  private PracticeParentActivity target;

  @UiThread
  public PracticeParentActivity_ViewBinding(PracticeParentActivity target) {
    // Binding against the decor view requires the activity's content to be set before this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PracticeParentActivity_ViewBinding(PracticeParentActivity target, View source) {
    this.target = target;

    target.rtlContent = Utils.findRequiredViewAsType(source, R.id.rtlContent, "field 'rtlContent'", CustomRelativeLayout.class);
    // The banner text fields bind dialog-named IDs (txtDialogText, txtDialogTitle). Each "1"
    // variant binds its own separate ID, not a second copy of the same view.
    target.bannerTxtMessage = Utils.findRequiredViewAsType(source, R.id.txtDialogText, "field 'bannerTxtMessage'", TextView.class);
    target.bannerTxtMessage1 = Utils.findRequiredViewAsType(source, R.id.txtDialogText1, "field 'bannerTxtMessage1'", TextView.class);
    // These three use findRequiredView with no type check, so the layout may use any view type for
    // banner, banner_galaxy and actionbar_practice.
    target.bannerView = Utils.findRequiredView(source, R.id.banner, "field 'bannerView'");
    target.bannerViewGalaxy = Utils.findRequiredView(source, R.id.banner_galaxy, "field 'bannerViewGalaxy'");
    target.actionBarPractice = Utils.findRequiredView(source, R.id.actionbar_practice, "field 'actionBarPractice'");
    target.bannerTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtDialogTitle, "field 'bannerTxtTitle'", TextView.class);
    target.bannerTxtTitle1 = Utils.findRequiredViewAsType(source, R.id.txtDialogTitle1, "field 'bannerTxtTitle1'", TextView.class);
    target.bannerImgReport = Utils.findRequiredViewAsType(source, R.id.imgReport, "field 'bannerImgReport'", ImageView.class);
    target.bannerLnrReport = Utils.findRequiredViewAsType(source, R.id.lnrReport, "field 'bannerLnrReport'", LinearLayout.class);
    target.bannerLnrTop = Utils.findRequiredViewAsType(source, R.id.lnrTop, "field 'bannerLnrTop'", LinearLayout.class);
    target.bannerLnrTop1 = Utils.findRequiredViewAsType(source, R.id.lnrTop1, "field 'bannerLnrTop1'", LinearLayout.class);
    target.bannerLnrbottom = Utils.findRequiredViewAsType(source, R.id.lnrBottom, "field 'bannerLnrbottom'", LinearLayout.class);
    // The counter, progress bar and close button all bind IDs with the actionbar_ prefix, so those
    // views must exist in the same hierarchy as the banner views.
    target.txtTrueCounter = Utils.findRequiredViewAsType(source, R.id.actionbar_txt_true_counter, "field 'txtTrueCounter'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.actionbar_progressBar, "field 'progressBar'", ProgressBar.class);
    target.imgClose = Utils.findRequiredViewAsType(source, R.id.actionbar_img_close, "field 'imgClose'", CustomImageView.class);
    target.frmCircle = Utils.findRequiredViewAsType(source, R.id.frmCircle, "field 'frmCircle'", FrameLayout.class);
    target.bannerTxtReport = Utils.findRequiredViewAsType(source, R.id.txtReport, "field 'bannerTxtReport'", TextView.class);
    target.bannerTxtReport1 = Utils.findRequiredViewAsType(source, R.id.txtReport1, "field 'bannerTxtReport1'", TextView.class);
    target.txtPracticeCounter = Utils.findRequiredViewAsType(source, R.id.txtPracticeCounter, "field 'txtPracticeCounter'", TextView.class);
    target.lnrNoCloud = Utils.findRequiredView(source, R.id.lnrNoCloud, "field 'lnrNoCloud'");
    target.txtComment = Utils.findRequiredViewAsType(source, R.id.txtComment, "field 'txtComment'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PracticeParentActivity target = this.target;
    // A second call finds target null and throws, so callers must unbind at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled so the activity drops its view references; new
    // bindings need a matching line here.
    target.rtlContent = null;
    target.bannerTxtMessage = null;
    target.bannerTxtMessage1 = null;
    target.bannerView = null;
    target.bannerViewGalaxy = null;
    target.actionBarPractice = null;
    target.bannerTxtTitle = null;
    target.bannerTxtTitle1 = null;
    target.bannerImgReport = null;
    target.bannerLnrReport = null;
    target.bannerLnrTop = null;
    target.bannerLnrTop1 = null;
    target.bannerLnrbottom = null;
    target.txtTrueCounter = null;
    target.progressBar = null;
    target.imgClose = null;
    target.frmCircle = null;
    target.bannerTxtReport = null;
    target.bannerTxtReport1 = null;
    target.txtPracticeCounter = null;
    target.lnrNoCloud = null;
    target.txtComment = null;
  }
}
