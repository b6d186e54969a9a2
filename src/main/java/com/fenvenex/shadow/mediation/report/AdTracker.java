package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.mediation.api.AdInteractionListener;
import com.fenvenex.shadow.mediation.source.LoadedSplashAd;

/**
 * Reports the clicks on a shown splash ad.
 */
public class AdTracker implements AdInteractionListener {
    private final LoadedSplashAd ad;

    public AdTracker(LoadedSplashAd ad) {
        this.ad = ad;
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClick() {
        ReportHelper.reportClick(ad);
    }

    @Override
    public void onRewardVerify() {
    }

    @Override
    public void onAdClose() {
    }
}
