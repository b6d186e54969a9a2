package com.renrefen.clean.clean.notification.view;

import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;
import com.renrefen.clean.clean.ActivityHelper;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.clean.garbage.GarbageUtils;
import com.renrefen.clean.clean.notification.presenter.NotifyPresenter;
import com.tellelix.tracker.TrackMethodHook;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 通知栏清理：列出通知栏上的通知，一键全部清除
 */
@RequiresPresenter(NotifyPresenter.class)
public class NotifyManagerActivity extends BaseActivity<NotifyPresenter> {

    private TextView countText;
    private View cleanButton;
    private View openButton;
    private final List<StatusBarNotification> notifications = new ArrayList<>();
    private BaseQuickAdapter<StatusBarNotification, BaseViewHolder> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notify_manager;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        countText = (TextView) findView(R.id.tv_notify_count);
        cleanButton = findView(R.id.btn_clean);
        openButton = findView(R.id.btn_open);
        RecyclerView list = (RecyclerView) findView(R.id.rv_notifications);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BaseQuickAdapter<StatusBarNotification, BaseViewHolder>(R.layout.item_notification, notifications) {
            @Override
            protected void convert(BaseViewHolder helper, StatusBarNotification item) {
                helper.setImageDrawable(R.id.iv_icon, GarbageUtils.getAppIcon(mContext, item.getPackageName()))
                        .setText(R.id.tv_name, GarbageUtils.getAppLabel(mContext, item.getPackageName()));
            }
        };
        list.setAdapter(adapter);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ActivityHelper.bindTopBar(this, getString(R.string.clean_notices));
        showNotifications(new StatusBarNotification[0]);
    }

    @Override
    protected void initListener() {
        cleanButton.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            getPresenter().cleanAll();
        });
        openButton.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            startActivity(FloatPermissionHelper.notificationListenerSettingsIntent());
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从系统设置返回时重新读取
        getPresenter().loadNotifications();
    }

    /**
     * 没有通知使用权时，显示开启引导
     */
    public void showPermissionGuide() {
        openButton.setVisibility(View.VISIBLE);
        cleanButton.setVisibility(View.GONE);
        countText.setText(R.string.notify_permission_guide);
    }

    public void showNotifications(StatusBarNotification[] items) {
        notifications.clear();
        notifications.addAll(Arrays.asList(items));
        adapter.notifyDataSetChanged();
        openButton.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);
        cleanButton.setEnabled(items.length > 0);
        countText.setText(getString(R.string.notify_count, items.length));
    }
}
