// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// one installed app in the SDK's app list, as src/main/java/ir/tapsell/sdk/f/a_2.java builds and
// compares it.
package ir.tapsell.sdk.models.requestModels.userExtraInfo;

/**
 * An installed package and how it changed since the cached list: status 0 unchanged or unknown,
 * 1 new, 2 removed, 3 version changed, -1 could not be looked up.
 */
public class AppInfo {

    private final String packageName;
    private final int packageVersion;
    private int status;
    private final long firstInstallTime;
    private final long lastUpdateTime;

    public AppInfo(String packageName, int packageVersion, int status, long firstInstallTime, long lastUpdateTime) {
        this.packageName = packageName;
        this.packageVersion = packageVersion;
        this.status = status;
        this.firstInstallTime = firstInstallTime;
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPackageVersion() {
        return packageVersion;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "AppInfo{" + packageName + " v" + packageVersion + ", status=" + status
                + ", firstInstall=" + firstInstallTime + ", lastUpdate=" + lastUpdateTime + "}";
    }
}
