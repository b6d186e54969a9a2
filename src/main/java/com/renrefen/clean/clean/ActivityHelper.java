/*
 * Sets up an activity's top bar and a dot animation. bindTopBar puts the title on the left text
 * view, and gives it and the close icon tracking listeners that either forward to a caller's
 * listener or finish the activity. startLoadingDots loops on a background thread, rewriting a
 * TextView with one to three dots until the activity reports itself invalid.
 */
package com.renrefen.clean.clean;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.baselib.manager.TaskExecutor;
import com.renrefen.clean.R;

public class ActivityHelper {

    /**
     * Only listeners[0] is used, and it is shared by both views; with no listener (null or empty
     * varargs) both views finish the activity instead. Since the title is appended to an empty
     * string, a null title shows as the text "null".
     */
    @SuppressLint("SetTextI18n")
    public static void bindTopBar(Activity activity, String title, View.OnClickListener... listeners) {
        TextView tvLeft = (TextView) activity.findViewById(R.id.tv_left);
        tvLeft.setText("" + title);
        View ivClose = activity.findViewById(R.id.iv_close);
        if (listeners != null && listeners.length > 0) {
            View.OnClickListener listener = listeners[0];
            ivClose.setOnClickListener(new CloseClickListener(listener));
            tvLeft.setOnClickListener(new LeftClickListener(listener));
        } else {
            ivClose.setOnClickListener(new CloseFinishListener(activity));
            tvLeft.setOnClickListener(new LeftFinishListener(activity));
        }
    }

    /**
     * Called by the tracking listeners after they log the click; the view argument is unused, and
     * the left and close variants behave the same.
     */
    static final void finishActivityFromLeft(Activity activity, View view) {
        activity.finish();
    }

    static final void finishActivityFromClose(Activity activity, View view) {
        activity.finish();
    }

    static final void invokeLeftListener(View.OnClickListener listener, View view) {
        listener.onClick(view);
    }

    static final void invokeCloseListener(View.OnClickListener listener, View view) {
        listener.onClick(view);
    }

    //循环显示"."、".."、"..."，直到页面失效
    public static void startLoadingDots(final BaseActivity activity, final TextView textView, @StringRes final int resId) {
        // Each pass formats resId with the dot string, posts the text to the UI thread, then
        // sleeps 300 ms.
        TaskExecutor.getInstance().runOnBackground(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                while (true) {
                    // Count cycles 1, 2, 3, 1: on the fourth pass ++count gives 4, which resets to
                    // 1, so the text shows ".", "..", "...", "." again.
                    if (++count > 3) {
                        count = 1;
                    }
                    try {
                        final String text = activity.getResources().getString(
                                resId,
                                (count == 1 ? "." : (count == 2 ? ".." : "...")));
                        TaskExecutor.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textView.setText(text);
                            }
                        });
                        Thread.sleep(300);
                        // Checked after the sleep, so one update is always posted before the loop
                        // can stop; any exception, including an interrupted sleep or a failed
                        // string lookup, also ends it.
                        if (activity.isInvalid()) {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        });
    }
}
