package com.renrefen.clean.common.bean;

/**
 * <p/>
 * 描    述: 分享平台
 */
public interface SharePlatform {

    /**
     * The platform numbers differ from the share "type" codes read by fillSharePlatform. For
     * example, type "0" maps to WX = 3.
     */
    int DEFAULT = 0;//默认
    int QQ = 1; //QQ
    int QZONE = 2; //QQ空间
    int WX = 3; //微信
    int WX_TIMELINE = 4; //微信朋友圈
    int NULL = -1;
}
