/*
 * Parcelable red packet status: whether today's packets are gone, and the cooldown until the next
 * one.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class RedPackStatus(
        /** 今日红包已领光 */
        val todayEnd: Boolean,
        /** 距离下次领取时间 */
        val coolingTime: Int
): Parcelable
