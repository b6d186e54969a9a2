package net.gaoxin.easttv.thirdplatform.provider.network;

/**
 * 链接加载结果
 */
public interface UrlResultCallback {

    void onResult(String url);
}
