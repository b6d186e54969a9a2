package com.fenvenex.shadow.mediation.api;

/**
 * What the user does with a shown ad, as its source reports it.
 */
public interface AdInteractionListener {
    void onAdShow();

    void onAdClick();

    /**
     * The user has earned the reward of a reward video.
     */
    void onRewardVerify();

    void onAdClose();
}
