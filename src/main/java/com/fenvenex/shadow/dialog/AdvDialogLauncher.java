/*
 * Decides whether and how to show a reward dialog for a RewardInfo. show either goes straight to
 * showDialog with no material (directShow), or first asks MaterialManager for one screen-sized ad
 * material. It then calls showDialog with the loaded material, or with none on error. showDialog
 * picks the full-screen or reward dialog from styleType and drives it through AdvDialogView in a
 * fixed order: callback, info, style, then showAd, which displays it.
 */
package com.fenvenex.shadow.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.fenvenex.shadow.mediation.MaterialManager;
import com.fenvenex.shadow.mediation.callback.MaterialCallback;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.MaterialRequest;
import com.fenvenex.shadow.util.ScreenUtils;

public class AdvDialogLauncher {
    public static void show(final Context context, final RewardInfo info, final RewardCallback callback) {
        // A null info returns without touching the callback, so the caller hears nothing back.
        if (info == null) {
            return;
        }
        if (info.directShow) {
            showDialog(context, null, info, callback);
            return;
        }
        MaterialRequest request = new MaterialRequest();
        request.setPosId(info.posId);
        request.setCount(1);
        request.setWidth(ScreenUtils.getScreenWidth(context));
        request.setHeight(ScreenUtils.getScreenHeight(context));

        MaterialManager.getInstance().loadMaterial(info.posId, true, request, new MaterialCallback<AdMaterial>() {
            @Override
            public boolean onLoad(AdMaterial materialLoader) {
                // Returns true only when the dialog was handed to a live Activity; any other
                // context, or a finishing or destroyed one, reports false and nothing is shown.
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Activity.isDestroyed exists only from API 17, hence the version guard.
                    if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                        return false;
                    }
                    showDialog(context, materialLoader, info, callback);
                    return true;
                }
                return false;
            }

            @Override
            public void onError(LoadMaterialError error) {
                showDialog(context, null, info, callback);
            }
        });
    }

    private static void showDialog(Context context, AdMaterial adLoader, RewardInfo info, RewardCallback callback) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                return;
            }
            AdvDialogView dialog;
            if (info.styleType == 1) {
                // A full-screen dialog with neither an ad nor gold to show is skipped, but the
                // callback still fires so the caller can continue.
                if (adLoader == null && info.gold <= 0) {
                    if (callback != null) {
                        callback.onRewardClosed();
                    }
                    return;
                }
                dialog = new AdvFullScreenDialog(context);
            } else {
                dialog = new AdvRewardDialog(context);
            }

            // Callback and info must be set before showAd, since showAd calls show() and starts
            // the close countdown; variant 0 makes AdvRewardDialog pick RewardDialogMaterialView2.
            dialog.setCallback(callback);
            dialog.bindInfo(info);
            dialog.setStyle(1, 0);
            dialog.showAd(adLoader);
        }
    }
}
