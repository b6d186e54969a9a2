package com.renrefen.clean.common.serverbean

import com.renrefen.clean.common.bean.TimeCoinSettlement
import java.io.Serializable

/**
 * 时间币结算
 */
class ServerTimeCoinSettlement : Serializable {
    var coin: Int = 0//获得金币数
    var double: Int = 0//1：可领取双倍

    fun toTimeCoinSettlement() = TimeCoinSettlement(coin, double)
}
