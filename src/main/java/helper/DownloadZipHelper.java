/*
 * Downloads a zip file into the app's external cache through DownloadManagerHelper, then extracts
 * it with UnZipUtil into a destination folder chosen by practice type. Callers configure it with
 * the chaining setters and then call startDownload, which runs download on the thread pool; every
 * setting is read at that point, so the setters must come first. Progress goes to the progress
 * listener, while the completion listener receives errors, pauses as cancellations, and, through
 * UnZipUtil, the final completion. A separate method builds a blocking dialog that sends the user
 * to the app's settings screen.
 */
package helper;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;

import androidx.core.content.ContextCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import helper.dialog.NiftyDialogBuilder;

import galneria.ir.arm.R;

import interfaces.OnProgressListener;
import interfaces.OnTaskCompleteListener;

import java.io.File;

public class DownloadZipHelper extends AsyncTask {
    private final Activity activity;
    private DownloadManagerHelper downloadManager;
    private boolean hasChildren;
    private boolean isTimeCounterSet = false;
    private OnTaskCompleteListener listener;
    private int practiceType;
    private OnProgressListener progressListener;
    private String url;

    public DownloadZipHelper(Activity mContext) {
        this.activity = mContext;
    }

    private void download() {
        // An invalid URL is reported as an error, and nothing is downloaded or created.
        if (!URLUtil.isValidUrl(url)) {
            if (listener != null)
                listener.onError("لینک نامعتبر");
            return;
        }
        String externalPath = activity.getExternalFilesDir(null).getAbsolutePath();
        File dir = new File(externalPath + "/cache/" + '/' + ".mydownload" + '/');
        File dir1 = new File(externalPath + "/cache/" + '/' + "extracted" + '/');

        // Both the download folder and the default extraction folder are created before
        // downloading; mkdirs just returns false when they already exist.
        dir.mkdirs();
        dir1.mkdirs();
        // The same relative folder is rebuilt in onDownloadComplete to locate the zip, so the two
        // paths must stay in step.
        downloadManager = new DownloadManagerHelper(activity, url, "/cache/" + '/' + ".mydownload" + '/', true);
        downloadManager.setTimeCounter(isTimeCounterSet)
                .setDownloadCompleteListener(new DownloadManagerHelper.DownloadCompleteListener() {
                    @Override
                    public void onDownloadComplete() {
                        // The zip name is the URL's last path segment: a url ending in
                        // /voices/pack.zip gives pack.zip, which must match the downloaded file's
                        // name.
                        String zipName = url.substring(url.lastIndexOf('/') + 1);
                        try {
                            File file = new File(externalPath + "/cache/" + '/' + ".mydownload" + '/' + zipName);
                            File destinationFolder = new File(externalPath + "/cache/" + '/' + "extracted" + '/');
                            // practice type 2 is extracted into a separate test folder
                            if (practiceType == 2)
                                destinationFolder = new File(externalPath + "/cache/" + '/' + "extracted_test" + '/');

                            //noinspection ResultOfMethodCallIgnored
                            destinationFolder.mkdir();

                            // The completion listener is handed on to UnZipUtil, so onComplete is
                            // reported from there rather than from this callback.
                            new UnZipUtil(activity)
                                    .setSourcePath(file)
                                    .setDestinationPath(destinationFolder)
                                    .setOnCompleteListener(listener)
                                    .hasChildren(hasChildren)
                                    .unzip();
                        } catch (final Exception e) {
                            // Any failure while preparing or starting extraction is recorded to
                            // Crashlytics and turned into a fixed localized error message.
                            FirebaseCrashlytics.getInstance().recordException(e);
                            e.printStackTrace();
                            if (listener != null)
                                listener.onError("خطا در دریافت صداها");
                        }
                    }

                    @Override
                    public void onDownloadFailed(String message) {
                        FirebaseCrashlytics.getInstance().log("DownloadZipHelper onDownloadFailed " + message);
                        if (listener != null)
                            listener.onError(message);
                    }

                    // A paused download ends the task from the caller's view and is passed on as
                    // onCancel with the manager's message.
                    @Override
                    public void onDownloadPaused(String message) {
                        if (listener != null)
                            listener.onCancel(message);
                    }
                })
                .setDownloadProgressListener(progress -> {
                    if (progressListener != null)
                        progressListener.onProgress(progress);
                }).startDownload();
    }

    private void showDialogToForceAccess() {
        final NiftyDialogBuilder dialog = new NiftyDialogBuilder(activity);
        // The dialog takes 80 percent of the screen width and cannot be cancelled, so its settings
        // button is the only way out.
        dialog
                .setWidth(Resources.getSystem().getDisplayMetrics().widthPixels * 80 / 100)
                .setGalaxyColor(8)
                .withTitle(activity.getString(R.string.warning))
                .withTitleColor(ContextCompat.getColor(activity, R.color.red1))
                .withMessage(activity.getString(R.string.this_permission_is_necessary))
                .withButton1Text(activity.getString(R.string.go_setting))
                .isCancelable(false)
                .setBackgroundDrawable(ContextCompat.getDrawable(activity, R.drawable.dialog_bg))
                .withTitleAlignment(Gravity.END)
                .setButton1Click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Opens this app's details page in system settings as a new task, then
                        // finishes the current activity.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                }).show();

    }

    /**
     * Before download has created the manager this does nothing, so a cancel issued that early
     * does not stop the download that follows.
     */
    public void cancelDownloading() {
        if (downloadManager != null)
            downloadManager.cancelDownloading();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        download();
        return null;
    }

    public DownloadZipHelper hasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
        return this;
    }

    public DownloadZipHelper setOnCompleteListener(OnTaskCompleteListener listener) {
        this.listener = listener;
        return this;
    }

    public DownloadZipHelper setOnProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    public DownloadZipHelper setPracticeType(int practiceType) {
        this.practiceType = practiceType;
        return this;
    }

    public DownloadZipHelper setTimeCounter(boolean enabled) {
        this.isTimeCounterSet = enabled;
        return this;
    }

    /**
     * This forwards to the manager only after download has run; before that, call setTimeCounter
     * ahead of startDownload instead.
     */
    public void setTimeCounterTrue() {
        if (downloadManager != null) {
            downloadManager.setTimeCounterTrue();
        }
    }

    public DownloadZipHelper setUrl(String url) {
        this.url = url;
        return this;
    }

    public void startDownload() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
