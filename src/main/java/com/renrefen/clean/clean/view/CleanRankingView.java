/*
 * Shows up to three apps from the given list, ranked by most recent use, and sends any tap on an
 * item or on the card itself to the presenter's ranking screen. Before ranking, the list is either
 * filtered by a stored white list or has stored black-listed apps moved to its front, depending on
 * GarbageUtils.useWhiteList. The caller's list is modified in place, while the three shown apps
 * are copied into profiles, the list the adapter was built on.
 */
package com.renrefen.clean.clean.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.util.ArraySet;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.view.LinearLayoutWrapper;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.business.common.prefs.PreferenceStore;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.presenter.CleanRankingPresenter;
import com.renrefen.clean.cleaner.boost.BoostAppProfile;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerItemClickListener;
import com.renrefen.clean.common.activity_listener.listener.JumpCheckerSingleClickListener;
import com.renrefen.clean.common.ranking.CleanRankingAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * 显示最近使用的APP排行
 */
@RequiresPresenter(CleanRankingPresenter.class)
public class CleanRankingView extends LinearLayoutWrapper<CleanRankingPresenter> {
    /**
     * Adapter bound to profiles; it is null until initView runs, and showBoostApps does nothing
     * while it is unset.
     */
    private CleanRankingAdapter rankingAdapter;
    private RecyclerView rankingRecycler;

    /**
     * 将黑名单中的APP移到列表最前
     */
    private void moveBlackListToTop(List<BoostAppProfile> boostApps) {
        // Reads the package names stored under app_black_list; with no list or no stored names,
        // the order is left as it is.
        if (ObjectUtils.isEmpty(boostApps)) return;
        Set<String> blackPackageNameSet = PreferenceStore.getStringSet("app_black_list", new ArraySet<>());
        if (ObjectUtils.isEmpty(blackPackageNameSet)) return;
        List<BoostAppProfile> blackApps = new ArrayList<>();
        // Matching apps are removed through the iterator, which avoids a
        // ConcurrentModificationException, and are collected in their original relative order.
        Iterator<BoostAppProfile> boostAppProfileIterator = boostApps.iterator();
        while (boostAppProfileIterator.hasNext()) {
            BoostAppProfile boostApp = boostAppProfileIterator.next();
            // Null entries are skipped and stay in the list.
            if (ObjectUtils.isEmpty(boostApp)) continue;
            if (blackPackageNameSet.contains(boostApp.getPackageName())) {
                blackApps.add(boostApp);
                boostAppProfileIterator.remove();
            }
        }
        // Reinserts the collected apps at index 0: for a list A, B, C, D with B and D
        // black-listed, the result is B, D, A, C.
        boostApps.addAll(0, blackApps);
    }

    /**
     * 移除白名单中的APP
     */
    private void removeWhiteListedApps(List<BoostAppProfile> boostApps) {
        if (ObjectUtils.isEmpty(boostApps)) return;
        // Apps whose package name is stored under app_white_list are removed in place; the other
        // apps keep their order and null entries stay.
        Set<String> whiteListPackageNameSet = PreferenceStore.getStringSet("app_white_list", new ArraySet<>());
        if (ObjectUtils.isEmpty(whiteListPackageNameSet)) return;
        Iterator<BoostAppProfile> boostAppProfileIterator = boostApps.iterator();
        while (boostAppProfileIterator.hasNext()) {
            BoostAppProfile boostApp = boostAppProfileIterator.next();
            if (ObjectUtils.isEmpty(boostApp)) continue;
            if (whiteListPackageNameSet.contains(boostApp.getPackageName())) {
                boostAppProfileIterator.remove();
            }
        }
    }

    /**
     * 按最近使用时间显示前三个APP
     *
     * @param allApps 所有已安装APP
     */
    public void showBoostApps(List<BoostAppProfile> allApps) {
        // Returns without changes when the list is empty or initView has not created the adapter
        // yet.
        if (ObjectUtils.isEmpty(allApps) || ObjectUtils.isEmpty(rankingAdapter)) return;
        // When useWhiteList returns true, white-listed apps are dropped; otherwise black-listed
        // apps are moved to the front before sorting.
        if (GarbageUtils.useWhiteList(getContext())) {
            removeWhiteListedApps(allApps);
        } else {
            moveBlackListToTop(allApps);
        }
        // Sorts in place by last used time, newest first: times 500, 900, 700 become 900, 700,
        // 500. Equal times compare as 0, so the stable Collections.sort keeps their earlier order.
        Collections.sort(allApps, new Comparator<BoostAppProfile>() {
            public int compareProfiles(BoostAppProfile p1, BoostAppProfile p2) {
                if (p1.getLastUsedTime() > p2.getLastUsedTime()) {
                    return -1;
                } else if (p1.getLastUsedTime() == p2.getLastUsedTime()) {
                    return 0;
                } else {
                    return 1;
                }
            }

            @Override
            public int compare(BoostAppProfile object1, BoostAppProfile object2) {
                return compareProfiles(object1, object2);
            }
        });
        // profiles is the same list the adapter holds, so it is cleared and refilled rather than
        // replaced; addAll copies the elements, so the subList view is not kept.
        profiles.clear();
        // At most the first three sorted apps are shown; a list of two apps shows both.
        if (allApps.size() > 3) {
            profiles.addAll(allApps.subList(0, 3));
        } else {
            profiles.addAll(allApps);
        }
        rankingAdapter.notifyDataSetChanged();
    }

    /**
     * Data list shared with rankingAdapter; it is created in initView.
     */
    private List<BoostAppProfile> profiles;

    public CleanRankingView(Context context) {
        super(context);
    }

    public CleanRankingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CleanRankingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        // profiles must exist before the adapter is built on it.
        profiles = new ArrayList<>();
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundResource(R.drawable.shape_rectangle_fffff_10);
        LayoutInflater.from(getContext()).inflate(R.layout.view_clean_ranking, this);
        rankingRecycler = (RecyclerView) findViewById(R.id.rv_clean_ranking);
        rankingAdapter = new CleanRankingAdapter(profiles);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rankingRecycler.setLayoutManager(linearLayoutManager);
        rankingRecycler.setAdapter(rankingAdapter);
    }

    @Override
    protected void initData() {

    }

    /**
     * 初始化ClickListeners
     */
    @Override
    protected void initListener() {
        // A tap on an item and a tap anywhere on the view both open the ranking screen through the
        // presenter.
        rankingAdapter.setOnItemClickListener(new JumpCheckerItemClickListener() {
            @Override
            protected void onItemSingleClick(BaseQuickAdapter adapter, View view, int position) {
                getPresenter().toRankingActivity();
            }
        });
        setOnClickListener(new JumpCheckerSingleClickListener() {
            @Override
            public void onSingleClick(@NotNull View v) {
                getPresenter().toRankingActivity();
            }
        });
    }
}
