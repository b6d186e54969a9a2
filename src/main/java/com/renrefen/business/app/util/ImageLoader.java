package com.renrefen.business.app.util;

import android.view.View;

/**
 * 等视图进入界面后再通知加载，回调在主线程
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * 视图附着到窗口、消息队列轮到它时回调 {@link ImageLoadCallback#onLoaded(View)}
     */
    public void load(final View view, final ImageLoadCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(view);
            }
        });
    }

    public interface ImageLoadCallback {
        void onLoaded(View view);
    }
}
