package com.renrefen.clean.clean.notification.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.annotation.NonNull;

import com.renrefen.baselib.base.activity_fragment.PresenterWrapper;
import com.renrefen.baselib.manager.EventManager;
import com.renrefen.baselib.manager.bean.NotifyMsgEntity;
import com.renrefen.clean.clean.floatball.FloatPermissionHelper;
import com.renrefen.clean.clean.notification.NotificationListener;
import com.renrefen.clean.clean.notification.view.NotifyManagerActivity;
import com.renrefen.clean.common.navigation.ActivityNavigator;

import java.util.Observable;
import java.util.Observer;

/**
 * 通知栏清理：从 NotificationListener 收到当前的通知（事件28），清理时让它移除全部通知
 */
public class NotifyPresenter extends PresenterWrapper<NotifyManagerActivity> implements Observer {

    private int notificationCount;

    /**
     * 本应用是否已获得通知使用权（通知监听服务可用）
     */
    public static boolean notificationListenerEnable(Context context) {
        return FloatPermissionHelper.isNotificationListenerEnabled(context);
    }

    @Override
    public void onCreate(@NonNull NotifyManagerActivity view, Bundle savedInstanceState) {
        super.onCreate(view, savedInstanceState);
        EventManager.getInstance().addObserver(this);
    }

    /**
     * 启动监听服务，服务启动时把当前的通知发回来
     */
    public void loadNotifications() {
        if (!notificationListenerEnable(getActivity())) {
            getView().showPermissionGuide();
            return;
        }
        getActivity().startService(new Intent(getActivity(), NotificationListener.class));
    }

    @Override
    public void update(Observable o, Object arg) {
        if (!(arg instanceof NotifyMsgEntity) || ((NotifyMsgEntity) arg).getCode() != 28) {
            return;
        }
        Object data = ((NotifyMsgEntity) arg).getData();
        StatusBarNotification[] notifications = data instanceof StatusBarNotification[]
                ? (StatusBarNotification[]) data : new StatusBarNotification[0];
        notificationCount = notifications.length;
        if (getView() != null) {
            getView().showNotifications(notifications);
        }
    }

    /**
     * 让监听服务移除全部通知，再进入清理动画页
     */
    public void cleanAll() {
        Intent intent = new Intent("com.renrefen.clean.clean.NotificationListener");
        intent.setPackage(getActivity().getPackageName());
        intent.putExtra("command", "cleanAll");
        getActivity().sendBroadcast(intent);
        ActivityNavigator.openCleaning(getActivity(), 108, notificationCount);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().deleteObserver(this);
        super.onDestroy();
    }
}
