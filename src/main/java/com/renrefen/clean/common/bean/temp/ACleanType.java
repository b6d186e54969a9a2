package com.renrefen.clean.common.bean.temp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 清理类型注解。
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ACleanType {
}
