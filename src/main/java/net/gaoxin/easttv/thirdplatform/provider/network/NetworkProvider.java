package net.gaoxin.easttv.thirdplatform.provider.network;

import java.io.File;
import java.util.TreeMap;

/**
 * 网络能力提供者：第三方平台不自带网络库，下载与请求交给接入的 App 实现
 */
public interface NetworkProvider {

    void downloadFile(String url, File resultFile, FileResultCallback callback);

    void requestData(String url, TreeMap<String, String> params, RequestResultCallback callback);

    void loadUrl(String url, UrlResultCallback callback);

    void downloadPicture(String url, File resultFile, FileResultCallback callback);
}
