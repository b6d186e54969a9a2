package com.gx.easttv.core.common.infrastructure.base;

/**
 * 数据仓库的基类
 */
public class BaseRepository {
}
