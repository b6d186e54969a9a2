package com.renrefen.clean.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description
 * 隐私政策弹窗: 同意或不同意都交给调用者处理, 弹窗本身不关闭
 */
public class PrivacyPolicyDialog extends Dialog {

    private OnPrivacyListener listener;

    public PrivacyPolicyDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_privacy_policy);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        findViewById(R.id.tv_disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (listener != null) {
                    listener.onDisagree();
                }
            }
        });
    }

    public void setOnPrivacyListener(OnPrivacyListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }

    public interface OnPrivacyListener {
        void onAgree();

        void onDisagree();
    }
}
