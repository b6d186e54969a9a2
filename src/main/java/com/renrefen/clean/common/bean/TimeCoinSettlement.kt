package com.renrefen.clean.common.bean

/**
 * 时间币结算结果：本次获得 [coin] 金币，[double] 为 1 时可看视频领取双倍
 */
class TimeCoinSettlement(val coin: Int, val double: Int)
