/*
 * Downloads an image from a link and decodes it to a Bitmap synchronously inside the constructor,
 * reporting the result or the failure to an optional listener.
 */
package helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StrictMode;
import android.util.Log;

import interfaces.OnImageDownloadCompelete;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class DownloadImageHelper {

    public DownloadImageHelper(String link, OnImageDownloadCompelete listener) {

        // Relaxing the calling thread's StrictMode policy lets the network read run on whatever
        // thread builds this object, and that thread blocks until the download ends.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            //You can download image as Bitmap
            InputStream in = (InputStream) new URL(link).getContent();
            Bitmap mybitmap;
            try {
                mybitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }

            // decodeStream returns null when the data cannot be decoded, so onComplete may receive
            // a null bitmap.
            if (listener != null)
                listener.onComplete(mybitmap);
        } catch (IOException e) {
            Log.e("LOG", e.getMessage());

            e.printStackTrace();
            if (listener != null)
                listener.onError();
        }
    }

}
