package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.app.Activity;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ContextUtils;

/**
 * View的Presenter基类。
 */
public class BeamBasePresenter<T extends View> extends Presenter<T> {

    /**
     * @return 视图context所属的Activity；视图已解绑或不在Activity中时为null
     */
    public Activity getActivity() {
        T view = getView();
        return view == null ? null : ContextUtils.getActivity(view.getContext());
    }
}
