/*
 * Adapts the shared presenter helper to any target object: both constructors hand the target and
 * an optional second argument to the base class. A presenter counts as present whenever the
 * inherited presenter field is non-null.
 */
package com.gx.easttv.core.common.infrastructure.bijection._object;

import com.gx.easttv.core.common.infrastructure.bijection.base.PresenterHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

/**
 * Allows using Beam with objects.
 * 这是一个辅助类，需要和任意Object对象配合使用。否则不起任何作用，也没有意义。
 */
public class ViewHelper<PresenterType extends Presenter> extends PresenterHelper<PresenterType> {

    public ViewHelper(Object target) {
        this(target, null);
    }

    public ViewHelper(Object target, Object deprecated) {
        super(target, deprecated);
    }

    @Override
    protected boolean ensurePresenterInstance() {
        return !StringUtils2.isNull(presenter);
    }
}
