/*
 * Runs HTTP requests on the network I/O executor from ThreadManager so callers never block, and
 * hands the actual work to HttpUtils. post turns a parameter map into a string with ParamUtil and
 * decodes the reply with EncryptHelper; postWithGzip pulls a JSON payload from an
 * IAsyncHandlerData, encodes it, sends it gzip-compressed, then reports the decoded reply and
 * gives the payload back to the handler. get passes the raw reply straight through. Callbacks run
 * on the executor thread that ran the request, not on the caller's thread.
 */
package com.tellelix.tracker.net;

import android.util.Pair;

import com.tellelix.tracker.encrypt.EncryptHelper;
import com.tellelix.tracker.utils.LogUtil;
import com.tellelix.tracker.utils.ParamUtil;
import com.tellelix.tracker.utils.ThreadManager;

import java.util.Map;

import org.json.JSONObject;

public class HttpRequetManager {
    private static final String TAG = "HttpRequetManager";

    /**
     * The params map is read only when the task runs, so changes made before then are seen.
     * iResponseCallback must be non-null, since both outcomes call it without a check.
     */
    public static void post(final String url, final Map<String, String> params, final Map<String, String> headers, final IResponseCallback iResponseCallback) {
        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String paramString = ParamUtil.getParamString(params);
                // isGzip is false, so the parameter string is written as plain UTF-8 bytes.
                HttpUtils.doPost(url, headers, paramString, false, new IResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        // Only a successful (status 200) reply reaches here, and it is decoded
                        // before the caller sees it.
                        String result = EncryptHelper.decodeResult(response);
                        iResponseCallback.onResponse(result);
                    }

                    @Override
                    public void onFailure() {
                        iResponseCallback.onFailure();
                    }
                });
            }
        });
    }

    public static void postWithGzip(final String url, final Map<String, String> userHeader,
                                    final IAsyncHandlerData iAsyncHandlerData, final IResponseCallback iResponseCallback) {
        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With no handler there is nothing to send: the task ends without a request or any
                // callback.
                if (iAsyncHandlerData == null) {
                    return;
                }
                // ready() is called on the executor thread; a null pair or a null JSON body skips
                // the request silently.
                final Pair<String, JSONObject> pairData = iAsyncHandlerData.ready();
                if (pairData == null || pairData.second == null) {
                    return;
                }
                LogUtil.d("TelleLix", "page upload data: " + pairData.second + "");
                // Only the JSONObject in second is encoded and sent; first is never read here, but
                // the whole pair is passed back to resultHandler.
                HttpUtils.doPost(url, userHeader, EncryptHelper.encodeParams(pairData.second), true, new IResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        final String result = EncryptHelper.decodeResult(response);
                        if (iResponseCallback != null) {
                            iResponseCallback.onResponse(result);
                        }
                        // resultHandler runs after the callback and only on a 200 reply, with the
                        // same pair that ready() returned.
                        if (iAsyncHandlerData != null) {
                            iAsyncHandlerData.resultHandler(pairData);
                        }
                    }

                    // Failures reach neither the callback nor resultHandler.
                    @Override
                    public void onFailure() {}
                });
            }
        });
    }

    /**
     * Unlike post, the body is handed to the callback without EncryptHelper decoding.
     */
    public static void get(final String url, final Map<String, String> headers, final IResponseCallback iResponseCallback) {
        ThreadManager.getInstance().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                HttpUtils.doGet(url, headers, iResponseCallback);
            }
        });
    }

    /**
     * ready() supplies the payload to upload; resultHandler is told which payload was accepted by
     * the server.
     */
    public interface IAsyncHandlerData {
        Pair<String, JSONObject> ready();

        void resultHandler(Pair<String, JSONObject> pairData);
    }
}
