package com.renrefen.clean.common.bean.temp;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 签到状态注解。
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ASignStat {
}
