/*
 * Decides how to react to a version-check response. If the response has a usable download link,
 * updating is handed to UpdateHandler, either behind a confirmation dialog or directly. Otherwise
 * the optional check listener receives the response unchanged.
 */
package helper;

import android.app.Activity;
import android.webkit.URLUtil;

import handler.UpdateHandler;

import interfaces.OnCancelClickListener;

import webservice.model.ModelWebServiceCheckVersion;

public class UpdateHelper {
    private CheckVersionHelper.OnCheckVersionListener checkVersionListener;

    public UpdateHelper setOnCheckedListener(CheckVersionHelper.OnCheckVersionListener listener) {
        this.checkVersionListener = listener;
        return this;
    }

    public void update(Activity activity, ModelWebServiceCheckVersion response, boolean showDialog, OnCancelClickListener listener) {
        // A link counts as usable only if it is non-null, non-empty and accepted by
        // URLUtil.isValidUrl. One such link, from the market or a direct download, is enough.
        if ((response.marketDownloadLink != null && !response.marketDownloadLink.isEmpty() && URLUtil.isValidUrl(response.marketDownloadLink)) || (response.directDownloadLink != null && !response.directDownloadLink.isEmpty() && URLUtil.isValidUrl(response.directDownloadLink))) {
            if (showDialog) {
                new UpdateHandler().showConfirmDialog(activity, response, listener);
            } else {
                new UpdateHandler().update(activity, response, listener);
            }
        } else if (this.checkVersionListener != null) {
            this.checkVersionListener.onChecked(response);
        }
    }
}
