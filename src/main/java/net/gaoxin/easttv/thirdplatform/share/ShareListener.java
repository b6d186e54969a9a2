package net.gaoxin.easttv.thirdplatform.share;

/**
 * 分享结果，每次分享只回调其中一个
 */
public interface ShareListener {

    void onSuccess();

    void onFailure(Exception e);

    void onCancel();
}
