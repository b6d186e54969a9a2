package com.gx.easttv.core.common.infrastructure.api;

/**
 * 接口请求类的基类
 */
public class BaseApi {
}
