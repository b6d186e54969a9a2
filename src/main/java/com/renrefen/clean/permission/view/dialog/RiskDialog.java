package com.renrefen.clean.permission.view.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrefen.clean.R;
import com.tellelix.tracker.TrackMethodHook;

/**
 * @descibe 权限修复后领取奖励的结果弹窗，显示本次获得的金币数
 */
public class RiskDialog extends AlertDialog {

    private final int coinCount;

    public RiskDialog(@NonNull Context context, int coinCount) {
        super(context, R.style.ShadeDialogWithAnim);
        this.coinCount = coinCount;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setContentView(R.layout.dialog_risk);
        TextView descText = (TextView) findViewById(R.id.tv_desc);
        descText.setText(getContext().getString(R.string.permission_risk_dialog_desc, coinCount));
        View knowButton = findViewById(R.id.btn_know);
        knowButton.setOnClickListener(v -> {
            TrackMethodHook.onClick(v);
            dismiss();
        });
    }
}
