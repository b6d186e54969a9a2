package com.renrefen.clean.common.bean;

/**
 * description: [屏保推送]什么状态下开启界面
 */
public interface BannerPushOpenType {

    /**
     * 直接跳转H5的type
     */
    String WEB = "WEB";

    /**
     * 跳转App内的H5页面
     */
    String WEB_OUTER = "WEB_OUTER";

    /**
     * 跳转页面---任务中心
     */
    String PAGE_TASK = "PAGE_TASK";

    /**
     * 跳转页面---我的
     */
    String PAGE_MINE = "PAGE_MINE";

    /**
     * 跳转页面---清理
     */
    String PAGE_CLEAN = "PAGE_CLEAN";

    /**
     * 跳转页面---视频
     */
    String PAGE_VIDEO = "PAGE_VIDEO";

    /**
     * scheme 唤醒其他app
     */
    String SCHEME_WAKEUP_APP = "SCHEME_WAKEUP_APP";
}
