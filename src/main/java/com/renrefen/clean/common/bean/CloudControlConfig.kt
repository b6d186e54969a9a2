package com.renrefen.clean.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 云控配置字段
 */
@Parcelize
data class CloudControlConfig @JvmOverloads constructor(
    val openNewAdStyle: Boolean = true,
    val taskTabShow: Boolean = true,        //任务中心
    val myTabShow: Boolean = true,      //我的tab
    val activitySiteShow: Boolean = true,    //活动页展示位
    val timeCoinShow: Boolean = true,      //倒计时金币任务时间
    val taskDotStatus: Boolean = true,     //页面状态点开关
    val newRedPackStatus: Boolean = true,    //新手红包开关
    val guideTabShow: Boolean = true,
    val adShowStatus: Boolean = true,   //是否开启炫屏
    val setRingAdCoinStatus: Boolean = true,   //设置来电显示广告翻倍
    val isExamine: Boolean = false,
    val isShowRbt: Boolean = false,
    val rbtUrl: String? = null,
    val rbtProtocolType: String? = null,
) : Parcelable
