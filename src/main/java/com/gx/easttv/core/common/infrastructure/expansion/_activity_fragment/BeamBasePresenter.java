package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;

/**
 * Activity与Fragment的Presenter基类。
 */
public class BeamBasePresenter<T> extends Presenter<T> {

    /**
     * @return 视图本身（Activity）或视图所在的Activity（Fragment）；视图已解绑或不属于这两种时为null
     */
    public FragmentActivity getActivity() {
        T view = getView();
        if (view instanceof FragmentActivity) {
            return (FragmentActivity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getActivity();
        }
        return null;
    }
}
