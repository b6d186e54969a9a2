package com.fenvenex.shadow.dialog.style;

import android.content.Context;

import com.fenvenex.shadow.dialog.DialogMaterialView;
import com.fenvenex.shadow.dialog.R;

/**
 * Reward dialog material style 1: the ad's media on a light card.
 */
public class RewardDialogMaterialView extends DialogMaterialView {
    public RewardDialogMaterialView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_dialog_material_view;
    }
}
