/*
 * Plays one audio file at a time through a single static MediaPlayer shared by all callers. Both
 * play methods stop any current playback first, and return true only when playback has started.
 */
package helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;

import java.io.File;

public class MyMediaPlayer {
    static MediaPlayer player;

    /**
     * A path that is missing or not a regular file is deleted and false is returned. Exceptions
     * are printed and also give false.
     */
    public static boolean play(Context context, File file) {
        try {
            stop();
            if (file.exists() && file.isFile() && !file.isDirectory()) {
                player = MediaPlayer.create(context, Uri.fromFile(file));
                player.start();
                return true;
            } else
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean playSlow(Context context, File file) {
        try {
            stop();
            if (file.exists() && file.isFile() && !file.isDirectory()) {
                // Changing the speed needs API 23. On older versions the slow path returns false
                // after stopping the previous player, and the file is kept.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    player = MediaPlayer.create(context, Uri.fromFile(file));
                    // A speed of 0.6 plays at 60 percent. The pitch is then set to 1, the normal
                    // pitch.
                    player.setPlaybackParams(player.getPlaybackParams().setSpeed(0.6f));
                    player.setPlaybackParams(player.getPlaybackParams().setPitch(1));
                    player.start();
                    return true;
                }
                return false;
            } else
                file.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    public static void stop() {
        if (player != null) {
            // Reset and then release free the player; setting it to null makes a second stop do
            // nothing.
            player.reset();
            player.release();
            player = null;
        }
    }
}
