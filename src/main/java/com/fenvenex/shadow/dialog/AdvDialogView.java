/*
 * The launcher sets callback, info and style through this contract, then showAd displays the
 * dialog.
 */
package com.fenvenex.shadow.dialog;

import com.fenvenex.shadow.mediation.source.AdMaterial;

public interface AdvDialogView {
    void setStyle(int styleId, int materialStyle);

    void setCallback(RewardCallback callback);

    void bindInfo(RewardInfo info);

    void showAd(AdMaterial materialLoader);
}
