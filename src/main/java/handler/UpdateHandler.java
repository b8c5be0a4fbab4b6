/*
 * Drives an app update from a version-check result. showConfirmDialog asks the user, and update
 * chooses between opening a store link and downloading the APK directly. The direct path downloads
 * into an update folder under the app's external files directory and then offers to install the
 * file. The caller learns the outcome through OnCancelClickListener: onCancel when the user
 * declines or closes a prompt, and onError with a message when no link is usable, the device is
 * offline or the download fails. directDownloadAPK and directDownload run the same flow; one reads
 * its URL from the version and the other takes it from the caller.
 */
package handler;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import application.App;

import helper.DownloadManagerHelper;
import helper.Loading;
import helper.NetworkConnectivity;
import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnCancelClickListener;

import java.io.File;

import utility.AppUtils;
import utility.Utils;

import webservice.model.ModelWebServiceCheckVersion;

public class UpdateHandler {

    /**
     * Shared helper that update uses to open store links and to check whether a store app is
     * installed.
     */
    private final AppUtils appUtils;

    public UpdateHandler() {
        appUtils = new AppUtils();
    }

    /**
     * Downloads the APK named by version.directDownloadLink; update calls this only when that link
     * is non-empty, which the file-name step needs.
     */
    private void directDownloadAPK(final Activity activity, final ModelWebServiceCheckVersion version, final OnCancelClickListener listener) {
        // The loading dialog is shown before the connectivity check, so the offline branch below
        // has to dismiss it as well.
        final Loading loading = new Loading(activity);
        loading.showLoading();
        loading.setHasPercent(true);
        loading.setIsProgressBar(true);
        if (NetworkConnectivity.isConnectedOrConnecting(activity)) {
            // The file name is everything after the last slash. For example, a link ending in
            // /files/app-2.apk gives app-2.apk, and a link with no slash gives an index of -1, so
            // the whole link is used.
            int startIndex = version.directDownloadLink.lastIndexOf('/');
            String fileName = version.directDownloadLink.substring(startIndex + 1, version.directDownloadLink.length());
            // Needs external storage to be available, because getExternalFilesDir returns null
            // when it is not.
            String appPath = activity.getExternalFilesDir(null).getAbsolutePath();
            final File dir = new File(appPath + "/update/");
            // The result of mkdirs is ignored; when the folder already exists, mkdirs returns
            // false and the flow simply continues.
            dir.mkdirs();
            final File file = new File(dir, fileName);
            // Removes any earlier file with this name before the download starts; the install
            // button later opens this same dir/fileName path.
            if (file.exists()) {
                file.delete();
            }
            // The helper is configured through chained setters and does nothing until
            // startDownload at the end. Progress appears both in a notification and, through the
            // progress listener, in the loading dialog.
            new DownloadManagerHelper(activity, version.directDownloadLink, "/update/", true).showNotificationProgress()
                    .setNotificationTitle(activity.getString(R.string.updating))
                    .setNotificationDescription(activity.getString(R.string.app_name))
                    .setDownloadCompleteListener(new DownloadManagerHelper.DownloadCompleteListener() {
                        @Override
                        public void onDownloadComplete() {
                            // On completion the loading dialog closes and an install prompt
                            // appears; the listener hears nothing unless the prompt is cancelled
                            // or clicked.
                            loading.dismissLoading();
                            NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(activity);
                            niftyDialogBuilder.withTitle(activity.getString(R.string.install))
                                    .withMessage(activity.getString(R.string.install_explain_new))
                                    .isCancelableOnTouchOutside(true)
                                    .withButton1Text(activity.getString(R.string.yeah))
                                    .withButton2GalaxyColor(9)
                                    .withButton2TextColor(ContextCompat.getColor(activity, R.color.gray))
                                    .withTitleAlignment(Gravity.END)
                                    .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                                    .setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Passes the downloaded file to installPackage; this
                                            // button does not notify the listener.
                                            new AppUtils().installPackage(activity, new File(dir, fileName));
                                        }
                                    })
                                    .setCancelListener(dialog -> {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    })
                                    .setOnDialogClicked(view1 -> {
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    }).show();
                        }

                        @Override
                        public void onDownloadFailed(String errorMessage) {
                            // A failed download closes the dialog and passes a fixed error string
                            // to the listener rather than the helper's errorMessage.
                            loading.dismissLoading();
                            if (listener != null) {
                                listener.onError("خطا در دریافت نسخه جدید");
                            }
                        }

                        @Override
                        public void onDownloadPaused(String message) {
                            // Pauses are only logged; the loading dialog stays open and keeps its
                            // last percent.
                            Log.d("updateHandler", "onDownloadPaused: ");
                        }
                    })
                    .setDownloadProgressListener(new DownloadManagerHelper.DownloadProgressListener() {
                        @Override
                        public void onDownloadProgressListener(int progress) {
                            // The progress value is passed straight to the dialog's percent
                            // display without scaling.
                            loading.setPercent(progress);
                        }
                    })
                    .startDownload();
        } else {
            // Offline case: closes the dialog that was already shown and reports the
            // connection-error string.
            loading.dismissLoading();
            if (listener != null) {
                listener.onError(activity.getString(R.string.error_connect_internet));
            }
        }
    }

    /**
     * Same download-and-install flow as directDownloadAPK, with the URL passed in instead of read
     * from a version object. A null url would fail at lastIndexOf, but only after the connectivity
     * check passes.
     */
    public void directDownload(final Activity activity, final String url, final OnCancelClickListener listener) {
        final Loading loading = new Loading(activity);
        loading.showLoading();
        loading.setHasPercent(true);
        loading.setIsProgressBar(true);
        if (NetworkConnectivity.isConnectedOrConnecting(activity)) {
            // Same file-name rule: the text after the last slash, or the whole URL when there is
            // no slash.
            int startIndex = url.lastIndexOf('/');
            String fileName = url.substring(startIndex + 1, url.length());
            String appPath = activity.getExternalFilesDir(null).getAbsolutePath();
            final File dir = new File(appPath + "/update/");
            dir.mkdirs();
            final File file = new File(dir, fileName);
            // Clears a stale file so that the install step reads the newly downloaded file at
            // dir/fileName.
            if (file.exists()) {
                file.delete();
            }
            new DownloadManagerHelper(activity, url, "/update/", true).showNotificationProgress()
                    .setNotificationTitle(activity.getString(R.string.updating))
                    .setNotificationDescription(activity.getString(R.string.app_name))
                    .setDownloadCompleteListener(new DownloadManagerHelper.DownloadCompleteListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Same install prompt as the completion handler in directDownloadAPK,
                            // wired to the same listener calls.
                            loading.dismissLoading();
                            NiftyDialogBuilder niftyDialogBuilder = new NiftyDialogBuilder(activity);
                            niftyDialogBuilder.withTitle(activity.getString(R.string.install))
                                    .withMessage(activity.getString(R.string.install_explain_new)).isCancelableOnTouchOutside(true)
                                    .withButton1Text(activity.getString(R.string.yeah))
                                    .withButton2GalaxyColor(9)
                                    .withButton2TextColor(ContextCompat.getColor(activity, R.color.gray))
                                    .withTitleAlignment(Gravity.END)
                                    .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                                    .setButton1Click(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            new AppUtils().installPackage(activity, new File(dir, fileName));
                                        }
                                    })
                                    .setCancelListener(dialog -> {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    })
                                    .setOnDialogClicked(view1 -> {
                                        if (listener != null) {
                                            listener.onCancel();
                                        }
                                    }).show();
                        }

                        @Override
                        public void onDownloadFailed(String errorMessage) {
                            // Download failure reports the same fixed error string as
                            // directDownloadAPK.
                            loading.dismissLoading();
                            if (listener != null) {
                                listener.onError("خطا در دریافت نسخه جدید");
                            }
                        }

                        @Override
                        public void onDownloadPaused(String message) {
                            Log.d("updateHandler", "onDownloadPaused: ");
                        }
                    })
                    .setDownloadProgressListener(new DownloadManagerHelper.DownloadProgressListener() {
                        @Override
                        public void onDownloadProgressListener(int progress) {
                            loading.setPercent(progress);
                        }
                    })
                    .startDownload();
        } else {
            // Closes the dialog shown before the connectivity check and reports the connection
            // error.
            loading.dismissLoading();
            if (listener != null) {
                listener.onError(activity.getString(R.string.error_connect_internet));
            }
        }
    }

    /**
     * Asks the user to confirm an update and colours the title by version.status: orange for
     * preferred, red for force and the accent colour for any other status. The OK button runs
     * update and Later reports onCancel.
     */
    public void showConfirmDialog(final Activity activity, final ModelWebServiceCheckVersion version, final OnCancelClickListener listener) {
        int color;
        if (version.status == Utils.STATUS_PREFERRED) {
            color = R.color.orange;
        } else if (version.status == Utils.STATUS_FORCE) {
            color = R.color.red1;

        } else {
            color = R.color.accent;

        }
        final NiftyDialogBuilder builder = new NiftyDialogBuilder(activity);
        builder.withTitle(activity.getString(R.string.warning))
                .withTitleColor(ContextCompat.getColor(activity, color))
                .withMessage(version.message)
                .isCancelableOnTouchOutside(false)
                .withButton1Text(activity.getString(R.string.ok))
                .withButton2Text(activity.getString(R.string.later))
                .withButton2GalaxyColor(9)
                .withButton2TextColor(ContextCompat.getColor(activity, R.color.gray))
                .withTitleAlignment(Gravity.END)
                .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Closes the confirmation before update runs, because update may open a
                        // store page or start the download dialog.
                        builder.dismiss();
                        update(activity, version, listener);
                    }
                }).setButton2Click(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Later only closes the dialog and reports onCancel; no update is started.
                builder.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        })
                .show();
    }

    /**
     * Chooses how to fetch the new version from the "gateway" preference. A store link is opened
     * only when marketDownloadLink is set and either the direct link is absent or, for gateways 2,
     * 3, 5, 6 and 7, the matching store app is installed. In every other case isGatewayExist ends
     * false and the code after the switch falls back to direct download or an error.
     */
    public void update(final Activity activity, final ModelWebServiceCheckVersion version, final OnCancelClickListener listener) {
        // An unset preference gives gateway 1.
        int gatewayIndex = App.preference.getInt("gateway", 1);
        boolean isGatewayExist = true;
        // Cases 1, 4 and the default apply the same rule and never check for an installed store
        // app.
        switch (gatewayIndex) {
            case 1:
                // With no store link, the flag is cleared and break leaves the switch at once,
                // skipping the rest of this case.
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                // Here the direct link wins over the store: with both links set the flag goes
                // false and the APK is downloaded below, and only a store link on its own is
                // opened.
                if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                } else {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                }
                break;
            case 2:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                // Worked case for gateway 2: with both links set and the store app installed, the
                // store link opens; with both links set and no store app, the code falls back to
                // the direct download.
                if (appUtils.isInstalled(activity, "com.farsitel.bazaar")) {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                } else {
                    if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                        isGatewayExist = false;
                    } else {
                        isGatewayExist = true;
                        appUtils.openUrl(activity, version.marketDownloadLink);
                    }
                }
                break;
            case 3:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                // Gateways 3 and 6 check the same package with the same steps, so they behave
                // identically.
                if (appUtils.isInstalled(activity, "net.jhoobin.jhub.charkhune")) {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);

                } else {
                    if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                        isGatewayExist = false;
                    } else {
                        isGatewayExist = true;
                        appUtils.openUrl(activity, version.marketDownloadLink);
                    }
                }
                break;
            case 4:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                } else {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                }
                break;
            case 5:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                // Gateway 5 follows the gateway 2 pattern with its own package check.
                if (appUtils.isInstalled(activity, "ir.tgbs.android.iranapp")) {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                } else {
                    if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                        isGatewayExist = false;
                    } else {
                        isGatewayExist = true;
                        appUtils.openUrl(activity, version.marketDownloadLink);
                    }
                }
                break;
            case 6:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                if (appUtils.isInstalled(activity, "net.jhoobin.jhub.charkhune")) {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                } else {
                    if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                        isGatewayExist = false;
                    } else {
                        isGatewayExist = true;
                        appUtils.openUrl(activity, version.marketDownloadLink);
                    }
                }
                break;
            case 7:
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                // Gateway 7 follows the same pattern: an installed store app opens the store link
                // even when a direct link exists.
                if (appUtils.isInstalled(activity, "ir.mservices.market")) {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                } else {
                    if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                        isGatewayExist = false;
                    } else {
                        isGatewayExist = true;
                        appUtils.openUrl(activity, version.marketDownloadLink);
                    }
                }
                break;

            default:
                // Unknown gateway values fall back to the rule used by cases 1 and 4.
                if (version.marketDownloadLink == null || version.marketDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                    break;
                }
                if (version.directDownloadLink != null && !version.directDownloadLink.isEmpty()) {
                    isGatewayExist = false;
                } else {
                    isGatewayExist = true;
                    appUtils.openUrl(activity, version.marketDownloadLink);
                }
                break;
        }
        // Reached whenever no store link was opened. A direct link starts the download flow;
        // otherwise the listener gets a fixed error string, which is the only outcome when both
        // links are missing.
        if (!isGatewayExist) {
            if (version.directDownloadLink == null || version.directDownloadLink.isEmpty()) {
                if (listener != null) {
                    listener.onError("خطا در دریافت نسخه جدید");
                }
            } else {
                // Called only with a non-empty directDownloadLink, which directDownloadAPK relies
                // on to derive its file name.
                directDownloadAPK(activity, version, listener);
            }
        }
    }

}
