package com.renrefen.baselib.util;

/**
 * 与 {@link com.gx.easttv.core.common.utils.HashUtils} 相同
 */
public class HashUtils extends com.gx.easttv.core.common.utils.HashUtils {
}
