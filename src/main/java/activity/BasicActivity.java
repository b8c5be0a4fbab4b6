/*
 * Forces any activity built on this class to a US English locale, left-to-right layout and a fixed
 * font scale by swapping the base context's configuration before the activity attaches to it. It
 * also relays runtime permission results to the rest of the app as a broadcast. attachBaseContext
 * runs before onCreate, so resources read in onCreate already carry this configuration.
 */
package activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.Locale;

public class BasicActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context baseContext) {
        String localeRef = "en_US";

        // Splitting "en_US" on the underscore gives language "en" and country "US"; index [1]
        // needs an underscore in the string.
        Locale locale = new Locale(localeRef.split("_")[0], localeRef.split("_")[1]);
        Locale.setDefault(locale);

        Configuration config;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The configuration object taken from the base resources is changed in place. Only the
            // context built from it at the end is handed to the activity.
            config = baseContext.getResources().getConfiguration();
            config.setLocale(locale);
        } else {
            config = baseContext.getResources().getConfiguration();
            config.locale = locale;
        }
        final DisplayMetrics metrics = baseContext.getResources().getDisplayMetrics();
        final WindowManager wm = (WindowManager) baseContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        // The user's system font size is ignored: fontScale is reset to 1 unless the brand check
        // below lowers it.
        if (config.fontScale != 1) {
            config.fontScale = 1;
        }

        String deviceBrand = Build.BRAND;
        // The match is case-sensitive and checks two spellings only, so an all-caps brand string
        // would not match.
        if (deviceBrand.contains("Sony") || deviceBrand.contains("sony")) {
            config.fontScale = (float) 0.9;
        }
        // sp units scale by this value; for example, density 2.0 with fontScale 0.9 gives 1.8
        // pixels per sp.
        metrics.scaledDensity = config.fontScale * metrics.density;

        config.setLayoutDirection(locale);
        super.attachBaseContext(baseContext.createConfigurationContext(config));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
        Configuration config = getResources().getConfiguration();
        // This overload runs only for activities declared with a persistable mode. It sets
        // language-only English on the current configuration without applying it.
        config.locale = Locale.ENGLISH;
        config.setLayoutDirection(config.locale);
    }

    // Forwards permission results to listeners as a broadcast.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Receivers must filter on this exact action and read the three extras by these keys.
        Intent intent = new Intent("PERMISSION_RECEIVER");
        intent.putExtra("requestCode", requestCode);
        intent.putExtra("permissions", permissions);
        intent.putExtra("grantResults", grantResults);
        sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
