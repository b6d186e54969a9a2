package com.renrefen.clean.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description
 * 权限说明弹窗: 说明缺少的电话和存储权限, 确认后由调用者重新申请
 */
public class PermissionTipDialog extends Dialog {

    private OnConfirmListener listener;

    /**
     * Back and an outside tap do not close it; only the confirm button leads on.
     */
    public PermissionTipDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        setContentView(R.layout.dialog_permission_tip);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
