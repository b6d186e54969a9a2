package com.renrefen.clean.common.serverbean

import com.renrefen.clean.common.bean.TimeCoinConfig
import java.io.Serializable

/**
 * 时间币计时器配置
 */
class ServerTimeCoinConfig : Serializable {
    var coin: Int = 0//每步金币数
    var free_time: Int = 0//每步秒数
    var group_num: Int = 0//当前第几步
    var group_total: Int = 0//每组步数
    var finish_num: Int = 0//今日已完成组数
    var max_finish_num: Int = 0//每日最多组数

    fun toFloatTimerConfig() = TimeCoinConfig(coin, free_time, group_num, group_total, finish_num, max_finish_num)
}
