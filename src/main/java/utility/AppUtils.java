/*
 * Collects static and instance helpers for Android system services, screen metrics, text
 * filtering, intents and app packaging. The static server helpers share the global
 * Utils.serverPathRequest with the Retrofit controller, which they reset as they switch between
 * the primary and secondary addresses. Screen helpers read the activity's default display, and the
 * status bar height lookup feeds the padding set for a translucent status bar. Instance methods
 * build intents for installing packages, opening links, rating and sharing the app; several of
 * them catch failures and print them instead of throwing.
 */
package utility;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import application.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import webservice.RetrofitController;

public class AppUtils {

    /**
     * Strips every character outside the whitelist of ASCII letters, ASCII digits and the listed
     * Arabic-script digits and letters; spaces go too, so "ab c!" becomes "abc".
     */
    public static String applyAlphabetRegex(String text) {
        return text.replaceAll("[^a-zA-Z0-9۱۲۳۴۵۶۷۸۹۰ا"
                + "آ"
                + "ب"
                + "پ"
                + "ت"
                + "ث"
                + "ج"
                + "چ"
                + "ح"
                + "خ"
                + "د"
                + "ذ"
                + "ر"
                + "ز"
                + "ژ"
                + "س"
                + "ش"
                + "ص"
                + "ض"
                + "ط"
                + "ظ"
                + "ع"
                + "غ"
                + "ف"
                + "ق"
                + "ک"
                + "گ"
                + "ل"
                + "م"
                + "ن"
                + "و"
                + "ه"
                + "ی]", "");
    }

    /**
     * Uses the same whitelist as applyAlphabetRegex plus whitespace, so "ab c!" becomes "ab c".
     */
    public static String applyAlphabetRegexWithSpace(String text) {
        return text.replaceAll("[^a-zA-Z0-9۱۲۳۴۵۶۷۸۹۰ا"
                + "آ"
                + "ب"
                + "پ"
                + "ت"
                + "ث"
                + "ج"
                + "چ"
                + "ح"
                + "خ"
                + "د"
                + "ذ"
                + "ر"
                + "ز"
                + "ژ"
                + "س"
                + "ش"
                + "ص"
                + "ض"
                + "ط"
                + "ظ"
                + "ع"
                + "غ"
                + "ف"
                + "ق"
                + "ک"
                + "گ"
                + "ل"
                + "م"
                + "ن"
                + "و"
                + "ه"
                + "ی\\s]", "");
    }

