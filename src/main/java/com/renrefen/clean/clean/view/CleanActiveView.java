package com.renrefen.clean.clean.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.view.FrameLayoutWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.CleanActivePresenter;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerItemClickListener;
import com.renrefen.clean.common.bean.Banner;

import java.util.List;

/**
 * 清理页的活动列表：带金币配置的活动点击领取，其余按活动的跳转打开
 */
@RequiresPresenter(CleanActivePresenter.class)
public class CleanActiveView extends FrameLayoutWrapper<CleanActivePresenter> {

    private BaseQuickAdapter<Banner, BaseViewHolder> activeAdapter;

    public CleanActiveView(Context context) {
        super(context);
    }

    public CleanActiveView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanActiveView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_active, this);
        RecyclerView activeRecycler = (RecyclerView) findViewById(R.id.rv_clean_active);
        // 服务端的活动到来之前先显示占位活动
        activeAdapter = new BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_clean_active, getPresenter().getActiveList()) {
            @Override
            protected void convert(BaseViewHolder helper, Banner item) {
                helper.setText(R.id.tv_title, item.getTitle());
            }
        };
        activeRecycler.setLayoutManager(new GridLayoutManager(getContext(), 2));
        activeRecycler.setAdapter(activeAdapter);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initListener() {
        activeAdapter.setOnItemClickListener(new JumpCheckerItemClickListener() {
            @Override
            protected void onItemSingleClick(BaseQuickAdapter adapter, View view, int position) {
                Banner banner = activeAdapter.getItem(position);
                if (ObjectUtils.isEmpty(banner)) return;
                if (ObjectUtils.isEmpty(banner.getFloatCoinConfig())) {
                    getPresenter().toDispatchAction(banner);
                } else {
                    getPresenter().toReceiveReward(banner);
                }
            }
        });
    }

    /**
     * 设置活动列表，替换当前显示的活动
     */
    public void setCleanActives(List<Banner> banners) {
        activeAdapter.replaceData(banners);
    }
}
