/*
 * Adds a null-safe response check that is true only when the code is "0", and converts a server
 * banner list into BannerConfig objects by copying each field across one to one.
 */
package com.renrefen.clean.banner

import com.renrefen.clean.common.bean.BannerConfig
import com.renrefen.clean.common.bean.Response
import com.renrefen.clean.common.serverbean.ServerBannerConfig

/**
 * 轮播图帮助类
 */

val Response<*>?.isSuccess get() = this != null && this.code == "0"

fun List<ServerBannerConfig>?.convertBanners(): List<BannerConfig> {
    val list = arrayListOf<BannerConfig>()

    // Null and empty input both give an empty list, so callers never get null.
    if (this == null || this.isEmpty()) return emptyList()

    this.forEach {
        list.add(BannerConfig().apply {
            ifShow = it.if_show
            imgUrl = it.img_url
            isLogin = it.is_login
            location = it.location
            openType = it.open_type
            title = it.title
            url = it.url
            userType = it.user_type
            type = it.type
            ttl = it.ttl
        })
    }

    return list
}
