/*
 * Parcelable record pairing a batch id with total and paused online play times.
 */
package com.renrefen.clean.common.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the parcel code for all three constructor properties.
 */
@Parcelize
data class GameLog(
    var batchId: String, var totalPlayTime: Long, //总在线时长
    var lastPausePlayTime: Long, //暂停点的在线时长
) : Parcelable
