package com.renrefen.clean.common.bean

/**
 * 时间币悬浮计时器配置：每步 [freeTime] 秒得 [coin] 金币，每组 [groupTotal] 步，
 * 当前第 [groupNum] 步；今日已完成 [finishNum] 组，最多 [maxFinishNum] 组
 */
class TimeCoinConfig(
        val coin: Int,
        val freeTime: Int,
        val groupNum: Int,
        val groupTotal: Int,
        val finishNum: Int,
        val maxFinishNum: Int
)
