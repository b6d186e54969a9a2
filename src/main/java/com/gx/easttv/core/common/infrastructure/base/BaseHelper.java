package com.gx.easttv.core.common.infrastructure.base;

/**
 * 帮助类的基类
 */
public class BaseHelper {
}
