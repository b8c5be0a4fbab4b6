/*
 * Sends one SDK system call to the server and acts on the reply. A caller fills the request
 * through the setters and then calls prepareAndExecute. That method checks connectivity and, on
 * result 5001, runs an AsyncTask that locks RequestGate, sends the parameters to the path
 * ApiEndpoints gives for the type, and hands a non-empty reply back on the main thread. Type 1
 * replies go to the init handler, types 2, 3, 4 and 6 go to the sync handler, and type 5 is
 * reported to the VerifyTokenListener before also going through the sync handler. For type 5 the
 * listener also gets INTERNAL_ERROR on a failed connectivity check or an empty reply, so it must
 * be set before execution.
 */
package com.dallero.sdk.request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.View.cache.AdViewCache;
import com.dallero.sdk.util.CacheCleaner;
import com.dallero.sdk.util.Logger;
import com.dallero.sdk.network.connection.ConnectionChecker;
import com.dallero.sdk.network.connection.ConnectionListener;
import com.dallero.sdk.network.connection.RequestSender;
import com.dallero.sdk.network.request.BaseRequest;
import com.dallero.sdk.network.request.InitRequest;
import com.dallero.sdk.network.request.RequestGate;
import com.dallero.sdk.network.request.ResponseParser;
import com.dallero.sdk.network.request.SessionStarter;
import com.dallero.sdk.network.request.SyncManager;
import com.dallero.sdk.storage.SyncStore;
import com.dallero.sdk.storage.model.DbItem;
import com.dallero.sdk.storage.prefs.SharedPrefs;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemRequest extends BaseRequest {

    private Context context;
    /**
     * Selects both the endpoint looked up in ApiEndpoints and the branch taken in handleResponse:
     * 1 is init, 5 is token check, and 2, 3, 4 and 6 are sync calls.
     */
    private int requestType;
    /**
     * Read only for type 2, where the stored request with this id is removed once the server's
     * result code is above 1000.
     */
    private long requestId;
    private JSONObject parameters;
    private VerifyTokenListener verifyTokenListener;
    /**
     * Saved through the sync-id store only after a type 4 reply that ErrorCodes classifies as
     * response type 2.
     */
    private String[] syncIds;
    /**
     * Must be set for types 3 and 6, because their success branches read its id.
     */
    private DbItem item;

    SystemRequest(Context context) {
        this.context = context;
    }

    @SuppressLint("StaticFieldLeak")
    private void executeTask() {
        // A new task is built on each call, so one SystemRequest can be sent again; the send runs
        // off the main thread and the reply is handled on it.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                return RequestSender.send(context, parameters, ApiEndpoints.getApiPath(context, requestType));
            }

            @Override
            protected void onPreExecute() {
                RequestGate.lock(context);
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A null or empty reply counts as failure: only a token check reports it, as
                // INTERNAL_ERROR, while other types end silently, so handleResponse is reached
                // only with text.
                if (result == null || "".equals(result)) {
                    if (requestType == 5) {
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                    }
                    return;
                }

                handleResponse(result);
            }
        }.execute();
    }

    private void handleResponse(String response) {
        if (response == null) {
            if (requestType == 5) {
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            } else if (requestType == 1) {
                Logger.log("Initiate has error", 5);
            }
            return;
        }

        // Removes only the first occurrence of the text "null" wherever it appears, e.g.
        // null{"code":1} becomes {"code":1}; any later occurrence stays.
        String convertedResponse = response.replaceFirst("null", "");

        // A type outside 1 to 6 matches no case, so the reply is dropped without any action.
        switch (requestType) {
            case 1:
                handleInitResponse(convertedResponse);
                break;
            case 5:
                verifyToken(convertedResponse);
                // token responses also pass through the sync handling below
            case 2:
            case 3:
            case 4:
            case 6:
                handleSyncResponse(convertedResponse);
                break;
        }
    }

    /**
     * Makes exactly one listener call per reply: 4001 not found, 4005 expired, 4004 not used, 2001
     * success, and any other code internal error.
     */
    private void verifyToken(String response) {
        ResponseParser responseParser = new ResponseParser().parse(context, response);
        int resultCode = responseParser.getResultCode();

        switch (resultCode) {
            case 4001:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND);
                break;
            case 4005:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.TOKEN_EXPIRED);
                break;
            case 4004:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.NOT_USED);
                break;
            case 2001:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.SUCCESS);
                break;
            default:
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
        }
    }

    /**
     * Success means ErrorCodes classifies the result code as 2; then the initialized flag and the
     * token are stored before SessionStarter.start runs.
     */
    private void handleInitResponse(String response) {
        InitRequest initRequest = new InitRequest().parse(context, response);

        if (ErrorCodes.serverResponseType(initRequest.getResultCode()) == 2) {
            SharedPrefs.setInitialized(context, true);
            Logger.log("Initiate successful", 2);
            SharedPrefs.setToken(context, initRequest.getToken());
            SessionStarter.start(context);
        } else {
            Logger.log("Initiate has error", 5);
        }
    }

    private void handleSyncResponse(String response) {
        SyncStore store = SyncStore.getInstance(context);

        ResponseParser responseParser = new ResponseParser().parse(context, response);
        int resultCode = responseParser.getResultCode();

        int responseType = ErrorCodes.serverResponseType(resultCode);

        // This removal depends only on the raw code being above 1000, so it happens even when the
        // response type below is not 2.
        if (requestType == 2 && resultCode > 1000) {
            store.getRequestStore().removeRequest(requestId);
        }

        // The per-type follow-up steps run only when the reply is classified as success, response
        // type 2.
        if (responseType == 2) {
            switch (requestType) {
                case 2:
                    // A successful stat sync runs the cache cleaner, clears the ad view cache and
                    // resets sync state, in that order.
                    CacheCleaner.getInstance(context).clean();
                    AdViewCache.clear(context);
                    SyncManager.reset(context);
                    break;
                case 4:
                    store.getSyncIdStore().saveSyncIds(syncIds);
                    break;
                case 3:
                    store.getItemStore().addItem(item.getId());
                    break;
                case 6:
                    // Both calls use the same item id, with the remove done before the update.
                    store.getItemStore().removeItem(item.getId());
                    store.getItemStore().updateItem(item.getId());
                    break;
            }
        }
    }


    /**
     * Entry point once the setters are done: only ConnectionChecker result 5001 leads to the send;
     * on any other result nothing is sent, and only a type 5 request is told, with INTERNAL_ERROR.
     */
    void prepareAndExecute() {
        ConnectionChecker.check(context, new ConnectionListener() {
            @Override
            public void onResult(int result) {
                if (result == 5001) {
                    executeTask();
                } else {
                    if (requestType == 5) {
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                    }
                }
            }
        });
    }

    public void setItem(DbItem item) {
        this.item = item;
    }

    void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    void setVerifyTokenListener(VerifyTokenListener listener) {
        verifyTokenListener = listener;
    }

    void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    @Override
    public String toString() {
        // First tries an indented JSON dump of the parameters, four spaces per level, and falls
        // back to the compact form on JSONException; parameters must be set, as both branches call
        // toString on it.
        try {
            return "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString(4) +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    "}";
        } catch (JSONException e) {
            e.printStackTrace();
            return "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString() +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    "}";
        }
    }
}
