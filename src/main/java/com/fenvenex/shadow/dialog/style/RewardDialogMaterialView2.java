package com.fenvenex.shadow.dialog.style;

import android.content.Context;

import com.fenvenex.shadow.dialog.DialogMaterialView;
import com.fenvenex.shadow.dialog.R;

/**
 * Reward dialog material style 2: the ad's media on a dark card.
 */
public class RewardDialogMaterialView2 extends DialogMaterialView {
    public RewardDialogMaterialView2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_dialog_material_view2;
    }
}
