package com.renrefen.baselib.utils;

/**
 * 与 {@link com.gx.easttv.core.common.utils.CollectionUtils} 相同
 */
public class CollectionUtils extends com.gx.easttv.core.common.utils.CollectionUtils {
}
