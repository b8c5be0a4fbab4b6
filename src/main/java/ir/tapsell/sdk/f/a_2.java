package ir.tapsell.sdk.f;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import ir.tapsell.sdk.models.requestModels.ApplicationsState;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;
import ir.tapsell.sdk.models.sdkErrorLogModels.SdkErrorTypeEnum;
import ir.tapsell.sdk.utils.GsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lazily created singleton that lists user-installed apps and compares them with a cached list.
 */
public class a_2 {

    private static a_2 a;
    private Context b;
    private List<AppInfo> c;

    private a_2(Context context) {
        this.b = context;
    }

    /**
     * Sending type is 1 when there is no cached list yet, and 2 otherwise.
     */
    private int a(List<AppInfo> cachedApps) {
        if (cachedApps == null || cachedApps.size() == 0)
            return 1;
        else
            return 2;
    }

    /**
     * The first context passed is kept. Contexts passed in later calls are ignored.
     */
    public static a_2 a(Context context) {
        if (a == null)
            b(context);
        return a;
    }

    private AppInfo a(String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = b.getPackageManager().getPackageInfo(packageName, 0);
            return new AppInfo(packageName, packageInfo.versionCode, 0,
                    packageInfo.firstInstallTime, packageInfo.lastUpdateTime);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ir.tapsell.sdk.g.b_2.a("AppDataProvider", e);
        }

        // Status -1 with zero version and times marks a package that could not be looked up.
        return new AppInfo(packageName, 0, -1, 0, 0);
    }

    /**
     * Status 1 means new, 2 means no longer installed, 3 means version changed. Each match is
     * removed from cachedAppInfos, so the caller's list shrinks and what is left is the removed
     * set. The break right after the removal avoids a ConcurrentModificationException. Example:
     * cached {A v1, B v1} against current {A v2, C v1} gives A 3, C 1, B 2.
     */
    private ArrayList<AppInfo> a(List<AppInfo> cachedAppInfos, List<AppInfo> curAppInfos) {
        ArrayList<AppInfo> differenceList = new ArrayList<>();
        for (AppInfo curPack : curAppInfos) {
            boolean contain = false;
            for (AppInfo cachedPack : cachedAppInfos) {
                if (curPack.getPackageName().equals(cachedPack.getPackageName())) {
                    contain = true;
                    if (curPack.getPackageVersion() != cachedPack.getPackageVersion()) {
                        // version changed
                        curPack.setStatus(3);
                        differenceList.add(curPack);
                    }
                    cachedAppInfos.remove(cachedPack);
                    break;
                }
            }
            if (!contain) {
                // not in the cached list
                curPack.setStatus(1);
                differenceList.add(curPack);
            }
        }
        if (cachedAppInfos.size() > 0) {
            // cached but no longer installed
            for (AppInfo pack : cachedAppInfos) {
                pack.setStatus(2);
                differenceList.add(pack);
            }
        }
        return differenceList;
    }

    private List<ApplicationInfo> a() {
        List<ApplicationInfo> packages;
        try {
            packages = b.getPackageManager().
                    getInstalledApplications(PackageManager.GET_META_DATA);
        } catch (Exception ex) {
            packages = null;
        }
        return packages;
    }

    /**
     * Keeps only apps that are neither system apps nor updated system apps.
     */
    private boolean a(ApplicationInfo appInfo) {
        return ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) && ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0);
    }

    private static synchronized void b(Context context) {
        if (a == null)
            a = new a_2(context);
    }

    public ApplicationsState b() {
        ApplicationsState appsState = new ApplicationsState();
        appsState.setUserExtraInfo(b_2.t().F());

        // The sending type must be taken before the diff runs, because the diff removes matched
        // entries from cachedApps.
        List<AppInfo> cachedApps = ir.tapsell.sdk.c_2.d().e();
        appsState.setSendingType(a(cachedApps));

        List<AppInfo> curApps = c();
        appsState.setCurPackages(curApps);

        ArrayList<AppInfo> appInfos = a(cachedApps, curApps);
        appsState.setHasDifferences(appInfos.size() > 0);

        int encodeType = ir.tapsell.sdk.c_2.d().g().geteType();
        appsState.seteType(encodeType);
        // If encoding fails, the state is still returned, just without an encoded list.
        try {
            String appInfosJson = GsonHelper.getCustomGson().toJson(appInfos);
            String encodedAppList = ir.tapsell.sdk.utils.b_2.a(encodeType, appInfosJson);
            appsState.setEncodedAppList(encodedAppList);
        } catch (Exception e) {
            ir.tapsell.sdk.g.b_2.a("AppDataProvider", e);
            ir.tapsell.sdk.h.e.b_2.a(b, "Encoded AppList error : " + e.getMessage(), SdkErrorTypeEnum.TAPSELL_E_ERROR);
        }

        return appsState;
    }

    void b(UserExtraInfo extraInfo) {
        PackageInfo packageInfo;
        try {
            packageInfo = b.getPackageManager().getPackageInfo(b.getPackageName(), 0);
            extraInfo.setAppVersionName(packageInfo.versionName);
            extraInfo.setAppVersionCode(packageInfo.versionCode);
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            ir.tapsell.sdk.g.b_2.a("AppDataProvider", e.getMessage(), e);
        }
    }

    /**
     * The list is built once and then reused. An empty result, including one from a failed query,
     * is rebuilt on the next call.
     */
    public List<AppInfo> c() {
        if (c == null)
            c = new ArrayList<>();
        if (c.size() > 0)
            return c;

        List<ApplicationInfo> packages = a();
        if (packages == null)
            return c;
        for (ApplicationInfo packageInfo : packages) {
            if (a(packageInfo))
                c.add(a(packageInfo.packageName));
        }
        return c;
    }
}
