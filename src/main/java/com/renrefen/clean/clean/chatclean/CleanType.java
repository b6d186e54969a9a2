package com.renrefen.clean.clean.chatclean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 清理的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CleanType {

    /**
     * 微信清理
     */
    int CLEAN_TYPE_WECHAT = 0x2711;

    /**
     * QQ 聊天文件清理
     */
    int CLEAN_TYPE_QQ = 0x3EA;
}
