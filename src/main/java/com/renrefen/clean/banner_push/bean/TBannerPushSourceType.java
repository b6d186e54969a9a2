/*
 * String source-type codes for a jump: "1" for banner, "2" for push.
 */
package com.renrefen.clean.banner_push.bean;

/**
 * description ：banner/push 来源
 */

public interface TBannerPushSourceType {
    String BANNER = "1";

    String PUSH = "2";
}
