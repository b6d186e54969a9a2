package com.renrefen.clean.clean.floatball;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 显示悬浮球的服务：每次启动都请求显示，已显示时不重复添加
 */
public class StartFloatBallService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FloatBallManager.getInstance(getApplicationContext()).showFloatBall();
        return START_STICKY;
    }
}
