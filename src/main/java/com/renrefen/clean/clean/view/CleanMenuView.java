/*
 * Shows the clean feature menu as a three-column grid whose items come from the presenter's
 * getCleanMenus. An item click passes its position on to the presenter's dispatchAction.
 */
package com.renrefen.clean.clean.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.CleanMenuPresenter;
import com.renrefen.clean.common.adapter.CleanItemAdapter;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerItemClickListener;

/**
 * 清理功能菜单View
 */
@RequiresPresenter(CleanMenuPresenter.class)
public class CleanMenuView extends FrameLayoutWrapper<CleanMenuPresenter> {

    /**
     * 清理菜单页面的布局
     */
    private RecyclerView menuRecycler;

    /**
     * 清理菜单页面的布局的Adapter
     */
    private CleanItemAdapter menuAdapter;

    public CleanMenuView(Context context) {
        super(context);
    }

    public CleanMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanMenuView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_menu, this);
        menuRecycler = (RecyclerView) findViewById(R.id.rv_clean_menu);
        // getPresenter() is called inside initView, so the presenter must already exist when the
        // base wrapper runs initView; the adapter keeps the list returned here.
        menuAdapter = new CleanItemAdapter(getPresenter().getCleanMenus());
        // A span count of 3 lays the menu out in rows of three; for example, six items fill two
        // rows.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        menuRecycler.setLayoutManager(layoutManager);
        menuRecycler.setAdapter(menuAdapter);
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化ClickListener
     */
    @Override
    protected void initListener() {
        // If initView did not create the adapter, no click handling is attached.
        if (ObjectUtils.isEmpty(menuAdapter)) return;
        menuAdapter.setOnItemClickListener(new JumpCheckerItemClickListener() {
            @Override
            protected void onItemSingleClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the adapter position is passed, so its meaning depends on the order of the
                // presenter's menu list.
                getPresenter().dispatchAction(position);
            }
        });
    }
}
