/*
 * Runs a one-shot background task that downloads and unpacks a zip for practice type 2 through
 * DownloadZipHelper, relaying its progress and outcome to listeners set on this object. One shared
 * instance is kept in a static field and cleared on cancel, stop, completion or error, so the next
 * getInstance call builds a fresh task. Listeners and the timer flag must be set before
 * startDownload, because doInBackground reads them when it builds the helper.
 */
package helper;

import android.app.Activity;
import android.os.AsyncTask;

import interfaces.OnProgressListener;
import interfaces.OnTaskCompleteListener;

public class DownloadPlacementTTS extends AsyncTask {
    private static DownloadPlacementTTS instance;
    private final String url;
    private int percent;
    private boolean isComplete, hasError, isTimerSet;
    private final Activity activity;
    private OnTaskCompleteListener completeListener;
    private DownloadZipHelper downloadZipHelper;
    private OnProgressListener progressListener;

    private DownloadPlacementTTS(Activity mContext, String url) {
        this.activity = mContext;
        this.url = url;
    }

    /**
     * While an instance exists, its activity and url are kept and the arguments given here are
     * ignored.
     */
    public static DownloadPlacementTTS getInstance(Activity activity, String url) {
        if (instance == null) {
            instance = new DownloadPlacementTTS(activity, url);

        }
        return instance;
    }

    /**
     * Clearing the static reference first lets a new download be created even if the helper has
     * not been built yet and downloadZipHelper is still null.
     */
    public void cancelDownloading() {
        instance = null;
        if (downloadZipHelper != null)
            downloadZipHelper.cancelDownloading();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        // The helper is itself an AsyncTask, so its startDownload queues the work on the pool and
        // this task returns at once.
        downloadZipHelper = new DownloadZipHelper(activity);
        downloadZipHelper
                .hasChildren(true)
                .setUrl(url)
                .setTimeCounter(isTimerSet)
                .setPracticeType(2)
                .setOnCompleteListener(new OnTaskCompleteListener() {
                    @Override
                    public void onCancel(String message) {
                        instance = null;
                        if (completeListener != null)
                            completeListener.onCancel(message);
                    }

                    @Override
                    public void onComplete() {
                        isComplete = true;
                        instance = null;
                        if (completeListener != null)
                            completeListener.onComplete();
                    }

                    @Override
                    public void onError(String error) {
                        instance = null;
                        hasError = true;
                        if (completeListener != null)
                            completeListener.onError(error);
                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(int progress) {
                        percent = progress;
                        if (progressListener != null)
                            progressListener.onProgress(progress);
                    }
                })
                .startDownload();
        return null;
    }

    @SuppressWarnings("unused")
    public int getDownloadPercent() {
        return percent;
    }

    public boolean isComplete() {
        return isComplete;
    }

    @SuppressWarnings("unused")
    public void setCompleteListener(OnTaskCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setOnCompleteListener(OnTaskCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    public void setProgressListener(OnProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setTimerCounter(boolean enabled) {
        this.isTimerSet = enabled;
    }

    /**
     * This has effect only once doInBackground has created the helper; before that, the flag must
     * be set with setTimerCounter.
     */
    public void setTimerCounterTrue() {
        if (downloadZipHelper != null)
            downloadZipHelper.setTimeCounterTrue();
    }

    /**
     * An AsyncTask can be executed only once, so a second call throws, and that exception is
     * caught and printed here.
     */
    public void startDownload() {
        try {
            executeOnExecutor(THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        instance = null;
    }
}
