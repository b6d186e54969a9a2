/*
 * Contact dialog with a copy action and a close button. createContentView inflates the layout and
 * keeps references to its views. initViews, called by BaseDialog on attach, turns off
 * outside-touch cancel and both animations, keeps the dim, and wires the listeners. With no
 * dismiss animator, dismiss() closes the dialog immediately.
 */
package com.renrefen.clean.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.baselib.util.ClipboardUtil;
import com.renrefen.baselib.toast.ToastUtils;
import com.renrefen.baselib.util.ObjectUtils;
import com.renrefen.clean.R;

/**
 * @description
 * 与我们联系弹窗
 */
public class ConnectUsDialog extends SimpleBaseDialog<ConnectUsDialog> {

    private TextView copyText;
    private ImageView closeButton;

    private TextView wechatText;

    public ConnectUsDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(getContext(), R.layout.dialog_connect_us, null);
        copyText = findView(view, R.id.tv_copy);
        closeButton = findView(view, R.id.iv_cancel);
        wechatText = findView(view, R.id.tv_wechat_no);
        return view;
    }

    @Override
    public void initViews() {
        // Runs on every attach, so these settings replace any animators or cancel setting a caller
        // applied before show().
        setCanceledOnTouchOutside(false);
        setShowAnimator(null);
        setDismissAnimator(null);
        setDimBehind(true);
        bindClicks();
    }

    private void bindClicks() {
        if (ObjectUtils.isNull(wechatText) || ObjectUtils.isNull(closeButton)) {
            return;
        }
        closeButton.setOnClickListener(new ConnectUsCloseClickListener(this));
        copyText.setOnClickListener(new ConnectUsCopyClickListener(this));
    }

    final void onCloseClick(View v) {
        dismiss();
    }

    final void onCopyClick(View v) {
        // Copies a fixed text to the clipboard, shows a confirming toast, then closes the dialog.
        ClipboardUtil.copyToClipboard(getContext(), "示例助手");
        ToastUtils.showShortText("复制成功，请前往微信关注公众号");
        dismiss();
    }
}
