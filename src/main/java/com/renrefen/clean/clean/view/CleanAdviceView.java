package com.renrefen.clean.clean.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.CleanAdvicePresenter;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerItemClickListener;
import com.renrefen.clean.common.adapter.CleanItemAdapter;

/**
 * 清理页的推荐功能列表，点过的功能回到页面时移到最后
 */
@RequiresPresenter(CleanAdvicePresenter.class)
public class CleanAdviceView extends FrameLayoutWrapper<CleanAdvicePresenter> {

    private CleanItemAdapter adviceAdapter;

    public CleanAdviceView(Context context) {
        super(context);
    }

    public CleanAdviceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanAdviceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_advice, this);
        RecyclerView adviceRecycler = (RecyclerView) findViewById(R.id.rv_clean_advice);
        // The adapter holds the presenter's list, which setSelected reorders in place.
        adviceAdapter = new CleanItemAdapter(getPresenter().getAdvices());
        adviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adviceRecycler.setAdapter(adviceAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        adviceAdapter.setOnItemClickListener(new JumpCheckerItemClickListener() {
            @Override
            protected void onItemSingleClick(BaseQuickAdapter adapter, View view, int position) {
                getPresenter().dispatchAction(position);
            }
        });
    }

    /**
     * 回到清理页时把上次点开的功能移到最后
     */
    @Override
    public void resumePresenter() {
        super.resumePresenter();
        getPresenter().setSelected();
    }

    public void refreshAdvices() {
        adviceAdapter.notifyDataSetChanged();
    }
}
