/*
 * Runtime-visible class annotation holding a layout id, which defaults to -1 when none is set.
 */
package com.renrefen.baselib.interfaces;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Layout {

    /**
     * 绑定的布局ID
     */
    int value() default -1;

}
