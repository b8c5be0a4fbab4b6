// Stand-in for the Tapsell ad SDK (ir.tapsell.sdk), which is not served by any repository:
// the installed-apps report, as src/main/java/ir/tapsell/sdk/f/a_2.java builds it.
package ir.tapsell.sdk.models.requestModels;

import ir.tapsell.sdk.models.requestModels.userExtraInfo.AppInfo;
import ir.tapsell.sdk.models.requestModels.userExtraInfo.UserExtraInfo;

import java.util.List;

/**
 * The request body of the installed-apps report: the user's details, the current app list, and the
 * changes since the cached list, encoded as the server asked (eType).
 */
public class ApplicationsState {

    private UserExtraInfo userExtraInfo;
    /** 1 for a first full list, 2 for a list compared with a cached one. */
    private int sendingType;
    private List<AppInfo> curPackages;
    private boolean hasDifferences;
    private int eType;
    private String encodedAppList;

    public void setUserExtraInfo(UserExtraInfo userExtraInfo) {
        this.userExtraInfo = userExtraInfo;
    }

    public void setSendingType(int sendingType) {
        this.sendingType = sendingType;
    }

    public void setCurPackages(List<AppInfo> curPackages) {
        this.curPackages = curPackages;
    }

    public void setHasDifferences(boolean hasDifferences) {
        this.hasDifferences = hasDifferences;
    }

    public void seteType(int eType) {
        this.eType = eType;
    }

    public void setEncodedAppList(String encodedAppList) {
        this.encodedAppList = encodedAppList;
    }
}
