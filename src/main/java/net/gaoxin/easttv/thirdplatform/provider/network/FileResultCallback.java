package net.gaoxin.easttv.thirdplatform.provider.network;

/**
 * 文件下载结果
 */
public interface FileResultCallback {

    /**
     * @param filePath 下载完成的文件路径
     */
    void onSuccess(String filePath);

    void onFailure(int code, String message);
}
