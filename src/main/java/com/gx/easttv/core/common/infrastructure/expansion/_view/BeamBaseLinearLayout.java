package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import com.gx.easttv.core.common.infrastructure.bijection._view.BeamLinearLayout;

/**
 * 项目中LinearLayout类视图的基类：把布局初始化交给子类的initialize。
 */
public abstract class BeamBaseLinearLayout<T extends BeamBasePresenter> extends BeamLinearLayout<T> {

    public BeamBaseLinearLayout(Context context) {
        this(context, null);
    }

    public BeamBaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamBaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BeamBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 在构造过程中、Presenter创建之后调用，此时子类的字段尚未初始化。
     */
    @Override
    protected void initLayout() {
        initialize();
    }

    protected abstract void initialize();
}
