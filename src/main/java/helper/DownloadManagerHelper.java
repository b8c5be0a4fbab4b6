package helper;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import application.App;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into a folder under getExternalFilesDir(null), named by the URL's last
 * segment: for example ("https://host/a/voices.zip", "/cache/.mydownload/") gives
 * "&lt;external files&gt;/cache/.mydownload/voices.zip". The data goes into a ".part" file that is
 * renamed when complete, so the target never holds half a file.
 * <p>
 * Listeners are called on the main thread. Paused reasons: "size" when the folder lacks the room
 * for the file (the download stops), "time" when the time counter is on and no data came for
 * STALL_MILLIS (the download goes on). A cancelled download calls no listener.
 */
public class DownloadManagerHelper {
    private static final int STALL_MILLIS = 15000;
    private static final int TIMEOUT_MILLIS = 40000;

    private final Activity activity;
    private final String url;
    private final String folder;
    private final boolean overwrite;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private boolean showNotification;
    private String notificationTitle;
    private String notificationDescription;
    private volatile boolean timeCounter;
    private volatile boolean cancelled;
    private volatile long lastDataTime;
    private volatile boolean running;
    private HttpURLConnection connection;
    private DownloadCompleteListener completeListener;
    private DownloadProgressListener progressListener;

    public interface DownloadCompleteListener {
        default void onDownloadComplete() {
        }

        void onDownloadFailed(String message);

        void onDownloadPaused(String message);
    }

    public interface DownloadProgressListener {
        void onDownloadProgressListener(int percent);
    }

    /**
     * @param folder    path under getExternalFilesDir(null), with leading and trailing "/"
     * @param overwrite true downloads again over an existing file; false takes an existing file
     *                  as already downloaded
     */
    public DownloadManagerHelper(Activity activity, String url, String folder, boolean overwrite) {
        this.activity = activity;
        this.url = url;
        this.folder = folder;
        this.overwrite = overwrite;
    }

    /**
     * Shows the download's progress in a notification.
     */
    public DownloadManagerHelper showNotificationProgress() {
        showNotification = true;
        return this;
    }

    public DownloadManagerHelper setNotificationTitle(String title) {
        notificationTitle = title;
        return this;
    }

    public DownloadManagerHelper setNotificationDescription(String description) {
        notificationDescription = description;
        return this;
    }

    /**
     * With the time counter on, a download that gets no data for STALL_MILLIS reports "time"
     * through onDownloadPaused, so that the user can be offered to cancel it.
     */
    public DownloadManagerHelper setTimeCounter(boolean enabled) {
        timeCounter = enabled;
        return this;
    }

    /**
     * Turns the time counter on for a download that is already running.
     */
    public void setTimeCounterTrue() {
        timeCounter = true;
    }

    public DownloadManagerHelper setDownloadCompleteListener(DownloadCompleteListener listener) {
        completeListener = listener;
        return this;
    }

    public DownloadManagerHelper setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload() {
        cancelled = false;
        Thread worker = new Thread(this::download, "DownloadManagerHelper");
        worker.start();
    }

    /**
     * Stops the download and removes what was written of it.
     */
    public void cancelDownloading() {
        cancelled = true;
        HttpURLConnection current = connection;
        if (current != null)
            current.disconnect();
        cancelNotification();
    }

    private void download() {
        File dir = new File(activity.getExternalFilesDir(null).getAbsolutePath() + folder);
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        String fileName = url.substring(url.lastIndexOf('/') + 1);
        File target = new File(dir, fileName);
        File part = new File(dir, fileName + ".part");

        if (target.exists() && !overwrite) {
            postComplete();
            return;
        }

        running = true;
        lastDataTime = System.currentTimeMillis();
        startStallWatch();
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setInstanceFollowRedirects(true);
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                postFailed("HTTP " + code);
                return;
            }
            long length = connection.getContentLength();
            if (length > 0 && dir.getUsableSpace() < length) {
                postPaused("size", false);
                return;
            }
            notifyProgress(0, length <= 0);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled)
                        break;
                    out.write(buffer, 0, read);
                    done += read;
                    lastDataTime = System.currentTimeMillis();
                    if (length > 0) {
                        int percent = (int) (done * 100 / length);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            postProgress(percent);
                        }
                    }
                }
            }
            if (cancelled) {
                //noinspection ResultOfMethodCallIgnored
                part.delete();
                return;
            }
            if (target.exists() && !target.delete()) {
                postFailed("can't replace " + target.getName());
                return;
            }
            if (!part.renameTo(target)) {
                postFailed("can't write " + target.getName());
                return;
            }
            postComplete();
        } catch (IOException e) {
            //noinspection ResultOfMethodCallIgnored
            part.delete();
            if (!cancelled)
                postFailed(e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            running = false;
            if (connection != null)
                connection.disconnect();
        }
    }

    /**
     * Watches for a stalled download on a thread of its own; it reports once per stall and ends
     * with the download.
     */
    private void startStallWatch() {
        Thread watch = new Thread(() -> {
            boolean reported = false;
            while (running && !cancelled) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                boolean stalled = System.currentTimeMillis() - lastDataTime > STALL_MILLIS;
                if (stalled && timeCounter && !reported && running) {
                    reported = true;
                    postPaused("time", true);
                } else if (!stalled) {
                    reported = false;
                }
            }
        }, "DownloadManagerHelper-watch");
        watch.setDaemon(true);
        watch.start();
    }

    private void postProgress(int percent) {
        notifyProgress(percent, false);
        mainHandler.post(() -> {
            if (!cancelled && progressListener != null)
                progressListener.onDownloadProgressListener(percent);
        });
    }

    private void postComplete() {
        notifyDone();
        mainHandler.post(() -> {
            if (!cancelled && completeListener != null)
                completeListener.onDownloadComplete();
        });
    }

    private void postFailed(String message) {
        cancelNotification();
        mainHandler.post(() -> {
            if (!cancelled && completeListener != null)
                completeListener.onDownloadFailed(message);
        });
    }

    /**
     * @param goesOn false when the download stops here
     */
    private void postPaused(String reason, boolean goesOn) {
        if (!goesOn)
            cancelNotification();
        mainHandler.post(() -> {
            if (!cancelled && completeListener != null)
                completeListener.onDownloadPaused(reason);
        });
    }

    private int notificationId() {
        return url.hashCode();
    }

    private NotificationCompat.Builder notificationBuilder() {
        return new NotificationCompat.Builder(activity, App.NOTIFICATION_CHANNEL_ID)
                .setContentTitle(notificationTitle)
                .setContentText(notificationDescription)
                .setOnlyAlertOnce(true);
    }

    private void notifyProgress(int percent, boolean indeterminate) {
        if (!showNotification || cancelled)
            return;
        post(notificationBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setOngoing(true)
                .setProgress(100, percent, indeterminate));
    }

    private void notifyDone() {
        if (!showNotification || cancelled)
            return;
        post(notificationBuilder()
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setAutoCancel(true));
    }

    private void post(NotificationCompat.Builder builder) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null)
            return;
        try {
            manager.notify(notificationId(), builder.build());
        } catch (SecurityException e) {
            // Without the notification permission the download goes on unseen.
            e.printStackTrace();
        }
    }

    private void cancelNotification() {
        if (!showNotification)
            return;
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null)
            manager.cancel(notificationId());
    }
}
