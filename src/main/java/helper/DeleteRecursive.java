/*
 * Deletes a file or a whole directory tree on a thread-pool background thread, removing each
 * directory's children before the directory itself; the root is fixed at construction and start()
 * launches the work.
 */
package helper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

public class DeleteRecursive extends AsyncTask {
    private final File file;
    @SuppressLint("StaticFieldLeak")
    private final Context context;


    public DeleteRecursive(Context mContext, File _file) {
        this.file = _file;
        this.context = mContext;
    }

    /**
     * Null input is ignored, and any exception is only printed, so a failure partway leaves the
     * rest of the tree in place.
     */
    private void deleteRecursive(Context context, File fileOrDirectory) {
        if (fileOrDirectory == null)
            return;
        try {
            if (fileOrDirectory.isDirectory()) {
                // An empty directory is deleted directly, without the rename step used below.
                if (fileOrDirectory.listFiles().length == 0) {
                    fileOrDirectory.delete();
                    return;
                }
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(context, new File(child.getParent(), child.getName()));
                }
            }
            // Each entry is renamed to a temporary name built from the root's absolute path plus
            // the current millisecond count, then deleted under that name.
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
            fileOrDirectory.renameTo(to);
            to.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected Object doInBackground(Object... objects) {
        deleteRecursive(context, file);
        return null;
    }

    public void start() {
        executeOnExecutor(THREAD_POOL_EXECUTOR);
    }
}
