package com.renrefen.clean.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 播放统计实体对象
 */
@Parcelize
data class Attribute(
        var idx: Int?,                      //类型
        var id: String?,                    //ID，音乐、视频ID
        var isHot: String?,                 //是否是好评
        var recommendType: String?,         //推荐类型
        var playTime: Long? = 0             //播放时长
) : Parcelable
