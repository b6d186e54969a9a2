package com.renrefen.business.smartrefresh.load;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新的头部：一个转圈的进度条和一行状态文字
 */
public class MusicRefreshHeader extends LinearLayout {
    public static final int STATE_PULL = 0;
    public static final int STATE_RELEASE = 1;
    public static final int STATE_REFRESHING = 2;

    private final ProgressBar progressBar;
    private final TextView stateText;

    public MusicRefreshHeader(Context context) {
        this(context, null);
    }

    public MusicRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        stateText = new TextView(context);
        stateText.setTextColor(0xFF666666);
        stateText.setPadding(padding / 2, 0, 0, 0);
        addView(progressBar);
        addView(stateText);
        onStateChanged(STATE_PULL);
    }

    /**
     * 由 {@link com.renrefen.business.smartrefresh.layout.SmartRefreshLayout} 在状态变化时调用
     */
    public void onStateChanged(int state) {
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        switch (state) {
            case STATE_RELEASE:
                stateText.setText("释放立即刷新");
                break;
            case STATE_REFRESHING:
                stateText.setText("正在刷新...");
                break;
            default:
                stateText.setText("下拉可以刷新");
                break;
        }
    }
}
