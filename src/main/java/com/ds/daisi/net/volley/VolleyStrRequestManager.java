/*
 * Forwards the outcome of a Volley string request to a subclass after writing a log entry for it.
 * The constructor builds the two listeners and stamps networkTime, which both listeners put at the
 * head of their entry. The public listener fields match the success and error listener types of a
 * Volley string request. On failure the error becomes a localized message and a report with status
 * code, body and network time; the report is saved and the message goes to onRequestErrorRes. On
 * success the raw response is saved and then passed to onRequestSuccessRes.
 */
package com.ds.daisi.net.volley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ds.daisi.AppContext;
import com.ds.daisi.R;
import com.ds.daisi.async.NetworkReqMessageTask;
import com.ds.daisi.constant.Constants;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * request callback only parameter req is String
 */

public abstract class VolleyStrRequestManager {
    /**
     * Set once, in the constructor, so every request handled through one instance logs the same
     * start time.
     */
    public String networkTime;
    //error listener
    public OnRequestErrorListener mVolleyErrorListener;
    //success response listener
    public OnStrReqSuccessListener mVolleySuccessListener;
    /**
     * request failed return error
     *
     * @param errMsg catch message
     */
    public abstract void onRequestErrorRes(String errMsg);

    /**
     * request success response
     *
     * @param rspMsg catch message
     */
    public abstract void onRequestSuccessRes(String rspMsg);

    /**
     * constructor
     *
     * @param context request live reference
     */
    public VolleyStrRequestManager(Context context) {
        this.mVolleyErrorListener = new OnRequestErrorListener(context);
        this.mVolleySuccessListener = new OnStrReqSuccessListener(context);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());
        // Formatted with the default locale as hyphen-separated date and time fields, then two
        // tabs and the marker "request begin".
        this.networkTime = format.format(new Date(System.currentTimeMillis())) + "\t\t" + "request begin";
    }

    //request error listener
    private class OnRequestErrorListener implements Response.ErrorListener {
        // always the application context; the passed context is not kept
        private Context context = AppContext.getInstance();

        /**
         * The argument is ignored, so callers may pass any context without it being held.
         */
        public OnRequestErrorListener(Context context) {
        }

        /**
         * Builds the log report before choosing the fallback message, so an unmatched error type
         * is logged as "null" but reported to the subclass with the retry text.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            String errMsg = null;
            if (error instanceof ServerError) {
                errMsg = context.getString(R.string.network_server_error);
            } else if (error instanceof NoConnectionError) {
                errMsg = context.getString(R.string.network_no_connection_error);
            } else if (error instanceof NetworkError) {
                errMsg = context.getString(R.string.network_network_error);
            } else if (error instanceof ParseError) {
                errMsg = context.getString(R.string.network_parse_error);
            } else if (error instanceof AuthFailureError) {
                errMsg = context.getString(R.string.network_auth_failure_error);
            } else if (error instanceof TimeoutError) {
                errMsg = context.getString(R.string.network_timeout_error);
            }
            String netWorkException = "\t\t\t" + networkTime + "\nnetwork request error message\n" + errMsg + "\n" +
                    error.toString() + "\t" + error.getMessage();
            Logger.e("" + error.getMessage() + "::" + error.toString() + ":" + error.networkResponse);

            // Reads from the raw response are guarded so that a failure while formatting still
            // leaves a saved report and a callback.
            try {
                if (null != error.networkResponse) {
                    Logger.e("Server response status code:" + error.networkResponse.statusCode);
                    netWorkException = netWorkException + "\nServer response status code:\t" +
                            error.networkResponse.statusCode;
                    // An empty body adds no line to the report. Any exception while reading the
                    // response falls to the catch, which adds it to what was built so far.
                    if (0 != error.networkResponse.data.length) {
                        // The body bytes are decoded with the platform default charset.
                        Logger.e("Object return error message:" + new String(error.networkResponse.data));
                        netWorkException += "\nreturn error message:\t" +
                                new String(error.networkResponse.data);
                    }
                }
                // Reached only if nothing above threw, so the timing line is absent when the catch
                // runs.
                Logger.e("NetworkTimeMs:" + error.getNetworkTimeMs() + "ms");
                netWorkException = netWorkException + "\nNetworkTimeMs:\t" +
                        error.getNetworkTimeMs() + "ms";
            } catch (Exception err) {
                Logger.e("networkException:" + err.getMessage() + "\t," + err.toString());
                netWorkException = netWorkException + "\n" + err.getMessage() + "\t," + err.toString();
            }
            // Hands the finished report and the NetworkReqLog.txt path under the NetworkMessage
            // folder to NetworkReqMessageTask, before the subclass is called.
            new NetworkReqMessageTask(netWorkException + "\n\t\t\t\trequest end\n\n\n", context)
                    .execute(Constants.getSaveFilePath(context, "NetworkMessage", "NetworkReqLog.txt"));
            if (null == errMsg) {
                errMsg = context.getString(R.string.network_again_error);
            }
            onRequestErrorRes(errMsg);
        }
    }

    //request success response listener
    private class OnStrReqSuccessListener implements Response.Listener<String> {
        /**
         * Unlike the error listener, this one keeps the context given to the constructor and uses
         * it to resolve the save path.
         */
        private Context context;

        public OnStrReqSuccessListener(Context context) {
            this.context = context;
        }

        @Override
        public void onResponse(String response) {
            String now = "\t\t\t" + networkTime + "\nnetwork request successful response message\n";
            // Uses the same log path and end marker as the error report, so success and failure
            // entries share one file format.
            new NetworkReqMessageTask(now + response + "\n\t\t\t\trequest end\n\n\n", context).
                    execute(Constants.getSaveFilePath(context, "NetworkMessage", "NetworkReqLog.txt"));
            onRequestSuccessRes(response);
        }
    }
}
