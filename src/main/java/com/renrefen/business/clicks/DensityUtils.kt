package com.renrefen.business.clicks

import android.content.res.Resources

/**
 * dp 与像素的换算，按屏幕密度
 */
object DensityUtils {
    @JvmStatic
    fun dp2px(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}

fun dp2px(dp: Int): Int = DensityUtils.dp2px(dp)
