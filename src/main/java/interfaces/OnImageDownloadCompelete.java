package interfaces;

import android.graphics.Bitmap;

/**
 * Delivers the downloaded Bitmap, or signals failure without details.
 */
public interface OnImageDownloadCompelete {
    void onComplete(Bitmap bitmap);
    void onError();
}
