/*
 * Empty marker annotation kept only in source, dropped at compilation.
 */
package com.renrefen.clean.web.bridge;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ANetParamEncrypt {
}
