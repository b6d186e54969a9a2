package com.renrefen.clean.report.pio

/**
 * 主动上报的事件类型，取值与埋点 SDK 的事件类型一致：1 点击，2 曝光
 */
enum class ActiveEventType(val type: Int) {
    CLICK(1),
    SHOW(2)
}
