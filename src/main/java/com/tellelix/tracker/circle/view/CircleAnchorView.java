package com.tellelix.tracker.circle.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tellelix.tracker.circle.FloatViewContainer;
import com.tellelix.tracker.circle.FloatWindowManager;
import com.tellelix.tracker.circle.PendingStatus;
import com.tellelix.tracker.processor.ProcessorCenter;
import com.tellelix.tracker.utils.Utils;

/**
 * 圈选模式的悬浮按钮, 点击打开当前页面上的圈选配置对话框
 */
public class CircleAnchorView extends FloatViewContainer {

    public CircleAnchorView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("圈选");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xE6D32F2F);
        int size = Utils.dp2Px(context, 48);
        addView(label, new LayoutParams(size, size));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = ProcessorCenter.coreAppState().getForeGroundActivity();
                if (activity != null) {
                    new ConfigDialog(activity).show();
                }
            }
        });
    }

    public void show() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                PendingStatus.FLOAT_VIEW_TYPE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, -3);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        params.setTitle("CircleAnchor:" + getContext().getPackageName());
        FloatWindowManager.getInstance().addView(this, params);
    }

    public void remove() {
        FloatWindowManager.getInstance().removeView(this);
    }
}
