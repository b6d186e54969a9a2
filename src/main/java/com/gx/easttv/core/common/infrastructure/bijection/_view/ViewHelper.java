/*
 * Binds the shared presenter helper to an Android View by passing the view to the base class. A
 * presenter counts as available whenever the inherited presenter field is non-null.
 */
package com.gx.easttv.core.common.infrastructure.bijection._view;

import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.PresenterHelper;
import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.StringUtils2;

/**
 * Allows using Beam with views.
 * 这是一个辅助类，需要和View配合使用。否则不起任何作用，也没有意义。
 */
public class ViewHelper<PresenterType extends Presenter> extends PresenterHelper<PresenterType> {

    public ViewHelper(View view) {
        super(view);
    }

    @Override
    protected boolean ensurePresenterInstance() {
        return !StringUtils2.isNull(presenter);
    }

}
