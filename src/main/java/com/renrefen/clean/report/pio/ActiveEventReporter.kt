package com.renrefen.clean.report.pio

import android.view.View
import com.renrefen.clean.report.pio.click.ClickReporter

/**
 * 主动上报：事件交给启动时设置的 [ClickReporter]；未设置时不上报
 */
object ActiveEventReporter {

    private var clickReporter: ClickReporter? = null

    @JvmStatic
    fun setClickReporter(reporter: ClickReporter?) {
        clickReporter = reporter
    }

    @JvmStatic
    fun report(event: ActiveEvent, view: View?) {
        report(event, "", "", view)
    }

    /**
     * secondType 与 thirdType 是坑位的二级、三级分类，例如权限的修复级别
     */
    @JvmStatic
    fun report(event: ActiveEvent, secondType: String?, thirdType: String?, view: View?) {
        report(event.showContent, event.widgetId, event.eventType.type, secondType, thirdType, view)
    }

    @JvmStatic
    fun report(showContent: String?, widgetId: String?, type: Int, secondType: String?, thirdType: String?, view: View?) {
        clickReporter?.report(showContent ?: "", widgetId ?: "", type, secondType ?: "", thirdType ?: "", view)
    }
}
