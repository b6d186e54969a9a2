/*
 * Parcelable flag saying whether the home tab bar is hidden, with a delay before acting; both
 * default to off and zero.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HiddenHomeTabBarEntity(
        /** 是否隐藏Home Tab导航栏 */
        val isHidden: Boolean = false,
        /** 延迟执行时间 */
        val delay: Long = 0
) : Parcelable
