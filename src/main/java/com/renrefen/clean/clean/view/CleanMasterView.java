/*
 * Groups the menu, advice, active and ranking sections of the clean screen, plus a guard-days
 * text, in one vertical layout inflated from view_clean_master. Each section is a wrapper view
 * with its own presenter, so this view passes every lifecycle call on to them. On resume its own
 * presenter goes first and the sections follow; on pause, stop and destroy the sections go first
 * and its own presenter last. Data setters called from CleanFragment hand their data to the
 * matching section after empty checks.
 */
package com.renrefen.clean.clean.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.view.LinearLayoutWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.presenter.CleanMasterPresenter;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.common.bean.Banner;

import java.util.List;

/**
 * 清理主区域：菜单、建议、活动和排行
 */
@RequiresPresenter(CleanMasterPresenter.class)
public class CleanMasterView extends LinearLayoutWrapper<CleanMasterPresenter> {
    /**
     * 菜单列表
     */
    private CleanMenuView menuView;

    /**
     * 建议列表
     */
    private CleanAdviceView adviceView;

    /**
     * 活动列表
     */
    private CleanActiveView activeView;

    /**
     * 已守护您时间
     */
    private TextView guardTimeText;

    /**
     * 清理排名显示
     */
    private CleanRankingView rankingView;

    public CleanMasterView(Context context) {
        super(context);
    }

    public CleanMasterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanMasterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示APP列表
     *
     * @param allApps 所有已安装APP
     */
    public void showBoostApps(List<BoostAppProfile> allApps) {
        // The list is handed on unchanged; the ranking view filters and sorts it in place.
        if (ObjectUtils.isEmpty(rankingView)) return;
        rankingView.showBoostApps(allApps);
    }

    /**
     * 设置活动区域是否可见
     *
     * @param visible true：可见 false：不可见
     */
    public void setActiveVisible(boolean visible) {
        // GONE removes the active area from the layout rather than only hiding it.
        if (activeView != null) {
            activeView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    @Override
    public void destroyPresenter() {
        // Sections are torn down in the order menu, advice, active, ranking, each one only if
        // bound, before this view's own presenter.
        if (!ObjectUtils.isEmpty(menuView)) {
            menuView.destroyPresenter();
        }
        if (!ObjectUtils.isEmpty(adviceView)) {
            adviceView.destroyPresenter();
        }
        if (!ObjectUtils.isEmpty(activeView)) {
            activeView.destroyPresenter();
        }
        if (!ObjectUtils.isEmpty(rankingView)) {
            rankingView.destroyPresenter();
        }
        super.destroyPresenter();
    }

    @Override
    public void resumePresenter() {
        // This view's presenter resumes first, then the sections in the same order as in the other
        // lifecycle methods.
        super.resumePresenter();
        if (!ObjectUtils.isEmpty(menuView)) {
            menuView.resumePresenter();
        }
        if (!ObjectUtils.isEmpty(adviceView)) {
            adviceView.resumePresenter();
        }
        if (!ObjectUtils.isEmpty(activeView)) {
            activeView.resumePresenter();
        }
        if (!ObjectUtils.isEmpty(rankingView)) {
            rankingView.resumePresenter();
        }
    }

    @Override
    public void pausePresenter() {
        // Sections pause before this view's own presenter, the reverse of resumePresenter;
        // stopPresenter below follows the same order.
        if (!ObjectUtils.isEmpty(menuView)) {
            menuView.pausePresenter();
        }
        if (!ObjectUtils.isEmpty(adviceView)) {
            adviceView.pausePresenter();
        }
        if (!ObjectUtils.isEmpty(activeView)) {
            activeView.pausePresenter();
        }
        if (!ObjectUtils.isEmpty(rankingView)) {
            rankingView.pausePresenter();
        }
        super.pausePresenter();
    }

    @Override
    public void stopPresenter() {
        if (!ObjectUtils.isEmpty(menuView)) {
            menuView.stopPresenter();
        }
        if (!ObjectUtils.isEmpty(adviceView)) {
            adviceView.stopPresenter();
        }
        if (!ObjectUtils.isEmpty(activeView)) {
            activeView.stopPresenter();
        }
        if (!ObjectUtils.isEmpty(rankingView)) {
            rankingView.stopPresenter();
        }
        super.stopPresenter();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // Vertical orientation stacks the inflated sections of view_clean_master from top to
        // bottom.
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_master, this);
        // The casts assume the layout declares these ids with the matching section classes; a
        // mismatch throws ClassCastException here.
        menuView = (CleanMenuView) findViewById(R.id.v_menu);
        adviceView = (CleanAdviceView) findViewById(R.id.v_advice);
        activeView = (CleanActiveView) findViewById(R.id.v_active);
        rankingView = (CleanRankingView) findViewById(R.id.v_ranking);
        guardTimeText = (TextView) findViewById(R.id.tv_guard_time);
    }

    @Override
    protected void initData() {
    }

    /**
     * 初始化ClickListener
     */
    @Override
    protected void initListener() {
    }

    /**
     * 设置活动Adapter
     *
     * @param cleanFunList 清理功能数据
     */
    public void setCleanActives(List<Banner> cleanFunList) {
        // An empty list or an unbound active view leaves the current actives in place.
        if (ObjectUtils.isEmpty(cleanFunList) || ObjectUtils.isEmpty(activeView)) return;
        activeView.setCleanActives(cleanFunList);
    }

    /**
     * 设置守护天数
     *
     * @param guardDays 守护天数
     */
    public void setGuardDays(String guardDays) {
        if (ObjectUtils.isBlank(guardDays) || ObjectUtils.isEmpty(guardTimeText)) return;
        // For example, a guardDays of "12" becomes "已守护您12天"; blank strings are ignored, so the
        // previous text stays.
        guardTimeText.setText(String.format("已守护您%s天", guardDays));
    }
}
