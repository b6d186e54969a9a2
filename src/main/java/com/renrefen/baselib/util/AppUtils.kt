/*
 * Singleton exposing BaseUtils' inherited helpers through one shared instance.
 */
package com.renrefen.baselib.util

import com.gx.easttv.core.common.utils.base.BaseUtils

object AppUtils : BaseUtils()
