/*
 * Presenter with no behaviour of its own, named by PermissionActivity through RequiresPresenter.
 */
package com.renrefen.clean.clean.garbage.permission;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;

public class PermissionPresenter extends PresenterWrapper<BaseActivity> {
    public PermissionPresenter() {
    }
}
