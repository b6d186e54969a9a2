package net.gaoxin.easttv.thirdplatform.provider.network;

/**
 * 数据请求结果
 */
public interface RequestResultCallback {

    void onSuccess(String resultData);

    void onFailure(int code, String message);
}
