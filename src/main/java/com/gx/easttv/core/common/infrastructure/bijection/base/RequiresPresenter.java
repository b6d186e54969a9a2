package com.gx.easttv.core.common.infrastructure.bijection.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注在Activity、Fragment或View上，指定其Presenter的类型。
 * PresenterHelper在视图创建时读取该注解，并用Presenter的无参构造函数创建实例。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RequiresPresenter {
    Class<? extends Presenter> value();
}
