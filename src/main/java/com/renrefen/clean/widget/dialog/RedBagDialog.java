/*
 * Full-screen reward dialog with one animated open button. The constructor inflates the layout,
 * stretches the window, turns off back-key and outside-touch cancelling, and starts the button's
 * scale animation. A tap goes through RedBagOpenClickListener to onOpenClick, which stops the
 * animation, dismisses and then notifies the RedBagOpenListener.
 */
package com.renrefen.clean.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;
import com.renrefen.clean.widget.ScaleTextView;
import com.tellelix.tracker.TrackerAgent;

/**
 * @description
 * 红包奖励 Dialog
 */

public class RedBagDialog extends Dialog {

    private Context context;
    private ScaleTextView openButton;

    private RedBagOpenListener listener;

    public RedBagDialog(@NonNull Context context) {
        super(context, R.style.RewardDialog);
        init(context);
    }

    private void bindClick() {
        if (ObjectUtils.isNull(openButton)) {
            return;
        }
        openButton.setOnClickListener(new RedBagOpenClickListener(this));
    }

    private void init(Context context) {
        this.context = context;

        // 通过 inflater 获取弹窗视图
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.dialog_red_bag, null);
        setContentView(view);

        // Dialog.findViewById searches the content set just above, so this call must follow
        // setContentView.
        openButton = findViewById(R.id.iv_open_red_bag);

        // 设置 Dialog 占满界面
        setFullscreenWindow();

        // 设置点击屏幕 Dialog 界面不消失
        setCancelable(false);
        // With both turned off, back presses and outside taps leave the dialog open. onOpenClick,
        // or a caller's dismiss(), closes it.
        setCanceledOnTouchOutside(false);

        // 启动缩放动画
        openButton.startScaleAnimation();

        bindClick();
    }

    /**
     * 通知用户打开对应的红包
     */
    private void notifyOpen() {
        if (ObjectUtils.isNull(listener)) {
            return;
        }
        listener.onOpen();
    }

    /**
     * 设置 Dialog 占满界面
     */
    private void setFullscreenWindow() {
        // 获取 Window 对象, 这样可以设置 Dialog 各种参数
        Window dialogWindow = this.getWindow();
        if (dialogWindow != null) {
            // 设置 Dialog 的参数
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            //设置 width 充满屏幕
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            //设置 height 充满屏幕
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // MATCH_PARENT in both directions makes the window fill the screen, and CENTER keeps
            // the content centred within it.
            params.gravity = Gravity.CENTER;
            // 将属性设置给窗体
            dialogWindow.setAttributes(params);
        }
    }

    final void onOpenClick(View v) {
        // Stops the animation before dismissing, then notifies, so the listener runs after the
        // dialog is gone.
        openButton.stopScaleAnimation();
        dismiss();
        notifyOpen();
    }

    /**
     * Read at click time, so it can be set before or after show().
     */
    public void setOpenListener(RedBagOpenListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        TrackerAgent.trackShow(this);
    }

    public interface RedBagOpenListener {

        void onOpen();
    }
}
