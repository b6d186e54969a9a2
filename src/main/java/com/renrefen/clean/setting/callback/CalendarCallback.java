/*
 * Listener base for calendar config results; both methods do nothing, so subclasses override only
 * what they need.
 */
package com.renrefen.clean.setting.callback;

import com.renrefen.clean.common.bean.CalendarConfig;

import java.util.ArrayList;

/**
 * @descibe 签到日历配置回调
 */

public abstract class CalendarCallback {

    public void onEmpty() { }

    /**
     * 返回日历签到配置的列表
     */
    public void onLoaded(ArrayList<CalendarConfig> datas) { }
}
