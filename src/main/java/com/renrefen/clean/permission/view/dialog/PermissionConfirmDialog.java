/*
 * Shows a full-width confirmation dialog that cannot be cancelled, with a title and description
 * supplied by the caller and two buttons. The btn_opened button calls OnOpenListener and
 * btn_unopened calls OnCloseListener; each listener receives the dialog itself. The dialog never
 * dismisses itself on either button, so closing it is left to the listeners. show() also reports
 * each display to TrackerAgent.
 */
package com.renrefen.clean.permission.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackerAgent;

/**
 * @descibe 权限申请确认弹窗
 */
public class PermissionConfirmDialog extends AlertDialog {

    private String title;
    private String description;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public PermissionConfirmDialog(@NonNull Context context, @NonNull String title, @NonNull String description, @Nullable OnOpenListener openListener, @Nullable OnCloseListener closeListener) {
        // R.style.ShadeDialogWithAnim supplies the theme. The title and description are only
        // stored here; onCreate binds them to views.
        super(context, R.style.ShadeDialogWithAnim);
        this.title = title;
        this.description = description;
        this.openListener = openListener;
        this.closeListener = closeListener;
    }

    /**
     * 暂不开启按钮
     */
    final void onCloseClicked(View v) {
        // With no close listener the button does nothing, and because the dialog is not cancelable
        // it then stays on screen.
        if (null != closeListener) {
            closeListener.onClose(this);
        }
    }

    /**
     * 开启按钮
     */
    final void onOpenClicked(View v) {
        if (null != openListener) {
            openListener.onOpen(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Neither the back press nor a touch outside can close the dialog, so it ends only through
        // the listeners or another dismiss call.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // Makes the window span the full screen width, with its height fitted to the content.
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(R.layout.dialog_permission_confirm);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        TextView tv_desc = (TextView) findViewById(R.id.tv_desc);
        // assert only runs when assertions are enabled. Otherwise a view missing from the layout
        // fails with a NullPointerException at setText.
        assert tv_title != null;
        assert tv_desc != null;
        tv_title.setText(title);
        tv_desc.setText(description);
        Button btn_opened = (Button) findViewById(R.id.btn_opened);
        Button btn_unopened = (Button) findViewById(R.id.btn_unopened);
        assert btn_opened != null;
        assert btn_unopened != null;
        // Each listener keeps a reference back to this dialog and calls its package-private click
        // hook.
        btn_opened.setOnClickListener(new OpenClickListener(this));
        btn_unopened.setOnClickListener(new CloseClickListener(this));
    }

    @Override
    public void show() {
        super.show();
        // Reported after super.show(), once the dialog is showing.
        TrackerAgent.trackShow(this);
    }

    public interface OnOpenListener {
        void onOpen(Dialog dialog);
    }

    public interface OnCloseListener {
        void onClose(Dialog dialog);
    }
}
