/*
 * Int source codes for a jump: 100 for banner, 101 for push.
 */
package com.renrefen.clean.banner_push.bean;

/**
 * description ：banner/push 来源
 */

public interface TBannerPushSource {

    int BANNER = 100;

    int PUSH = 101;
}
