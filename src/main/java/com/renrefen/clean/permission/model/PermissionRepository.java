/*
 * Wraps the two permission-repair network calls, listing the permission items and claiming the
 * coin reward for one item, and maps each HTTP callback onto the shared ResultCallback. Success
 * goes to handleResult with the key "request_success". An empty or unusable response goes to
 * onFailure with both arguments set to "result_empty", and a transport error with both set to
 * "fail", so callers tell these two cases apart only by that code.
 */
package com.renrefen.clean.permission.model;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.util.Log;

import com.renrefen.baselib.http.HttpClientManager;
import com.renrefen.baselib.http.TypedCallback;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.common.network.ResultCallback;
import com.renrefen.clean.common.serverbean.ServerPermissionList;
import com.renrefen.clean.common.serverbean.ServerPermissionReward;
import com.renrefen.clean.config.ApiUrls;

import java.util.Map;

/**
 * 权限修复 资源库
 */
public class PermissionRepository {
    private static final String TAG = "PermissionRepository";

    /**
     * 获取权限列表
     */
    public void requestPermissionList(@NonNull final ResultCallback<ServerPermissionList, String> resultCallback) {
        // No request parameters are sent; the cast gives the null argument a definite Map type.
        HttpClientManager.getInstance().getApi().request(ApiUrls.powerListUrl, (Map<String, String>) null, new TypedCallback<ServerPermissionList>() {
            @Override
            public void onSuccess(ServerPermissionList result) {
                Log.i(TAG, "onSuccess result" + result);
                // Only a null body counts as a failure here; unlike receiveReward, no success flag
                // or data field is checked.
                if (ObjectUtils.isNull(result)) {
                    //返回原始数据错误
                    resultCallback.onFailure("result_empty", "result_empty");
                } else {
                    resultCallback.handleResult("request_success", result);
                }
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, "onFailure: " + msg);
                // The error message is only logged; callers receive the fixed code "fail" instead.
                resultCallback.onFailure("fail", "fail");
            }
        });
    }

    /**
     * 领取金币
     * id	是	权限项id
     */
    public void receiveReward(int id, @NonNull final ResultCallback<ServerPermissionReward, String> resultCallback) {
        Log.i(TAG, "receiveReward id: " + id);
        Map<String, String> requestMap = new ArrayMap<>();
        // The item id is sent as its decimal string under the key "id", for example 5 becomes "5".
        requestMap.put("id", String.valueOf(id));
        HttpClientManager.getInstance().getApi().request(ApiUrls.powerCoinUrl, requestMap, new TypedCallback<ServerPermissionReward>() {
            @Override
            public void onSuccess(ServerPermissionReward result) {
                Log.i(TAG, "onSuccess result: " + result);
                // A body is usable only if it is non-null, reports isSuccess and has non-null
                // data; if any of these checks fails, the caller gets "result_empty".
                if (ObjectUtils.isNull(result) || !result.isSuccess() || ObjectUtils.isNull(result.getData())) {
                    //返回原始数据错误
                    resultCallback.onFailure("result_empty", "result_empty");
                } else {
                    resultCallback.handleResult("request_success", result);
                }
            }

            @Override
            public void onError(String msg) {
                Log.i(TAG, "onFailure: " + msg);
                resultCallback.onFailure("fail", "fail");
            }
        });
    }

}
