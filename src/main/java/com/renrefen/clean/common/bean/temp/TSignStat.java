/*
 * Defines four integer sign-in status codes, 0 through 3, as constants for other code to compare
 * against.
 */
package com.renrefen.clean.common.bean.temp;

/**
 * 签到状态类
 */
public interface TSignStat{

    public static final int TYPE_UNSIGNED = 0; // 签到状态：未签到
    public static final int TYPE_SIGNED_DONE = 1; // 签到状态：完成签到
    public static final int TYPE_SIGNED_IN_DOUBLE = 2; // 签到状态：签到翻倍
    public static final int TYPE_SECURITY_BOX = 3; // 签到状态：保险箱
}
