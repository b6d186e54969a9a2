/*
 * Shows a hint dialog whose text is chosen by the permission_type extra, and closes on the close
 * button or a tap outside the dialog.
 */
package com.renrefen.clean.permission.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.renrefen.baselib.base.activity_fragment.BaseActivity;
import com.renrefen.clean.R;

public class PermissionHintActivity extends BaseActivity {

    private ImageButton closeButton;
    private TextView hintText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_permission_hint;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        closeButton = (ImageButton) findView(R.id.ib_close);
        hintText = (TextView) findView(R.id.tv_hint);
        View outsideView = findView(R.id.view_out);
        // The outside area gets its listener here, while the close button is wired later in
        // initListener; both listeners are given this activity.
        outsideView.setOnClickListener(new HintSecondaryClickListener(this));
    }

    /**
     * 点击对话框区域外部，关闭提示弹框。
     */
    final void onOutsideClick(View v) {
        // Closes only this hint activity, without touching the screen that opened it.
        finish();
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(new HintPrimaryClickListener(this));
    }

    /**
     * 关闭弹框。
     */
    final void onCloseClick(View v) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without an intent the hint keeps the text from its layout.
        if (getIntent() == null) {
            return;
        }
        // A missing extra falls back to 201 and selects the float hint; codes outside 201–207
        // leave the text unchanged.
        int type = getIntent().getIntExtra("permission_type", 201);
        if (type == 201) {
            hintText.setText(R.string.permission_hint_float);
        } else if (type == 202) {
            hintText.setText(R.string.permission_hint_usage);
        } else if (type == 203) {
            hintText.setText(R.string.permission_hint_storage);
        } else if (type == 204) {
            hintText.setText(R.string.permission_hint_self_start);
        } else if (type == 205) {
            hintText.setText(R.string.permission_hint_shortcut);
        } else if (type == 206) {
            hintText.setText(R.string.permission_hint_notify);
        } else if (type == 207) {
            hintText.setText(R.string.permission_hint_notification_listener);
        }
    }
}
