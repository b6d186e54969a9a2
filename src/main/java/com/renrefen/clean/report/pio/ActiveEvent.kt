package com.renrefen.clean.report.pio

/**
 * 应用内主动上报的坑位：展示文案、坑位 id 和事件类型
 */
enum class ActiveEvent(val showContent: String, val widgetId: String, val eventType: ActiveEventType) {
    SPLASH_SHOW("开屏页", "7d4b9b62bc6e6cac", ActiveEventType.SHOW),
    GUIDE_LOGIN_CLICK("首页登录引导按钮", "9fa544d09aa8c51e", ActiveEventType.CLICK),
    BANNER_CONTROL_CLICK("运营位", "45182a5f6b401b87", ActiveEventType.CLICK),
    OPEN_REMINDER("开启签到提醒按钮", "159e97ce672005b6", ActiveEventType.CLICK),
    OPEN_REMINDER_SHOW("签到提醒已开启", "4da2677aaf225995", ActiveEventType.SHOW),
    PERMISSION_FLOAT_SHOW("悬浮窗权限", "1d76163e01fb655f", ActiveEventType.SHOW),
    PERMISSION_FLOAT_CLICK("悬浮窗权限", "eccd59b904b3cbf7", ActiveEventType.CLICK),
    PERMISSION_USAGE_SHOW("应用使用情况权限", "b0d756faa8c1b2a2", ActiveEventType.SHOW),
    PERMISSION_USAGE_CLICK("应用使用情况权限", "a19967f8788afac0", ActiveEventType.CLICK),
    PERMISSION_STORAGE_SHOW("存储权限", "0c3b736cc84b84d6", ActiveEventType.SHOW),
    PERMISSION_STORAGE_CLICK("存储权限", "89988acfe734c7ec", ActiveEventType.CLICK),
    PERMISSION_SELF_START_SHOW("自启动权限", "f0842fc05256cfd3", ActiveEventType.SHOW),
    PERMISSION_SELF_START_CLICK("自启动权限", "6515dc303eab0887", ActiveEventType.CLICK),
    PERMISSION_SHORTCUT_SHOW("桌面快捷方式权限", "9699cb5f6399c1ff", ActiveEventType.SHOW),
    PERMISSION_SHORTCUT_CLICK("桌面快捷方式权限", "0405f58f6e3bc61d", ActiveEventType.CLICK),
    PERMISSION_NOTIFY_SHOW("通知栏权限", "7150a68f54e310ae", ActiveEventType.SHOW),
    PERMISSION_NOTIFY_CLICK("通知栏权限", "3d464a8e8617dce2", ActiveEventType.CLICK),
    PERMISSION_NOTIFICATION_LISTENER_SHOW("通知使用权", "f4fbc46c1ca688f4", ActiveEventType.SHOW),
    PERMISSION_NOTIFICATION_LISTENER_CLICK("通知使用权", "3e936bfbc1787c6e", ActiveEventType.CLICK)
}
