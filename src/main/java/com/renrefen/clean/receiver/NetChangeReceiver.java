package com.renrefen.clean.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.renrefen.baselib.util.NetworkUtils;
import com.renrefen.megatron.cloudcontrol.CloudControlManager;

/**
 * 网络状态变化广播：网络断开后重新连上时，重新从服务端拉取云控配置
 */
public class NetChangeReceiver extends BroadcastReceiver {

    private static NetChangeReceiver registered;

    /**
     * 上次收到广播时是否有网络；注册后收到第一次广播前为 null
     */
    private Boolean connected;

    /**
     * 注册到应用的 Context 上；重复调用只注册一次
     */
    public static synchronized void register(Context context) {
        if (context == null || registered != null) {
            return;
        }
        registered = new NetChangeReceiver();
        context.getApplicationContext().registerReceiver(registered,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        boolean nowConnected = NetworkUtils.isNetworkAvailable(context);
        // 启动时的配置请求可能因无网失败，重新连上网络时再拉取一次
        if (Boolean.FALSE.equals(connected) && nowConnected) {
            CloudControlManager.fetchConfig();
        }
        connected = nowConnected;
    }
}
