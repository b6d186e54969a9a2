package com.renrefen.baselib.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrefen.baselib.AppContext;

/**
 * 用应用的 Context 显示短 Toast，任何线程都可以调用；空文字不显示
 */
public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showShortText(final CharSequence text) {
        final Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            PrimaryToast.show(context, text, Toast.LENGTH_SHORT);
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                PrimaryToast.show(context, text, Toast.LENGTH_SHORT);
            }
        });
    }

    public static void showShortRes(int resId) {
        Context context = AppContext.getContext();
        if (context == null) {
            return;
        }
        showShortText(context.getString(resId));
    }
}
