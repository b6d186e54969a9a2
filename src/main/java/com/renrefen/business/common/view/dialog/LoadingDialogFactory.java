package com.renrefen.business.common.view.dialog;

import android.content.Context;

public class LoadingDialogFactory {
    public static LoadingDialog create(Context context) {
        return new LoadingDialog(context);
    }
}
