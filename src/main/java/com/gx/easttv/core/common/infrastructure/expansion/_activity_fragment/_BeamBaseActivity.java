package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import android.support.annotation.IdRes;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.bijection._activity_fragment.BeamAppCompatActivity;

/**
 * 项目Activity的基类：内容视图设置后（onContentChanged）调用findViews查找控件。
 */
public abstract class _BeamBaseActivity<P extends BeamBasePresenter> extends BeamAppCompatActivity<P> {

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        findViews();
    }

    /**
     * 每次setContentView之后调用，子类在这里查找控件。
     */
    protected void findViews() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(@IdRes int id) {
        return (T) findViewById(id);
    }

    /**
     * @return 是否让内容延伸到状态栏下（沉浸式），子类可覆写关闭
     */
    protected boolean isImmersiveEnabled() {
        return true;
    }
}
