package com.renrefen.megatron.common.bean

/**
 * 开屏广告配置
 */
data class OpenAdConfig (
        /**
         * 前few次不显示
         */
        var fewTimes: String? = "",
        /**
         * 间隔interval时间内只显示一次
         */
        var interval: String? = "",
        /**
         * 最多limit次
         */
        var limit: String? = ""
)