    /**
     * Resets the Retrofit controller, then flips the request path: primary becomes secondary, and
     * secondary or any other value becomes primary.
     */
    public static void changeServerAddress() {
        RetrofitController.getInstance().resetRetrofit();
        if (Utils.serverPathRequest.equals(Utils.getServerPrimary()))
            Utils.serverPathRequest = Utils.getServerSecondary();
        else {
            Utils.serverPathRequest = Utils.getServerPrimary();
        }
    }

    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
    }

    /**
     * Parses the version name as a float, so "2.5" gives 2.5f; if the package lookup fails it
     * returns 0.0f.
     */
    public static float getAppVersionName(Context context) {
        PackageInfo pInfo;
        float ver = 0.0f;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            ver = Float.parseFloat(pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ver;
    }

    public static InputMethodManager getInputManager(Context context) {
        return (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the pixel size as {width, height}, read from the default display metrics.
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        int[] st = new int[2];
        st[0] = width;
        st[1] = height;
        return st;
    }

    /**
     * Looks up the platform status_bar_height dimension and returns 0 when no such resource id is
     * found.
     */
    public static int getStatusBarHeight(Activity activity) {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        TelephonyManager telephonyManager =
                (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager;
    }

    /**
     * Returns null when the "vibrate-state" preference is false, so callers must null-check; a
     * missing preference counts as true.
     */
    public static Vibrator getVibrate(Context context) {
        Vibrator v;
        if (App.preference.getBoolean("vibrate-state", true)) {
            v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            return v;
        }
        return null;
    }

    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm;
        imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void removePaddingForStatusBar(View view, Activity activity) {
        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Rounds half up to the given number of decimal places, so round(1.2345, 2) gives 1.23;
     * negative places throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the full binary value, so round(2.675, 2) gives 2.67
        // because 2.675 is stored slightly below 2.675.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Forces the primary address, resetting Retrofit only when the path actually changes.
     */
    public static void setServerPathFirst() {
        if (!Utils.serverPathRequest.equals(Utils.getServerPrimary()))
            RetrofitController.getInstance()
                    .resetRetrofit();
        Utils.serverPathRequest = Utils.getServerPrimary();
    }

    /**
     * Pads the top of each given view by the status bar height whatever makeTranslucent is, then
     * sets or clears the translucent status flag; a null array skips the padding.
     */
    public static void setStatusBarTranslucent(boolean makeTranslucent, View[] arrayView, Activity activity) {
        if (arrayView != null)
            for (int counter = 0; counter < arrayView.length; counter++) {
                View v = arrayView[counter];
                v.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        if (makeTranslucent)
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        else
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Toggles the soft input in forced mode before focusing the field, so a keyboard that is
     * already shown is toggled as well.
     */
    public static void showKeyboard(Context context, EditText editText) {
        ((InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE))
                .toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        editText.requestFocus();
    }

    /**
     * Kills this process by its pid; System.exit follows as a second way to end the process.
     */
    public void close() {
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * Returns whole days between the dates, truncated toward zero: 36 hours gives 1, and an end 36
     * hours before the start gives -1.
     */
    public int differenceDate(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();

        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;

        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;

        return (int) elapsedDays;
    }

    /**
     * Estimates the diagonal in inches from pixel size over physical dpi on each axis; 1080x1920
     * at 420 dpi gives about 2.57 by 4.57 inches, a diagonal near 5.25.
     */
    public float getDeviceInches(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float inches;
        // Find Height
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        double x = (double) width / displayMetrics.xdpi;
        double y = (double) height / displayMetrics.ydpi;
        inches = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        return inches;
    }

    /**
     * Formats the display size as height then width, for example "1920*1080".
     */
    public String getDeviceResolution(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        String resolution = height + "*" + width;
        return resolution;
    }

    /**
     * Returns null if getPackageManager throws; isInstalled and shareApp then fail inside blocks
     * that catch Exception.
     */
    public PackageManager getPackageManager(Context context) {
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageManager;
    }

    /**
     * Starts the system installer for an existing APK file, or shows a toast when the file is
     * absent.
     */
    public void installPackage(Context context, File apkPath) {
        if (apkPath.exists()) {
            int intentFlags;
            Intent intent;

            // From API 24 a plain file URI can't be handed to another app, so a FileProvider
            // content URI with read permission is used; older versions use a file URI and start a
            // new task.
            if (Build.VERSION.SDK_INT >= 24) {
                // -----------------
                //  For  Nougats   (7.0) or past
                Uri apkFile = FileProvider.getUriForFile(context, "ir.galneria.caf.provider", apkPath);
                intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.setData(apkFile);
                intentFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION;
            } else {
                // -----------------
                //  For  under Nougat devices
                Uri apkUri = Uri.fromFile(apkPath);
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                intentFlags = Intent.FLAG_ACTIVITY_NEW_TASK;
            }

            intent.setFlags(intentFlags);
            context.startActivity(intent);
        } else Toast.makeText(context, "file path not found!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any lookup failure, including an unknown package name, yields false.
     */
    public boolean isInstalled(Context context, String App_Package) {
        try {
            getPackageManager(context).getPackageInfo(App_Package, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Opens the link only when URLUtil accepts it; otherwise it shows a toast.
     */
    public void openUrl(Context context, String url) {
        if (URLUtil.isValidUrl(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } else Toast.makeText(context, "invalid url", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the intent only to the given market package; if it can't be started, the exception is
     * printed and nothing else happens.
     */
    public void rateMarket(String action, Context context, String market, Uri data) {
        try {
            Intent intent = new Intent(action);
            intent.setPackage(market);
            intent.setData(data);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uses reflection to also recolor the selector wheel paint
    public boolean setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        // Stops at the first EditText child whose wheel paint can be recolored and returns true;
        // reflection failures are logged and the loop moves on, so false means no child succeeded.
        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                try {
                    Field selectorWheelPaintField = numberPicker.getClass()
                            .getDeclaredField("mSelectorWheelPaint");
                    selectorWheelPaintField.setAccessible(true);
                    ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
                    ((EditText) child).setTextColor(color);
                    numberPicker.invalidate();
                    return true;
                } catch (NoSuchFieldException e) {
                    Log.w("NumberPickerTextColor", e);
                } catch (IllegalAccessException e) {
                    Log.w("NumberPickerTextColor", e);
                } catch (IllegalArgumentException e) {
                    Log.w("NumberPickerTextColor", e);
                }
            }
        }
        return false;
    }

    /**
     * Copies the installed APK to Apps/<app label>.apk under the external files directory, then
     * offers it through a share chooser along with the promo text.
     */
    public void shareApp(Context context, String promoText) {
        try {
            final PackageManager pm = context.getApplicationContext().getPackageManager();
            String appName = (String) pm.getApplicationLabel(pm.getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA)); // App name
            PackageInfo pinfo = getPackageManager(context).getPackageInfo(context.getPackageName(), 0);
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            ApplicationInfo ai = getPackageManager(context).getApplicationInfo(context.getPackageName(), 0);
            File srcFile = new File(ai.publicSourceDir);
            File destFile = null;
            try {
                // A null external files directory throws here, and the outer handler catches it,
                // so nothing is shared.
                String destDir = context.getExternalFilesDir(null).getAbsolutePath();
                File destDirectory = new File(destDir + "/Apps");
                destDirectory.mkdirs();
                destFile = new File(destDirectory.getPath() + "/" + appName + ".apk");
                // createNewFile leaves an existing copy in place, and the output stream below then
                // overwrites it.
                destFile.createNewFile();
                InputStream in = new FileInputStream(srcFile);
                OutputStream out = new FileOutputStream(destFile);
                try {
                    // read and write at the same time
                    byte[] buf = new byte[4096];
                    int len;
                    // Copies in 4096-byte chunks until read returns -1 at the end of the file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len); // write the bytes in file
                    }
                } finally {
                    //close both
                    if (in != null) in.close();
                    if (out != null) out.close();
                }
                System.out.println("File copied.");
            } catch (FileNotFoundException ex) {
                System.out.println(ex.getMessage() + " in the specified directory.");
                // A failed copy returns before sharing, since destFile may be incomplete.
                return;
            } catch (IOException e) {
                System.out.println(e.getMessage());
                return;
            }

            Intent intentShareFile = new Intent();
            intentShareFile.setAction(Intent.ACTION_SEND);
            intentShareFile.setType("application/vnd.android.package-archive");
            // The authority is the package name plus ".provider", which must match a declared
            // FileProvider for the URI to resolve.
            Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", destFile);
            intentShareFile.putExtra(Intent.EXTRA_STREAM, contentUri);
            intentShareFile.putExtra(Intent.EXTRA_TEXT, promoText);
            context.startActivity(Intent.createChooser(intentShareFile, "Share via"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
