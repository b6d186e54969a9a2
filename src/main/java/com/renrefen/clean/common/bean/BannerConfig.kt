/*
 * Parcelable banner model filled from the server config. Its helpers read the string fields: a
 * fixed-prefix check on url, the "1" show flag, the allowed content types, ttl seconds converted
 * to milliseconds, and a mapping from location to an event letter.
 */
package com.renrefen.clean.common.bean

import android.os.Parcelable
import com.gx.easttv.core.common.utils.number.NumberUtils
import com.renrefen.baselib.util.ObjectUtils
import com.renrefen.clean.global.BannerControl
import kotlinx.android.parcel.Parcelize

/**
 * [轮播图配置实体类][com.renrefen.clean.common.serverbean.ServerBannerConfig]的真实换算类型
 */
@Parcelize
data class BannerConfig(
        var ifShow: String? = null, //是否展示，"1" 展示
        var imgUrl: String? = null, //图片地址
        var isLogin: String? = null,//是否登录
        var location: String? = null,//展示位置，[com.renrefen.clean.global.BannerControl.Location]
        var openType: String? = null,//打开方式
        var title: String? = null,//标题
        var url: String? = null,//链接地址
        var userType: String? = null, //用户类型
        var type: String? = null,           //导流样式（1只有图片，2 只有文字，3 图片和文字）
        var ttl: String? = null             //倒计时 （单位：秒）
) : Parcelable {

    /**
     * 判断是内链还是外链
     *
     * @return true 内链，false 外链
     */
    fun isInnerChain() = url?.contains("https://app.example") ?: false

    /**
     * 判断是否展示
     *
     * @return true 展示，false 不展示
     */
    fun isShow() = ifShow == "1"

    /**
     * 压入可显示内容的类型
     *
     * 只有类型 1、2、3 才显示内容
     *
     * @return true 显示，false 不显示
     */
    fun showContent(): Boolean {
        // Only the exact strings "1", "2" and "3" show content; null or any other value, such as
        // "4", gives false.
        return when (type) {
            "1" -> true
            "2" -> true
            "3" -> true
            else -> false
        }
    }

    /**
     * 倒计时
     *
     * @return 倒计时毫秒数
     */
    fun countdown(): Long {
        // A null or empty ttl gives 0; otherwise seconds become milliseconds, so "30" gives 30000.
        return if (ObjectUtils.isEmpty(ttl)) 0L
        else NumberUtils.parseLong(ttl) * 1000
    }

    /**
     * 配置位置与活动事件类型映射
     */
    fun formatActiveEventType(): String {
        // The location string is parsed to an int and checked against the five BannerControl
        // locations in this order; no match gives an empty string.
        return when (NumberUtils.parseInt(location)) {
            BannerControl.Location.RING_MIDDLE_LEFT.location -> "A"

            BannerControl.Location.MUSIC_TOP_RIGHT.location -> "B"

            BannerControl.Location.VIDEO_MIDDLE_LEFT.location -> "C"

            BannerControl.Location.RING_TOP_LEFT.location -> "D"

            BannerControl.Location.VIDEO_TOP_LEFT.location -> "E"
            else -> ""
        }
    }
}
