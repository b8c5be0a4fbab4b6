/*
 * Builds a support email from the stored user profile, device build details, screen size and
 * resolution, app version and the saved "gateway" preference, and hands it to a mail app through a
 * system chooser. The profile is stored as JSON, parsed with Gson, and adds a user name line only
 * when present. composeEmail, openEmailApp and send each rebuild the same body on their own and
 * build their chooser differently, while customChooser sends no body at all. The only state is the
 * Activity given at construction, which supplies context and starts the chooser, so the methods
 * can be called in any order.
 */
package helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import application.App;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import utility.AppUtils;

import webservice.model.ModelWebServiceProfile;

public class EmailHelper
{
    /**
     * Supplies the context for the database, the AppUtils screen queries and the package manager,
     * and starts every chooser.
     */
    private final Activity activity;

    public EmailHelper(Activity activity)
    {
        this.activity = activity;
    }

    public void composeEmail()
    {
        AppUtils utils = new AppUtils();
        // Returns the profile as a JSON string; Gson returns null for a null or empty string,
        // which leaves profile null and drops the user name line.
        String user = LocalDatabaseHelper.getInstance(activity).getProfile();
        Gson g = new Gson();
        ModelWebServiceProfile profile = g.fromJson(user, new TypeToken<ModelWebServiceProfile>()
        {
        }.getType());
        String appVersion = "\nApp Version:" + AppUtils.getAppVersionName(activity);
        // Both branches begin with the same fixed Persian instruction header; only a parsed
        // profile adds "User name: " followed by its userName.
        String registerName = profile != null ? "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)\nUser name: " + profile.userName : "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)";
        // Each field starts on its own line, ending in "Gate Way:" and the stored int, which is 1
        // when no "gateway" value has been saved.
        String contentBody = registerName + "\nDevice model: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid version: " + Build.VERSION.RELEASE
                + "\nDevice Inches: " + utils.getDeviceInches(activity)
                + "\nDevice resolution: " + utils.getDeviceResolution(activity)
                + appVersion + "\nGate Way:" + App.preference.getInt("gateway", 1);

        // With SENDTO and a bare "mailto:" URI, only apps that handle the mailto scheme are
        // offered.
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        intent.putExtra(Intent.EXTRA_TEXT, contentBody);

        try
        {
            // Only ActivityNotFoundException is caught and logged; any other exception reaches the
            // caller.
            activity.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (ActivityNotFoundException e)
        {
            e.printStackTrace();
        }
    }

    public void customChooser()
    {
        // Both intents carry the same mailto URI and no body; the second is narrowed to the Gmail
        // package.
        Intent emailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@app.example", null));
        Intent emailGmailIntent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@app.example", null));
        emailGmailIntent.setPackage("com.google.android.gm");

        Intent chooserIntent = Intent.createChooser(emailGmailIntent, "ارسال به ... ");
        // The generic intent is added as an extra entry beside the Gmail target.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{emailIntent});

        activity.startActivity(chooserIntent);

    }


    public void openEmailApp()
    {
        AppUtils utils = new AppUtils();
        String user = LocalDatabaseHelper.getInstance(activity).getProfile();
        Gson g = new Gson();
        ModelWebServiceProfile profile = g.fromJson(user, new TypeToken<ModelWebServiceProfile>()
        {
        }.getType());
        String appVersion = "\nApp Version:" + AppUtils.getAppVersionName(activity);
        String registerName = profile != null ? "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)\nUser name: " + profile.userName : "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)";
        String contentBody = registerName + "\nDevice model: " + Build.MANUFACTURER + " " + Build.MODEL
                + "\nAndroid version: " + Build.VERSION.RELEASE
                + "\nDevice Inches: " + utils.getDeviceInches(activity)
                + "\nDevice resolution: " + utils.getDeviceResolution(activity)
                + appVersion + "\nGate Way:" + App.preference.getInt("gateway", 1);

        List<Intent> emailAppsList = new ArrayList<>();

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, "support@app.example");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, contentBody);
        emailIntent.putExtra("body", contentBody);

        PackageManager pm = activity.getPackageManager();
        // emailIntent serves only this query; a package with several matching activities is added
        // once per match.
        for (ResolveInfo info : pm.queryIntentActivities(emailIntent, PackageManager.MATCH_ALL))
        {
            // Packages with no launcher entry return null and are skipped; the app that is picked
            // opens at its launcher entry.
            Intent pushEmail = pm.getLaunchIntentForPackage(info.activityInfo.packageName);
            if (pushEmail != null)
            {
                emailAppsList.add(pushEmail);
            }
        }

        // An empty Intent is wrapped, so the entries come from EXTRA_INITIAL_INTENTS.
        Intent chooserIntent = Intent.createChooser(new Intent(), "Select email app:");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, emailAppsList.toArray(new Parcelable[emailAppsList.size()]));
        activity.startActivity(chooserIntent);
    }


    public void send()
    {
        String subject = "";

        // Building the body and launching both sit inside this block, so a JSON parse error or
        // launch failure is only logged.
        try
        {
            AppUtils utils = new AppUtils();
            String user = LocalDatabaseHelper.getInstance(activity).getProfile();
            Gson g = new Gson();
            ModelWebServiceProfile profile = g.fromJson(user, new TypeToken<ModelWebServiceProfile>()
            {
            }.getType());
            String appVersion = "\nApp Version:" + AppUtils.getAppVersionName(activity);
            String registerName = profile != null ? "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)\nUser name: " + profile.userName : "\nمتن خود را بالای این خط تایپ کنید\n(اطلاعات زیر برای پیگیری سریعتر مشکل شما ضروری است، لطفا این اطلاعات را پاک نکنید)";
            String contentBody = registerName + "\nDevice model: " + Build.MANUFACTURER + " " + Build.MODEL
                    + "\nAndroid version: " + Build.VERSION.RELEASE
                    + "\nDevice Inches: " + utils.getDeviceInches(activity)
                    + "\nDevice resolution: " + utils.getDeviceResolution(activity)
                    + appVersion + "\nGate Way:" + App.preference.getInt("gateway", 1);

            Intent intent = new Intent(Intent.ACTION_SEND, Uri.fromParts("mailto", "support@app.example", "Send To "));

            // EXTRA_EMAIL must be an array for mail apps to pick up the recipient
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, contentBody);
            // The same text is also stored under the plain key "body".
            intent.putExtra("body", contentBody);
            // setType clears the mailto data set by the constructor, so the chooser matches on the
            // text/plain type.
            intent.setType("text/plain");

            activity.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


}
