/*
 * Parcelable hot-search entry whose four text fields are all nullable and default to null.
 */
package com.renrefen.megatron.common.bean

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class HotSearch(
        val number: String? = null,
        val content: String? = null,
        val heatValue: String? = null,
        val label: String? = null
) : Parcelable
