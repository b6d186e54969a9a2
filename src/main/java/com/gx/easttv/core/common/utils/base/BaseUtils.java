package com.gx.easttv.core.common.utils.base;

import com.gx.easttv.core.common.utils.number.NumberUtils;

/**
 * 通用工具的基类，项目中的工具单例继承它，解析规则同{@link NumberUtils}
 */
public class BaseUtils {

    public static int parseInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }

    public static int toInt(String text) {
        return NumberUtils.parseInt(text, 0);
    }

    public static long parseLong(String text) {
        return NumberUtils.parseLong(text, 0L);
    }

    public static long parseLong(String text, long defaultValue) {
        return NumberUtils.parseLong(text, defaultValue);
    }

    public static long toLong(String text) {
        return NumberUtils.parseLong(text, 0L);
    }

    public static float parseFloat(String text) {
        return NumberUtils.parseFloat(text);
    }

    /**
     * 页面上显示的数量文字转成数值
     */
    public static long parseSize(String sizeText) {
        return NumberUtils.parseLong(sizeText, 0L);
    }

    /**
     * 接口返回的奖励金币文字转成金币数
     */
    public static int formatRewardText(String rewardText) {
        return NumberUtils.parseInt(rewardText, 0);
    }

    /**
     * 免费倒计时配置（秒）转成秒数
     */
    public static long getFreeTimeSeconds(String freeTime) {
        return NumberUtils.parseLong(freeTime, 0L);
    }
}
